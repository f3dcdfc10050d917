package reports;

import android.content.Context;

import java.util.HashMap;

/** Invoice print format, three-inch paper; built by ReportFormat. */
public final class KuwaitOrderInvoiceReport extends ReportFormat {
    public KuwaitOrderInvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }

    /** Works from the header alone: its totals, no item rows. The layout is the same for every documentType. */
    public String generate(Context context, HashMap header, int documentType, int transactionKey) {
        return build(null, header);
    }
}
