package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Tax Invoice print format, four-inch paper; built by ReportFormat. */
public final class Zq520TaxInvoiceReport extends ReportFormat {
    public Zq520TaxInvoiceReport() {
        super(FOUR_INCH, "TAX INVOICE");
    }

    /** documentType and transactionKey are taken as the print screen passes them; the layout is the same for all. */
    public String generate(Context context, ArrayList items, HashMap header, int documentType, int transactionKey) {
        return build(items, header);
    }
}
