/*
 * Mutable holder for one summary line: code, label, amount and total.
 */
package app.data;

public final class SummaryTotals {
    public String code;
    public String label;
    public double amount;
    public double total;
}
