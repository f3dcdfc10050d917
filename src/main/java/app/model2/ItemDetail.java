package app.model2;

import java.io.Serializable;

public final class ItemDetail implements Serializable {
    public String code;
    public String name;
    public double salePrice;
    public int stock;
    public double volume;
    public double weight;
    public String category;
    /**
     * tax and discount are float while prices are double; arithmetic that mixes them widens to
     * double.
     */
    public float tax;
    public float discount;
    public double marginPrice;
    public double freeQuantity;
    public double minPrice;
    public double maxPrice;
    public double oldPrice;
    public double costPrice;
    public String note;
    public int flag;
}
