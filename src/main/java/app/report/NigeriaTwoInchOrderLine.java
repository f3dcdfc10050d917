/*
 * Item row filled through setters. Six of them store into the matching field inherited from
 * ReportItem, under that field's own name, so the inherited getters report the values.
 * taxPercentage and transactionType stay on this row only.
 */
package app.report;

import reports.ReportItem;

/** Item row of a print format, filled by the print screen; printed by reports.ReportFormat. */
public class NigeriaTwoInchOrderLine extends ReportItem {
    public double taxPercentage;
    public int transactionType;

    /**
     * Kept as given; it is separate from the numeric quantity that setItemQuantity stores.
     */
    public void setDisplayQuantity(String displayQuantity) {
        this.displayQuantity = displayQuantity;
    }

    public void setFreeGoodFlag(int freeGoodFlag) {
        this.isFreeGood = freeGoodFlag;
    }

    /**
     * Writes the inherited description; this row has no itemDescription field.
     */
    public void setItemDescription(String itemDescription) {
        this.description = itemDescription;
    }

    public void setItemPrice(double itemPrice) {
        this.price = itemPrice;
    }

    public void setItemQuantity(double itemQuantity) {
        this.quantity = itemQuantity;
    }

    public void setTaxPercentage(double taxPercentage) {
        this.taxPercentage = taxPercentage;
    }

    public void setTotalPromotion(double totalPromotion) {
        this.promotion = totalPromotion;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }
}
