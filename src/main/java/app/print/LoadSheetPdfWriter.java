/*
 * Renders a load-out report into a PDF made of 595 by 840 pages, saves it as LoadSheet.pdf in the
 * report directory and returns that path. generatePdf sets up the document, paints and first page,
 * then draws the header, item rows, totals and signature lines. It moves down the page through
 * nextLine and skipLines, which share currentY, document, page and canvas and start a new page
 * when the bottom is reached. Those two helpers therefore need generatePdf to have started a page
 * first.
 */
package app.print;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.LoadSheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public final class LoadSheetPdfWriter {
    public LoadSheet loadSheet;
    public PdfDocument document;
    public PdfDocument.PageInfo pageInfo;
    public PdfDocument.Page page;
    public Canvas canvas;
    public Paint textPaint = new Paint(), titlePaint = new Paint(), linePaint = new Paint();
    public String filePath;
    // Variables
    public Typeface typeface;
    /**
     * Baseline of the next text line; it keeps its value between calls, and only this initializer
     * and the page breaks set it to 20.
     */
    public float currentY = 20f;

    public final void nextLine() {
        currentY += 20f;
        // Exact equality is reached because every step adds 20 to a multiple of 20, which a float
        // holds exactly: starting from 20, the 41st call reaches 840 and starts a new page, so 820
        // is the last baseline drawn on a page.
        if (currentY == 840f) {
            document.finishPage(page);
            currentY = 20f;
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();
        }
    }

    public final void skipLines(int lines) {
        // Several lines are added at once, so the sum can pass 840; any overshoot is dropped and
        // the new page starts at 20, e.g. from 800, skipLines(3) gives 860 and then 20.
        currentY += (20f * lines);
        if (currentY >= 840f) {
            document.finishPage(page);
            currentY = 20f;
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();
        }
    }

    /**
     * Each element of data is a HashMap<String,String> with the keys ItemCode, Desc, LoadQuantity
     * and AlternativeQty. Drawing failures are logged, and the pages drawn so far are still saved.
     * Null is returned if writing fails.
     */
    public final String generatePdf(LoadSheet loadSheet, ArrayList data) {
        this.loadSheet = loadSheet;
        document = new PdfDocument();
        // The font comes from the LoadSheet's assets, so loadSheet must be non-null before any
        // page exists.
        typeface = Typeface.createFromAsset(this.loadSheet.getAssets(), "Oswald.ttf");
        pageInfo = new PdfDocument.PageInfo.Builder(595, 840, 1).create();

        linePaint.setColor(Color.BLACK);
        linePaint.setTextSize(19f);
        // Right alignment makes text drawn with this paint at x 590 end 5 points from the right
        // edge of the 595-wide page.
        linePaint.setTextAlign(Paint.Align.RIGHT);
        linePaint.setTypeface(typeface);

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(19f);
        textPaint.setLetterSpacing(0f);
        textPaint.setTypeface(typeface);

        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(19f);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTypeface(typeface);

        page = document.startPage(pageInfo);
        canvas = page.getCanvas();

        try {
            // Moves the first baseline from 20 to 60 before the title is drawn.
            skipLines(2);

            String docNumberChar = RtDocumentPrinter.inventoryPrefix;
            int docNumber = RtDocumentPrinter.inventoryNumber;
            // The number shown is one higher than the stored one, e.g. stored 41 prints as
            // prefix-42; the stored value itself is not changed.
            docNumber += 1;
            canvas.drawText("LOAD OUT REPORT" , 10f, currentY, textPaint);
            nextLine();
            canvas.drawText(AppUtils.replicateString(50,"-"), 10f, currentY, textPaint);
            nextLine();
            canvas.drawText("Print Date" , 10f, currentY, textPaint);
            canvas.drawText(":  " + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") , 100f, currentY, textPaint);
            nextLine();
            canvas.drawText("Salesman" , 10f, currentY, textPaint);
            canvas.drawText(":  " + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName() , 100f, currentY, textPaint);
            nextLine();
            canvas.drawText("Route" , 10f, currentY, textPaint);
            canvas.drawText(":  " + RouteSettings.routeCode + " - " + RouteSettings.routeName , 100f, currentY, textPaint);
            nextLine();
            canvas.drawText("Document" , 10f, currentY, textPaint);
            canvas.drawText(":  " + docNumberChar + "-" + docNumber , 100f, currentY, textPaint);
            skipLines(2);

            canvas.drawText("Item" , 10f, currentY, textPaint);
            canvas.drawText("Description" , 100f, currentY, textPaint);
            canvas.drawText("Qty" , 400f, currentY, textPaint);
            canvas.drawText("Weight" , 590f, currentY, linePaint);
            nextLine();
            canvas.drawText(AppUtils.replicateString(100,"-"), 10f, currentY, textPaint);
            nextLine();

            double totalLoaded = 0;
            double totalAlternative = 0;
            double qty;
            double altQty;

            for (int i = 0; i < data.size(); i++) {
                HashMap<String, String> item = (HashMap<String, String>) data.get(i);
                String description = item.get("Desc") == null ? "" : item.get("Desc");
                qty = AppUtils.toDouble(item.get("LoadQuantity"));
                altQty = AppUtils.toDouble(item.get("AlternativeQty"));
                totalLoaded = totalLoaded + qty;
                totalAlternative = totalAlternative + altQty;

                // Descriptions longer than 36 characters are cut to 36; shorter ones are kept
                // whole.
                int limit = Math.min(description.length(), 36);
                description = description.substring(0, limit);

                canvas.drawText(item.get("ItemCode"), 10f, currentY, textPaint);
                canvas.drawText( description, 100f, currentY, textPaint);
                canvas.drawText(AppUtils.truncateToDefaultDecimals(qty), 400f, currentY, textPaint);
                canvas.drawText(AppUtils.truncateToDefaultDecimals(altQty), 590f, currentY, linePaint);
                nextLine();
            }

            canvas.drawText(AppUtils.replicateString(50, "-"), 330f, currentY, textPaint);
            nextLine();
            canvas.drawText("Total" , 330f, currentY, textPaint);
            canvas.drawText(AppUtils.truncateToDefaultDecimals(totalLoaded) , 400f, currentY, textPaint);
            canvas.drawText(AppUtils.truncateToDefaultDecimals(totalAlternative) , 590f, currentY, linePaint);
            nextLine();
            canvas.drawText(AppUtils.replicateString(50, "="), 330f, currentY, textPaint);
            skipLines(3);
            canvas.drawText("SalesMan:" + AppUtils.replicateString(25, "_"), 10f, currentY, textPaint);
            skipLines(2);
            canvas.drawText("Supervisor:" + AppUtils.replicateString(25, "_"), 10f, currentY, textPaint);
            skipLines(4);
        }
        catch(Exception ex) {
            AppHelper.logException("printLoadSheetBody", ex, getClass().getSimpleName());
        }

        // The open page must be finished before writeTo, and this runs after both a completed
        // drawing and a logged failure.
        document.finishPage(page);

        // Write PDF to file
        filePath = AppConstants.reportDirectory + "/LoadSheet.pdf";
        File file = new File(filePath);
        
        try {
            // An existing file is deleted and then recreated by the FileOutputStream below, and a
            // missing one is created first; either way, the previous load sheet is replaced.
            if (file.exists()) { // Load Sheet already exists, then delete it
                file.delete();
            } else {
                file.createNewFile();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            }
        } catch (IOException e) {
            // A write failure makes the returned path null; the document is closed in both cases.
            e.printStackTrace();
            filePath = null;
        }
        document.close();

        return filePath;
    }
}
