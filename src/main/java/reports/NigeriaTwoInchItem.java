/*
 * Each setter copies one value into a field; most target inherited ReportItem fields under shorter
 * names, such as setItemPrice into price, while transactionType and taxPercentage are declared
 * here.
 */
package reports;

/** Item row of NigeriaTwoInchOrderReport, filled through its setters. */
public class NigeriaTwoInchItem extends ReportItem {
    /**
     * transactionType is a String here, where the other item rows declare it as an int.
     */
    public String transactionType;
    public double taxPercentage;

    public void setIsFreeGood(int isFreeGood) {
        this.isFreeGood = isFreeGood;
    }

    public void setItemDescription(String itemDescription) {
        this.description = itemDescription;
    }

    public void setItemPrice(double itemPrice) {
        this.price = itemPrice;
    }

    public void setItemQuantity(double itemQuantity) {
        this.quantity = itemQuantity;
    }

    public void setItemTotalPromotion(double itemTotalPromotion) {
        this.promotion = itemTotalPromotion;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setDisplayItemQuantity(String displayItemQuantity) {
        this.displayQuantity = displayItemQuantity;
    }

    public void setTaxPercentage(double taxPercentage) {
        this.taxPercentage = taxPercentage;
    }
}
