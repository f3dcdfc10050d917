/*
 * Shows one expandable row per order transaction, with a grand total beneath the list. onCreate
 * reads the CALLING_FROM_REPAIR extra to choose the data source: a RepairDbAdapter it opens
 * itself, or the database held by the VelmetixPreSalesMain application. Both sources run the same
 * aggregate query. Each result row becomes a Map keyed by mapKeys, the Amount values are summed
 * into totalAmount, and the rows go to OrderExpandableAdapter. The static getOrderItems loads a
 * transaction's line items from the source chosen by the same flag. The screen starts fullscreen;
 * onToggleStatusbar shows the status bar and schedules a UiTimerTask, and onDestroy cancels that
 * timer.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.CurrencySettings;
import app.data.RouteSettings;
import app.data.SalesReportRepository;
import app.data.RepairDbAdapter;
import app.timer.UiTimerTask;
import app.ui2.OrderExpandableAdapter;
import app.ui2.OrderItem;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

public class ReportsOrder extends Activity {

    /**
     * These are the map keys for each row. Index 1 holds either the line count or the total
     * quantity, depending on showSkuCount.
     */
    public final String[] mapKeys = {"customerName", "TSLD", "amount", "transKey", "discount"};
    /**
     * One Map per transaction, kept in VisitKey order from the query.
     */
    public ArrayList rows;
    public ExpandableListView expandableListView;
    public int screenWidth;
    public DisplayMetrics displayMetrics;
    /**
     * This is the sum of the unrounded Amount values; it is rounded only when displayed.
     */
    public double totalAmount;
    public TextView totalCountText;
    /**
     * Read from the intent in onCreate. It selects the data source in onCreate and also in
     * getOrderItems.
     */
    public boolean callingFromRepair = false;
    /**
     * Created on the first status-bar toggle and reused for later ones.
     */
    private Timer statusBarTimer;

    /**
     * Returns the OrderItem list for one transaction key. The list is empty when the cursor is
     * null or any step throws; in that case the exception is logged and the items read so far are
     * kept.
     */
    public static ArrayList getOrderItems(ReportsOrder reportsOrder, int transactionKey) {
        ArrayList itemDetails = new ArrayList();
        try {

            Cursor orderDesc;
            SalesReportRepository repository = new SalesReportRepository(reportsOrder);
            orderDesc = repository.getInvoiceDetailReport(transactionKey, reportsOrder.callingFromRepair);

            String descColumn = "ItemDescription";
            String descColumnA = "ItemDescriptionA";

            // For a non-English language the two column names swap, so description reads the
            // localized column and altDescription reads the other one.
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(reportsOrder.getString(R.string.LblText_English))) {
                descColumn = "ItemDescriptionA";
                descColumnA = "ItemDescription";
            }

            if (orderDesc != null) {
                if (orderDesc.moveToFirst()) {
                    do {
                        // These empty defaults are overwritten by the reads below. Only
                        // description and altDescription are guarded against nulls afterwards.
                        OrderItem item = new OrderItem();
                        item.description = "";
                        item.altDescription = "";
                        item.itemCode = "";
                        item.discount = "";
                        item.isFreeGood = "";
                        item.transactionTypeFlag = "";

                        item.itemCode = orderDesc.getString(orderDesc.getColumnIndex("ItemCode"));
                        item.description = orderDesc.getString(orderDesc.getColumnIndex(descColumn));
                        item.altDescription = orderDesc.getString(orderDesc.getColumnIndex(descColumnA));
                        item.quantity = orderDesc.getDouble(orderDesc.getColumnIndex("Qty"));
                        item.totalValue = orderDesc.getDouble(orderDesc.getColumnIndex("TotalValue"));
                        item.discount = orderDesc.getString(orderDesc.getColumnIndex("Discount"));
                        item.isFreeGood = orderDesc.getString(orderDesc.getColumnIndex("IsFreeGood"));

                        int transactionType = 0;
                        // If the TransactionType column is missing or cannot be read,
                        // transactionType stays 0 and the flag becomes "0"; only type 5 gives "1".
                        try {
                            transactionType = orderDesc.getInt(orderDesc.getColumnIndex("TransactionType"));
                        } catch (Exception e) {
                        }

                        if (transactionType == 5) {
                            item.transactionTypeFlag = "1";
                        } else {
                            item.transactionTypeFlag = "0";
                        }

                        if (item.altDescription == null)
                            item.altDescription = "";

                        // An empty or null primary description falls back to the other column. For
                        // example, a non-English item with an empty ItemDescriptionA shows
                        // ItemDescription.
                        if (item.description == null || item.description.length() == 0) {
                            item.description = item.altDescription;
                        }

                        itemDetails.add(item);
                    }
                    while (orderDesc.moveToNext());
                }

                orderDesc.close();
            }

            // Only the repair path closes its database, through close3 on the repository's
            // database cast to RepairDbAdapter.
            if(reportsOrder.callingFromRepair)
                ((RepairDbAdapter)repository.database).close3();

        } catch (Exception e) {
            AppHelper.logException("getOrderDesc", e, reportsOrder.getClass().getSimpleName());
        }

        return itemDetails;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView, which Android enforces
        // by throwing otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.reports_order_layout);

        callingFromRepair = getIntent().getBooleanExtra("CALLING_FROM_REPAIR", false);

        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView_ReportsOrder);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // 20dp and 2dp are converted to pixels with rounding. At density 2.0 and a width of 1080,
        // the group indicator spans pixels 1040 to 1076 at the right edge.
        int dp = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
        int dp2 = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
        expandableListView.setIndicatorBounds((screenWidth - dp), (screenWidth - dp2));
        rows = new ArrayList();
        totalCountText = (TextView) findViewById(R.id.txt_TotalCount);
        // The screen opens fullscreen; onToggleStatusbar reverses these two flags.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        Cursor cursor = null;
        String[] mapKeys = this.mapKeys;
        try {
            totalAmount = 0.0d;
            // If the application context is not a VelmetixPreSalesMain, the cast throws and the
            // outer catch logs it, leaving the list empty.
            VelmetixPreSalesMain sbanCommon = (VelmetixPreSalesMain) this.getApplicationContext();
            RepairDbAdapter adapter = new RepairDbAdapter(this);
            try {
                if (callingFromRepair) {
                    adapter.openDatabase();
                    String sql = "SELECT CTH.TransactionKey, CTH.VisitKey, C.CustomerName," +
                            "COALESCE(C.CustomerNameA, '') AS CustomerNameA, " +
                            "COALESCE(SUM(CTD.ItemQuantity),0) AS TotalQty, " +
                            "COALESCE(COUNT(CTD.ItemNumber),0) AS TLSD, " +
                            "CTH.BalanceDueAmount  AS Amount, " +
                            "COALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotion) + CTH.NetOffAmount,0) AS NetOffAmount, " +
                            "COALESCE(SUM(CTD.DefaultUOMQuantity),0) AS DefaultUOMQuantity " +
                            " FROM " +
                            " RtCstTrnHeader AS CTH " +
                            "INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey " +
                            "INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID " +
                            "WHERE CTH.TransactionType IN (1,12) AND CTD.TransactionType = 1 AND CTH.VoidIndicator = 0 AND CTD.ItemQuantity > 0 AND CTD.IsFreeGood = 0 " +
                            "GROUP BY CTH.TransactionKey, CTH.VisitKey, C.CustomerName, C.CustomerNameA, CTH.BalanceDueAmount, CTH.NetOffAmount " +
                            "ORDER BY CTH.VisitKey";
                    cursor = adapter.getRecordsWithRawQuery(sql);
                } else {
                    String sql = "SELECT CTH.TransactionKey, CTH.VisitKey, C.CustomerName," +
                            "COALESCE(C.CustomerNameA, '') AS CustomerNameA, " +
                            "COALESCE(SUM(CTD.ItemQuantity),0) AS TotalQty, " +
                            "COALESCE(COUNT(CTD.ItemNumber),0) AS TLSD, " +
                            "CTH.BalanceDueAmount  AS Amount, " +
                            "COALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotion) + CTH.NetOffAmount,0) AS NetOffAmount, " +
                            "COALESCE(SUM(CTD.DefaultUOMQuantity),0) AS DefaultUOMQuantity " +
                            " FROM " +
                            " RtCstTrnHeader AS CTH " +
                            "INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey " +
                            "INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID " +
                            "WHERE CTH.TransactionType IN (1,12) AND CTD.TransactionType = 1 AND CTH.VoidIndicator = 0 AND CTD.ItemQuantity > 0 AND CTD.IsFreeGood = 0 " +
                            "GROUP BY CTH.TransactionKey, CTH.VisitKey, C.CustomerName, C.CustomerNameA, CTH.BalanceDueAmount, CTH.NetOffAmount " +
                            "ORDER BY CTH.VisitKey";
                    cursor = sbanCommon.database.rawQuery(sql);
                }
            } catch (Exception e) {
                AppHelper.logException("getOrderReport", e, SalesReportRepository.class.getSimpleName());
            }

            String customerName = "CustomerName";
            String customerNameArabic = "CustomerNameA";
            // The customer name column is chosen by language, and the other column is used when
            // that name is null or empty.
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                customerName = "CustomerNameA";
                customerNameArabic = "CustomerName";
            }

            if (cursor != null) {

                int TotalItemQty = 0;
                if (cursor.moveToFirst()) {
                    do {
                        Map<String, String> datum = new HashMap();

                        String name;
                        if (!((name = cursor.getString(cursor.getColumnIndex(customerName))) != null && name.length() != 0)) {
                            name = cursor.getString(cursor.getColumnIndex(customerNameArabic));
                        }

                        String TSLD = cursor.getString(cursor.getColumnIndex("TLSD"));
                        String TotalQty = cursor.getString(cursor.getColumnIndex("TotalQty"));
                        double Amount = cursor.getDouble(cursor.getColumnIndex("Amount"));
                        String TransKey = cursor.getString(cursor.getColumnIndex("TransactionKey"));
                        String Discount = cursor.getString(cursor.getColumnIndex("NetOffAmount"));

                        totalAmount += cursor.getDouble(cursor.getColumnIndex("Amount"));
                        datum.put(mapKeys[0], name);
                        // With showSkuCount set to 1, the row shows the line count and
                        // TotalItemQty adds each count through Integer.parseInt. Otherwise the row
                        // shows the total quantity, and TotalItemQty stays 0.
                        if (RouteSettings.showSkuCount == 1) {
                            datum.put(mapKeys[1], TSLD);
                            TotalItemQty = TotalItemQty + Integer.parseInt(TSLD);
                        } else {
                            datum.put(mapKeys[1], TotalQty);
                        }
                        // Each row's amount is formatted to CurrencySettings.decimalPlaces, while
                        // totalAmount keeps the raw value.
                        datum.put(mapKeys[2], AppUtils.formatDouble(Amount, CurrencySettings.decimalPlaces));
                        datum.put(mapKeys[3], TransKey);
                        datum.put(mapKeys[4], Discount);
                        rows.add(datum);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
                OrderExpandableAdapter orderExpandableAdapter = new OrderExpandableAdapter(this, rows.size(), rows);
                expandableListView.setAdapter(orderExpandableAdapter);

                // In SKU-count mode the column header becomes "#". The footer then shows the
                // total, the summed line count and the number of rows; for example, three rows
                // with counts 2, 4 and 1 show 7 and 3.
                if (RouteSettings.showSkuCount == 1) {
                    ((TextView) findViewById(R.id.lstTitleTextQty)).setText("#");
                    String total = AppUtils.formatDouble(AppUtils.roundDecimal(totalAmount, CurrencySettings.decimalPlaces), CurrencySettings.decimalPlaces);
                    totalCountText.setText(total +
                            "     " + getString(R.string.LblText_sku) + TotalItemQty +
                            "     " + getString(R.string.LblText_Size) + rows.size());
                } else {
                    String total = AppUtils.formatDouble(AppUtils.roundDecimal(totalAmount, CurrencySettings.decimalPlaces), CurrencySettings.decimalPlaces);
                    totalCountText.setText(total);
                }
                // The repair database is closed only after the cursor has been read, and only when
                // the cursor was not null.
                if(ReportsOrder.this.callingFromRepair){
                    adapter.close3();
                }
            }
        } catch (Exception e) {
            AppHelper.logException("loadReportsOrderData", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "ReportsOrder - onDestroy");
        // Cancelling the timer stops any pending UiTimerTask from running against a destroyed
        // activity.
        if (statusBarTimer != null) {
            statusBarTimer.cancel();
            statusBarTimer = null;
        }
        super.onDestroy();

    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());

    }

    /**
     * Shows the status bar by swapping the fullscreen flags, then schedules UiTimerTask(this, 3)
     * after statusBarHideDelay on the shared timer. Each call schedules one more task. Exceptions
     * are logged and not rethrown.
     */
    public void onToggleStatusbar (View v) {
        try {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (statusBarTimer == null)
                statusBarTimer = new Timer();
            statusBarTimer.schedule(new UiTimerTask(this, 3), AppConstants.statusBarHideDelay);
        } catch ( Exception e ) {
            AppHelper.logException("onToggleStatusbar",
                    e,
                    this.getClass().getSimpleName());
        }
    }
}
