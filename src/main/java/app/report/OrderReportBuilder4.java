/*
 * Builds a plain-text VAT receipt for one order, 48 columns wide with CRLF line ends, and prints
 * it twice. generateOrderReport stores the activity and builds one body buffer: appendOrderHeader
 * first, then appendOrderDetails, which calls buildItemDetails. The header step copies
 * documentPrefix, documentNumber, paymentType and balanceDue from the data map into fields.
 * buildItemDetails then reads those fields to query promotions and to fill the sales summary, so
 * the header must run first. The finished body is appended after two calls to buildReceiptHeader,
 * and the firstCopy flag labels the first copy Original and the second Duplicate.
 */
package app.report;

import android.database.Cursor;

import androidx.appcompat.app.m0_2;
import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.promo.quota.PromotionUtils;
import app.print.DbCommon;
import app.print.StringHelper;
import app.util4.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;

import static app.print.StringHelper.newBuilderWith;
import static app.util4.AppHelper.logException;
import static app.util4.AppUtils.formatCurrentDate;
import static app.util4.AppUtils.formatDoubleNoGroup;
import static app.util4.AppUtils.padString;
import static app.util4.AppUtils.replicateString;
import static app.util4.AppUtils.roundDecimal;
import static app.util4.AppUtils.spaces;
import static app.util4.AppUtils.toDouble;
import static app.util4.AppUtils.toInt;

public final class OrderReportBuilder4 {

    /**
     * Set by appendOrderHeader from the data map. buildItemDetails passes it to the promotion
     * lookup, and the header prints it after documentPrefix, so prefix "INV" and number 42 print
     * as "INV42".
     */
    public int documentNumber;
    public String documentPrefix;

    /**
     * Starts as "0.0" and is replaced by the map's BalanceDueAmount. buildItemDetails parses it
     * and writes it back reformatted for the Amount Payable line; a null from the map makes that
     * parse throw, and the method returns the text built so far.
     */
    public String balanceDue;
    /**
     * In the summary, 0 puts the whole net amount under Cash Collected; any other value puts it
     * under Outstanding Balance.
     */
    public int paymentType;
    /**
     * itemCode, itemName, itemType and unitPrice are scratch values, overwritten for each line and
     * promotion as it is printed.
     */
    public String itemCode;
    public String itemName;
    public int itemType;
    public double unitPrice;
    /**
     * price × quantity of the current line, rounded only just before it is printed.
     */
    public double lineAmount;
    /**
     * Sum of unrounded price × quantity over lines whose FOC flag is not 1, before discounts and
     * VAT.
     */
    public double totalAmount;
    /**
     * Sum over non-FOC lines with a positive VAT rate of (price − discount) × rate / 100 ×
     * quantity.
     */
    public double vatAmount;
    /**
     * Sum of the rounded promotion amounts printed in the scheme section.
     */
    public double totalDiscount;
    /**
     * Lines whose FOC flag is 1 or whose discount is positive; they drive the scheme section.
     */
    public ArrayList items;
    /**
     * One LedgerEntry per promotion plan number, with the cursor rows of the same plan merged into
     * it.
     */
    public ArrayList promotions;
    /**
     * Codes of every line, plus each scheme line's code again, so a discounted or FOC item's code
     * appears twice.
     */
    public ArrayList itemCodes;
    public FragmentActivity activity;
    /**
     * Only true for the first header built by an instance; buildReceiptHeader clears it and
     * nothing in this class sets it back.
     */
    public boolean firstCopy;

