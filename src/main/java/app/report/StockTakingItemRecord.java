package app.report;

import reports.ReportItem;

/** Item row of a print format, filled by the print screen; printed by reports.ReportFormat. */
public class StockTakingItemRecord extends ReportItem {
    public double taxPercentage;
}
