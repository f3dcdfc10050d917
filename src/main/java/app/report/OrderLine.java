/*
 * Holds one order line's values as public mutable fields with no checks or defaults beyond Java's
 * own; getFreeOfChargeFlag is its only method and simply returns the stored flag.
 */
package app.report;

/** Plain data holder. */
public final class OrderLine {
    public int sortOrder;
    public String label;
    public double rate;
    public int pageIndex;
    public double grossAmount;
    public double taxAmount;
    public double netAmount;
    public String remarks;

    public int freeOfChargeFlag;
    public String itemCode;
    public double quantity;
    public int sequence;
    public double unitDiscount;
    public double unitRate;
    public double vatRate;
    public double unitPrice;

    public final int getFreeOfChargeFlag() {
        return freeOfChargeFlag;
    }
}
