/*
 * Renders a load-in report for a list of stock items onto PDF pages and writes it to
 * LoadInPiCheck.pdf in the export folder. printLoadInDetails is the entry point: it creates the
 * document, page size and paints, starts the first page and calls drawLoadInDetails, which draws
 * the header, item rows, totals and signature images. Drawing shares the fields pdfDocument, page,
 * canvas and yPosition. advanceLine and advanceLines move yPosition down and may call
 * startNewPage, which finishes the current page, so they work only once a page has been started.
 * Signature file paths come from a database lookup keyed by getDetailKey.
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

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

public final class LoadInReportPrinter {

    /**
     * Taken from the activity's application context; the cast throws if that context is of another
     * type.
     */
    public final VelmetixPreSalesMain app;
    public final Load_PI_Check activity;
    public String filePath;
    public PdfDocument pdfDocument;
    public PdfDocument.PageInfo pageInfo;
    public Typeface typeface;
    public Canvas canvas;
    public PdfDocument.Page page;

    /**
     * Filled from the database in drawLoadInDetails and kept on the instance between calls.
     */
    public String checkerSignUrl = "";
    public String gatekeeperSignUrl = "";
    public String salesmanSignUrl = "";

    public double totalQty = 0;

    public final Paint textPaint = new Paint();
    public final Paint centerPaint = new Paint();
    public final Paint rightPaint = new Paint();

    /**
     * Baseline of the next text line in page points. It is 0 for a new instance and 20 after each
     * startNewPage, and nothing else resets it.
     */
    public float yPosition = 0;

    public LoadInReportPrinter(Load_PI_Check activity) {
        this.app = (VelmetixPreSalesMain) activity.getApplicationContext();
        this.activity = activity;
    }

    /**
     * page and pageInfo must already be set. The canvas field is then swapped to the new page's
     * canvas, so later draws land there.
     */
    public void startNewPage() {
        pdfDocument.finishPage(page);
        yPosition = 20;
        page = pdfDocument.startPage(pageInfo);
        canvas = page.getCanvas();
    }

    // Get detail key
    public int getDetailKey() {
        // Runs the stored query named clsInventoryTransactionControl_GetDetailKey and casts its
        // scalar to int. Any failure is logged and 0 is returned, which then becomes the key for
        // the signature lookup.
        int max = 0;
        try {
            String sqlDetailKey = app.database.getQueryText("clsInventoryTransactionControl_GetDetailKey");
            max = (int) app.database.executeScalar(sqlDetailKey);
        }
        catch (Exception e) {
            AppHelper.logException("getDetailKey", e, LoadInReportPrinter.class.getSimpleName());
        }
        return max;
    }

    public void advanceLine() {
        yPosition += 20;
        // Breaks only when the position lands exactly on 840; starting from 20, steps of 20 reach
        // it after 41 lines.
        if (yPosition == 840) {
            startNewPage();
        }
    }

    public void advanceLines(int lines) {
        yPosition += 20 * lines;
        // Unlike advanceLine, this breaks at any value at or past 840; for example, 820 plus 2
        // lines gives 860 and starts a new page.
        if (yPosition >= 840) {
            startNewPage();
        }

    }

    public void drawLoadInDetails(ArrayList<StockItem> pCheckGrid) {
        advanceLines(3);

        // Shows the number after RtDocumentPrinter.inventoryNumber; for example, prefix P and
        // number 41 give P-42.
        String inventoryDocument = RtDocumentPrinter.inventoryPrefix + "-" + (RtDocumentPrinter.inventoryNumber + 1);
        canvas.drawText("LOAD IN REPORT", 10, yPosition, textPaint);
        advanceLine();
        canvas.drawText(AppUtils.replicateString(28, "-"), 10, yPosition, textPaint);
        advanceLine();
        canvas.drawText("Document : " + inventoryDocument, 10, yPosition, textPaint);
        advanceLine();
        canvas.drawText("Print Date : " + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), 10, yPosition,
                textPaint);
        advanceLine();
        canvas.drawText("Salesman : " + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.salesmanName, 10, yPosition,
                textPaint);
        advanceLine();
        canvas.drawText("Route : " + RouteSettings.routeCode + " - " + RouteSettings.routeName, 10, yPosition,
                textPaint);
        advanceLines(2);
        // The code is drawn at x 10 and the description at 100. pendingQty goes under PIQTY at
        // 440, and totalStock under QTY is right-aligned at 590 by rightPaint.
        canvas.drawText("ITEM", 10, yPosition, textPaint);
        canvas.drawText("DESCRIPTION", 100, yPosition, textPaint);
        canvas.drawText("PIQTY", 440, yPosition, textPaint);
        canvas.drawText("QTY", 590, yPosition, rightPaint);
        advanceLine();
        canvas.drawText(AppUtils.replicateString(100, "-"), 10, yPosition, textPaint);
        advanceLine();
        // inventoryQty sums totalStock while totalQty sums pendingQty; rows with pending/stock of
        // 5/6 and 3/4 give totals 8 and 10.
        double inventoryQty = 0;
        totalQty = 0;

        for (int i = 0; i < pCheckGrid.size(); i++) {
            StockItem req = pCheckGrid.get(i);
            double physicalQty = req.pendingQty;
            double inventoryQty_row = req.totalStock;

            // totalQty is a field, reset before the loop, so each call totals only its own rows.
            totalQty = totalQty + physicalQty;

            canvas.drawText(req.itemCode, 10, yPosition, textPaint);
            canvas.drawText(req.itemDesc, 100, yPosition, textPaint);
            canvas.drawText(AppUtils.truncateToDefaultDecimals(physicalQty), 440, yPosition, textPaint);
            canvas.drawText(AppUtils.truncateToDefaultDecimals(inventoryQty_row), 590, yPosition, rightPaint);
            advanceLine();
            inventoryQty = inventoryQty + inventoryQty_row;
        }


        canvas.drawText(AppUtils.replicateString(50, "-"), 350, yPosition, textPaint);
        advanceLine();
        canvas.drawText("Total :", 350, yPosition, textPaint);
        canvas.drawText(AppUtils.truncateToDefaultDecimals(totalQty), 440, yPosition, textPaint);
        canvas.drawText(AppUtils.truncateToDefaultDecimals(inventoryQty), 590, yPosition, rightPaint);
        advanceLine();
        canvas.drawText(AppUtils.replicateString(50, "="), 350, yPosition, textPaint);
        advanceLines(2);


        // Get saved signature url from database
        Cursor cursor = null;
        try {
            // Each cursor row overwrites all three paths, so the last row's values win; with no
            // rows, the fields keep their earlier values. The cursor is closed in finally, and a
            // failure is only logged.
            cursor = DbCommon.getInventorySignaturePaths(this.getDetailKey(), activity);

            // Loop through cursor
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        checkerSignUrl = cursor.getString(
                                cursor.getColumnIndex("CheckerSignOnURL"));

                        gatekeeperSignUrl = cursor.getString(
                                cursor.getColumnIndex("GatekeeperSignOnURL"));

                        salesmanSignUrl = cursor.getString(
                                cursor.getColumnIndex("SalesmanSignOnURL"));

                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("getImageURL", ex, LoadInReportPrinter.class.getSimpleName());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reserves 120 points below yPosition for the signature block by starting a new page when
        // less remains.
        if ((yPosition + 120) >= 840) {
            startNewPage();
        }

        // below 3 images - maximum height is 840

        if (checkerSignUrl != null && checkerSignUrl.length() > 0 && !checkerSignUrl.trim().equals("")) {
            canvas.drawText("Checker", 10, yPosition, textPaint);
            String pictureFileName = checkerSignUrl;
            File picFile = new File(pictureFileName);
            // The image is drawn only if the stored path names an existing file; the label prints
            // either way.
            if (picFile.exists()) {

                Paint paint = new Paint();

                Bitmap signatureBitmap = AppUtils.decodeScaledBitmap(90, 90, pictureFileName);
                // Draws the decoded image 40 points below its label, decoded with a 90 by 90
                // request.
                canvas.drawBitmap(signatureBitmap, 20, yPosition + 40, paint);
            }
        }
        if (gatekeeperSignUrl != null && gatekeeperSignUrl.length() > 0 && !gatekeeperSignUrl.trim().equals("")) {
            canvas.drawText("Gate keeper", 260, yPosition, textPaint);
            String pictureFileName = gatekeeperSignUrl;
            File picFile = new File(pictureFileName);
            if (picFile.exists()) {

                Paint paint = new Paint();

                Bitmap signatureBitmap = AppUtils.decodeScaledBitmap(90, 90, pictureFileName);
                canvas.drawBitmap(signatureBitmap, 260, yPosition + 40, paint);
            }
        }

        if (salesmanSignUrl != null && salesmanSignUrl.length() > 0 && !salesmanSignUrl.trim().equals("")) {
            canvas.drawText("Salesman", 470, yPosition, textPaint);
            String pictureFileName = salesmanSignUrl;
            File picFile = new File(pictureFileName);
            if (picFile.exists()) {

                Paint paint = new Paint();

                Bitmap signatureBitmap = AppUtils.decodeScaledBitmap(90, 90, pictureFileName);

                canvas.drawBitmap(signatureBitmap, 470, yPosition + 40, paint);
            }
        }

        advanceLines(2);

    }

    /**
     * Returns filePath, or null when building or writing fails.
     */
    public String printLoadInDetails(ArrayList<StockItem> pCheckGrid) {

        // Both failure routes below set filePath to null. A path is returned only after the
        // document has been written.
        try {
            // 1. create a new pdf document
            pdfDocument = new PdfDocument();

            // 2. Load the Oswald font into memory
            typeface = Typeface.createFromAsset(activity.getAssets(),
                    "Oswald.ttf");

            // 3. initialize a page info
            // A4 595 x 842
            pageInfo = new PdfDocument.PageInfo.Builder(595, 840, 1).create();

            // 4. right aligned paint for texts
            rightPaint.setColor(Color.BLACK);
            rightPaint.setTextSize(19);
            rightPaint.setTextAlign(Paint.Align.RIGHT);
            rightPaint.setTypeface(typeface);

            // 5. text paint for texts
            textPaint.setColor(Color.BLACK);
            // All three paints share the typeface and size 19; textPaint keeps the default left
            // alignment.
            textPaint.setTextSize(19);
            textPaint.setLetterSpacing(0);
            textPaint.setTypeface(typeface);

            // 6. center paint for texts
            centerPaint.setColor(Color.BLACK);
            centerPaint.setTextSize(19);
            centerPaint.setTextAlign(Paint.Align.CENTER);
            centerPaint.setTypeface(typeface);


            // 7. Start a new page
            page = pdfDocument.startPage(pageInfo);
            canvas = page.getCanvas();

            // 8. draw the load in details on the canvas
            try {
                // On a RuntimeException while drawing, the open page is finished and the document
                // closed before rethrowing. The outer catch then logs it and returns null.
                drawLoadInDetails(pCheckGrid);
            } catch (RuntimeException ex) {
                pdfDocument.finishPage(page);
                pdfDocument.close();
                throw ex;
            }

            // 9. finish the page
            pdfDocument.finishPage(page);

            // The file name is fixed, so each export replaces the previous LoadInPiCheck.pdf.
            filePath = AppConstants.exportFolderPath + "/LoadInPiCheck.pdf";

            // 11.The File to write the generated PDF
            File file = new File(filePath);

            try {

                // 12.Delete an existing file, otherwise create it
                if (file.exists()) {
                    // FileOutputStream creates or truncates the file anyway, so this step only
                    // clears or creates it ahead of the write.
                    file.delete();
                } else {
                    file.createNewFile();
                }

                // try-with-resources closes the stream even when writeTo fails.
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    pdfDocument.writeTo(outputStream);
                }

            } catch (IOException ex) {
                // A write failure is printed here. The document is still closed and no path is
                // returned.
                ex.printStackTrace();
                filePath = null;
            }

            // 14.Close the PdfDocument
            pdfDocument.close();

        } catch (Exception ex) {
            AppHelper.logException("printLoadInDetails", ex, LoadInReportPrinter.class.getSimpleName());
            filePath = null;
        }

        return this.filePath;
    }

}
