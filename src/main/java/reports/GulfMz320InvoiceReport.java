package reports;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, three-inch paper; built by ReportFormat. */
public final class GulfMz320InvoiceReport extends ReportFormat {
    public GulfMz320InvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }

    public String generate(ArrayList items, HashMap header, int documentType) {
        return build(items, header);
    }
}
