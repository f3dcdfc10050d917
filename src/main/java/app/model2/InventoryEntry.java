package app.model2;

import java.io.Serializable;

/**
 * Serializable stock record with no declared serialVersionUID, so field changes alter its
 * serialized form.
 */
public final class InventoryEntry implements Serializable {
    public int routeNo;
    public String warehouseCode;
    public double currentStock;
    public double minStock;
    public double maxStock;
    public double reorderLevel;
    public double orderQuantity;
    public String unitCode;
    public String itemCode;
    public String itemName;

}
