/*
 * Shows a route dashboard whose header fields come from a stored screen customization, each filled
 * with a computed route statistic. onCreate closes at once when AppUtils.markActivityLoaded
 * returns true. Otherwise it creates headerBuilder, and initHeader then checks that the
 * customization exists, has headerBuilder build the header views and calls populateHeader to fill
 * them. The next menu item and a left swipe close with RESULT_OK, while the back key and a right
 * swipe close with RESULT_CANCELED. onDestroy removes the screen from AppUtils' loaded-activity
 * tracking.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerSaleInfo;
import app.data.RouteControlRepository;
import app.data.UiConfigRepository;
import app.data.StartupLoader;
import app.error.ViewUtils2;
import app.model2.FormField;
import app.printer.ReceiptPrinter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;

public class RouteB2BDashboard extends VelmetixBaseActivity {

    /**
     * Raw list of FormField objects returned by loadCustomizedData; populateHeader casts each
     * element.
     */
    public ArrayList headerItems;
    /**
     * Created in initHeader and queried by populateHeader for customer counts.
     */
    public RouteControlRepository dashboardStats;

    /**
     * Built in onCreate before initHeader, which needs it to build and format the header fields.
     */
    public ReceiptPrinter headerBuilder;


    @Override
    public final void onDialogAction(int reasonCode) {
        if (AppUtils.dataHelper != null) {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;
            if (AppUtils.busy)
                AppUtils.activity2.finish();
        }
    }

    @Override
    public final void onDialogDismiss(int reasonCode) {

    }

    @Override
    public final void onSwipeRight() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onSwipeLeft() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Only the next item is handled, closing with RESULT_OK; any other item returns false.
        if (ViewUtils2.logItemClick(item, item.getTitle().toString()) == R.id.item_next) {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "btnNext", getClass().getSimpleName(), "NAV");
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns true, the screen finishes before any layout is set.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_route_b2_bdashboard);
        try {
            headerBuilder = new ReceiptPrinter(this, 2);
            setupToolbars(true, false, true, false, false, new int[]{R.id.item_next}, new int[]{},
                    getString(R.string.TitleText_RouteB2BDashboard));
            initHeader();
            AppHelper.writeLogWithLevel(Log.VERBOSE, "RouteB2BDashboard - OnCreate", getClass().getSimpleName(), "NAV");
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }

    }

    public final void initHeader() {
        try {
            long headerCount;
            dashboardStats = new RouteControlRepository(this);
            UiConfigRepository customerData = new UiConfigRepository(this);
            // A count of zero or less shows the no-record alert instead of building the header.
            headerCount = customerData.hasCustomizationDetails("ROUTE_B2B_DASHBOARD", "ROUTE_B2B_DASHBOARD_HEADER");

            if (headerCount > 0) {
                LinearLayout llHeader = findViewById(R.id.llCustomHeader);

                headerItems = headerBuilder.loadCustomizedData(this, llHeader, "ROUTE_B2B_DASHBOARD",
                        "ROUTE_B2B_DASHBOARD_HEADER", 1);
                populateHeader();
            } else {
                AppUtils.showNoRecordFoundAlert(this, true);
            }

        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }


    /**
     * Computes the customer totals once, then builds each header field's text from its
     * colon-separated codes and either shows the text or hides the field.
     */
    public final void populateHeader() {
        String displayCodes;
        String fieldName;
        double dMonthlySale;
        double totalCustomers = 0;

        try {
            try {
                // Distinct customers in xoRetailerInfo form the base for the percentages below. If
                // the query fails, the error is logged and the total is treated as 0, which leaves
                // the percentage fields at their default text.
                totalCustomers = ((VelmetixPreSalesMain) dashboardStats.target).database
                        .queryDouble("SELECT COUNT(DISTINCT CustomerID) FROM xoRetailerInfo ");
            } catch (Exception ex) {
                AppHelper.logException("getOutletCount", ex, RouteControlRepository.class.getSimpleName());
                totalCustomers = 0.0;
            }
            // Route outlet count, shown for RETAILERINFO fields.
            double totalCustomersInRoute = dashboardStats.getOutletCount();

            if (headerItems == null || headerItems.size() <= 0) {
                AppUtils.showNoRecordFoundAlert(this, true);
                return;
            }

            // An exception inside this loop is caught by the outer handler, so fields after the
            // failing one stay unfilled.
            for (Object item : headerItems) {
                FormField customData = (FormField) item;
                displayCodes = customData.columnName;
                String fieldValue;

                // A field without codes shows its static value.
                if (displayCodes == null || displayCodes.equals("")) {
                    fieldValue = customData.value;
                } else {
                    fieldValue = "";
                    int recordType = 0;

                    // Each piece is turned into a record type, and the resulting texts are joined
                    // with the field's separator. For example, "27:30" shows month-to-date sales,
                    // the separator, then the ordered count and percentage.
                    String splitCodes[] = displayCodes.split(":");

                    for (int k = 0; k < splitCodes.length; k++) {
                        fieldName = splitCodes[k];

                        // On a parse failure the previous record type is kept
                        try {
                            // recordType starts at 0, so a non-numeric first piece is handled as
                            // type 0.
                            recordType = Integer.parseInt(fieldName);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // This default stays for the percentage cases when totalCustomers is 0.
                        String codeValue = "0(0%)";
                        switch (recordType) {
                            case 27:
                                dMonthlySale = CustomerSaleInfo.getActualMtdSales(-1, this);
                                codeValue = AppUtils.formatDouble(dMonthlySale, StartupLoader.version);
                                break;

                            case 30:
                                if (totalCustomers > 0) {
                                    // The count is truncated to int for display while the
                                    // percentage uses the full value; 12 of 48 customers gives
                                    // 0.25, passed on as 25. Unlike type 0, this text has a space
                                    // before the bracket.
                                    int ordered = (int) dashboardStats.countCustomersOrderedThisMonth();
                                    double percentage = dashboardStats.countCustomersOrderedThisMonth() / totalCustomers;
                                    codeValue = ordered + " (" + AppUtils.formatDouble(percentage * 100, StartupLoader.version) + "%)";
                                }
                                break;
                            case 0:
                                // Type 0 picks its statistic from the field's table name:
                                // customers who ordered in both months for XOSOHEADER, route
                                // outlets for RETAILERINFO, bill count for XDSALESHEADER, and the
                                // static value otherwise.
                                if (customData.dbTableName.equalsIgnoreCase("XOSOHEADER")) {
                                    if (totalCustomers > 0) {
                                        int ordered = (int) dashboardStats.countCustomersOrderedBothMonths();
                                        double percentage = dashboardStats.countCustomersOrderedBothMonths() / totalCustomers;
                                        codeValue = ordered + "("
                                                + AppUtils.formatDouble(percentage * 100, StartupLoader.version)
                                                + "%)";
                                    }
                                } else if (customData.dbTableName.equalsIgnoreCase("RETAILERINFO")) {
                                    codeValue = String.valueOf((int) totalCustomersInRoute);
                                } else if (customData.dbTableName.equalsIgnoreCase("XDSALESHEADER")) {
                                    codeValue = String.valueOf(CustomerSaleInfo.getBillCount(-1, this));
                                } else {
                                    codeValue = customData.value;
                                }

                                // An empty or null statistic falls back to the field's static
                                // value.
                                if (codeValue == null || codeValue.equalsIgnoreCase("")) {
                                    codeValue = customData.value;
                                }

                                break;
                            default:
                                // Unknown record types contribute no text and so are skipped in
                                // the join.
                                codeValue = "";
                                break;
                        }

                        if (codeValue == null) {
                            codeValue = "";
                        }

                        // Format non-empty values unless the field type is 5
                        if (!codeValue.equals("") && customData.type != 5) {
                            // Each piece is formatted on its own before joining.
                            codeValue = headerBuilder.formatFieldValue(customData, codeValue);
                        }

                        // The separator goes in only between two non-empty pieces. For example,
                        // "27:99:30" yields sales, separator, ordered count, with no doubled
                        // separator for the unknown 99.
                        if (!fieldValue.equals("") && !codeValue.equals("")) {
                            fieldValue = fieldValue + ReceiptPrinter.toDelimiter(customData.separator);
                        }
                        fieldValue = fieldValue + codeValue;
                    }
                }
                // Fields with no text are hidden; only type 0 views are treated as TextView and
                // given the text.
                if (fieldValue.equals("")) {
                    customData.view.setVisibility(View.GONE);
                } else {
                    if (customData.type == 0)
                        ((TextView) customData.view).setText(fieldValue);
                }
            }

        } catch (Exception ex) {
            AppHelper.logException("loadDashboardHeader", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onKeyDown(int keycode, KeyEvent event) {
        // Only the back key is handled; other keys return false.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "KEYCODE_BACK", this.getClass().getSimpleName(), "NAV");
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        // Unregisters before super.onDestroy, which also runs for instances that finished early in
        // onCreate.
        AppUtils.removeLoadedActivity(this, "RouteB2BDashboard - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
