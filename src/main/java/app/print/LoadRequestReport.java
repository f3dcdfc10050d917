/*
 * Renders a load request as a PDF with the Android PdfDocument API, saves it in the app storage
 * folder and returns the file path. createLoadRequestPdf sets up three paints on the Oswald font.
 * It then draws a header, column headings, one row per item with a positive quantity, totals and a
 * signature block, stepping down the page with advanceLine, which finishes the page and starts a
 * new one when the cursor reaches the page height. The document, page, canvas and cursor are
 * fields shared by both methods, so advanceLine only works after createLoadRequestPdf has started
 * a page. buildLoadRequest instead passes load sheet rows to ZplLoadOutReport to get Zebra label
 * text.
 */
package app.print;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.ui3.StockItem;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.LoadRequest;
import com.evdenor.xnapppresales.forms.inventory.LoadSheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class LoadRequestReport {

    public String title, filePath;
    public PdfDocument document;
    public PdfDocument.PageInfo pageInfo;
    public Paint linePaint = new Paint(), textPaint = new Paint(), titlePaint = new Paint();
    public Typeface typeface;
    public LoadRequest request;
    public PdfDocument.Page page;
    public Canvas canvas;
    /**
     * Baseline of the next text line, in page points; createLoadRequestPdf adds to it without
     * first setting it back to 0.
     */
    public float yPosition;

    /**
     * Moves down one 20-point line. The break tests equality with 840, so the cursor must stay a
     * multiple of 20: starting from 60, the 39th call lands on 840 and drawing resumes at 20 on a
     * new page.
     */
    public final void advanceLine() {
        yPosition += 20F;
        if (yPosition == 840) {
            document.finishPage(page);
            yPosition = 20F;
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();
        }
    }

    /**
     * Every list element must be a StockItem. loadRequest supplies both the font assets and the
     * van stock lookup. Null is returned when writing the file failed.
     */
    public final String createLoadRequestPdf(LoadRequest loadRequest, ArrayList list) {

        // Kept in a field because the item loop passes it to the van stock lookup for every row.
        request = loadRequest;
        document = new PdfDocument();
        typeface = Typeface.createFromAsset(request.getAssets(), "Oswald.ttf");
        // A 595 by 840 point page numbered 1; every page started later reuses this PageInfo.
        pageInfo = new PdfDocument.PageInfo.Builder(595, 840, 1).create();

        // linePaint right-aligns, so text drawn with it at x=590 ends at the right margin;
        // textPaint keeps the default left alignment and titlePaint centres text on x.
        linePaint.setColor(Color.BLACK);
        linePaint.setTextSize(19F);
        linePaint.setTextAlign(Paint.Align.RIGHT);
        linePaint.setTypeface(typeface);

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(19F);
        textPaint.setLetterSpacing(0F);
        textPaint.setTypeface(typeface);

        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(19F);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTypeface(typeface);

        page = document.startPage(pageInfo);
        canvas = page.getCanvas();

        try {

            // Leaves a 60-point top margin before the title; this check uses >= so any jump past
            // the page height starts a new page.
            yPosition += 60F;
            if (yPosition >= 840) {
                document.finishPage(page);
                yPosition = 20F;
                page = document.startPage(pageInfo);
                canvas = page.getCanvas();
            }

            String qty, price, amt, signatureLabel;
            float qtyPosition, pricePosition;

            // IBFI gets a priced layout with Qty, Price and Amt columns and a supervisor
            // signature; other companies get van stock, requested quantity and out-load headings
            // with a warehouse signature.
            if (LocationSettings.companyCode.equalsIgnoreCase("IBFI")) {

                title = "LOAD REQUEST";
                qty = "Qty";
                qtyPosition = 360F;
                pricePosition = 450F;
                price = "Price";
                amt = "Amt";
                signatureLabel = "Supervisor Signature";

            } else {

                qty = "VAN STOCK";
                qtyPosition = 330F;
                pricePosition = 420F;
                price = "LOAD REQUEST";
                amt = "OUT LOAD";
                signatureLabel = "Warehouse Signature";

            }

            // 297 is about half of the 595-point width, so the centred title sits mid-page.
            canvas.drawText(title, 297F, yPosition, titlePaint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(100, "-"), 0F, yPosition, textPaint);
            advanceLine();
            canvas.drawText("Branch : " + LocationSettings.locationName, 0F, yPosition, textPaint);
            advanceLine();
            canvas.drawText("Document No : " + RtDocumentPrinter.inventoryPrefix + '-' + RtDocumentPrinter.inventoryNumber, 0F, yPosition, textPaint);
            canvas.drawText("Date: : " + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), 300F, yPosition, textPaint);
            advanceLine();
            canvas.drawText("Route : " + RouteSettings.routeCode + " - " + RouteSettings.routeName, 0F, yPosition, textPaint);
            advanceLine();
            canvas.drawText("Salesman : " + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 0F, yPosition, textPaint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(100, "-"), 0F, yPosition, textPaint);
            advanceLine();
            canvas.drawText("ITEM#", 0F, yPosition, textPaint);
            canvas.drawText("DESCRIPTION", 100F, yPosition, textPaint);
            canvas.drawText("UOM", 290F, yPosition, textPaint);
            canvas.drawText(qty, qtyPosition, yPosition, textPaint);
            canvas.drawText(price, pricePosition, yPosition, textPaint);
            canvas.drawText(amt, 590F, yPosition, linePaint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(100, "-"), 0F, yPosition, textPaint);
            advanceLine();

            double totalQty = 0,
                    currentVQty,
                    totalOutLoad = 0;

            // Each element is cast to StockItem. Rows with zero or negative QTY are skipped and
            // add nothing to either total.
            for (int i = 0; i < list.size(); i++) {

                StockItem item = (StockItem) list.get(i);

                double currentQty = item.QTY;

                if (currentQty > 0) {

                    String itemCode = item.Code;
                    String name = item.Name;
                    String uom = item.UOM;
                    double price1 = item.Price;

                    // Names longer than 20 characters are cut so they fit before the UOM column; a
                    // null name is left unchanged.
                    if (name != null && name.length() > 20) name = name.substring(0, 20);

                    String vTypeCode = String.valueOf(item.TypeCode);
                    // Van stock is looked up per item by its TypeCode as text and summed into
                    // totalOutLoad, even in the IBFI layout, which never prints it.
                    currentVQty = DbCommon.getVanStockQuantity(request, vTypeCode);
                    totalQty += currentQty;
                    totalOutLoad += currentVQty;

                    canvas.drawText(itemCode, 0F, yPosition, textPaint);
                    canvas.drawText(name, 100F, yPosition, textPaint);
                    canvas.drawText(uom, 300F, yPosition, textPaint);

                    // IBFI rows print the rounded quantity, the price and quantity times price, so
                    // 3 at 12.5 prints an amount of 37.5. Other rows print the rounded van stock
                    // at 360 and the rounded requested quantity at 450; Math.round turns 2.5 into
                    // 3.
                    if (LocationSettings.companyCode.equalsIgnoreCase("IBFI")) {
                        canvas.drawText(String.valueOf(Math.round(currentQty)), 360F, yPosition, textPaint);
                        canvas.drawText(AppUtils.formatDoubleNoGroup(price1, StartupLoader.version), 450F, yPosition, textPaint);
                        canvas.drawText(AppUtils.formatDoubleNoGroup((currentQty * price1), StartupLoader.version), 590F, yPosition, linePaint);
                    } else {
                        canvas.drawText(String.valueOf(Math.round(currentVQty)), 360F, yPosition, textPaint);
                        canvas.drawText(String.valueOf(Math.round(currentQty)), 450F, yPosition, textPaint);
                    }
                    advanceLine();
                }
            }

            canvas.drawText(AppUtils.replicateString(100, "-"), 200F, yPosition, textPaint);
            advanceLine();
            canvas.drawText("Total  QTY", 0F, yPosition, textPaint);

            // Totals use the same columns as the rows: IBFI shows only the requested total, and
            // other companies show the out-load total and then the requested total.
            if (LocationSettings.companyCode.equalsIgnoreCase("IBFI")) {
                canvas.drawText(String.valueOf(Math.round(totalQty)), 360F, yPosition, textPaint);
            } else {
                canvas.drawText(String.valueOf(Math.round(totalOutLoad)), 360F, yPosition, textPaint);
                canvas.drawText(String.valueOf(Math.round(totalQty)), 450F, yPosition, textPaint);
            }

            advanceLine();
            canvas.drawText(AppUtils.replicateString(100, "-"), 200F, yPosition, textPaint);

            // A 140-point gap leaves room to sign; if it passes 840, the signature lines go at the
            // top margin of a new page.
            yPosition += 140F;
            if (yPosition >= 840) {
                document.finishPage(page);
                yPosition = 20F;
                page = document.startPage(pageInfo);
                canvas = page.getCanvas();
            }

            canvas.drawText(AppUtils.replicateString(19, "-"), 0F, yPosition, textPaint);
            canvas.drawText(AppUtils.replicateString(19, "-"), 360F, yPosition, textPaint);
            advanceLine();
            canvas.drawText("Salesman Signature", 0F, yPosition, textPaint);
            canvas.drawText(signatureLabel, 360F, yPosition, textPaint);
            advanceLine();

        } catch (Exception e) {
            // A drawing failure is only logged; the partly drawn page is still finished and saved
            // below, so the caller still gets a path.
            AppHelper.logException("printLRBody", e, LoadRequestReport.class.getSimpleName());
        }

        // PdfDocument requires every started page to be finished before writeTo.
        document.finishPage(page);
        filePath = AppConstants.storagePath + "/LoadRequest.pdf";

        // An existing file is deleted and a missing one is created; in both cases FileOutputStream
        // then writes the whole document. Any IOException makes the method return null.
        File file = new File(filePath);
        try {
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
            filePath = null;
        }
        // The document is closed whether or not the write succeeded.
        document.close();

        return filePath;
    }

    /** The label length in dots of the last buildLoadRequest text, for the Zebra printer. */
    public int pageCount;

    /** The load sheet rows as the Zebra (ZPL) load-out text; pageCount receives its label length. */
    public final String buildLoadRequest(LoadSheet loadSheet, ArrayList rows) {
        // The load sheet is set as the report's context. pageCount is copied only after the text
        // is built, so read this class's pageCount only after this call returns.
        ZplLoadOutReport report = new ZplLoadOutReport();
        report.context = loadSheet;
        String text = report.buildLoadOutReport(rows);
        pageCount = report.pageCount;
        return text;
    }
}
