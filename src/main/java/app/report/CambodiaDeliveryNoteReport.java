package app.report;

import reports.ReportFormat;

/** Delivery note print format, three-inch paper; built by reports.ReportFormat. */
public final class CambodiaDeliveryNoteReport extends ReportFormat {
    public CambodiaDeliveryNoteReport() {
        super(THREE_INCH, "DELIVERY NOTE");
    }
}
