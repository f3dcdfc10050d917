/*
 * Builds a van stock report in two forms from one list of stock items: a print text built from
 * calls to c, which is returned, and a fixed-width plain-text copy written to VanStock.txt.
 * buildVanStockReport produces both in that order, using formatMultiLine to place each wrapped
 * description beside its quantity, and then sets printMode from the returned text. The activity
 * field must be set beforehand because the print text reads its labels from string resources,
 * while the file copy uses literal English labels. Each part has its own try block, so a failure
 * in one still leaves the other built.
 */
package app.print;

import androidx.fragment.app.FragmentActivity;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.ui3.StockItem;

import com.evdenor.xnappsales.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.util4.AppHelper;
import app.util4.AppUtils;

public final class VanStockReport extends androidx.fragment.app.q0_2 {

    /**
     * Read only by the print section, for labels. If it is null, that section stops at the first
     * label and keeps only the title and rule lines.
     */
    public FragmentActivity activity;
    /** Lines of the last report built: the label length the Zebra printer is given. */
    public int printMode;

    // First line of the text gets the second column value, the remaining lines continue below it
    public final String formatMultiLine(String text, String secondLine) {
        // An empty text splits into one empty segment, so the quantity still prints. If an
        // exception occurs, the text built so far is returned.
        String doc = "";
        try {
            String[] arrText = text.split("\n");
            for (int s = 0; s < arrText.length; s++) {
                doc = doc + c(120, arrText[s], false, s != 0);
                if (s == 0)
                    doc = doc + c(490, secondLine, false, true);
            }
        } catch (Exception e) {
            AppHelper.logException("getMultiLine", e, VanStockReport.class.getSimpleName());
        }
        return doc;
    }

    /**
     * reportType 0 to 3 picks the title, and any other value leaves it empty. The same mapping is
     * repeated for the file copy. The returned text starts with the "\r\n" the builder is created
     * with.
     */
    public final String buildVanStockReport(int reportType, ArrayList<StockItem> items) {
        String printText;
        StringBuilder sb = new StringBuilder("\r\n");
        String vanReportTitle;

        if (reportType == 0) {
            vanReportTitle = "VAN STOCK REPORT";
        } else if (reportType == 1) {
            vanReportTitle = "VAN DAMAGES STOCK REPORT";
        } else if (reportType == 2) {
            vanReportTitle = "VAN SPOILS STOCK REPORT";
        } else if (reportType == 3) {
            vanReportTitle = "VAN GIFT STOCK REPORT";
        } else {
            vanReportTitle = "";
        }

        printText = "";

        try {
            String itemCode;
            String itemDesc;
            String qty;

            d();
            d();
            printText = c(0, vanReportTitle, false, true);
            printText = printText + c(0, AppUtils.replicateString(32, "-"), false, true);
            printText = printText + c(0, activity.getString(R.string.PrintLable_Printdate), false, false);
            printText = printText + c(120, AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), false, true);
            printText = printText + c(0, activity.getString(R.string.PrintLable_Route), false, false);
            printText = printText + c(120, RouteSettings.routeCode + " - " + RouteSettings.routeName, false, true);
            printText = printText + c(0, activity.getString(R.string.PrintLable_Salesman), false, false);
            printText = printText + c(120, SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), false, true);
            d();

            printText = printText + c(0, activity.getString(R.string.PrintLable_Item), false, false);
            printText = printText + c(120, activity.getString(R.string.PrintLable_ItemDescrpiton), false, false);
            printText = printText + c(490, activity.getString(R.string.PrintLable_Qty), false, true);
            printText = printText + c(0, AppUtils.replicateString(80, "-"), false, true);

            // qty holds the sum of the item quantities, printed on the Total Qty line (0 for an
            // empty list).
            qty = "";
            // Quantities are summed as BigDecimal built from their string form, so 0.1 plus 0.2
            // totals exactly 0.3 rather than a binary-rounded double. toPlainString keeps the
            // total out of exponent notation.
            BigDecimal totalQty = BigDecimal.ZERO;
            for (int i = 0; i < items.size(); i++) {
                StockItem salesmanStock = items.get(i);
                itemCode = salesmanStock.itemCode;
                itemDesc = salesmanStock.itemDesc;
                totalQty = totalQty.add(new BigDecimal(String.valueOf(salesmanStock.quantity)));

                String desc = itemDesc;
                // Any "\n" in the wrapped description starts a continuation line in
                // formatMultiLine, so the quantity sits beside the first line only.
                desc = AppUtils.wrapText(25, desc);
                printText = printText + c(0, itemCode, false, false);
                printText = printText + formatMultiLine(desc, String.valueOf(salesmanStock.quantity));
            }

