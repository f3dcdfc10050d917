package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class InvoiceReportBuilder4 extends ReportFormat {
    public InvoiceReportBuilder4() {
        super(THREE_INCH, "INVOICE");
    }
}
