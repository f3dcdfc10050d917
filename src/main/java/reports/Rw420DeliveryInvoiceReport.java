package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Delivery Invoice print format, four-inch paper; built by ReportFormat. */
public final class Rw420DeliveryInvoiceReport extends ReportFormat {
    public Rw420DeliveryInvoiceReport() {
        super(FOUR_INCH, "DELIVERY INVOICE");
    }

    /** documentType and transactionKey are taken as the print screen passes them; the layout is the same for all. */
    public String generate(Context context, ArrayList items, HashMap header, int documentType, int transactionKey) {
        return build(items, header);
    }
}
