/*
 * Builds a plain-text physical-inventory check report from ReportRow entries, writes it to a file
 * and returns it. A header with the date and salesman comes first, then one line for each row that
 * has stock, each followed by an alternate-name line. The text pieces come from the inherited c
 * method, and any exception is logged while the text built so far is still written and returned.
 */
package app.print;

import android.content.Context;

import app.data.SalesmanRepository;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class EmptiesRowHolder extends androidx.fragment.app.q0_2 {
    public Context context;

    public final String buildInventoryCheckText(Context context, ArrayList<ReportRow> data) {
        this.context = context;
        StringBuilder sb = new StringBuilder("\r\n");

        try
        {
            // The "\r\n" given at declaration is replaced here, and the leading line break is
            // added once at the end instead.
            sb = new StringBuilder();

            sb.append(c(5,"Date : " + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"),true,true));
            sb.append(c(5,"Salesman Name : " + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(),true,true));
            d();
            sb.append(c(350,"PI CHECK",true,true));
            sb.append(c(5,AppUtils.replicateString(115,"-"),true,true));
            sb.append(c(10,"Item Code",true,false) +
                    c(120,"Item Name",true,false) +
                    c(500,"Curr.Stk",true,false) +
                    c(630,"Phy.Stk",true,false) +
                    c(730,"Diff",true,true));
            sb.append(c(5,AppUtils.replicateString(115,"-"),true,true));

            for (int i = 0; i < data.size(); i++) {
                ReportRow adapter = data.get(i);
                // unitPrice fills the Curr.Stk column and totalValue fills the Phy.Stk column; a
                // row is skipped when both are zero or negative, e.g. 0 and 0, or -1 and 0.
                double auditStock = adapter.unitPrice;
                double actualStock = adapter.totalValue;

                if (auditStock > 0 || actualStock > 0) {
                    String itemCode = adapter.code;
                    String itemName = adapter.name;
                    String alternateItemName = adapter.quantity;
                    // For any non-empty language other than the English label, the two names swap:
                    // the quantity field prints in the main column and the name field prints on
                    // the line below.
                    if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) { // Not English
                        itemName = adapter.quantity;
                        alternateItemName = adapter.name;
                    }

                    // Only the main-column name is cut to 30 characters; the alternate line keeps
                    // its full length.
                    if (itemName.length() > 30) {
                        itemName = itemName.substring(0,30);
                    }

                    String diff = "";
                    // Diff is current stock minus physical stock, with the minus sign added as
                    // text: current 10 and physical 12 give "-" plus the formatted 2, while 10 and
                    // 7 give the formatted 3 with no sign.
                    if (actualStock > auditStock) {
                        double diffVal = actualStock - auditStock;
                        diff = "-" + AppHelper.getAutoUomCore(context, itemCode, 0,0,0, diffVal,0,"");
                    }
                    else {
                        double diffVal = auditStock - actualStock;
                        diff = AppHelper.getAutoUomCore(context, itemCode, 0,0,0,diffVal,0,"");
                    }

                    sb.append(c(10, itemCode,true,false) + c(120, itemName,true,false)
                            + c(500,AppHelper.getAutoUomCore(context, itemCode, 0,0,0, auditStock, 0,""),true,false)
                            + c(630,AppHelper.getAutoUomCore(context, itemCode, 0,0,0, actualStock, 0,""),true,false)
                            + c(730,diff,true,true));
                    sb.append(c(120, alternateItemName,true,true));
                }
            }

            d();
            d();
            d();
        }
        catch(Exception ex)
        {
            AppHelper.logException("printLRBody", ex, getClass().getSimpleName());
        }

        // The line break is prefixed whether or not the loop finished, and the same string is both
        // passed to writeToFile and returned.
        String msg = "\r\n" + sb.toString();
        AppUtils.writeToFile(msg, "InventoryCheck.txt");

        return msg;
    }
}
