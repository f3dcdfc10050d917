package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, four-inch paper; built by ReportFormat. */
public final class Rw420InvoiceReport extends ReportFormat {
    public Rw420InvoiceReport() {
        super(FOUR_INCH, "INVOICE");
    }

    /** This layout is the same for every reportOption and flag. */
    public String generate(Context context, ArrayList items, HashMap header, int copies, int reportOption, boolean flag) {
        return build(context, items, header, copies);
    }
}
