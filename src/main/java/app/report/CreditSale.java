package app.report;

/**
 * One credit sale of the day, as the end-of-day reports list it: the customer, the document's
 * prefix and number and the invoice total.
 */
public final class CreditSale {
    public String customerCode;
    public String customerName;
    public double totalInvoiceAmount;
    public String docNum;
    public String docPrefix;

    public final String getCustomerCode() {
        return customerCode;
    }

    public final String getCustomerName() {
        return customerName;
    }

    public final double getTotalInvoiceAmount() {
        return totalInvoiceAmount;
    }

    public final String getDocNum() {
        return docNum;
    }

    public final String getDocPrefix() {
        return docPrefix;
    }
}
