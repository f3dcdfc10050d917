package app.report;

import reports.ReportFormat;

/** Report print format, three-inch paper; built by reports.ReportFormat. */
public final class AlgurgReport extends ReportFormat {
    public AlgurgReport() {
        super(THREE_INCH, "REPORT");
    }
}
