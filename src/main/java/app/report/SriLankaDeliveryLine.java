/*
 * Item row whose getters return its own public fields, so the printer reads what the print screen
 * stored here. lineType and transactionType are held on the row, but no getter here returns them.
 */
package app.report;

import reports.ReportItem;

/** Item row of a print format, filled by the print screen; printed by reports.ReportFormat. */
public class SriLankaDeliveryLine extends ReportItem {
    public String displayQty;
    public String itemDescription;
    public double itemPrice;
    public double itemQuantity;
    public double totalPromotion;
    public int freeGood;
    public int lineType;
    public int transactionType;

    @Override
    public String getDescription() {
        return itemDescription;
    }

    @Override
    public String getDisplayQuantity() {
        return displayQty;
    }

    @Override
    public int getIsFreeGood() {
        return freeGood;
    }

    @Override
    public double getPrice() {
        return itemPrice;
    }

    @Override
    public double getPromotion() {
        return totalPromotion;
    }

    @Override
    public double getQuantity() {
        return itemQuantity;
    }
}
