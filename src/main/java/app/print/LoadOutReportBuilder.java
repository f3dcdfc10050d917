/*
 * Formats a load-out report for the stock items whose width is positive. The header fields come
 * from static salesman, route and document settings, then there is one line per item, a totals
 * block and signature lines. The language setting and the country code decide which description
 * text is printed, and each printed item adds to two running totals. Text pieces come from the
 * inherited c method, and failures are logged rather than thrown.
 */
package app.print;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.forms.inventory.LoadSheet;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

/**
 * Builds the printable load-out report text from a list of StockItem rows. The context field
 * must be set before the call, because it supplies the English label used for the language check.
 */
public final class LoadOutReportBuilder extends androidx.fragment.app.q0_2 {
    // variables
    public LoadSheet context;
    public ArrayList details;
    /**
     * Reassigned for every printed item, so after a call these hold the last printed row's trimmed
     * texts.
     */
    public String description, alternateDescription;

    public final String buildReport(ArrayList items) {
        StringBuilder sb = null;

        try
        {
            // The prefix and number are printed as stored, e.g. prefix "L" with number 41 gives
            // "Document No : L-41"; unlike the two load-sheet builders in the other files, no one
            // is added.
            String docNumberChar = RtDocumentPrinter.inventoryPrefix;
            int docNumber = RtDocumentPrinter.inventoryNumber;

            // Start building printer data
            sb = new StringBuilder();
            d();
            d();
            d();
            d();

            // Report title
            sb.append(c(330,"Load Out Report",true,true));
            sb.append(c(5,AppUtils.replicateString(115,"-"),true,true));
            sb.append(c(5,"Date : " + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"),true,true));
            sb.append(c(5,"Salesman : " + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(),true,true));
            sb.append(c(5,"Route : " + RouteSettings.routeCode + " - " + RouteSettings.routeName,true,true));
            sb.append(c(5,"Document No : " + docNumberChar + "-" + docNumber,true,true));
            sb.append(c(5,AppUtils.replicateString(115,"-"),true,true));

            sb.append(c(10,"Item",true,false));
            sb.append(c(100,"DESCRIPTION",true,false));
            sb.append(c(450,"QTY",true,false));
            sb.append(c(600,"Weight",true,true));
            sb.append(c(5,AppUtils.replicateString(115,"-"),true,true));

            double totalAdjustedQty = 0;
            double totalDamagedQty = 0;
            double adjustedQty;
            double damagedQty;
            for(int i = 0; i < items.size(); i++) {
                StockItem stockItem = (StockItem) items.get(i);
                // Only items with positive width are printed and counted in the totals; all others
                // are skipped entirely.
                if(stockItem.width > 0) {
                    String itemCode;
                    itemCode = stockItem.itemCode;

                    description = stockItem.itemDesc;
                    // Outside English, alternateDescription also takes itemDesc, so both texts
                    // match; in English, or with no language set, it takes lotNo instead.
                    if(AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(context.getString(R.string.LblText_English))) { // Not English
                        alternateDescription = stockItem.itemDesc;
                    } else {
                        alternateDescription = stockItem.lotNo;
                    }

                    adjustedQty = stockItem.adjustedQty;
                    damagedQty = stockItem.damagedQty;
                    totalAdjustedQty = totalAdjustedQty + adjustedQty;
                    totalDamagedQty = totalDamagedQty + damagedQty;

                    // A null text becomes an empty string; description is cut to 25 characters and
                    // the alternate text to 33, e.g. a 40-character itemDesc keeps its first 25.
                    if(description != null) {
                        if(description.length() > 25) {
                            description = description.substring(0, 25);
                        }
                    } else {
                        description = "";
                    }

                    if(alternateDescription != null) {
                        if(alternateDescription.length() > 33) {
                            alternateDescription = alternateDescription.substring(0, 33);
                        }
                    } else {
                        alternateDescription = "";
                    }

                    sb.append(c(10,itemCode,true,false));
                    // Only this country code prints the alternate text in the description column,
                    // and every other code prints description; countryCode must be non-null here,
                    // or the exception ends the report early.
                    if(LocationSettings.countryCode.equalsIgnoreCase("AUJAN_JOR")) {
                        sb.append(c(100, alternateDescription,true,false));
                    } else {
                        sb.append(c(100, description,true,false));
                    }
                    // Row values are rounded to whole numbers, so 2.5 prints as 3 and 2.4 as 2,
                    // while the damaged total below uses formatDecimalLocale on the unrounded sum.
                    sb.append(c(450, String.valueOf(Math.round(adjustedQty)),true,false));
                    sb.append(c(600, String.valueOf(Math.round(damagedQty)),true,true));
                }
            }
            sb.append(c(380,AppUtils.replicateString(68,"-"),true,true));
            sb.append(c(100,"Total:",true,false));
            sb.append(c(450, String.valueOf(Math.round(totalAdjustedQty)),true,false));
            sb.append(c(600, AppUtils.formatDecimalLocale(totalDamagedQty),true,true));
            sb.append(c(380,AppUtils.replicateString(68,"-"),true,true));

            d();
            d();
            sb.append(c(5,"Salesman: " + AppUtils.replicateString(40,"_"),true,true));
            d();
            d();
            sb.append(c(5,"Supervisor: " + AppUtils.replicateString(40,"_"),true,true));
            d();
            d();
            d();
            d();
        }
        catch(Exception ex)
        {
            AppHelper.logException("printLRBody", ex, getClass().getSimpleName());
        }

        // Null comes back only when the failure happens before the builder exists; a later failure
        // returns the lines appended so far.
        return sb != null ? sb.toString() : null;
    }
}
