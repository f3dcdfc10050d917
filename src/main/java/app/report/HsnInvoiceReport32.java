package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class HsnInvoiceReport32 extends ReportFormat {
    public HsnInvoiceReport32() {
        super(THREE_INCH, "INVOICE");
    }
}
