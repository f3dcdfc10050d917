package reports;

/** Item row of the format named alike. */
public class SriLankaDeliveryItem extends ReportItem {
    public int transactionType;
}
