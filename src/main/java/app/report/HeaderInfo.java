/*
 * Plain holder of customer, invoice and payment details as public String fields, amounts and dates
 * included, with no methods or checks.
 */
package app.report;

public final class HeaderInfo {

    public String customerName;
    public String customerAddress;
    public String region;
    public String trn;
    public String phone;
    public String email;

    public String invoicePrefix;
    public String balanceAmount;
    public String alreadyPaid;
    public String paidAmount;
    public String invoiceNumber;
    public String invoiceDate;

    public String totalInvoiceAmount;
}
