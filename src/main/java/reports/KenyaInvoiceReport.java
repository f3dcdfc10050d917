package reports;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, three-inch paper; built by ReportFormat. */
public final class KenyaInvoiceReport extends ReportFormat {
    public KenyaInvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }

    public String generate(ArrayList items, HashMap header) {
        return build(items, header);
    }
}
