/*
 * Sets up the shared ReportFormat with four-inch paper and the INVOICE title; generate passes only
 * items and header to build, so context and documentType never change the output.
 */
package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, four-inch paper; built by ReportFormat. */
public final class Zq520InvoiceReport extends ReportFormat {
    public Zq520InvoiceReport() {
        super(FOUR_INCH, "INVOICE");
    }

    public String generate(Context context, ArrayList items, HashMap header, int documentType) {
        return build(items, header);
    }
}
