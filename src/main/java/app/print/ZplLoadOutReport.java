/*
 * Turns load-sheet rows into StockItem objects and renders them, with title, route,
 * document-number and signature lines, into a printer text body. buildLoadOutReport converts rows
 * with toItemList, formats each quantity through AppHelper.getAutoUom, and sums the alternative
 * quantity as the weight total. It keeps the converted items and their quantity strings on the
 * instance for later readers. Any exception is logged and the text built so far is returned.
 */
package app.print;

import android.content.Context;

import androidx.fragment.app.q0_2;

import app.data.RouteSettings;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.forms.inventory.LoadSheet;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each buildLoadOutReport call overwrites items and formattedQtys; formattedQtys.get(i) holds the
 * quantity text of items.get(i).
 */
public final class ZplLoadOutReport extends q0_2 {
    public LoadSheet context;
    public ArrayList items;
    public ArrayList formattedQtys;

    public final String buildLoadOutReport(ArrayList rows)
    {
        // context serves as the Context for string resources and for getAutoUom, so it must be
        // set before this call.
        Context activity = context;
        StringBuilder printData = new StringBuilder();
        String lblItem;
        String lblQty;

        try
        {
            AppHelper.writeLogWithLevel (3, "printLOBody start", ZplLoadOutReport.class.getSimpleName(), "TRACE");
            // Labels come from string resources; the last column's label is the Weight resource.
            lblQty = activity.getString (R.string.PrintLable_LOR_Qty);
            lblItem = activity.getString (R.string.PrintLable_LOR_Item);
            String lblDesc = activity.getString (R.string.PrintLable_LOR_Desc);
            String lblUom = activity.getString (R.string.PrintLable_LOR_Weight);
            d();
            d();

            String prefix = RtDocumentPrinter.inventoryPrefix;
            // The printed number is one above the stored inventory number: prefix LO and 41 print
            // as LO-42.
            int number = RtDocumentPrinter.inventoryNumber + 1;

            String docNo = prefix + "-" + number;

            printData.append(c(5, activity.getString(R.string.PrintLable_LOR_Title), true, true));
            printData.append(c(5, AppUtils.replicateString(65, "-"), true, true));
            printData.append(c(20, activity.getString(R.string.PrintLable_LOR_Date), true, false));
            printData.append(c(137, AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), true, true));
            printData.append(c(20, activity.getString(R.string.PrintLable_LOR_RouteCode), true, false));
            printData.append(c(137, RouteSettings.routeCode, true, true));
            printData.append(c(20, activity.getString(R.string.PrintLable_LOR_RouteName), true, false));
            printData.append(c(137, RouteSettings.routeName, true, true));
            printData.append(c(20, activity.getString(R.string.PrintLable_LOR_DocNo), true, false));
            printData.append(c(162, docNo, true, true));
            d();
            printData.append(c(10, lblItem, true, false));
            printData.append(c(150, lblDesc, true, false));
            printData.append(c(580, lblQty, true, false));
            printData.append(b(lblUom, 680, true, true, 12));

            printData.append(c(5, AppUtils.replicateString(115, "-"), true, true));

            // Replaced on every call; if conversion fails midway, only the rows converted before
            // the failure are printed.
            items = toItemList(rows);
            formattedQtys = new ArrayList();

            double totalWeight = 0;
            for (int i = 0; i < items.size(); i++)
            {

                StockItem item = (StockItem) items.get(i);
                String itemDesc = item.itemDesc;

                // The quantity text comes from adjustedQty, which toItemList fills from
                // LoadQuantity.
                String itemQty = AppHelper.getAutoUom(context, item.itemCode, item.adjustedQty, true, "");
                formattedQtys.add(itemQty);

                // damagedQty holds AlternativeQty, so the weight column and its total come from
                // that field.
                totalWeight += item.damagedQty;

                // Descriptions longer than 34 characters keep only their first 34; a null
                // description throws here and ends the report at this item.
                if (itemDesc.length() > 34)
                {
                    itemDesc = itemDesc.substring(0, 34);
                }

                printData.append(c(10, item.itemCode, true, false));
                printData.append(c(150, itemDesc, true, false));
                printData.append(c(580, itemQty, true, false));
                printData.append(b(String.valueOf(item.damagedQty), 680, true, true, 12));
            }

            printData.append(c(380, AppUtils.replicateString(70, "-"), true, true));
            printData.append(c(380, activity.getString(R.string.PrintLable_LOR_Total), true, false));
            // The total quantity is derived from the formatted quantity strings, not from the
            // numeric values.
            printData.append(c(580, CommonMethods.calculateStockTotalQty(formattedQtys), true, false));
            printData.append(b(String.valueOf(totalWeight), 680, true, true, 12));
            printData.append(c(380, AppUtils.replicateString(70, "="), true, true));

            d();
            d();

            printData.append(c(5, activity.getString(R.string.PrintLable_LOR_SalesmanSign) + "_ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ ", true, true));
            d();
            printData.append(c(5, activity.getString(R.string.PrintLable_LOR_SupervisorSign) + "_ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ ", true, true));

            AppHelper.writeLogWithLevel (3, "printLOBody end", ZplLoadOutReport.class.getSimpleName(), "TRACE");
        }
        catch (Exception e)
        {
            AppHelper.logException("printLIPrintBody", e, ZplLoadOutReport.class.getSimpleName());
        }

