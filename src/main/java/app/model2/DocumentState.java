/*
 * Mutable record of one document line: customer, item, quantity, prices, tax and totals, followed
 * by promotion header, detail, slab, cart and summary fields, all held in public fields. The
 * getters and setters read or write one field each, with no checks and no derived values. Amounts
 * such as grossAmount, netAmount and totalAmount therefore agree only if callers keep them in
 * step. copy and clone both return the shallow copy made by Object.clone, so String fields and
 * extraData are shared between the original and the copy.
 */
package app.model2;

public final class DocumentState implements Cloneable {
    public int id;
    public String customerCode;
    public String customerName;
    public String itemCode;
    public String itemName;
    public int quantity;
    public double unitPrice;
    public String unitCode;
    public double grossAmount;
    public double discountRate;
    public double netAmount;
    public double taxRate;
    public double taxAmount;
    public double totalAmount;
    public String remark;
    public String description;
    public int quantityUnit;
    public int warehouseId;
    public String reference;
    public String branchCode;
    public int routeNo;
    public String orderNo;
    public double weight;
    public double volume;
    public String status;
    /**
     * Starts at 0, and markPrinted sets it to 1; because the field is a public int, other values
     * can also be written to it directly.
     */
    public int printed;
    public int lineNumber;
    public String footerNote;
    public String memo;


    public int groupId;
    public int pageNo;
    public int count;
    public double margin;
    public double cost;
    public int serial;
    public int level;
    public int mode = 0;
    /**
     * period through refund start at 0, and each has a setter below that stores the value
     * unchanged, with no range check.
     */
    public int period = 0;
    public int sequence = 0;
    public int retries = 0;
    public int startSlot = 0;
    public int endSlot = 0;
    public int cutoff = 0;
    public int version = 0;
    public double minValue = 0;
    public double maxValue = 0;
    public double avgValue = 0;
    public double rateValue = 0;
    public double scale = 0;
    public double rounding = 0;
    public double extra = 0;
    public double offset = 0;
    public double baseAmount = 0;
    public double adjust = 0;
    public double bonus = 0;
    public double penalty = 0;
    public double surcharge = 0;
    public double deposit = 0;
    public double refund = 0;
    /**
     * qty is a separate field from quantity, and nothing in this class keeps the two equal.
     */
    public int qty;
    public int flag1 = 0;
    public int flag2 = 0;
    public int priority;
    public int sortOrder;

    public double getWeight() {
        return weight;
    }

    public double getVolume() {
        return volume;
    }

    public int getRouteNo() {
        return routeNo;
    }

    public int getWarehouseId() {
        return warehouseId;
    }

    public int getQuantityUnit() {
        return quantityUnit;
    }

