/*
 * Renders one sales order as a PDF through Android's PdfDocument and returns the written file's
 * path. generatePdf sets up the fonts, paints and page size, then hands off to printDocumentBody.
 * printDocumentBody fills the regular and free-good item lists, works out how many pages each
 * group needs, and draws the regular pages before the free-good pages. Each page gets
 * drawTopHeader, ItemHeaderLabels and printItemDetails, and drawFooter runs only on the last page
 * of each group. The methods share mutable fields: y is the current baseline, detail and skuNumber
 * mark where the next page resumes in the list, and totalGross, lnDiscountTotal, ltnCrt and ltnTon
 * are running totals that the footer reads. generatePdf does not reset page1Count, isMultiPage,
 * totalGross or lnDiscountTotal, so those keep their values if the same instance renders a second
 * document.
 */
package app.report;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.PromotionCalculator2;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.data.VehicleOilPrompt;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Renders a pre-sales order as a multi-page PDF document: regular item pages
 * first, then free-good item pages, each group closed by a footer.
 */
public final class PreOrderPdfPrinter {

    // ── Layout constants ──────────────────────────────────────────────────────
    private static final int PAGE_WIDTH          = 620;
    /**
     * Every page is started from one PageInfo of 620 by 842 points with page number 1. The "N of
     * M" numbering seen on the page is drawn by drawTopHeader instead.
     */
    private static final int PAGE_HEIGHT         = 842;
    private static final int PAGE_NUMBER         = 1;
    private static final float FONT_SIZE         = 9.0f;
    /**
     * advanceLine moves y by this amount, and the header start offsets and continuation gaps are
     * multiples of it.
     */
    private static final float LINE_HEIGHT       = 15.0f;
    /**
     * drawFooter moves the baseline to this value before the footer rows, however far the item
     * rows reached.
     */
    private static final float FOOTER_Y          = 647.0f;

    // ── Pagination counters (shared across getter calls within one document) ──
    public int detail = 0;
    /**
     * Number of pages in the regular item group. It stays 1 unless a list has more than ten lines,
     * and the regular page loop stops when its page number reaches it. The detail field above is
     * the index of the next row to draw in the current list, so each page resumes where the
     * previous one stopped.
     */
    public int page1Count = 1;
    /**
     * Total pages across both groups. It is shown as "of N" in every header and ends the free-good
     * page loop.
     */
    public int pageCount = 0;
    /**
     * Set when pageCount exceeds 1. Only then does printItemDetails cap a page at 11 rows;
     * otherwise one call draws every row of its list.
     */
    public boolean isMultiPage = false;
    /**
     * Serial shown in the SN column. It rises by one per row across pages and restarts at 1 for
     * the free-good group.
     */
    public int skuNumber = 1;
    /**
     * Baseline of the next text line on the current canvas. Every drawing method reads it,
     * advanceLine moves it down, and each page resets it before the header.
     */
    public float y = 0.0f;

    // ── Column X positions ────────────────────────────────────────────────────
    public float lCol = 80.0f;
    /**
     * lCol is where the right-aligned header labels end and rCol is where their left-aligned
     * values begin. On English pages both shift right by 10, and they go back to 80 and 90 after
     * each page.
     */
    public float rCol = 90.0f;

    /**
     * Both paints share colour and size and differ only in alignment. Methods switch both to the
     * bold face for rules and headings, then back to the regular face.
     */
    public final Paint leftAlignPaint = new Paint();
    public final Paint rightAlignPaint = new Paint();
    /**
     * Created in generatePdf, filled page by page in printDocumentBody, then written out and
     * closed.
     */
    public PdfDocument document;
    /**
     * When false, printItemDetails adds the continuation notice under the rows. The free-good loop
     * recomputes it on every page.
     */
    public boolean isLastPage = false;
    public Typeface regularFont;
    public Typeface boldFont;
    /**
     * Canvas of the page being drawn, replaced at each startPage.
     */
    public Canvas canvas;
    public PdfDocument.PageInfo pageInfo;

    // ── Document meta ─────────────────────────────────────────────────────────
    public String orderNumber = null;
    public String remark = "";
    /**
     * Both values are parsed from the strings passed to generatePdf. The footer rounds netAmount
     * for the net row and the amount in words, and shows totalTax on the regular discount row.
     */
    public double netAmount = 0.00;
    public double totalTax = 0.00;
    /**
     * These keys select the transaction items and the header promotion percentage through
     * printDataQuery.
     */
    public int promotionCode = 0;
    public int moNumber = 0;
    /**
     * Sum of promoPerUnit times quantity over the discounted rows, shown as "LDisc Total". It is
     * never cleared between the two groups; only the free-good footer zeroes it before printing.
     */
    public double lnDiscountTotal = 0;
    /**
     * True when any free-good line exists. It adds the second page group and its footer.
     */
    public boolean isFoc = false;
    /**
     * When true, every page uses the reduced layout: no price columns, one line per item, and a
     * footer of quantity totals only.
     */
    public boolean categoryTon = false;

    /**
     * Running sum of row values that the footer shows as Gross Total. The first free-good call of
     * printItemDetails clears it.
     */
    public double totalGross = 0.00;
    public FragmentActivity context;
    /**
     * Parsed on every page from the segmented quantity total. The footer prints them as Cases and
     * OUnits.
     */
    public int ltnCrt = 0;
    public int ltnTon = 0;
    /**
     * Regular and free-good rows. prepareItemLists or getTransactionDetailsData replaces both
     * lists before drawing starts.
     */
    public ArrayList<OrderLine2> itemDetails;
    public ArrayList<OrderLine2> eItemDetails;

    public VelmetixPreSalesMain app;
    /**
     * Created per document. It supplies transaction rows, tax and promotion percentages and the
     * header promotion amount.
     */
    public PrintDataQuery printDataQuery;

    /** Generates the order PDF and returns its file path. */
    public final String generatePdf(FragmentActivity activity, ArrayList prepareDataList,
                                    String reportName, String remark, String netAmt, String totalTax,
                                    int promotionCode, int moNumber) {
        // A fresh document per call. Pages are added in printDocumentBody, and the document is
        // closed only after it has been written.
        document = new PdfDocument();
        context = activity;
        // The application object holds the database that lookupUnitPrice queries.
        app = (VelmetixPreSalesMain) context.getApplicationContext();
        this.promotionCode = promotionCode;
        this.moNumber = moNumber;
        printDataQuery = new PrintDataQuery(context);

        regularFont = Typeface.createFromAsset(context.getAssets(), "Garuda.ttf");
        boldFont = Typeface.createFromAsset(context.getAssets(), "Garuda-Bold.ttf");

        orderNumber = reportName;
        this.remark = remark;
        this.netAmount = AppUtils.toDouble(netAmt);
        this.totalTax = AppUtils.toDouble(totalTax);
        // The single PageInfo reused for every startPage call.
        pageInfo = new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, PAGE_NUMBER).create();

