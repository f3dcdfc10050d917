/*
 * Mutable tax entry: label, rate, amount and count, with getters for amount and count.
 */
package app.report;

public final class TaxLine
{
    public String label;

    public double rate;

    public double amount;

    public int count;

    public final double getAmount()
    {
        return amount;
    }

    public final int getCount()
    {
        return count;
    }
}
