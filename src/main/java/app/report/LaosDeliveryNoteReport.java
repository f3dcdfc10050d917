package app.report;

import reports.ReportFormat;

/** Delivery note print format, three-inch paper; built by reports.ReportFormat. */
public final class LaosDeliveryNoteReport extends ReportFormat {
    public LaosDeliveryNoteReport() {
        super(THREE_INCH, "DELIVERY NOTE");
    }
}
