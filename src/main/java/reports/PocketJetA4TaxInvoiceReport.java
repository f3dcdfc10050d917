package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Tax Invoice print format, A4 paper; built by ReportFormat. */
public final class PocketJetA4TaxInvoiceReport extends ReportFormat {
    public PocketJetA4TaxInvoiceReport() {
        super(A4, "TAX INVOICE");
    }

    public String generate(Context context, ArrayList items, HashMap header) {
        return build(items, header);
    }
}
