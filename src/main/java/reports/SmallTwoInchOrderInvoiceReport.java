/*
 * Sets up the shared ReportFormat with two-inch paper and the INVOICE title; generate passes only
 * items and header to build, so neither context nor documentType affects the result.
 */
package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, two-inch paper; built by ReportFormat. */
public final class SmallTwoInchOrderInvoiceReport extends ReportFormat {
    public SmallTwoInchOrderInvoiceReport() {
        super(TWO_INCH, "INVOICE");
    }

    public String generate(Context context, ArrayList items, HashMap header, int documentType) {
        return build(items, header);
    }
}
