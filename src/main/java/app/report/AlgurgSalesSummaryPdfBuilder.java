/*
 * Gathers the end-of-day route figures from reportDao into fields, then lays them out as labelled
 * lines on the open PDF page or as plain text in a file. The prepare methods must run before the
 * draw and text methods, which only read the fields. The caller supplies pdfDocument, pageInfo,
 * page, canvas and reportRows, and starts the first page. Every draw step moves down through
 * nextLine, which may finish the current page and replace page and canvas. The caller then
 * finishes whichever page is open last.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import app.data.RouteControlRepository;
import app.data.StartupLoader;
import app.print.SalesStockReportDao;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * End-of-day sales summary PDF for the ALGURG company code. The prepare steps load the figures from
 * reportDao, then drawSummaryPage and drawStockPage draw them on the page the caller has started;
 * yPosition is the baseline of the next line. reportRows holds the end stock lines as
 * {code, description, unit, quantity, damaged}.
 */
public final class AlgurgSalesSummaryPdfBuilder {
    public Context context;
    public SalesStockReportDao reportDao;
    public ArrayList reportRows;
    public PdfDocument pdfDocument;
    public PdfDocument.PageInfo pageInfo;
    public PdfDocument.Page page;
    public Canvas canvas;
    public float yPosition;
    public String filePath;
    public final Paint textPaint = new Paint();
    public final Paint boldPaint = new Paint();
    public final Paint centerPaint = new Paint();

    public String reportDate = "";
    public String startTime = "";
    public String endTime = "";
    public double totalSales;
    public double cashSales;
    public double creditSales;
    public double vatApplied;
    public double cashCollection;
    public double chequeCollection;
    public String productiveCalls = "";

