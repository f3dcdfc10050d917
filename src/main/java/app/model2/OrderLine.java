package app.model2;

/**
 * Plain data holder with public fields and no checks; quantities and prices are doubles, flags are
 * ints.
 */
public final class OrderLine {
    public int id;
    public String code;
    public String name;
    public String unit;
    public double quantity;
    public double salePrice;
    public double discount;
    public double taxRate;
    public double taxAmount;
    public int flag;
    public double totalWeight;
    public boolean isLoose;
    public String categoryCode;
    public String brandCode;
    public int freeFlag;
    public int priority;
    public int lineType;
    public String description;
    public double minStock;
    public double maxStock;
    public double currentStock;
    public String remark;
}
