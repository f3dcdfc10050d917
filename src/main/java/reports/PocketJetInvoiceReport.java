package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, A4 paper; built by ReportFormat. */
public final class PocketJetInvoiceReport extends ReportFormat {
    public PocketJetInvoiceReport() {
        super(A4, "INVOICE");
    }

    /** One copy; the layout is the same for every reportOption. */
    public String generate(Context context, ArrayList items, HashMap header, int reportOption) {
        return build(context, items, header, 1);
    }
}
