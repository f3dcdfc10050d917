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
    public double tax;
    public double discount;
    public double marginPrice;
    public double freeQuantity;
    public double minPrice;
    public double maxPrice;
    public double oldPrice;
    public double costPrice;
    public String note;
    public int flag;
    // As the dashboards fill a target row (DashBoardV2.loadData): achieved value, day and month
    // percentages, display indicator (1 value, 2 percentage), target group, till-date target,
    // threshold balance and the perfect-store flag
    public double price;
    public double cost;
    public float scaleFactor;
    public float ratio;
    public String unit;
    public double margin;
    public double avgPrice;
    public int includeForPerfectStore;
}
