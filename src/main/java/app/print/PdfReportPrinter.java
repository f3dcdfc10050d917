/*
 * Draws a load request as PDF text with the public canvas and paints at currentY, which each step
 * moves down in multiples of lineHeight. Called as drawHeader, then drawItems, then drawFooter,
 * each part lands below the previous one because all three share currentY. groupItems can expand
 * items into one row per UOM first, and countRows counts the positive-quantity rows drawItems will
 * print. With multiPage set, drawItems stops after 40 rows and a later call resumes from rowIndex.
 */
package app.print;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.VehicleOilPrompt;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.data.StartupLoader;

import com.evdenor.xnapppresales.forms.inventory.LoadRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Draws a load request onto a PDF canvas. currentY moves down in lineHeight steps, rowIndex is
 * the next list index to draw across calls, and pageNo is the next serial shown.
 */
public final class PdfReportPrinter {

    // Left margin of the header labels (points)
    private static final int MARGIN_LEFT = 110;

    /**
     * Passed as the context argument of the detail UOM lookup in groupItems.
     */
    public LoadRequest context;
    public Canvas canvas;
    public PdfDocument document;
    /**
     * drawHeader switches its typeface between bold and regular; header values, codes,
     * descriptions and UOMs use it.
     */
    public Paint textPaint;
    /**
     * Draws header labels, serials and quantities; nothing here changes its typeface.
     */
    public Paint rightPaint;
    public Typeface boldTypeface;
    public Typeface regularTypeface;
    public float lineHeight;
    /**
     * Baseline of the next line; the caller sets its start and the draw methods here only increase
     * it.
     */
    public float currentY;
    /**
     * Left edges of the S.No, Item, Description, UOM and Qty columns, shared by headings and rows.
     */
    public float column1X;
    public float column2X;
    public float column3X;
    public float column4X;
    public float column5X;
    public int rowIndex;
    public int pageNo;
    /**
     * When false, drawItems draws all remaining rows in one call.
     */
    public boolean multiPage;

    /**
     * Uses the same width > 0 filter as drawItems; a null list throws inside the try and yields 0.
     */
    public static int countRows(ArrayList<StockItem> items) {

        int totalLinesCount = 0;

        try {

            for (int i = 0; i < items.size(); i++) {

                StockItem si = items.get(i);

                if (si.width > 0) {
                    totalLinesCount++;
                }

            }

        } catch (Exception e) {
            AppHelper.logException("getTotalLinesCount", e, PdfReportPrinter.class.getSimpleName());
        }

        return totalLinesCount;

    }

