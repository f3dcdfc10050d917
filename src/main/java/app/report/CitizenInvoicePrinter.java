package app.report;

import reports.ReportFormat;

/** Invoice print format, A4 paper; built by reports.ReportFormat. */
public final class CitizenInvoicePrinter extends ReportFormat {
    public CitizenInvoicePrinter() {
        super(A4, "INVOICE");
    }
}
