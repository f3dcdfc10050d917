package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class HsnInvoiceReport extends ReportFormat {
    public HsnInvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }
}
