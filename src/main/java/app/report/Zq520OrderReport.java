package app.report;

import reports.ReportFormat;

/** Order print format, four-inch paper; built by reports.ReportFormat. */
public final class Zq520OrderReport extends ReportFormat {
    public Zq520OrderReport() {
        super(FOUR_INCH, "ORDER");
    }
}
