/*
 * Plain holder for one sales line's position, code, text, amount and type code.
 */
package app.report;

public final class SalesItem {

    public int lineIndex;

    public String sku;

    public String description;

    public double amount;

    public int typeCode;
}
