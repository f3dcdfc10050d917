package app.report;

import reports.ReportFormat;

/** Invoice print format, A4 paper; built by reports.ReportFormat. */
public final class EpsonInvoicePrinter extends ReportFormat {
    public EpsonInvoicePrinter() {
        super(A4, "INVOICE");
    }
}
