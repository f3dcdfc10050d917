package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class InvoiceReport4 extends ReportFormat {
    public InvoiceReport4() {
        super(THREE_INCH, "INVOICE");
    }
}
