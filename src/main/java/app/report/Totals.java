/*
 * Mutable holder for three doubles: balance, paid and total.
 */
package app.report;

public final class Totals {
    public double balance;
    public double paid;
    public double total;
}
