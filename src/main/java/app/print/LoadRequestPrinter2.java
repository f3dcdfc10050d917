/*
 * Produces the load request print text and writes it to a file. buildPrintBody reads loadRequest,
 * which saveLoadRequestFile sets from its context argument, so that assignment must happen before
 * the body is built. Depending on LocationSettings.loadRequestPrintMode, the given items are
 * either rendered directly or first expanded into one row per unit of measure through
 * AppHelper.getDetailUomForStockRequest. Both paths prefix a line break, run buildPrintBody and
 * pass the result to AppUtils.writeToFile. buildPrintBody appends the strings returned by the
 * inherited c and b, summing quantity, converted quantity and value over the rows with a positive
 * quantity.
 */
package app.print;

import android.content.Context;

import androidx.fragment.app.q0_2;

import app.data.LocationSettings;
import app.data.SalesmanRepository;
import app.data.VehicleOilPrompt;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.LoadRequest;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class LoadRequestPrinter2 extends q0_2 {

    /**
     * Set by saveLoadRequestFile from its context and read by buildPrintBody for the English label
     * resource and for conversion factors.
     */
    public LoadRequest loadRequest;

    public String buildPrintBody(ArrayList<StockItem> listStockItems) {
        // Starts as null so the return can tell whether the builder was created; a null builder
        // gives a null result.
        StringBuilder printBody = null;
        try {
            // sn counts printed rows only, so skipped items leave no gaps in the numbering.
            int sn = 1;
            double totalQty = 0;
            double totalCASQty = 0;
            double totalVal = 0;
            String documentPrefix = RtDocumentPrinter.inventoryPrefix;
            int documentNumber = RtDocumentPrinter.inventoryNumber;

            printBody = new StringBuilder();

            printBody.append(c(400 - 100, "STOCK REQUEST", true, true));
            printBody.append(c(5, AppUtils.replicateString(115, "-"), true, true));
            printBody.append(c(5, "Document No : " + documentPrefix + "-" + documentNumber, true, false));
            printBody.append(c(200 + 320, "Date : " + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), true, true));
            printBody.append(c(5, "Salesman Name : " + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), true, true));
            printBody.append(c(5, "Vehicle Code : " + VehicleOilPrompt.vehicleNumber, true, true));
            printBody.append(c(5, AppUtils.replicateString(115, "-"), true, true));

            // The heading row uses first arguments 10, 60, 230, 350, 480, 550 and 600, then 60 for
            // DESCRIPTION on its own line. The item rows use the same values, except the converted
            // quantity, which is placed at 570.
            printBody.append(c(10, "SN", true, false))
                    .append(c(60, "ITEM CODE", true, false))
                    .append(c(230, "U.PRICE", true, false))
                    .append(c(350, "UOM", true, false))
                    .append(c(480, "QTY", true, false))
                    .append(c(550, "CONV QTY CAS", true, false))
                    .append(b("VALUE", (400 - 100) + 300, true, true, 10))
                    .append(c(60, "DESCRIPTION", true, true));
            printBody.append(c(5, AppUtils.replicateString(115, "-"), true, true));

            for (int i = 0; i < listStockItems.size(); i++) {
                StockItem stockItem = listStockItems.get(i);

                if (stockItem.width > 0) {
                    String itemCode = stockItem.itemCode;
                    String itemLotNo = stockItem.lotNo;
                    String itemDescFromDb = stockItem.itemDesc;
                    // When the language is non-empty and differs from the English label resource,
                    // lotNo goes in the description line and itemDesc in the second line.
                    // Otherwise the two swap. A null or empty language counts as English.
                    String description = AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(loadRequest.getString(R.string.LblText_English)) ? itemLotNo : itemDescFromDb;
                    String size = AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(loadRequest.getString(R.string.LblText_English)) ? itemDescFromDb : itemLotNo;
                    String uomName = stockItem.uomName;
                    double Qty = stockItem.width;
                    double price = stockItem.weight;

                    // The conversion factor is cast to int before dividing, so a factor of 12.5
                    // becomes 12. For example, a quantity of 24 with a factor of 12 gives 2.0
                    // cases.
                    int conversionFactor = (int) AppHelper.getConversionFactor(loadRequest, stockItem.itemCode);
                    double qtyCAS = Qty / conversionFactor;

                    // The totals accumulate the unrounded quantity, while both the row and the
                    // total print Math.round of it. Two rows of 2.4 therefore print 2 and 2, but
                    // the total of 4.8 prints as 5.
                    totalVal += Qty * price;
                    totalCASQty += qtyCAS;
                    totalQty += Qty;

                    printBody.append(c(10, String.valueOf(sn), true, false))
                            .append(c(60, itemCode, true, false))
                            .append(c(230, AppUtils.formatDecimalLocale(price), true, false))
                            .append(c(350, uomName, true, false))
                            .append(c(480, String.valueOf(Math.round(Qty)), true, false))
                            .append(c(570, AppUtils.formatDecimalLocale(qtyCAS), true, false))
                            .append(b(AppUtils.formatDecimalLocale(Qty * price), (400 - 100) + 300, true, true, 10))
                            .append(c(60, description, true, true))
                            .append(c(60, size, true, true));
                    sn++;
                }
            }

            printBody.append(c(400 - 20, AppUtils.replicateString(68, "-"), true, true));
            printBody
                    .append(c(10, "Total ", true, false))
                    .append(c(480, String.valueOf(Math.round(totalQty)), true, false))
                    .append(c(550, AppUtils.formatDecimalLocale(totalCASQty), true, false))
                    .append(b(AppUtils.formatDecimalLocale(totalVal), (400 - 100) + 300, true, true, 10));
            printBody.append(c(400 - 20, AppUtils.replicateString(68, "-"), true, true));

            // The three d() calls take no arguments and append nothing to printBody.
            d();
            d();
            d();

        } catch (Exception e) {
            // By this point printBody already exists, so after an exception is logged the text
            // built so far is still returned.
            AppHelper.logException("printLRBody", e, LoadRequestPrinter2.class.getSimpleName());
        }

        return printBody != null ? printBody.toString() : null;
    }

    public String saveLoadRequestFile(Context context, ArrayList<StockItem> listStockItems) {
        // The context must be a LoadRequest. The cast runs outside any try, so a context of
        // another type throws ClassCastException to the caller.
        loadRequest = (LoadRequest) context;

        String reqData = "";

        // Mode 0 prints the items as given; any other value prints the rows expanded per unit of
        // measure.
        if (LocationSettings.loadRequestPrintMode == 0) {
            StringBuilder strData = new StringBuilder();
            strData.append("\r\n");
            // If buildPrintBody returns null, StringBuilder.append adds the four characters
            // "null".
            strData.append(buildPrintBody(listStockItems));
            reqData = strData.toString();
        } else {
            // ----- Printing Details -----
            StringBuilder strData = new StringBuilder();
            strData.append("\r\n");
            // The expanded rows go into a new list, so listStockItems is left unchanged. If
            // expansion fails part way, the rows gathered so far are still printed.
            ArrayList<StockItem> stockItemsUOM = new ArrayList<>();
            try {
                // Each expanded row takes typeCode, uomName, quantity and its unit's price from the
                // UOM entry and everything else from the parent item. Only positive quantities at
                // both levels are kept.
                for (StockItem stockItem : listStockItems) {
                    if (stockItem.width > 0) {
                        ArrayList<StockItem> listUOM = AppHelper.getDetailUomForStockRequest(loadRequest, stockItem.extraInfo, stockItem);
                        for (StockItem item : listUOM) {
                            if (item.width > 0) {
                                StockItem stockItems = new StockItem();
                                stockItems.typeCode = item.typeCode;
                                stockItems.itemCode = stockItem.itemCode;
                                stockItems.itemDesc = stockItem.itemDesc;
                                stockItems.lotNo = stockItem.lotNo;
                                stockItems.uomName = item.uomName;
                                stockItems.width = item.width;
                                stockItems.weight = item.weight;
                                stockItems.divisor = stockItem.divisor;
                                stockItems.extraInfo = stockItem.extraInfo;
                                stockItemsUOM.add(stockItems);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppHelper.logException("getRequestDetailsUOM", e, LoadRequestPrinter2.class.getSimpleName());
            }
            strData.append(buildPrintBody(stockItemsUOM));
            reqData = strData.toString();
        }

        // Both modes write to the same file name, and the same text is also returned to the
        // caller.
        AppUtils.writeToFile(reqData, "LoadRequest.txt");
        return reqData;
    }
}
