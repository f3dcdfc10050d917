package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Delivery Note print format, four-inch paper; built by ReportFormat. */
public final class Rw420JordanDeliveryNote extends ReportFormat {
    public Rw420JordanDeliveryNote() {
        super(FOUR_INCH, "DELIVERY NOTE");
    }

    public String generate(Context context, ArrayList items, HashMap header, int documentType) {
        return build(items, header);
    }
}
