package app.report;

import reports.ReportItem;

/** Item row of a print format, filled by the print screen; printed by reports.ReportFormat. */
public class OrderItemApex extends ReportItem {
    public String label;
    public String remarks;
    public double rate;
    public double taxAmount;
    public double taxRate;
    public int lineType;
    public int sortOrder;
}
