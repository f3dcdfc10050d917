/*
 * Builds a fixed-width, CRLF-separated text invoice from a list of order lines and a header map,
 * reading print options and shop, customer and route details from static settings classes.
 * generateOrderReport counts the printed rows, works out the page count, moves free-goods lines
 * behind the charged ones and hands off to getFullReport. getFullReport assembles each page from a
 * company or page-number header, printTitle, printTopHeader and printItemSection, and adds
 * printFooter on the last page only. The builder's fields carry state between these steps.
 * printedIndex lets each page's item section resume where the previous one stopped, and the tax
 * summaries, case and unit totals, comments and balance due gathered along the way feed the
 * footer.
 */
package app.report;

import androidx.fragment.app.FragmentActivity;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.DecimalSettings;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.model.OrderLine2;
import app.print.StringHelper;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Fields change while a report is built: linesPerPage grows, orderLines and the running totals
 * accumulate, and nothing here resets them. Build one report per instance.
 */
public final class InvoiceReportBuilder {
    /**
     * Runs in parallel to taxRateKeys. Entry k holds the tax percent in paid, sums net line totals
     * in alreadyPaid and sums tax in balance for the rate whose key is at index k.
     */
    public ArrayList taxSummaries;
    /**
     * Each key is String.valueOf(taxPercent), so 6.0 is stored as "6.0" and rates are matched by
     * that printed form.
     */
    public ArrayList taxRateKeys;
    /**
     * Counts charged plus free lines; getOrderDetails stops printing when its cursor reaches this
     * count.
     */
    public int lineCount;
    public FragmentActivity activity = null;
    /**
     * A cursor into orderLines shared by the successive getOrderDetails calls, one per page, so
     * each page starts at the first unprinted line.
     */
    public int printedIndex = 0;
    /**
     * printTopHeader sets this from the header map and printFooter reads it. On the last page
     * getFullReport calls the top header first, so the value is in place when the footer needs it.
     */
    public String comments = "";
    /**
     * printTopHeader sets this from the header's BalanceDueAmount. The footer shows it as the
     * grand total and subtracts the summed tax from it for the value excluding tax.
     */
    public double balanceDueAmount = 0.0;
    public int totalCases = 0;
    public int totalUnits = 0;
    public boolean showCompanyHeader = false;
    public boolean showCustomerLabels = false;
    public boolean showDocumentLabels = false;
    public boolean showItemHeader = false;
    public boolean showSignature = false;
    /**
     * Taken from the seventh print-flag character. It picks 18 or 23 item rows per page and
     * switches the GST titles, summaries and tax lines on or off.
     */
    public boolean gstEnabled = false;
    public int pageCount = 1;
    /**
     * Set only when the counted rows exceed one page. It enables page breaks in getOrderDetails
     * and the trailing blank lines in getFullReport.
     */
    public boolean multiPage = false;
    /**
     * When amountFormat is 2, the footer's GST summary subtracts this from every rate's amount.
     */
    public double netOffAmount = 0.0;
    /**
     * The base number of item rows per page; generateOrderReport adds 5 when GST printing is off,
     * giving 23.
     */
    public int linesPerPage = 18;
    public final ArrayList orderLines = new ArrayList();

    /**
     * Returns the whole report as one string. Any failure is logged; after the builder exists, a
     * failure returns the text built so far, which is empty if it happens before getFullReport.
     * printType is passed through to printTopHeader.
     */
    public final String generateOrderReport(FragmentActivity fragmentActivity, ArrayList orderItems, HashMap header, int printType) {
        String report = null;
        StringBuilder sb = null;

        try {
            // getOrderDetails later needs the activity for the unit-of-measure lookup.
            this.activity = fragmentActivity;
            this.taxSummaries = new ArrayList();
            this.taxRateKeys = new ArrayList();

            sb = new StringBuilder();

            // A missing or non-numeric NetOffAmount ends the build at this point.
            this.netOffAmount = Double.parseDouble(((String) header.get("NetOffAmount")));
            // each position of the flag string switches one print option on ("1") or off
            String printFlags = LocationSettings.printFlags;
            // Once the string is non-empty, indexes 0 to 4 are read. A flag string of one to four
            // characters therefore throws and ends the build. Index 5 is never read, and GST
            // printing needs at least seven characters.
            if (printFlags.length() > 0) {
                this.showCompanyHeader = String.valueOf(printFlags.charAt(0)).equals("1");
                this.showCustomerLabels = String.valueOf(printFlags.charAt(1)).equals("1");
                this.showDocumentLabels = String.valueOf(printFlags.charAt(2)).equals("1");
                this.showItemHeader = String.valueOf(printFlags.charAt(3)).equals("1");
                this.showSignature = String.valueOf(printFlags.charAt(4)).equals("1");
                if (printFlags.length() > 6) {
                    this.gstEnabled = String.valueOf(printFlags.charAt(6)).equals("1");
                }
            }

            // Counts printed rows, not items. For example, 10 items with barcode rows count as 20.
            int totalLines = 0;
            try {
                for (int index = 0; index < orderItems.size(); index++) {
                    OrderLine2 orderLine2 = (OrderLine2) orderItems.get(index);
                    totalLines++;

                    // a barcode line is printed under the item
                    if ((LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_RETAIL) || LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_GST)) && CustomerSaleInfo.printFormat == 1) {
                        totalLines++;
                    }
                }
            } catch (Exception e) {
                AppHelper.logError("getTotalLinesCount", e, InvoiceReportBuilder.class.getSimpleName());
            }

