/*
 * A plain mutable record of one item line's identifying text and monetary amounts, exposed as
 * public fields with no methods or checks.
 */
package app.report;

public final class ReportRecord {
    public String itemCode;
    public String itemName;
    public double quantity;
    public String unitOfMeasure;
    public int sequenceNumber;
    public double price;
    public double discount;
    public double tax;
    public double total;

    public int focFlag;
    public double percent;
}
