package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Delivery Note print format, three-inch paper; built by ReportFormat. */
public final class MyanmarPosDeliveryReport extends ReportFormat {
    public MyanmarPosDeliveryReport() {
        super(THREE_INCH, "DELIVERY NOTE");
    }

    public String generate(Context context, ArrayList items, HashMap header) {
        return build(items, header);
    }
}