            // Without GST printing a page takes 23 item rows instead of 18. getFullReport pads
            // with 23 lines when GST is on and 18 when it is off, so item rows plus padding come
            // to 41 either way.
            if (!this.gstEnabled) {
                this.linesPerPage += 5;
            }
            int perPage = this.linesPerPage;
            // A count equal to linesPerPage still fits on one page. In that case multiPage stays
            // false and getOrderDetails never breaks.
            if (totalLines > perPage) {
                this.multiPage = true;
            }

            int pages = 0;
            try {
                // Rounds up, so 30 lines at 23 per page give 30 / 23 = 1 with remainder 7, which
                // makes 2 pages.
                // With a barcode row every item takes two lines, so only an even number of lines
                // per page can be filled.
                int usable = totalLines > orderItems.size() ? perPage - perPage % 2 : perPage;
                // With barcode rows and 23 rows per page, usable is 22. Twelve items count 24
                // rows, and 24 / 22 = 1 with remainder 2, giving 2 pages. An empty list gives 0
                // pages.
                pages = totalLines / usable;
                if (totalLines % usable > 0) {
                    pages++;
                }
            } catch (Exception e) {
                AppHelper.logError("getPageCount", e, InvoiceReportBuilder.class.getSimpleName());
            }
            // With no items pageCount is 0. getFullReport's do-while still builds one page, and
            // because page 1 never equals 0, that page gets no footer.
            this.pageCount = pages;

            // free goods are printed after the charged lines
            ArrayList freeGoodsLines = new ArrayList();
            // Only freeGoods == 1 marks a free line; any other value is treated as charged.
            for (int index = 0; index < orderItems.size(); index++) {
                OrderLine2 orderLine = (OrderLine2) orderItems.get(index);
                if (orderLine.freeGoods == 1) {
                    freeGoodsLines.add(orderLine);
                } else {
                    this.orderLines.add(orderLine);
                }
            }

            if (LocationSettings.sortOrder == 1) {
                // When sortOrder is 1, only the charged lines are ordered, using the comparator
                // built with argument 10, and then reversed.
                Collections.sort(this.orderLines, new androidx.coordinatorlayout.widget.h_2(10));
                Collections.reverse(this.orderLines);
            }

            // Both branches give the total line count. Charged lines come first and free goods
            // after; free goods keep input order, and charged lines do too unless sort order 1
            // sorted them.
            if (freeGoodsLines.size() > 0) {
                this.lineCount = freeGoodsLines.size() + this.orderLines.size();
                this.orderLines.addAll(freeGoodsLines);
            } else {
                this.lineCount = this.orderLines.size();
            }

