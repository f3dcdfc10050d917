/*
 * Renders an invoice acknowledgement onto A4-sized Android PdfDocument pages and saves it as
 * InvoiceAcknowledgement.pdf under AppConstants.filesPath. createReport sets up the document,
 * paints and fonts, calls drawHeader then drawTrnDetails, and finishes the current page. Both draw
 * methods share the page, canvas and a running baseline currentY, advanced by newLine and
 * addSpacing. ensureSpace swaps in a fresh page when a row or the closing block would cross the
 * bottom margin. Each draw method catches and logs its own exceptions, so a failure stops only
 * that part of the drawing.
 */
package app.data2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.LocationSettings;

import app.print.PurchaseInvoiceDb;

import com.evdenor.xnapppresales.structures.PurchaseInvoiceDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

/**
 * Draws an invoice acknowledgement and writes it to a fixed file under
 * AppConstants.filesPath.
 */
public final class InvoiceAcknowledgementPdf {
    /**
     * Set by createReport before drawing; drawTrnDetails uses it to open PurchaseInvoiceDb.
     */
    public Context context = null;
    /**
     * document, pageInfo, page and canvas describe the page being drawn; ensureSpace replaces the
     * last three on a page break, so drawing code must read these fields afresh rather than keep
     * its own copies.
     */
    public PdfDocument document;
    public PdfDocument.PageInfo pageInfo;
    public PdfDocument.Page page;
    public Canvas canvas;
    public String filePath;
    /**
     * Shared text and line paint: black, size 9, regular font, all set in createReport.
     */
    public final Paint paint = new Paint();
    /**
     * Rebuilt on each drawTrnDetails call with one status string per row, then totalled by
     * CommonMethods.calculateStockTotalQty for the closing lines.
     */
    public ArrayList<String> receivedQuantities;
    /**
     * Vertical step in points for newLine and addSpacing; addSpacing(2) moves currentY by 30.
     */
    public final float lineSpacing = 15;
    /**
     * Baseline y of the next text, in points from the page top; createReport resets it to 0 and
     * each page break sets it to 35.
     */
    public float currentY = 0;
    public Typeface regularFont, boldFont;

    /**
     * Right-aligned counterpart of paint, given the same colour, size and regular font in
     * createReport.
     */
    public final Paint alignPaint = new Paint();
    /**
     * Right end of every horizontal rule: 595 - (20 + 40) = 535 on the page size createReport
     * uses.
     */
    public int lineEndX;
    /**
     * x positions in points of the five table columns; header titles and row values use the same
     * values so they line up.
     */
    public final float colLeftX = 20;
    public final float colItemNameX = 150;
    public final float colMrpX = 350;
    public final float colInvoiceQtyX = 405;
    public final float colReceivedQtyX = 470;

    /**
     * Header rules are placed from this constant, not from currentY. The header must therefore end
     * with currentY at 225 for text to sit between the rules.
     */
    public final int tableTopY = 215;
    /**
     * Serves as the left edge of rules, the bottom margin in ensureSpace and part of the top
     * offset on a new page.
     */
    public final int marginX = 20;

