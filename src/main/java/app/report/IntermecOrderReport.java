package app.report;

import reports.ReportFormat;

/** Order print format, three-inch paper; built by reports.ReportFormat. */
public final class IntermecOrderReport extends ReportFormat {
    public IntermecOrderReport() {
        super(THREE_INCH, "ORDER");
    }
}
