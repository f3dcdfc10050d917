/*
 * Lists the van's end stock and prints it either as text or as a PDF. onCreate builds the popup
 * menu, creates the SalesStockReportDao source, fills stockItems through loadStockItems and shows
 * the row count; the menu handler then routes to printStock. printStock makes two separate
 * choices: first a report builder, picked from the location code, client code and route printer
 * setting, then a printer helper, picked from client code and route printer alone. loadStockItems
 * turns each cursor row into a StockItem and rebinds StockListAdapter.
 */
package com.evdenor.xnapppresales.forms.inventory;

import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.AppSettings2;

import app.print.SalesStockReportDao;
import app.print.EndStockPdf;
import app.print.StockReportBuilder;
import app.print.EndStockReport;
import app.print.EndStockPrinter;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.presales.order.OrderRepository;

import app.report.ReportPrinter;
import app.report.OrderReportBuilder12;

import java.util.ArrayList;

import app.ui3.StockItem;
import app.ui3.ImageClickListener;

import app.ui5.StockListAdapter;

import app.printer.PosPrinterHelper;
import app.printer.PrinterHelper;
import app.printer.ZebraPrinterHelper;

import app.util4.AppUtils;
import app.util4.AppConstants;
import app.util4.AppHelper;

public class EndStock extends VelmetixBaseActivity {

