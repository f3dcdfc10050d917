/*
 * Produces the text body of the load out report: a header with route, salesman and the next
 * inventory document number, one row per stock item with its pending and adjusted quantities,
 * totals, and then up to three signature image references. The sign URLs come from loadSignUrls,
 * which reads the rows for the key returned by getDetailKey. The no-argument constructor leaves
 * app and activity null, so both must be assigned before buildLoadOutBody runs. Failures are
 * logged, not thrown, so a caller may receive a partial body.
 */
package app.print;

import android.database.Cursor;

import androidx.fragment.app.q0_2;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;

import java.util.ArrayList;

// Builds the load out report body with the checker, gatekeeper and salesman sign-on images.
public final class InvoiceDocumentBuilder extends q0_2
{
    public VelmetixPreSalesMain app;
    public Load_PI_Check activity;

    /**
     * Filled by loadSignUrls; they keep any earlier values when the query returns no rows, since
     * they are not reset before reading.
     */
    public String checkerSignUrl;
    public String gatekeeperSignUrl;
    public String salesmanSignUrl;


    public InvoiceDocumentBuilder() {}

    /**
     * Runs the named scalar query and narrows the result to int; when the query or the cast fails,
     * the failure is logged and 0 is returned.
     */
    public final int getDetailKey()
    {
        int detailKey = 0;
        try
        {
            String strQuery = app.database.getNamedQuery("clsInventoryTransactionControl_GetDetailKey");
            detailKey = (int)app.database.executeScalar(strQuery);
        }
        catch (Exception ex)
        {
            AppHelper.logException("getDetailKey", ex, InvoiceDocumentBuilder.class.getSimpleName());
        }
        return detailKey;
    }

    public final void loadSignUrls()
    {
        Cursor rstStockDetail = null;
        try
        {
            rstStockDetail = DbCommon.getInventorySignaturePaths(getDetailKey(), activity);
            // Every row is read in turn, so with several rows the fields end up holding the last
            // row's URLs.
            if ((rstStockDetail != null) && rstStockDetail.moveToFirst())
            {
                do
                {
                    checkerSignUrl = rstStockDetail.getString(rstStockDetail.getColumnIndex("CheckerSignOnURL"));
                    gatekeeperSignUrl = rstStockDetail.getString(rstStockDetail.getColumnIndex("GatekeeperSignOnURL"));
                    salesmanSignUrl = rstStockDetail.getString(rstStockDetail.getColumnIndex("SalesmanSignOnURL"));
                }
                while (rstStockDetail.moveToNext());
            }
        }
        catch (Exception ex)
        {
            AppHelper.logException("getImageURL", ex, InvoiceDocumentBuilder.class.getSimpleName());
        }
        finally
        {
            // Closing in finally releases the cursor even when a column lookup throws.
            if (rstStockDetail != null) { rstStockDetail.close(); }
        }
    }

    /**
     * Build the load out document body with the PI quantity and the adjusted quantity of each item.
     */
    public final String buildLoadOutBody(ArrayList<StockItem> arrItems)
    {
        StringBuilder document = new StringBuilder();
        double dblPIQty = 0.0;
        double dblAdjustedQty = 0.0;

        try
        {
            d();
            d();

            String strDocumentPrefix = RtDocumentPrinter.inventoryPrefix;
            // The number shown is one past RtDocumentPrinter.inventoryNumber, and this method does
            // not store the incremented value; for example inventoryNumber 41 prints Document :
            // prefix-42.
            int iDocumentNumber = RtDocumentPrinter.inventoryNumber + 1;

            document.append(c(5, "LOAD OUT REPORT", true, true));
            document.append(c(5, AppUtils.replicateString(65, "-"), true, true));
            document.append(c(5, "Print Date : " + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), true, true));
            document.append(c(5, "Route : " + RouteSettings.routeCode + " - " + RouteSettings.routeName, true, true));
            document.append(c(5, "Salesman : " + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), true, true));
            document.append(c(5, "Document : " + strDocumentPrefix + "-" + iDocumentNumber, true, true));

            d();
            document.append(c(10, "ITEM", true, false));
            document.append(c(150,"DESCRIPTION", true, false));
            document.append(c(580, "PIQTY", true, false));
            document.append(b("QTY", 680, true,  true, 12));

            document.append(c(5, AppUtils.replicateString(115, "-"), true, true));

            // Each item adds pendingQty to the PI total and adjustedQty to the adjusted total. A
            // null itemDescription makes length() throw, which leaves the loop through the catch
            // and returns the rows built so far.
            for (int iItemCount = 0; iItemCount < arrItems.size(); iItemCount = iItemCount + 1)
            {
                String itemCode;
                String itemDescription;

                StockItem item = arrItems.get(iItemCount); // get item object from array list

                itemDescription = item.itemDesc; // get item description
                dblAdjustedQty = dblAdjustedQty + item.adjustedQty; // add item quantity in total adjusted quantity variable
                dblPIQty = dblPIQty + item.pendingQty; // add item quantity in total quantity variable


                // append 34 characters only
                itemCode = item.itemCode; // get item code
                // Descriptions longer than 34 characters are cut to their first 34, so a
                // 40-character name keeps characters 0 to 33.
                if (itemDescription.length() > 34)
                {
                    itemDescription = itemDescription.substring(0, 34);
                }

                document.append(c(10, itemCode, true, false));
                document.append(c(150, itemDescription, true, false));
                document.append(c(580, String.valueOf(item.pendingQty), true, false));
                document.append(b(String.valueOf(item.adjustedQty), 680, true, true, 12));
            } // end for loop

            document.append(c(380, AppUtils.replicateString(70, "-"), true, true));
            document.append(c(380, "Total : ", true, false));
            document.append(c(580, String.valueOf(dblPIQty), true, false));
            document.append(b(String.valueOf(dblAdjustedQty), 680, true,  true, 12));
            document.append(c(380, AppUtils.replicateString(70, "="), true, true));

            // loadSignUrls runs after the totals are appended, so the signature markers come after
            // the table.
            loadSignUrls();
            // Add sign URLS
            if((checkerSignUrl !=null) && checkerSignUrl.length() > 0 && !checkerSignUrl.trim().equals("")) { document.append("~#" + checkerSignUrl + "~#"); document.append("Checker"); }
            if((gatekeeperSignUrl !=null) && gatekeeperSignUrl.length() > 0 && !gatekeeperSignUrl.trim().equals("")) { document.append("~#" + gatekeeperSignUrl + "~#"); document.append("Gate Keeper"); }
            if((salesmanSignUrl !=null) && salesmanSignUrl.length() > 0 && !salesmanSignUrl.trim().equals("")) { document.append("~#" + salesmanSignUrl + "~#"); document.append("Salesman"); }
        }
        catch (Exception ex)
        {
            AppHelper.logException("printLIPrintBody", ex, InvoiceDocumentBuilder.class.getSimpleName());
        }
        // On an exception the text appended before the failure is still returned.
        return document.toString();
    }
}
