package app.report;

import reports.ReportFormat;

/** Tax invoice print format, four-inch paper; built by reports.ReportFormat. */
public final class Rw420TaxInvoiceReport extends ReportFormat {
    public Rw420TaxInvoiceReport() {
        super(FOUR_INCH, "TAX INVOICE");
    }
}