    /**
     * Loads the items for invoiceDetails.supplierId and draws one row each, then the totals, date
     * and signature block. Expects drawHeader to have left currentY just under the table rules.
     * With no items the loop draws nothing and the total comes from an empty list. Any exception,
     * including a ClassCastException if getInvoiceItems returns a list other than ArrayList, is
     * logged and ends drawing at that point.
     */
    public final void drawTrnDetails(PurchaseInvoiceDetails invoiceDetails) {
        try {
            ArrayList<PurchaseInvoiceDetails> allItemsSummary2 = new ArrayList<>();
            PurchaseInvoiceDb invoicesDb = new PurchaseInvoiceDb(context);
            allItemsSummary2 = (ArrayList<PurchaseInvoiceDetails>) invoicesDb.getInvoiceItems(invoiceDetails.supplierId);
            receivedQuantities = new ArrayList<>();
            for (int i = 0; i < allItemsSummary2.size(); i++) {
                // Rows that would pass the bottom margin continue on a new page.
                ensureSpace(5);
                // The rule under each row falls 5 points below the baseline of its text.
                canvas.drawLine(marginX, currentY + 5, lineEndX, currentY + 5, paint);
                // Row cells take invoiceNumber, invoiceDate, taxAmount and status, with status
                // drawn in both quantity columns.
                String itemName = allItemsSummary2.get(i).invoiceNumber;
                String itemCode = AppUtils.padString(allItemsSummary2.get(i).invoiceDate, 34, 'R');
                String invoiceQty = allItemsSummary2.get(i).status;
                receivedQuantities.add(invoiceQty);
                String mrp = String.valueOf(allItemsSummary2.get(i).taxAmount);
                String receivedQty = allItemsSummary2.get(i).status;
                canvas.drawText(itemName, colLeftX, currentY, paint);
                canvas.drawText(itemCode, colItemNameX, currentY, paint);
                canvas.drawText(mrp, colMrpX, currentY, paint);
                canvas.drawText(invoiceQty, colInvoiceQtyX, currentY, paint);
                canvas.drawText(receivedQty, colReceivedQtyX, currentY, paint);
                newLine();
            }

            // Blank line between the last row and the totals block.
            newLine();
            // The block below spans 15 + 15 + 30 + 30 + 30 = 120 points from its first line to its
            // last, so it moves to a new page as one piece unless currentY + 120 stays within 822.
            ensureSpace(8 * lineSpacing);
            String invoiceQty = CommonMethods.calculateStockTotalQty(receivedQuantities);
            String inQty = "Invoice Qty         :";
            String invQty = AppUtils.padString(inQty + " " + invoiceQty + " Cases ", 70, 'R');
            canvas.drawText(invQty, colLeftX, currentY, paint);
            newLine();

            String rcQty = "Received Qty      :";
            String reQty = AppUtils.padString(rcQty + " " + invoiceQty + " Cases ", 70, 'R');
            canvas.drawText(reQty, colLeftX, currentY, paint);
            newLine();

            String dt = "Received Date & Time     :";
            String fmtDate = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
            String rcDateTime = AppUtils.padString(dt + " " + fmtDate, 60, 'R');
            canvas.drawText(rcDateTime, colLeftX, currentY, paint);
            addSpacing(2);
            canvas.drawText("For " + LocationSettings.locationName, colLeftX, currentY, paint);
            canvas.drawText("Driver Name   :" + AppUtils.replicateString(12, " - "), colInvoiceQtyX, currentY, paint);
            addSpacing(2);
            canvas.drawText("Signature   :" + AppUtils.replicateString(13, " - "), colLeftX, currentY, paint);
            canvas.drawText("Signature   :" + AppUtils.replicateString(13, " - "), colInvoiceQtyX, currentY, paint);
            addSpacing(2);
            canvas.drawText("Name   :" + AppUtils.replicateString(15, " - "), colLeftX, currentY, paint);
            canvas.drawText("Date   :" + AppUtils.replicateString(15, " - "), colInvoiceQtyX, currentY, paint);
        } catch (Exception e) {
            AppHelper.logException("generateTrnDetails", e, InvoiceAcknowledgementPdf.class.getSimpleName());
        }

    }

    /**
     * Draws the centred title, location and invoice fields and the column titles on the first
     * page, starting from currentY 0. Tracing the steps: title at 45, location lines from 75,
     * invoice fields down to 180, column titles at 210 between the rules at 190 and 215.
     */
    public final void drawHeader(PurchaseInvoiceDetails invoiceDetails) {
        try {

            addSpacing(3);
            Paint titlePaint = new Paint();
            titlePaint.setTypeface(boldFont);
            titlePaint.setTextAlign(Paint.Align.CENTER);
            // 595 / 2 is integer division, so the title is centred at x 297; titlePaint is a new
            // Paint and does not take the size or colour set on paint.
            canvas.drawText("Invoice Acknowledgement", (float) (595 / 2), currentY, titlePaint);
            addSpacing(2);
            String distributorCode = "Distributor Code: " + LocationSettings.locationCode;
            distributorCode = AppUtils.padString(distributorCode, 30, 'R');
            canvas.drawText(distributorCode, colLeftX, currentY, paint);
            newLine();
            String distributorName = AppUtils.padString(LocationSettings.locationName, 40, 'R');
            canvas.drawText(distributorName, colLeftX, currentY, paint);
            newLine();
            String distributorAddress = AppUtils.padString(LocationSettings.address, 20, 'R');
            canvas.drawText(distributorAddress, colLeftX, currentY, paint);
            newLine();
            // Labels map to fields as written: dueDate for invoice number, notes for LRN,
            // termsText for LR date, paymentMode for transporter, reference for vehicle.
            String invoiceNo = "Invoice No: " + invoiceDetails.dueDate;
            invoiceNo = AppUtils.padString(invoiceNo, 30, 'R');
            canvas.drawText(invoiceNo, colLeftX, currentY, paint);
            String invoiceDate = "Invoice Date: " + AppUtils.formatCurrentDate("dd-MMM-yyyy");
            invoiceDate = AppUtils.padString(invoiceDate, 30, 'R');
            canvas.drawText(invoiceDate, colInvoiceQtyX, currentY, paint);
            newLine();
            String grnNo = "GRN No: ";
            grnNo = AppUtils.padString(grnNo, 30, 'R');
            canvas.drawText(grnNo, colLeftX, currentY, paint);
            String grnDate = "GRN Date: ";
            grnDate = AppUtils.padString(grnDate, 30, 'R');
            canvas.drawText(grnDate, colInvoiceQtyX, currentY, paint);
            newLine();
            String lrnNo = "LRN No: " + invoiceDetails.notes;
            lrnNo = AppUtils.padString(lrnNo, 30, 'R');
            canvas.drawText(lrnNo, colLeftX, currentY, paint);
            String lrDate = "LR Date: " + invoiceDetails.termsText;
            lrDate = AppUtils.padString(lrDate, 30, 'R');
            canvas.drawText(lrDate, colInvoiceQtyX, currentY, paint);
            newLine();
            String transportName = "Transporter Name: " + invoiceDetails.paymentMode;
            transportName = AppUtils.padString(transportName, 30, 'R');
            canvas.drawText(transportName, colLeftX, currentY, paint);
            String vehicleNo = "Vehicle No: " + invoiceDetails.reference;
            vehicleNo = AppUtils.padString(vehicleNo, 30, 'R');
            canvas.drawText(vehicleNo, colInvoiceQtyX, currentY, paint);
            newLine();
            String invoiceDetailsHead = "Invoice Details ";
            invoiceDetailsHead = AppUtils.padString(invoiceDetailsHead, 30, 'R');
            canvas.drawText(invoiceDetailsHead, colLeftX, currentY, paint);
            addSpacing(2);
            // tableTopY - 25 puts the upper rule at 190, 20 points above the column titles'
            // baseline at 210.
            canvas.drawLine(marginX, tableTopY - 25, lineEndX, tableTopY - 25, paint);
            canvas.drawText("Item Code", colLeftX, currentY, paint);
            canvas.drawText("Item Name", colItemNameX, currentY, paint);
            canvas.drawText("MRP", colMrpX, currentY, paint);
            canvas.drawText("Invoice Qty(Cs)", colInvoiceQtyX, currentY, paint);
            canvas.drawText("Received Qty(Cs)", colReceivedQtyX, currentY, paint);
            canvas.drawLine(marginX, tableTopY, lineEndX, tableTopY, paint);
            // Leaves currentY one line below the lower rule, where the first row's text goes.
            newLine();
        } catch (Exception e) {
            AppHelper.logException("generateHeader", e, InvoiceAcknowledgementPdf.class.getSimpleName());
        }
    }