            qty = totalQty.toPlainString();
            printText = printText + c(250, AppUtils.replicateString(45, "-"), false, true);
            printText = printText + c(250, activity.getString(R.string.PrintLable_TotalQty), false, false);
            printText = printText + c(470, qty, false, true);

            printText = printText + c(250, AppUtils.replicateString(26, "="), false, true);
            d();

            printText = printText + c(0, "Salesman" + ":", false, false);
            printText = printText + c(120, AppUtils.replicateString(25, "_"), false, true);
            d();

            printText = printText + c(0, "Supervisor" + ":", false, false);
            printText = printText + c(120, AppUtils.replicateString(25, "_"), false, true);
            d();
            d();

        } catch (Exception e) {
            AppHelper.logException("printVanStockBody", e, VanStockReport.class.getSimpleName());
        }

        // The builder is appended after the try, so the leading "\r\n" plus whatever was built
        // before a failure is always returned.
        String doc = sb.append(printText).toString();

        // Plain-text copy of the report written to file
        String fileText;
        StringBuilder fileBuilder = new StringBuilder("\r\n");

        fileText = "";
        // The file copy uses fixed widths: item code 8 plus 2 spaces, the description cut to 25
        // and padded to 25, 2 spaces, then quantity in 10. These match the heading's 9 + 1, 25, 2
        // and 10.
        try {
            String itemCode;
            String itemDesc;
            String qty;

            String prnTitle;

            if (reportType == 0) {
                prnTitle = "VAN STOCK REPORT";
            } else if (reportType == 1) {
                prnTitle = "VAN DAMAGES STOCK REPORT";
            } else if (reportType == 2) {
                prnTitle = "VAN SPOILS STOCK REPORT";
            } else if (reportType == 3) {
                prnTitle = "VAN GIFT STOCK REPORT";
            } else {
                prnTitle = "";
            }

            fileText = prnTitle + "\r\n";
            fileText = fileText + (AppUtils.replicateString(46, "-") + "\r\n");
            fileText = fileText + (AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n");

            fileText = fileText + (AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n");
            fileText = fileText + (AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n" + "\r\n");

            fileText = fileText + (AppUtils.padString("Item", 9, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Description", 25, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Qty", 10, 'L') + AppUtils.padString("", 1, 'R') + "\r\n");
            fileText = fileText + (AppUtils.replicateString(46, "-") + "\r\n");

            qty = "";
            BigDecimal totalQty = BigDecimal.ZERO;
            for (int i = 0; i < items.size(); i++) {
                StockItem salesmanStock = items.get(i);
                itemCode = salesmanStock.itemCode;
                itemDesc = salesmanStock.itemDesc;
                totalQty = totalQty.add(new BigDecimal(String.valueOf(salesmanStock.quantity)));
                // Math.min keeps substring in range for descriptions shorter than 25 characters. A
                // null itemDesc throws here, which ends the file text at the rows already added.
                fileText = fileText + (AppUtils.padString(itemCode, 8, 'R') + AppUtils.padString("", 2, 'R') +AppUtils.padString(itemDesc.substring(0, Math.min(itemDesc.length(), 25)), 25, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(String.valueOf(salesmanStock.quantity), 10, 'L') + "\r\n");
            }

            qty = totalQty.toPlainString();
            // The 22-wide indent plus the 15-wide label places the total in the same span as the
            // row quantities, which start after 8 + 2 + 25 + 2 = 37 characters.
            fileText = fileText + (AppUtils.padString("", 22, 'R') + AppUtils.replicateString(25, "-") + "\r\n");
            fileText = fileText + (AppUtils.padString("", 22, 'R') + AppUtils.padString("Total Qty", 15, 'R') + AppUtils.padString(String.valueOf(qty), 10, 'L') + "\r\n");
            fileText = fileText + (AppUtils.padString("", 22, 'R') + AppUtils.replicateString(25, "=") + "\r\n" + "\r\n");

            fileText = fileText + ("\r\n" + AppUtils.padString("SalesMan:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n" + "\r\n");
            fileText = fileText + (AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n" + "\r\n" + "\r\n" + "\r\n");

            fileText = fileText + (AppUtils.padString(" ", 100, 'R') + "\r\n" + "\r\n");

        } catch (Exception e) {
            AppHelper.logException("printVanStockBody", e, VanStockReport.class.getSimpleName());
        }
        // The file is written on every call, outside the try, so even a failed build writes
        // whatever file text exists, at least the leading "\r\n".
        AppUtils.writeToFile(fileBuilder.append(fileText).toString(), "VanStock.txt");
        // The limit of -1 keeps trailing empty pieces, so a text ending in "\r\n" counts one more
        // piece. For example, "\r\nA\r\n" gives 3.
        printMode = doc.split("\r\n", -1).length;
        return doc;
    }
}