    /**
     * Sets printed to 1 whatever its current value, so a repeated call changes nothing.
     */
    public void markPrinted() {
        printed = 1;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getDescription() {
        return description;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Stores the rate only; grossAmount, netAmount, taxAmount and totalAmount keep their earlier
     * values until a caller recalculates them.
     */
    public void setDiscountRate(double value) {
        this.discountRate = value;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public double getGrossAmount() {
        return grossAmount;
    }

    public void setSequence(int value) {
        this.sequence = value;
    }

    public void setRetries(int value) {
        this.retries = value;
    }

    public void setStartSlot(int value) {
        this.startSlot = value;
    }

    public void setEndSlot(int value) {
        this.endSlot = value;
    }

    public void setCutoff(int value) {
        this.cutoff = value;
    }

    public void setVersion(int value) {
        this.version = value;
    }

    public void setMinValue(double value) {
        this.minValue = value;
    }

    public void setMaxValue(double value) {
        this.maxValue = value;
    }

    public void setAvgValue(double value) {
        this.avgValue = value;
    }

    public void setRateValue(double value) {
        this.rateValue = value;
    }

    public void setScale(double value) {
        this.scale = value;
    }

    public void setRounding(double value) {
        this.rounding = value;
    }

    public void setExtra(double value) {
        this.extra = value;
    }

    public void setOffset(double value) {
        this.offset = value;
    }

    public void setBaseAmount(double value) {
        this.baseAmount = value;
    }

    public void setAdjust(double value) {
        this.adjust = value;
    }

    public void setBonus(double value) {
        this.bonus = value;
    }

    public void setPenalty(double value) {
        this.penalty = value;
    }

    public void setSurcharge(double value) {
        this.surcharge = value;
    }

    public void setDeposit(double value) {
        this.deposit = value;
    }

    public void setRefund(double value) {
        this.refund = value;
    }

    public void setRemark(String value) {
        this.remark = value;
    }

    public void setPeriod(int value) {
        this.period = value;
    }

    /**
     * Primitive fields are duplicated, while String fields and extraData refer to the same objects
     * as the original. The class implements Cloneable, so super.clone succeeds here, yet callers
     * must still handle the declared exception.
     */
    public DocumentState copy() throws CloneNotSupportedException {
        return (DocumentState) super.clone();
    }

    /**
     * Makes the same shallow copy as copy() but returns it typed as Object, so callers cast the
     * result back.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (DocumentState) super.clone();
    }

    /**
     * Promotion record fields written to RtPromoDetail / RtPromoDetailUOM. achievementType -1 means
     * the location setting applies.
     */
    public int achievementType = -1;
    public double actualPromoValue;
    public int cstTrnLineId;
    public String promoCouponIndicator;
    public String uomInfo;
    public int lineCount;
    /**
     * Fixed slots for up to five slab break-ups for each of quantity, amount, slab number and
     * amount with tax; there are no fields for a sixth slab.
     */
    public double slabBreakUpQty1, slabBreakUpQty2, slabBreakUpQty3, slabBreakUpQty4, slabBreakUpQty5;
    public double slabBreakUpAmount1, slabBreakUpAmount2, slabBreakUpAmount3, slabBreakUpAmount4, slabBreakUpAmount5;
    public int slabBreakUpNo1, slabBreakUpNo2, slabBreakUpNo3, slabBreakUpNo4, slabBreakUpNo5;
    public double slabBreakUpAmount1WithTax, slabBreakUpAmount2WithTax, slabBreakUpAmount3WithTax,
            slabBreakUpAmount4WithTax, slabBreakUpAmount5WithTax;

    public double getTaxAmount() {
        return taxAmount;
    }

    // Promotion header and promotion detail lines (order summaries, returns)
    public String additionalTaxPercentage = "";
    public double amount;
    public int appliedCount;
    /**
     * The String promotion fields start as empty strings rather than null, so they can be compared
     * or concatenated without a null check until a caller stores null.
     */
    public String code = "";
    public String conditionType = "";
    public double couponAmount;
    public String couponCode = "";
    public double discountValue;
    public int itemNumber;
    public double itemPromotionAmountWithTax;
    public int itemTransactionType;
    public int itemTypeCode;
    public int lineType;
    public double originalPromotionAmount;
    public String parentPromotionCode = "";
    public int promoChgIndicator;
    public double promotionAmount;
    public String promotionCode = "";
    public String promotionDescription = "";
    public String promotionIndicator = "";
    public int promotionPlanNumber;
    public double promotionQuantity;
    public int promotionType;
    public int promotionTypeCode;
    public String taxGroupCode = "";
    public double taxPercentage;
    public String walletTransactionKey = "";

    // Web store cart promotions (purchase order summary): the print mode, the order line the
    // promotion belongs to, and the promotion's amounts, quota code, image and end date.
    public int printMode;
    public int lineIndex;
    public String lineReference = "";
    public String lineCategory = "";
    public String lineGroup = "";
    public double basePromotionAmount;
    public double actualPromotionAmount;
    public String promotionQuotaCode = "";
    public int allowQuota;
    public String promotionImageUrl = "";
    public String promotionEndDate = "";
    /**
     * Untyped extra value; copy and clone share this object instead of duplicating it.
     */
    public Object extraData;

    // Promotion summary rows (TaskRunner): discount references, value mode, unit, product,
    // alternate tax, and detail texts.
    public String billDiscountRef = "";
    public String invoiceDiscountRef = "";
    public int valueMode;
    public int uomId;
    public String productCode = "";
    public String altTaxCode = "";
    public double altTaxRate;
    public String detailText = "";
    public String subDetailText = "";
}
