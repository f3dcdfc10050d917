/*
 * Plain holder for one payment line: public mutable amount, rank, text and count, with getters for
 * all except rank.
 */
package app.report;

public final class PaymentLine {
    public double amount;
    public int rank;
    public String text;
    public int count;

    public final double getAmount() {
        return this.amount;
    }

    public final String getText() {
        return this.text;
    }

    public final int getCount() {
        return this.count;
    }
}
