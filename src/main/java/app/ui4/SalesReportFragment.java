/*
 * Builds a sales-order report. onCreateView runs one grouped query over transaction headers and
 * details, turns each order into a HashMap keyed by columnKeys, fills an expandable list and a
 * totals line, and calls getOrderItems for each order. createReportFile later draws a given list
 * of such rows onto A4 PDF pages, with each order's items, through the shared yPos cursor and the
 * helpers printPageNumber, advanceLine, breakPageIfFull and columnRuleTop. In repair mode both
 * paths read through a RepairDbAdapter that is closed after use. The host activity must be both a
 * Marker2 and a ReportsMainV1.
 */
package app.ui4;
import android.graphics.Color;
import app.util4.AppUtils;
import app.util4.AppHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.ReportsMainV1;
import com.evdenor.xnapppresales.structures.ItemDescription;
import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.data.AppConfig;
import app.data.AppSettings;
import app.data.TaxCalculator;
import app.data.RepairDbAdapter;
import app.data.NumberFormatConfig;
import app.data.SalesReportRepository;
import app.callbacks.AlertListener;
import app.model.CustomerRecord;
import app.ui2.FormHelpers;
import app.ui2.DialogChoiceListener2;
import app.ui2.ReportDialogClickListener;
import app.util4.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Report screen listing sales orders per customer, with a per-order item breakdown that can be
 * exported to a PDF.
 */
public class SalesReportFragment extends Fragment implements AlertListener {

