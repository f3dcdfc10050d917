/*
 * Holds one order line's data as plain public fields with no behaviour. These cover codes and
 * names, prices and amounts, quantities and stock, free-goods and promotion data, conversion
 * values kept as strings, catalogue codes and image references.
 */
package app.ui2;

public final class OrderLine {
    public String code, name, description, comment, note, reference, reason;
    public double price, listPrice, total, cost, discount;
    public int count, unit, status;
    public double quantity;
    public String itemCode;
    public int promotionId;
    public String itemName;
    public double minQty;
    public double availableStock;
    public double totalFreeQty;
    public int freeGoodType;
    public int itemType;
    public String conversionFactor;
    public String conversionDivisor;
    public int stockType;
    public double otherAllocatedQty;
    public String categoryCode;
    public String brandCode;
    public String flavourCode;
    public String imageUrl;
    public String imageKey;
}
