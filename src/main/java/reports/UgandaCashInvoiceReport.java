package reports;

import java.util.ArrayList;
import java.util.HashMap;

/** Cash Invoice print format, three-inch paper; built by ReportFormat. */
public final class UgandaCashInvoiceReport extends ReportFormat {
    public UgandaCashInvoiceReport() {
        super(THREE_INCH, "CASH INVOICE");
    }

    public String generate(ArrayList items, HashMap header) {
        return build(items, header);
    }
}
