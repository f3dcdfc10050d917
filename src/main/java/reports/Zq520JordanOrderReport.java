/*
 * Sets up the shared ReportFormat with four-inch paper and the ORDER title; generate passes only
 * items and header to build, so context and documentType never change the output.
 */
package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Order print format, four-inch paper; built by ReportFormat. */
public final class Zq520JordanOrderReport extends ReportFormat {
    public Zq520JordanOrderReport() {
        super(FOUR_INCH, "ORDER");
    }

    public String generate(Context context, ArrayList items, HashMap header, int documentType) {
        return build(items, header);
    }
}