    public final void newLine() {
        currentY = currentY + lineSpacing;
    }

    public final void addSpacing(int lines) {
        currentY = currentY + (lines * lineSpacing);
    }

    /**
     * Starts a new page when height more points below currentY would pass 822, the page height 842
     * less the 20-point margin. With currentY at 810, a 5-point row fits (815) but the 120-point
     * closing block does not (930).
     */
    private void ensureSpace(float height) {
        if (currentY + height > pageInfo.getPageHeight() - marginX) {
            document.finishPage(page);
            // Keeps the page size; the page number is the count of finished pages plus one, so the
            // second page gets 2.
            pageInfo = new PdfDocument.PageInfo.Builder(pageInfo.getPageWidth(), pageInfo.getPageHeight(), document.getPages().size() + 1).create();
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();
            // Restarts text at 20 + 15 = 35 on the new page; the header is not redrawn there.
            currentY = marginX + lineSpacing;
        }
    }

    /**
     * Builds the whole report in one call: context must be set before drawTrnDetails opens the
     * database, and fonts and paints before any drawing. Errors in setup, such as font loading,
     * are logged and stop before the file is written.
     */
    public final void createReport(Context contextN, PurchaseInvoiceDetails invoiceDetails) {
        try {
            context = contextN;
            document = new PdfDocument();
            // Width 595 and height 842 are in PostScript points. Content that does not fit
            // continues on further pages.
            pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
            lineEndX = pageInfo.getPageWidth() - (marginX + 40);
            pageInfo.getPageHeight();
            paint.setColor(Color.BLACK);
            paint.setTextSize(9);

            // createFromAsset throws if the asset is missing, which lands in the outer catch.
            regularFont = Typeface.createFromAsset(context.getAssets(), "Garuda.ttf");
            boldFont = Typeface.createFromAsset(context.getAssets(), "Garuda-Bold.ttf");
            paint.setTypeface(regularFont);
            alignPaint.setColor(Color.BLACK);
            alignPaint.setTextSize(9);
            alignPaint.setTextAlign(Paint.Align.RIGHT);
            alignPaint.setTypeface(regularFont);

            // Starts at the top edge; drawHeader's first addSpacing(3) puts the title baseline at
            // 45.
            currentY = 0;

            page = document.startPage(pageInfo);
            canvas = page.getCanvas();
            drawHeader(invoiceDetails);
            drawTrnDetails(invoiceDetails);
            // page here is the newest page, since ensureSpace may have replaced it; earlier pages
            // were finished there.
            document.finishPage(page);
            filePath = (AppConstants.filesPath + "/InvoiceAcknowledgement.pdf");
            File file = new File(filePath);
            try {
                // An existing file is removed first and FileOutputStream then creates it anew, so
                // the same path is overwritten by every report.
                if (file.exists()) {
                    file.delete();
                } else {
                    file.createNewFile();
                }
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    document.writeTo(outputStream);
                }
            } catch (IOException e) {
                // A write failure is only printed; the document is still closed below.
                e.printStackTrace();
            }
            document.close();
        } catch (Exception e) {
            AppHelper.logException("generateInvoiceAcknowledgementReport", e, InvoiceAcknowledgementPdf.class.getSimpleName());
        }
    }
}
