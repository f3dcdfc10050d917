package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class StandardInvoiceReport extends ReportFormat {
    public StandardInvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }
}