        leftAlignPaint.setColor(Color.BLACK);
        leftAlignPaint.setTextSize(FONT_SIZE);
        leftAlignPaint.setTypeface(regularFont);
        rightAlignPaint.setColor(Color.BLACK);
        rightAlignPaint.setTextSize(FONT_SIZE);
        rightAlignPaint.setTextAlign(Paint.Align.RIGHT);
        rightAlignPaint.setTypeface(regularFont);

        // The layout choice is made once per document from the current customer category, so the
        // headers, rows and footers of all pages agree.
        categoryTon = DbCommon.isDnCategory(CustomerData.categoryId, context);

        advanceLine();
        try {
            // printDocumentBody logs its own failures, so any pages it finished before a failure
            // are still written below.
            printDocumentBody(prepareDataList);
            advanceLine();
            advanceLine();
            advanceLine();
        } catch (Exception ex) {
            AppHelper.logException("printPreOrderDocumentBody", ex,
                    PreOrderPdfPrinter.class.getSimpleName());
        }

        // The report name is used as the file name inside the report directory.
        String fullPath = AppConstants.reportPath + "/" + reportName;
        File file = new File(fullPath);
        try {
            // An existing file is deleted and any other path gets an empty file. FileOutputStream
            // then opens the path either way, writeTo fills it, and try-with-resources closes the
            // stream.
            if (file.exists()) file.delete();
            else file.createNewFile();
            try (FileOutputStream pdfOut = new FileOutputStream(file)) {
                document.writeTo(pdfOut);
            }
        } catch (IOException e) {
            // A write failure is only printed, and the path is still returned.
            e.printStackTrace();
        }

