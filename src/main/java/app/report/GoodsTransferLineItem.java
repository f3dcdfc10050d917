/*
 * The row is filled through setters. Six of them write fields inherited from ReportItem, and two
 * set this class's own taxPercentage and transactionType. No getter is overridden, so readers of
 * the row go through ReportItem's own accessors and see the values these setters wrote.
 */
package app.report;

import reports.ReportItem;

/** Item row of a print format, filled by the print screen; printed by reports.ReportFormat. */
public class GoodsTransferLineItem extends ReportItem {
    public double taxPercentage;
    public int transactionType;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayQuantity(String displayQuantity) {
        this.displayQuantity = displayQuantity;
    }

    public void setIsFreeGood(int isFreeGood) {
        this.isFreeGood = isFreeGood;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPromotion(double promotion) {
        this.promotion = promotion;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setTaxPercentage(double taxPercentage) {
        this.taxPercentage = taxPercentage;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }
}
