/*
 * Builds a plain-text delivery invoice with Lao labels, laid out on 76-character dashed rules with
 * CRLF line endings. generateReport picks the label set, then calls buildOrderHeader,
 * buildItemDetails and appendFooter in that order on one StringBuilder. The header parses the
 * balance due and net-off amounts into fields that the item section later reads, and may rescale,
 * for its totals. When prices include tax, the item section applies the same
 * FormHelpers.scaleAndOffset step, with the customer's header tax, to each price, amount and line
 * discount and to the net-off amount. Each step logs its own exceptions and keeps any text already
 * built.
 */
package app.report;

import androidx.fragment.app.FragmentActivity;

import app.ui2.FormHelpers;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.model2.Track;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;

/**
* Lao Language Order Report implementation
* Extends ReportBase and contains all Lao-specific business logic
*/
public final class LaoOrderReport extends ReportBase {

    /**
     * Rebuilt on each buildItemDetails call. It holds the unit string of every non-free line and
     * is passed to CommonMethods.calculateStockTotalQty for the total row.
     */
    public ArrayList itemCodes;
    /**
     * Gets each line's amount, including free lines, and is never reset, so repeated calls on one
     * object add up.
     */
    public double grossTotal = 0.0;
    /**
     * Parsed from "BalanceDueAmount" by buildOrderHeader. It drives both the net value line and
     * the amount in words.
     */
    public double balanceDue3 = 0.0;
    /**
     * Parsed by buildOrderHeader, then rescaled in buildItemDetails when prices include tax.
     */
    public double netOffAmount3 = 0.0;

    /**
     * Generate Lao language report implementation
     */
    public final String generateReport(FragmentActivity context, ArrayList selectedTracks, HashMap orderData) {
        // Created before the try, so the method always returns a string, at worst an empty one.
        StringBuilder report = new StringBuilder();
        String cdetails = "";
        
        try {
            this.context = context;
            
            // Create Lao-specific invoice labels
            InvoiceLabels labels = createLaoInvoiceLabels();

            // fails early on a null list
            selectedTracks.size();

            // Generate Lao-specific order header
            buildOrderHeader(report, orderData, labels);

            // Generate Lao-specific order details
            try {
                cdetails = (String) orderData.get("CustomerID");
                // A failure in the item section is logged here, and the footer is still appended
                // after it.
                report.append(buildItemDetails(selectedTracks, labels));
            } catch (Exception e) {
                AppHelper.logException("generateOrderDetails", e, LaoOrderReport.class.getSimpleName());
            }

            // Generate Lao-specific footers
            appendFooter(report, labels);
            
        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, LaoOrderReport.class.getSimpleName());
        }

