/*
 * Plain data holder for one item line of a printed summary: callers assign and read the public
 * fields directly, and getQuantity is the only accessor, returning quantity unchanged.
 */
package app.report;

public final class ItemSummaryRow {

    public int sequence;
    public String label;
    public double rate;
    public int quantity;
    public double discount;
    public double percent;
    public String description;
    public double amount;

    public final int getQuantity() {
        return quantity;
    }

    public int itemType;
    public String name;
    public double price;
    public String sku;
    public double vatPercent;

    // Members the print screens fill this row with.
    public int isFreeGood;
    public double promotion;
    public int transactionType;
    public String displayQuantity;
    public double taxPercentage;
}
