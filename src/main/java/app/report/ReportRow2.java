/*
 * Holds one report row's name, total, tax and quantity, with getters for tax and quantity.
 */
package app.report;

public final class ReportRow2 {

    public String name;
    public double total;
    public double tax;
    public int    quantity;

    public final double getTax()
    {
        return tax;
    }

    public final int getQuantity()
    {
        return quantity;
    }

}
