package app.report;

import reports.ReportFormat;

/** Tax invoice print format, A4 paper; built by reports.ReportFormat. */
public final class EpsonTaxInvoicePdfReport extends ReportFormat {
    public EpsonTaxInvoicePdfReport() {
        super(A4, "TAX INVOICE");
    }
}
