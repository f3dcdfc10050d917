package reports;

/** Item row of the format named alike. */
public class UgandaTaxReceiptItem extends ReportItem {
    public int transactionType;
    public double taxPercentage;
}
