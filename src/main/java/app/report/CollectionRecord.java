/*
 * Plain mutable holder for one entry's amount, quantity, index and label, with getters for the
 * first two.
 */
package app.report;

public final class CollectionRecord {

    public double amount;
    public int quantity;
    public int index;
    public String label;

    public final double getAmount() {
        return amount;
    }

    public final int getQuantity() {
        return quantity;
    }
}
