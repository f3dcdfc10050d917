package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.util4.AppConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The end-of-day menu's settlement entry: it opens the settlement only while the day has cash to
 * settle (cash collected less expenses) and the day has not been settled yet; and the day's reports.
 */
@RunWith(RobolectricTestRunner.class)
public class EndDayMenuTest {

    private static EndDayMenu endDay(double cash, double expense, boolean settled) throws Exception {
        return endDay(cash, expense, settled, R.string.MenuBtnText_Settlement);
    }

    /** The day with a cash collection of amount at Corner Shop, less an expense, and settled or not; the menu's entry tapped. */
    private static EndDayMenu endDay(double cash, double expense, boolean settled, int entry) throws Exception {
        return endDay(cash, expense, settled, entry, "50,20,10,5,1");
    }

    private static EndDayMenu endDay(double cash, double expense, boolean settled, int entry, String notes, String... dayRows) throws Exception {
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, VOIDINDICATOR, BalanceDueAmount)"
                + " VALUES (21, 1, 1, 1001, '3', '0', ?)", new Object[]{cash});
        db.execSQL("INSERT INTO RtCCD (CCDID, RouteKey, VisitKey, TransactionKey, CustomerID, TypeCode, Amount) VALUES (1, 1, 1, 21, 1001, '1', ?)",
                new Object[]{cash});
        db.execSQL("INSERT INTO RtExpense (RouteKey, ExpenseAmount) VALUES (1, ?)", new Object[]{expense});
        db.execSQL("INSERT INTO RtStartDay (RouteKey, RouteStartDateTime) VALUES (1, datetime('now', 'localtime'))");
        db.execSQL("INSERT INTO RtListSelection (ListIDCode, ListTypeCode, Code, Description) VALUES ('1', '24', 'CIH', 'Cash in hand')");
        DeviceDb.settings(db, "denominations", notes);   // the route's notes
        if (settled) {
            db.execSQL("INSERT INTO RtEndDaySettlement (EndDayID, RouteKey, DetailTypeCode, ListTypeCode, Amount) VALUES (1, 1, 1, 1, ?)",
                    new Object[]{cash - expense});
        }
        for (String row : dayRows) {
            db.execSQL(row);
        }
        db.close();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        EndDayMenu endDay = Robolectric.buildActivity(EndDayMenu.class, new Intent(menu, EndDayMenu.class)).setup().get();
        ListView list = endDay.findViewById(R.id.lv_MainMenu);
        int position = 0;
        while (!endDay.getString(entry).equals(((app.model2.SurveyItem) endDay.menuItems.get(position)).title)) {
            position++;
        }
        while (shadowOf(endDay).getNextStartedActivity() != null) {
            // what the start opened before (Login)
        }
        list.performItemClick(null, position, position);
        return endDay;
    }

    /** The 40 of cash left, settled as cash in hand, is the day's total cash. */
    @Test
    public void cashLeftIsSettledAsTheDaysCash() throws Exception {
        EndDayMenu endDay = endDay(50, 10, false);
        Intent next = shadowOf(endDay).getNextStartedActivity();
        assertEquals(EndDaySettlement.class.getName(), next.getComponent().getClassName());
        EndDaySettlement settlement = Robolectric.buildActivity(EndDaySettlement.class, next).setup().get();
        // the button that reads out the spinner's pick opens its rows; the first is picked
        Finger.tap(settlement.spinnerButton);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the pick's button opened no rows", popup != null && popup.isShowing());
        android.widget.ListView rows = (android.widget.ListView) popup.getContentView();
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        ShadowLooper.idleMainLooper();
        settlement.amountEdit.setText("40");
        settlement.onMenuIconSelected(R.id.item_next);
        // the word Next, shown in the frame that holds the listener, as a finger taps it
        Finger.tap(((android.view.ViewGroup) settlement.findViewById(R.id.btn_Next)).getChildAt(0));
        assertTrue("the settlement stays open", settlement.isFinishing());
        try (SQLiteDatabase check = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor day = check.rawQuery("SELECT TotalCash FROM RtStartDay WHERE RouteKey = 1", null)) {
            assertTrue(day.moveToFirst());
            assertEquals(40.0, day.getDouble(0), 0.001);
        }
    }

    /**
     * Denomination expects the 40 of cash left and lists a row per note of the route's denominations; a count keyed
     * on a row gives its amount and the total (0 before any count), and Done leaves only once the total is the expected cash.
     */
    @Test
    public void denominationCountsMakeTheExpectedCash() throws Exception {
        EndDayMenu endDay = endDay(50, 10, false, R.string.MenuBtnText_Denomination);
        Intent next = shadowOf(endDay).getNextStartedActivity();
        assertEquals(Denomination.class.getName(), next.getComponent().getClassName());
        Denomination denomination = Robolectric.buildActivity(Denomination.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("40.0", text(denomination, R.id.tvAmountCash));
        ListView rows = denomination.findViewById(R.id.list);
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals("20.0", text(rows.getChildAt(1), R.id.tvDenominationRow));
        // before any count the total is 0, and Done tells it does not match, as for a wrong count
        assertEquals("0.0", text(denomination, R.id.tvTotalDenomCash));
        denomination.findViewById(R.id.btnDone).performClick();
        assertEquals(denomination.getString(R.string.Msg_Failed), ShadowToast.getTextOfLatestToast());
        count(denomination, 0, R.id.btnKeyPad1);   // one note of 50
        assertEquals("50.0", text(denomination, R.id.tvTotalDenomCash));
        denomination.findViewById(R.id.btnDone).performClick();
        assertFalse("Done left with 50 counted against 40", denomination.isFinishing());
        count(denomination, 0, R.id.btnKeyPad0);
        count(denomination, 1, R.id.btnKeyPad2);   // two notes of 20
        assertEquals("40.0", text(rows.getChildAt(1), 30001));   // the row's amount (the adapter ids it 30000 + row)
        assertEquals("40.0", text(denomination, R.id.tvTotalDenomCash));
        denomination.findViewById(R.id.btnDone).performClick();
        assertTrue(denomination.isFinishing());
    }

    /** Three coins of 0.1 make the 0.3 of cash left: the total shows 0.3 and Done leaves on that count. */
    @Test
    public void coinCountThatMakesTheExpectedCashIsAccepted() throws Exception {
        EndDayMenu endDay = endDay(0.3, 0, false, R.string.MenuBtnText_Denomination, "0.1");
        Denomination denomination = Robolectric.buildActivity(Denomination.class, shadowOf(endDay).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView rows = denomination.findViewById(R.id.list);
        Finger.tap(rows.getChildAt(0).findViewById(100));
        assertTrue("the keypad is not shown", denomination.keypadLayout.isShown());
        Finger.tap(denomination.findViewById(R.id.btnKeyPad3));
        Finger.tap(denomination.findViewById(R.id.btnKeyPadOk));
        assertEquals("0.3", text(denomination, R.id.tvTotalDenomCash));
        Finger.tap(denomination.findViewById(R.id.btnDone));
        assertTrue("Done refused the right count", denomination.isFinishing());
    }

    /** The row's count (the adapter ids it 100 + row) touched: the keypad opens on it; the key pressed and the keypad closed with OK. */
    private static void count(Denomination denomination, int row, int key) {
        View count = denomination.findViewById(100 + row);
        count.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue("the keypad is not shown", denomination.keypadLayout.isShown());
        denomination.findViewById(key).performClick();
        denomination.findViewById(R.id.btnKeyPadOk).performClick();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A day with an invoice voided at Corner Shop and a customer added on the device: the end-of-day report lists the
     * added customer, and only it, as new, and goes on to its summaries and signature lines.
     */
    @Test
    public void dayReportListsOnlyTheAddedCustomerAsNew() throws Exception {
        java.io.File report = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "EndDayReport.txt");
        report.delete();
        EndDayMenu endDay = endDay(50, 10, false, R.string.MenuBtnText_Endday_Report, "50,20,10,5,1",
                "UPDATE RtCCD SET PaymentIndicator = 'D'",   // the collection in cash
                "INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, VOIDINDICATOR, DocumentPrefix, DocumentNumber, TransactionDateTime)"
                        + " VALUES (22, 1, 1, 1001, '1', '1', 'INV', '5', datetime('now', 'localtime'))",
                "INSERT INTO RtCstAddChgDetail (CstID, RouteKey, TypeCode, CustomerID, CustomerCode, CustomerName, Phone, City, ContactPerson)"
                        + " VALUES (1, 1, '1', 0, 'S007-1-1', 'New Kiosk', '0101000009', 'Springfield', 'Nia Owner')");
        String text = new String(java.nio.file.Files.readAllBytes(report.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(text, text.contains("NEW CUSTOMER LIST") && text.contains("Salesman Signature"));
        String newCustomers = text.substring(text.indexOf("NEW CUSTOMER LIST"), text.indexOf("COLLECTION SUMMARY"));
        assertTrue(newCustomers, newCustomers.contains("New Kiosk") && newCustomers.contains("Nia Owner"));
        assertFalse(newCustomers, newCustomers.contains("Corner Shop"));
        // the same list as the report of the AUJAN (text printers) and ABBAR companies builds it
        app.report.EodReportFragment aujan = new app.report.EodReportFragment();
        aujan.context = endDay;
        aujan.app = (com.evdenor.xnapppresales.common.VelmetixPreSalesMain) endDay.getApplicationContext();
        app.report.EodReportBuilder abbar = new app.report.EodReportBuilder();
        abbar.context = endDay;
        abbar.presalesMain = aujan.app;
        abbar.numberFormat = new java.text.DecimalFormat("0.00");
        StringBuilder aujanText = new StringBuilder();
        StringBuilder abbarText = new StringBuilder();
        aujan.appendDetails(aujanText);
        abbar.appendEodDetails(abbarText);
        for (StringBuilder other : new StringBuilder[]{aujanText, abbarText}) {
            String list = other.substring(other.indexOf("NEW CUSTOMER LIST"), other.indexOf("COLLECTION SUMMARY"));
            assertTrue(list, list.contains("New Kiosk") && !list.contains("Corner Shop"));
        }
    }

    /**
     * A company whose printer opens the report screen: a finger on its Route summary row prints the route summary,
     * which counts the three customers planned for the day, two of them not visited.
     */
    @Test
    public void routeSummaryRowCountsThePlannedNotVisited() throws Exception {
        String summary = routeSummary("INSERT INTO RtCstOpControl (CustomerID, RouteKey, VisitKey, InRoutePlan) VALUES (1001, 1, 1, '1')");
        java.util.regex.Matcher planned = java.util.regex.Pattern.compile("\\^FDPLANNED \\^FS\\^FO-?\\d+,\\d+\\^FD(\\d+)\\^FS").matcher(summary);
        java.util.regex.Matcher notVisited = java.util.regex.Pattern.compile("\\^FDNOT VISITED \\^FS\\^FO-?\\d+,\\d+\\^FD(-?\\d+)\\^FS").matcher(summary);
        assertTrue(summary, planned.find() && notVisited.find());
        assertEquals("3", planned.group(1));
        assertEquals("2", notVisited.group(1));
    }

    /**
     * The van loaded 20 Cola at 2.00 and 10 Orange at 5.00, and gave 2 Cola and 1 Orange free: the route summary's
     * inventory values the load at 90.00 and the free goods at 9.00, each item at its own price.
     */
    @Test
    public void routeSummaryValuesEachItemAtItsOwnPrice() throws Exception {
        String summary = routeSummary("INSERT INTO RtDocuments (DocumentName, DocumentPrefix, DocumentNumber) VALUES ('InventoryKey', '', '7')",
                "INSERT INTO RtPricingControl (PricingKey) VALUES (1)",
                "INSERT INTO RtPricingDetail (PricingKey, ItemNumber, DebitPrice) VALUES (1, '1', 2), (1, '2', 5)",
                "INSERT INTO RtRouteInventory (RouteKey, InventoryKey, ITEMNUMBER, LoadQty) VALUES (1, 7, '1', 20), (1, 7, '2', 10)",
                "INSERT INTO RtCstTrnDetail (RouteKey, VisitKey, TransactionKey, ItemNUmber, ItemQuantity, IsFreeGood) VALUES (1, 1, 21, '1', 2, 1), (1, 1, 21, '2', 1, 1)");
        assertTrue(summary, java.util.regex.Pattern.compile("\\^FDLOADED\\^FS\\^FO-?\\d+,\\d+\\^FD *30\\^FS\\^FO-?\\d+,\\d+\\^FD *90\\.0+\\^FS").matcher(summary).find());
        assertTrue(summary, java.util.regex.Pattern.compile("\\^FDDISCOUNT GIVEN\\^FS\\^FO-?\\d+,\\d+\\^FD *3\\^FS\\^FO-?\\d+,\\d+\\^FD *9\\.0+\\^FS").matcher(summary).find());
    }

    /** The day with the given rows, for a company whose printer opens the report screen; its Route summary row tapped: the summary printed. */
    private static String routeSummary(String... rows) throws Exception {
        java.io.File report = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "RouteSummaryReport.txt");
        report.delete();
        String[] dayRows = new String[rows.length + 2];
        dayRows[0] = "INSERT INTO RtRouteParameters (ParameterName, ParameterValue) VALUES ('companyCode', 'ALGURG')";
        dayRows[1] = "INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (243, '34')"; // the route's printer
        System.arraycopy(rows, 0, dayRows, 2, rows.length);
        EndDayMenu endDay = endDay(50, 10, false, R.string.MenuBtnText_Endday_Report, "50,20,10,5,1", dayRows);
        Intent next = shadowOf(endDay).getNextStartedActivity();
        assertEquals(EndDayReport.class.getName(), next.getComponent().getClassName());
        EndDayReport screen = Robolectric.buildActivity(EndDayReport.class, next).setup().get();
        ListView list = screen.findViewById(R.id.lv_MainMenu);
        ShadowLooper.idleMainLooper();
        String word = screen.getString(R.string.MenuBtnText_RouteSummaryReport);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_MenuText);
            if (word.equals(text.getText().toString())) {
                Finger.tap(text);
            }
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("the row printed no route summary", report.exists());
        return new String(java.nio.file.Files.readAllBytes(report.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }

    @Test
    public void aSettledDayIsNotSettledAgain() throws Exception {
        EndDayMenu endDay = endDay(50, 10, true);
        assertNull(shadowOf(endDay).getNextStartedActivity());
        assertEquals(endDay.getString(R.string.Msg_AlreadyClosed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expensesThatTakeAllTheCashLeaveNothingToSettle() throws Exception {
        EndDayMenu endDay = endDay(50, 50, false);
        assertNull(shadowOf(endDay).getNextStartedActivity());
        assertEquals(endDay.getString(R.string.Msg_NoCollection), ShadowToast.getTextOfLatestToast());
    }
}
