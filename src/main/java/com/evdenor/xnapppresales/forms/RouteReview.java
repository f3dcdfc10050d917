/*
 * Shows a route review screen that, depending on the ROUTEREVIEW_TYPE extra, fills either a
 * collection view or a route message list from the app's local SQLite database. For collections,
 * invoices with a positive balance are grouped into ageing buckets of
 * LocationSettings.ageingInterval days up to ageingLimit, plus an overdue bucket, and shown in a
 * list and a pie chart. A separate query fills a linearity table of sales and collections per day
 * range and a two-series chart built by PieChartBuilder. The rows and linearityRows lists are
 * shared by these loaders and only appended to, so each caller clears them before loading. Toolbar
 * choices switch between the bodies, and leaving through back, next or the dashboard item sets a
 * result code before finishing.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppSettings;
import app.data.DashboardQuery;
import app.data.LocationSettings;
import app.data.StartupLoader;

import app.print.DrawableHelper;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import app.analytics.AnalyticsHelper;

import app.charts.PieChartBuilder;

import app.ui2.ClickHandler3;

import app.ui5.AgingListAdapter;
import app.ui5.MessageListAdapter;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.BardGraphData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class RouteReview extends VelmetixBaseActivity
{
    public static final int defaultState = 0;
    /**
     * Rows for whichever list is on screen: ageing buckets from loadCollectionData or messages
     * from loadRouteMessages. Each row is a HashMap keyed by that list's column names, and the
     * loaders only append, so callers clear it first.
     */
    public ArrayList rows;
    /**
     * Four rows of the linearity table (three day ranges and a total), appended by
     * loadLinearityData.
     */
    public ArrayList linearityRows;
    public ListView ageingList, linearityList;
    public TextView totalOutstandingText, daysRemainingText;
    public LinearLayout salesBody, collectionBody, messagesBody, chartBody, chartSection;
    public LinearLayout collectionPanel, linearityPanel;
    /**
     * 0 while the collection ageing panel is shown and 1 while the linearity panel is shown; the
     * filter item flips it.
     */
    public int filterMode = 0;
    /**
     * Created in onCreate; its app field is cast to VelmetixPreSalesMain to reach the database
     * that every loader here queries.
     */
    public DashboardQuery dataAccess;
    public RecyclerView messageList;

    /**
     * Builds the item-id list passed as the first argument of setupCustomToolbar: one entry,
     * R.id.item_chart, when a chart can be offered, otherwise an empty list.
     */
    public static ArrayList buildChartIdList(boolean showChart)
    {
        ArrayList arrayList = new ArrayList();
        if (showChart) {
            arrayList.add(R.id.item_chart);
        }
        return arrayList;
    }

    @Override
    public final void onBackRequested()
    {
        setBackView();
    }

    @Override
    public final void onSwipeLeft()
    {
        // A left swipe acts like the next item: RESULT_OK, then finish.
        AppHelper.writeLogWithLevel(2, "RouteReview - btnNext", getClass().getSimpleName(), "NAV");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Handles toolbar choices of two kinds: the indices 1 to 3 in the switch pick the dashboard,
     * collection or messages view, and the if-chain after it compares the same argument against
     * menu resource ids. Any exception is logged rather than rethrown, leaving the screen as far
     * as it got.
     */
    @Override
    public final void onMenuIconSelected(int i)
    {
        try
        {
            switch(i) {
                // Index 1 leaves for the dashboard.
                case 1:
                {
                    AppHelper.writeLogWithLevel(2, "RouteReview - onOptionsItemSelected Case 0", getClass().getSimpleName(), "NAV");
                    headerToolbar.setTitle(R.string.LblText_Dashboard);
                    // Only one body is visible at
                    // a time.
                    rows.clear();
                    linearityRows.clear();
                    collectionBody.setVisibility(View.GONE);
                    messagesBody.setVisibility(View.GONE);
                    salesBody.setVisibility(View.GONE);
                    try {
                        // RESULT_FIRST_USER tells the caller to go to the dashboard rather than
                        // treating this as a plain back or next.
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }
                    catch(Exception e) {
                        AppHelper.logException("loadRouteReviewData", e, getClass().getSimpleName());
                    }
                    break;
                }

                case 2:
                {
                    // Collection view: the collection body is shown with the chart item in the
                    // toolbar, both loaders rerun on the freshly cleared lists, and the chart body
                    // is hidden so the list shows first.
                    headerToolbar.setTitle(R.string.LblText_Collection);
                    rows.clear();
                    linearityRows.clear();
                    collectionBody.setVisibility(View.VISIBLE);
                    salesBody.setVisibility(View.GONE);
                    messagesBody.setVisibility(View.GONE);
                    setupCustomToolbar(buildChartIdList(true), null, getString(R.string.LblText_Collection));
                    loadCollectionData();
                    loadLinearityData();
                    chartBody.setVisibility(View.GONE);
                    break;
                }

                case 3:
                {
                    // The messages view offers no chart item, so the toolbar is rebuilt with an
                    // empty id list before the messages are loaded into the cleared rows.
                    setupCustomToolbar(buildChartIdList(false), null, getString(R.string.LblText_Msgs));
                    AppHelper.writeLogWithLevel(2, "RouteReview - onOptionsItemSelected Case 2", getClass().getSimpleName(), "NAV");
                    headerToolbar.setTitle(R.string.LblText_Msgs);
                    rows.clear();
                    linearityRows.clear();
                    collectionBody.setVisibility(View.GONE);
                    salesBody.setVisibility(View.GONE);
                    messagesBody.setVisibility(View.VISIBLE);
                    loadRouteMessages();
                    chartBody.setVisibility(View.GONE);
                    break;
                }

            }
            // Checked after the switch, against the menu resource ids.
            if(i == R.id.item_chart) {
                showRouteChart();
            } else if(i == R.id.item_filter) {
                AnalyticsHelper.logEvent("select_filter");
                // Toggles between the two panels: from filterMode 0 one tap shows linearity and
                // sets 1, and a second tap returns to collection and 0.
                if(filterMode == 0)
                {
                    collectionPanel.setVisibility(View.GONE);
                    linearityPanel.setVisibility(View.VISIBLE);
                    filterMode = 1;
                } else
                {
                    linearityPanel.setVisibility(View.GONE);
                    collectionPanel.setVisibility(View.VISIBLE);
                    filterMode = 0;
                }
            } else if(i == R.id.item_next) {
                // The next item matches a left swipe: RESULT_OK, then finish.
                AppHelper.writeLogWithLevel(2, "RouteReview - btnNext", getClass().getSimpleName(), "NAV");
                setResult(RESULT_OK);
                finish();
            }
        }
        catch(Exception e) {
            AppHelper.logException("onToolBarMenuItemSelected", e, getClass().getSimpleName());
        }
    }

    /**
     * Toggles the chart body. If it is hidden, it is shown with a combined title and chartSection
     * is hidden. If it is shown, it is hidden and the collection body returns. The sales,
     * collection and message bodies are hidden first in both cases.
     */
    public final void showRouteChart()
    {
        AppHelper.writeLogWithLevel(2, "RouteReview - btnShowRouteChart", getClass().getSimpleName(), "NAV");
        collectionBody.setVisibility(View.GONE);
        salesBody.setVisibility(View.GONE);
        messagesBody.setVisibility(View.GONE);
        if(chartBody.getVisibility() == View.GONE)
        {
            // When titleOrder equals chartFirstOrder (case ignored), the title reads chart then
            // collection; otherwise it reads collection then chart, joined by one space.
            if(AppSettings.titleOrder.equalsIgnoreCase(AppConstants.chartFirstOrder))
                headerToolbar.setTitle((new StringBuilder()).append(getString(R.string.LblText_Chart)).append(" ").append(getString(R.string.LblText_Collection)).toString());
            else
                headerToolbar.setTitle((new StringBuilder()).append(getString(R.string.LblText_Collection)).append(" ").append(getString(R.string.LblText_Chart)).toString());
            chartBody.setVisibility(View.VISIBLE);
            chartSection.setVisibility(View.GONE);
        } else
        {
            chartBody.setVisibility(View.GONE);
            collectionBody.setVisibility(View.VISIBLE);
            headerToolbar.setTitle(R.string.LblText_Collection);
        }
    }

    /**
     * Sets up the view references, then reads the ROUTEREVIEW_TYPE extra: 1 opens the collection
     * view and any other value opens the messages view. The intent must carry extras, because
     * getExtras() is dereferenced directly.
     */
    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // When AppUtils.markActivityLoaded reports true, the activity finishes before any layout
        // is set. onDestroy later calls AppUtils.removeLoadedActivity for this activity.
        if(AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.route_review_layout);
        // Initial toolbar with no item ids; the branches below rebuild it for the chosen view.
        setupCustomToolbar(
                null,
                null,
                getString(R.string.TitleText_RouteReview));
        ExpandableListView expandablelistView_RouteReview = findViewById(R.id.expandablelistView_RouteReview);
        ageingList = findViewById(R.id.listView_RouteCollectionAgeing);
        linearityList = findViewById(R.id.listView_RouteCollectionLinrt);
        totalOutstandingText = findViewById(R.id.txt_TotalOL);
        daysRemainingText = findViewById(R.id.txt_DaysRemaining);
        // Both lists are created before any loader runs because the loaders append to them.
        rows = new ArrayList();
        linearityRows = new ArrayList();
        salesBody = findViewById(R.id.linBodySales);
        collectionBody = findViewById(R.id.linBodycollection);
        messagesBody = findViewById(R.id.linBodyMessages);
        chartBody = findViewById(R.id.linBodyChart);
        chartSection = findViewById(R.id.HRchart);
        headerToolbar.setTitle(R.string.LblText_Sales);
        collectionPanel = findViewById(R.id.linBodyCollection);
        linearityPanel = findViewById(R.id.linBodyLinearity);
        messageList = findViewById(R.id.rvRouteViewMessages);
        String language = AppHelper.language;
        if(language != null && language.length() != 0)
            AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English));
        dataAccess = new DashboardQuery(this);
        Bundle bundle1 = getIntent().getExtras();
        // Type 1 runs the same steps as menu case 2 and also fills the header row with total
        // customers and remaining days. The header is hidden when no ageing rows were produced.
        if(bundle1.getInt("ROUTEREVIEW_TYPE") == 1)
        {
            rows.clear();
            linearityRows.clear();
            collectionBody.setVisibility(View.VISIBLE);
            salesBody.setVisibility(View.GONE);
            messagesBody.setVisibility(View.GONE);
            setupCustomToolbar(buildChartIdList(true), null, getString(R.string.LblText_Collection));
            loadCollectionData();
            loadLinearityData();
            DashboardQuery dashboardquery = new DashboardQuery(this);
            if(rows == null || rows.size() <= 0)
            {
                findViewById(R.id.headerRow1).setVisibility(View.GONE);
            } else
            {
                totalOutstandingText.setText(String.valueOf(dashboardquery.getTotalCustomers()));
                daysRemainingText.setText(String.valueOf(dashboardquery.daysWithoutSundays()));
            }
        } else
        {
            rows.clear();
            linearityRows.clear();
            collectionBody.setVisibility(View.GONE);
            salesBody.setVisibility(View.GONE);
            messagesBody.setVisibility(View.VISIBLE);
            loadRouteMessages();
            setupCustomToolbar(buildChartIdList(false), null, getString(R.string.LblText_Msgs));
            findViewById(R.id.btnBack).setOnClickListener(new ClickHandler3(this, 2));
            // The background is wrapped and mutated before tinting, so the tint changes this
            // button's own drawable state and not state shared with other views that use the same
            // resource.
            Drawable drawable = DrawableHelper.wrap(findViewById(R.id.btnBack).getBackground());
            DrawableHelper.setTint(drawable.mutate(), appResources.getColor(R.color.xva_App_Primary_Color, null));
        }
    }

    /**
     * Reads pending invoices, counts them and sums their balances per ageing bucket, then turns
     * the buckets into rows for ageingList and label/value maps for the pie chart. Counts and sums
     * live in countList and amountList: lists of one-entry maps keyed by the bucket start as text,
     * with values stored as strings and replaced on each hit. Any exception is logged and keeps
     * whatever rows were already added.
     */
    public final void loadCollectionData()
    {
        try
        {
            // Column keys shared by the rows and AgingListAdapter: bucket label, document count
            // and total balance.
            String as[] = {
                    "ageing", "Docs", "Values"
            };
            // Bucket width and upper day limit come from LocationSettings. For example, interval
            // 30 and limit 90 with ageingStart 0 give buckets 0, 30 and 60, plus an overdue
            // bucket.
            int interval = LocationSettings.ageingInterval;
            int limit = LocationSettings.ageingLimit;
            Cursor cursor;
            try
            {
                // Takes only invoices with a positive balance, oldest first. InvoiceDateDiff is
                // the invoice age in fractional days from SQLite julianday.
                cursor = ((VelmetixPreSalesMain) dataAccess.app).database.rawQuery(
                        "SELECT CustomerID, InvoiceNumber, InvoicePrefix, InvoiceDate, TotalInvoiceAmount, BalanceAmount, PaidAmount, CAST(0 AS FLOAT) AS AmountPaid, COALESCE(SAPNo, '') AS SAPNo, DivisionID, COALESCE(LoyaltyPoints, 0) AS LoyaltyPoints, julianday('now') - julianday(InvoiceDate) AS InvoiceDateDiff FROM RtPendingInvoice WHERE BalanceAmount > 0 ORDER BY InvoiceDate"
                );
            }
            catch(Exception exception)
            {
                AppHelper.logException("getPendingInvoices", exception, DashboardQuery.class.getSimpleName());
                // A failed query leaves the cursor null, which skips counting and yields no rows,
                // so the no-data panel is shown.
                cursor = null;
            }
            HashMap countMap = new HashMap();
            HashMap amountMap = new HashMap();
            ArrayList countList = new ArrayList();
            ArrayList amountList = new ArrayList();
            amountList.clear();
            if(cursor != null)
            {
                if(cursor.moveToFirst())
                {
                    // totals of invoices older than the ageing limit
                    double overdueAmount = 0.0D;
                    int overdueCount = 0;
                    while(true)
                    {
                        double balance = cursor.getDouble(cursor.getColumnIndex("BalanceAmount"));
                        // The cast drops the fraction, so 45.7 days becomes 45.
                        int days = (int) cursor.getDouble(cursor.getColumnIndex("InvoiceDateDiff"));
                        // bucket is the lower bound and step*interval the upper bound of the
                        // bucket being tested.
                        int bucket = LocationSettings.ageingStart;
                        int step = 1;
                        while(bucket < limit)
                        {
                            countMap = new HashMap();
                            amountMap = new HashMap();
                            // A bucket above zero starts one day after its bound, so ranges do not
                            // overlap. With interval 30, age 30 falls in bucket 0 (0 to 30) and
                            // age 31 in bucket 30 (31 to 60); an invoice of 45 days is counted
                            // under key "30".
                            if(days >= bucket + (bucket > 0 ? 1 : 0) && days <= step * interval)
                            {
                                try
                                {
                                    String key = String.valueOf(bucket);
                                    // On the first hit the list is seeded with a zero entry for
                                    // this key, which the search below then raises to 1.
                                    if(countList.size() == 0)
                                    {
                                        countMap.put(key, "0");
                                        countList.add(countMap);
                                    }
                                    if(amountList.size() == 0)
                                    {
                                        amountMap.put(key, "0");
                                        amountList.add(amountMap);
                                    }
                                    boolean countMissing = false;
                                    // Finds the first entry holding this key and replaces it with
                                    // a map holding the incremented count. countMissing ends true
                                    // only when no entry matched.
                                    for(int j = 0; j < countList.size(); j++)
                                    {
                                        if(((HashMap) countList.get(j)).containsKey(key))
                                        {
                                            countMap.put(key, String.valueOf(Integer.valueOf((String)
                                                    ((HashMap) countList.get(j)).get(key)).intValue() + 1));
                                            countList.set(j, countMap);
                                            countMissing = false;
                                            break;
                                        }
                                        countMissing = true;
                                    }
                                    boolean amountMissing = false;
                                    // The same search for the balance sum: an existing "30" total
                                    // of 100.0 plus a balance of 25.5 is stored as "125.5".
                                    for(int j = 0; j < amountList.size(); j++)
                                    {
                                        if(((HashMap) amountList.get(j)).containsKey(key))
                                        {
                                            amountMap.put(key, String.valueOf(Double.valueOf((String)
                                                    ((HashMap) amountList.get(j)).get(key)).doubleValue() + balance));
                                            amountList.set(j, amountMap);
                                            amountMissing = false;
                                            break;
                                        }
                                        amountMissing = true;
                                    }
                                    // A bucket seen for the first time gets its own entry,
                                    // starting at one document and this invoice's balance.
                                    if(countMissing)
                                    {
                                        countMap.put(key, "1");
                                        countList.add(countMap);
                                    }
                                    if(amountMissing)
                                    {
                                        amountMap.put(key, String.valueOf(balance));
                                        amountList.add(amountMap);
                                    }
                                }
                                catch(Exception exception)
                                {
                                    AppHelper.logException("loadCollectionData", exception, getClass().getSimpleName());
                                    bucket += interval;
                                    continue;
                                }
                            }
                            step++;
                            bucket += interval;
                        }
                        // Invoices older than the limit are totalled separately for the overdue
                        // bucket. With limit 90, an age of 91 counts but 90 does not.
                        if(days > limit)
                        {
                            overdueAmount += balance;
                            overdueCount++;
                        }
                        // After the last invoice, the overdue totals (when there are any) are
                        // stored under the key limit + interval, such as "120" for limit 90 and
                        // interval 30, and appended to both lists.
                        if(!cursor.moveToNext())
                        {
                            if(overdueCount > 0)
                            {
                                String overdueKey = String.valueOf(limit + interval);
                                countMap = new HashMap();
                                amountMap = new HashMap();
                                countMap.put(overdueKey, String.valueOf(overdueCount));
                                amountMap.put(overdueKey, String.valueOf(overdueAmount));
                            }
                            countList.add(countMap);
                            amountList.add(amountMap);
                            break;
                        }
                    }
                }
                cursor.close();
            }

            // Both maps are keyed by the index of the matching entry in countList and amountList,
            // written as text.
            HashMap chartLabels = new HashMap();
            HashMap chartValues = new HashMap();
            // Builds one row per bucket, from ageingStart up to the limit in interval steps.
            int from = LocationSettings.ageingStart;
            while(from < limit)
            {
                int offset = from == LocationSettings.ageingStart ? 0 : 1;
                HashMap row = new HashMap();
                int to = from + interval;
                // offset + from is integer addition done before the text join. With ageingStart 0
                // and interval 30, the labels are "0 - 30", "31 - 60" and "61 - 90".
                String range = offset + from + " - " + String.valueOf(to);
                row.put(as[0], range);
                row.put(as[1], "0");
                row.put(as[2], "0");
                String key = String.valueOf(from);
                String docs = "0";
                for(int j = 0; j < countList.size(); j++)
                {
                    if(((HashMap) countList.get(j)).containsKey(key))
                    {
                        docs = String.valueOf(((HashMap) countList.get(j)).get(key));
                        row.put(as[1], docs);
                        chartLabels.put(String.valueOf(j), range);
                        break;
                    }
                    row.put(as[1], "0");
                }
                for(int j = 0; j < amountList.size(); j++)
                {
                    if(((HashMap) amountList.get(j)).containsKey(key))
                    {
                        String amount = String.valueOf(((HashMap) amountList.get(j)).get(key));
                        // Amounts are rounded to two places and formatted by AppUtils.formatDouble
                        // with StartupLoader.version; the same text goes to the row and to the
                        // chart value.
                        row.put(as[2], AppUtils.formatDouble(AppUtils.round(Double.parseDouble(amount), 2), StartupLoader.version));
                        chartValues.put(String.valueOf(j), AppUtils.formatDouble(AppUtils.round(Double.parseDouble(amount), 2), StartupLoader.version));
                        break;
                    }
                    row.put(as[2], docs);
                }
                // Rows are added only when counting produced entries, so an empty result leaves
                // rows empty.
                if(countList.size() > 0 && amountList.size() > 0)
                    rows.add(row);
                from = to;
            }

            HashMap overdueRow = new HashMap();
            // The overdue row is labelled with the limit followed by "+", such as "90+", and is
            // looked up under the key limit + interval used when counting.
            String overdueLabel = limit + "+";
            if(countList.size() > 0 && amountList.size() > 0)
                overdueRow.put(as[0], overdueLabel);
            String lastKey = String.valueOf(limit + interval);
            String overdueCount = "0";
            for(int i1 = 0; i1 < countList.size(); i1++)
            {
                if(((HashMap) countList.get(i1)).containsKey(lastKey))
                {
                    overdueCount = String.valueOf(((HashMap) countList.get(i1)).get(lastKey));
                    overdueRow.put(as[1], overdueCount);
                    chartLabels.put(String.valueOf(i1), overdueLabel);
                    break;
                }
                overdueRow.put(as[1], "0");
            }
            for(int l2 = 0; l2 < amountList.size(); l2++)
            {
                if(((HashMap) amountList.get(l2)).containsKey(lastKey))
                {
                    String overdueAmount = String.valueOf(((HashMap) amountList.get(l2)).get(lastKey));
                    overdueRow.put(as[2], AppUtils.formatDouble(AppUtils.round(Double.parseDouble(overdueAmount), 2), StartupLoader.version));
                    chartValues.put(String.valueOf(l2), AppUtils.formatDouble(AppUtils.round(Double.parseDouble(overdueAmount), 2), StartupLoader.version));
                    break;
                }
                overdueRow.put(as[2], overdueCount);
            }
            if(countList.size() > 0 && amountList.size() > 0)
            {
                rows.add(overdueRow);
            }
            // With rows, the ageing list gets its adapter, and the chart is drawn only if both the
            // label and value maps have entries; otherwise the toolbar is rebuilt without the
            // chart item. With no rows, the collection body gives way to the no-data panel.
            if(rows != null && rows.size() > 0)
            {
                ageingList.setAdapter(new AgingListAdapter(this, as, rows));
                if(chartLabels.size() > 0 && chartValues.size() > 0)
                    loadCollectionsChart(chartLabels, chartValues);
                else
                    setupCustomToolbar(buildChartIdList(false), null, getString(R.string.LblText_Collection));
            } else
            {
                collectionBody.setVisibility(View.GONE);
                findViewById(R.id.linNoData).setVisibility(View.VISIBLE);
                setupCustomToolbar(buildChartIdList(false), null, getString(R.string.LblText_Collection));
            }
        }
        catch(Exception e) {
            AppHelper.logException("loadCollectionData", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume()
    {
        // Logs the screen view and reapplies the app language on every resume.
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        AppUtils.setLanguage(this);
    }

    @Override
    public final void onDestroy()
    {
        // Undoes the registration made by AppUtils.markActivityLoaded in onCreate, before the base
        // class teardown.
        AppUtils.removeLoadedActivity(this, "RouteReview - onDestroy");

        super.onDestroy();

    }

    /**
     * The system back key shares setBackView with onBackRequested; errors are logged instead of
     * rethrown.
     */
    @Override
    public final void onBackPressed()
    {
        try
        {
            setBackView();
        }
        catch(Exception exception) {
            AppHelper.logException("onBackPressed", exception, getClass().getSimpleName());
        }
    }

    /**
     * RESULT_CANCELED tells the caller the user went back, as against RESULT_OK for next and
     * RESULT_FIRST_USER for the dashboard.
     */
    public final void setBackView()
    {
        AppHelper.writeLogWithLevel(2, "RouteReview - setBackView", getClass().getSimpleName(), "NAV");
        // Both the toolbar back action and the system back
        // key end here.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Turns the label and value maps from loadCollectionData into pie entries. Each label is
     * paired with the value at the same position in the two maps' value collections, and values
     * are parsed after thousands separators are removed. The entries are sorted, collapsed into a
     * label-to-value map and drawn, with one colour per label taken in order from sliceColors.
     */
    public final void loadCollectionsChart(HashMap labelMap, HashMap valueMap)
    {
        try
        {
            // Palette of ten colours; label i takes colour i.
            int sliceColors[] = {
                    getResources().getColor(R.color.clr_theme6), getResources().getColor(R.color.beige_v2), getResources().getColor(R.color.colorPrimaryDark_v2), getResources().getColor(R.color.blue_status), getResources().getColor(R.color.toast_info), getResources().getColor(R.color.toast_error), getResources().getColor(R.color.clr_theme3), getResources().getColor(R.color.clr_theme5), getResources().getColor(R.color.clr_theme7), getResources().getColor(R.color.bg_red)
            };
            ArrayList labels = new ArrayList();
            labels.addAll(labelMap.values());
            ArrayList values = new ArrayList();
            values.addAll(valueMap.values());
            ArrayList entries = new ArrayList();
            HashMap valuesByLabel = new HashMap();
            ArrayList pieEntries = new ArrayList();
            int colors[] = new int[labels.size()];
            PieChart pieChart = (PieChart)findViewById(R.id.MpPieChart);
            for(int i = 0; i < labels.size(); i++)
            {
                BardGraphData bargraphdata = new BardGraphData();
                bargraphdata.label = (String)labels.get(i);
                // Commas are stripped before parsing, so "1,234.50" becomes "1234.50".
                String amountText = ((String)values.get(i)).contains(",") ? ((String)values.get(i)).replace(",", "") : (String)values.get(i);
                bargraphdata.value = AppUtils.toDouble(amountText);
                colors[i] = sliceColors[i];
                entries.add(bargraphdata);
            }

            // Entries are sorted and then copied into valuesByLabel. As a HashMap, valuesByLabel
            // keeps no order, and a repeated label keeps only its last value.
            Collections.sort(entries, new androidx.coordinatorlayout.widget.h_2(29));
            BardGraphData bargraphdata;
            for(Iterator iterator = entries.iterator(); iterator.hasNext(); valuesByLabel.put(bargraphdata.label, bargraphdata.value))
                bargraphdata = (BardGraphData)iterator.next();

            // Nothing is drawn when there are no entries.
            if(!entries.isEmpty())
            {
                try
                {
                    String label;
                    // Each label becomes a PieEntry of its value as a float, and the value and
                    // label are also printed to standard output.
                    for(Iterator iterator1 = valuesByLabel.keySet().iterator(); iterator1.hasNext(); pieEntries.add(new PieEntry(((Double)valuesByLabel.get(label)).floatValue(), label)))
                    {
                        label = (String)iterator1.next();
                        System.out.print(String.valueOf((new StringBuilder()).append(valuesByLabel.get(label)).append(" : ").append(label)));
                    }

                }
                catch(Exception exception)
                {
                    AppHelper.logException("loadCollectionsChart", exception, getClass().getSimpleName());
                }
                // The chart is configured before its data is set.
                initPieChart(pieChart);
                showPieChart(pieEntries, colors, pieChart);
            }
        }
        catch(Exception exception1)
        {
            AppHelper.logException("loadCollectionsChart", exception1, getClass().getSimpleName());
        }
    }

    /**
     * Draws the linearity chart from the text values that loadLinearityData stores under keys "1"
     * to "4" (three day ranges and the total). It passes sales and collection arrays with four
     * range labels to PieChartBuilder and adds the built view to the HRchart2 layout, which, along
     * with the chart separator, is set to GONE here.
     */
    public final void loadLinearityChart(HashMap salesByRange, HashMap collectionsByRange)
    {
        try
        {
            String as[] = {
                    "linrty", "1", "2", "3", "4"
            };
            ((LinearLayout)findViewById(R.id.chartSeparator)).setVisibility(View.GONE);
            LinearLayout linearlayout = (LinearLayout)findViewById(R.id.HRchart2);
            linearlayout.setVisibility(View.GONE);
            // The array size follows the number of entries in salesByRange; loadLinearityData
            // always stores key "4", so there is at least one.
            int rangeCount = salesByRange.size();
            double salesValues[] = new double[rangeCount];
            double collectionValues[] = new double[rangeCount];
            String salesLabel = getString(R.string.LblText_Sales);
            String collectionLabel = getString(R.string.LblText_Collection);
            String rangeLabels[] = {
                    getString(R.string.LblText_0_10), getString(R.string.LblText_11_20), getString(R.string.LblText_21_30), getString(R.string.LblText_30plus)
            };
            double ad2[] = {
                    2D, 7.5D
            };
            double ad3[] = {
                    1.0D, 600000D
            };
            if(rangeCount > 0)
            {
                try
                {
                    // Keys "1" to "4" map to array indices 0 to 3, with commas removed before
                    // parsing.
                    for(int j = 0; j < 4; j++)
                    {
                        String rangeValue = ((String)salesByRange.get(as[j + 1])).contains(",") ? ((String)salesByRange.get(as[j + 1])).replace(",", "") : (String)salesByRange.get(as[j + 1]);
                        salesValues[j] = AppUtils.toDouble(rangeValue);
                        rangeValue = ((String)collectionsByRange.get(as[j + 1])).contains(",") ? ((String)collectionsByRange.get(as[j + 1])).replace(",", "") : (String)collectionsByRange.get(as[j + 1]);
                        collectionValues[j] = AppUtils.toDouble(rangeValue);
                    }
                }
                catch(Exception exception)
                {
                    // a value that cannot be read stops the filling; the chart is drawn with what was read
                }

                String chartTitle = (new StringBuilder()).append(getString(R.string.LblText_Linrty)).append(" ").append(getString(R.string.LblText_Chart)).toString();
                PieChartBuilder bardchartbuilder = new PieChartBuilder(salesValues, collectionValues, 0xffff00ff, 0xff00ffff, chartTitle, ad2, ad3, salesLabel, collectionLabel, rangeLabels);
                View view = bardchartbuilder.buildView(this);
                // The built chart view fills its container.
                ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                linearlayout.addView(view, layoutparams);
            }
        }
        catch(Exception exception)
        {
            AppHelper.logException("loadLinrtChart", exception, getClass().getSimpleName());
        }
    }

    /**
     * Configures the pie chart for percentage values, with a one-unit hole, no rotation, no entry
     * labels or centre text, and 20 units of extra space on the left and right. The legend is then
     * set through fields of the object that getLegend returns. Errors are logged, and the chart
     * keeps whatever settings were applied before the failure.
     */
    public final void initPieChart(PieChart pieChart)
    {
        try
        {
            // Slice values are shown as percentages of the total, not as raw amounts.
            pieChart.setUsePercentValues(true);
            pieChart.setHoleRadius(1.0F);
            pieChart.setTransparentCircleRadius(0.0F);
            pieChart.setDragDecelerationFrictionCoef(0.95F);
            pieChart.setDrawHoleEnabled(true);
            pieChart.setHoleColor(Color.WHITE);
            pieChart.setTransparentCircleColor(Color.WHITE);
            pieChart.setTransparentCircleAlpha(110);
            pieChart.setDrawCenterText(false);
            pieChart.getDescription().a = false;
            pieChart.setRotationEnabled(false);
            pieChart.setRotationEnabled(false);
            pieChart.setDrawEntryLabels(false);
            pieChart.setEntryLabelColor(Color.BLACK);
            pieChart.setEntryLabelTextSize(15F);
            pieChart.B = null;
            pieChart.setLastHighlighted(null);
            pieChart.invalidate();
            pieChart.setExtraLeftOffset(20F);
            pieChart.setExtraTopOffset(0.0F);
            pieChart.setExtraRightOffset(20F);
            pieChart.setExtraBottomOffset(0.0F);
            z3.k_2 chartlegend = pieChart.getLegend();
            chartlegend.j = z3.f.LEFT_TO_RIGHT;
            chartlegend.h = z3.j_2.TOP;
            chartlegend.g = z3.h_2.RIGHT;
            chartlegend.i = z3.i_2.VERTICAL;
            chartlegend.n = 7F;
            chartlegend.o = 0.0F;
            chartlegend.c = h4.i_2.c(0.0F);
            chartlegend.a(15F);
            chartlegend.v = true;
        }
        catch(Exception exception)
        {
            AppHelper.logException("initPieChart", exception, getClass().getSimpleName());
        }
    }

    /**
     * Fills the linearity table: rows for the three ranges labelled LblText_0_10, LblText_11_20
     * and LblText_21_30, plus a total row, all starting at zero, are updated from a query whose
     * text is fetched by name. They are then appended to linearityRows, bound to linearityList and
     * passed on as range maps to loadLinearityChart.
     */
    public final void loadLinearityData()
    {
        try
        {
            // Column keys for AgingListAdapter: range label, sales and collections.
            String as[] = {
                    "linrty", "Sales", "Colls"
            };
            HashMap row0To10 = new HashMap();
            HashMap row11To20 = new HashMap();
            HashMap row21To30 = new HashMap();
            HashMap totalRow = new HashMap();
            row0To10.put(as[0], getString(R.string.LblText_0_10));
            row11To20.put(as[0], getString(R.string.LblText_11_20));
            row21To30.put(as[0], getString(R.string.LblText_21_30));
            totalRow.put(as[0], getString(R.string.LblText_Total));
            double totalSales = 0D;
            double totalCollections = 0D;
            VelmetixPreSalesMain xnappapplication = (VelmetixPreSalesMain)dataAccess.app;
            Cursor ltrtycursor = null;
            try
            {
                // The SQL is looked up by the name clsRouteReview_GetLinearityData; an empty text
                // skips the query, and the table keeps its zeros.
                String queryText = xnappapplication.database.getQueryText("clsRouteReview_GetLinearityData");
                if(!queryText.equals(""))
                {
                    ltrtycursor = xnappapplication.database.rawQuery(queryText);
                }
            }
            catch (Exception exception)
            {
                AppHelper.logException("getLinearityData", exception, DashboardQuery.class.getSimpleName());
            }
            String zeroSales = String.valueOf(0);
            String zeroCollections = String.valueOf(0);
            row0To10.put(as[1], zeroSales);
            row11To20.put(as[1], zeroSales);
            row21To30.put(as[1], zeroSales);
            totalRow.put(as[1], zeroSales);
            row0To10.put(as[2], zeroCollections);
            row11To20.put(as[2], zeroCollections);
            row21To30.put(as[2], zeroCollections);
            totalRow.put(as[2], zeroCollections);
            // Formatted values per range key "1" to "3", plus the total under "4", read by
            // loadLinearityChart.
            HashMap salesByRange = new HashMap();
            HashMap collectionsByRange = new HashMap();
            if(ltrtycursor != null)
            {
                try
                {
                if(ltrtycursor.moveToFirst())
                {
                    do
                    {
                        String range = ltrtycursor.getString(ltrtycursor.getColumnIndex("Range"));
                        // Sales and collections arrive as text and are parsed as doubles.
                        double rowSales = Double.valueOf(ltrtycursor.getString(ltrtycursor.getColumnIndex("TotalSales"))).doubleValue();
                        double rowCollections = Double.valueOf(ltrtycursor.getString(ltrtycursor.getColumnIndex("TotalCollections"))).doubleValue();
                        // Range "1", "2" and "3" fill the three range rows; any other Range value
                        // is ignored and left out of the totals. For example, sales of 100 in
                        // range 1 and 250 in range 2 give a total of 350.
                        if(range.compareTo(String.valueOf(1)) == 0)
                        {
                            row0To10.put(as[1], AppUtils.formatDouble(rowSales, StartupLoader.version));
                            row0To10.put(as[2], AppUtils.formatDouble(rowCollections, StartupLoader.version));
                            salesByRange.put(String.valueOf(1), AppUtils.formatDouble(rowSales, StartupLoader.version));
                            collectionsByRange.put(String.valueOf(1), AppUtils.formatDouble(rowCollections, StartupLoader.version));
                            totalSales += rowSales;
                            totalCollections += rowCollections;
                        } else
                        if(range.compareTo(String.valueOf(2)) == 0)
                        {
                            row11To20.put(as[1], AppUtils.formatDouble(rowSales, StartupLoader.version));
                            row11To20.put(as[2], AppUtils.formatDouble(rowCollections, StartupLoader.version));
                            salesByRange.put(String.valueOf(2), AppUtils.formatDouble(rowSales, StartupLoader.version));
                            collectionsByRange.put(String.valueOf(2), AppUtils.formatDouble(rowCollections, StartupLoader.version));
                            totalSales += rowSales;
                            totalCollections += rowCollections;
                        } else
                        if(range.compareTo(String.valueOf(3)) == 0)
                        {
                            row21To30.put(as[1], AppUtils.formatDouble(rowSales, StartupLoader.version));
                            row21To30.put(as[2], AppUtils.formatDouble(rowCollections, StartupLoader.version));
                            salesByRange.put(String.valueOf(3), AppUtils.formatDouble(rowSales, StartupLoader.version));
                            collectionsByRange.put(String.valueOf(3), AppUtils.formatDouble(rowCollections, StartupLoader.version));
                            totalSales += rowSales;
                            totalCollections += rowCollections;
                        }
                    } while(ltrtycursor.moveToNext());
                }
                }
                finally
                {
                    // The cursor is closed even when a row fails to parse; the exception then
                    // reaches the outer catch, and the table is not bound.
                    ltrtycursor.close();
                }
            }
            // Totals cover only the three recognised ranges and are stored both in the total row
            // and under key "4".
            totalRow.put(as[1], AppUtils.formatDouble(totalSales, StartupLoader.version));
            totalRow.put(as[2], AppUtils.formatDouble(totalCollections, StartupLoader.version));
            salesByRange.put(String.valueOf(4), AppUtils.formatDouble(totalSales, StartupLoader.version));
            collectionsByRange.put(String.valueOf(4), AppUtils.formatDouble(totalCollections, StartupLoader.version));
            // Appends four rows, so the list must be cleared beforehand to avoid repeats; both
            // callers do this.
            linearityRows.add(row0To10);
            linearityRows.add(row11To20);
            linearityRows.add(row21To30);
            linearityRows.add(totalRow);
            linearityList.setAdapter(new AgingListAdapter(this, as, linearityRows));
            loadLinearityChart(salesByRange, collectionsByRange);
        }
        catch(Exception exception1)
        {
            AppHelper.logException("loadLinrtData", exception1, getClass().getSimpleName());
        }
    }

    /**
     * Shows the footer toolbar and lists each row of RtRouteMessages, as a message with its code,
     * in messageList through a MessageListAdapter that shares the rows list. A failed query still
     * binds the adapter, with whatever rows the list already holds.
     */
    public final void loadRouteMessages()
    {
        DashboardQuery aplicationquery;
        Cursor cursor;
        try
        {
            Toolbar footerToolbar = findViewById(R.id.toolbar_footer);
            footerToolbar.setVisibility(View.VISIBLE);
            String as[] = {
                    "messages", "id"
            };
            aplicationquery = dataAccess;
            cursor = null;
            try
            {
                cursor = ((VelmetixPreSalesMain) aplicationquery.app).database.rawQuery("SELECT MessageCode, Message FROM RtRouteMessages");

            }
            catch(Exception exception) {
                AppHelper.logException("getRouteMessages", exception, DashboardQuery.class.getSimpleName());
            }
            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    do {
                        HashMap row = new HashMap();
                        String message = cursor.getString(cursor.getColumnIndex("Message"));
                        String messageCode = cursor.getString(cursor.getColumnIndex("MessageCode"));
                        row.put(as[0], message);
                        row.put(as[1], messageCode);
                        // Messages share rows with the ageing list, which is why callers clear
                        // rows first.
                        rows.add(row);
                    }
                    while(cursor.moveToNext());
                }
                cursor.close();
            }
            // The adapter gets the column keys and a reference to the rows list itself, so later
            // changes to rows are seen by the adapter.
            messageList.setLayoutManager(new LinearLayoutManager(this));
            MessageListAdapter adapter = new MessageListAdapter();
            adapter.columnKeys = as;
            adapter.rows = rows;
            messageList.setAdapter(adapter);
        }
        catch(Exception e) {
            AppHelper.logException("loadRouteMessages", e, getClass().getSimpleName());
        }
    }

    /**
     * Wraps the entries in a data set with one colour per entry of ai, applies a number format to
     * each data set in the chart data, sets the result on the chart and redraws it.
     */
    public final void showPieChart(ArrayList arrayList, int ai[], PieChart pieChart)
    {
        try
        {
            a4.j_2 pieDataSet = new a4.j_2(arrayList);
            pieDataSet.m = h4.i_2.c(15F);
            h4.e_2 offset = pieDataSet.l;
            offset.b = 0.0F;
            offset.c = 40F;
            pieDataSet.u = h4.i_2.c(5F);
            ArrayList arraylist = new ArrayList();
            // Colours are boxed into a list in array order.
            int j = ai.length;
            for(int k = 0; k < j; k++)
                arraylist.add(Integer.valueOf(ai[k]));

            pieDataSet.a = arraylist;
            pieDataSet.i(3F);
            a4.d_2 piedata = new a4.h_2(pieDataSet);
            ArrayList dataSets = piedata.i;
            Iterator iterator = dataSets.iterator();
            while(iterator.hasNext())
                ((a4.f) iterator.next()).j = false;

            b4.b_2 percentformatter = new b4.b_2();
            // The pattern groups thousands and keeps one decimal, so 1234.56 is shown as 1,234.6.
            percentformatter.b = new DecimalFormat("###,###,##0.0");
            Iterator iterator1 = dataSets.iterator();
            while(iterator1.hasNext())
                ((a4.f) iterator1.next()).f = percentformatter;
            pieChart.setData(piedata);
            // invalidate redraws the chart with the new data.
            pieChart.invalidate();
        }
        catch(Exception exception)
        {
            AppHelper.logException("showPieChart", exception, getClass().getSimpleName());
        }
    }
}
