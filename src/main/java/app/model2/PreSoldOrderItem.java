/*
 * A field-only record of one pre-sold order. Amounts are mixed as Strings (balanceAmount,
 * totalDiscount) and doubles (roundOffAmount, totalTax). Most ints default to 0, while three
 * fields start at -1.
 */
package app.model2;

/**
 * One item of a pre-sold order.
 */
public class PreSoldOrderItem {
    public String balanceAmount = "";
    public String couponSource = "";
    public int customerId;
    public String displayDate = "";
    public String docNo = "";
    public int documentSource;
    public int documentVersion = 0;
    public int editDocumentSeries;
    public int enableEdit;
    public String invoiceNumber = "";
    /**
     * lastBatchDocKey, lineSequence and returnDocKey start at -1, not 0, so code testing whether
     * one was set must compare with -1. A check for 0 would treat an unset field as filled.
     */
    public int lastBatchDocKey = -1;
    public int lineSequence = -1;
    public String orderDate = "";
    public int orderNumber;
    public String orderPrefix = "";
    public int paymentType;
    public int presoldFlag;
    public int promoRecalculate;
    public int returnDocKey = -1;
    public String roundingNote = "";
    public double roundOffAmount;
    public int serialNo;
    public boolean showCreditLabel;
    public boolean showPaymentType;
    public String soDocumentDate = "";
    public String soDocumentNumber = "";
    public int soReferenceNo;
    public String totalDiscount = "";
    public double totalTax;
    public String transactionDate = "";
}
