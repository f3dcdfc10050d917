/*
 * Renders an end-of-stock listing into a multi-page PDF file named EndStock.pdf. print sets up the
 * paints and fonts and chooses between the raw stock rows and rows expanded per unit of measure.
 * It then starts pages in a loop: each page calls printHeader (first page only) and printItems,
 * and the last page also calls printFooter. All drawing shares the currentY cursor, the current
 * canvas, and the itemIndex and totalQty counters, so printItems resumes where the previous page
 * stopped and the footer total covers every page. print expects itemIndex and totalQty to be zero
 * on entry, as they are on a new instance.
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
import app.data.VehicleOilPrompt;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.EndStock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public final class EndStockPrinter {

    /**
     * Paint with default left alignment, used for the header, labels and row text; printHeader
     * switches its typeface between bold and regular and must leave it regular for the rows.
     */
    public final Paint textPaint = new Paint();
    /**
     * Vertical step in PDF points; every cursor move and the footer fit check are multiples of it.
     */
    public final float lineSpacing = 15f;
    /**
     * Baseline of the next text line; it is reset to 0 on each new page and otherwise only
     * increases.
     */
    public float currentY = 0f;
    public Typeface regularFont, boldFont;
    public PdfDocument pdfDocument;
    public Canvas canvas;
    /**
     * Right-aligned paint: text drawn with it ends at the given x, so numbers and header labels
     * line up on their right edge.
     */
    public final Paint rightTextPaint = new Paint();
    public final float itemColumnX = 20;
    public final float descColumnX = 100;


    /**
     * Quantity rows are drawn right-aligned ending at qtyColumnX + 20 = 520, while the Qty heading
     * and the footer total start left-aligned at 500.
     */
    public final float uomColumnX = 400;
    public final float qtyColumnX = 500;
    /**
     * Set by print; it supplies the font assets and is passed to the per-UOM expansion.
     */
    public EndStock endStock;
    /**
     * Index of the next row to print in the list given to printItems; it persists across pages so
     * each page continues from the last.
     */
    public int itemIndex = 0;
    /**
     * True only when there are more than 40 rows; only then does printItems stop after 40 rows per
     * page.
     */
    public boolean multiPage = false;
    /**
     * Always three decimals, e.g. 2.5 prints as 2.500.
     */
    public final DecimalFormat qtyFormat = new DecimalFormat("0.000");
    /**
     * Running sum of printed quantities across all pages, drawn by printFooter.
     */
    public double totalQty = 0;

    /**
     * Count the number of printable lines (items with width > 0).
     */
    public static int countLines(ArrayList<StockItem> stock) {
        // Items with width 0 or below are skipped, e.g. widths 3, 0 and 2 give 2. A null list
        // throws inside the try, is logged, and 0 is returned.
        int lines = 0;
        try {
            for (int i = 0; i < stock.size(); i++) {
                StockItem item = stock.get(i);
                if (item.width > 0) {
                    lines++;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getTotalLinesCount", e, EndStockPrinter.class.getSimpleName());
        }
        return lines;
    }

    /**
     * Expand stock items into detailed UOM rows (one row per UOM per item).
     */
    public ArrayList<StockItem> getRequestDetailsUOM(ArrayList<StockItem> stock) {
        // Only items with positive width are expanded, and each detail with positive width becomes
        // a new row that copies type, code and description from its item and takes the UOM name
        // and width from the detail. On an exception the rows built so far are returned. print
        // calls this for the row count and again on every page, and itemIndex indexes into the
        // result, so each call must return rows in the same order.
        ArrayList<StockItem> detailed = new ArrayList<>();
        try {
            for (StockItem item : stock) {
                if (item.width > 0) {
                    ArrayList<StockItem> details = AppHelper.getDetailUomForStockRequest(endStock, item.extraInfo, item);
                    for (StockItem detail : details) {
                        if (detail.width > 0) {
                            StockItem uomRow = new StockItem();
                            uomRow.typeCode = item.typeCode;
                            uomRow.itemCode = item.itemCode;
                            uomRow.itemDesc = item.itemDesc;
                            uomRow.uomName = detail.uomName;
                            uomRow.width = detail.width;
                            detailed.add(uomRow);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getRequestDetailsUOM", e, EndStockPrinter.class.getSimpleName());
        }
        return detailed;
    }

    /**
     * Advance Y by one line spacing.
     */
    public void nextLine() {
        currentY += lineSpacing;
    }

    /**
     * Advance Y by multiple lines.
     */
    public void nextLines(int count) {
        currentY += lineSpacing * count;
    }

    /**
     * Renders the end stock report into EndStock.pdf, 40 lines per page.
     */
    public void print(EndStock endStock, ArrayList<StockItem> stock) {
        this.endStock = endStock;
        // Only IOException is caught below; anything else thrown in this block leaves print after
        // the finally block closes the document.
        try {
            pdfDocument = new PdfDocument();
            // One page size, 595 by 842 points, reused for every page started below.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

            // Setup text paints
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(9f);
            regularFont = Typeface.createFromAsset(this.endStock.getAssets(), "Garuda.ttf");
            boldFont = Typeface.createFromAsset(this.endStock.getAssets(), "Garuda-Bold.ttf");
            textPaint.setTypeface(regularFont);

            rightTextPaint.setColor(Color.BLACK);
            rightTextPaint.setTextSize(9f);
            rightTextPaint.setTextAlign(Paint.Align.RIGHT);
            rightTextPaint.setTypeface(regularFont);

            // Mode 0 prints one row per stock item as given; any other mode prints the expanded
            // per-UOM rows. E.g. 90 rows set multiPage and print 40, 40 and 10 rows over three
            // pages.
            int totalLines = LocationSettings.endStockUomMode == 0 ? stock.size() : getRequestDetailsUOM(stock).size();
            if (totalLines > 40) multiPage = true;

            // The 40 here must match the per-page cap in printItems.
            int pageCount = AppUtils.getPageCount(totalLines, 40);
            int pageNumber = 0;

            // A do-while starts at least one page, even with no rows.
            do {
                currentY = 0;
                pageNumber++;
                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                canvas = page.getCanvas();

                // Later pages skip the same 75-point top margin (5 lines) that the header starts
                // with.
                if (pageNumber == 1) {
                    printHeader();
                } else {
                    nextLines(5);
                }

                if (LocationSettings.endStockUomMode == 0) {
                    printItems(stock);
                } else {
                    // The expanded list is rebuilt here for each page.
                    ArrayList<StockItem> uomStock = getRequestDetailsUOM(stock);
                    printItems(uomStock);
                }

                // Worked fit check: after the header, rows start at 195, so 40 rows end at 795.
                // Since 795 + 75 exceeds 842, the footer moves to a fresh page with a 75-point
                // margin. A later page with 40 rows ends at 675, and 675 + 75 = 750 fits.
                if (pageNumber == pageCount) {
                    if (currentY + lineSpacing * 5 > pageInfo.getPageHeight()) {
                        pdfDocument.finishPage(page);
                        page = pdfDocument.startPage(pageInfo);
                        canvas = page.getCanvas();
                        currentY = 0;
                        nextLines(5);
                    }
                    printFooter();
                }

                // Finishes whichever page is current, which is the extra footer page when one was
                // started.
                pdfDocument.finishPage(page);
            } while (pageNumber < pageCount);

            // The file is written only after every page is finished; try-with-resources closes the
            // stream.
            try (FileOutputStream out = new FileOutputStream(AppUtils.prepareNewFile("EndStock.pdf"))) {
                pdfDocument.writeTo(out);
            }

        } catch (IOException e) {
            AppHelper.logException("printEndStock", e, EndStockPrinter.class.getSimpleName());
        } finally {
            // Runs even when writing fails, releasing the document's resources.
            pdfDocument.close();
        }
    }

    /**
     * Prints the item rows, continuing from the last printed index.
     */
    public void printItems(ArrayList<StockItem> stock) {
        String itemCode, itemDesc;
        String uom;
        double qty;
        // The loop starts from the shared itemIndex rather than 0, so each page picks up where the
        // last one ended.
        int startIndex = itemIndex;
        int endIndex = stock.size();
        int lineCount = 0;
        for (int i = startIndex; i < endIndex; i++) {
            lineCount++;
            // lineCount is incremented before this check, so the 41st iteration breaks without
            // consuming a row, and itemIndex then points at the first row of the next page.
            if (multiPage && lineCount > 40) break;
            itemIndex++;
            StockItem item = stock.get(i);
            itemCode = item.itemCode;
            itemDesc = item.itemDesc;
            uom = item.uomName;
            qty = item.width;
            // Quantities are totalled as they are drawn, so the footer sums exactly the printed
            // rows.
            totalQty = totalQty + qty;
            // A description longer than 46 characters, e.g. 60, prints only its first 46.
            if (itemDesc.length() > 46) {
                itemDesc = itemDesc.substring(0, 46);
            }
            canvas.drawText(itemCode, itemColumnX, currentY, textPaint);
            canvas.drawText(itemDesc, descColumnX, currentY, textPaint);
            canvas.drawText(uom, uomColumnX, currentY, textPaint);
            // Right-aligned, so the number ends at x 520 whatever its digit count.
            canvas.drawText(qtyFormat.format(qty), qtyColumnX + 20, currentY, rightTextPaint);
            nextLine();
        }
    }

    /**
     * Print PDF footer
     */
    public void printFooter() {

        try {
            // One step below the last row comes the total, then the two signature labels, each two
            // lines further down. An exception is logged and leaves a partial footer.
            nextLine();
            canvas.drawText("Total Qty", uomColumnX, currentY, textPaint);
            canvas.drawText(qtyFormat.format(totalQty), qtyColumnX, currentY, textPaint);
            nextLines(2);
            canvas.drawText("SalesMan:", itemColumnX, currentY, textPaint);
            nextLines(2);
            canvas.drawText("Supervisor:", itemColumnX, currentY, textPaint);
        } catch (Exception e) {
            AppHelper.logException("printFooter", e, EndStockPrinter.class.getSimpleName());
        }
    }

    /**
     * Print PDF header
     */
    public void printHeader() {
        try {
            // The title is bold, and with textPaint's left alignment it starts at x 297.
            textPaint.setTypeface(boldFont);
            nextLines(5);
            canvas.drawText("END STOCK REPORT", 297, currentY, textPaint);
            textPaint.setTypeface(regularFont);
            nextLines(2);
            // Each header label is right-aligned to end at x 80 and its value starts at x 90,
            // leaving a 10-point gap.
            canvas.drawText("Print Date: ", 80, currentY, rightTextPaint);
            canvas.drawText(AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss"), 90f, currentY, textPaint);
            nextLine();

            canvas.drawText("Route: ", 80, currentY, rightTextPaint);
            // Route, van and salesman values come from static fields, each shown as code, a dash,
            // then name.
            canvas.drawText(RouteSettings.routeCode + " - " + RouteSettings.routeName, 90f, currentY, textPaint);
            nextLine();


            canvas.drawText("Van Code: ", 80, currentY, rightTextPaint);
            canvas.drawText(VehicleOilPrompt.vehicleNumber + " - " + VehicleOilPrompt.vehicleName, 90f, currentY, textPaint);
            nextLine();

            canvas.drawText("Salesman: ", 80, currentY, rightTextPaint);
            canvas.drawText(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 90f, currentY, textPaint);

            nextLines(2);
            // Column headings are bold at the same x positions the rows use.
            textPaint.setTypeface(boldFont);
            canvas.drawText("Item", itemColumnX, currentY, textPaint);
            canvas.drawText("Description", descColumnX, currentY, textPaint);
            canvas.drawText("UOM", uomColumnX, currentY, textPaint);
            canvas.drawText("Qty", qtyColumnX, currentY, textPaint);
            nextLine();
            // Restoring the regular face matters because printItems draws with textPaint; if an
            // exception skips this line, the rows stay bold.
            textPaint.setTypeface(regularFont);
        } catch (Exception e) {
            AppHelper.logException("printHeader", e, EndStockPrinter.class.getSimpleName());
        }
    }
}
