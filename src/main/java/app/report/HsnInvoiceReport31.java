package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class HsnInvoiceReport31 extends ReportFormat {
    public HsnInvoiceReport31() {
        super(THREE_INCH, "INVOICE");
    }
}
