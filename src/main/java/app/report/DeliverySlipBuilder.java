/*
 * Lays out a goods delivery slip as plain text on 32-character lines ending in CR LF. buildReport
 * stores the activity, then calls buildHeader, which prints store, customer and order details and
 * the column headings and also stores the header's balance due. It then calls buildItemDetails,
 * which prints the item blocks and totals and reads that balance for the discount percentage, so
 * buildHeader must run first. wrapText breaks long names and addresses at spaces for both
 * builders. Each builder method logs its own exceptions and keeps whatever text it had already
 * appended.
 */
package app.report;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.print.DbCommon;
import app.print.StringHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

public final class DeliverySlipBuilder {

    /**
     * Set by buildHeader from BalanceDueAmount; buildItemDetails divides the discount total by it,
     * so it holds the value of the last header built.
     */
    public double balanceDue;
    /**
     * Set by buildReport; buildHeader passes it to the category lookup, and buildItemDetails reads
     * it only when a language is set, to compare against the English label.
     */
    public FragmentActivity activity = null;

    public DeliverySlipBuilder() {
    }

    /**
     * Each item prints as the product code line, its name wrapped by wrapText, a line of quantity,
     * discount and unit price in 8, 8 and 16 columns, and the net amount after 16 spaces; the
     * totals follow. Because builder is created before the loop, an exception mid-loop still
     * returns the text built so far, and a null list returns an empty string.
     */
    public String buildItemDetails(ArrayList<OrderLine2> items) {
        StringBuilder builder = null;
        try {
            builder = new StringBuilder();
            ArrayList<String> quantities = new ArrayList<>();
            double grossTotal = 0.0;
            double netTotal = 0.0;
            for (int i = 0; i < items.size(); i++) {
                OrderLine2 item = items.get(i);
                String itemName;
                // Any set language other than the English label selects the local name; a null or
                // empty language keeps the default name.
                if (AppHelper.language != null && AppHelper.language.length() != 0
                        && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
                    itemName = item.localName;
                } else {
                    itemName = item.name;
                }
                double unitPrice = 0.0;
                double lineGross = 0.0;
                double lineNet = 0.0;
                // Free-of-charge lines print with zero values
                if (item.focFlag != 1) {
                    unitPrice = item.unitPrice;
                    // The discount column is the per-unit discount times quantity, e.g. 1.5 x 4 =
                    // 6.0, and grossTotal sums these into the Disc Amount total.
                    lineGross = item.unitDiscount * item.quantity;
                    lineNet = item.netAmount;
                }
                // Quantity texts are collected for free lines too, so they still count in Total
                // Quantity.
                quantities.add(item.quantityText);
                grossTotal += lineGross;
                builder.append(AppUtils.padString(item.productCode, 32, 'R'));
                builder.append("\r\n");
                wrapText(itemName, builder);
                builder.append(AppUtils.padString(item.quantityText, 8, 'R'));
                builder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(lineGross, StartupLoader.version)), 8, 'L'));
                builder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(unitPrice, StartupLoader.version)), 16, 'L'));
                builder.append("\r\n");
                builder.append(AppUtils.replicateSpaces(16));
                builder.append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(lineNet, StartupLoader.version)), 16, 'L'));
                builder.append("\r\n");
                netTotal += lineNet;
            }
            builder.append("\r\n");
            // Total Quantity is whatever CommonMethods.calculateStockTotalQty returns for the
            // collected texts, labelled CS; labels take 15 columns and values 17, filling the
            // 32-character line.
            builder.append(AppUtils.padString("Total Quantity:", 15, 'R')
                    + AppUtils.padString(CommonMethods.calculateStockTotalQty(quantities) + " CS", 17, 'L'));
            builder.append("\r\n");
            // The percentage is the discount total over the balance due stored by buildHeader,
            // printed unrounded through String.valueOf, e.g. 6 over 120 gives 5.0%.
            builder.append(AppUtils.padString("Disc:", 15, 'R')
                    + AppUtils.padString(String.valueOf((grossTotal / balanceDue) * 100) + "%", 17, 'L'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("Disc Amount:", 15, 'R')
                    + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(grossTotal, StartupLoader.version)), 17, 'L'));
            builder.append("\r\n");
            // The net amount label spans three lines, the last sharing its line with netTotal, the
            // sum of the lines' net amounts, which are zero for free items.
            builder.append(AppUtils.padString("Net Amount", 32, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("(Total Sales", 32, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("less Disc):", 11, 'R')
                    + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(netTotal, StartupLoader.version)), 21, 'L'));
            builder.append("\r\n");
        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e,
                    DeliverySlipBuilder.class.getSimpleName());
        }
        return builder != null ? builder.toString() : null;
    }

    // Wraps text at word boundaries into lines of 32 characters
    public static void wrapText(String text, StringBuilder builder) {
        // The row count is the length over 32 passed through AppUtils.roundUp; rows shortened by
        // word breaks push their leftover text onto later rows, which the final row absorbs by
        // splitting.
        int expectedRows = (int) AppUtils.roundUp((double) text.length() / 32);
        int start = 0;
        int end = 32;
        int extraLength = 0;
        for (int row = 0; row < expectedRows; row++) {
            // The last row takes everything left. If that exceeds 32 characters, the first 32 go
            // out as one line and the rest follow on another padded line.
            if (row == expectedRows - 1) {
                String remaining = text.substring(start);
                if (remaining.length() > 32) {
                    String chunk = remaining.substring(0, 32);
                    StringHelper.appendPaddedField(chunk, 32, 'R', builder, "\r\n");
                    builder.append(AppUtils.padString(remaining.substring(32), 32, 'R'));
                    builder.append("\r\n");
                } else {
                    builder.append(AppUtils.padString(text.substring(start), 32, 'R'));
                    builder.append("\r\n");
                }
            } else {
                String segment = text.substring(start, end);
                // A non-final row ends at the last space in its 32-character window, or fills the
                // whole window when it has no space. That space is printed on neither line.
                int cut = segment.lastIndexOf(" ") >= 0 ? segment.lastIndexOf(" ") : segment.length();
                String line = segment.substring(0, cut);
                String overflow = cut < segment.length() ? segment.substring(cut + 1) : "";
                // The overflow is the part of the cut word that lies inside this window; its
                // length tells the next row how far back to start.
                extraLength = overflow.length();
                StringHelper.appendPaddedField(line, 32, 'R', builder, "\r\n");
            }
            // Advancing by 32 minus the overflow restarts the next row at the cut word. Example: a
            // 40-character text whose last space in the first window is at index 27 prints 27
            // characters, overflow is 4, start becomes 28, and the final row prints the remaining
            // 12.
            start += 32 - extraLength;
            end += 32 - extraLength;
        }
    }

    /**
     * BalanceDueAmount is parsed before anything is appended, so a missing or non-numeric value
     * logs the exception, leaves balanceDue unchanged and appends no header; a later failure keeps
     * the lines already written.
     */
    public void buildHeader(StringBuilder builder, HashMap<String, String> header) {
        try {
            AppHelper.writeLog(3, "generateOrderHeader",
                    DeliverySlipBuilder.class.getSimpleName());
            balanceDue = Double.parseDouble(AppUtils.trimOrEmpty(header.get("BalanceDueAmount")));
            builder.append("\r\n");
            builder.append(AppUtils.padString(LocationSettings.locationName, 32, 'C'));
            builder.append("\r\n");
            builder.append(AppUtils.padString(LocationSettings.address, 32, 'C'));
            builder.append("\r\n");
            builder.append(AppUtils.padString(LocationSettings.phone, 32, 'C'));
            builder.append("\r\n");
            builder.append(AppUtils.padString(LocationSettings.email, 32, 'C'));
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append(AppUtils.padString("Goods Delivery Slip", 32, 'C'));
            builder.append("\r\n");
            builder.append("\r\n");
            builder.append(AppUtils.padString("SOLD TO: ", 9, 'R'));
            wrapText(CustomerData.customerName.toUpperCase(), builder);
            builder.append(AppUtils.padString("ADDRESS: ", 9, 'R'));
            // Address line, city and state are upper-cased and joined with single spaces before
            // wrapping.
            wrapText(AppUtils.trimOrEmpty(CustomerData.address1.toUpperCase())
                    + " " + AppUtils.trimOrEmpty(CustomerData.city).toUpperCase().trim()
                    + " " + AppUtils.trimOrEmpty(CustomerData.state).toUpperCase().trim(), builder);
            // The sub-channel text comes from DbCommon using the activity and the customer's
            // sub-channel code, upper-cased and padded to one 32-character line.
            builder.append(AppUtils.padString("SUB-CHANNEL: "
                    + AppUtils.trimOrEmpty(DbCommon.getCategoryDescription(activity, 2, CustomerData.subChannelCode)).toUpperCase(), 32, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("SALESMAN: " + SalesmanRepository.getDisplayName().toUpperCase(), 32, 'R'));
            builder.append("\r\n");
            // The order number is the upper-cased prefix, a hyphen and the number from
            // AppUtils.toInt; a missing prefix throws and the header stops here.
            builder.append(AppUtils.padString("ODR#: "
                    + header.get("DocumentPrefix").toUpperCase()
                    + "-" + AppUtils.toInt(header.get("DocumentNumber")), 32, 'R'));
            builder.append("\r\n");
            // The transaction date is formatted day/month/year with an English locale; a missing
            // value is passed on as an empty string.
            builder.append(AppUtils.padString("DATE: " + AppUtils.formatDateWithYear(
                    AppUtils.nullToEmpty(header.get("TransactionDateTime")),
                    new SimpleDateFormat("dd/MM/yyyy", new Locale("en")),
                    true), 32, 'R'));
            builder.append("\r\n");
            builder.append("\r\n");
            // These headings match the item block: code and description on one line, then
            // quantity, discount and price in 8, 8 and 16 columns, then amount after 16 spaces.
            builder.append(AppUtils.padString("PRODUCT CODE", 12, 'R'));
            builder.append(AppUtils.padString("DESCRIPTION", 20, 'L'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("QTY", 8, 'R'));
            builder.append(AppUtils.padString("DISC", 8, 'L'));
            builder.append(AppUtils.padString("UNIT PRICE", 16, 'L'));
            builder.append("\r\n");
            builder.append(AppUtils.replicateSpaces(16));
            builder.append(AppUtils.padString("AMOUNT", 16, 'L'));
            builder.append("\r\n");
            builder.append(AppUtils.replicateString(32, "-"));
            builder.append("\r\n");
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e,
                    DeliverySlipBuilder.class.getSimpleName());
        }
    }

    /**
     * The activity is stored first because both builders read it, and the header is built before
     * the items so the balance due is set for the discount percentage. Whatever text was built is
     * returned even when a step fails.
     */
    public String buildReport(FragmentActivity activity,
                              ArrayList<OrderLine2> items,
                              HashMap<String, String> header) {
        StringBuilder builder = null;
        try {
            this.activity = activity;
            builder = new StringBuilder();
            buildHeader(builder, header);
            try {
                builder.append(buildItemDetails(items));
                builder.append("\r\n");
                builder.append("\r\n");
            } catch (Exception e) {
                AppHelper.logException("generateOrderDetails", e,
                        DeliverySlipBuilder.class.getSimpleName());
            }
        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e,
                    DeliverySlipBuilder.class.getSimpleName());
        }
        return builder != null ? builder.toString() : null;
    }
}
