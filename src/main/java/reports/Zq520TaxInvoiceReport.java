package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Tax Invoice print format, four-inch paper; built by ReportFormat. */
public final class Zq520TaxInvoiceReport extends ReportFormat {
    public Zq520TaxInvoiceReport() {
        super(FOUR_INCH, "TAX INVOICE");
    }

    /** This layout is the same for every reportOption. */
    public String generate(Context context, ArrayList items, HashMap header, int copies, int reportOption) {
        return build(context, items, header, copies);
    }
}
