package app.report;

import reports.ReportFormat;

/** Order print format, three-inch paper; built by reports.ReportFormat. */
public final class GhanaOrderReport extends ReportFormat {
    public GhanaOrderReport() {
        super(THREE_INCH, "ORDER");
    }
}
