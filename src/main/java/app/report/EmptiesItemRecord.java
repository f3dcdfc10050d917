/*
 * Plain data holder for one empties item row, with route and visit keys, pricing, tax and quantity
 * figures, and display fields that print screens fill. No logic.
 */
package app.report;

public final class EmptiesItemRecord {
    public String routeKey;
    public String visitKey;

    public int count;

    public double amount;
    public double discount;
    public double price;

    public double tax;
    public double quantity;
    public double balance;
    public String remarks;

    // Members the print screens fill this row with.
    public int isFreeGood;
    public String itemCode;
    public String description;
    public double promotion;
    public double netAmount;
    public double exciseTax;
    public String displayQuantity;
    public double taxPercentage;
}
