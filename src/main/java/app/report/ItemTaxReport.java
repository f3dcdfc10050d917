package app.report;

import reports.ReportFormat;

/** Item tax report print format, three-inch paper; built by reports.ReportFormat. */
public final class ItemTaxReport extends ReportFormat {
    public ItemTaxReport() {
        super(THREE_INCH, "ITEM TAX REPORT");
    }
}
