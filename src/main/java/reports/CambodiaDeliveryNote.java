/*
 * Offers two generate signatures for callers, both ending in ReportFormat.build with the width and
 * title set by the constructor.
 */
package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Delivery Note print format, three-inch paper; built by ReportFormat. */
public final class CambodiaDeliveryNote extends ReportFormat {
    public CambodiaDeliveryNote() {
        super(THREE_INCH, "DELIVERY NOTE");
    }

    public String generate(Context context, ArrayList items, HashMap header) {
        return build(items, header);
    }

    /**
     * documentType is ignored, so this overload returns the same text as the three-argument one.
     */
    public String generate(Context context, ArrayList items, HashMap header, int documentType) {
        return build(items, header);
    }
}
