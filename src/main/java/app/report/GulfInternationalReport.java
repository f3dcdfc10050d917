package app.report;

import reports.ReportFormat;

/** Report print format, three-inch paper; built by reports.ReportFormat. */
public final class GulfInternationalReport extends ReportFormat {
    public GulfInternationalReport() {
        super(THREE_INCH, "REPORT");
    }
}
