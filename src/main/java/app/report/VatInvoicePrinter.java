/*
 * Tax invoice format with an extra entry point that passes its inputs on to the inherited
 * ReportFormat build.
 */
package app.report;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import reports.ReportFormat;

/** Tax invoice print format, three-inch paper; built by reports.ReportFormat. */
public final class VatInvoicePrinter extends ReportFormat {
    public VatInvoicePrinter() {
        super(THREE_INCH, "TAX INVOICE");
    }

    /**
     * printerType is not passed on; the text comes from build called with the other four
     * arguments.
     */
    public String buildVatInvoice(Context context, ArrayList items, HashMap header, int printerType, int mode) {
        return build(context, items, header, mode);
    }
}
