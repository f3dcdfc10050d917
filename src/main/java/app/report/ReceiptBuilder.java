/*
 * Produces a text receipt or proforma invoice on lines ending in LF, with fixed-width fields from
 * AppUtils.padString. buildReport stores the activity and writes a title chosen by the print mode.
 * It then calls appendHeader, which prints salesman, store, customer and document details and
 * stores the balance due, and then appendSignatures, which appends the item lines and totals from
 * buildItemLines and the signature labels. The header must come first because the Total Amount
 * line prints the balance due it stores. Per-item values pass through public fields, so after a
 * call the object still holds the last item's values.
 */
package app.report;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.util4.AppHelper;
import app.util4.AppUtils;

public final class ReceiptBuilder {

    /**
     * Set by appendHeader from BalanceDueAmount and printed as Total Amount by buildItemLines.
     */
    public double balanceDue;
    public double lineDiscount;
    public double taxAmount;
    /**
     * Sum of lineGross over the printed lines, printed as Total Discount.
     */
    public double grandDiscount;
    public double runningDiscount;

    public double lineGross;

    public double mrp;
    public double unitPrice;
    public double itemDiscount;
    public String itemName;
    public int quantity;
    /**
     * Holds the item's unit price, which prints in the Rate column.
     */
    public double discountPercent;
    public VelmetixBaseActivity activity;

    public ReceiptBuilder() {
        activity = null;
        grandDiscount = 0;
        balanceDue = 0;
    }