            // At this point orderLines holds the charged lines, then the free ones. getFullReport
            // pages through them using lineCount, pageCount and printedIndex.
            sb = getFullReport(this.orderLines, header, printType);
        } catch (Exception e) {
            AppHelper.logError("generateOrderReport", e, InvoiceReportBuilder.class.getSimpleName());
        }
        if (sb != null) {
            report = sb.toString();
        }
        return report;
    }

    /**
     * Builds pages 1 to pageCount in order, one per pass of the do-while. Parameters are the
     * ordered lines, the header map and the print type passed on to printTopHeader. A page is
     * added to the result only once it is complete, so an exception leaves the pages finished
     * before it.
     */
    public final StringBuilder getFullReport(ArrayList arrayList, HashMap map, int i) {
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            int pages = this.pageCount;
            int page = 0;
            do {
                page++;
                StringBuilder pageBuilder;
                // With the company header, the page number is inside buildCompanyHeader's block.
                // Otherwise a page-number line starting at column 56 is written between two blank
                // lines above and five below.
                if (this.showCompanyHeader) {
                    pageBuilder = buildCompanyHeader(page, pages);
                    printTitle(pageBuilder);
                } else {
                    pageBuilder = new StringBuilder();
                    pageBuilder.append("\r\n");
                    pageBuilder.append("\r\n");
                    pageBuilder.append(AppUtils.padString(" ", 55, 'R'));
                    pageBuilder.append(AppUtils.padString("PAGE " + page + "/" + pages, 25, 'R'));
                    pageBuilder.append("\r\n");
                    pageBuilder.append(AppUtils.replicateString(5, "\r\n"));
                    printTitle(pageBuilder);
                }
                printTopHeader(pageBuilder, map, i);
                printItemSection(pageBuilder, arrayList, map);
                // Footer totals cover every page because getOrderDetails accumulated them on each
                // earlier call.
                if (page == pages) {
                    printFooter(pageBuilder);
                    if (this.showSignature) {
                        try {
                            pageBuilder.append("\r\n");
                            pageBuilder.append(AppUtils.padString("CUSTOMER CHOP & SIGN", 24, 'R'));
                            pageBuilder.append("\r\n");
                            pageBuilder.append(AppUtils.padString("RECEIVED THE GOODS IN GOOD CONDITION", 36, 'R'));
                            pageBuilder.append("\r\n");
                        } catch (Exception e) {
                            AppHelper.logError("printFooter", e, InvoiceReportBuilder.class.getSimpleName());
                        }
                    }
                }
                // Each page, the last one included, is followed by 23 blank lines with GST
                // printing or 18 without, but only when the report is multi-page.
                if (this.multiPage) {
                    if (this.gstEnabled) {
                        pageBuilder.append(AppUtils.replicateString(23, "\r\n"));
                    } else {
                        pageBuilder.append(AppUtils.replicateString(18, "\r\n"));
                    }
                }

                sb.append(pageBuilder);
            } while (page < pages);
        } catch (Exception e) {
            AppHelper.logError("getFullReport", e, InvoiceReportBuilder.class.getSimpleName());
        }
        return sb;
    }

    /**
     * Prints lines from printedIndex up to lineCount, each as one row plus an optional barcode
     * row. Along the way it adds to the case and unit totals and the per-rate tax summaries. It
     * returns the rows padded with blank lines to linesPerPage. In a single-page report every
     * remaining line is printed. An exception returns the rows built so far, without padding.
     */
    public final String getOrderDetails(ArrayList arrayList) {
        String str = "";
        try {
            int index = this.printedIndex;
            int printedLines = 0;
            double discountTotal = 0.0;
            // This is the same condition the row count in generateOrderReport used. The page break
            // therefore reserves room for a barcode row exactly when the count gave each item two
            // rows.
            boolean barcodeRows = (LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_RETAIL) || LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_GST)) && CustomerSaleInfo.printFormat == 1;
            // With barcode rows and 23 rows per page, 11 items fill 22 rows. The 12th item would
            // reach 24, so the page breaks and one blank line of padding follows.
            while (index < this.lineCount) {
                int nextLines = printedLines + 1;
                // the page is full, the remaining lines go on the next page; an item with a
                // barcode row needs two free lines
                if (this.multiPage && (barcodeRows ? nextLines + 1 : nextLines) > this.linesPerPage) {
                    // A page that broke early is padded below to linesPerPage lines.
                    break;
                }
                // The cursor moves together with index, so the next page's call picks up at the
                // first line not yet printed.
                this.printedIndex++;
                OrderLine2 orderLine2 = (OrderLine2) arrayList.get(index);
                String productCode = orderLine2.productCode;
                String description = orderLine2.description;
                // The list total uses totalQuantity cut to an int, while the discount and net
                // figures use quantity unchanged.
                int totalQuantity = (int) orderLine2.totalQuantity;
                // getAutoUom yields either a bare unit count or cases and units joined by the path
                // separator. Parts 2 and 5 give 2 cases and 5 units; a bare 7 gives 0 cases and 7
                // units. A non-numeric part throws NumberFormatException.
                String autoUom = AppHelper.getAutoUom(this.activity, productCode, orderLine2.quantity, true, "");
                int cases;
                int units;
                if (!autoUom.contains(LocationSettings.getPathSeparator())) {
                    units = Integer.parseInt(autoUom);
                    cases = 0;
                } else {
                    // Wrapping the separator in brackets makes one separator character match
                    // literally in the regex. Units come from the last part, so any middle parts
                    // are ignored.
                    String[] split = autoUom.split("[" + LocationSettings.getPathSeparator() + "]");
                    cases = Integer.parseInt(split[0]);
                    units = Integer.parseInt(split[split.length - 1]);
                }
                // These running totals cover every page and are printed once, in the footer on the
                // last page.
                this.totalCases += cases;
                this.totalUnits += units;

                discountTotal = 0.0;
                if (orderLine2.freeGoods == 0) {
                    // Example: unit price 10.00 with discount 1.00 and extra discount 0.50 gives a
                    // net price of 8.50. With quantity 4 the discount total is 6.00 and the net
                    // total is 34.00. The list total is 40.00 when totalQuantity is 4. Free goods
                    // get a discount total of 0.
                    discountTotal = orderLine2.quantity * (orderLine2.discount + orderLine2.extraDiscount);
                }

                double unitPrice = orderLine2.unitPrice;
                double netPrice = unitPrice - orderLine2.discount - orderLine2.extraDiscount;
                double netTotal = orderLine2.quantity * netPrice;
                double listTotal = unitPrice * totalQuantity;
                String listTotalStr;
                String discountStr;
                String netTotalStr;
                String netPriceStr;
                // amountFormat 2 uses cent rounding with grouping commas removed. Any other value
                // rounds to DecimalSettings.decimalPlaces before formatting.
                if (LocationSettings.amountFormat != 2) {
                    listTotalStr = String.valueOf(AppUtils.formatDecimal(AppUtils.roundDecimal(listTotal, DecimalSettings.decimalPlaces)));
                    discountStr = String.valueOf(AppUtils.formatDecimal(AppUtils.roundDecimal(discountTotal, DecimalSettings.decimalPlaces)));
                    netTotalStr = String.valueOf(AppUtils.formatDecimal(AppUtils.roundDecimal(netTotal, DecimalSettings.decimalPlaces)));
                    netPriceStr = String.valueOf(AppUtils.formatDecimal(AppUtils.roundDecimal(netPrice, DecimalSettings.decimalPlaces)));
                } else {
                    listTotalStr = CommonMethods.getCentsRoundValue(listTotal).replace(",", "");
                    discountStr = CommonMethods.getCentsRoundValue(discountTotal).replace(",", "");
                    netTotalStr = CommonMethods.getCentsRoundValue(netTotal).replace(",", "");
                    netPriceStr = CommonMethods.getCentsRoundValue(netPrice).replace(",", "");
                }

                // sum the net amount and tax per GST rate for the summary in the footer
                if (this.taxSummaries.size() > 0) {
                    for (int k = 0; k < this.taxRateKeys.size(); k++) {
                        AmountSummary costCalculator = (AmountSummary) this.taxSummaries.get(k);
                        if (((String) this.taxRateKeys.get(k)).equalsIgnoreCase(String.valueOf(orderLine2.taxPercent))) {
                            costCalculator.alreadyPaid += netTotal;
                            if (orderLine2.taxPercent > 0.0) {
                                costCalculator.balance += orderLine2.taxAmount * orderLine2.quantity;
                            } else {
                                costCalculator.balance = 0.0;
                            }
                            this.taxSummaries.set(k, costCalculator);
                            break;
                        }
                        if (!this.taxRateKeys.contains(String.valueOf(orderLine2.taxPercent))) {
                            AmountSummary newCalculator = new AmountSummary();
                            newCalculator.paid = orderLine2.taxPercent;
                            newCalculator.alreadyPaid = netTotal;
                            if (orderLine2.taxPercent > 0.0) {
                                newCalculator.balance = orderLine2.taxAmount * orderLine2.quantity;
                            } else {
                                newCalculator.balance = 0.0;
                            }
                            this.taxSummaries.add(newCalculator);
                            this.taxRateKeys.add(String.valueOf(orderLine2.taxPercent));
                            break;
                        }
                    }
                } else {
                    // The first line printed creates the first summary and key.
                    AmountSummary costCalculator = new AmountSummary();
                    costCalculator.paid = orderLine2.taxPercent;
                    costCalculator.alreadyPaid = netTotal;
                    if (orderLine2.taxPercent > 0.0) {
                        costCalculator.balance = orderLine2.taxAmount * orderLine2.quantity;
                    } else {
                        costCalculator.balance = 0.0;
                    }
                    this.taxSummaries.add(costCalculator);
                    this.taxRateKeys.add(String.valueOf(orderLine2.taxPercent));
                }

                // Formatted values can lack a leading zero. ".00" becomes "0.00", and any other
                // value starting with a dot gains a "0", so ".50" becomes "0.50".
                if (listTotalStr.equals(".00")) {
                    listTotalStr = "0.00";
                } else if (listTotalStr.startsWith(".")) {
                    listTotalStr = "0" + listTotalStr;
                }
                if (discountStr.equals(".00")) {
                    discountStr = "0.00";
                } else if (discountStr.startsWith(".")) {
                    discountStr = "0" + discountStr;
                }
                if (netTotalStr.equals(".00")) {
                    netTotalStr = "0.00";
                } else if (netTotalStr.startsWith(".")) {
                    netTotalStr = "0" + netTotalStr;
                }
                if (netPriceStr.equals(".00")) {
                    netPriceStr = "0.00";
                } else if (netPriceStr.startsWith(".")) {
                    netPriceStr = "0" + netPriceStr;
                }

                // zero-rated charged lines are marked with "*"
                String marker = orderLine2.taxPercent == 0.0 && orderLine2.freeGoods == 0 && this.gstEnabled ? "*" : " ";
                // Row layout is code 9, marker plus description 41, list total 7, cases 3, units
                // 4, discount 7, net total 7 and net price 5, separated by single spaces, for 90
                // characters. The list column starts after 52 characters, matching the 52-space
                // indent of the header rows in printItemSection.
                str = str + AppUtils.padString(productCode, 9, 'R') + AppUtils.spaces(1);
                str = str + AppUtils.padString(marker + description, 41, 'R') + AppUtils.spaces(1);
                str = str + AppUtils.padString(listTotalStr, 7, 'L') + AppUtils.spaces(1);
                str = str + AppUtils.padString(String.valueOf(cases), 3, 'L') + AppUtils.spaces(1);
                str = str + AppUtils.padString(String.valueOf(units), 4, 'L') + AppUtils.spaces(1);
                str = str + AppUtils.padString(discountStr, 7, 'L') + AppUtils.spaces(1);
                // Free lines print 0.00 in both the total and the unit price column.
                if (orderLine2.freeGoods == 1) {
                    str = str + AppUtils.padString("0.00", 7, 'L') + AppUtils.spaces(1);
                    str = str + AppUtils.padString("0.00", 5, 'L') + "\r\n";
                } else {
                    str = str + AppUtils.padString(netTotalStr, 7, 'L') + AppUtils.spaces(1);
                    str = str + AppUtils.padString(netPriceStr, 5, 'L') + "\r\n";
                }
                // Both barcode branches add one row to the count: printedLines + 2 here equals the
                // increment in the retail branch.
                if (LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_GST) && CustomerSaleInfo.printFormat == 1) {
                    nextLines = printedLines + 2;
                    str = str + AppUtils.replicateString(11, " ") + AppUtils.padString("BAR CODE: " + orderLine2.barcode, 30, 'R') + "\r\n";
                }
                if (LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_RETAIL) && CustomerSaleInfo.printFormat == 1) {
                    nextLines++;
                    str = str + AppUtils.padString("Barcode", 7, 'R') + AppUtils.replicateString(4, " ") + AppUtils.padString(orderLine2.barcode, 20, 'R') + "\r\n";
                }
                printedLines = nextLines;
                index++;
            }
            int perPage = this.linesPerPage;
            // Example: 5 rows printed with 23 per page get 18 blank lines. Single-page reports are
            // padded the same way.
            return printedLines < perPage ? str + AppUtils.replicateString(perPage - printedLines, "\r\n") : str;
        } catch (Exception e) {
            AppHelper.logError("getOrderDetails", e, InvoiceReportBuilder.class.getSimpleName());
        }
        return str;
    }

    /**
     * Writes the GST summary table (GST and OGM modes only), the value line with the case and unit
     * totals, the per-rate tax lines and the grand total (GST printing only), then the delivery
     * address and comments. It runs once, after the last page's rows, so every total is complete.
     */
    public final void printFooter(StringBuilder sb) {
        try {
            sb.append("\r\n");
            // Only taxSummaries is sorted, so taxRateKeys falls out of step with it. No item rows
            // are built after this point, so the keys are no longer read.
            Collections.sort(this.taxSummaries, new androidx.coordinatorlayout.widget.h_2(9));
            double totalTax = 0.0;
            // totalTax is summed only here, so outside GST and OGM modes the value line shows the
            // full balance due.
            if (LocationSettings.documentMode.equals(AppConstants.TYPE_GST) || LocationSettings.documentMode.equals(AppConstants.TYPE_OGM)) {
                if (this.gstEnabled) {
                    sb.append(AppUtils.padString("GST Summary", 11, 'R'));
                    sb.append(AppUtils.spaces(1));
                    sb.append(AppUtils.padString("Amount (RM)", 11, 'R'));
                    sb.append(AppUtils.spaces(1));
                    sb.append(AppUtils.padString("Tax (RM)", 10, 'L'));
                    sb.append("\r\n");
                }
                if (this.taxSummaries.size() == 0) {
                    sb.append(AppUtils.replicateString(2, "\r\n"));
                }
                for (int i = 0; i < this.taxSummaries.size(); i++) {
                    AmountSummary costCalculator = (AmountSummary) this.taxSummaries.get(i);
                    String rate = String.valueOf(costCalculator.paid);
                    // String.valueOf(0.0) is "0.0", so a zero rate gets the same "*" that marks
                    // zero-rated item rows.
                    if (rate.equalsIgnoreCase("0.0")) {
                        rate = "*" + rate;
                    }
                    totalTax += costCalculator.balance;
                    String amountStr;
                    String taxStr;
                    if (LocationSettings.amountFormat == 2) {
                        amountStr = CommonMethods.getCentsRoundValue(costCalculator.alreadyPaid - this.netOffAmount);
                        if (costCalculator.balance != 0.0) {
                            taxStr = CommonMethods.getCentsRoundValue(costCalculator.balance);
                        } else {
                            taxStr = "0.00";
                        }
                    } else {
                        amountStr = String.valueOf(AppUtils.formatDecimal(AppUtils.roundDecimal(costCalculator.alreadyPaid, DecimalSettings.decimalPlaces)));
                        if (costCalculator.balance != 0.0) {
                            taxStr = String.valueOf(AppUtils.formatDecimal(AppUtils.roundDecimal(costCalculator.balance, DecimalSettings.decimalPlaces)));
                        } else {
                            taxStr = "0.00";
                        }
                    }
                    // Only rates with a positive net amount get a row, and only with GST printing
                    // on.
                    if (costCalculator.alreadyPaid > 0.0 && this.gstEnabled) {
                        sb.append(AppUtils.padString(rate + "%", 11, 'L'));
                        sb.append(AppUtils.spaces(1));
                        sb.append(AppUtils.padString(amountStr, 11, 'L'));
                        sb.append(AppUtils.spaces(1));
                        sb.append(AppUtils.padString(taxStr, 10, 'L'));
                        sb.append("\r\n");
                    }
                }
            }

            // Example: a balance due of 106.00 with 6.00 total tax gives 100.00 excluding tax.
            double netValue = AppUtils.roundValue(this.balanceDueAmount - totalTax, DecimalSettings.decimalPlaces);
            boolean isGstDocument = LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_GST) || LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_OGM);
            String totalLabel;
            if (isGstDocument) {
                totalLabel = this.gstEnabled ? "Total Value Excluding GST" : "Total Value";
            } else {
                // Modes other than GST, OGM and retail get an empty label.
                totalLabel = LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_RETAIL) ? "Sub Total" : "";
            }
            String netValueStr = LocationSettings.amountFormat == 2 ? CommonMethods.getCentsRoundValue(netValue) : String.valueOf(AppUtils.formatDecimal(AppUtils.roundDecimal(netValue, DecimalSettings.decimalPlaces)));
            sb.append(AppUtils.spaces(18));
            sb.append(AppUtils.padString(totalLabel, 25, 'L'));
            sb.append(AppUtils.spaces(1));
            // The case total is right-aligned in 19 columns, followed by units in 4 and the value
            // in 15 with no gap before it.
            sb.append(AppUtils.padString(String.valueOf(this.totalCases), 19, 'L'));
            sb.append(AppUtils.spaces(1));
            sb.append(AppUtils.padString(String.valueOf(this.totalUnits), 4, 'L'));
            sb.append(AppUtils.padString(netValueStr, 15, 'L'));
            sb.append("\r\n");

            String taxLabel;
            if (isGstDocument) {
                taxLabel = this.gstEnabled ? "Add GST" : "";
            } else if (LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_RETAIL)) {
                taxLabel = "GST Amount";
            } else {
                taxLabel = "";
            }
            // Writes one tax line per non-zero rate, only with GST printing, labelled as taxLabel
            // followed by the rate. A 6.0 rate prints "Add GST6.0%".
            for (int i = 0; i < this.taxSummaries.size(); i++) {
                AmountSummary costCalculator = (AmountSummary) this.taxSummaries.get(i);
                String rate = String.valueOf(costCalculator.paid);
                String taxStr = LocationSettings.amountFormat == 2 ? CommonMethods.getCentsRoundValue(costCalculator.balance) : String.valueOf(AppUtils.formatDecimal(AppUtils.roundDecimal(costCalculator.balance, DecimalSettings.decimalPlaces)));
                if (!rate.equalsIgnoreCase("0.0") && this.gstEnabled) {
                    sb.append(AppUtils.spaces(18));
                    sb.append(AppUtils.padString(taxLabel + costCalculator.paid + "%", 25, 'L'));
                    sb.append(AppUtils.spaces(25));
                    sb.append(AppUtils.padString(taxStr, 14, 'L'));
                    sb.append("\r\n");
                }
            }

            String grandLabel = "";
            if (isGstDocument) {
                if (this.gstEnabled) {
                    grandLabel = "Total Value Including GST";
                }
            } else if (LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_RETAIL)) {
                grandLabel = "Total";
            }
            String grandTotalStr = LocationSettings.amountFormat == 2 ? CommonMethods.getCentsRoundValue(this.balanceDueAmount) : String.valueOf(AppUtils.formatDecimal(AppUtils.roundDecimal(this.balanceDueAmount, DecimalSettings.decimalPlaces)));
            // The grand total line is written only with GST printing on.
            if (this.gstEnabled) {
                sb.append(AppUtils.spaces(18));
                sb.append(AppUtils.padString(grandLabel, 25, 'L'));
                sb.append(AppUtils.spaces(25));
                sb.append(AppUtils.padString(grandTotalStr, 16, 'L'));
                sb.append("\r\n");
            }

            // GST mode joins three address fields from CustomerSaleInfo; every other mode prints
            // only CustomerData.address1.
            if (LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_GST)) {
                sb.append(AppUtils.padString("Delivery Add:", 13, 'R'));
                sb.append(AppUtils.padString(CustomerSaleInfo.address1 + " " + CustomerSaleInfo.address2 + " " + CustomerSaleInfo.address3, 90, 'R'));
                sb.append("\r\n");
            } else {
                sb.append(AppUtils.padString("Delivery Add:", 13, 'R'));
                sb.append(AppUtils.padString(CustomerData.address1, 90, 'R'));
                sb.append("\r\n");
            }
            sb.append(AppUtils.padString("Explanation:", 12, 'R'));
            String comments = this.comments;
            // A literal "null" from the header map is treated as having no comment.
            if (comments != null && !comments.equalsIgnoreCase("null")) {
                sb.append(AppUtils.padString(this.comments, 25, 'R'));
            }
            sb.append("\r\n");
        } catch (Exception e) {
            AppHelper.logError("printFooter", e, InvoiceReportBuilder.class.getSimpleName());
        }
    }

    /**
     * Outside GST and OGM modes the title is "INVOICE" after 32 spaces. In those modes it comes
     * after 60 spaces, as "TAX INVOICE" or "INVOICE" depending on the GST flag. A REPRINT line
     * follows whenever the reprint count is positive.
     */
    public final void printTitle(StringBuilder sb) {
        sb.append("\r\n");
        if (!LocationSettings.documentMode.equals(AppConstants.TYPE_GST) && !LocationSettings.documentMode.equals(AppConstants.TYPE_OGM)) {
            StringHelper.appendFieldPadded(sb, AppUtils.padString(" ", 32, 'R'), "INVOICE", 10, 'R');
            sb.append("\r\n");
        } else if (this.gstEnabled) {
            StringHelper.appendFieldPadded(sb, AppUtils.padString(" ", 60, 'R'), "TAX INVOICE", 11, 'R');
            sb.append("\r\n");
        } else {
            StringHelper.appendFieldPadded(sb, AppUtils.padString(" ", 60, 'R'), "INVOICE", 11, 'R');
            sb.append("\r\n");
        }
        if (PrintTransaction.reprintCount > 0) {
            StringHelper.appendFieldPadded(sb, AppUtils.padString(" ", 32, 'R'), "REPRINT", 10, 'R');
            sb.append("\r\n");
        }
    }

    /**
     * With the item header flag, writes three heading rows with the currency code under the price
     * columns; otherwise writes 10 blank lines. The rows from getOrderDetails follow in both
     * cases.
     */
    public final void printItemSection(StringBuilder sb, ArrayList arrayList, HashMap map) {
        try {
            if (this.showItemHeader) {
                sb.append("\r\n");

                sb.append(AppUtils.replicateSpaces(2));
                sb.append(AppUtils.padString("Code", 6, 'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.replicateSpaces(11));
                sb.append(AppUtils.padString("Product Description", 30, 'R'));
                sb.append(AppUtils.replicateSpaces(2));
                sb.append(AppUtils.padString("List", 7, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("QTY", 6, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.replicateString(10, " "));
                sb.append(AppUtils.padString("Total", 7, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("Unit", 5, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append("\r\n");

                // The 52-space indent puts "Price" above the list column of the item rows.
                sb.append(AppUtils.replicateSpaces(52));
                sb.append(AppUtils.padString("Price", 7, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.replicateString(17, " "));
                sb.append(AppUtils.padString("Price", 7, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("Price", 5, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append("\r\n");

                sb.append(AppUtils.replicateSpaces(52));
                sb.append(AppUtils.padString(LocationSettings.baseCurrencyCode, 7, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("CS", 3, 'L'));
                sb.append(AppUtils.spaces(1));
                sb.append(AppUtils.padString("Unit", 4, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("Disc", 7, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString(LocationSettings.baseCurrencyCode, 7, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString(LocationSettings.baseCurrencyCode, 5, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append("\r\n");
            } else {
                sb.append(AppUtils.replicateString(10, "\r\n"));
            }

            String str = (String) map.get("CustomerID");

            sb.append(getOrderDetails(arrayList));

        } catch (Exception e) {
            AppHelper.logError("printItemSection", e, InvoiceReportBuilder.class.getSimpleName());
        }
    }

    /**
     * Writes eight rows that pair customer fields on the left (a 14-character label and a
     * 45-character value) with document fields on the right (a 3-space gap, a 16-character label
     * and an 18-character value). Labels become spaces when their flag is off. It also stores
     * comments and balanceDueAmount for printFooter. The date is the device's current date, not a
     * header value.
     */
    public final void printTopHeader(StringBuilder sb, HashMap map, int i) {
        try {
            sb.append("\r\n");
            String documentPrefix = (String) map.get("DocumentPrefix");
            this.comments = (String) map.get("Comments");
            String poNumber = (String) map.get("PONumber");
            int documentNumber = AppUtils.toInt((String) map.get("DocumentNumber"));
            // A missing or non-numeric BalanceDueAmount throws here. The rest of the top header is
            // then skipped, and balanceDueAmount keeps its previous value.
            this.balanceDueAmount = Double.parseDouble((String) map.get("BalanceDueAmount"));
            String date = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String term = "";
            // A null or literal "null" PO number prints as blank.
            if (poNumber == null || poNumber.equalsIgnoreCase("null")) {
                poNumber = "";
            }
            int paymentType = CustomerData.paymentType;
            String paymentTypeStr;
            // Payment type 0 prints CASH and 1 prints CREDIT; any other value prints blank. Only
            // credit gets a term.
            if (paymentType == 0) {
                paymentTypeStr = "CASH";
            } else if (paymentType == 1) {
                paymentTypeStr = "CREDIT";
            } else {
                paymentTypeStr = "";
            }

            if (this.showCustomerLabels) {
                sb.append(AppUtils.padString("CUSTOMER NO. :", 14, 'R'));
            } else {
                sb.append(AppUtils.replicateString(14, " "));
            }
            sb.append(AppUtils.padString(CustomerData.customerNo, 45, 'R'));
            sb.append(AppUtils.replicateString(3, " "));
            if (this.showDocumentLabels) {
                sb.append(AppUtils.padString("PAYMENT TYPE   :", 16, 'R'));
            } else {
                sb.append(AppUtils.replicateString(16, " "));
            }
            sb.append(AppUtils.padString(paymentTypeStr, 18, 'R'));
            sb.append("\r\n");

            String invoiceLabel;
            if (!LocationSettings.documentMode.equalsIgnoreCase(AppConstants.TYPE_GST) && !LocationSettings.documentMode.equals(AppConstants.TYPE_OGM)) {
                invoiceLabel = "Invoice No.    :";
            } else if (this.gstEnabled) {
                invoiceLabel = "Tax Invoice No.:";
            } else {
                invoiceLabel = "Invoice No.:";
            }
            String number = String.valueOf(documentNumber);
            int length = number.length();
            String prefix = RouteSettings.invoicePrefix;
            // A four-character prefix keeps its last two characters, so "AB12" becomes "12".
            // Prefixes of any other length are used whole.
            if (prefix.length() == 4) {
                prefix = prefix.substring(prefix.length() - 2);
            }
            // the document number is zero-padded to 9 digits
            if (length < 9) {
                // Example: 123 has 3 digits, so six zeros are added, giving "000000123". Numbers
                // of nine or more digits stay as they are.
                int padCount = 9 - length;
                String zeros = "";
                for (int k = 0; k < padCount; k++) {
                    zeros = zeros + "0";
                }
                number = zeros + documentNumber;
            }
            String invoiceNo = prefix + number;
            // The suffix is appended when includeInDocumentSuffix is non-zero. The printed value
            // always gets a leading "I", so prefix "12" and number 123 print as "I12000000123".
            if (CustomerSaleInfo.includeInDocumentSuffix != 0) {
                invoiceNo = prefix + number + LocationSettings.documentSuffix;
            }

            if (this.showCustomerLabels) {
                sb.append(AppUtils.padString("CUSTOMER NAME:", 14, 'R'));
            } else {
                sb.append(AppUtils.replicateString(14, " "));
            }
            sb.append(AppUtils.padString(CustomerData.customerName, 45, 'R'));
            sb.append(AppUtils.replicateString(3, " "));
            if (this.showDocumentLabels) {
                sb.append(AppUtils.padString(invoiceLabel, 16, 'R'));
            } else {
                sb.append(AppUtils.replicateString(16, " "));
            }
            sb.append(AppUtils.padString("I" + invoiceNo, 18, 'R'));
            sb.append("\r\n");

            if (this.showCustomerLabels) {
                sb.append(AppUtils.padString("ADDRESS      :", 14, 'R'));
            } else {
                sb.append(AppUtils.replicateString(14, " "));
            }
            sb.append(AppUtils.padString(CustomerData.address1, 45, 'R'));
            sb.append(AppUtils.replicateString(3, " "));
            if (this.showDocumentLabels) {
                // The order number label appears only for print type AppHelper.printMode or
                // 2, and its value column is left blank.
                if (i == AppHelper.printMode || i == 2) {
                    sb.append(AppUtils.padString("ORDER NO.      :", 16, 'R'));
                    sb.append(AppUtils.padString(" ", 18, 'R'));
                    sb.append("\r\n");
                } else {
                    sb.append("\r\n");
                }
            } else {
                // Without document labels this row still gets the 34 blank right-hand columns.
                sb.append(AppUtils.replicateString(16, " "));
                sb.append(AppUtils.padString(" ", 18, 'R'));
                sb.append("\r\n");
            }

            sb.append(AppUtils.replicateString(14, " "));
            sb.append(AppUtils.padString(CustomerData.address2, 45, 'R'));
            sb.append(AppUtils.replicateString(3, " "));
            if (this.showDocumentLabels) {
                sb.append(AppUtils.padString("DATE           :", 16, 'R'));
            } else {
                sb.append(AppUtils.replicateString(16, " "));
            }
            sb.append(AppUtils.padString(date, 18, 'R'));
            sb.append("\r\n");

            sb.append(AppUtils.replicateString(14, " "));
            sb.append(AppUtils.padString(CustomerData.address3, 45, 'R'));
            sb.append(AppUtils.replicateString(3, " "));
            if (this.showDocumentLabels) {
                sb.append(AppUtils.padString("ALT.CUSTOMER NO:", 16, 'R'));
            } else {
                sb.append(AppUtils.replicateString(16, " "));
            }
            sb.append(AppUtils.padString(CustomerSaleInfo.accountNumber, 18, 'R'));
            sb.append("\r\n");

            if (CustomerData.paymentType == 1) {
                // With 30 credit days the term reads "30 DAYS".
                term = DivisionInfo.creditDays + " DAYS";
            }
            sb.append(AppUtils.replicateString(14, " "));
            // Post code 19, a space and city 25 fill the same 45 columns as the other customer
            // values.
            sb.append(AppUtils.padString(CustomerData.postCode, 19, 'R'));
            sb.append(AppUtils.replicateString(1, " "));
            sb.append(AppUtils.padString(CustomerData.city, 25, 'R'));
            sb.append(AppUtils.replicateString(3, " "));
            if (this.showDocumentLabels) {
                sb.append(AppUtils.padString("TERM           :", 16, 'R'));
            } else {
                sb.append(AppUtils.replicateString(16, " "));
            }
            sb.append(AppUtils.padString(term, 18, 'R'));
            sb.append("\r\n");

            sb.append(AppUtils.replicateString(14, " "));
            sb.append(AppUtils.padString("TEL:" + CustomerData.phone, 45, 'R'));
            sb.append(AppUtils.replicateString(3, " "));
            if (this.showDocumentLabels) {
                sb.append(AppUtils.padString("PO NUMBER      :", 16, 'R'));
            } else {
                sb.append(AppUtils.replicateString(16, " "));
            }
            sb.append(AppUtils.padString(poNumber, 18, 'R'));
            sb.append("\r\n");

            // 62 spaces equal 14 + 45 + 3, so the salesman lines up with the right-hand column.
            sb.append(AppUtils.replicateString(62, " "));
            if (this.showDocumentLabels) {
                sb.append(AppUtils.padString("SALESMAN       :", 16, 'R'));
            } else {
                sb.append(AppUtils.replicateString(16, " "));
            }
            sb.append(AppUtils.padString(SalesmanRepository.salesmanName, 18, 'R'));
            sb.append("\r\n");
        } catch (Exception e) {
            AppHelper.logError("printTopHeader", e, InvoiceReportBuilder.class.getSimpleName());
        }
    }

    /**
     * The current page and the page count are shown as "PAGE page/pageCount" starting at column
     * 80 (25 + 50 + 5).
     */
    public final StringBuilder buildCompanyHeader(int page, int pageCount) {
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            sb.append("\r\n");
            String firstAddressLine;
            String secondAddressLine;
            // an address of 51 to 100 characters is split over two lines
            if (LocationSettings.address.length() > 50 && LocationSettings.address.length() <= 100) {
                // An 80-character address prints as 50 characters, then 30 on the next line.
                // Addresses of 50 or fewer, or more than 100, stay on one line.
                firstAddressLine = LocationSettings.address.substring(0, 50);
                secondAddressLine = LocationSettings.address.substring(50);
            } else {
                firstAddressLine = LocationSettings.address;
                secondAddressLine = null;
            }
            // Example: a 30-character name gives (100 - 30) / 2 = 35, so the name is padded to 65
            // characters.
            int length = (100 - LocationSettings.locationName.length()) / 2;
            String locationName = LocationSettings.locationName;
            sb.append(AppUtils.padString(locationName, length + locationName.length(), 'L') + "\r\n");
            sb.append(AppUtils.padString(" ", 25, 'R'));
            sb.append(AppUtils.padString(firstAddressLine, 50, 'R'));
            sb.append(AppUtils.padString(" ", 5, 'R'));
            sb.append(AppUtils.padString("PAGE " + page + "/" + pageCount, 11, 'R'));
            sb.append("\r\n");
            if (secondAddressLine != null) {
                sb.append(AppUtils.padString(" ", 25, 'R'));
                sb.append(AppUtils.padString(secondAddressLine, 50, 'R'));
                sb.append("\r\n");
            }
            sb.append(AppUtils.padString(" ", 25, 'R'));
            sb.append(AppUtils.padString(LocationSettings.zip + " " + LocationSettings.city, 25, 'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString(" ", 25, 'R'));
            sb.append(AppUtils.padString("TEL:", 5, 'R'));
            sb.append(AppUtils.padString(LocationSettings.phone, 25, 'R'));
            sb.append("\r\n");
            sb.append(AppUtils.padString(" ", 25, 'R'));
            sb.append(AppUtils.padString("FAX:", 5, 'R'));
            sb.append(AppUtils.padString(LocationSettings.fax, 25, 'R'));
            sb.append("\r\n");
            // The GST registration line appears only in GST mode, not OGM, and only with GST
            // printing on.
            if (LocationSettings.documentMode.equals(AppConstants.TYPE_GST) && this.gstEnabled) {
                sb.append(AppUtils.padString(" ", 25, 'R'));
                sb.append(AppUtils.padString("GST REG NO:", 12, 'R'));
                sb.append(AppUtils.padString(LocationSettings.salesTaxNumber, 20, 'R'));
                sb.append("\r\n");
            }
            sb.append(AppUtils.padString(" ", 25, 'R'));
            sb.append(AppUtils.padString("COMPANY REG NO:", 15, 'R'));
            sb.append(AppUtils.padString(LocationSettings.tradeIdNumber, 20, 'R'));
            sb.append("\r\n");
            sb.append("\r\n");
        } catch (Exception e) {
            // Errors here are logged under the name printTopHeader. The header built up to the
            // failure is returned.
            AppHelper.logError("printTopHeader", e, InvoiceReportBuilder.class.getSimpleName());
        }
        return sb;
    }
}