    public final void prepareHeaderData() {
        // The pattern gives a two-digit day, an English three-letter month and a four-digit year,
        // taken from the device clock when this runs.
        reportDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());
        // The flag picks which route time is read: true fills startTime and false fills endTime.
        startTime = reportDao.getRouteTime(true);
        endTime = reportDao.getRouteTime(false);
    }

    public final void prepareSalesData() {
        totalSales = reportDao.getTotalSales();
        // Payment types 0 and 1 feed the cash and credit lines. Any other type counts only in
        // totalSales.
        cashSales = reportDao.getTotalSalesByPaymentType(0);
        creditSales = reportDao.getTotalSalesByPaymentType(1);
        vatApplied = reportDao.getTotalVatApplied();
        // The count is kept as the String the DAO returns and is drawn unchanged.
        productiveCalls = reportDao.countCallsByTransactionType(2);
    }

    public final void prepareCollectionData() {
        cashCollection = reportDao.getCollectionByPaymentIndicator('D');
        // The cheque line sums two indicators, so 'C' at 100 and 'P' at 50 show as 150, while cash
        // uses only 'D'.
        chequeCollection = reportDao.getCollectionByPaymentIndicator('C') + reportDao.getCollectionByPaymentIndicator('P');
    }

    public final void prepareStockData() {
        Cursor cursor = reportDao.queryEndStockItems();
        try {
            // A null or empty cursor adds nothing. Rows are appended, so a second call repeats
            // every stock line.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The column order here fixes the indices 0 to 4 that drawStockPage reads. A
                    // missing column throws, and the finally block still closes the cursor.
                    reportRows.add(new String[]{
                            cursor.getString(cursor.getColumnIndexOrThrow("ItemCode")),
                            cursor.getString(cursor.getColumnIndexOrThrow("ItemDescription")),
                            cursor.getString(cursor.getColumnIndexOrThrow("UnitsOfMeasure")),
                            cursor.getString(cursor.getColumnIndexOrThrow("Qty")),
                            cursor.getString(cursor.getColumnIndexOrThrow("DMGQty"))});
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Title, route details, sales and collections. */
    public final void drawSummaryPage() {
        nextLine(2);
        canvas.drawText("END OF DAY SALES SUMMARY", 297.0F, yPosition, centerPaint);
        nextLine(2);
        drawPair("ROUTE", String.valueOf(RouteControlRepository.routeNumber));
        drawPair("DATE", reportDate);
        drawPair("START TIME", startTime);
        drawPair("END TIME", endTime);
        drawPair("PRODUCTIVE CALLS", productiveCalls);
        nextLine(1);
        canvas.drawText("SALES", 30.0F, yPosition, boldPaint);
        nextLine(1);
        drawPair("TOTAL SALES", amount(totalSales));
        drawPair("CASH SALES", amount(cashSales));
        drawPair("CREDIT SALES", amount(creditSales));
        drawPair("TOTAL VAT APPLIED", amount(vatApplied));
        nextLine(1);
        canvas.drawText("COLLECTIONS", 30.0F, yPosition, boldPaint);
        nextLine(1);
        drawPair("CASH", amount(cashCollection));
        drawPair("CHEQUE", amount(chequeCollection));
        // The total is rounded once from the raw sum, so it can differ by a rounding step from
        // adding the two printed amounts.
        drawPair("TOTAL", amount(cashCollection + chequeCollection));
    }

    /** Writes the same figures as text to SalesSummaryReport.txt. */
    public final void generateSalesSummaryReport() {
        StringBuilder builder = new StringBuilder();
        builder.append("END OF DAY SALES SUMMARY\n");
        // This text version leaves out the times, productive calls, VAT and stock.
        builder.append("ROUTE: ").append(RouteControlRepository.routeNumber).append("  DATE: ").append(reportDate).append('\n');
        builder.append("TOTAL SALES: ").append(amount(totalSales)).append('\n');
        builder.append("CASH SALES: ").append(amount(cashSales)).append('\n');
        builder.append("CREDIT SALES: ").append(amount(creditSales)).append('\n');
        builder.append("COLLECTIONS CASH: ").append(amount(cashCollection)).append('\n');
        builder.append("COLLECTIONS CHEQUE: ").append(amount(chequeCollection)).append('\n');
        AppUtils.writeToFile(builder.toString(), "SalesSummaryReport.txt");
    }

    /** End stock, one line per item. */
    public final void drawStockPage() {
        nextLine(2);
        canvas.drawText("END STOCK", 297.0F, yPosition, centerPaint);
        nextLine(2);
        canvas.drawText("CODE", 30.0F, yPosition, boldPaint);
        canvas.drawText("DESCRIPTION", 110.0F, yPosition, boldPaint);
        canvas.drawText("UOM", 380.0F, yPosition, boldPaint);
        canvas.drawText("QTY", 450.0F, yPosition, boldPaint);
        canvas.drawText("DMG", 520.0F, yPosition, boldPaint);
        nextLine(1);
        // Each row is cast back to the String[] built in prepareStockData. Null cells print blank
        // through text.
        for (Object row : reportRows) {
            String[] item = (String[]) row;
            canvas.drawText(text(item[0]), 30.0F, yPosition, textPaint);
            canvas.drawText(text(item[1]), 110.0F, yPosition, textPaint);
            canvas.drawText(text(item[2]), 380.0F, yPosition, textPaint);
            canvas.drawText(text(item[3]), 450.0F, yPosition, textPaint);
            canvas.drawText(text(item[4]), 520.0F, yPosition, textPaint);
            nextLine(1);
        }
    }

    /**
     * The label goes at x 30 and the value at x 300, then the position moves down one line.
     */
    public final void drawPair(String label, String value) {
        canvas.drawText(label, 30.0F, yPosition, textPaint);
        canvas.drawText(text(value), 300.0F, yPosition, textPaint);
        nextLine(1);
    }

    /** Moves down by lines of 15 units; past the page height a new page of the same size starts. */
    public final void nextLine(int lines) {
        // With a page height of 842 and yPosition at 800, nextLine(2) gives 830, which is over
        // 827. A new page starts and the next line lands at 30.
        yPosition += lines * 15.0F;
        if (yPosition > pageInfo.getPageHeight() - 15) {
            // The current page is finished before the next one starts, because PdfDocument keeps
            // only one page open at a time.
            pdfDocument.finishPage(page);
            page = pdfDocument.startPage(pageInfo);
            canvas = page.getCanvas();
            yPosition = 30.0F;
        }
    }

    public final String amount(double value) {
        // The value is rounded with StartupLoader.version as the second argument, then formatted
        // for display.
        return AppUtils.formatAmount(AppUtils.roundValue(value, StartupLoader.version));
    }

    public static String text(String value) {
        // A null value becomes an empty string, so a missing database field draws or appends as
        // blank.
        return value == null ? "" : value;
    }
}
