/*
 * Builds one order as fixed-width text with CRLF line breaks and returns it as a single String: a
 * despatch number, a customer block, up to 15 item rows with case and unit totals, and a delivery
 * and explanation footer. generateOrderReport stores its inputs and the print flags in fields,
 * then calls getFullReport. getFullReport appends the header, the label block, the item section
 * and the footer, in that order. The item section adds each row's quantities to totalCases and
 * totalUnits and the footer prints them, so the totals must be reset first and the footer must
 * come after the items. Most printed values come from static fields of CustomerData,
 * CustomerSaleInfo, LocationSettings, RouteSettings and SalesmanRepository. Every method catches
 * and logs its own exceptions through AppHelper and returns what it has, which may be partial or
 * empty, instead of throwing.
 */
package app.report;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.model2.Track;
import app.print.DbCommon;
import app.print.RtDocumentPrinter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnapppresales.forms.GRNEntry;
import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.util.ArrayList;

public final class OrderReportPrinter7 {
    /**
     * Running sum of the case quantities of the printed item rows. generateOrderReport resets it,
     * getOrderDetails adds to it and printFooter prints it. Calling getFullReport on its own
     * therefore keeps adding to the previous total.
     */
    public int totalCases;
    /**
     * Running sum of the unit quantities. It is reset, accumulated and printed the same way as
     * totalCases.
     */
    public int totalUnits;
    /**
     * Entry passed to the conversion factor, unit-of-measure and customer item code lookups made
     * for each item row.
     */
    public GRNEntry entry;
    /**
     * Print flag at index 0. It chooses the "DISTRIBUTED BY" header when useFullHeader is off, and
     * it adds the distributor column to the company header when useFullHeader is on.
     */
    public boolean distributed;
    /**
     * Text printed under the EXPLANATION: label in the footer. The footer skips it when it is null
     * or the literal text "null".
     */
    public String explanation;
    /**
     * Value printed in the right column of label row 7, with or without its PO NUMBER: label.
     */
    public String poNumber;
    /**
     * Print flag at index 2. When set, the right column of label rows 3 to 8 shows its labels.
     * When clear, those labels become blanks and rows 5 and 6 show different values.
     */
    public boolean showDates;
    /**
     * Print flag at index 1. When set, rows 3, 4 and 8 of the left column carry labels, and row 7
     * gives the zip the full 37-character slot with no city.
     */
    public boolean compact;
    /**
     * Print flag at index 3. When set, the item section prints two column-heading lines; when
     * clear, it prints 10 empty lines in their place.
     */
    public boolean showItems;
    /**
     * Print flag at index 5. When set, the company header is used, and it takes priority over the
     * distributed-only header.
     */
    public boolean useFullHeader;
    /**
     * Print flag at index 6. It is only read when the flag string has more than 6 characters.
     * Otherwise it keeps its previous value on this instance.
     */
    public boolean showGst;

