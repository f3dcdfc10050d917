package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class Imz320InvoiceReport extends ReportFormat {
    public Imz320InvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }
}
