/*
 * Builds the printable load request text: a header from static route, salesman, van and
 * document-number settings, a table of the items with a positive quantity, their summed total, and
 * two signature lines. A marker line is left in the header while rows are added, because whether
 * the total exceeds loadLimit is only known after the loop. At the end that marker becomes either
 * a starred warning block or three spaces. Any exception is logged, and the text built so far is
 * still passed, with the file name, to m0_2.v, whose result is returned.
 */
package app.print;

import androidx.appcompat.app.m0_2;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.VehicleOilPrompt;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public final class LoadRequestReport3 {

    /**
     * Ceiling compared against the summed quantity, set by the caller before building. If it is
     * left at the default 0.0, any positive total counts as exceeded.
     */
    public double loadLimit;

    /**
     * Each element of items must be a StockItem. Any other type throws a ClassCastException inside
     * the try, which ends the report at that row.
     */
    public final String buildLoadRequest(ArrayList items) {
        StringBuilder builder = new StringBuilder("\r\n");
        String report = "";
        try {
            String prefix = RtDocumentPrinter.inventoryPrefix;
            int number = RtDocumentPrinter.inventoryNumber;
            report = "Load Request\r\n";
            report = report + AppUtils.replicateString(12, "-") + "\r\n";
            report = report + AppUtils.padString("Document No ", 12, 'R') + AppUtils.padString(":", 2, 'R') + prefix + "-" + number + "\r\n";
            report = report + AppUtils.padString("Request Date", 12, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";
            report = report + AppUtils.padString("Route       ", 12, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 66, 'R') + "\r\n";
            report = report + AppUtils.padString("Salesman    ", 12, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 66, 'R') + "\r\n";
            report = report + AppUtils.padString("Van Code    ", 12, 'R') + AppUtils.padString(":", 2, 'R') + VehicleOilPrompt.vehicleNumber + " - " + VehicleOilPrompt.vehicleName + "\r\n";
            // placeholder for the load limit warning, filled in once the total is known
            report = report + "^^^\r\n";
            // Built here but only spliced in at the end, once the excess that replaces its ### is
            // known.
            String warning = AppUtils.replicateString(45, "*") + "\r\n";
            warning = warning + AppUtils.padString("WARNING", 13, 'R') + AppUtils.padString(":", 2, 'R') + "LOAD LIMIT EXCEEDED BY ###\r\n";
            warning = warning + AppUtils.replicateString(45, "*") + "\r\n";
            // The column widths 8+2+40+2+6+2+8 add up to 68, inside the 70-dash rules, and each
            // item row reuses the same widths so values sit under their titles.
            report = report + AppUtils.replicateString(70, "-") + "\r\n" + AppUtils.padString("CODE", 8, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("ITEM DESCRIPTION", 40, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("UOM", 6, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("QTY", 8, 'L') + "\r\n";
            report = report + AppUtils.replicateString(70, "-") + "\r\n";
            boolean limitExceeded = false;
            double total = 0.0;
            for (int i = 0; i < items.size(); i++) {
                StockItem item = (StockItem) items.get(i);
                double quantity = item.quantity;
                // Rows with a zero or negative quantity are neither printed nor added to the
                // total.
                if (quantity > 0.0d) {
                    total += quantity;
                    report = report + AppUtils.padString(item.itemCode, 8, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(item.description, 40, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(item.uom, 6, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(String.valueOf(quantity), 8, 'L') + "\r\n";
                }
            }
            report = report + AppUtils.replicateString(70, "-") + "\r\n";
            report = report + AppUtils.padString("", 45, 'R') + AppUtils.padString("Total Quantity", 15, 'R') + AppUtils.padString(String.valueOf(total), 8, 'L') + "\r\n";
            report = report + AppUtils.replicateString(70, "-");
            double requested = total + 0.0d;
            // Example: a total of 120 with loadLimit 100 gives an excess of 20, so the warning
            // reads LOAD LIMIT EXCEEDED BY 20.0. A total equal to the limit prints no warning.
            if (requested - this.loadLimit > 0.0d) {
                limitExceeded = true;
            }
            if (limitExceeded) {
                report = report.replace("^^^", warning);
                report = report.replace("###", String.valueOf(requested - this.loadLimit));
            } else {
                // Three spaces keep the marker's line, so the header keeps the same number of
                // lines either way.
                report = report.replace("^^^", "   ");
            }
            report = report + "\r\n\r\n";
            report = report + "\r\n" + AppUtils.padString("Salesman:", 15, 'R') + AppUtils.replicateString(38, "_") + "\r\n\r\n";
            report = report + AppUtils.padString("Store Keeper:", 15, 'R') + AppUtils.replicateString(38, "_") + "\r\n\r\n";
            report = report + AppUtils.padString(" ", 100, 'R');
        } catch (Exception e) {
            AppHelper.logException("printLRBody", e, LoadRequestReport3.class.getSimpleName());
        }
        return m0_2.v(builder, report, "LoadRequestRSDN.txt");
    }
}