    public OrderReportBuilder4() {
        activity = null;
        documentNumber = 0;
        documentPrefix = null;
        firstCopy = true;
        balanceDue = "0.0";
    }

/**
 * Appends the shop block (phone, VAT number, location), then the outlet, invoice, route and
 * salesman lines, then the column headings. Each row's label, colon and value widths add to no
 * more than 48.
 */
public final void appendOrderHeader(StringBuilder sb, HashMap data) {

    // Any exception while reading the map or formatting is logged under generateOrderHeader, and
    // the lines already appended stay in sb.
    try {

        String customerName = CustomerData.customerName;
        documentPrefix      = (String) data.get("DocumentPrefix");
        documentNumber      = toInt((String) data.get("DocumentNumber"));
        // The printed date is today's date on the device, not a date taken from the data map.
        String documentDate = formatCurrentDate("dd/MM/yyyy");
        DbCommon.getDivisionDescription(toInt((String) data.get("DivisionID")), activity);
        paymentType         = toInt((String) data.get("PaymentType"));
        String deliveryDate  = (String) data.get("OrderDeliveryDate");
        String deliveryRoute = (String) data.get("OrderDeliveryRoute");
        balanceDue          = (String) data.get("BalanceDueAmount");
        String dsdNumber    = (String) data.get("DSDNumber");
        toDouble((String) data.get("NetOffAmount"));
        ((String) data.get("PresoldOrderPrefix")).equals("null");

        toDouble((String) data.get("TotalDebitSales"));
        toDouble((String) data.get("TotalOtherItems"));
        toDouble((String) data.get("TotalCreditSales"));

        sb.append(replicateString(48, "-") + "\r\n");

        sb.append(padString("TEL", 10, 'R') + padString(":", 1, 'R') + padString(LocationSettings.phoneNumber, 14, 'R') + "\r\n");
        sb.append(padString("VAT NUMBER", 10, 'R') + padString(":", 1, 'R') + padString(" ", 0, 'R') + "\r\n");
        sb.append(padString("LOCATION", 10, 'R') + padString(":", 1, 'R') + padString(LocationSettings.address, 28, 'R') + "\r\n");


        sb.append(replicateString(48, "-") + "\r\n");
        sb.append(padString("Outlet Name : ", 13, 'R') + padString(customerName, 34, 'R') + "\r\n");
        // Widths 12 + 15 + 6 + 12 make 45 columns, and the invoice number is the prefix followed
        // directly by the number.
        sb.append(padString("Invoice No : ", 12, 'R')  + padString(documentPrefix + "" + documentNumber, 15, 'R') + padString("Date : ", 6, 'R')  + padString(documentDate, 12, 'R')  + "\r\n");
        sb.append(padString("PJP Code : ", 11, 'R') + padString(RouteSettings.routeCode, 8, 'R') + padString("Section :", 9, 'R')  + padString(" ", 16, 'R') + "\r\n");
        sb.append(padString("DSR Name : ", 11, 'R') + padString(SalesmanRepository.getDisplayName(), 34, 'R') + "\r\n");


        sb.append(replicateString(48, "-") + "\r\n");
        // The item lines use the same layout: a 15-wide name, two spaces, then an 8-wide item code
        // under the Qty heading, a 7-wide price, one space and an 11-wide amount.
        sb.append(padString("Sku", 15, 'R') + padString(" ", 1, 'R') + padString("Qty", 8, 'R') + padString(" ", 1, 'R') + padString("Price", 7, 'L') + padString(" ", 1, 'R') + padString("Amount", 11, 'L') + "\r\n");
        sb.append(replicateString(48, "-") + "\r\n");
    } catch (Exception ex) {
        logException("generateOrderHeader", ex, OrderReportBuilder4.class.getSimpleName());
    }
}

