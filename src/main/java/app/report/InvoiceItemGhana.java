package app.report;

import reports.ReportItem;

/** Item row of a print format, filled by the print screen; printed by reports.ReportFormat. */
public class InvoiceItemGhana extends ReportItem {
    public int code;
    public String name;
    public double amount;
    public double discount;
    public double itemTaxAmount;
    public String unitQuantity;
}
