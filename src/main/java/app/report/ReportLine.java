/*
 * Plain holder for one report line: label, quantity, amount and line number, plus transaction key,
 * type and payment indicator, all public and mutable, with getters that return five of these
 * fields unchanged.
 */
package app.report;

public final class ReportLine {
    public String label;
    public int quantity;
    public double amount;
    public int lineNumber;

    public final double getAmount() {
        return amount;
    }
    public final String getLabel() {
        return label;
    }
    public final int getQuantity() {
        return quantity;
    }

    public int transactionKey;
    public int transactionType;
    public String paymentIndicator;

    public final int getTransactionType() {
        return transactionType;
    }

    public final String getPaymentIndicator() {
        return paymentIndicator;
    }
}
