package app.data;

/**
 * Mutable holder of codes, quantities and amounts. Every field is public, so any caller can change
 * it, and each starts as null or zero.
 */
public final class SalesRecord {
    public String itemCode;

    public String description;

    public String customerCode;

    public String routeCode;

    public String salesmanCode;

    public String locationCode;

    public String unitOfMeasure;

    public String reference;

    public String tenantCode;

    public int warehouseCode;

    public String remarks;

    public int typeCode;

    public int quantity;

    public int unitCount;

    public int priority;

    public double amount;

    public double taxAmount;

    public double discountAmount;

    public int status;

    public int flag;

    public int sequenceNumber;

    public int lineNumber;

    public int divisionCode;

    /**
     * Returns the description, or null when it has not been set.
     */
    public final String getDescription() {
        return this.description;
    }

    public String qualification;

    public String promoItemCode;

    // The remaining promotion quota of the route (PromotionQuota), or -1 when none is set.
    public double quota;
}
