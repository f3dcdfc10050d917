package app.report;

import reports.ReportFormat;

/** Delivery note print format, three-inch paper; built by reports.ReportFormat. */
public final class Imz320DeliveryNoteReport extends ReportFormat {
    public Imz320DeliveryNoteReport() {
        super(THREE_INCH, "DELIVERY NOTE");
    }
}
