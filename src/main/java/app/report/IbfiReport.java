package app.report;

import reports.ReportFormat;

/** Report print format, three-inch paper; built by reports.ReportFormat. */
public final class IbfiReport extends ReportFormat {
    public IbfiReport() {
        super(THREE_INCH, "REPORT");
    }
}
