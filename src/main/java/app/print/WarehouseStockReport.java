/*
 * Appends a warehouse stock report to a StringBuilder that the caller supplies. The report has a
 * title, print date, route and salesman header, column headings, one row per entry in
 * WarehouseStock.allItems, and a total of the displayed quantities. Each entry is a map read for
 * ItemCode, ItemDescription, DisplayQuantity and DisplayExpiringQty. Any exception is logged, and
 * the builder keeps what was appended before it.
 */
package app.print;

import app.data.RouteSettings;
import app.data.SalesmanRepository;

import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.WarehouseStock;

import java.util.HashMap;

public final class WarehouseStockReport extends androidx.fragment.app.q0_2 {

    /**
     * The caller owns the builder and reads the result from it, since nothing is returned.
     */
    public final void appendWarehouseStockReport(StringBuilder stringBuilder) {
        try {
            double total = 0.0;

            stringBuilder.append(c(280, "WAREHOUSE STOCK REPORT", true, true));
            stringBuilder.append(c(0, AppUtils.replicateString(118, "-"), true, true));

            String currentDate = AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a");
            stringBuilder.append(c(0,
                    "Print Date : " + currentDate, true, true));

            stringBuilder.append(c(0,
                    "Route      : " + RouteSettings.routeCode
                            + " - " + RouteSettings.routeName, true, true));

            stringBuilder.append(c(0,
                    "Salesman   : " + SalesmanRepository.salesmanCode
                            + " - " + SalesmanRepository.getDisplayName(), true, true));

            stringBuilder.append(c(0, AppUtils.replicateString(118, "-"), true, true));

            stringBuilder.append(c(0, "ITEM", true, false));
            stringBuilder.append(c(120, "DESCRIPTION", true, false));
            stringBuilder.append(c(513, "QUANTITY", true, false));
            stringBuilder.append(c(670, "EXPIRING QTY", true, true));

            stringBuilder.append(c(0, AppUtils.replicateString(118, "-"), true, true));

            // Reads the shared WarehouseStock.allItems list. Its size is read once, before the
            // loop starts.
            int size = WarehouseStock.allItems.size();
            for (int index = 0; index < size; index++) {
                HashMap item = (HashMap) WarehouseStock.allItems.get(index);

                double quantity = AppUtils.toDouble((String) item.get("DisplayQuantity"));
                double expiring = AppUtils.toDouble((String) item.get("DisplayExpiringQty"));

                stringBuilder.append(c(0, (String) item.get("ItemCode"), false, false));
                stringBuilder.append(c(120, (String) item.get("ItemDescription"), true, false));
                stringBuilder.append(b(
                        AppUtils.formatDecimalLocale(quantity), 500, false, false, 10));

                stringBuilder.append(b(
                        AppUtils.formatDecimalLocale(expiring), 683, false, true, 13));
                total += quantity;
            }

            stringBuilder.append(c(300, AppUtils.replicateString(118, "-"), true, true));

            // The label and the formatted total are joined into one string before it is appended.
            stringBuilder.append(c(300, "Total Qty", true, false)
                    + b(AppUtils.formatDecimalLocale(total), 500, true, true, 10));

            stringBuilder.append(c(300, AppUtils.replicateString(118, "-"), true, true));

            d();
            d();

        } catch (Exception e) {
            // Errors are logged under the name PrintWareHouseBody.
            AppHelper.logError("PrintWareHouseBody", e, WarehouseStockReport.class.getSimpleName());
        }
    }
}
