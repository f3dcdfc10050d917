package app.report;

import reports.ReportFormat;

/** Report print format, four-inch paper; built by reports.ReportFormat. */
public final class AujanLevantZebraReport extends ReportFormat {
    public AujanLevantZebraReport() {
        super(FOUR_INCH, "REPORT");
    }
}
