/*
 * Drives the task flow under Robolectric: seeding through FieldVisit.start, the visit for customer
 * 1001, then TaskList, TaskMainV2 and, for sub-tasks, SubTaskList and SubTask, each built from the
 * intent its predecessor started. task() seeds task 70 and its two statuses, and openAndAnswer is
 * the shared path that opens the single listed task, picks the first status and presses Save.
 * Results are read from whether screens finish, from RtTaskResponse, and from the row the task
 * list adapter draws.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.evdenor.xnapppresales.Finger;
import java.util.ArrayList;
import android.view.View;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.evdenor.xnappsales.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In a customer visit the task list shows the customer's task; the salesman opens it, picks its
 * status and saves: the task's response is written to RtTaskResponse for the visit. The list cannot be
 * left while that important task is not done. A task's important sub-task, opened from its list, is answered No and saved
 * with its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobTest {

    @Test
    public void taskIsCompletedWithItsStatus() throws Exception {
        MainMenu menu = FieldVisit.start(db -> task(db));
        FieldVisit.visit(menu, 1001);

        TaskList tasks = Robolectric.buildActivity(TaskList.class).setup().get();
        ListView list = tasks.findViewById(R.id.listViewTask);
        assertEquals("tasks of the customer", 1, list.getAdapter().getCount());
        // Task 70 is Important and has no response yet, so back must not close the list.
        tasks.onBackPressed();
        assertFalse("an important task not done keeps the salesman on the list", tasks.isFinishing());
        TaskMainV2 task = openAndAnswer(tasks);

        assertTrue("the task closes once saved", task.isFinishing());
        // Remarks must equal "Done", the description of the first status, which openAndAnswer
        // picks with clickOnItem(0).
        try (SQLiteDatabase db = FieldVisit.open();
             Cursor c = db.rawQuery("SELECT TaskID, CustomerID, Remarks, VisitKey, RouteKey FROM RtTaskResponse", null)) {
            assertEquals("task responses", 1, c.getCount());
            c.moveToFirst();
            assertEquals(70, c.getInt(0));
            assertEquals(1001, c.getInt(1));
            assertEquals("Done", c.getString(2));
            assertTrue("the visit's key", c.getInt(3) > 0);
            assertEquals(1, c.getInt(4));
        }
        // A second back after the save proves that the response just written lifts the hold on
        // leaving.
        tasks.onBackPressed();
        assertTrue("once it is done the list can be left", tasks.isFinishing());
    }

    /** A task whose sub-task is important is not saved while that sub-task is untouched. */
    @Test
    public void importantSubTaskKeepsTheTaskOpen() throws Exception {
        MainMenu menu = FieldVisit.start(db -> {
            task(db);
            // Important and SequenceNo are inserted as text '1'. The sub-task is left untouched by
            // openAndAnswer.
            db.execSQL("INSERT INTO XnSubtaskDefinition (ID, TaskID, SubTaskID, Description, DescriptionA, ImageURL, Important, SequenceNo)"
                    + " VALUES (1, 70, 1, 'Remove warm stock', '', '', '1', '1')");
        });
        FieldVisit.visit(menu, 1001);
        TaskMainV2 task = openAndAnswer(Robolectric.buildActivity(TaskList.class).setup().get());

        assertFalse("saved with its important sub-task untouched", task.isFinishing());
        // No row at all shows the save was refused rather than written without the sub-task.
        try (SQLiteDatabase db = FieldVisit.open(); Cursor c = db.rawQuery("SELECT TaskID FROM RtTaskResponse", null)) {
            assertEquals(0, c.getCount());
        }
    }

    /** Task 70 of customer 1001 (important), its instruction, and the status list. */
    private static void task(SQLiteDatabase db) {
        // Customer 1001 maps to TaskKey 5 and the plan maps 5 to task 70. The instruction row has
        // SubTaskID 0, and both statuses share list type '59', with Done listed first.
        db.execSQL("INSERT INTO xnCustomerTaskMapping (CustomerID, TaskKey) VALUES (1001, 5)");
        db.execSQL("INSERT INTO xnTaskPlanDetail (TaskKey, TaskID) VALUES (5, 70)");
        db.execSQL("INSERT INTO XnTaskDefinition (TaskID, Description, DescriptionA, Important, SystemTaskType,"
                + " MinCompletionThreshold, ImageURL) VALUES (70, 'Place the cooler poster', '', 1, 0, 0, '')");
        db.execSQL("INSERT INTO xnTaskInstruction (TaskID, SubTaskID, Description, DescriptionA, SequenceNo)"
                + " VALUES (70, 0, 'Poster at eye level beside the cooler', '', '1')");
        db.execSQL("INSERT INTO RtListSelection (ListTypeCode, ListIDCode, Description) VALUES ('59', '1', 'Done'),"
                + " ('59', '2', 'Refused by owner')");
    }

    /** The list's task opened, its first status picked and Save pressed. */
    private static TaskMainV2 openAndAnswer(TaskList tasks) {
        // The type witness on findViewById gives a ListView without a cast.
        tasks.<ListView>findViewById(R.id.listViewTask).performItemClick(null, 0, 0);
        Intent taskIntent = shadowOf(tasks).getNextStartedActivity();
        assertEquals(TaskMainV2.class.getName(), taskIntent.getComponent().getClassName());
        assertEquals(70, taskIntent.getIntExtra("TaskId", 0));

        TaskMainV2 task = Robolectric.buildActivity(TaskMainV2.class, taskIntent).setup().get();
        // The instruction row must be laid out on screen before the status and Save taps, so those
        // taps reach a drawn screen.
        firstRowDrawn(task);
        Finger.tap(word(task.findViewById(R.id.linMessageItem), R.string.LblText_SelectTaskReason));
        AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is the first status, "Done".
        shadowOf(status).clickOnItem(0);
        Finger.tap(word(task.findViewById(R.id.btnSave), R.string.Msg_Save));
        ShadowLooper.idleMainLooper();
        return task;
    }

    /** The screen's first instruction row is drawn, with a height, inside the window. */
    private static void firstRowDrawn(Activity screen) {
        // at[1] is the row's y on screen. For example, a row at y 600 with height 80 needs a decor
        // view at least 680 tall.
        View row = screen.<ListView>findViewById(R.id.lv_instructionFrag).getChildAt(0);
        int[] at = new int[2];
        assertTrue("no instruction row drawn", row != null && row.getHeight() > 0 && row.isShown());
        row.getLocationOnScreen(at);
        assertTrue("the instruction row lies outside the window", at[1] + row.getHeight() <= screen.getWindow().getDecorView().getHeight());
    }

    @Test
    public void subTaskIsToggledAndSaved() throws Exception {
        MainMenu menu = FieldVisit.start(db -> {
            db.execSQL("INSERT INTO xnCustomerTaskMapping (CustomerID, TaskKey) VALUES (1001, 5)");
            db.execSQL("INSERT INTO xnTaskPlanDetail (TaskKey, TaskID) VALUES (5, 72)");
            db.execSQL("INSERT INTO XnTaskDefinition (TaskID, Description, DescriptionA, Important, SystemTaskType,"
                    + " MinCompletionThreshold, ImageURL) VALUES (72, 'Tidy the cooler', '', 0, 0, 0, '')");
            db.execSQL("INSERT INTO xnTaskInstruction (TaskID, SubTaskID, Description, DescriptionA, SequenceNo)"
                    + " VALUES (72, 0, 'Front-face every shelf', '', '1'), (72, 1, 'Spray, then wipe top down', '', '1')");
            db.execSQL("INSERT INTO XnSubtaskDefinition (ID, TaskID, SubTaskID, Description, DescriptionA, ImageURL, Important,"
                    + " SequenceNo) VALUES (1, 72, 1, 'Wipe the glass', '', '', '1', '1')");
            db.execSQL("INSERT INTO RtListSelection (ListTypeCode, ListIDCode, Description) VALUES ('59', '1', 'Done'),"
                    + " ('59', '2', 'Refused by owner')");
        });
        FieldVisit.visit(menu, 1001);
        TaskList tasks = Robolectric.buildActivity(TaskList.class).setup().get();
        ((ListView) tasks.findViewById(R.id.listViewTask)).performItemClick(null, 0, 0);
        TaskMainV2 task = Robolectric.buildActivity(TaskMainV2.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
        // Opened for a result, so the tap is read back with getNextStartedActivityForResult, not
        // getNextStartedActivity.
        Finger.tap(task.findViewById(R.id.txtSubTaskCount)); // its word, set by the screen: Sub Task (1)
        ShadowActivity.IntentForResult toList = shadowOf(task).getNextStartedActivityForResult();
        assertEquals(SubTaskList.class.getName(), toList.intent.getComponent().getClassName());
        SubTaskList subTasks = Robolectric.buildActivity(SubTaskList.class, toList.intent).setup().get();
        ((ListView) subTasks.findViewById(R.id.ivTaskSubDescription)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult toSubTask = shadowOf(subTasks).getNextStartedActivityForResult();

        SubTask subTask = Robolectric.buildActivity(SubTask.class, toSubTask.intent).setup().get();
        firstRowDrawn(subTask);
        // The answer's value is kept so the toggle can be shown to change it, whatever its start
        // value.
        String before = subTask.subTaskDefinition.value;
        Finger.tap(subTask.findViewById(R.id.lstToggle));
        assertNotEquals("the toggle switches the answer", before, subTask.subTaskDefinition.value);
        Finger.tap(word(subTask.findViewById(R.id.btnSave), R.string.Msg_Save));
        // The sub-task is Important, and the toggled answer is taken as No, so Save must leave it
        // open until a reason is set.
        assertFalse("the important sub-task answered No is not saved without its reason", subTask.isFinishing());
        Finger.tap(word(subTask.findViewById(R.id.linSetStatus), R.string.LblText_Reason));
        // Item 1 is the second status of list type '59', "Refused by owner", which must land in
        // remarks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Refused by owner", subTask.subTaskDefinition.remarks);
        Finger.tap(word(subTask.findViewById(R.id.btnSave), R.string.Msg_Save));
        assertTrue("the sub-task closes once saved", subTask.isFinishing());
        // RESULT_OK is what SubTaskList gets back through the for-result launch.
        assertEquals(Activity.RESULT_OK, shadowOf(subTask).getResultCode());
    }

    /** A stock-take task with a target of 1, taken once in the visit (100%, above the second of thresholds 50,80,100), shows completed. */
    @Test
    public void systemTaskAboveTheSecondThresholdShowsCompleted() throws Exception {
        MainMenu menu = FieldVisit.start(db -> {
            db.execSQL("INSERT INTO xnCustomerTaskMapping (CustomerID, TaskKey) VALUES (1001, 5)");
            db.execSQL("INSERT INTO xnTaskPlanDetail (TaskKey, TaskID) VALUES (5, 73)");
            // Task 73 has SystemTaskType 2 and MinCompletionThreshold 1, which the test
            // description reads as a stock-take target of 1.
            db.execSQL("INSERT INTO XnTaskDefinition (TaskID, Description, DescriptionA, Important, SystemTaskType,"
                    + " MinCompletionThreshold, ImageURL) VALUES (73, 'Count the shelf', '', 0, 2, 1, '')");
            com.evdenor.xnapppresales.database.DeviceDb.settings(db, "completionThresholds", "50,80,100");
        });
        FieldVisit.visit(menu, 1001);
        try (SQLiteDatabase db = FieldVisit.open()) {
            // One inventory row keyed to the current route and visit makes one take against a
            // target of 1, which is 100%.
            db.execSQL("INSERT INTO RtCustomerInventory (ItemNumber, RouteKey, VisitKey) VALUES ('1', ?, ?)",
                    new Object[]{app.data.RouteControlRepository.routeKey, app.data.CustomerVisitControl.visitKey});
        }
        ListView list = Robolectric.buildActivity(TaskList.class).setup().get().findViewById(R.id.listViewTask);
        // getView with a null convertView builds the row directly, without layout, so its
        // completion text can be read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Completed", ((android.widget.TextView) row.findViewById(R.id.txtCompleted)).getText().toString());
    }

    /** The view inside control that shows the word of key: the one a finger aims at. */
    private static View word(View control, int key) {
        ArrayList<View> shown = new ArrayList<>();
        // Matching uses the resolved string of key, so the check holds in any locale the resources
        // give.
        control.findViewsWithText(shown, control.getResources().getString(key), View.FIND_VIEWS_WITH_TEXT);
        // The failure message is built on every call, so control must carry a resource id or
        // getResourceEntryName throws even when the word is found.
        assertFalse(control.getResources().getResourceEntryName(control.getId()) + " shows no word", shown.isEmpty());
        return shown.get(0);
    }
}
