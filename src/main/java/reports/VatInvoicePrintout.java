package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Vat Invoice print format, three-inch paper; built by ReportFormat. */
public final class VatInvoicePrintout extends ReportFormat {
    public VatInvoicePrintout() {
        super(THREE_INCH, "VAT INVOICE");
    }

    public String generate(Context context, ArrayList items, HashMap header, int documentType) {
        return build(items, header);
    }
}
