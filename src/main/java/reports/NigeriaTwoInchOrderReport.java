package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Order print format, two-inch paper; built by ReportFormat. */
public final class NigeriaTwoInchOrderReport extends ReportFormat {
    public static final String INVOICE_TITLE = "INVOICE";

    public NigeriaTwoInchOrderReport() {
        super(TWO_INCH, "ORDER");
    }

    public NigeriaTwoInchOrderReport(String title) {
        super(TWO_INCH, title);
    }

    public String generate(Context context, ArrayList items, HashMap header, int documentType) {
        return build(items, header);
    }

    /** The same two-inch layout titled as an invoice. */
    public String generateInvoice(Context context, ArrayList items, HashMap header, int documentType) {
        return new NigeriaTwoInchOrderReport(INVOICE_TITLE).build(items, header);
    }
}
