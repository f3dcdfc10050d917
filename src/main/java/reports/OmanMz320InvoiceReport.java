/*
 * Produces 48-column invoice text; when the header has NetOffAmountWithTax, the Net Amount line
 * shows it instead of NetOffAmount.
 */
package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, three-inch paper; built by ReportFormat. */
public final class OmanMz320InvoiceReport extends ReportFormat {
    public OmanMz320InvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }

    /**
     * documentType does not affect the output.
     */
    public String generate(Context context, ArrayList items, HashMap header, int documentType) {
        return build(items, header);
    }
}
