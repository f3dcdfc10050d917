/*
 * One pre-order line as rebuilt from the saved JSON by PreOrderStore.loadPreOrder.
 */
package app.model;

public final class PreOrderItem {
    /**
     * loadPreOrder fills this with the same Quantity value it puts in quantity.
     */
    public double amount;
    public String displayQuantity;
    public String itemNumber;
    public double itemPrice;
    public double quantity;

}
