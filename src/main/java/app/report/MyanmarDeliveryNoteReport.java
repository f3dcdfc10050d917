package app.report;

import reports.ReportFormat;

/** Delivery note print format, three-inch paper; built by reports.ReportFormat. */
public final class MyanmarDeliveryNoteReport extends ReportFormat {
    public MyanmarDeliveryNoteReport() {
        super(THREE_INCH, "DELIVERY NOTE");
    }
}
