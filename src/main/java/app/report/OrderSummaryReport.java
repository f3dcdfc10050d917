package app.report;

import reports.ReportFormat;

/** Order print format, three-inch paper; built by reports.ReportFormat. */
public final class OrderSummaryReport extends ReportFormat {
    public OrderSummaryReport() {
        super(THREE_INCH, "ORDER");
    }
}
