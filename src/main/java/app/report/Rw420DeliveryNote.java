package app.report;

import reports.ReportFormat;

/** Delivery note print format, four-inch paper; built by reports.ReportFormat. */
public final class Rw420DeliveryNote extends ReportFormat {
    public Rw420DeliveryNote() {
        super(FOUR_INCH, "DELIVERY NOTE");
    }
}
