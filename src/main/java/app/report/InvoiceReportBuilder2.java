/*
 * Builds the plain-text invoice printout as CRLF-separated, fixed-width lines laid out within
 * 54-dash separator rules. buildReport is the entry point. It stores the activity and has
 * appendOrderHeader turn the params map and the global location, route, salesman and customer
 * settings into the shop and outlet block. It then has appendInvoiceDetails write the column
 * headings plus the item, free-goods and totals text from buildItemLines, and puts the
 * original-or-copy line from buildCopyHeader in front. Values pass between steps through instance
 * fields, because the header step sets the prefix, number, print time and volume discount that
 * later steps read, so that call order must hold. Each step logs and swallows its own exceptions,
 * so a failure gives a truncated report rather than an error.
 */
package app.report;

import static app.util4.AppUtils.formatDouble;
import static app.util4.AppUtils.indentMultiLine;
import static app.util4.AppUtils.padString;
import static app.util4.AppUtils.replicateSpaces;
import static app.util4.AppUtils.replicateString;
import static app.util4.AppUtils.roundDecimal;
import static app.util4.AppUtils.roundValue;
import static app.util4.AppUtils.spaces;
import static app.util4.AppUtils.wrapText;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.data.CustomerData;
import app.data.StartupLoader;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.TaxCalculator;
import app.print.StringHelper;
import app.promo.quota.PromotionUtils;
import app.ui2.FormHelpers;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.PrintTransaction;

import java.util.ArrayList;
import java.util.HashMap;

public final class InvoiceReportBuilder2 {

    /**
     * Set by buildReport and passed to the promotion lookup in buildItemLines, so it must be
     * assigned before the item section is built.
     */
    public FragmentActivity activity = null;
    /**
     * Sum of the line totals of non-free items, reset at the start of each buildItemLines call and
     * printed as TOTAL GROSS.
     */
    public double grossTotal;
    /**
     * Discount of the item being formatted, overwritten for every item and printed only when it is
     * non-zero.
     */
    public double discountAmount = 0;
    /**
     * Parsed from params by appendOrderHeader; together with documentPrefix it forms the printed
     * invoice number and the key for the promotion lookup.
     */
    public int documentNumber = 0;
    public String documentPrefix = null;
    /**
     * Taken from the NetOffAmountWithTax parameter and subtracted from grossTotal to give NILAI
     * FAKTUR.
     */
    public double volumeDiscount = 0;
    /**
     * Stays true until the first ORIGINAL header is produced; every later header built by the same
     * instance says COPY.
     */
    public boolean firstPrint = true;
    public String documentDate = null;
    /**
     * Time stamp taken when the header is built and repeated on the original/copy line.
     */
    public String printedAt = null;
    /**
     * Sum of free-line quantities, truncated to an int each time it is updated.
     */
    public int freeQuantityTotal = 0;
    /**
     * Items with count 1 from the current list, printed later in the free-goods block.
     */
    public ArrayList freeItems;
    /**
     * One Totals2 entry per distinct promotion plan number read from the promotion cursor.
     */
    public ArrayList promotionTotals;
    /**
     * Scratch values for the item currently being formatted; each loop iteration overwrites them.
     */
    public double unitPrice;
    public String productName;
    public String quantityText;

    public String productCode;

    /**
     * Writes a two-row column heading that matches the two-row item layout: code and name on the
     * first row, then quantity, unit price and total (17 + 10 + 10 spaces + 15 = 52 columns) on
     * the second.
     */
    public final void appendInvoiceDetails(StringBuilder stringBuilder, ArrayList items) {
        try {
            stringBuilder.append(padString("Kode Produk", 17, 'R'));
            stringBuilder.append(padString("Nama Produk", 12, 'R'));
            stringBuilder.append("\r\n");
            stringBuilder.append(padString("Qty(krt/lsn/pcs)", 17, 'R'));
            stringBuilder.append(padString("Harga/pcs", 10, 'R'));
            stringBuilder.append(replicateSpaces(10));
            stringBuilder.append(padString("Total", 15, 'L'));
            stringBuilder.append("\r\n");
            stringBuilder.append(replicateString(54, "-"));
            stringBuilder.append("\r\n");
            // buildItemLines returns whatever it built before a failure, so an error there cuts
            // the invoice short instead of leaving it empty.
            stringBuilder.append(buildItemLines(items));

        } catch (Exception e) {
            AppHelper.logException("generateInvoiceDetails", e, InvoiceReportBuilder2.class.getSimpleName());
        }
    }

