/*
 * Builds the invoice text 80 columns wide; with 12-column price and amount and an 8-column
 * quantity, item names get 48 columns.
 */
package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, A4 paper; built by ReportFormat. */
public final class EpsonLq310InvoiceReport extends ReportFormat {
    public EpsonLq310InvoiceReport() {
        super(A4, "INVOICE");
    }

    public String generate(Context context, ArrayList items, HashMap header, int documentType) {
        return build(items, header);
    }
}
