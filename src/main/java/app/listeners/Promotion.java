package app.listeners;

/**
 * One row of data, as ActionClickListener, GroupCollapseListener, InvoiceWeekAdapter use it. Fields are read and written directly.
 */
public final class Promotion {
    public String promoCode;
    public String promoName;
    public String promoDetail;
    public double amount;
    public String freeFlag;
    public String promoFlag;
    public double discountValue;
    public String itemName;
    public String itemNameAlt;
    public String itemCode;
    public String discount;
    public String isFreeGood;
    public String isReturn;
    public String quantity;
    public double totalValue;
}
