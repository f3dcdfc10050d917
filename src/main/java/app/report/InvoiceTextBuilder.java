/*
 * Builds the plain-text invoice ("FACTURE") for one sale and returns it twice in one string, first
 * marked as the original and then as the copy. buildOrderReport drives the work: appendOrderHeader
 * copies document, payment and balance values from the map into instance fields and writes the
 * shop, customer and column-heading block. appendOrderDetails then calls buildItemDetails, which
 * writes the priced item rows, reads promotion rows from the database and groups them by plan
 * number, lists them as negative discount lines, and ends with a French sales summary. The header
 * must run before the details, because the promotion lookup and the summary read fields that the
 * header sets. Each method catches any exception, logs it and keeps whatever text it had already
 * built.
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
import app.print.DbCommon;
import app.print.StringHelper;
import app.promo.quota.PromotionUtils;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The public fields are working state shared by the methods below: appendOrderHeader fills the
 * document and payment fields, and buildItemDetails overwrites the item fields on every line while
 * it accumulates the totals.
 */
public final class InvoiceTextBuilder {
    public FragmentActivity activity = null;

    public int documentNumber = 0;
    public String documentPrefix = null;

    /**
     * Each input line adds its code once in the first loop, and lines kept in items add it again
     * in the promotion section, so those codes appear twice.
     */
    public ArrayList itemCodes;

    public int itemType;

    public String itemName;
    public String itemCode;

    /**
     * subtotal is the pre-tax sum of the priced lines, totalDiscount is the sum of the rounded
     * promotion weights, and taxTotal is the summed line tax. buildItemDetails resets subtotal and
     * taxTotal but not totalDiscount, so a second call on the same instance adds to the earlier
     * discount.
     */
    public double subtotal;
    public double totalDiscount;
    public double taxTotal;
    public double unitPrice;
    public double lineAmount;
    /**
     * A value of 0 puts the grand total under cash collected, and any other value puts it under
     * the amount still to pay.
     */
    public int paymentType;
    /**
     * buildReportHeader reads this flag and clears it, so only the first header built by an
     * instance is labelled as the original.
     */
    public boolean firstCopy = true;
    /**
     * appendOrderHeader replaces this with the map value, and the summary parses it with
     * Double.parseDouble, so it must be a numeric string.
     */
    public String balanceDue = "0.0";
    /**
     * items holds the lines that qualify for the promotion section, and promotions holds one
     * Measurement per promotion plan number.
     */
    public ArrayList items;
    public ArrayList promotions;

