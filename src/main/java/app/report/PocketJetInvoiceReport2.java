package app.report;

import reports.ReportFormat;

/** Invoice print format, A4 paper; built by reports.ReportFormat. */
public final class PocketJetInvoiceReport2 extends ReportFormat {
    public PocketJetInvoiceReport2() {
        super(A4, "INVOICE");
    }
}
