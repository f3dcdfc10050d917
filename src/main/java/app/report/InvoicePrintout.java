package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class InvoicePrintout extends ReportFormat {
    public InvoicePrintout() {
        super(THREE_INCH, "INVOICE");
    }
}
