/*
 * Builds the plain-text body of an order receipt as fixed-width columns with CRLF line ends: a
 * header from location, salesman and customer data, then three rows per order line and a totals
 * block. Per-line values sit in instance fields that each pass of the loop overwrites, while
 * grossTotal and totalDiscount keep running over the lines. generateOrderReport stores the
 * activity first and then calls appendOrderHeader and generateItemDetails on one StringBuilder.
 * The tax lookup inside the details needs that activity when LocationSettings.promoCouponMode is
 * 1.
 */
package app.report;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model.OrderLine2;
import app.ui2.FormHelpers;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class OrderReportGenerator {

    public FragmentActivity activity = null;
    public int documentNumber;
    public String documentPrefix, itemCode, itemName, unit;
    public int quantity;
    /**
     * grossTotal and totalDiscount start at 0 only when the instance is created.
     * generateItemDetails resets netTotal but not these two, so a second call on the same instance
     * adds to the earlier totals.
     */
    public double
            unitPrice,
            unitPriceWithTax,
            lineGross,
            lineDiscount,
            lineNet,
            lineTotal,
            totalDiscount = 0,
            grossTotal = 0,
            netTotal;

    /**
     * Writes three lines per order line (code and name, quantity and price, discount) and then the
     * totals block. A failure partway through is logged and rethrown, so no partial text is
     * returned.
     */
    public final String generateItemDetails(String customerId, ArrayList<OrderLine2> orderLines) {

        StringBuilder layout = new StringBuilder();
        try {
            this.netTotal = 0;
            for (int lineNumber = 0; lineNumber < orderLines.size(); lineNumber++) {
                lineNet = 0;
                lineDiscount = 0;
                OrderLine2 item = orderLines.get(lineNumber);
                itemCode = item.itemCode;
                itemName = item.itemName;

                // The quantity is truncated to int before any arithmetic, so 2.7 becomes 2.
                quantity = (int) item.quantity;
                unit = item.unit;
                // A free line (freeOfCharge 1) has zero unit price and zero gross, so its Diskon
                // row shows 0.
                if (item.freeOfCharge == 1) {
                    unitPrice = 0;
                    lineGross = 0;
                } else {
                    unitPrice = item.unitPrice;
                    if (LocationSettings.promoCouponMode == 1)
                        lineGross = quantity * item.grossPrice;
                    else
                        lineGross = quantity * item.lineAmount;
                }
                // lineDiscount was just zeroed, so it ends up equal to lineGross. Outside promo
                // mode, quantity 3 with lineAmount 2.5 gives a Diskon row of -7.5 in the
                // configured format.
                lineDiscount += lineGross;

                // In this mode the customer id is parsed and the tax rate looked up again for
                // every line. A non-numeric id throws here, and the exception is rethrown to
                // generateOrderReport.
                if (LocationSettings.promoCouponMode == 1) {

                    TaxCalculator taxCalculator = new TaxCalculator(activity);
                    final double taxRate = taxCalculator.getTaxRate(Integer.parseInt(customerId));

                    lineNet = FormHelpers.scaleAndOffset(item.basePrice, taxRate, 100, item.basePrice);
                    lineNet = AppUtils.roundDecimal(lineNet, StartupLoader.version);
                } else
                    lineNet = AppUtils.roundDecimal(item.basePrice, StartupLoader.version);
                // The running net is rounded after each addition, not only once at the end.
                netTotal = AppUtils.roundDecimal(netTotal + lineNet, StartupLoader.version);

                layout.append(AppUtils.padString(itemCode, 11, 'R')).append(AppUtils.spaces(2)).append(AppUtils.padString(itemName, 33, 'R')).append(AppUtils.spaces(2)).append("\r\n");
                // On free lines the FOC marker is padded to 4 characters where the unit is padded
                // to 6.
                if (item.freeOfCharge == 1)
                    layout.append(AppUtils.padString(String.valueOf(quantity), 10, 'R')).append(AppUtils.padString("FOC", 4, 'R')).append(AppUtils.padString("x", 2, 'R'));
                else
                    layout.append(AppUtils.padString(String.valueOf(quantity), 10, 'R')).append(AppUtils.padString(unit, 6, 'R')).append(AppUtils.padString("x", 2, 'R'));
                // In promo mode the printed price is unitPrice plus the line's taxAmount, and the
                // amount is that price times quantity, for example (10 + 1.1) x 2 = 22.2.
                // Otherwise the amount shown is lineNet.
                if (LocationSettings.promoCouponMode == 1) {
                    unitPriceWithTax = unitPrice + item.taxAmount;
                    lineTotal = unitPriceWithTax * quantity;
                    layout.append(AppUtils.padString(AppUtils.formatDouble(unitPriceWithTax, StartupLoader.version), 13, 'R')).append(AppUtils.padString(AppUtils.formatDouble(lineTotal, StartupLoader.version), 15, 'L')).append("\r\n");
                } else
                    layout.append(AppUtils.padString(AppUtils.formatDouble(unitPrice, StartupLoader.version), 13, 'R')).append(AppUtils.padString(AppUtils.formatDouble(lineNet, StartupLoader.version), 15, 'L')).append("\r\n");
                layout.append(AppUtils.padString("Diskon", 26, 'L')).append(AppUtils.padString("-" + AppUtils.formatDouble(lineDiscount, StartupLoader.version), 18, 'L')).append("\r\n");

                // grossTotal adds the same value that the line printed in its last column.
                if (LocationSettings.promoCouponMode == 1)
                    grossTotal += lineTotal;
                else
                    grossTotal += lineNet;

                totalDiscount += lineDiscount;
            }
            layout.append(AppUtils.padString(" ", 37, 'R')).append(AppUtils.replicateString(10, "-")).append("\r\n");
            layout.append(AppUtils.padString("Total:", 25, 'L')).append(AppUtils.padString(AppUtils.formatDouble(grossTotal, StartupLoader.version), 22, 'L')).append("\r\n");
            layout.append(AppUtils.padString("Total Diskon:", 25, 'L')).append(AppUtils.padString("-" + AppUtils.formatDouble(totalDiscount, StartupLoader.version), 22, 'L')).append("\r\n");
            // Grand total is grossTotal minus totalDiscount, both summed over every line.
            layout.append(AppUtils.padString(" Grand Total:", 25, 'L')).append(AppUtils.padString(AppUtils.formatDouble(grossTotal - totalDiscount, StartupLoader.version), 22, 'L')).append("\r\n");
            layout.append(AppUtils.replicateString(47, "=")).append("\r\n");
            layout.append(AppUtils.padString("Harga sudah termasuk PPn", 46, 'C')).append("\r\n");
            layout.append("\r\n");
        } catch (Exception ex) {
            AppHelper.logException("generateItemTrnDetails", ex, OrderReportGenerator.class.getSimpleName());
            throw new RuntimeException(ex);
        }
        return layout.toString();
    }


    /**
     * Appends the location block, a title chosen by printMode, the document number, dates,
     * salesman, customer and column titles to responseText. A printMode equal to
     * AppHelper.printMode gives ORDER NO:, else 2 gives No.Faktur:, and any other value leaves the
     * title blank but still padded. An exception is logged and swallowed, so whatever was appended
     * before it stays in the builder.
     */
    public final void appendOrderHeader(StringBuilder responseText, HashMap<String, String> orderInfo, int printMode) {
        try {
            final String customerCode = CustomerData.customerCode;
            final String customerName = CustomerData.customerName;
            documentPrefix = orderInfo.get("DocumentPrefix");
            // Prefix and number are printed joined with no separator, so prefix INV with number 42
            // gives INV42.
            documentNumber = AppUtils.toInt(orderInfo.get("DocumentNumber"));
            final String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            final String currentTime = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");

            String title = "";

            responseText.append(AppUtils.padString(LocationSettings.locationNameA, 46, 'C'));
            responseText.append("\r\n");
            responseText.append(AppUtils.padString(LocationSettings.address, 46, 'C'));
            responseText.append("\r\n");
            responseText.append(AppUtils.padString("Phone:" + LocationSettings.phone, 46, 'C'));
            responseText.append("\r\n");
            responseText.append(AppUtils.padString("NPWP:" + LocationSettings.salesTaxNumber, 46, 'C'));
            responseText.append("\r\n");
            responseText.append("\r\n");

            if (printMode == AppHelper.printMode)
                title = "ORDER NO:";
            else if (printMode == 2)
                title = "No.Faktur:";

            responseText.append(AppUtils.padString(title, 11, 'R'));
            responseText.append(AppUtils.padString(documentPrefix + documentNumber, 25, 'R'));
            responseText.append("\r\n");
            responseText.append(AppUtils.padString("Tgl Faktur: " + currentDate, 22, 'L'));
            responseText.append("\r\n");
            responseText.append(AppUtils.padString("Tanggal Print: " + currentTime, 34, 'L'));
            responseText.append("\r\n");
            responseText.append(AppUtils.padString("Salesman: ", 10, 'R'));
            responseText.append(AppUtils.padString(SalesmanRepository.salesmanCode + "-" +
                    SalesmanRepository.getDisplayName(), 37, 'R'));
            responseText.append("\r\n");
            responseText.append("\r\n");
            responseText.append("\r\n");

            responseText.append(AppUtils.padString(customerCode + " - " + customerName, 40, 'R'));
            responseText.append("\r\n");
            // The CRLF inside the string puts city, state and zip on a second line, while the
            // whole string is padded as one value.
            responseText.append(AppUtils.padString(CustomerData.address1 + ", " +
                    "\r\n" + CustomerData.city + ", " + CustomerData.state + ", " + CustomerData.zip, 100, 'R'));
            responseText.append("\r\n");
            responseText.append("\r\n");

                responseText.append(AppUtils.padString("Kode", 11, 'R'));
                responseText.append(AppUtils.spaces(2));
                responseText.append(AppUtils.padString("Nama Barang ", 33, 'R'));
                responseText.append(AppUtils.spaces(2));
                responseText.append("\r\n");
                responseText.append(AppUtils.padString("Jml", 4, 'R'));
                responseText.append(AppUtils.spaces(2));
                responseText.append(AppUtils.padString("Unit", 8, 'L'));
                responseText.append(AppUtils.spaces(2));
                responseText.append(AppUtils.padString("Hrg Satuan", 12, 'L'));
                responseText.append(AppUtils.spaces(4));
                responseText.append(AppUtils.padString("Amount", 15, 'L'));
                responseText.append("\r\n");
                responseText.append(AppUtils.replicateString(47, "="));
                responseText.append("\r\n");
        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader", ex, OrderReportGenerator.class.getSimpleName());
        }
    }

    /**
     * The activity is stored first because the tax lookup in generateItemDetails uses it. The
     * header catches its own failures, so a header failure does not stop the details; a details
     * failure makes the report empty.
     */
    public final String generateOrderReport(FragmentActivity activity, ArrayList<OrderLine2> orderLines, HashMap<String, String> orderInfo, int printMode) {

        // Stays null only if the outer block fails before the builder is created, and then null is
        // returned.
        StringBuilder responseText = null;
        try {

            this.activity = activity;
            responseText = new StringBuilder();

            appendOrderHeader(responseText, orderInfo, printMode);
            try {
                responseText.append(generateItemDetails(orderInfo.get("CustomerID"), orderLines));
                // The closing rule of 50 dashes is appended only when the details succeed.
                responseText.append(AppUtils.replicateString(50, "-"));
                responseText.append("\r\n");
            } catch (Exception ex) {
                AppHelper.logException("generateOrderDetails", ex, OrderReportGenerator.class.getSimpleName());
                // setLength(0) also discards the header appended above, because header and details
                // share this builder.
                responseText.setLength(0);
            }

        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, OrderReportGenerator.class.getSimpleName());
        }
        return responseText != null ? responseText.toString() : null;
    }

}
