/*
 * Shows the B2B order report as an expandable list with one row per customer order, and can write
 * the report to a PDF along with each order's item lines. onCreateView reads the order rows into
 * HashMaps keyed by columnKeys, sums their amounts into the summary text, and loads itemLines.
 * createReportFile draws a header, then each order's summary row followed by the lines from
 * getOrderItems, all on one A4-sized page. advanceLine and printPageNo move the shared yPosition
 * down as rows are drawn. printPageNo counts itemLines, and only onCreateView fills that list.
 */
package app.ui4;
import app.util4.AppUtils;
import app.util4.AppHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.data.AppConfig;
import app.data.AppSettings;
import app.data.TaxCalculator;
import app.data.RepairDbAdapter;
import app.data.NumberFormatConfig;
import app.data.SalesReportRepository;
import app.model.CustomerRecord;
import app.ui2.FormHelpers;
import app.ui2.DialogChoiceListener2;
import app.ui2.ReportDialogClickListener;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.ReportsMainV1;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderReportFragment extends Fragment {
    public final ArrayList itemsList = new ArrayList<>();
    /**
     * Host activity captured in onAttach; onCreateView also casts it to ReportsMainV1 for the
     * toolbar and title calls.
     */
    public Marker2 listener;
    /**
     * Static, so one value is shared by every instance of this fragment; onCreate overwrites it
     * only when arguments are present.
     */
    public static boolean param1Enabled;
    public View rootView;
    public ExpandableListView ordersListView;
    /**
     * One HashMap per order row, keyed by columnKeys; onCreateView clears and refills it and hands
     * it to the adapter.
     */
    public ArrayList reportRows;
    /**
     * Rows the user ticked for the report file; the row check boxes add and remove them.
     */
    public final ArrayList selectedReports = new ArrayList();
    /**
     * Raw sum of the Amount column over all rows, kept unrounded; it is rounded and formatted only
     * when shown.
     */
    public double totalAmount;
    public TextView totalCountText;
    /**
     * Read from the CALLING_FROM_REPAIR intent extra; it selects the repair data source in the
     * repository calls and makes the code close that RepairDbAdapter after reading.
     */
    public boolean callingFromRepair;
    public ArrayList extraList;
    public VelmetixPreSalesMain mainApp;
    /**
     * createReportFile reads these keys by index: 0 customer name, 1 lines or quantity, 2 formatted
     * amount, 3 document number. Reordering them changes which value lands in which PDF column.
     */
    public final String[] columnKeys = {"customerName", "TSLD", "amount", "transKey", "discount"};
    public String reportType;
    /**
     * Header tax of the current document's customer, read by getOrderItems when
     * AppSettings.valueMode is 1 and fed into every line value; it keeps the last value between
     * calls.
     */
    public double cachedTotal = 0;
    public final Paint textPaint = new Paint();
    public final Paint rightAlignPaint = new Paint();
    /**
     * Baseline of the next text row in PDF points. Only advanceLine and printPageNo move it, and
     * createReportFile does not set it back, so the layout figures below assume it starts at 0.
     */
    public float yPosition = 0;
    public final float lineHeight = 15;
    /**
     * If the counted detail rows are fewer than this, printPageNo reports one page.
     */
    public final int linesPerPage = 10;
    public final String pageLabel = "Page :";
    /**
     * Printed as the current page number in the page label.
     */
    public final int pageStart = 1;
    /**
     * Used as the repeat count passed to AppUtils.replicateString for the underscore separator
     * rows, not as a coordinate.
     */
    public final int headerY = 113;
    /**
     * X positions of the three text columns. The vertical rules drawn at the end sit at 15, 310,
     * 450 and 580, so each column falls between two rules.
     */
    public final float col1X = 20;
    public final float col2X = 355;
    public final float col3X = 497;
    public final float pageNoX = 480;
    public PdfDocument pdfDocument;
    public PdfDocument.PageInfo pageInfo;
    public PdfDocument.Page currentPage;
    public Typeface regularFont;
    public Typeface boldFont;
    public Canvas canvas;
    public ArrayList itemLines;
    public final Paint headerPaint = new Paint();

    /**
     * Writes the PDF to rootPath + "Chat/Report/" + rptName + ".pdf" and returns that path on
     * success and after every failure, since failures are only logged. ordersList must hold
     * HashMaps keyed by columnKeys, each carrying a numeric document number under index 3.
     */
    public final String createReportFile(String rptName, ArrayList ordersList) {
        String reportPath = "";
        File file;
        String[] tempArray;
        ArrayList arrayList;
        String headerText = "";
        int iterator;

        try {
            reportPath = app.util4.AppConfig.rootPath + "Chat/Report/" + rptName + ".pdf";
            tempArray = columnKeys;
            file = new File(reportPath);
            // Opening and closing a stream creates an empty file at the path. An unwritable
            // location therefore fails here, and the method returns before any font or drawing
            // work.
            new FileOutputStream(file).close();
            pdfDocument = new PdfDocument();
            // Both Garuda fonts come from the app assets; a missing asset throws here, leaving
            // only the empty file at the returned path.
            regularFont = Typeface.createFromAsset(getActivity().getAssets(), "Garuda.ttf");
            boldFont = Typeface.createFromAsset(getActivity().getAssets(), "Garuda-Bold.ttf");
            // 595 by 842 points is the A4 page size; this is page number 1.
            pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
        } catch (Exception ex) {
            AppHelper.logException("createReportPDF", ex, getClass().getSimpleName());
            return reportPath;
        }
        // Prepare paint objects
        try {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(9);
            textPaint.setTypeface(regularFont);
        } catch (Exception ex) {
            AppHelper.logException("createReportPDF", ex, getClass().getSimpleName());
            return reportPath;
        }

// Prepare right-aligned label paint
        try {
            rightAlignPaint.setColor(Color.BLACK);
            rightAlignPaint.setTextSize(9);
            rightAlignPaint.setTextAlign(Paint.Align.RIGHT);
            rightAlignPaint.setTypeface(regularFont);
        } catch (Exception ex) {
            AppHelper.logException("createReportPDF", ex, getClass().getSimpleName());
            return reportPath;
        }

// Paint for column headers
        try {
            headerPaint.setColor(Color.BLACK);
            headerPaint.setTextSize(12);
            headerPaint.setTypeface(boldFont);

// Start first page and get its canvas
            currentPage = pdfDocument.startPage(pageInfo);
            canvas = currentPage.getCanvas();

// Print page number and header rows
            printPageNo();
            canvas.drawText(AppUtils.replicateString(headerY, "_"), 15, yPosition, textPaint);
            advanceLine();
            // Matches the choice onCreateView made for column index 1: TLSD values when totalMode
            // is 1, TotalQty otherwise.
            headerText = (AppConfig.totalMode == 1) ? "Total Lines" : "Total Qty";
            canvas.drawText("Customer Name", col1X, yPosition, headerPaint);
            canvas.drawText(headerText, col2X, yPosition, headerPaint);
            canvas.drawText("Amount", col3X, yPosition, headerPaint);
            // Drawn at the same y as the headings, so it underlines them before the advance to
            // 135.
            canvas.drawText(AppUtils.replicateString(headerY, "_"), 15, yPosition, textPaint);
            advanceLine();


            for (iterator = 0; iterator < ordersList.size(); iterator++) {
                // Index 3 holds InternalDocumentNo. Integer.valueOf below throws on a null or
                // non-numeric value, which ends the whole drawing block through the outer catch
                // before the PDF is written.
                String docNumber = ((HashMap<String, String>) ordersList.get(iterator)).get(tempArray[3]);
                // Draw customer summary row
                canvas.drawText(((HashMap<String, String>) ordersList.get(iterator)).get(tempArray[0]), col1X, yPosition, textPaint);
                canvas.drawText(((HashMap<String, String>) ordersList.get(iterator)).get(tempArray[1]), col2X, yPosition, textPaint);
                canvas.drawText(((HashMap<String, String>) ordersList.get(iterator)).get(tempArray[2]), col3X, yPosition, textPaint);
                // Each order gets its own repository query for its items, after its summary row is
                // drawn.
                advanceLine();

                // Load item lines for this order
                arrayList = getOrderItems(Integer.valueOf(docNumber));

                // Draw item header
                canvas.drawText(AppUtils.replicateString(headerY, "_"), 15, yPosition, textPaint);
                advanceLine();
                // The item headings go one row below the separator just drawn.
                canvas.drawText("Code/Desc", col1X, yPosition, headerPaint);
                canvas.drawText("Qty", col2X, yPosition, headerPaint);
                canvas.drawText("Value", col3X, yPosition, headerPaint);

                // Draw item details
                if (arrayList.size() > 0) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        // Each item starts with a separator on the current row, which for the
                        // first item underlines the item headings. The position then advances
                        // before the item is drawn.
                        canvas.drawText(AppUtils.replicateString(headerY, "_"), 15, yPosition, textPaint);
                        advanceLine();
                        canvas.drawText(((OrderItem) arrayList.get(i)).itemCode + ",\n" + ((OrderItem) arrayList.get(i)).description, col1X, yPosition, textPaint);
                        canvas.drawText(((OrderItem) arrayList.get(i)).quantity, col2X, yPosition, textPaint);
                        // The value is rounded and then formatted with the same
                        // NumberFormatConfig.version setting that onCreateView uses for the
                        // summary amounts.
                        canvas.drawText((AppUtils.formatDouble(AppUtils.roundDecimal(((OrderItem) arrayList.get(i)).value, NumberFormatConfig.version), NumberFormatConfig.version)), col3X, yPosition, textPaint);
                        advanceLine();
                    }
                }
                // Closing separator on the last item's row. There is no advance after it, so the
                // next order's summary row is drawn on that same row.
                canvas.drawText(AppUtils.replicateString(headerY, "_"), 15, yPosition, textPaint);
                arrayList.clear();
            }
            // Extends the vertical rules 2 points below the last row. They start at 106, just
            // under the first separator at 105, and frame every row on the single page started
            // above.
            yPosition = yPosition + 2;
            canvas.drawLine(15, 106, 15, yPosition, textPaint);
            canvas.drawLine(310, 106, 310, yPosition, textPaint);
            canvas.drawLine(450, 106, 450, yPosition, textPaint);
            canvas.drawLine(580, 106, 580, yPosition, textPaint);
            pdfDocument.finishPage(currentPage);
            // Reopens the same path, replacing the empty file with the rendered document;
            // try-with-resources closes the stream even if writeTo throws.
            try (FileOutputStream pdfOut = new FileOutputStream(reportPath)) {
                pdfDocument.writeTo(pdfOut);
            }
            pdfDocument.close();

            return reportPath;
        } catch (Exception ex) {
            AppHelper.logException("createReportPDF", ex, getClass().getSimpleName());
        }
        return reportPath;
    }

    /**
     * Builds the item lines of one document from getB2BItemAmounts, merging free-good rows of the
     * same item. A failure is logged and the lines gathered so far are returned, so the caller
     * always gets a list.
     */
    public final ArrayList getOrderItems(int transKey) {
        SalesReportRepository dao;
        String colDesc, colDescA;
        ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>();
        OrderItem line;
        Cursor cursor = null;
        TaxCalculator currencyRepository;
        int custKey = 0, transType;
        double headerTax;
        boolean addNewFlag;

        try {
            dao = new SalesReportRepository(getActivity());

            // In value mode 1, the customer's header tax is read once per document and stored in
            // cachedTotal for use on every line below.
            if (AppSettings.valueMode == 1) {
                custKey = dao.getB2BCustomerId(transKey, callingFromRepair);
                currencyRepository = new TaxCalculator(getActivity());
                headerTax = currencyRepository.getCascadeHeaderTax(custKey);
                cachedTotal = headerTax;
            }
            cursor = dao.getB2BItemAmounts(transKey, callingFromRepair);

            // A null, empty or English language makes ItemDescription the primary column. Any
            // other language swaps the pair so ItemDescriptionA is used first.
            if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                colDesc = "ItemDescription";
                colDescA = "ItemDescriptionA";
            } else {
                colDesc = "ItemDescriptionA";
                colDescA = "ItemDescription";
            }

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        addNewFlag = true;
                        line = new OrderItem();
                        line.description = "";
                        line.descriptionA = "";
                        line.itemCode = "";
                        line.discount = "";
                        line.freeGood = "";
                        line.returnFlag = "";

                        line.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        line.description = cursor.getString(cursor.getColumnIndex(colDesc));
                        line.descriptionA = cursor.getString(cursor.getColumnIndex(colDescA));
                        line.quantity = cursor.getString(cursor.getColumnIndex("Qty"));
                        double usdAmt = cursor.getDouble(cursor.getColumnIndex("TotalValue"));

                        if (AppSettings.valueMode == 1) {
                            // Passes the raw TotalValue, the cached header tax, 100 and the raw
                            // value again to FormHelpers.scaleAndOffset; outside value mode 1 the
                            // raw amount is kept.
                            double dblUsdAmt = FormHelpers.scaleAndOffset(usdAmt, cachedTotal, 100, usdAmt);
                            line.value = dblUsdAmt;
                        } else {
                            line.value = usdAmt;
                        }

                        line.shortDescription = cursor.getString(cursor.getColumnIndex("ShortDescription"));
                        line.discount = cursor.getString(cursor.getColumnIndex("Discount"));
                        line.freeGood = cursor.getString(cursor.getColumnIndex("IsFreeGood"));
                        // If reading TransactionType fails, the type counts as 0, so the line is
                        // not marked as a return.
                        try {
                            transType = cursor.getInt(cursor.getColumnIndex("TransactionType"));
                        } catch (Exception ex) {
                            transType = 0;
                        }

                        // Type 5 marks the line as a return with returnFlag "1"; every other type
                        // gets "0".
                        if (transType == 5) {
                            line.returnFlag = "1";
                        } else {
                            line.returnFlag = "0";
                        }
                        if (line.descriptionA == null) {
                            line.descriptionA = "";
                        }
                        // Falls back to the other-language description when the primary one is
                        // null or empty. descriptionA was already changed from null to empty, so
                        // description is never left null after this step.
                        if (line.description == null || line.description.length() == 0) {
                            line.description = line.descriptionA;
                        }
                        try {
                            // Free goods of the same item are merged into one line
                            if (line.freeGood.equals("1")) {
                                for (int i = 0; i < orderItems.size(); i++) {
                                    OrderItem prevLine = (OrderItem) orderItems.get(i);

                                    if (prevLine.itemCode.equals(cursor.getString(cursor.getColumnIndex("ItemCode"))) && prevLine.freeGood.equals("1")) {
                                        addNewFlag = false;
                                        // The cursor quantity is truncated to an int, and the
                                        // earlier quantity is parsed back from its displayed
                                        // string with AppUtils.toInt.
                                        int qty = (int) cursor.getDouble(cursor.getColumnIndex("Qty"));
                                        qty = qty + AppUtils.toInt(prevLine.quantity);
                                        prevLine.quantity = AppHelper.setUnitDisplay(qty, cursor.getInt(cursor.getColumnIndex("ItemTypeCode")), getActivity(), prevLine.itemCode, "", false);
                                        orderItems.set(i, prevLine);
                                        // Only the first matching earlier line absorbs the
                                        // quantity.
                                        break;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            AppHelper.logException("getOrderDesc-itemExists", ex, getClass().getSimpleName());
                        }
                        if (addNewFlag) {
                            orderItems.add(line);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // In repair mode the repository's database is a RepairDbAdapter, which is closed once
            // the items have been read.
            if (callingFromRepair) {
                ((RepairDbAdapter) dao.database).close3();
            }
        } catch (Exception ex) {
            AppHelper.logException("getOrderDesc", ex, getClass().getSimpleName());
        }
        return orderItems;
    }

    public final void advanceLine() {
        // One row is 15 points.
        yPosition += lineHeight;
    }

    /**
     * Draws "Page :1/N" at x 480, 75 points below the current position, then leaves yPosition 30
     * points below the label. N comes from itemLines, not from the rows actually drawn.
     */
    public final void printPageNo() {
        int totLines = 0, pageCount = 0;

        try {
            yPosition += (lineHeight * 5);
            StringBuilder pagedata = new StringBuilder();
            pagedata.append(pageLabel).append(pageStart).append("/");

            // A line with an address takes three rows, otherwise two
            for (Object lineObj : itemLines) {
                // Every element must be a CustomerRecord. An address stored as the text "null" (in
                // any case) counts as absent. A real null address throws, and the outer catch logs
                // it, leaving yPosition moved by 75 with no label drawn and no further 30.
                CustomerRecord eachLine = (CustomerRecord) lineObj;
                if (!eachLine.address.equalsIgnoreCase("null")) {
                    totLines += 3;
                } else {
                    totLines += 2;
                }
            }
            try {
                // Example: 4 records with addresses give 12 rows, which is not below 10. That is
                // 12 / 22 = 0 full pages, plus 1 for the remainder 12, giving 1 page. 50 rows give
                // 2 full pages plus 1 for the remainder 6, giving 3 pages.
                if (totLines < linesPerPage) {
                    pageCount = 1;
                } else {
                    // Pages of 22 rows each
                    pageCount = totLines / 22;
                    int lineRem = totLines % 22;

                    if (lineRem > 0) {
                        pageCount++;

                        if (lineRem > 22) {
                            pageCount++;
                        }
                    }
                }
            } catch (Exception ex) {
                AppHelper.logException("getTotalPageCount", ex, getClass().getSimpleName());
            }
            pagedata.append(pageCount);
            canvas.drawText(pagedata.toString(), pageNoX, yPosition, textPaint);
            yPosition += (lineHeight * 2);
        } catch (Exception ex) {
            AppHelper.logException("printPageNo", ex, getClass().getSimpleName());
        }
    }

    /**
     * Offers the two report names in a single-choice dialog with nothing preselected (-1).
     * reportType is cleared first. The choice listener receives this fragment and the name list,
     * and the OK button's listener receives this fragment and sendReport.
     */
    public final void showReportChooser(boolean sendReport) {
        CharSequence[] reportList = new CharSequence[2];
        reportList[0] = "Sales Summary Report";
        reportList[1] = "Daily Sales Report";
        reportType = "";
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.Msg_Select_Report)).setSingleChoiceItems(reportList, -1, new DialogChoiceListener2(7, this, reportList)).setPositiveButton(getString(R.string.Msg_Ok), new ReportDialogClickListener(1, this, sendReport));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /*
     * Mandatory Constructor
     * Nothing to be kept here
     */
    public OrderReportFragment() {

    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement Marker2, or attaching fails with a
            // ClassCastException that names the activity.
            listener = (Marker2) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the static flag keeps whatever value an earlier instance set.
            param1Enabled = getArguments().getBoolean("param1");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Sum of the TLSD values, counted only when totalMode is 1 and shown in the summary text.
        int dayCount = 0;
        rootView = inflater.inflate(R.layout.fragment_reports_order_layout, container, false);
        ((ReportsMainV1) listener).initToolBar();
        Intent get_params = getActivity().getIntent();
        callingFromRepair = get_params.getBooleanExtra("CALLING_FROM_REPAIR", false);
        ordersListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView_ReportsOrder);
        reportRows = new ArrayList();
        totalCountText = (TextView) rootView.findViewById(R.id.txt_TotalCount);
        extraList = new ArrayList<>();
        itemLines = new ArrayList();
        mainApp = (VelmetixPreSalesMain) getActivity().getApplicationContext();

        try {
            HashMap<String, String> custMap;
            String colCustName, colCustNameA, custName, tlsd, totQty, trnsKey;
            double amount;
            reportRows.clear();
            totalAmount = 0;
            SalesReportRepository dao = new SalesReportRepository(getActivity());
            Cursor cursor = dao.getB2BOrderReport(callingFromRepair);

            // Same language rule as for item descriptions: CustomerName is primary unless the
            // language is set and is not English, with the other column as fallback when the
            // primary one is empty.
            if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                colCustName = "CustomerName";
                colCustNameA = "CustomerNameA";
            } else {
                colCustName = "CustomerNameA";
                colCustNameA = "CustomerName";
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        custMap = new HashMap<>();
                        custName = cursor.getString(cursor.getColumnIndex(colCustName));
                        if (custName == null || custName.length() == 0) {
                            custName = cursor.getString(cursor.getColumnIndex(colCustNameA));
                        }
                        tlsd = cursor.getString(cursor.getColumnIndex("TLSD"));
                        totQty = cursor.getString(cursor.getColumnIndex("TotalQty"));
                        amount = cursor.getDouble(cursor.getColumnIndex("Amount"));
                        trnsKey = cursor.getString(cursor.getColumnIndex("InternalDocumentNo"));
                        // Added unrounded; rounding happens once on the total when it is
                        // displayed.
                        totalAmount += amount;
                        custMap.put(columnKeys[0], custName);
                        if (AppConfig.totalMode == 1) {
                            custMap.put(columnKeys[1], tlsd);
                            // parseInt throws on a null or non-numeric TLSD. The catch at the end
                            // then logs it, and the list gets no adapter and no totals.
                            dayCount += Integer.parseInt(tlsd);
                        } else {
                            custMap.put(columnKeys[1], totQty);
                        }
                        // Stored already rounded and formatted, so createReportFile prints this
                        // string as it is.
                        custMap.put(columnKeys[2], AppUtils.formatDouble(AppUtils.roundDecimal(amount, NumberFormatConfig.version), NumberFormatConfig.version));
                        // createReportFile later parses this document number to fetch the order's
                        // items.
                        custMap.put(columnKeys[3], trnsKey);
                        reportRows.add(custMap);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                OrderExpandableAdapter oAdapter = new OrderExpandableAdapter(this, reportRows.size(), reportRows);
                ordersListView.setAdapter(oAdapter);
                if (AppConfig.totalMode == 1) {
                    TextView lstTxtQty = rootView.findViewById(R.id.lstTitleTextQty);
                    lstTxtQty.setText("#");
                    // With totalMode 1, the text shows the formatted total, the SKU label with
                    // dayCount, and the size label with the row count, separated by five spaces.
                    totalCountText.setText(AppUtils.formatDouble(AppUtils.roundDecimal(totalAmount, NumberFormatConfig.version), NumberFormatConfig.version) + "     " + getString(R.string.LblText_sku) + dayCount + "     " + getString(R.string.LblText_Size) + reportRows.size());
                } else {
                    totalCountText.setText(AppUtils.formatDouble(AppUtils.roundDecimal(totalAmount, NumberFormatConfig.version), NumberFormatConfig.version));
                }
                if (callingFromRepair)
                    ((RepairDbAdapter) dao.database).close3();
                ((ReportsMainV1) listener).setTitleValue(totalCountText.getText().toString());
                ((ReportsMainV1) listener).initToolBar();
            }
        } catch (Exception ex) {
            AppHelper.logException("loadReportsOrderData", ex, getClass().getSimpleName());
        }

        // These loads sit outside the try, so they run even when loading the rows failed, and they
        // use a new repository instance.
        SalesReportRepository orderDao = new SalesReportRepository(getActivity());
        extraList = orderDao.loadSalesSummaryData();

        // Detail lines used for the PDF page count
        itemLines = orderDao.getReport("RtCstTrnDetail");

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

}
