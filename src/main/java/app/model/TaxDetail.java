/*
 * A field-only holder for one tax entry, with no methods. Its String fields start as "" and its
 * numbers as 0, so an entry that was never filled reads as a zero rate and zero amounts rather
 * than failing.
 */
package app.model;

/**
 * One tax applied to a line or document: code, rate and amounts.
 */
public class TaxDetail {
    public int activeTaxPayerApplyMode;
    public int applyTaxIfOutletNotRegistered;
    public int applyTaxOn;
    public String baseAmount = "";
    public String caseConversion = "";
    public String caseItemNumber = "";
    public int caseQuantity;
    public int cstTrnLineId;
    public double fixedAmount;
    /**
     * Kept as a double, while lineKey, cstTrnLineId and the other keys are ints, so comparing them
     * needs care with type.
     */
    public double groupKey;
    public int includePreviousTax;
    public String itemCode = "";
    public String itemKey = "";
    public int itemNumber;
    public int lineKey;
    public double orderQuantity;
    public double quantity;
    public double taxableAmount;
    public double taxAmount;
    public double taxBase;
    public int taxCode;
    public int taxId;
    public String taxItemCode = "";
    public int taxOnFreeGoods;
    public double taxPercentage;
    public double taxQty;
    public int taxType;
    public double taxValue;
    public int type;
    public String uomInfo = "";
    public String lineReference = "";
    public String transactionReference = "";
}
