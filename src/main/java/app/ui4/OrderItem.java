package app.ui4;

/**
 * One row of data, as OrderExpandableAdapter, OrderReportFragment use it. Fields are read and written directly.
 */
public final class OrderItem {
    public String altItemCode;
    public String itemCode;
    public String quantity;
    public String uom;
    public double amount;
    public String freeFlag;
    public String promoFlag;
    public double vatAmount;
    public String description;
    public double value;
    public String freeGood;
    public String descriptionA;
    public String discount;
    public String returnFlag;
    public String shortDescription;
}
