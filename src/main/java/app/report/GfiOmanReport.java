package app.report;

import reports.ReportFormat;

/** Report print format, three-inch paper; built by reports.ReportFormat. */
public final class GfiOmanReport extends ReportFormat {
    public GfiOmanReport() {
        super(THREE_INCH, "REPORT");
    }
}