    /**
     * Returns the item lines, scheme section and sales summary. It resets totalAmount, vatAmount,
     * totalDiscount, items and itemCodes. On an exception it returns the text built so
     * far.
     */
    public final String buildItemDetails(ArrayList ticketLine) {

        String itemDetails = null;
        try {
            // Load the item codes of all the sold items.
            itemCodes = new ArrayList();
            // Totals and lists are reset at each call, so a second call on the same instance does
            // not add to the first call's figures.
            totalAmount = 0;
            vatAmount = 0;
            totalDiscount = 0;
            items = new ArrayList();
            promotions = new ArrayList();
            itemDetails = "";
            double amountDue = 0.0;
            boolean isFirstEntiteTied = false;

            double vatRate = 0;
            // Remembers the rate of the last non-FOC line with VAT, for the summary label; vatRate
            // itself is per line.
            double vatLabelRate = 0;

            // Iterate through the products.
            for (int i = 0; i < ticketLine.size(); i++) {
                InvoiceLine product = (InvoiceLine) ticketLine.get(i);

                // A line can be both printed in the item block and listed again in the scheme
                // section when it has a positive discount.
                if (product.getFocFlag() == 1 || product.discount > 0.0)
                    items.add(product);

                itemType = product.itemType;
                // The name is cut to at most 25 characters here and then padded to a 15-wide
                // column when printed.
                itemName = product.itemName.substring(0, Math.min(product.itemName.length(), 25));
                itemCode = product.itemCode;
                itemCodes.add(product.itemCode);

                if (product.getFocFlag() == 1)
                    unitPrice = 0;
                else {
                    unitPrice = product.price;
                    roundDecimal(product.discount, StartupLoader.getVersion());
                }

                double amountDue2 = product.price * product.quantity;
                lineAmount = amountDue2;

                if (product.getFocFlag() != 1)
                    totalAmount += amountDue2;

                if (itemType == 5)
                    amountDue = roundDecimal(amountDue + lineAmount, StartupLoader.getVersion());

                if (!isFirstEntiteTied) {
                    isFirstEntiteTied = true;
                }

                // Free-of-charge lines are only listed in the scheme section.
                if (product.getFocFlag() != 1) {
                    itemDetails += padString(itemName, 15, 'R') + spaces(2);

                    if (product.getFocFlag() == 1)
                        itemDetails += (padString("FOC", 8, 'R') + spaces(1));
                    else
                        itemDetails += padString(itemCode, 8, 'R');

                    // Rounding happens only after totalAmount took the unrounded value, so the
                    // printed amounts can differ slightly from the summary's Total Amount.
                    lineAmount = roundDecimal(lineAmount, StartupLoader.getVersion());
                    vatRate = product.vatRate;

                    if (vatRate > 0) {

                        vatLabelRate = vatRate;
                        // VAT is charged on the discounted price. For price 10, discount 1, rate
                        // 15 and quantity 2: unitVat = 9 × 0.15 = 1.35, and vatAmount grows by
                        // 2.7.
                        double discountedPrice = (product.price - (product.discount));
                        double unitVat = discountedPrice * (vatRate / 100.0d);
                        double lineQuantity = product.quantity;

                        vatAmount =  vatAmount + (unitVat * lineQuantity);

                        // The printed price and amount add VAT to the undiscounted figures: in the
                        // same example the line shows 11.5 and 23.0.
                        itemDetails += padString(formatDoubleNoGroup(unitPrice + (unitPrice * (vatRate / 100.0D)), StartupLoader.getVersion()), 7, 'L') +
                                spaces(1) +
                                padString(formatDoubleNoGroup(lineAmount + (lineAmount * (vatRate / 100.0d)), StartupLoader.getVersion()), 11, 'L') + "\r\n";

                    } else {

                        itemDetails += padString(formatDoubleNoGroup(unitPrice, StartupLoader.getVersion()), 7, 'L') +
                                spaces(1) +
                                padString(formatDoubleNoGroup(lineAmount, StartupLoader.getVersion()), 11, 'L') + "\r\n";
                        // Clears the per-line rate; vatLabelRate keeps the last positive rate.
                        vatRate = 0;

                    }
                }
            }

            itemDetails += replicateString(48, "-") + "\r\n";


            // Load the discount information
            Cursor dc = PromotionUtils.getPromotionInformation(documentNumber, activity, documentPrefix);

            // With no cursor, promotions stays the empty list created above and only the
            // discounted and FOC lines reach the scheme section.
            if (dc != null) {
                int promoID = 0;
                promotions = new ArrayList();

                // Plan numbers already held in promotions, so each plan number becomes a single
                // entry.
                final ArrayList<Integer> appendedPromotions = new ArrayList();

                String promotionDescription;
                double promotionAmount = 0, changeQty = 0;

                if (dc.moveToFirst()) {
                    do {
                        final LedgerEntry activityRef2Item = new LedgerEntry();
                        promotionDescription = dc.getString(dc.getColumnIndex("PromotionDescription"));
                        promoID = dc.getInt(dc.getColumnIndex("PromotionPlanNumber"));
                        promotionAmount = dc.getDouble(dc.getColumnIndex("PromotionAmount"));
                        changeQty = dc.getDouble(dc.getColumnIndex("PromotionQuantity"));

                        // The first row of the cursor always starts a new entry; this branch has
                        // the same effect as the not-found branch below.
                        if (appendedPromotions.size() == 0 && promotions.size() == 0) {

                            appendedPromotions.add(promoID);
                            if (changeQty > 0) {
                                // A positive quantity multiplies the amount, so row amount 2 with
                                // quantity 3 gives 6; a quantity of 0 or less keeps the plain
                                // amount.
                                activityRef2Item.amount = promotionAmount * changeQty;
                            } else activityRef2Item.amount = promotionAmount;

                            activityRef2Item.quantity = changeQty;
                            activityRef2Item.description = promotionDescription;
                            activityRef2Item.planNumber = promoID;
                            promotions.add(activityRef2Item);

                        } else {

                            boolean found = appendedPromotions.contains(promoID);

                            if (!found) {

                                appendedPromotions.add(promoID);

                                if (changeQty > 0) {
                                    activityRef2Item.amount = promotionAmount * changeQty;
                                } else activityRef2Item.amount = promotionAmount;

                                activityRef2Item.quantity = changeQty;
                                activityRef2Item.description = promotionDescription;
                                activityRef2Item.planNumber = promoID;
                                promotions.add(activityRef2Item);
                            } else {

                                // Finds the existing entry for this plan number and folds the row
                                // into it.
                                for (int i = 0; i < promotions.size(); i++) {
                                    if (((LedgerEntry) promotions.get(i)).getPlanNumber() == promoID) {
                                        final LedgerEntry item2 = (LedgerEntry) promotions.get(i);

                                        // Later rows of the same plan add amount × quantity, or the
                                        // plain amount when quantity is 0 or less, and sum the
                                        // quantities. For example, rows (2, 3) then
                                        // (2, 1) give amount 8 and quantity 4. The description
                                        // becomes that of the latest row.
                                        item2.amount = ((LedgerEntry) promotions.get(i)).amount + (changeQty > 0 ? promotionAmount * changeQty : promotionAmount);
                                        item2.quantity = ((LedgerEntry) promotions.get(i)).getQuantity() + changeQty;
                                        item2.description = promotionDescription;
                                        item2.planNumber = promoID;

                                        promotions.set(i, item2);
                                        break;
                                    }
                                }
                            }
                        }

                    } while (dc.moveToNext());
                }

                // The cursor is closed once all of its rows have been read.
                dc.close();
            }

            // The scheme section lists FOC lines with amount 0.0, then prints all promotions once
            // below the first qualifying line.
            if (items.size() > 0) {

                itemDetails += (padString(" ", 15, 'L') + "Scheme Description\r\n");
                itemDetails += replicateString(48, "-") + "\r\n";

                for (int i = 0; i < items.size(); i++) {

                    InvoiceLine ticketLine2 = (InvoiceLine) items.get(i);

                    itemType = ticketLine2.itemType;
                    itemName = ticketLine2.itemName.substring(0, Math.min(ticketLine2.itemName.length(), 25));
                    itemCode = ticketLine2.itemCode;
                    itemCodes.add(ticketLine2.itemCode);

                    // Discounted lines whose FOC flag is not 1 print no row of their own here, and
                    // their discount field is not shown in this section.
                    if (ticketLine2.getFocFlag() == 1) {
                        unitPrice = 0;
                        itemDetails += padString(itemName, 24, 'R') + spaces(1);
                        itemDetails += padString(itemCode, 9, 'R');
                        itemDetails += padString(String.valueOf(0.0), 10, 'L') + "\r\n";
                    }

                    if (itemType != 4 && itemType != 7) {

                        // Promotions are printed under the first listed line whose itemType is
                        // neither 4 nor 7, then cleared, so each appears once. Any not printed
                        // here are printed after this section.
                        if (promotions.size() > 0) {

                            for (int x = 0; x < promotions.size(); x++) {

                                itemName = ((LedgerEntry) promotions.get(x)).description.substring(0, Math.min(((LedgerEntry) promotions.get(x)).description.length(), 25));
                                itemCode = "";

                                double amount = roundDecimal(((LedgerEntry) promotions.get(x)).amount, StartupLoader.getVersion());
                                // totalDiscount is reset at the start of this method. It counts
                                // promotions only, not the per-line discount field.
                                totalDiscount += amount;

                                itemDetails += padString(itemName, 24, 'R') + spaces(1);
                                itemDetails += padString(itemCode, 9, 'R');
                                itemDetails += padString("-" + String.valueOf(amount), 10, 'L') + "\r\n";

                            }

                            promotions.clear();
                        }

                    }
                }
            }

            // Handles promotions that no qualifying line in the loop above printed, for example
            // when the order has no FOC or discounted lines.
            if (promotions != null && promotions.size() > 0) {

                // The scheme heading is added here only when the section above did not already
                // print it.
                if (items.size() == 0) {
                    itemDetails += (padString(" ", 15, 'L') + "Scheme Description\r\n");
                    itemDetails += replicateString(48, "-") + "\r\n";
                }

                for (int x = 0; x < promotions.size(); x++) {

                    itemName = ((LedgerEntry) promotions.get(x)).description.substring(0, Math.min(((LedgerEntry) promotions.get(x)).description.length(), 25));
                    itemCode = "";

                    double amount = roundDecimal(((LedgerEntry) promotions.get(x)).amount, StartupLoader.getVersion());
                    totalDiscount += amount;

                    itemDetails += padString(itemName, 24, 'R') + spaces(1);
                    itemDetails += padString(itemCode, 9, 'R');
                    itemDetails += padString("-" + String.valueOf(amount), 10, 'L') + "\r\n";
                }

                promotions.clear();
            }

            // Net amount = total − promotion discount + VAT; for example 100 − 5 + 14.25 gives
            // 109.25 after rounding.
            double cashCollected = roundDecimal(totalAmount - totalDiscount + vatAmount, StartupLoader.getVersion());

            double outstandingBalance;

            // Cash sales are collected in full; any other payment type stays outstanding.
            if (paymentType == 0) {
                outstandingBalance = 0;
            } else {
                // For a non-cash sale the whole net amount is outstanding and nothing counts as
                // collected.
                outstandingBalance = cashCollected;
                cashCollected = 0;
            }

            itemDetails += replicateString(48, "-") + "\r\n";

            // Reparsed from the value set by appendOrderHeader, so a repeated call formats an
            // already formatted string.
            double balDueAmount = Double.parseDouble(balanceDue);
            balanceDue = formatDoubleNoGroup(balDueAmount, StartupLoader.getVersion());

            itemDetails += padString(" ", 15, 'L') + "Sales Summary" + padString(" ", 10, 'R') + "\r\n";
            itemDetails += replicateString(48, "-") + "\r\n";


            itemDetails += padString("Total Amount", 21, 'R') + padString(":", 2, 'R') + padString(formatDoubleNoGroup(totalAmount, StartupLoader.getVersion()), 20, 'R') + "\r\n";
            itemDetails += padString("Total Discount", 21, 'R') + padString(":", 2, 'R') + padString(formatDoubleNoGroup(totalDiscount, StartupLoader.getVersion()), 20, 'R') + "\r\n";
            // vatLabelRate holds the rate of the last non-FOC line that carried VAT, or 0 if none did.
            // The label therefore shows a single rate even when lines carry different rates.
            itemDetails += padString("VAT@ " + String.valueOf(vatLabelRate) + "%", 21, 'R') + padString(":", 2, 'R') + padString(formatDoubleNoGroup(vatAmount, StartupLoader.getVersion()), 20, 'R') + "\r\n";

            // Amount Payable prints the balance from the data map, not the net amount computed
            // above.
            itemDetails += padString("Amount Payable", 21, 'R') + padString(":", 2, 'R') + padString(balanceDue, 20, 'R') + "\r\n";
            itemDetails += padString("Cash Collected", 21, 'R') + padString(":", 2, 'R') + padString(formatDoubleNoGroup(cashCollected, StartupLoader.getVersion()), 20, 'R') + "\r\n";
            itemDetails += padString("Outstanding Balance", 21, 'R') + padString(":", 2, 'R') + padString(formatDoubleNoGroup(outstandingBalance, StartupLoader.getVersion()), 20, 'R') + "\r\n";

            itemDetails += replicateString(48, "-") + "\r\n";

            // The footer names the location through LocationSettings.getLocationName(), padded to
            // 15 columns.
            itemDetails += "* Thank You for your Business\r\n";
            itemDetails += ("* For " + padString(LocationSettings.getLocationName(), 15, 'R') + "\r\n");


            return itemDetails;

        } catch (Exception ex) {
            logException("generateItemTrnDetails", ex, OrderReportBuilder4.class.getSimpleName());
            return itemDetails;
        }

    }

