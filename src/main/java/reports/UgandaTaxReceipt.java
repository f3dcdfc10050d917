package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Tax Receipt print format, three-inch paper; built by ReportFormat. */
public final class UgandaTaxReceipt extends ReportFormat {
    public UgandaTaxReceipt() {
        super(THREE_INCH, "TAX RECEIPT");
    }

    public String generate(Context context, ArrayList items, HashMap header, int documentType) {
        return build(items, header);
    }
}
