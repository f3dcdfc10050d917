/*
 * Plain mutable holder for paid, already-paid and balance amounts.
 */
package app.report;

public final class AmountSummary {
    public double paid;
    public double alreadyPaid;
    public double balance;
}
