/*
 * Builds 48-column order text; free-good rows print amount 0, others their net amount or price
 * times quantity less promotion.
 */
package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Order print format, three-inch paper; built by ReportFormat. */
public final class NigeriaThreeInchOrderReport extends ReportFormat {
    public NigeriaThreeInchOrderReport() {
        super(THREE_INCH, "ORDER");
    }

    public String generate(Context context, ArrayList items, HashMap header) {
        return build(items, header);
    }
}
