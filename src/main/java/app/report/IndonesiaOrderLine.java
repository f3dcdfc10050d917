/*
 * Its getters return its own fields in place of the inherited ones for description, display
 * quantity, price, quantity, promotion and the free-good flag, so readers see the values set here.
 */
package app.report;

import reports.ReportItem;

/** Item row of a print format, filled by the print screen; printed by reports.ReportFormat. */
public class IndonesiaOrderLine extends ReportItem {
    public String displayQty;
    public String itemDescription;
    public double exciseTax;
    public double itemPrice;
    public double itemQuantity;
    /**
     * Both taxPercent and taxPercentage are declared, along with exciseTax, and none of them is
     * read in this class.
     */
    public double taxPercent;
    public double taxPercentage;
    public double totalPromotion;
    public int freeGood;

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
