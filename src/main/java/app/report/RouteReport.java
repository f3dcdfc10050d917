package app.report;

import reports.ReportFormat;

/** Route report print format, three-inch paper; built by reports.ReportFormat. */
public final class RouteReport extends ReportFormat {
    public RouteReport() {
        super(THREE_INCH, "ROUTE REPORT");
    }
}
