/*
 * Formats a paged stock replenishment printout for a load sheet. toReportItems turns string-valued
 * row maps into StockItem objects, and expandUom splits each item into one row per unit of
 * measure. appendHeader, appendDetails and appendFooter then write into the StringBuilder the
 * caller passes in. The fields carry page state across these calls: lineCount counts lines on the
 * current page so the footer can pad it, and pageNumber and firstPage track the page.
 * pageBreakPending and pageBreakPadding hold a break that appendDetails decides on before a row
 * but writes after it.
 */
package app.print;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.LoadSheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public final class StockReplenishmentReport {
    /**
     * Passed to AppHelper.getDetailUomForStockRequest when expandUom breaks items down into units.
     */
    public LoadSheet context;
    /**
     * Lines written on the current page. Header, title, page-number, footer and detail rows add to
     * it, page breaks reset it to 0, and appendFooter pads the page from it.
     */
    public int lineCount;
    /**
     * While true, appendDetails applies the first-page rules and appendFooter pads to 66 lines
     * instead of 59. appendDetails clears it when it writes the first page break.
     */
    public boolean firstPage;
    public int pageNumber;
    /**
     * Only its size is read here: appendPageNo derives the total page count from it.
     */
    public ArrayList details;
    /**
     * Rows on the first page when the list is longer than 34. appendDetails lowers it to the list
     * size when the list is smaller, so the caller's value can change.
     */
    public int linesPerPage;
    /**
     * Set when a row ends a page. The break lines, page number and column titles are written right
     * after the next printed row, and then the flag is cleared.
     */
    public boolean pageBreakPending;
    /**
     * Extra line breaks added to a base of 18 when the pending break is written.
     */
    public int pageBreakPadding;

    /**
     * Rows must hold ItemNumber, LoadQuantity and the other keys as strings; both loadQuantity and
     * quantity are parsed from LoadQuantity. A missing or non-numeric number throws, is logged,
     * and the list parsed before that row is returned.
     */
    public static ArrayList toReportItems(ArrayList rows) {
        ArrayList<StockItem> items = new ArrayList<>();
        try {
            for (int i = 0; i < rows.size(); i++) {
                HashMap row = (HashMap) rows.get(i);
                StockItem item = new StockItem();
                item.itemNumber = Integer.parseInt((String) row.get("ItemNumber"));
                item.itemCode = (String) row.get("ItemCode");
                item.loadQuantity = Double.parseDouble((String) row.get("LoadQuantity"));
                item.quantity = Double.parseDouble((String) row.get("LoadQuantity"));
                item.description = (String) row.get("Desc");
                item.uom = (String) row.get("UnitsOfMeasure");
                item.quantityDisplay = (String) row.get("LoadQuantityDisplay");
                items.add(item);
            }
        } catch (Exception e) {
            AppHelper.logException("getDetailsArrayList", e, StockReplenishmentReport.class.getSimpleName());
        }
        return items;
    }

    /**
     * Items without a positive loadQuantity are dropped. Each remaining item is broken down
     * through its quantityDisplay, and each unit with a positive quantity becomes its own row
     * whose loadQuantity is that unit's quantity. The new rows leave quantity at its default,
     * since appendDetails prints only loadQuantity.
     */
    public final ArrayList expandUom(ArrayList arrayList) {
        ArrayList arrayList2 = new ArrayList();
        try {
            ArrayList detailUomForStockRequest;
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                StockItem item = (StockItem) it.next();
                if (item.loadQuantity > 0.0d) {
                    detailUomForStockRequest = (ArrayList) AppHelper.getDetailUomForStockRequest(this.context, item.quantityDisplay, item);
                    int i = 0;
                    while (i < detailUomForStockRequest.size()) {
                        double quantity = ((StockItem) detailUomForStockRequest.get(i)).quantity;
                        if (quantity > 0.0d) {
                            StockItem uomItem = new StockItem();
                            uomItem.itemNumber = item.itemNumber;
                            uomItem.itemCode = item.itemCode;
                            uomItem.description = item.description;
                            uomItem.uom = ((StockItem) detailUomForStockRequest.get(i)).uom;
                            uomItem.loadQuantity = quantity;
                            arrayList2.add(uomItem);
                        }
                        i++;
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getRequestDetailsUOM", e, StockReplenishmentReport.class.getSimpleName());
        }
        return arrayList2;
    }

    /**
     * lineOnPage counts rows on the current page, and remaining holds a row count captured at each
     * break. printHeader and printPageNo make column titles and a page number appear before the
     * next row. Every list element counts toward paging and numbering, even one whose loadQuantity
     * is not positive and so prints nothing, which leaves gaps in S.No.
     */
    public final StringBuilder appendDetails(StringBuilder stringBuilder, ArrayList arrayList) {
        try {
            int lineOnPage = 0;
            int remaining = 0;
            boolean printHeader = false;
            boolean printPageNo = false;
            for (int index = 0; index < arrayList.size(); index++) {
                lineOnPage++;
                // The 34-row threshold matches appendPageNo, which reports a single page for up to
                // 34 details.
                if (this.firstPage && arrayList.size() <= 34) {
                    // everything fits on the first page
                    printHeader = false;
                } else if (this.firstPage) {
                    // first page break after linesPerPage items
                    if (arrayList.size() < this.linesPerPage) {
                        this.linesPerPage = arrayList.size();
                    }
                    int limit = this.linesPerPage;
                    // lineOnPage counts from 1, so the first page holds exactly linesPerPage
                    // rows; -1 makes the next row start the new page at 0.
                    if (lineOnPage == limit) {
                        // Example: linesPerPage 30 gives padding 9, so 27 line breaks follow the
                        // 30th row.
                        this.pageBreakPadding = 39 - limit;
                        this.pageBreakPending = true;
                        this.lineCount = 0;
                        // Captured for the later-page branches, which compare it with 39 and 43.
                        remaining = arrayList.size() - lineOnPage;
                        lineOnPage = -1;
                    }
                    printHeader = false;
                } else if (remaining > 39) {
                    // following pages hold up to 43 items
                    if (remaining > 43) {
                        if (lineOnPage > 43) {
                            // Ends the page directly with 19 line breaks instead of going through
                            // pageBreakPending.
                            stringBuilder.append(AppUtils.replicateString(19, "\r\n"));
                            this.lineCount = 0;
                            remaining = arrayList.size() - lineOnPage;
                            lineOnPage = 0;
                            printHeader = true;
                            printPageNo = true;
                        }
                        if (lineOnPage == 43) {
                            this.pageBreakPadding = 1;
                            this.pageBreakPending = true;
                            this.lineCount = 0;
                            lineOnPage = -1;
                        }
                    } else if (lineOnPage == remaining) {
                        stringBuilder.append(AppUtils.replicateString(19, "\r\n"));
                        this.lineCount = 0;
                        remaining = arrayList.size() - lineOnPage;
                        lineOnPage = 0;
                        printHeader = true;
                        printPageNo = true;
                    }
                }
                if (printPageNo) {
                    this.pageNumber++;
                    appendPageNo(stringBuilder, false);
                    printPageNo = false;
                }
                if (printHeader) {
                    appendColumnTitles(stringBuilder);
                    printHeader = false;
                }
                StockItem item = (StockItem) arrayList.get(index);
                double quantity = item.loadQuantity;
                // A row that is not positive prints nothing and cannot trigger a pending break,
                // which then waits for the next printed row.
                if (quantity > 0.0d) {
                    String code = item.itemCode;
                    String description = item.description;
                    String uom = item.uom;
                    // Widths 5+1+16+1+40+1+5+1+10 total 80 and match appendColumnTitles exactly,
                    // so rows line up with the titles.
                    stringBuilder.append(AppUtils.padString(String.valueOf(index + 1), 5, 'R'));
                    stringBuilder.append(AppUtils.padString("", 1, 'R'));
                    stringBuilder.append(AppUtils.padString(code, 16, 'R'));
                    stringBuilder.append(AppUtils.padString("", 1, 'R'));
                    stringBuilder.append(AppUtils.padString(description, 40, 'R'));
                    stringBuilder.append(AppUtils.padString("", 1, 'R'));
                    stringBuilder.append(AppUtils.padString(uom, 5, 'L'));
                    stringBuilder.append(AppUtils.padString("", 1, 'R'));
                    // The quantity is rounded according to StartupLoader.version before it is
                    // formatted.
                    stringBuilder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(quantity, StartupLoader.version)), 10, 'L'));
                    stringBuilder.append("\r\n");
                    this.lineCount++;
                    if (this.pageBreakPending) {
                        // After a later-page break the padding is 1, giving 1 + 18 = 19 breaks,
                        // the same count used where a page is ended directly.
                        stringBuilder.append(AppUtils.replicateString(this.pageBreakPadding + 18, "\r\n"));
                        this.pageNumber++;
                        this.pageBreakPending = false;
                        // Cleared here, so the first-page branch above runs only until the first
                        // break is written.
                        this.firstPage = false;
                        this.lineCount = 0;
                        appendPageNo(stringBuilder, false);
                        printHeader = true;
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("printLRBody", e, StockReplenishmentReport.class.getSimpleName());
        }
        return stringBuilder;
    }

    /**
     * Writes five lines, two blank and two signature lines with a blank between, and counts each
     * one in lineCount. The final padding then fills the page to 66 lines while firstPage is true
     * and to 59 otherwise. Example: lineCount 40 after the signatures on the first page gives 26
     * more line breaks.
     */
    public final void appendFooter(StringBuilder stringBuilder) {
        try {
            stringBuilder.append("\r\n");
            this.lineCount++;
            stringBuilder.append("\r\n");
            this.lineCount++;
            stringBuilder.append(AppUtils.padString("SalesMan:  ", 11, 'R'));
            stringBuilder.append(" ");
            stringBuilder.append(AppUtils.replicateString(25, "_"));
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            this.lineCount += 2;
            stringBuilder.append(AppUtils.padString("Supervisor:", 11, 'R'));
            stringBuilder.append(" ");
            stringBuilder.append(AppUtils.replicateString(25, "_"));
            stringBuilder.append("\r\n");
            this.lineCount++;
            // fill the rest of the page
            stringBuilder.append(AppUtils.replicateString(this.firstPage ? 66 - this.lineCount : 59 - this.lineCount, "\r\n"));
        } catch (Exception e) {
            AppHelper.logException("printListHeader", e, StockReplenishmentReport.class.getSimpleName());
        }
    }

    /**
     * Writes 14 lines: seven blank, the title line, a rule, four labelled fields and a blank. Each
     * is counted in lineCount; the title line is counted by appendPageNo, which puts the page
     * number on that same line. pageNumber is not advanced here, so it is printed as the caller
     * left it.
     */
    public final StringBuilder appendHeader(StringBuilder stringBuilder) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Uses 24-hour time with seconds.
            String printDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(calendar.getTime());
            String prefix = RtDocumentPrinter.inventoryPrefix;
            int number = RtDocumentPrinter.inventoryNumber;

            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            this.lineCount += 7;
            stringBuilder.append(AppUtils.padString("Stock Replenishment Report", 30, 'R'));
            appendPageNo(stringBuilder, true);
            stringBuilder.append(AppUtils.replicateString(24, "-"));
            stringBuilder.append("\r\n");
            this.lineCount++;
            stringBuilder.append(AppUtils.padString("Print Date", 11, 'R'));
            stringBuilder.append(AppUtils.padString(":", 2, 'R'));
            stringBuilder.append(printDate);
            stringBuilder.append("\r\n");
            this.lineCount++;
            stringBuilder.append(AppUtils.padString("Salesman  ", 11, 'R'));
            stringBuilder.append(AppUtils.padString(":", 2, 'R'));
            stringBuilder.append(AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R'));
            stringBuilder.append("\r\n");
            this.lineCount++;
            stringBuilder.append(AppUtils.padString("Route     ", 11, 'R'));
            stringBuilder.append(AppUtils.padString(":", 2, 'R'));
            stringBuilder.append(AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R'));
            stringBuilder.append("\r\n");
            this.lineCount++;
            stringBuilder.append(AppUtils.padString("Document  ", 11, 'R'));
            stringBuilder.append(AppUtils.padString(":", 2, 'R'));
            stringBuilder.append(prefix);
            stringBuilder.append("-");
            stringBuilder.append(number);
            stringBuilder.append("\r\n");
            stringBuilder.append("\r\n");
            this.lineCount += 2;
        } catch (Exception e) {
            AppHelper.logException("printHeaderBlock", e, StockReplenishmentReport.class.getSimpleName());
        }
        return stringBuilder;
    }

    /**
     * Writes two counted lines, the titles and their dashes, in the same widths as each detail
     * row.
     */
    public final void appendColumnTitles(StringBuilder stringBuilder) {
        try {
            stringBuilder.append(AppUtils.padString("S.No", 5, 'R'));
            stringBuilder.append(AppUtils.padString("", 1, 'R'));
            stringBuilder.append(AppUtils.padString("Item", 16, 'R'));
            stringBuilder.append(AppUtils.padString("", 1, 'R'));
            stringBuilder.append(AppUtils.padString("Description", 40, 'R'));
            stringBuilder.append(AppUtils.padString("", 1, 'R'));
            stringBuilder.append(AppUtils.padString("UOM", 5, 'L'));
            stringBuilder.append(AppUtils.padString("", 1, 'R'));
            stringBuilder.append(AppUtils.padString("Qty", 10, 'L'));
            stringBuilder.append("\r\n");
            this.lineCount++;
            stringBuilder.append(AppUtils.replicateString(5, "-"));
            stringBuilder.append(AppUtils.padString("", 1, 'R'));
            stringBuilder.append(AppUtils.replicateString(16, "-"));
            stringBuilder.append(AppUtils.padString("", 1, 'R'));
            stringBuilder.append(AppUtils.replicateString(40, "-"));
            stringBuilder.append(AppUtils.padString("", 1, 'R'));
            stringBuilder.append(AppUtils.replicateString(5, "-"));
            stringBuilder.append(AppUtils.padString("", 1, 'R'));
            stringBuilder.append(AppUtils.replicateString(10, "-"));
            stringBuilder.append("\r\n");
            this.lineCount++;
        } catch (Exception e) {
            AppHelper.logException("printListHeader", e, StockReplenishmentReport.class.getSimpleName());
        }
    }

    /**
     * Places the 10-character page text at columns 71 to 80. It follows 30 title characters plus
     * 40 spaces when printed after the title, or 70 spaces on a line of its own.
     */
    public final void appendPageNo(StringBuilder stringBuilder, boolean afterTitle) {
        try {
            stringBuilder.append(AppUtils.replicateSpaces(afterTitle ? 40 : 70));
            StringBuilder pageText = new StringBuilder("Page :");
            pageText.append(this.pageNumber);
            pageText.append("/");
            // The total comes from details, not from the list that appendDetails prints.
            int size = this.details.size();
            int totalPages;
            // Up to 34 items count as one page. Otherwise the count is (size + 10) / 43
            // rounded up; example: 80 items give 90 lines, 2 full pages and a rest of 4, so 3
            // pages.
            if (size > 34) {
                // total page count at 43 lines per page
                int lines = size + 10;
                try {
                    totalPages = lines / 43;
                    int rest = lines % 43;
                    if (rest > 0) {
                        if (rest > 43) {
                            totalPages += 2;
                        } else {
                            totalPages++;
                        }
                    }
                } catch (Exception e) {
                    AppHelper.logException("getTotalPageCount", e, StockReplenishmentReport.class.getSimpleName());
                    totalPages = 0;
                }
            } else {
                totalPages = 1;
            }
            pageText.append(totalPages);
            stringBuilder.append(AppUtils.padString(pageText.toString(), 10, 'L'));
            stringBuilder.append("\r\n");
            this.lineCount++;
        } catch (Exception e2) {
            AppHelper.logException("printPageNo", e2, StockReplenishmentReport.class.getSimpleName());
        }
    }
}
