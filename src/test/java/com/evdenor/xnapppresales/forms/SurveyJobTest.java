/*
 * Drives the survey flow end to end under Robolectric. Each test seeds a survey for customer 1001
 * through the lambda it passes to FieldVisit.start and opens the visit. It then builds
 * SurveyMenuV2, SurveyListV2 and Survey in turn, each from the intent the screen before it
 * started. Taps go through Finger and the word helper, and the main looper is idled after them so
 * posted clicks and dialogs run before the asserts. Results are read from the dialog tagged
 * "dialog", from whether Survey is finishing, and, in the first test, from the rows in
 * RtSurveyResponse.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.evdenor.xnapppresales.Finger;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.evdenor.xnappsales.R;

import app.data.SurveyRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In a customer visit the survey menu lists the customer's survey type, its list opens the survey,
 * the salesman answers the question and saves: the answer is written to RtSurveyResponse for the visit.
 * Unanswered, the mandatory question stops the save.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobTest {

    @Test
    public void customerSurveyIsAnsweredAndSaved() throws Exception {
        // Survey 40 reaches the customer through SurveyKey 3 and the RtSurveyPlan row. All four
        // questions sit on page 1, and only 401 has AnswerMandatory 1, so 401 is the one the first
        // save attempt must name. 404 is never answered later.
        MainMenu menu = FieldVisit.start(db -> {
            db.execSQL("UPDATE RtCustomer SET SurveyKey = 3 WHERE CustomerID = 1001");
            db.execSQL("INSERT INTO RtSurveyControl (SurveyID, SurveyTitle, SurveyType, Mandatory, EndDate) VALUES (40, 'Shelf share', 1, 0, '2099-12-31 00:00:00')");
            db.execSQL("INSERT INTO RtSurveyPlan (ID, SurveyID, SurveyKey) VALUES (1, 40, 3)");
            db.execSQL("INSERT INTO RtSurveyDefinition (SurveyID, QuestionID, QuestionTitle, QuestionType, DisplayType,"
                    + " QuestionSequence, PageNo, ParentQuestionID, AnswerMandatory, QuestionMode, LoopParentQuestionID)"
                    + " VALUES (40, 401, 'Facings of cola', 5, 0, 1, 1, 0, 1, 0, 0), (40, 402, 'Shelf rating', 4, 0, 2, 1, 0, 0, 0, 0),"
                    + " (40, 403, 'Cooler in place', 9, 0, 3, 1, 0, 0, 0, 0), (40, 404, 'Facings of water', 5, 0, 4, 1, 0, 0, 0, 0)");
        });
        // The VisitKey read back from RtSurveyResponse at the end must be positive, so the answers
        // are tied to the visit opened here.
        FieldVisit.visit(menu, 1001);

        // setup() takes the activity through create, start and resume, so its adapter is filled
        // before the count is read.
        SurveyMenuV2 surveyMenu = Robolectric.buildActivity(SurveyMenuV2.class).setup().get();
        ListView types = surveyMenu.findViewById(R.id.lv_MainMenu);
        assertEquals("survey types of the customer", 1, types.getAdapter().getCount());
        types.performItemClick(null, 0, 0);
        // Robolectric does not launch started activities. getNextStartedActivity hands back the
        // intent, so the next screen is built from it with its extras.
        Intent listIntent = shadowOf(surveyMenu).getNextStartedActivity();
        assertEquals(SurveyListV2.class.getName(), listIntent.getComponent().getClassName());

        SurveyListV2 list = Robolectric.buildActivity(SurveyListV2.class, listIntent).setup().get();
        ListView surveys = list.findViewById(R.id.lv_MainMenu);
        assertEquals(1, surveys.getAdapter().getCount());
        surveys.performItemClick(null, 0, 0);
        Intent surveyIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(Survey.class.getName(), surveyIntent.getComponent().getClassName());
        // The default 0 stands for a missing extra; 40 proves the seeded survey was passed on.
        assertEquals(40, surveyIntent.getIntExtra("surveyId", 0));

        Survey survey = Robolectric.buildActivity(Survey.class, surveyIntent).setup().get();
        // Save is pressed with nothing answered. Mandatory 401 must bring up a refusal naming it,
        // and after OK the survey must stay open.
        Finger.tap(word(survey.findViewById(R.id.footer_frame), R.string.LblText_Next));
        // Lets posted work, such as a fragment transaction, run before findFragmentByTag looks for
        // the dialog.
        ShadowLooper.idleMainLooper();
        DialogFragment refused = (DialogFragment) survey.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("an unanswered mandatory question stops the save", refused);
        assertTrue(((TextView) refused.getDialog().findViewById(R.id.tvPopUpBody)).getText().toString().contains("Facings of cola"));
        refused.getDialog().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(survey.isFinishing());

        ExpandableListView questions = survey.expandableList;
        // the yes/no action question, a header drawn above another: the finger on its words takes the tap, the next acts:
        // answered, its tick shows
        ArrayList<View> action = new ArrayList<>();
        // findViewsWithText appends every view whose text contains the title, ignoring case, so
        // the first match is used.
        questions.findViewsWithText(action, "Cooler in place", View.FIND_VIEWS_WITH_TEXT);
        Finger.tap(action.get(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list's click follows the tap's pressed time
        Finger.tap(action.get(0));
        // The title's parent is taken as its header row, so ivIndicator must sit in the same
        // layout as the title text.
        assertEquals("the answered tick", View.VISIBLE, ((View) action.get(0).getParent()).findViewById(R.id.ivIndicator).getVisibility());
        // the salesman's finger on the question's words in its header row: it opens, its answer field below it takes the keys
        questions.setSelection(0); // scrolled back to it
        ShadowLooper.idleMainLooper();
        ArrayList<View> header = new ArrayList<>();
        questions.findViewsWithText(header, "Facings of cola", View.FIND_VIEWS_WITH_TEXT);
        Finger.tap(header.get(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list's click follows the tap's pressed time
        assertTrue("the tapped question opens", questions.isGroupExpanded(0));
        // getPackedPositionForChild(0, 0) names the first answer row of group 0.
        // getFlatListPosition counts headers and children together, and subtracting
        // getFirstVisiblePosition turns that into an index for getChildAt, which counts only drawn
        // rows. For example, scrolled to the top with header 0 at flat 0, the answer row is flat 1
        // and getChildAt(1).
        View answerRow = questions.getChildAt(questions.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0))
                - questions.getFirstVisiblePosition());
        EditText answer = answerRow.findViewById(R.id.edtNumericText);
        Finger.tap(answer);
        assertTrue("the answer field takes the keys", answer.isFocused());
        // append sets the text without key events, as keyed input would leave it.
        answer.append("12"); // keyed
        // a numeric question's row has no date picker: the picker lies in llDatePicker, shown for date questions only
        assertEquals(View.GONE, ((View) answerRow.findViewById(R.id.datePicker).getParent()).getVisibility());
        // the rating question's header opens its choices: the pick is taken and the dialog closes
        int row = questions.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        // Passing the drawn header view, its flat position and its item id mirrors the list's own
        // click dispatch, so the group click handler runs.
        questions.performItemClick(questions.getChildAt(row - questions.getFirstVisiblePosition()), row, questions.getItemIdAtPosition(row));
        // getLatestAlertDialog returns the most recently shown AlertDialog, which here is the
        // rating's choice list.
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        choices.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertFalse("the pick closes the choices", choices.isShowing());
        // The same footer word is pressed a second time. Now 401 holds "12", so no mandatory
        // question is empty.
        Finger.tap(word(survey.findViewById(R.id.footer_frame), R.string.LblText_Next));
        ShadowLooper.idleMainLooper();
        // The tag "dialog" is reused, so the fragment found now is the confirmation, not the
        // earlier refusal.
        DialogFragment confirm = (DialogFragment) survey.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("save is confirmed first", confirm);
        confirm.getDialog().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue("the survey closes after the save", survey.isFinishing());
        // try-with-resources closes the cursor, then the database, even when an assert fails
        // inside.
        try (SQLiteDatabase db = FieldVisit.open();
             Cursor c = db.rawQuery("SELECT SurveyID, QuestionID, SurveyResponse, CustomerID, VisitKey FROM RtSurveyResponse ORDER BY QuestionID", null)) {
            // Questions 401, 402 and 403 were answered and 404 was not, so three rows show that an
            // unanswered question writes none. ORDER BY QuestionID puts 401 first and 403 last for
            // moveToFirst and moveToLast.
            assertEquals("answer rows", 3, c.getCount());
            c.moveToFirst();
            assertEquals(40, c.getInt(0));
            assertEquals(401, c.getInt(1));
            assertEquals("12", c.getString(2));
            assertEquals(1001, c.getInt(3));
            assertTrue("the visit's key", c.getInt(4) > 0);
            c.moveToLast();
            assertEquals("the action question's answer", 403, c.getInt(1));
            // The yes/no action tapped once is stored as the text "Yes".
            assertEquals("Yes", c.getString(2));
        }
        // SurveyRepository is built on the finishing activity as its context, and
        // getSurveyStatus(40) must report the survey as done.
        assertTrue("the survey counts as done in this visit", new SurveyRepository(survey).getSurveyStatus(40));
    }

    /** A survey with a loop question whose child is not mandatory: the answered survey is confirmed and saved. */
    @Test
    public void surveyWithALoopChildIsSaved() throws Exception {
        // Question 405 has QuestionMode 1, and 406 names 405 as both ParentQuestionID and
        // LoopParentQuestionID. No question has AnswerMandatory set, so only 403 is answered
        // before saving.
        MainMenu menu = FieldVisit.start(db -> {
            db.execSQL("UPDATE RtCustomer SET SurveyKey = 3 WHERE CustomerID = 1001");
            db.execSQL("INSERT INTO RtSurveyControl (SurveyID, SurveyTitle, SurveyType, Mandatory, EndDate) VALUES (40, 'Coolers', 1, 0, '2099-12-31 00:00:00')");
            db.execSQL("INSERT INTO RtSurveyPlan (ID, SurveyID, SurveyKey) VALUES (1, 40, 3)");
            db.execSQL("INSERT INTO RtSurveyDefinition (SurveyID, QuestionID, QuestionTitle, QuestionType, DisplayType,"
                    + " QuestionSequence, PageNo, ParentQuestionID, AnswerMandatory, QuestionMode, LoopParentQuestionID)"
                    + " VALUES (40, 403, 'Cooler in place', 9, 0, 1, 1, 0, 0, 0, 0), (40, 405, 'Cooler checks', 9, 0, 2, 1, 0, 0, 1, 0),"
                    + " (40, 406, 'Door seal intact', 9, 0, 3, 1, 405, 0, 0, 405)");
        });
        FieldVisit.visit(menu, 1001);
        SurveyMenuV2 surveyMenu = Robolectric.buildActivity(SurveyMenuV2.class).setup().get();
        ((ListView) surveyMenu.findViewById(R.id.lv_MainMenu)).performItemClick(null, 0, 0);
        SurveyListV2 list = Robolectric.buildActivity(SurveyListV2.class, shadowOf(surveyMenu).getNextStartedActivity()).setup().get();
        ((ListView) list.findViewById(R.id.lv_MainMenu)).performItemClick(null, 0, 0);
        Survey survey = Robolectric.buildActivity(Survey.class, shadowOf(list).getNextStartedActivity()).setup().get();

        ArrayList<View> action = new ArrayList<>();
        survey.expandableList.findViewsWithText(action, "Cooler in place", View.FIND_VIEWS_WITH_TEXT);
        Finger.tap(action.get(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list's click follows the tap's pressed time
        Finger.tap(action.get(0));
        // With nothing mandatory, the first save attempt must bring the confirmation rather than a
        // refusal.
        Finger.tap(word(survey.findViewById(R.id.footer_frame), R.string.LblText_Next));
        ShadowLooper.idleMainLooper();
        DialogFragment confirm = (DialogFragment) survey.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull("save is confirmed first", confirm);
        confirm.getDialog().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the survey closes after the save", survey.isFinishing());
    }

    /** A question shown when either of two questions is answered Yes: the cooler answered Yes, it opens and, mandatory, stops the save. */
    @Test
    public void questionOnEitherOfTwoAnswersOpens() throws Exception {
        // Questions carry codes Q1 to Q3. 407 holds the rule Q1^Q2 with the answer Yes and is
        // mandatory, so once shown it must block the save.
        MainMenu menu = FieldVisit.start(db -> {
            db.execSQL("UPDATE RtCustomer SET SurveyKey = 3 WHERE CustomerID = 1001");
            db.execSQL("INSERT INTO RtSurveyControl (SurveyID, SurveyTitle, SurveyType, Mandatory, EndDate) VALUES (40, 'Coolers', 1, 0, '2099-12-31 00:00:00')");
            db.execSQL("INSERT INTO RtSurveyPlan (ID, SurveyID, SurveyKey) VALUES (1, 40, 3)");
            db.execSQL("INSERT INTO RtSurveyDefinition (SurveyID, QuestionID, QuestionTitle, QuestionType, DisplayType,"
                    + " QuestionSequence, PageNo, ParentQuestionID, AnswerMandatory, QuestionMode, LoopParentQuestionID, QuestionCode, QuestionRules, AnswersRules)"
                    + " VALUES (40, 403, 'Cooler in place', 9, 0, 1, 1, 0, 0, 0, 0, 'Q1', '', ''), (40, 404, 'Facings of water', 5, 0, 2, 1, 0, 0, 0, 0, 'Q2', '', ''),"
                    + " (40, 407, 'Cooler brand', 5, 0, 3, 1, 0, 1, 0, 0, 'Q3', 'Q1^Q2', 'Yes')");
        });
        FieldVisit.visit(menu, 1001);
        SurveyMenuV2 surveyMenu = Robolectric.buildActivity(SurveyMenuV2.class).setup().get();
        ((ListView) surveyMenu.findViewById(R.id.lv_MainMenu)).performItemClick(null, 0, 0);
        SurveyListV2 list = Robolectric.buildActivity(SurveyListV2.class, shadowOf(surveyMenu).getNextStartedActivity()).setup().get();
        ((ListView) list.findViewById(R.id.lv_MainMenu)).performItemClick(null, 0, 0);
        Survey survey = Robolectric.buildActivity(Survey.class, shadowOf(list).getNextStartedActivity()).setup().get();

        ExpandableListView questions = survey.expandableList;
        ArrayList<View> action = new ArrayList<>();
        questions.findViewsWithText(action, "Cooler in place", View.FIND_VIEWS_WITH_TEXT);
        Finger.tap(action.get(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list's click follows the tap's pressed time
        // Answers 403, code Q1, which the rule on 407 refers to.
        Finger.tap(action.get(0));
        // another question opened and closed again: the list refreshes its dependent questions
        ArrayList<View> water = new ArrayList<>();
        questions.findViewsWithText(water, "Facings of water", View.FIND_VIEWS_WITH_TEXT);
        Finger.tap(water.get(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("the tapped question opens", questions.isGroupExpanded(1));
        // findViewsWithText appends to the list, so clearing it keeps the stale match from before
        // the group opened out of the second search.
        water.clear();
        questions.findViewsWithText(water, "Facings of water", View.FIND_VIEWS_WITH_TEXT);
        Finger.tap(water.get(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse("the tapped question closes", questions.isGroupExpanded(1));
        Finger.tap(word(survey.findViewById(R.id.footer_frame), R.string.LblText_Next));
        ShadowLooper.idleMainLooper();
        DialogFragment refused = (DialogFragment) survey.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(refused);
        // The refusal must name 407, which proves that answering Q1 alone opened it.
        assertTrue("the opened mandatory question, unanswered, stops the save",
                ((TextView) refused.getDialog().findViewById(R.id.tvPopUpBody)).getText().toString().contains("Cooler brand"));
    }

    /** An answered, open question scrolled out of sight and back into it: the closed question at the foot keeps its own arrows. */
    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void openQuestionScrolledBackLeavesOthersClosed() throws Exception {
        // The qualifiers fix a 360 by 740 dp screen, so the twenty questions run past the bottom
        // and the list can scroll.
        MainMenu menu = FieldVisit.start(db -> {
            db.execSQL("UPDATE RtCustomer SET SurveyKey = 3 WHERE CustomerID = 1001");
            db.execSQL("INSERT INTO RtSurveyControl (SurveyID, SurveyTitle, SurveyType, Mandatory, EndDate) VALUES (40, 'Shelf share', 1, 0, '2099-12-31 00:00:00')");
            db.execSQL("INSERT INTO RtSurveyPlan (ID, SurveyID, SurveyKey) VALUES (1, 40, 3)");
            // Builds 401 plus nineteen yes/no checks. For i = 2 the appended row is (40, 402,
            // 'Shelf check 2', 9, 0, 2, 1, 0, 0, 0, 0), which gives QuestionIDs 402 to 420 in
            // sequence order.
            StringBuilder checks = new StringBuilder("(40, 401, 'Facings of cola', 5, 0, 1, 1, 0, 0, 0, 0)");
            for (int i = 2; i <= 20; i++) {
                checks.append(", (40, ").append(400 + i).append(", 'Shelf check ").append(i).append("', 9, 0, ").append(i).append(", 1, 0, 0, 0, 0)");
            }
            db.execSQL("INSERT INTO RtSurveyDefinition (SurveyID, QuestionID, QuestionTitle, QuestionType, DisplayType,"
                    + " QuestionSequence, PageNo, ParentQuestionID, AnswerMandatory, QuestionMode, LoopParentQuestionID) VALUES " + checks);
        });
        FieldVisit.visit(menu, 1001);
        SurveyMenuV2 surveyMenu = Robolectric.buildActivity(SurveyMenuV2.class).setup().get();
        ((ListView) surveyMenu.findViewById(R.id.lv_MainMenu)).performItemClick(null, 0, 0);
        SurveyListV2 list = Robolectric.buildActivity(SurveyListV2.class, shadowOf(surveyMenu).getNextStartedActivity()).setup().get();
        ((ListView) list.findViewById(R.id.lv_MainMenu)).performItemClick(null, 0, 0);
        Survey survey = Robolectric.buildActivity(Survey.class, shadowOf(list).getNextStartedActivity()).setup().get();

        ExpandableListView questions = survey.expandableList;
        ArrayList<View> header = new ArrayList<>();
        questions.findViewsWithText(header, "Facings of cola", View.FIND_VIEWS_WITH_TEXT);
        Finger.tap(header.get(0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) questions.getChildAt(1).findViewById(R.id.edtNumericText)).append("12"); // keyed: answered
        // Scrolling by the top of child 2 moves the header and answer row up past the list's top
        // edge.
        questions.scrollListBy(questions.getChildAt(2).getTop()); // the open question leaves the top
        // The last drawn row is a closed check near the foot, and its collapse arrow must be
        // hidden before any scroll back.
        View foot = questions.getChildAt(questions.getChildCount() - 1);
        assertEquals(View.GONE, foot.findViewById(R.id.ivCollapseIndicator).getVisibility());
        // Scrolling back by one divider plus one pixel brings only the bottom pixel of the answer
        // row into view, so rows are rebound while the foot row stays drawn.
        questions.scrollListBy(-questions.getDividerHeight() - 1); // the foot of its answer row comes back
        // The same View object is checked again, so it must still be attached and visible after
        // the rebind.
        assertTrue("the closed question is still on the screen", foot.isShown());
        assertEquals("a closed question shows the open arrow", View.GONE, foot.findViewById(R.id.ivCollapseIndicator).getVisibility());
    }

    /** The view inside control that shows the word of key: the one a finger aims at. */
    private static View word(View control, int key) {
        // Matching uses the resolved string of key, so the check holds in any locale the resources
        // give.
        ArrayList<View> shown = new ArrayList<>();
        control.findViewsWithText(shown, control.getResources().getString(key), View.FIND_VIEWS_WITH_TEXT);
        // The failure message is built on every call, so control must carry a resource id or
        // getResourceEntryName throws even when the word is found.
        assertFalse(control.getResources().getResourceEntryName(control.getId()) + " shows no word", shown.isEmpty());
        return shown.get(0);
    }
}
