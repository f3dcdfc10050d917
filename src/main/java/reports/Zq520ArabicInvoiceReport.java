package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, four-inch paper; built by ReportFormat. */
public final class Zq520ArabicInvoiceReport extends ReportFormat {
    public Zq520ArabicInvoiceReport() {
        super(FOUR_INCH, "INVOICE");
    }

    /** Takes reportOption before copies; the layout is the same for every reportOption. */
    public String generate(Context context, ArrayList items, HashMap header, int reportOption, int copies) {
        return build(context, items, header, copies);
    }
}
