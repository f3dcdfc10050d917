/*
 * Produces the load request text in two steps: buildDetailsFile starts a builder with one line
 * break and passes it, the rendered body and a fixed file name to m0_2.v, then returns that call's
 * result. The body is one string built from static values read at call time (document prefix and
 * number, route, salesman, vehicle) and from the items, so those values must be set before the
 * call. A placeholder left under the header, and a second one inside the warning text, are
 * resolved only after the total is known. loadLimit is read at that point, so it must be set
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

/**
 * Builds the indented plain-text listing of a van stock load request with
 * unit prices and amounts. When the total request value exceeds the load
 * limit, a warning block is placed below the header.
 */
public final class LoadRequestDetailsFormatter {

    /**
     * The limit the total request value is compared against.
     */
    public double loadLimit = 0;

    /**
     * Builds the listing for every line item of the load request and hands
     * it, together with a leading line break, to the file helper.
     *
     * @param listStockItems the stock items to print, each carrying the item
     *                       code, description, UOM, quantity and price
     * @return the text returned by the file helper
     */
    public String buildDetailsFile(ArrayList<StockItem> listStockItems) {

        // ----- Printing Details -----
        StringBuilder strDetailsData = new StringBuilder();
        // The builder holds only this CRLF; the body is built separately and passed beside it
        // rather than appended here.
        strDetailsData.append("\r\n");
        String detailsMsg = buildDetailsBody(listStockItems);

        return m0_2.v(strDetailsData, detailsMsg, "LoadRequestDetails.txt");
    }


