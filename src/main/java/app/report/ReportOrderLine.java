package app.report;

import reports.ReportItem;

/** Item row of a print format, filled by the print screen; printed by reports.ReportFormat. */
public class ReportOrderLine extends ReportItem {
    public String units;
    public double taxPercent;
    public int freeGood;

    @Override
    public int getIsFreeGood() {
        return freeGood;
    }
}
