package app.report;

import reports.ReportFormat;

/** Report print format, three-inch paper; built by reports.ReportFormat. */
public final class AujanLevantReport extends ReportFormat {
    public AujanLevantReport() {
        super(THREE_INCH, "REPORT");
    }
}
