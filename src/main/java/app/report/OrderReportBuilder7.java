/*
 * Builds a plain-text order report as one CRLF-separated string. buildReport writes a header, then
 * item rows with totals, then signature lines, all into one StringBuilder. appendHeader must run
 * before buildItemDetails, because it parses the balance-due and net-off amounts from the
 * order-header map into fields that the totals section reads. Customer, location and salesman data
 * come from static fields of other classes, not from the arguments. Each section catches and logs
 * its own exceptions, so a failure cuts that section short while later sections are still written.
 */
package app.report;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.model2.Track;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class OrderReportBuilder7 extends ReportBase {

    /**
     * Names (Track.genre) of the non-free items from the latest buildItemDetails call; each call
     * replaces the list.
     */
    public ArrayList itemNames;
    /**
     * Running sum of each track's volume, printed as the report total; the constructor zeroes it
     * and buildItemDetails only adds to it.
     */
    public double totalAmount2;
    /**
     * Parsed from the header's BalanceDueAmount; it feeds both the tax extraction and the
     * tax-inclusive total line.
     */
    public double balanceDue5;
    /**
     * Parsed from the header's NetOffAmount and printed on the balance line.
     */
    public double netOffAmount5;
    /**
     * Declared int, so each += of a double quantity truncates: with the total at 3, adding 2.5
     * gives (int) 5.5 = 5.
     */
    public int totalQuantity2;

    public OrderReportBuilder7() {
        this.totalAmount2 = 0.0;
        this.balanceDue5 = 0.0;
        this.netOffAmount5 = 0.0;
        this.totalQuantity2 = 0;
    }

    /**
     * Stores the activity for the header's category lookup, then writes header, items and footer
     * in that order; the item section has its own try, so a failure there still lets the footer be
     * written.
     */
    public final String buildReport(FragmentActivity activity, ArrayList trackList, HashMap orderHeader) {
        StringBuilder output = null;
        try {
            this.activity = activity;
            output = new StringBuilder();
            InvoiceLabels labels = new InvoiceLabels();

            // Only a printer font equal to this exact value sets the salesman phone label; the net
            // value label is the same in both branches.
            if (LocationSettings.printerFont.equals("E:MMRLE01.TTF")) {
                labels.salesmanTel = "Salesman Ph:";
                labels.itemNetValueLabel = "Net Value";
            } else {
                labels.itemNetValueLabel = "Net Value";
            }

            trackList.size();

            appendHeader(output, orderHeader, labels);

            try {
                String customerId = (String) orderHeader.get("CustomerID");
                String details = buildItemDetails(trackList, labels);

                output.append(details);
            } catch (Exception e) {
                AppHelper.logException("generateOrderDetails", e, OrderReportBuilder7.class.getSimpleName());
            }

            appendFooter(output, labels);
        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, OrderReportBuilder7.class.getSimpleName());
        }

        return output.toString();
    }

    public final void appendHeader(StringBuilder output, HashMap orderHeader, InvoiceLabels labels) {
        try {
            // A missing or non-numeric BalanceDueAmount or NetOffAmount throws here; the catch
            // logs it, the rest of the header is not written, and any field not yet parsed keeps
            // its earlier value.
            String prefix = (String) orderHeader.get("DocumentPrefix");
            int orderNumber = AppUtils.toInt((String) orderHeader.get("DocumentNumber"));
            balanceDue5 = Double.parseDouble((String) orderHeader.get("BalanceDueAmount"));
            netOffAmount5 = Double.parseDouble((String) orderHeader.get("NetOffAmount"));

            // Both dates come from the current clock, not from the order header, so the printed
            // order date is the day the report is built.
            String reportDate = AppUtils.formatCurrentDate("dd-MMM-yy hh:mm aa");
            String orderDate = AppUtils.formatCurrentDate("dd-MMM-yy");

            Double.parseDouble((String) orderHeader.get("TotalTaxes"));

            String customerName = CustomerData.customerName;
            // Looks up category type 3 for the current customer through the stored activity.
            String customerPsType = DbCommon.getCategoryDescriptionFromProcedure(activity, 3, String.valueOf(CustomerData.customerId));

            output.append("\r\n");
            output.append(AppUtils.padString(labels.printedAtLabel, 15, 'R') + AppUtils.spaces(2) + AppUtils.padString(reportDate, 18, 'R') + "\r\n");
            output.append(AppUtils.padString(LocationSettings.locationName, 23, 'R') + "\r\n");

            String address = AppUtils.wrapText(50, LocationSettings.address);

            output.append(address + "\r\n");
            output.append(AppUtils.padString(LocationSettings.phone, 40, 'R') + "\r\n");
            output.append("\r\n");
            output.append(AppUtils.padString(labels.orderNoLabel, 10, 'R') + AppUtils.padString(" ", 1, 'R') + AppUtils.padString(prefix + "-" + orderNumber, 15, 'R') + AppUtils.spaces(2) + AppUtils.padString(labels.orderDateLabel, 11, 'R') + AppUtils.padString(orderDate, 10, 'R') + "\r\n\r\n");
            output.append(AppUtils.padString(labels.salesmanLabel, 10, 'R') + AppUtils.padString(SalesmanRepository.getDisplayName(), 15, 'R') + "\r\n\r\n");
            output.append(AppUtils.padString(labels.customerLabel, 7, 'R') + AppUtils.padString(CustomerData.customerCode, 30, 'R') + "\r\n\r\n");
            output.append(AppUtils.padString("Name:", 5, 'R') + AppUtils.padString(" ", 1, 'R') + AppUtils.padString(customerName, 40, 'R') + "\r\n");
            output.append("\r\n");
            output.append(AppUtils.padString("PS Type:", 8, 'R') + AppUtils.padString(" ", 1, 'R') + AppUtils.padString(customerPsType, 40, 'R') + "\r\n");
            output.append("\r\n");

            int lineWidth = 50;
            String line3;
            String line1 = AppUtils.wrapText(lineWidth, CustomerData.address1);
            String line2 = AppUtils.wrapText(lineWidth, CustomerData.address2);
            String line4 = AppUtils.wrapText(lineWidth, CustomerData.address3);

            // The Add: label gets no line break; when line1 is blank, the else branch below puts
            // line2 on this same line, unindented.
            output.append(AppUtils.padString("Add:", 4, 'R') + AppUtils.padString(" ", 1, 'R'));

            if (line1 != null && line1.trim().length() > 0) {
                line3 = line1;
                output.append(line3 + "\r\n");
                output.append("\r\n");
            }

            // line2 is indented five spaces only when line1 was printed; otherwise it follows the
            // label directly, and the else branch writes it even when blank, adding an empty line
            // pair.
            if (line2 != null && line2.trim().length() > 0 && line1.trim().length() > 0) {
                output.append(AppUtils.padString(" ", 5, 'R') + line2 + "\r\n");
                output.append("\r\n");
            } else {
                output.append(line2 + "\r\n");
                output.append("\r\n");
            }

            // This branch runs when line4 is non-blank and either line1 or line2 is non-blank.
            if (line4 != null && line4.trim().length() > 0 && (line1.trim().length() > 0 || line2.trim().length() > 0)) {
                output.append(AppUtils.padString(" ", 5, 'R') + line4 + "\r\n");
                output.append("\r\n");
            } else {
                // Reached when line4 is blank or both earlier lines are blank, so line4 is then
                // written unindented.
                line3 = line4;
                output.append(line3 + "\r\n");
                output.append("\r\n");
            }

            String postalCode = CustomerData.zip;

            // zip is read with length(), so it must be non-null; an empty zip skips the
            // postal-code line.
            if (postalCode.length() > 0) {
                output.append(AppUtils.padString(" ", 5, 'R') + postalCode + "\r\n");
            }

            output.append(AppUtils.padString("Tel:", 5, 'R') + AppUtils.padString(CustomerData.phone, 20, 'R') + AppUtils.spaces(2) + AppUtils.padString(labels.salesmanTel, 15, 'R') + AppUtils.padString(SalesmanRepository.phone, 10, 'R') + "\r\n");
            // A 75-dash rule closes the header; the item section uses the same width.
            output.append(AppUtils.replicateString(75, "-") + "\r\n");
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, OrderReportBuilder7.class.getSimpleName());
        }
    }

    public final String buildItemDetails(ArrayList trackList, InvoiceLabels labels) {
        String row = null;

        try {
            itemNames = new ArrayList();
            row = "";

            // The two column-heading lines use the doubled padding helper; the second ends with
            // the currency unit.
            row = row + AppUtils.padStringDoubled(labels.itemNoLabel, 15, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padStringDoubled(labels.itemDescriptionLabel, 25, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padStringDoubled(labels.qtyLabel, 18, 'R') + AppUtils.spaces(2) + AppUtils.padStringDoubled(labels.itemNetValueLabel, 24, 'L') + "\r\n";
            row = row + AppUtils.padStringDoubled(labels.pcPriceLabel, 21, 'R') + AppUtils.spaces(2) + AppUtils.padStringDoubled(labels.amountHeader, 50, 'R') + AppUtils.spaces(2) + AppUtils.padStringDoubled("(Kyats)", 10, 'R') + "\r\n";
            row = row + AppUtils.replicateString(75, "-");
            row = row + "\r\n";

            int index = 0;

            // Each track yields two lines: code and description first, then quantity, name, net
            // value and amount, then a blank line.
            while (index < trackList.size()) {
                Track track = (Track) trackList.get(index);
                index++;

                String itemCode = track.title;
                String itemName = track.genre;
                // Track fields are read under these names: rating is the unit price, bpm the
                // quantity, volume the line amount, and the net value is energy times rating.
                double unitPrice = track.rating;
                double quantity = track.bpm;
                double netValue = track.energy * unitPrice;
                double amount = track.volume;
                String description = track.itemDescription;
                // Totals include free items too, since they are added before the year check.
                totalAmount2 += amount;
                totalQuantity2 += quantity; // Accumulate total quantity
                String unitPriceText;

                // The Free text reaches the amount column only when amount is non-zero; a free
                // item whose amount is 0 still prints 0.00 there.
                if (track.year == 1) {
                    // Free items have no net value and are not collected in itemNames
                    unitPriceText = "Free";
                    netValue = 0.0;
                } else {
                    itemNames.add(itemName);
                    unitPriceText = AppUtils.formatDecimal(amount, new Locale(LocationSettings.languageCode));
                }

                String quantityText = AppUtils.formatDecimal(quantity, new Locale(LocationSettings.languageCode));

                // A comma in the quantity text changes the widths. For quantityText "1,200" with a
                // non-zero net value, netValueWidth is 26 (it pads the quantity column) and
                // quantityWidth is 21 (it pads the net value column). Without a comma they are 24
                // and 22, and a zero net value narrows quantityWidth by two.
                int quantityWidth = quantityText.contains(",") ? (netValue == 0.0 ? 19 : 21) : (netValue == 0.0 ? 20 : 22);
                int netValueWidth = quantityText.contains(",") ? 26 : 24;

                row = row + AppUtils.padString(itemCode, 10, 'R') + AppUtils.spaces(2) + AppUtils.padString(description, 35, 'R') + "\r\n";

                // A zero quantity prints a fixed 0.00 and widens the name column from 21 to 23.
                if (quantity == 0.0) {
                    row = row + AppUtils.padStringDoubled("0.00", netValueWidth, 'R');
                    row = row + AppUtils.padStringDoubled(itemName, 23, 'R');
                } else {
                    row = row + AppUtils.padStringDoubled(quantityText, netValueWidth, 'R');
                    row = row + AppUtils.padStringDoubled(itemName, 21, 'R');
                }

                if (netValue == 0.0) {
                    row = row + AppUtils.padStringDoubled("0.00", quantityWidth, 'R');
                } else {
                    row = row + AppUtils.padStringDoubled(AppUtils.formatDecimal(netValue, new Locale(LocationSettings.languageCode)), quantityWidth, 'R');
                }

                if (amount == 0.0) {
                    row = row + AppUtils.padString("0.00", 10, 'L') + "\r\n\r\n";
                } else {
                    row = row + AppUtils.padString(unitPriceText, 10, 'L') + "\r\n\r\n";
                }
            }

            // Values of 1000 or more switch the paddings: 20 instead of 18 for the quantity total,
            // 36 instead of 39 for the balance label, and 33 instead of 36 for the tax-inclusive
            // label.
            int footerAlignment = (totalAmount2 >= 1000.0) ? 20 : 18;
        int totalAmountAlignment = (netOffAmount5 >= 1000.0) ? 36 : 39;
        int netTotalAmountAlignment = (balanceDue5 >= 1000.0) ? 33 : 36;

        row = row + AppUtils.replicateString(75, "-");
        row = row + "\r\n";
        // The quantity total is printed after a fixed 0/ prefix.
        row = row + AppUtils.padStringDoubled(labels.totalLabel, 29, 'R') + AppUtils.padStringDoubled("0/" + totalQuantity2, footerAlignment, 'R') + AppUtils.padStringDoubled(AppUtils.formatDecimal(totalAmount2, new Locale(LocationSettings.languageCode)), 35, 'L') + "\r\n";
        row = row + AppUtils.padString(labels.balanceLabel, totalAmountAlignment, 'R');

        if (netOffAmount5 == 0.0) {
            row = row + AppUtils.padString("0.00", 31, 'L') + "\r\n";
        } else {
            row = row + AppUtils.padString(AppUtils.formatDecimal(netOffAmount5, new Locale(LocationSettings.languageCode)), 31, 'L') + "\r\n";
        }

        row = row + AppUtils.replicateString(75, "-") + "\r\n";

        int taxPercentage = LocationSettings.taxRate;

        // Tax is taken out of the tax-inclusive balance. With taxRate 5 and balanceDue5 1050,
        // taxableAmount is 5, taxPercentage becomes 105, and the result is 1050 × 5 / 105 = 50.
        // The line is skipped for a zero or negative rate.
        if (taxPercentage > 0) {
            double taxableAmount = (double) taxPercentage;
            taxPercentage += 100;
            double computedTaxAmount = balanceDue5 * (taxableAmount / (double) taxPercentage);
            row = row + AppUtils.padString("Tax Amount", 28, 'R') + AppUtils.padString(AppUtils.formatDecimal(computedTaxAmount, new Locale(LocationSettings.languageCode)), 38, 'L') + "\r\n";
        }

        row = row + AppUtils.padString("Total Amount(Tax Inc)", netTotalAmountAlignment, 'R') + AppUtils.padString(AppUtils.formatDecimal(balanceDue5, new Locale(LocationSettings.languageCode)), 33, 'L') + "\r\n\r\n\r\n\r\n";
    } catch (Exception e) {
        AppHelper.logException("generateItemTrnDetails", e, OrderReportBuilder7.class.getSimpleName());
    }

    // After an exception this returns the rows built so far, so the report then holds a partial
    // item section.
    return row;
}

    /**
     * Static, so it uses only its arguments. It writes three 12-underscore signature lines three
     * spaces apart, the delivery, customer and salesman labels beneath them, then four blank
     * lines.
     */
    public static void appendFooter(StringBuilder builder, InvoiceLabels header) {
        try {
            builder.append(AppUtils.replicateString(12, "_") + AppUtils.replicateSpaces(3) + AppUtils.replicateString(12, "_") + AppUtils.replicateSpaces(3) + AppUtils.replicateString(12, "_") + "\r\n");
            builder.append(AppUtils.padString(header.deliveryLabel, 20, 'R') + AppUtils.replicateSpaces(3) + AppUtils.padString(header.customerLabel, 19, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(header.salesmanHeader, 20, 'R') + "\r\n");
            builder.append("\r\n\r\n\r\n\r\n");
        } catch (Exception e) {
            AppHelper.logException("generateFootersDetails", e, OrderReportBuilder7.class.getSimpleName());
        }
    }
}
