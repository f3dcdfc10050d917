/*
 * Builds a plain-text invoice or order printout laid out on 46-character rule lines, with CRLF
 * line endings. generateReport writes a title line and then calls buildOrderHeader,
 * buildItemDetails and appendFooter in that order, all into one StringBuilder. buildOrderHeader
 * parses the balance due and net-off amounts from the order map into fields, and buildItemDetails
 * reads them later, so the header must run first. Header text comes from static customer, location
 * and salesman data. Each step catches and logs its own exceptions, so a failure there leaves a
 * partial report rather than no report.
 */
package app.report;

import android.content.Context;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model2.Track;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
* English Language Order Report implementation
* Extends ReportBase and contains all English-specific business logic
*/
public final class EnglishOrderReport extends ReportBase {

    /**
     * Running sum of each line's net amount, added in buildItemDetails and printed on the TOTAL
     * line.
     */
    public double total = 0.0;
    /**
     * Parsed from "BalanceDueAmount" by buildOrderHeader; buildItemDetails rounds it for the net
     * invoice value and the amount in words.
     */
    public double balanceDue4 = 0.0;
    /**
     * Parsed from "NetOffAmount" by buildOrderHeader and printed unchanged on the DISC line.
     */
    public double netOffAmount4 = 0.0;

    /**
     * Generate English language report implementation
     */
    @Override
    public final String generateReport(Context context, ArrayList selectedTracks, HashMap orderData, int printingMode) {
        // The builder is created as the first statement in the try block, so the result is the
        // text appended before any failure.
        StringBuilder report = null;
        String cdetails = "";
         
        try {
            this.context = context;
            report = new StringBuilder();
            String marker = "INVOICE";
            // "ORDER" is used only when the mode equals AppHelper.printMode; any other mode keeps
            // "INVOICE".
            if (printingMode == AppHelper.printMode) {
                marker = "ORDER";
            }

            report.append("\r\n");
            // The title is set 18 padding columns in, with 20 more padding columns after it.
            report.append(AppUtils.padString(" ", 18, 'R') +
                    marker +
                    AppUtils.padString(" ", 20, 'R') + "\r\n");
            
            // fails early on a null list
            selectedTracks.size();
             
            // Must run before buildItemDetails, because it fills balanceDue4 and netOffAmount4,
            // which the totals section reads.
            buildOrderHeader(report, orderData);
            
            // A failure in the item section is logged here, so the footer is still appended after
            // it.
            try {
                cdetails = (String) orderData.get("CustomerID");
                report.append(buildItemDetails(selectedTracks));
            } catch (Exception e) {
                AppHelper.logException("generateOrderDetails", e, EnglishOrderReport.class.getSimpleName());
            }
            
            // Appended after the item section whether or not that section threw.
            appendFooter(report);
        } catch (Exception e) {
            // A null track list is caught here, after the title line, so the header, items and
            // footer are all skipped.
            AppHelper.logException("generateOrderReport", e, EnglishOrderReport.class.getSimpleName());
        }

        return report != null ? report.toString() : null;
    }

