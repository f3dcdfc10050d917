/*
 * Exercises the end-of-day flow against a day database built with DeviceDb.day. One test ends the
 * round and checks the totals written to RtStartDay, RtCallSummary and RtSessionControl. The other
 * two reach CashierValidation by handing EndDayMenu the cashier's accepted sign-in result for
 * request 3. Each test writes its rows, closes the handle, opens MainMenu and idles its looper
 * before building EndDayMenu, then verifies by reopening the database file read-only or by reading
 * the screen's fields.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.DialogFragment;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * At the end of a round the salesman leaves the end-of-day menu and agrees to update the call
 * summary: the day's totals go into RtStartDay, the visits into RtCallSummary, and the day is
 * recorded as ended (ApplicationState 5). Once the cashier signs in, the cashier validation opens.
 */
@RunWith(RobolectricTestRunner.class)
public class EndDayJobTest {

    @Test
    public void endOfDayRecordsTheDaysTotalsAndEndsTheDay() throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        // the round is done (state 3); the day was started with its call summary row
        db.execSQL("UPDATE RtSessionControl SET ApplicationState = 3");
        // The RtStartDay row for route 1 is the one the day's totals are written into, and the
        // assertions read it back.
        db.execSQL("INSERT INTO RtStartDay (RouteKey, RouteStartDateTime, RouteStartOdometer) VALUES (1, datetime('now', 'localtime'), '100')");
        db.execSQL("INSERT INTO RtCallSummary (RouteKey, InPlanCustomers, TotalVisited) VALUES (1, 3, 0)");
        // Each row is {TransactionKey, VisitKey, CustomerID, BalanceDueAmount}. Two invoices on
        // two visits give 2 documents and 12.5 + 8.0 = 20.5.
        Object[][] invoices = {{11, 1, 1001, 12.5}, {12, 2, 1002, 8.0}};
        for (Object[] h : invoices) {
            db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, VOIDINDICATOR,"
                    + " BalanceDueAmount, PAYMENTTYPE, TransactionDateTime) VALUES (?, 1, ?, ?, '2', '0', ?, '1', datetime('now', 'localtime'))", h);
            // One RtCstOPControl row per customer and visit, bound from h[2] and h[1], backs the
            // count of 2 visited.
            db.execSQL("INSERT INTO RtCstOPControl (CustomerID, RouteKey, VisitKey) VALUES (?, 1, ?)", new Object[]{h[2], h[1]});
        }
        db.close();

        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // Idles 3 s of main-looper time so the work MainMenu posts on start has run before the
        // end-of-day menu is built.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        EndDayMenu endDay = Robolectric.buildActivity(EndDayMenu.class, new Intent(menu, EndDayMenu.class)).setup().get();
        // Back raises the update prompt, found by its tag after idling. OK on it runs the update
        // and finishes the menu.
        endDay.onBackPressed();
        ShadowLooper.idleMainLooper();
        DialogFragment prompt = (DialogFragment) endDay.getSupportFragmentManager().findFragmentByTag("dialog");
        prompt.getView().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(endDay.isFinishing());

        try (SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor day = check.rawQuery("SELECT TotalDocuments, TotalInvoiceAmount, TotalChargeSales FROM RtStartDay WHERE RouteKey = 1", null);
             Cursor calls = check.rawQuery("SELECT TotalVisited, ProductiveCalls FROM RtCallSummary WHERE RouteKey = 1", null);
             Cursor session = check.rawQuery("SELECT ApplicationState FROM RtSessionControl", null)) {
            assertTrue(day.moveToFirst());
            assertEquals(2, day.getInt(0));
            // the day's amounts to the cent
            assertEquals(20.5, day.getDouble(1), 0.001);
            assertEquals(20.5, day.getDouble(2), 0.001);
            assertTrue(calls.moveToFirst());
            // TotalVisited goes from the seeded 0 to 2, and ProductiveCalls is 2, one per invoiced
            // visit.
            assertEquals(2, calls.getInt(0));
            assertEquals(2, calls.getInt(1));
            assertTrue(session.moveToFirst());
            assertEquals("the day is recorded as ended", 5, session.getInt(0));
        }
    }

    @Test
    public void cashierValidationOpensOnceTheCashierSignsIn() throws Exception {
        // The handle is closed by try-with-resources before MainMenu opens the same database.
        try (SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication())) {
            db.execSQL("INSERT INTO RtStartDay (RouteKey, RouteStartDateTime) VALUES (1, datetime('now', 'localtime'))");
        }
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        EndDayMenu endDay = Robolectric.buildActivity(EndDayMenu.class, new Intent(menu, EndDayMenu.class)).setup().get();
        // Each call pops one started intent. The empty body drains the queue, so the next read
        // returns what onActivityResult starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the start opened before (Login)
        }
        // the cashier's sign-in (Checker, request 3) accepted
        endDay.onActivityResult(3, Activity.RESULT_OK, null);
        // Only the intent started in answer to the accepted sign-in is left, and it must target
        // CashierValidation.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CashierValidation.class.getName(), next.getComponent().getClassName());

        CashierValidation validation = Robolectric.buildActivity(CashierValidation.class, next).setup().get();
        // Menu item 107, named print by the message, must stay hidden before validation.
        assertFalse("print waits for the validation", validation.headerToolbar.getMenu().findItem(107).isVisible());
        assertNotNull("the screen is set up", validation.validatedAmount);

        // Full deposit, touched by its word, then Done: the day's expected cash is stored as validated (no amount typed)
        com.evdenor.xnapppresales.Finger.tap(CustomerProfileJobTest.shown(validation.getWindow().getDecorView(), validation.getString(R.string.LblText_FullDeposit)));
        // A RoboMenuItem for item_next is passed straight to onMenuItemSelected, and confirm then
        // answers the prompt that follows.
        validation.onMenuItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.item_next));
        CollectionsJobTest.confirm(validation);
        try (SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor day = check.rawQuery("SELECT TotalValidatedCashAmount FROM RtStartDay WHERE RouteKey = 1", null)) {
            assertTrue(day.moveToFirst());
            // getDouble returns 0 for NULL, so the isNull check is what proves an amount was
            // stored when the expected cash is 0.
            assertEquals(validation.expectedCashAmount, day.getDouble(0), 0.001);
            assertFalse("the full deposit was not stored", day.isNull(0));
        }
    }

    /** The cashier keys the counted cash and corrects it by deleting a digit: the discrepancy follows the amount left in the field. */
    @Test
    public void discrepancyFollowsACorrectedAmount() throws Exception {
        try (SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication())) {
            db.execSQL("INSERT INTO RtStartDay (RouteKey, RouteStartDateTime) VALUES (1, datetime('now', 'localtime'))");
            // the day's cash collection: 150
            db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, VOIDINDICATOR,"
                    + " TransactionDateTime) VALUES (21, 1, 1, 1001, '3', '0', datetime('now', 'localtime'))");
            // This cash detail of 150 under collection header 21 is the expected cash the screen
            // reports.
            db.execSQL("INSERT INTO RtCCD (RouteKey, TransactionKey, VisitKey, TypeCode, Amount) VALUES (1, 21, 1, 1, 150)");
        }
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        EndDayMenu endDay = Robolectric.buildActivity(EndDayMenu.class, new Intent(menu, EndDayMenu.class)).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the start opened before (Login)
        }
        endDay.onActivityResult(3, Activity.RESULT_OK, null);
        CashierValidation validation = Robolectric.buildActivity(CashierValidation.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals(150, validation.expectedCashAmount, 0.001);

        // Tapping gives the field focus before digits are appended.
        com.evdenor.xnapppresales.Finger.tap(validation.validatedAmount);
        validation.validatedAmount.append("120"); // keyed
        // The discrepancy is expected minus counted: 150 - 120 = 30.00.
        assertEquals("30.00", validation.discrepancyText.getText().toString());
        // delete(2, 3) removes the third character, leaving "12", so the discrepancy must become
        // 150 - 12 = 138.00 and follow edits, not just appends.
        validation.validatedAmount.getText().delete(2, 3); // the last digit taken back
        assertEquals("12", validation.validatedAmount.getText().toString());
        assertEquals("138.00", validation.discrepancyText.getText().toString());
    }
}
