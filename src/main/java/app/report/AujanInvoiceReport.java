package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class AujanInvoiceReport extends ReportFormat {
    public AujanInvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }
}
