/*
 * Renders an order or invoice as plain text on a 63-column layout. buildOrderReport is the entry
 * point: it stores the activity, writes an optional centred country line and a title, then calls
 * appendOrderHeader and appendOrderDetails in that order. appendOrderHeader reads static customer,
 * location, route and salesman settings plus the string values in the map, and saves
 * BalanceDueAmount in balanceDue. buildItemDetails, reached through appendOrderDetails, prints
 * that saved balance on its TOTAL line, so the header must run first. Each step catches and logs
 * its own exceptions, so a failure leaves only part of the text.
 */
package app.report;

import androidx.fragment.app.FragmentActivity;

import app.ui2.FormHelpers;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator;
import app.print.DbCommon;
import app.data.RouteSettings;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps report state in public mutable fields shared between calls, so one instance should build
 * one report at a time.
 */
public final class OrderReport3 {
    public double totalTax;
    /**
     * Set by buildOrderReport and passed to TaxCalculator and the DbCommon lookups; calling a
     * builder method directly leaves it null unless it is assigned first.
     */
    public FragmentActivity activity = null;
    public String itemDescription;
    public String itemCode;
    public double unitPrice;
    public String uom;
    public int quantity;
    public double discountAmount;
    public double taxAmount;
    public double lineAmount;
    public int totalQuantity;
    /**
     * Filled by appendOrderHeader from BalanceDueAmount and printed by buildItemDetails on the
     * TOTAL line.
     */
    public double balanceDue;
    /**
     * These two totals are reset by buildItemDetails, so each call starts from nothing.
     */
    public double totalDiscountValue = 0.0;
    public double totalAmountValue = 0.0;

