package app.report;

import reports.ReportFormat;

/** Tax summary print format, three-inch paper; built by reports.ReportFormat. */
public final class TaxSummaryReport extends ReportFormat {
    public TaxSummaryReport() {
        super(THREE_INCH, "TAX SUMMARY");
    }
}
