/*
 * Runs the attendance screen the way a visit start opens it. Each test builds the same intent,
 * with today's date in two formats and startVisit set, and then calls VisitChain.settle after each
 * step. The tests pick a kind of day by its label, set start and end times through
 * TimePickerDialogs, and press Done. They then read RtSalesmanAttendance straight from the app
 * database: one row when the times are in order, and none when the end comes before the start.
 */
package com.evdenor.xnapppresales.forms;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnapppresales.Finger;
import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util4.AppConstants;
import app.util4.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Attendance, opened as a screen opens it before the first visit (VelmetixBaseActivity.dailyAttendance):
 * field visit, start and end time from the pickers, Done saves the salesman's attendance for today's route.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobTest {

    @Test
    public void fieldVisitAttendanceIsSaved() throws Exception {
        MainMenu menu = VisitChain.start(db -> { });
        // Today is taken in the yyyy-MM-dd form that the saved StartDate and EndDate begin with.
        // So each expected value is this string plus a space and the picked time.
        String today = AppUtils.formatCurrentDate("yyyy-MM-dd");
        Intent intent = new Intent(menu, AttendanceEntry.class);
        // Both extras hold the same day: attendanceDate uses the long month-name form, and
        // attendanceDateTime uses the day form that the saved times start with.
        intent.putExtra("attendanceDate", AppUtils.formatCurrentDate("dd MMMM yyyy"));
        intent.putExtra("attendanceDateTime", today);
        intent.putExtra("startVisit", true);
        AttendanceEntry entry = Robolectric.buildActivity(AttendanceEntry.class, intent).setup().get();
        // Lets work queued during setup finish before the Field visit label is looked up and
        // tapped.
        VisitChain.settle();

        Finger.tap(CustomerProfileJobTest.shown(entry.getWindow().getDecorView(), entry.getString(R.string.LblText_FieldVisit)));
        VisitChain.settle();
        // The time views live on this sheet, so it must be showing before they are tapped.
        assertTrue("the attendance sheet did not open", entry.mapDialog.isShowing());
        entry.timeStartView.performClick();
        // Each time view opens a TimePickerDialog. The latest dialog is set and confirmed with its
        // positive button, as a user would do it.
        TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
        start.updateTime(8, 0);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        entry.timeEndView.performClick();
        TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
        end.updateTime(17, 30);
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        entry.doneButton.performClick();
        VisitChain.settle();

        // Opened read-only, and closed in finally, because the try-with-resources closes only the
        // cursor.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor row = db.rawQuery("SELECT SalesmanID, RouteKey, StartDate, EndDate, TransmitIndicator FROM RtSalesmanAttendance", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            // SalesmanID 7 and RouteKey 1 come from the day that VisitChain.start sets up.
            // TransmitIndicator 0 is what a newly saved row carries.
            assertEquals(7, row.getInt(0));
            assertEquals(1, row.getInt(1));
            // The picked hour and minute are stored as HH:mm in 24-hour form, so (8, 0) becomes
            // "08:00" and (17, 30) becomes "17:30".
            assertEquals(today + " 08:00", row.getString(2));
            assertEquals(today + " 17:30", row.getString(3));
            assertEquals(0, row.getInt(4));
        } finally {
            db.close();
        }
    }

    /** Leave, the last of the three choices, is on the default screen: a finger on its word opens the attendance sheet. */
    @Test
    public void leaveIsOpenedByItsWord() throws Exception {
        MainMenu menu = VisitChain.start(db -> { });
        Intent intent = new Intent(menu, AttendanceEntry.class);
        intent.putExtra("attendanceDate", AppUtils.formatCurrentDate("dd MMMM yyyy"));
        intent.putExtra("attendanceDateTime", AppUtils.formatCurrentDate("yyyy-MM-dd"));
        intent.putExtra("startVisit", true);
        AttendanceEntry entry = Robolectric.buildActivity(AttendanceEntry.class, intent).setup().get();
        VisitChain.settle();
        Finger.tap(CustomerProfileJobTest.shown(entry.getWindow().getDecorView(), entry.getString(R.string.LblText_Leave)));
        VisitChain.settle();
        // The null check makes a sheet that was never created fail with the message instead of a
        // NullPointerException.
        assertTrue("the attendance sheet did not open", entry.mapDialog != null && entry.mapDialog.isShowing());
    }

    /** An end time before the start time is refused, and Done then saves nothing. */
    @Test
    public void endBeforeStartIsNotSaved() throws Exception {
        MainMenu menu = VisitChain.start(db -> { });
        Intent intent = new Intent(menu, AttendanceEntry.class);
        intent.putExtra("attendanceDate", AppUtils.formatCurrentDate("dd MMMM yyyy"));
        intent.putExtra("attendanceDateTime", AppUtils.formatCurrentDate("yyyy-MM-dd"));
        intent.putExtra("startVisit", true);
        AttendanceEntry entry = Robolectric.buildActivity(AttendanceEntry.class, intent).setup().get();
        VisitChain.settle();
        Finger.tap(CustomerProfileJobTest.shown(entry.getWindow().getDecorView(), entry.getString(R.string.LblText_FieldVisit)));
        VisitChain.settle();
        entry.timeStartView.performClick();
        TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // A start of 14:00 and an end of 09:00 give an end five hours before the start.
        start.updateTime(14, 0);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        entry.timeEndView.performClick();
        TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
        end.updateTime(9, 0);
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        entry.doneButton.performClick();
        VisitChain.settle();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor row = db.rawQuery("SELECT SalesmanID FROM RtSalesmanAttendance", null)) {
            // A count of 0 shows that Done wrote nothing after the refused end time.
            assertEquals("attendance saved with its end before its start", 0, row.getCount());
        } finally {
            db.close();
        }
    }
}
