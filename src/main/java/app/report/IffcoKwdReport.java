package app.report;

import reports.ReportFormat;

/** Report print format, three-inch paper; built by reports.ReportFormat. */
public final class IffcoKwdReport extends ReportFormat {
    public IffcoKwdReport() {
        super(THREE_INCH, "REPORT");
    }
}
