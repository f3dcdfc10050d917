package app.report;

import reports.ReportFormat;

/** Order print format, three-inch paper; built by reports.ReportFormat. */
public final class OrderTrackReport extends ReportFormat {
    public OrderTrackReport() {
        super(THREE_INCH, "ORDER");
    }
}