    /**
     * Static, so one value is shared by every instance; it changes only when a fragment is created
     * with arguments.
     */
    public static boolean summaryOnly;
    public Marker2 hostListener;
    public VelmetixPreSalesMain appContext;
    /**
     * One HashMap per order, keyed by columnKeys; a new list is built on each onCreateView.
     */
    public java.util.ArrayList reportRows;
    /**
     * Rows the user ticked for the report file; the row check boxes add and remove them.
     */
    public final ArrayList selectedReports = new ArrayList();
    public final ArrayList cachedRows = new ArrayList();
    /**
     * Order matters: createReportFile reads indexes 0 to 3 for name, quantity or line count,
     * amount and transaction key. The TSLD entry holds the line count when AppConfig.lineCountMode
     * is 1 and the quantity otherwise, and the discount entry holds the NetOffAmount column.
     */
    public final String[] columnKeys = {"customerName", "TSLD", "amount", "transKey", "discount", "noOfItems"};
    public ExpandableListView ordersList;
    public ArrayList headerRows;
    /**
     * Stays an empty list unless the client code selects a repository report; printPageNumber
     * derives its page total from it.
     */
    public ArrayList uomDetails;
    /**
     * Cascade header tax of the customer last looked up in getOrderItems; updated only when
     * AppSettings.headerTaxMode is 1.
     */
    public double baseValue = 0;
    public String reportType, totalText;
    public boolean repairMode;
    public TextView totalCountView, totalQtyView;
    public View rootView;
    public TextView noDataView;
    public PdfDocument pdfDocument;
    public PdfDocument.PageInfo pageInfo;
    public PdfDocument.Page currentPage;
    public Canvas canvas;
    public Typeface regularFont;
    public Typeface boldFont;
    public final Paint bodyPaint = new Paint();
    public final Paint titlePaint = new Paint();
    public final Paint rightAlignPaint = new Paint();
    /**
     * Count of underscores in each separator line drawn across the page.
     */
    public final int separatorLength = 113;
    /**
     * Left edges of the name, quantity and value columns in PDF points; qtyX and valueX fall
     * between the vertical rules at 310, 450 and 580.
     */
    public final float leftX = 20f;
    public final float qtyX = 355f;
    public final float valueX = 497f;
    public final float pageNoX = 480f;
    /**
     * Baseline of the next line to draw on the current PDF page; every drawing helper reads and
     * advances it.
     */
    public float yPos = 0f;
    public final float lineHeight = 15f;
    /**
     * printPageNumber reports a single page while its line estimate stays below this value.
     */
    public final int pageThreshold = 10;
    public final String pageLabel = "Page :";
    /**
     * Always 1: the page label is printed on the first page only.
     */
    public final int pageNumber = 1;
    /**
     * Both are zeroed at the start of each onCreateView; totalUom grows only when
     * AppSettings.defaultUomFactor is positive.
     */
    public double grandTotal, totalUom = 0;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // onCreateView casts this same object to ReportsMainV1, so the activity needs both
            // types.
            hostListener = (Marker2) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
    }

    @Override
    public final void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        if (getArguments() != null) {
            // Without arguments the static flag keeps whatever an earlier instance set.
            summaryOnly = getArguments().getBoolean("param1");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reports_order_layout, container, false);
        ((ReportsMainV1) hostListener).initToolBar();
        Intent intent = getActivity().getIntent();
        // In repair mode this screen opens and closes its own RepairDbAdapter instead of using the
        // application-wide database.
        repairMode = intent.getBooleanExtra("CALLING_FROM_REPAIR", false);

        ordersList = rootView.findViewById(R.id.expandableListView_ReportsOrder);

        ((LinearLayout) rootView.findViewById(R.id.lstTitle)).setVisibility(View.GONE);
        reportRows = new ArrayList();

        totalCountView = rootView.findViewById(R.id.txt_TotalCount);
        totalQtyView = rootView.findViewById(R.id.txt_TotalQty);
        headerRows = new ArrayList();
        uomDetails = new ArrayList();
        appContext = (VelmetixPreSalesMain) getActivity().getApplicationContext();
        noDataView = rootView.findViewById(R.id.tvNoData);

        final String OrderField1 = columnKeys[0];
        final String OrderField2 = columnKeys[1];
        final String OrderField3 = columnKeys[2];
        final String OrderField4 = columnKeys[3];
        final String OrderField5 = columnKeys[4];
        final String OrderField6 = columnKeys[5];
        try {
            reportRows.clear();
            grandTotal = 0;
            totalUom = 0;
            // Column names for the preferred and the fallback customer name; swapped below for
            // non-English languages.
            String customerName = "CustomerName";
            String customerNameA = "CustomerNameA";

            Context context = this.getActivity();
            VelmetixPreSalesMain appContext = ((VelmetixPreSalesMain) context.getApplicationContext());
            // Created in both modes but opened only in repair mode.
            RepairDbAdapter m_oDatabase2 = new RepairDbAdapter(context);

            int totalSkuQty = 0;
            Cursor oCursor;

            try {
                if (repairMode) {
                    m_oDatabase2.openDatabase();
                    oCursor = m_oDatabase2.getRecordsWithRawQuery("SELECT CTH.TransactionKey, CTH.VisitKey, C.CustomerName,COALESCE(C.CustomerNameA, '') AS CustomerNameA, COALESCE(SUM(CTD.ItemQuantity),0) AS TotalQty, COALESCE(COUNT(CTD.ItemNumber),0) AS TLSD, CTH.BalanceDueAmount  AS Amount, COALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotion) + CTH.NetOffAmount,0) AS NetOffAmount, COALESCE(SUM(CTD.DefaultUOMQuantity),0) AS DefaultUOMQuantity  FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID WHERE CTH.TransactionType IN (1,12) AND CTD.TransactionType = 1 AND CTH.VoidIndicator = 0 AND CTD.ItemQuantity > 0 AND CTD.IsFreeGood = 0 GROUP BY CTH.TransactionKey, CTH.VisitKey, C.CustomerName, C.CustomerNameA, CTH.BalanceDueAmount, CTH.NetOffAmount ORDER BY CTH.VisitKey");
                } else {
                    oCursor = appContext.database.executeQuery("SELECT CTH.TransactionKey, CTH.VisitKey, C.CustomerName,COALESCE(C.CustomerNameA, '') AS CustomerNameA, COALESCE(SUM(CTD.ItemQuantity),0) AS TotalQty, COALESCE(COUNT(CTD.ItemNumber),0) AS TLSD, CTH.BalanceDueAmount  AS Amount, COALESCE(SUM(CTD.ItemQuantity * CTD.ItemTotalPromotion) + CTH.NetOffAmount,0) AS NetOffAmount, COALESCE(SUM(CTD.DefaultUOMQuantity),0) AS DefaultUOMQuantity  FROM  RtCstTrnHeader AS CTH INNER JOIN RtCstTrnDetail AS CTD ON CTH.RouteKey = CTD.RouteKey AND CTH.VisitKey = CTD.VisitKey AND CTH.TransactionKey = CTD.TransactionKey INNER JOIN RtCustomer AS C ON C.CustomerID = CTH.CustomerID WHERE CTH.TransactionType IN (1,12) AND CTD.TransactionType = 1 AND CTH.VoidIndicator = 0 AND CTD.ItemQuantity > 0 AND CTD.IsFreeGood = 0 GROUP BY CTH.TransactionKey, CTH.VisitKey, C.CustomerName, C.CustomerNameA, CTH.BalanceDueAmount, CTH.NetOffAmount ORDER BY CTH.VisitKey");
                }

            } catch (Exception e) {
                AppHelper.logError("getOrderReport", e, SalesReportRepository.class.getSimpleName());
                // A failed query leaves the cursor null, which skips the list and totals;
                // setTitleValue still runs below with whatever totalText holds.
                oCursor = null;
                if (repairMode)
                    m_oDatabase2.close3();
            }

            String language = AppHelper.language;
            // Any language that is set and does not match the English label makes the
            // second-language name primary, with the other as fallback.
            if (language != null && language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                customerName = "CustomerNameA";
                customerNameA = "CustomerName";
            }

            if (oCursor != null) {
                try {
                if (oCursor.moveToFirst()) {
                    do {
                        HashMap reportRow = new HashMap();
                        String name = oCursor.getString(oCursor.getColumnIndex(customerName));
                        // An empty name in the preferred column falls back to the other column.
                        if (name == null || name.length() == 0) {
                            name = oCursor.getString(oCursor.getColumnIndex(customerNameA));
                        }

                        String DISCOUNTon = oCursor.getString(oCursor.getColumnIndex("TLSD"));
                        String DISCOUNTishb;
                        // With a default UOM factor the row shows DefaultUOMQuantity, truncated,
                        // and adds it to totalUom; otherwise it shows the raw TotalQty text.
                        if (AppSettings.defaultUomFactor > 0) {
                            totalUom += oCursor.getDouble(oCursor.getColumnIndex("DefaultUOMQuantity"));
                            DISCOUNTishb = AppUtils.truncateToDefaultDecimals(oCursor.getDouble(oCursor.getColumnIndex("DefaultUOMQuantity")));
                        } else {
                            DISCOUNTishb = oCursor.getString(oCursor.getColumnIndex("TotalQty"));
                        }

                        double amount =  oCursor.getDouble(oCursor.getColumnIndex("Amount"));
                        String tranKey =  oCursor.getString(oCursor.getColumnIndex("TransactionKey"));
                        String discount =  oCursor.getString(oCursor.getColumnIndex("NetOffAmount"));

                        // grandTotal sums the raw amounts; rounding is applied only when the total
                        // is shown.
                        grandTotal += amount;

                        reportRow.put(OrderField1, name);
                        if (AppConfig.lineCountMode == 1) {
                            reportRow.put(OrderField2, DISCOUNTon);
                            // The TLSD text is parsed as an int here, so the running line count
                            // feeds the SKU figure in the totals line.
                            totalSkuQty += Integer.parseInt(DISCOUNTon);
                        } else {
                            reportRow.put(OrderField2, DISCOUNTishb);
                        }
                        // Stored already rounded and formatted with
                        // NumberFormatConfig.decimalPlaces, so the PDF draws it as is.
                        reportRow.put(OrderField3, AppUtils.formatDouble(AppUtils.roundDecimal(amount, NumberFormatConfig.decimalPlaces), NumberFormatConfig.decimalPlaces));
                        reportRow.put(OrderField4, tranKey);
                        reportRow.put(OrderField5, discount);
                        // Runs a second query per order only to count its item rows; free-good
                        // rows merged by getOrderItems count once.
                        reportRow.put(OrderField6, String.valueOf(getOrderItems(Integer.parseInt(tranKey)).size()));

                        reportRows.add(reportRow);
                    } while (oCursor.moveToNext());
                }
                } catch (Exception rowError) {
                    // Closes the cursor and, in repair mode, the database before rethrowing; the
                    // outer catch logs it and skips the title update.
                    oCursor.close();
                    if (repairMode)
                        m_oDatabase2.close3();
                    throw rowError;
                }
                oCursor.close();

                OrderExpandableAdapter3 reportsOrdersAdapter = new OrderExpandableAdapter3(this, reportRows.size(), reportRows);
                ordersList.setAdapter(reportsOrdersAdapter);
                // Line-count mode relabels the quantity column and appends the summed line count
                // and the number of orders to the total.
                if (AppConfig.lineCountMode == 1) {
                    TextView columnTitle = rootView.findViewById(R.id.lstTitleTextQty);
                    columnTitle.setText("#");

                    // Kept in a field because the host receives it as the title value after this
                    // block.
                    totalText = AppUtils.formatDouble(AppUtils.roundDecimal(grandTotal, NumberFormatConfig.decimalPlaces), NumberFormatConfig.decimalPlaces);
                    totalCountView.setText(getResources().getString(R.string.LblText_Total)+ ":" + AppUtils.formatDouble(AppUtils.roundDecimal(grandTotal, NumberFormatConfig.decimalPlaces), NumberFormatConfig.decimalPlaces) + "     " + getString(R.string.LblText_sku)
                            + totalSkuQty + "     " + getString(R.string.LblText_Size) + reportRows.size());
                } else {
                    totalText = AppUtils.formatDouble(AppUtils.roundDecimal(grandTotal, NumberFormatConfig.decimalPlaces), NumberFormatConfig.decimalPlaces);
                    totalCountView.setText(getResources().getString(R.string.LblText_Total)+ ":" + AppUtils.formatDouble(AppUtils.roundDecimal(grandTotal, NumberFormatConfig.decimalPlaces), NumberFormatConfig.decimalPlaces));
                }
                // Closed only after the cursor has been fully read and closed.
                if (repairMode)
                    m_oDatabase2.close3();

                if (AppSettings.defaultUomFactor > 0) {
                    totalQtyView.setVisibility(View.VISIBLE);
                    totalQtyView.setText(getResources().getString(R.string.PrintLable_TotalQty) + ":" + AppUtils.formatDouble(totalUom, NumberFormatConfig.decimalPlaces));
                }
            }

            ((ReportsMainV1) hostListener).setTitleValue(totalText);
            ((ReportsMainV1) hostListener).initToolBar();
        } catch (Exception e) {
            AppHelper.logError("loadReportsOrderData", e, this.getClass().getSimpleName());
        }

        // Summary rows and UOM details load even when the order query failed.
        SalesReportRepository orderDao = new SalesReportRepository(this.getActivity());

        this.headerRows = orderDao.loadSalesSummaryData();
        // Only the client codes tested here replace the empty uomDetails list; any other code
        // keeps it empty.
        if (AppSettings.clientCode != null) {
            if (AppSettings.clientCode.contains("ALBAHAR") || AppSettings.clientCode.equalsIgnoreCase("UL_TZA")) {
                this.uomDetails = orderDao.getInvoiceReport();
            } else if (AppSettings.clientCode.contains(AppConstants.TENANT_S2)) {
                this.uomDetails = orderDao.getReport("RtCstTrnDetailUOM");
            }
        }
        this.ordersList.setOnGroupClickListener(new ExpandGroupClickListener(this, 0));

        // The no-data message shows whenever no order row was added, including after a query or
        // row failure.
        if (this.reportRows != null && !reportRows.isEmpty()) {
            this.noDataView.setVisibility(View.GONE);
        } else {
            this.noDataView.setVisibility(View.VISIBLE);
            this.noDataView.setText(this.getString(R.string.Msg_No_Data_Available));
        }
        return this.rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /**
     * Writes reportData, a list of HashMaps keyed by columnKeys, to typeOfReport.pdf under the
     * data directory and returns that path. Each order row is followed by its items from
     * getOrderItems, so one database query runs per order. Every exit returns the same path,
     * including those taken after a logged failure.
     */
    public final String createReportFile(String typeOfReport, ArrayList reportData) {
        String path = "";
        String[] offerFields = columnKeys;

        try {
            final String reportFileName = typeOfReport;
            path = AppConstants.dataDirectory + "Chat/Report/"+ reportFileName + ".pdf";
            File file = new File(path);
            // Opening and closing a stream first creates or empties the file, so an unwritable
            // location fails here, before any drawing.
            FileOutputStream fos = new FileOutputStream(file);
            fos.close();

            pdfDocument = new PdfDocument();
            regularFont = Typeface.createFromAsset(this.getActivity().getAssets(), "Garuda.ttf");
            boldFont = Typeface.createFromAsset(this.getActivity().getAssets(), "Garuda-Bold.ttf");
            // 595 by 842 points is A4; this page info also supplies the size for every later page.
            pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

        } catch (Exception e) {
            AppHelper.logError("createReportPDF", e, this.getClass().getSimpleName());
            return path;
        }

        // The three paints are fields shared with the drawing helpers and are reconfigured on each
        // call.
        Paint body = bodyPaint;
        try {
            body.setColor(Color.BLACK);
            body.setTextSize(9f);
            body.setTypeface(regularFont);
        } catch (Exception e) {
            AppHelper.logError("createReportPDF", e, this.getClass().getSimpleName());
            return path;
        }

        Paint rightAlign = rightAlignPaint;
        try {
            rightAlign.setColor(Color.BLACK);
            rightAlign.setTextSize(9f);
            rightAlign.setTextAlign(Paint.Align.RIGHT);
            rightAlign.setTypeface(regularFont);
        } catch (Exception e) {
            AppHelper.logError("createReportPDF", e, this.getClass().getSimpleName());
            return path;
        }

        Paint title = titlePaint;
        try {
            title.setColor(Color.BLACK);
            title.setTextSize(12f);
            title.setTypeface(boldFont);
            // Rows are drawn onto this page until it is full; the rest continue on new pages.
            this.yPos = 0f;
            currentPage = pdfDocument.startPage(pageInfo);
            canvas = currentPage.getCanvas();
            // Moves yPos to 75 for the page label and leaves it at 105, where the first separator
            // goes.
            printPageNumber();
            canvas.drawText(AppUtils.replicateString(separatorLength, "_"), 15f, this.yPos, body);
            advanceLine();

            String columnLabel = AppConfig.lineCountMode == 1 ? "Total Lines" : "Total Qty";
            canvas.drawText("Customer Name", leftX, this.yPos, title);
            canvas.drawText(columnLabel, qtyX, this.yPos, title);
            canvas.drawText("Amount", valueX, this.yPos, title);
            // Drawn on the headings' baseline, so the underscores underline them before the line
            // advances.
            canvas.drawText(AppUtils.replicateString(separatorLength, "_"), 15f, this.yPos, body);
            advanceLine();

            for (int nRowCount = 0; nRowCount < reportData.size(); ++nRowCount) {
                // Checked before each order row and each item line but not before separator and
                // heading lines, which use part of the reserved three-line margin.
                breakPageIfFull();
                canvas.drawText((String) ((HashMap) reportData.get(nRowCount)).get(offerFields[0]), leftX, this.yPos, body);
                canvas.drawText((String) ((HashMap) reportData.get(nRowCount)).get(offerFields[1]), qtyX, this.yPos, body);
                canvas.drawText((String) ((HashMap) reportData.get(nRowCount)).get(offerFields[2]), valueX, this.yPos, body);
                advanceLine();

                // The item list for this order is queried again here, separately from the count
                // taken in onCreateView.
                ArrayList items = getOrderItems(Integer.valueOf((String) ((HashMap) reportData.get(nRowCount)).get(offerFields[3])));

                canvas.drawText(AppUtils.replicateString(separatorLength, "_"), 15f, this.yPos, body);
                advanceLine();

                canvas.drawText("Code/Desc", leftX, this.yPos, title);
                canvas.drawText("Qty", qtyX, this.yPos, title);
                canvas.drawText("Value", valueX, this.yPos, title);
                if (items.size() > 0) {
                  for (int whichOtherItem = 0; whichOtherItem < items.size(); ++whichOtherItem) {
                        breakPageIfFull();
                        canvas.drawText(AppUtils.replicateString(separatorLength, "_"), 15f, this.yPos, body);
                        advanceLine();

                        canvas.drawText(((ItemDescription) items.get(whichOtherItem)).itemCode+","+"\n"+((ItemDescription) items.get(whichOtherItem)).description, leftX, this.yPos, body);
                        canvas.drawText(((ItemDescription) items.get(whichOtherItem)).displayQty, qtyX, this.yPos, body);
                        canvas.drawText(AppUtils.formatDouble(AppUtils.roundDecimal(((ItemDescription) items.get(whichOtherItem)).totalValue,NumberFormatConfig.decimalPlaces),NumberFormatConfig.decimalPlaces), valueX, this.yPos, body);
                        advanceLine();
                    }
                }
                // Drawn without advancing, so the next order's name, or the closing rules, share
                // this baseline and the underscores underline it.
                canvas.drawText(AppUtils.replicateString(separatorLength, "_"), 15f, this.yPos, body);
                items.clear();
            }

            // Extends the final rules 2 points below the last baseline, matching the bottom used
            // by breakPageIfFull.
            this.yPos += 2;
            // Vertical column rules start at y=106 on the first page, just under the first
            // separator (y=105), and at the top on later pages; they run to 2pt below the last row.
            float ruleTop = columnRuleTop();
            canvas.drawLine(15f, ruleTop, 15f, this.yPos, body);
            canvas.drawLine(310f, ruleTop, 310f, this.yPos, body);
            canvas.drawLine(450f, ruleTop, 450f, this.yPos, body);
            canvas.drawLine(580f, ruleTop, 580f, this.yPos, body);

            pdfDocument.finishPage(currentPage);
            // The document is written only after the last page has been finished.
            try (FileOutputStream pdfOut = new FileOutputStream(path)) {
                pdfDocument.writeTo(pdfOut);
            } finally {
                pdfDocument.close();
            }
        } catch (Exception e) {
            AppHelper.logError("createReportPDF", e, this.getClass().getSimpleName());
        }
        return path;
    }

    /**
     * Loads the item lines of one transaction, optionally applying the header tax, and merges
     * repeated free-good rows into one entry. On any failure it logs and returns the items
     * gathered so far, which may be none. In repair mode it closes the repository's database after
     * reading.
     */
    public final ArrayList getOrderItems(int currentTranKey) {
        String sItemDescription = "ItemDescription";
        String sShortDescription = "ItemDescriptionA";
        ArrayList items = new ArrayList();
        SalesReportRepository orderDao = null;
        try {
            orderDao = new SalesReportRepository(this.getActivity());
            if (AppSettings.headerTaxMode == 1) {
                int CustID = orderDao.getCustomerId(currentTranKey, repairMode);
                // Recomputed for each transaction's customer before any of its rows is adjusted.
                this.baseValue = (new TaxCalculator(this.getActivity())).getCascadeHeaderTax(CustID);
            }

            Cursor cursor = orderDao.getItemAmountForCustomer(currentTranKey, repairMode);

            String language = AppHelper.language;

            if (language != null && language.length() != 0 && !AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                sItemDescription = "ItemDescriptionA";
                sShortDescription = "ItemDescription";
            }

            if (cursor != null ) {
                if( cursor.moveToFirst())
                {
                    do {

                        ItemDescription pGetItemDescription = new ItemDescription();
                        String itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        pGetItemDescription.itemCode = itemCode;
                        pGetItemDescription.description = cursor.getString(cursor.getColumnIndex(sItemDescription));
                        pGetItemDescription.altDescription = cursor.getString(cursor.getColumnIndex(sShortDescription));
                        String qtyText = cursor.getString(cursor.getColumnIndex("Qty"));
                        pGetItemDescription.qty = qtyText;
                        double totalAmount = cursor.getDouble(cursor.getColumnIndex("TotalValue"));
                        if (AppSettings.headerTaxMode == 1) {
                            double multiplicator = baseValue;
                            double percentBase = 100;
                            // The row total is adjusted by scaleAndOffset with baseValue and a
                            // base of 100 before being stored.
                            totalAmount = FormHelpers.scaleAndOffset(totalAmount, multiplicator, percentBase, totalAmount);
                        }

                        pGetItemDescription.totalValue = totalAmount;
                        pGetItemDescription.shortDescription = cursor.getString(cursor.getColumnIndex("ShortDescription"));
                        pGetItemDescription.discount = cursor.getString(cursor.getColumnIndex("Discount"));
                        pGetItemDescription.isFreeGood = cursor.getString(cursor.getColumnIndex("IsFreeGood"));
                        pGetItemDescription.thumbnailUrl = cursor.getString(cursor.getColumnIndex("Thumbnail_ProductImageURL"));
                        pGetItemDescription.modifiedDateTime = cursor.getString(cursor.getColumnIndex("ModifiedDateTime"));

                        int transactionType = 0;
                        try {
                            // If the column cannot be read the type stays 0, which gives the row
                            // flag "0"; only type 5 gives "1".
                            transactionType = cursor.getInt(cursor.getColumnIndex("TransactionType"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (transactionType == 5) {
                            pGetItemDescription.transactionTypeFlag = "1";
                        } else {
                            pGetItemDescription.transactionTypeFlag = "0";
                        }
                        // Normalised before the fallback below, so an empty primary description
                        // becomes an empty string rather than null.
                        if (pGetItemDescription.altDescription == null) {
                            pGetItemDescription.altDescription = "";
                        }
                        String itemDescription = pGetItemDescription.description;
                        if (itemDescription == null || itemDescription.length() == 0) {
                            pGetItemDescription.description = pGetItemDescription.altDescription;
                        }
                        // A free good already in the list gets its quantity added instead of a new row
                        boolean itemExists = false;
                        try {
                            // A null IsFreeGood value throws here; the catch logs it and the row
                            // is added as a new item.
                            if (pGetItemDescription.isFreeGood.equals("1")) {
                                for (int index = 0; index < items.size(); ++index) {
                                    ItemDescription existing = (ItemDescription) items.get(index);
                                    String rowItemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                                    if ((existing.itemCode.equals(rowItemCode)) && (existing.isFreeGood.equals("1"))) {
                                        itemExists = true;
                                        double qty = cursor.getDouble(cursor.getColumnIndex("Qty"));
                                        // Adds this row's quantity, cut to an int, to the existing
                                        // display quantity parsed as an int, e.g. existing "2"
                                        // plus 3.0 gives 5 before setUnitDisplay formats it.
                                        String itemQty = AppHelper.setUnitDisplay(((int) qty) + AppUtils.toInt(existing.displayQty), cursor.getInt(cursor.getColumnIndex("ItemTypeCode")), this.getActivity(), existing.itemCode, "", false);
                                        existing.displayQty = itemQty;
                                        items.set(index, existing);
                                        // Only the first matching free-good row absorbs the
                                        // quantity.
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppHelper.logError("getOrderDesc-itemExists", e, this.getClass().getSimpleName());
                        }
                        if (!itemExists) {
                            items.add(pGetItemDescription);
                        }
                    }
                    while ((cursor.moveToNext()));
                }
                cursor.close();
            }
            // This is the repository's own database, separate from the adapter opened in
            // onCreateView, and it is closed after the cursor.
            if (repairMode)
                ((RepairDbAdapter) orderDao.database).close3();

        } catch (Exception e) {
            AppHelper.logError("getOrderDesc", e, this.getClass().getSimpleName());
        }
        return items;
    }

    public final void advanceLine() {
        this.yPos += this.lineHeight;
    }

    /**
     * Reads the number of the page being drawn, so it follows the numbering set by
     * breakPageIfFull.
     */
    public final float columnRuleTop() {
        return this.currentPage.getInfo().getPageNumber() == 1 ? 106f : 0f;
    }

    /**
     * Starts a new page when fewer than three line heights remain: with the 842-point page and
     * 15-point lines it breaks once yPos exceeds 797. Before finishing the page it draws the four
     * column rules down to 2 points below yPos, then continues on a page numbered one higher with
     * yPos at 15.
     */
    public final void breakPageIfFull() {
        if (this.yPos + 3 * this.lineHeight <= this.pageInfo.getPageHeight()) {
            return;
        }
        float top = columnRuleTop();
        float bottom = this.yPos + 2;
        this.canvas.drawLine(15f, top, 15f, bottom, this.bodyPaint);
        this.canvas.drawLine(310f, top, 310f, bottom, this.bodyPaint);
        this.canvas.drawLine(450f, top, 450f, bottom, this.bodyPaint);
        this.canvas.drawLine(580f, top, 580f, bottom, this.bodyPaint);
        int nextNumber = this.currentPage.getInfo().getPageNumber() + 1;
        this.pdfDocument.finishPage(this.currentPage);
        this.currentPage = this.pdfDocument.startPage(new PdfDocument.PageInfo.Builder(this.pageInfo.getPageWidth(), this.pageInfo.getPageHeight(), nextNumber).create());
        this.canvas = this.currentPage.getCanvas();
        this.yPos = this.lineHeight;
    }

    /**
     * Advances yPos by five lines, draws "Page :1/N" at the right, then advances two more lines,
     * so the first page's label sits at y 75 and drawing resumes at 105. N is estimated from
     * uomDetails: 3 lines per record whose address is not the text "null", 2 otherwise; totals
     * under 10 give 1 page, and larger ones are divided into pages of 22 rounded up, e.g. 30 lines
     * give 2.
     */
    public final void printPageNumber() {
        try {
            this.yPos += 5f * this.lineHeight;
            Canvas canvas = this.canvas;
            StringBuilder sb = new StringBuilder();
            sb.append(this.pageLabel).append(this.pageNumber).append("/");
            int totalPages = 0;

            for (Iterator iterator = this.uomDetails.iterator(); iterator.hasNext(); ) {

                CustomerRecord line = (CustomerRecord) iterator.next();
                if(!line.address.equalsIgnoreCase("null")) {
                    totalPages = totalPages +3 ;
                }else
                {
                    totalPages = totalPages +2 ;
                }
            }

            int pageCount = 0;
            try {
                if (totalPages >= this.pageThreshold) {
                    int fullPages = totalPages / 22;
                    int remainder = totalPages % 22;

                    if (remainder > 0) {
                        ++fullPages;
                        if (remainder > 22) {
                            ++fullPages;
                        }
                    }

                    pageCount = fullPages;
                } else {
                    pageCount = 1;
                }
            } catch (Exception e) {
                AppHelper.logError("getTotalPageCount", e, this.getClass().getSimpleName());
            }

            String pageNumberStr = sb.append(pageCount).toString();
            float xPosition = this.pageNoX;
            float yPosition = this.yPos;
            canvas.drawText(pageNumberStr, xPosition, yPosition, this.bodyPaint);
            this.yPos += 2f * this.lineHeight;
        } catch (Exception e) {
            AppHelper.logError("printPageNo", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Ignores id: if a dialog is tracked in AppUtils.dataHelper it is dismissed and cleared, and
     * when AppUtils.busy is set the activity held in AppUtils.activity2 is finished as well.
     */
    @Override
    public final void onDialogAction(int id) {
        if (AppUtils.dataHelper != null) {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;
            if (AppUtils.busy) {
                AppUtils.activity2.finish();
            }
        }
    }

    @Override
    public final void onDialogDismiss(int miSelectedType) {
    }

    /**
     * Offers the sales summary and daily sales reports with none preselected (-1). reportType is
     * cleared first, both the choice handler and the OK handler receive this fragment, and
     * includeSpecialProducts is passed on to the OK handler.
     */
    public final void showReportChooser(boolean includeSpecialProducts) {
        CharSequence[] options = new CharSequence[]
        {
            this.getString(R.string.LblText_SalesSummaryReport),
            this.getString(R.string.LblText_DailySalesReport)
        };
        reportType = "";
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getActivity())
        .setTitle(this.getString(R.string.Msg_Select_Report))
        .setSingleChoiceItems(options, -1, new DialogChoiceListener2(9, this, options))
        .setPositiveButton(this.getString(R.string.Msg_Ok), new ReportDialogClickListener(3, this, includeSpecialProducts));

        final AlertDialog dlg = dialogBuilder.create();
        dlg.show();
    }
}
