package app.report;

import reports.ReportFormat;

/** Delivery note print format, three-inch paper; built by reports.ReportFormat. */
public final class DeliveryNotePrinter extends ReportFormat {
    public DeliveryNotePrinter() {
        super(THREE_INCH, "DELIVERY NOTE");
    }
}
