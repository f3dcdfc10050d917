package app.report;

import reports.ReportFormat;

/** Order print format, three-inch paper; built by reports.ReportFormat. */
public final class DefaultOrderReport extends ReportFormat {
    public DefaultOrderReport() {
        super(THREE_INCH, "ORDER");
    }
}