    /**
     * Generate English-specific order header
     */
    public final void buildOrderHeader(StringBuilder report, HashMap orderData) {
        try {
            // Every map value is cast to String, so non-string entries throw a ClassCastException,
            // which the catch below logs.
            String orderPrefix = (String) orderData.get("DocumentPrefix");
            int orderNumber = AppUtils.toInt((String) orderData.get("DocumentNumber"));
            // A missing key passes null to parseDouble and throws, which stops the header at this
            // point. Fields not yet assigned keep their earlier values (0.0 on a new object).
            balanceDue4 = Double.parseDouble((String) orderData.get("BalanceDueAmount"));
            netOffAmount4 = Double.parseDouble((String) orderData.get("NetOffAmount"));

            // Formats the current time with the default locale's date-time style, not a date taken
            // from the order data.
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            Date today = new Date();
            String orderDateTime = dateFormat.format(today);
            String customerCode = CustomerData.customerCode;
            String customerName = CustomerData.customerName;
            String customerPhone = CustomerData.phone;

            report.append("\r\n");
            // The label is 16 characters and the number is padded to 30, so the line fills the
            // 46-column width. The date line splits it as 14 + 32.
            report.append(AppUtils.padString("Invoice Number: ", 16, 'R'));
            report.append(AppUtils.padString(orderPrefix + "-" + orderNumber, 30, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString("Invoice Date: ", 14, 'R'));
            report.append(AppUtils.padString(orderDateTime, 32, 'R'));
            report.append("\r\n");

            report.append("\r\n");
            report.append(AppUtils.padString("SHIP TO: ", 40, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString(customerName, 40, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString("Code: " + customerCode, 40, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString(CustomerData.address1, 40, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString(CustomerData.city, 40, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString("Tel: " + customerPhone, 40, 'R'));
            report.append("\r\n");

            report.append("\r\n");
            report.append(AppUtils.padString("SHIP FROM: ", 40, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString(LocationSettings.locationName, 40, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString(LocationSettings.address, 40, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString(LocationSettings.zip, 40, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString(LocationSettings.city, 40, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString(LocationSettings.state, 40, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString(LocationSettings.country, 40, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString("Tel: " + LocationSettings.phone, 40, 'R'));
            report.append("\r\n");

            report.append("\r\n");

            // Guards against a null salesman phone so that the line shows "Tel: " rather than
            // "Tel: null".
            String salesmanPhone = SalesmanRepository.phone != null ? SalesmanRepository.phone : "";
            report.append(AppUtils.padString("SALESMAN: ", 40, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString("Name: " + SalesmanRepository.getDisplayName(), 40, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString("Tel: " + salesmanPhone, 40, 'R'));
            report.append("\r\n");

            report.append("\r\n");
            
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, EnglishOrderReport.class.getSimpleName());
        }
    }

    /**
     * Generate English-specific item details
     */
    public final String buildItemDetails(ArrayList selectedTracks) {
        String result = "";
        try {
            // The column widths plus the five single spaces add up to 9+4+4+8+8+8+5 = 46, the same
            // width as the rule lines.
            result = AppUtils.replicateString(46, "_") + "\r\n";
            result += AppUtils.padString("ITEM CODE", 9, 'R') +
                    AppUtils.spaces(1) +
                    AppUtils.padString("UOM", 4, 'R') +
                    AppUtils.spaces(1) +
                    AppUtils.padString("QTY", 4, 'R') +
                    AppUtils.spaces(1) +
                    AppUtils.padString("RATE", 8, 'R') +
                    AppUtils.spaces(1) +
                    AppUtils.padString("DISC", 8, 'R') +
                    AppUtils.spaces(1) +
                    AppUtils.padString("AMOUNT", 8, 'R') +
                    "\r\n";
            result += AppUtils.replicateString(46, "_");
            result += "\r\n";

            // Each track gives two printed lines: the code and number columns, then the
            // description on its own line.
            for (int i = 0; i < selectedTracks.size(); i++) {
                Track ackTrackDetails = (Track)selectedTracks.get(i);
                String itemId = ackTrackDetails.title;
                String uom = ackTrackDetails.album;
                double qty = ackTrackDetails.rating;
                double rate = ackTrackDetails.bpm;
                // The per-unit discount is multiplied by quantity. For example, qty 3, rate 10.0
                // and energy 1.5 give a discount of 4.5 and an amount of 30.0 − 4.5 = 25.5.
                double discount = qty * ackTrackDetails.energy;
                double amount = (qty * rate) - discount;
                String itemDescription = ackTrackDetails.artist;
                // Adds to the field rather than a local, so the sum carries over between calls on
                // the same object.
                total = total + amount;

                result += AppUtils.padString(itemId, 9, 'R') +
                        AppUtils.spaces(1) +
                        AppUtils.padString(uom, 4, 'R') +
                        AppUtils.spaces(1) +
                        AppUtils.padString(String.valueOf((int)qty), 4, 'R') +
                        AppUtils.spaces(1) +
                        AppUtils.padString(AppUtils.formatDoubleNoGroup(rate, StartupLoader.version), 8, 'R') +
                        AppUtils.spaces(1) +
                        AppUtils.padString(AppUtils.formatDoubleNoGroup(discount, StartupLoader.version), 8, 'R') +
                        AppUtils.spaces(1) +
                        AppUtils.padString(AppUtils.formatDoubleNoGroup(amount, StartupLoader.version), 8, 'R') +
                        "\r\n";

                result += AppUtils.padString(itemDescription, 46, 'R') +
                        "\r\n";
            }

            result += AppUtils.replicateString(46, "_");
            result += "\r\n";
            // The net value printed below comes from the order's balance due, not from the summed
            // line amounts.
            double roundedAmount = AppUtils.roundValue(balanceDue4, StartupLoader.version);
            // Splits the rounded value into whole and hundredth parts. For 12.75, floor gives 12
            // and the fraction is 0.75, which becomes 75 after ×100 and Math.round, if
            // roundDecimal leaves 0.75 unchanged.
            int dirhams = (int) Math.floor(roundedAmount);
            double fraction = roundedAmount - Math.floor(roundedAmount);
            int fils = (int) Math.round(AppUtils.roundDecimal(fraction, StartupLoader.version) * 100);
            String amountInWords = AppHelper.numberToEnglishWords(dirhams) + " Dirhams and " +
                    AppHelper.numberToEnglishWords(fils) + " Fils Only";
            // Each totals line is a 30-column label, "AED" in 7 columns, a space and an 8-column
            // value, for 46 columns in all.
            result += AppUtils.padString("TOTAL: ", 30, 'R') +
                    AppUtils.padString("AED", 7, 'L') +
                    AppUtils.spaces(1) +
                    AppUtils.padString(AppUtils.formatDoubleNoGroup(total, StartupLoader.version), 8, 'R') +
                    "\r\n";

            result += AppUtils.padString("DISC: ", 30, 'R') +
                    AppUtils.padString("AED", 7, 'L') +
                    AppUtils.spaces(1) +
                    AppUtils.padString(AppUtils.formatDoubleNoGroup(netOffAmount4, StartupLoader.version), 8, 'R') +
                    "\r\n";

            result += AppUtils.padString("NET INVOICE VALUE: ", 30, 'R') +
                    AppUtils.padString("AED", 7, 'L') +
                    AppUtils.spaces(1) +
                    AppUtils.padString(String.valueOf(roundedAmount), 8, 'R') +
                    "\r\n";

            result += AppUtils.padString("Amount in Words: ", 17, 'R') + "\r\n";
            // Wraps the words at 46 columns so that long amounts stay inside the printout width.
            result += AppUtils.wrapText(46, amountInWords) + "\r\n";

            result += AppUtils.replicateString(46, "_") + "\r\n";
        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e, EnglishOrderReport.class.getSimpleName());
        }
        return result;
    }

    /**
     * Generate English-specific footers with the signature area
     */
    public static void appendFooter(StringBuilder report) {
        // Static, so it uses no instance state. Its exceptions are only logged.
        try {
            report.append("\r\n");
            // The 22-column customer label, a space and the 27-column salesman label form the two
            // signature headings.
            report.append(AppUtils.padString("CUSTOMER SIGNATURE", 22, 'R'));
            report.append(AppUtils.spaces(1));
            report.append(AppUtils.padString("SALESMAN SIGNATURE", 27, 'R'));
            report.append("\r\n");

            report.append(AppUtils.replicateString(46, "_"));
            report.append("\r\n");

            // Add some space for signature
            report.append(AppUtils.padString(" ", 22 , 'R'));
            report.append(AppUtils.padString("|", 23, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString(" ", 22 , 'R'));
            report.append(AppUtils.padString("|", 23, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString(" ", 22 , 'R'));
            report.append(AppUtils.padString("|", 23, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString(" ", 22 , 'R'));
            report.append(AppUtils.padString("|", 23, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString(" ", 22 , 'R'));
            report.append(AppUtils.padString("|", 23, 'R'));
            report.append("\r\n");

            report.append(AppUtils.replicateString(46, "_"));
            report.append("\r\n");

            report.append(AppUtils.padString("Remarks", 7, 'R'));
            report.append("\r\n");

            report.append("\r\n");

            report.append(AppUtils.replicateString(46, "_"));
            report.append("\r\n");

            report.append(AppUtils.padString("1.Received complete qty in good condition.", 46, 'R'));
            report.append("\r\n");
            report.append(AppUtils.padString("2.Official receipt is mandatory for payments.", 46, 'R'));
            report.append("\r\n");
            report.append("\r\n");

            // Uses 'L' padding to 28 columns, the mode also used for the right-hand money columns.
            report.append(AppUtils.padString("Thank You", 28, 'L'));
            report.append("\r\n");
            report.append("\r\n");
            report.append("\r\n");
            report.append("\r\n");
            
        } catch (Exception e) {
            AppHelper.logException("generateFootersDetails", e, EnglishOrderReport.class.getSimpleName());
        }
    }
}
