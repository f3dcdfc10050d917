package app.report;

/** Plain data holder. */
public final class OrderLine {
    /**
     * OrderPdfWriter casts its items to OrderLine2, not to this class.
     */
    public int sortOrder;
    public String label;
    public double rate;
    public int pageIndex;
    public double grossAmount;
    public double taxAmount;
    public double netAmount;
    public String remarks;
}
