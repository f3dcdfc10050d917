/*
 * Renders an order as fixed-width text pages for printing. buildOrderReport decodes the print flag
 * string from LocationSettings into the show fields and sets pageCount from the item count. It
 * then calls buildPages, which writes each page in turn: a page label, a header block, the top
 * header rows, the item section and, on the last page only, the totals footer and receipt note.
 * Item rows come from buildItemLines, which advances the shared itemIndex so each page resumes
 * where the previous one stopped, and adds to totalCases and totalUnits, which the footer prints.
 * Most data is read from static settings and customer classes rather than parameters, and each
 * method catches and logs its own exceptions, so a failure leaves partial text instead of
 * propagating.
 */
package app.report;

import com.evdenor.xnapppresales.forms.GRNEntry;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.print.DbCommon;
import app.print.RtDocumentPrinter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds the fixed-width text layout of a printed order report.
 *
 * - Reports with more than 20 items are split into several pages.
 * - Each page prints up to 20 item rows, padded with blank rows when few items are printed.
 * - Totals, delivery address and explanation print on the last page only.
 */
public final class OrderReportBuilder2 {

    /**
     * Stores the GRN entry, PO number and explanation in fields for the header and footer, decodes
     * the flags, sets pageCount and multiPage, then hands the list to buildPages. itemIndex,
     * totalCases and totalUnits are not reset here, so on a reused instance they carry over from
     * the earlier call. A non-empty flag string shorter than six characters makes a charAt call
     * throw; the catch logs it and the method returns the empty text of the builder created just
     * before.
     */
    public final String buildOrderReport(GRNEntry grnEntry,
                                         ArrayList items,
                                         String poNumber,
                                         String explanation) {
        StringBuilder report = null;
        try {
            this.grnEntry = grnEntry;
            this.items = new ArrayList();

            ArrayList printItems = new ArrayList();
            report = new StringBuilder();

            this.poNumber = poNumber;
            this.explanation = explanation;

            // each digit of the print flags switches one section on ("1") or off
            String printFlagText = LocationSettings.printFlags;
            // Positions 0 to 5 are read with no length check, so any non-empty string needs at
            // least six characters; position 6 is optional. For example "1101001" turns on
            // distributor, customer details, item header and GST number, and leaves dates, receipt
            // note and letterhead off. An empty string leaves every flag at its current value.
            if (printFlagText.length() > 0) {
                showDistributor = String.valueOf(printFlagText.charAt(0)).equals("1");
                showCustomerDetails = String.valueOf(printFlagText.charAt(1)).equals("1");
                showDates = String.valueOf(printFlagText.charAt(2)).equals("1");
                showItemHeader = String.valueOf(printFlagText.charAt(3)).equals("1");
                showReceiptNote = String.valueOf(printFlagText.charAt(4)).equals("1");
                showLetterhead = String.valueOf(printFlagText.charAt(5)).equals("1");
                if (printFlagText.length() > 6) {
                    showGstNo = String.valueOf(printFlagText.charAt(6)).equals("1");
                }
            }

            // get number of pages
            int orderItems = items.size();

            // Up to 20 items stay on one page with the default pageCount of 1. Above that, 45
            // items give 45 / 20.0 = 2.25, which is then rounded to a whole page count.
            if (orderItems > 20) {
                // With multiPage set, buildItemLines stops each page at 20 rows and buildPages
                // adds 22 blank lines after every page.
                multiPage = true;
                pageCount = orderItems / 20.0;

                // The rounded text is parsed back into pageCount; if the rounding call returns an
                // empty string, pageCount becomes 0 and buildPages writes no pages at all.
                String pagedRes = AppUtils.roundDecimalUp(pageCount, 0);
                pageCount = Double.parseDouble(pagedRes.length() > 0
                        ? AppUtils.roundDecimalUp(pageCount, 0)
                        : "0");
            }

            // The whole list goes to buildPages unchanged; paging comes from the shared itemIndex,
            // not from sublists.
            report = buildPages(items);
        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, OrderReportBuilder2.class.getSimpleName());
        }
        // A failure inside buildPages is logged there and still returns the pages finished so far,
        // so a partial report comes back as text.
        return report != null ? report.toString() : null;
    }

    /**
     * Builds (int) pageCount pages in sequence and joins them. Every page receives the full list,
     * and buildItemLines resumes at itemIndex, so pages must be built in order and once per
     * report. With 45 items and pageCount 3, page 1 prints items 0 to 19, page 2 items 20 to 39
     * and page 3 items 40 to 44.
     */
    public final StringBuilder buildPages(ArrayList printItems) {
        StringBuilder sbPages = null;

        try {
            sbPages = new StringBuilder();

            // The cast drops any fraction left in pageCount, so 2.25 would yield two pages; the
            // rounding in buildOrderReport decides whether the last items get their own page.
            for (int i = 0; i < (int) pageCount; i++) {
                StringBuilder page = new StringBuilder();

                page.append("\r\n");
                // The 87 spaces match the width of an item row, so the label sits to the right of
                // the widest row; with three pages the second page reads "PAGE 2/3".
                page.append(AppUtils.padString(" ", 24 + 63, 'R'));
                page.append(AppUtils.padString("PAGE " + (i + 1) + "/" + (int) pageCount, 25, 'R'));
                page.append("\r\n");

                // The letterhead takes precedence. appendCompanyHeader places the distributor
                // details beside the letterhead when showDistributor is on, so
                // appendDistributorHeader runs only when the letterhead is off.
                if (showLetterhead) {
                    page.append(appendCompanyHeader());
                } else if (showDistributor) {
                    page.append(appendDistributorHeader());
                } else {
                    page.append(AppUtils.replicateString(10, "\r\n"));
                }

                // A positive request code in PrintTransaction adds an extra right-aligned line
                // after the header block, indented 78 columns.
                if (PrintTransaction.printRequestCode > 0) {
                    page.append(AppUtils.padString(" ", 29 + 49, 'R'));
                    page.append(AppUtils.padString("Reprint" + (int) pageCount, 25, 'R'));
                    page.append("\r\n");
                }
                page.append("\r\n");

                ArrayList pageItems = printItems;

                // The order matters: the footer reads totals that buildItemLines adds to while it
                // writes rows, so the totals must follow the last page's items.
                appendTopHeader(page);
                appendItemSection(page, pageItems);

                // Only the page at index pageCount - 1 gets the totals and receipt note; for a
                // one-page report that is page 0.
                if (i == (int) pageCount - 1) {
                    appendTotalsFooter(page);

                    if (showReceiptNote) {
                        // The inner try means a failure here is logged and the page is still
                        // appended to the report.
                        try {
                            page.append(AppUtils.padString("CUSTOMER CHOP & SIGN", 24, 'R'));
                            page.append("\r\n");
                            page.append(AppUtils.padString("RECEIVED THE GOODS IN GOOD CONDITION", 36, 'R'));
                            page.append("\r\n");
                        } catch (Exception ex) {
                            AppHelper.logException("printFooter", ex, OrderReportBuilder2.class.getSimpleName());
                        }
                    }
                }

                // buildItemLines also sets multiPage when more than 15 items are passed, so a
                // one-page report of 16 to 20 items also gets these 22 trailing lines. This check
                // comes after the item section, so it sees that change on the same page.
                if (multiPage) {
                    page.append(AppUtils.replicateString(22, "\r\n"));
                }

                sbPages.append(page);
            }
        } catch (Exception ex) {
            AppHelper.logException("getFullReport", ex, OrderReportBuilder2.class.getSimpleName());
        }
        return sbPages;
    }

    /**
     * Writes one 87-column row per item, starting at itemIndex, and advances itemIndex past each
     * row it writes. Each row's cases and units are added to totalCases and totalUnits. Once
     * multiPage is set, rows stop at 20; runs of fewer than 13 rows are padded with blank lines up
     * to 13. An exception, such as a quantity that is not a number, ends the loop, skips the
     * padding and returns the rows written so far.
     */
    public final String buildItemLines(ArrayList printItems) {
        String orderDetails = "";
        int lineNumber = 0;
        SummaryItemDetails summaryItemDetails;
        String itemSKU;
        String itemName;
        String customerItemCode;
        String itemQuantity;
        int spaQty = 0;
        int bqQty = 0;

        try {
            // The size counted here is of the whole list, not of the items left after itemIndex,
            // so every page of a list over 15 items gets the 20-row cap. This is true even when
            // buildOrderReport left multiPage off for 16 to 20 items.
            if (printItems.size() > 15) multiPage = true;

            // continues from the item where the previous page stopped
            for (int i = itemIndex; i < printItems.size(); i++) {
                lineNumber++;
                // lineNumber is counted before this check, so the 21st item breaks the loop before
                // itemIndex moves, and that item becomes the first row of the next page. Without
                // multiPage there is no cap, and all remaining items print here.
                if (multiPage && lineNumber > 20) break;
                itemIndex++;

                summaryItemDetails = (SummaryItemDetails) printItems.get(i);

                itemSKU = summaryItemDetails.sku;
                itemName = summaryItemDetails.itemName;
                // The cast drops any fraction of freight, so 2.9 prints as 2 in the free quantity
                // column.
                int freeQty = (int) summaryItemDetails.freight;
                // The quantity text is built from grnEntry, the SKU and
                // summaryItemDetails.discount. The code below expects either one whole number or
                // numbers joined by the path separator.
                itemQuantity = AppHelper.getAutoUom(grnEntry, itemSKU, summaryItemDetails.discount, true, "");

                if (itemQuantity.contains(LocationSettings.getPathSeparator())) {
                    // Wrapping the separator in a regex character class means a separator such as
                    // '.' or '|' is not read as a regex operator. The first part is cases and the
                    // last part is units, so with '/' as the separator "3/12" gives 3 cases and 12
                    // units, and any middle part is ignored.
                    String[] qty = itemQuantity.split("[" + LocationSettings.getPathSeparator() + "]");

                    spaQty = Integer.parseInt(qty[0]);
                    bqQty = Integer.parseInt(qty[qty.length - 1]);
                } else {
                    // Text without the separator is all units, so "7" gives 0 cases and 7 units.
                    // spaQty is declared outside the loop, so it must be reset here or a previous
                    // row's cases would carry over.
                    spaQty = 0;
                    bqQty = Integer.parseInt(itemQuantity);
                }

                // These running totals cover every page built by this instance and feed
                // appendTotalsFooter.
                totalCases += spaQty;
                totalUnits += bqQty;

                // The second column shows the bill-to customer's own code for this SKU.
                customerItemCode = DbCommon.getCustomerItemCode(grnEntry, CustomerData.billToCustomer, summaryItemDetails.sku);

                // The widths 9+1, 10+2, 40+3, 3+2, 4+1, 4+1 and 7 give an 87-column row. The free,
                // cases and units fields start at columns 65, 70 and 75, which line up with the
                // header labels and the footer totals.
                orderDetails += AppUtils.padString(itemSKU, 9, 'R') + AppUtils.spaces(1);
                orderDetails += AppUtils.padString(customerItemCode, 10, 'R') + AppUtils.spaces(2);
                orderDetails += AppUtils.padString(itemName, 40, 'R') + AppUtils.spaces(3);
                orderDetails += AppUtils.padString(String.valueOf(freeQty), 3, 'L') + AppUtils.spaces(2);
                orderDetails += AppUtils.padString(String.valueOf(spaQty), 4, 'L') + AppUtils.spaces(1);
                orderDetails += AppUtils.padString(String.valueOf(bqQty), 4, 'L') + AppUtils.spaces(1);
                // A quantity of exactly 1 marks the row as free. Any other value leaves the
                // seven-column remarks field blank, so every row keeps the same width.
                if (summaryItemDetails.quantity == 1) { //print free
                    orderDetails += AppUtils.padString("FREE", 7, 'L');
                    orderDetails += "\r\n";
                } else {
                    orderDetails += AppUtils.replicateString(7, " ");
                    orderDetails += "\r\n";
                }
            }

            Collections.sort(items, new androidx.coordinatorlayout.widget.h_2(21));

            // This pads a short page to 13 lines of rows: 5 rows get 8 blank lines, 13 or more get
            // none. An empty run, with itemIndex already at the end, gives 13 blank lines.
            if (lineNumber < 13) {
                int linesToPrint = 13 - lineNumber;
                orderDetails += AppUtils.replicateString(linesToPrint, "\r\n");
            }

        } catch (Exception e) {
            AppHelper.logException("getOrderDetails", e, OrderReportBuilder2.class.getSimpleName());
        }

        return orderDetails;
    }

    /**
     * Appends the totals line, the delivery address and the explanation. It reads totalCases and
     * totalUnits, so it gives full figures only after buildItemLines has written every row. The 59
     * leading spaces, the 10-wide label and one space put cases at column 70 and units at column
     * 75, under the matching item row fields.
     */
    public final void appendTotalsFooter(StringBuilder page) {
        try {
            page.append(AppUtils.replicateString(4, "\r\n"));
            page.append(AppUtils.replicateString(25 + 2 + 10 + 2 + 20, " "));
            page.append(AppUtils.padString("TOTAL:", 10, 'R'));
            page.append(AppUtils.spaces(1));
            page.append(AppUtils.padString(String.valueOf(totalCases), 4, 'L'));
            page.append(AppUtils.spaces(1));
            page.append(AppUtils.padString(String.valueOf(totalUnits), 4, 'L'));
            page.append("\r\n");

            page.append(AppUtils.replicateString(4, "\r\n"));

            // If an address part is null, Java string concatenation writes it as the text "null".
            String addr = "DELIVERY ADDRESS:" + CustomerSaleInfo.address1 + " " + CustomerSaleInfo.address2 + " " + CustomerSaleInfo.address3;
            page.append(AppUtils.padString(addr, 90, 'R'));
            page.append("\r\n");

            String explanationStr = "EXPLANATION:";

            page.append(AppUtils.padString(explanationStr, 12, 'R'));
            page.append("\r\n");

            // Both a null reference and the text "null" in any letter case skip the explanation,
            // so a value stored as "NULL" prints nothing. The explanation is padded to 25 columns
            // and has no line break of its own before the two blank lines that follow.
            if (explanation != null && !explanation.equalsIgnoreCase("null")) {
                page.append(AppUtils.padString(this.explanation, 25, 'R'));
            }

            page.append(AppUtils.replicateString(2, "\r\n"));

        } catch (Exception e) {
            AppHelper.logException("printFooter", e, OrderReportBuilder2.class.getSimpleName());
        }
    }




    /**
     * Writes either a two-line column header or ten blank lines, then the item rows from
     * buildItemLines. The header's first 65 columns (9+1, 10+2, 40+3) match the code, customer
     * code and name fields of each row, so the quantity labels start over the free quantity field
     * at column 65.
     */
    public final void appendItemSection(StringBuilder page, ArrayList printItems) {
        try {
            if (showItemHeader) {
                page.append("\r\n");
                page.append(AppUtils.replicateString(65, " "));
                page.append(AppUtils.padString("UNIT", 4, 'R'));
                page.append(AppUtils.replicateSpaces(5));
                page.append(AppUtils.padString("QTY", 3, 'R'));
                page.append("\r\n");
                page.append(AppUtils.padString("CODE", 9, 'R'));
                page.append(AppUtils.replicateSpaces(1));
                page.append(AppUtils.padString("ITEM CODE", 10, 'R'));
                page.append(AppUtils.replicateSpaces(2));
                page.append(AppUtils.padString("PRODUCT DESCRIPTION", 40, 'R'));
                page.append(AppUtils.replicateSpaces(3));

                page.append(AppUtils.padString("/CS", 3, 'R'));
                page.append(AppUtils.replicateSpaces(4));
                page.append(AppUtils.padString("CS", 2, 'L'));
                page.append(AppUtils.replicateSpaces(2));
                page.append(AppUtils.padString("UNIT", 4, 'L'));

                page.append(AppUtils.replicateSpaces(1));
                page.append(AppUtils.padString("REMARKS", 7, 'R'));
                page.append("\r\n");

                page.append("\r\n");
            } else {
                page.append(AppUtils.replicateString(10, "\r\n"));
            }

            // Print item rows and pad to fixed row block size.
            page.append(buildItemLines(printItems));
        } catch (Exception e) {
            AppHelper.logException("printItemSection", e, OrderReportBuilder2.class.getSimpleName());
        }
    }

    /**
     * Writes the document detail rows. Each row has a 62-column left block (a 14-column label, a
     * 47-column value and one space) and a right block of a 16-column label and an 18-column
     * value. Turning off showCustomerDetails or showDates mostly replaces the labels with blank
     * space of the same width, and the values still print.
     */
    public final void appendTopHeader(StringBuilder page) {
        try {
            String date = AppUtils.formatCurrentDate("dd/MM/yyyy");

            String salesMode = "";
            // Only 0 and 1 give a payment type; any other value leaves the field blank.
            if (CustomerData.salesMode == 0) {
                salesMode = "CASH"; //cash
            } else if (CustomerData.salesMode == 1) {
                salesMode = "CREDIT"; //credit
            } else {
                salesMode = "";
            }

            String routeCode = RouteSettings.routeCode;
            // Only the last two characters of the route code are kept, so "RT105" becomes "05".
            // Codes of two characters or fewer are used whole.
            if (routeCode.length() > 2)
                routeCode = routeCode.substring(routeCode.length() - 2, routeCode.length());

            String receiptNoS = String.valueOf(RtDocumentPrinter.srNumber);
            // The serial number is left-padded with zeros to seven digits, so 42 becomes
            // "0000042". Longer numbers are kept whole.
            if (receiptNoS.length() < 7) {
                int padSize = 7 - receiptNoS.length();
                String zeroes = AppUtils.replicateString(padSize, "0");
                receiptNoS = zeroes + receiptNoS;
            }

            // The despatch number joins the optional reference code, the letter A, the route code
            // and the padded serial. For example, reference "K", route "05" and serial "0000042"
            // give "KA050000042"; with no reference code it starts at "A".
            String invoiceNo = LocationSettings.referenceCode != null ? LocationSettings.referenceCode + "A" + routeCode + receiptNoS : "A" + routeCode + receiptNoS;
            // The 62 spaces skip the left block, so the payment and despatch lines line up with
            // the right-hand labels of the customer rows below.
            page.append(AppUtils.padString(" ", 62, 'R'));
            page.append(AppUtils.padString("PAYMENT TYPE:", 16, 'L'));
            page.append(AppUtils.padString(salesMode, 18, 'R'));
            page.append("\r\n");

            page.append(AppUtils.padString(" ", 62, 'R'));
            page.append(AppUtils.padString("DESPATCH NO:", 16, 'L'));
            page.append(AppUtils.padString(invoiceNo, 18, 'R'));
            page.append("\r\n");

            if (showCustomerDetails) {
                page.append(AppUtils.padString("CUSTOMER NAME:", 14, 'L'));
                page.append(AppUtils.padString(CustomerData.customerName, 47, 'R'));
                page.append(AppUtils.replicateString(1, " "));

                if (showDates) {
                    page.append(AppUtils.padString("DESPATCH DATE:", 16, 'L'));
                    page.append(AppUtils.padString(date, 18, 'R'));
                    page.append("\r\n");
                } else {
                    page.append(AppUtils.replicateString(16, " "));
                    page.append(AppUtils.padString(date, 18, 'R'));
                    page.append("\r\n");
                }

            } else {
                page.append(AppUtils.replicateString(14, " "));
                page.append(AppUtils.padString(CustomerData.customerName, 47, 'R'));
                page.append(AppUtils.replicateString(1, " "));

                if (showDates) {
                    page.append(AppUtils.padString("DESPATCH DATE:", 16, 'L'));
                    page.append(AppUtils.padString(date, 18, 'R'));
                    page.append("\r\n");
                } else {
                    page.append(AppUtils.replicateString(16, " "));
                    page.append(AppUtils.padString(date, 18, 'R'));
                    page.append("\r\n");
                }
            }

            //address1
            if (showCustomerDetails) {
                page.append(AppUtils.padString("ADDRESS:", 14, 'L'));
                page.append(AppUtils.padString(CustomerData.address1, 47, 'R'));
                page.append(AppUtils.replicateString(1, " "));

                if (showDates) {
                    page.append(AppUtils.padString("ORDER NO:", 16, 'L'));
                    page.append(AppUtils.padString("", 18, 'R'));
                    page.append("\r\n");
                } else {
                    page.append(AppUtils.replicateString(16, " "));
                    page.append(AppUtils.padString("", 18, 'R'));
                    page.append("\r\n");
                }

            } else {
                page.append(AppUtils.replicateString(14, " "));
                page.append(AppUtils.padString(CustomerData.address1, 47, 'R'));
                page.append(AppUtils.replicateString(1, " "));

                if (showDates) {
                    page.append(AppUtils.padString("ORDER NO:", 16, 'L'));
                    page.append(AppUtils.padString("", 18, 'R'));
                    page.append("\r\n");
                } else {
                    page.append(AppUtils.replicateString(16, " "));
                    page.append(AppUtils.padString("", 18, 'R'));
                    page.append("\r\n");
                }

            }
            //address2
            if (showCustomerDetails) {
                page.append(AppUtils.replicateString(14, " "));
                page.append(AppUtils.padString(CustomerData.address2, 47, 'R'));
                page.append(AppUtils.replicateString(1, " "));

                if (showDates) {
                    page.append(AppUtils.padString("ACCOUNT NO:", 16, 'L'));
                    page.append(AppUtils.padString(CustomerSaleInfo.accountNumber, 18, 'R'));
                    page.append("\r\n");
                } else {
                    page.append(AppUtils.replicateString(16, " "));
                    page.append(AppUtils.padString(date, 18, 'R'));
                    page.append("\r\n");
                }

            } else {
                page.append(AppUtils.replicateString(14, " "));
                page.append(AppUtils.padString(CustomerData.address2, 47, 'R'));
                page.append(AppUtils.replicateString(1, " "));

                if (showDates) {
                    page.append(AppUtils.padString("ACCOUNT NO:", 16, 'L'));
                    page.append(AppUtils.padString(CustomerSaleInfo.accountNumber, 18, 'R'));
                    page.append("\r\n");
                } else {
                    page.append(AppUtils.replicateString(16, " "));
                    page.append(AppUtils.padString(date, 18, 'R'));
                    page.append("\r\n");
                }

            }
            //address3
            if (showCustomerDetails) {
                page.append(AppUtils.replicateString(14, " "));
                page.append(AppUtils.padString(CustomerData.address3, 47, 'R'));
                page.append(AppUtils.replicateString(1, " "));

                if (showDates) {
                    page.append(AppUtils.padString("TERM:", 16, 'L'));
                    page.append(AppUtils.padString("TRANSFER ORDER", 18, 'R'));
                    page.append("\r\n");
                } else {
                    page.append(AppUtils.replicateString(16, " "));
                    page.append(AppUtils.padString(CustomerSaleInfo.accountNumber, 18, 'R'));
                    page.append("\r\n");
                }

            } else {
                page.append(AppUtils.replicateString(14, " "));
                page.append(AppUtils.padString(CustomerData.address3, 47, 'R'));
                page.append(AppUtils.replicateString(1, " "));

                if (showDates) {
                    page.append(AppUtils.padString("TERM:", 16, 'L'));
                    page.append(AppUtils.padString("TRANSFER ORDER", 18, 'R'));
                    page.append("\r\n");
                } else {
                    page.append(AppUtils.replicateString(16, " "));
                    page.append(AppUtils.padString(CustomerSaleInfo.accountNumber, 18, 'R'));
                    page.append("\r\n");
                }

            }
            //address4
            if (showCustomerDetails) {
                page.append(AppUtils.replicateString(14, " "));
                page.append(AppUtils.padString(CustomerData.zip, 47, 'R'));
                page.append(AppUtils.replicateString(1, " "));

                if (showDates) {
                    page.append(AppUtils.padString("PO NUMBER:", 16, 'L'));
                    page.append(AppUtils.padString(poNumber, 18, 'R'));
                    page.append("\r\n");
                } else {
                    page.append(AppUtils.replicateString(16, " "));
                    page.append(AppUtils.padString(poNumber, 18, 'R'));
                    page.append("\r\n");
                }

            } else {//single line
                page.append(AppUtils.replicateString(14, " "));
                page.append(AppUtils.padString(CustomerData.zip, 9, 'R'));
                page.append(AppUtils.replicateString(1, " "));
                page.append(AppUtils.padString(CustomerData.city, 15, 'R'));
                page.append(AppUtils.replicateString(3, " "));

                if (showDates) {
                    page.append(AppUtils.padString("PO NUMBER:", 16, 'L'));
                    page.append(AppUtils.padString(poNumber, 18, 'R'));
                    page.append("\r\n");
                } else {
                    page.append(AppUtils.replicateString(16, " "));
                    page.append(AppUtils.padString(poNumber, 18, 'R'));
                    page.append("\r\n");
                }

            }

            if (showCustomerDetails) {
                page.append(AppUtils.padString("TEL:", 14, 'L'));
                page.append(AppUtils.padString(CustomerData.phone, 47, 'R'));
                page.append(AppUtils.replicateString(1, " "));

                if (showDates) {
                    page.append(AppUtils.padString("SALESMAN:", 16, 'L'));
                    page.append(AppUtils.padString(SalesmanRepository.salesmanCode, 18, 'R'));
                    page.append("\r\n");
                } else {
                    page.append(AppUtils.replicateString(16, " "));
                    page.append(AppUtils.padString(SalesmanRepository.salesmanCode, 18, 'R'));
                    page.append("\r\n");
                }

            } else {
                page.append(AppUtils.replicateString(14, " "));
                page.append(AppUtils.padString("TEL:" + CustomerData.phone, 25, 'R'));
                page.append(AppUtils.replicateString(1, " "));

                if (showDates) {
                    page.append(AppUtils.padString("SALESMAN:", 16, 'L'));
                    page.append(AppUtils.padString(SalesmanRepository.salesmanCode, 18, 'R'));
                    page.append("\r\n");
                } else {
                    page.append(AppUtils.replicateString(16, " "));
                    page.append(AppUtils.padString(SalesmanRepository.salesmanCode, 18, 'R'));
                    page.append("\r\n");
                }

            }

        } catch (Exception e) {
            AppHelper.logException("printTopHeader", e, OrderReportBuilder2.class.getSimpleName());
        }
    }

    /**
     * Builds the distributor block. Every line is indented 59 columns and holds a 39-column text
     * field, drawn from the location name and contact settings. The telephone, fax and company
     * registration lines always print, with just the label when the value is null, while the GST
     * line depends on showGstNo. If wrapText or split throws, the builder has not been created yet
     * and null is returned.
     */
    public final StringBuilder appendDistributorHeader() {
        StringBuilder sbHeader = null;

        try {
            String wrappedText = AppUtils.wrapText(38, LocationSettings.locationName);
            // The split accepts both CRLF and bare LF, so either line ending from wrapText yields
            // the same lines. At most the first three wrapped lines of the name print, and empty
            // ones are skipped.
            String lines[] = wrappedText.split("\\r?\\n");
            sbHeader = new StringBuilder();

            sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
            sbHeader.append(AppUtils.padString("DISTRIBUTED BY", 39, 'R'));
            sbHeader.append("\r\n");

            if (lines.length > 0 && lines[0] != null && lines[0].length() > 0) {
                sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                sbHeader.append(AppUtils.padString(lines[0], 39, 'R'));
                sbHeader.append("\r\n");
            }

            if (lines.length > 1 && lines[1] != null && lines[1].length() > 0) {
                sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                sbHeader.append(AppUtils.padString(lines[1], 39, 'R'));
                sbHeader.append("\r\n");
            }

            if (lines.length > 2 && lines[2] != null && lines[2].length() > 0) {
                sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                sbHeader.append(AppUtils.padString(lines[2], 39, 'R'));
                sbHeader.append("\r\n");
            }

            if (LocationSettings.zip != null) {
                sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                // The zip field is four columns wider than the zip itself, which leaves a
                // four-space gap before the 20-column city; a five-character zip takes 9 columns.
                int length = LocationSettings.zip.length() + 4;
                sbHeader.append(AppUtils.padString(LocationSettings.zip, length, 'R'));
                if (LocationSettings.city != null) {
                    sbHeader.append(AppUtils.padString(LocationSettings.city, 20, 'R'));
                }
                sbHeader.append("\r\n");
            } else if (LocationSettings.city != null) {
                sbHeader.append(AppUtils.padString(LocationSettings.city, 20, 'R'));
                sbHeader.append("\r\n");
            } else {
                sbHeader.append("\r\n");
            }

            if (LocationSettings.phone != null) {
                sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                sbHeader.append(AppUtils.padString("TEL:" + LocationSettings.phone, 39, 'R'));
                sbHeader.append("\r\n");
            } else {
                sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                sbHeader.append(AppUtils.padString("TEL:", 39, 'R'));
                sbHeader.append("\r\n");
            }

            if (LocationSettings.fax != null) {
                sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                sbHeader.append(AppUtils.padString("FAX:" + LocationSettings.fax, 39, 'R'));
                sbHeader.append("\r\n");
            } else {
                sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                sbHeader.append(AppUtils.padString("FAX:", 39, 'R'));
                sbHeader.append("\r\n");
            }

            // Only the seventh print flag turns this line on.
            if (showGstNo) {
                if (LocationSettings.salesTaxNumber != null) {
                    sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                    sbHeader.append(AppUtils.padString("GST REG NO:" + LocationSettings.salesTaxNumber, 39, 'R'));
                    sbHeader.append("\r\n");
                } else {
                    sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                    sbHeader.append(AppUtils.padString("GST REG NO:", 39, 'R'));
                    sbHeader.append("\r\n");
                }
            }

            if (LocationSettings.tradeIdNumber != null) {
                sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                sbHeader.append(AppUtils.padString("COMPANY REG NO:" + LocationSettings.tradeIdNumber, 39, 'R'));
                sbHeader.append("\r\n");
            } else {
                sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                sbHeader.append(AppUtils.padString("COMPANY REG NO:", 39, 'R'));
                sbHeader.append("\r\n");
            }

            sbHeader.append("\r\n");
        } catch (Exception e) {
            AppHelper.logException("printTopHeader", e, OrderReportBuilder2.class.getSimpleName());
        }

        return sbHeader;
    }

    /**
     * Builds the letterhead from fixed company lines. With showDistributor on, the distributor
     * details go to the right of those lines on the same rows: the location name, the first two
     * lines of the location address wrapped to 34 columns, and zip and city. Then come the
     * telephone, fax, GST and company registration lines in the 59-column layout that
     * appendDistributorHeader uses. With showDistributor off, only the fixed lines print.
     */
    public final StringBuilder appendCompanyHeader() {
        StringBuilder sbHeader = null;
        try {

            sbHeader = new StringBuilder();

            String wrappedText = AppUtils.wrapText(34, LocationSettings.address);
            String lines[] = wrappedText.split("\\r?\\n");

            if (showDistributor) {
                sbHeader.append(AppUtils.padString(" ", 16, 'R'));
                // The widths 16 + 38 + 4 put "DISTRIBUTED BY" at column 58, beside the distributor
                // text that starts at column 58 or 59 on the rows below.
                sbHeader.append(AppUtils.padString("SAMPLE CONSUMER GOODS CO LTD (0000-X)", 38, 'R'));
                sbHeader.append(AppUtils.padString(" ", 4, 'R'));
                sbHeader.append(AppUtils.padString("DISTRIBUTED BY", 15, 'R'));
                sbHeader.append("\r\n");
            } else {
                sbHeader.append(AppUtils.padString(" ", 16, 'R'));
                sbHeader.append(AppUtils.padString("SAMPLE CONSUMER GOODS CO LTD (0000-X)", 37, 'R'));
                sbHeader.append("\r\n");
            }

            if (showDistributor) {
                sbHeader.append(AppUtils.padString(" ", 24, 'R'));
                sbHeader.append(AppUtils.padString("FLOOR 1, EXAMPLE TOWER", 22, 'R'));
                sbHeader.append(AppUtils.padString(" ", 13, 'R'));
                sbHeader.append(AppUtils.padString(LocationSettings.locationName, 39, 'R'));
                sbHeader.append("\r\n");
            } else {
                sbHeader.append(AppUtils.padString(" ", 24, 'R'));
                sbHeader.append(AppUtils.padString("FLOOR 1, EXAMPLE TOWER", 22, 'R'));
                sbHeader.append("\r\n");
            }

            if (showDistributor) {
                sbHeader.append(AppUtils.padString(" ", 26, 'R'));
                sbHeader.append(AppUtils.padString("1 EXAMPLE ROAD,", 18, 'R'));
                if (lines.length > 0) {
                    if (lines[0] != null && lines[0].length() > 0) {
                        sbHeader.append(AppUtils.padString(" ", 14, 'R'));
                        sbHeader.append(AppUtils.padString(lines[0], 35, 'R'));
                        sbHeader.append("\r\n");
                    }
                } else {
                    sbHeader.append(AppUtils.padString(" ", 11, 'R'));
                    sbHeader.append("\r\n");
                }
            } else {
                sbHeader.append(AppUtils.padString(" ", 26, 'R'));
                sbHeader.append(AppUtils.padString("1 EXAMPLE ROAD,", 18, 'R'));
                sbHeader.append("\r\n");
            }

            if (showDistributor) {
                sbHeader.append(AppUtils.padString(" ", 26, 'R'));
                sbHeader.append(AppUtils.padString("00000 SAMPLE CITY.", 19, 'R'));

                // When the address wraps to a single line, this row ends with 11 spaces instead of
                // a second address line.
                if (lines.length > 1) {
                    if (lines[1] != null && lines[1].length() > 0) {
                        sbHeader.append(AppUtils.padString(" ", 14, 'R'));
                        sbHeader.append(AppUtils.padString(lines[1], 35, 'R'));
                        sbHeader.append("\r\n");
                    }
                } else {
                    sbHeader.append(AppUtils.padString(" ", 11, 'R'));
                    sbHeader.append("\r\n");
                }
            } else {
                sbHeader.append(AppUtils.padString(" ", 26, 'R'));
                sbHeader.append(AppUtils.padString("00000 SAMPLE CITY.", 19, 'R'));
                sbHeader.append("\r\n");
            }

            if (showDistributor) {
                sbHeader.append(AppUtils.padString(" ", 28, 'R'));
                sbHeader.append(AppUtils.padString("TEL: 00-00000000", 16, 'R'));

                // The zip and city sit on the company telephone row, with the zip field four
                // columns wider than the zip, as in the distributor block.
                if (LocationSettings.zip != null) {
                    sbHeader.append(AppUtils.padString(" ", 14, 'R'));
                    int length = LocationSettings.zip.length() + 4;
                    sbHeader.append(AppUtils.padString(LocationSettings.zip, length, 'R'));

                    if (LocationSettings.city != null) {
                        sbHeader.append(AppUtils.padString(LocationSettings.city, 20, 'R'));
                        sbHeader.append("\r\n");
                    } else {
                        sbHeader.append("\r\n");
                    }
                }
            } else {
                sbHeader.append(AppUtils.padString(" ", 28, 'R'));
                sbHeader.append(AppUtils.padString("TEL: 00-00000000", 16, 'R'));
                sbHeader.append("\r\n");
            }

            if (showDistributor) {
                if (LocationSettings.phone != null) {
                    sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                    sbHeader.append(AppUtils.padString("TEL:" + LocationSettings.phone, 39, 'R'));
                    sbHeader.append("\r\n");
                } else {
                    sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                    sbHeader.append(AppUtils.padString("TEL:", 39, 'R'));
                    sbHeader.append("\r\n");
                }
            }

            if (showDistributor) {
                if (LocationSettings.fax != null) {
                    sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                    sbHeader.append(AppUtils.padString("FAX:" + LocationSettings.fax, 39, 'R'));
                    sbHeader.append("\r\n");
                } else {
                    sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                    sbHeader.append(AppUtils.padString("FAX:", 39, 'R'));
                    sbHeader.append("\r\n");
                }
            }

            if (showDistributor) {
                if (showGstNo) {
                    if (LocationSettings.salesTaxNumber != null) {
                        sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                        sbHeader.append(AppUtils.padString("GST REG NO:" + LocationSettings.salesTaxNumber, 39, 'R'));
                        sbHeader.append("\r\n");
                    } else {
                        sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                        sbHeader.append(AppUtils.padString("GST REG NO:", 39, 'R'));
                        sbHeader.append("\r\n");
                    }
                }
            }

            if (showDistributor) {
                if (LocationSettings.tradeIdNumber != null) {
                    sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                    sbHeader.append(AppUtils.padString("COMPANY REG NO:" + LocationSettings.tradeIdNumber, 39, 'R'));
                    sbHeader.append("\r\n");

                } else {
                    sbHeader.append(AppUtils.padString(" ", 24 + 35, 'R'));
                    sbHeader.append(AppUtils.padString("COMPANY REG NO:", 39, 'R'));
                    sbHeader.append("\r\n");
                }
            }

            sbHeader.append("\r\n");

        } catch (Exception e) {
            AppHelper.logException("printTopHeader", e, OrderReportBuilder2.class.getSimpleName());
        }

        return sbHeader;
    }

    /**
     * Passed to the quantity and customer-code lookups for every item row; set on each
     * buildOrderReport call.
     */
    public GRNEntry grnEntry = null;
    /**
     * Index of the next item to print. buildItemLines advances it once per written row, so each
     * page resumes where the previous page stopped. Nothing in this class resets it, so a fresh
     * instance starts a report at item 0.
     */
    public int itemIndex = 0;
    /**
     * Running case and unit counts summed by buildItemLines and printed by appendTotalsFooter;
     * like itemIndex, they are not reset within this class.
     */
    public int totalCases = 0;
    public int totalUnits = 0;
    /**
     * The section switches decoded from the print flag string in buildOrderReport keep their
     * values when that string is empty.
     */
    public boolean showDistributor = false;
    public boolean showCustomerDetails = false;
    public boolean showDates = false;
    public boolean showItemHeader = false;
    public boolean showReceiptNote = false;
    public boolean showLetterhead = false;
    public boolean showGstNo = false;
    public ArrayList items;

    /**
     * The default of 1 is the single-page case, and buildOrderReport replaces it only above 20
     * items.
     */
    public double pageCount = 1;
    /**
     * Set by buildOrderReport above 20 items or by buildItemLines above 15. It caps rows at 20 per
     * page and adds 22 blank lines after each page.
     */
    public boolean multiPage = false;
    /**
     * Printed on the PO NUMBER row of the top header, whether or not the label is shown.
     */
    public String poNumber = "";
    public String explanation = "";
}
