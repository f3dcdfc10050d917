package app.report;

import reports.ReportFormat;

/** Delivery note print format, three-inch paper; built by reports.ReportFormat. */
public final class SouthAfricaDeliveryNote extends ReportFormat {
    public SouthAfricaDeliveryNote() {
        super(THREE_INCH, "DELIVERY NOTE");
    }
}
