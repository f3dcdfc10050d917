package app.report;

import reports.ReportFormat;

/** Invoice print format, four-inch paper; built by reports.ReportFormat. */
public final class Zq520DetailInvoiceReport extends ReportFormat {
    public Zq520DetailInvoiceReport() {
        super(FOUR_INCH, "INVOICE");
    }
}
