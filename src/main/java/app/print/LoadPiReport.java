/*
 * Builds the load-in check report for a Load_PI_Check screen as fixed-width text, appends
 * signature entries, and writes the result to LipiCheck.txt. The header, item table and totals are
 * built first from the given StockItem list. getDetailKey then supplies the key used to look up
 * the checker, gate keeper and salesman signature paths. The signature fields and totalQuantity
 * are instance state, kept across calls on the same object.
 */
package app.print;

import android.database.Cursor;

import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.error.ViewUtils2;
import app.ui3.StockItem;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;

import java.util.ArrayList;

public final class LoadPiReport {

    public final VelmetixPreSalesMain appContext;
    public final Load_PI_Check activity;

    /**
     * The signature paths start empty and are overwritten only when the signature query returns a
     * row. A later call on the same object that finds no row reuses the previous call's paths.
     */
    public String checkerSignUrl = "";
    public String gatekeeperSignUrl = "";
    public String salesmanSignUrl = "";
    /**
     * Sum of pendingQty over the most recently built report, shown as the first figure on the
     * Total line.
     */
    public double totalQuantity = 0.0;

    public LoadPiReport(Load_PI_Check activity) {
        this.appContext = (VelmetixPreSalesMain) activity.getApplicationContext();
        this.activity = activity;
    }

    /**
     * Runs the stored query named for the inventory detail key. On any failure it returns 0, and
     * buildLoadInReport then looks up signatures for key 0.
     */
    public final int getDetailKey() {
        int detailKey = 0;
        try {
            String sql = appContext.database.getQuery("clsInventoryTransactionControl_GetDetailKey");
            detailKey = (int) appContext.database.executeScalar(sql);
        } catch (Exception e) {
            AppHelper.logException("getDetailKey", e, LoadPiReport.class.getSimpleName());
        }
        return detailKey;
    }

