package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Delivery Invoice print format, four-inch paper; built by ReportFormat. */
public final class Rw420DeliveryInvoiceReport extends ReportFormat {
    public Rw420DeliveryInvoiceReport() {
        super(FOUR_INCH, "DELIVERY INVOICE");
    }

    /** This layout is the same for every reportOption. */
    public String generate(Context context, ArrayList items, HashMap header, int copies, int reportOption) {
        return build(context, items, header, copies);
    }
}
