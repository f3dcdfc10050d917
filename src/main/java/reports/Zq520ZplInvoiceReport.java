package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, four-inch paper; built by ReportFormat. */
public final class Zq520ZplInvoiceReport extends ReportFormat {
    public Zq520ZplInvoiceReport() {
        super(FOUR_INCH, "INVOICE");
    }

    /** This layout is the same for every reportOption. */
    public String generate(Context context, ArrayList items, HashMap header, int copies, int reportOption) {
        return build(context, items, header, copies);
    }
}