    /**
     * Reads document values from params into fields and writes the shop block, salesman line and
     * outlet block. Fields read here (prefix, number, printedAt, volumeDiscount) are used later by
     * buildItemLines and buildCopyHeader.
     */
    public final void appendOrderHeader(StringBuilder stringBuilder, HashMap params) {

        try {

            int paymentType = 0;

            String temp;

            // get document prefix
            temp = (String) params.get("DocumentPrefix");
            documentPrefix = temp;

            // get document number
            temp = (String) params.get("DocumentNumber");
            documentNumber = AppUtils.toInt(temp);

            // get printed at date
            temp = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
            printedAt = temp;

            // get document date
            temp = app.util4.AppUtils.formatCurrentDate("dd/MM/yyyy");
            // The invoice date is the device's current date, not a value taken from params.
            documentDate = temp;

            // get payment type
            temp = (String) params.get("PaymentType");
            paymentType = AppUtils.toInt(temp);

            // get balance due amount;
            temp = (String) params.get("BalanceDueAmount");

            // get netoff with tax amount
            temp = (String) params.get("NetOffAmountWithTax");
            // Must be set before buildItemLines runs, because the totals footer subtracts it from
            // the gross total.
            volumeDiscount = AppUtils.toDouble(temp);

            // get presold order prefix; a missing prefix ends the header here
            temp = (String) params.get("PresoldOrderPrefix");
            temp.equals("null");

            stringBuilder.append(replicateString(54, "-"));
            stringBuilder.append("\r\n");

            stringBuilder.append(padString(LocationSettings.locationName, 50, 'R'));
            stringBuilder.append("\r\n");

            // The shop address is skipped when it is the literal text "null" or blank; otherwise
            // it is split into lines, and each line is wrapped to 50 columns.
            if (!LocationSettings.address.equals("null")) {
                if (!LocationSettings.address.trim().equals("")) {
                    String[] address = AppUtils.splitLines(LocationSettings.address);

                    for (String addressLine : address) {
                        stringBuilder.append(wrapText(50, addressLine));
                        stringBuilder.append("\r\n");
                    }
                }
            }

            stringBuilder.append(padString("TELP DT", 17, 'R'));
            stringBuilder.append(padString(":",2, 'R'));
            stringBuilder.append(padString(LocationSettings.phone, 25, 'R'));
            stringBuilder.append("\r\n");

            stringBuilder.append(padString("SALESMAN ", 17, 'R'));
            stringBuilder.append(padString(":", 2, 'R'));
            // Route code and salesman display name share one field, separated by a slash.
            stringBuilder.append(padString(RouteSettings.routeCode + "/" + SalesmanRepository.getDisplayName(), 25, 'R'));
            stringBuilder.append("\r\n");

            stringBuilder.append(replicateString(54, "-"));
            stringBuilder.append("\r\n");

            stringBuilder.append(padString("KODE OUTLET", 17, 'R'));
            stringBuilder.append(padString(":", 2, 'R'));
            stringBuilder.append(padString(CustomerData.customerCode, 30, 'R'));
            stringBuilder.append("\r\n");

            stringBuilder.append(padString("NAMA OUTLET", 17, 'R'));
            stringBuilder.append(padString(":", 2, 'R'));
            stringBuilder.append(padString(CustomerData.customerName, 30, 'R'));
            stringBuilder.append("\r\n");

            // print address
            if (!CustomerData.address1.trim().equals("") && !CustomerData.address1.equals("null")) {

                // Address choice: address1 alone when usable; otherwise address2, with address3 on
                // a continuation line indented 17 columns; otherwise address3 alone, even if it is
                // blank.
                stringBuilder.append(padString("ALAMAT", 17, 'R'));
                stringBuilder.append(padString(":", 2, 'R'));
                stringBuilder.append(padString(CustomerData.address1, 33, 'R'));
                stringBuilder.append("\r\n");
            } else if (!CustomerData.address2.trim().equals("") && !CustomerData.address2.equals("null")) {

                stringBuilder.append(padString("ALAMAT", 17, 'R'));
                stringBuilder.append(padString(":", 2, 'R'));
                stringBuilder.append(padString(CustomerData.address2, 33, 'R'));
                stringBuilder.append("\r\n");

                stringBuilder.append(padString(" ", 17, 'R'));
                stringBuilder.append(padString(CustomerData.address3, 33, 'R'));
                stringBuilder.append("\r\n");

            } else {
                stringBuilder.append(padString("ALAMAT", 17, 'R'));
                stringBuilder.append(padString(":", 2, 'R'));
                stringBuilder.append(padString(CustomerData.address3, 33, 'R'));
                stringBuilder.append("\r\n");
            }

            stringBuilder.append(padString("TANGGAL", 17, 'R'));
            stringBuilder.append(padString(":", 2, 'R'));
            stringBuilder.append(padString(documentDate, 25, 'R'));
            stringBuilder.append("\r\n");

            stringBuilder.append(padString("NO FAKTUR", 17, 'R'));
            stringBuilder.append(padString(":", 2, 'R'));
            // Prefix and number are concatenated without a separator, so prefix AB and number 42
            // print as AB42.
            stringBuilder.append(padString(documentPrefix + documentNumber, 25, 'R'));
            stringBuilder.append("\r\n");

            stringBuilder.append(replicateString(54, "-"));
            stringBuilder.append("\r\n");

        } catch (Exception e) {
            AppHelper.logException("generateOrderHeader", e, InvoiceReportBuilder2.class.getSimpleName());
        }
    }

