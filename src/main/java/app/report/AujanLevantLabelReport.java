package app.report;

import reports.ReportFormat;

/** Label print format, three-inch paper; built by reports.ReportFormat. */
public final class AujanLevantLabelReport extends ReportFormat {
    public AujanLevantLabelReport() {
        super(THREE_INCH, "LABEL");
    }
}
