package app.ui2;

/**
 * Plain data holder with no checks. Strings start null and numbers start 0.
 */
public final class OrderLine {
    public String code, name, description, comment, note, reference, reason;
    public double price, listPrice, total, cost, discount;
    public int count, unit, status, quantity;
}
