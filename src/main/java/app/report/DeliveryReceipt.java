package app.report;

import reports.ReportFormat;

/** Delivery note print format, three-inch paper; built by reports.ReportFormat. */
public final class DeliveryReceipt extends ReportFormat {
    public DeliveryReceipt() {
        super(THREE_INCH, "DELIVERY NOTE");
    }
}
