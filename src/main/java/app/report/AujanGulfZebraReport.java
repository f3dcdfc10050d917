package app.report;

import reports.ReportFormat;

/** Report print format, four-inch paper; built by reports.ReportFormat. */
public final class AujanGulfZebraReport extends ReportFormat {
    public AujanGulfZebraReport() {
        super(FOUR_INCH, "REPORT");
    }
}
