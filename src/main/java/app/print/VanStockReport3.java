/*
 * Renders a van stock report as a PDF in the app storage folder and returns its path; the heading
 * can be stock, damages, spoils or gift. createVanStockPdf prepares three paints on the Oswald
 * font. It then draws a header, one row per list item, a quantity total and signature lines. It
 * steps down with advanceLine and advanceLines, which share the page, canvas and cursor fields and
 * start a new page when the cursor reaches 840. Every item is printed whatever its quantity, and
 * quantities go through formatDecimal rather than being rounded.
 */
package app.print;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import androidx.fragment.app.FragmentActivity;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.ui3.StockItem;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class VanStockReport3 {

    public String filePath;
    public PdfDocument document;
    public PdfDocument.PageInfo pageInfo;
    public Paint rightPaint = new Paint(), bodyPaint = new Paint(), centerPaint = new Paint();
    public Typeface typeface;
    public PdfDocument.Page page;
    public Canvas canvas;
    /**
     * Baseline of the next line in page points; createVanStockPdf adds to it without first setting
     * it back to 0.
     */
    public float cursorY;

    /**
     * One 20-point step. The break tests equality with 840, so the cursor must stay a multiple of
     * 20, and it resets to 0 on the new page.
     */
    public final void advanceLine() {
        cursorY += 20F;
        if (cursorY == 840) {
            document.finishPage(page);
            cursorY = 0F;
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();
        }
    }

    /**
     * Moves several lines at once. When this crosses the page height, the overflow carries onto
     * the new page: 800 plus 3 lines is 860, which leaves the cursor at 20.
     */
    public final void advanceLines(int count) {
        cursorY += (count * 20F);
        if (cursorY >= 840) {
            document.finishPage(page);
            cursorY -= 840F;
            page = document.startPage(pageInfo);
            canvas = page.getCanvas();
        }
    }

    /**
     * which picks the heading: 0 stock, 1 damages, 2 spoils, 3 gift. Any other value leaves the
     * heading blank. Every list element must be a StockItem. Null is returned if writing
     * the file failed.
     */
    public final String createVanStockPdf(int which, FragmentActivity activity, ArrayList list) {

        document = new PdfDocument();
        typeface = Typeface.createFromAsset(activity.getAssets(), "Oswald.ttf");
        // A 595 by 840 point page, reused for every new page.
        pageInfo = new PdfDocument.PageInfo.Builder(595, 840, 1).create();

        rightPaint.setColor(Color.BLACK);
        rightPaint.setTextSize(19F);
        rightPaint.setTextAlign(Paint.Align.RIGHT);
        rightPaint.setTypeface(typeface);

        bodyPaint.setColor(Color.BLACK);
        bodyPaint.setTextSize(19F);
        bodyPaint.setLetterSpacing(0F);
        bodyPaint.setTypeface(typeface);

        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextSize(19F);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTypeface(typeface);

        page = document.startPage(pageInfo);
        canvas = page.getCanvas();

        try {

            // Three lines down gives a 60-point top margin above the heading.
            advanceLines(3);

            String header = "";
            switch (which) {
                case 0:
                    header = "VAN STOCK REPORT";
                    break;
                case 1:
                    header = "VAN DAMAGES STOCK REPORT";
                    break;
                case 2:
                    header = "VAN SPOILS STOCK REPORT";
                    break;
                case 3:
                    header = "VAN GIFT STOCK REPORT";
                    break;
            }

            // Text starts at x=10 with the left-aligned bodyPaint; quantities use rightPaint so
            // they end at x=590.
            canvas.drawText(header, 10, cursorY, bodyPaint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(46, "-"), 10, cursorY, bodyPaint);
            advanceLine();
            canvas.drawText("Print Date : " + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), 10, cursorY, bodyPaint);
            advanceLine();
            canvas.drawText("Route : " + RouteSettings.routeCode + " - " + RouteSettings.routeName, 10, cursorY, bodyPaint);
            advanceLine();
            canvas.drawText("Salesman : " + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 10, cursorY, bodyPaint);
            advanceLines(2);
            canvas.drawText("Item", 10, cursorY, bodyPaint);
            canvas.drawText("Description", 110, cursorY, bodyPaint);
            canvas.drawText("UOM", 440, cursorY, bodyPaint);
            canvas.drawText("QTY", 590, cursorY, rightPaint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(100, "-"), 10, cursorY, bodyPaint);
            advanceLine();

            double totalQty = 0;

            // There is no filter: every item prints and adds to totalQty, including zero or
            // negative quantities, and names are not shortened.
            for (int i = 0; i < list.size(); i++) {

                StockItem itemDetail = (StockItem) list.get(i);

                String itemCode = itemDetail.Code;
                String name = itemDetail.Name;
                String uom = itemDetail.UOM;
                double currentQty = itemDetail.QTY;

                totalQty += currentQty;

                canvas.drawText(itemCode, 10, cursorY, bodyPaint);
                canvas.drawText(name, 110, cursorY, bodyPaint);
                canvas.drawText(uom, 440, cursorY, bodyPaint);
                // formatDecimal keeps fractional quantities instead of rounding them to whole
                // numbers.
                canvas.drawText(AppUtils.formatDecimal(currentQty), 590, cursorY, rightPaint);

                advanceLine();
            }

            // The total block starts at x=350 so it sits under the UOM and QTY columns.
            canvas.drawText(AppUtils.replicateString(50, "-"), 350, cursorY, bodyPaint);
            advanceLine();
            canvas.drawText("Total QTY", 350, cursorY, bodyPaint);
            canvas.drawText(AppUtils.formatDecimal(totalQty), 590, cursorY, rightPaint);
            advanceLine();
            canvas.drawText(AppUtils.replicateString(50, "="), 350, cursorY, bodyPaint);

            /* SIGNATURE BLOCK */

            advanceLines(3);
            // Each three-line step is 60 points; advanceLines moves any overflow onto a new page,
            // so the signature lines can start a fresh page.
            canvas.drawText("SalesMan : " + AppUtils.replicateString(25, "_"), 10, cursorY, bodyPaint);
            advanceLines(3);
            canvas.drawText("Supervisor : " + AppUtils.replicateString(25, "_"), 10, cursorY, bodyPaint);

            advanceLines(4);

        } catch (Exception e) {
            // A drawing failure is only logged; the partly drawn page is still finished and saved
            // below.
            AppHelper.logException("printVanStockBody", e, VanStockReport3.class.getSimpleName());
        }

        // PdfDocument requires the open page to be finished before writeTo.
        document.finishPage(page);
        filePath = AppConstants.storagePath + "/VanStock.pdf";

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
}