    public final String buildLoadInReport(ArrayList stockList) {

        StringBuilder sb = new StringBuilder("\r\n");
        String inventoryPrefix = RtDocumentPrinter.inventoryPrefix;
        // The document number shown is one past RtDocumentPrinter.inventoryNumber, which this
        // method does not change. With 41 stored, the line shows the prefix followed by -42.
        int inventoryNumber = RtDocumentPrinter.inventoryNumber + 1;

        StringBuilder documentLine = StringHelper.newBuilderWith(
                androidx.appcompat.app.m0_2.r("-", 28, new StringBuilder("LOAD IN REPORT\r\n"), "\r\n"));
        StringHelper.appendFieldPadded(documentLine, AppUtils.padString("Document  ", 11, 'R'), ":", 2, 'R');

        StringBuilder printDateLine = StringHelper.newBuilderWith(documentLine.append(inventoryPrefix).append("-")
                .append(inventoryNumber).append("\r\n").toString());
        StringHelper.appendFieldPadded(printDateLine, AppUtils.padString("Print Date", 11, 'R'), ":", 2, 'R');

        StringBuilder salesmanLine = StringHelper.newBuilderWith(printDateLine
                .append(AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a")).append("\r\n").toString());

        StringBuilder routeLine = StringHelper.newBuilderWith(ViewUtils2.appendTwo(salesmanLine, AppUtils.padString(
                StringHelper.appendPaddedAndReset(AppUtils.padString("Salesman  ", 11, 'R'), 2, 'R', salesmanLine, ":")
                        .append(SalesmanRepository.salesmanCode).append(" - ").append(SalesmanRepository.getDisplayName())
                        .toString(), 67, 'R'), "\r\n"));

        StringBuilder columnHeader = StringHelper.newBuilderWith(routeLine.append(AppUtils.padString(
                StringHelper.appendPaddedAndReset(AppUtils.padString("Route     ", 11, 'R'), 2, 'R', routeLine, ":")
                        .append(RouteSettings.routeCode).append(" - ").append(RouteSettings.routeName).toString(), 67, 'R'))
                .append("\r\n\r\n").toString());

        StringHelper.appendFieldPadded(columnHeader, AppUtils.padString("Item", 8, 'R'), "", 4, 'R');
        StringHelper.appendFieldPadded(columnHeader, AppUtils.padString("Description", 40, 'R'), "", 4, 'R');
        StringHelper.appendFieldPadded(columnHeader, AppUtils.padString("PIQTY", 10, 'L'), "", 4, 'R');

        StringBuilder separatorLine = StringHelper.newBuilderWith(
                androidx.appcompat.app.m0_2.p("QTY", 10, 'L', columnHeader, "\r\n"));
        StringHelper.appendFieldPadded(separatorLine, AppUtils.replicateString(8, "-"), "", 4, 'R');
        StringHelper.appendFieldPadded(separatorLine, AppUtils.replicateString(40, "-"), "", 4, 'R');
        StringHelper.appendFieldPadded(separatorLine, AppUtils.replicateString(10, "-"), "", 4, 'R');
        String report = androidx.appcompat.app.m0_2.r("-", 10, separatorLine, "\r\n");

        double totalOpeningQty = 0.0;
        totalQuantity = 0.0;

        for (int index = 0; index < stockList.size(); index++) {
            StockItem stockItem = (StockItem) stockList.get(index);
            String strItemCode = stockItem.itemCode;
            String strItemDesc = stockItem.itemDesc;

            // pendingQty feeds the first quantity column and totalQuantity; totalStock feeds the
            // last column and totalOpeningQty.
            double openingNo = stockItem.pendingQty;
            double openingQty = stockItem.totalStock;

            totalOpeningQty += openingQty;

            // totalQuantity is an instance field that is reset before the loop, so each call sums
            // only its own list. totalOpeningQty restarts at 0 on every
            // call.
            totalQuantity += openingNo;

            // The report string is rebuilt for each item by copying the text so far into a new
            // builder.
            StringBuilder itemLine = StringHelper.newBuilderWith(report);
            StringHelper.appendFieldPadded(itemLine, AppUtils.padString(strItemCode, 8, 'R'), "", 4, 'R');
            StringHelper.appendFieldPadded(itemLine, AppUtils.padString(strItemDesc, 40, 'R'), "", 4, 'R');
            StringHelper.appendPaddedDouble(openingNo, 10, 'L', itemLine);
            itemLine.append(AppUtils.padString("", 4, 'R'));
            StringHelper.appendPaddedDouble(openingQty, 10, 'L', itemLine);
            report = itemLine.append("\r\n").toString();
        }

        StringBuilder totals = StringHelper.newBuilderWith(StringHelper.newBuilderWith(report)
                .append(AppUtils.padString("", 38, 'R')).append(AppUtils.replicateString(42, "-"))
                .append("\r\n").toString());
        totals.append(AppUtils.replicateSpaces(38));

        totals.append(AppUtils.padString("Total :", 18, 'R'));
        StringHelper.appendPaddedDouble(totalQuantity, 10, 'L', totals);
        StringBuilder totalsWithGap = totals.append(AppUtils.replicateSpaces(4));
        // totalOpeningQty goes on the same Total line as the second figure, formatted with
        // String.valueOf instead of the double-padding helper used for totalQuantity.
        report = StringHelper.newBuilderWith(androidx.appcompat.app.m0_2.p(String.valueOf(totalOpeningQty), 10, 'L',
                totalsWithGap, "\r\n"))
                .append(AppUtils.padString("", 38, 'R'))
                .append(AppUtils.replicateString(42, "=")).append("\r\n").toString();

        Cursor cursor = null;

        try {
            // getDetailKey runs here, after the table text is complete, so its query runs on every
            // call.
            cursor = DbCommon.getInventorySignaturePaths(getDetailKey(), activity);

            if (cursor != null && cursor.moveToFirst()) {
                // Every returned row overwrites all three paths, so when there are several rows
                // the last row's values win.
                do {
                    checkerSignUrl = cursor.getString(cursor.getColumnIndex("CheckerSignOnURL"));

                    gatekeeperSignUrl = cursor.getString(cursor.getColumnIndex("GatekeeperSignOnURL"));

                    salesmanSignUrl = cursor.getString(cursor.getColumnIndex("SalesmanSignOnURL"));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppHelper.logException("getImageURL", e, LoadPiReport.class.getSimpleName());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Append Signature in Report First Checker of then GateKeeper then Salesman
        if (checkerSignUrl != null && checkerSignUrl.length() > 0 && !checkerSignUrl.trim().equals("")) {
            // A path that is null, empty or only whitespace is skipped; each other path adds a
            // labelled entry after the report built so far.
            StringBuilder signatureLine = StringHelper.newBuilderOfTwo(report, "~");
            report = ViewUtils2.appendTwo(signatureLine, checkerSignUrl, "~ Checker \r\n");
        }
        if (gatekeeperSignUrl != null && gatekeeperSignUrl.length() > 0 && !gatekeeperSignUrl.trim().equals("")) {
            StringBuilder signatureLine = StringHelper.newBuilderOfTwo(report, "~");
            report = ViewUtils2.appendTwo(signatureLine, gatekeeperSignUrl, "~ Gate Keeper \r\n");
        }
        if (salesmanSignUrl != null && salesmanSignUrl.length() > 0 && !salesmanSignUrl.trim().equals("")) {
            StringBuilder signatureLine = StringHelper.newBuilderOfTwo(report, "~");
            report = ViewUtils2.appendTwo(signatureLine, salesmanSignUrl, "~ Salesman \r\n");
        }

        String result = sb.append(StringHelper.newBuilderWith(androidx.appcompat.app.m0_2.t(report, "\r\n\r\n"))
                .append(AppUtils.padString(" ", 100, 'R')).toString()).toString();

        // The finished text is written to LipiCheck.txt and then returned.
        AppUtils.writeToFile(result, "LipiCheck.txt");

        return result;
    }
}
