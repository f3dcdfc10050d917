package app.report;

import reports.ReportFormat;

/** Order print format, three-inch paper; built by reports.ReportFormat. */
public final class Mz320OrderReport extends ReportFormat {
    public Mz320OrderReport() {
        super(THREE_INCH, "ORDER");
    }
}
