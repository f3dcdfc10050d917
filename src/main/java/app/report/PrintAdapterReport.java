package app.report;

import reports.ReportFormat;

/** Report print format, three-inch paper; built by reports.ReportFormat. */
public final class PrintAdapterReport extends ReportFormat {
    public PrintAdapterReport() {
        super(THREE_INCH, "REPORT");
    }
}
