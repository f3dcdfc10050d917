/*
 * Lays the receipt out as fixed-width text lines joined by CRLF, then turns each line into one
 * field with the inherited c. Every map value is read through text, so a missing key prints as a
 * blank. If any step throws, the exception is logged and the lines built so far are still
 * converted, so a partial receipt comes back rather than nothing.
 */
package report;

import android.content.Context;

import androidx.fragment.app.q0_2;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.HashMap;

import reports.ReportFormat;

/**
 * Collection receipt for the Zebra ZQ520 (four-inch paper): the receipt header, one line per
 * payment (type, cheque, amount), one line per settled invoice (number, date, invoice amount,
 * paid, balance) and the total paid. Each line is a ZPL field (q0_2); getPrintedCount gives the label
 * length in dots.
 */
public final class ZebraCollectionReceipt extends q0_2 {
    public final int width = ReportFormat.FOUR_INCH;
    public final String title = "COLLECTION RECEIPT";
    /**
     * payments are keyed by payment line, invoices by invoice; header holds the receipt's fields.
     */
    public String generateReport(Context context, HashMap payments, HashMap invoices, HashMap header) {
        StringBuilder sb = new StringBuilder();
        try {
            // This rule of width dashes separates each section.
            String line = AppUtils.replicateString(width, "-");
            sb.append(AppUtils.padString(title, width, 'C')).append("\r\n");
            sb.append(line).append("\r\n");
            // Prefix and number are joined with no gap; when both are absent the result is empty
            // and appendField drops the line.
            appendField(sb, "Receipt No:", text(header, "DocumentPrefix") + text(header, "DocumentNumber"));
            appendField(sb, "Date:", text(header, "TransactionDateTime"));
            appendField(sb, "Route:", text(header, "RouteNumber"));
            appendField(sb, "Customer:", text(header, "CustomerID"));
            sb.append(line).append("\r\n");
            double totalPaid = 0;
            // With payments null, the payment block is skipped and Total Paid prints 0. An empty
            // map still prints the column header and its closing rule.
            if (payments != null) {
                // Three 16-column fields take 48 columns, so the amount column gets width minus 48
                // and the row spans the full paper width.
                sb.append(AppUtils.padString("Payment", 16, 'R')).append(AppUtils.padString("Cheque", 16, 'R'))
                        .append(AppUtils.padString("Date", 16, 'R')).append(AppUtils.padString("Amount", width - 48, 'L')).append("\r\n");
                for (Object value : payments.values()) {
                    HashMap payment = (HashMap) value;
                    // The amount is parsed once, so the printed value and the running total come
                    // from the same number.
                    double amount = AppUtils.toDouble(text(payment, "Amount"));
                    sb.append(AppUtils.padString(text(payment, "TypeCode"), 16, 'R'))
                            .append(AppUtils.padString(text(payment, "CheckNumber"), 16, 'R'))
                            .append(AppUtils.padString(text(payment, "CheckDate"), 16, 'R'))
                            .append(AppUtils.padString(AppUtils.formatDecimal(amount), width - 48, 'L')).append("\r\n");
                    // Bank details get a full-width line of their own, but only when they are
                    // present.
                    if (text(payment, "BankDetails").length() > 0) {
                        sb.append(AppUtils.padString(text(payment, "BankDetails"), width, 'R')).append("\r\n");
                    }
                    totalPaid += amount;
                }
                sb.append(line).append("\r\n");
            }
            // Unlike the payment block, an empty invoice map prints nothing at all.
            if (invoices != null && !invoices.isEmpty()) {
                // The columns take 16 + 12 + 12 + 12 = 52, so the balance column takes width minus
                // 52.
                sb.append(AppUtils.padString("Invoice", 16, 'R')).append(AppUtils.padString("Date", 12, 'R'))
                        .append(AppUtils.padString("Amount", 12, 'L')).append(AppUtils.padString("Paid", 12, 'L'))
                        .append(AppUtils.padString("Balance", width - 52, 'L')).append("\r\n");
                for (Object value : invoices.values()) {
                    HashMap invoice = (HashMap) value;
                    sb.append(AppUtils.padString(text(invoice, "InvoicePrefix") + text(invoice, "InvoiceNumber"), 16, 'R'))
                            .append(AppUtils.padString(text(invoice, "InvoiceDate"), 12, 'R'))
                            .append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.toDouble(text(invoice, "TotalInvoiceAmount"))), 12, 'L'))
                            .append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.toDouble(text(invoice, "PaidAmount"))), 12, 'L'))
                            .append(AppUtils.padString(AppUtils.formatDecimal(AppUtils.toDouble(text(invoice, "BalanceAmount"))), width - 52, 'L'))
                            .append("\r\n");
                }
                sb.append(line).append("\r\n");
            }
            appendField(sb, "Total Paid:", AppUtils.formatDecimal(totalPaid));
            sb.append(line);
        } catch (Exception ex) {
            // The exception is swallowed here, and execution goes on to the field conversion with
            // whatever sb already holds.
            AppHelper.logException("generateReport", ex, getClass().getSimpleName());
        }
        // One ZPL field per text line, each moving the label down a line
        StringBuilder fields = new StringBuilder();
        // split drops trailing empty strings, so no blank field follows the last line.
        for (String text : sb.toString().split("\r\n")) {
            fields.append(c(10, text, false, true));
        }
        return fields.toString();
    }

    /** Appends "label value" on one line; a field the header lacks is left out. */
    public final void appendField(StringBuilder sb, String label, String value) {
        // A value of only whitespace counts as missing too.
        if (value == null || value.trim().length() == 0) {
            return;
        }
        // The label takes the left half and the value the rest; with a width of 69, the label gets
        // 34 columns and the value 35.
        sb.append(AppUtils.padString(label, width / 2, 'R'));
        sb.append(AppUtils.padString(value.trim(), width - width / 2, 'L')).append("\r\n");
    }

    /**
     * A missing key or a null value reads as empty, and other values print through toString. A
     * null map throws here; for header, that happens after the title and rule are appended, so the
     * catch leaves just those two lines.
     */
    public static String text(HashMap map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }
}
