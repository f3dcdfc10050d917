package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** E-Archive Invoice print format, A4 paper; built by ReportFormat. */
public final class TurkeyEArchivePdfReport extends ReportFormat {
    public TurkeyEArchivePdfReport() {
        super(A4, "E-ARCHIVE INVOICE");
    }

    public String generate(Context context, ArrayList items, HashMap header) {
        return build(context, items, header, 1);
    }
}
