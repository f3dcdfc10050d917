/*
 * Renders a sales invoice as plain text 48 columns wide, using captions from an InvoiceLabels
 * instance. buildReport chooses the labels, then calls appendOrderHeader, buildItemDetails and
 * appendFooterDetails in turn. appendOrderHeader parses BalanceDueAmount and NetOffAmount from the
 * map into fields. buildItemDetails prints them in its totals block together with its own running
 * totals. The per-item call sits in its own try, so the footer is still written if the item block
 * fails.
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

public final class SalesInvoiceReport extends ReportBase {
    /**
     * These totals are zeroed only in the constructor and build up in buildItemDetails, so a
     * second report on the same instance adds to the first one's totals.
     */
    public int totalQuantity3;
    public double totalAmount;
    public double balanceDue;
    public double netOffAmount;
    public ArrayList itemNames;

    public SalesInvoiceReport() {
        this.totalAmount = 0.0;
        this.balanceDue = 0.0;
        this.netOffAmount = 0.0;
        this.totalQuantity3 = 0;
    }

    /**
     * Draws three 12-underscore signature lines, 3 spaces apart (42 columns), with the delivery,
     * customer and salesman captions in 15-column fields beneath them.
     */
    public static void appendFooterDetails(StringBuilder builder, InvoiceLabels labels) {
        try {
            builder.append(AppUtils.replicateString(12, "_") + AppUtils.replicateSpaces(3) + AppUtils.replicateString(12, "_") + AppUtils.replicateSpaces(3) + AppUtils.replicateString(12, "_") + "\r\n");
            builder.append(AppUtils.padString(labels.deliveryLabel, 15, 'R') + AppUtils.replicateSpaces(1) + AppUtils.padString(labels.customerLabel, 15, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(labels.salesmanHeader, 15, 'R') + "\r\n");
            builder.append("\r\n\r\n");
        } catch (Exception e) {
            AppHelper.logException("generateFootersDetails", e, SalesInvoiceReport.class.getSimpleName());
        }
    }

    /**
     * Writes print time, distributor, document number and date, salesman, customer and address
     * block, then a 48-dash rule. The numeric keys are parsed before anything is appended, so a
     * missing or malformed value skips the whole header and leaves the fields as they were.
     */
    public final void appendOrderHeader(StringBuilder builder, HashMap map, InvoiceLabels labels) {
        try {
            String DocumentPrefix = (String) map.get("DocumentPrefix");
            int DocumentNumber = AppUtils.toInt((String) map.get("DocumentNumber"));
            // Double.parseDouble throws on null or non-numeric text, so both keys must be present
            // for the header to print.
            this.balanceDue = Double.parseDouble((String) map.get("BalanceDueAmount"));
            this.netOffAmount = Double.parseDouble((String) map.get("NetOffAmount"));
            String currentDate = "dd-MMM-yy hh:mm aa";
            String printedAt = AppUtils.formatCurrentDate(currentDate);
            String currentDate1 = "dd-MMM-yy";
            String orderDate = AppUtils.formatCurrentDate(currentDate1);
            // The parsed result is discarded, but a missing or invalid TotalTaxes still throws and
            // skips the header.
            Double.parseDouble((String) map.get("TotalTaxes"));
            String customerName = CustomerData.customerName;
            int type = 3;
            // The description is looked up by category type 3 and the customer number as text.
            String pscType = DbCommon.getCategoryDescriptionFromProcedure(activity, type, String.valueOf(CustomerData.customerNumber));

            builder.append("\r\n");

            builder.append(AppUtils
                    .padString(labels.printedAtLabel, 15, 'R')
                    + AppUtils.spaces(2)
                    + AppUtils.padString(printedAt, 18, 'R') + "\r\n");
            builder.append(AppUtils.padString(LocationSettings.locationName, 23, 'R') + "\r\n");
            builder.append(AppUtils.wrapText(50, LocationSettings.address) + "\r\n");
            builder.append(AppUtils.padString(LocationSettings.phone, 40, 'R') + "\r\n");
            builder.append(AppUtils
                    .padString(labels.orderNoLabel, 10, 'R')
                    + AppUtils.padString(" ", 1, 'R')
                    + AppUtils.padString(DocumentPrefix + "-" + DocumentNumber,
                    15, 'R') + AppUtils.spaces(2)
                    + AppUtils.padString(labels.orderDateLabel, 11, 'R')
                    + AppUtils.padString(orderDate, 10, 'R') + "\r\n");

            builder.append(AppUtils.padString(labels.salesmanLabel, 10, 'R') + AppUtils.padString(SalesmanRepository.getDisplayName(), 15, 'R') + "\r\n");
            builder.append(AppUtils.padString(labels.customerLabel, 7, 'R') + AppUtils.padString(CustomerData.customerCode, 30, 'R') + "\r\n");
            builder.append(AppUtils
                    .padString("Name:", 5, 'R')
                    + AppUtils.padString(" ", 1, 'R')
                    + AppUtils.padString(customerName, 40, 'R') + "\r\n");
            builder.append(AppUtils
                    .padString("PS Type:", 8, 'R')
                    + AppUtils.padString(" ", 1, 'R')
                    + AppUtils.padString(pscType, 35, 'R') + "\r\n");


            // based on the length of address, wordwrap

            String shipAddr1 = AppUtils.wrapText(50, CustomerData.address1);
            String shipAddr2 = AppUtils.wrapText(50, CustomerData.address2);
            String shipAddr3 = AppUtils.wrapText(50, CustomerData.address3);
            String shipZip = CustomerData.zip;

            builder.append(AppUtils
                    .padString("Add:", 4, 'R')
                    + AppUtils.padString(" ", 1, 'R'));
            // line1
            if (shipAddr1 != null && shipAddr1.trim().length() > 0) {
                builder.append(shipAddr1.concat("\r\n"));
            }
            // line2
            if (shipAddr2 != null && shipAddr2.trim().length() > 0
                    && shipAddr1.trim().length() > 0) {
                // Only when the first line was printed does the second go on a new line with a
                // 5-space indent under it.
                builder.append(AppUtils.padString(" ", 5, 'R') + shipAddr2
                        + "\r\n");
            } else {
                // With a blank first line, the second address line follows "Add: " on the same
                // line; a blank second line still adds an empty line.
                builder.append(shipAddr2 + "\r\n");
            }
            // line3
            if (shipAddr3 != null && shipAddr3.trim().length() > 0
                    && shipAddr1.trim().length() > 0
                    || shipAddr2.trim().length() > 0) {
                // Because && binds tighter than ||, this reads (line3 non-blank and line1
                // non-blank) or line2 non-blank. A non-blank second line therefore always gives an
                // indented third line, even an empty one.
                builder.append(AppUtils.padString(" ", 5, 'R') + shipAddr3 + "\r\n");
            } else {
                builder.append(shipAddr3 + "\r\n");
            }
            // line4
            if (shipZip.length() > 0) {
                // The zip goes on its own indented line only when non-empty.
                builder.append(AppUtils.padString(" ", 5, 'R') + shipZip + "\r\n");
            }

            // telephone
            builder.append(AppUtils
                    .padString("Tel:", 5, 'R')
                    + AppUtils.padString(CustomerData.phone, 15, 'R')
                    + AppUtils.spaces(2)
                    + AppUtils.padString(labels.salesmanTel, 15, 'R')
                    + AppUtils.padString(SalesmanRepository.phone, 10, 'R')
                    + "\r\n");

            // Every rule in this report is 48 dashes, the page width used here.
            builder.append(AppUtils.replicateString(48, "-") + "\r\n");

        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, SalesInvoiceReport.class.getSimpleName());
        }

    }

    /**
     * Writes the column headings, two lines per Track record, the quantity and amount totals, the
     * balance, the optional tax line and the tax-inclusive total. itemNames is rebuilt each call,
     * but totalAmount and totalQuantity3 keep adding.
     */
    public final String buildItemDetails(ArrayList list, InvoiceLabels labels) {
        itemNames = new ArrayList();
        String str = null;

        try {
            str = "";

            str += AppUtils.padStringDoubled(labels.itemNoLabel, 13, 'R')
                    + AppUtils.replicateSpaces(2)
                    + AppUtils.padStringDoubled(labels.itemDescriptionLabel, 25, 'R')
                    + AppUtils.replicateSpaces(2)
                    + AppUtils.padStringDoubled(labels.qtyLabel, 15, 'R')
                    + AppUtils.spaces(2)
                    + AppUtils.padStringDoubled(labels.itemNetValueLabel, 15, 'L')
                    + "\r\n";
            str += AppUtils.padStringDoubled(labels.pcPriceLabel, 17, 'R')
                    + AppUtils.spaces(1)
                    + AppUtils.padStringDoubled(labels.amountHeader, 12, 'R')
                    + AppUtils.spaces(18)
                    + AppUtils.padStringDoubled("(Kyats)", 8, 'R') + "\r\n";

            str += AppUtils.replicateString(48, "-");
            str += "\r\n";
            for (int i = 0; i < list.size(); i++) {
                Track rec = (Track) list.get(i);

                String itemCode = rec.itemCode;
                String itemName = rec.itemDescription;
                double fQty = rec.quantity;
                double fAmount = rec.lineAmount;
                // Line tax is the per-unit tax times quantity: 0.25 × 4 gives 1.0.
                double fTax = rec.unitTax * fQty;
                double fPrice = rec.price;
                String fLongUOM = rec.uom;
                // totalAmount sums each non-free record's line amount.
                if (rec.freeItem != 1) totalAmount += fAmount;
                // Adding a double to the int field truncates the sum, so 2 + 1.5 stores 3.
                totalQuantity3 += fQty;

                // free items print "Free", carry no tax and are not collected in itemNames
                String priceStr;
                if (rec.freeItem == 1) {
                    priceStr = "Free";
                    fTax = 0.0;
                } else {
                    itemNames.add(itemName);
                    priceStr = AppUtils.formatDecimal(fPrice, new Locale(
                            LocationSettings.localeTag));
                }

                // Formatting follows LocationSettings.localeTag, so grouping marks such as commas
                // depend on that locale.
                String AmountStr = AppUtils.formatDecimal(fAmount, new Locale(
                        LocationSettings.localeTag));

                int limit;
                int limit2;
                // Field widths depend on the formatted amount: with a comma, as in 1,250, the
                // amount takes 23 and a zero tax 12 (13 otherwise); without one, 21 and 13 (14).
                if (AmountStr.contains(",")) {
                    limit = 23;
                    if (fTax == 0) {
                        limit2 = 12;
                    } else {
                        limit2 = 13;
                    }
                } else {
                    limit = 21;
                    if (fTax == 0) {
                        limit2 = 13;
                    } else {
                        limit2 = 14;
                    }
                }

                // First line of a record: item code in 10 columns, 2 spaces, then the UOM in 35.
                str += AppUtils.padString(itemCode, 10, 'R') + AppUtils.spaces(2)
                        + AppUtils.padString(fLongUOM, 35, 'R') + "\r\n";

                if (fAmount == 0.0) {
                    str += AppUtils.padStringDoubled("0.00", limit, 'R');
                } else {
                    str += AppUtils.padStringDoubled(AmountStr, limit, 'R');
                }

                // The name gets 17 columns on zero-amount lines and 15 otherwise.
                if (fAmount == 0.0) {
                    str += AppUtils.padStringDoubled(itemName, 17, 'R');
                } else {
                    str += AppUtils.padStringDoubled(itemName, 15, 'R');
                }

                if (fTax == 0.0) {
                    str += AppUtils.padStringDoubled("0.00", limit2, 'R');
                } else {
                    str += AppUtils.padStringDoubled(AppUtils.formatDecimal(
                                    fTax,
                                    new Locale(LocationSettings.localeTag)),
                            limit2, 'R');
                }
                // A zero price prints 0.00 even for a free item, so "Free" appears only when a
                // free item has a non-zero price.
                if (fPrice == 0.0) {
                    str += AppUtils.padString("0.00", 10, 'L') + "\r\n";
                } else {
                    str += AppUtils.padString(priceStr, 10, 'L') + "\r\n";
                }

            }

            StringBuilder tempStringBuilder1;
            tempStringBuilder1 = new StringBuilder();

            tempStringBuilder1.append(str);
            tempStringBuilder1.append(AppUtils.replicateString(48, "-"));

            str = tempStringBuilder1.toString();
            str += "\r\n";
            // The quantity total prints as "0/" plus totalQuantity3, next to totalAmount, which
            // excludes free items.
            str += AppUtils.padStringDoubled(labels.totalQuantityLabel, 20, 'R')
                    + AppUtils.padStringDoubled("0/" + totalQuantity3, 17, 'R')
                    + AppUtils.padStringDoubled(
                    AppUtils.formatDecimal(totalAmount, new Locale(
                            LocationSettings.localeTag)), 29, 'L') + "\r\n";

            str += AppUtils.padString(labels.balanceLabel, 24, 'R');
            // The balance line shows netOffAmount from the header, not balanceDue.
            if (netOffAmount == 0) {
                str += AppUtils.padString("0.00", 24, 'L') + "\r\n";
            } else {
                str += AppUtils.padString(AppUtils.formatDecimal(netOffAmount,
                        new Locale(LocationSettings.localeTag)), 24, 'L')
                        + "\r\n";
            }
            str += AppUtils.replicateString(48, "-");
            str += "\r\n";
            // Extracts the tax already inside the tax-inclusive balance: with 5 percent and
            // balanceDue 1050, 5 / 105 × 1050 = 50. The double cast keeps the division from being
            // integer division.
            if (LocationSettings.taxPercentage > 0) {
                double tax = (double) LocationSettings.taxPercentage
                        / (100 + LocationSettings.taxPercentage) * balanceDue;
                str += AppUtils.padString("Tax Amount", 21, 'R');
                str += AppUtils.padString(
                        AppUtils.formatDecimal(tax,
                                new Locale(LocationSettings.localeTag)), 27,
                        'L');
                str += "\r\n";
            }
            // balanceDue comes from appendOrderHeader, so the header must run first on this
            // instance.
            str += AppUtils.padString("Total Amount(Tax Inc)", 21, 'R');
            str += AppUtils.padString(
                    AppUtils.formatDecimal(balanceDue,
                            new Locale(LocationSettings.localeTag)), 27, 'L');
            str += "\r\n";
            str += "\r\n";
            str += "\r\n";
            str += "\r\n";
            return str;
        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e, SalesInvoiceReport.class.getSimpleName());
        }
        // Reached only after an exception; str holds whatever was built up to it.
        return str;
    }

    /**
     * Returns the whole invoice text. The header and item steps log their own failures, so
     * whatever they wrote still ends up in the result.
     */
    public final String buildReport(FragmentActivity activity, ArrayList list,
                                    HashMap map) {
        StringBuilder sb = null;
        try {
            this.activity = activity;
            sb = new StringBuilder();

            InvoiceLabels labels = new InvoiceLabels();
            // Only this font name sets the salesman phone caption; itemNetValueLabel is Net Value
            // either way.
            if (LocationSettings.fontName.equals("E:MMRLE01.TTF")) {
                labels.salesmanTel = "Salesman Ph:";
                labels.itemNetValueLabel = "Net Value";

            } else {
                labels.itemNetValueLabel = "Net Value";
            }

            list.size();

            // 2.order header
            appendOrderHeader(sb, map, labels);
            // 3.order details
            try {
                String DocumentAutoID = (String) map.get("CustomerID");

                // A separate try here means an item-block failure is logged and the footer is
                // still appended.
                sb.append(buildItemDetails(list, labels));

            } catch (Exception e) {
                AppHelper.logException("generateOrderDetails", e,
                        SalesInvoiceReport.class.getSimpleName());
            }

            // 4.footers
            appendFooterDetails(sb, labels);
            // The footer is always last, after the totals block from buildItemDetails.
            return sb.toString();

        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, SalesInvoiceReport.class.getSimpleName());
        }
        return sb.toString();
    }

}
