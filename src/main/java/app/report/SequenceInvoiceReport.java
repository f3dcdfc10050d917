package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class SequenceInvoiceReport extends ReportFormat {
    public SequenceInvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }
}
