package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class InvoiceTextReport extends ReportFormat {
    public InvoiceTextReport() {
        super(THREE_INCH, "INVOICE");
    }
}