    /**
     * Renders the header, the warning placeholder, one row for every line
     * item with a positive quantity, the total request value and the
     * signature lines.
     */
    private String buildDetailsBody(ArrayList<StockItem> listStockItems) {
        String reqData = "";
        // Running sum of quantity times price over the printed rows only; it feeds both the total
        // line and the load limit test.
        double totalVal = 0;
        try
        {
            // The document reference comes from static fields on RtDocumentPrinter and is read
            // once per call.
            String documentPrefix = RtDocumentPrinter.inventoryPrefix;
            int documentNumber = RtDocumentPrinter.inventoryNumber;

            // Every header, table and total line starts with ten spaces, giving all of them the
            // same left margin.
            reqData += AppUtils.replicateSpaces(10) + "LOAD REQUEST\r\n";
            reqData += AppUtils.replicateSpaces(10) + AppUtils.replicateString(24, "-") + "\r\n";
            // Each header label is padded to 11 and the colon to 2, the same widths on every
            // header line, so the values after them line up.
            reqData += AppUtils.replicateSpaces(10) + AppUtils.padString("Document  ", 11,'R') +
                            AppUtils.padString(":", 2,'R') + documentPrefix + "-" +  documentNumber + "\r\n";

            reqData += AppUtils.replicateSpaces(10) +  AppUtils.padString("Print Date", 11,'R') +
                            AppUtils.padString(":", 2,'R') + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";
            // Code and name are joined with " - " and padded to 67; the salesman and van lines
            // below follow the same pattern.
            reqData += AppUtils.replicateSpaces(10) +  AppUtils.padString("Route     ", 11,'R') +
                            AppUtils.padString(":", 2,'R') +
                         AppUtils.padString(RouteSettings.routeCode + " - "
                            + RouteSettings.routeName,67,'R') + "\r\n";

            reqData += AppUtils.replicateSpaces(10) + AppUtils.padString("Salesman  ",11,'R') +
                            AppUtils.padString(":", 2,'R') +
                    AppUtils.padString(SalesmanRepository.salesmanCode + " - " +
                            SalesmanRepository.getDisplayName(),67,'R') + "\r\n";

            reqData += AppUtils.replicateSpaces(10) +  AppUtils.padString("Van Code  ",11,'R') +
                            AppUtils.padString(":", 2,'R') +
                    AppUtils.padString(VehicleOilPrompt.vehicleNumber + " - " +
                                                  VehicleOilPrompt.vehicleName,67,'R') + "\r\n";

            // Placeholder line for the warning block. The header is built before the items are
            // summed, so the block can only be inserted near the end, once totalVal is known.
            reqData += "^^^\r\n";
            String warningStr = "";
            // The warning text is prepared here but inserted only when the total exceeds
            // loadLimit; its "###" marks where the excess amount goes.
            warningStr = AppUtils.replicateString(12,"*") + "\r\n";
            warningStr += AppUtils.padString("WARNING",11,'R') +
                            AppUtils.padString(":",2,'R') +
                            "LOAD LIMIT EXCEEDED BY ###\r\n";
            warningStr +=  AppUtils.replicateString(12,"*") + "\r\n";

            // Column widths are Item 12, Description 35, UOM 5, Qty 5, Price 8 and Amt 10, with
            // one-character gaps. The text columns use 'R' and the numeric ones 'L', the same as
            // the item rows below.
            reqData += AppUtils.replicateSpaces(10) +
                            AppUtils.padString("Item",12,'R') +
                            AppUtils.padString("",1,'R') +
                            AppUtils.padString("Description",35,'R') +
                            AppUtils.padString("",1,'R') +
                            AppUtils.padString("UOM",5,'L') +
                            AppUtils.padString("",1,'R') +
                            AppUtils.padString("Qty",5,'L') +
                            AppUtils.padString("",1,'R') +
                            AppUtils.padString("Price",8,'L') +
                            AppUtils.padString("",1,'R') +
                            AppUtils.padString("Amt",10,'L') +
                            "\r\n";

            // The dashed rule repeats the same six widths and gaps so that each run of dashes sits
            // under its heading.
            reqData +=  AppUtils.replicateSpaces(10) +
                            AppUtils.replicateString(12,"-") +
                            AppUtils.padString("",1,'R')  +
                            AppUtils.replicateString(35,"-") +
                            AppUtils.padString("",1,'R') +
                            AppUtils.replicateString(5,"-") +
                            AppUtils.padString("",1,'R') +
                            AppUtils.replicateString(5,"-") +
                            AppUtils.padString("",1,'R') +
                            AppUtils.replicateString(8,"-") +
                            AppUtils.padString("",1,'R') +
                            AppUtils.replicateString(10,"-") +
                            "\r\n";

            // Items are printed in list order. An empty list yields the headings, no rows and a
            // total of zero.
            for(int i=0; i < listStockItems.size(); i++)
            {

                StockItem stockItem = listStockItems.get(i);
                // Only items whose width (the quantity) is positive are printed and added to the
                // total; items with zero or negative quantities are left out without notice.
                if(stockItem.width > 0)
                {
                    String itemCode = stockItem.itemCode;
                    String itemDescFromDb = stockItem.itemDesc;
                    String UOMStr = stockItem.uomName;
                    // On StockItem, width carries the quantity and weight the unit price, as these
                    // assignments show.
                    double Qty = stockItem.width;
                    double Price = stockItem.weight;
                    // Amt uses the full quantity, and the row prints whole quantities without
                    // decimals: 2.5 at 4.00 shows quantity 2.5 and amount 10.00.
                    double Amt = Qty * Price;

                    totalVal += Amt;
                    // The row reuses the heading widths. Price and Amt both go through
                    // formatDoubleNoGroup with StartupLoader.version as its second argument.
                    reqData +=  AppUtils.replicateSpaces(10) +
                                    AppUtils.padString(itemCode,12,'R') +
                                    AppUtils.padString("",1,'R') +
                                    AppUtils.padString(itemDescFromDb,35,'R') +
                                    AppUtils.padString("",1,'R') +
                                    AppUtils.padString(UOMStr,5,'L') +
                                    AppUtils.padString("",1,'R') +
                                    AppUtils.padString(Qty == (int)Qty ? String.valueOf((int)Qty) : String.valueOf(Qty),5,'L') +
                                    AppUtils.padString("",1, 'R') +
                                    AppUtils.padString(AppUtils.formatDoubleNoGroup(Price, StartupLoader.version),8,'L') +
                                    AppUtils.padString("",1,'R') +
                                    AppUtils.padString(AppUtils.formatDoubleNoGroup(Amt, StartupLoader.version),10,'L') +
                                    "\r\n";

                }
            } //For


            // The total block is shifted right by a further 40 characters, which places it under
            // the right-hand part of the table.
            reqData += AppUtils.replicateSpaces(10) +
                        AppUtils.padString("",40,'R') +
                        AppUtils.replicateString(40,"-")
                        + "\r\n";

            // The label padded to 28 and the value padded to 12 make a 40-character block, the
            // same width as the dash and equals rules around it.
            reqData += AppUtils.replicateSpaces(10) +
                        AppUtils.padString("",40,'R') +
                        AppUtils.padString("Total Request Value",28,'R') +
                        AppUtils.padString(AppUtils.formatDoubleNoGroup(totalVal, StartupLoader.version),12,'L')
                        + "\r\n";


            reqData += AppUtils.replicateSpaces(10) +  AppUtils.padString("",40,'R') +
                                AppUtils.replicateString(40,"=");


            // overload is the amount by which the total exceeds loadLimit. With the default
            // loadLimit of 0, any positive total triggers the warning. For example, a total of
            // 1250 against a limit of 1000 gives an overload of 250, which is formatted into the
            // "###" slot.
            double overload = totalVal - loadLimit;
            if(overload > 0)
            {
                // Order matters here: "^^^" is replaced first, so the warning block's "###" is
                // already in the text for the next replace. Each replace acts on every occurrence
                // in reqData, item rows included.
                reqData = reqData.replace("^^^",warningStr);
                reqData = reqData.replace("###",AppUtils.formatDoubleNoGroup(overload, StartupLoader.version));
            }
            else
                reqData = reqData.replace("^^^","   ");

            reqData += "\r\n" + "\r\n";



            // The signature lines start after three line breaks, so they are separated from the
            // closing equals rule.
            reqData += "\r\n" + AppUtils.replicateSpaces(10) +  AppUtils.padString("SalesMan:  ",11,'R') + " " +
                                      AppUtils.replicateString(25, "_") + "\r\n" + "\r\n";

            reqData += AppUtils.replicateSpaces(10) +  AppUtils.padString("Supervisor:", 11,'R') + " " +
                                      AppUtils.replicateString(25, "_") + "\r\n" + "\r\n\r\n\r\n";
                        reqData += AppUtils.padString(" ", 100, 'R') + "\r\n\r\n"; //for margin bottom
        } //Try
        catch(Exception x)
        {
            // The exception is logged and not rethrown, so the method still returns whatever
            // reqData held when rendering stopped.
            AppHelper.logException("printLRBody",x,LoadRequestDetailsFormatter.class.getSimpleName());
        }

        return reqData;
    }

}
