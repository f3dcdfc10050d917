package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class Mz320InvoicePrinter extends ReportFormat {
    public Mz320InvoicePrinter() {
        super(THREE_INCH, "INVOICE");
    }
}
