package app.model2;

/**
 * One document row of the route summary report: a sale with its amounts, or a cheque or cash
 * payment with its cheque details. typeCode is the payment type code of the row.
 */
public final class ReportRow {
    public String transactionNumber;
    public String customerCode;
    public String customerName;
    public double salesAmount;
    public double goodReturnAmount;
    public double damagedReturnAmount;
    public double totalVat;
    public double totalAmount;
    public String chequeNumber;
    public String chequeDate;
    public String bankDetails;
    public double amount;
    public int typeCode;
}