    /**
     * Runs the header, details and copy-line steps in the order their shared fields require and
     * returns the combined text. It returns null only if the output builder was never created.
     */
    public final String buildReport(FragmentActivity activity, ArrayList items, HashMap params) {

        String result = null;
        StringBuilder stringBuilder2 = null;

        try {

            // Stored first because buildItemLines reads this field when it queries promotions.
            this.activity = activity;

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder2 = new StringBuilder();

            items.size();

            // generate report header
            appendOrderHeader(stringBuilder, params);
            // Uses the document prefix and number that appendOrderHeader has just set.
            appendInvoiceDetails(stringBuilder, items);

            // append report header
            stringBuilder2.append(buildCopyHeader());
            // The copy line is built after the body so that it can show printedAt from the header
            // step, yet it is placed in front of the body.
            stringBuilder2.append(stringBuilder);

        } catch (Exception e) {
            AppHelper.logException("generateOrderReport", e, InvoiceReportBuilder2.class.getSimpleName());
        }

        if (stringBuilder2 != null) {
            result = stringBuilder2.toString();
        }

        return result;
    }

    /**
     * Builds the item block, the free-goods block and the totals footer. grossTotal, freeItems and
     * freeQuantityTotal are reset on every call. If an exception is thrown, the text built so far
     * is returned.
     */
    public final String buildItemLines(ArrayList items) {

        String result = null;

        try {

            // Running totals are reset here, so calling the method again on the same instance does
            // not accumulate the earlier list.
            grossTotal = 0;
            freeItems = new ArrayList();
            freeQuantityTotal = 0;
            double freeQuantitySum = 0;

            result = "";

            for (int i = 0; i < items.size(); i++) {

                EmptiesItemRecord item = (EmptiesItemRecord) items.get(i);

                // A count of 1 marks a free line, and only those lines are collected here.
                if (item.count == 1) {
                    freeItems.add(item);
                }

                productCode = item.routeKey;

                // The name is wrapped to 35 columns, and continuation lines are indented 17 so
                // that they sit under the name column rather than under the code.
                productName = wrapText(35, item.visitKey);
                productName = indentMultiLine(17, productName);

                quantityText =  item.remarks;

                // Free lines are priced at zero; other lines show amount plus tax as the unit
                // price.
                if (item.count == 1) {
                    unitPrice = 0.0;
                } else {
                    unitPrice = item.amount + item.tax;
                    roundDecimal(item.price, StartupLoader.version);
                }

                double grossTotal2 = 0;

                // In promo coupon mode with a global percentage, scaleAndOffset adjusts both the
                // line total and the discount by the tax percentage. Without a global percentage,
                // the line total is item.discount unchanged and the discount is adjusted by
                // item.balance. Outside coupon mode, the discount is price times quantity, for
                // example 500 × 4 = 2000.
                if (LocationSettings.promoCouponMode == 1) {

                    double percentage;

                    if (LocationSettings.useGlobalPercentage == 1) {
                        percentage = TaxCalculator.taxPercentage;
                        grossTotal2 = FormHelpers.scaleAndOffset(item.discount, percentage, 100.00, item.discount);
                    } else {
                        percentage = item.balance;
                        grossTotal2 = item.discount;
                    }

                    discountAmount = FormHelpers.scaleAndOffset(item.price, percentage, 100.00, item.price) * item.quantity;

                } else {

                    grossTotal2 = item.discount;
                    discountAmount = item.price * item.quantity;
                }

                // Free lines add nothing to the gross total and are left out of the item block;
                // they print later under Produk Gratis.
                if (item.count != 1) {
                    grossTotal += grossTotal2;
                }

                if (item.count != 1) {

                    result += padString(productCode, 12, 'R') + spaces(5);
                    result += productName + "\r\n";
                    result += padString(quantityText, 17, 'R');
                    result += padString(formatDouble(roundValue(unitPrice, StartupLoader.version), StartupLoader.version), 10, 'R') + replicateSpaces(10);
                    result += padString(formatDouble(roundValue(grossTotal2, StartupLoader.version), StartupLoader.version), 15, 'L') + "\r\n";

                    // A non-zero discount appears in parentheses on a third row followed by a
                    // blank line; otherwise a single blank line separates items.
                    if (discountAmount != 0) {
                        result += padString(" ", 17, 'R');
                        result += padString("Diskon", 20, 'R');
                        result += padString("(" + formatDouble(roundValue(discountAmount, StartupLoader.version), StartupLoader.version) + ")", 15, 'L');
                        result += "\r\n\r\n";
                    } else {
                        result += "\r\n";
                    }
                }
            }

            result += replicateString(54, "-") + "\r\n";

            // generated promotional deal
            FragmentActivity activity = this.activity;
            // Fetches promotion rows for this document using the prefix and number set by
            // appendOrderHeader. A null cursor skips aggregation and leaves promotionTotals as it
            // was.
            Cursor trnCursor = PromotionUtils.getPromotionInformation(this.documentNumber, activity, this.documentPrefix);

            if (trnCursor != null) {

                promotionTotals = new ArrayList();

                // Plan numbers already seen; an entry in promotionTotals exists for each one.
                ArrayList promotionPlanNumbers = new ArrayList();
                boolean cursor = trnCursor.moveToFirst();

                if (cursor) {
                    do {
                        Totals2 promotionTotal = new Totals2();

                        String promotionDescription = trnCursor.getString(trnCursor.getColumnIndex("PromotionDescription"));
                        int promotionPlanNumber = trnCursor.getInt(trnCursor.getColumnIndex("PromotionPlanNumber"));
                        double promotionAmount = trnCursor.getDouble(trnCursor.getColumnIndex("PromotionAmount"));
                        double promotionQuantity = trnCursor.getDouble(trnCursor.getColumnIndex("PromotionQuantity"));

                        // The first row for a plan sets the total to amount × quantity when the
                        // quantity is positive, otherwise to the amount alone. Later rows for the
                        // same plan add amount × quantity and the quantity to the existing entry.
                        // For example, rows (1000, 2) then (1000, 3) for plan 7 give a total of
                        // 5000 and a quantity of 5, and a first row (800, 0) gives 800.
                        if (promotionPlanNumbers.size() == 0 && promotionTotals.size() == 0) {
                            promotionPlanNumbers.add(promotionPlanNumber);

                            if (promotionQuantity > 0) {
                                promotionTotal.promotionTotal = promotionAmount * promotionQuantity;
                            } else {
                                promotionTotal.promotionTotal = promotionAmount;
                            }

                            promotionTotal.promotionQuantity = promotionQuantity;
                            promotionTotal.promotionPlanNumber = promotionPlanNumber;

                            // add line
                            promotionTotals.add(promotionTotal);
                        } else if (promotionPlanNumbers.contains(promotionPlanNumber)) {

                            // Linear search for the entry with the same plan number; it stops at
                            // the first match.
                            for (int i2 = 0; i2 < promotionTotals.size(); i2++) {
                                Totals2 promotionTotal3 = (Totals2) promotionTotals.get(i2);
                                int promotionPlanNumber3 = promotionTotal3.promotionPlanNumber;

                                if (promotionPlanNumber3 == promotionPlanNumber) {
                                    Totals2 promotionTotal2 = (Totals2) promotionTotals.get(i2);
                                    promotionTotal2.promotionTotal = promotionAmount * promotionQuantity + ((Totals2) promotionTotals.get(i2)).promotionTotal;
                                    promotionTotal2.promotionQuantity = promotionQuantity + ((Totals2) promotionTotals.get(i2)).promotionQuantity;
                                    promotionTotal2.promotionPlanNumber = promotionPlanNumber;

                                    // update line
                                    promotionTotals.set(i2, promotionTotal2);
                                    break;
                                }
                            }
                        } else {
                            promotionPlanNumbers.add(promotionPlanNumber);

                            if (promotionQuantity > 0) {
                                promotionTotal.promotionTotal = promotionAmount * promotionQuantity;
                            } else {
                                promotionTotal.promotionTotal = promotionAmount;
                            }

                            promotionTotal.promotionQuantity = promotionQuantity;
                            promotionTotal.promotionPlanNumber = promotionPlanNumber;

                            promotionTotals.add(promotionTotal);
                        }

                        cursor = trnCursor.moveToNext();

                    } while (cursor);
                }

            }

            if (trnCursor != null) {
                // The cursor is closed once all rows have been read.
                trnCursor.close();
            }

            // free items
            if (freeItems.size() > 0) {

                result += padString("Produk Gratis", 15, 'R') + "\r\n";

                for (int i = 0; i < freeItems.size(); i++) {
                    EmptiesItemRecord freeItem = (EmptiesItemRecord) freeItems.get(i);

                    productCode = freeItem.routeKey;

                    productName = freeItem.visitKey;
                    productName = wrapText(35, productName);
                    productName = indentMultiLine(17, productName);

                    quantityText = freeItem.remarks;

                    double quantity = freeItem.quantity;

                    // Only count 1 lines are listed as free goods. The running sum is kept as a
                    // double and truncated when stored, so quantities of 2.5 and 2.5 store 5.
                    if (freeItem.count == 1) {
                        unitPrice = 0.0;
                        freeQuantitySum += quantity;
                        freeQuantityTotal = (int) freeQuantitySum;

                        result += padString(productCode, 12, 'R') + spaces(5);
                        result += productName + "\r\n";
                        // Free lines show code, name and quantity text only, with no price or
                        // total columns.
                        result += padString(quantityText, 15, 'R') + "\r\n";
                    }
                }
            }

            // totals
            result += padString("Total Produk Gratis", 20, 'R') + "\r\n";
            result += replicateSpaces(4) + padString(String.valueOf(freeQuantityTotal), 10, 'R') + "\r\n";
            result += replicateString(54, "-") + "\r\n";
            result += padString(" ", 20, 'R') + padString("TOTAL GROSS", 15, 'R') + spaces(5)
                    + padString(formatDouble(roundValue(grossTotal, StartupLoader.version), StartupLoader.version), 12, 'L') + "\r\n";
            result += padString(" ", 20, 'R') + padString("VOLUME DISKON", 15, 'R') + spaces(5)
                    + padString("(" + formatDouble(roundValue(volumeDiscount, StartupLoader.version), StartupLoader.version) + ")", 12, 'L')
                    + "\r\n";
            result += padString(" ", 20, 'R') + replicateString(34, "-") + "\r\n";

            // Net invoice value; for example, a gross total of 150000 less a volume discount of
            // 10000 gives 140000.
            double netTotal = grossTotal - volumeDiscount;

            result += padString(" ", 20, 'R') + padString("NILAI FAKTUR", 15, 'R') + spaces(5)
                    + padString(formatDouble(roundValue(netTotal, StartupLoader.version), StartupLoader.version), 12, 'L') + "\r\n";
            result += replicateString(54, "-") + "\r\n";
            // The footer states that prices already include PPN (VAT), which matches the unit
            // price being amount plus tax.
            result += padString("*) Harga Sudah Termasuk PPN", 40, 'R') + "\r\n";
            result += "\r\n";
            result += "\r\n";
            result += "\r\n";

        } catch (Exception e) {
            AppHelper.logException("generateItemTrnDetails", e, InvoiceReportBuilder2.class.getSimpleName());
        }

        return result;
    }

    /**
     * Produces a line that starts with CRLF and marks the print as FAKTUR ORIGINAL or FAKTUR COPY
     * with the request code, followed by printedAt. It prints ORIGINAL only when firstPrint is
     * true and printRequestCode is 0, then clears firstPrint. A second report from the same
     * instance with code 0 therefore prints COPY 0, and code 2 prints COPY 2.
     */
    public final StringBuilder buildCopyHeader() {

        StringBuilder header = StringHelper.newBuilderWith("\r\n");

        if (firstPrint && PrintTransaction.printRequestCode == 0) {
            StringHelper.appendFieldPadded(header, "FAKTUR", " ", 10, 'R');
            StringHelper.appendFieldPadded(header, "ORIGINAL", " ", 10, 'R');
            header.append(printedAt);
            header.append("\r\n");

            firstPrint = false;
        } else {
            StringHelper.appendFieldPadded(header, "FAKTUR", " ", 10, 'R');
            header.append("COPY ");
            header.append(PrintTransaction.printRequestCode);
            header.append(AppUtils.padString(" ", 10, 'R'));
            header.append(printedAt);
            header.append("\r\n");
        }

        return header;
    }

}
