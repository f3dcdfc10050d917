package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Order print format, three-inch paper; built by ReportFormat. */
public final class IntermacOrderReport extends ReportFormat {
    public IntermacOrderReport() {
        super(THREE_INCH, "ORDER");
    }

    /** documentType and transactionKey are taken as the print screen passes them; the layout is the same for all. */
    public String generate(Context context, ArrayList items, HashMap header, int documentType, int transactionKey) {
        return build(items, header);
    }
}
