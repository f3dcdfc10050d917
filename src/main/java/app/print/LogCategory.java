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
 * Draws a load request onto a PDF canvas. cursorY moves down in lineHeight steps, linePosition is
 * the next list index to draw across calls, and lineNumber is the next serial shown.
 */
public final class LogCategory {

    // Left margin of the header labels (points)
    private static final int MARGIN_LEFT = 110;

    public LoadRequest request;
    public Canvas canvas;
    public PdfDocument document;
    public Paint textPaint;
    public Paint labelPaint;
    public Typeface boldTypeface;
    public Typeface regularTypeface;
    public float lineHeight;
    public float cursorY;
    public float colSerialX;
    public float colItemX;
    public float colDescriptionX;
    public float colUomX;
    public float colQtyX;
    public int linePosition;
    public int lineNumber;
    public boolean singlePage;

    /**
     * Only positive-quantity items count. A failure part way is logged and the count so far is
     * returned.
     */
    public static int getTotalLinesCount(ArrayList<StockItem> items) {

        int totalLinesCount = 0;

        try {

            for (int i = 0; i < items.size(); i++) {

                StockItem si = items.get(i);

                if (si.width > 0) {
                    totalLinesCount++;
                }

            }

        } catch (Exception e) {
            AppHelper.logException("getTotalLinesCount", e, LogCategory.class.getSimpleName());
        }

        return totalLinesCount;

    }

    /**
     * Replaces each stock item with its detail-UOM breakdown
     * (one entry per UOM that has a positive width).
     */
    public final ArrayList<StockItem> expandUomLines(ArrayList<StockItem> originalItems) {
        // request must be set before this call, since it is passed to the detail UOM lookup. A
        // failure returns the entries built so far.
        ArrayList<StockItem> result = new ArrayList<>();
        try {
            for (StockItem source : originalItems) {
                if (!(source.width > 0)) continue;
                ArrayList<StockItem> uomDetails =
                        AppHelper.getDetailUomForStockRequest(request, source.extraInfo, source);
                for (StockItem detail : uomDetails) {
                    if (!(detail.width > 0)) continue;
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
            AppHelper.logException("getRequestDetailsUOM", e, LogCategory.class.getSimpleName());
        }
        return result;
    }

    public final void advanceLine() {
        cursorY += lineHeight;
    }

    public final void advanceBy(int lines) {
        cursorY += lines * lineHeight;
    }

    public final void printFooter() {
        try {
            // The footer skips two lines before the salesman line and three more before the
            // supervisor line.
            advanceBy(2);
            canvas.drawText("SalesMan: " + AppUtils.replicateString(25, "_"), colSerialX, cursorY, textPaint);
            advanceBy(3);
            canvas.drawText("Supervisor: " + AppUtils.replicateString(25, "_"), colSerialX, cursorY, textPaint);
        } catch (Exception e) {
            AppHelper.logException("printFooter", e, LogCategory.class.getSimpleName());
        }
    }

    public final void printHeader() {

        String printDate = "";

        try {

            Calendar c = Calendar.getInstance();

            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            printDate = df.format(c.getTime());

            textPaint.setTypeface(boldTypeface);

            // Four blank lines are left above the title, and the title is drawn in bold.
            advanceBy(4);
            canvas.drawText("LOAD REQUEST", 297, cursorY, textPaint);

            advanceBy(2);
            textPaint.setTypeface(regularTypeface);

            canvas.drawText("Document: ", MARGIN_LEFT, cursorY, labelPaint);
            // Each value is drawn 10 points right of its label's x position.
            canvas.drawText(RtDocumentPrinter.inventoryPrefix + "-" + RtDocumentPrinter.inventoryNumber, MARGIN_LEFT + 10, cursorY, textPaint);

            advanceLine();

            canvas.drawText("Print Date: ", MARGIN_LEFT, cursorY, labelPaint);
            canvas.drawText(printDate, MARGIN_LEFT + 10, cursorY, textPaint);

            advanceLine();

            canvas.drawText("Route: ", MARGIN_LEFT, cursorY, labelPaint);
            canvas.drawText(RouteSettings.routeCode + " - " + RouteSettings.routeName, MARGIN_LEFT + 10, cursorY, textPaint);

            advanceLine();

            canvas.drawText("Salesman: ", MARGIN_LEFT, cursorY, labelPaint);
            canvas.drawText(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), MARGIN_LEFT + 10, cursorY, textPaint);

            advanceLine();

            canvas.drawText("Van Code: ", MARGIN_LEFT, cursorY, labelPaint);
            canvas.drawText(VehicleOilPrompt.vehicleNumber + " - " + VehicleOilPrompt.vehicleName, MARGIN_LEFT + 10, cursorY, textPaint);

            advanceBy(3);
            textPaint.setTypeface(boldTypeface);

            canvas.drawText("S.No", colSerialX, cursorY, textPaint);
            canvas.drawText("Item", colItemX, cursorY, textPaint);
            canvas.drawText("Description", colDescriptionX, cursorY, textPaint);
            canvas.drawText("UOM", colUomX, cursorY, textPaint);
            canvas.drawText("Qty", colQtyX + 5, cursorY, textPaint);

            advanceLine();
            textPaint.setTypeface(regularTypeface);


        } catch (Exception e) {
            AppHelper.logException("printHeader", e, LogCategory.class.getSimpleName());
        }


    }

    public final void printBody(ArrayList<StockItem> lines) {

        int currentBodyLines = 0;


        try {

            // Drawing resumes at linePosition, so repeated calls continue where the last one
            // stopped.
            for (int i = linePosition; i < lines.size(); i++) {

                currentBodyLines++;
                // A single page holds at most 40 body lines
                if (singlePage) {
                    // The 40-row count includes zero-quantity rows. With 95 rows, successive calls
                    // cover indices 0-39, 40-79 and 80-94.
                    if (currentBodyLines > 40) {
                        break;
                    }
                }

                // Zero-quantity rows still advance linePosition, so they are passed over and never
                // revisited.
                linePosition += 1;

                StockItem si = lines.get(i);


                if (si.width > 0) {

                    String itemCode = si.itemCode;
                    String itemDesc = si.itemDesc;
                    String uomName = si.uomName;
                    double quantity = si.width;

                    int MAX_DESC_LEN = 45;
                    // Descriptions keep only their first 45 characters.
                    if (itemDesc.length() > MAX_DESC_LEN) {
                        itemDesc = itemDesc.substring(0, MAX_DESC_LEN);
                    }

                    canvas.drawText(String.valueOf(lineNumber), colSerialX + 10, cursorY, labelPaint);
                    canvas.drawText(itemCode, colItemX, cursorY, textPaint);
                    canvas.drawText(itemDesc, colDescriptionX, cursorY, textPaint);
                    canvas.drawText(uomName, colUomX, cursorY, textPaint);
                    canvas.drawText(String.valueOf(AppUtils.formatDecimal(AppUtils.roundValue(quantity, StartupLoader.version))), colQtyX + 20, cursorY, labelPaint);

                    advanceLine();
                    // The serial advances only for drawn rows, so it stays continuous across
                    // pages.
                    lineNumber += 1;
                }

            }

        } catch (Exception e) {
            AppHelper.logException("printLRBody", e, LogCategory.class.getSimpleName());
        }

    }

}
