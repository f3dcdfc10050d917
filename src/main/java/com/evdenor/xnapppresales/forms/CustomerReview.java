/*
 * Shows a review of the current customer in one activity that switches between five views: sales
 * performance as a target-versus-achieved chart, invoice ageing buckets with a chart, sales
 * history, promotions, and sales by period. onCreate reads the intent extras and sets the IQ
 * Perfect indicator. It then picks a loader from MenuId, picks another from the fromWhere extra,
 * and toggles a chart. The list loaders clear the shared rows list, fill it from a
 * CustomerDataSource cursor, and bind it to reviewListView through setHeaderColumns and a
 * TableRowAdapter, while the performance and ageing loaders feed a chart builder instead. Most
 * loaders record their view in reviewMode, which toggleChartView and handleBack read to decide
 * what to show next. Leaving the screen depends on characters 5 and 6 of RouteSettings.displayBits
 * and on static fields of CustomerDashboard.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.charts.PieChartBuilder;
import app.charts.ProjectBudgetChart;
import app.chartview.ChartView;
import app.data.StartupLoader;
import app.data.AmountFormat;
import app.data.CustomerData;
import app.data.CustomerDataSource;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.error.ViewUtils2;
import app.model2.ItemDetail;
import app.print.DbCommon;
import app.ui5.TableRowAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.TenantTypes;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CustomerReview extends VelmetixBaseActivity {
    /**
     * Container layouts whose visibility the loaders switch. The two chart layouts receive chart
     * views built at run time, bodyReviewLayout is made visible by setHeaderColumns and when a
     * chart is hidden, and the sub-header, outlet and average-sales layouts carry the summary
     * lines of the history views.
     */
    public LinearLayout headerLayout, bodyReviewLayout, salesPerfChartLayout, invoiceAgeingChartLayout,
            subHeader1Layout, subHeader2Layout, outletSubLayout, avgSalesSubLayout;
    /**
     * Row maps shared by every list loader and by loadInvoiceAgeing. Each of them clears the list
     * first, then adds one HashMap per table row keyed by that view's column names. It is created
     * in initialize, so initialize must run before any loader.
     */
    public ArrayList rows;

    /**
     * Index of the view to open first, read from the MenuId extra; 0 to 4 select performance,
     * ageing, history, promotions and history by period.
     */
    public int menuId;
    public ListView reviewListView;
    public CustomerDataSource database;
    public TextView headerText1, headerText2, headerText3, iqPerfectText;
    public ExpandableListView reviewExpandableListView;
    /**
     * reviewMode names the view last loaded: 1 ageing, 2 history, 3 promotions, 4 period, and 0
     * for performance. Mode 0 comes only from the initial value and from menu item 1, since
     * loadSalesPerformance leaves reviewMode alone. detailState2 flips between 0 and 1 in
     * handleBack to alternate the two history views.
     */
    public int reviewMode = 0, detailState2 = 0;
    /**
     * Targets whose TargetGroup is empty or equals the target name; these are the ones charted,
     * and otherTargetItems gets the rest. Both lists are replaced on every loadSalesPerformance
     * call.
     */
    public ArrayList performanceItems;
    public ArrayList otherTargetItems;

    /**
     * Closes the screen without setting a result, unlike onBackPressed and goNext.
     */
    public void btnCustReview(View v){
        finish();
    }

    /**
     * Binds the views this class uses and hides parts of the layout by business type; it must run
     * after setContentView. Any exception is logged and swallowed, so fields bound after the
     * failing line stay null.
     */
    private void initialize() {
        try {
            iqPerfectText = (TextView) findViewById(R.id.tvIQPerfect);
            headerText1 = (TextView) findViewById(R.id.lstTitleText1);
            headerText2 = (TextView) findViewById(R.id.lstTitleText2);
            headerText3 = (TextView) findViewById(R.id.lstTitleText3);
            headerLayout = (LinearLayout) findViewById(R.id.lstTitle);
            reviewListView = (ListView) findViewById(R.id.listView_CustomerReview);
            reviewExpandableListView = (ExpandableListView) findViewById(R.id.listView_CustomerReviewExpandable);
            bodyReviewLayout = (LinearLayout) findViewById(R.id.linBodyReview);
            salesPerfChartLayout = (LinearLayout) findViewById(R.id.liSalesPerfChart);
            invoiceAgeingChartLayout = (LinearLayout) findViewById(R.id.liInvoiceAgeingChart);
            subHeader1Layout = (LinearLayout) findViewById(R.id.linSubHeader1);
            subHeader2Layout = (LinearLayout) findViewById(R.id.linSubHeader2);
            outletSubLayout = (LinearLayout) findViewById(R.id.linsubOutlet);
            avgSalesSubLayout = (LinearLayout) findViewById(R.id.linsubAvgSales);
            rows = new ArrayList();

            //Set Action Bar Title
            headerToolbar.setTitle(getString(R.string.LblText_Profile));

            // tenantTypeA hides the linInfo3 block.
            if (LocationSettings.businessType.equals(TenantTypes.tenantTypeA))
                findViewById(R.id.linInfo3).setVisibility(View.GONE);

            // This is a substring match, so any business type containing "UL" keeps the IQ Perfect
            // label and its divider line; every other type hides both.
            if(!LocationSettings.businessType.contains("UL")) {
                iqPerfectText.setVisibility(View.GONE);
                findViewById(R.id.llLine).setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If AppUtils.markActivityLoaded returns true, the activity finishes before any layout is
        // set. This pairs with AppUtils.removeLoadedActivity in onDestroy.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.customer_review_layout);
        setupToolbars(false, false, true, false, false, new int[] {}, new int[] {},
                getString(R.string.LblText_SalesHistoryPeriod));
        initialize();
        // The data source is created after initialize and before every loader below, since they
        // all query it.
        database = new CustomerDataSource(this);

        // The extras are read without a null check, so the launching intent is expected to carry a
        // bundle with these keys.
        menuId = getIntent().getExtras().getInt("MenuId");
        String channelSubType = getIntent().getExtras().getString("Channel");
        boolean iqPerfect = getIntent().getExtras().getBoolean("iqPerfect");
        boolean isAllZeroPerfectStore = getIntent().getExtras().getBoolean("isAllZeroPerfectStore");

        TextView channel = (TextView) findViewById(R.id.tvChannelSubtype);
        channel.setText(getString(R.string.LblText_Channel_sub_type));
        // The channel sub-type is appended in bold after the label text through Html.fromHtml.
        channel.append(Html.fromHtml("<b>" + channelSubType + "</b>"));
        // The label text comes from database.getIndicatorLabel for the current customer, given the
        // IQ Perfect string resource.
        iqPerfectText.setText(
                database.getIndicatorLabel(CustomerData.customerId, getResources().getString(R.string.LblText_IQ_Perfect)));
        // A true iqPerfect extra selects the perfectoff drawable and false selects perfecton; the
        // block below can replace either.
        if (iqPerfect) {
            iqPerfectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfectoff, 0);
        } else {
            iqPerfectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfecton, 0);
        }

        // With perfectDefaultMode 1, the perfect_default icon wins unless the
        // isAllZeroPerfectStore extra is true.
        if(LocationSettings.perfectDefaultMode == 1 && !isAllZeroPerfectStore) {
            iqPerfectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfect_default, 0);
        }

        // MenuId runs 0 to 4 here, one below the footer menu ids 1 to 4 that open the same first
        // four views. Any other value loads nothing in this switch.
        switch (menuId) {
            case 0:
                loadSalesPerformance();
                break;
            case 1:
                loadInvoiceAgeing();
                break;
            case 2:
                loadSalesHistory();
                break;
            case 3:
                loadSalesPromotions();
                break;
            case 4:
                loadSalesHistoryPeriod();
                break;
        }

        // After the MenuId load, the fromWhere extra loads performance for "Sales Chart" in any
        // letter case and ageing for any other text, then toggles a chart. loadSalesPerformance
        // leaves reviewMode unchanged, so which chart toggles depends on the mode the earlier
        // loads left.
        if(getIntent() != null){
            if(getIntent().getStringExtra("fromWhere").equalsIgnoreCase("Sales Chart")){
                loadSalesPerformance();
            } else {
                loadInvoiceAgeing();
            }
            toggleChartView();
        }

        // When characters 6 and 5 of displayBits are both '0', goNext runs at once. With bit 5 '0'
        // it sets RESULT_OK and finishes, so the screen closes right after loading.
        if (RouteSettings.displayBits.charAt(6) == '0'
                && RouteSettings.displayBits.charAt(5) == '0')
            goNext();

        AppHelper.writeLogWithLevel(Log.VERBOSE, "onCreate",
                getClass().getSimpleName(), "NAV");
    }

    @Override
    public final void onBackPressed() {
        // Reports RESULT_CANCELED before closing, whereas goNext reports RESULT_OK.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onBackRequested() {
        // A back request is routed to goNext, so it leaves the screen the same way as the forward
        // action.
        goNext();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Ids 1 to 4 come from populateFooterOneClickMenu, and 113 and 301 are toolbar items that
        // the loaders show or hide by these ids. Unknown ids return false so the caller can handle
        // them. An exception in any handler is logged, and the method still returns true.
        try {
            AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));
            switch (item.getItemId()) {
                case 1:
                    AppHelper.writeLogWithLevel(Log.VERBOSE,
                            "onOptionsItemSelected Case 0", getClass()
                                    .getSimpleName(), "NAV");
                    loadSalesPerformance();
                    // Set here because loadSalesPerformance does not update reviewMode;
                    // toggleChartView and handleBack rely on 0 meaning performance.
                    reviewMode = 0;
                    break;
                case 2:
                    loadInvoiceAgeing();
                    break;
                case 3:
                    loadSalesHistory();
                    break;
                case 4:
                    loadSalesPromotions();
                    break;
                case 113://chart
                    AppHelper.writeLogWithLevel(Log.VERBOSE, "btnChart", getClass().getSimpleName(), "NAV");
                    toggleChartView();
                    break;
                case 301://back
                    handleBack();
                    break;
                case R.id.item_next://forward
                    goNext();
                    break;
                default:
                    return false;
            }
        } catch (Exception ex) {
            AppHelper.logException("onOptionsItemSelected2", ex,
                    getClass().getSimpleName());
        }
        return true;
    }

    @Override
    public final void populateFooterOneClickMenu(Menu menu) {
        // The menu is cleared first so repeated calls do not add duplicates. Ids 1 to 4 must match
        // the cases in onMenuItemSelected, and findItem uses the same ids to attach the icons.
        menu.clear();
        menu.add(1, 1, 0, R.string.LblText_SalesPerformance);
        menu.add(1, 2, 1, R.string.LblText_InvoiceAgeing);
        menu.add(1, 3, 2, R.string.LblText_SalesHistory);
        menu.add(1, 4, 3, R.string.LblText_Promotions);
        menu.findItem(1).setIcon(R.drawable.action_sales_performance);
        menu.findItem(2).setIcon(R.drawable.action_invoice_ageing);
        menu.findItem(3).setIcon(R.drawable.action_sales_history);
        menu.findItem(4).setIcon(R.drawable.action_promotion);
    }

    /**
     * With display bit 5 '1', it clears CustomerDashboard.mToFinish, resets mMenuId to 0 and
     * finishes without setting a result. Otherwise it reports RESULT_OK and finishes.
     */
    public final void goNext() {
        if (RouteSettings.displayBits.charAt(5) == '1') {
            CustomerDashboard.mToFinish = false;
            CustomerDashboard.mMenuId = 0;
            finish();
        } else {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "btnNext",
                    getClass().getSimpleName(), "NAV");
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Only modes 0 and 1 have charts, so any other reviewMode does nothing. The current visibility
     * decides the direction, so each call flips the state. Showing a chart hides the other chart
     * but leaves bodyReviewLayout as it is, while hiding it makes bodyReviewLayout visible and
     * restores the plain title.
     */
    public final void toggleChartView(){
        switch (reviewMode){
            case 0:
                if(salesPerfChartLayout.getVisibility() == View.GONE){
                    headerToolbar.setTitle(getString(R.string.LblText_SalesChart));
                    salesPerfChartLayout.setVisibility(View.VISIBLE);
                    invoiceAgeingChartLayout.setVisibility(View.GONE);
                } else {
                    salesPerfChartLayout.setVisibility(View.GONE);
                    bodyReviewLayout.setVisibility(View.VISIBLE);
                    headerToolbar.setTitle(getString(R.string.LblText_Sales));
                }
                break;
            case 1:
                if(invoiceAgeingChartLayout.getVisibility() == View.GONE){
                    headerToolbar.setTitle(getString(R.string.LblText_InvoiceAgeing) +
                            " " + getString(R.string.LblText_Chart));
                    invoiceAgeingChartLayout.setVisibility(View.VISIBLE);
                    salesPerfChartLayout.setVisibility(View.GONE);
                } else {
                    invoiceAgeingChartLayout.setVisibility(View.GONE);
                    bodyReviewLayout.setVisibility(View.VISIBLE);
                    headerToolbar.setTitle(getString(R.string.LblText_InvoiceAgeing));
                }
                break;
        }
    }

    /**
     * layoutWeight[0] is the weight sum of the header row, and entries 1 onward are the widths of
     * title columns 1 onward. Example: {8,2,2,2,2} with four titles gives four quarter-width
     * columns, and {2,1,1} with two titles gives two halves. Any exception is logged.
     */
    public final void setHeaderColumns(float layoutWeight[], String lstHeaderTitle[]) {
        try {
            LinearLayout.LayoutParams params;
            TextView headerText4 = (TextView) findViewById(R.id.lstTitleText4);
            ImageView imgSettings = (ImageView) findViewById(R.id.imageView3);
            bodyReviewLayout.setVisibility(View.VISIBLE);

            headerLayout.setWeightSum(layoutWeight[0]);

            params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT,
                    layoutWeight[1]);
            headerText1.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT,
                    layoutWeight[2]);
            headerText2.setLayoutParams(params);

            headerText1.setText(lstHeaderTitle[0]);
            headerText2.setText(lstHeaderTitle[1]);

            // Any title count other than 2 reads layoutWeight[3] and lstHeaderTitle[2], so three
            // or more titles need at least four weights.
            if (lstHeaderTitle.length == 2) {
                headerText3.setVisibility(View.GONE);
                findViewById(R.id.imageView2).setVisibility(View.GONE);
            } else {
                headerText3.setVisibility(View.VISIBLE);
                findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
                params = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT,
                        layoutWeight[3]);
                headerText3.setLayoutParams(params);
                headerText3.setText(lstHeaderTitle[2]);
            }

            // The fourth column and the imageView3 icon depend on the weight count, not the title
            // count. Five weights with fewer than four titles throw, and the catch logs it.
            if (layoutWeight.length == 5) {
                headerText4.setText(lstHeaderTitle[3]);
                params = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT,
                        layoutWeight[4]);
                headerText4.setLayoutParams(params);

                imgSettings.setVisibility(View.VISIBLE);
                headerText4.setVisibility(View.VISIBLE);
            } else {
                imgSettings.setVisibility(View.GONE);
                headerText4.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            AppHelper.logException("loadHeader", ex, this.getClass().getSimpleName());
        }
    }


    /**
     * Builds ItemDetail records from getDashboardData for the current customer, splits them by
     * TargetGroup and charts the main group. It empties rows but adds no list rows, and it does
     * not change reviewMode.
     */
    public final void loadSalesPerformance() {
        ItemDetail item;
        Cursor cursor;
        String type = getString(R.string.LblText_Type),
                target = getString(R.string.LblText_Target),
                balance = getString(R.string.LblText_Bal),
                achTargetPercentage = getString(R.string.LblText_AchPerc);

        try {
            rows.clear();
            performanceItems = new ArrayList();
            otherTargetItems = new ArrayList();

            cursor = database.getDashboardData(CustomerData.customerId);
            // For any non-empty language other than the English label, the two name columns swap.
            // item.code then holds the name for the active language, and item.name holds the other
            // one.
            String FIELD_TARGETNAME = "TargetName";
            String FIELD_TARGETNAMEA = "TargetNameA";
            if(AppHelper.language != null && AppHelper.language.length() != 0 &&
                    !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                FIELD_TARGETNAME = "TargetNameA";
                FIELD_TARGETNAMEA = "TargetName";
            }
            if(cursor != null){
                if(cursor.moveToFirst()){
                    do {
                        item = new ItemDetail();
                        // ItemDetail fields serve as holders: price is TargetAchieved, cost
                        // PercentageAchievedMonth, ratio DisplayIndicator, unit TargetGroup,
                        // weight Threshold1, discount Balance and tax Target. Each float value is
                        // rounded to the nearest whole number.
                        item.code = cursor.getString(cursor.getColumnIndex(FIELD_TARGETNAME));
                        item.name = cursor.getString(cursor.getColumnIndex(FIELD_TARGETNAMEA));
                        item.price = Math.round(cursor.getFloat(
                                                cursor.getColumnIndex("TargetAchieved")));
                        item.cost = Math.round(cursor.getFloat(
                                        cursor.getColumnIndex("PercentageAchievedMonth")));
                        item.ratio = cursor.getInt(cursor.getColumnIndex("DisplayIndicator"));
                        item.unit = cursor.getString(cursor.getColumnIndex("TargetGroup"));
                        item.weight = Math.round(cursor.getFloat(cursor.getColumnIndex("Threshold1")));
                        item.discount = Math.round(cursor.getFloat(cursor.getColumnIndex("Balance")));
                        item.tax = Math.round(cursor.getFloat(cursor.getColumnIndex("Target")));
                        // itemName ends up as the TargetName column value in both branches,
                        // because the non-English path swapped the columns above.
                        String itemName = item.code;
                        if(AppHelper.language != null && AppHelper.language.length() != 0 &&
                                !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                            itemName = item.name;
                        }
                        // A null or empty group, or a group equal to the target name ignoring
                        // case, marks a main target. Example: group SALES with name Sales goes to
                        // performanceItems, while group SALES with name Volume goes to
                        // otherTargetItems.
                        if(item.unit == null || item.unit.equals("") || item.unit.equalsIgnoreCase(itemName)){
                            performanceItems.add(item);
                        } else {
                            otherTargetItems.add(item);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // Only the main targets are charted.
            loadSalesPerformanceChart(performanceItems);

        } catch (Exception e) {
            AppHelper.logException("loadSalesPerformance", e, getClass().getSimpleName());
        }
    }

    /**
     * Shows the per-period table from getTargetList with the average-sales and MTD summary lines,
     * plus the outlet monthly target for tenantTypeB. Chart item 113 and both charts are hidden
     * because this view has no chart.
     */
    public final void loadSalesHistoryPeriod() {
        ViewUtils2.setMenuItemVisible(headerToolbar, 113, false);
        salesPerfChartLayout.setVisibility(View.GONE);
        invoiceAgeingChartLayout.setVisibility(View.GONE);
        subHeader1Layout.setVisibility(View.VISIBLE);
        subHeader2Layout.setVisibility(View.VISIBLE);
        avgSalesSubLayout.setVisibility(View.VISIBLE);

        if(LocationSettings.businessType.equalsIgnoreCase(TenantTypes.tenantTypeB)){
            outletSubLayout.setVisibility(View.VISIBLE);
        }

        headerToolbar.setTitle(getString(R.string.LblText_SalesHistoryPeriod));

        float layoutWeight[];//Header Row Layout
        String[] lstHeaderTitle;
        // periodMode 1 adds the bill count and average-per-bill columns. The header weights and
        // titles here must line up with the row weights and column names built below.
        if (LocationSettings.periodMode == 1) {
            layoutWeight = new float[]{8, 2, 2, 2, 2};
            lstHeaderTitle = new String[]{
                    getString(R.string.LblText_Period),
                    getString(R.string.LblText_Sales),
                    getString(R.string.LblText_NoOfBills),
                    getString(R.string.LblText_AvgPerBill)};
        } else {
            layoutWeight = new float[]{2, 1, 1};
            lstHeaderTitle = new String[]{
                    getString(R.string.LblText_Period),
                    getString(R.string.LblText_Sales)};
        }
        setHeaderColumns(layoutWeight, lstHeaderTitle);
        // Stays 0.0 unless the tenantTypeB lookup below finds a SALES target row.
        double monthTarget = 0.0;

        try {
            rows.clear();
            float columnWeights[];
            String[] columnNames;
            if (LocationSettings.periodMode == 1) {
                columnWeights = new float[]{8, 2, 2, 2, 2};
                columnNames = new String[]{"Period", "Sales", "NoOfBills", "AvgPerBill"};
            } else {
                columnWeights = new float[]{2, 1, 1};
                columnNames = new String[]{"Period", "Sales"};
            }
            HashMap<String, String> row;
            String period, sales, noOfBills, avgPerBill, avgValue;
            double salesDB, targetSales, threshold, avgPerBillDB;
            int noOfDocs;

            Cursor cursor = database.getTargetList();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        row = new HashMap<String, String>();
                        // The period label follows the same language rule as loadSalesPerformance:
                        // TargetNameA for a non-English language, TargetName otherwise.
                        String TARGET_NAME = AppHelper.language != null && AppHelper.language.length() != 0
                                && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)) ?
                                cursor.getString(cursor.getColumnIndex("TargetNameA")) :
                                cursor.getString(cursor.getColumnIndex("TargetName"));
                        period = TARGET_NAME;
                        salesDB = cursor.getDouble(cursor.getColumnIndex("TargetAchieved"));
                        sales = AppUtils.formatDouble(salesDB, AmountFormat.decimals);
                        row.put(columnNames[0], period);
                        row.put(columnNames[1], sales);
                        if (LocationSettings.periodMode == 1) {
                            targetSales = cursor.getDouble(cursor.getColumnIndex("SalesTarget"));
                            threshold = cursor.getDouble(cursor.getColumnIndex("Threshold"));
                            noOfDocs = cursor.getInt(cursor.getColumnIndex("NoOfDocuments"));
                            // Zero documents give an average of 0.
                            avgPerBillDB = noOfDocs != 0 ? salesDB / noOfDocs : 0;

                            // AvgValue becomes "true" when the achievement percentage reaches the
                            // threshold. It stays "false" when the target is 0, so the division is
                            // skipped. Example: sales 800 and target 1000 give 80, so threshold 75
                            // yields "true" and 85 yields "false". Its key is not among
                            // columnNames.
                            avgValue = "false";
                            if (targetSales != 0 && !(salesDB / targetSales * 100 < threshold)) {
                                avgValue = "true";
                            }

                            noOfBills = String.valueOf(noOfDocs);
                            // Example: 800 in sales over 4 documents gives 200 per bill, formatted
                            // with AmountFormat.decimals.
                            avgPerBill = AppUtils.formatDouble(avgPerBillDB, AmountFormat.decimals);
                            row.put(columnNames[2], noOfBills);
                            row.put(columnNames[3], avgPerBill);
                            row.put("AvgValue", avgValue);
                        }
                        rows.add(row);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // A new adapter is built on every load rather than refreshing the old one. It gets the
            // read-only row layout, the column names and the shared rows.
            reviewListView
                    .setAdapter(new app.ui5.TableRowAdapter(this,
                            R.layout.common_listview_readonly, columnNames,
                            rows, columnWeights, columnNames.length, -1));
        } catch (Exception ex) {
            AppHelper.logException("loadSalesHistory", ex,
                    getClass().getSimpleName());
        }
        // Set after the try, so it becomes 4 even when the table load failed. The summary lines
        // come from the static CustomerSaleInfo totals, not from this cursor.
        reviewMode = 4;
        ((TextView)findViewById(R.id.txtAvgSales))
                .setText(" : " + AppUtils.formatDouble(CustomerSaleInfo.averageSales, AmountFormat.decimals));

        if(LocationSettings.businessType.equalsIgnoreCase(TenantTypes.tenantTypeB)) {
            TextView outletTarget = (TextView) findViewById(R.id.txtOutletTarget);
            // Monthly sales target of the current customer
            Cursor targetCursor = null;
            try {
                // The customer id is joined into the SQL text. Only the first matching row is
                // read, and no row leaves the target at 0.0.
                String query = "SELECT MonthTarget FROM RtCustomerTarget WHERE CustomerID = " + CustomerData.customerId
                        + " AND KPIIndicator = 'SALES' ";
                if (!query.equals("")) {
                    // This cast requires database.context to be an VelmetixPreSalesMain. If the cast
                    // or the query fails, the error is logged and monthTarget stays 0.0.
                    targetCursor = ((VelmetixPreSalesMain) database.context).database.executeQuery(query);
                }
                if (targetCursor != null && targetCursor.moveToFirst()) {
                    monthTarget = targetCursor.getDouble(targetCursor.getColumnIndex("MonthTarget"));
                }
            } catch (Exception ex) {
                AppHelper.logException("getCabinetsCapacityDetails", ex, CustomerDataSource.class.getSimpleName());
            } finally {
                // The finally block closes the cursor after both success and failure.
                if (targetCursor != null && !targetCursor.isClosed()) {
                    targetCursor.close();
                }
            }
            // The outlet target line is written only for tenantTypeB, the same condition that made
            // its layout visible above.
            outletTarget.setText(" : " + AppUtils.formatDouble(monthTarget, AmountFormat.decimals));
        }
        ((TextView)findViewById(R.id.txtMTDSalesVal))
                .setText(" : " + AppUtils.formatDouble(CustomerSaleInfo.mtdSales, AmountFormat.decimals));
    }

    /**
     * Lists visiting dates and order values from getSalesHistory. Unlike the period view it shows
     * toolbar item 301, whose handler, handleBack, alternates with the period view. It leaves the
     * outlet and average-sales sub-layouts as they are.
     */
    public final void loadSalesHistory() {
        String[] lstHeaderTitle;
        ViewUtils2.setMenuItemVisible(headerToolbar, 113, false);
        ViewUtils2.setMenuItemVisible(headerToolbar, 301, true);
        salesPerfChartLayout.setVisibility(View.GONE);
        invoiceAgeingChartLayout.setVisibility(View.GONE);
        AppHelper.writeLogWithLevel(Log.VERBOSE,
                "onOptionsItemSelected Case 2", getClass()
                        .getSimpleName(), "NAV");
        reviewExpandableListView.setVisibility(View.GONE);
        reviewListView.setVisibility(View.VISIBLE);
        subHeader1Layout.setVisibility(View.VISIBLE);
        subHeader2Layout.setVisibility(View.VISIBLE);

        headerToolbar.setTitle(getString(R.string.LblText_SalesHistory));

        // Weight sum 2 with two title columns of weight 1 each. The last weight is not read by
        // setHeaderColumns because only two titles are given.
        float layoutWeight[] = {2, 1, 1};//Header Row Layout
        lstHeaderTitle = new String[]{
                getString(R.string.LblText_VisitingDate),
                getString(R.string.LblText_OrderValue)};
        setHeaderColumns(layoutWeight, lstHeaderTitle);

        try {
            rows.clear();
            float columnWeights[] = {2, 1, 1};
            String[] columnNames = {"visitingDate", "orderValue"};
            HashMap<String, String> row;
            String visitingDate, orderValue;

            Cursor cursor = database.getSalesHistory();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        row = new HashMap<String, String>();
                        visitingDate = cursor.getString(cursor
                                .getColumnIndex("SalesDate"));
                        orderValue = cursor
                                .getString(cursor
                                        .getColumnIndex("TotalOrderValue"));
                        // The date is reformatted with StartupLoader.dateFormat, but the order
                        // value is shown as stored, without AmountFormat.
                        visitingDate = AppUtils.formatDate(visitingDate, StartupLoader.dateFormat);
                        row.put(columnNames[0], visitingDate);
                        row.put(columnNames[1], orderValue);
                        rows.add(row);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            reviewListView
                    .setAdapter(new app.ui5.TableRowAdapter(this,
                            R.layout.common_listview_readonly, columnNames,
                            rows, columnWeights, columnNames.length, -1));
        } catch (Exception ex) {
            AppHelper.logException("loadSalesHistory", ex,
                    getClass().getSimpleName());
        }
        // Any mode other than 0 makes handleBack alternate views instead of closing the screen.
        reviewMode = 2;
        double averageSales = CustomerSaleInfo.averageSales;
        VelmetixBaseActivity currentActivity = AppUtils.activity;
        ((TextView)findViewById(R.id.txtAvgSales))
                .setText(" : " + AppUtils.formatDouble(averageSales, AmountFormat.decimals));
        ((TextView)findViewById(R.id.txtMTDSalesVal))
                .setText(" : " + AppUtils.formatDouble(CustomerSaleInfo.mtdSales, AmountFormat.decimals));
    }

    /**
     * With display bit 5 '1': mMenuId 0 closes the screen, performance mode closes it and resets
     * mMenuId, and any other mode alternates history (detailState2 0 to 1) and period (1 to 0).
     * With bit 5 '0': performance closes the screen, and other modes alternate the other way
     * round, period first. Both history views leave reviewMode at 2 or 4, so repeated back presses
     * keep alternating until menu item 1 sets mode 0.
     */
    public final void handleBack() {
        if (RouteSettings.displayBits.charAt(5) == '1') {
            if (CustomerDashboard.mMenuId == 0) {
                finish();
            } else {
                if (reviewMode == 0) {
                    finish();
                    CustomerDashboard.mMenuId = 0;
                } else {
                    if (detailState2 == 0) {
                        loadSalesHistory();
                        // loadSalesHistoryPeriod shows the outlet line for tenantTypeB, and
                        // loadSalesHistory does not hide it, so it is hidden here.
                        if (LocationSettings.businessType.equalsIgnoreCase(TenantTypes.tenantTypeB)) {
                            outletSubLayout.setVisibility(View.GONE);
                        }
                        detailState2 = 1;
                    } else {
                        loadSalesHistoryPeriod();
                        detailState2 = 0;
                    }
                }
            }
        } else {
            if (reviewMode == 0) {
                finish();
            } else {
                // Example with bit 5 '0' and detailState2 0: the first back press shows the period
                // view and sets 1, and the next one shows history and sets 0.
                if (detailState2 == 0) {
                    loadSalesHistoryPeriod();
                    detailState2 = 1;
                } else {
                    loadSalesHistory();
                    detailState2 = 0;
                }
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always closes this screen. With bit 5 set and a dashboard menu open, it
        // also sets CustomerDashboard.mToFinish. Other keys return false so they are not
        // consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppHelper.writeLogWithLevel(Log.VERBOSE,
                    "KEYCODE_BACK", getClass()
                            .getSimpleName(), "NAV");
            if (RouteSettings.displayBits.charAt(5) == '1' &&
                    CustomerDashboard.mMenuId != 0) {
                CustomerDashboard.mToFinish = true;
            }
            finish();
            return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs the screen view and then reapplies the app language on every resume.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        AppUtils.setLanguage(this);
    }

    @Override
    public final void onDestroy() {
        // Pairs with the AppUtils.markActivityLoaded call in onCreate and runs before the base
        // teardown.
        AppUtils.removeLoadedActivity(this, "CustomerReview - onDestroy");
        super.onDestroy();
    }

    /**
     * Charts each item's Target (tax) against its TargetAchieved (price), labelled by code, on a
     * fixed x range of 0.5 to 7.5. An empty list draws nothing and leaves any earlier chart in
     * place.
     */
    public final void loadSalesPerformanceChart(ArrayList items) {
        try {
            int itemCount = items.size();
            double[] distributionPercentages = new double[itemCount];
            double[] distributionValues = new double[itemCount];
            String[] xAxisLabels = new String[itemCount];

            double minX = .5;
            double maxX = 7.5;
            double[] range = new double[] {minX, maxX};
            double[] axisValues;
            // These are only starting values; the top of the axis is replaced below whenever there
            // is at least one item.
            double minY = 1;
            double maxY = 600000;

            axisValues = new double[] {minY, maxY};
            ArrayList<Double> distributionValuesList = new ArrayList<>();
            ArrayList<Double> distributionPercentagesList = new ArrayList<>();
            if(itemCount > 0){
                for (int i = 0; i < itemCount; i++) {
                    try {
                        xAxisLabels[i] = ((ItemDetail) items.get(i)).code;
                        double percentage = ((ItemDetail) items.get(i)).tax;
                        distributionPercentages[i] = percentage;
                        distributionPercentagesList.add(percentage);
                        double value = ((ItemDetail) items.get(i)).price;
                        distributionValues[i] = value;
                        distributionValuesList.add(value);
                    } catch (Exception ex) {
                        // stop collecting at the first item that cannot be read
                        break;
                    }
                }

                // The top of the y axis is the larger of the highest target and the highest
                // achieved value. Example: targets {100, 250} and achieved {120, 90} give 250. If
                // the first item could not be read, the lists are empty, Collections.max throws,
                // and the outer catch logs it, so no chart is built.
                double maxPercentage = Collections.max(distributionPercentagesList);
                double maxDistribution = Collections.max(distributionValuesList);

                axisValues[1] = maxPercentage > maxDistribution ? maxPercentage : maxDistribution;

                // Target values go in as the first series and achieved values as the second, with
                // the matching string resources as series names.
                ChartView qPrizeView = new PieChartBuilder(distributionPercentages, distributionValues,
                        Color.RED, Color.BLUE, "", range,
                        axisValues, getString(R.string.LblText_Target), getString(R.string.LblText_Achieved), xAxisLabels).buildView(this);

                //Add gridview to the screen
                salesPerfChartLayout.removeAllViews();
                // The chart fills the layout, and the removeAllViews call just before keeps only
                // one chart in it.
                salesPerfChartLayout.addView(qPrizeView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            AppHelper.logException("loadSalesPerformanceChart", e, getClass().getSimpleName());
        }
    }

    /**
     * Lists promotions from getPromotionList by code and description. It hides toolbar items 113
     * and 301, the sub-headers and both charts.
     */
    public final void loadSalesPromotions() {
        ViewUtils2.setMenuItemVisible(headerToolbar, 113, false);
        ViewUtils2.setMenuItemVisible(headerToolbar, 301, false);
        subHeader1Layout.setVisibility(View.GONE);
        subHeader2Layout.setVisibility(View.GONE);
        salesPerfChartLayout.setVisibility(View.GONE);
        invoiceAgeingChartLayout.setVisibility(View.GONE);
        AppHelper.writeLogWithLevel(Log.VERBOSE, "onOptionsItemSelected Case 3", getClass().getSimpleName(), "NAV");
        reviewExpandableListView.setVisibility(View.GONE);
        reviewListView.setVisibility(View.VISIBLE);

        headerToolbar.setTitle(getString(R.string.LblText_Promotions));
        float layoutWeight[] = {2, 1, 1};//Header Row Layout
        String lstHeaderTitle[] = new String[]{
                getString(R.string.LblText_PromoCode),
                getString(R.string.LblText_PromoDesc)};
        setHeaderColumns(layoutWeight, lstHeaderTitle);

        try {
            rows.clear();
            float columnWeights[] = {2, 1, 1};
            String[] columnNames = {"code",
                    "desc"};
            HashMap<String, String> row;
            String promotionCode, promotionDescription;
            String promotionQuotaCode = "";
            double promotionQuota = 0.0;
            double promotionAchieved = 0.0;
            int planNumber = 0;
            int isStartDateEnableShown = 0;
            Cursor cursor = database.getPromotionList();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        row = new HashMap<String, String>();
                        promotionCode = cursor.getString(cursor
                                .getColumnIndex("PromotionCode"));
                        promotionDescription = cursor
                                .getString(cursor
                                        .getColumnIndex("PromotionDescription"));
                        isStartDateEnableShown = cursor.getInt(
                                cursor.getColumnIndex("AllowPromotionQuota"));
                        planNumber = cursor.getInt(
                                cursor.getColumnIndex("PromotionPlanNumber"));
                        promotionQuota = cursor.getDouble(
                                cursor.getColumnIndex("PromotionQuota"));
                        promotionQuotaCode = cursor.getString(cursor.getColumnIndex("PromotionQuotaCode"));
                        promotionAchieved = cursor.getDouble(cursor.getColumnIndex("PromotionAchieved"));
                        row.put(columnNames[0], promotionCode);
                        row.put(columnNames[1], promotionDescription);
                        // A promotion with AllowPromotionQuota nonzero is listed only when
                        // DbCommon.isValidRoutePromotionQuota accepts its plan number, quota,
                        // achieved amount and quota code. One with 0 is always listed.
                        if(isStartDateEnableShown != 0){
                            if(DbCommon.isValidRoutePromotionQuota(this, planNumber, promotionQuota, promotionAchieved, promotionQuotaCode))
                                rows.add(row);
                        } else {
                            rows.add(row);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            reviewListView
                    .setAdapter(new app.ui5.TableRowAdapter(this,
                            R.layout.common_listview_readonly, columnNames,
                            rows, columnWeights, columnNames.length, -1));
        } catch (Exception ex) {
            AppHelper.logException("loadSalesPromotions", ex,
                    getClass().getSimpleName());
        }
        reviewMode = 3;
    }

    /**
     * Groups the customer's pending invoices into age buckets of bucketStep days from bucketStart
     * up to bucketMax, plus one bucket for older invoices. It counts documents and sums balances
     * per bucket. Counts and sums live in two lists of maps keyed by the bucket's start day as a
     * string. The rows built from them feed only the ageing chart, and no list adapter is set
     * here.
     */
    public final void loadInvoiceAgeing() {
        headerToolbar.setTitle(getString(R.string.LblText_InvoiceAgeing));
        int bucketStep, bucketMax, balDays, countFlag, countToSarch;
        Cursor cursor;

        String ageing = getString(R.string.LblText_Ageing),
                DOCSCount = getString(R.string.LblText_Docs),
                values = getString(R.string.LblText_Values);
        try {
            rows.clear();
            String[] columnNames = {"type", "count", "value"};
            HashMap<String, String> row;

            bucketStep = LocationSettings.bucketStep;
            bucketMax = LocationSettings.bucketMax;
            String docValue;
            String docCount;
            cursor = database.getPendingInvoices(CustomerData.customerId);
            ArrayList<HashMap<String, String>> rowValuesDocCount = new ArrayList<>();
            ArrayList<HashMap<String, String>> rowValuesValues = new ArrayList<>();
            rowValuesValues.clear();
            HashMap<String, String> hmValuesRow = new HashMap<>();
            HashMap<String, String> hmDocCountRow = new HashMap<>();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    double tempBalanceTotal = 0;
                    int remainingInvoicesCount = 0;
                    do {
                        String invoiceDate = cursor.getString(cursor.getColumnIndex("InvoiceDate"));
                        double balanceAmount = cursor.getDouble(cursor.getColumnIndex("BalanceAmount"));
                        // Age in days is the absolute value of AppUtils.getDateDifference for the
                        // invoice date, so the sign it returns does not matter.
                        balDays = (int) Math.abs(AppUtils.getDateDifference(invoiceDate));
                        // countFlag numbers the buckets from 1, and each bucket's upper bound is
                        // countFlag times bucketStep.
                        countFlag = 1;
                        for (int step = LocationSettings.bucketStart; step < bucketMax;
                             step += bucketStep) {
                            hmDocCountRow = new HashMap<>();
                            hmValuesRow = new HashMap<>();
                            // With bucketStart 0, bucketStep 10 and bucketMax 30, steps 0, 10 and
                            // 20 accept ages 0-10, 11-20 and 21-30. The +1 keeps a boundary age
                            // such as 10 in the lower bucket only, and an age of 15 matches step
                            // 10 only.
                            if (balDays >= step + (step > 0 ? 1 : 0) && balDays <= countFlag * bucketStep) {
                                try {
                                    int totalRowsDocCount = 0;
                                    int totalRowsValues = 0;
                                    countToSarch = step;
                                    // An empty list is seeded with a 0 entry for this key, which
                                    // the search below then finds and raises to 1.
                                    if (rowValuesDocCount.size() == 0) {
                                        hmDocCountRow.put(String.valueOf(countToSarch), String.valueOf(0));
                                        rowValuesDocCount.add(hmDocCountRow);
                                    }
                                    if (rowValuesValues.size() == 0) {
                                        hmValuesRow.put(String.valueOf(countToSarch), String.valueOf(0));
                                        rowValuesValues.add(hmValuesRow);
                                    }
                                    // A found entry is replaced by a fresh map holding the old
                                    // count plus one, and the value list below does the same with
                                    // the balance added. Counts and sums are kept as strings and
                                    // parsed back on each update.
                                    for (int row1i = 0; row1i < rowValuesDocCount.size(); row1i++) {
                                        if (rowValuesDocCount.get(row1i).containsKey(String.valueOf(countToSarch))) {
                                            hmDocCountRow.put(String.valueOf(countToSarch), String.valueOf(Integer.valueOf(rowValuesDocCount.get(row1i).get(String.valueOf(countToSarch)))+1));
                                            rowValuesDocCount.set(row1i, hmDocCountRow);
                                            totalRowsDocCount++;
                                            break;
                                        }
                                    }

                                    for (int row1i = 0; row1i < rowValuesValues.size(); row1i++) {
                                        if (rowValuesValues.get(row1i).containsKey(String.valueOf(countToSarch))) {
                                            hmValuesRow.put(String.valueOf(countToSarch), String.valueOf(Double.valueOf(rowValuesValues.get(row1i).get(String.valueOf(countToSarch))) + balanceAmount));
                                            rowValuesValues.set(row1i, hmValuesRow);
                                            totalRowsValues++;
                                            break;
                                        }
                                    }

                                    // When no entry exists for this bucket yet, it starts with one
                                    // document and this invoice's balance.
                                    if (totalRowsDocCount == 0) {
                                        hmDocCountRow.put(String.valueOf(countToSarch), String.valueOf(1));
                                        rowValuesDocCount.add(hmDocCountRow);
                                    }

                                    if (totalRowsValues == 0) {
                                        hmValuesRow.put(String.valueOf(countToSarch), String.valueOf(balanceAmount));
                                        rowValuesValues.add(hmValuesRow);
                                    }
                                } catch (Exception ex) {
                                    AppHelper.logException("loadCollectionData", ex, getClass().getSimpleName());
                                    // a failed bucket does not advance the bucket counter
                                    continue;
                                }
                            }
                            countFlag += 1;
                        }

                        // Ages above bucketMax go to the overflow totals, and an age equal to
                        // bucketMax stays in the last bucket. Example with bucketMax 30: 45 days
                        // is overflow, 30 days is not.
                        if (balDays > bucketMax) {
                            tempBalanceTotal += balanceAmount;
                            remainingInvoicesCount += 1;
                        }
                    } while (cursor.moveToNext());
                    docValue = String.valueOf(tempBalanceTotal);
                    docCount = String.valueOf(remainingInvoicesCount);
                    // The overflow totals are keyed by bucketMax plus bucketStep, 40 in the
                    // example above. That key differs from every bucket start, since those stay
                    // below bucketMax.
                    hmDocCountRow.put(String.valueOf(bucketMax + bucketStep), docCount);
                    hmValuesRow.put(String.valueOf(bucketMax + bucketStep), docValue);
                    rowValuesDocCount.add(hmDocCountRow);
                    rowValuesValues.add(hmValuesRow);
                }
                cursor.close();
            }

            hmDocCountRow = new HashMap<>();
            hmValuesRow = new HashMap<>();
            // One table row is built per bucket, in the same order as the counting loop. Titles
            // read start - end, with 1 added to every start but the first: 0 - 10, 11 - 20, 21 -
            // 30.
            for(int countPos = LocationSettings.bucketStart; countPos < bucketMax; ){
                row = new HashMap<String, String>();
                String rowTitle = (countPos == LocationSettings.bucketStart ? countPos : countPos + 1) + " - " + (countPos + bucketStep);
                row.put(columnNames[0], rowTitle);
                String docsCountVal = "0";
                // Each list element without this bucket's key writes "0" as the count. The first
                // element with the key writes the stored count and stops the search. With no
                // pending invoices the lists are empty, and the row carries only its title.
                for(int docVal = 0; docVal < rowValuesDocCount.size(); docVal++){
                    if(rowValuesDocCount.get(docVal).containsKey(String.valueOf(countPos))){
                        docsCountVal = String.valueOf(rowValuesDocCount.get(docVal).get(String.valueOf(countPos)));
                        row.put(columnNames[1], docsCountVal);
                        hmDocCountRow.put(String.valueOf(docVal), rowTitle);
                        break;
                    } else {
                        row.put(columnNames[1], "0");
                    }
                }
                // Until a value entry matches, the value column holds docsCountVal from the count
                // search above. A match replaces it with the sum rounded to two decimals and
                // formatted with AmountFormat.decimals.
                for(int docVal = 0; docVal < rowValuesValues.size(); docVal++){
                    if(rowValuesValues.get(docVal).containsKey(String.valueOf(countPos))){
                        String valuesVal = String.valueOf(rowValuesValues.get(docVal).get(String.valueOf(countPos)));
                        row.put(columnNames[2], AppUtils.formatDouble(AppUtils.roundValue(Double.parseDouble(valuesVal),2), AmountFormat.decimals));
                        hmValuesRow.put(String.valueOf(docVal), AppUtils.formatDouble(AppUtils.roundValue(Double.parseDouble(valuesVal),2), AmountFormat.decimals));
                        break;
                    } else {
                        row.put(columnNames[2], docsCountVal);
                    }
                }
                rows.add(row);
                countPos += bucketStep;
            }
            // The last row is titled bucketMax followed by "+", for example 30+. It reads the
            // overflow key with the same search rules.
            row = new HashMap<String, String>();
            String rowTitle = bucketMax + "+";
            row.put(columnNames[0], rowTitle);
            String docsCountVal = "0";
            for(int docVal = 0; docVal < rowValuesDocCount.size(); docVal++){
                if(rowValuesDocCount.get(docVal).containsKey(String.valueOf(bucketMax + bucketStep))){
                    docsCountVal = String.valueOf(rowValuesDocCount.get(docVal).get(String.valueOf(bucketMax + bucketStep)));
                    row.put(columnNames[1], docsCountVal);
                    hmDocCountRow.put(String.valueOf(docVal), rowTitle);
                    break;
                } else {
                    row.put(columnNames[1], "0");
                }
            }
            for(int docVal = 0; docVal < rowValuesValues.size(); docVal++){
                if(rowValuesValues.get(docVal).containsKey(String.valueOf(bucketMax + bucketStep))){
                    String valuesVal = String.valueOf(rowValuesValues.get(docVal).get(String.valueOf(bucketMax + bucketStep)));
                    row.put(columnNames[2], AppUtils.formatDouble(AppUtils.roundValue(Double.parseDouble(valuesVal),2), AmountFormat.decimals));
                    hmValuesRow.put(String.valueOf(docVal), AppUtils.formatDouble(AppUtils.roundValue(Double.parseDouble(valuesVal),2), AmountFormat.decimals));
                    break;
                } else {
                    row.put(columnNames[2], docsCountVal);
                }
            }
            rows.add(row);
            // rows, with the overflow row last, goes to the chart.
            loadInvoiceAgeingChart(rows);
        } catch (Exception ex) {
            AppHelper.logException("loadInvoiceAgeing", ex,
                    getClass().getSimpleName());
        }
        // Set after the try, so the mode becomes 1 even when building rows failed.
        reviewMode = 1;
    }

    /**
     * Charts the "value" column of each ageing row through ProjectBudgetChart and replaces any
     * earlier chart in invoiceAgeingChartLayout.
     */
    public final void loadInvoiceAgeingChart(ArrayList items){
        try{
            final String[] quartileNames = new String[]{"value"};
            // the trailing "over maximum" row is not charted
            int bucketCount = items.size() - 1;
            double[] chartData = new double[bucketCount];
            // Colors and x-axis labels are four fixed entries taken from constants and string
            // resources. They do not come from bucketStep or from the row titles built in
            // loadInvoiceAgeing.
            int[] gridcolors = { Color.CYAN, Color.GRAY, Color.MAGENTA, Color.GREEN };
            String[] xAxisLabels = new String[]{getString(R.string.LblText_0_10),
                    getString(R.string.LblText_11_20), getString(R.string.LblText_21_30),
                    getString(R.string.LblText_30plus)};

            for (int i = 0; i < bucketCount; i++) {
                chartData[i] = AppUtils.toDouble(((HashMap<String,String>)items.get(i)).get(quartileNames[0]));
            }

            // When only the overflow row exists, for example with bucketStart not below bucketMax,
            // nothing is drawn and the old chart stays.
            if (bucketCount > 0) {
                ProjectBudgetChart chartBuilder = new ProjectBudgetChart();
                chartBuilder.values = chartData;
                chartBuilder.colors = gridcolors;
                chartBuilder.labels = xAxisLabels;
                ChartView qPrizeView = chartBuilder.buildView(this);
                //Add gridview to the screen
                invoiceAgeingChartLayout.removeAllViews();
                invoiceAgeingChartLayout.addView(qPrizeView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // refresh is called only after the view is attached to the layout.
                qPrizeView.refresh();
            }
        } catch (Exception e) {
            AppHelper.logException("loadInvoiceAgeingChart", e, getClass().getSimpleName());
        }
    }
}
