package app.report;

import reports.ReportFormat;

/** Delivery note print format, four-inch paper; built by reports.ReportFormat. */
public final class Rw420DeliveryNoteReport extends ReportFormat {
    public Rw420DeliveryNoteReport() {
        super(FOUR_INCH, "DELIVERY NOTE");
    }
}
