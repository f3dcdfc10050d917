package reports;

/** Item row of the format named alike. */
public class IndonesiaOrderItem extends ReportItem {
    public double exciseTax;
    public double taxPercentage;
}
