package reports;

/** Item row of the format named alike. */
public class NigeriaApexItem extends ReportItem {
    public int transactionType;
    public double taxPercentage;
}
