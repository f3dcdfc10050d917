package reports;

/** Item row of the format named alike. */
public class Mz320DeliveryItem extends ReportItem {
    public int transactionType;
    public double taxPercentage;
}
