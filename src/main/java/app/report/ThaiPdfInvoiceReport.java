package app.report;

import reports.ReportFormat;

/** Invoice print format, A4 paper; built by reports.ReportFormat. */
public final class ThaiPdfInvoiceReport extends ReportFormat {
    public ThaiPdfInvoiceReport() {
        super(A4, "INVOICE");
    }
}
