package app.report;

import reports.ReportFormat;

/** Report print format, three-inch paper; built by reports.ReportFormat. */
public final class AujanGulfReport extends ReportFormat {
    public AujanGulfReport() {
        super(THREE_INCH, "REPORT");
    }
}
