/*
 * Plain holder for one customer's summary: sequence, item count, name, code and money totals.
 */
package app.report;

public final class SummaryRecord {
    public int sequence,itemCount;
    public String customerName,customerCode;
    public double subtotal,taxAmount,discountAmount;

}