    /**
     * Builds the item block: for each item, one line of name, quantity, MRP, rate and net rate,
     * then Disc and Tax lines; the totals follow. details is set to an empty string before the
     * loop, so a failure returns the lines already built.
     */
    public String buildItemLines(String customerId,
                                 ArrayList<OrderLine2> items) {
        String details = null;
        try {
            int count = 0;
            runningDiscount = 0;
            details = "";
            for (int i = 0; i < items.size(); i++) {
                itemDiscount = 0;
                lineGross = 0;

                OrderLine2 item = items.get(i);
                itemName = item.name;
                // Quantity is truncated to an int, e.g. 2.5 becomes 2, and that value scales the
                // discount, tax and gross; the default net figure uses the unconverted
                // item.quantity.
                quantity = (int) item.quantity;
                mrp = item.mrp;
                lineDiscount = item.unitDiscount * quantity;
                taxAmount = item.unitTax * quantity;

                // Free lines zero the rate and the per-unit figure behind lineGross, so they add
                // nothing to Total Discount, but their Disc and Tax lines still print.
                if (item.focFlag == 1) {
                    discountPercent = 0;
                    unitPrice = 0;
                } else {
                    discountPercent = item.unitPrice;
                    // Here unitPrice is the per-unit discount plus the extra per-unit discount, so
                    // lineGross becomes the line's total discount, e.g. (1 + 0.5) x 4 = 6.
                    unitPrice = item.unitDiscount + item.extraUnitDiscount;
                }
                lineGross += unitPrice * quantity;

                // In this mode amounts are grossed up by the customer's tax rate
                if (LocationSettings.promoCouponMode == 1) {
                    TaxCalculator calculator = new TaxCalculator(activity);
                    // customerId must parse as an Integer; otherwise the exception is logged and
                    // the block ends at this item.
                    double taxRate = calculator.getTaxRate(Integer.valueOf(customerId));
                    // Example: a net amount of 100 at rate 18 gives 100 x 18 / 100 + 100 = 118.
                    itemDiscount = (item.netAmount * taxRate) / 100 + item.netAmount;
                    itemDiscount = AppUtils.roundDecimal(itemDiscount, StartupLoader.version);
                } else {
                    // Outside that mode the net rate is the net amount less the extra discount,
                    // e.g. 100 - 2 x 3 = 94.
                    itemDiscount = AppUtils.roundDecimal(item.netAmount - (item.extraUnitDiscount * item.quantity), StartupLoader.version);
                }
                runningDiscount = AppUtils.roundDecimal(runningDiscount + itemDiscount, StartupLoader.version);
                if (count == 0) {
                    count = 1;
                }

                details += AppUtils.padString(itemName, 15, 'L');
                if (item.focFlag == 1) {
                    // Free lines put FOC in a 7-wide field and the quantity in a 6-wide one, in
                    // place of the 6-wide quantity and 7-wide MRP, so both forms take 13 columns.
                    details += AppUtils.padString("FOC", 7, 'R') + AppUtils.padString(String.valueOf(quantity), 6, 'L');
                } else {
                    details += AppUtils.padString(String.valueOf(quantity), 6, 'L') + AppUtils.padString(String.valueOf(mrp), 7, 'L');
                }

                grandDiscount += lineGross;

                if (LocationSettings.promoCouponMode == 1) {
                    TaxCalculator calculator = new TaxCalculator(activity);
                    double taxRate = calculator.getTaxRate(Integer.valueOf(customerId));
                    // The rate is grossed up by the same tax rate as the net figure, so both
                    // columns include tax in this mode.
                    details += AppUtils.padString(AppUtils.formatDecimal((discountPercent * taxRate) / 100 + discountPercent), 9, 'L') + AppUtils.padString(AppUtils.formatDecimal(itemDiscount), 10, 'L') + "\n";
                } else {
                    details += AppUtils.padString(AppUtils.formatDecimal(discountPercent), 9, 'L') + AppUtils.padString(AppUtils.formatDecimal(itemDiscount), 10, 'L') + "\n";
                }
                // Disc is the truncated quantity times the unit discount, formatted with
                // formatDouble; Tax below is the unit tax times that quantity.
                details += AppUtils.padString("Disc:", 26, 'L') + AppUtils.padString(AppUtils.formatDouble(lineDiscount, StartupLoader.version), 18, 'L') + "\n";
                details += AppUtils.padString("Tax :", 26, 'L') + AppUtils.padString(AppUtils.formatDecimal(taxAmount), 18, 'L') + "\n";
            }
            details += AppUtils.padString(" --------------------------------------------------- ", 45, 'R') + "\n";
            // Total Amount is the header's balance due, not a sum of the printed lines.
            details += AppUtils.padString("Total Amount:", 26, 'L') + AppUtils.padString(AppUtils.formatDecimal(balanceDue), 18, 'L') + "\n";
            details += AppUtils.padString("Total Discount:", 26, 'L') + AppUtils.padString(AppUtils.formatDecimal(grandDiscount), 18, 'L') + "\n\n";

        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e, ReceiptBuilder.class.getSimpleName());
        }
        return details;
    }

    public void appendSignatures(StringBuilder builder, ArrayList<OrderLine2> items, HashMap<String, String> map) {
        try {
            // The header's CustomerID string is handed to buildItemLines for the tax rate lookup.
            builder.append(buildItemLines(map.get("CustomerID"), items));
            // Signature labels fill 20, 2, 25 and 47 columns, and seven line breaks end the text.
            builder.append(AppUtils.padString("CUSTOMER SIGN", 20, 'R'));
            builder.append(AppUtils.replicateString(2, " "));
            builder.append(AppUtils.padString("SALESMAN SIGN", 25, 'L'));
            builder.append(AppUtils.replicateString(47, " "));
            builder.append("\n");
            builder.append("\n");
            builder.append("\n");
            builder.append("\n");
            builder.append("\n");
            builder.append("\n");
            builder.append("\n");
        } catch (Exception e) {
            AppHelper.logException("generateOrderDetails", e, ReceiptBuilder.class.getSimpleName());
        }
    }

    public void appendHeader(StringBuilder builder, HashMap<String, String> map, int printMode) {
        try {
            balanceDue = AppUtils.toDouble(map.get("BalanceDueAmount"));
            builder.append(AppUtils.padString(SalesmanRepository.salesmanCode, 21, 'L'));
            builder.append(AppUtils.padString(" - " + SalesmanRepository.getDisplayName(), 25, 'R'));
            builder.append("\n");
            builder.append(AppUtils.padString(LocationSettings.locationName, 30, 'L'));
            builder.append("\n");
            builder.append(AppUtils.padString("CONTACT NO :" + LocationSettings.phone, 35, 'L'));
            builder.append("\n");
            builder.append(AppUtils.padString("GST NO : " + LocationSettings.gstNumber, 29, 'L'));
            builder.append("\n");
            builder.append("\n");
            builder.append(AppUtils.padString(CustomerData.customerCode, 21, 'L'));
            builder.append(AppUtils.padString(" - " + CustomerData.customerName, 25, 'R'));
            builder.append("\n");
            builder.append(AppUtils.padString(CustomerData.address1, 32, 'L'));
            builder.append("\n");
            builder.append(AppUtils.padString("GST NO : " + CustomerData.getCustomerGstNumber(CustomerData.customerId, activity), 29, 'L'));
            builder.append("\n");
            String str = "";
            // The mode equal to AppHelper.printMode is tested first and labels an order, 2 labels
            // an invoice, and any other mode prints an empty label.
            if (printMode == AppHelper.printMode)
                str = "ORDER NO:";
            else if (printMode == 2)
                str = "INVOICE NO:";
            builder.append(AppUtils.padString(str, 21, 'L'));
            // Prefix and number are joined with no separator.
            builder.append(AppUtils.padString(map.get("DocumentPrefix") + AppUtils.toInt(map.get("DocumentNumber")), 25, 'R'));
            builder.append("\n");
            // The printed date is the current time at printing, not the transaction's date.
            builder.append(AppUtils.padString("DATE: " + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), 35, 'L'));
            builder.append("\n");

            builder.append(AppUtils.padString(" -------------------------------------------------------- ", 45, 'R'));
            builder.append("\n");
            // Heading widths 15, 6, 7, 9 and 10 match the fields buildItemLines writes for each
            // item.
            builder.append(AppUtils.padString("SKU Name", 15, 'R'));
            builder.append(AppUtils.padString("QTY", 6, 'L'));
            builder.append(AppUtils.padString("MRP", 7, 'L'));
            builder.append(AppUtils.padString("Rate", 9, 'L'));
            builder.append(AppUtils.padString("Net Rate", 10, 'L'));
            builder.append("\n");
            builder.append(AppUtils.padString(" -------------------------------------------------------- ", 45, 'R'));
            builder.append("\n");
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, ReceiptBuilder.class.getSimpleName());
        }
    }

    /**
     * The activity is stored first because appendHeader and the tax lookups use it. A mode equal
     * to AppHelper.printMode prints a blank top line, mode 2 a PROFORMA INVOICE title, and other
     * modes print no title.
     */
    public String buildReport(VelmetixBaseActivity activity,
                              ArrayList<OrderLine2> items,
                              HashMap<String, String> header,
                              int printMode) {
        StringBuilder builder = null;
        try {
            this.activity = activity;
            builder = new StringBuilder();
            if (printMode == AppHelper.printMode) {
                builder.append(AppUtils.padString(" ", 22, 'L'));
                builder.append("\n");
            } else if (printMode == 2) {
                builder.append(AppUtils.padString("PROFORMA INVOICE", 30, 'L'));
                builder.append("\n");
                builder.append("\n");
            }
            appendHeader(builder, header, printMode);
            appendSignatures(builder, items, header);
        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, ReceiptBuilder.class.getSimpleName());
        }
        return builder != null ? builder.toString() : null;
    }
}
