/*
 * Renders a stock-expiry listing into an A4 PdfDocument (595 by 842 points) and writes it to
 * StockExpiryReport.pdf under AppConstants.storagePath. generate sets up the paints and fonts,
 * decides whether to paginate, and then loops over pages. Page 1 gets printHeader, later pages get
 * a blank top margin, every page gets printBody, and only the last page gets printFooter.
 * Pagination works through instance state kept across the loop: rowsPrinted is the list index
 * where the next page resumes, serialNumber keeps numbering across pages, canvas and yPosition
 * track the current page, and firstPage selects the row limit. When LocationSettings.expandUomMode
 * is non-zero, each page prints the per-UOM rows built by expandByUom instead of the raw list.
 */
package app.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import androidx.coordinatorlayout.widget.h_2;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.VehicleOilPrompt;
import app.print.VanStockRepository;
import app.ui3.StockItem;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.StockExpiryReport;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public final class StockExpiryPdfPrinter {

    // =====================
    // Cached Resources
    // =====================
    public StockExpiryReport report;
    /**
     * Canvas of the page being drawn; generate replaces it at each startPage, so the print methods
     * always draw onto the current page.
     */
    public Canvas canvas;
    public PdfDocument pdfDocument;
    public Typeface boldTypeface;
    public Typeface regularTypeface;

    /**
     * Keeps counting across pages; it only advances for rows that are actually drawn.
     */
    public int serialNumber = 1;

    // =====================
    // Paint Objects (Reused)
    // =====================
    public final Paint bodyPaint = new Paint();
    public final Paint totalPaint = new Paint();
    public final Paint totalValuePaint = new Paint();

    // =====================
    // Layout
    // =====================
    public final float lineHeight = 15f;
    /**
     * Baseline of the next text line in points from the top of the page; generate resets it to 0
     * at the start of each page.
     */
    public float yPosition = 0f;
    /**
     * Right-aligned, so header labels end at x=110 and their values start at x=120.
     */
    public final Paint labelPaint=new Paint();

    public final float leftMargin = 20f;
    public final float slNoX = 40f;
    public final float itemX = 70f;
    public final float descriptionX = 120f;
    public final float uomX = 360f;
    public final float vanX = 400f;
    public final float expiryX = 470f;
    /**
     * Index into the sorted list where the next printBody call resumes; it counts every visited
     * entry, including skipped non-positive ones.
     */
    public int rowsPrinted = 0;
    /**
     * Enables the per-page row limits in printBody; when false, the first page prints every row.
     */
    public boolean multiPage = false;
    /**
     * Collects the stockId of each row drawn, on every page.
     */
    public final ArrayList<Object> printedItems = new ArrayList<>();

    /**
     * Chooses MAX_ROWS_FIRST_PAGE over MAX_ROWS_PER_PAGE, because the header takes space on page
     * 1.
     */
    public boolean firstPage = false;
    private static final int MAX_ROWS_PER_PAGE = 50;      // all continuation pages
    private static final int MAX_ROWS_FIRST_PAGE = 35;    // page 1

    /* ============================================================
                                PUBLIC
       ============================================================ */
    public void generate(StockExpiryReport repSlsman, ArrayList<StockItem> logistic) {

        try {
            report = repSlsman;

            pdfDocument = new PdfDocument();
            PdfDocument.PageInfo pageInfo =
                    new PdfDocument.PageInfo.Builder(595, 842, 1).create();
            bodyPaint.setColor(Color.BLACK);
            bodyPaint.setTextSize(9f);
            // Both typefaces come from the report's assets; if loading fails, the catch below logs
            // the error and no file is written.
            regularTypeface = Typeface.createFromAsset(report.getAssets(), "Garuda.ttf");
            boldTypeface = Typeface.createFromAsset(report.getAssets(), "Garuda-Bold.ttf");
            bodyPaint.setTypeface(regularTypeface);

            labelPaint.setColor(Color.BLACK);
            labelPaint.setTextSize(9f);
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            labelPaint.setTypeface(regularTypeface);

            totalPaint.setColor(Color.BLACK);
            totalPaint.setTextSize(9f);
            totalPaint.setTextAlign(Paint.Align.LEFT);
            totalPaint.setTypeface(boldTypeface);

            totalValuePaint.setColor(Color.BLACK);
            totalValuePaint.setTextSize(9f);
            totalValuePaint.setTextAlign(Paint.Align.RIGHT);
            totalValuePaint.setTypeface(boldTypeface);

            // -------------------------
            // Pagination Decision
            // -------------------------
            int totalRows = countLines(LocationSettings.expandUomMode == 0 ? logistic : expandByUom(logistic))+30;
            if (totalRows > MAX_ROWS_PER_PAGE) {
                multiPage = true;
            }
            // The page count comes from AppUtils with 50 rows per page, and the do/while below
            // runs at least once even for an empty list.
            int totalPages = AppUtils.getPageCount(totalRows, 50);

            int pageNo = 0;


            // -------------------------
            // Page Loop
            // -------------------------
            do {
                pageNo++;
                // Every page starts drawing from the top edge again.
                yPosition = 0f;

                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                Canvas pageCanvas = page.getCanvas();
                this.canvas = pageCanvas;

                if (pageNo == 1) {
                    firstPage = true;
                    printHeader();      // header only on page 1
                } else {
                    firstPage = false;
                    // Five blank lines (75 points) stand in for the header on continuation pages.
                    advanceLines(5);    // top margin for subsequent pages
                }
                int mode = LocationSettings.expandUomMode;
                if(mode == 0){
                    printBody(logistic);
                }else{
                    // The expanded list is rebuilt on every page, so rowsPrinted indexes a fresh
                    // list each time.
                    ArrayList<StockItem> expandedList = expandByUom(logistic);
                    printBody(expandedList);
                }
                // footer only on the last page
                if (pageNo == totalPages) {
                    printFooter();
                }

                // Each page must be finished before the next startPage or before writeTo.
                pdfDocument.finishPage(page);

            } while (pageNo < totalPages);

            // -------------------------
            // Save PDF
            // -------------------------
            String path = AppConstants.storagePath + "/StockExpiryReport.pdf";

            File pdfPath = new File(path);
            // Any earlier report at the same path is deleted first, so the file holds only this
            // run.
            if (pdfPath.exists()) {
                pdfPath.delete();
            }

            // try-with-resources closes the stream even if writeTo throws.
            try (FileOutputStream outputStream = new FileOutputStream(pdfPath)) {
                pdfDocument.writeTo(outputStream);
            }

        } catch (Exception ex) {
            AppHelper.logError(
                    "printVSDetails",
                    ex,
                    StockExpiryPdfPrinter.class.getSimpleName()
            );
        } finally {
            // Releases the document in every case, including after a logged failure.
            pdfDocument.close();
        }
    }

    /* ============================================================
                           HEADER
       ============================================================ */
    public void printHeader() {
        try {

            // Stamps the report with the device's current local time in day/month/year 24-hour
            // form.
            final Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String formattedDate = df.format(c.getTime());
            bodyPaint.setTypeface(boldTypeface);
            advanceLines(4);
            canvas.drawText("Nearest Expiry Stock Report", 262, yPosition, bodyPaint);
            advanceLines(2);
            bodyPaint.setTypeface(regularTypeface);
            canvas.drawText("Print Date: ", 110, yPosition, labelPaint);
            canvas.drawText(formattedDate, 120, yPosition, bodyPaint);

            advanceLine();
            canvas.drawText("Route: ", 110, yPosition, labelPaint);
            canvas.drawText(RouteSettings.routeCode + " - " + RouteSettings.routeName, 120, yPosition, bodyPaint);

            advanceLine();

            canvas.drawText("Salesman: ", 110, yPosition, labelPaint);
            canvas.drawText(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 120, yPosition, bodyPaint);

            advanceLine();
            canvas.drawText("Van Code: ", 110, yPosition, labelPaint);
            canvas.drawText(VehicleOilPrompt.vehicleNumber + " - " + VehicleOilPrompt.vehicleName, 120, yPosition, bodyPaint);

            advanceLine();

            // The distributor label is drawn only when a location name exists, but the line below
            // advances either way, so the gap stays.
            if (LocationSettings.locationName != null && !LocationSettings.locationName.isEmpty()) {
                canvas.drawText("Distributor Details: ", 110, yPosition, labelPaint);
                canvas.drawText(LocationSettings.locationCode + " - " + LocationSettings.locationName, 120, yPosition, bodyPaint);
            }
            advanceLine();
            if (LocationSettings.address != null && !LocationSettings.address.isEmpty()) {
                // Wraps the address to 48 characters and splits it on CRLF, drawing each piece on
                // its own line under the value column.
                String s = AppUtils.wrapText(48, LocationSettings.address);
                String regex = "\r\n";
                String[] locationList = s.split(regex);

                for (String text : locationList) {
                    canvas.drawText(text, 120, yPosition, bodyPaint);
                    advanceLine();
                }
            }

            if (LocationSettings.gstNumber != null && !LocationSettings.gstNumber.isEmpty()) {
                canvas.drawText("GST NO: ", 110, yPosition, labelPaint);
                canvas.drawText(LocationSettings.gstNumber, 120, yPosition, bodyPaint);
            }

            advanceLines(2);
            bodyPaint.setTypeface(boldTypeface);
            canvas.drawText("Sl.No",slNoX, yPosition, bodyPaint);
            canvas.drawText("Item",itemX, yPosition, bodyPaint);
            canvas.drawText("Description", descriptionX, yPosition, bodyPaint);
            canvas.drawText("UOM", uomX, yPosition, bodyPaint);
            canvas.drawText("Van", vanX, yPosition, bodyPaint);
            canvas.drawText("Expiry Date ", expiryX, yPosition, bodyPaint);

            // The Van column heading spans two lines, with Qty on the second one.
            advanceLine();
            canvas.drawText("Qty", vanX, yPosition, bodyPaint);

            advanceLine();
            canvas.drawText(AppUtils.replicateString(185,"-"), leftMargin, yPosition, bodyPaint);

            advanceLine();
            // Restores the regular face, because printBody draws rows with the same bodyPaint.
            bodyPaint.setTypeface(regularTypeface);



        } catch (Exception ex) {
            AppHelper.logError("printHeader", ex, StockExpiryPdfPrinter.class.getSimpleName());
        }
    }

    /**
     * Draws rows from rowsPrinted onward, then a rule, a per-page Total of the drawn quantities,
     * and another rule. totalQty is local, so each page shows its own total.
     */
    public void printBody(ArrayList<StockItem> logistic) {
        String uomDescription;
        try {
            // The list is sorted in place on every call, and resuming by rowsPrinted relies on
            // this sort giving the same order each time.
            Collections.sort(logistic, new h_2(25));

            double vanStock = 0;
            double totalQty = 0;

            int totalItems = logistic.size();

            int linesThisPage = 0;

            for (int j = rowsPrinted; j < totalItems; j++) {
                StockItem item = logistic.get(j);
                int maxRows = firstPage ? MAX_ROWS_FIRST_PAGE : MAX_ROWS_PER_PAGE;

                //Page Overflows
                if (multiPage && item.quantity > 0 && ++linesThisPage > maxRows) {
                    break;
                }
                rowsPrinted++;

                double qty = item.quantity;
                // Same value as qty; it decides below whether the row is drawn.
                vanStock = logistic.get(j).quantity;
                String value;

                // With ratio quantities on, the row shows the item's quantity in its default UOM
                // rounded to 2 decimals. Otherwise AppHelper formats the quantity through the
                // item's UOM details.
                if (LocationSettings.useRatioQty > 0) {
                    VanStockRepository repo = new VanStockRepository(report);
                    double actualQty = repo.getDefaultUomQtyForItem(item);
                    value = String.valueOf(AppUtils.roundDecimal(actualQty, 2));
                } else {
                    value = AppHelper.getAutoUomCore(report, item.itemCode, item.uomDetails, 0, 0, qty, 0, item.stockId);
                }

                // Rows with zero or negative quantity are skipped, though they still consume
                // rowsPrinted.
                if (vanStock > 0 ) {

                    String itemCode = logistic.get(j).itemCode;
                    String description = logistic.get(j).description;
                    uomDescription = AppHelper.getDisplayUom(report, itemCode, item.uomDetails, false);


                            // Descriptions are cut to 45 characters, so a 60-character text keeps
                            // its first 45 and does not run into the UOM column at x=360.
                            int maxLen = 45;
                            if (description.length() > maxLen) {
                                description = description.substring(0, maxLen);
                            }

                            printedItems.add(logistic.get(j).stockId);


                    // -------- Print Row --------
                    canvas.drawText(String.valueOf(serialNumber), slNoX+10, yPosition, labelPaint);
                    // The item code is printed with leading zeros removed.
                    canvas.drawText(AppUtils.removeLeadingZeros(itemCode), itemX, yPosition, bodyPaint);
                    canvas.drawText(description, descriptionX, yPosition, bodyPaint);
                    canvas.drawText(uomDescription, uomX, yPosition, bodyPaint);
                    canvas.drawText(value, vanX, yPosition, bodyPaint);
                    canvas.drawText(logistic.get(j).expiryDate, expiryX, yPosition, bodyPaint);

                    advanceLine();
                    // The serial number and the total advance only for drawn rows.
                    serialNumber++;
                    // The displayed text is parsed back for the total. If it is not a plain
                    // number, parseDouble throws, and the catch skips the rest of this page,
                    // including the total lines.
                    totalQty += Double.parseDouble(value);
                }
            }
            canvas.drawText(AppUtils.replicateString(185, "-"), leftMargin, yPosition, bodyPaint);

            advanceLine();
            canvas.drawText("Total", slNoX + 10, yPosition, totalPaint);
            String info = AppUtils.formatDouble(AppUtils.roundValue(totalQty, StartupLoader.version), StartupLoader.version);
            // Right-aligned at x=425, so the total ends just inside the Van quantity column.
            canvas.drawText(info, uomX + 65, yPosition, totalValuePaint);

            advanceLine();
            canvas.drawText(AppUtils.replicateString(185, "-"), leftMargin, yPosition, bodyPaint);
        } catch (Exception ex) {
            AppHelper.logError("printLRBody", ex, StockExpiryPdfPrinter.class.getSimpleName());
        }
    }

    /**
     * This builds one row per UOM with positive quantity for each positive-quantity item. Only
     * item id, code, description, uom, quantity, expiry date, stock id and UOM details are copied. On failure the rows collected so
     * far are returned.
     */
    public ArrayList<StockItem> expandByUom(ArrayList<StockItem> list) {

        ArrayList<StockItem> result = new ArrayList<>();

        try {

            // A parent with zero or negative quantity yields no rows, and neither does a UOM entry
            // with zero or negative quantity.
            for (StockItem stock : list) {

                if (!(stock.quantity > 0)) continue;

                ArrayList<StockItem> uomList =
                        AppHelper.getDetailUomForStockRequest(report, stock.stockId, stock);

                for (StockItem u : uomList) {

                    if (!(u.quantity > 0)) continue;

                    // Identity, description and expiry come from the parent stock, while uom,
                    // quantity and uomDetails come from the UOM entry.
                    StockItem row = new StockItem();
                    row.itemId = stock.itemId;
                    row.itemCode = stock.itemCode;
                    row.description = stock.description;
                    row.uom = u.uom;
                    row.quantity = u.quantity;
                    row.expiryDate = stock.expiryDate;
                    row.stockId = stock.stockId;
                    row.uomDetails = u.uomDetails;

                    result.add(row);
                }
            }

        } catch (Exception e) {
            AppHelper.logError("getRequestDetailsUOM", e, StockExpiryPdfPrinter.class.getSimpleName());
        }

        return result;
    }


    /**
     * Counts entries with a positive quantity, which are the only ones printBody draws. A null
     * list throws inside the try and yields 0.
     */
    public static int countLines(ArrayList<StockItem> stock) {

        int totalLines= 0;
        try{
            for (int j = 0; j < stock.size(); j++) {
                double qty = stock.get(j).quantity;
                if (qty > 0) totalLines++;
            }
        }catch (Exception ex){
            AppHelper.logError("getTotalLinesCount", ex, StockExpiryPdfPrinter.class.getSimpleName());
        }
        return totalLines;
    }

    public void printFooter() {
        try {

            // Starts two lines below the last rule drawn by printBody, with three lines between
            // the two signature lines.
            advanceLines(2);

            canvas.drawText("SalesMan: " + AppUtils.replicateString(25, "_"), slNoX, yPosition, bodyPaint);
            advanceLines(3);
            canvas.drawText("Supervisor: " + AppUtils.replicateString(25, "_"), slNoX, yPosition, bodyPaint);

        } catch (Exception ex) {
            AppHelper.logError("printFooter", ex, StockExpiryPdfPrinter.class.getSimpleName());
        }
    }
    /**
     * One line is 15 points, so advanceLines(4) moves the baseline down by 60 points.
     */
    public void advanceLine() {
        yPosition += lineHeight;
    }

    public void advanceLines(int count) {
        yPosition += lineHeight * count;
    }
}
