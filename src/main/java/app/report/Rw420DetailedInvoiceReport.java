package app.report;

import reports.ReportFormat;

/** Invoice print format, four-inch paper; built by reports.ReportFormat. */
public final class Rw420DetailedInvoiceReport extends ReportFormat {
    public Rw420DetailedInvoiceReport() {
        super(FOUR_INCH, "INVOICE");
    }
}
