package reports;

/** Item row of the format named alike. */
public class ThreeInchOrderItem extends ReportItem {
    public int transactionType;
}
