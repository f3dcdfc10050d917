package app.report;

/**
 * One invoice paid through AR in the day, as the end-of-day reports list it: the customer, the
 * paying transaction and the invoice's prefix, number, date and amount paid.
 */
public final class ArInvoice {
    public String customerCode;
    public String customerName;
    public int transactionKey;
    public int invoiceNumber;
    public String invoiceDate;
    public String invoicePrefix;
    public double amountPaid;

    public final String getCustomerCode() {
        return customerCode;
    }

    public final String getCustomerName() {
        return customerName;
    }
}
