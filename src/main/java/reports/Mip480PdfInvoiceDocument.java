package reports;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** Invoice print format, four-inch paper; built by ReportFormat. */
public final class Mip480PdfInvoiceDocument extends ReportFormat {
    public Mip480PdfInvoiceDocument() {
        super(FOUR_INCH, "INVOICE");
    }

    /**
     * Writes the invoice as a PDF named fileName and returns its path. The layout is the same for
     * every transactionKey; visitKey is the invoice's visit.
     */
    public String generate(Context context, ArrayList items, String fileName, String comments, String balanceDue,
            String netOffAmount, int transactionKey, int visitKey) {
        HashMap header = new HashMap();
        header.put("VisitKey", String.valueOf(visitKey));
        header.put("Comments", comments);
        header.put("BalanceDueAmount", balanceDue);
        header.put("NetOffAmount", netOffAmount);
        return buildPdf(items, header, fileName);
    }
}
