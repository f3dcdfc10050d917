package app.report;

import reports.ReportFormat;

/** Report print format, A4 paper; built by reports.ReportFormat. */
public final class GulfInternationalPdfReport extends ReportFormat {
    public GulfInternationalPdfReport() {
        super(A4, "REPORT");
    }
}
