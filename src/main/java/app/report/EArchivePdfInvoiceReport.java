package app.report;

import reports.ReportFormat;

/** Invoice print format, A4 paper; built by reports.ReportFormat. */
public final class EArchivePdfInvoiceReport extends ReportFormat {
    public EArchivePdfInvoiceReport() {
        super(A4, "INVOICE");
    }
}
