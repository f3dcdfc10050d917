/*
 * Its getters return its own item fields, totalPromotion and freeGood in place of the inherited
 * ones, so readers of description, price, quantity, promotion and free-good flag see the values
 * set here.
 */
package app.report;

import reports.ReportItem;

/** Item row of a print format, filled by the print screen; printed by reports.ReportFormat. */
public class Imz320DeliveryLine extends ReportItem {
    public String itemDescription;
    public double itemPrice;
    public double itemQuantity;
    /**
     * No getter in this class reads taxPercentage or transactionType.
     */
    public double taxPercentage;
    public double totalPromotion;
    public int freeGood;
    public int transactionType;

    @Override
    public String getDescription() {
        return itemDescription;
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
