/*
 * Public fields for a line's name, weight, price, double quantity and plan number; the getters
 * return price and quantity.
 */
package app.report;

public final class LineAmounts {

    public String name; public double weight; public double price; public double quantity;

    public final double getPrice() {
        return this.price;
    }

    public final double getQuantity() {
        return this.quantity;
    }

    public int planNumber;
}
