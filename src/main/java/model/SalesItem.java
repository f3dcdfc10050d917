package model;

/**
 * One line of a sales return document: the item, its unit and quantity, price, amount and tax.
 */
public final class SalesItem {
    public String name;
    public String description;
    public double quantity;
    public String unit;
    /** 1 for a free-of-charge line. */
    public int isFoc;
    public double rate;
    public double grossAmount;
    /** Tax per unit. */
    public double taxAmount;
    public double taxPercent;
    /** The tax rate text under which the GST summary groups the line. */
    public String taxRate;
}
