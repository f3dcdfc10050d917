package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class BahrainInvoicePrinter extends ReportFormat {
    public BahrainInvoicePrinter() {
        super(THREE_INCH, "INVOICE");
    }
}
