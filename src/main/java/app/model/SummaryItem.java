package app.model;

/**
 * One line of an order summary. Setters and getters only assign and return fields, with no range
 * or null checks. Several fields have neither.
 */
public final class SummaryItem {
    public double amount;
    public double baseAmount;
    public int batchFlag;
    public int category;
    public String code;
    public String comment;
    public double discountAmount;
    public int extraKind;
    public double grossWeight;
    public String itemDescription;
    public String itemNumber;
    public String itemUom;
    public int lineIndex;
    public int lineNumber;
    public int lineType;
    public double netTotal;
    public double netWeight;
    public int printFlag;
    public int quantity;
    public int quantityType;
    public String reference;
    public String shortDescription;
    public int rowKind;
    public int sequenceNumber;
    public int status;
    public double subtotal;
    public int unitType;
    public String unitLabel;
    public double taxRate;
    public double unitPrice;
    public int stockType;

    public final void setStatus(int i) {
        this.status = i;
    }

    public final void setAmount(double d) {
        this.amount = d;
    }

    public final void setNetTotal(double netTotal) {
        this.netTotal = netTotal;
    }

    public final void setPrintFlag(int printFlag) {
        this.printFlag = printFlag;
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public final void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public final void setNetWeight(double netWeight) {
        this.netWeight = netWeight;
    }

    public final void setGrossWeight(double grossWeight) {
        this.grossWeight = grossWeight;
    }

    public final double getTaxRate() {
        return this.taxRate;
    }

    public final int getQuantityType() {
        return this.quantityType;
    }

    public final int getUnitType() {
        return this.unitType;
    }

    public final int getStockType() {
        return this.stockType;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setDiscountAmount(double d) {
        this.discountAmount = d;
    }

    public final void setItemUom(String string) {
        this.itemUom = string;
    }

    public final void setTaxRate(double d) {
        this.taxRate = d;
    }

    public final void setLineIndex(int i) {
        this.lineIndex = i;
    }

    public final void setShortDescription(String string) {
        this.shortDescription = string;
    }

    public final void setUnitLabel(String string) {
        this.unitLabel = string;
    }

    public final void setReference(String string) {
        this.reference = string;
    }

    public final void setComment(String string) {
        this.comment = string;
    }

    public final void setCode(String string) {
        this.code = string;
    }

    public final void setItemNumber(String string) {
        this.itemNumber = string;
    }

    /**
     * Writes extraKind, not rowKind, despite the parameter name. rowKind has no setter here.
     */
    public final void setExtraKind(int rowKind) {
        this.extraKind = rowKind;
    }

    public final void setItemDescription(String string) {
        this.itemDescription = string;
    }

    public final void setBaseAmount(double baseAmount) {
        this.baseAmount = baseAmount;
    }

    public final void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public final void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public final void setQuantityType(int quantityType) {
        this.quantityType = quantityType;
    }

    public final void setBatchFlag(int batchFlag) {
        this.batchFlag = batchFlag;
    }

    public final void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final void setStockType(int stockType) {
        this.stockType = stockType;
    }

    public final void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    /**
     * Copied onto the matched order lines by TransactionBase's norm rules.
     */
    public int promoStatus;
    public int promoLimit;
}
