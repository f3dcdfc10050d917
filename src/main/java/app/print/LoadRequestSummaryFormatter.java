package app.print;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.VehicleOilPrompt;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

/**
 * Builds the plain-text listing of a van stock load request.
 *
 * The document contains a short header block (document reference, print
 * date, route, salesman and vehicle details), a detail table listing the
 * requested items with their unit of measure and quantity, the total request
 * value and lines for the salesman and supervisor signatures.
 *
 * This formatter is pure text formatting - it does not write to a file or
 * a printer, the produced string is handed back to the caller.
 */
public final class LoadRequestSummaryFormatter {

    /**
     * The limit the total request value is compared against.
     */
    public double loadLimit = 0;

    /**
     * Builds the load request listing from the given stock items.
     *
     * @param listStockItems the stock items to print, each carrying the item
     *                       code, description, UOM, quantity and price
     * @return the load request listing as a single multi-line string
     */
    public String buildBatchText(ArrayList<StockItem> listStockItems) {
        return buildDetailsBody(listStockItems);
    }


    /**
     * Renders the whole document: header, column headings, one line per
     * stock item with a positive quantity, the total request value and the
     * signature lines.
     *
     * @param listStockItems the stock items to print
     * @return the rendered document; on an error the text built so far
     */
    private String buildDetailsBody(ArrayList<StockItem> listStockItems) {
        // Starts empty, so a failure before the first header line returns an empty string rather
        // than null.
        String reqData = "";
        double totalVal = 0;
        try {
            String documentPrefix = RtDocumentPrinter.inventoryPrefix;
            int documentNumber = RtDocumentPrinter.inventoryNumber;

            reqData = "LOAD REQUEST\r\n";
            reqData += AppUtils.replicateString(24, "-") + "\r\n";
            // Each header label is padded to 11 columns and the colon to 2, so values start at
            // column 13.
            reqData += AppUtils.padString("Document", 11, 'R') + AppUtils.padString(":", 2, 'R') + documentPrefix + AppUtils.replicateSpaces(1) + documentNumber + "\r\n";
            reqData += AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";
            reqData += AppUtils.padString("Route", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(RouteSettings.routeCode + "_" + RouteSettings.routeName, 67, 'R') + "\r\n";
            reqData += AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + "_" + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n";
            reqData += AppUtils.padString("Van Code  ", 11, 'R') + AppUtils.padString(":", 2, 'R') + AppUtils.padString(VehicleOilPrompt.vehicleNumber + "_" + VehicleOilPrompt.vehicleName, 67, 'R') + "\r\n";
            reqData += "^^^" + "\r\n";
            String warningBlock = "";
            warningBlock += AppUtils.replicateString(12, "*") + "\r\n";
            warningBlock += AppUtils.padString("WARNING", 11, 'R') + AppUtils.padString(":", 2, 'R') + "LOAD LIMIT EXCEEDED BY ###\r\n";
            warningBlock += AppUtils.replicateString(12, "*") + "\r\n";
            // The columns are code 10, description 30, UOM 6 and quantity 6 wide, separated by
            // spacer fields.
            reqData += AppUtils.padString("Item", 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Description", 30, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("UOM", 6, 'R') + AppUtils.padString("", 5, 'R') + AppUtils.padString("Qty", 6, 'R') + "\r\n";
            reqData += AppUtils.replicateString(10, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(30, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(6, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(6, "-") + "\r\n";
            for (int i = 0; i < listStockItems.size(); i++)
            {

                StockItem stockItem = listStockItems.get(i);
                // Only items with a positive quantity are listed and counted in the total.
                if (stockItem.width > 0) {
                    String itemCode = stockItem.itemCode;


                    String itemDescFromDb = stockItem.itemDesc;
                    String UOMStr = stockItem.uomName;
                    double Qty = stockItem.width;
                    double Price = stockItem.weight;


                    // weight is taken as the unit price; for example 4 × 2.5 adds 10.0 to the
                    // total.
                    totalVal += (Qty) * (Price);

                    // Qty is printed with String.valueOf, so a whole quantity still shows a
                    // decimal, as in "4.0".
                    reqData += AppUtils.padString(itemCode, 10, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(itemDescFromDb, 30, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(UOMStr, 6, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(String.valueOf(Qty), 6, 'L') + "\r\n";
                }
            } //For

            reqData += AppUtils.padString("", 10, 'R') + AppUtils.replicateString(49, "-") + "\r\n";


            // The total is printed unformatted with String.valueOf, as a double such as 10.0.
            reqData += AppUtils.padString("", 30, 'R') + AppUtils.padString("Total Request Value", 20, 'R') + AppUtils.padString(String.valueOf((totalVal)), 7, 'L') + "\r\n";
            reqData += AppUtils.padString("", 10, 'R') + AppUtils.replicateString(49, "=");

            double overload = totalVal - loadLimit;
            if (overload > 0) {
                reqData = reqData.replace("^^^", warningBlock);
                reqData = reqData.replace("###", String.valueOf(overload));
            } else {
                reqData = reqData.replace("^^^", AppUtils.replicateSpaces(2));
            }

            reqData += "\r\n" + "\r\n";

            reqData += "\r\n" + AppUtils.padString("SalesMan:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n" + "\r\n";
            reqData += AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n" + "\r\n";
            reqData += AppUtils.padString(" ", 100, 'R') + "\r\n"; //for margin bottom
        } //Try
        catch (Exception x) {
            AppHelper.logException("printLRDetailsBody", x, LoadRequestSummaryFormatter.class.getSimpleName());
            return reqData;
        }
        return reqData;
    }
}
