package app.report;

import reports.ReportFormat;

/** Report print format, three-inch paper; built by reports.ReportFormat. */
public final class AujanDefaultReport extends ReportFormat {
    public AujanDefaultReport() {
        super(THREE_INCH, "REPORT");
    }
}
