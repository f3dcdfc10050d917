/*
 * Builds the text body of a load-in report: a header with document number, print date, salesman
 * and route, then one row per stock item with its pending and total quantity, column totals, and
 * finally signature image markers. buildPrintBody drives the flow. After the totals it calls
 * loadSignatureUrls, which calls getDetailKey for the key and then reads three signature URLs into
 * fields that buildPrintBody checks right after. totalPiQty keeps the pending-quantity total of
 * the last build. Errors are logged and swallowed, so callers get 0, unchanged fields or a partly
 * built body instead of an exception.
 */
package app.print;

import android.database.Cursor;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.ui3.StockItem;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;

import java.util.ArrayList;

import app.util4.AppHelper;
import app.util4.AppUtils;

public final class LoadInReportFragment extends androidx.fragment.app.q0_2 {
    public VelmetixPreSalesMain app;
    /**
     * Signature image URLs filled by loadSignatureUrls; a null or blank value makes buildPrintBody
     * leave out that signature and its caption.
     */
    public String checkerSignUrl;
    public String gatekeeperSignUrl;
    public String salesmanSignUrl;
    /**
     * Sum of pendingQty over the items of the latest buildPrintBody call; it is reset to 0 before
     * each item loop.
     */
    public double totalPiQty;
    /**
     * Passed as is, together with the detail key, to DbCommon.getInventorySignaturePaths.
     */
    public Load_PI_Check loadPi;

    /**
     * Runs the stored query named clsInventoryTransactionControl_GetDetailKey and casts its scalar
     * result to int. On any exception it logs and returns 0, so a failed lookup reaches the
     * signature query as key 0.
     */
    public final int getDetailKey() {
        int detailKey = 0;
        String detailKeyQuery;
        VelmetixPreSalesMain app = this.app;
        try {
            detailKeyQuery = app.database.getQuery("clsInventoryTransactionControl_GetDetailKey");
            detailKey = (int) app.database.executeScalar(detailKeyQuery);
        } catch (Exception e) {
            AppHelper.logError("getDetailKey", e, LoadInReportFragment.class.getSimpleName());
        }
        return detailKey;
    }

    /**
     * Each cursor row overwrites all three fields, so with several rows the last row wins. With no
     * rows or a null cursor the fields keep whatever they held before. The cursor is closed in
     * finally on success and on failure.
     */
    public final void loadSignatureUrls() {
        Cursor cursor = null;
        String checkerUrl, gatekeeperUrl, salesmanUrl;
        try {
            Load_PI_Check loadPi = this.loadPi;
            cursor = DbCommon.getInventorySignaturePaths(getDetailKey(), loadPi);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    checkerUrl = cursor.getString(cursor.getColumnIndex("CheckerSignOnURL"));
                    this.checkerSignUrl = checkerUrl;
                    gatekeeperUrl = cursor.getString(cursor.getColumnIndex("GatekeeperSignOnURL"));
                    this.gatekeeperSignUrl = gatekeeperUrl;
                    salesmanUrl = cursor.getString(cursor.getColumnIndex("SalesmanSignOnURL"));
                    this.salesmanSignUrl = salesmanUrl;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppHelper.logError("getImageURL", e, LoadInReportFragment.class.getSimpleName());
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public final String buildPrintBody(ArrayList stockItems) {
        StringBuilder builder = new StringBuilder();
        try {
            d();
            d();
            String inventoryPrefix = RtDocumentPrinter.inventoryPrefix;
            // The printed document number is one past the stored counter, e.g. a stored 41 prints
            // as prefix-42. The counter itself is not changed here.
            int inventoryNumber = RtDocumentPrinter.inventoryNumber + 1;
            String reportTitle = "LOAD IN REPORT";
            builder.append(c(5, reportTitle, true, true));
            builder.append(c(5, AppUtils.replicateString(65, "-"), true, true));
            builder.append(c(5, "Document : " + inventoryPrefix + "-" + inventoryNumber, true, true));
            String datePrefix = "Print Date : ";
            builder.append(c(5, datePrefix + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a"), true, true));
            String salesmanText = "Salesman : " + SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName();
            builder.append(c(5, salesmanText, true, true));
            String routeText = "Route : " + RouteSettings.routeCode + " - " + RouteSettings.routeName;
            builder.append(c(5, routeText, true, true));
            d();
            builder.append(c(10, "ITEM", true, false));
            builder.append(c(150, "DESCRIPTION", true, false));
            builder.append(c(580, "PIQTY", true, false));
            builder.append(b("QTY", 680, true, true, 12));
            builder.append(c(5, AppUtils.replicateString(115, "-"), true, true));

            int itemCount = stockItems.size();
            int index = 0;
            double totalStock = 0d;
            // totalStock is a local, but totalPiQty is the field, so it is zeroed here to keep
            // repeated builds from adding onto an earlier total.
            totalPiQty = 0d;

            while (index < itemCount) {
                StockItem stockItem = (StockItem) stockItems.get(index);
                totalStock += stockItem.totalStock;
                totalPiQty += stockItem.pendingQty;
                String itemDesc = stockItem.itemDesc;
                // A description longer than 34 characters keeps only its first 34, e.g. a
                // 40-character one loses its last 6. A null description throws, and the catch ends
                // the body at this row.
                if (itemDesc.length() > 34) itemDesc = itemDesc.substring(0, 34);
                builder.append(c(10, stockItem.itemCode, true, false));
                builder.append(c(150, itemDesc, true, false));
                builder.append(c(580, String.valueOf(stockItem.pendingQty), true, false));
                builder.append(b(String.valueOf(stockItem.totalStock), 680, true, true, 12));
                index++;
            }

            String dashLine = AppUtils.replicateString(70, "-");
            builder.append(c(380, dashLine, true, true));
            builder.append(c(380, "Total : ", true, false));
            builder.append(c(580, String.valueOf(totalPiQty), true, false));
            builder.append(b(String.valueOf(totalStock), 680, true, true, 12));
            String eqLine = AppUtils.replicateString(70, "=");
            builder.append(c(380, eqLine, true, true));
            // The URLs are loaded only after the totals are appended, so the signature markers
            // always follow the totals block.
            loadSignatureUrls();

            // Each signature is written as ~#url~# followed by its caption
            // A signature and its caption are written only for a URL that is non-null and not
            // blank. A missing signature leaves no empty caption behind.
            if (this.checkerSignUrl != null && this.checkerSignUrl.length() > 0 && !this.checkerSignUrl.trim().equals("")) {
                builder.append("~#" + this.checkerSignUrl + "~#");
                builder.append("Checker");
            }
            if (this.gatekeeperSignUrl != null && this.gatekeeperSignUrl.length() > 0 && !this.gatekeeperSignUrl.trim().equals("")) {
                builder.append("~#" + this.gatekeeperSignUrl + "~#");
                builder.append("Gate Keeper");
            }
            if (this.salesmanSignUrl != null && this.salesmanSignUrl.length() > 0 && !this.salesmanSignUrl.trim().equals("")) {
                builder.append("~#" + this.salesmanSignUrl + "~#");
                builder.append("Salesman");
            }
        } catch (Exception e) {
            // On an exception the text built so far is still returned.
            AppHelper.logError("printLIPrintBody", e, LoadInReportFragment.class.getSimpleName());
        }
        return builder.toString();
    }
}
