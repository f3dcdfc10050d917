/*
 * Serializable holder for one order line's item, quantities, amounts, and per-unit discount and
 * VAT. Fields are public and set directly, and transactionType is the only one with a getter.
 */
package app.model;

import java.io.Serializable;

public final class OrderLine implements Serializable {
    public int flags;
    public int lineNumber;
    public String itemCode;
    public int quantity;
    public int status;
    public double lineAmount;
    public int unitCount;

    public String layoutViewFlag;
    public String itemDescription;
    public String unitOfMeasure;
    public double unitPrice;
    public int freeItemFlag;
    public double discountPerUnit;
    public double vatPerUnit;
    public String salesInvoiceNo;
    public String transactionType;

    public final String getTransactionType() {
        return transactionType;
    }
}
