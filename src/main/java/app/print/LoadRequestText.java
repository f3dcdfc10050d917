/*
 * Builds the plain-text load request. It holds a header with document number, print date, route,
 * salesman and van, then two lines per item with a positive quantity, the total request value and
 * signature lines. The text grows in one String. A placeholder line is swapped at the end for
 * either a load-limit warning or blank space, depending on whether the total exceeds loadLimit.
 * The text, a builder holding a leading line break and the file name LoadRequestDetails.txt go to
 * m0_2.v, and its result is returned.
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

public final class LoadRequestText {

    /**
     * Ceiling compared with the total request value; with its default of 0, any positive total
     * triggers the warning.
     */
    public double loadLimit;

    public final String buildLoadRequestText(ArrayList list) {

        StringBuilder fileBuilder = new StringBuilder();
        // The builder holds only this line break; all report text goes into header, and both are
        // handed over together at the end.
        fileBuilder.append("\r\n");
        String header = "LOAD REQUEST\r\n";

        try {

            int number = RtDocumentPrinter.inventoryNumber;
            String prefix = RtDocumentPrinter.inventoryPrefix;
            header += (AppUtils.replicateString(24, "-") + "\r\n");
            // Every header label and colon go through padString with widths 11 and 2, so the
            // values on these lines share one starting column.
            header += (AppUtils.padString("Document  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + prefix + "-" + number + "\r\n");
            header += (AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n");
            header += (AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n");
            header += (AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n");
            header += (AppUtils.padString("Van Code  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(VehicleOilPrompt.vehicleNumber + " - " + VehicleOilPrompt.vehicleName, 67, 'R') + "\r\n");
            // "^^^" is later replaced by the load-limit warning, "###" by the excess amount
            header += "^^^\r\n";

            // The warning block is prepared now but inserted only when the limit is exceeded; its
            // ### is then filled with the excess.
            String loadLimitExceed = AppUtils.replicateString(12, "*") + "\r\n";
            loadLimitExceed += (AppUtils.padString("WARNING", 11, 'R') + AppUtils.padString(":", 2, 'R') + "LOAD LIMIT EXCEEDED BY ###\r\n");
            loadLimitExceed += (AppUtils.replicateString(12, "*") + "\r\n");
            header += (AppUtils.replicateString(51, "-") + "\r\n");
            header += (AppUtils.padString("Item", 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString("Description", 25, 'R') + "\r\n");
            header += (AppUtils.padString("UOM", 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString("Qty", 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString("Price", 10, 'R') + AppUtils.replicateSpaces(6) + AppUtils.padString("Amt", 10, 'R') + "\r\n");
            header += (AppUtils.replicateString(51, "-") + "\r\n");

            double totalReqVal = 0;

            // Only items with a positive QTY are printed, and each adds quantity times price to
            // totalReqVal.
            for (int i = 0; i < list.size(); i++) {

                StockItem item = (StockItem) list.get(i);
                double currentQty = item.QTY;

                if (currentQty > 0) {

                    String itemCode = item.Code;
                    String name = item.Name;
                    String uom = item.UOM;
                    double price = item.Price;

                    double total = currentQty * price;
                    header += (AppUtils.padString(itemCode, 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(name, 25, 'R') + "\r\n");
                    // Whole quantities print without decimals; 2.7 prints 2.7.
                    header += (AppUtils.padString(uom, 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(currentQty == (int) currentQty ? String.valueOf((int) currentQty) : String.valueOf(currentQty), 10, 'R') + AppUtils.replicateSpaces(2) + AppUtils.padString(AppUtils.formatDoubleNoGroup(price, StartupLoader.version), 10, 'R') + AppUtils.replicateSpaces(6) + AppUtils.padString(AppUtils.formatDoubleNoGroup(total, StartupLoader.version), 10, 'R') + "\r\n");
                    totalReqVal += total;
                }
            }

            header += (AppUtils.replicateString(51, "-") + "\r\n");
            header += (AppUtils.padString("Total Request Value", 40, 'R') + AppUtils.padString(AppUtils.formatDoubleNoGroup(totalReqVal, StartupLoader.version), 10, 'R') + "\r\n");
            header += (AppUtils.replicateString(51, "-"));
            double totalLoadVal = totalReqVal + 0;

            // A total of 1200 against a limit of 1000 gives 200: ^^^ becomes the warning block and
            // ### then becomes 200. The order matters because ### exists only inside the inserted
            // block. At or below the limit, the placeholder becomes three spaces.
            double balance = totalLoadVal - loadLimit;

            if (balance > 0) {
                header = header.replace("^^^", loadLimitExceed);
                header = header.replace("###", AppUtils.formatDoubleNoGroup(balance, StartupLoader.version));
            } else {
                header = header.replace("^^^", "   ");
            }

            header += "\r\n\r\n";
            header += ("\r\n" + AppUtils.padString("SalesMan:  ", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n");
            header += (AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n\r\n\r\n");
            header += (AppUtils.padString(" ", 100, 'R') + "\r\n\r\n");

        } catch (Exception e) {
            // On failure the error is logged and the text built up to that point is still passed
            // on.
            AppHelper.logException("printLRBody", e, LoadRequestText.class.getSimpleName());
        }

        return m0_2.v(fileBuilder, header, "LoadRequestDetails.txt");
    }
}
