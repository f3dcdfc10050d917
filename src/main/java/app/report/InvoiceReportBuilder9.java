package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class InvoiceReportBuilder9 extends ReportFormat {
    public InvoiceReportBuilder9() {
        super(THREE_INCH, "INVOICE");
    }
}
