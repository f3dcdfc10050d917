package reports;

/** Item row of the format named alike. */
public class DetailedOrderItem extends ReportItem {
    public String unitsOfMeasure;
    public double taxPercentage;
}
