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
    public String documentVersion = "";
    public int editDocumentSeries;
    public int enableEdit;
    public String invoiceNumber = "";
    public String lastBatchDocKey = "";
    public String lineSequence = "";
    public String orderDate = "";
    public int orderNumber;
    public String orderPrefix = "";
    public int paymentType;
    public int presoldFlag;
    public int promoRecalculate;
    public String returnDocKey = "";
    public String roundingNote = "";
    public double roundOffAmount;
    public int serialNo;
    public boolean showCreditLabel;
    public boolean showPaymentType;
    public String soDocumentDate = "";
    public String soDocumentNumber = "";
    public int soReferenceNo;
    public String totalDiscount = "";
    public String totalTax = "";
    public String transactionDate = "";
}
