package app.report;

import reports.ReportFormat;

/** Delivery note print format, three-inch paper; built by reports.ReportFormat. */
public final class BixolonDeliveryNoteReport extends ReportFormat {
    public BixolonDeliveryNoteReport() {
        super(THREE_INCH, "DELIVERY NOTE");
    }
}