        // Closing frees the document's resources, so the document cannot be used after this line.
        document.close();
        // The broadcast carries code 2 and the order number without the "_Invoice.pdf" suffix, the
        // same text the header shows.
        AppUtils.sendPrintResultBroadcast(context, 2, reportName.replace("_Invoice.pdf", ""));
        return fullPath;
    }

    /**
     * Total PDF pages required for a given item count.
     */
    public static int countPages(int itemCount) {
        // Each item counts as two lines against a 22-line page, so pages is the number of whole
        // pages and remainderLine the lines left over.
        int santhesAdjac = 0, returnValue = 0, pages, pageStart = 22;
        try {
            santhesAdjac = itemCount * 2;
            pages = santhesAdjac / pageStart;
            int remainderLine = santhesAdjac % pageStart;

            // Any leftover lines add a page, and a leftover of 19 to 21 lines adds one more.
            // Examples: 10 items give 20 lines, which is 0 full pages plus a remainder of 20, so 2
            // pages; 12 items give 24 lines, so 1 plus 1, which is 2; 21 items give 42 lines, a
            // remainder of 20, so 3 pages.
            if (remainderLine > 0) {
                pages++;
                if (remainderLine > 18 && remainderLine < pageStart) {
                    pages++;
                }
            } else if (remainderLine == 0 && santhesAdjac > 0) {
                pages++;
            }
            returnValue = pages;
        } catch (Exception ex) {
            AppHelper.logException("getPageCount", ex, PreOrderPdfPrinter.class.getSimpleName());
        }

        return returnValue;
    }

    /** Splits the order lines into the regular and the free-good item lists. */
    public final void prepareItemLists(ArrayList orderLines) {
        try {
            itemDetails = new ArrayList<>();
            eItemDetails = new ArrayList<>();
            OrderLine2 orderItem;

            // Elements must be OrderLine2. A wrong element ends the split in the catch, leaving
            // the lists partly filled.
            for (int i = 0; i < orderLines.size(); i++) {
                orderItem = (OrderLine2) orderLines.get(i);
                // Lines flagged free (isFreeGood 1) or with item type 3, 4 or 5 go to the
                // free-good list. getTransactionDetailsData and buildTotalQtyText apply the same
                // rule.
                if (orderItem.isFreeGood == 1 || orderItem.itemTypeCode == 3
                        || orderItem.itemTypeCode == 4 || orderItem.itemTypeCode == 5) {
                    eItemDetails.add(orderItem);
                } else {
                    itemDetails.add(orderItem);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getFreeGoodItemsList", e, PreOrderPdfPrinter.class.getSimpleName());
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // SECTION — PAGINATION ORCHESTRATION
    // ════════════════════════════════════════════════════════════════════════

    /**
     * Top-level body renderer: decides page counts, splits item lists,
     * draws all regular pages then all free-good pages.
     */
    public final void printDocumentBody(ArrayList orderLines) {
        try {
            // With orderFlow 0 the passed lines are split. Otherwise the item lists are reloaded
            // from the stored transaction, and the passed lines are still used for the quantity
            // totals.
            if (LocationSettings.orderFlow == 0l)
                prepareItemLists(orderLines);
            else
                getTransactionDetailsData(promotionCode, moNumber);

            int itemCount;
            int eitemCount;
            // If neither path created the lists, this dereference throws into the outer catch and
            // no page is drawn.
            if (eItemDetails.size() > 0)
                isFoc = true;

            // Page counts are computed only when a list has more than 10 lines. Otherwise
            // page1Count keeps 1 and pageCount counts one page per group, and each loop below runs
            // exactly once.
            if (eItemDetails.size() > 10 || itemDetails.size() > 10) {

                // Example: 15 regular and 3 free lines. countPages(15) sees 30 lines, which is 1
                // page plus a remainder of 8, so 2 pages. countPages(3) sees 6 lines, so 1 page.
                // page1Count is 2 and pageCount is 3.
                itemCount = countPages(itemDetails.size());
                page1Count = itemCount;
                if (isFoc) {
                    eitemCount = countPages(eItemDetails.size());
                    pageCount = page1Count + eitemCount;
                } else
                    pageCount = itemCount;
            } else {
                // With at most ten lines in each list, the document has one regular page plus one
                // free-good page when free lines exist.
                pageCount = isFoc ? page1Count + 1 : page1Count;
            }

            if (pageCount > 1) {
                isMultiPage = true;
            }

            int totalPage = 0;

            detail = 0;
            skuNumber = 1;
            // Numbering starts from zero and is increased before each page, so the first page is
            // page 1.
            int pageNumber = totalPage;

            // ── Regular item pages ────────────────────────────────────────────
            do {
                y = 0.0f;
                pageNumber++;
                // Each startPage is paired with finishPage before the next page begins, because
                // PdfDocument allows only one open page at a time.
                PdfDocument.Page page = document.startPage(pageInfo);
                canvas = page.getCanvas();

                // Once the regular group's last page sets isLastPage, the free-good loop sets it
                // again for each of its own pages.
                if (pageNumber == page1Count) isLastPage = true;

                // The English shift is added on each page and undone by the reset after
                // finishPage, so it never builds up across pages.
                if (AppHelper.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                    lCol = lCol + 10;
                    rCol = rCol + 10;
                }

                // Regular pages start their header at 8 × 15 + 55 = 175 points. Free-good pages
                // start at 145, two lines higher.
                y = LINE_HEIGHT * 8 + 55.0f;
                drawTopHeader(pageNumber, pageCount);
                ItemHeaderLabels();
                // printItemDetails continues from detail, so successive pages draw successive
                // slices of the list.
                if (itemDetails.size() > 0)
                    printItemDetails(itemDetails, false);

                // Totals are built from the passed lines rather than from itemDetails, and are
                // recomputed on every page although only the footer prints them.
                String qtyUom = buildTotalQtyText(orderLines, false);
                // The brackets make the separator a character class, so a single metacharacter is
                // matched literally. One segment goes to ltnTon; two segments go to ltnCrt and
                // ltnTon; any further segments are ignored. An empty total sets neither. A
                // non-numeric total makes parseInt throw into the outer catch, which ends the rest
                // of the body.
                String[] units = qtyUom.split("[" + LocationSettings.getPathSeparator() + "]");

                if (units.length == 1 && !units[0].isEmpty()) {
                    ltnTon = Integer.parseInt(units[0]);
                }
                if (units.length == 2) {
                    ltnCrt = Integer.parseInt(units[0]);
                    ltnTon = Integer.parseInt(units[1]);
                }

                // The footer appears only on the last regular page. Earlier pages end with the
                // continuation notice instead.
                if (pageNumber == page1Count) {
                    drawFooter(false);
                }

                document.finishPage(page);
                // Resetting the columns here keeps the per-page English shift at a single 10
                // points.
                lCol = 80.0f;
                rCol = 90.0f;
            } while (pageNumber < page1Count);

            // ── Free order pages ───────────────────────────────────────────
            if (isFoc) {
                // The row index and serial restart so the free-good list is read from its first
                // element. printItemDetails also clears totalGross when it sees detail 0.
                detail = 0;
                skuNumber = 1;
                // Free-good pages continue the numbering after the regular pages and stop when
                // pageNumber reaches the combined pageCount.
                pageNumber = page1Count;

                do {
                    y = 0.0f;
                    pageNumber++;
                    PdfDocument.Page page = document.startPage(pageInfo);
                    canvas = page.getCanvas();

                    // On a two-group document, the regular loop has already set this to true, so
                    // it must be recomputed here for each free-good page.
                    isLastPage = pageNumber == pageCount;

                    if (AppHelper.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) {
                        lCol = lCol + 10;
                        rCol = rCol + 10;
                    }

                    y = LINE_HEIGHT * 6 + 55.0f;
                    drawTopHeader(pageNumber, pageCount);
                    ItemHeaderLabels();
                    if (eItemDetails.size() > 0)
                        printItemDetails(eItemDetails, true);

                    // Free-good totals sum only the free lines of the passed list.
                    String qtyUom = buildTotalQtyText(orderLines, true);
                    String[] units = qtyUom.split("[" + LocationSettings.getPathSeparator() + "]");

                    // Here an empty total also reaches parseInt. Because an empty string splits to
                    // one empty segment, parseInt throws and the outer catch ends the body.
                    if (units.length == 1) {
                        ltnTon = Integer.parseInt(units[0]);
                    }
                    if (units.length == 2) {
                        ltnCrt = Integer.parseInt(units[0]);
                        ltnTon = Integer.parseInt(units[1]);
                    }

                    // The free-good footer is drawn only on the final page of the whole document.
                    if (pageNumber == pageCount) {
                        drawFooter(true);
                    }

                    document.finishPage(page);
                    lCol = 80.0f;
                    rCol = 90.0f;
                } while (pageNumber < pageCount);
            }

        } catch (Exception ex) {
            // Any failure stops drawing. A page left open at that point is neither finished nor
            // written.
            AppHelper.logException("getHeaderSection", ex, PreOrderPdfPrinter.class.getSimpleName());
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // SECTION — ITEM ROW RENDERING
    // ════════════════════════════════════════════════════════════════════════

    /**
     * Renders the column header row.
     */
    public final void ItemHeaderLabels() {
        try {

            // The two long dash strings are right-aligned at 225 and 590, and together draw one
            // rule across the page width.
            advanceLine();
            leftAlignPaint.setTypeface(boldFont);
            rightAlignPaint.setTypeface(boldFont);
            canvas.drawText("-------------------------------------------------------------------------------------------", 225.00f, y, rightAlignPaint);
            canvas.drawText("-------------------------------------------------------------------------------------------", 590.00f, y, rightAlignPaint);
            advanceLine();

            // The reduced layout uses one heading row. The full layout adds a second row with the
            // currency code under the discount and net columns.
            if (categoryTon) {
                canvas.drawText("SN", 30.00f, y, rightAlignPaint);
                canvas.drawText("ITEM CODE", 45.00f, y, leftAlignPaint);
                canvas.drawText("DESCRIPTION", 105.00f, y, leftAlignPaint);
                canvas.drawText("UOM", 340.00f, y, rightAlignPaint);
                canvas.drawText("QTY", 400.00f, y, rightAlignPaint);


            } else {
                canvas.drawText("SN", 30.00f, y, rightAlignPaint);
                canvas.drawText("ITEM CODE", 45.00f, y, leftAlignPaint);
                canvas.drawText("DESCRIPTION", 105.00f, y, leftAlignPaint);
                canvas.drawText("UOM", 340.00f, y, rightAlignPaint);
                canvas.drawText("QTY", 400.00f, y, rightAlignPaint);
                canvas.drawText("U/PRICE", 450.00f, y, rightAlignPaint);
                canvas.drawText("LINE", 505.00f, y, rightAlignPaint);
                canvas.drawText("NET AMT", 580.00f, y, rightAlignPaint);

                advanceLine();
                canvas.drawText("DISC " + LocationSettings.baseCurrencyCode, 505.00f, y, rightAlignPaint);
                canvas.drawText(LocationSettings.baseCurrencyCode, 580.00f, y, rightAlignPaint);
            }
            advanceLine();

            canvas.drawText("-------------------------------------------------------------------------------------------", 225.00f, y, rightAlignPaint);
            canvas.drawText("-------------------------------------------------------------------------------------------", 590.00f, y, rightAlignPaint);
            advanceLine();
            // The typeface goes back to regular so the item rows that follow are not bold.
            leftAlignPaint.setTypeface(regularFont);
            rightAlignPaint.setTypeface(regularFont);
        } catch (Exception ex) {
            AppHelper.logException("getItemHeaderLabels", ex, PreOrderPdfPrinter.class.getSimpleName());
        }
    }

    /**
     * Renders item rows for one page, at most 11 rows per page when the document
     * spans several pages, and the continuation notice unless on the last page.
     */
    public final void printItemDetails(ArrayList items, boolean eOrder) {
        try {
            // detail is 0 here only on the first free-good page, because printDocumentBody clears
            // it before that loop.
            if (eOrder && detail == 0) {
                // The first free-good call restarts the SKU numbering, the item index and
                // totalGross. The free-good footer total therefore covers only the free-good rows.
                skuNumber = 1;
                detail = 0;
                totalGross = 0;
            }

            // rowCount rises before the check, so the twelfth iteration breaks without advancing
            // detail and the next page starts with that row. For example, 25 rows on a multi-page
            // document split 11, 11 and 3.
            int rowCount = 0;
            for (int i = detail; i < items.size(); i++) {
                rowCount++;
                if (isMultiPage && rowCount > 11) {
                    break;
                }
                detail++;

                OrderLine2 itemsList = (OrderLine2) items.get(i);
                String sku = String.valueOf(skuNumber);
                // The serial is cut to three characters, so serial 1000 would print as "100".
                if (sku.length() > 3) sku = sku.substring(0, 3);

                String itemCode = itemsList.itemCode;
                if (itemCode.length() > 9) itemCode = itemCode.substring(0, 9);

                // Descriptions are cut to 35 characters. A null description stays null and is
                // drawn as empty text.
                String description = AppUtils.toTitleCase(itemsList.itemDescription);
                if (description != null && description.length() > 35)
                    description = description.substring(0, 35);

                String itemDescA = AppUtils.toTitleCase(itemsList.itemDescriptionA);
                if (itemDescA != null && itemDescA.length() > 35)
                    itemDescA = itemDescA.substring(0, 35);

                String uom = AppUtils.toTitleCase(itemsList.unitOfMeasure);
                // Quantity is truncated to an int only for display. The money values below use the
                // double quantity.
                int quantity = (int) itemsList.quantity;

                double itemLineTotal = 0.00;
                // Lines sold at a price (not flagged free, or type 1 or 2) carry a line discount
                // of promoPerUnit times quantity, and it is added to the document total.
                if (itemsList.isFreeGood == 0 || itemsList.itemTypeCode == 1 || itemsList.itemTypeCode == 2) {
                    itemLineTotal = itemsList.promoPerUnit * itemsList.quantity;
                    lnDiscountTotal += itemLineTotal;
                }
                String lineDiscount = AppUtils.formatDecimal(AppUtils.roundValue(itemLineTotal, StartupLoader.version));

                double uPrice = itemsList.unitPrice;
                // Worked example: unit price 10, promotion 1, other discount 0.5 and tax 5% give a
                // discounted price of 8.5 and tax of 0.425. With quantity 2 the final price is
                // 8.925 × 2 = 17.85. Other lines are valued at quantity times list price.
                double uPriceDiscApplied = uPrice - itemsList.promoPerUnit - itemsList.otherDiscount;
                double taxAmount = (TaxCalculator.taxPercentage * uPriceDiscApplied) / 100;
                double finalPrice;

                if (itemsList.isFreeGood == 0 || itemsList.itemTypeCode == 1 || itemsList.itemTypeCode == 2) {
                    finalPrice = (uPriceDiscApplied + taxAmount) * itemsList.quantity;
                } else {
                    finalPrice = itemsList.quantity * uPrice;
                }

                String uPriceAndTax = AppUtils.formatDecimal(AppUtils.roundValue(finalPrice, StartupLoader.version));
                // The formatted amount is cut to 12 characters to fit the net column.
                if (uPriceAndTax.length() > 12) {
                    uPriceAndTax = uPriceAndTax.substring(0, 12);
                }

                // Priced lines add their stored netAmount to the gross total. Other lines add the
                // computed quantity times price.
                if (itemsList.isFreeGood == 0 || itemsList.itemTypeCode == 1 || itemsList.itemTypeCode == 2) {
                    totalGross += itemsList.netAmount;
                } else {
                    totalGross += finalPrice;
                }


                // The reduced layout puts each item on a single line. The full layout uses two
                // lines: prices first, then the customer item code, the second description and the
                // promotion percentage.
                if (categoryTon) {
                    canvas.drawText(sku, 30.00f, y, rightAlignPaint);
                    canvas.drawText(itemCode, 45.00f, y, leftAlignPaint);
                    canvas.drawText(AppUtils.nullToEmpty(description), 105.00f, y, leftAlignPaint);
                    canvas.drawText(uom, 340.00f, y, rightAlignPaint);
                    canvas.drawText(String.valueOf(quantity), 400.00f, y, rightAlignPaint);


                } else {
                    canvas.drawText(sku, 30.00f, y, rightAlignPaint);
                    canvas.drawText(itemCode, 45.00f, y, leftAlignPaint);
                    canvas.drawText(AppUtils.nullToEmpty(description), 105.00f, y, leftAlignPaint);
                    canvas.drawText(uom, 340.00f, y, rightAlignPaint);
                    canvas.drawText(String.valueOf(quantity), 400.00f, y, rightAlignPaint);

                    // The displayed unit price is looked up again from the pricing tables, not
                    // taken from the row. A non-numeric item number throws and ends the rows for
                    // this page.
                    double uPrice1 = lookupUnitPrice(Integer.parseInt(itemsList.itemNumber));
                    String amt = AppUtils.formatDecimal(
                            AppUtils.roundValue(uPrice1, StartupLoader.version));
                    canvas.drawText(amt, 450.00f, y, rightAlignPaint);
                    canvas.drawText(lineDiscount, 505.00f, y, rightAlignPaint);
                    canvas.drawText(uPriceAndTax, 580.00f, y, rightAlignPaint);

                    advanceLine();

                    String custItemCode = DbCommon.getCustomerItemCode(context, CustomerData.customerBillCode, itemsList.itemCode);
                    canvas.drawText(custItemCode, 45.00f, y, leftAlignPaint);
                    canvas.drawText(AppUtils.nullToEmpty(itemDescA), 105.00f, y, leftAlignPaint);

                    // The promotion percentage is truncated to a whole number inside parentheses
                    // under the discount amount.
                    canvas.drawText("(" + (int) itemsList.promotionPercent + "%)", 505.00f, y, rightAlignPaint);
                }

                advanceLine();

                skuNumber++;
            }

            // Pages that are not last skip two lines and print the continuation notice below the
            // rows.
            if (!isLastPage) {
                y += 2 * LINE_HEIGHT;
                canvas.drawText(context.getString(R.string.LabelContinue), 20.00f, y, leftAlignPaint);
                advanceLine();
            }

        } catch (Exception ex) {
            AppHelper.logException("printItemDetails", ex, PreOrderPdfPrinter.class.getSimpleName());
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // SECTION — FOOTER
    // ════════════════════════════════════════════════════════════════════════

    /**
     * Moves to the footer position and renders the page footer. Called only on the
     * last page of the regular and free-good page groups.
     */
    public final void drawFooter(boolean efoc) {
        try {
            // This sets y to 647 plus the fraction of the old y. With y at 400.0 the result is
            // 647.0. Rows that ran past 647 would be overdrawn because y moves back up.
            y += FOOTER_Y - (int) y;
            printFooterLines(efoc);
        } catch (Exception ex) {
            AppHelper.logException("getFooter", ex, PreOrderPdfPrinter.class.getSimpleName());
        }
    }

    /**
     * Renders the footer lines (Gross total / Discount / FOC / Ton·Cases·OUnits /
     * net amount / remarks / sign-off).
     */
    public final void printFooterLines(boolean efoc) {
        double tempTotal;
        String foc = "";

        try {
            advanceLine();

            leftAlignPaint.setTypeface(boldFont);
            rightAlignPaint.setTypeface(boldFont);
            canvas.drawText("-------------------------------------------------------------------------------------------", 225.00f, y, rightAlignPaint);
            canvas.drawText("-------------------------------------------------------------------------------------------", 590.00f, y, rightAlignPaint);
            advanceLine();
            leftAlignPaint.setTypeface(regularFont);
            rightAlignPaint.setTypeface(regularFont);

            // The rounded net amount is split into a whole part and the digits after the decimal
            // point. For example, if formatDecimal returns "12.50", the whole part is 12 and the
            // fraction digits "50" parse to 50. A formatted value without a point makes substring
            // throw, and the catch ends the footer.
            double actualTotal = AppUtils.roundValue(netAmount, StartupLoader.version);
            int totalAmount = (int) Math.floor(actualTotal);
            String decimalNumber = String.valueOf(AppUtils.formatDecimal(actualTotal));
            decimalNumber = decimalNumber.substring(decimalNumber.indexOf("."));
            decimalNumber = decimalNumber.replace(".", "");

            int floatValue;
            if (decimalNumber.equalsIgnoreCase("00")) {
                floatValue = 0;
            } else {
                floatValue = Integer.parseInt(decimalNumber);
            }

            // The reduced footer prints only the quantity totals.
            if (categoryTon) {
                canvas.drawText("Ton: ", 50.00f, y, rightAlignPaint);
                canvas.drawText("Cases: " + ltnCrt, 90.00f, y, leftAlignPaint);
                canvas.drawText("OUnits: " + ltnTon, 190.00f, y, leftAlignPaint);
            } else {
                // The fraction digits and the whole part are each turned into words and joined
                // with the fixed currency text.
                String numberInWords = AppHelper.numberToEnglishWords(floatValue);
                String kwdFils = AppHelper.numberToEnglishWords(totalAmount);
                String words = (" Kuwaiti Dinar " + kwdFils + " Fils "
                        + numberInWords + " ONLY ");
                // The wording is split by splitIntoChunks with width 80. Up to three pieces are
                // drawn, one beside each of the first three footer rows, and only in the regular
                // footer.
                String[] splitNumberInWords = AppUtils.splitIntoChunks(80, words);

                if (!efoc) {
                    if (splitNumberInWords.length > 0) {
                        canvas.drawText(AppUtils.nullToEmpty(splitNumberInWords[0]), 30.00f, y, leftAlignPaint);
                    }
                }

                // The free-good gross is the free rows' sum. The regular gross subtracts the
                // condition discount held by PromotionCalculator2.
                if (efoc) {
                    tempTotal = totalGross;
                } else {
                    tempTotal = totalGross;
                    double headerAmount = 0;
                    Context googoo = OrderTransactionManager.currentContext;
                    headerAmount = PromotionCalculator2.conditionDiscount;
                    tempTotal -= headerAmount;
                }

                canvas.drawText("Gross Total", 500.00f, y, rightAlignPaint);
                String total = AppUtils.formatDecimal(AppUtils.roundValue(tempTotal, StartupLoader.version));
                canvas.drawText(total, 580.00f, y, rightAlignPaint);
                advanceLine();

                if (!efoc) {
                    if (splitNumberInWords.length > 1) {
                        canvas.drawText(AppUtils.nullToEmpty(splitNumberInWords[1]), 30.00f, y, leftAlignPaint);
                    }
                }

                // The regular discount row shows the header promotion percentage with totalTax as
                // its amount. The free-good row repeats the gross total at 0%.
                double head_promotion = 0.0;
                if (efoc) {
                    tempTotal = totalGross;
                } else {
                    tempTotal = totalTax;
                    head_promotion = printDataQuery.getHeaderPromoAmount(promotionCode, moNumber);
                }

                canvas.drawText("Discount(" + (int) head_promotion + "%)", 500.00f, y, rightAlignPaint);
                total = AppUtils.formatDecimal(AppUtils.roundValue(tempTotal, StartupLoader.version));
                canvas.drawText(total, 580.00f, y, rightAlignPaint);
                advanceLine();


                if (!efoc) {
                    if (splitNumberInWords.length > 2) {
                        canvas.drawText(AppUtils.nullToEmpty(splitNumberInWords[2]), 30.00f, y, leftAlignPaint);
                    }
                }

                // The FOC row always prints an empty value.
                canvas.drawText("FOC % ", 500.00f, y, rightAlignPaint);
                canvas.drawText(foc, 580.00f, y, rightAlignPaint);
                advanceLine();


                canvas.drawText("Ton: ", 50.00f, y, rightAlignPaint);
                canvas.drawText("Cases: " + ltnCrt, 90.00f, y, leftAlignPaint);
                canvas.drawText("OUnits: " + ltnTon, 190.00f, y, leftAlignPaint);


                // The free-good footer zeroes the line-discount total, and the net amount below is
                // shown as 0.
                if (efoc) {
                    lnDiscountTotal = 0;
                }

                total = AppUtils.formatDecimal(AppUtils.roundValue(lnDiscountTotal, StartupLoader.version));
                canvas.drawText("LDisc Total: " + total, 340.00f, y, rightAlignPaint);
                tempTotal = actualTotal;
                if (efoc) tempTotal = 0;
                canvas.drawText(context.getString(R.string.LabelNetAmt), 500.00f, y, rightAlignPaint);
                canvas.drawText(AppUtils.formatDecimal(tempTotal), 580.00f, y, rightAlignPaint);
            }

            // The closing rule and the remark and sign-off rows are drawn in both layouts.
            advanceLine();
            leftAlignPaint.setTypeface(boldFont);
            rightAlignPaint.setTypeface(boldFont);
            canvas.drawText("-------------------------------------------------------------------------------------------", 225.00f, y, rightAlignPaint);
            canvas.drawText("-------------------------------------------------------------------------------------------", 590.00f, y, rightAlignPaint);
            advanceLine();

            leftAlignPaint.setTypeface(regularFont);
            rightAlignPaint.setTypeface(regularFont);
            canvas.drawText("Remark( " + AppUtils.nullToEmpty(remark) + ")", 30.00f, y, leftAlignPaint);
            leftAlignPaint.setTypeface(boldFont);
            rightAlignPaint.setTypeface(boldFont);
            canvas.drawText("GOOD RECEIVED IN GOOD CONDITION", 550.00f, y, rightAlignPaint);
            leftAlignPaint.setTypeface(regularFont);
            rightAlignPaint.setTypeface(regularFont);
            // Two blank lines leave room for signatures above the three sign-off labels.
            y += 2 * LINE_HEIGHT;
            canvas.drawText("ACCOUNTS", 30.00f, y, leftAlignPaint);
            canvas.drawText("SALESMAN", 200.00f, y, leftAlignPaint);
            canvas.drawText("RECEIVED BY(CUSTOMER)", 540.00f, y, rightAlignPaint);
            advanceLine();

        } catch (Exception ex) {
            AppHelper.logException("getFooter", ex, PreOrderPdfPrinter.class.getSimpleName());
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    // SECTION — TOP HEADER
    // ════════════════════════════════════════════════════════════════════════

    /**
     * Renders the top section: bill-to details, document number, date, page number,
     * time, customer address, sector, vehicle, salesman, phone numbers and ship-to address.
     */
    public final void drawTopHeader(int poNum, int totalPages) {
        Cursor customerCursor = null;
        try {
            // The cursor is closed in the finally block even if drawing fails.
            customerCursor = CustomerData.getBillToCustomerDetails(context, CustomerData.customerBillCode);

            // Left-side labels are right-aligned to end at lCol, with their values starting at
            // rCol. Right-side labels are right-aligned at 445, and their values start
            // left-aligned at the same x.
            canvas.drawText("Bill To Code : ", lCol, y, rightAlignPaint);
            canvas.drawText(CustomerData.customerBillCode, rCol, y, leftAlignPaint);

            String strCustName = "";
            String strAdd1 = "";
            String strAdd2 = "";
            String strAdd3 = "";
            String strPost = "";
            String strPhone = "";

            if (categoryTon) {
                // The document title depends on the customer category, and the number is the
                // report name without its "_Invoice.pdf" suffix.
                canvas.drawText("Delivery Note No : " + orderNumber.replace("_Invoice.pdf", ""), 445.00f, y, rightAlignPaint);
            } else {
                canvas.drawText("Invoice No : " + orderNumber.replace("_Invoice.pdf", ""), 445.00f, y, rightAlignPaint);
            }

            canvas.drawText("Date : " + AppUtils.formatCurrentDate("dd/MM/yyyy"), 500.00f, y, leftAlignPaint);

            // Without a customer row, the name, address, postcode and phone stay empty.
            if (customerCursor != null && customerCursor.moveToFirst()) {
                strCustName = customerCursor.getString(customerCursor.getColumnIndex("CustomerName"));
                customerCursor.getString(customerCursor.getColumnIndex("CustomerNameA"));
                strAdd1 = customerCursor.getString(customerCursor.getColumnIndex("Address1"));
                strAdd2 = customerCursor.getString(customerCursor.getColumnIndex("Address2"));
                strAdd3 = customerCursor.getString(customerCursor.getColumnIndex("Address3"));
                customerCursor.getString(customerCursor.getColumnIndex("City"));
                customerCursor.getString(customerCursor.getColumnIndex("State"));
                strPost = customerCursor.getString(customerCursor.getColumnIndex("Zip"));
                strPhone = customerCursor.getString(customerCursor.getColumnIndex("Phone"));
            }

            advanceLine();
            canvas.drawText("Bill To   ", lCol, y, rightAlignPaint);
            canvas.drawText(strCustName, rCol, y, leftAlignPaint);
            canvas.drawText("Page No. : ", 445.00f, y, rightAlignPaint);
            // Shows this page's position against the total across both groups, for example "3 of
            // 4".
            String pageNumberInfo = poNum + " of " + totalPages;
            canvas.drawText(pageNumberInfo, 445.00f, y, leftAlignPaint);
            canvas.drawText("Time : " + AppUtils.formatCurrentDate("HH:mm:ss"), 500.00f, y, leftAlignPaint);

            advanceLine();

            canvas.drawText("Name & Address : ", lCol, y, rightAlignPaint);

            // Each address line is drawn only when it is non-empty, cut to 35 characters.
            if (strAdd1 != null && strAdd1.length() > 0) {
                if (strAdd1.length() > 35) strAdd1 = strAdd1.substring(0, 35);
                canvas.drawText(AppUtils.nullToEmpty(strAdd1), rCol, y, leftAlignPaint);
            }

            canvas.drawText("Sector : ", 445.00f, y, rightAlignPaint);
            // The sector name is cut to 26 characters. A null result would throw and end the rest
            // of the header.
            String Sector = DbCommon.getCategoryDescription(context, 1, CustomerData.sectorId);
            if (Sector.length() > 26) Sector = Sector.substring(0, 26);
            canvas.drawText(Sector, 445.00f, y, leftAlignPaint);

            advanceLine();
            if (strAdd2 != null && strAdd2.length() > 0) {

                if (strAdd2.length() > 35) strAdd2 = strAdd2.substring(0, 35);
                canvas.drawText(AppUtils.nullToEmpty(strAdd2), rCol, y, leftAlignPaint);
            }

            canvas.drawText("Vec # : ", 445.00f, y, rightAlignPaint);
            canvas.drawText(VehicleOilPrompt.vehicleNumber, 445.00f, y, leftAlignPaint);
            canvas.drawText("Dly dt : " + AppUtils.formatCurrentDate("dd/MM/yyyy"), 500.00f, y, leftAlignPaint);

            advanceLine();
            // The third address line carries the postcode. When it is empty, the customer's zip
            // from CustomerData is shown alone.
            if (strAdd3 != null && strAdd3.length() > 0) {
                if (strAdd3.length() > 35) strAdd3 = strAdd3.substring(0, 35);
                canvas.drawText(AppUtils.nullToEmpty(strAdd3) + ", " + AppUtils.nullToEmpty(strPost), rCol, y, leftAlignPaint);
            } else {
                canvas.drawText(CustomerData.zip, rCol, y, leftAlignPaint);
            }
            // The salesman name is title-cased and cut to 26 characters, like the sector.
            String empName = SalesmanRepository.getDisplayName();
            empName = AppUtils.toTitleCase(empName);
            if (empName.length() > 26) empName = empName.substring(0, 26);
            canvas.drawText("Salesman : ", 445.00f, y, rightAlignPaint);
            canvas.drawText(empName, 445.00f, y, leftAlignPaint);

            advanceLine();
            canvas.drawText("Tel #", lCol, y, rightAlignPaint);
            canvas.drawText(AppUtils.nullToEmpty(strPhone), rCol, y, leftAlignPaint);
            canvas.drawText("Mobile # : ", 445.00f, y, rightAlignPaint);

            String phoneNo = "SM : " + SalesmanRepository.phone + " FM : " + SalesmanRepository.phone;
            canvas.drawText(phoneNo, 445.00f, y, leftAlignPaint);

            advanceLine();
            // The ship-to block uses the in-memory customer names, not the bill-to cursor.
            canvas.drawText("Ship To Address : ", lCol, y, rightAlignPaint);
            canvas.drawText(CustomerData.customerName, rCol, y, leftAlignPaint);
            canvas.drawText("Paci # : ", 445.00f, y, rightAlignPaint);
            canvas.drawText("", 445.00f, y, leftAlignPaint);

            advanceLine();
            canvas.drawText(CustomerData.customerNameA, rCol, y, leftAlignPaint);

        } catch (Exception ex) {
            AppHelper.logException("printTopHeader", ex, PreOrderPdfPrinter.class.getSimpleName());
        } finally {
            if (customerCursor != null && !customerCursor.isClosed()) customerCursor.close();
        }
    }

    /** Moves Y by one line height. */
    public final void advanceLine() {
        // Apart from the explicit jumps in the continuation notice, the sign-off gap and
        // drawFooter, all vertical movement goes through this method.
        y += LINE_HEIGHT;
    }

    // ════════════════════════════════════════════════════════════════════════
    // SECTION — DATA QUERY
    // ════════════════════════════════════════════════════════════════════════

    public final void getTransactionDetailsData(int promotionCode, int moNumber) {
        try {
            // Rows come from the transaction identified by the promotion code and document number.
            Cursor itemCursor = printDataQuery.getTransactionItemsWithPromotion(promotionCode, moNumber);

            // A null cursor leaves both item lists as they were.
            if (itemCursor != null) {
                itemDetails = new ArrayList<>();
                eItemDetails = new ArrayList<>();

                if (itemCursor.moveToFirst()) {
                    do {
                        OrderLine2 item = new OrderLine2();
                        item.itemCode = itemCursor.getString(itemCursor.getColumnIndex("ItemCode"));
                        item.itemNumber = itemCursor.getString(itemCursor.getColumnIndex("ItemNumber"));
                        item.itemDescription = itemCursor.getString(itemCursor.getColumnIndex("ItemDescription"));
                        item.itemDescriptionA = itemCursor.getString(itemCursor.getColumnIndex("ItemDescriptionA"));
                        item.unitOfMeasure = itemCursor.getString(itemCursor.getColumnIndex("UnitsOfMeasure"));
                        // Quantity is read as an integer here, unlike the double on the passed
                        // order lines.
                        item.quantity = itemCursor.getInt(itemCursor.getColumnIndex("ItemQuantity"));
                        item.unitPrice = itemCursor.getDouble(itemCursor.getColumnIndex("ItemPrice"));
                        item.promoPerUnit = itemCursor.getDouble(itemCursor.getColumnIndex("ItemTotalPromotion"));
                        item.exciseTax = itemCursor.getDouble(itemCursor.getColumnIndex("ItemExciseTax"));
                        item.isFreeGood = itemCursor.getInt(itemCursor.getColumnIndex("IsFreeGood"));
                        item.netAmount = itemCursor.getDouble(itemCursor.getColumnIndex("NetAmount"));
                        item.transactionType = itemCursor.getString(itemCursor.getColumnIndex("TransactionType"));
                        item.sequenceNumber = itemCursor.getInt(itemCursor.getColumnIndex("SequenceNumber"));
                        item.promotionTypeCode = itemCursor.getInt(itemCursor.getColumnIndex("PromotionTypeCode"));
                        item.taxId = itemCursor.getInt(itemCursor.getColumnIndex("TaxID"));
                        // Each row needs a separate tax-percentage lookup and a
                        // promotion-percentage lookup built from the line's total quantity and
                        // promotion plan.
                        item.taxPercent = printDataQuery.getTaxPercentage(itemCursor.getInt(itemCursor.getColumnIndex("TaxID")));
                        item.promotionPercent = printDataQuery.getPromotionPercentage(
                                itemCursor.getInt(itemCursor.getColumnIndex("TotalQty")),
                                itemCursor.getInt(itemCursor.getColumnIndex("PromotionPlanNumber")));

                        item.itemTypeCode = itemCursor.getInt(itemCursor.getColumnIndex("ItemTypeCode"));

                        // The regular and free-good split follows the same rule as
                        // prepareItemLists.
                        if (item.isFreeGood == 1 || item.itemTypeCode == 3 || item.itemTypeCode == 4 || item.itemTypeCode == 5) {
                            eItemDetails.add(item);
                        } else {
                            itemDetails.add(item);
                        }

                    } while (itemCursor.moveToNext());
                }
                itemCursor.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getTransactionDetailsData", ex, PreOrderPdfPrinter.class.getSimpleName());
        }
    }

    public final double lookupUnitPrice(int itemNumber) {
        double uPrice = 0.0;
        Cursor cursor = null;
        try {
            // A customer pricing key of 0 falls back to the route's pricing key.
            int pricingKey = (CustomerData.customerPricingKey == 0)
                    ? RouteSettings.pricingKey
                    : CustomerData.customerPricingKey;

            // The LEFT JOIN keeps the product row when no pricing detail exists for the key.
            // COALESCE then picks the key's debit price and falls back to the product's default
            // debit price.
            String query = "SELECT COALESCE(PD.DebitPrice, P.DefaultDebitPrice) DefaultDebitPrice"
                    + " FROM RtProduct AS P LEFT JOIN RtPricingDetail AS PD ON P.ItemNumber = PD.ItemNumber"
                    + " AND PD.PricingKey = " + pricingKey
                    + " LEFT JOIN RtPricingControl AS PC ON PC.PricingKey = PD.PricingKey"
                    + " WHERE P.ItemNumber =  " + itemNumber;

            cursor = app.database.runQuery(query);
            // The method returns 0.0 when no product row matches or the query fails.
            if (cursor != null && cursor.moveToFirst()) {
                uPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("DefaultDebitPrice"));
            }
        } catch (Exception e) {
            AppHelper.logException("getUPrice", e, "DbCommon");
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return uPrice;
    }

    /**
     * Sums the quantities by UOM across the regular or the free-good items of the
     * given list and returns them joined by the quantity separator.
     */
    public static String buildTotalQtyText(ArrayList orderLines, boolean isFoc) {
        // The result stays empty when no line matches the filter or every line's quantity text is
        // empty.
        String productQuantity = "";
        int rowIndex = 0;
        ArrayList qtyTonList = new ArrayList();

        try {
            // Collect qty-ton strings from the filtered item list
            for (int i = 0; i < orderLines.size(); i++) {
                // The free-good flag selects the same lines the free-good list holds.
                if (isFoc) {
                    if (((OrderLine2) orderLines.get(i)).isFreeGood == 1 || ((OrderLine2) orderLines.get(i)).itemTypeCode == 3
                            || ((OrderLine2) orderLines.get(i)).itemTypeCode == 4 || ((OrderLine2) orderLines.get(i)).itemTypeCode == 5) {
                        qtyTonList.add(((OrderLine2) orderLines.get(i)).qtyText);
                    }
                } else {
                    // Regular totals skip isFreeGood 1 lines and types 3 to 5, as the list split does.
                    if (((OrderLine2) orderLines.get(i)).isFreeGood != 1 && ((OrderLine2) orderLines.get(i)).itemTypeCode != 3
                            && ((OrderLine2) orderLines.get(i)).itemTypeCode != 4 && ((OrderLine2) orderLines.get(i)).itemTypeCode != 5) {
                        qtyTonList.add(((OrderLine2) orderLines.get(i)).qtyText);
                    }
                }
            }

            // Find max segment count across all qty-ton strings
            int maxColumns = 0;
            ArrayList qtyList = new ArrayList();
            for (int q = 0; q < qtyTonList.size(); q++) {
                String[] qtyListAtRow = ((String) qtyTonList.get(q))
                        .split("[" + LocationSettings.getPathSeparator() + "]");
                if (qtyListAtRow.length > maxColumns) {
                    maxColumns = qtyListAtRow.length;
                }
            }

            // Pad rows with uniform column count
            for (int r = 0; r < qtyTonList.size(); r++) {
                String[] qtyListAtRow = ((String) qtyTonList.get(r)).toString()
                        .split("[" + LocationSettings.getPathSeparator() + "]");
                String[] becomeUniQtySt = new String[maxColumns];
                rowIndex = 0;

                // Shorter rows are padded with zeros at the front, so their segments line up from
                // the right. Example: segments [2,3] and [5] become [2,3] and [0,5].
                if (qtyListAtRow.length < maxColumns) {
                    for (int i = 0; i < maxColumns - qtyListAtRow.length; i++) {
                        becomeUniQtySt[rowIndex] = "0";
                        rowIndex++;
                    }
                }

                for (int i = 0; i < qtyListAtRow.length; i++) {
                    becomeUniQtySt[rowIndex] = qtyListAtRow[i];
                    rowIndex++;
                }
                qtyList.add(becomeUniQtySt);
            }

            // Sum column-by-column
            for (int i = 0; i < maxColumns; i++) {
                int sum = 0;
                for (int j = 0; j < qtyList.size(); j++) {
                    String[] testArray = (String[]) qtyList.get(j);
                    int x = AppUtils.toInt(testArray[i]);
                    sum += x;
                }
                // The column sums are joined with the same separator used in the splits, so the
                // example returns 2 and 8 joined by it, and callers split it again.
                if (i == 0) {
                    productQuantity = String.valueOf(sum);
                } else {
                    productQuantity += (LocationSettings.getPathSeparator() + sum);
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("calculateTotalQty", ex, PreOrderPdfPrinter.class.getSimpleName());
        }
        return productQuantity;
    }
}
