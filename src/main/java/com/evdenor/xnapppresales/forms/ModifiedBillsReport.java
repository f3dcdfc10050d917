/*
 * Lists sales orders whose invoices have fewer SKU lines than the order, one row per order, in a
 * RecyclerView. onCreate runs the load guard, sets the layout, then calls initViews,
 * loadBeatSelectionData and loadUnbilledSkus in that order. Only after that does it build the
 * toolbar, which gets a filter icon only when at least one row was found. The icon opens a
 * FilterAlertDialog over the beat names, and onSelect stores the index it reports in
 * selectedBeatId.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.SalesReportRepository;
import app.data.DbOpenHelper;

import app.print.DbCommon;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.ui2.ItemActionListener;
import app.ui2.SpinnerSelectionListener2;
import app.ui2.ReportAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.FilterAlertDialog;
import app.util4.OnSelectionListener;

import app.model2.Record;

import app.analytics.AnalyticsHelper;

import com.evdenor.xnappsales.R;

public class ModifiedBillsReport extends VelmetixBaseActivity implements OnSelectionListener {
    public TextView tvNoData;
    public Spinner spnBeat;
    /**
     * orderList holds Record rows for the adapter. beatData holds "ALL" followed by each beat
     * name, for the filter dialog. orderList1 holds one map per beat, keyed by "BeatName".
     */
    public ArrayList<Object> orderList, beatData,orderList1;
    public RecyclerView rv_Skus;
    /**
     * Only index 0 is read, as the map key for beat names.
     */
    public final String[] beatDataKeys = new String[] { "BeatName", "BeatID","BeatCode" };
    /**
     * Holds the index last passed to onSelect; it starts at 0.
     */
    public int selectedBeatId = 0;

    @Override
    public final void onMenuIconSelected(int menuId) {
        // Only the filter icon is handled; any other id is ignored.
        switch (menuId) {
            case R.id.item_filter:
                try {
                    FilterAlertDialog filterPopup = null;

                    // beatData is filled in onCreate before the toolbar adds this icon, so the
                    // dialog always gets the loaded beat names.
                    filterPopup = new FilterAlertDialog(this, beatData, new ItemActionListener(this));

                    filterPopup.show();
                } catch (Exception ex) {
                    AppHelper.logException("onToolBarMenuItemSelected", ex,
                            getClass().getSimpleName());
                }
                break;

            default:
                break;
        }
    }

    public final void initViews() {
        try {
            // initViews must run before both loaders, because they add to these lists without
            // creating them.
            orderList = new ArrayList<>();
            beatData = new ArrayList<>();
            orderList1 = new ArrayList<Object>();

            tvNoData = findViewById(
                    R.id.tvNoData);
            spnBeat = findViewById(
                    R.id.spnbeat);
            rv_Skus = findViewById(R.id.expandableListView_UnbilledSkusReports);
            // The RecyclerView needs a layout manager before it can show any rows.
            rv_Skus.setLayoutManager(new LinearLayoutManager(this));

        } catch (Exception ex) {
            AppHelper
                    .logException("initialize", ex, getClass().getSimpleName());
        }
    }

    public final void loadBeatSelectionData() {
        try {
            Cursor dataCursor = DbCommon.getBeatNamesForReport(this);
            if (dataCursor != null) {
                // "ALL" is added only when at least one beat row exists, so with no beats beatData
                // stays empty.
                if (dataCursor.moveToFirst()) {
                    beatData.add("ALL");
                    do {
                        HashMap<String, String> listitem = new HashMap<String, String>();
                        String beatName = dataCursor.getString(dataCursor.getColumnIndex("BeatName"));listitem.put(beatDataKeys[0], beatName);
                        beatData.add(beatName);
                        orderList1.add(listitem);
                    } while (dataCursor.moveToNext());
                }
                dataCursor.close();
                // The beat spinner listener is attached only when the query returned a cursor.
                spnBeat.setOnItemSelectedListener(new SpinnerSelectionListener2(0, this));
            }
        } catch (Exception ex) {
            AppHelper.logException("loadBeatSelectionData", ex, getClass().getSimpleName());
        }
    }

    public final void loadUnbilledSkus() {
        Cursor dataCursor = null;
        int totalcount;
        VelmetixPreSalesMain globalVariable = (VelmetixPreSalesMain) getApplicationContext();
        String DB_PATH = AppConstants.storageRoot + "/Repair/";
        String DATABASE_NAME = "/VelmetixPresalesDB_Repair.s3db";
        new DbOpenHelper(
                this, DB_PATH + DATABASE_NAME, null, 1, 1);
            // Orders come from XdSOHeader and are left-joined to invoices through SOReferenceNo
            // and the customer. UnBilledSKU is the order's ItemNumber count minus the invoice's
            // count, with a missing invoice counted as 0. For example, 5 order lines and no
            // invoice gives 5, and 5 lines with 3 invoiced gives 2. Fully invoiced orders fail the
            // WHERE clause. Because customers are joined through RtRouteSequence, a customer on
            // several beats yields one row per beat.
            String query = "SELECT DISTINCT SOH.InternalDocumentNo, SOH.DocumentDate AS OrderDate," +
                    "SOH.DocumentNumber AS OrderNumber,SH.DocumentDate AS InvoiceDate, SH.DocumentNumber As InvoiceNumber,SH.SOReferenceNo," +
                    "BM.BeatName,BM.BeatID, C.CustomerName,C.CustomerCode,SOH.TotalQuantity AS Quantity, (OrderSKUCount.SKUCount- " +
                    "COALESCE(InvoiceSKUCount.SKUCount,0)) AS UnBilledSKU FROM XdSOHeader AS SOH LEFT OUTER JOIN xdSalesHeader AS SH " +
                    "ON SH.SOReferenceNo = SOH.InternalDocumentNo AND SH.CustomerID = SOH.CustomerID INNER JOIN RtRouteSequence AS RS " +
                    "ON RS.CustomerID = SOH.CustomerID INNER JOIN RtCustomer AS C ON C.CustomerID = SOH.CustomerID LEFT OUTER JOIN " +
                    "RtBeatMaster AS BM ON BM.BeatID = RS.BeatID INNER JOIN (SELECT InternalDocumentNo,Count(ItemNumber) AS SKUCount " +
                    "from XdSODetail GROUP BY InternalDocumentNo) AS OrderSKUCount ON OrderSKUCount.InternalDocumentNo = " +
                    "SOH.InternalDocumentNo LEFT OUTER JOIN (SELECT InternalDocumentNo,COALESCE(Count(ItemNumber),0) AS SKUCount " +
                    "from xdSalesDetail GROUP BY InternalDocumentNo) AS InvoiceSKUCount ON InvoiceSKUCount.InternalDocumentNo = SH.InternalDocumentNo where OrderSKUCount.SKUCount <> COALESCE(InvoiceSKUCount.SKUCount,0) ";

            try {
                // A failed query is logged and leaves dataCursor null; then no adapter is attached
                // and the list stays empty.
                dataCursor = globalVariable.database.executeQuery(query);
            } catch (Exception ex) {
                AppHelper.logException("getOrderReport", ex, SalesReportRepository.class.getSimpleName());
            }

            if (dataCursor != null) {
                if (dataCursor.moveToFirst()) {
                    do {
                        Record orderDetails = new Record();

                        // Record fields are reused for report columns: key is the customer name,
                        // value the code, unit the beat name, source the order number, version the
                        // unbilled count, size the internal document number and checksum the order
                        // date.
                        orderDetails.key = dataCursor.getString(dataCursor
                                .getColumnIndex("CustomerName"));
                        orderDetails.value = dataCursor.getString(dataCursor
                                .getColumnIndex("CustomerCode"));

                        orderDetails.unit = dataCursor.getString(dataCursor
                                        .getColumnIndex("BeatName"));

                        orderDetails.source = dataCursor.getString(dataCursor
                                .getColumnIndex("OrderNumber"));
                        totalcount = dataCursor.getInt(dataCursor
                                .getColumnIndex("UnBilledSKU"));
                        orderDetails.version = totalcount;
                        int orderNumber = dataCursor.getInt(dataCursor
                                .getColumnIndex("InternalDocumentNo"));
                        orderDetails.size = orderNumber;
                        String orderDate = dataCursor.getString(dataCursor
                                .getColumnIndex("OrderDate"));

                        orderDetails.checksum = orderDate;
                        int beatID = dataCursor.getInt(dataCursor
                                .getColumnIndex("BeatID"));

                            // Every returned row is added; the chosen beat is not applied here.
                            orderList.add(orderDetails);

                    }
                    while (dataCursor.moveToNext());
                }
                dataCursor.close();
                ReportAdapter orderListAdapter = new ReportAdapter(
                        this, orderList);
                // The adapter is set after the cursor closes, which works because every value has
                // already been copied into a Record.
                rv_Skus.setAdapter(orderListAdapter);
            }


    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        // The language is applied before super.onCreate, so the layout inflates with that locale.
        super.onCreate(savedInstanceState);

        try {
            // Check whether Activity is Loaded eariler.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.activity_modified_bills_report_layout);
            initViews();
            loadBeatSelectionData();
            loadUnbilledSkus();

            // ids stays null when there are no rows, so the toolbar gets no filter icon for an
            // empty report.
            ArrayList<Integer> ids = null;
            if (orderList != null && orderList.size() > 0) {
                ids = new ArrayList<Integer>();
                ids.add(R.id.item_filter);
            }
            setupCustomToolbar(ids, null, getString(R.string.MenuBtnText_Unbilled_Skus));
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass()
                    .getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "UnbilledSkusReport - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(),
                getClass().getSimpleName());
    }

    public void spinnerLanguageClick(View v) {
        try {
            // Opens the beat spinner's dropdown as if the spinner itself had been tapped.
            spnBeat.performClick();
        } catch (Exception ex) {
            AppHelper.logException("spinnerLanguageClick", ex,
                    getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogAction(int dialogId) {
        // When a dialog is held in AppUtils.dataHelper, it is dismissed and the field cleared, so
        // a repeat call does nothing. If AppUtils.busy is also set, AppUtils.activity2 is
        // finished.
        if (AppUtils.dataHelper != null) {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;
            if (AppUtils.busy)
            {
                AppUtils.activity2.finish();
            }
        }
    }

    @Override
    public final void onDialogDismiss(int reqCode) {

    }

    @Override
    public final void onSelect(int selectedIndex) {
        selectedBeatId = selectedIndex;
    }


}