    /**
     * Page count taken from StockReportBuilder and passed to ZebraPrinterHelper; it stays 0 until
     * that builder runs and keeps its last value across later prints.
     */
    public int extraCount = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.end_stock);

        // Print is always offered; PDF is offered only when pdfEnabled is 1, and printStock checks
        // the same flag again before writing a PDF.
        ArrayList popupMenus = new ArrayList();
        popupMenus.add(R.id.item_print);

        if (LocationSettings.pdfEnabled == 1) {
            popupMenus.add(R.id.item_pdf);
        }

        setupCustomToolbar(popupMenus, null, getString(R.string.TitleText_VanEndStock));

        try {


            // stockSource and stockList must both be set before loadStockItems, which reads from
            // the first and binds an adapter to the second.
            stockSource = new SalesStockReportDao(EndStock.this);

            stockList = findViewById(R.id.listView_EndStock);

            stockItems = new ArrayList();

            TextView tvCount = findViewById(R.id.tvCount);


            loadStockItems();

            if (tvCount != null) {
                // For 12 loaded rows, this shows the Count label followed by " : 12".
                String countText = getString(R.string.LblText_Count) + " : " + String.valueOf(stockItems.size());
                tvCount.setText(countText);
            }

            gestureDetector = new GestureDetector(this);

        } catch (Exception e) {
            AppHelper.logException("initialize", e, this.getClass().getSimpleName());
        }


        // Second load: loadStockItems clears stockItems first, so this rebuilds the same list and
        // adapter rather than doubling the rows; the count text is not refreshed.
        loadStockItems();
    }

    public ListView stockList;
    public SalesStockReportDao stockSource;


    public ArrayList stockItems = new ArrayList<>();

    @Override
    public final void onMenuIconSelected(int itemId) {
        switch (itemId) {
            case R.id.item_print:
                try {
                    printStock(false);

                } catch (Exception e) {
                    AppHelper.logException("onOptionsItemSelected2", e, this.getClass().getSimpleName());
                }
                break;
            case R.id.item_pdf:
                try {
                    printStock(true);
                } catch (Exception e) {
                    AppHelper.logException("onOptionsItemSelected2", e, this.getClass().getSimpleName());
                }
                break;

            default:
                break;
        }
    }

    /**
     * When asPdf is false, this builds a text report and sends it to a printer. When it is true,
     * it writes and opens a PDF, but only when pdfEnabled is 1; otherwise it does nothing.
     */
    public final void printStock(boolean asPdf) {
        try {

        if (!asPdf) {

            String endStockReport = "";

            // Checked first: these location codes use the generic ReportPrinter builder regardless
            // of client code.
            if (LocationSettings.locationCode.equals("RSDN") || LocationSettings.locationCode.equals("07") || LocationSettings.locationCode.equals("14") ||
                LocationSettings.locationCode.equals("01") || LocationSettings.locationCode.equals("19") || LocationSettings.locationCode.equals("17") ||
                LocationSettings.locationCode.equals("AFIA")) {
                endStockReport = ReportPrinter.buildEndStockReport(stockItems);
            } else if (LocationSettings.clientCode.contains(AppConstants.reportClientCode)) {
                EndStockReport reportBuilder = new EndStockReport();
                endStockReport = reportBuilder.export(this, stockItems);
            } else if (LocationSettings.clientCode.contains(AppConstants.routePrinterClientCode)) {


                // Within the route-printer client, printer setting 7 uses the generic builder, 27
                // uses the EndStockPdf generator, and any other value uses StockReportBuilder.
                if (RouteSettings.routePrinter == 7) {
                    endStockReport = ReportPrinter.buildEndStockReport(stockItems);
                } else if (RouteSettings.routePrinter == 27) {
                        EndStockPdf pdfHelper = new EndStockPdf();
                        // The helper's fields are reset before generate runs; activity is left
                        // null and the vertical position starts at 0.
                        pdfHelper.activity = null;
                        pdfHelper.textPaint = new Paint();
                        pdfHelper.rightPaint = new Paint();
                        pdfHelper.centerPaint = new Paint();
                        pdfHelper.yPos = 0.0F;
                        endStockReport = pdfHelper.generate(this, stockItems);
                    } else {

                        StockReportBuilder reportBuilder = new StockReportBuilder();
                        endStockReport = reportBuilder.buildEndStockBody(stockItems);

                        // Only this branch updates extraCount.
                        extraCount = reportBuilder.pageCount;

                    }
            } else if (LocationSettings.clientCode.equalsIgnoreCase("ALGURG")) {
                OrderRepository orderRepository = new OrderRepository();
                orderRepository.app = this;
                endStockReport = orderRepository.buildEndStockReport(stockItems);
            } else {
                endStockReport = ReportPrinter.buildEndStockReport(stockItems);
            }

            // The printer choice is independent of the builder chosen above. For example, a
            // route-printer client with printer 17 builds with StockReportBuilder, since 17 is
            // neither 7 nor 27, then prints through ZebraPrinterHelper with that builder's page
            // count.
            if (LocationSettings.clientCode.contains(AppConstants.routePrinterClientCode)) {
                if (RouteSettings.routePrinter == 27) {
                    PosPrinterHelper printerHelper = new PosPrinterHelper(this);
                    printerHelper.printReport(endStockReport, "");
                } else if (RouteSettings.routePrinter == 17) {
                    ZebraPrinterHelper printerHelper = new ZebraPrinterHelper(this, extraCount);
                    printerHelper.printReport(endStockReport, "", "");
                } else {
                    PrinterHelper printerHelper = new PrinterHelper(this);
                    printerHelper.printText(endStockReport, "", "");
                }
            } else {
                // Outside the route-printer client, ABBAR with any printer setting except 7 prints
                // through OrderReportBuilder12 in the background; every other case uses
                // PrinterHelper.printText.
                if (RouteSettings.routePrinter != 7 && LocationSettings.clientCode.equalsIgnoreCase("ABBAR")) {

                    OrderReportBuilder12 reportBuilder = new OrderReportBuilder12(this);
                    reportBuilder.printInBackground(endStockReport, "");

                } else {
                    PrinterHelper printerHelper = new PrinterHelper(this);
                    printerHelper.printText(endStockReport, "", "");
                }
            }
        } else {


            if (LocationSettings.pdfEnabled == 1) {
                EndStockPrinter printer = new EndStockPrinter();
                printer.print(this, stockItems);

                // The viewer opens this fixed path under pdfDirectory.
                String pdfFile = AppConstants.pdfDirectory + "/EndStock.pdf";
                AppUtils.viewPdf(this, pdfFile);

            }
        }
        } catch (Exception e) {
            AppHelper.logException("btnPrint", e, this.getClass().getSimpleName());
        }
    }

    /**
     * The UI language picks the primary and fallback description columns. Each row's Qty and
     * DMGQty strings are parsed to doubles and turned into auto-UOM text, and the image URLs and
     * modified time are copied into the item.
     */
    public final void loadStockItems() {

        try {
            stockItems.clear();

            // A non-English UI language swaps the primary and fallback description columns
            boolean useEnglish = (AppHelper.language == null || AppHelper.language.length() == 0
                    || AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English)));
            String descriptionCol = useEnglish ? "ItemDescription" : "ItemDescriptionA";
            String descriptionA = useEnglish ? "ItemDescriptionA" : "ItemDescription";

            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, which
            // ends the whole load in the catch below before any adapter is bound.
            Cursor cursorGet = stockSource.queryEndStockWithImages();

            if (cursorGet != null)
            {
                if (cursorGet.moveToFirst()) {
                    do {
                        String sQty, sDmgQty;
                        StockItem item = new StockItem();

                        item.itemCode = cursorGet.getString(cursorGet.getColumnIndexOrThrow("ItemCode"));
                        // The fallback column is used when the primary one is null or empty; in a
                        // non-English UI that means ItemDescriptionA first, then ItemDescription.
                        if (cursorGet.getString(cursorGet.getColumnIndexOrThrow(descriptionCol)) == null
                                || cursorGet.getString(cursorGet.getColumnIndexOrThrow(descriptionCol)).length() == 0) {
                            item.itemDesc = cursorGet.getString(cursorGet.getColumnIndexOrThrow(descriptionA));
                        }
                        else {
                            item.itemDesc = cursorGet.getString(cursorGet.getColumnIndexOrThrow(descriptionCol));
                        }

                        sQty = cursorGet.getString(cursorGet.getColumnIndexOrThrow("Qty"));
                        // Qty is kept as a number in item.width and as auto-UOM text in
                        // item.extraInfo; DMGQty is kept only as text in item.uom.
                        item.width = AppUtils.toDouble(sQty);
                        item.extraInfo = AppHelper.getAutoUomCore(this, item.itemCode,
                                0,0,0,
                                item.width, 0, item.extraInfo);

                        sDmgQty = cursorGet.getString(cursorGet.getColumnIndexOrThrow("DMGQty"));
                        item.uom = AppHelper.getAutoUomCore(this, item.itemCode,
                                0,0,0,
                                AppUtils.toDouble(sDmgQty), 0, item.uom);

                        item.uomName = cursorGet.getString(cursorGet.getColumnIndexOrThrow("UnitsOfMeasure"));
                        item.uomCode = cursorGet.getString(cursorGet.getColumnIndexOrThrow("Conversion1"));

                        // The image URL, thumbnail URL and modified time are stored in heightUnit,
                        // weightUnit and volumeUnit as they stand.
                        item.heightUnit = cursorGet.getString(cursorGet.getColumnIndexOrThrow("ProductImageURL"));
                        item.weightUnit = cursorGet.getString(cursorGet.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                        item.volumeUnit = cursorGet.getString(cursorGet.getColumnIndexOrThrow("ModifiedDateTime"));

                        stockItems.add(item);
                    } while (cursorGet.moveToNext());
                }
                cursorGet.close();
            }

        // The adapter is bound even when the cursor was null, in which case the list shows no
        // rows.
        StockListAdapter customAdapter = new StockListAdapter(this, stockItems,
                false, false, new ImageClickListener(this));
        customAdapter.notifyDataSetChanged();
        stockList.setAdapter(customAdapter);
        } catch (Exception e) {
            AppHelper.logException("loadEndRequest", e, this.getClass().getSimpleName());
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