    /**
     * Resets the totals, stores the inputs and decodes the flags, then builds the document through
     * getFullReport. If printFlags is empty, the previous flag values on this instance stay in
     * force.
     */
    public final String generateOrderReport(GRNEntry entry, ArrayList items, String poNumber, String explanation, String docNumber) {
        StringBuilder printReport = null;
        try {
            this.entry = entry;
            totalCases = 0;
            totalUnits = 0;
            printReport = new StringBuilder();
            this.poNumber = poNumber;
            this.explanation = explanation;
            // Each character of the print option string is a "1"/"0" flag
            String printerData = LocationSettings.printFlags;
            // Only an empty string is skipped here. Indexes 0 to 5 need at least 6 characters, so
            // a shorter non-empty string throws StringIndexOutOfBoundsException. That exception is
            // caught below, getFullReport is skipped, and the method returns "".
            if (printerData.length() > 0) {
                // Each flag is true only for the character '1'. For example, "1010110" gives
                // distributed true, compact false, showDates true, showItems false, useFullHeader
                // true and showGst false.
                distributed = String.valueOf(printerData.charAt(0)).equals("1");
                compact = String.valueOf(printerData.charAt(1)).equals("1");
                showDates = String.valueOf(printerData.charAt(2)).equals("1");
                showItems = String.valueOf(printerData.charAt(3)).equals("1");
                // flag 4 is read but not used
                String.valueOf(printerData.charAt(4)).equals("1");
                useFullHeader = String.valueOf(printerData.charAt(5)).equals("1");
                if (printerData.length() > 6) {
                    showGst = String.valueOf(printerData.charAt(6)).equals("1");
                }
            }
            // Replaces the empty builder. getFullReport creates its own builder before it can
            // fail, so the result here is never null.
            printReport = getFullReport(docNumber, items);
        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, OrderReportPrinter7.class.getSimpleName());
        }
        return (printReport != null) ? printReport.toString() : null;
    }

    /**
     * Assembles the page in a fixed order: page marker, header, optional reprint marker, label
     * block, items, footer. The footer must follow the items because printFooter reads the totals
     * that getOrderDetails accumulates. The text reaches printReport only at the last step, so an
     * exception in this method itself returns an empty builder.
     */
    public final StringBuilder getFullReport(String docNumber, ArrayList items) {
        StringBuilder printReport = null;
        try {
            printReport = new StringBuilder();
            StringBuilder order = new StringBuilder();
            order.append("\r\n");
            // 70 blank characters put the page marker at column 71. The marker is fixed text and
            // no paging is computed.
            order.append(AppUtils.padString(" ", 70, 'R'));
            order.append(AppUtils.padString("PAGE 1/1", 25, 'R'));
            order.append("\r\n");
            // useFullHeader is checked before distributed. When neither is set, 10 empty lines
            // take the header's place.
            if (useFullHeader) {
                order.append(printCompanyHeader());
            } else if (distributed) {
                order.append(printTopHeader());
            } else {
                order.append(AppUtils.replicateString(10, "\r\n"));
            }
            // A positive printRequestCode adds a "Reprint1" line, indented 78 characters.
            if (PrintTransaction.printRequestCode > 0) {
                order.append(AppUtils.padString(" ", 78, 'R'));
                order.append(AppUtils.padString("Reprint1", 25, 'R'));
                order.append("\r\n");
            }
            // Takes docNumber to build the despatch number, and fills the eight label rows above
            // the items.
            printLeftRightLabel(docNumber, order);
            printItemSection(order, items);
            printFooter(order);
            printReport.append(order);
        } catch (Exception ex) {
            AppHelper.logException("getFullReport", ex, OrderReportPrinter7.class.getSimpleName());
        }
        return printReport;
    }

    /**
     * Writes the column headings or their blank lines, then always appends the detail rows.
     * Heading widths match the detail row: 9 + 1 + 10 + 2 + 30 + 3 = 55 characters come before the
     * /CS column.
     */
    public final void printItemSection(StringBuilder order, ArrayList items) {
        try {
            if (showItems) {
                order.append("\r\n\r\n");
                // 55 spaces put "UNIT" over "/CS", giving a two-line "UNIT /CS" heading. "QTY"
                // sits 5 characters later, over the CS and UNIT quantity columns.
                order.append(AppUtils.replicateString(55, " "));
                order.append(AppUtils.padString("UNIT", 4, 'R'));
                order.append(AppUtils.replicateSpaces(5));
                order.append(AppUtils.padString("QTY", 3, 'R'));
                order.append("\r\n");
                order.append(AppUtils.padString("CODE", 9, 'R'));
                order.append(AppUtils.replicateSpaces(1));
                order.append(AppUtils.padString("ITEM CODE", 10, 'R'));
                order.append(AppUtils.replicateSpaces(2));
                order.append(AppUtils.padString("PRODUCT DESCRIPTION", 30, 'R'));
                order.append(AppUtils.replicateSpaces(3));
                order.append(AppUtils.padString("/CS", 3, 'R'));
                order.append(AppUtils.replicateSpaces(4));
                order.append(AppUtils.padString("CS", 2, 'L'));
                order.append(AppUtils.replicateSpaces(2));
                order.append(AppUtils.padString("UNIT", 4, 'L'));
                order.append(AppUtils.replicateSpaces(1));
                order.append(AppUtils.padString("REMARKS", 7, 'R'));
                order.append("\r\n");
                order.append("\r\n");
            } else {
                order.append(AppUtils.replicateString(10, "\r\n"));
            }
            order.append(getOrderDetails(items));
        } catch (Exception ex) {
            AppHelper.logException("printItemSection", ex, OrderReportPrinter7.class.getSimpleName());
        }
    }

    /**
     * Formats at most 15 item rows, so later items are neither printed nor counted in the totals.
     * It then pads with blank lines when there are few rows. Each element must be a Track; its
     * title is the code, artist the description, rating the quantity, comment the key for the
     * customer item code, and year marks free goods.
     */
    public final String getOrderDetails(ArrayList items) {
        String result = "";
        try {
            int rowCount = 0;
            final int MAX_ITEM_ROWS = 15;
            // Equals the smaller of the list size and 15, e.g. 20 items give 15 passes and 4 items
            // give 4.
            int loopCount = (items.size() >= MAX_ITEM_ROWS) ? MAX_ITEM_ROWS : items.size();
            for (int i = 0; i < loopCount; i++) {
                rowCount++;
                if (rowCount > MAX_ITEM_ROWS) {
                    break;
                }
                Track trackItem = (Track) items.get(i);
                String artCode = trackItem.title;
                String artDesc = trackItem.artist;
                double conversionFactor = AppHelper.getConversionFactor(entry, artCode);
                // Returns the quantity as text in cases and units, which the branch below parses.
                String qtyText = AppHelper.getAutoUom(entry, artCode, trackItem.rating, true, "");
                int cases;
                int units;
                // Quantity is either "cases<separator>units" or units only
                if (qtyText.contains(LocationSettings.getPathSeparator())) {
                    String[] qtySplitted = qtyText.split("[" + LocationSettings.getPathSeparator() + "]");
                    cases = Integer.parseInt(qtySplitted[0]);
                    // The last token is used for units, so with more than two parts any middle
                    // values are ignored.
                    units = Integer.parseInt(qtySplitted[qtySplitted.length - 1]);
                } else {
                    cases = 0;
                    units = Integer.parseInt(qtyText);
                }
                // The totals are updated before the row text is built, so they already include
                // this row if the formatting below fails.
                totalCases += cases;
                totalUnits += units;
                String custItemCode = DbCommon.getCustomerItemCode(entry, CustomerData.billToCustomer, trackItem.comment);
                // Detail row layout: code 9, space, customer item code 10, 2 spaces, description
                // 30, 3 spaces, units per case 3, 2 spaces, cases 4, space, units 4, space,
                // remarks 7. The quantity columns start at 60 and 65.
                result = result + AppUtils.padString(artCode, 9, 'R') + AppUtils.spaces(1);
                result = result + AppUtils.padString(custItemCode, 10, 'R') + AppUtils.spaces(2);
                result = result + AppUtils.padString(artDesc, 30, 'R') + AppUtils.spaces(3);
                // The conversion factor is truncated to a whole number for printing, e.g. 12.0
                // prints "12" and 2.5 prints "2".
                result = result + AppUtils.padString(String.valueOf((int) conversionFactor), 3, 'L') + AppUtils.spaces(2);
                result = result + AppUtils.padString(String.valueOf(cases), 4, 'L') + AppUtils.spaces(1);
                result = result + AppUtils.padString(String.valueOf(units), 4, 'L') + AppUtils.spaces(1);
                // year equal to 1 puts "FREE" in the remarks column. Any other value leaves 7
                // blanks so every row has the same width.
                if(trackItem.year==1){
                    result = result + AppUtils.padString("FREE",7, 'L') +"\r\n";
                }else{
                    result = result + AppUtils.replicateString(7, " ") + "\r\n";
                }
            }
            // Rows below 13 are topped up with blank lines to a total of 13. For example, 4 rows
            // get 9 blank lines, while 13 to 15 rows get none.
            if (rowCount < (MAX_ITEM_ROWS - 2)) {
                int loops = MAX_ITEM_ROWS - 2 - rowCount;
                result = result + AppUtils.replicateString(loops, "\r\n");
            }
        } catch (Exception ex) {
            AppHelper.logException("getOrderDetails", ex, OrderReportPrinter7.class.getSimpleName());
        }
        return result;
    }

    /**
     * Prints the totals accumulated by getOrderDetails, then the delivery address and the
     * explanation.
     */
    public final void printFooter(StringBuilder order) {
        try {
            order.append("\r\n");
            // 49 spaces plus the 10-character "TOTAL:" field plus one space place the case total
            // at column 60 and the unit total at column 65, under the detail rows' quantity
            // columns.
            order.append(AppUtils.replicateString(49, " "));
            order.append(AppUtils.padString("TOTAL:", 10, 'R'));
            order.append(AppUtils.spaces(1));
            order.append(AppUtils.padString(String.valueOf(totalCases), 4, 'L'));
            order.append(AppUtils.spaces(1));
            order.append(AppUtils.padString(String.valueOf(totalUnits), 4, 'L'));
            order.append("\r\n");
            order.append(AppUtils.replicateString(4, "\r\n"));
            // The three address parts are joined with single spaces. Java string concatenation
            // prints a null part as "null".
            String deliveryAddress = "DELIVERY ADDRESS:" + CustomerSaleInfo.address1 + " " + CustomerSaleInfo.address2+ " " + CustomerSaleInfo.address3;
            order.append(AppUtils.padString(deliveryAddress, 90, 'R'));
            order.append("\r\n");

            order.append(AppUtils.padString("EXPLANATION:",12,'R'));
            order.append("\r\n");
            // Skips the text both when the field is null and when it holds "null" in any letter
            // case. No line break follows it; the two CRLFs below end it.
            if(this.explanation !=null && !this.explanation.equalsIgnoreCase("null")){
                order.append(AppUtils.padString(this.explanation, 25, 'R'));
            }
            order.append(AppUtils.replicateString(2, "\r\n"));
        } catch (Exception ex) {
            AppHelper.logException("printFooter", ex, OrderReportPrinter7.class.getSimpleName());
        }
    }

    /**
     * Writes eight label rows. Rows 1 and 2 are indented 52 characters. Rows 3 to 8 use a
     * 14-character left label slot, a 37-character value and one space, also 52 characters. In
     * every row a 14-character right label and a 14-character value follow. A null docNumber
     * throws at isEmpty(), and no rows are written.
     */
    public final void printLeftRightLabel(String docNumber, StringBuilder order) {
        try {
            String orderDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            String paymentType = "";
            // salesMode 0 prints CASH and 1 prints CREDIT. Any other value leaves the payment type
            // blank.
            if (CustomerData.salesMode == 0) {
                paymentType = "CASH";
            } else if (CustomerData.salesMode == 1) {
                paymentType = "CREDIT";
            }
            String routeNo = RouteSettings.routeCode;
            // Only the last two characters of the route code are kept, e.g. "R105" becomes "05".
            if (routeNo.length() > 2) {
                routeNo = routeNo.substring(routeNo.length() - 2);
            }
            String orderNo = "";
            // Without a document number the delivery note number is used. Otherwise the text after
            // the first "-" is used. With no "-", indexOf gives -1, so substring(0) keeps the
            // whole string.
            if (docNumber.isEmpty()) {
                orderNo = String.valueOf(RtDocumentPrinter.deliveryNoteNumber);
            } else {
                orderNo = docNumber.substring((docNumber.indexOf("-") + 1));
            }
            // Pads with leading zeros to 7 digits but never shortens a longer value. For example,
            // "INV-1234" becomes "0001234"; then route "05" and a null referenceCode give
            // "A050001234".
            if (orderNo.length() < 7) {
                orderNo = AppUtils.replicateString(7 - orderNo.length(), "0") + orderNo;
            }
            if (LocationSettings.referenceCode != null) {
                orderNo = LocationSettings.referenceCode + "A" + routeNo + orderNo;
            } else {
                orderNo = "A" + routeNo + orderNo;
            }
            //row 1
            order.append(AppUtils.padString(" ", 52, 'R'));
            order.append(AppUtils.padString("PAYMENT TYPE:", 14, 'L'));
            order.append(AppUtils.padString(paymentType, 14, 'R'));
            order.append("\r\n");
            //row 2
            order.append(AppUtils.padString(" ", 52, 'R'));
            order.append(AppUtils.padString("DESPATCH NO:", 14, 'L'));
            order.append(AppUtils.padString(orderNo, 14, 'R'));
            order.append("\r\n");
            //row 3
            if (compact) {
                order.append(AppUtils.padString("CUSTOMER NAME:", 14, 'L'));
                order.append(AppUtils.padString(CustomerData.customerName, 37, 'R'));
                order.append(AppUtils.replicateString(1, " "));
                if (showDates) {
                    order.append(AppUtils.padString("DESPATCH DATE:", 14, 'L'));
                    order.append(AppUtils.padString(orderDate, 14, 'R'));
                    order.append("\r\n");
                } else {
                    order.append(AppUtils.replicateString(14, " "));
                    order.append(AppUtils.padString(orderDate, 14, 'R'));
                    order.append("\r\n");
                }
            } else {
                order.append(AppUtils.replicateString(14, " "));
                order.append(AppUtils.padString(CustomerData.customerName, 37, 'R'));
                order.append(AppUtils.replicateString(1, " "));
                // With showDates off, only the right label is replaced by 14 spaces; the date is
                // still printed.
                if (showDates) {
                    order.append(AppUtils.padString("DESPATCH DATE:", 14, 'L'));
                    order.append(AppUtils.padString(orderDate, 14, 'R'));
                    order.append("\r\n");
                } else {
                    order.append(AppUtils.replicateString(14, " "));
                    order.append(AppUtils.padString(orderDate, 14, 'R'));
                    order.append("\r\n");
                }
            }
            //row 4
            if (compact) {
                order.append(AppUtils.padString("ADDRESS:", 14, 'L'));
                order.append(AppUtils.padString(CustomerData.address1, 37, 'R'));
                order.append(AppUtils.replicateString(1, " "));
                if (showDates) {
                    order.append(AppUtils.padString("ORDER NO:", 14, 'L'));
                    order.append(AppUtils.padString("", 14, 'R'));
                    order.append("\r\n");
                } else {
                    order.append(AppUtils.replicateString(14, " "));
                    order.append(AppUtils.padString("", 14, 'R'));
                    order.append("\r\n");
                }
            } else {
                order.append(AppUtils.replicateString(14, " "));
                order.append(AppUtils.padString(CustomerData.address1, 37, 'R'));
                order.append(AppUtils.replicateString(1, " "));
                if (showDates) {
                    order.append(AppUtils.padString("ORDER NO:", 14, 'L'));
                    order.append(AppUtils.padString("", 14, 'R'));
                    order.append("\r\n");
                } else {
                    order.append(AppUtils.replicateString(14, " "));
                    order.append(AppUtils.padString("", 14, 'R'));
                    order.append("\r\n");
                }
            }
            //row5
            if (compact) {
                order.append(AppUtils.replicateString(14, " "));
                order.append(AppUtils.padString(CustomerData.address2, 37, 'R'));
                order.append(AppUtils.replicateString(1, " "));
                // With showDates off, this row prints the order date again instead of the account
                // number.
                if (showDates) {
                    order.append(AppUtils.padString("ACCOUNT NO:", 14, 'L'));
                    order.append(AppUtils.padString(CustomerSaleInfo.accountNumber, 14, 'R'));
                    order.append("\r\n");
                } else {
                    order.append(AppUtils.replicateString(14, " "));
                    order.append(AppUtils.padString(orderDate, 14, 'R'));
                    order.append("\r\n");
                }
            } else {
                order.append(AppUtils.replicateString(14, " "));
                order.append(AppUtils.padString(CustomerData.address2, 37, 'R'));
                order.append(AppUtils.replicateString(1, " "));
                if (showDates) {
                    order.append(AppUtils.padString("ACCOUNT NO:", 14, 'L'));
                    order.append(AppUtils.padString(CustomerSaleInfo.accountNumber, 14, 'R'));
                    order.append("\r\n");
                } else {
                    order.append(AppUtils.replicateString(14, " "));
                    order.append(AppUtils.padString(orderDate, 14, 'R'));
                    order.append("\r\n");
                }
            }

            //row6
            if (compact) {
                order.append(AppUtils.replicateString(14, " "));
                order.append(AppUtils.padString(CustomerData.address3, 37, 'R'));
                order.append(AppUtils.replicateString(1, " "));
                // With showDates off, this row prints the account number instead of "TRANSFER
                // ORDER".
                if (showDates) {
                    order.append(AppUtils.padString("TERM:", 14, 'L'));
                    order.append(AppUtils.padString("TRANSFER ORDER", 14, 'R'));
                    order.append("\r\n");
                } else {
                    order.append(AppUtils.replicateString(14, " "));
                    order.append(AppUtils.padString(CustomerSaleInfo.accountNumber, 14, 'R'));
                    order.append("\r\n");
                }
            } else {
                order.append(AppUtils.replicateString(14, " "));
                order.append(AppUtils.padString(CustomerData.address3, 37, 'R'));
                order.append(AppUtils.replicateString(1, " "));
                if (showDates) {
                    order.append(AppUtils.padString("TERM:", 14, 'L'));
                    order.append(AppUtils.padString("TRANSFER ORDER", 14, 'R'));
                    order.append("\r\n");
                } else {
                    order.append(AppUtils.replicateString(14, " "));
                    order.append(AppUtils.padString(CustomerSaleInfo.accountNumber, 14, 'R'));
                    order.append("\r\n");
                }
            }
            //row7
            if (compact) {
                order.append(AppUtils.replicateString(14, " "));
                order.append(AppUtils.padString(CustomerData.zip, 37, 'R'));
                order.append(AppUtils.replicateString(1, " "));
                if (showDates) {
                    order.append(AppUtils.padString("PO NUMBER:", 14, 'L'));
                    order.append(AppUtils.padString(poNumber, 14, 'R'));
                    order.append("\r\n");
                } else {
                    order.append(AppUtils.replicateString(14, " "));
                    order.append(AppUtils.padString(poNumber, 14, 'R'));
                    order.append("\r\n");
                }
            } else {
                // Here 14 + 19 + 1 + 10 + 3 = 47 characters come before the right column, compared
                // with 52 in the compact branch, because zip and city share the row.
                order.append(AppUtils.replicateString(14, " "));
                order.append(AppUtils.padString(CustomerData.zip, 19, 'R'));
                order.append(AppUtils.replicateString(1, " "));
                order.append(AppUtils.padString(CustomerData.city, 10, 'R'));
                order.append(AppUtils.replicateString(3, " "));
                if (showDates) {
                    order.append(AppUtils.padString("PO NUMBER:", 14, 'L'));
                    order.append(AppUtils.padString(poNumber, 14, 'R'));
                    order.append("\r\n");
                } else {
                    order.append(AppUtils.replicateString(14, " "));
                    order.append(AppUtils.padString(poNumber, 14, 'R'));
                    order.append("\r\n");
                }
            }
            //row8
            if (compact) {
                order.append(AppUtils.padString("TEL:", 14, 'L'));
                order.append(AppUtils.padString(CustomerData.phone, 37, 'R'));
                order.append(AppUtils.replicateString(1, " "));
                if (showDates) {
                    order.append(AppUtils.padString("SALESMAN:", 14, 'L'));
                    order.append(AppUtils.padString(SalesmanRepository.salesmanCode, 14, 'R'));
                    order.append("\r\n");
                } else {
                    order.append(AppUtils.replicateString(14, " "));
                    order.append(AppUtils.padString(SalesmanRepository.salesmanCode, 14, 'R'));
                    order.append("\r\n");
                }
            } else {
                // In this mode the "TEL:" prefix is joined to the phone inside the 37-character
                // value slot, not in the label slot.
                order.append(AppUtils.replicateString(14, " "));
                order.append(AppUtils.padString("TEL:" + CustomerData.phone, 37, 'R'));
                order.append(AppUtils.replicateString(1, " "));
                if (showDates) {
                    order.append(AppUtils.padString("SALESMAN:", 14, 'L'));
                    order.append(AppUtils.padString(SalesmanRepository.salesmanCode, 14, 'R'));
                    order.append("\r\n");
                } else {
                    order.append(AppUtils.replicateString(14, " "));
                    order.append(AppUtils.padString(SalesmanRepository.salesmanCode, 14, 'R'));
                    order.append("\r\n");
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("printLeftRightLabel", ex, OrderReportPrinter7.class.getSimpleName());
        }
    }

    /**
     * Prints the location details as one column at column 53, each in a 25-character field. The
     * address is wrapped at 38 characters and at most its first two lines are used. TEL:, FAX: and
     * COMPANY REG NO: always print, with an empty value when the setting is null. GST REG NO:
     * prints only when showGst is set.
     */
    public final StringBuilder printTopHeader() {
        StringBuilder result = null;
        try {
            String st = AppUtils.wrapText(38, LocationSettings.address);
            // Splits on LF with an optional preceding CR, so both line-ending styles from wrapText
            // are handled.
            String[] splits = st.split("\\r?\\n");
            result = new StringBuilder();
            result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("DISTRIBUTED BY", 25, 'R')).append("\r\n");
            result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString(LocationSettings.locationName, 25, 'R')).append("\r\n");
            if (splits.length > 0) {
                if (splits[0] != null && splits[0].length() > 0) {
                    result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString(splits[0].trim(), 25, 'R')).append("\r\n");
                }
            }
            if (splits.length > 1) {
                if (splits[1] != null && splits[1].length() > 0) {
                    result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString(splits[1].trim(), 25, 'R')).append("\r\n");
                }
            }
            // The zip field is four characters wider than the zip itself, and the city follows in
            // a 10-character field on the same line. With no zip, the city gets its own
            // 25-character line.
            if (LocationSettings.zip != null) {
                result.append(AppUtils.padString(" ", 52, 'R'));
                result.append(AppUtils.padString(LocationSettings.zip, LocationSettings.zip.length() + 4, 'R'));
                if (LocationSettings.city != null) {
                    result.append(AppUtils.padString(LocationSettings.city, 10, 'R')).append("\r\n");
                } else {
                    result.append("\r\n");
                }
            } else if (LocationSettings.city != null) {
                result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString(LocationSettings.city, 25, 'R')).append("\r\n");
            }
            if (LocationSettings.phone != null) {
                result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("TEL:" + LocationSettings.phone, 25, 'R')).append("\r\n");
            } else {
                result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("TEL:", 25, 'R')).append("\r\n");
            }
            if (LocationSettings.fax != null) {
                result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("FAX:" + LocationSettings.fax, 25, 'R')).append("\r\n");
            } else {
                result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("FAX:", 25, 'R')).append("\r\n");
            }
            if (showGst) {
                if (LocationSettings.salesTaxNumber != null) {
                    result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("GST REG NO:" + LocationSettings.salesTaxNumber, 25, 'R')).append("\r\n");
                } else {
                    result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("GST REG NO:", 25, 'R')).append("\r\n");
                }
            }
            if (LocationSettings.tradeIdNumber != null) {
                result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("COMPANY REG NO:" + LocationSettings.tradeIdNumber, 25, 'R')).append("\r\n");
            } else {
                result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("COMPANY REG NO:", 25, 'R')).append("\r\n");
            }
        } catch (Exception ex) {
            AppHelper.logException("printTopHeader", ex, OrderReportPrinter7.class.getSimpleName());
        }
        return result;
    }

    /**
     * Prints a fixed company block on the left. When distributed is set, it also prints the
     * location's details on the right. In every distributed row the right-hand text starts at
     * column 53, e.g. 10 + 38 + 4 = 52 and 21 + 18 + 13 = 52. The address is wrapped at 34
     * characters here, and only its first two lines are used.
     */
    public final StringBuilder printCompanyHeader() {
        StringBuilder result = null;
        try {
            result = new StringBuilder();
            String st = AppUtils.wrapText(34, LocationSettings.address);
            String[] splits = st.split("\\r?\\n");
            // Without distributed, the company name field is 37 wide and nothing follows it on the
            // line.
            if (distributed) {
                result.append(AppUtils.padString(" ", 10, 'R'));
                result.append(AppUtils.padString("SAMPLE TRADING COMPANY (0000-X)", 38, 'R'));
                result.append(AppUtils.padString(" ", 4, 'R'));
                result.append(AppUtils.padString("DISTRIBUTED BY", 15, 'R'));
                result.append("\r\n");
            } else {
                result.append(AppUtils.padString(" ", 10, 'R'));
                result.append(AppUtils.padString("SAMPLE TRADING COMPANY (0000-X)", 37, 'R'));
                result.append("\r\n");
            }
            if (distributed) {
                result.append(AppUtils.padString(" ", 20, 'R'));
                result.append(AppUtils.padString("LEVEL 1, SAMPLE TOWER", 22, 'R'));
                result.append(AppUtils.padString(" ", 10, 'R'));
                result.append(AppUtils.padString(LocationSettings.locationName, 25, 'R'));
                result.append("\r\n");
            } else {
                result.append(AppUtils.padString(" ", 20, 'R'));
                result.append(AppUtils.padString("LEVEL 1, SAMPLE TOWER", 22, 'R'));
                result.append("\r\n");
            }
            // The first wrapped address line goes to the right of the road line. When the split
            // yields no lines, 11 spaces and a line break close the row.
            if (distributed) {
                result.append(AppUtils.padString(" ", 21, 'R'));
                result.append(AppUtils.padString("EXAMPLE ROAD,", 18, 'R'));
                if (splits.length > 0) {
                    if (splits[0] != null && splits[0].length() > 0) {
                        result.append(AppUtils.padString(" ", 13, 'R'));
                        result.append(AppUtils.padString(splits[0].trim(), 25, 'R'));
                    }
                    result.append("\r\n");
                } else {
                    result.append(AppUtils.padString(" ", 11, 'R'));
                    result.append("\r\n");
                }
            } else {
                result.append(AppUtils.padString(" ", 21, 'R'));
                result.append(AppUtils.padString("EXAMPLE ROAD,", 18, 'R'));
                result.append("\r\n");
            }
            if (distributed) {
                result.append(AppUtils.padString(" ", 21, 'R'));
                result.append(AppUtils.padString("00000 SAMPLE CITY.", 19, 'R'));
                if (splits.length > 1) {
                    if (splits[1] != null && splits[1].length() > 0) {
                        result.append(AppUtils.padString(" ", 12, 'R'));
                        result.append(AppUtils.padString(splits[1].trim(), 25, 'R'));
                        result.append("\r\n");
                    }
                } else {
                    result.append(AppUtils.padString(" ", 11, 'R'));
                    result.append("\r\n");
                }
            } else {
                result.append(AppUtils.padString(" ", 21, 'R'));
                result.append(AppUtils.padString("00000 SAMPLE CITY.", 19, 'R'));
                result.append("\r\n");
            }
            // 22 + 16 + 14 = 52 places the location zip and city in the right column of the
            // telephone line.
            if (distributed) {
                result.append(AppUtils.padString(" ", 22, 'R'));
                result.append(AppUtils.padString("TEL: 00-00000000", 16, 'R'));
                if (LocationSettings.zip != null) {
                    result.append(AppUtils.padString(" ", 14, 'R'));
                    result.append(AppUtils.padString(LocationSettings.zip, LocationSettings.zip.length() + 4, 'R'));
                    if (LocationSettings.city != null) {
                        result.append(AppUtils.padString(LocationSettings.city, 10, 'R')).append("\r\n");
                    } else {
                        result.append("\r\n");
                    }
                }
            } else {
                result.append(AppUtils.padString(" ", 22, 'R'));
                result.append(AppUtils.padString("TEL: 00-00000000", 16, 'R'));
                result.append("\r\n");
            }
            // The TEL:, FAX:, GST and COMPANY REG NO: lines below print only in the distributed
            // layout, using the same rules as printTopHeader.
            if (distributed) {
                if (LocationSettings.phone != null) {
                    result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("TEL:" + LocationSettings.phone, 25, 'R')).append("\r\n");
                } else {
                    result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("TEL:", 25, 'R')).append("\r\n");
                }
            }
            if (distributed) {
                if (LocationSettings.fax != null) {
                    result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("FAX:" + LocationSettings.fax, 25, 'R')).append("\r\n");
                } else {
                    result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("FAX:", 25, 'R')).append("\r\n");
                }
            }
            if (distributed) {
                if (showGst) {
                    if (LocationSettings.salesTaxNumber != null) {
                        result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("GST REG NO:" + LocationSettings.salesTaxNumber, 25, 'R')).append("\r\n");
                    } else {
                        result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("GST REG NO:", 25, 'R')).append("\r\n");
                    }
                }
            }
            if (distributed) {
                if (LocationSettings.tradeIdNumber != null) {
                    result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("COMPANY REG NO:" + LocationSettings.tradeIdNumber, 25, 'R')).append("\r\n");
                } else {
                    result.append(AppUtils.padString(" ", 52, 'R')).append(AppUtils.padString("COMPANY REG NO:", 25, 'R')).append("\r\n");
                }
            }
            // One empty line separates this header from the label rows that follow.
            result.append("\r\n");
        } catch (Exception ex) {
            AppHelper.logException("printTopHeader", ex, OrderReportPrinter7.class.getSimpleName());
        }
        return result;
    }
}
