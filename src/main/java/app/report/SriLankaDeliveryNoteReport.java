package app.report;

import reports.ReportFormat;

/** Delivery note print format, three-inch paper; built by reports.ReportFormat. */
public final class SriLankaDeliveryNoteReport extends ReportFormat {
    public SriLankaDeliveryNoteReport() {
        super(THREE_INCH, "DELIVERY NOTE");
    }
}
