/*
 * Shows a customer's dashboard: a header with channel, cabinet, capacity, growth and a
 * perfect-store indicator, plus an expandable list of sales targets, and then hands control
 * onward. onCreate reads the customer from the launching intent, loads the cabinet and growth
 * rows, then the target list, and only then builds the header. That order matters because the
 * target pass sets iqPerfect and allZeroPerfectStore, which both header builders read. The header
 * comes either from configured custom rows, which read the still-open cursors, or from the fixed
 * views. Swipes, the back key, menu items and returning child screens decide the result code sent
 * back, and onDestroy closes the cursors.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerDataSource;
import app.data.CustomerSaleInfo;
import app.model2.FormField;
import app.model2.ItemDetail;
import app.printer.ReceiptPrinter;
import app.ui5.DashboardChildAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import java.util.ArrayList;

public class CustomerDashboardV2 extends VelmetixBaseActivity {
    public TextView channelSubtypeView, iqPerfectView, cabinetView, percentGrowthView, cabinetCapacityView;
    public ExpandableListView dashboardList;
    public CustomerDataSource customerDataSource;
    public CustomerDetails customerDetails;
    /**
     * Both cursors stay open after loading so fillCustomRows can read columns by name; onDestroy
     * closes them.
     */
    public Cursor cabinetCursor, percentGrowthCursor;
    /**
     * cabinetNo and totalVolume stay null when the customer has no cabinet row; channel is copied
     * from customerDetails.updatedBy in onCreate.
     */
    public String channel, cabinetNo, totalVolume;
    /**
     * iqPerfect true means at least one counted target fell below its threshold, so the indicator
     * turns red. allZeroPerfectStore becomes true once any target flagged for perfect store is
     * read in perfect-store mode 1. loadDashboardData only ever sets these to true.
     */
    public boolean iqPerfect = false, allZeroPerfectStore = false;
    public float percentGrowth;
    public int customerId;
    public ReceiptPrinter dashboardFormatter;
    /**
     * Raw list of FormField rows from loadCustomizedData; it stays null unless the custom header
     * is configured.
     */
    public ArrayList customRows;


    /**
     * Swiping right returns RESULT_CANCELED, the same result as the back key.
     */
    @Override
    public final void onSwipeRight() {
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    /**
     * Swiping left behaves like the Next menu item.
     */
    @Override
    public final void onSwipeLeft() {
        navigateNext();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Menu items 1 to 3 open the review screen with MenuId 0 to 2. The filter item instead
        // reuses CustomerDashboard.mMenuId. cabinetNo is sent under the "CustId" key.
        Intent intent = new Intent(this, CustomerReview.class);
        intent.putExtra("Channel", channel);
        intent.putExtra("CustId", cabinetNo);
        intent.putExtra("iqPerfect", iqPerfect);
        intent.putExtra("PercentGrowth", percentGrowth);
        intent.putExtra("isAllZeroPerfectStore", allZeroPerfectStore);

        // The shared intent is built for every item, but only items 1 to 3 launch it. Each launch
        // uses request code 0, and onActivityResult does not check the request code.
        switch (item.getItemId()) {
            case 1:

                intent.putExtra("MenuId", 0);
                app.util4.CommonMethods.startPendingIntent(this, intent, 0);

                break;
            case 2:

                intent.putExtra("MenuId", 1);
                app.util4.CommonMethods.startPendingIntent(this, intent, 0);

                break;
            case 3:

                intent.putExtra("MenuId", 2);
                app.util4.CommonMethods.startPendingIntent(this, intent, 0);


                break;
            case R.id.item_next:
                navigateNext();
                break;
            case R.id.item_filter:
                // The filter sends the same extras, but its MenuId comes from the static
                // CustomerDashboard.mMenuId, so it opens whichever review view that field holds at
                // the time.
                AnalyticsHelper.logEvent("select_filter");
                Intent intent1 = new Intent(this, CustomerReview.class);
                intent1.putExtra("Channel", channel);
                intent1.putExtra("CustId", cabinetNo);
                intent1.putExtra("iqPerfect", iqPerfect);
                intent1.putExtra("PercentGrowth", percentGrowth);
                intent1.putExtra("isAllZeroPerfectStore", allZeroPerfectStore);
                intent1.putExtra("MenuId", CustomerDashboard.mMenuId);
                app.util4.CommonMethods.startPendingIntent(this, intent1, 0);
                break;
            default:
                // Unknown ids return false so the platform keeps handling the selection.
                return false;
        }
        return true;
    }

    @Override
    public final void populateFooterOneClickMenu(Menu menu) {
        try {
            // Clearing first keeps repeated calls from adding duplicate items. Ids 1 to 3 must
            // match the cases in onMenuItemSelected.
            menu.clear();
            menu.add(1, 1, 0, R.string.LblText_SalesPerformance);
            menu.add(1, 2, 1, R.string.LblText_InvoiceAgeing);
            menu.add(1, 3, 2, R.string.LblText_SalesHistory);
            menu.findItem(1).setIcon(R.drawable.ic_menu_graph);
            menu.findItem(2).setIcon(R.drawable.ic_menu_clock_dark);
            menu.findItem(3).setIcon(R.drawable.action_sales_history);
        } catch (Exception e) {
            app.util4.AppHelper.logException("onPrepareOptionsMenu", e,
                    this.getClass().getSimpleName());
        }
    }

    /**
     * In customer mode 1 this screen stays open and starts the B2B dashboard with request code 1;
     * what that screen returns is handled in onActivityResult. In any other mode the caller gets
     * RESULT_OK right away.
     */
    public final void navigateNext() {

        if (app.data.RouteSettings.customerMode == 1) {
            Intent intent = new Intent(this, CustB2BDashboard.class);
            intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS", customerDetails);
            app.util4.CommonMethods.startPendingIntent(this, intent, 1);
        } else {
            AppHelper.writeLogWithLevel(2, "btnNext",
                    getClass().getSimpleName(), "NAV");
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Only the first row is read. If the cursor is null or empty, the fields keep their earlier
     * values, which are null on the first call. Any exception is logged and leaves the fields
     * unchanged.
     */
    public final void loadCabinetDetails(int customerId) {

        try {
            cabinetCursor = customerDataSource.getCabinetCapacity(customerId);

            if (cabinetCursor != null && cabinetCursor.moveToFirst()) {
                cabinetNo = cabinetCursor.getString(cabinetCursor
                        .getColumnIndex("CabinetNo"));

                totalVolume = cabinetCursor.getString(cabinetCursor
                        .getColumnIndex("TotalVolume"));


            }

        } catch (Exception e) {
            AppHelper.logException("getCabinetsDetails", e,
                    getClass().getSimpleName());
        }
    }

    /**
     * percentGrowth keeps its default of 0 when the cursor is null or empty; exceptions are
     * logged.
     */
    public final void loadPercentGrowth(int customerId) {

        try {
            percentGrowthCursor = customerDataSource.getPercentGrowth(customerId);

            if (percentGrowthCursor != null && percentGrowthCursor.moveToFirst()) {
                percentGrowth = percentGrowthCursor.getFloat(percentGrowthCursor
                        .getColumnIndex("PercentGrowth"));

            }

        } catch (Exception e) {
            AppHelper.logException("getPercentGrowth", e,
                    getClass().getSimpleName());
        }
    }

    /**
     * Must run after setContentView, or every lookup returns null.
     */
    public final void bindViews() {

        channelSubtypeView = (TextView) this.findViewById(R.id.tvChannelSubtype);
        iqPerfectView = (TextView) this.findViewById(R.id.tvIQPerfect);
        cabinetView = (TextView) this.findViewById(R.id.tvCabinet);
        percentGrowthView = (TextView) this.findViewById(R.id.tvPercentGrowth);
        cabinetCapacityView = (TextView) this.findViewById(R.id.tvCabinetCapacity);
        dashboardList = (ExpandableListView) this.findViewById(R.id.lvCustomerDashboard);


    }

    /**
     * Relies on the loaders having left their cursors open and on loadDashboardData having already
     * set the perfect-store flags. A single try wraps the whole loop, so an exception on one row
     * leaves all later rows unfilled.
     */
    public final void fillCustomRows() {
        try {

            {

                // moveToFirst rewinds each cursor to its first row and also tells whether any row
                // exists, so later column reads are skipped on empty results.
                boolean percentGrowthCursorInfo = percentGrowthCursor != null && percentGrowthCursor.moveToFirst();
                boolean cabinetCursorInfo = cabinetCursor != null && cabinetCursor.moveToFirst();


                String oValue = "";
                int dIndex;
                for (FormField row : (ArrayList<FormField>) customRows) {
                    // When columnName is empty the configured value is shown unchanged.
                    String dValue = row.value;

                    //replaceholder for value
                    if (row.columnName != null && !row.columnName.equals("")) {
                        String fIds = row.columnName;
                        // columnName holds one or more entries separated by ':'. Each entry
                        // contributes one part of the row's text, in order.
                        String[] fId = fIds.split(":");
                        dValue = "";
                        // For example, columnName "24:25" gives the channel, then the average
                        // sales. When both are non-empty they are joined by the delimiter that
                        // toDelimiter builds from row.separator.
                        for (dIndex = 0; dIndex < fId.length; dIndex++) {
                            oValue = "";
                            // non-numeric entries are column names
                            int fieldId = 0;
                            try {
                                fieldId = Integer.parseInt(fId[dIndex]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Entries that fail to parse, and a literal "0", are read as column
                            // names from the cursor named by dbTableName. An empty or null column
                            // value falls back to the row's value.
                            if (fieldId == 0) {
                                // dbTableName picks the cursor for the whole row: customer
                                // information reads the growth cursor, asset details reads the
                                // cabinet cursor, and any other table uses the row's own value.
                                if (row.dbTableName.equalsIgnoreCase("CUSTOMERINFORMATION")) {
                                    if (percentGrowthCursorInfo) {
                                        oValue = percentGrowthCursor.getString(percentGrowthCursor.getColumnIndex(fId[dIndex]));
                                    }
                                } else if (row.dbTableName.equalsIgnoreCase("ASSETDETAILS")) {
                                    if (cabinetCursorInfo) {
                                        oValue = cabinetCursor.getString(cabinetCursor.getColumnIndex(fId[dIndex]));
                                    }
                                } else {
                                    oValue = row.value;
                                }
                                if (oValue == null || oValue.equalsIgnoreCase("")) {
                                    oValue = row.value;
                                }
                            } else
                                switch (fieldId) {
                                    case 23:

                                        oValue = "IQ";
                                        break;
                                    case 24:
                                        oValue = this.channel;
                                        break;
                                    case 25:
                                        oValue = String.valueOf(CustomerSaleInfo.averageSales);
                                        break;
                                    case 26:
                                        oValue = String.valueOf(CustomerSaleInfo.mtdSales);
                                        break;

                                }
                            if (oValue == null) {
                                oValue = "";
                            }
                            // Empty values and dataType 5 are not formatted.
                            if (!oValue.equals("") && row.dataType != 5) {
                                oValue = dashboardFormatter.formatFieldValue(row, oValue);
                            }
                            //delimiter append
                            if (!dValue.equals("")) {
                                if (!oValue.equals("")) {
                                    if (dIndex > 0) {
                                        dValue += dashboardFormatter.toDelimiter(row.separator);
                                    }
                                }
                            }
                            dValue += oValue;
                        }
                    }
                    // A row whose text ends up empty is hidden and skips the type handling below.
                    if (dValue.equals("")) {
                        row.view.setVisibility(View.GONE);
                        continue;
                    }
                    //set values
                    switch (row.type) {
                        case 0:
                            // Any value containing "IQ" (field id 23 produces it) is replaced by a
                            // status word. Because iqPerfect means a target was missed, true shows
                            // "No". "NA" then overrides both in mode 1 whenever no included target
                            // was seen.
                            if (dValue.contains("IQ")) {
                                if (iqPerfect) {
                                    ((TextView) row.view).setText("No");
                                } else {
                                    ((TextView) row.view).setText("Yes");
                                }

                                if (app.data.LocationSettings.perfectStoreMode == 1 && !allZeroPerfectStore) {
                                    ((TextView) row.view).setText("NA");
                                }

                            } else {
                                ((TextView) row.view).setText(dValue);
                            }

                            break;
                        // Type 6 rows show an icon instead of text: red when iqPerfect, otherwise
                        // green, and the default icon in mode 1 when no included target was seen.
                        case 6:
                            if (iqPerfect) {
                                row.view.setBackgroundResource(R.drawable.icon_perfect_red);

                            } else {

                                row.view.setBackgroundResource(R.drawable.icon_perfect_green);

                            }

                            if (app.data.LocationSettings.perfectStoreMode == 1 && !allZeroPerfectStore)
                                row.view.setBackgroundResource(R.drawable.icon_perfect_default);

                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each target row into an ItemDetail for the expandable list and, while doing so, sets
     * the perfect-store flags that the header builders read later.
     */
    public final void loadDashboardData() {

        try {

            ArrayList<ItemDetail> detailsParentList = new ArrayList<>();
            ArrayList<ItemDetail> detailsChildList = new ArrayList<>();
            // Display the targets in ListView
            Cursor dashboardCursor = customerDataSource.getDashboardData(customerId);
            String idColumn = "TargetNameA",
                    descriptionColumn = "TargetName";
            // For a language other than English the two name columns are swapped, so name is read
            // from TargetName and code from TargetNameA.
            if (app.util4.AppHelper.language != null && app.util4.AppHelper.language.length() != 0
                    && !app.util4.AppHelper.language
                    .equalsIgnoreCase(getString(R.string.LblText_English))) {
                idColumn = "TargetName";
                descriptionColumn = "TargetNameA";
            }

            ItemDetail targetDetail;

            if (dashboardCursor != null) {
                if (dashboardCursor.moveToFirst()) {
                    do {
                        targetDetail = new ItemDetail();

                        targetDetail.code = dashboardCursor.getString(
                                dashboardCursor.getColumnIndex(descriptionColumn));
                        targetDetail.name = dashboardCursor.getString(
                                dashboardCursor.getColumnIndex(idColumn));
                        // Numeric columns are rounded to whole numbers here. A PercentageAchieved
                        // of 79.6 becomes 80 before it is compared with the threshold.
                        targetDetail.price = Math.round(dashboardCursor
                                .getDouble(dashboardCursor
                                        .getColumnIndex("TargetAchieved")));

                        targetDetail.cost = Math.round(dashboardCursor
                                .getDouble(dashboardCursor
                                        .getColumnIndex("PercentageAchieved")));
                        targetDetail.scaleFactor = Math.round(dashboardCursor.getFloat(dashboardCursor
                                .getColumnIndex("PercentageAchievedMonth")));
                        targetDetail.ratio = dashboardCursor.getInt(dashboardCursor.getColumnIndex("DisplayIndicator"));
                        targetDetail.unit = dashboardCursor.getString(dashboardCursor
                                .getColumnIndex("TargetGroup"));
                        targetDetail.weight = Math
                                .round(dashboardCursor.getDouble(dashboardCursor
                                        .getColumnIndex("Threshold1")));
                        targetDetail.tax = Math.round(dashboardCursor
                                .getDouble(dashboardCursor
                                        .getColumnIndex("Target")));

                        targetDetail.margin = Math.round(dashboardCursor
                                .getDouble(dashboardCursor
                                        .getColumnIndex("TillDateTarget")));

                        float tillDateTarget = Math.round(dashboardCursor.getFloat((dashboardCursor

                                .getColumnIndex("TillDateTarget"))));

                        targetDetail.includeForPerfectStore = dashboardCursor
                                .getInt(dashboardCursor
                                        .getColumnIndex("IncludeTargetForPerfectStore"));

                        targetDetail.minPrice = Math.round(dashboardCursor
                                .getDouble(dashboardCursor
                                        .getColumnIndex("MonthTarget")));

                        targetDetail.maxPrice = dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ThresholdMonthTarget"));
                        targetDetail.avgPrice = dashboardCursor.getDouble(dashboardCursor.getColumnIndex("ThresholdBalance"));
                        targetDetail.discount = dashboardCursor
                                .getDouble(dashboardCursor
                                        .getColumnIndex("Balance"));

                        targetDetail.category = dashboardCursor.getString(dashboardCursor.getColumnIndex("HistoryIndicator"));

                        // Colour compares the rounded percentage with the rounded Threshold1. For
                        // example, 80 against 80 is green, and 79 against 80 is red.
                        if (targetDetail.cost >= targetDetail.weight) {
                            targetDetail.stock = getResources().getColor(
                                    R.color.green);
                        } else {
                            targetDetail.stock = getResources().getColor(
                                    R.color.red);
                            // In mode 0, any red target with a non-zero Target counts against
                            // perfect store.
                            if (app.data.LocationSettings.perfectStoreMode == 0 && targetDetail.tax != 0) {
                                iqPerfect = true;
                            }
                        }

                        // In mode 1, only targets flagged for perfect store count. Seeing one sets
                        // allZeroPerfectStore, and it also sets iqPerfect when it is below
                        // threshold with a non-zero Target.
                        if (app.data.LocationSettings.perfectStoreMode == 1 &&
                                targetDetail.includeForPerfectStore == 1) {

                            allZeroPerfectStore = true;

                            if (targetDetail.cost < targetDetail.weight && targetDetail.tax != 0) {
                                iqPerfect = true;
                            }
                        }


                        detailsChildList.add(targetDetail);
                    } while (dashboardCursor.moveToNext());

                }
                // This cursor is used only inside this method, so it is closed here rather than in
                // onDestroy.
                dashboardCursor.close();
            }

            {
                // The adapter receives the filled child list and a parent list that stays empty.
                DashboardChildAdapter adapter = new DashboardChildAdapter(this,
                        detailsChildList, detailsParentList, dashboardList);

                dashboardList.setAdapter(adapter);


            }


        } catch (Exception e) {

            AppHelper.logException("loadCustomerDashboardData", e,
                    this.getClass().getSimpleName());

        }
    }

    /**
     * Fills the fixed header. append adds the text after whatever the layout already holds, so
     * calling this twice would repeat the values. Growth text is replaced instead, and a null
     * totalVolume shows "0".
     */
    public final void fillHeader() {

        // format the targetList data to screen

        try {

            channelSubtypeView.append(String.valueOf(channel));

            cabinetView.append(String.valueOf(cabinetNo));

            percentGrowthView.setText(String.valueOf(percentGrowth));
            if (totalVolume != null) {
                cabinetCapacityView.setVisibility(View.VISIBLE);
                cabinetCapacityView.append(String.valueOf(totalVolume));
            } else {
                cabinetCapacityView.setText("0");
                cabinetCapacityView.setVisibility(View.VISIBLE);
            }

            // The label text comes from the data source for this customer; the IQ Perfect string
            // is passed along with the request.
            iqPerfectView.setText(customerDataSource.getIndicatorLabel(customerId, this.getResources().getString(R.string.LblText_IQ_Perfect)));
            if (iqPerfect) {
                iqPerfectView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_perfect_red, 0);
            } else {
                iqPerfectView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_perfect_green, 0);
            }

            // In mode 1 with no included target, the neutral icon overrides the red or green one
            // set above.
            if (app.data.LocationSettings.perfectStoreMode == 1 && !allZeroPerfectStore)
                iqPerfectView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_perfect_default, 0);

        } catch (Exception e) {
            AppHelper.logException("loadCustomerDashboardHeader", e,
                    this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // When display bit 5 is '1', the incoming resultCode is ignored. The screen closes if
        // CustomerDashboard.mToFinish is set, or with RESULT_OK when bit 6 is '0'.
        if (app.data.RouteSettings.displayBits.charAt(5) == '1') {
            if (CustomerDashboard.mToFinish) {
                finish();
            } else if (app.data.RouteSettings.displayBits.charAt(5) == '1' && app.data.RouteSettings.displayBits.charAt(6) == '0') {
                CustomerDashboardV2.this.setResult(RESULT_OK);
                finish();
            }
        } else {
            // Otherwise only a RESULT_OK from the child is passed on to the caller, and this
            // screen then closes. Any other result keeps the dashboard open.
            if (resultCode == RESULT_OK) {
                CustomerDashboardV2.this.setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When markActivityLoaded returns true, the activity finishes before any layout or data is
        // loaded. onDestroy still calls removeLoadedActivity.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.xv2_customer_dashboard);

        try {
            // The formatter has to exist before loadCustomizedData and fillCustomRows use it.
            dashboardFormatter = new ReceiptPrinter(this, 2);

            setupToolbars(true, false, true, false, false,
                    new int[]{R.id.item_next}, new int[]{},
                    getString(R.string.TitleText_CustomerDashboard));

            bindViews();

            customerDataSource = new CustomerDataSource(this);
            // When the extra is missing this is null, the next line throws, and the catch below
            // only prints the stack trace, leaving the screen partly set up.
            customerDetails = this.getIntent().getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS");
            channel = customerDetails.updatedBy;
            customerId = customerDetails.status;

            View llCustomHeader = findViewById(R.id.llCustomHeader);
            // The loads must come before the header code. fillHeader and fillCustomRows read
            // cabinetNo, percentGrowth and the flags that these calls set.
            loadCabinetDetails(customerId);
            loadPercentGrowth(customerId);
            loadDashboardData();
            app.data.UiConfigRepository _UiConfigRepository = new app.data.UiConfigRepository(this);
            // When custom header rows are configured, they replace the fixed llHeader block;
            // otherwise the custom container is hidden and the fixed views are filled.
            if (_UiConfigRepository.hasCustomizationDetails("CUST_DASHBOARD", "CUST_DASHBOARD_HEADER") > 0) {
                findViewById(R.id.llCustomHeader).setVisibility(View.VISIBLE);
                customRows = dashboardFormatter.
                        loadCustomizedData(this, (LinearLayout) findViewById(R.id.llCustomHeader), "CUST_DASHBOARD", "CUST_DASHBOARD_HEADER", 1);
                findViewById(R.id.llHeader).setVisibility(View.GONE);
                fillCustomRows();
            } else {
                llCustomHeader.setVisibility(View.GONE);
                fillHeader();
            }
            // When display bits 5 and 6 are both '0', the dashboard is still built but navigation
            // moves on at once.
            if (app.data.RouteSettings.displayBits.charAt(6) == '0' &&
                    app.data.RouteSettings.displayBits.charAt(5) == '0') {
                navigateNext();
            }
            AppHelper.writeLogWithLevel(2, "CustomerDashboard - OnCreate", getClass().getSimpleName(), "NAV");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onDestroy() {
        // Unregisters the activity, which pairs with markActivityLoaded in onCreate, before
        // closing the cursors.
        AppUtils.removeLoadedActivity(this, "CustomerDashboard - onDestroy");
        // The loaders' cursors stay open until here: fillCustomRows reads them after loading.
        if (cabinetCursor != null && !cabinetCursor.isClosed()) {
            cabinetCursor.close();
        }
        if (percentGrowthCursor != null && !percentGrowthCursor.isClosed()) {
            percentGrowthCursor.close();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is consumed, and it returns RESULT_CANCELED. Other keys return false
        // without calling the superclass handler.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AppHelper.writeLogWithLevel(2, "KEYCODE_BACK",
                        getClass().getSimpleName(), "NAV");

                this.setResult(RESULT_CANCELED);
                this.finish();
                return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Each resume logs a screen view and applies the app language setting again.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        app.util4.AppUtils.setLanguage(this);
    }
}
