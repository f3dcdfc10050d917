/*
 * Maps the caller's generate signature onto ReportFormat.build, with the width and title fixed by
 * the constructor.
 */
package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, three-inch paper; built by ReportFormat. */
public final class BixolonSppr310OrderInvoiceReport extends ReportFormat {
    public BixolonSppr310OrderInvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }

    /**
     * context is not read; the output depends only on items and header.
     */
    public String generate(Context context, ArrayList items, HashMap header) {
        return build(items, header);
    }
}
