/*
 * Walks the collection screens end to end under Robolectric: picking open invoices, taking cash,
 * cheque or card, saving through the summary's footer button and checking the rows written to the
 * day database. It also checks print results and the printing of open items. Tests start from
 * VisitStart.day with invoices seeded by openInvoice, or from DeviceDb.day with
 * InvoiceApprovalJobTest's van stock and a MainMenu whose customer data is loaded by hand. Each
 * payment screen is built from the intent its caller started for a result, and its result is
 * handed back with receiveResult before the summary saves. CollectionRulesTest also uses the
 * static helpers at the end.
 */
package com.evdenor.xnapppresales.forms;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.evdenor.xnapppresales.Finger;
import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnappsales.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.data.AmountFormat;
import app.data.CustomerData;
import app.data.DivisionInfo;
import app.data.LocationSettings;
import app.util4.AppConstants;
import app.util4.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A cash collection against the customer's open invoice is saved and clears the invoice; a cheque takes its date. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsJobTest {

    @After
    public void clearDay() {
        VisitStart.clear();
        LocationSettings.resetNamedSettings();
        // AmountFormat.decimalPlaces is static and a test can leave it changed, so it is put back
        // to 0 for the next test.
        AmountFormat.decimalPlaces = 0;
    }


    @Test
    public void cashCollectionPaysTheOpenInvoice() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        documentSeries(db);
        // One invoice of 120, three days old by default.
        openInvoice(db, 500, 120);
        // Opens customer 1001's visit before the list screen is built.
        VisitStart.open(db, 1001);

        CollectionsV2 collections = Robolectric.buildActivity(CollectionsV2.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionsV2.class)).setup().get();
        assertEquals(1, collections.invoiceList.size());
        // The click ticks the only invoice, at position 0.
        collections.listView.performItemClick(collections.listView.getAdapter().getView(0, null, collections.listView), 0, 0);
        // the tap ticks the invoice; the keys stay closed, and the list and Next are on the default screen
        keysClosedAndInWindow(collections, collections.listView, collections.findViewById(R.id.btnNext));
        assertEquals("Next", ((android.widget.Button) collections.findViewById(R.id.btnNext)).getText().toString());
        // Next raises a prompt, and once it is answered the summary is started for a result.
        Finger.tap(collections.findViewById(R.id.btnNext));
        confirm(collections);
        ShadowActivity.IntentForResult summaryStart = shadowOf(collections).getNextStartedActivityForResult();
        CollectionSummaryV1 summary = Robolectric.buildActivity(CollectionSummaryV1.class, summaryStart.intent).setup().get();

        // The cash row of the summary starts the cash screen for a result.
        Finger.tap(summary.findViewById(R.id.llin_Cash));
        ShadowActivity.IntentForResult cashStart = shadowOf(summary).getNextStartedActivityForResult();
        CashCollection cash = Robolectric.buildActivity(CashCollection.class, cashStart.intent).setup().get();
        // the cash keys open with the screen: a finger reaches the digits and OK on the default screen
        for (int key : new int[]{R.id.btnKeyPad1, R.id.btnKeyPad2, R.id.btnKeyPad0, R.id.btnKeyPadOk}) {
            // Keys 1, 2 and 0 enter 120, the full amount due, and OK closes the keypad, which the
            // next check expects.
            com.evdenor.xnapppresales.Finger.tap(cash.findViewById(key));
        }
        keysClosedAndInWindow(cash, cash.findViewById(R.id.list), cash.findViewById(R.id.flbtnDone));
        // Done hands the amount back as the cash screen's result.
        cash.findViewById(R.id.flbtnDone).performClick();
        assertTrue("the cash screen stays open", cash.isFinishing());
        // Without this the summary would not know about the cash taken.
        shadowOf(summary).receiveResult(cashStart.intent, shadowOf(cash).getResultCode(), shadowOf(cash).getResultIntent());

        // The footer button saves the collection after its prompt.
        Finger.tap(summary.footerButton);
        confirm(summary);
        assertTrue("the summary stays open", summary.isFinishing());

        // One cursor per table the save writes: the collection header, the payment line, the
        // receipt against invoice 500 and the invoice's balance.
        try (SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor header = check.rawQuery("SELECT TransactionType, BalanceDueAmount, TransactionKey FROM RtCstTrnHeader WHERE CustomerID = 1001", null);
             Cursor payment = check.rawQuery("SELECT PaymentIndicator, Amount FROM RtCCD", null);
             Cursor paid = check.rawQuery("SELECT AmountPaid FROM RtARDetail WHERE InvoiceNumber = 500", null);
             Cursor invoice = check.rawQuery("SELECT PaidAmount, BalanceAmount FROM RtPendingInvoice WHERE InvoiceNumber = 500", null)) {
            assertTrue("no collection header", header.moveToFirst());
            assertEquals(3, header.getInt(0));
            assertEquals(120, header.getDouble(1), 0.001);
            assertTrue("no cash row", payment.moveToFirst());
            // The cash line is marked D, while the cheque test expects C.
            assertEquals("D", payment.getString(0));
            assertEquals(120, payment.getDouble(1), 0.001);
            assertTrue("no receipt against the invoice", paid.moveToFirst());
            assertEquals(120, paid.getDouble(0), 0.001);
            assertTrue(invoice.moveToFirst());
            assertEquals(120, invoice.getDouble(0), 0.001);
            // Paid 120 with a balance of 0: the invoice is cleared.
            assertEquals(0, invoice.getDouble(1), 0.001);
        }
    }

    /** The amount due on an invoice keeps the tenant's decimals: one of product 1 is 1.20 to collect, not 1. */
    @Test
    public void invoiceAmountDueKeepsItsDecimals() throws Exception {
        // Starts from DeviceDb.day and the van stock of InvoiceApprovalJobTest instead of a seeded
        // pending invoice.
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        // the tenant's decimals setting
        DeviceDb.settings(db, "version", 2);
        InvoiceApprovalJobTest.vanStock(db);
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper();
        // CustomerData holds the customer in static fields; they are filled by hand here because
        // no visit screen runs.
        CustomerData.customerId = 1001;
        new CustomerData(menu).getCustomerDetails(1001);
        // Reads salesMode and billToCustomer, so it comes after getCustomerDetails.
        new DivisionInfo(menu).refreshCreditDetails(CustomerData.customerId, 0, 0, CustomerData.salesMode, CustomerData.billToCustomer);
        // Makes the invoice through InvoiceApprovalJobTest and returns its collection summary.
        CollectionSummaryV1 collection = InvoiceApprovalJobTest.invoiceCollection(menu, "1");
        assertEquals(1.2, collection.invoiceAmount, 0.001);
        // the cash screen's amount payable keeps them too
        collection.findViewById(R.id.llin_Cash).performClick();
        CashCollection cash = Robolectric.buildActivity(CashCollection.class, shadowOf(collection).getNextStartedActivityForResult().intent).setup().get();
        // Only the end of the text is checked, so any label before the amount does not matter; the
        // amount would read 1 if its decimals were dropped.
        assertTrue(cash.tvNetPayable.getText().toString(), cash.tvNetPayable.getText().toString().endsWith("1.2"));
    }

    /** The customer loaded by the program, on the route's default rules (chequeVisibility 0): Cheque is shown, a finger opens it and the cheque pays the invoice. */
    @Test
    public void chequeTakesItsDateFromThePicker() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        documentSeries(db);
        openInvoice(db, 500, 120);
        // The same setup as the cash test: one invoice of 120 and an open visit.
        VisitStart.open(db, 1001);
        CollectionsV2 collections = Robolectric.buildActivity(CollectionsV2.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionsV2.class)).setup().get();
        collections.listView.performItemClick(collections.listView.getAdapter().getView(0, null, collections.listView), 0, 0);
        collections.findViewById(R.id.btnNext).performClick();
        confirm(collections);
        ShadowActivity.IntentForResult summaryStart = shadowOf(collections).getNextStartedActivityForResult();
        CollectionSummaryV1 summary = Robolectric.buildActivity(CollectionSummaryV1.class, summaryStart.intent).setup().get();

        Finger.tap(summary.findViewById(R.id.llin_Cheque)); // its word Cheque
        ShadowActivity.IntentForResult chequeStart = shadowOf(summary).getNextStartedActivityForResult();
        ChequeCollection cheque = Robolectric.buildActivity(ChequeCollection.class, chequeStart.intent).setup().get();
        ((EditText) cheque.findViewById(R.id.etAmountData)).setText("120");
        ((EditText) cheque.findViewById(R.id.etChequeNoData)).setText("700123");
        ((EditText) cheque.findViewById(R.id.etBank)).setText("Riverton Savings");
        EditText branch = cheque.findViewById(R.id.etBranch);
        Finger.dragUp((android.view.View) branch.getParent().getParent(), 150); // the finger scrolls the fields up to the branch
        // The tap lands on the field only after the scroll has brought it into view.
        Finger.tap(branch);
        // Focus shows that the tap reached the field; append then adds the text as typing would.
        assertTrue("the branch field takes the keys", branch.isFocused());
        branch.append("Quay"); // keyed
        // btnDate opens a DatePickerDialog, and its positive button accepts the day it opens on.
        cheque.findViewById(R.id.btnDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // An empty button text would mean no date was taken.
        assertFalse("the date is taken", cheque.btnDate.getText().toString().isEmpty());
        com.evdenor.xnapppresales.Finger.tap(((android.view.ViewGroup) cheque.findViewById(R.id.frmLayoutDone)).getChildAt(0)); // its word Done
        // Done may raise up to three prompts in turn; each confirm answers one, and the loop stops
        // as soon as the screen finishes.
        for (int i = 0; i < 3 && !cheque.isFinishing(); i++) {
            confirm(cheque);
        }
        assertTrue("the cheque is accepted", cheque.isFinishing());
        shadowOf(summary).receiveResult(chequeStart.intent, shadowOf(cheque).getResultCode(), shadowOf(cheque).getResultIntent());
        Finger.tap(summary.footerButton);
        confirm(summary);
        assertTrue("the summary stays open", summary.isFinishing());
        try (SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor payment = check.rawQuery("SELECT PaymentIndicator, Amount, CheckNumber, BranchDetails FROM RtCCD", null)) {
            assertTrue("no cheque row", payment.moveToFirst());
            assertEquals("C", payment.getString(0));
            assertEquals(120, payment.getDouble(1), 0.001);
            assertEquals("700123", payment.getString(2));
            // The branch holds only Quay, the text keyed into the empty field.
            assertEquals("Quay", payment.getString(3));
        }
    }

    /** An invoice paid in full by card is saved as paid: the card amount counts in the amount collected against it. */
    @Test
    public void invoicePaidByCardIsSavedAsPaid() throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        InvoiceApprovalJobTest.vanStock(db);
        db.execSQL("UPDATE RtRouteControl SET RouteType = '2'"); // a cash van route
        DeviceDb.settings(db, "cardEnabled", 1); // that takes cards
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper();
        CustomerData.customerId = 1001;
        new CustomerData(menu).getCustomerDetails(1001);
        new DivisionInfo(menu).refreshCreditDetails(CustomerData.customerId, 0, 0, CustomerData.salesMode, CustomerData.billToCustomer);
        // Makes a different invoice from the cash tests' "1", on the cash van route set above.
        CollectionSummaryV1 collection = InvoiceApprovalJobTest.invoiceCollection(menu, "5");
        // The due amount comes from the summary rather than a fixed number. It is later keyed into
        // the card screen with any commas from formatDouble removed, so the field parses.
        double due = collection.invoiceAmount;
        assertTrue(due > 0);

        Finger.tap(collection.findViewById(R.id.llin_Card)); // its word Card
        // The card screen is the invoice flow's ChequeCollectionInvoice, started for a result.
        ShadowActivity.IntentForResult cardStart = shadowOf(collection).getNextStartedActivityForResult();
        com.evdenor.xnapppresales.forms.invoice.ChequeCollectionInvoice card = Robolectric.buildActivity(
                com.evdenor.xnapppresales.forms.invoice.ChequeCollectionInvoice.class, cardStart.intent).setup().get();
        ((EditText) card.findViewById(R.id.etAmountData)).setText(AppUtils.formatDouble(due, AmountFormat.decimalPlaces).replace(",", ""));
        ((EditText) card.findViewById(R.id.etChequeNoData)).setText("TX4411");
        ((EditText) card.findViewById(R.id.etBank)).setText("Riverton Savings");
        Finger.tap(card.findViewById(R.id.btnDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Finger.tap(((android.view.ViewGroup) card.findViewById(R.id.frmLayoutDone)).getChildAt(0)); // its word Done
        // Prompts here are answered through InvoiceApprovalJobTest.answer, up to three times.
        for (int i = 0; i < 3 && !card.isFinishing(); i++) {
            InvoiceApprovalJobTest.answer(card);
        }
        assertTrue("the card is accepted", card.isFinishing());
        shadowOf(collection).receiveResult(cardStart.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        Finger.tap(collection.footerButton);
        // Saving may take longer here: up to 80 tries, each answering any prompt and then waiting
        // 100 ms, about 8 s in all.
        for (int i = 0; i < 80 && !collection.isFinishing(); i++) {
            InvoiceApprovalJobTest.answer(collection);
            Thread.sleep(100);
        }
        assertTrue("the invoice is not taken", collection.isFinishing());

        try (SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor paid = check.rawQuery("SELECT AmountPaid FROM RtARDetail WHERE InvoicePrefix <> ''", null)) {
            // InvoicePrefix <> '' picks the receipt tied to an invoice; its amount must equal the
            // full amount due, card included.
            assertTrue("no receipt against the invoice", paid.moveToFirst());
            assertEquals(due, paid.getDouble(0), 0.001);
        }
    }

    /** The printer reports the invoice and its receipt printed in one go: print completed is said once and the summary closes. */
    @Test
    public void twoDocumentsPrintedCompleteOnce() throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        InvoiceApprovalJobTest.vanStock(db);
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper();
        CustomerData.customerId = 1001;
        new CustomerData(menu).getCustomerDetails(1001);
        new DivisionInfo(menu).refreshCreditDetails(CustomerData.customerId, 0, 0, CustomerData.salesMode, CustomerData.billToCustomer);
        CollectionSummaryV1 collection = InvoiceApprovalJobTest.invoiceCollection(menu, "1");
        // The count so far, so that only toasts raised by this broadcast are counted.
        int toasts = ShadowToast.shownToastCount();
        // Print status 2 with two document numbers joined by '|', the invoice INV600 and the
        // receipt AR40, in one broadcast.
        collection.sendBroadcast(new Intent("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT")
                .putExtra("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS", 2)
                .putExtra("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER", "INV600|AR40"));
        // Delivery of the broadcast runs on the main looper, so it is idled before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue("the summary closes", collection.isFinishing());
        assertEquals("print completed is said once", 1, ShadowToast.shownToastCount() - toasts);
        assertEquals(collection.getString(R.string.Msg_PrintCompleted), ShadowToast.getTextOfLatestToast());
    }

    /** Cash taken again on an invoice's cash screen replaces the first cash: the summary counts it once. */
    @Test
    public void invoiceCashTakenAgainCountsOnce() throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        InvoiceApprovalJobTest.vanStock(db);
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper();
        CustomerData.customerId = 1001;
        new CustomerData(menu).getCustomerDetails(1001);
        new DivisionInfo(menu).refreshCreditDetails(CustomerData.customerId, 0, 0, CustomerData.salesMode, CustomerData.billToCustomer);
        CollectionSummaryV1 collection = InvoiceApprovalJobTest.invoiceCollection(menu, "5");
        com.evdenor.xnapppresales.forms.invoice.CashCollectionInvoice cash = null;
        // Two passes, each keying 1 and OK; if the second cash were added to the first, cashTotal
        // would be twice cash.totalAmount.
        for (int pass = 0; pass < 2; pass++) {
            Finger.tap(collection.findViewById(R.id.llin_Cash));
            ShadowActivity.IntentForResult cashStart = shadowOf(collection).getNextStartedActivityForResult();
            // CashCollectionInvoice is the invoice flow's cash screen, and each pass builds a new
            // one from the summary's latest request.
            cash = Robolectric.buildActivity(com.evdenor.xnapppresales.forms.invoice.CashCollectionInvoice.class, cashStart.intent).setup().get();
            for (int key : new int[]{R.id.btnKeyPad1, R.id.btnKeyPadOk}) {
                Finger.tap(cash.findViewById(key));
            }
            Finger.tap(cash.findViewById(R.id.flbtnDone));
            for (int i = 0; i < 3 && !cash.isFinishing(); i++) {
                InvoiceApprovalJobTest.answer(cash);
            }
            assertTrue("the cash is not taken", cash.isFinishing());
            shadowOf(collection).receiveResult(cashStart.intent, shadowOf(cash).getResultCode(), shadowOf(cash).getResultIntent());
        }
        // cash is the second pass's screen, so its total is the one the summary must hold.
        assertTrue(cash.totalAmount > 0);
        assertEquals(cash.totalAmount, collection.cashTotal, 0.001);
    }

    /** Two open invoices on a route that allocates the full balance (transactionType 2): the one found by a search and ticked is the one paid. */
    @Test
    public void invoiceTickedInASearchIsTheOneAllocated() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        documentSeries(db);
        // Invoice 500 of 120 is four days old and 501 of 80 is three days old.
        openInvoice(db, 500, 120, 4);
        openInvoice(db, 501, 80, 3);
        DeviceDb.settings(db, "transactionType", 2);
        VisitStart.open(db, 1001);
        CollectionsV2 collections = Robolectric.buildActivity(CollectionsV2.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionsV2.class)).setup().get();
        assertEquals(2, collections.invoiceList.size());
        // Whichever of the three header icons carries tag 102 is tapped before typing in the
        // search field.
        for (android.widget.ImageView icon : new android.widget.ImageView[]{collections.menuIconOne, collections.menuIconTwo, collections.menuIconOption}) {
            if (Integer.valueOf(102).equals(icon.getTag())) Finger.tap(icon);
        }
        collections.searchEditText.setText("501"); // typed
        // The search for 501 leaves one row, so position 0 is invoice 501 and not the first
        // invoice of the full list.
        assertEquals(1, collections.listView.getAdapter().getCount());
        collections.listView.performItemClick(collections.listView.getAdapter().getView(0, null, collections.listView), 0, 0);
        Finger.tap(collections.findViewById(R.id.btnNext));
        confirm(collections);
        ShadowActivity.IntentForResult summaryStart = shadowOf(collections).getNextStartedActivityForResult();
        CollectionSummaryV1 summary = Robolectric.buildActivity(CollectionSummaryV1.class, summaryStart.intent).setup().get();
        Finger.tap(summary.findViewById(R.id.llin_Cash));
        ShadowActivity.IntentForResult cashStart = shadowOf(summary).getNextStartedActivityForResult();
        CashCollection cash = Robolectric.buildActivity(CashCollection.class, cashStart.intent).setup().get();
        // Keys 8, 0 and OK enter 80, invoice 501's full balance.
        for (int key : new int[]{R.id.btnKeyPad8, R.id.btnKeyPad0, R.id.btnKeyPadOk}) {
            Finger.tap(cash.findViewById(key));
        }
        Finger.tap(cash.findViewById(R.id.flbtnDone));
        shadowOf(summary).receiveResult(cashStart.intent, shadowOf(cash).getResultCode(), shadowOf(cash).getResultIntent());
        Finger.tap(summary.footerButton);
        confirm(summary);
        assertTrue("the summary stays open", summary.isFinishing());

        try (SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor paid = check.rawQuery("SELECT InvoiceNumber, AmountPaid FROM RtARDetail WHERE InvoiceNumber IN (500, 501)", null)) {
            assertTrue("no receipt against the invoice", paid.moveToFirst());
            assertEquals(501, paid.getInt(0));
            assertEquals(80, paid.getDouble(1), 0.001);
            // Only one receipt row: invoice 500, first in the full list, must stay unpaid.
            assertFalse("the other invoice is paid too", paid.moveToNext());
        }
    }

    /** The header's Print prints the open items: on a three-decimal system type each invoice is one line, not two. */
    @Test
    public void openItemsPrintEachInvoiceOnce() throws Exception {
        SQLiteDatabase db = VisitStart.day();
        documentSeries(db);
        openInvoice(db, 500, 120);
        DeviceDb.settings(db, "systemType", "AUJAN_KUWAIT"); // the tenant's three-decimal system type
        // The stream the printed text is read from once printing ends.
        java.io.InputStream sink = PrintDay.printer(true);
        VisitStart.open(db, 1001);
        CollectionsV2 collections = Robolectric.buildActivity(CollectionsV2.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionsV2.class)).setup().get();

        // The header's options icon is found by its tag 103 anywhere in the window.
        Finger.tap(collections.getWindow().getDecorView().findViewWithTag(103)); // the header's options
        // The option menu opens in a popup window, so it is taken from the application's latest
        // popup and not from the activity's views.
        androidx.recyclerview.widget.RecyclerView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rvOptionMenu);
        // Lets the RecyclerView lay out its rows, so findViewsWithText can find the Print label.
        ShadowLooper.idleMainLooper();
        java.util.ArrayList<android.view.View> print = new java.util.ArrayList<>();
        options.findViewsWithText(print, "Print", android.view.View.FIND_VIEWS_WITH_TEXT);
        // findContainingItemView climbs from the matched label to its row, whose click runs the
        // Print option.
        options.findContainingItemView(print.get(0)).performClick(); // its word Print
        String printed = PrintDay.readAll(sink);

        // Three decimals print as 120.000 in both amount columns, and the line ends with CRLF.
        assertTrue(printed, printed.contains("INV500                 120.000     120.000\r\n"));
        // With limit -1, split keeps trailing empty pieces, so the piece count minus one is the
        // number of times INV500 occurs; it must be exactly 1.
        assertEquals(printed, 1, printed.split("INV500", -1).length - 1);
    }

    static void documentSeries(SQLiteDatabase db) {
        // Two prefixes with their numbers: AR with 40 and INV with 600.
        db.execSQL("INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES (?, ?, ?), (?, ?, ?)",
                new Object[]{"ARPrefix", "AR", "40", "InvoicePrefix", "INV", "600"});
    }

    static void openInvoice(SQLiteDatabase db, int number, double amount) {
        // Defaults the invoice's age to three days.
        openInvoice(db, number, amount, 3);
    }

    static void openInvoice(SQLiteDatabase db, int number, double amount, int daysAgo) {
        // Location 10, route 101 and salesman 7, with total and balance both set to amount and
        // nothing paid; SQLite's date('now', '-N day') dates it N days back, so daysAgo 9 gives
        // the date nine days before today.
        db.execSQL("INSERT INTO RtPendingInvoice (LocationID, CustomerID, DivisionID, RouteNumber, SalesmanID, InvoiceNumber, InvoicePrefix, "
                        + "InvoiceDate, TotalInvoiceAmount, BalanceAmount, PaidAmount, IsNew, DocumentType) "
                        + "VALUES (10, 1001, 0, 101, 7, ?, 'INV', date('now', ?), ?, ?, 0, 0, 2)",
                new Object[]{number, "-" + daysAgo + " day", amount, amount});
    }

    /** On the default screen (320 x 470 dp): the screen's keypad (its keypadLayout) and its keys are closed, the list has height and the button lies inside the window. */
    static void keysClosedAndInWindow(com.evdenor.xnapppresales.adapter.CustomKeypad screen, android.view.View list, android.view.View button) {
        // Idles first, so pending layout and visibility changes are applied before anything is
        // measured.
        ShadowLooper.idleMainLooper();
        assertEquals(android.view.View.GONE, screen.keypadLayout.getVisibility());
        assertFalse("the keys are still shown", screen.findViewById(R.id.btnKeyPadOk).isShown());
        assertTrue("the list has no height", list.getHeight() > 0);
        int[] at = new int[2];
        // The button must be shown and have height, and its top and bottom must lie between the
        // top of the screen and the bottom of the decor view.
        button.getLocationOnScreen(at);
        assertTrue("the button is not inside the window", button.isShown() && button.getHeight() > 0
                && at[1] >= 0 && at[1] + button.getHeight() <= screen.getWindow().getDecorView().getHeight());
    }

    /** Presses the screen's keypad keys. */
    static void keys(android.app.Activity screen, int... ids) {
        for (int id : ids) {
            // performClick is used rather than Finger.tap, so the keys need not be on screen.
            screen.findViewById(id).performClick();
        }
    }

    /** Answers the screen's prompt (AlertDialogFragment) with its positive button. */
    static void confirm(androidx.fragment.app.FragmentActivity screen) {
        // Advances the main looper a second so the prompt, a fragment tagged "dialog", is shown
        // before its OK button is looked up; the second idle runs the work the click posts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