    /**
     * Replaces each stock item with its detail-UOM breakdown
     * (one entry per UOM that has a positive width).
     */
    public final ArrayList<StockItem> groupItems(ArrayList<StockItem> originalItems) {
        // context (the load request screen) must be set before this call, since it is passed to the detail UOM lookup. A
        // failure returns the entries built so far.
        ArrayList<StockItem> result = new ArrayList<>();
        try {
            for (StockItem source : originalItems) {
                // The negated test also skips a NaN width, which compares false with everything.
                if (!(source.width > 0)) continue;
                ArrayList<StockItem> uomDetails =
                        AppHelper.getDetailUomForStockRequest(context, source.extraInfo, source);
                for (StockItem detail : uomDetails) {
                    if (!(detail.width > 0)) continue;
                    // Only type, code, description, UOM and width are copied, so other fields keep
                    // a new StockItem's values.
                    StockItem entry = new StockItem();
                    entry.typeCode = source.typeCode;
                    entry.itemCode = source.itemCode;
                    entry.itemDesc = source.itemDesc;
                    entry.uomName = detail.uomName;
                    entry.width = detail.width;
                    result.add(entry);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getRequestDetailsUOM", e, PdfReportPrinter.class.getSimpleName());
        }
        return result;
    }

    public final void advanceLine() {
        currentY += lineHeight;
    }

    public final void moveDown(int lines) {
        currentY += lines * lineHeight;
    }

    public final void drawFooter() {
        try {
            // The footer starts two lines below the last drawn row, and the supervisor line sits
            // three lines lower.
            moveDown(2);
            canvas.drawText("SalesMan: " + AppUtils.replicateString(25, "_"), column1X, currentY, textPaint);
            moveDown(3);
            canvas.drawText("Supervisor: " + AppUtils.replicateString(25, "_"), column1X, currentY, textPaint);
        } catch (Exception e) {
            AppHelper.logException("printFooter", e, PdfReportPrinter.class.getSimpleName());
        }
    }

    public final void drawHeader() {

        String printDate = "";

        try {

            Calendar c = Calendar.getInstance();

            // Unlike the 12-hour text printout, the PDF shows a 24-hour time with seconds.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            printDate = df.format(c.getTime());

            textPaint.setTypeface(boldTypeface);

            // The header uses 14 line heights in all (4 + 2 + four single advances + 3 + 1), so
            // the first item row lies 14 lines below the starting currentY.
            moveDown(4);
            // The title uses a fixed x of 297 points, independent of the column fields.
            canvas.drawText("LOAD REQUEST", 297, currentY, textPaint);

            moveDown(2);
            textPaint.setTypeface(regularTypeface);

            // Each label is drawn at MARGIN_LEFT with rightPaint and its value 10 points further
            // right with textPaint.
            canvas.drawText("Document: ", MARGIN_LEFT, currentY, rightPaint);
            canvas.drawText(RtDocumentPrinter.inventoryPrefix + "-" + RtDocumentPrinter.inventoryNumber, MARGIN_LEFT + 10, currentY, textPaint);

            advanceLine();

            canvas.drawText("Print Date: ", MARGIN_LEFT, currentY, rightPaint);
            canvas.drawText(printDate, MARGIN_LEFT + 10, currentY, textPaint);

            advanceLine();

            canvas.drawText("Route: ", MARGIN_LEFT, currentY, rightPaint);
            canvas.drawText(RouteSettings.routeCode + " - " + RouteSettings.routeName, MARGIN_LEFT + 10, currentY, textPaint);

            advanceLine();

            canvas.drawText("Salesman: ", MARGIN_LEFT, currentY, rightPaint);
            canvas.drawText(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), MARGIN_LEFT + 10, currentY, textPaint);

            advanceLine();

            canvas.drawText("Van Code: ", MARGIN_LEFT, currentY, rightPaint);
            canvas.drawText(VehicleOilPrompt.vehicleNumber + " - " + VehicleOilPrompt.vehicleName, MARGIN_LEFT + 10, currentY, textPaint);

            moveDown(3);
            // Column headings are bold; regular is restored after the next advance so item rows
            // draw in regular.
            textPaint.setTypeface(boldTypeface);

            canvas.drawText("S.No", column1X, currentY, textPaint);
            canvas.drawText("Item", column2X, currentY, textPaint);
            canvas.drawText("Description", column3X, currentY, textPaint);
            canvas.drawText("UOM", column4X, currentY, textPaint);
            canvas.drawText("Qty", column5X + 5, currentY, textPaint);

            advanceLine();
            textPaint.setTypeface(regularTypeface);


        } catch (Exception e) {
            // A failure stops the header part-way, and currentY keeps the moves already made.
            AppHelper.logException("printHeader", e, PdfReportPrinter.class.getSimpleName());
        }


    }

    public final void drawItems(ArrayList<StockItem> lines) {

        int currentBodyLines = 0;


        try {

            // Drawing resumes at rowIndex, so repeated calls continue where the last one
            // stopped.
            for (int i = rowIndex; i < lines.size(); i++) {

                // The counter rises before the limit test, so the 41st iteration breaks before
                // rowIndex moves and that row opens the next call; zero-quantity rows count toward
                // the 40 too.
                currentBodyLines++;
                // A single page holds at most 40 body lines
                if (multiPage) {
                    if (currentBodyLines > 40) {
                        break;
                    }
                }

                // Zero-quantity rows still advance rowIndex, so they are passed over and never
                // revisited.
                rowIndex += 1;

                // rowIndex has already moved, so if drawing this row throws, the next call starts
                // after it.
                StockItem si = lines.get(i);


                if (si.width > 0) {

                    String itemCode = si.itemCode;
                    String itemDesc = si.itemDesc;
                    String uomName = si.uomName;
                    double quantity = si.width;

                    int MAX_DESC_LEN = 45;
                    if (itemDesc.length() > MAX_DESC_LEN) {
                        itemDesc = itemDesc.substring(0, MAX_DESC_LEN);
                    }

                    // Serial and quantity use rightPaint at column1X + 10 and column5X + 20, while
                    // their headings sit at column1X and column5X + 5.
                    canvas.drawText(String.valueOf(pageNo), column1X + 10, currentY, rightPaint);
                    canvas.drawText(itemCode, column2X, currentY, textPaint);
                    canvas.drawText(itemDesc, column3X, currentY, textPaint);
                    canvas.drawText(uomName, column4X, currentY, textPaint);
                    canvas.drawText(String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(quantity, StartupLoader.version))), column5X + 20, currentY, rightPaint);

                    advanceLine();
                    // Only drawn rows advance currentY and the serial, so serials stay consecutive
                    // across skipped rows and across calls.
                    pageNo += 1;
                }

            }

        } catch (Exception e) {
            AppHelper.logException("printLRBody", e, PdfReportPrinter.class.getSimpleName());
        }

    }

}
