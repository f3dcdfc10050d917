package app.model2;

/**
 * One promotion applied to an item.
 */
public class PromotionEntry {
    public String itemName = "";
    public double margin;
    public int taxAmount;
    public String unitCode = "";
    public double volume;
    public int warehouseId;
    public double weight;


    /** A field-by-field copy, so the copy can be changed without touching this entry. */
    public PromotionEntry copy() {
        PromotionEntry entry = new PromotionEntry();
        entry.volume = volume;
        entry.itemName = itemName;
        entry.warehouseId = warehouseId;
        entry.margin = margin;
        entry.weight = weight;
        entry.taxAmount = taxAmount;
        entry.unitCode = unitCode;
        return entry;
    }
}
