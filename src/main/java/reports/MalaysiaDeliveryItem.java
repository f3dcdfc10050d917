/*
 * Item row for a delivery-note format; buildDocument prints only the values it gets through the
 * ReportItem accessors.
 */
package reports;

/** Item row of the format named alike. */
public class MalaysiaDeliveryItem extends ReportItem {
    public double exciseTax;
    public double taxPercentage;
    public double conversionFactor;
    public String eanNumber;
    public int sequenceNumber;
    public double headerPromotion;

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }
}
