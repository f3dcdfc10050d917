package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class BixolonOrderInvoiceReport extends ReportFormat {
    public BixolonOrderInvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }
}
