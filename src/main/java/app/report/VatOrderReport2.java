package app.report;

import reports.ReportFormat;

/** Tax invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class VatOrderReport2 extends ReportFormat {
    public VatOrderReport2() {
        super(THREE_INCH, "TAX INVOICE");
    }
}
