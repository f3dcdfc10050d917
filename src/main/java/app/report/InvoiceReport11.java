package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class InvoiceReport11 extends ReportFormat {
    public InvoiceReport11() {
        super(THREE_INCH, "INVOICE");
    }
}
