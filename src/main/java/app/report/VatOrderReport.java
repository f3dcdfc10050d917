package app.report;

import reports.ReportFormat;

/** Tax invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class VatOrderReport extends ReportFormat {
    public VatOrderReport() {
        super(THREE_INCH, "TAX INVOICE");
    }
}
