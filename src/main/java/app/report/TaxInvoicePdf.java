package app.report;

import reports.ReportFormat;

/** Tax invoice print format, A4 paper; built by reports.ReportFormat. */
public final class TaxInvoicePdf extends ReportFormat {
    public TaxInvoicePdf() {
        super(A4, "TAX INVOICE");
    }
}
