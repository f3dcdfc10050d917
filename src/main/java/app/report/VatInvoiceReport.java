package app.report;

import reports.ReportFormat;

/** Tax invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class VatInvoiceReport extends ReportFormat {
    public VatInvoiceReport() {
        super(THREE_INCH, "TAX INVOICE");
    }
}
