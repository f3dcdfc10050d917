package app.report;

import reports.ReportItem;

/** Item row of a print format, filled by the print screen; printed by reports.ReportFormat. */
public class GroupedInvoiceLine extends ReportItem {
    public String unitsOfMeasure;
    public double taxPercentage;
}