    /**
     * Returns the item rows, the promotion section and the summary, with each line ending in CRLF.
     * If an exception occurs, it logs it and returns the text built up to the failing step.
     */
    public final String buildItemDetails(ArrayList invoices) {
        String text = null;
        try {
            itemCodes = new ArrayList();
            this.subtotal = 0.0;
            this.taxTotal = 0.0;
            this.items = new ArrayList();
            text = "";
            // running total of type 5 lines; not printed
            double typeFiveTotal = 0.0;
            // tax rate of the last priced item, shown in the summary
            double taxPercent = 0.0;
            int startLoopIndex = 0;
            for (int index = 0; index < invoices.size(); index++) {
                InvoiceSummary invoiceSummary = (InvoiceSummary) invoices.get(index);
                // Lines with getNumber() equal to 1, or with a positive balanceAmount, are kept so
                // the promotion section can visit them later.
                if (invoiceSummary.getNumber() == 1 || invoiceSummary.balanceAmount > 0) {
                    items.add(invoiceSummary);
                }
                itemType = invoiceSummary.sequence;
                // Names are cut to at most 15 characters before they are padded to the
                // 20-character column.
                itemName = invoiceSummary.prefix.substring(0, Math.min(invoiceSummary.prefix.length(), 15));
                itemCode = invoiceSummary.invoiceDate;
                itemCodes.add(itemCode);

                if (invoiceSummary.getNumber() == 1)
                    this.unitPrice = 0.0;
                else {
                    this.unitPrice = invoiceSummary.totalAmount;
                    AppUtils.roundDecimal(invoiceSummary.balanceAmount, StartupLoader.getVersion());
                }

                // totalAmount acts as the unit price and paidAmount as the multiplier. For
                // example, totalAmount 10 and paidAmount 3 give a lineAmount of 30.
                this.lineAmount = invoiceSummary.totalAmount * invoiceSummary.paidAmount;

                // Lines whose getNumber() is 1 still get a lineAmount, but it never reaches the
                // subtotal.
                if (invoiceSummary.getNumber() != 1)
                    this.subtotal += this.lineAmount;

                if (itemType == 5)
                    typeFiveTotal = AppUtils.roundDecimal(typeFiveTotal + lineAmount, StartupLoader.getVersion());

                if (startLoopIndex == 0)
                    startLoopIndex = 1;
                // free items are listed in the promotion section only
                if (invoiceSummary.getNumber() == 1)
                    continue;

                // An item row is the name padded to 20, two spaces, the code padded to 10, the
                // price padded to 10, one space and the amount padded to 13.
                text += AppUtils.padString(itemName, 20, 'R') + AppUtils.spaces(2);
                if (invoiceSummary.getNumber() == 1)
                    text += AppUtils.padString("FOC", 10, 'R') + AppUtils.spaces(1);
                else
                    text += AppUtils.padString(itemCode, 10, 'R');

                // Rounding happens after the subtotal has been updated, so the subtotal sums
                // unrounded amounts while each row shows the rounded value.
                this.lineAmount = AppUtils.roundDecimal(this.lineAmount, StartupLoader.getVersion());
                taxPercent = invoiceSummary.taxRate;
                // The negated test also sends zero, negative and NaN rates to the untaxed branch.
                if (!(taxPercent > 0.0)) {
                    text += AppUtils.padString(AppUtils.formatDoubleNoGroup(this.unitPrice, StartupLoader.getVersion()), 10, 'L')
                            + AppUtils.spaces(1)
                            + AppUtils.padString(AppUtils.formatDoubleNoGroup(this.lineAmount, StartupLoader.getVersion()), 13, 'L') + "\r\n";
                    // Resetting the rate makes the summary show 0% when the last priced line is
                    // untaxed.
                    taxPercent = 0.0;
                    continue;
                }
                double rate = taxPercent / 100.0;
                // The tax base is totalAmount minus balanceAmount per unit. For example,
                // totalAmount 10, balanceAmount 2, paidAmount 3 and a rate of 20 add (10-2)*0.2*3
                // = 4.8.
                this.taxTotal = (invoiceSummary.totalAmount - invoiceSummary.balanceAmount) * rate * invoiceSummary.paidAmount + this.taxTotal;
                // The printed unit price and amount include tax (12.0 and 36.0 in the example
                // above), while the subtotal stays pre-tax.
                text += AppUtils.padString(AppUtils.formatDoubleNoGroup(this.unitPrice * rate + this.unitPrice, StartupLoader.getVersion()), 10, 'L')
                        + AppUtils.spaces(1)
                        + AppUtils.padString(AppUtils.formatDoubleNoGroup(rate * this.lineAmount + this.lineAmount, StartupLoader.getVersion()), 13, 'L') + "\r\n";
            }
            text += AppUtils.replicateString(73, "-") + "\r\n";

            FragmentActivity activity = this.activity;
            String documentPrefix = this.documentPrefix;
            // The lookup uses the documentNumber and documentPrefix that appendOrderHeader set.
            // When the cursor is null, promotions keeps whatever value it had before.
            Cursor cursor = PromotionUtils.getPromotionInformation(documentNumber, activity, documentPrefix);
            if (cursor != null) {
                promotions = new ArrayList();
                ArrayList ints = new ArrayList();
                if (cursor.moveToFirst()) {
                    do {
                        Measurement measurement = new Measurement();
                        String desc = cursor.getString(cursor.getColumnIndex("PromotionDescription"));
                        int number = cursor.getInt(cursor.getColumnIndex("PromotionPlanNumber"));
                        double amount = cursor.getDouble(cursor.getColumnIndex("PromotionAmount"));
                        double quantity = cursor.getDouble(cursor.getColumnIndex("PromotionQuantity"));
                        // This branch runs only for the first row, when nothing has been grouped
                        // yet; after that, plans already seen are merged and new plans are added
                        // in the final else branch.
                        if (ints.size() == 0 && promotions.size() == 0) {
                            ints.add(number);
                            // With a positive quantity, the weight is amount times quantity;
                            // otherwise the amount alone is used. The quantity is always stored in
                            // the amount field.
                            if (quantity > 0) {
                                measurement.weight = amount * quantity;
                                measurement.amount = quantity;
                                measurement.label = desc;
                                measurement.count = number;
                                promotions.add(measurement);
                            } else {
                                measurement.weight = amount;
                                measurement.amount = quantity;
                                measurement.label = desc;
                                measurement.count = number;
                                promotions.add(measurement);
                            }
                        } else if (ints.contains(number)) {
                            // merge into the existing entry of the same plan
                            for (int j = 0; j < promotions.size(); j++) {
                                if (((Measurement) promotions.get(j)).getCount() == number) {
                                    Measurement promotion = (Measurement) promotions.get(j);
                                    promotion.weight = ((Measurement) promotions.get(j)).weight;
                                    // Merged rows add amount times quantity whatever the sign of
                                    // the quantity. For example, plan rows of (2.5, 4) and then
                                    // (2.5, 2) give a weight of 15 and an amount of 6.
                                    promotion.weight += amount * quantity;
                                    promotion.amount = ((Measurement) promotions.get(j)).getAmount();
                                    promotion.amount += quantity;
                                    // The label becomes the description of the latest row of the
                                    // plan.
                                    promotion.label = desc;
                                    promotion.count = number;
                                    promotions.set(j, promotion);
                                    break;
                                }
                            }
                        } else {
                            ints.add(number);
                            if (quantity > 0) {
                                measurement.weight = amount * quantity;
                                measurement.amount = quantity;
                                measurement.label = desc;
                                measurement.count = number;
                                promotions.add(measurement);
                            } else {
                                measurement.weight = amount;
                                measurement.amount = quantity;
                                measurement.label = desc;
                                measurement.count = number;
                                promotions.add(measurement);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // The promotion section, including its discount lines, is written only when at least
            // one line was kept in items, so database promotions are ignored otherwise.
            if (items.size() > 0) {
                text += AppUtils.padString(" ", 15, 'L') + "Promotion\r\n";
                text += AppUtils.replicateString(73, "-") + "\r\n";

                for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
                    InvoiceSummary invoice = (InvoiceSummary) items.get(itemIndex);
                    this.itemType = invoice.sequence;
                    this.itemName = invoice.prefix.substring(0, Math.min(invoice.prefix.length(), 15));
                    this.itemCode = invoice.invoiceDate;
                    itemCodes.add(this.itemCode);

                    // Lines whose getNumber() is 1 are printed here with a zero amount;
                    // String.valueOf(0.00) yields "0.0".
                    if (invoice.getNumber() == 1) {
                        this.unitPrice = 0.0;
                        text += AppUtils.padString(itemName, 20, 'R') + AppUtils.spaces(1);
                        text += AppUtils.padString(itemCode, 10, 'R');
                        text += AppUtils.padString(String.valueOf(0.00), 20, 'L') + "\r\n";
                    }

                    // Items of type 4 or 7 never carry the promotion lines. If every kept item has
                    // one of these types, the promotions are neither printed nor deducted.
                    if (itemType != 4 && itemType != 7) {
                        if (promotions != null && promotions.size() > 0) {
                            for (int j = 0; j < promotions.size(); j++) {
                                itemName = ((Measurement) promotions.get(j)).label.substring(0, Math.min(((Measurement) promotions.get(j)).label.length(), 20));
                                itemCode = "";
                                // Each weight is rounded before it is added to totalDiscount, and
                                // it is printed with a leading minus sign.
                                double weight = AppUtils.roundDecimal(((Measurement) promotions.get(j)).weight, StartupLoader.getVersion());
                                this.totalDiscount += weight;
                                text += AppUtils.padString(itemName, 20, 'R') + AppUtils.spaces(1);
                                text += AppUtils.padString(itemCode, 10, 'R');
                                text += AppUtils.padString("-" + weight, 20, 'L') + "\r\n";
                            }
                            // Clearing the list makes the promotions print and count once, under
                            // the first item that qualifies.
                            promotions.clear();
                        }
                    }
                }
                text += AppUtils.replicateString(73, "-") + "\r\n";
            }

            // The grand total is subtotal minus discount plus tax. For example, 30 - 5 + 4.8 gives
            // 29.8.
            double taxtotal = AppUtils.roundDecimal(this.subtotal - this.totalDiscount + this.taxTotal, StartupLoader.getVersion());

            double paid = 0.0, balance = 0.0;
            if (paymentType == 0) {
                paid = taxtotal;
            } else {
                balance = taxtotal;
            }

            // A null or non-numeric balanceDue makes parseDouble throw here; the catch then
            // returns the text without any summary.
            balanceDue = AppUtils.formatDoubleNoGroup(Double.parseDouble(balanceDue), StartupLoader.getVersion());

            //Resume de la vente
            text += AppUtils.padString(" ", 30, 'L') + "Résumé de la Vente" + AppUtils.padString(" ", 5, 'R') + "\r\n";
            text += AppUtils.replicateString(73, "-") + "\r\n";
            text += AppUtils.padStringDoubled("Montant Total", 45, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padStringDoubled(AppUtils.formatDoubleNoGroup(this.subtotal, StartupLoader.getVersion()), 44, 'R') + "\r\n";
            text += AppUtils.padStringDoubled("Remise Totale", 44, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padStringDoubled(AppUtils.formatDoubleNoGroup(this.totalDiscount, StartupLoader.getVersion()), 44, 'R') + "\r\n";
            // The label shows the rate of the last priced line, not an average over all lines.
            text += AppUtils.padStringDoubled("TVA@ " + taxPercent + "%", 40, 'R') + AppUtils.padStringDoubled(":", 3, 'R') + AppUtils.padString(AppUtils.formatDoubleNoGroup(this.taxTotal, StartupLoader.getVersion()), 38, 'R') + "\r\n";
            text += AppUtils.padStringDoubled("Montant dû", 43, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padStringDoubled(balanceDue, 44, 'R') + "\r\n";
            text += AppUtils.padStringDoubled("Cash collecté", 45, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padStringDoubled(AppUtils.formatDoubleNoGroup(paid, StartupLoader.getVersion()), 44, 'R') + "\r\n";
            text += AppUtils.padStringDoubled("Reste à Payer", 45, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padStringDoubled(AppUtils.formatDoubleNoGroup(balance, StartupLoader.getVersion()), 43, 'R') + "\r\n";

            text += AppUtils.replicateString(73, "-") + "\r\n";
            text += "* Merci pour votre fidélité ! " + "\r\n";
        } catch (Exception ex) {AppHelper.logException("generateItemTrnDetails", ex, InvoiceTextBuilder.class.getSimpleName());}
        return text;
    }

    /**
     * Appends the output of buildItemDetails, then a blank line and the message text from
     * DbCommon. Any exception is logged, and the builder keeps whatever was appended before it.
     */
    public final void appendOrderDetails(StringBuilder builder, ArrayList invoices, HashMap map) {
        try {
            String prefix = (String) map.get("CustomerID");
            String netOff = (String) map.get("NetOffAmount");
            String itemInfo = buildItemDetails(invoices);
            builder.append(itemInfo);
            double netOffAmount = AppUtils.toDouble(netOff);
            netOffAmount = AppUtils.roundDecimal(netOffAmount, StartupLoader.version);

            if (AppUtils.toDouble((String) map.get("BalanceDueAmount")) < 0)
                netOffAmount = netOffAmount * -1;

            double balanceAmount = AppUtils.toDouble((String) map.get("BalanceDueAmount"));
            balanceAmount = balanceAmount + netOffAmount;
            balanceAmount = AppUtils.roundDecimal(balanceAmount, StartupLoader.version);
            balanceAmount = balanceAmount - netOffAmount;
            balanceAmount = AppUtils.roundDecimal(balanceAmount, StartupLoader.version);


            builder.append("\r\n");

            // The message text is read through the activity that buildOrderReport stored.
            String messageSalesInvoice = DbCommon.getMessageText(this.activity);
            builder.append(messageSalesInvoice + "\r\n");
        } catch (Exception ex) {
            AppHelper.logException("generateOrderDetails", ex, InvoiceTextBuilder.class.getSimpleName());
        }
    } // end generateOrderDetails

    /**
     * Must run before appendOrderDetails, because it sets documentPrefix, documentNumber,
     * paymentType and balanceDue, which the item and summary code read.
     */
    public final void appendOrderHeader(StringBuilder builder, HashMap map) {
        try {
            String customerName = CustomerData.customerName;
            this.documentPrefix = (String) map.get("DocumentPrefix");
            this.documentNumber = AppUtils.toInt((String) map.get("DocumentNumber"));
            // The printed date is today's date, formatted as day/month/year.
            String formattedDeliveryDate = AppUtils.formatCurrentDate("dd/MM/yyyy");
            int divisionId = AppUtils.toInt((String) map.get("DivisionID"));
            DbCommon.getDivisionDescription(divisionId, this.activity);
            this.paymentType = AppUtils.toInt((String) map.get("PaymentType"));

            String deliveryDateStr = (String) map.get("OrderDeliveryDate");
            String orderDeliveryRoute = (String) map.get("OrderDeliveryRoute");
            // The raw map string replaces the default and is later parsed by the summary.
            this.balanceDue = (String) map.get("BalanceDueAmount");
            String dsdNumber = (String) map.get("DSDNumber");
            double NetOffAmount = AppUtils.toDouble((String) map.get("NetOffAmount"));
            String presoldOrderPrefix = (String) map.get("PresoldOrderPrefix");
            presoldOrderPrefix.equals("null");
            double totalDebitSales = AppUtils.toDouble((String) map.get("TotalDebitSales"));
            double totalOtherItems = AppUtils.toDouble((String) map.get("TotalOtherItems"));
            double totalCreditSales = AppUtils.toDouble((String) map.get("TotalCreditSales"));

            int dividerRepeat = 73;
            String divider = "-";
            String headered = AppUtils.replicateString(dividerRepeat, divider) + "\r\n";
            builder.append(headered);

            // The shop block takes its phone number and address from LocationSettings, and the CC
            // field is left empty.
            builder.append(AppUtils.padString("Tél", 15, 'R') +
                    AppUtils.padString(":", 2, 'R') + AppUtils.padString(LocationSettings.phone, 14, 'R') + "\r\n");
            builder.append(AppUtils.padString("CC", 14, 'R') +
                    AppUtils.padString(":", 2, 'R') + AppUtils.padString(" ", 0, 'R') + "\r\n");
            builder.append(AppUtils.padString("Localisation", 12, 'R') +
                    AppUtils.padString(":", 2, 'R') + AppUtils.padString(LocationSettings.address, 28, 'R') + "\r\n");

            headered = AppUtils.replicateString(dividerRepeat, divider) + "\r\n";
            builder.append(headered);
            // The invoice number is the prefix followed directly by the number, so a prefix "FA"
            // and number 12 print as "FA12".
            builder.append(AppUtils.padString("Nom du client : ", 16, 'R') + AppUtils.padString(customerName, 34, 'R') + "\r\n");
            builder.append(AppUtils.padString("N° facture : ", 13, 'R') + AppUtils.padString(documentPrefix + documentNumber, 23, 'R') + "\r\n");
            builder.append(AppUtils.padString("Date : ", 8, 'R') + AppUtils.padString(formattedDeliveryDate, 12, 'R') + "\r\n");
            builder.append(AppUtils.padString("Code PJP : ", 12, 'R') + AppUtils.padString(RouteSettings.routeCode, 8, 'R') + "\r\n");
            builder.append(AppUtils.padString("Section :", 10, 'R') + AppUtils.padString(" ", 16, 'R') + "\r\n");
            builder.append(AppUtils.padString("Vendeur : ", 10, 'R') + AppUtils.padString(SalesmanRepository.getDisplayName(), 34, 'R') + "\r\n");
            headered = AppUtils.replicateString(73, "-") + "\r\n";
            builder.append(headered);
            // The column headings use the same 10-wide price and 13-wide amount fields as the item
            // rows.
            builder.append(AppUtils.padString("Article", 32, 'R') + AppUtils.padString(" ", 1, 'R') + AppUtils.padString("Qté", 8, 'R')
                    + AppUtils.padString(" ", 1, 'R') + AppUtils.padString("Prix", 10, 'L')
                    + AppUtils.padString(" ", 1, 'R') + AppUtils.padString("Montant", 13, 'L') + "\r\n");
            headered = AppUtils.replicateString(73, "-") + "\r\n";
            builder.append(headered);
        } catch (Exception ex) {
            AppHelper.logException("generateOrderHeader", ex, InvoiceTextBuilder.class.getSimpleName());
        }
    } // end generateOrderHeader

    /**
     * Returns the full text of both copies. The activity is stored first because the header and
     * details read it for database lookups.
     */
    public final String buildOrderReport(FragmentActivity activity, ArrayList invoices, HashMap map) {
        StringBuilder report1 = null;
        try {
            this.activity = activity;
            StringBuilder orderDetails = new StringBuilder();
            report1 = new StringBuilder();
            int numItems = invoices.size();
            // The header and details are built once and reused for both copies, so the totals are
            // computed a single time.
            appendOrderHeader(orderDetails, map);
            appendOrderDetails(orderDetails, invoices, map);
            // The loop runs twice, and both branches call buildReportHeader; the firstCopy flag
            // alone decides which label each header gets.
            for (int i = 0; i <= 1; i++) {
                if (i == 0) {
                    report1.append(buildReportHeader());
                } else {
                    report1.append(buildReportHeader());
                }
                report1.append(orderDetails);
            }
        } catch (Exception ex) {
            AppHelper.logException("generateOrderReport", ex, InvoiceTextBuilder.class.getSimpleName());
        }
        return report1.toString();
    } // end OrderReport

    /**
     * Each call starts with a CRLF, adds the location name after 20 spaces and the title, then
     * writes the copy label and updates firstCopy.
     */
    public final StringBuilder buildReportHeader() {
        StringBuilder report;
        report = StringHelper.newBuilderWith("\r\n");

        String spaces="";
        spaces = AppUtils.padString(" ", 20, 'L');
        StringBuilder locationLine = new StringBuilder();
        locationLine.append(spaces);
        StringHelper.appendFieldPadded(locationLine, LocationSettings.locationName, " ", 7, 'R');
        report.append(locationLine.append("\r\n").toString());

        String reportTitle = "FACTURE";
        StringBuilder builder25 = new StringBuilder();
        StringHelper.appendPaddedField(" ", 30, 'L', builder25, reportTitle);
        report.append(m0_2.p(" ", 12, 'R', builder25, "\r\n"));

        //----- Originale or copie
        if (firstCopy) {
            StringBuilder builder26 = new StringBuilder();
            StringHelper.appendPaddedField(" ", 30, 'L', builder26, "[Originale]");
            report.append(m0_2.p(" ", 12, 'R', builder26, "\r\n"));
            firstCopy = false;
        } else {
            StringBuilder builder27 = new StringBuilder();
            StringHelper.appendPaddedField(" ", 30, 'L', builder27, "[Copie]");
            report.append(m0_2.p(" ", 12, 'R', builder27, "\r\n"));
        }

        return report;
    } // end buildReportHeader
} // end InvoiceTextBuilder
