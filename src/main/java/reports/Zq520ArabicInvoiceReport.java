package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, four-inch paper; built by ReportFormat. */
public final class Zq520ArabicInvoiceReport extends ReportFormat {
    public Zq520ArabicInvoiceReport() {
        super(FOUR_INCH, "INVOICE");
    }

    /** Takes transactionKey before documentType; the layout is the same for all. */
    public String generate(Context context, ArrayList items, HashMap header, int transactionKey, int documentType) {
        return build(items, header);
    }
}
