/*
 * Plain mutable data holder for one receipt row: item identity, quantities, price and amounts,
 * with public fields set directly and no behaviour.
 */
package app.report;

public final class ReceiptLine {
    public int quantity;
    public String code;
    public String description;
    public double price;
    public int count;
    public double amount;
    public double total;
    public String unit;

    // Members the print screens fill this row with.
    public int isFreeGood;
    public String itemCode;
    public double promotion;
    public int transactionType;
    public String displayQuantity;
}
