package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, A4 paper; built by ReportFormat. */
public final class PocketJetA4InvoiceReport extends ReportFormat {
    public PocketJetA4InvoiceReport() {
        super(A4, "INVOICE");
    }

    /** This layout is the same for every reportOption and flag. */
    public String generate(Context context, ArrayList items, HashMap header, int copies, int reportOption, boolean flag) {
        return build(context, items, header, copies);
    }
}