        // On failure this still returns the partly built body.
        return printData.toString();
    }

    /**
     * A missing or non-numeric ItemNumber, LoadQuantity or AlternativeQty throws. The exception
     * is logged and the rows converted before it are returned. A null or non-numeric ItemTypeCode
     * is read as 0. A null rows gives an empty list.
     */
    public static ArrayList toItemList(ArrayList rows){
        AppHelper.writeLogWithLevel (3, "getDetailsArrayList start", ZplLoadOutReport.class.getSimpleName(), "TRACE");

        // Returned even when conversion stops early, holding only the items built before the
        // failure.
        ArrayList items = new ArrayList<>();

        try
        {
            for (int index = 0; index < rows.size(); index++)
            {
                HashMap row = (HashMap) rows.get(index);

                StockItem item= new StockItem();
                // ItemNumber goes into typeCode; LoadQuantity is parsed twice, into adjustedQty
                // and width.
                item.typeCode = Integer.parseInt((String) row.get("ItemNumber"));
                item.itemCode = (String) row.get("ItemCode");
                item.adjustedQty = Double.parseDouble((String) row.get("LoadQuantity"));
                item.width = Double.parseDouble((String) row.get("LoadQuantity"));
                // Description is read from the Desc key and lot number from DescA.
                item.itemDesc = (String) row.get("Desc");
                item.uomName = (String) row.get("UnitsOfMeasure");
                item.extraInfo = (String) row.get("LoadQuantityDisplay");
                try {
                    // The inner catch keeps a bad ItemTypeCode from ending the whole conversion.
                    item.divisor = Integer.parseInt((String) row.get("ItemTypeCode"));
                } catch (NumberFormatException e) {
                    item.divisor = 0;
                }
                item.lotNo = (String) row.get("DescA");
                // Parsed last, so a bad AlternativeQty drops this row and every row after it.
                item.damagedQty = Double.parseDouble((String) row.get("AlternativeQty"));
                items.add(item);
            }

            // Logs the number of input rows, which equals the item count only when nothing failed.
            AppHelper.writeLogWithLevel (3, "getDetailsArrayList size:" + rows.size(), ZplLoadOutReport.class.getSimpleName(), "TRACE");
        }
        catch (Exception e)
        {
            AppHelper.logException("getDetailsArrayList", e, ZplLoadOutReport.class.getSimpleName());
        }

        return items;
    }


}
