package app.report;

import reports.ReportItem;

/** Item row of a print format, filled by the print screen; printed by reports.ReportFormat. */
public class DeliveryNoteLine extends ReportItem {
    public String displayQty;
    public double taxPercent;
    public int freeGood;
    public int lineType;

    @Override
    public String getDisplayQuantity() {
        return displayQty;
    }

    @Override
    public int getIsFreeGood() {
        return freeGood;
    }
}
