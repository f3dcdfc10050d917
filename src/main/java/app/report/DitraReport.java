package app.report;

import reports.ReportFormat;

/** Report print format, three-inch paper; built by reports.ReportFormat. */
public final class DitraReport extends ReportFormat {
    public DitraReport() {
        super(THREE_INCH, "REPORT");
    }
}
