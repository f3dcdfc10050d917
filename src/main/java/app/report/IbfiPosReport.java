package app.report;

import reports.ReportFormat;

/** Report print format, three-inch paper; built by reports.ReportFormat. */
public final class IbfiPosReport extends ReportFormat {
    public IbfiPosReport() {
        super(THREE_INCH, "REPORT");
    }
}
