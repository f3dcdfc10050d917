/*
 * Builds a 30-column plain-text tax invoice or order printout as a single string.
 * generateOrderReport stores the activity and tax helper in fields, then appendOrderHeader writes
 * the store, customer and document header, and appendOrderFooter adds the item block, tax summary,
 * totals and signature lines. buildItemDetails walks the OrderLine2 entries, keeps running totals
 * and savings in instance fields, then queries a GST breakdown for the last line's tax ids and
 * lays it out by state type. balanceDue is set while the header is written and read when the
 * invoice value is printed, so the header must come first.
 */
package app.report;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.PrintTransaction;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator2;
import app.model.OrderLine2;
import app.model2.Bounds;
import app.model2.GstBreakdown;
import app.print.DbCommon;
import app.ui2.FormHelpers;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * OrderReportBuilder14 – 30-col text invoice.
 */
public final class OrderReportBuilder14 {

    /**
     * Line terminator used for every printed row; wrapText breaks lines with a bare "\n" instead.
     */
    private static final String NEW_LINE = "\r\n";

    /**
     * Set by generateOrderReport; the database lookups, the message text and the customer GST
     * lookup all read it, so those methods need it set first.
     */
    public FragmentActivity activity = null;
    public String productName;
    public int quantity;
    /**
     * grossAmount is quantity times unit price and lineAmount is quantity times the per-unit
     * discount; both are overwritten for each item.
     */
    public double grossAmount, lineAmount, roundedTotal;
    /**
     * Running savings shown as "Total Savings"; buildItemDetails adds to it or replaces it per
     * item, depending on the pricing mode.
     */
    public double totalSavings = 0.0;
    /**
     * Receives each item's quantity text; buildItemDetails replaces it with a new list on each
     * call.
     */
    public ArrayList itemNames;
    public TaxCalculator2 taxHelper;
    public double totalAmount;
    /**
     * Parsed from the "BalanceDueAmount" entry in the header and used later to print the rounded
     * invoice value and its amount in words.
     */
    public double balanceDue;
    public String printedDate;
    /**
     * Replaced by the GstBreakdown query result in buildItemDetails; every element is cast to
     * Bounds when read.
     */
    public ArrayList taxBreakups = new ArrayList<Bounds>();

