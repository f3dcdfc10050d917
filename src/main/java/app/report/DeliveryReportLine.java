package app.report;

import reports.ReportItem;

/** Item row of a print format, filled by the print screen; printed by reports.ReportFormat. */
public class DeliveryReportLine extends ReportItem {
    public String eanNumber;
    public double conversionFactor;
    public double exciseTax;
    public double headerPromotion;
    public double taxPercent;
    public int freeGood;
    public int sequenceNumber;

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    @Override
    public int getIsFreeGood() {
        return freeGood;
    }
}
