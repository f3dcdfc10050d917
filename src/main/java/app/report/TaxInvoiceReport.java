package app.report;

import reports.ReportFormat;

/** Tax invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class TaxInvoiceReport extends ReportFormat {
    public TaxInvoiceReport() {
        super(THREE_INCH, "TAX INVOICE");
    }
}
