/*
 * Mutable row holder like ItemSummaryRow but without its item type, name, SKU and VAT fields;
 * callers set the public fields directly, and getQuantity just returns quantity.
 */
package app.report;

public final class ItemSummaryRowAlt {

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

    // Members the print screens fill this row with.
    public int isFreeGood;
    public double price;
    public double promotion;
    public int transactionType;
    public String displayQuantity;
    public double taxPercentage;
}
