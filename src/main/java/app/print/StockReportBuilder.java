/*
 * Formats two stock listings as text, each with a header, one row per StockItem, a total and
 * closing lines, and saves each result to a fixed file name before returning it. buildEndStockBody
 * prints UOM and quantity per item and has no catch, so its failures propagate to the caller.
 * buildVanStockBody prints price, UOM text and value, and logs its failures instead. Both read an
 * item's quantity from its width field.
 */
package app.print;

import androidx.fragment.app.q0_2;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

// Builds the end stock and van stock report bodies and writes each one to a text file.
public final class StockReportBuilder extends q0_2 {


    /**
     * Build the end stock report body with the UOM and quantity of each item.
     */
    public String buildEndStockBody(ArrayList<StockItem> arrItems)
    {
        String strReportBody;

        double dblItemQuantity = 0.0;

        DecimalFormat df = new DecimalFormat("0.000");
        StringBuilder document = new StringBuilder();

        // Build document report
        d();
        d();
        d();
        d();

        document.append(c(5, "END STOCK REPORT\r\n", true, true));
        document.append(c(5, AppUtils.replicateString(40, "-"), true, true));
        document.append(c(5, "Print Date : " + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), true, true));
        document.append(c(5, "Route: " + RouteSettings.routeCode + " - " + RouteSettings.routeName, true, true));
        document.append(c(5, "Salesman: " + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), true, true));

        d();
        document.append(c(10, "Item", true, false) + c(180, "Description", true, false) + c(650, "UOM", true, false) + c(730, "QTY", true, true));
        document.append(c(10, AppUtils.replicateString(20, "-"), true, false) + c(180, AppUtils.replicateString(65, "-"), true, false) + c(650, AppUtils.replicateString(10, "-"), true, false) + c(730, AppUtils.replicateString(15, "-"), true, true)); // printing header

        // Each row's quantity is item.width, and the total is the sum of the widths; e.g. 2.5 and
        // 4 give 6.5.
        for (int iItemCount = 0; iItemCount < arrItems.size(); iItemCount++)
        {
            StockItem item = arrItems.get(iItemCount);

            String strCode = item.itemCode; // get the item number
            String strName = item.itemDesc; // get the item name
            String strUOM = item.uomName; // get item UOM
            double fQuantity = item.width; // get item quantity
            dblItemQuantity = dblItemQuantity + fQuantity;

            document.append(c(10, strCode, true, false) + c(180, strName, true, false) + c(650, strUOM, true, false) + c(730, AppUtils.formatDouble(fQuantity, StartupLoader.version), true, true)); // printing item details
        }

        document.append(c(600, AppUtils.replicateString(32, "-"), true, true));
        document.append(c(600, "Total Qty", true, false) + c(730, AppUtils.formatDouble(dblItemQuantity, StartupLoader.version), true, true)); // printing total footer
        document.append(c(600, AppUtils.replicateString(30, "="), true, true));
        document.append(c(5, "SalesMan  : ______________________________", true, true));
        document.append(c(5, "Supervisor : ______________________________", true, true));
        d();
        d();
        d();

        strReportBody = document.toString(); // assigned formatted list of item to return variable
        // The file is written only after the whole body is built, so an exception earlier in the
        // method leaves it unwritten.
        AppUtils.writeToFile(strReportBody, "EndStock.txt");
        return strReportBody;
    }

    /**
     * Build the van stock report body with the price, quantity and value of each item.
     */
    public String buildVanStockBody(int iValue, ArrayList<StockItem> arrItems)
    {
        // sbReport is assigned first inside the try, so the code after the catch can use it; if an
        // item field throws, the rows already appended are still written to VanStock.txt.
        StringBuilder sbReport = null;
        try
        {
            sbReport = new StringBuilder();

            // Build document header report
            sbReport.append(c(5, "Date : " + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), true, true));
            sbReport.append(c(5, "Branch :" + LocationSettings.locationName, true, true));
            sbReport.append(c(5, "Salesman Name : " + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), true, true));
            d();

            sbReport.append(c(375,"Car Store", true,true));
            d();

            sbReport.append(c(5, AppUtils.replicateString(115, "-"), true, true)); // printing header
            sbReport.append(c(0,"Item Code", true,false) +
                    c(110, "Item Name", true,false) +
                    c(500, "Price", true, false) +
                    c(600, "QTY", true,false) +
                    c(700, "Value", true,true));
            sbReport.append(c(5, AppUtils.replicateString(115, "-"),true,true));

            // Build document body report
            double dblQty = 0;
            double dblValue = 0;
            for (int iItemCount = 0; iItemCount < arrItems.size(); iItemCount = iItemCount + 1)
            {
                StockItem item = arrItems.get(iItemCount);

                String itemCode = item.itemCode; // get item number
                String itemName = item.itemDesc; // get item name
                double quantity = item.width; // get item quantity
                dblQty += quantity;

                // get substring of product name if longer than 31
                if (itemName != null && itemName.length() > (35-4))
                {
                    itemName = itemName.substring(0, Math.min(itemName.length(), (35-4)));
                }
                String strItemQty = "" + quantity;
                String strValue = "" + dblQty;
                // Each row's value is width times weight, and dblValue sums them; e.g. width 4 and
                // weight 2.5 add 10.
                dblValue += item.width * item.weight;

                // The QTY column prints the item's extraInfo text, not the numeric width.
                sbReport.append(c(0,itemCode, true,false) + c(110,itemName,true,false)
                        + c(500,AppUtils.formatDecimalLocale(item.weight),true,false)
                        + c(600,item.extraInfo,true,false)
                        + c(700, AppUtils.formatDecimalLocale(item.width * item.weight),true,true));
            }

            // Other Information
            sbReport.append(c(380, AppUtils.replicateString(68, "-"), true, true));
            // The total row shows only the summed value; no quantity total is printed.
            sbReport.append(c(0,"Total ", true,false));
            sbReport.append(c(700, AppUtils.formatDecimalLocale(dblValue), true, true));
            sbReport.append(c(380, AppUtils.replicateString(68, "-"), true, true));
            d();
            d();
            d();
        }
        catch (Exception ex)
        {
            AppHelper.logException("printVanStockBody", ex, StockReportBuilder.class.getSimpleName());
        }
        String strReportBody = sbReport.toString();
        AppUtils.writeToFile(strReportBody, "VanStock.txt");
        return strReportBody;
    }
}
