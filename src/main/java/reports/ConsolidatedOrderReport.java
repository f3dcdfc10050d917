package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Order print format, three-inch paper; built by ReportFormat. */
public final class ConsolidatedOrderReport extends ReportFormat {
    public ConsolidatedOrderReport() {
        super(THREE_INCH, "ORDER");
    }

    /** This layout is the same for every reportOption. */
    public String generate(Context context, ArrayList items, HashMap header, int copies, int reportOption) {
        return build(context, items, header, copies);
    }
}
