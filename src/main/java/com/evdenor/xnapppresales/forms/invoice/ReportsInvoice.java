/*
 * Shows an invoice report with one expandable row per grouped transaction and a footer total. Each
 * row carries customer name, quantity or line count, balance amount, transaction key, net-off
 * amount and customer id. onCreate runs a grouped SQL query on either a RepairDbAdapter database,
 * chosen by the intent extra CALLING_FROM_REPAIR, or the application database. Each result row
 * becomes a HashMap keyed by columnKeys, and the list goes to OrderReportExpandableAdapter.
 * loadOrderDescriptions builds the Promotion detail lines for one transaction key from
 * SalesReportRepository.getInvoiceDetailReport, using the same repair flag and language rule.
 */
package com.evdenor.xnapppresales.forms.invoice;

import app.analytics.AnalyticsHelper;

import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.data.LocationSettings;
import app.data.RepairDbAdapter;
import app.data.RouteSettings;
import app.data.SalesReportRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.ui2.FormHelpers;

import java.util.ArrayList;
import java.util.HashMap;

import app.listeners.OrderReportExpandableAdapter;
import app.listeners.Promotion;

import app.util4.AppHelper;
import app.util4.AppUtils;

/**
 * ReportsInvoice.java
 *
 * Invoice report data.
 */

public class ReportsInvoice extends VelmetixBaseActivity {

