/*
 * Builds a paginated plain-text van stock report or load request sized for a fixed-length printer
 * page, and saves it to a file. printVSDetails drives the sequence on one shared StringBuilder. It
 * picks the item list, expanded per unit of measure unless LocationSettings.uomMode is 0, then
 * calls printHeaderBlock, printColumnHeaders, printBody and printSignatures. These methods share
 * mutable instance state: lineCount tallies lines on the current page, pageNumber and firstPage
 * track pages, and printHeaderBlock sets titleIndent and maxLinesPerPage, which printBody and
 * printPageNo read, so the header must be printed first. Page breaks are made by writing runs of
 * blank lines.
 */
package app.print;

import androidx.fragment.app.FragmentActivity;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.VehicleOilPrompt;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class VanStockPrinter {

    public FragmentActivity activity;

    /**
     * Lines written on the current page; reset at each page break and used by printSignatures to
     * pad the last page to its full length.
     */
    public int lineCount = 0;
    /**
     * True until printBody makes its first page break; it selects the first-page break rule and
     * the 66-line versus 59-line page length in printSignatures.
     */
    public boolean firstPage = true;
    public int pageNumber = 1;
    /**
     * Blank lines written at each page break, set by printHeaderBlock to 19 for van stock and 18
     * for a load request.
     */
    public int titleIndent;
    /**
     * Row limit on pages after the first, set to 43 or 44 by printHeaderBlock; also the divisor of
     * the page-count estimate in printPageNo.
     */
    public int maxLinesPerPage;
    public boolean vanStock;
    /**
     * Rows being printed, replaced by printVSDetails; printPageNo reads its size for the page
     * total.
     */
    public ArrayList items = new ArrayList();
    /**
     * pageBreakRow is the row after which the first page breaks, lowered to the list size when
     * that is smaller. lineOffset adds blank lines at that break to make up for first-page rows
     * that were not used.
     */
    public int pageBreakRow = 38, lineOffset;
    /**
     * Set when a page break is due; printBody writes it after the next row that is actually
     * printed.
     */
    public boolean pendingPageBreak = false;

    /**
     * Splits rows the same way as the load request printer: each item with a positive quantity
     * becomes one row per positive detail quantity, copying type, code and description. On
     * exception the rows gathered so far are returned.
     */
    public final ArrayList buildUomItems(ArrayList inputItems) {
        ArrayList uomItems = new ArrayList<>();
        ArrayList detailUomItems;
        StockItem uomItem;
        double itemLoadRequestQty;


        try {
            for (StockItem stockItem : (ArrayList<StockItem>) inputItems) {
                if (stockItem.width > 0) {

                    detailUomItems = (ArrayList) AppHelper.getDetailUomForStockRequest(activity, stockItem.extraInfo, stockItem);

                    for (StockItem detailUomItem : (ArrayList<StockItem>) detailUomItems) {
                        itemLoadRequestQty = detailUomItem.width;

                        if (itemLoadRequestQty > 0) {
                            uomItem = new StockItem();
                            uomItem.typeCode = stockItem.typeCode;
                            uomItem.itemCode = stockItem.itemCode;
                            uomItem.itemDesc = stockItem.itemDesc;
                            uomItem.uomName = detailUomItem.uomName;
                            uomItem.width = itemLoadRequestQty;

                            uomItems.add(uomItem);
                        }
                    }
                }

            }
        } catch (Exception ex) {
            AppHelper.logException("getRequestDetailsUOM", ex, VanStockPrinter.class.getSimpleName());
        }
        return uomItems;
    }

    /**
     * Appends one row per item with a positive quantity and inserts page breaks, page numbers and
     * repeated column headers along the way. rowPosition counts rows on the current page and is
     * set to -1 at a break, so the next increment starts the new page at 0.
     */
    public final StringBuilder printBody(StringBuilder b, ArrayList items) {
        int x, maxRowCount, rowPosition;
        double qty;
        boolean startPage = false, titlePending = true;
        StockItem item;


        try {
            maxRowCount = 0;
            rowPosition = 0;

            for (x = 0; x < items.size(); x++) {
                rowPosition++;

                // A first page of at most 33 rows needs no break, and its column header was
                // already written by printVSDetails.
                if (firstPage && items.size() <= 33) {
                    titlePending = false;
                } else {
                    if (firstPage && items.size() > 33) {
                        if (items.size() < pageBreakRow)
                            pageBreakRow = items.size();

                        // Example: with 50 rows the first page breaks after row 38, leaving
                        // maxRowCount 12 and lineOffset 0. With 35 rows pageBreakRow drops to 35
                        // and lineOffset becomes 3, making the blank run three lines longer.
                        if (rowPosition == pageBreakRow) {
                            maxRowCount = items.size() - rowPosition;
                            lineOffset = 38 - pageBreakRow;
                            rowPosition = -1;
                            pendingPageBreak = true;
                            lineCount = 0;
                        }
                        titlePending = false;
                    } else {
                        // Later pages break only when more than 38 rows remained at the last
                        // break. Example, van stock with 100 rows: after the first break
                        // maxRowCount is 62, above 43, so a break is queued when rowPosition
                        // reaches 43; page two holds rows 39 to 82 and page three the rest.
                        if (maxRowCount > 38) {
                            if (maxRowCount > maxLinesPerPage) {
                                // Here the blank run and the new page's number line and header go
                                // before the current row, and the remaining count is recomputed
                                // from this position.
                                if (rowPosition > maxLinesPerPage) {
                                    maxRowCount = items.size() - rowPosition;

                                    b.append(AppUtils.replicateString(titleIndent, "\r\n"));//add offset
                                    lineCount = 0;
                                    rowPosition = 0;
                                    titlePending = true;
                                    startPage = true;
                                }

                                if (rowPosition == maxLinesPerPage) {
                                    lineOffset = 0;
                                    rowPosition = -1;
                                    pendingPageBreak = true;
                                    lineCount = 0;
                                }
                            } else {
                                // With more than 38 but at most maxLinesPerPage rows remaining,
                                // the page ends once rowPosition reaches that remaining count.
                                if (rowPosition == maxRowCount) {
                                    maxRowCount = items.size() - rowPosition;

                                    b.append(AppUtils.replicateString(titleIndent, "\r\n"));//add offset
                                    lineCount = 0;
                                    rowPosition = 0;
                                    startPage = true;
                                    titlePending = true;
                                }
                            }
                        }
                    }
                }

                // pageNumber is advanced before printPageNo so the number line shows the new page.
                if (startPage) {
                    pageNumber++;
                    printPageNo(b, false);

                    startPage = false;
                }

                if (titlePending) {
                    printColumnHeaders(b);

                    titlePending = false;
                }

                item = (StockItem) items.get(x);


                qty = item.width;

                // Rows with zero or negative quantity are skipped but keep their position, so the
                // serial number x + 1 leaves a gap. A break queued on such a row waits for the
                // next printed row.
                if (qty > 0) {
                    String itemCode = item.itemCode;
                    String itemDesc = item.itemDesc;
                    String uom = item.uomName;

                    b.append(AppUtils.padString(String.valueOf(x + 1), 5, 'R'))
                    .append(AppUtils.padString("", 1, 'R'))
                    .append(AppUtils.padString(itemCode, 16, 'R'))
                    .append(AppUtils.padString("", 1, 'R'))
                    .append(AppUtils.padString(itemDesc, 40, 'R'))
                    .append(AppUtils.padString("", 1, 'R'))
                    .append(AppUtils.padString(uom, 5, 'L'))
                    .append(AppUtils.padString("", 1, 'R'))
                    .append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(qty, StartupLoader.version)), 10, 'L'))
                    .append("\r\n");

                    lineCount++;


                    // The queued break follows the row just printed: titleIndent plus lineOffset
                    // blank lines, the page number line, then the column header before the next
                    // row. This is the only place firstPage becomes false.
                    if (pendingPageBreak) {
                        b.append(AppUtils.replicateString(titleIndent + lineOffset, "\r\n"));//add offset
                        pageNumber++;
                        pendingPageBreak = false;
                        firstPage = false;
                        lineCount = 0;
                        printPageNo(b, false);
                        titlePending = true;
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception is logged and the builder is returned with whatever was appended
            // before it.
            AppHelper.logException("printBody", ex, VanStockPrinter.class.getSimpleName());
        }
        return b;
    }

    /**
     * Appends the salesman and supervisor signature lines, then enough blank lines to fill the
     * page: 66 lines on the first page, 59 on later ones. Example: for a one-page load request
     * with 10 rows, lineCount is 27 on entry and 32 after the signature block, so 34 blank lines
     * follow.
     */
    public final void printSignatures(StringBuilder b) {
        int spaceCount;


        try {
            b.append("\r\n");
            lineCount++;

            b.append("\r\n");
            lineCount++;


            b.append(AppUtils.padString("SalesMan:  ", 11, 'R'))
                    .append(" ")
                    .append(AppUtils.replicateString(25, "_"))
                    .append("\r\n");

            b.append("\r\n");
            // These two increments count the salesman line and the blank line after it; the
            // supervisor line is counted by the +1 below.
            lineCount++;
            lineCount++;

            b.append(AppUtils.padString("Supervisor:", 11, 'R'))
                    .append(" ")
                    .append(AppUtils.replicateString(25, "_"))
                    .append("\r\n");


            spaceCount = lineCount + 1;

            lineCount = spaceCount;

            if (firstPage)
                spaceCount = 66 - spaceCount;
			else
                spaceCount = 59 - spaceCount;

            b.append(AppUtils.replicateString(spaceCount, "\r\n"));
        } catch (Exception ex) {
            AppHelper.logException("printListHeader", ex, VanStockPrinter.class.getSimpleName());
        }
    }

    /**
     * Appends the report header and sets titleIndent and maxLinesPerPage for the chosen report
     * type; the document line appears only for a load request. It adds 14 to lineCount for a load
     * request and 13 for van stock, including the page line written by printPageNo.
     */
    public final StringBuilder printHeaderBlock(StringBuilder b) {
        String formattedDate, docPrefix;
        int docNumber;
        String title;
        Calendar now;
        SimpleDateFormat viewFormat;


        try {
            now = Calendar.getInstance();

            viewFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            formattedDate = viewFormat.format(now.getTime());


            docPrefix = RtDocumentPrinter.inventoryPrefix;
            docNumber = RtDocumentPrinter.inventoryNumber;

            if (vanStock) {
                title = "Van Stock Report";
                titleIndent = 19;
                maxLinesPerPage = 43;
            } else {
                title = "LOAD REQUEST";
                titleIndent = 18;
                maxLinesPerPage = 44;
            }

            b.append("\r\n")
                    .append("\r\n")
                    .append("\r\n")
                    .append("\r\n")
                    .append("\r\n")
                    .append("\r\n")
                    .append(AppUtils.padString(title, 20, 'R'));
            // With oneLine true the page number shares the title line after 50 spaces. Together
            // with printPageNo's increment, the += 7 below covers the six blank lines, the title
            // line and the dash line.
            printPageNo(b, true);

            b.append(AppUtils.replicateString(24, "-"))
                    .append("\r\n");

            lineCount += 7;

            if (!vanStock) {
                b.append(AppUtils.padString("Document  ", 11, 'R'))
                        .append(AppUtils.padString(":", 2, 'R'))
                        .append(docPrefix)
                        .append("-")
                        .append(docNumber)
                        .append("\r\n");
                lineCount++;
            }

            b.append(AppUtils.padString("Print Date", 11, 'R'))
                    .append(AppUtils.padString(":", 2, 'R'))
                    .append(formattedDate)
                    .append("\r\n");

            lineCount++;

            b.append(AppUtils.padString("Salesman  ", 11, 'R'))
                    .append(AppUtils.padString(":", 2, 'R'))
                    .append(AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R'))
                    .append("\r\n");

            lineCount++;

            b.append(AppUtils.padString("Route     ", 11, 'R'))
                    .append(AppUtils.padString(":", 2, 'R'))
                    .append(AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R'))
                    .append("\r\n");


            lineCount++;

            b.append(AppUtils.padString("Van Code  ", 11, 'R'))
                    .append(AppUtils.padString(":", 2, 'R'))
                    .append(AppUtils.padString(VehicleOilPrompt.vehicleNumber + " - " + VehicleOilPrompt.vehicleName, 67, 'R'))
                    .append("\r\n")
                    .append("\r\n");
            // Counts the van line and the blank line that follows it.
            lineCount += 2;
        } catch (Exception ex) {
            AppHelper.logException("printHeaderBlock", ex, VanStockPrinter.class.getSimpleName());
        }
        return b;
    }

    /**
     * Writes the column titles and a dashed underline, adding 2 to lineCount; the widths match the
     * item rows in printBody.
     */
    public final void printColumnHeaders(StringBuilder b) {
        try {
            b.append(AppUtils.padString("S.No", 5, 'R'))
                    .append(AppUtils.padString("", 1, 'R'))
                    .append(AppUtils.padString("Item", 16, 'R'))
                    .append(AppUtils.padString("", 1, 'R'))
                    .append(AppUtils.padString("Description", 40, 'R'))
                    .append(AppUtils.padString("", 1, 'R'))
                    .append(AppUtils.padString("UOM", 5, 'L'))
                    .append(AppUtils.padString("", 1, 'R'))
                    .append(AppUtils.padString("Qty", 10, 'L'))
                    .append("\r\n");
            lineCount++;

            b.append(AppUtils.replicateString(5, "-"))
                    .append(AppUtils.padString("", 1, 'R'))
                    .append(AppUtils.replicateString(16, "-"))
                    .append(AppUtils.padString("", 1, 'R'))
                    .append(AppUtils.replicateString(40, "-"))
                    .append(AppUtils.padString("", 1, 'R'))
                    .append(AppUtils.replicateString(5, "-"))
                    .append(AppUtils.padString("", 1, 'R'))
                    .append(AppUtils.replicateString(10, "-"))
                    .append("\r\n");

            lineCount++;
        } catch (Exception ex) {
            AppHelper.logException("printListHeader", ex, VanStockPrinter.class.getSimpleName());
        }
    }

    /**
     * Writes "Page :n/total" padded to 10 characters, after 50 spaces when it shares the title
     * line or 70 spaces on its own line. Fewer than 32 items count as one page. Otherwise the
     * total is (items + 10) divided by maxLinesPerPage and rounded up, so 100 items with a limit
     * of 43 give 110 / 43 = 2 remainder 24, printed as 3.
     */
    public final void printPageNo(StringBuilder b, boolean oneLine) {
        StringBuilder row;
        int pageCount = 0;


        try {
            b.append(AppUtils.replicateSpaces(oneLine ? 50 : 70));

            row = new StringBuilder("Page :").append(pageNumber).append("/");

            if (items.size() >= 32) {
                int itemCount = items.size() + 10;

                try {
                    // Needs maxLinesPerPage set by printHeaderBlock; a zero divisor throws, which
                    // is logged, and the total prints as 0.
                    pageCount = itemCount / maxLinesPerPage;
                    if (itemCount % maxLinesPerPage > 0) {
                        if (itemCount % maxLinesPerPage > maxLinesPerPage)
                            pageCount = pageCount + 2;
                        else
                            pageCount++;
                    }
                } catch (Exception ex) {
                    AppHelper.logException("getTotalPageCount", ex, VanStockPrinter.class.getSimpleName());
                    pageCount = 0;
                }
            } else
                pageCount = 1;

            b.append(AppUtils.padString(row.append(pageCount).toString(), 10, 'L'));
            b.append("\r\n");
            lineCount++;
        } catch (Exception ex) {
            AppHelper.logException("printPageNo", ex, VanStockPrinter.class.getSimpleName());
        }
    }

    /**
     * Stores the activity used by the unit lookup and the report type, prints everything into one
     * builder, writes it to VanStock.txt or LoadRequestDetails.txt and returns the text.
     * Pagination fields are not reset here, so they carry over values from any earlier call on the
     * same instance.
     */
    public final String printVSDetails(FragmentActivity activity, ArrayList items, boolean vanStock) {

        String fileName;


        this.activity = activity;
        this.vanStock = vanStock;

        StringBuilder b = null;


        try {
            b = new StringBuilder();

            switch (LocationSettings.uomMode) {
                case 0:
                    this.items = items;
                    break;
                default:
                    this.items = buildUomItems(items);
                    break;
            }

            b.append("\r\n");
            // The leading blank line counts toward the first page's length used by
            // printSignatures.
            lineCount++;

            fileName = vanStock ? "VanStock.txt" : "LoadRequestDetails.txt";

            printHeaderBlock(b);
            printColumnHeaders(b);

            printBody(b, this.items);
            printSignatures(b);


            AppUtils.writeToFile(b.toString(), fileName);
        } catch (Exception ex) {
            AppHelper.logException("printVSDetails", ex, VanStockPrinter.class.getSimpleName());
        }
        return ((b == null) ? null : b.toString());
    }
}
