/*
 * Holds one cart line's number, quantity, unit price and total as public fields, with no logic of
 * its own.
 */
package app.model;

public final class CartLine {
    public int lineNumber;
    public int quantity;
    public double lineTotal;
    public double unitPrice;
}
