/*
 * Plain data row for one invoice line: item code, quantities, prices, tax, discount, free-good and
 * type flags and display text, all in public fields that callers set directly, plus two getters.
 */
package app.report;

public final class InvoiceLine {

    public String itemCode;
    public int lineNumber;

    /**
     * Returns the public quantity field as it stands; the field is declared after this getter,
     * which Java allows.
     */
    public final int getQuantity() {
        return quantity;
    }

    public int quantity;
    public String unitOfMeasure;
    public double taxAmount;
    public double discount;
    public double unitPrice;
    public double lineTotal;

    public int focFlag;
    public String itemName;
    public int itemType;
    public double price;
    public double vatRate;

    /**
     * Returns focFlag unchanged; callers may also read or write the field directly.
     */
    public final int getFocFlag() {
        return focFlag;
    }

    // Members the print screens fill this row with.
    public int sortOrder;
    public String label;
    public double netAmount;
    public double rate;
    public double grossAmount;
    public int lineType;
    public String remarks;
    public int isFreeGood;
    public String description;
    public double promotion;
    public int transactionType;
    public String displayQuantity;
    public double taxPercentage;
}
