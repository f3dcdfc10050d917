package app.ui2;

/**
 * One row of data, as OrderExpandableAdapter, ReportsOrder use it. Fields are read and written directly.
 */
public final class OrderItem {
    public String description;
    public String altDescription;
    public String itemCode;
    public String discount;
    public String isFreeGood;
    public String transactionTypeFlag;
    public double quantity;
    public double totalValue;
    public String code;
    public String name;
    public String price;
    public String freeFlag;
    public String promoFlag;
    public String pwQuantity;
}
