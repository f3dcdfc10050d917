package reports;

import java.util.ArrayList;
import java.util.HashMap;

/** Cash Invoice print format, three-inch paper; built by ReportFormat. */
public final class CashInvoiceReport extends ReportFormat {
    public CashInvoiceReport() {
        super(THREE_INCH, "CASH INVOICE");
    }

    public static String generate(ArrayList items, HashMap header) {
        return new CashInvoiceReport().build(items, header);
    }
}
