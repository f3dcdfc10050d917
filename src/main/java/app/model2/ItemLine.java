/*
 * A smaller report row built on ReportItem. It has the same overrides as OrderLineItem:
 * description, price, quantity, promotion and the free-good flag come from its own fields.
 * transactionType is an int here, unlike the String in OrderLineItem. The setters for itemCode,
 * netAmount and displayQuantity write fields inherited from ReportItem, and no setter validates
 * its value.
 */
package app.model2;

import reports.ReportItem;

/**
 * Item row of the print screens' formats, filled from a saved transaction's detail element;
 * printed by reports.ReportFormat.
 */
public class ItemLine extends ReportItem {
    /**
     * Without an initializer this stays null, and getDescription returns null until it is set.
     */
    public String itemDescription;
    public double itemPrice;
    public double itemQuantity;
    public double totalPromotion;
    public int freeGood;
    /**
     * Held as an int here and as a String in OrderLineItem, so rows of the two classes don't share
     * this value without conversion.
     */
    public int transactionType;
    public String unitOfMeasure;
    public double itemDeposit;
    public double exciseTax;
    public double taxPercentage;

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setItemQuantity(double itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public void setTotalPromotion(double totalPromotion) {
        this.totalPromotion = totalPromotion;
    }

    public void setFreeGoodFlag(int freeGood) {
        this.freeGood = freeGood;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public void setUnitOfMeasure(String unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    /**
     * The inherited netAmount is not computed from price, quantity or promotion here; the caller
     * supplies it.
     */
    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public void setItemDeposit(double itemDeposit) {
        this.itemDeposit = itemDeposit;
    }

    public void setExciseTax(double exciseTax) {
        this.exciseTax = exciseTax;
    }

    public void setDisplayQuantity(String displayQuantity) {
        this.displayQuantity = displayQuantity;
    }

    @Override
    public String getDescription() {
        return itemDescription;
    }

    @Override
    public double getPrice() {
        return itemPrice;
    }

    @Override
    public double getQuantity() {
        return itemQuantity;
    }

    @Override
    public double getPromotion() {
        // Only totalPromotion is returned; no other discount field exists in this class to add.
        return totalPromotion;
    }

    @Override
    public int getIsFreeGood() {
        // Returns the stored int unchanged; callers decide what non-zero values mean.
        return freeGood;
    }

    // Members the print screens fill this row with.
    public double conversionFactor;
    /**
     * conversionFactor, declared just above, has no setter, so it is assigned directly.
     * alternativeQty has the setter below.
     */
    public double alternativeQty;

    public void setAlternativeQty(double alternativeQty) {
        this.alternativeQty = alternativeQty;
    }
}
