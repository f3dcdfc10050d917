/*
 * One cart line held in public fields with no methods. Several amounts appear twice, as Strings
 * (price, unitPrice, tax, discount, totalValue) and as ints (taxValue, discountValue, lineValue,
 * perItemValue), and nothing links them. freeGood and isFreeGood are also separate.
 */
package app.model2;

/**
 * One item in the cart.
 */
public class CartItem {
    public String alternateItemCode = "";
    public String description = "";
    public String discount = "";
    public int discountValue;
    public String displayQty = "";
    public String displayQuantity = "";
    public int freeGood;
    public String imageUrl = "";
    public boolean isFreeGood;
    public String itemCode = "";
    public String itemName = "";
    public int itemNumber;
    public int lineValue;
    public int perItemValue;
    public String price = "";
    public double quantity;
    public String shortDescription = "";
    public String tax = "";
    public String taxAmount = "";
    public int taxValue;
    public String thumbnailUrl = "";
    public String totalValue = "";
    public String unitPrice = "";
}
