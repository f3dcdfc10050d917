/*
 * Builds the invoice text 64 columns wide, so item names get 32 columns and each header label gets
 * 32.
 */
package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, four-inch paper; built by ReportFormat. */
public final class GhanaZq520InvoiceReport extends ReportFormat {
    public GhanaZq520InvoiceReport() {
        super(FOUR_INCH, "INVOICE");
    }

    public String generate(Context context, ArrayList items, HashMap header) {
        return build(items, header);
    }
}
