package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, A4 paper; built by ReportFormat. */
public final class PocketJetInvoiceReport extends ReportFormat {
    public PocketJetInvoiceReport() {
        super(A4, "INVOICE");
    }

    /** The layout is the same for every transactionKey. */
    public String generate(Context context, ArrayList items, HashMap header, int transactionKey) {
        return build(items, header);
    }
}
