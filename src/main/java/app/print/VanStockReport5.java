/*
 * Builds the printable van stock text for one of four stock kinds, chosen by reportType 0 to 3;
 * any other value leaves the title empty. The layout depends on static location settings. With the
 * ALGURG print style, each row shows a conversion, an auto unit quantity and a tax-inclusive
 * value, and the totals come from the collected quantities and summed values. Otherwise rows show
 * unit and quantity and the total is a text. Prices come per item from PrintDataQuery and tax
 * rates from TaxCalculator2, and errors are logged before the partial text is passed with a file
 * name to m0_2.v.
 */
package app.print;

import android.content.Context;

import androidx.appcompat.app.m0_2;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.data.StartupLoader;
import app.data.TaxCalculator2;
import app.ui3.StockItem;
import app.report.PrintDataQuery;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.inventory.VanStock_MainV1;

import java.util.ArrayList;

public final class VanStockReport5 {
    /**
     * Rebuilt on each call; it gathers per-row quantity texts, which calculateStockTotalQty totals
     * under ALGURG. Outside ALGURG it is filled only in print mode 1 and never read.
     */
    public ArrayList quantities;
    /**
     * Rounded debit price of the item being processed; after the call it holds the last item's
     * price.
     */
    public double itemPrice;
    public TaxCalculator2 taxHelper;
    public Context context = null;

