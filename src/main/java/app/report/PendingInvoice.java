package app.report;

/**
 * An invoice left unpaid by a collection, as listed in the customer balance statement.
 */
public final class PendingInvoice {
    public String invoiceDate;
    public String invoicePrefix;
    public String invoiceNumber;
    public double totalInvoiceAmount;
    public double balanceAmount;

    /** The collection screens build it with their row kind; 0 is a pending invoice. */
    public PendingInvoice(int kind) {
    }
}
