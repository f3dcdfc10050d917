package reports;

/**
 * One item row of a print format, filled by the print screen from a saved transaction's detail
 * element. These are the values ReportFormat prints; the row classes add the ones their callers
 * set beside them.
 */
public abstract class ReportItem {
    public int isFreeGood;
    public String itemCode;
    public String description;
    public String displayQuantity;
    public double quantity;
    public double price;
    public double promotion;
    public double netAmount;
}
