package app.report;

import reports.ReportFormat;

/** Delivery note print format, three-inch paper; built by reports.ReportFormat. */
public final class DeliveryReportPrinter extends ReportFormat {
    public DeliveryReportPrinter() {
        super(THREE_INCH, "DELIVERY NOTE");
    }
}
