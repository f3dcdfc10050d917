package reports;

/**
 * One item row of a print format, filled by the print screen from a saved transaction's detail
 * element. These are the values ReportFormat prints; the row classes add the ones their callers
 * set beside them.
 */
public abstract class ReportItem {
    public int isFreeGood;
    public String itemCode;
    public String description;
    public String displayQuantity;
    public double quantity;
    public double price;
    public double promotion;
    public double netAmount;

    // ReportFormat reads a row through these; a row that keeps a value under its callers' own
    // name returns it from there.

    public int getIsFreeGood() {
        return isFreeGood;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayQuantity() {
        return displayQuantity;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }

    public double getPromotion() {
        return promotion;
    }

    public double getNetAmount() {
        return netAmount;
    }
}
