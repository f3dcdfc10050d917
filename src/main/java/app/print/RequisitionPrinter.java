/*
 * Builds a stock requisition printout that lists each selected item's van stock and requested
 * quantity beside an empty out-load column, then writes the text to a file and returns it.
 * buildRequisitionText first stores its context as loadRequest, which is then passed to
 * DbCommon.getVanStockQuantity for each printed row. The text is built from strings returned by
 * the inherited c, with four d() calls before the header and four before the signature lines.
 * parseTag turns an item's tag into a number, so an item with a positive tag still appears when
 * its requested quantity is zero.
 */
package app.print;

import android.content.Context;

import androidx.fragment.app.q0_2;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.LoadRequest;

import java.util.ArrayList;

public final class RequisitionPrinter extends q0_2 {


    /**
     * Set at the start of buildRequisitionText and passed to the van stock lookup for every
     * printed row.
     */
    public LoadRequest loadRequest;

    /**
     * Builds the stock requisition print text and writes it to a file.
     */
    public String buildRequisitionText(Context context, ArrayList<StockItem> listStockItems) {
        // The context must be a LoadRequest; a context of another type throws ClassCastException
        // here, before the try.
        this.loadRequest = (LoadRequest) context;
        StringBuilder printBody = null;
        try {
            String typeCodes = "";
            double totalQty = 0;
            // totalCASQty sums the van stock quantities and is printed under the Van Stock column,
            // while totalQty sums the requested quantities.
            double totalCASQty = 0;

            String documentPrefix = RtDocumentPrinter.inventoryPrefix;
            int documentNumber = RtDocumentPrinter.inventoryNumber;

            printBody = new StringBuilder();


            d();
            d();
            d();
            d();

            printBody.append(c(400 - 100, "STOCK REQUISITION", true, true));
            printBody.append(c(5, AppUtils.replicateString(115, "-"), true, true));
            printBody.append(c(5, "Branch : " + LocationSettings.locationName, true, true));
            printBody.append(c(5, "Date   : " + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), true, true));
            printBody.append(c(5, "Document No: " + documentPrefix + "-" + documentNumber, true, true));
            printBody.append(c(5, "Route: " + RouteSettings.routeCode + " - " + RouteSettings.routeName, true, true));
            printBody.append(c(5, "Salesman: " + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), true, true));
            printBody.append(c(5, AppUtils.replicateString(115, "-"), true, true));
            printBody.append(

                    c(10, "Item#", true, false) +
                            c(100, "Description", true, false) +
                            c(400, "UOM", true, false) +
                            c(470, "Van Stock", true, false) +
                            c(580, "Load Request", true, false) +
                            c(720, "Out Load", true, true)
            );
            printBody.append(c(5, AppUtils.replicateString(115, "-"), true, true));
            for (int i = 0; i < listStockItems.size(); i++)
            {

                StockItem stockItem = listStockItems.get(i);
                // A row is printed when either the requested quantity or the number parsed from
                // tag is positive. A null or non-numeric tag counts as zero.
                if (stockItem.width > 0 || parseTag(stockItem.tag) > 0) {
                    // Van stock is looked up by the typeCode converted to a string, not by
                    // itemCode.
                    int typeCode = stockItem.typeCode;
                    String itemCode = stockItem.itemCode;
                    String itemDescFromDb = stockItem.itemDesc;
                    String UOMStr = stockItem.uomName;
                    double loadReqQty = stockItem.width;
                    double van_stock_qty = DbCommon.getVanStockQuantity(loadRequest, String.valueOf(typeCode));

                    // The sums use unrounded values while each cell prints Math.round, so a total
                    // can differ from its printed cells: 1.4 and 1.4 print as 1 and 1 with a total
                    // of 3.
                    totalQty += loadReqQty;
                    totalCASQty += van_stock_qty;

                    // Descriptions longer than 22 characters are cut to their first 22, a null
                    // description prints as an empty string, and the Out Load cell is always left
                    // blank.
                    printBody.append(

                            c(10, itemCode, true, false) +
                                    c(100, itemDescFromDb != null ? itemDescFromDb.length() > 22 ? itemDescFromDb.substring(0, 22) : itemDescFromDb : "", true, false) +
                                    c(400, UOMStr, true, false) +
                                    c(470, String.valueOf(Math.round(van_stock_qty)), true, false) +
                                    c(580, String.valueOf(Math.round(loadReqQty)), true, false) +
                                    c(720, "", true, true)


                    );

                    typeCodes += typeCode + ",";
                }
            } //For


            printBody.append(c(400 - 20, AppUtils.replicateString(68, "-"), true, true));

            // The totals use first arguments 470 and 580, the same values as the Van Stock and
            // Load Request cells above them.
            printBody
                    .append(c(350, "Total  Qty:", true, false))
                    .append(c(470, String.valueOf(Math.round(totalCASQty)), true, false))
                    .append(c(580, String.valueOf(Math.round(totalQty)), true, true));


            printBody.append(c(400 - 20, AppUtils.replicateString(68, "-"), true, true));


            d();
            d();
            d();
            d();
            printBody
                    .append(c(5, AppUtils.replicateString(40, "-"), true, false))
                    .append(c(480, AppUtils.replicateString(40, "-"), true, true));


            printBody
                    .append(c(5, "Salesman Signature", true, false))
                    .append(c(480, "Warehouse Signature", true, true));


        } //Try
        catch (Exception x) {
            AppHelper.logException("printLRBody", x, RequisitionPrinter.class.getSimpleName());
        }
        String reqData = printBody.toString();
        // The file is written on every call, including after an exception has been logged, and the
        // same text is returned.
        AppUtils.writeToFile(reqData, "LoadRequestNorthwind.txt");
        return reqData;
    }

    /**
     * Returns the tag's numeric value, or 0 when the tag is null or not a number, so the row
     * filter treats such tags as no quantity; for example, "3.5" gives 3.5 and "abc" gives 0.
     */
    private static double parseTag(String tag) {
        try {
            return Double.parseDouble(tag);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
