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

    // A previous order row (PurchaseOrderPrev): order number, customer id, internal document
    // number, date, total quantity, discount, balance due, taxes, coupon discount and status label.
    public String name;
    public String remark;
    public int seq;
    public String code;
    public double base;
    public double rate;
    public double amount;
    public double limit;
    public double balance;
    public String type;
}
