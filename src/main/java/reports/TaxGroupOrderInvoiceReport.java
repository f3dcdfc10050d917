/*
 * Sets up the shared ReportFormat with three-inch paper and the INVOICE title; generate passes
 * only items and header to build, so context and documentType never change the output.
 */
package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, three-inch paper; built by ReportFormat. */
public final class TaxGroupOrderInvoiceReport extends ReportFormat {
    public TaxGroupOrderInvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }

    public String generate(Context context, ArrayList items, HashMap header, int documentType) {
        return build(items, header);
    }
}