    /**
     * Builds two lines per ReportRecord in list, then the totals block. If any element is not a
     * ReportRecord, or a helper throws, the exception is logged and the text built up to that
     * point is returned.
     */
    public final String buildItemDetails(ArrayList list) {
        String text;
        text = "";

        try {
            totalQuantity = 0;
            totalTax = 0;
            totalDiscountValue = 0.0;
            totalAmountValue = 0.0;

            // header tax for cascade tax
            double cascadeTax = 0.0;
            // In cascade mode (taxMode 1) the header tax percentage is looked up once per call for
            // the current customer and then used for every line.
            if (LocationSettings.taxMode == 1) {
                TaxCalculator calc = new TaxCalculator(activity);
                cascadeTax = calc.getCascadeHeaderTax(CustomerData.customerId);
            }

            for (int i = 0; i < list.size(); i++) {

                // initialize the values
                taxAmount = 0.0;
                lineAmount = 0.0;

                ReportRecord record = (ReportRecord) list.get(i);

                itemCode = record.itemCode;
                itemDescription = record.itemName;
                // The cast drops any fraction, so a quantity of 2.5 prints and totals as 2.
                quantity = (int) record.quantity;
                uom = record.unitOfMeasure;

                if (record.focFlag == 1) // if it is sample set discount and price to 0
                {
                    discountAmount = 0.0;
                    unitPrice = 0.0;
                } else {
                    discountAmount = record.discount;
                    unitPrice = record.price;
                }

                // lineAmount is zeroed above, so this gives just this line's value: 3 units at
                // 4.50 give 13.50, and a FOC line gives 0.
                lineAmount += (quantity * unitPrice);

                if (LocationSettings.taxMode != 1) {

                    // The extra discount is the percent share of the record's discount: discount
                    // 10 with percent 5 gives 10 + 0.05 × 10 = 10.5.
                    if (record.percent > 0.0) {
                        discountAmount += (record.percent / 100) * record.discount;
                    }
                    taxAmount = AppUtils.roundDecimal(
                            record.tax,
                            StartupLoader.version);
                } else // cascade tax uses the header tax percentage
                {
                    if (record.percent > 0.0) {
                        // Same formula, but the header's cascadeTax replaces record.percent;
                        // record.percent only decides whether the extra amount applies.
                        discountAmount += (cascadeTax / 100) * record.discount;
                    }

                    double taxDiscount = FormHelpers.scaleAndOffset(record.tax, cascadeTax, 100.0, record.tax);

                    taxAmount = AppUtils.roundDecimal(
                            taxDiscount,
                            StartupLoader.version);

                }

                totalQuantity += quantity;
                // The running tax total is re-rounded after every line, so it can differ from
                // rounding once at the end.
                totalTax = AppUtils.roundDecimal(totalTax + taxAmount,
                        StartupLoader.version);

                // Row widths 18 + 2 + 8 + 1 + 8 + 1 + 12 + 1 + 12 = 63 match the column headings
                // written by appendOrderHeader.
                text += AppUtils.padString(itemCode, 18, 'R') + AppUtils.spaces(2);

                // FOC lines show the word FOC in the UOM column instead of the unit.
                if (record.focFlag == 1) {
                    text += AppUtils.padString("FOC", 8, 'R') + AppUtils.spaces(1)
                            + AppUtils.padString(String.valueOf(quantity), 8, 'L');
                } else {
                    text += AppUtils.padString(uom, 8, 'R') + AppUtils.spaces(1)
                            + AppUtils.padString(String.valueOf(quantity), 8, 'L');
                }

                // "Amount Total" sums quantity × unit price, and "Disc Total" sums the line
                // discounts.
                totalAmountValue += lineAmount;
                totalDiscountValue += discountAmount;
                // Under the headings, the "U.Price" column shows unitPrice and the "Amount"
                // column shows taxAmount.
                text += AppUtils.spaces(1)
                        + AppUtils.padString(
                        AppUtils.formatAmount(unitPrice), 12,
                        'L');

                text += AppUtils.spaces(1)
                        + AppUtils.padString(
                        AppUtils.formatAmount(taxAmount), 12,
                        'L');

                text += "\r\n";

                // The description takes the full 63 columns on its own line under the code row.
                text += AppUtils.padString(itemDescription, 63, 'R') + "\r\n";

            }

            text += AppUtils.replicateString(63, "-") + "\r\n";

            // Each totals line fills 63 columns: 10 + 34 + 19 here and 10 + 33 + 20 for Disc
            // Total.
            text += AppUtils.replicateString(10, " ")
                    + AppUtils.padString("Amount Total", 34, 'R')
                    + AppUtils.padString(AppUtils.formatAmount(totalAmountValue),
                    19, 'L');
            text += "\r\n";

            text += AppUtils.replicateString(10, " ")
                    + AppUtils.padString("Disc Total", 33, 'R')
                    + AppUtils.padString(AppUtils.formatAmount(totalDiscountValue),
                    20, 'L');

            text += "\r\n";

            // The TOTAL line puts the summed quantity in a 6-column field (10 + 21 + 6), then
            // balanceDue from the header in 26 columns.
            text += AppUtils.replicateString(10, " ")
                    + AppUtils.padString("TOTAL", 21, 'R')
                    + AppUtils.padString(String.valueOf(totalQuantity), 6, 'L');
            text += AppUtils.padString(AppUtils.formatAmount(balanceDue), 26,
                    'L') + "\r\n";

            return text;
        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e, OrderReport3.class.getSimpleName());

        }
        // Reached only after an exception; text holds whatever was appended before it.
        return text;
    }

    /**
     * Writes the item block, a separator, the message text from DbCommon, and two signature lines.
     * It relies on appendOrderHeader having already set balanceDue.
     */
    public final void appendOrderDetails(StringBuilder sb, ArrayList list, HashMap map) {

        try {

            String DocumentAutoID = (String) map.get("CustomerID");

            // buildItemDetails resets its totals, so calling this twice on one instance does not
            // double them.
            sb.append(buildItemDetails(list));

            double nofferamt = AppUtils.toDouble((String) map
                    .get("NetOffAmount"));
            AppUtils.roundDecimal(nofferamt, 2);

            sb.append(AppUtils.replicateString(63, "-"));
            sb.append("\r\n");

            sb.append("\r\n");
            sb.append(DbCommon.getMessageText(activity));
            sb.append("\r\n");

            sb.append("\r\n");
            sb.append("\r\n");
            // Each signature line is a 14-column label followed by 44 underscores, 58 columns in
            // all.
            sb.append(AppUtils.padString("CUSTOMER SIGN:", 14, 'R'));
            sb.append(AppUtils.replicateString(44, "_"));
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append(AppUtils.padString("SALESMAN SIGN:", 14, 'R'));
            sb.append(AppUtils.replicateString(44, "_"));
            sb.append("\r\n");

            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");
            sb.append("\r\n");

        } catch (Exception e) {
            AppHelper.logException("generateOrderDetails", e, OrderReport3.class.getSimpleName());
        }

    }

    /**
     * Writes the document heading, distributor, customer, route, salesman, division, number, date
     * and column headings. documentType equal to AppHelper.printMode means an order and 2 means an
     * invoice. Any other value skips the kind line and leaves the number label blank.
     */
    public final void appendOrderHeader(StringBuilder builder, HashMap map,
                                        int documentType) {
        try {

            String CustID = CustomerData.customerCode;
            String CustName = CustomerData.customerName;
            String DocumentPrefix = (String) map.get("DocumentPrefix");
            int DocumentNumber = (int) AppUtils.toInt((String) map
                    .get("DocumentNumber"));
            String currentDate = "dd/MM/yyyy h:mm a";
            String printedAt = AppUtils.formatCurrentDate(currentDate);
            int DivisionID = (int) AppUtils.toInt((String) map.get("DivisionID"));
            String DivisionName = DbCommon.getDivisionDescription(DivisionID,
                    activity);
            // Stored for buildItemDetails; this is the only place balanceDue is set.
            balanceDue = AppUtils.toDouble((String) map.get("BalanceDueAmount"));
            int PaymentType = (int) AppUtils.toInt((String) map
                    .get("PaymentType"));

            // PaymentType 0 prints CASH and any other value prints CREDIT.
            if (PaymentType == 0) {
                if (documentType == AppHelper.printMode) {
                    builder.append(AppUtils.padString(" ", 25, 'R'));
                    builder.append("CASH ORDER");
                    builder.append("\r\n");
                    builder.append("\r\n");
                } else if (documentType == 2) {
                    builder.append(AppUtils.padString(" ", 25, 'R'));
                    builder.append("CASH INVOICE");
                    builder.append("\r\n");
                    builder.append("\r\n");
                }
            } else {
                if (documentType == AppHelper.printMode) {
                    builder.append(AppUtils.padString(" ", 25, 'R'));
                    builder.append("CREDIT ORDER");
                    builder.append("\r\n");
                    builder.append("\r\n");
                } else if (documentType == 2) {
                    builder.append(AppUtils.padString(" ", 25, 'R'));
                    builder.append("CREDIT INVOICE");
                    builder.append("\r\n");
                    builder.append("\r\n");
                }
            }
            builder.append(AppUtils.padString("DISTRIBUTOR: "
                    + LocationSettings.locationName, 40, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("PHONE: " + LocationSettings.phone,
                    40, 'R'));
            builder.append("\r\n");
            // The address is skipped when it holds the literal text null or only whitespace.
            if (!LocationSettings.address.equals("null")) {
                if (!LocationSettings.address.trim().equals("")) {

                    String dist = "ADDRESS: " + LocationSettings.address;
                    int ln = dist.length();
                    int pad;
                    // The field is at least 40 wide and grows to the text length, so a long
                    // address is never cut by this padding.
                    if (ln > 40) {
                        pad = ln;
                    } else {
                        pad = 40;
                    }
                    builder.append(AppUtils.padString(dist, pad, 'R'));
                    builder.append("\r\n");
                }
            }
            builder.append(AppUtils.replicateString(63, "-"));
            builder.append("\r\n");
            builder.append(AppUtils.padString("CUSTOMER: ", 10, 'R'));
            builder.append(AppUtils.padString(CustID + " - " + CustName, 35, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("TEL     : ", 10, 'R'));
            builder.append(AppUtils.padString(CustomerData.phone, 35, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("CONTACT NAME : " + CustomerData.contactPerson, 45, 'R'));
            builder.append("\r\n");

            builder.append(AppUtils.padString("ADDRESS : ", 10, 'R'));
            builder.append(AppUtils.padString(CustomerData.address1, 35, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString(CustomerData.address2
                    + CustomerData.address3, 48, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.replicateString(63, "-"));
            builder.append("\r\n");
            builder.append(AppUtils
                    .padString("ROUTE NO:", 12, 'R')
                    + AppUtils.padString(RouteSettings.routeCode, 10, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils
                    .padString("SALESMAN: ", 10, 'R')
                    + AppUtils.padString(SalesmanRepository.salesmanCode
                    + " - " + SalesmanRepository.getDisplayName(), 30, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("DIVISION: " + DivisionName,
                    30, 'R'));
            builder.append("\r\n");
            String numberLabel = "";
            // The label follows the same documentType rule as the heading: ORDER NO, INVOICE NO or
            // blank.
            if (documentType == AppHelper.printMode) {
                numberLabel = "ORDER NO:";
            } else if (documentType == 2) {
                numberLabel = "INVOICE NO:";
            }
            builder.append(AppUtils.padString(numberLabel, 12, 'R'));
            builder.append(AppUtils.padString(DocumentPrefix + DocumentNumber,
                    28, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("DATE: " + printedAt, 40, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.replicateString(63, "-"));
            builder.append("\r\n");
            // Headings use the same widths as the item rows (18, 2, 8, 1, 8, 1, 12, 1, 12), so
            // values line up under them.
            builder.append(AppUtils.padString("Item Code", 18, 'R'));
            builder.append(AppUtils.spaces(2));
            builder.append(AppUtils.padString("UOM", 8, 'R'));
            builder.append(AppUtils.spaces(1));
            builder.append(AppUtils.padString("QTY", 8, 'L'));
            builder.append(AppUtils.spaces(1));
            builder.append(AppUtils.padString("U.Price", 12, 'L'));
            builder.append(AppUtils.spaces(1));
            builder.append(AppUtils.padString("Amount", 12, 'L'));
            builder.append("\r\n");
            builder.append(AppUtils.padString("Item Description", 63, 'R'));
            builder.append("\r\n");
            builder.append(AppUtils.replicateString(63, "-"));
            builder.append("\r\n");

        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, OrderReport3.class.getSimpleName());
        }

    }

    /**
     * Returns the full report text. Header and details catch their own exceptions, so a failure
     * inside them still returns the text written up to that point.
     */
    public final String buildOrderReport(FragmentActivity activity,
                                         ArrayList orderRecords, HashMap map, int documentType) {
        StringBuilder sb = null;
        try {
            // Must be set before the helpers run, because they pass activity to the tax and
            // database lookups.
            this.activity = activity;
            sb = new StringBuilder();

            String country = LocationSettings.country;
            // Centres the country in 63 columns: a 5-character name gives (63 − 5) / 2 = 29, so
            // the field is 34 wide with 29 padding characters.
            if (!country.trim().equals("") && country.length() > 0) {
                int len = (63 - country.length()) / 2;
                sb.append("\r\n");
                sb.append(AppUtils.padString(country, len + country.length(),
                        'L'));
                sb.append("\r\n");
            }

            // This title sits above the kind line written by appendOrderHeader, for example
            // PURCHASE ORDER and then CASH ORDER.
            if (documentType == AppHelper.printMode) {
                sb.append(AppUtils.padString(" ", 25, 'R'));
                sb.append("PURCHASE ORDER");
                sb.append("\r\n");
                sb.append("\r\n");
            } else if (documentType == 2) {
                sb.append(AppUtils.padString(" ", 25, 'R'));
                sb.append("SALES INVOICE");
                sb.append("\r\n");
                sb.append("\r\n");
            }
            // Order matters: the header sets balanceDue, which the details print.
            appendOrderHeader(sb, map, documentType);
            appendOrderDetails(sb, orderRecords, map);
        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, OrderReport3.class.getSimpleName());

        }
        if (sb != null) {
            return sb.toString();
        } else {
            return null;
        }
    }
}
