/*
 * Builds the nearest-expiry stock screen for the current route. onCreate inflates the layout,
 * registers one toolbar menu id and calls loadStockExpiryData. That method runs one query over
 * van-load batch details joined to products and route control, binds the resulting cursor to a
 * RecyclerView through ReportCursorAdapter, and then copies the same rows into the items list.
 * exportPdf later hands that list to StockExpiryPdfPrinter, so a PDF shows only the rows loaded
 * when the screen was created. Each step catches and logs its own exceptions rather than passing
 * them on.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.ui3.StockItem;
import app.report.StockExpiryPdfPrinter;
import app.ui5.ReportCursorAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class StockExpiryReport extends VelmetixBaseActivity {
    public RecyclerView recyclerView;
    /**
     * Set only by loadExpiryItems, so it stays null until loadStockExpiryData has run; it is an
     * empty list when the query failed or returned no rows.
     */
    public ArrayList<StockItem> items;

    @Override
    public void onMenuIconSelected(int id) {
        switch (id) {
            // PDF export menu item
            case 137:
                try{
                    exportPdf();
                }catch (Exception ex){
                    AppHelper.logException("onToolBarMenuItemSelected", ex, getClass().getSimpleName());
                }
                break;
        }

    }

    public void exportPdf() {
        try {
            // Export runs only when the location setting is exactly 1; any other value makes the
            // menu action do nothing. The viewer opens a fixed file name under the documents
            // folder, not a path returned by generate.
            if(LocationSettings.pdfExportEnabled == 1) {
                StockExpiryPdfPrinter pdfPrinter = new StockExpiryPdfPrinter();
                pdfPrinter.generate(StockExpiryReport.this, items);
                AppUtils.viewPdf(this, AppConstants.documentsFolder + "/StockExpiryReport.pdf");
            }
        } catch (Exception ex){
            AppHelper.logException("createPDF", ex, getClass().getSimpleName());
        }
    }


    /*
     * Loads the expiry items used for the PDF report
     * */
    public void loadExpiryItems(Cursor c) {
        try {
            // For a non-empty language other than the English label, the two description columns
            // swap roles, so ItemDescriptionA becomes primary and ItemDescription the fallback.
            String lblDecription = "ItemDescription";
            String lblDecriptionAlt = "ItemDescriptionA";
            if(AppHelper.language != null && AppHelper.language.length() != 0 &&
                    !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                lblDecription = "ItemDescriptionA";
                lblDecriptionAlt = "ItemDescription";
            }
            // The list is replaced before the cursor is checked, so a null or empty cursor gives
            // an empty list rather than stale rows. An exception partway through keeps the rows
            // added so far.
            items = new ArrayList<>();
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        StockItem item = new StockItem();
                        item.itemCode = c.getString(c.getColumnIndexOrThrow("ItemCode"));
                        // Falls back to the other column when the primary one is null or empty.
                        // For example, in a non-English language with ItemDescriptionA = '' (the
                        // query coalesces nulls to ''), description takes ItemDescription.
                        if(c.getString(c.getColumnIndexOrThrow(lblDecription)) != null &&
                                c.getString(c.getColumnIndexOrThrow(lblDecription)).length() != 0)
                            item.description = c.getString(c.getColumnIndexOrThrow(lblDecription));
                        else
                            item.description = c.getString(c.getColumnIndexOrThrow(lblDecriptionAlt));
                        // Always holds the non-primary column, even when description already fell
                        // back to it.
                        item.alternateDescription = c.getString(c.getColumnIndexOrThrow(lblDecriptionAlt));
                        item.itemNumber = c.getInt(c.getColumnIndexOrThrow("ItemNumber"));
                        item.quantity = c.getDouble(c.getColumnIndexOrThrow("Quantity"));
                        // The date is formatted with an English-locale dd-MMMM-yyyy pattern, so
                        // month names stay English whatever the app language.
                        item.expiryDate = AppUtils.formatDateWithYear(
                                c.getString(c.getColumnIndexOrThrow("ExpiryDate")),
                                new SimpleDateFormat("dd-MMMM-yyyy",
                                        new Locale("en")),
                                true);
                        items.add(item);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception ex){
            AppHelper.logException("loadData", ex, getClass().getSimpleName());
        }
    }

    public void loadStockExpiryData() {
        try {
            Cursor expiryItems =null;
            VelmetixPreSalesMain applicationContext = ((VelmetixPreSalesMain)getApplicationContext());
            try {
                // Van load batches of the current route expiring within the configured number of days
                expiryItems = applicationContext.
                        database.executeQuery("SELECT DISTINCT COALESCE(P.ItemNumber,0) AS ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemTypeCode,'') AS ItemTypeCode,COALESCE(P.ItemDescription,'') AS ItemDescription, COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, COALESCE(VLB.ExpiryDate,'') AS ExpiryDate,COALESCE(VLB.Quantity,0) AS Quantity,cast((julianday(VLB.ExpiryDate)- julianday('now')) as  integer) AS ExpiryDays  FROM RtVanLoadBatchDetail AS VLB INNER JOIN  RtProduct AS P ON VLB.ItemNumber = P.ItemNumber INNER JOIN RtRouteControl AS RC ON RC.RouteNumber = VLB.RouteNumber  WHERE cast((julianday(VLB.ExpiryDate)- julianday('now')) as  integer) <= "
                                + LocationSettings.expiryAlertDays + " AND RC.RouteKey = " + RouteControlRepository.routeKey);
            } catch (Exception ex){
                // On failure the cursor stays null, so the adapter is skipped and loadExpiryItems
                // produces an empty list.
                AppHelper.logException("getStockExpiryList", ex, "DbStockCheck");
            }
            // The adapter is attached only when there are rows; an empty result leaves the
            // RecyclerView without an adapter.
            if(expiryItems != null && expiryItems.getCount() > 0) {
                ReportCursorAdapter cursorAdapterForStocks = new ReportCursorAdapter(this,
                        expiryItems, 1);
                cursorAdapterForStocks.baseActivity = this;
                VelmetixPreSalesMain applicationContext2 =  ((VelmetixPreSalesMain)getApplicationContext());
                // Orientation 1 is RecyclerView.VERTICAL, and false keeps the normal top-to-bottom
                // order.
                recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(cursorAdapterForStocks);
            }
            // Runs after the adapter is bound and reuses the same cursor, moving its position
            // through every row again to build the PDF list.
            loadExpiryItems(expiryItems);
            // Only an empty cursor is closed here; a non-empty one stays open because the adapter
            // was built on it.
            if(expiryItems != null && expiryItems.getCount() == 0)
                expiryItems.close();
        } catch (Exception ex) {
            AppHelper.logException("loadStockExpiryData", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDialogDismiss(int requestCode) {
    }

    @Override
    public void onDialogAction(int result) {
        // Dismisses the shared dialog helper and clears its static reference; when the busy flag
        // is set it also finishes activity2.
        if(AppUtils.dataHelper != null) {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;
            if(AppUtils.busy)
                AppUtils.activity2.finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // When markActivityLoaded returns true the activity finishes at once, before any
            // layout or query work.
            if(AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.stock_expiry_report);
            ArrayList<Integer> arrayList = new ArrayList<>();
            // The single menu id registered here is the one onMenuIconSelected handles.
            arrayList.add(137);
            setupCustomToolbar(arrayList, null, getString(R.string.TitleText_NearestExpiryStock));
            try {
                VelmetixPreSalesMain applicationContext = ((VelmetixPreSalesMain) getApplicationContext());

                // Must be assigned before loadStockExpiryData, which configures and binds this
                // view.
                recyclerView = findViewById(R.id.rvStockExpiry);

                new ArrayList<>();
                loadStockExpiryData();
            } catch (Exception ex) {
                AppHelper.logException("initialize", ex, getClass().getSimpleName());
            }
        } catch(Exception ex){
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }


    @Override
    public void onResume(){
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        AppUtils.removeLoadedActivity(this, "StockExpiryReport - onDestroy");
        super.onDestroy();
    }
}
