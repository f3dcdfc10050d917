/*
 * Robolectric tests for the dashboards reached from the dashboard's one-click toolbar menu and
 * from its embedded-dashboard setting. Each test seeds settings and rows through StartChain.start,
 * opens DashBoardV2 with the login's intent, clears activities already started and fires one menu
 * item by id. It then builds the activity that item started and checks its views or chart data.
 * The embedded-dashboard tests talk to a local tenant server or to a server process run from a
 * Java source file, polling with StartChain.settle until network work ends. Three helpers find a
 * showing progress dialog, the pager page on screen and the title view of a bottom tab.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import com.evdenor.xnapppresales.database.DeviceDb;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.TenantStandIn;
import com.evdenor.xnapppresales.charts.RouteTargetGraphChart;
import com.evdenor.xnapppresales.embeddedashboard.EmbeddedDashboardActivity;
import com.evdenor.xnapppresales.embeddedashboard.QsDashboardActivity;
import com.evdenor.xnapppresales.embeddedashboard.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.chart.draw.LineChart;
import app.format.LabelFormatter;
import app.chartview.ChartView;
import app.data.AmountFormat;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.model2.FormField;
import app.util4.AppConstants;
import app.util4.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's one-click menu opens the route target graph (target and achieved per target
 * row of the day), the incentive dashboard (this month's payout totals and incentive rows) and the route B2B
 * dashboard (the header fields configured for it, with the route's figures); its embedded
 * dashboard entry lists the route's dashboards that the tenant service names and opens one at the address it answers
 * (QuickSight type), or (embedded type) refreshes the route's boards from the dashboard service and shows the leader board,
 * the visit compliance figures, the category pie and the top SKU and top outlet bars.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardsJobTest {

    @After
    public void resetSettings() {
        // Named settings in LocationSettings are cleared after each test, so values one test
        // loads, such as the embedded dashboard type, do not reach the next.
        LocationSettings.resetNamedSettings();
    }

    @Test
    public void oneClickMenuOpensTargetGraphIncentivesAndB2bDashboard() throws Exception {
        // The current month in yyyy-MM form: incentive rows starting on its first day count as
        // this month's, while the 2001 row does not.
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        DashBoardV2 dash = Robolectric.buildActivity(DashBoardV2.class, StartChain.start(db -> {
            // Turns on the route target graph and the B2B dashboard, whose one-click items the
            // test fires below.
            DeviceDb.settings(db, "routeTargetGraph", 1, "b2bDashboardEnabled", 1);
            String target = "INSERT INTO RtRouteTarget (TargetName, TargetNameA, TargetGroup, MonthTarget, TillDateTarget, Threshold1,"
                    + " TargetAchieved, DailyAchievement, DisplayIndicator, SequenceNumber) VALUES (?, ?, '', ?, ?, 80, ?, ?, 0, ?)";
            // Volume has MonthTarget 300, TargetAchieved 300 and DailyAchievement 30; Coverage has
            // 60, 25 and 5.
            db.execSQL(target, new Object[]{"Volume", "Volume", 300, 150, 300, 30, 1});
            db.execSQL(target, new Object[]{"Coverage", "Coverage", 60, 30, 25, 5, 2});
            String incentive = "INSERT INTO RtRouteIncentive (ProgramName, IncentiveType, Duration, StartDate, ActualPayout, MaxPayout,"
                    + " IncentiveTarget, IncentiveAchievement) VALUES (?, 'Value', ?, ?, ?, ?, 100, 80)";
            // Duration 1 rows add up to the month's payout, 400 + 150 = 550 of 500 + 200 = 700;
            // the Duration 3 row gives the quarter's 900 of 1500; the 2001 row falls outside both.
            db.execSQL(incentive, new Object[]{"Monthly volume", 1, month + "-01", 400, 500});
            db.execSQL(incentive, new Object[]{"Monthly lines", 1, month + "-01", 150, 200});
            db.execSQL(incentive, new Object[]{"Quarter volume", 3, month + "-01", 900, 1500});
            db.execSQL(incentive, new Object[]{"Last year", 1, "2001-01-01", 70, 70});
            // Two retailers, one with a sales order dated now, so one of the two ordered this
            // month.
            db.execSQL("INSERT INTO xoRetailerInfo (CustomerID) VALUES (1001), (1002)");
            db.execSQL("INSERT INTO xoSOHeader (CustomerID, DocumentNumber, TransactionDateTime) VALUES (1001, 1, datetime('now'))");
            String field = "INSERT INTO RtVelmetixUIConfig (FormID, FormCode, ComponentCode, FieldCode, FieldRowNumber, FieldColumnNumber,"
                    + " FieldLayoutNumber, FieldType, FieldLabel, HasTextLabel, DBFieldName, DBFieldTableName, FieldValue)"
                    + " VALUES (?, 'ROUTE_B2B_DASHBOARD', 'ROUTE_B2B_DASHBOARD_HEADER', ?, 1, ?, 1, 0, ?, 1, ?, ?, ?)";
            // The three header fields are a retailer count from RETAILERINFO, the
            // ordered-this-month figure and a fixed note taken from FieldValue; columns 1 to 3
            // match their order in the expected string.
            db.execSQL(field, new Object[]{1, "RETAILERS", 1, "Retailers", "0", "RETAILERINFO", ""});
            db.execSQL(field, new Object[]{2, "ORDERED", 2, "Ordered this month", "30", "", ""});
            db.execSQL(field, new Object[]{3, "NOTE", 3, "Note", "", "", "Visit all retailers"});
        }).loggedIn().intent).setup().get();
        StartChain.settle();
        SubMenu oneClick = dash.headerToolbar.getMenu().findItem(R.id.item_one_click).getSubMenu();
        // Activities started during login and setup are dropped, so getNextStartedActivity below
        // returns the one the menu item starts.
        shadowOf(dash).clearNextStartedActivities();

        // Item 9 must open RouteTargetGraphChart, whose ChartView is the first child of its chart
        // container.
        oneClick.performIdentifierAction(9, 0);
        Intent graphIntent = shadowOf(dash).getNextStartedActivity();
        RouteTargetGraphChart graph = Robolectric.buildActivity(RouteTargetGraphChart.class, graphIntent).setup().get();
        LineChart chart = (LineChart) ((ChartView) graph.chartContainer.getChildAt(0)).chart;
        // The x labels come in the seeded order, Volume then Coverage, and the first series holds
        // each MonthTarget.
        assertEquals(Arrays.asList("Volume", "Coverage"), Arrays.asList(chart.renderer.xTextLabels.values().toArray()));
        assertEquals(Arrays.asList(300.0, 60.0), chart.dataset.series.get(0).yValues);
        // Achieved is TargetAchieved plus DailyAchievement: 300 + 30 = 330 and 25 + 5 = 30, which
        // puts Volume over its target of 300.
        assertEquals(Arrays.asList(330.0, 30.0), chart.dataset.series.get(1).yValues);
        // the y axis reaches the largest value drawn (an over-achieved target)
        assertEquals(330.0, chart.renderer.yAxisMax[0], 0.0);

        StartChain.settle();
        oneClick.performIdentifierAction(10, 0);
        Intent incentiveIntent = shadowOf(dash).getNextStartedActivity();
        // The expected texts go through the app's own formatting with AmountFormat.decimals, so
        // they match whatever decimal count is set; an item count of five, not six, also shows the
        // 2001 programme is left out.
        IncentiveDashboardActivity incentives = Robolectric.buildActivity(IncentiveDashboardActivity.class, incentiveIntent).setup().get();
        assertEquals(AppUtils.formatDouble(550, AmountFormat.decimals), incentives.monthActualPayoutText.getText().toString());
        assertEquals(AppUtils.formatDouble(700, AmountFormat.decimals), incentives.monthMaxPayoutText.getText().toString());
        assertEquals(AppUtils.formatDouble(900, AmountFormat.decimals), incentives.quarterActualPayoutText.getText().toString());
        assertEquals(AppUtils.formatDouble(1500, AmountFormat.decimals), incentives.quarterMaxPayoutText.getText().toString());
        // a header and two rows for the monthly programmes, a header and one row for the quarterly one
        assertEquals(5, incentives.incentiveRecyclerView.getAdapter().getItemCount());

        oneClick.performIdentifierAction(8, 0);
        Intent b2bIntent = shadowOf(dash).getNextStartedActivity();
        // Item 8 opens RouteB2BDashboard; each header item is a FormField whose view is a
        // TextView, and their texts are joined with '|' in list order.
        RouteB2BDashboard b2b = Robolectric.buildActivity(RouteB2BDashboard.class, b2bIntent).setup().get();
        StringBuilder shown = new StringBuilder();
        for (Object item : b2b.headerItems) {
            shown.append(((TextView) ((FormField) item).view).getText()).append('|');
        }
        // 2 retailers; 1 of the 2 ordered, and 1 / 2 = 50%; then the note's fixed text.
        assertEquals("2|1 (" + AppUtils.formatDouble(50, StartupLoader.version) + "%)|Visit all retailers|", shown.toString());
    }

    /** Ageing buckets of 10 days up to 30 and no pending invoice: the one-click Collection opens the route review on its no-data view. */
    @Test
    public void collectionReviewWithoutPendingInvoicesShowsNoData() throws Exception {
        DashBoardV2 dash = Robolectric.buildActivity(DashBoardV2.class, StartChain.start(db -> DeviceDb.settings(db, "ageingInterval", 10, "ageingLimit", 30))
                .loggedIn().intent).setup().get();
        StartChain.settle();
        SubMenu oneClick = dash.headerToolbar.getMenu().findItem(R.id.item_one_click).getSubMenu();
        shadowOf(dash).clearNextStartedActivities();
        // Item 2 opens RouteReview; with nothing pending, both the ageing body and its header row
        // must be GONE.
        oneClick.performIdentifierAction(2, 0);
        RouteReview review = Robolectric.buildActivity(RouteReview.class, shadowOf(dash).getNextStartedActivity()).setup().get();
        assertEquals("an all-zero ageing table is shown", View.GONE, review.findViewById(R.id.linBodycollection).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.headerRow1).getVisibility());
    }

    @Test
    public void embeddedDashboardOpensTheDashboardTheTenantAnswers() throws Exception {
        // The tenant server runs for the whole test, is closed by try-with-resources, and is
        // activated before the dashboard is built.
        try (TenantStandIn server = new TenantStandIn()) {
            server.activate();
            // Embedded type 1 makes item 12 open QsDashboardActivity.
            DashBoardV2 dash = Robolectric.buildActivity(DashBoardV2.class, StartChain.start(db -> DeviceDb.settings(db, "embeddedDashboardType", 1))
                    .loggedIn().intent).setup().get();
            StartChain.settle();
            shadowOf(dash).clearNextStartedActivities();
            dash.headerToolbar.getMenu().findItem(R.id.item_one_click).getSubMenu().performIdentifierAction(12, 0);
            Intent qsIntent = shadowOf(dash).getNextStartedActivity();
            QsDashboardActivity qs = Robolectric.buildActivity(QsDashboardActivity.class, qsIntent).setup().get();
            // The dashboard list is filled only once the tenant's answer arrives, so up to 50
            // settle rounds are allowed before the adapter is read.
            for (int i = 0; i < 50 && qs.recyclerView.getAdapter() == null; i++) {
                StartChain.settle();
            }
            RecyclerView list = qs.recyclerView;
            // A RecyclerView creates its row views only during layout, so it is measured and laid
            // out at 1000 x 2000 px before getChildAt is used.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            assertEquals(2, list.getAdapter().getItemCount());
            View first = list.getChildAt(0);
            assertEquals("Outlet coverage", ((TextView) first.findViewById(R.id.tvDashBoardName)).getText().toString());

            // Clicking the first row leads to that dashboard's page; the next started activity is
            // polled for up to 50 rounds.
            first.performClick();
            Intent page = null;
            for (int i = 0; i < 50 && (page = shadowOf(qs).getNextStartedActivity()) == null; i++) {
                StartChain.settle();
            }
            assertNotNull("no dashboard page opened", page);
            String url = "https://127.0.0.1:" + server.port + "/dashboards/outlet-coverage";
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            // The page must load the address the tenant answered, built from the server's port,
            // and the SelectedURL extra must carry the dashboard's name.
            assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
            assertEquals("Outlet coverage", page.getStringExtra("SelectedURL"));
        }
    }

    /** The stored leader board names the team lead of its first row that has one, also after a row without one. */
    @Test
    public void leaderBoardShowsTheTeamLeadAfterARowWithoutOne() throws Exception {
        DashBoardV2 dash = Robolectric.buildActivity(DashBoardV2.class, StartChain.start(db -> {
            // Type 2 with a board already stored makes the dashboard open
            // EmbeddedDashboardActivity by itself after login, without any menu action.
            DeviceDb.settings(db, "embeddedDashboardType", 2);
            // The first row's asm_name is null and the second's is set, so the lead shown must
            // come from the second row: a null in an earlier row must not end the search.
            db.execSQL("INSERT INTO RtEmbeddedDashboard (DashBoardID, DashboardType, SubType, DashboardData) VALUES (1, '5', '1', ?)", new Object[]{
                    "[{\"salesman_name\": \"S006 Salesman\", \"asm_name\": null, \"month_till_date_value\": \"300\"},"
                    + " {\"salesman_name\": \"S007 Salesman\", \"asm_name\": \"Maria Team Lead\", \"month_till_date_value\": \"420\"}]"});
        }).loggedIn().intent).setup().get();
        StartChain.settle();
        Intent boardsIntent = shadowOf(dash).getNextStartedActivity();
        // Other activities may have been started first, so started intents are read off until the
        // embedded dashboard's turns up, or null when none is left.
        while (boardsIntent != null && !EmbeddedDashboardActivity.class.getName().equals(boardsIntent.getComponent().getClassName())) {
            boardsIntent = shadowOf(dash).getNextStartedActivity();
        }
        assertNotNull("the stored boards were not opened", boardsIntent);
        EmbeddedDashboardActivity boards = Robolectric.buildActivity(EmbeddedDashboardActivity.class, boardsIntent).setup().get();
        StartChain.settle();

        TextView teamLead = boards.findViewById(R.id.teamLeadName);
        assertEquals("Maria Team Lead", teamLead.getText().toString());
        assertTrue("the team lead is not shown", teamLead.isShown());
    }

    @Test
    public void embeddedDashboardRefreshDownloadsTheRoutesBoards() throws Exception {
        // Runs the dashboard service in a separate JVM from a single-file Java source; port
        // argument 0 lets the system pick a free port, the data directory supplies the boards it
        // serves, and stderr is merged into stdout so one reader sees every line.
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/embedded-dashboard-server/EmbeddedDashboardServerStandIn.java", "0", "stubs/embedded-dashboard-server/data")
                .redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
            // Lines are read until the startup line containing " on ", which carries the address.
            String line = out.readLine();
            while (!line.contains(" on ")) line = out.readLine(); // past a JVM note such as "Picked up JAVA_TOOL_OPTIONS"
            String started = line;
            DashBoardV2 dash = Robolectric.buildActivity(DashBoardV2.class, StartChain.start(db -> DeviceDb.settings(db, "embeddedDashboardType", 2,
                    "embeddedBaseUrl", "http://" + started.replaceAll(".* on (\\S+), .*", "$1"),
                    "embeddedUserName", "dashboards", "embeddedPassword", "5ecret")).loggedIn().intent).setup().get();
            // no boards stored yet: the dashboard signs in to the service, keeps its token and downloads them
            DialogFragment signedIn = null;
            // No boards are stored yet, so startup signs in and downloads them; the tagged dialog
            // is polled for up to 50 rounds and must carry the download-complete text.
            for (int i = 0; i < 50 && signedIn == null; i++) {
                StartChain.settle();
                signedIn = (DialogFragment) dash.getSupportFragmentManager().findFragmentByTag("dialog");
            }
            assertNotNull("no sign-in to the dashboard service", signedIn);
            assertEquals(dash.getString(R.string.Msg_DownloadCompleteSuccess),
                    ((TextView) signedIn.getDialog().findViewById(R.id.tvPopUpBody)).getText().toString());
            // The token from the sign-in is kept in the AppConfig preferences under DeviceTokenID;
            // the empty default means none was stored.
            assertTrue(dash.getSharedPreferences("AppConfig", 0).getString("DeviceTokenID", "").length() > 0);
            shadowOf(dash).clearNextStartedActivities();
            dash.headerToolbar.getMenu().findItem(R.id.item_one_click).getSubMenu().performIdentifierAction(12, 0);
            Intent boardsIntent = shadowOf(dash).getNextStartedActivity();
            EmbeddedDashboardActivity boards = Robolectric.buildActivity(EmbeddedDashboardActivity.class, boardsIntent).setup().get();

            // Refresh is invoked through the activity's menu handler directly, and the team lead
            // field is then polled until it holds text.
            boards.onMenuIconSelected(R.id.item_refresh);
            TextView teamLead = null;
            for (int i = 0; i < 50 && (teamLead == null || teamLead.getText().length() == 0); i++) {
                StartChain.settle();
                teamLead = boards.findViewById(R.id.teamLeadName);
            }
            assertNotNull("the leader board did not open", teamLead);
            assertEquals("Maria Team Lead", teamLead.getText().toString());
            // The stored board row that DashboardType 4 and SubType -1 select must contain an
            // outlet name from the served data, which shows the download wrote it to the database.
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(AppConstants.databasePath, null, SQLiteDatabase.OPEN_READONLY);
                 Cursor c = db.rawQuery("SELECT DashboardData FROM RtEmbeddedDashboard WHERE DashboardType = 4 AND SubType = -1", null)) {
                assertTrue(c.moveToFirst());
                assertTrue(c.getString(0), c.getString(0).contains("Corner Shop"));
            }
            // the Visit compliance, Category wise and Top SKU tabs show the route's figures
            com.evdenor.xnapppresales.Finger.tap(word(boards, R.id.bottom_nav_vc_dashboard)); // the tab shows its title
            StartChain.settle();
            RecyclerView vc = boards.findViewById(R.id.rvVcDashBoard);
            // The first row of the visit compliance list is Productive Visit, with 18 this week in
            // the app's number format.
            assertEquals("Productive Visit", ((TextView) vc.getChildAt(0).findViewById(R.id.tvTargetName)).getText().toString());
            assertEquals(AppUtils.formatDouble(18, StartupLoader.version), ((TextView) vc.getChildAt(0).findViewById(R.id.tvThisWeekVal)).getText().toString());

            com.evdenor.xnapppresales.Finger.tap(word(boards, R.id.bottom_nav_category_wise)); // the tab shows its title
            StartChain.settle();
            PieChart pie = boards.findViewById(R.id.pieChat);
            // Each slice is written as its label, its rounded value and '|', so the check below
            // finds "Soft drinks 60|" and "Water 40|" in any order.
            StringBuilder slices = new StringBuilder();
            for (Object slice : ((a4.h_2) pie.b).getDataSet().entries) {
                slices.append(((PieEntry) slice).label).append(' ').append(Math.round(((PieEntry) slice).y)).append('|');
            }
            assertTrue(slices.toString(), pie.isShown() && pie.getHeight() > 0 && slices.toString().contains("Soft drinks 60|") && slices.toString().contains("Water 40|"));

            com.evdenor.xnapppresales.Finger.tap(word(boards, R.id.bottom_nav_top_sku)); // the tab shows its title
            StartChain.settle();
            // findViewById returns the first view with this id in the tree.
            HorizontalBarChart skus = boards.findViewById(R.id.chart);
            // the horizontal bars run from the smallest at the bottom
            assertTrue(skus.isShown() && skus.getHeight() > 0);
            // on the default screen (320 x 470 dp) the page shown scrolls: a finger brings the whole chart into the window
            View chart = shownPage(boards.findViewById(R.id.vpTopSkuByMtdYtd)).findViewById(R.id.chart);
            // The chart is taken from the pager page on screen; immediate=true makes the scrolling
            // parents jump rather than animate, and the chart is fully shown only if its visible
            // rect is as tall as the chart itself.
            chart.requestRectangleOnScreen(new android.graphics.Rect(0, 0, chart.getWidth(), chart.getHeight()), true);
            android.graphics.Rect chartShown = new android.graphics.Rect();
            boolean inside = chart.getGlobalVisibleRect(chartShown) && chartShown.height() == chart.getHeight();
            assertTrue("the Top SKU chart shows " + chartShown.height() + " of " + chart.getHeight() + " px", inside);
            // The label order is checked as the axis formatter holds it, Q007 then Q012.
            assertEquals(Arrays.asList("Q007", "Q012"), Arrays.asList(((LabelFormatter) skus.getXAxis().formatter).labels));

            com.evdenor.xnapppresales.Finger.tap(word(boards, R.id.bottom_nav_top_outlet)); // the tab shows its title
            StartChain.settle();
            HorizontalBarChart outlets = boards.findViewById(R.id.chart);
            // its MTD / YTD tabs sit above the bars
            View tabs = boards.findViewById(R.id.stTopOutletByMtdYtd);
            // In window coordinates index 1 is y, so the tabs' bottom edge must not lie below the
            // bars' top edge.
            int[] tabsAt = new int[2], barsAt = new int[2];
            tabs.getLocationInWindow(tabsAt);
            outlets.getLocationInWindow(barsAt);
            assertTrue(outlets.isShown() && outlets.getHeight() > 0 && tabsAt[1] + tabs.getHeight() <= barsAt[1]);
            assertEquals(Arrays.asList("Hill Kiosk", "Corner Shop"), Arrays.asList(((LabelFormatter) outlets.getXAxis().formatter).labels));
        } finally {
            // The server process is ended even when an assertion fails, so it does not outlive the
            // test.
            server.destroy();
        }
    }

    /** A sign-in that the dashboard service refuses downloads nothing, and no download-complete message is shown. */
    @Test
    public void refusedDashboardSignInShowsNoDownloadComplete() throws Exception {
        // The same server as the refresh test, but the dashboard is given a password the service
        // refuses.
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/embedded-dashboard-server/EmbeddedDashboardServerStandIn.java", "0", "stubs/embedded-dashboard-server/data")
                .redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
            String line = out.readLine();
            while (!line.contains(" on ")) line = out.readLine();
            String started = line;
            DashBoardV2 dash = Robolectric.buildActivity(DashBoardV2.class, StartChain.start(db -> DeviceDb.settings(db, "embeddedDashboardType", 2,
                    "embeddedBaseUrl", "http://" + started.replaceAll(".* on (\\S+), .*", "$1"),
                    "embeddedUserName", "dashboards", "embeddedPassword", "wrong")).loggedIn().intent).setup().get();
            // Polls for up to 50 rounds while a progress dialog is up or before any dialog has
            // been shown, so the checks run after the download attempt ends.
            for (int i = 0; i < 50 && (downloading() || org.robolectric.shadows.ShadowDialog.getShownDialogs().isEmpty()); i++) {
                StartChain.settle();
            }
            assertTrue("the download did not end", !downloading() && !org.robolectric.shadows.ShadowDialog.getShownDialogs().isEmpty());
            DialogFragment shown = (DialogFragment) dash.getSupportFragmentManager().findFragmentByTag("dialog");
            // Passes when no tagged dialog is shown or when its body is anything but the
            // download-complete text.
            assertTrue("a refused sign-in is reported as a complete download", shown == null
                    || !dash.getString(R.string.Msg_DownloadCompleteSuccess).equals(((TextView) shown.getDialog().findViewById(R.id.tvPopUpBody)).getText().toString()));
        } finally {
            server.destroy();
        }
    }

    /** True while a progress dialog is shown. */
    private static boolean downloading() {
        // Only a ProgressDialog that is still showing counts; other dialogs, and dismissed ones
        // still in the shown list, are ignored.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    /** The page of a pager that the window shows. */
    private static View shownPage(android.view.ViewGroup pager) {
        // The first child with any part on screen is taken as the shown page, since
        // getGlobalVisibleRect returns false for a page scrolled fully out of view.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getGlobalVisibleRect(new android.graphics.Rect())) return pager.getChildAt(i);
        }
        throw new AssertionError("no page on the screen");
    }

    /** The shown title of a bottom tab: the word a finger finds it by. */
    private static View word(android.app.Activity boards, int item) {
        // The title comes from the bottom navigation's menu item, and the search starts at the
        // view that carries the item's id.
        CharSequence title = ((com.google.android.material.bottomnavigation.BottomNavigationView) boards.findViewById(R.id.bottomNavigationView)).getMenu().findItem(item).getTitle();
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(Arrays.asList(boards.findViewById(item)));
        // The ArrayDeque is used as a stack, so the search is depth-first; the first shown
        // TextView whose text equals the title is returned, and finding none fails the test.
        while (!views.isEmpty()) {
            View v = views.pop();
            if (v instanceof TextView && v.isShown() && title.toString().contentEquals(((TextView) v).getText())) return v;
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) views.push(((android.view.ViewGroup) v).getChildAt(i));
        }
        throw new AssertionError("the tab " + title + " shows no title");
    }
}