    /**
     * Selects the data source for both the summary query and loadOrderDescriptions; read from the
     * CALLING_FROM_REPAIR extra.
     */
    public boolean fromRepair = false;
    public ExpandableListView expandableList;
    public DisplayMetrics displayMetrics;
    public int screenWidth;
    /**
     * Raw list of HashMap rows, one per query row, keyed by columnKeys.
     */
    public ArrayList reportRows;
    public TextView totalCountText;
    /**
     * Sum of the truncated row amounts, reset to 0 before the query and shown in the footer.
     */
    public double totalAmount;
    /**
     * Row map keys in index order: name, line count or quantity, amount, transaction key, net-off
     * amount, customer id. Index 1 holds the line count when RouteSettings.showLineCount is 1 and
     * the summed quantity otherwise.
     */
    public final String columnKeys[] = {"customerName", "TSLD", "amount", "transKey", "discount", "CustomerID"};
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports_order_layout);

        setupToolbars(true, false, true, false,
                false, new int[]{}, new int[]{}, getString(R.string.TitleText_Reports_Invoice));

        fromRepair = getIntent().getBooleanExtra(
                "CALLING_FROM_REPAIR", false);

        expandableList = (ExpandableListView) findViewById(R.id.expandableListView_ReportsOrder);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // The group indicator sits near the right edge. The dp values are converted to pixels with
        // +0.5f rounding, so width 1080 and density 2.0 give bounds 1040 to 1076.
        expandableList.setIndicatorBounds(screenWidth - (int) (20 * getResources().getDisplayMetrics().density + 0.5f),
                screenWidth - (int) (2 * getResources().getDisplayMetrics().density + 0.5f));

        reportRows = new ArrayList();
        totalCountText = (TextView) findViewById(R.id.txt_TotalCount);

        try {

            totalAmount = 0;
            Cursor payments;
            VelmetixPreSalesMain applicationContext = (VelmetixPreSalesMain) getApplicationContext();
            RepairDbAdapter dbAdapter = new RepairDbAdapter(this);
            // Joins header, detail and customer rows, keeping only headers with VoidIndicator 0
            // and detail lines with positive quantity that are not free goods. Amount is the
            // header BalanceDueAmount. NetOffAmount adds the header net-off to the summed line
            // promotions times quantity. TLSD counts lines and TotalQty sums quantities, with rows
            // ordered by VisitKey.
            final String invoiceReportQuery = "SELECT CTH.TransactionKey,(CTH.DocumentPrefix ||'-'|| CTH.DocumentNumber) AS DocumentNumber, CTH.VisitKey,  C.CustomerName,COALESCE(C.CustomerNameA, '') AS CustomerNameA, C.CustomerCode, C.CustomerID,  COALESCE(SUM(CTD.ItemQuantity),0) AS TotalQty, COALESCE(COUNT(CTD.ItemNumber),0) AS TLSD, CTH.BalanceDueAmount  AS Amount, COALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotion) + CTH.NetOffAmount,0) AS NetOffAmount, COALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotionWithTax) + CTH.NetOffAmount, 0) AS NetOffAmountWithTax, COALESCE(SUM(CTD.DefaultUOMQuantity),0) AS DefaultUOMQuantity  FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID  WHERE CTH.TransactionType IN (10,2)  AND CTD.TransactionType = 1 AND CTH.VoidIndicator = 0 AND CTD.ItemQuantity > 0 AND CTD.IsFreeGood = 0 GROUP BY  CTH.TransactionKey, CTH. VisitKey, C.CustomerName,C.CustomerNameA,CTH.BalanceDueAmount, CTH.NetOffAmount ORDER BY CTH.VisitKey";

            try {
                // If the query throws, payments stays null. No adapter is then set and the footer
                // keeps its layout text.
                if (fromRepair) {
                    dbAdapter.openDatabase();
                    payments = dbAdapter.getRecordsWithRawQuery(invoiceReportQuery);
                } else {
                    payments = applicationContext.database.executeQuery(invoiceReportQuery);
                }
            } catch (Exception ex) {
                AppHelper.logError("getInvoiceReport", ex, SalesReportRepository.class.getSimpleName());
                payments = null;
            }

            int itemsCount = 0;
            String customerNameField = "CustomerName";
            String customerNameFieldWithAlias = "CustomerNameA";
            // With a non-English language set, CustomerNameA is tried first and CustomerName is
            // the fallback. With no language, or English, the order is reversed.
            if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                customerNameFieldWithAlias = "CustomerName";
                customerNameField = "CustomerNameA";
            }


            if (payments != null) {
                if (payments.moveToFirst()) {
                    do {
                        HashMap invoiceRow = new HashMap();
                        String nameToShow = payments.getString(payments
                                .getColumnIndex(customerNameField));
                        // Falls back when the preferred column is null or empty; for example, a
                        // blank CustomerNameA under a non-English language shows CustomerName.
                        if(nameToShow == null || nameToShow.length() == 0)
                            nameToShow = payments.getString(payments
                                    .getColumnIndex(customerNameFieldWithAlias));

                        String itemsQty = payments.getString(payments
                                .getColumnIndex("TLSD"));
                        String qty = payments.getString(payments
                                .getColumnIndex("TotalQty"));
                        // Amount and net-off are turned into truncated text using
                        // StartupLoader.version before being stored.
                        String total = AppUtils.truncateDecimals(payments.getDouble(payments
                                .getColumnIndex("Amount")), StartupLoader.version);
                        String transKey = payments.getString(payments
                                .getColumnIndex("TransactionKey"));
                        String payment = AppUtils.truncateDecimals(payments.getDouble(payments
                                .getColumnIndex("NetOffAmount")), StartupLoader.version);
                        String customerId = payments.getString(payments
                                .getColumnIndex("CustomerID"));
                        // The total is summed from the same truncated strings the rows show, not
                        // from the raw doubles.
                        totalAmount += Double.valueOf(total);
                        invoiceRow.put(columnKeys[0], nameToShow);
                        // Only with showLineCount 1 does the line count go into the row and into
                        // itemsCount. Otherwise the summed quantity is shown and itemsCount stays
                        // 0.
                        if(RouteSettings.showLineCount == 1) {
                            invoiceRow.put(columnKeys[1], itemsQty);
                            itemsCount += Integer.parseInt(itemsQty);
                        }
                        else
                            invoiceRow.put(columnKeys[1], qty);

                        invoiceRow.put(columnKeys[2], total);
                        invoiceRow.put(columnKeys[3], transKey);
                        invoiceRow.put(columnKeys[4], payment);
                        invoiceRow.put(columnKeys[5], customerId);
                        reportRows.add(invoiceRow);
                    } while (payments.moveToNext());
                }
                // Closed right after reading; the adapter receives the HashMap rows, not the
                // cursor.
                payments.close();

                OrderReportExpandableAdapter adapter = new OrderReportExpandableAdapter(this,
                        reportRows.size(), reportRows);
                expandableList.setAdapter(adapter);

                // Line count mode changes the quantity header to # and extends the footer. The
                // footer then shows the total, the sku label plus itemsCount, and the size label
                // plus the row count, separated by five spaces.
                if(RouteSettings.showLineCount == 1){
                    TextView headerQty = (TextView) findViewById(R.id.lstTitleTextQty);
                    headerQty.setText("#");
                    String outPutString = AppUtils.formatDouble(totalAmount, StartupLoader.version) +
                            "     " + getString(R.string.LblText_sku) + itemsCount + "     " +
                            getString(R.string.LblText_Size) + reportRows.size();
                    totalCountText.setText(outPutString);
                }
                else
                    totalCountText.setText(AppUtils.formatDouble(totalAmount, StartupLoader.version));

                // The repair database is closed only on this path, after a non-null cursor has
                // been read.
                if (fromRepair)
                    dbAdapter.close3();
            }

        } catch (Exception ex) {
            AppHelper.logError("loadReportsOrderData", ex, this.getClass()
                    .getSimpleName());
        }
    }

    /**
     * The returned list is never null. It is empty when the cursor is null, has no rows, or fails
     * before the first row; a failure midway returns the items built so far. index is passed to
     * TaxCalculator.getTaxRate when amounts are shown with tax.
     */
    public static ArrayList loadOrderDescriptions(
            ReportsInvoice activity, int transKey, int index) {
        Cursor payments = null;
        SalesReportRepository reportDb;
        Promotion objTrnDetails;
        ArrayList existingOrderDescriptions = new ArrayList();
        String itemNameField = "ItemDescription";
        String itemNameFieldHYBRID = "ItemDescriptionA";
        int returnItem;
        try {
            reportDb = new SalesReportRepository(activity);

            payments = reportDb
                    .getInvoiceDetailReport(transKey, activity.fromRepair);

            // Same language rule as the summary: a non-English language reads ItemDescriptionA
            // first, otherwise ItemDescription first.
            if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
                itemNameFieldHYBRID = "ItemDescription";
                itemNameField = "ItemDescriptionA";
            }

            if (payments != null) {
                if (payments.moveToFirst()) {
                    do {
                        objTrnDetails = new Promotion();
                        // The text fields start as empty strings. The cursor values then replace
                        // them and may be null, which the name checks below handle.
                        objTrnDetails.itemName = "";
                        objTrnDetails.itemNameAlt = "";
                        objTrnDetails.itemCode = "";
                        objTrnDetails.discount = "";
                        objTrnDetails.isFreeGood = "";
                        objTrnDetails.isReturn = "";

                        objTrnDetails.itemCode = payments.getString(payments.getColumnIndex("ItemCode"));
                        objTrnDetails.itemName = payments.getString(payments.getColumnIndex(itemNameField));
                        objTrnDetails.itemNameAlt = payments.getString(payments.getColumnIndex(itemNameFieldHYBRID));
                        objTrnDetails.quantity = payments.getString(payments.getColumnIndex("Qty"));
                        // TotalValue is read as text and parsed. A null value makes Double.valueOf
                        // throw, which the outer catch logs and which ends the loop.
                        double totalLineItemValue = Double.valueOf(payments.getString(payments.getColumnIndex("TotalValue")));
                        // With showAmountWithTax 1 the shown value comes from
                        // FormHelpers.scaleAndOffset with the tax rate for index. Otherwise the
                        // stored line value is shown unchanged.
                        if(LocationSettings.showAmountWithTax == 1){
                            TaxCalculator taxCalculator = new TaxCalculator(activity);
                            double taxRate = taxCalculator.getTaxRate(index);
                            double taxAmount = FormHelpers.scaleAndOffset(totalLineItemValue, taxRate, 100.0, totalLineItemValue);
                            objTrnDetails.totalValue = taxAmount;
                        }
                        else
                            objTrnDetails.totalValue = totalLineItemValue;

                        objTrnDetails.discount = payments.getString(payments.getColumnIndex("Discount"));
                        objTrnDetails.isFreeGood = payments.getString(payments.getColumnIndex("IsFreeGood"));
                        try {
                            returnItem = payments.getInt(payments.getColumnIndex("TransactionType"));
                        } catch (Exception ex) {
                            // unable to cast (return item false)
                            returnItem = 0;
                        }

                        // Only TransactionType 5 marks the line as a return ("1"). Every other
                        // value, and an unreadable one, gives "0".
                        if (returnItem == 5)
                            objTrnDetails.isReturn = "1";
                        else
                            objTrnDetails.isReturn = "0";

                        // itemNameAlt is forced non-null and then used when itemName is null or
                        // empty, so itemName is never null after this.
                        if (objTrnDetails.itemNameAlt == null)
                            objTrnDetails.itemNameAlt = "";
                        if (objTrnDetails.itemName == null || objTrnDetails.itemName.length() == 0)
                            objTrnDetails.itemName = objTrnDetails.itemNameAlt;

                        existingOrderDescriptions.add(objTrnDetails);
                    } while (payments.moveToNext());
                }
                payments.close();
                // In repair mode the repository's database is closed through
                // RepairDbAdapter.close3, after the cursor.
                if (activity.fromRepair)
                    ((RepairDbAdapter) reportDb.database).close3();
            }

        } catch (Exception ex) {
            AppHelper.logError("getOrderDesc", ex, activity.getClass()
                    .getSimpleName());
        }

        return existingOrderDescriptions;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume logs a screen view for this class and reapplies the app language.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());

        AppUtils.setLanguage(this);
    }
}
