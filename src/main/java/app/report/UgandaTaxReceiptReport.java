package app.report;

import reports.ReportFormat;

/** Tax receipt print format, three-inch paper; built by reports.ReportFormat. */
public final class UgandaTaxReceiptReport extends ReportFormat {
    public UgandaTaxReceiptReport() {
        super(THREE_INCH, "TAX RECEIPT");
    }
}
