package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, A4 paper; built by ReportFormat. */
public final class PocketJetA4InvoiceReport extends ReportFormat {
    public PocketJetA4InvoiceReport() {
        super(A4, "INVOICE");
    }

    /** documentType, transactionKey and the flag are taken as the print screen passes them; the layout is the same for all. */
    public String generate(Context context, ArrayList items, HashMap header, int documentType, int transactionKey, boolean flag) {
        return build(items, header);
    }
}
