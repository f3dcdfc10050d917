package app.ui2;

import java.io.Serializable;

/**
 * Serializable field holder. Only unitCount and quantity have getters.
 */
public final class LineItemData implements Serializable {
    public String description;
    public float weight;
    public int seq;
    public int quantity;
    public int unitCount;
    public int packSize;
    public double price;
    public int discount;
    public double total;

    public final int getUnitCount() {
        return this.unitCount;
    }

    public final int getQuantity() {
        return this.quantity;
    }
}
