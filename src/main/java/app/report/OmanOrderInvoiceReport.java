package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class OmanOrderInvoiceReport extends ReportFormat {
    public OmanOrderInvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }
}
