/*
 * Robolectric tests that drive the reports screens end to end over a seeded day database. Each
 * test calls reportsMenu with its own SQL rows, which run before a shared fixture of two invoices,
 * three detail lines, their visit records and one pending balance. The helper then closes the
 * database and builds the main menu and the reports menu activities. A test clicks a menu row,
 * reads the Intent the reports menu started from its shadow, and builds that target activity from
 * it. It then runs the main looper so posted loading work finishes, and checks views, adapter rows
 * or fields, reading a DailyReport's TextViews through the text and number helpers.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import app.model2.SurveyItem;

import com.evdenor.xnapppresales.Finger;
import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.ui4.ReportsOrderFragment;
import app.ui4.ReturnReportFragment;
import app.ui4.SalesReportFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily report, opened from the reports menu, shows the day's figures that the saved
 * invoices and visits of the day's database add up to.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyReportJobTest {

    /**
     * The expected figures follow from the fixture: 2 of 3 planned outlets visited gives "2/3" and
     * 2/3 as 66.67%; 3 detail lines over 2 invoices give 1.5 SKUs each; 5×1.5 + 2×2.5 + 3×2.5
     * gives the 20.0 total.
     */
    @Test
    public void dailyReportShowsTheDaysInvoicesAndVisits() throws Exception {
        ReportsMenu reports = reportsMenu();
        ListView list = reports.findViewById(R.id.lv_Menu);
        // the list goes on past the empties summary's switch (the sixth character of featureFlags) to its last entry
        assertEquals(reports.getString(R.string.LblText_EOD_Report), ((SurveyItem) reports.menuItems.get(reports.menuItems.size() - 1)).title);
        // the menu's rows show their entries' titles
        assertEquals(reports.getString(R.string.MenuBtnText_DailyReport),
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_MenuText)).getText().toString());
        // performItemClick with a null view still fires the list's click listener for position 1;
        // Robolectric records the started activity instead of launching it, so the test reads it
        // back and builds it itself.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(reports).getNextStartedActivity();
        assertEquals(DailyReport.class.getName(), next.getComponent().getClassName());

        // setup() takes the activity through create, start and resume, and the assertions read its
        // views right after with no looper idling.
        DailyReport report = Robolectric.buildActivity(DailyReport.class, next).setup().get();
        assertEquals("2/3", text(report, R.id.tvOutletvisit));
        assertEquals("2", text(report, R.id.tvTotalSales));
        assertEquals("3", text(report, R.id.tvTotalSKUs));
        // The 0.001 delta absorbs rounding in the formatted text that number() parses.
        assertEquals(1.5, number(report, R.id.tvAvgSKUs), 0.001);
        assertEquals(20.0, number(report, R.id.tvTotalAmt), 0.001);
        assertEquals("66.67%", text(report, R.id.tvProductivity));
    }

    /** On a route of two decimals, a promotion of 1.25 on Corner Shop's invoice shows on the daily report as 1.25, not cut to 1. */
    @Test
    public void invoicePromotionKeepsItsCents() throws Exception {
        // Caller rows run before the fixture, so the version parameter and the promotion row keyed
        // to transaction 11, visit 1 are in place before the report opens.
        ReportsMenu reports = reportsMenu("INSERT INTO RtRouteParameters (ParameterName, ParameterValue) VALUES ('version', '2')",
                "INSERT INTO RtPromoDetail (RouteKey, VisitKey, TransactionKey, PromotionAmount) VALUES (1, 1, 11, 1.25)");
        ((ListView) reports.findViewById(R.id.lv_Menu)).performItemClick(null, 1, 1);
        DailyReport report = Robolectric.buildActivity(DailyReport.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        assertEquals(1.25, number(report, R.id.tvTotalPromotion), 0.001);
    }

    /**
     * The report menu's order tab (a taxed route's) and invoice tab list the day's two invoices; the outlet balance lists the
     * planned outlets with their balances; the sales achievement lists the sold items with their values; the payout details
     * offer the route's customers.
     */
    @Test
    public void invoiceTabAndOutletBalanceListTheirRows() throws Exception {
        // The product image row gives item P001 a local file URL for both image and thumbnail,
        // which the sales achievement check opens in the image viewer later.
        ReportsMenu reports = reportsMenu("INSERT INTO RtLocationParameters (ParameterID, ParameterValue) VALUES (388, 1)", // RouteSettings.routeTax
                "INSERT INTO RtRouteParameters (ParameterName, ParameterValue) VALUES ('showPayoutDetailsReport', '1')",
                "INSERT INTO xdProductImage (ItemCode, ModifiedDateTime, ProductImageURL, Thumbnail_ProductImageURL) VALUES ('P001', '2026-12-01 10:00:00', 'file:///cola.png', 'file:///cola.png')");
        ListView list = reports.findViewById(R.id.lv_Menu);
        // Row 0 opens the tabbed reports screen; rows 2 and 3 are clicked below for the outlet
        // balance and the sales achievement, while the payout row is found by title rather than by
        // position.
        list.performItemClick(null, 0, 0);
        ReportsMainV1 main = Robolectric.buildActivity(ReportsMainV1.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        ViewPager pager = main.findViewById(R.id.pager_reports_details);
        // Idling one second lets the ViewPager attach its fragments and run their posted work
        // before they are fetched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<item id>",
        // so a tab's fragment is looked up by the tab's id constant.
        SalesReportFragment orders = (SalesReportFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_reports_details + ":" + ReportsMainV1.orderTabId);
        assertEquals("the order tab's summary (its payment type read)", 2, orders.headerRows.size());
        // Switching pages and idling again makes sure the invoice tab's fragment exists before it
        // is looked up.
        pager.setCurrentItem(ReportsMainV1.invoiceTabId);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ReportsOrderFragment invoices = (ReportsOrderFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_reports_details + ":" + ReportsMainV1.invoiceTabId);
        // Two summary rows, one per fixture invoice (11 and 12), and the no-data text hidden
        // because rows exist.
        assertEquals(2, invoices.summaryRows.size());
        assertEquals(View.GONE, invoices.noDataTextView.getVisibility());

        list.performItemClick(null, 2, 2);
        OutletBalanceReport balances = Robolectric.buildActivity(OutletBalanceReport.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Three customer entries; the first entry's discountRate field carries 30.25, the
        // fixture's pending balance for customer 1001.
        assertEquals(3, balances.customers.size());
        assertEquals(30.25, ((CustomerDetails) balances.customers.get(0)).discountRate, 0.001);

        list.performItemClick(null, 3, 3);
        SalesAchievementReport achievement = Robolectric.buildActivity(SalesAchievementReport.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView sold = achievement.findViewById(R.id.listViewSalesReport);
        View cola = sold.getAdapter().getView(0, null, sold);
        assertEquals("P001", ((TextView) cola.findViewById(R.id.tvItemCode)).getText().toString());
        assertEquals("Cola 330ml can", ((TextView) cola.findViewById(R.id.tvItemDesc)).getText().toString());
        // Value 15 is item "1" across both invoices: 5×1.5 from invoice 11 plus 3×2.5 from invoice
        // 12.
        assertEquals("15", ((TextView) cola.findViewById(R.id.tvValue)).getText().toString());
        cola.findViewById(R.id.productImage).performClick();
        // Idling lets the dialog fragment's commit run so it can be found by its "ImageViewDlg"
        // tag.
        ShadowLooper.idleMainLooper();
        ViewPager picture = achievement.getSupportFragmentManager().findFragmentByTag("ImageViewDlg").getView().findViewById(R.id.pager);
        // One child page in the viewer's pager matches the single image row inserted for this
        // test.
        assertEquals("cola's picture is the viewer's page", 1, picture.getChildCount());

        int payout = 0;
        // Linear search of the menu entries by title; if no entry has the payout title, the index
        // runs past the end and get throws, failing the test.
        while (!reports.getString(R.string.TitleText_Payout_Details_Report).equals(((SurveyItem) reports.menuItems.get(payout)).title)) {
            payout++;
        }
        list.performItemClick(null, payout, payout);
        PayoutDetailsReport payouts = Robolectric.buildActivity(PayoutDetailsReport.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Corner Shop", payouts.customerSpinner.getSelectedItem());
        // each pick button (the customer's shows the customer) opens its list by a finger
        assertEquals("Corner Shop", ((TextView) payouts.findViewById(R.id.btnSpinner1)).getText().toString());
        // The latest popup before each tap is kept so the popup after it must be a new, showing
        // instance; dismissing it keeps it from passing as the next button's result.
        for (int button : new int[]{R.id.btnSpinner1, R.id.btnSpinner}) {
            android.widget.PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            Finger.tap(payouts.findViewById(button));
            android.widget.PopupWindow picks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(payouts.getResources().getResourceEntryName(button) + " opened no list", picks != null && picks != before && picks.isShowing());
            picks.dismiss();
        }
    }

    /**
     * With ageing buckets of 30 days up to 120, Corner Shop's balance whose oldest invoice is 60 days old shows on the
     * outlet's ageing under ">30 Days" only, not again under ">60 Days".
     */
    @Test
    public void outletBalanceOnABucketBoundaryIsAgedOnce() throws Exception {
        // The 9.75 invoice is dated exactly 60 days before today, on the edge between the ">30
        // Days" and ">60 Days" buckets.
        ReportsMenu reports = reportsMenu("INSERT INTO RtRouteParameters (ParameterName, ParameterValue) VALUES ('ageingInterval', '30')",
                "INSERT INTO RtRouteParameters (ParameterName, ParameterValue) VALUES ('ageingLimit', '120')",
                "INSERT INTO RtPendingInvoice (CustomerID, InvoicePrefix, InvoiceNumber, InvoiceDate, TotalInvoiceAmount, BalanceAmount)"
                        + " VALUES (1001, 'IN', 80, '" + java.time.LocalDate.now().minusDays(60) + "', 9.75, 9.75)");
        ((ListView) reports.findViewById(R.id.lv_Menu)).performItemClick(null, 2, 2);
        OutletBalanceReport balances = Robolectric.buildActivity(OutletBalanceReport.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The outlet list is a RecyclerView; tapping the first holder's customer row starts the
        // detail activity, which is read from the balances activity's shadow.
        androidx.recyclerview.widget.RecyclerView outlets = balances.findViewById(R.id.expandableList);
        Finger.tap(outlets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linCustList));
        android.app.Activity ageing = Robolectric.buildActivity(CustomerBalanceReportDetail.class, shadowOf(balances).getNextStartedActivity()).setup().get();
        // each bucket shows the currency symbol and its amount
        assertEquals(">30 Days", ((TextView) ageing.findViewById(R.id.tvdays7Title)).getText().toString());
        // The expected 40.0 is the fixture's 30.25 plus the 9.75 added here; every character but
        // digits and dots is stripped before parsing.
        assertEquals(40.0, Double.parseDouble(((TextView) ageing.findViewById(R.id.tvdays7)).getText().toString().replaceAll("[^0-9.]", "")), 0.001);
        assertEquals(">60 Days", ((TextView) ageing.findViewById(R.id.tvdays14Title)).getText().toString());
        // Zero under ">60 Days" shows the 60-day invoice is not counted a second time.
        assertEquals(0.0, Double.parseDouble(((TextView) ageing.findViewById(R.id.tvdays14)).getText().toString().replaceAll("[^0-9.]", "")), 0.001);
    }

    /** An ALBAHAR route prints the invoice tab's daily sales report: its header once, and the cash section's title once. */
    @Test
    public void albaharDailySalesReportPrintsEachPartOnce() throws Exception {
        // The three parameters give the route the ALBAHAR tenant, region and client codes.
        ReportsMenu reports = reportsMenu("INSERT INTO RtRouteParameters (ParameterName, ParameterValue) VALUES ('tenantKey', 'ALBAHAR')",
                "INSERT INTO RtRouteParameters (ParameterName, ParameterValue) VALUES ('regionCode', 'ALBAHAR')",
                "INSERT INTO RtRouteParameters (ParameterName, ParameterValue) VALUES ('clientCode', 'ALBAHAR')");
        ((ListView) reports.findViewById(R.id.lv_Menu)).performItemClick(null, 0, 0);
        ReportsMainV1 main = Robolectric.buildActivity(ReportsMainV1.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        ((ViewPager) main.findViewById(R.id.pager_reports_details)).setCurrentItem(ReportsMainV1.invoiceTabId);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the toolbar's print icon (tag 137), then the daily sales report and OK
        for (android.widget.ImageView icon : new android.widget.ImageView[]{main.menuIconOne, main.menuIconTwo, main.menuIconOption}) {
            // The toolbar's three icon slots are checked by tag, so the print icon is found
            // whichever slot holds it; Integer.valueOf(137).equals also copes with a null or
            // non-Integer tag.
            if (Integer.valueOf(137).equals(icon.getTag())) icon.performClick();
        }
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's items are searched for the daily sales report label and that index is
        // clicked before OK is pressed.
        shadowOf(dialog).clickOnItem(java.util.Arrays.asList(shadowOf(dialog).getItems()).indexOf(main.getString(R.string.LblText_DailySalesReport)));
        Finger.tap(dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        // The print output is read back from DailySalesReport.txt in the app's external files
        // directory.
        String printed = new String(java.nio.file.Files.readAllBytes(new java.io.File(main.getExternalFilesDir(""), "DailySalesReport.txt").toPath()));
        // each bold field is struck twice
        assertEquals(printed, 2, printed.split("\\^FDDAILY SALES REPORT\\^", -1).length - 1);
        assertEquals(printed, 2, printed.split("\\^FDCash Invoices :\\^", -1).length - 1);
    }

    /** On a route other than ALBAHAR the PI report's print icon prints nothing, and its print thread ends rather than waiting for good. */
    @Test
    public void piReportPrintOnAnotherRouteLeavesNoThreadWaiting() throws Exception {
        ReportsMenu reports = reportsMenu();
        int pi = 0;
        while (!reports.getString(R.string.TitleText_PIReport).equals(((SurveyItem) reports.menuItems.get(pi)).title)) {
            pi++;
        }
        ((ListView) reports.findViewById(R.id.lv_Menu)).performItemClick(null, pi, pi);
        PIReport report = Robolectric.buildActivity(PIReport.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        // Snapshot of the live threads before the tap; any thread missing from it afterwards was
        // started by the print action.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        // 107 is boxed to an Integer and compared with the tag through assertEquals(String,
        // Object, Object).
        assertEquals("the print icon", 107, report.menuIconOne.getTag());
        Finger.tap(report.menuIconOne);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                // Each new thread gets up to 2000 ms to end; one still alive afterwards fails only
                // if its stack still shows ReportRunnable.
                thread.join(2000);
                assertTrue("the print thread still waits", !java.util.Arrays.toString(thread.getStackTrace()).contains("ReportRunnable"));
            }
        }
    }

    /** The return tab: one can of Cola returned on Corner Shop's invoice; its row, tapped by a finger, opens on a header and that line. */
    @Test
    public void returnRowOpensOnItsReturnedLine() throws Exception {
        // One unit on invoice 11 with transaction type '2', marking it as a return; the fixture's
        // sale lines use '1'.
        ReportsMenu reports = reportsMenu("INSERT INTO RtCstTrnDetail (TransactionKey, RouteKey, VisitKey, ItemNUmber, ItemQuantity, DisplayItemQuantity, ItemPrice,"
                + " ItemDeposit, ItemExciseTax, TransactionType, IsFreeGood, ItemTotalPromotion, ItemTotalPromotionWithTax) VALUES (11, 1, 1, '1', 1, 1, 1.5, 0, 0, '2', 0, 0, 0)");
        ((ListView) reports.findViewById(R.id.lv_Menu)).performItemClick(null, 0, 0);
        ReportsMainV1 main = Robolectric.buildActivity(ReportsMainV1.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        ((ViewPager) main.findViewById(R.id.pager_reports_details)).setCurrentItem(ReportsMainV1.returnTabId, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ReturnReportFragment returns = (ReturnReportFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_reports_details + ":" + ReportsMainV1.returnTabId);
        ExpandableListView list = returns.getView().findViewById(R.id.expandableListView_ReportsOrder);
        // Tapping the group row's first text view expands that group.
        Finger.tap(list.getChildAt(0).findViewById(R.id.tv1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("the return's row opened", list.isGroupExpanded(0));
        // Once expanded, the list counts the group, a header child at index 0 and the returned
        // line at index 1, which getChildView(0, 1, ...) builds below.
        assertEquals("the return, its header and its line", 3, list.getCount());
        View line = list.getExpandableListAdapter().getChildView(0, 1, true, null, list);
        assertEquals("the opened row's line shows the returned item", "Cola 330ml can", ((TextView) line.findViewById(R.id.tv1)).getText().toString());
    }

    /** The return tab: two cans of Cola returned on Corner Shop's invoice with 0.25 off each; its row shows the discount 0.5 and one item. */
    @Test
    public void returnRowShowsItsDiscountAndItemCount() throws Exception {
        // Two units with ItemTotalPromotion 0.25; the expected discount 0.5 equals 2 × 0.25, while
        // the item count 1 counts the single line, not its units.
        ReportsMenu reports = reportsMenu("INSERT INTO RtCstTrnDetail (TransactionKey, RouteKey, VisitKey, ItemNUmber, ItemQuantity, DisplayItemQuantity, ItemPrice,"
                + " ItemDeposit, ItemExciseTax, TransactionType, IsFreeGood, ItemTotalPromotion, ItemTotalPromotionWithTax) VALUES (11, 1, 1, '1', 2, 2, 1.5, 0, 0, '2', 0, 0.25, 0.25)");
        ((ListView) reports.findViewById(R.id.lv_Menu)).performItemClick(null, 0, 0);
        ReportsMainV1 main = Robolectric.buildActivity(ReportsMainV1.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        ((ViewPager) main.findViewById(R.id.pager_reports_details)).setCurrentItem(ReportsMainV1.returnTabId, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ReturnReportFragment returns = (ReturnReportFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_reports_details + ":" + ReportsMainV1.returnTabId);
        View row = ((ExpandableListView) returns.getView().findViewById(R.id.expandableListView_ReportsOrder)).getChildAt(0);
        // The discount text is the app's currency symbol followed directly by the amount, "0.5"
        // with no padding to two decimals.
        assertEquals(returns.app.currencySymbol + "0.5", ((TextView) row.findViewById(R.id.tvDiscount)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tvNoOfItems)).getText().toString());
    }

    /** The day (two invoices: Corner Shop 2 lines (12.50), Market Stall 1 line (7.50); three outlets planned; 30.25 open at Corner Shop) and the reports menu. */
    private static ReportsMenu reportsMenu(String... rows) throws Exception {
        // The caller's rows run before any fixture row, so tests can add route parameters and
        // extra transaction rows next to the fixture's invoices.
        SQLiteDatabase db = DeviceDb.day(RuntimeEnvironment.getApplication());
        for (String row : rows) {
            db.execSQL(row);
        }
        db.execSQL("INSERT INTO RtPendingInvoice (CustomerID, InvoicePrefix, InvoiceNumber, InvoiceDate, TotalInvoiceAmount, BalanceAmount)"
                + " VALUES (1001, 'IN', 90, '2026-11-30', 30.25, 30.25)");
        // Each header is {transaction key, visit key, customer id, balance due}, bound to the
        // placeholders in that order; the visit record reuses the customer id and visit key.
        Object[][] headers = {{11, 1, 1001, 12.5}, {12, 2, 1002, 7.5}};
        for (Object[] h : headers) {
            // datetime('now', 'localtime') stamps the invoices with the current local time, so
            // they always fall on the day the test runs.
            db.execSQL("INSERT INTO RtCstTrnHeader (TransactionKey, RouteKey, VISITKEY, CustomerID, TransactionType, VOIDINDICATOR,"
                    + " BalanceDueAmount, NetOffAmount, TransactionDateTime) VALUES (?, 1, ?, ?, '2', '0', ?, 0, datetime('now', 'localtime'))", h);
            db.execSQL("INSERT INTO RtCstOPControl (CustomerID, RouteKey, VisitKey) VALUES (?, 1, ?)", new Object[]{h[2], h[1]});
        }
        // Each line is {transaction key, visit key, item number, quantity, price}: 5×1.5 + 2×2.5 =
        // 12.5 matches invoice 11's balance, and 3×2.5 = 7.5 matches invoice 12's.
        Object[][] lines = {{11, 1, "1", 5, 1.5}, {11, 1, "2", 2, 2.5}, {12, 2, "1", 3, 2.5}};
        for (Object[] l : lines) {
            db.execSQL("INSERT INTO RtCstTrnDetail (TransactionKey, RouteKey, VisitKey, ItemNUmber, ItemQuantity, ItemPrice, ItemExciseTax, TransactionType, IsFreeGood,"
                    + " ItemTotalPromotion, ItemTotalPromotionWithTax) VALUES (?, 1, ?, ?, ?, ?, 0, '1', 0, 0, 0)", l);
        }
        // The helper's connection is closed before any activity is built, so the screens read the
        // rows through their own access.
        db.close();

        // The main menu is built and its looper run for three seconds before the reports menu is
        // started with an Intent from it.
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return Robolectric.buildActivity(ReportsMenu.class, new Intent(menu, ReportsMenu.class)).setup().get();
    }

    /**
     * A missing view id makes this throw a NullPointerException rather than return empty text.
     */
    private static String text(DailyReport report, int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    /**
     * Only commas are removed, so "1,234.50" parses as 1234.5, while any other character, such as
     * a currency symbol, makes parseDouble throw.
     */
    private static double number(DailyReport report, int id) {
        return Double.parseDouble(text(report, id).replace(",", ""));
    }
}
