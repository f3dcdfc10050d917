/*
 * A report row built on ReportItem. It holds the item, price, tax, promotion and unit values of
 * one transaction line in public fields. Each field has a plain setter, except fixedTaxAmount,
 * which has none. Five overrides pass description, price, quantity, promotion and the free-good
 * flag to code that reads rows as ReportItem. The setters only assign and do no checks or
 * conversion, so callers must pass values already in the form the report prints.
 */
package app.model;

import reports.ReportItem;

/**
 * Item row of the print screens' formats, filled from a saved transaction's detail element;
 * printed by reports.ReportFormat.
 */
public class OrderLineItem extends ReportItem {
    /**
     * The String fields of this class have no initializer, so they stay null until set. The other
     * model classes start their Strings at "", so code moving between them must not assume a
     * non-null value here.
     */
    public String itemDescription;
    public double itemPrice;
    public double itemQuantity;
    public double totalPromotion;
    /**
     * An int flag, not a boolean: getIsFreeGood returns whatever number was stored, and nothing
     * here maps it to true or false.
     */
    public int freeGood;
    /**
     * Kept as a String here, while ItemLine keeps the same-named field as an int. Copying between
     * the two rows needs an explicit conversion.
     */
    public String transactionType;
    public String unitOfMeasure;
    public double itemDeposit;
    /**
     * A separate field from exciseTaxAmount: setting one never changes the other.
     */
    public double exciseTax;
    /**
     * Separate from totalLineTaxPercentage, and neither is computed from taxAmount or from the
     * other.
     */
    public double taxPercentage;
    public double alternativeQty;
    public double taxAmount;
    public int taxId;
    public String eanNumber;
    public String itemWeight;

    /**
     * itemCode is not declared in this class, so this writes the field inherited from ReportItem.
     */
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

    /**
     * The setter's name adds "Flag" but it writes freeGood, the value getIsFreeGood returns.
     */
    public void setFreeGoodFlag(int freeGood) {
        this.freeGood = freeGood;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setUnitOfMeasure(String unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    /**
     * netAmount is inherited from ReportItem; nothing here derives it from price, quantity or
     * promotion, so the caller must supply the final figure.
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

    /**
     * Writes the inherited displayQuantity String, which is independent of itemQuantity and
     * alternativeQty.
     */
    public void setDisplayQuantity(String displayQuantity) {
        this.displayQuantity = displayQuantity;
    }

    public void setTaxPercentage(double taxPercentage) {
        this.taxPercentage = taxPercentage;
    }

    public void setAlternativeQty(double alternativeQty) {
        this.alternativeQty = alternativeQty;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTaxId(int taxId) {
        this.taxId = taxId;
    }

    public void setEanNumber(String eanNumber) {
        this.eanNumber = eanNumber;
    }

    public void setItemWeight(String itemWeight) {
        this.itemWeight = itemWeight;
    }

    /**
     * Returns itemDescription only, never shortDescription or itemDescriptionA, so a row with only
     * those set prints a null description.
     */
    @Override
    public String getDescription() {
        return itemDescription;
    }

    @Override
    public double getPrice() {
        return itemPrice;
    }

    /**
     * Returns itemQuantity; alternativeQty and the inherited displayQuantity are not used here.
     */
    @Override
    public double getQuantity() {
        return itemQuantity;
    }

    /**
     * Returns totalPromotion alone: headerPromotion and promotionPercent are not added in. For
     * example, totalPromotion 5 and headerPromotion 2 still return 5.
     */
    @Override
    public double getPromotion() {
        return totalPromotion;
    }

    @Override
    public int getIsFreeGood() {
        return freeGood;
    }

    // Members the print screens fill this row with.
    public double fixedTaxAmount;
    public String taxGroupCode;
    public double headerPromotion;
    public double mrp;
    public double unitCost;
    public double totalLineTaxPercentage;
    public String shortDescription;
    /**
     * The boxed Integer fields from here on default to null, not 0. Reading one into an int before
     * it is set throws NullPointerException.
     */
    public Integer visitKey;
    public Integer transactionKey;
    public String itemNumber;
    public Integer hsnId;
    public String itemDescriptionA;
    public Integer sequenceNumber;
    public double promotionPercent;
    public Integer promotionType;
    public Integer itemTypeCode;
    /**
     * Stored as given. No quantity in this class is converted with it.
     */
    public double conversionFactor;
    public double exciseTaxAmount;
    public double subDtMargin;
    public double subDtMarginWithTax;

    public void setTaxGroupCode(String taxGroupCode) {
        this.taxGroupCode = taxGroupCode;
    }

    public void setHeaderPromotion(double headerPromotion) {
        this.headerPromotion = headerPromotion;
    }

    public void setMrp(double mrp) {
        this.mrp = mrp;
    }

    public void setUnitCost(double unitCost) {
        this.unitCost = unitCost;
    }

    public void setTotalLineTaxPercentage(double totalLineTaxPercentage) {
        this.totalLineTaxPercentage = totalLineTaxPercentage;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setVisitKey(Integer visitKey) {
        this.visitKey = visitKey;
    }

    public void setTransactionKey(Integer transactionKey) {
        this.transactionKey = transactionKey;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }

    public void setHsnId(Integer hsnId) {
        this.hsnId = hsnId;
    }

    public void setItemDescriptionA(String itemDescriptionA) {
        this.itemDescriptionA = itemDescriptionA;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setPromotionPercent(double promotionPercent) {
        this.promotionPercent = promotionPercent;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public void setItemTypeCode(Integer itemTypeCode) {
        this.itemTypeCode = itemTypeCode;
    }

    public void setConversionFactor(double conversionFactor) {
        this.conversionFactor = conversionFactor;
    }

    public void setExciseTaxAmount(double exciseTaxAmount) {
        this.exciseTaxAmount = exciseTaxAmount;
    }

    public void setSubDtMargin(double subDtMargin) {
        this.subDtMargin = subDtMargin;
    }

    public void setSubDtMarginWithTax(double subDtMarginWithTax) {
        this.subDtMarginWithTax = subDtMarginWithTax;
    }
}
