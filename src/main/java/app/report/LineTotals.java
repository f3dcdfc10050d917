/*
 * Public fields for a line's name, weight, price and whole-number quantity, with plain getters.
 */
package app.report;

public final class LineTotals {
public String name;
   public double weight; public double price;  public int quantity;

   public final double getPrice() {
      return price;
   }

   public final int getQuantity() {
      return quantity;
   }
}
