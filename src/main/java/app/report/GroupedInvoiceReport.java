package app.report;

import reports.ReportFormat;

/** Invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class GroupedInvoiceReport extends ReportFormat {
    public GroupedInvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }
}
