package app.report;

import reports.ReportFormat;

/** Tax receipt print format, three-inch paper; built by reports.ReportFormat. */
public final class TaxReceiptPrinter extends ReportFormat {
    public TaxReceiptPrinter() {
        super(THREE_INCH, "TAX RECEIPT");
    }
}
