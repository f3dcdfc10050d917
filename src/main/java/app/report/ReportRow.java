/*
 * Plain data holder for one report row: code, label, counts, amounts, sequence and transaction
 * details.
 */
package app.report;

public final class ReportRow
{
    public String code;
    public String label;
    public int rowCount;
    public double amount;
    public int sequence;

    public int transactionKey;
    public int documentPrefix;
    public String transactionDate;
    public String documentNumber;
    public double amountPaid;
}
