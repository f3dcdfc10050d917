/*
 * Plain data holder for one print-summary row: a label, amount and count read through getters,
 * plus item fields that print screens set directly; it computes nothing.
 */
package app.report;

public final class SummaryLine {
    public double amount;
    public String label;
    public int code;
    public int count;

    public final String getLabel() {
        return label;
    }

    public final double getAmount() {
        return amount;
    }

    public final int getCount() {
        return count;
    }

    // Members the print screens fill this row with.
    public int isFreeGood;
    public String itemCode;
    public String description;
    public double price;
    public double quantity;
    public double promotion;
    public double netAmount;
    public String displayQuantity;
    public double taxPercentage;
}
