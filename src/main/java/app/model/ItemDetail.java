package app.model;

/**
 * Item line with two quantities, status, price and text; no behaviour.
 */
public final class ItemDetail {
    public String itemCode;
    public int quantityA;
    public int quantityB;
    public int status;
    public double unitPrice;
    public String description;
    public String remarks;
}
