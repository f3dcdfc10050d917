/*
 * Builds an 80-column plain-text order or invoice printout as one string, with CRLF line ends and
 * pages padded by line count. generateReport is the entry point: it stores the order, in multi-UOM
 * mode expands each item into one line per UOM, then calls generateOrderHeader,
 * appendColumnHeader, appendItemLines and appendFooter in that order on one shared StringBuilder.
 * The methods share instance state: lineCount tracks lines on the current page, pageNumber and the
 * thresholds drive page breaks, and the totals and per-rate VAT maps filled by appendItemLines are
 * read by appendFooter. Each public method catches and logs its own exceptions, so a failing step
 * leaves a partial report instead of aborting the whole call.
 */
package app.report;

import androidx.coordinatorlayout.widget.h_2;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data2.InvoiceTransaction;
import app.model.OrderLine2;
import app.model.ShipToAddress;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.OrderSummaryV2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * All state lives in mutable public fields, and only totalQuantity and totalUnits are reset (at
 * the start of appendItemLines). Totals, VAT maps, lineCount, pageNumber, pageLineThreshold and
 * companyAddress therefore carry over if one instance produces a second report.
 */
public final class OrderReport {

    /**
     * Line count of the first page, captured when the first-page break is scheduled; the break
     * later appends 'A' - pageLines line breaks, that is 65 minus this value, since 'A' is char
     * code 65.
     */
    public int pageLines;
    public String itemCode;
    public String barCode;
    public String itemDescription;
    public String uom;
    public double vatPercent;
    /**
     * Holds unitVat times quantity for the current line; it is printed in the VAT Amt column,
     * summed into totalNetValue and into the vatTotals entry for its rate, and zeroed for display
     * only when the customer is not taxable.
     */
    public double lineAmount;
    public double unitPrice;
    public double discountValue;
    /**
     * Holds (price + surcharge - discount) times quantity for the current line; it is printed in
     * the LineTotal column and summed into totalVat for non-FOC lines.
     */
    public double lineVatAmount;
    /**
     * Quantity subtotal used when multiUomMode is 0; in multi-UOM mode totalUnits collects the
     * truncated integer quantities instead.
     */
    public double totalQuantity;
    /**
     * Lines as passed to generateReport; expandedItems holds one line per UOM with a positive
     * quantity and replaces items for printing and page counting whenever multiUomMode is above 0.
     */
    public ArrayList items;
    public ArrayList expandedItems;
    public ArrayList shipToLines;
    /**
     * Built from the order in generateReport; supplies the tax descriptions stored in vatCodes and
     * the ship-to address lookup.
     */
    public PrintDataQuery priceCalculator;
    public int totalUnits;
    public OrderSummaryV2 order = null;
    /**
     * Used only when LocationSettings.divisionCode is blank; otherwise generateOrderHeader
     * overwrites it with the division description.
     */
    public String companyName = "EXAMPLE TRADING LLC";
    public String companyAddress = "Sample City. ";
    public String reportTitle = "";
    public String reference = "";
    /**
     * Chosen by report type in generateReport; a non-empty value triggers the ship-to lookup,
     * while null leaves shipToLines unset and no ship-to block is printed.
     */
    public String formCode = null;
    /**
     * Running totals written by appendItemLines and read by appendFooter: totalDiscount is
     * quantity times per-unit discount, totalVat sums lineVatAmount of non-FOC lines, and
     * totalNetValue sums lineAmount of every line, FOC included.
     */
    public double totalDiscount = 0.0;
    public double totalVat = 0.0;
    public double totalNetValue = 0.0;
    /**
     * Lines printed on the current page; every appending method increments it, page breaks reset
     * it to 0, and padding appends 'A' - lineCount (65 - lineCount) line breaks.
     */
    public int lineCount = 1;
    /**
     * Stays true until the first page break is emitted; appendItemLines then switches from
     * first-page to later-page break logic.
     */
    public boolean showItems = true;
    /**
     * Maps each VAT rate (a boxed Double) to the sum of lineAmount for non-FOC lines at that rate;
     * vatCodes maps the same rate to the tax description of the first such line. HashMap order
     * means the footer lists rates in no fixed order.
     */
    public final HashMap vatTotals = new HashMap();
    public final HashMap vatCodes = new HashMap();
    public int pageNumber = 1;
    /**
     * Set when the first-page item limit is reached; the break itself is written only after that
     * item's two rows.
     */
    public boolean pageBreakPending = false;
    /**
     * Compared with > in appendItemLines and generateOrderHeader but with >= in appendPageNumber:
     * with exactly 8 lines no first-page break occurs, extraPageLines stays 0 and the page total
     * is 8 / 21 rounded up, 1.
     */
    public final int firstPageThreshold = 8;
    /**
     * Item count of the first page; it is lowered to the list size for shorter lists, so 10 lines
     * break after the 10th and the footer starts on page 2.
     */
    public int pageLineThreshold = 16;
    public int extraPageLines = 0;

