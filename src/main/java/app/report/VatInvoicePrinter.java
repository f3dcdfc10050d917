package app.report;

import reports.ReportFormat;

/** Tax invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class VatInvoicePrinter extends ReportFormat {
    public VatInvoicePrinter() {
        super(THREE_INCH, "TAX INVOICE");
    }
}
