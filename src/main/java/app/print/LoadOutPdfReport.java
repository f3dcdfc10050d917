/*
 * Renders a load-out check report as a PDF of one or more pages and writes it to a fixed file in
 * app storage. createPdf sets up the document, page size and paints, opens the first page and
 * calls drawReportBody. That method draws the header, item rows, totals and signature images,
 * while advanceLine and advanceBy move the shared yPosition cursor and start new pages through
 * newPage. Signature file paths come from a cursor keyed by getDetailKey. The canvas, page and
 * document fields only hold live objects between createPdf opening and closing the document, so
 * the drawing methods depend on being called from inside it.
 */
package app.print;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.ui3.StockItem;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class LoadOutPdfReport {

    /**
     * The activity supplies the assets for the font and the context for the signature lookup; app
     * is its application object, whose database runs the named queries.
     */
    public final Load_PI_Check activity;
    public final VelmetixPreSalesMain app;

    /**
     * Left-aligned paint for most text; rightPaint right-aligns at its x so quantities end at 590.
     * All three get 19-point Oswald in createPdf.
     */
    public final Paint paint = new Paint();
    public final Paint centeredPaint = new Paint();
    public final Paint rightPaint = new Paint();

    public Typeface typeface;
    public PdfDocument pdfDocument;
    /**
     * One page description is reused for every page.
     */
    public PdfDocument.PageInfo pageInfo;
    public PdfDocument.Page page;
    public Canvas canvas;
    public String filePath;

    /**
     * Signature image paths read from the database; they start empty, so with no matching row all
     * three signature blocks are skipped.
     */
    public String checkerSignUrl = "";
    public String gatekeeperSignUrl = "";
    public String salesmanSignUrl = "";

    /**
     * Baseline y of the next text line, in PDF points; the advance helpers keep it a multiple of
     * 20 below 840.
     */
    public float yPosition = 0f;

    public LoadOutPdfReport(Load_PI_Check activity) {
        this.app = (VelmetixPreSalesMain) activity.getApplicationContext();
        this.activity = activity;
    }

    /**
     * Closes the current page and opens a fresh one with the same page info, with the cursor back
     * at 20.
     */
    public void newPage() {
        pdfDocument.finishPage(page);
        yPosition = 20f;
        page = pdfDocument.startPage(pageInfo);
        canvas = page.getCanvas();
    }

    /**
     * Runs the named query and casts its scalar result; returns 0 when the query or the cast
     * throws, after logging.
     */
    public int getDetailKey() {
        int detailKey = 0;
        try {
            final String sql = app.database.getQuery(
                    "clsInventoryTransactionControl_GetDetailKey"
            );
            detailKey = (int) app.database.executeScalar(sql);
        } catch (Exception e) {
            AppHelper.logException("getDetailKey", e,
                    LoadOutPdfReport.class.getSimpleName());
        }
        return detailKey;
    }

    // ================================================================
    // HELPER — advance Y by one standard line and auto page-break
    // ================================================================
    public void advanceLine() {
        // Exact equality is enough because yPosition starts at 0 or 20 and every step is a
        // multiple of 20: from 820 one line gives 840 and a new page starts at 20.
        yPosition += 20f;
        if (yPosition == 840f) {
            newPage();
        }
    }

    /**
     * Uses >= because a multi-line jump can pass the page height, for example 820 + 2 * 20 = 860.
     */
    public void advanceBy(int lines) {
        yPosition += lines * 20f;
        if (yPosition >= 840f) {
            newPage();
        }
    }

    // ================================================================
    // drawReportBody
    // ================================================================
    public void drawReportBody(ArrayList<StockItem> liStockItem) {

        // --- Inventory control ---
        advanceBy(3);
        // advanceBy(3) from the initial 0 puts the title at 60. The printed document number is one
        // past the stored inventoryNumber, so a stored 41 prints prefix-42.
        final String prefix = RtDocumentPrinter.inventoryPrefix;
        final int docNum    = RtDocumentPrinter.inventoryNumber + 1;

        // --- Report header ---
        canvas.drawText("LOAD OUT REPORT", 10, yPosition, paint);
        advanceLine();
        canvas.drawText(AppUtils.replicateString(28, "-"), 10, yPosition, paint);
        advanceLine();
        canvas.drawText("Print Date : " +
                AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), 10, yPosition, paint);
        advanceLine();
        canvas.drawText("Route : " +
                RouteSettings.routeCode + " - " + RouteSettings.routeName, 10, yPosition, paint);
        advanceLine();
        canvas.drawText("Salesman : " +
                SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 10, yPosition, paint);
        advanceLine();
        canvas.drawText("Document : " + prefix + "-" + docNum, 10, yPosition, paint);
        advanceBy(2);

        // --- Column headers ---
        canvas.drawText("ITEM",        10,  yPosition, paint);
        canvas.drawText("DESCRIPTION", 100, yPosition, paint);
        // PIQTY at 440 shows each item's pendingQty and QTY, right-aligned at 590, shows
        // adjustedQty; data and total rows reuse these paints and x values to stay under their
        // headings.
        canvas.drawText("PIQTY",       440, yPosition, paint);
        canvas.drawText("QTY",         590, yPosition, rightPaint);
        advanceLine();
        canvas.drawText(AppUtils.replicateString(100, "-"), 10, yPosition, paint);
        advanceLine();

        // --- Data rows ---
        double loadInQtyTotal  = 0.0;
        // loadInQtyTotal sums pendingQty and loadOutQtyTotal sums adjustedQty; rows pending 5 and
        // 3 with adjusted 4 and 3 give totals 8 and 7. An empty list prints only the headings and
        // zero totals.
        double loadOutQtyTotal = 0.0;
        for (StockItem item : liStockItem) {
            final double adjQty  = item.adjustedQty;
            final double loadQty = item.pendingQty;
            loadInQtyTotal  += loadQty;
            loadOutQtyTotal += adjQty;
            canvas.drawText(item.itemCode,  10,  yPosition, paint);
            canvas.drawText(item.itemDesc,  100, yPosition, paint);
            canvas.drawText(AppUtils.truncateToDefaultDecimals(loadQty), 440, yPosition, paint);
            canvas.drawText(AppUtils.truncateToDefaultDecimals(adjQty),  590, yPosition, rightPaint);
            // One line per item; long lists break onto new pages through advanceLine, and the
            // column headings are not drawn again there.
            advanceLine();
        }

        // --- Totals ---
        canvas.drawText(AppUtils.replicateString(50, "-"), 350, yPosition, paint);
        advanceLine();
        canvas.drawText("Total :",
                350, yPosition, paint);
        canvas.drawText(AppUtils.truncateToDefaultDecimals(loadInQtyTotal), 440, yPosition, paint);
        canvas.drawText(AppUtils.truncateToDefaultDecimals(loadOutQtyTotal),  590, yPosition, rightPaint);
        advanceLine();
        canvas.drawText(AppUtils.replicateString(50, "="), 350, yPosition, paint);
        advanceBy(2);

        // --- Fetch signature paths ---
        Cursor cursordata = null;
        try {
            // getDetailKey runs first, so a failed key lookup passes 0.
            cursordata = DbCommon.getInventorySignaturePaths(
                    getDetailKey(),
                    activity
            );
            if (cursordata != null && cursordata.moveToFirst()) {
                // Each row overwrites all three paths, so the last row's values are the ones
                // drawn.
                do {
                    checkerSignUrl    = cursordata.getString(cursordata.getColumnIndex("CheckerSignOnURL"));
                    gatekeeperSignUrl = cursordata.getString(cursordata.getColumnIndex("GatekeeperSignOnURL"));
                    salesmanSignUrl   = cursordata.getString(cursordata.getColumnIndex("SalesmanSignOnURL"));
                } while (cursordata.moveToNext());
            }
        } catch (Exception e) {
            // A failure is only logged, and the paths keep whatever values they already held.
            AppHelper.logException("getImageURL", e,
                    LoadOutPdfReport.class.getSimpleName());
        } finally {
            if (cursordata != null) cursordata.close();
        }


        // --- Signatures ---
        if (yPosition + 120f >= 840f) {
            // The three signatures share one row; when fewer than 120 points remain before 840 the
            // row moves to a new page so labels and images stay together.
            newPage();
        }


        // The label is drawn for any non-blank path; the image goes 40 points below it only if the
        // file exists.
        if (checkerSignUrl != null
                && checkerSignUrl.length() > 0
                && !checkerSignUrl.trim().equals("")) {

            canvas.drawText("Checker", 10, yPosition, paint);

            File f = new File(checkerSignUrl);
            if (f.exists()) {
                Paint myPaint = new Paint();

                // Decoded through AppUtils.decodeScaledBitmap with 90, 90 and the stored path.
                Bitmap checkerSignBm =
                        AppUtils.decodeScaledBitmap(90, 90, checkerSignUrl);

                canvas.drawBitmap(checkerSignBm,20, yPosition + 40, myPaint);
            }
        }


        if (gatekeeperSignUrl != null
                && gatekeeperSignUrl.length() > 0
                && !gatekeeperSignUrl.trim().equals("")) {

            // Same pattern as the checker block, placed at x 260.
            canvas.drawText("Gate keeper", 260, yPosition, paint);

            File f = new File(gatekeeperSignUrl);
            if (f.exists()) {
                Paint myPaint = new Paint();

                Bitmap gatekeeperSignBm =
                        AppUtils.decodeScaledBitmap(90, 90, gatekeeperSignUrl);

                canvas.drawBitmap(gatekeeperSignBm,260, yPosition + 40, myPaint);
            }
        }


        if (salesmanSignUrl != null
                && salesmanSignUrl.length() > 0
                && !salesmanSignUrl.trim().equals("")) {

            // Same pattern again, placed at x 470.
            canvas.drawText("Salesman", 470, yPosition, paint);

            File f = new File(salesmanSignUrl);
            if (f.exists()) {
                Paint myPaint = new Paint();

                Bitmap salesmanSignBm =
                        AppUtils.decodeScaledBitmap(90, 90, salesmanSignUrl);

                canvas.drawBitmap(salesmanSignBm,470, yPosition + 40, myPaint);
            }
        }

        // Moves the cursor 40 points past the signature label row.
        advanceBy(2);
    }

    // ================================================================
    // createPdf — public entry point
    // ================================================================
    public String createPdf(ArrayList<StockItem> liStockItem) {
        // Entry point: builds and writes the whole report and returns the file path, or null when
        // writing the file fails.
        try {
            pdfDocument = new PdfDocument();
            typeface = Typeface.createFromAsset(activity.getAssets(), "Oswald.ttf");
            // Every page is 595 by 840 points with page number 1; 840 is the limit the advance
            // helpers test against.
            pageInfo = new PdfDocument.PageInfo.Builder(
                    595, 840, 1).create();

            // The three paints share colour, size and font and differ only in alignment.
            rightPaint.setColor(Color.BLACK);
            rightPaint.setTextSize(19f);
            rightPaint.setTextAlign(Paint.Align.RIGHT);
            rightPaint.setTypeface(typeface);

            paint.setColor(Color.BLACK);
            paint.setTextSize(19f);
            paint.setLetterSpacing(0f);
            paint.setTypeface(typeface);

            centeredPaint.setColor(Color.BLACK);
            centeredPaint.setTextSize(19f);
            centeredPaint.setTextAlign(Paint.Align.CENTER);
            centeredPaint.setTypeface(typeface);

            // yPosition is not reset here, so on a fresh instance the body starts from 0.
            page = pdfDocument.startPage(pageInfo);
            canvas = page.getCanvas();

            drawReportBody(liStockItem);

            pdfDocument.finishPage(page);

            // The file name is fixed, so each call overwrites the previous report.
            filePath = AppConstants.storageDir
                    + "/LOADOUTPICheck.pdf";
            File pdfFile = new File(filePath);

            try {
                // Either branch leaves the path ready, since FileOutputStream creates the file
                // again after a delete.
                if (pdfFile.exists()) {
                    pdfFile.delete();
                } else {
                    pdfFile.createNewFile();
                }

                try (FileOutputStream outputStream = new FileOutputStream(pdfFile)) {
                    pdfDocument.writeTo(outputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Null tells the caller that the PDF was not written.
                filePath = null;
            }

        } catch (Exception e) {
            // Other failures are only logged; filePath keeps its earlier value, which is null on
            // first use if the failure came before it was set.
            AppHelper.logException("printLODetails", e,
                    LoadOutPdfReport.class.getSimpleName());
        } finally {
            if (pdfDocument != null) {
                try {
                    // Finishing again closes a page left open by an early failure; in the normal
                    // path the page is already finished and the resulting RuntimeException is
                    // ignored.
                    pdfDocument.finishPage(page);
                } catch (RuntimeException ignored) {
                }
                pdfDocument.close();
            }
        }
        return filePath;
    }
}