    /**
     * Writes two 80-column rows per line, accumulates totals and per-rate VAT, and inserts page
     * breaks, returning the builder it was given. An exception is logged and ends the loop,
     * leaving the rows and totals already produced.
     */
    public final StringBuilder appendItemLines(StringBuilder printData, ArrayList lines) {
        try {
            this.totalQuantity = 0.0D;
            this.totalUnits = 0;
            // Sorting happens in place with the h_2 comparator and is then reversed, so the
            // caller's list (items or expandedItems) keeps the new order.
            if (LocationSettings.itemSortOrder == 1) {
                Collections.sort(lines, new h_2(23));
                Collections.reverse(lines);
            }

            double qty = 0.0D;
            // pageItemCount counts items on the current page, remaining decides later breaks, and
            // printHeader and showHeader request a column header or page-number line before the
            // next row.
            int pageItemCount = 0;
            int remaining = 0;
            boolean printHeader = false;
            boolean showHeader = false;

            for (int index = 0; index < lines.size(); ++index) {
                ++pageItemCount;
                // On later pages a break happens only while remaining exceeds 14: with more than
                // 21 remaining the page ends once pageItemCount passes 21, otherwise when it
                // equals remaining. For example, 20 lines break after the 16th, remaining becomes
                // 4, and the last 4 follow on page 2 with no further break.
                if (!this.showItems) {
                    // After the first page, start a new page once the current one is full
                    if (remaining > 14) {
                        boolean pageFull = remaining > 21 ? pageItemCount > 21 : pageItemCount == remaining;
                        if (pageFull) {
                            // 'A' is char code 65, so this appends 65 - lineCount line breaks to
                            // fill the current page before the next one starts.
                            printData.append(AppUtils.replicateString('A' - this.lineCount, "\r\n"));
                            this.lineCount = 0;
                            remaining = lines.size() - pageItemCount;
                            pageItemCount = 0;
                            printHeader = true;
                            showHeader = true;
                        }
                    }
                } else if (lines.size() > this.firstPageThreshold) {
                    // First page of a long list: remember where it ends
                    if (lines.size() < this.pageLineThreshold) {
                        this.pageLineThreshold = lines.size();
                    }

                    // First-page limit reached: pageLines keeps the count from before this item,
                    // and lineCount is reset here and again when the break is written at the end
                    // of this iteration.
                    if (pageItemCount == this.pageLineThreshold) {
                        this.pageLines = this.lineCount;
                        this.pageBreakPending = true;
                        this.lineCount = 0;
                        remaining = lines.size() - pageItemCount;
                        pageItemCount = 0;
                    }
                    // Cleared on each first-page iteration, so the column header reappears only
                    // after the break sets it at the bottom of the loop.
                    printHeader = false;
                } else {
                    printHeader = false;
                }

                // The page-number line goes before the column header, and both go before the row.
                if (showHeader) {
                    ++this.pageNumber;
                    this.appendPageNumber(printData);
                    showHeader = false;
                }

                if (printHeader) {
                    this.appendColumnHeader(printData);
                    printHeader = false;
                }

                OrderLine2 line = (OrderLine2) lines.get(index);
                this.itemCode = line.itemCode;
                this.itemDescription = line.itemDescription;
                this.barCode = line.barCode;
                this.vatPercent = line.vatPercent;
                // Any mode other than 0 truncates the quantity to an int, e.g. 2.7 becomes 2, and
                // that truncated value drives every amount and total for the line.
                if (LocationSettings.multiUomMode == 0) {
                    qty = line.quantity;
                    // Example: unitVat 0.45 and quantity 3 give lineAmount 1.35.
                    this.lineAmount = line.unitVat * qty;
                } else {
                    qty = (double) ((int) line.quantity);
                    this.lineAmount = line.unitVat * qty;
                }

                this.totalNetValue += this.lineAmount;
                this.uom = line.uom;
                // FOC lines print a zero rate and zero discount, but their quantity still counts
                // toward the quantity subtotal.
                if (line.focFlag == 1) {
                    this.unitPrice = 0.0D;
                    this.discountValue = 0.0D;
                } else {
                    this.unitPrice = line.price;
                    // discountType 2 turns the per-unit discount amount into a percentage of
                    // price, e.g. discount 1 on price 10 gives 10; a zero price gives an infinite
                    // or NaN value from double division, not an exception.
                    if (line.discountType == 2) {
                        this.discountValue = line.discount / this.unitPrice * 100.0D;
                    } else {
                        this.discountValue = line.discount;
                    }
                }

                if (LocationSettings.multiUomMode == 0) {
                    this.totalQuantity += qty;
                    // The unitVat terms cancel, leaving (price + surcharge - discount) × qty; e.g.
                    // price 10, surcharge 0, discount 1, unitVat 0.45, qty 3 gives 28.35 - 1.35 =
                    // 27.
                    this.lineVatAmount = (line.price + line.surcharge - line.discount + line.unitVat) * qty - line.unitVat * qty;
                } else {
                    this.totalUnits += (int) qty;
                    this.lineVatAmount = (line.price + line.surcharge - line.discount + line.unitVat) * qty - line.unitVat * qty;
                }

                // FOC lines add nothing to totalVat or the VAT breakup, though their lineAmount
                // already went into totalNetValue above.
                if (line.focFlag != 1) {
                    this.totalVat += this.lineVatAmount;
                    // Searches the existing keys for this rate, unboxing the Double for ==; a
                    // match adds lineAmount and stops the scan, and a new rate is added only when
                    // the last existing key has been checked without a match, so each rate gets
                    // one entry.
                    if (this.vatTotals.size() != 0) {
                        Set<Double> vatKeys = this.vatTotals.keySet();
                        int position = 1;

                        for (Iterator vatIterator = vatKeys.iterator(); vatIterator.hasNext(); ++position) {
                            Double key = (Double) vatIterator.next();
                            if (key == this.vatPercent) {
                                this.vatTotals.put(key, (Double) this.vatTotals.get(key) + this.lineAmount);
                                break;
                            }

                            // Add a new VAT rate once all existing keys have been checked
                            if (!this.vatTotals.containsKey(this.vatPercent) && position == this.vatTotals.size()) {
                                this.vatTotals.put(this.vatPercent, this.lineAmount);
                                this.vatCodes.put(this.vatPercent, this.priceCalculator.getTaxDescription(line.taxCode));
                            }
                        }
                    } else {
                        this.vatTotals.put(this.vatPercent, this.lineAmount);
                        this.vatCodes.put(this.vatPercent, this.priceCalculator.getTaxDescription(line.taxCode));
                    }
                }

                // A null or empty item code is printed as an empty string.
                if (this.itemCode == null || this.itemCode.length() == 0) {
                    this.itemCode = "";
                }

                // First row: 1-based serial in 3 characters, item code and barcode in 15 each,
                // description in 44, with single spaces between, 80 columns in all.
                printData.append(AppUtils.padString(String.valueOf(index + 1), 3, 'R'));
                printData.append(AppUtils.spaces(1));
                printData.append(AppUtils.padString(this.itemCode, 15, 'R'));
                printData.append(AppUtils.spaces(1));
                printData.append(AppUtils.padString(this.barCode, 15, 'R'));
                printData.append(AppUtils.spaces(1));
                printData.append(AppUtils.padString(this.itemDescription, 44, 'R'));
                printData.append("\r\n");
                ++this.lineCount;
                // Second row uses the column-header widths 4 + 3 + 10 + 9 + 9 + 10 + 13 + 16 plus
                // six single spaces, 80 columns.
                printData.append(AppUtils.spaces(4));
                printData.append(AppUtils.padString(this.uom, 3, 'R'));
                printData.append(AppUtils.spaces(1));
                // Any commas produced by formatDecimal are removed from the quantity; multi-UOM
                // mode prints the integer quantity instead.
                String qtyStr = LocationSettings.multiUomMode == 0 ? AppUtils.formatDecimal(AppUtils.roundDecimal(qty, StartupLoader.version)).replace(",", "") : String.valueOf((int) qty);
                printData.append(AppUtils.padString(String.valueOf(qtyStr), 10, 'L'));
                printData.append(AppUtils.spaces(1));
                String price = AppUtils.formatDecimal(AppUtils.roundDecimal(this.unitPrice, StartupLoader.version)).replace(",", "");
                double lineVat = AppUtils.roundDecimal(this.lineVatAmount, StartupLoader.version);
                // FOC lines show "FOC" in the rate column and add nothing to totalDiscount.
                if (line.focFlag == 1) {
                    printData.append(AppUtils.padString("FOC", 9, 'L'));
                    printData.append(AppUtils.spaces(1));
                } else {
                    if (LocationSettings.multiUomMode == 0) {
                        // Adds per-unit discount times quantity even for discountType 2, where the
                        // printed discount is a percentage.
                        this.totalDiscount += qty * line.discount;
                    } else {
                        this.totalDiscount += (double) ((int) qty) * line.discount;
                    }

                    printData.append(AppUtils.padString(price, 9, 'L'));
                    printData.append(AppUtils.spaces(1));
                }

                String percentPrice = AppUtils.formatDecimal(AppUtils.roundDecimal(this.discountValue, StartupLoader.version)).replace(",", "");
                // FOC lines print a line total of 0.00 although lineVatAmount was computed for
                // them.
                String vatAmount = line.focFlag == 1 ? "0.00" : AppUtils.formatDecimal(AppUtils.roundDecimal(lineVat, StartupLoader.version)).replace(",", "");

                if (line.discountType == 2) {
                    percentPrice = percentPrice + "%";
                }

                // Runs after totalNetValue and vatTotals were updated, so for a non-taxable
                // customer only the printed VAT % and VAT Amt columns become zero.
                if (CustomerData.isTaxable == 0) {
                    this.vatPercent = 0.0D;
                    this.lineAmount = 0.0D;
                }

                printData.append(AppUtils.padString(percentPrice, 9, 'L'));
                printData.append(AppUtils.spaces(1));
                printData.append(AppUtils.padString(AppUtils.formatDecimal(this.vatPercent), 10, 'L'));
                printData.append(AppUtils.spaces(1));
                printData.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(this.lineAmount, StartupLoader.version)), 13, 'L'));
                printData.append(AppUtils.spaces(1));
                printData.append(AppUtils.padString(vatAmount, 16, 'L'));
                printData.append("\r\n");
                ++this.lineCount;
                // Emits the scheduled first-page break after this item: pads with 65 - pageLines
                // line breaks using the count from before this item's two rows, writes the next
                // page number, switches to later-page logic and requests a column header before
                // the next row.
                if (this.pageBreakPending) {
                    printData.append(AppUtils.replicateString('A' - this.pageLines, "\r\n"));
                    ++this.pageNumber;
                    this.appendPageNumber(printData);
                    this.pageBreakPending = false;
                    this.showItems = false;
                    this.lineCount = 0;
                    printHeader = true;
                }
            }
        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e, OrderReport.class.getSimpleName());
        }

        return printData;
    }

    /**
     * Returns the full text, a partial text if a step after the builder's creation throws, or null
     * if the failure comes before the builder is created.
     */
    public final String generateReport(OrderSummaryV2 order, ArrayList items, int reportType, String reference) {
        StringBuilder printData = null;

        try {
            this.order = order;
            this.reference = reference;
            this.priceCalculator = new PrintDataQuery(order);
            printData = new StringBuilder();
            this.items = items;
            if (LocationSettings.multiUomMode > 0) {
                this.expandMultipleUoms();
            }

            // A reportType equal to AppHelper.printMode is checked first and wins over 2; any
            // other type leaves the title empty and formCode null.
            if (reportType == AppHelper.printMode) {
                this.reportTitle = "DRAFT ORDER";
            } else if (reportType == 2) {
                this.reportTitle = "DRAFT INVOICE";
            }

            if (reportType == AppHelper.printMode) {
                this.formCode = OrderTransactionManager.invoiceNote;
            } else if (reportType == 2) {
                this.formCode = InvoiceTransaction.invoiceBatchInfo;
            }

            if (this.formCode != null && this.formCode.length() > 0) {
                this.shipToLines = new ArrayList();
                // shipToLines is set only here; generateOrderHeader prints it when non-empty.
                this.shipToLines = ShipToAddress.getShipToAddressLines(this.priceCalculator.getShipToAddress(CustomerData.customerId, this.formCode));
            }

            // The header and page-number code read the printed line count, so the expansion above
            // must already have run.
            this.generateOrderHeader(printData);
            this.appendColumnHeader(printData);
            // Prints the same list that reportLines() returns, so the page totals and the item
            // rows count the same lines.
            if (LocationSettings.multiUomMode > 0) {
                this.appendItemLines(printData, this.expandedItems);
            } else {
                this.appendItemLines(printData, this.items);
            }

            this.appendFooter(printData);
        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, OrderReport.class.getSimpleName());
        }

        return printData != null ? printData.toString() : null;
    }

    /**
     * Writes four lines (rule, two heading rows, rule) with widths matching the item rows, adding
     * 4 to lineCount in total.
     */
    public final void appendColumnHeader(StringBuilder printData) {
        try {
            printData.append(AppUtils.replicateString(80, "-"));
            printData.append("\r\n");
            ++this.lineCount;
            printData.append(AppUtils.padString("S.#", 3, 'R'));
            printData.append(AppUtils.replicateSpaces(1));
            printData.append(AppUtils.padString("Item Code", 15, 'R'));
            printData.append(AppUtils.replicateSpaces(1));
            printData.append(AppUtils.padString("BarCode", 15, 'R'));
            printData.append(AppUtils.replicateSpaces(1));
            printData.append(AppUtils.padString("Item Description", 44, 'R'));
            printData.append("\r\n");
            printData.append(AppUtils.replicateSpaces(4));
            printData.append(AppUtils.padString("UOM", 3, 'R'));
            printData.append(AppUtils.replicateSpaces(1));
            printData.append(AppUtils.padString("Qty", 10, 'L'));
            printData.append(AppUtils.replicateSpaces(1));
            printData.append(AppUtils.padString("Rate", 9, 'L'));
            printData.append(AppUtils.replicateSpaces(1));
            printData.append(AppUtils.padString("Disc", 9, 'L'));
            printData.append(AppUtils.replicateSpaces(1));
            printData.append(AppUtils.padString("VAT %", 10, 'L'));
            printData.append(AppUtils.replicateSpaces(1));
            printData.append(AppUtils.padString("VAT Amt", 13, 'L'));
            printData.append(AppUtils.replicateSpaces(1));
            printData.append(AppUtils.padString("LineTotal", 16, 'L'));
            printData.append("\r\n");
            printData.append(AppUtils.replicateString(80, "-"));
            printData.append("\r\n");
            this.lineCount += 3;
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, OrderReport.class.getSimpleName());
        }

    }

    /**
     * Writes the title block in order: blank line, page number, division or fixed company lines,
     * report title, date, salesman, route, customer, tax number, reference, blank line and
     * optional ship-to lines, counting each line into lineCount.
     */
    public final StringBuilder generateOrderHeader(StringBuilder printData) {
        try {
            Calendar lCalendar = Calendar.getInstance();
            SimpleDateFormat writeTimeStampFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String timeStamp = writeTimeStampFormatter.format(lCalendar.getTime());
            printData.append("\r\n");
            ++this.lineCount;
            // extraPageLines becomes 17 only when there are more than 8 printed lines.
            // appendPageNumber adds it to the item count when working out the page total.
            if (this.reportLines().size() > this.firstPageThreshold) {
                this.extraPageLines = 17;
            }

            this.appendPageNumber(printData);
            // A non-blank division code replaces the fixed company lines with the division
            // description and remarks.
            if (!LocationSettings.divisionCode.trim().equals("")) {
                this.companyName = DivisionInfo.divisionDescription;
                if (this.companyName != null && !this.companyName.isEmpty()) {
                    // padString gets width (80 - length) / 2 + length, e.g. a 20-character name
                    // gives 30 + 20 = 50.
                    int leftSpacesNeeded = (80 - this.companyName.length()) / 2;
                    printData.append(AppUtils.padString(this.companyName, leftSpacesNeeded + this.companyName.length(), 'L'));
                    printData.append("\r\n");
                    ++this.lineCount;
                }

                if (DivisionInfo.divisionRemarks != null && !DivisionInfo.divisionRemarks.isEmpty()) {
                    // Remarks are split on CRLF, CR or LF; both branches below write the same
                    // centered line, so lineNumber does not change the output.
                    String[] remarkLines = DivisionInfo.divisionRemarks.split("\r\n|\r|\n");
                    int remarkCount = remarkLines.length;
                    int lineNumber = 1;

                    for (int remarkIndex = 0; remarkIndex < remarkCount; ++remarkIndex) {
                        String remarks = remarkLines[remarkIndex];
                        ++lineNumber;
                        if (lineNumber == remarkLines.length + 1) {
                            int leftSpacesNeeded = (80 - remarks.length()) / 2;
                            printData.append(AppUtils.padString(remarks, leftSpacesNeeded + remarks.length(), 'L'));
                            printData.append("\r\n");
                            ++this.lineCount;
                        } else {
                            int leftSpacesNeeded = (80 - remarks.length()) / 2;
                            printData.append(AppUtils.padString(remarks, leftSpacesNeeded + remarks.length(), 'L'));
                            printData.append("\r\n");
                            ++this.lineCount;
                        }
                    }
                }
            } else {
                // Fixed company block: name, two contact lines and the address with tax number,
                // four lines counted.
                int lLength = (80 - this.companyName.length()) / 2;
                printData.append(AppUtils.padString(this.companyName, lLength + this.companyName.length(), 'L'));
                printData.append("\r\n");
                ++this.lineCount;
                printData.append(AppUtils.padString("PO Box: 1000, PH: 00-5550100, Fax:00-5550101", 62, 'L'));
                printData.append("\r\n");
                ++this.lineCount;
                printData.append(AppUtils.padString("Reg off : PO Box 20000, PH 00-5550102 Fax :00-5550103/5550104", 70, 'L'));
                printData.append("\r\n");
                ++this.lineCount;
                // Appends the tax number to the field itself, so the text grows each time this
                // branch runs on the same instance.
                this.companyAddress = this.companyAddress + "TIN:" + AppUtils.trimOrEmpty(LocationSettings.salesTaxNumber);
                int lLength1 = (80 - this.companyAddress.length()) / 2;
                printData.append(AppUtils.padString(this.companyAddress, lLength1 + this.companyAddress.length(), 'L'));
                printData.append("\r\n");
                ++this.lineCount;
            }

            // An empty title gives (80 - 0) / 2 = 40, so the line is padded to width 40.
            int reportTitleLength = (80 - this.reportTitle.length()) / 2;
            printData.append(AppUtils.padString(this.reportTitle, reportTitleLength + this.reportTitle.length(), 'L'));
            printData.append("\r\n");
            ++this.lineCount;
            printData.append(AppUtils.padString("DATE      : ", 12, 'R'));
            printData.append(AppUtils.padString("" + timeStamp, 68, 'R'));
            printData.append("\r\n");
            ++this.lineCount;
            printData.append(AppUtils.padString("SALESMAN  : ", 12, 'R'));
            printData.append(AppUtils.padString(SalesmanRepository.salesmanCode + "," + SalesmanRepository.getDisplayName(), 49, 'R'));
            printData.append(AppUtils.replicateSpaces(1));
            printData.append(AppUtils.padString("Ph: " + AppUtils.nullToEmpty(SalesmanRepository.phone), 17, 'R'));
            printData.append("\r\n");
            ++this.lineCount;
            printData.append(AppUtils.padString("ROUTE     : ", 12, 'R'));
            printData.append(AppUtils.padString(RouteSettings.routeCode + "," + RouteSettings.routeName, 68, 'R'));
            printData.append("\r\n");
            ++this.lineCount;
            printData.append(AppUtils.padString("CUSTOMER  : ", 12, 'R'));
            printData.append(AppUtils.padString(AppUtils.toTitleCase(CustomerData.customerName), 68, 'R'));
            printData.append("\r\n");
            ++this.lineCount;
            printData.append(AppUtils.replicateString(12, " "));
            printData.append(AppUtils.padString(CustomerData.customerCode + "," + CustomerData.address1 + " " + CustomerData.address2 + " " + CustomerData.address3, 68, 'R'));
            printData.append("\r\n");
            ++this.lineCount;
            printData.append(AppUtils.padString("CUST TRN  : ", 12, 'R'));
            printData.append(AppUtils.padString(CustomerSaleInfo.tinNumber, 68, 'R'));
            printData.append("\r\n");
            ++this.lineCount;
            printData.append(AppUtils.padString("Reference : ", 11, 'R'));
            printData.append(AppUtils.padString(this.reference, 68, 'R'));
            printData.append("\r\n");
            ++this.lineCount;
            printData.append("\r\n");
            ++this.lineCount;
            // Only the first ship-to line carries the "Ship To:" prefix; each line is padded to 80
            // columns.
            if (this.shipToLines != null && this.shipToLines.size() > 0) {
                for (int lineIndex = 0; lineIndex < this.shipToLines.size(); ++lineIndex) {
                    if (lineIndex == 0) {
                        printData.append(AppUtils.padString("Ship To:" + (String) this.shipToLines.get(lineIndex), 80, 'R'));
                        printData.append("\r\n");
                        ++this.lineCount;
                    } else {
                        printData.append(AppUtils.padString((String) this.shipToLines.get(lineIndex), 80, 'R'));
                        printData.append("\r\n");
                        ++this.lineCount;
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, OrderReport.class.getSimpleName());
        }

        return printData;
    }

    /**
     * Prints the subtotal row, the per-rate VAT breakup, the grand totals and the signature block,
     * then pads to the page end with 65 - lineCount line breaks.
     */
    public final void appendFooter(StringBuilder printData) {
        try {
            printData.append(AppUtils.replicateString(80, "-"));
            printData.append("\r\n");
            ++this.lineCount;
            // vatTotal is totalVat, the sum of net line values, rounded; it fills the Sub Total
            // amount and, added to totalNetValue, the Total Value. Example: net 27 plus unitVat
            // sum 1.35 gives 28.35.
            double vatTotal = AppUtils.roundDecimal(this.totalVat, StartupLoader.version);
            String subtotalQty = LocationSettings.multiUomMode == 0 ? AppUtils.formatDecimal(AppUtils.roundDecimal(this.totalQuantity, StartupLoader.version)).replace(",", "") : String.valueOf(this.totalUnits);
            String subtotalDiscount = AppUtils.formatDecimal(AppUtils.roundDecimal(this.totalDiscount, StartupLoader.version)).replace(",", "");
            String subtotalVat = AppUtils.formatDecimal(AppUtils.roundDecimal(vatTotal, StartupLoader.version)).replace(",", "");
            String totalValR = AppUtils.formatDecimal(AppUtils.roundDecimal(this.totalNetValue, StartupLoader.version)).replace(",", "");
            String finalTotal = AppUtils.formatDecimal(AppUtils.roundDecimal(vatTotal + this.totalNetValue, StartupLoader.version)).replace(",", "");
            printData.append(AppUtils.replicateString(4, " ")).append(AppUtils.padString("Sub Total:", 9, 'R')).append(AppUtils.replicateString(1, " ")).append(AppUtils.padString(subtotalQty, 4, 'L')).append(AppUtils.replicateString(11, " ")).append(AppUtils.padString(subtotalDiscount, 9, 'L')).append(AppUtils.replicateSpaces(27)).append(AppUtils.padString(subtotalVat, 15, 'L')).append("\r\n");
            printData.append("\r\n");
            this.lineCount += 2;
            StringBuilder textVatData = new StringBuilder();
            // One row per rate in vatTotals: description from vatCodes, the rate and its summed
            // lineAmount; each row ends with 21 spaces, so following rows start indented.
            Set keys = this.vatTotals.keySet();
            Iterator keyIterator = keys.iterator();

            while (keyIterator.hasNext()) {
                Double keyDbl = (Double) keyIterator.next();
                String keyType = (String) this.vatCodes.get(keyDbl);
                textVatData.append(AppUtils.replicateString(8, " "));
                textVatData.append(AppUtils.padString(keyType, 12, 'R'));
                textVatData.append(AppUtils.replicateString(10, " "));
                textVatData.append(AppUtils.padString(AppUtils.formatDecimal(keyDbl), 12, 'R'));
                textVatData.append(AppUtils.replicateString(10, " "));
                textVatData.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal((Double) this.vatTotals.get(keyDbl), StartupLoader.version)), 7, 'L'));
                textVatData.append("\r\n");
                textVatData.append(AppUtils.replicateString(21, " "));
                ++this.lineCount;
            }

            // Non-taxable customers get an extra zero row with a blank description, after any rate
            // rows already collected.
            if (CustomerData.isTaxable == 0) {
                textVatData.append(AppUtils.replicateString(8, " "));
                textVatData.append(AppUtils.padString(" ", 12, 'R'));
                textVatData.append(AppUtils.replicateString(10, " "));
                textVatData.append(AppUtils.padString(AppUtils.formatDecimal(0.0D), 12, 'R'));
                textVatData.append(AppUtils.replicateString(10, " "));
                textVatData.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundDecimal(0.0D, StartupLoader.version)), 7, 'L'));
                textVatData.append("\r\n");
                textVatData.append(AppUtils.replicateString(21, " "));
                ++this.lineCount;
            }

            printData.append(AppUtils.replicateString(10, " "));
            printData.append(AppUtils.padString("VAT Breakup: ", 11, 'R'));
            printData.append(textVatData);
            printData.append("\r\n");
            // The Total VAT line prints totalNetValue, the sum of unitVat × quantity over all
            // lines, FOC included.
            printData.append(AppUtils.replicateString(51, " "));
            printData.append(AppUtils.padString("Total VAT", 10, 'R'));
            printData.append(AppUtils.replicateString(12, " "));
            printData.append(AppUtils.padString(totalValR, 7, 'L'));
            printData.append("\r\n");
            printData.append(AppUtils.replicateString(40, " "));
            printData.append(AppUtils.padString("Total Value", 20, 'L'));
            printData.append(AppUtils.replicateString(13, " "));
            printData.append(AppUtils.padString(finalTotal, 7, 'L'));
            printData.append("\r\n");
            printData.append("\r\n");
            this.lineCount += 4;
            printData.append("\r\n");
            printData.append("\r\n");
            printData.append("\r\n");
            this.lineCount += 3;
            printData.append(AppUtils.padString("Salesman Signature", 18, 'R'));
            printData.append(AppUtils.replicateSpaces(44));
            printData.append(AppUtils.padString("Customer Signature", 18, 'L'));
            printData.append("\r\n");
            printData.append("\r\n");
            printData.append("\r\n");
            this.lineCount += 3;
            printData.append(AppUtils.replicateString(18, "_"));
            printData.append(AppUtils.replicateSpaces(25));
            printData.append(AppUtils.padString("Receiver's Name", 18, 'L'));
            printData.append(AppUtils.replicateSpaces(1));
            printData.append(AppUtils.replicateString(18, "_"));
            printData.append("\r\n");
            printData.append("\r\n");
            this.lineCount += 2;
            printData.append(AppUtils.replicateString(63, " "));
            printData.append(AppUtils.padString("Customer Seal", 18, 'R'));
            printData.append("\r\n");
            ++this.lineCount;
            // Fills the rest of the page: 'A' - lineCount is 65 minus the lines printed on this
            // page.
            printData.append(AppUtils.replicateString('A' - this.lineCount, "\r\n"));
        } catch (Exception e) {
            AppHelper.logException("getFooterData", e, OrderReport.class.getSimpleName());
        }

    }

    /**
     * Builds expandedItems with one new line per UOM entry whose quantity is positive, taking UOM,
     * quantity, conversion, price, discount, unitVat and basePrice from the entry and code,
     * description, barcode, VAT rate, FOC flag, discount type, line type and surcharge from the
     * source line. Items without a positive UOM quantity produce no row, and an exception keeps
     * the rows built so far.
     */
    public final void expandMultipleUoms() {
        try {
            this.expandedItems = new ArrayList();

            for (int i = 0; i < this.items.size(); ++i) {
                OrderLine2 sourceLine = (OrderLine2) this.items.get(i);
                ArrayList uomLines = AppHelper.getDetailUomList(this.order, sourceLine);
                Iterator uomIterator = uomLines.iterator();

                while (uomIterator.hasNext()) {
                    OrderLine2 uomLine = (OrderLine2) uomIterator.next();
                    if (uomLine.quantity > 0.0D) {
                        OrderLine2 expandedLine = new OrderLine2();
                        expandedLine.uom = uomLine.uom;
                        expandedLine.uomId = uomLine.uomId;
                        expandedLine.quantity = uomLine.quantity;
                        expandedLine.uomConversion = uomLine.uomConversion;
                        expandedLine.price = uomLine.price;
                        expandedLine.discount = uomLine.discount;
                        expandedLine.unitVat = uomLine.unitVat;
                        expandedLine.basePrice = uomLine.basePrice;
                        expandedLine.itemCode = sourceLine.itemCode;
                        expandedLine.itemDescription = sourceLine.itemDescription;
                        expandedLine.barCode = sourceLine.barCode;
                        expandedLine.vatPercent = sourceLine.vatPercent;
                        expandedLine.focFlag = sourceLine.focFlag;
                        expandedLine.discountType = sourceLine.discountType;
                        expandedLine.lineType = sourceLine.lineType;
                        expandedLine.surcharge = sourceLine.surcharge;
                        this.expandedItems.add(expandedLine);
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getMultipleUOMData", e, OrderReport.class.getSimpleName());
        }
    }

    /**
     * Picks the list printed for the current multiUomMode; expandedItems is null until
     * expandMultipleUoms has run.
     */
    private ArrayList reportLines() {
        return LocationSettings.multiUomMode > 0 ? this.expandedItems : this.items;
    }

    /**
     * Writes one line, 70 spaces then "Page :current/total" padded to 10, and counts it in
     * lineCount.
     */
    public final void appendPageNumber(StringBuilder printData) {
        try {
            printData.append(AppUtils.replicateSpaces(70));
            StringBuilder pageText = new StringBuilder();
            int totalPages = 0;
            pageText.append("Page :").append(this.pageNumber).append("/");
            int totalCount = this.reportLines().size();

            try {
                // Fewer than 8 items count as one page. Otherwise extraPageLines is added and the
                // total is divided by 21, rounding up. For example, 30 items plus 17 gives 47,
                // which is 3 pages. This reads the list printed for the current multiUomMode.
                if (totalCount >= this.firstPageThreshold) {
                    totalCount += this.extraPageLines;
                    int divisor = 21;
                    // Example: 9 lines plus 17 gives 26, quotient 1 remainder 5, so 2 pages; 16
                    // lines give 33, also 2 pages.
                    totalPages = totalCount / divisor;
                    int rem = totalCount % divisor;
                    if (rem > 0) {
                        ++totalPages;
                        if (rem > 21) {
                            ++totalPages;
                        }
                    }
                } else {
                    totalPages = 1;
                }
            } catch (Exception ex) {
                AppHelper.logException("getTotalPageCount", ex, OrderReport.class.getSimpleName());
                // A failure in the count prints a total of 0 rather than skipping the line.
                totalPages = 0;
            }

            pageText.append(totalPages);
            printData.append(AppUtils.padString(pageText.toString(), 10, 'L'));
            printData.append("\r\n");
            ++this.lineCount;
        } catch (Exception e) {
            AppHelper.logException("printPageNo", e, OrderReport.class.getSimpleName());
        }

    }
}
