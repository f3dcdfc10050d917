/*
 * Builds a report of order status for each customer. onCreate returns early when
 * AppUtils.markActivityLoaded answers true. Otherwise it creates an OrderStatusDb tied to this
 * activity and, for each customer ID it returns, reads the detail rows into a Link. That Link
 * holds the customer code, the name in the current language, the order reference and a total
 * quantity added up from each item's display quantity. The reports are bound through
 * OrderDetailsAdapter, and onDestroy calls AppUtils.removeLoadedActivity.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.OrderStatusDb;
import app.model2.Link;
import app.ui5.OrderDetailsAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class OrderStatusReport extends VelmetixBaseActivity {
    public ArrayList customerReports;
    public OrderStatusDb reportDataHelper;
    public ListView reportListView;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing and returning here means this instance sets no layout and loads no data.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_order_status_report);
        ArrayList<Integer> buttonIds = new ArrayList();
        buttonIds.add(102);
        setupCustomToolbar(buttonIds, null, getResources().getString(R.string.TitleText_Order_Status_Report));
        try {
            reportListView = findViewById(R.id.listViewOrdStatusReport);
            OrderStatusDb dataHelper = new OrderStatusDb();
            // The activity is assigned before any query runs through the helper.
            dataHelper.activity = this;
            reportDataHelper = dataHelper;
            customerReports = new ArrayList();
        } catch (Exception e) {
            AppHelper.logException("initialise", e, this.getClass().getSimpleName());
        }
        // If the first block failed, the resulting exception is caught and logged here, and the
        // list gets no adapter.
        try {
            customerReports.clear();
            ArrayList<Integer> customerIDsList = reportDataHelper.getOrderStatusCustomerIds();
            for (Integer customerID : customerIDsList) {
                // Each customer has its own try, so a failure is logged and only that customer is
                // skipped.
                try {
                    Link report = null;
                    String customerNameColumn = "CustomerName";
                    // CustomerNameA is used only when AppHelper.language is set, non-empty and
                    // different from the English label string.
                    if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                        customerNameColumn = "CustomerNameA";
                    }
                    Cursor customerCursor = reportDataHelper.getOrderStatusDetails(customerID);
                    ArrayList itemsQt = new ArrayList();
                    // A customer with no detail rows adds no report.
                    if (customerCursor != null && customerCursor.moveToFirst()) {
                        report = new Link();
                        do {
                            // Every row overwrites code, name and reference, so the last row's
                            // values remain. The quantities of all rows are collected.
                            report.href = customerCursor.getString(customerCursor.getColumnIndexOrThrow("CustomerCode"));
                            report.title = customerCursor.getString(customerCursor.getColumnIndexOrThrow(customerNameColumn));
                            report.rel = customerCursor.getString(customerCursor.getColumnIndexOrThrow("OrderReference"));
                            itemsQt.add(AppHelper.getAutoUomCore(OrderStatusReport.this, customerCursor.getString(customerCursor.getColumnIndexOrThrow("ItemCode")), 0, 0, 0, customerCursor.getDouble(customerCursor.getColumnIndexOrThrow("OrderQuantity")), 0, ""));
                        }
                        while (customerCursor.moveToNext());
                        // type holds the combined quantity that calculateStockTotalQty computes
                        // from all of the customer's item quantities.
                        report.type = CommonMethods.calculateStockTotalQty(itemsQt);
                        ArrayList deliveryItems = reportDataHelper.getDeliveryQuantities(report.rel);
                        if (deliveryItems.size() > 0) {
                            CommonMethods.calculateStockTotalQty(deliveryItems);
                        }
                        customerReports.add(report);
                    }
                    // Closed inside the per-customer try, so a failure on this cursor affects only
                    // this customer.
                    customerCursor.close();
                } catch (Exception e) {
                    AppHelper.logException("loadOrderDetailsData", e, this.getClass().getSimpleName());
                }
            }
            OrderDetailsAdapter customerReportListAdapter = new OrderDetailsAdapter();
            customerReportListAdapter.report = OrderStatusReport.this;
            customerReportListAdapter.items = customerReports;
            reportListView.setAdapter(customerReportListAdapter);

        } catch (Exception e) {
            AppHelper.logException("loadOrderDetailsData", e, this.getClass().getSimpleName());
        }
    }


    @Override
    public final void onDestroy() {

        // Runs before super.onDestroy, which pairs it with the markActivityLoaded check in
        // onCreate.
        AppUtils.removeLoadedActivity(this, "OrderStatusReport - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs a screen view on each resume, passing the class name for both arguments.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

}
