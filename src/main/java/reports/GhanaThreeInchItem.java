package reports;

/** Item row of the format named alike. */
public class GhanaThreeInchItem extends ReportItem {
    public double taxPercentage;
}