    /**
     * Appends the item, scheme and summary text from buildItemDetails, then a message line from
     * DbCommon. It depends on the header fields that appendOrderHeader set.
     */
    public final void appendOrderDetails(StringBuilder sb, ArrayList orderLines, HashMap data) {

        try {

            String customerID = (String) data.get("CustomerID");

            // buildItemDetails catches its own exceptions and returns partial text, so this append
            // still happens when building the item text fails.
            sb.append(buildItemDetails(orderLines));

            double d = roundDecimal(toDouble((String) data.get("NetOffAmount")), StartupLoader.version);

            if (toDouble((String) data.get("BalanceDueAmount")) < 0.0)
                d *= -1;

            roundDecimal(roundDecimal(toDouble((String) data.get("BalanceDueAmount")) + d, StartupLoader.version) - d, StartupLoader.version);

            sb.append("\r\n");
            // The closing message comes from DbCommon for the stored activity and ends with CRLF.
            sb.append(DbCommon.getMessageText(this.activity) + "\r\n");


        } catch (Exception ex) {
            // Exceptions from the map reads or the message lookup are logged, and whatever was
            // already appended stays in sb.
            logException("generateOrderDetails", ex, OrderReportBuilder4.class.getSimpleName());
        }

    }

    /**
     * Returns both receipt copies as one string; the activity is stored first because the header
     * and details steps pass it to the database helpers.
     */
    public final String generateOrderReport(FragmentActivity activity, ArrayList orderLines, HashMap data) {

        StringBuilder sb = null;
        this.activity = activity;

        try {

            // The body is built once into sb2 and appended to both copies, so the two copies show
            // identical figures.
            StringBuilder sb2 = new StringBuilder();
            sb = new StringBuilder();
            orderLines.size();
            appendOrderHeader(sb2, data);
            appendOrderDetails(sb2, orderLines, data);

            // The receipt is printed twice: original and duplicate.
            for (int i = 0; i <= 1; i++) {
                // Both branches call buildReceiptHeader; the Original and Duplicate labels come
                // from firstCopy, not from i.
                if (i == 0)
                    sb.append(buildReceiptHeader());
                else sb.append(buildReceiptHeader());
                sb.append(sb2);
            }

        } catch (Exception ex) {
            logException("generateOrderReport", ex, OrderReportBuilder4.class.getSimpleName());
        }

        // Returns what was appended before any exception; build a new instance for each report, or
        // both copies of a later report carry the Duplicate label.
        return sb.toString();

    }