    /**
     * context and taxHelper are replaced on each call. Each element of items must be a StockItem
     * with a non-null description, or the exception ends the report at that row.
     */
    public final String buildVanStockReport(int reportType, Context context, ArrayList items) {
        this.context = context;
        this.taxHelper = new TaxCalculator2(context);
        StringBuilder builder = new StringBuilder("\r\n");
        String report = "";
        try {
            this.quantities = new ArrayList();
            String title = reportType != 0 ? reportType != 1 ? reportType != 2 ? reportType != 3 ? "" : "VAN GIFT STOCK REPORT" : "VAN SPOILS STOCK REPORT" : "VAN DAMAGES STOCK REPORT" : "VAN STOCK REPORT";
            report = AppUtils.replicateSpaces(4) + title + "\r\n";
            report = report + AppUtils.replicateSpaces(4) + AppUtils.replicateString(43, "-") + "\r\n";
            report = report + AppUtils.replicateSpaces(4) + AppUtils.padString("Print Date", 11, 'R') + AppUtils.padString(":", 6, 'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";
            report = report + AppUtils.replicateSpaces(4) + AppUtils.padString("Route     ", 11, 'R') + AppUtils.padString(":", 6, 'R') + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n";
            report = report + AppUtils.replicateSpaces(4) + AppUtils.padString("Salesman  ", 11, 'R') + AppUtils.padString(":", 6, 'R') + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n\r\n";
            if (LocationSettings.printStyle.equalsIgnoreCase("ALGURG")) {
                report = report + AppUtils.padString("Item", 9, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Description", 25, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString("Conversion", 10, 'L') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Qty", 6, 'L') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Value Incl Tax", 17, 'L') + AppUtils.padString("", 1, 'R') + "\r\n";
            } else {
                report = report + AppUtils.replicateSpaces(4) + AppUtils.padString("Item", 9, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Description", 25, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString("UOM", 7, 'L') + AppUtils.padString("", 1, 'R') + AppUtils.padString("Qty", 10, 'L') + AppUtils.padString("", 1, 'R') + "\r\n";
            }
            report = report + AppUtils.replicateSpaces(4) + AppUtils.replicateString(8, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(25, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(10, "-") + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(7, "-") + "\r\n";
            if (LocationSettings.printStyle.equalsIgnoreCase("ALGURG")) {
                report = report + AppUtils.padString("", 2, 'R') + AppUtils.replicateString(16, "-") + "\r\n";
            }
            double runningQty = 0.0d;
            String totalText = "";
            double totalValue = 0.0d;
            for (int i = 0; i < items.size(); i++) {
                StockItem item = (StockItem) items.get(i);
                String code = item.itemCode;
                String description = item.description;
                String uom = item.uom;
                this.itemPrice = AppUtils.roundDecimal(new PrintDataQuery(this.context).getDebitPrice(item.itemNumber), 2);
                // Descriptions are cut to 25 characters to fit the column, and shorter ones are
                // kept whole.
                String shortDescription = description.substring(0, Math.min(description.length(), 25));
                double quantity = item.quantity;
                runningQty += quantity;
                String qtyText;
                // Example: 12.0 prints as 12 and 2.5 as 2, since the text is cut at the point. The
                // running total is cut the same way.
                if (LocationSettings.printStyle.equals(AppConstants.STYLE_STANDARD)) {
                    // drop the decimal part
                    String quantityValue = String.valueOf(quantity);
                    String runningValue = String.valueOf(runningQty);
                    qtyText = quantityValue.substring(0, quantityValue.indexOf("."));
                    totalText = runningValue.substring(0, runningValue.indexOf("."));
                } else {
                    qtyText = String.valueOf(quantity);
                    totalText = String.valueOf(runningQty);
                }
                double price = this.itemPrice;
                // price including tax times quantity
                double value = AppUtils.roundDecimal((TaxCalculator2.getItemTaxPercentage(item.itemNumber) * price / 100.0d + price) * quantity, 2);
                totalValue += value;
                // In print mode 1 the item's own display quantity, display unit and total display
                // text replace the computed ones. totalText ends up as the last item's
                // totalQuantityDisplay.
                if (LocationSettings.printMode.equals("1")) {
                    qtyText = item.quantityDisplay;
                    uom = AppHelper.getDisplayUom(this.context, code, item.uomDetails, false);
                    // With the ALGURG style the auto UOM string below is the one added to
                    // quantities.
                    if (!LocationSettings.printStyle.equalsIgnoreCase("ALGURG")) {
                        this.quantities.add(qtyText);
                    }
                    totalText = item.totalQuantityDisplay;
                }
                if (LocationSettings.printStyle.equalsIgnoreCase("ALGURG")) {
                    String autoUom = AppHelper.getAutoUom(this.context, code, quantity, true, "");
                    this.quantities.add(autoUom);
                    report = report + AppUtils.padString(code, 8, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(shortDescription, 25, 'R') + AppUtils.padString("", 1, 'R') + AppUtils.padString(item.conversion, 8, 'L') + AppUtils.replicateSpaces(3) + AppUtils.padString(autoUom, 7, 'L') + AppUtils.replicateSpaces(4) + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(value, StartupLoader.version)), 11, 'L') + "\r\n";
                } else {
                    report = report + AppUtils.replicateSpaces(4) + AppUtils.padString(code, 8, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(shortDescription, 25, 'R') + AppUtils.padString("", 2, 'R') + AppUtils.padString(uom, 7, 'L') + AppUtils.padString("", 1, 'R') + AppUtils.padString(qtyText, 10, 'L') + "\r\n";
                }
            }
            report = report + AppUtils.replicateSpaces(4) + AppUtils.padString("", 30, 'R') + AppUtils.replicateString(25, "-") + "\r\n";
            // only read when the stock list is not empty
            if (VanStock_MainV1.stockItemsTab0.size() > 0) {
                VanStock_MainV1.stockItemsTab0.get(VanStock_MainV1.stockItemsTab0.size() - 1);
            }
            if (LocationSettings.printStyle.equalsIgnoreCase("ALGURG")) {
                // The quantity total comes from the collected texts rather than runningQty, and
                // the value total sums row values that were already rounded.
                report = report + AppUtils.padString("", 25, 'L') + AppUtils.padString("Total :", 12, 'L') + AppUtils.replicateSpaces(9) + AppUtils.padString(CommonMethods.calculateStockTotalQty(this.quantities), 8, 'L') + AppUtils.replicateSpaces(2) + AppUtils.padString(AppUtils.formatDecimal(AppUtils.roundValue(totalValue, StartupLoader.version)), 13, 'L') + "\r\n";
                report = report + AppUtils.padString("", 25, 'R') + AppUtils.replicateString(45, "=");
            } else {
                // totalText is only assigned inside the loop, so with no items this line shows no
                // number.
                report = report + AppUtils.replicateSpaces(4) + AppUtils.padString("", 30, 'R') + AppUtils.padString("Total Qty", 15, 'R') + AppUtils.padString(totalText, 10, 'L') + "\r\n";
                report = report + AppUtils.replicateSpaces(4) + AppUtils.padString("", 30, 'R') + AppUtils.replicateString(25, "=");
            }
            report = report + "\r\n\r\n";
            report = report + "\r\n" + AppUtils.replicateSpaces(4) + AppUtils.padString("SalesMan:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n";
            report = report + AppUtils.replicateSpaces(4) + AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n\r\n\r\n";
            report = report + AppUtils.padString(" ", 100, 'R') + "\r\n\r\n";
        } catch (Exception e) {
            AppHelper.logException("printVanStockBody", e, VanStockReport5.class.getSimpleName());
        }
        return m0_2.v(builder, report, "VanStock.txt");
    }
}
