/*
 * Plain mutable record holding an invoice's numbering, date and money figures next to one printed
 * line's item fields; every field is public and only the number has a getter.
 */
package app.report;

public final class InvoiceSummary {
  public String prefix;
  public int number;
  public int sequence;
  public String invoiceDate;
  public double totalAmount;
  public double balanceAmount;
  public double paidAmount;
  public double alreadyPaid;
  public double taxRate;

  public final int getNumber() {
    return this.number;
  }

    // Members the print screens fill this row with.
    public int isFreeGood;
    public String description;
    public double price;
    public double quantity;
    public double promotion;
    public int transactionType;
    public String displayQuantity;
    public double taxPercentage;
}
