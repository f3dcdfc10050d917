/*
 * Checks how a cash collection is split over the invoices picked for it, and that cash over the
 * amount due is refused. Each test seeds a day with VisitStart and CollectionsJobTest's helpers.
 * Then cashFor walks the screens a user would: the invoice list, the summary and the summary's
 * cash screen. It keeps the summary and the cash screen's start request in fields, so a test can
 * hand the cash result back and save. The day is cleared after each test.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdenor.xnappsales.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules a cash collection rests on: the cash is spread over the picked invoices oldest first, and no more than is due is taken. */
@RunWith(RobolectricTestRunner.class)
public class CollectionRulesTest {

    /**
     * Set by cashFor; the cash screen's result is handed back to it before the footer button
     * saves.
     */
    private CollectionSummaryV1 summary;
    /**
     * The request that started the cash screen; receiveResult matches the result to the summary
     * through its intent.
     */
    private ShadowActivity.IntentForResult cashStart;

    @After
    public void clearDay() {
        // Clears the day VisitStart set up, so the next test seeds its own.
        VisitStart.clear();
    }

    /** Picks every open invoice of customer 1001 and opens the cash screen of the collection. */
    private CashCollection cashFor(SQLiteDatabase db) {
        // Opened before the list screen is built, so the list holds customer 1001's invoices.
        VisitStart.open(db, 1001);
        CollectionsV2 collections = Robolectric.buildActivity(CollectionsV2.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionsV2.class)).setup().get();
        // Clicks each listed row once, ticking every invoice.
        for (int i = 0; i < collections.invoiceList.size(); i++) {
            collections.listView.performItemClick(collections.listView.getAdapter().getView(i, null, collections.listView), i, i);
        }
        collections.findViewById(R.id.btnNext).performClick();
        // Next raises a prompt that must be answered before the summary is started.
        CollectionsJobTest.confirm(collections);
        summary = Robolectric.buildActivity(CollectionSummaryV1.class,
                shadowOf(collections).getNextStartedActivityForResult().intent).setup().get();
        summary.findViewById(R.id.llin_Cash).performClick();
        cashStart = shadowOf(summary).getNextStartedActivityForResult();
        return Robolectric.buildActivity(CashCollection.class, cashStart.intent).setup().get();
    }

    @Test
    public void partPaymentGoesToTheOldestPickedInvoiceFirst() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        CollectionsJobTest.documentSeries(db);
        // Invoice 501 is 9 days old and 502 is 2 days old, so 501 is the older one.
        CollectionsJobTest.openInvoice(db, 501, 100, 9);
        CollectionsJobTest.openInvoice(db, 502, 50, 2);
        CashCollection cash = cashFor(db);
        // Keys 1, 2 and 0 enter 120: 501's 100 is paid in full and the remaining 20 goes to 502,
        // whose balance falls from 50 to 30.
        CollectionsJobTest.keys(cash, R.id.btnKeyPad1, R.id.btnKeyPad2, R.id.btnKeyPad0);
        cash.findViewById(R.id.flbtnDone).performClick();
        CollectionsJobTest.confirm(cash); // less than due: go on
        assertTrue(cash.isFinishing());
        // Hands the cash screen's result code and data back to the summary, as a return from that
        // screen would.
        shadowOf(summary).receiveResult(cashStart.intent, shadowOf(cash).getResultCode(), shadowOf(cash).getResultIntent());
        // The footer button saves the collection once its prompt is answered.
        summary.findViewById(R.id.btnToolbarFooter).performClick();
        CollectionsJobTest.confirm(summary);

        // A separate read-only handle on the database file sees what the save wrote.
        try (SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor invoices = check.rawQuery("SELECT InvoiceNumber, PaidAmount, BalanceAmount FROM RtPendingInvoice ORDER BY InvoiceNumber", null);
             Cursor receipts = check.rawQuery("SELECT InvoiceNumber, AmountPaid FROM RtARDetail ORDER BY InvoiceNumber", null)) {
            assertTrue(invoices.moveToFirst());
            assertEquals(100, invoices.getDouble(1), 0.001);
            assertEquals(0, invoices.getDouble(2), 0.001);
            assertTrue(invoices.moveToNext());
            assertEquals(20, invoices.getDouble(1), 0.001);
            assertEquals(30, invoices.getDouble(2), 0.001);
            assertTrue(receipts.moveToFirst());
            assertEquals(100, receipts.getDouble(1), 0.001);
            assertTrue(receipts.moveToNext());
            assertEquals(20, receipts.getDouble(1), 0.001);
        }
    }

    @Test
    public void moreCashThanIsDueIsRefused() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        CollectionsJobTest.documentSeries(db);
        // A single invoice of 120.
        CollectionsJobTest.openInvoice(db, 500, 120);
        CashCollection cash = cashFor(db);
        CollectionsJobTest.keys(cash, R.id.btnKeyPad1, R.id.btnKeyPad3, R.id.btnKeyPad0);
        // Keys 1, 3 and 0 make 130, ten more than the 120 due.
        assertEquals(130, cash.totalAmountPaid, 0.001);
        cash.findViewById(R.id.flbtnDone).performClick();
        // Done leaves the cash screen open and records no payment entry.
        assertFalse("130 taken against 120 due", cash.isFinishing());
        assertTrue(CollectionsV2.paymentEntries.isEmpty());
    }
}
