package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class MirivoInvoiceReport extends ReportFormat {
    public MirivoInvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }
}
