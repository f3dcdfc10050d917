/*
 * Builds the plain-text Load Request printout from a list of stock items: header fields, a
 * fixed-width item table, a request-value total, an optional load-limit warning and signature
 * lines. The text is assembled in printData with CRLF line ends, using placeholder tokens that are
 * replaced once the total is known. It is then handed with a file name to m0_2.v, whose result is
 * returned. Document prefix and number come from RtDocumentPrinter's static fields, and route,
 * salesman and vehicle details from static fields of their classes, so those must be populated
 * before the call.
 */
package app.print;

import androidx.appcompat.app.m0_2;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.VehicleOilPrompt;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

// ================================================================
// LoadRequestPrinter — builds the Load Request print text
// ================================================================
public final class LoadRequestPrinter {

    /**
     * Value threshold for the warning; it defaults to 0, so unless a caller sets it, any positive
     * request total prints the warning.
     */
    public double loadLimit;

    public final String buildRequestFile(ArrayList<StockItem> liStockItem) {
        // Starts with a CRLF and is only passed along to m0_2.v.
        final StringBuilder printBuilder = new StringBuilder("\r\n");
        String printData = null;
        try {
            printData = "";

            final String prefix = RtDocumentPrinter.inventoryPrefix;
            // Uses the stored number as is, with no increment.
            final String docNum = String.valueOf((RtDocumentPrinter.inventoryNumber));

            printData = "LOAD REQUEST" + "\r\n";
            printData += AppUtils.replicateString(24, "-") + "\r\n";
            // Each label is padded to 11 and the colon to 2, so values start in the same column;
            // route, salesman and van values are padded to 67.
            printData += AppUtils.padString("Document  ", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + prefix + "-" + docNum + "\r\n";
            printData += AppUtils.padString("Print Date", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";
            printData += AppUtils.padString("Route     ", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + AppUtils.padString(RouteSettings.routeCode + " - "
                    + RouteSettings.routeName, 67, 'R') + "\r\n";
            printData += AppUtils.padString("Salesman  ", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + AppUtils.padString(SalesmanRepository.salesmanCode
                    + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n";
            printData += AppUtils.padString("Van Code  ", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + AppUtils.padString(VehicleOilPrompt.vehicleNumber + " - "
                    + VehicleOilPrompt.vehicleName, 67, 'R') + "\r\n";
            // Marks where the warning block goes, since the total is not known until the item loop
            // ends.
            printData += "^^^" + "\r\n";

            // LOAD LIMIT EXCEEDED BY
            final String loadLimitExceedHeader = AppUtils.replicateString(12, "*");
            String loadLimitExceedBlock = loadLimitExceedHeader + "\r\n";
            // ### is the slot for the excess amount and is filled only after the block has been
            // inserted.
            loadLimitExceedBlock += AppUtils.padString("WARNING", 11, 'R')
                    + AppUtils.padString(":", 2, 'R') + "LOAD LIMIT EXCEEDED BY ###" + "\r\n";
            loadLimitExceedBlock += loadLimitExceedHeader + "\r\n";

            // Column widths 8, 16, 5, 5, 7 and 9 plus five single-space gaps make 55 characters;
            // the total lines below use 18 + 37 and 18 + 28 + 9, also 55.
            printData += AppUtils.padString("Item", 8, 'R')
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("Description", 16, 'R')
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("UOM", 5, 'L')
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("Qty", 5, 'L')
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("Price", 7, 'L')
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("Amt", 9, 'L')
                    + "\r\n";

            printData += AppUtils.replicateString(8, "-") + AppUtils.padString("", 1, 'R')
                    + AppUtils.replicateString(16, "-") + AppUtils.padString("", 1, 'R')
                    + AppUtils.replicateString(5, "-") + AppUtils.padString("", 1, 'R')
                    + AppUtils.replicateString(5, "-") + AppUtils.padString("", 1, 'R')
                    + AppUtils.replicateString(7, "-") + AppUtils.padString("", 1, 'R')
                    + AppUtils.replicateString(9, "-") + "\r\n";

            double loadInValueSum = 0;
            for (int i = 0; i < liStockItem.size(); i++) {
                final StockItem objItem = liStockItem.get(i);
                // Quantity is read from width and price from weight; only rows with a positive
                // quantity are printed and added to the total.
                final double qty = objItem.width;
                if (qty > 0) {
                    final String itemCode = objItem.itemCode;
                    final String itemDesc = objItem.itemDesc;
                    final String uomCode  = objItem.uomName;
                    final double price    = objItem.weight;
                    // For example, a quantity of 3 at a price of 12.5 gives 37.5.
                    final double amt      = qty * price;

                    // Whole quantities print without decimals, so 3.0 shows as 3 while 2.5 stays
                    // 2.5; price and amount go through formatDoubleNoGroup with
                    // StartupLoader.version.
                    printData += AppUtils.padString(itemCode, 8, 'R')
                            + AppUtils.padString("", 1, 'R')
                            + AppUtils.padString(itemDesc, 16, 'R')
                            + AppUtils.padString("", 1, 'R')
                            + AppUtils.padString(uomCode, 5, 'L')
                            + AppUtils.padString("", 1, 'R')
                            + AppUtils.padString(qty == (int) qty ? String.valueOf((int) qty) : String.valueOf(qty), 5, 'L')
                            + AppUtils.padString("", 1, 'R')
                            + AppUtils.padString(AppUtils.formatDoubleNoGroup(price, StartupLoader.version), 7, 'L')
                            + AppUtils.padString("", 1, 'R')
                            + AppUtils.padString(AppUtils.formatDoubleNoGroup(amt, StartupLoader.version), 9, 'L')
                            + "\r\n";
                    loadInValueSum += amt;
                }
            }

            printData += AppUtils.padString("", 18, 'R')
                    + AppUtils.replicateString(37, "-") + "\r\n";
            printData += AppUtils.padString("", 18, 'R')
                    + AppUtils.padString("Total Request Value", 28, 'R')
                    + AppUtils.padString(AppUtils.formatDoubleNoGroup(loadInValueSum, StartupLoader.version), 9, 'L') + "\r\n";
            printData += AppUtils.padString("", 18, 'R')
                    + AppUtils.replicateString(37, "=");

            // Load limit exceed warning
            final double loadOutValueSum = 0;
            final double offLoadValueSum = 0;
            final double loadLimitExceedAmt = (loadInValueSum + loadOutValueSum - offLoadValueSum) - loadLimit;
            if (loadLimitExceedAmt > 0) {
                // The order of the replacements matters, because ### exists in the text only after
                // the block replaces ^^^.
                printData = printData.replace("^^^", loadLimitExceedBlock);
                printData = printData.replace("###",
                        AppUtils.formatDoubleNoGroup(loadLimitExceedAmt, StartupLoader.version));
            } else {
                // Three spaces leave a blank line where the warning would have been.
                printData = printData.replace("^^^", "   ");
            }

            printData += "\r\n\r\n";
            // Blank underlined lines for the salesman and supervisor to sign.
            printData += "\r\n"
                    + AppUtils.padString("SalesMan:  ", 11, 'R')
                    + " " + AppUtils.replicateString(25, "_") + "\r\n";
            printData += "\r\n"
                    + AppUtils.padString("Supervisor:", 11, 'R')
                    + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n\r\n\r\n";
            // A 100-space line and extra blank lines end the text.
            printData += AppUtils.padString(" ", 100, 'R') + "\r\n\r\n";

        } catch (Exception e) {
            // After an exception the text built up to that point is still passed on, possibly with
            // ^^^ left in it.
            AppHelper.logException("printLRBody", e, LoadRequestPrinter.class.getSimpleName());
        }
        return m0_2.v(printBuilder, printData, "LoadRequestDetails.txt");
    }
}
