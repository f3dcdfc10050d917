/*
 * Plain mutable holder for one document line: reference and invoice amounts, plus item
 * description, quantity, price, tax and discount fields.
 */
package app.report;

public final class DocumentRecord {
    public String reference;
    public String prefix;
    public double amount;
    public int number;
    public double paid;
    public double alreadyPaid;
    public double balance;
    public String comment;
    public double total;

    public String description;
    public int freeFlag;
    public double quantity;
    public String quantityText;
    public String sku;
    public double taxPercent;
    public double unitDiscount;
    public double unitPrice;
}
