package app.report;

import reports.ReportFormat;

/** Invoice print format, four-inch paper; built by reports.ReportFormat. */
public final class Rw420InvoiceReport2 extends ReportFormat {
    public Rw420InvoiceReport2() {
        super(FOUR_INCH, "INVOICE");
    }
}
