package reports;

/** Item row of the format named alike. */
public class SouthAfricaDeliveryItem extends ReportItem {
    public double taxPercentage;
}