    /**
     * Builds the copy header: a blank line, a company line chosen by region code, the location
     * line, the "VAT Receipt" title, then the copy label.
     */
    public final StringBuilder buildReceiptHeader() {

        StringBuilder sb = newBuilderWith("\r\n");

        // The region code is compared with the two constants ignoring case; if it matches neither,
        // no company line is printed.
        if (LocationSettings.regionCode.equalsIgnoreCase(AppConstants.firstRegionCode)) {
            StringBuilder companyLine = new StringBuilder();
            StringHelper.appendPaddedField(" ", 14, 'L', companyLine, "Acme Distribution");
            sb.append(m0_2.p(" ", 7, 'R', companyLine, "\r\n"));
        } else if (LocationSettings.regionCode.equalsIgnoreCase(AppConstants.secondRegionCode)) {
            StringBuilder companyLine = new StringBuilder();
            StringHelper.appendPaddedField(" ", 14, 'L', companyLine, "Acme Holdings Ltd");
            sb.append(m0_2.p(" ", 7, 'R', companyLine, "\r\n"));
        }

        StringBuilder locationLine = new StringBuilder();
        locationLine.append(padString(" ", 14, 'L'));
        // The location name comes from the LocationSettings.locationName field, while the footer
        // uses getLocationName().
        StringHelper.appendFieldPadded(locationLine, LocationSettings.locationName, " ", 7, 'R');
        sb.append(locationLine.append("\r\n").toString());

        StringBuilder titleLine = new StringBuilder();
        StringHelper.appendPaddedField(" ", 20, 'L', titleLine, "VAT Receipt");
        sb.append(m0_2.p(" ", 12, 'R', titleLine, "\r\n"));

        // The first call prints "[Original]" and clears the flag, so every later call on this
        // instance prints "[Duplicate]".
        if (firstCopy) {
            StringBuilder copyLine = new StringBuilder();
            StringHelper.appendPaddedField(" ", 20, 'L', copyLine, "[Original]");
            sb.append(m0_2.p(" ", 12, 'R', copyLine, "\r\n"));
            firstCopy = false;
        } else {
            StringBuilder copyLine = new StringBuilder();
            StringHelper.appendPaddedField(" ", 20, 'L', copyLine, "[Duplicate]");
            sb.append(m0_2.p(" ", 12, 'R', copyLine, "\r\n"));
        }

        return sb;
    }


}
