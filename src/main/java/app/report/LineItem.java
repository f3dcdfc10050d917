/*
 * Plain holder for one priced line's code, name, unit, quantity and money amounts.
 */
package app.report;

public final class LineItem {
    public int quantity;
    public String code,name,unit,description;
    public double weight,price,amount,discount,basePrice;
}
