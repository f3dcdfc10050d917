/*
 * Plain holder for one free-goods deficit row; quantities are numeric strings paired with display
 * labels.
 */
package n5;

public final class FreeGoodsItem {
    public String itemCode;
    public String itemDescription;
    public String orderQty;
    public String fullFillQtyLabel;
    public String fullFillQty;
    public String orderQtyLabel;
}