    /**
     * Returns the complete printout, or null if setting up or calling the two sections throws;
     * exceptions inside the header or footer are logged there, so text appended before a failure
     * still comes back.
     */
    public final String generateOrderReport(FragmentActivity act, ArrayList itemList,
                                       HashMap summaryData, int printMode) {
        try {
            activity = act;
            // buildItemDetails calls resolveStateType on this helper, so it must be set before the
            // footer runs.
            taxHelper = TaxCalculator2.getInstance(activity);
            StringBuilder doc = new StringBuilder();
            // The header must run before the footer, because the invoice value printed in the item
            // section comes from balanceDue, which is assigned here.
            appendOrderHeader(doc, summaryData, printMode);
            appendOrderFooter(doc, itemList);
            return doc.toString();
        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, OrderReportBuilder14.class.getSimpleName());
            return null;
        }
    }

    /**
     * Writes the store, customer and document header; the map's DocumentPrefix, DocumentNumber and
     * BalanceDueAmount entries are cast to String, so they must be strings or absent.
     */
    public final void appendOrderHeader(StringBuilder doc, HashMap data, int printMode) {
        try {
            String custCode    = CustomerData.customerCode;
            String custName    = CustomerData.customerName;
            String stateGst    = LocationSettings.getGstNo;
            String custGst     = CustomerData.getCustomerGstNumber(CustomerData.customerId, activity);

            doc.append(AppUtils.replicateString(10, "--")).append(NEW_LINE);
            doc.append(NEW_LINE);

            String docPrefix = (String) data.get("DocumentPrefix");
            int docNo        = AppUtils.toInt((String) data.get("DocumentNumber"));
            balanceDue       = AppUtils.toDouble((String) data.get("BalanceDueAmount"));
            // Timestamp shown on the "Dt:" line, formatted as day/month/year with a 12-hour clock
            // and AM/PM marker.
            printedDate      = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");

            // Location name header, centred
            String locationName = LocationSettings.locationName;
            // The literal text "null" is treated like a missing value, as it is for the address
            // and phone below.
            if (locationName != null && !locationName.equals("null") && !locationName.isEmpty()) {
                // The first word goes on its own line and the remaining words go on a second line.
                // Each line is centred by passing a width of its length plus half the slack out of
                // 30; for a three-letter first word that is (30 − 3) / 2 = 13, giving a width of
                // 16.
                String[] indices = locationName.split("\\s+");
                int spaces = (30 - indices[0].length()) / 2;
                doc.append(AppUtils.padString(indices[0], indices[0].length() + spaces, 'L')).append(NEW_LINE);
                String line = "";
                boolean flag = false;
                // Each word after the first is appended followed by a space, so the trailing space
                // counts toward the centring width of the second line.
                for (int i = 0; i < indices.length; i++) {
                    if (i != 0) {
                        line += indices[i] + " ";
                        flag = true;
                    }
                }
                // flag is set only when the name has more than one word, so a one-word name prints
                // a single line.
                if (flag) {
                    spaces = (30 - line.length()) / 2;
                    doc.append(AppUtils.padString(line, line.length() + spaces, 'L')).append(NEW_LINE);
                }
            }

            String address = LocationSettings.address;
            if (address != null && !address.equals("null") && !address.isEmpty()) {
                // Splits on CRLF, CR or LF so stored addresses with any line-break style give one
                // centred row per line.
                String[] addrLines = address.split("\r\n|\r|\n");
                int i = 1;
                for (String s : addrLines) {
                    if (i == addrLines.length) {
                        doc.append(AppUtils.padString(s, s.length() + (30 - s.length()) / 2, 'L')).append(NEW_LINE);
                    } else {
                        doc.append(AppUtils.padString(s, s.length() + (30 - s.length()) / 2, 'L')).append(NEW_LINE);
                    }
                    i++;
                }
            }

            String phone = LocationSettings.phone;
            if (phone != null && !phone.equals("null") && !LocationSettings.phone.isEmpty()) {
                // 11 is the length of "Contact No:", leaving 19 columns for the number; a 10-digit
                // phone gives a width of 10 + (19 − 10) / 2 + 11 = 25.
                doc.append(AppUtils.padString("Contact No:" + LocationSettings.phone,
                        LocationSettings.phone.length() + (19 - LocationSettings.phone.length()) / 2 + 11, 'L')).append(NEW_LINE);
            }

            // Null GST numbers become empty so the length arithmetic below cannot throw and the
            // lines still print their labels.
            if (stateGst == null) stateGst = "";
            if (custGst == null) custGst = "";
            // "GST NO: " takes 8 columns, leaving 22 for the number; a 15-character number gives
            // (22 − 15) / 2 = 3 and a width of 3 + 15 + 8 = 26.
            int gstSpaces = (22 - stateGst.length()) / 2;
            doc.append(AppUtils.padString("GST NO: " + stateGst, gstSpaces + stateGst.length() + 8, 'L')).append(NEW_LINE);

            // FSSAI
            String fssai = LocationSettings.licenseNumber1 == null ? "" : LocationSettings.licenseNumber1;
            // The expiry date is stored as yyyy-MM-dd and printed as dd MMM yyyy; a null date
            // prints as empty.
            String fssaiExp = LocationSettings.licenseExpiryDate1 == null ? "" :
                    AppUtils.convertDateFormat(LocationSettings.licenseExpiryDate1, "yyyy-MM-dd", "dd MMM yyyy");
            // "FSSAI Lic NO #- " is 16 characters, leaving 14 columns in which the licence number
            // is centred.
            int fSpace = (14 - fssai.length()) / 2;
            doc.append(AppUtils.padString("FSSAI Lic NO #- " + fssai, fSpace + fssai.length() + 16, 'L')).append(NEW_LINE);
            // "FSSAI Lic Exp Date #- " is 22 characters, leaving 8 columns in which the formatted
            // date is centred.
            int expSpace = (8 - fssaiExp.length()) / 2;
            doc.append(AppUtils.padString("FSSAI Lic Exp Date #- " + fssaiExp, expSpace + fssaiExp.length() + 22, 'L')).append(NEW_LINE);

            // 9 dashes, the 11-character "Tax Invoice" and 10 dashes make one 30-column title bar.
            doc.append(AppUtils.replicateString(9, "-"));
            doc.append(AppUtils.padString("Tax Invoice", 11, 'R'));
            doc.append(AppUtils.replicateString(10, "-")).append(NEW_LINE);

            // A positive printRequestCode marks this print as a reprint, which adds the DUPLICATE
            // line.
            if (PrintTransaction.printRequestCode > 0) {
                doc.append(AppUtils.padString("DUPLICATE", 19, 'L')).append(NEW_LINE);
            }

            doc.append(AppUtils.padString("Salesman: " + SalesmanRepository.getDisplayName(), 30, 'R'))
                    .append(NEW_LINE);

            String custInfo  = custCode + " - " + custName;
            // The label takes 10 columns and the value wraps at 20; wrapText breaks with "\n", so
            // continuation lines start at column 0 rather than under the value.
            doc.append(AppUtils.padString("Customer:", 10, 'R') + wrapText(20, custInfo)).append(NEW_LINE);
            String custAddr  = CustomerData.address1 + "," + CustomerData.address2;
            doc.append(AppUtils.padString("Address:", 10, 'R') + wrapText(20, custAddr)).append(NEW_LINE);
            doc.append(AppUtils.padString(CustomerData.address3, 30, 'R')).append(NEW_LINE);
            doc.append(AppUtils.padString("GST No : " + custGst, 30, 'R')).append(NEW_LINE);
            doc.append(NEW_LINE);

            String docType = "";
            // A printMode equal to AppHelper.printMode labels the number as an order, 2 labels it
            // as an invoice, and any other value leaves the label blank.
            if (printMode == AppHelper.printMode) docType = "ORDER NO:";
            else if (printMode == 2) docType = "INVOICE NO: ";
            doc.append(AppUtils.padString(docType, 12, 'R'))
                    .append(AppUtils.padString(docPrefix + docNo, 15, 'R')).append(NEW_LINE);
            doc.append(AppUtils.padString("Dt: " + printedDate, 30, 'R')).append(NEW_LINE);

            // Quantity heading joins cases and eaches with the location's separator, so a "/"
            // separator would give "(CS/EA)".
            String qtyFmt = "(CS" + LocationSettings.getPathSeparator() + "EA)";
            doc.append(AppUtils.replicateString(30, "-")).append(NEW_LINE);
            // These four heading rows use the same column widths as the four rows printed for each
            // item in buildItemDetails, so widths changed here must be changed there too.
            doc.append(AppUtils.padString("Product Name", 15, 'R')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("HSNCode", 14, 'L')).append(NEW_LINE);
            doc.append(AppUtils.padString("Qty", 6, 'R')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("MRP", 5, 'L')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("Rate", 8, 'L')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("Net", 8, 'L')).append(NEW_LINE);
            doc.append(AppUtils.padString(qtyFmt, 7, 'R')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("", 6, 'L')).append(AppUtils.spaces(1))
                    .append(AppUtils.padString("Disc", 6, 'L')).append(NEW_LINE);
            doc.append(AppUtils.spaces(9))
                    .append(AppUtils.padString("Tax", 11, 'L')).append(NEW_LINE);
            doc.append(AppUtils.replicateString(30, "-")).append(NEW_LINE);
        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader", ex, OrderReportBuilder14.class.getSimpleName());
        }
    }

    /**
     * Writes the item section, an optional message, the two signature lines and a fixed tax notice
     * wrapped to 30 columns.
     */
    public final void appendOrderFooter(StringBuilder doc, ArrayList items) {
        try {
            doc.append(buildItemDetails(items));
            doc.append(NEW_LINE);

            String msgText = DbCommon.getMessageText(activity);
            // With a message, it is followed by three line breaks; without one, two are written.
            if (!msgText.isEmpty()) {
                doc.append(DbCommon.getMessageText(activity)).append(NEW_LINE);
                doc.append(NEW_LINE);
                doc.append(NEW_LINE);
            } else {
                doc.append(NEW_LINE);
                doc.append(NEW_LINE);
            }

            // 14 label columns plus 15 underscores give 29; the salesman line uses 15 plus 15 for
            // 30.
            doc.append(AppUtils.padString("CUSTOMER SIGN:", 14, 'R'))
                    .append(AppUtils.replicateString(15, "_")).append(NEW_LINE);
            doc.append(NEW_LINE);
            doc.append(NEW_LINE);
            doc.append(AppUtils.padString("SALESMAN SIGN:", 15, 'R'))
                    .append(AppUtils.replicateString(15, "_")).append(NEW_LINE);
            doc.append(NEW_LINE);
            doc.append(AppUtils.wrapText(30,
                    "TCS would be charged and collected on billing value from the customers as per provisions of the Income-tax Act,1961"))
                    .append(NEW_LINE).append(NEW_LINE).append(NEW_LINE);
            doc.append(NEW_LINE);
        } catch (Exception ex) {
            AppHelper.logException("generateOrderDetails", ex, OrderReportBuilder14.class.getSimpleName());
        }
    }

    /**
     * Prints four rows per item, a Total Amt line, a GST summary whose layout depends on the state
     * type, total savings, an optional cess note and the rounded invoice value in figures and
     * words. If an exception occurs, the text built up to that point is returned.
     */
    public final String buildItemDetails(ArrayList orderedItems) {
        StringBuilder sb = null;
        try {
            roundedTotal = 0;
            int stateType = 0;
            sb = new StringBuilder();
            itemNames = new ArrayList<String>();
            int taxTypeLine = 0, taxMasterId = 0;

            for (int i = 0; i < orderedItems.size(); i++) {
                OrderLine2 item = (OrderLine2) orderedItems.get(i);
                // The print name is preferred unless it is empty or the text "null"; the item name
                // is the fallback. Both are cut to 15 characters, and if both are empty
                // productName keeps the previous item's value.
                if (!item.printName.isEmpty() && !item.printName.equalsIgnoreCase("null")) {
                    productName = item.printName.length() > 15 ? item.printName.substring(0, 15) : item.printName;
                } else if (!item.itemName.isEmpty()) {
                    productName = item.itemName.length() > 15 ? item.itemName.substring(0, 15) : item.itemName;
                }

                // The quantity is truncated to int, so 2.5 becomes 2 for every per-quantity amount
                // below.
                quantity = (int) item.quantity;
                // With quantity 3, unit price 40.0 and discount 2.5, grossAmount is 120.0 and
                // lineAmount is 7.5.
                grossAmount = quantity * item.getUnitPrice();
                lineAmount = quantity * item.getDiscount();
                // Sums each line's net amount into the field printed as "Total Amt" after the
                // loop.
                totalAmount += item.getNetAmount();
                roundedTotal = AppUtils.roundDecimal(roundedTotal + 0, StartupLoader.getVersion());
                itemNames.add(item.getQuantityText());

                sb.append(AppUtils.padString(AppUtils.nullToEmpty(productName), 15, 'R'));
                sb.append(AppUtils.spaces(1));
                sb.append(AppUtils.padString(AppUtils.nullToEmpty(lookupHsnCode(item.getHsnId(), activity)), 14, 'L'));
                sb.append(NEW_LINE);

                // The quantity column shows the quantity text with single-digit parts after the
                // separator zero-padded, for example 2/05.
                sb.append(AppUtils.padString(formatQtyWithZero(item.getQuantityText()), 6, 'R'));
                sb.append(AppUtils.spaces(1));
                sb.append(AppUtils.padString(AppUtils.formatDecimal(item.getRate()), 5, 'L'));
                sb.append(AppUtils.spaces(1));
                // A negative lineAmount is subtracted, which raises the figure; gross 120 with
                // lineAmount −6 prints 126.
                sb.append(AppUtils.padString(AppUtils.formatDecimal(lineAmount < 0 ? grossAmount - lineAmount : grossAmount), 8, 'L'));
                sb.append(AppUtils.spaces(1));
                sb.append(AppUtils.padString(AppUtils.formatDecimal(item.getNetAmount()), 8, 'L'));
                sb.append(NEW_LINE);

                sb.append(AppUtils.padString("", 9, 'L'));
                sb.append(AppUtils.spaces(1));
                // The discount row prints zero instead of a negative lineAmount.
                sb.append(AppUtils.padString(AppUtils.formatDecimal(lineAmount < 0 ? 0.0 : lineAmount), 11, 'L'));
                sb.append(NEW_LINE);

                sb.append(AppUtils.spaces(9));
                // Prints MRP times the truncated quantity on the fourth row of the item block.
                sb.append(AppUtils.padString(AppUtils.formatDecimal(item.getMrp() * quantity), 12, 'L'));
                sb.append(NEW_LINE).append(NEW_LINE);

                // In pricing mode 1 the base price is the scheme rate when a scheme code is
                // present, otherwise the base rate, and savings are recomputed through
                // scaleAndOffset only for a positive lineAmount. In other modes the discount times
                // the MRP value is added when the discount is positive.
                if (LocationSettings.getPricingMode() == 1) {
                    double baseP = (item.getSchemeCode() != null && item.getSchemeCode().length() > 0)
                            ? item.getSchemeRate() : item.getBaseRate();
                    if (lineAmount > 0)
                        totalSavings = FormHelpers.scaleAndOffset(lineAmount, baseP, 100, totalSavings + lineAmount);
                } else if (item.getDiscount() > 0) {
                    totalSavings += item.getDiscount() * item.getMrpValue();
                }

                // Only the last item's tax id and tax type survive the loop and select the
                // breakdown queried below; an empty list leaves both at 0.
                taxTypeLine = item.taxId;
                taxMasterId = item.taxType;
            }

            // Comes from fetchTaxPercentage, or 0 if there is none; it is subtracted from each
            // breakdown's getOriginX2 to print the GST% column, and it gates the cess note.
            double taxPercent = fetchTaxPercentage();
            sb.append(AppUtils.replicateString(30, "-")).append(NEW_LINE);
            StringBuilder taxSb = new StringBuilder();
            // resolveStateType compares the location's state with the customer's state: 0 and 1
            // get split CGST/SGST or UTGST columns, and any other value gets a single IGST layout.
            stateType = taxHelper.resolveStateType(LocationSettings.getStateId(), CustomerSaleInfo.stateId);
            sb.append(AppUtils.replicateSpaces(8));
            sb.append(AppUtils.padString("Total Amt : ", 11, 'R'));
            sb.append(AppUtils.padString(AppUtils.formatDecimal(totalAmount), 10, 'L'));
            sb.append(NEW_LINE);
            sb.append(AppUtils.replicateString(30, "-")).append(NEW_LINE);

            taxBreakups = new GstBreakdown(activity).queryTaxSummary(taxTypeLine, taxMasterId);

            // These totals add up each breakdown row's columns for the "Total:" rows; alphaVal is
            // printed only in the cess note.
            double originY2Val = 0, originYVal = 0, widthVal = 0, originXVal = 0, heightVal = 0;
            double alphaVal = 0;

            // Tax rows are collected separately and appended after the column header
            for (int i = 0; i < taxBreakups.size(); i++) {
                // Both layouts print the same rows, except that the split layout also fills the
                // third column on the first row with getOriginY.
                if (stateType == 0 || stateType == 1) {
                    // The breakdown's getOriginX2 minus taxPercent is cast to int for the GST%
                    // column, so 18.0 with taxPercent 0 prints 18.
                    taxSb.append(AppUtils.padString(String.valueOf((int)(((Bounds) taxBreakups.get(i)).getOriginX2() - taxPercent)), 7, 'R'));
                    taxSb.append(AppUtils.replicateSpaces(1));
                    taxSb.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxBreakups.get(i)).getOriginY2()), 10, 'L'));
                    taxSb.append(AppUtils.replicateSpaces(1));
                    taxSb.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxBreakups.get(i)).getOriginY()), 10, 'L'));
                    taxSb.append(NEW_LINE);
                    taxSb.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxBreakups.get(i)).getWidth()), 7, 'R'));
                    taxSb.append(AppUtils.replicateSpaces(1));
                    taxSb.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxBreakups.get(i)).getOriginX()), 10, 'L'));
                    taxSb.append(AppUtils.replicateSpaces(1));
                    taxSb.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxBreakups.get(i)).getHeight()), 10, 'L'));
                    taxSb.append(NEW_LINE);
                } else {
                    taxSb.append(AppUtils.padString(String.valueOf((int)(((Bounds) taxBreakups.get(i)).getOriginX2() - taxPercent)), 7, 'R'));
                    taxSb.append(AppUtils.replicateSpaces(1));
                    taxSb.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxBreakups.get(i)).getOriginY2()), 10, 'L'));
                    taxSb.append(AppUtils.replicateSpaces(1));
                    taxSb.append(AppUtils.padString("", 10, 'L'));
                    taxSb.append(NEW_LINE);
                    taxSb.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxBreakups.get(i)).getWidth()), 7, 'R'));
                    taxSb.append(AppUtils.replicateSpaces(1));
                    taxSb.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxBreakups.get(i)).getOriginX()), 10, 'L'));
                    taxSb.append(AppUtils.replicateSpaces(1));
                    taxSb.append(AppUtils.padString(AppUtils.formatDecimal(((Bounds) taxBreakups.get(i)).getHeight()), 10, 'L'));
                    taxSb.append(NEW_LINE);
                }
                originY2Val += ((Bounds) taxBreakups.get(i)).getOriginY2();
                originYVal  += ((Bounds) taxBreakups.get(i)).getOriginY();
                widthVal    += ((Bounds) taxBreakups.get(i)).getWidth();
                originXVal  += ((Bounds) taxBreakups.get(i)).getOriginX();
                heightVal   += ((Bounds) taxBreakups.get(i)).getHeight();
                alphaVal    += ((Bounds) taxBreakups.get(i)).alpha;
            }

            // The column heading is written into sb now, while the breakdown rows wait in taxSb,
            // so the heading ends up above the rows.
            if (stateType == 0 || stateType == 1) {
                sb.append(AppUtils.padString("GST%", 7, 'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("Taxable", 10, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("CGST", 10, 'L'));
                sb.append(NEW_LINE);
                // State type 0 labels the second tax column SGST, and state type 1 labels it
                // UTGST.
                sb.append(AppUtils.padString(stateType == 0 ? "SGST" : "UTGST", 7, 'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("CESS", 10, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("Total", 10, 'L'));
                sb.append(NEW_LINE);
            } else {
                sb.append(AppUtils.padString("GST%", 7, 'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("Taxable", 10, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString(" ", 10, 'L'));
                sb.append(NEW_LINE);
                sb.append(AppUtils.padString("IGST", 7, 'R'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("CESS", 10, 'L'));
                sb.append(AppUtils.replicateSpaces(1));
                sb.append(AppUtils.padString("Total", 10, 'L'));
                sb.append(NEW_LINE);
            }

            sb.append(AppUtils.replicateString(30, "-")).append(NEW_LINE);

            // The totals row is added to taxSb so it prints after the breakdown rows; an
            // originYVal of zero leaves its column blank, as in the IGST layout.
            taxSb.append(AppUtils.replicateString(30, "-")).append(NEW_LINE);
            taxSb.append(AppUtils.padString("Total:", 7, 'L'));
            taxSb.append(AppUtils.replicateSpaces(1));
            taxSb.append(AppUtils.padString(AppUtils.formatDecimal(originY2Val), 10, 'L'));
            taxSb.append(AppUtils.replicateSpaces(1));
            taxSb.append(AppUtils.padString(originYVal == 0 ? "" : AppUtils.formatDecimal(originYVal), 10, 'L'));
            taxSb.append(NEW_LINE);
            taxSb.append(AppUtils.padString(AppUtils.formatDecimal(widthVal), 7, 'R'));
            taxSb.append(AppUtils.replicateSpaces(1));
            taxSb.append(AppUtils.padString(AppUtils.formatDecimal(originXVal), 10, 'L'));
            taxSb.append(AppUtils.replicateSpaces(1));
            taxSb.append(AppUtils.padString(AppUtils.formatDecimal(heightVal), 10, 'L'));
            taxSb.append(NEW_LINE);
            // taxSb is appended only here, after the heading and rule already in sb.
            sb.append(taxSb.toString());

            sb.append(AppUtils.replicateString(30, "-")).append(NEW_LINE);
            sb.append(AppUtils.padString("Total Savings: " + AppUtils.formatDecimal(totalSavings), 30, 'R')).append(NEW_LINE);

            // The cess note needs a positive taxPercent, a gstRegistrationType of 0 and a location
            // state id equal to "18" after trimming; it prints the percentage and the summed alpha
            // values.
            if (taxPercent > 0 && CustomerSaleInfo.gstRegistrationType == 0
                    && LocationSettings.getStateId().trim().equalsIgnoreCase("18")) {
                sb.append(AppUtils.padString("Total is inclusive of Kerala Flood Cess @" + taxPercent + "%: ", 30, 'R')).append(NEW_LINE);
                sb.append(AppUtils.padString(AppUtils.formatDecimal(alphaVal), 30, 'R')).append(NEW_LINE);
            }

            sb.append(AppUtils.replicateString(30, "-")).append(NEW_LINE).append(NEW_LINE);

            // balanceDue is first rounded by roundValue and then to a whole number, so 1234.56
            // prints as 1235.
            double roundedAmt = Math.round(AppUtils.roundValue(balanceDue, StartupLoader.getVersion()));
            sb.append(AppUtils.padString("Total Invoice Value (In Rupees)", 30, 'R')).append(NEW_LINE);
            sb.append(AppUtils.padString(": " + AppUtils.formatDecimal(roundedAmt), 30, 'R')).append(NEW_LINE);

            // The integer part is spelled out and followed by " . ", then the digits after the
            // decimal point in the String form of roundedAmt are spelled one by one, starting from
            // the second element of the split array.
            int intPart = (int) Math.floor(roundedAmt);
            String amtStr = String.valueOf(roundedAmt);
            String decPart = amtStr.substring(amtStr.indexOf(".")).replace(".", "");
            String words = AppHelper.numberToEnglishWords(intPart) + " . ";
            String[] digits = decPart.split("");
            for (int i = 1; i < digits.length; i++) {
                words += AppHelper.numberToEnglishWords(Integer.valueOf(digits[i])) + " ";
            }
            words = words.toUpperCase();
            // A one-space indent plus a 28-column wrap keeps the amount in words inside the
            // 30-column width.
            sb.append(AppUtils.padString("", 1, 'R') + wrapText(28, words)).append(NEW_LINE);
        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex, OrderReportBuilder14.class.getSimpleName());
        }
        return sb != null ? sb.toString() : null;
    }

    /**
     * Returns the HSN code for the id, or an empty string when no row matches or the query fails;
     * the cursor is closed in finally on every path.
     */
    public static String lookupHsnCode(int hsnId, FragmentActivity activity) {
        String code = "";
        Cursor cur = null;
        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity.getApplicationContext();
            // hsnId is an int, so only a number can be concatenated into the query text.
            String sql = "SELECT HSNCode FROM RtHSNMaster WHERE HSNID = " + hsnId;
            cur = app.database.executeQuery(sql);
            if (cur != null && cur.moveToFirst())
                code = cur.getString(cur.getColumnIndex("HSNCode"));
        } catch (Exception e) {
            AppHelper.logException("getHSNCode", e, activity.getClass().getSimpleName());
        } finally {
            if (cur != null) cur.close();
        }
        return code;
    }

    // Pads single-digit parts after the first quantity separator with a leading zero.
    public static String formatQtyWithZero(String qty) {
        String result = "";
        try {
            // The separator is placed inside a regex character class; with "/" as separator,
            // "3/5/12" becomes "3/05/12". A null qty throws, which is caught, and "" is returned.
            String[] parts = qty.split("[" + LocationSettings.getPathSeparator() + "]");
            for (int i = 0; i < parts.length; i++) {
                if (i == 0) result = parts[i];
                else if (parts[i].length() == 1)
                    result += LocationSettings.getPathSeparator() + "0" + parts[i];
                else result += LocationSettings.getPathSeparator() + parts[i];
            }
        } catch (Exception e) {
            AppHelper.logException("displayQtyWithZero", e, OrderReportBuilder14.class.getSimpleName());
        }
        return result;
    }

    // Breaks text at spaces into lines of at most width characters, splitting longer words.
    public static String wrapText(int width, String text) {
        StringBuilder out = null;
        try {
            String separators = " ";
            StringTokenizer tokenizer = new StringTokenizer(text, separators);
            out = new StringBuilder(text.length());
            int lineLen = 0;
            while (tokenizer.hasMoreTokens()) {
                String word = tokenizer.nextToken();
                // A word longer than width is cut into pieces that fill the rest of the current
                // line. With width 20 and a 25-character word on an empty line, 20 characters go
                // out with "\n" and the remaining 5 are then placed normally.
                while (word.length() > width) {
                    int chunk = width - lineLen;
                    // When the current line is already full, a new line is started and the cut is
                    // retried from column 0.
                    if (chunk <= 0) {
                        out.append("\n");
                        lineLen = 0;
                        continue;
                    }
                    out.append(word.substring(0, chunk) + "\n");
                    word = word.substring(chunk);
                    lineLen = 0;
                }
                // Each word is followed by a space that counts toward lineLen, so with width 20,
                // "ABC" leaves lineLen at 4 and a 17-character next word moves to a new line.
                if (word.length() + lineLen > width) {
                    out.append("\n");
                    lineLen = 0;
                }
                out.append(word).append(" ");
                lineLen += word.length() + 1;
            }
        } catch (Exception ex) {
            AppHelper.logException("addNewLineBreaks", ex, OrderReportBuilder14.class.getSimpleName());
        }
        return out.toString();
    }

    /**
     * Returns the TaxPercentage of the first TaxType 5 row marked to apply to outlets that are not
     * tax-registered, taking rows in ascending IncludePreviousTax order; it returns 0.0 when the
     * query fails or finds no rows.
     */
    public final double fetchTaxPercentage() {
        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) activity.getApplicationContext();
            Cursor cur = null;
            String sql = "SELECT TaxPercentage FROM RtTAXMaster"
                    + " WHERE TaxType = 5 AND ApplyTaxIfOutletNotTaxRegsitered = 1"
                    + " ORDER BY IncludePreviousTax ASC";
            try {
                // A failed query is logged and leaves cur null, which falls through to the 0.0
                // return.
                cur = app.database.executeQuery(sql);
            } catch (Exception e) {
                AppHelper.logException("getTaxMaster", e, OrderReportBuilder14.class.getSimpleName());
            }
            if (cur != null && cur.getCount() > 0) {
                // The cursor is closed before the percentage is returned.
                double pct = cur.moveToFirst() ? cur.getDouble(cur.getColumnIndex("TaxPercentage")) : 0.0;
                cur.close();
                return pct;
            }
        } catch (Exception e) {
            AppHelper.logException("getTaxType", e, OrderReportBuilder14.class.getSimpleName());
        }
        return 0.0;
    }
}
