package app.report;

import reports.ReportFormat;

/** Order print format, three-inch paper; built by reports.ReportFormat. */
public final class IntermecEnglishOrderReport extends ReportFormat {
    public IntermecEnglishOrderReport() {
        super(THREE_INCH, "ORDER");
    }
}
