package app.report;

import reports.ReportItem;

/** Item row of a print format, filled by the print screen; printed by reports.ReportFormat. */
public class OrderLineNigeria extends ReportItem {
    public String label;
    public String remarks;
    public double rate;
    public double taxAmount;
    public double taxValue;
    public int lineType;
    public int sortOrder;
}
