/*
 * Renders a load sheet onto PDF canvas pages. drawHeader, drawDetails and drawFooter each draw at
 * currentY and push it down by lineHeight for each line. Nothing in this class assigns the canvas,
 * paints, typefaces, lineHeight or column positions, so they must be set before any draw call.
 * drawDetails resumes from rowCount and, with multiPage set, stops after 40 list entries, so a
 * later call continues from where it stopped, while serialNo keeps counting. Each draw method logs
 * and swallows its own exceptions.
 */
package app.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.VehicleOilPrompt;
import app.print.RtDocumentPrinter;
import app.print.ZplLoadOutReport;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.LoadSheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Draws the load sheet onto A4 PDF pages: a header on the first page, then S.No, item, description,
 * UOM and quantity rows. currentY moves down in lineHeight steps; rowCount is the next list index
 * to draw across pages, and with multiPage set a page holds at most 40 rows.
 */
public final class LoadSheetPdfPrinter {

    // Left margin of the header labels (points)
    private static final int MARGIN_LEFT = 110;

    public LoadSheet context;
    public Canvas canvas;
    public PdfDocument document;
    public Paint textPaint;
    public Paint rightAlignedPaint;
    public Typeface boldTypeface;
    public Typeface regularTypeface;
    public float lineHeight;
    public float currentY;
    public float firstColumnX;
    public float secondColumnX;
    public float thirdColumnX;
    public float fourthColumnX;
    public float fifthColumnX;
    public int rowCount;
    public boolean multiPage;
    /**
     * Only rows that are actually drawn get a number. The counter is never reset, so numbering
     * continues across pages drawn by the same instance.
     */
    private int serialNo = 1;

    /** The load sheet rows (maps of ItemCode, Desc, UnitsOfMeasure, LoadQuantity ...) as stock items. */
    public static ArrayList toReportItems(ArrayList rows) {
        return ZplLoadOutReport.toItemList(rows);
    }

    /** Items with a positive quantity. */
    public static int countLines(ArrayList items) {
        // This uses the same width > 0 test as drawDetails, so the count equals the number of S.No
        // values drawn.
        int count = 0;
        for (Object item : items) {
            if (((StockItem) item).width > 0) {
                count++;
            }
        }
        return count;
    }

    public void drawPageHeader(int lines) {
        // This only moves currentY down and draws nothing, e.g. 4 lines at a lineHeight of 12 add
        // 48 points.
        currentY += lines * lineHeight;
    }

    public void drawHeader() {
        try {
            String printDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
            textPaint.setTypeface(boldTypeface);
            drawPageHeader(4);
            canvas.drawText("LOAD SHEET", 297, currentY, textPaint);
            drawPageHeader(2);
            textPaint.setTypeface(regularTypeface);
            drawLabel("Document: ", RtDocumentPrinter.inventoryPrefix + "-" + RtDocumentPrinter.inventoryNumber);
            drawLabel("Print Date: ", printDate);
            drawLabel("Route: ", RouteSettings.routeCode + " - " + RouteSettings.routeName);
            drawLabel("Salesman: ", SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName());
            drawLabel("Van Code: ", VehicleOilPrompt.vehicleNumber + " - " + VehicleOilPrompt.vehicleName);
            drawPageHeader(2);
            textPaint.setTypeface(boldTypeface);
            canvas.drawText("S.No", firstColumnX, currentY, textPaint);
            canvas.drawText("Item", secondColumnX, currentY, textPaint);
            canvas.drawText("Description", thirdColumnX, currentY, textPaint);
            canvas.drawText("UOM", fourthColumnX, currentY, textPaint);
            canvas.drawText("Qty", fifthColumnX + 5, currentY, textPaint);
            currentY += lineHeight;
            textPaint.setTypeface(regularTypeface);
        } catch (Exception e) {
            // On failure the header stays partly drawn and currentY stays wherever it had moved
            // to.
            AppHelper.logException("printHeader", e, LoadSheetPdfPrinter.class.getSimpleName());
        }
    }

    private void drawLabel(String label, String value) {
        // The label is anchored at x = 110 with rightAlignedPaint, and the value starts 10 points
        // further right, at 120.
        canvas.drawText(label, MARGIN_LEFT, currentY, rightAlignedPaint);
        canvas.drawText(value, MARGIN_LEFT + 10, currentY, textPaint);
        currentY += lineHeight;
    }

    /** Draws the rows from rowCount on, at most 40 on this page when multiPage is set. */
    public void drawDetails(ArrayList items) {
        try {
            int drawn = 0;
            while (rowCount < items.size()) {
                // drawn counts every list entry taken, including zero-quantity ones that print
                // nothing, so a page may show fewer than 40 rows.
                if (multiPage && drawn >= 40) {
                    break;
                }
                StockItem item = (StockItem) items.get(rowCount);
                // rowCount advances before the quantity test, so skipped entries are never
                // revisited by a later call.
                rowCount++;
                drawn++;
                if (item.width > 0) {
                    String description = item.itemDesc == null ? "" : item.itemDesc;
                    // Descriptions longer than 45 characters are cut to their first 45, e.g. a
                    // 60-character text prints characters 0 to 44.
                    if (description.length() > 45) {
                        description = description.substring(0, 45);
                    }
                    canvas.drawText(String.valueOf(serialNo++), firstColumnX + 10, currentY, rightAlignedPaint);
                    canvas.drawText(item.itemCode, secondColumnX, currentY, textPaint);
                    canvas.drawText(description, thirdColumnX, currentY, textPaint);
                    canvas.drawText(item.uomName == null ? "" : item.uomName, fourthColumnX, currentY, textPaint);
                    // The quantity is drawn at fifthColumnX + 20 with rightAlignedPaint, while its
                    // heading sits at fifthColumnX + 5.
                    canvas.drawText(AppUtils.formatDecimal(AppUtils.roundValue(item.width, StartupLoader.version)), fifthColumnX + 20, currentY, rightAlignedPaint);
                    currentY += lineHeight;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("printLSBody", e, LoadSheetPdfPrinter.class.getSimpleName());
        }
    }

    public void drawFooter() {
        try {
            drawPageHeader(2);
            // After two lines of space comes the salesman signature line, then three more lines of
            // space and the supervisor line, each ending in 25 underscores.
            canvas.drawText("SalesMan: " + AppUtils.replicateString(25, "_"), firstColumnX, currentY, textPaint);
            drawPageHeader(3);
            canvas.drawText("Supervisor: " + AppUtils.replicateString(25, "_"), firstColumnX, currentY, textPaint);
        } catch (Exception e) {
            AppHelper.logException("printFooter", e, LoadSheetPdfPrinter.class.getSimpleName());
        }
    }
}