        return report.toString();
    }

    /**
     * Create Lao-specific invoice labels
     */
    private InvoiceLabels createLaoInvoiceLabels() {
        // The labels are filled only when fontFile matches the exact string below. Otherwise every
        // label keeps the InvoiceLabels default.
        InvoiceLabels labels = new InvoiceLabels();
        
        // Lao language invoice field labels
        if (LocationSettings.fontFile.equals("E:LAOLE01.TTF") == true) {
            labels.deliveryNoteTitle = "\u0ec3\u0e9a\u0eaa\u0ebb\u0ec8\u0e87\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87";  // Delivery Invoice
            labels.orderDateLabel = "\u0ea7\u0eb1\u0e99\u0e97\u0eb5\u0eaa\u0eb1\u0ec8\u0e87\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87";  // Order Date
            labels.custNoLabel = "\u0eae\u0ec9\u0eb2\u0e99\u0e84\u0ec9\u0eb2\u0ec0\u0ea5\u0e81\u0e97\u0eb5";  // Shop Number
            labels.itemNoLabel = "\u0ea5\u0eb0\u0eab\u0eb1\u0e94\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2";  // Item Code
            labels.itemDescriptionLabel = "\u0ea5\u0eb2\u0e8d\u0e81\u0eb2\u0e99\u0eaa\u0eb4\u0e99\u0e84\u0ec9\u0eb2";  // Item Description
            labels.orderNoLabel = "\u0ec0\u0ea5\u0e81\u0e97\u0eb5\u0ec8\u0eaa\u0eb1\u0ec8\u0e87\u0ec0\u0e84\u0eb7\u0ec8\u0ead\u0e87";  // Order Number
            labels.docDiscLabel = "\u0eaa\u0ec8\u0ea7\u0e99\u0eab\u0ea5\u0eb8\u0e94\u0e97\u0ec9\u0eb2\u0e8d\u0e9a\u0eb4\u0e99";  // Footer Discount
            labels.salesmanLabel = "\u0e9e\u0eb0\u0e99\u0eb1\u0e81\u0e87\u0eb2\u0e99\u0e82\u0eb2\u0e8d";  // Salesman
            labels.salesmanHeader = "\u0e9e\u0eb0\u0e99\u0eb1\u0e81\u0e87\u0eb2\u0e99\u0e82\u0eb2\u0e8d";  // Salesman
            labels.pcPriceLabel = "\u0ea5\u0eb2\u0e84\u0eb2\u0e95\u0ecd\u0ec8\u0ead\u0eb1\u0e99";  // Unit Price
            labels.qtyLabel = "\u0e88\u0eb3\u0e99\u0ea7\u0e99(\u0ec1\u0e81\u0eb1\u0e94/\u0ead\u0eb1\u0e99)";  // Quantity (Packs/Pcs)
            labels.lineDiscLabel = "\u0eaa\u0ec8\u0ea7\u0e99\u0eab\u0ebc\u0eb8\u0e94";  // Discount
            labels.itemNetValueLabel = "\u0ea5\u0eb2\u0e84\u0eb2\u0eaa\u0eb8\u0e94\u0e97\u0eb4";  // Final Price
            labels.customerLabel = "\u0eae\u0ec9\u0eb2\u0e99\u0e84\u0ec9\u0eb2";  // Shop
            labels.totalLabel = "\u0ea5\u0eb2\u0e84\u0eb2\u0ea5\u0ea7\u0ea1";  // Total Price
            labels.cashOption = "[  ] \u0ec0\u0e87\u0eb4\u0e99\u0eaa\u0ebb\u0e94";  // Cash Payment
            labels.creditOption = "[  ] \u0ec0\u0e87\u0eb4\u0e99\u0ec0\u0e8a\u0eb7\u0ec8\u0ead \u2026 \u0ea1\u0eb7\u0ec9";  // Credit Payment
            labels.netSalesValueLabel = "\u0ea5\u0eb2\u0e84\u0eb2\u0ea5\u0ea7\u0ea1\u0eab\u0ebc\u0eb1\u0e87\u0eaa\u0ec8\u0ea7\u0e99\u0eab\u0ebc\u0eb8\u0eb8\u0e94";  // Total After Discount
        }
        
        return labels;
    }

    /**
     * Generate Lao-specific order header
     */
    public final void buildOrderHeader(StringBuilder report, HashMap orderData, InvoiceLabels labels) {
        try {
            String orderPrefix = (String) orderData.get("DocumentPrefix");
            int orderNumber = AppUtils.toInt((String) orderData.get("DocumentNumber"));
            // A missing key passes null to parseDouble, which throws and stops the rest of the
            // header. Fields not yet set keep their previous values.
            balanceDue3 = Double.parseDouble((String) orderData.get("BalanceDueAmount"));
            netOffAmount3 = Double.parseDouble((String) orderData.get("NetOffAmount"));
            
            // The first pattern gives the timestamp on the title line. The second gives the plain
            // date next to the order number.
            String currentDate = AppUtils.formatCurrentDate("dd-MMM-yy hh:mm aa");
            String invoiceDate = AppUtils.formatCurrentDate("dd-MM-yyyy");

            report.append("\r\n");
            report.append(AppUtils.padString(labels.deliveryNoteTitle, 25, 'R') + 
                         AppUtils.spaces(3) + 
                         AppUtils.padString(currentDate, 35, 'L') + "\r\n").append("\r\n");
            report.append(AppUtils.padString(LocationSettings.locationName, 50, 'R') + "\r\n");
            report.append(AppUtils.padString(LocationSettings.address, 50, 'R') + "\r\n");
            report.append(AppUtils.padString(LocationSettings.city, 50, 'R') + "\r\n");
            report.append(AppUtils.padString(LocationSettings.phone, 50, 'R') + "\r\n");
            report.append("\r\n");
            
            report.append(AppUtils.padString(labels.orderNoLabel, 17, 'R') + ": " + 
                         AppUtils.padString(orderPrefix + "-" + orderNumber, 15, 'R') + 
                         AppUtils.spaces(1) + 
                         AppUtils.padString(labels.orderDateLabel, 15, 'R') + ": " + 
                         AppUtils.padString(invoiceDate, 15, 'R') + "\r\n");
            // The route code and salesman display name are joined with ";" in an 80-column field.
            report.append(AppUtils.padString(labels.salesmanLabel, 13, 'R') + ": " + 
                         AppUtils.padString(RouteSettings.routeCode + ";" + SalesmanRepository.getDisplayName(), 80, 'R') + "\r\n");
            report.append(AppUtils.padString(SalesmanRepository.phone, 15, 'R') + "\r\n");
            
            report.append(AppUtils.padString(labels.custNoLabel, 13, 'R') + ": " + 
                         AppUtils.padString(CustomerData.customerCode, 35, 'R') + "\r\n");
            report.append(AppUtils.padString(CustomerData.customerName, 50, 'R') + "\r\n");
            report.append(AppUtils.padString(CustomerData.address1, 50, 'R') + "\r\n");
            report.append(AppUtils.padString(CustomerData.city, 20, 'R') + 
                         AppUtils.spaces(1) + 
                         AppUtils.padString(CustomerData.state, 20, 'R') + "\r\n");
            report.append(AppUtils.padString(CustomerData.phone, 50, 'R') + "\r\n");
            report.append(AppUtils.replicateString(76, "-") + "\r\n");
            
        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, LaoOrderReport.class.getSimpleName());
        }
    }

    /**
     * Generate Lao-specific item details
     */
    public final String buildItemDetails(ArrayList selectedTracks, InvoiceLabels labels) {
        String result = "";
        double priceDisc = 0.0;
        double total_tax = 0.0;
        int cust_id = 0;
        
        try {
            itemCodes = new ArrayList();
            // The tax comes from the customer id in the static CustomerData, not from the order
            // map.
            TaxCalculator taxCalc = new TaxCalculator(context);
            cust_id = CustomerData.customerId;

            total_tax = taxCalc.getCascadeHeaderTax(cust_id);
            if (LocationSettings.taxIncludedInPrice == 1) {
                // Done once per call before the loop. A second call on the same object would
                // rescale the already-adjusted field again.
                netOffAmount3 = FormHelpers.scaleAndOffset(netOffAmount3, total_tax, 100.0, netOffAmount3);
            }

            StringBuilder itemList = new StringBuilder();
            itemList.append(AppUtils.padString(labels.itemNoLabel, 15, 'R') + 
                           AppUtils.replicateSpaces(2) +
                           AppUtils.padString(labels.itemDescriptionLabel, 20, 'R') + 
                           "\r\n");
            // The second header row is 10+4+18+1+13+4+16 = 66 columns, inside the 76-column rule.
            itemList.append(AppUtils.padString(labels.pcPriceLabel, 10, 'R') + 
                           AppUtils.spaces(4) +
                           AppUtils.padString(labels.qtyLabel, 18, 'R') + 
                           AppUtils.spaces(1) +
                           AppUtils.padString(labels.lineDiscLabel, 13, 'R') + 
                           AppUtils.spaces(4) +
                           AppUtils.padString(labels.itemNetValueLabel, 16, 'L') + 
                           "\r\n"
            );
            
            String invItems = itemList.toString() + 
                             AppUtils.replicateString(76, "-");
            result = invItems + "\r\n" + "\r\n";

            for (int i = 0; i < selectedTracks.size(); i++) {
                Track currentItem = (Track)selectedTracks.get(i);
                String itemCode = currentItem.title;
                String batchNo = currentItem.artist;
                double qty = currentItem.rating;
                String unit = currentItem.genre;
                double price = currentItem.bpm;
                // Treated as a per-unit discount and multiplied by quantity, e.g. qty 4 and disc
                // 0.5 give a line discount of 2.0.
                double disc = currentItem.energy;
                priceDisc = qty * disc;
                // Unlike the English report, the line amount is read from the track's netAmount
                // rather than computed from price and discount.
                double amount = currentItem.netAmount;
                
                String itemDetails;
                String amountText;

                int widthValue;
                int deduction;

                // Price, amount and discount all go through the same conversion, so the printed
                // columns stay on one basis with the adjusted net-off amount.
                if (LocationSettings.taxIncludedInPrice == 1) {
                    price = FormHelpers.scaleAndOffset(price, total_tax, 100.0, price);
                    amount = FormHelpers.scaleAndOffset(amount, total_tax, 100.0, amount);
                    priceDisc = FormHelpers.scaleAndOffset(priceDisc, total_tax, 100.0, priceDisc);
                }

                itemDetails = AppUtils.formatDouble(AppUtils.roundValue(price, StartupLoader.version), StartupLoader.version);

                // Shorter price text gets narrower columns and a wider amount column
                if (itemDetails.length() < 4) {
                    widthValue = 20;
                    deduction = 2;
                } else {
                    widthValue = 21;
                    deduction = 0;
                }

                // Added before the free check, so a free line's amount still counts toward the
                // gross total.
                grossTotal += amount;

                // A year value of 1 marks the line as free: it prints "Free" and its unit is left
                // out of itemCodes.
                if (currentItem.year == 1) {
                    amountText = "Free";
                } else {
                    itemCodes.add(unit);
                    amountText = AppUtils.formatDouble(AppUtils.roundValue(amount, StartupLoader.version), StartupLoader.version);
                }

                result += AppUtils.padString(itemCode, 10, 'R') +
                        AppUtils.spaces(1) +
                        AppUtils.padString(batchNo, 70, 'R') + "\r\n" +
                        AppUtils.padStringDoubled(itemDetails, widthValue, 'R') +
                        AppUtils.padStringDoubled(unit, widthValue + 3, 'R') +
                        AppUtils.padStringDoubled(String.valueOf(AppUtils.formatDouble(AppUtils.roundValue(priceDisc, StartupLoader.version), StartupLoader.version)), widthValue, 'R') +
                        AppUtils.padString(amountText, 10 + deduction, 'L') + "\r\n" + "\r\n";
            }

            result += AppUtils.replicateString(76, "-");
            result += "\r\n";
            // The total row pairs the quantity summary worked out from itemCodes with the rounded
            // gross total.
            result += AppUtils.padStringDoubled(labels.totalLabel, 21, 'R') +
                    AppUtils.padStringDoubled(CommonMethods.calculateStockTotalQty(itemCodes), 23, 'R') +
                    AppUtils.padString(AppUtils.formatDouble(AppUtils.roundValue(grossTotal, StartupLoader.version), StartupLoader.version), 31, 'L') + "\r\n";
            result += AppUtils.padStringDoubled(labels.docDiscLabel, 44, 'R') +
                    AppUtils.padStringDoubled(AppUtils.formatDouble(AppUtils.roundValue(netOffAmount3, StartupLoader.version), StartupLoader.version), 43, 'L') + "\r\n";
            result += AppUtils.replicateString(76, "-") + "\r\n";
            result += AppUtils.padString(labels.netSalesValueLabel, 40, 'R') +
                    AppUtils.padString(AppUtils.formatDouble(AppUtils.roundValue(balanceDue3, StartupLoader.version), StartupLoader.version), 27, 'L') + "\r\n" + "\r\n";
            
            // The rounded balance is formatted, stripped of commas and parsed as an int, so any
            // text that is not a whole number throws. The catch below then drops the amount in
            // words, the payment options and everything later in this section.
            String text = String.valueOf(AppUtils.formatDouble(AppUtils.roundValue(balanceDue3, StartupLoader.version), StartupLoader.version));
            // A fixed Lao suffix is added after the words are wrapped at 50 columns, and then
            // every space in the string is removed.
            String laostring = (AppUtils.wrapText(50, AppHelper.numberToLaoWords(Integer.parseInt(text.replace(",", "")))) + "\u0e81\u0eb5\u0e9a").replace(" ", "");
            result += laostring + "\r\n" + "\r\n";
            // The cash and credit choices are printed side by side, with 30 spaces between them.
            result += AppUtils.padString(labels.cashOption, 15, 'R') +
                    AppUtils.spaces(30) +
                    AppUtils.padString(labels.creditOption, 25, 'R') + "\r\n" + "\r\n" + "\r\n";
                    
        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e, LaoOrderReport.class.getSimpleName());
        }
        return result;
    }

    /**
     * Generate Lao-specific footers with the signature area
     */
    public static void appendFooter(StringBuilder report, InvoiceLabels labels) {
        try {
            // Eight underscores on the left and ten on the right, 30 spaces apart, give the two
            // signature lines. The labels below are indented to sit under them.
            String underline = AppUtils.replicateString(8, "_");
            report.append(underline + AppUtils.replicateSpaces(30) + 
                         AppUtils.replicateString(10, "_") + "\r\n");
            report.append(AppUtils.replicateSpaces(2) + 
                         AppUtils.padString(labels.customerLabel, 8, 'R') +
                         AppUtils.replicateSpaces(34) +
                         AppUtils.padString(labels.salesmanHeader, 15, 'R') + "\r\n");
            // The trailing blank lines follow the signature labels.
            report.append("\r\n");
            report.append("\r\n");
            report.append("\r\n");
            report.append("\r\n");
            
        } catch (Exception e) {
            AppHelper.logException("generateFootersDetails", e, LaoOrderReport.class.getSimpleName());
        }
    }
}
