package app.report;

import reports.ReportFormat;

/** Summary print format, three-inch paper; built by reports.ReportFormat. */
public final class SummaryReport extends ReportFormat {
    public SummaryReport() {
        super(THREE_INCH, "SUMMARY");
    }
}
