package app.report;

import reports.ReportFormat;

/** Order print format, three-inch paper; built by reports.ReportFormat. */
public final class TaxedOrderReport extends ReportFormat {
    public TaxedOrderReport() {
        super(THREE_INCH, "ORDER");
    }
}
