package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, three-inch paper; built by ReportFormat. */
public final class Zq320TurkeyInvoiceReport extends ReportFormat {
    public Zq320TurkeyInvoiceReport() {
        super(THREE_INCH, "INVOICE");
    }

    public String generate(Context context, ArrayList items, HashMap header) {
        return build(context, items, header, 1);
    }
}
