package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class BahrainInvoiceReport extends ReportFormat {
    public BahrainInvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }
}
