/*
 * Static helpers for presold order data and van stock printing. Three count methods run a COUNT
 * query on RtCstOrderControl for Status 0 rows of one customer and return 0 if anything fails.
 * getPresoldOrders returns a cursor over the current customer's due Status 0 orders in the current
 * division. printVanStockBody lays out a fixed-width van stock report, 52 characters wide, from
 * stock items, and assertMainThread rejects calls from other threads. Methods that read
 * CustomerData or DivisionInfo use whatever static values are set when they are called.
 */
package app.print;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import app.data.DivisionInfo;
import app.data.CustomerData;
import app.data.RouteSettings;
import app.data.SalesmanRepository;
import app.error.ViewUtils2;
import app.ui3.StockItem;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.OperationMenu;
import com.evdenor.xnapppresales.forms.invoice.PresoldOrder;

import java.util.ArrayList;

import app.util4.AppHelper;
import app.util4.AppUtils;

public abstract class ReportUtil {

    /**
     * Counts Status 0 rows for the customer with the given DocumentSource. A documentSource of -1
     * covers sources 1 and 0 only, e.g. (42, -1) counts rows with source 1 or 0 but not 2. On any
     * exception it logs through ViewUtils2 and returns 0.
     */
    public static int getPresoldReturnStatus(Context context, int customerId, int documentSource) {
        int count = 0;
        String sql;
        VelmetixPreSalesMain app;
        try {
            app = (VelmetixPreSalesMain) context.getApplicationContext();
            sql = "SELECT COUNT(DocumentSource) FROM RtCstOrderControl WHERE CustomerID = " + customerId
                    + " AND DocumentSource = " + documentSource + " AND Status = 0";
            if (documentSource == -1) {
                sql = "SELECT COUNT(DocumentSource) FROM RtCstOrderControl WHERE CustomerID = " + customerId
                        + " AND DocumentSource IN (1,0) AND Status = 0";
            }
            count = (int) app.database.executeScalar(sql);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "getPresoldReturnStatus", e);
        }
        return count;
    }

    /**
     * The same Status 0 count for a customer, but with no DocumentSource filter. Errors go to the
     * logger and 0 is returned.
     */
    public static int getPreSoldForInactiveCustomer(int customerId, OperationMenu context) {
        int count = 0;
        String sql;
        VelmetixPreSalesMain app;
        try {
            app = (VelmetixPreSalesMain) context.getApplicationContext();
            sql = "SELECT COUNT(*) FROM RtCstOrderControl WHERE CustomerID = " + customerId + " AND Status = 0";
            count = (int) app.database.executeScalar(sql);
        } catch (Exception e) {
            androidx.appcompat.app.m0_2.B(context, "getPreSoldForInActiveCustomer", e);
        }
        return count;
    }

    /**
     * Reads the customer from CustomerData.customerId rather than from an argument.
     * COUNT(OrderNumber) skips rows whose OrderNumber is null, unlike COUNT(*).
     */
    public static int getPresoldOrderStatus(OperationMenu context) {
        int count = 0;
        String sql;
        VelmetixPreSalesMain app;
        try {
            sql = "SELECT COUNT(OrderNumber) FROM RtCstOrderControl WHERE CustomerID = " + CustomerData.customerId
                    + " AND Status = 0";
            app = (VelmetixPreSalesMain) context.getApplicationContext();
            count = (int) app.database.executeScalar(sql);
        } catch (Exception e) {
            androidx.appcompat.app.m0_2.B(context, "getPresoldOrderStatus", e);
        }
        return count;
    }

    /**
     * Selects Status 0 rows for the current customer and division whose delivery date is on or
     * before today. Only the yyyy-mm-dd part is compared, and SQLite evaluates 'now' in UTC.
     * Because of the Status filter the CASE always yields 'ND'. Nulls in EnableEdit,
     * EditDocumentSeries, SOReferenceNo and CouponSource come back as -1, -1, 0 and an empty
     * string. Returns null if the query throws, and the caller owns the returned cursor.
     */
    public static Cursor getPresoldOrders(PresoldOrder context, boolean hasDocumentSource) {
        Cursor cursor = null;
        String sql;
        VelmetixPreSalesMain app;
        try {
            app = (VelmetixPreSalesMain) context.getApplicationContext();
            sql = "SELECT SODocumentNumber,SODocumentDate,OrderPrefix AS PreSoldOrderPrefix, " +
                    "OrderNumber AS PreSoldOrderNumber,OrderDate, OrderDeliveryDate, PromoRecalculate, " +
                    "CASE Status WHEN 0 THEN 'ND' WHEN 1 THEN 'PD' WHEN 2 THEN 'FD' WHEN 3 THEN 'FC' END AS Status, " +
                    "PaymentType, DocumentSource, BalanceDueAmount, RoundOffAmount, CustomerID AS PreSoldCustomerId, " +
                    "COALESCE(EnableEdit,-1) AS EnableEdit, COALESCE(EditDocumentSeries,-1) AS EditDocumentSeries, " +
                    "COALESCE(SOReferenceNo,0) AS  SOReferenceNo,COALESCE(CouponSource,'') AS  CouponSource " +
                    " FROM RtCstOrderControl WHERE CustomerID = " + CustomerData.customerId +
                    " AND DivisionID = " + DivisionInfo.divisionId +
                    " AND ((strftime('%Y-%m-%d',  OrderDeliveryDate)) <= " +
                    "strftime('%Y-%m-%d', 'now')) AND Status = " + 0;
            // true keeps only DocumentSource 2. false keeps every other value, but in SQL the <>
            // test also drops rows whose DocumentSource is NULL.
            if (hasDocumentSource) {
                sql += " AND DocumentSource = 2";
            } else {
                sql += " AND DocumentSource <> 2";
            }
            cursor = app.database.executeQuery(sql);
        } catch (Exception e) {
            AppHelper.logError("getPresoldOrders", e, context.getClass().getSimpleName());
        }
        return cursor;
    }

    /**
     * reportType 0 to 3 picks the title. Any other value leaves it empty, so the text starts with
     * a bare line break. Each row's quantity is read from the item's width field and summed into
     * totalQty.
     */
    public static String printVanStockBody(int reportType, ArrayList items) {
        StringBuilder body = new StringBuilder();
        body.append("\r\n");
        String header = "";

        String title = "";
        double totalQty = 0.0;
        StockItem item;
        String itemCode;
        String itemDesc;
        String uom;
        double qty;
        String shortDesc;

        try {
            switch (reportType) {
                case 0:
                    title = "VAN STOCK REPORT";
                    break;
                case 1:
                    title = "VAN DAMAGES STOCK REPORT";
                    break;
                case 2:
                    title = "VAN SPOILS STOCK REPORT";
                    break;
                case 3:
                    title = "VAN GIFT STOCK REPORT";
                    break;
                default:
                    break;
            }
            header = header.concat(title).concat("\r\n");
            header = header + AppUtils.replicateString(52, "-") + "\r\n";
            header = header + AppUtils.padString("Print Date", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + AppUtils.formatCurrentDate("dd/MM/yyyy h:mm a") + "\r\n";
            header = header + AppUtils.padString("Route     ", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + AppUtils.padString(RouteSettings.routeCode + " - " + RouteSettings.routeName, 67, 'R') + "\r\n";
            header = header + AppUtils.padString("Salesman  ", 11, 'R')
                    + AppUtils.padString(":", 2, 'R')
                    + AppUtils.padString(SalesmanRepository.salesmanCode + " - " + SalesmanRepository.getDisplayName(), 67, 'R') + "\r\n\r\n";
            // The column widths 10 + 1 + 25 + 1 + 5 + 10 add up to 52, which matches the dash
            // rules above and below.
            header = header + AppUtils.padString("Item", 10, 'R')
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("Description", 25, 'R')
                    + AppUtils.padString("", 1, 'R')
                    + AppUtils.padString("UOM", 5, 'R')
                    + AppUtils.padString("Qty", 10, 'L') + "\r\n";
            header = header + AppUtils.replicateString(52, "-") + "\r\n";

            for (int i = 0; i < items.size(); i++) {
                item = (StockItem) items.get(i);
                itemCode = item.itemCode;
                itemDesc = item.itemDesc;
                uom = item.uomName;
                qty = item.width;
                totalQty += qty;

                // Math.min keeps short descriptions whole and cuts longer ones to 25 characters,
                // the width of the Description column.
                shortDesc = itemDesc.substring(0, Math.min(itemDesc.length(), 25));
                header = header + AppUtils.padString(itemCode, 10, 'R')
                        + AppUtils.padString("", 1, 'R')
                        + AppUtils.padString(shortDesc, 25, 'R')
                        + AppUtils.padString("", 1, 'R')
                        + AppUtils.padString(uom, 5, 'R')
                        + AppUtils.padString(String.valueOf(qty), 10, 'L') + "\r\n";
            }

            // The total block is indented 27 columns and is 25 wide (15 for the label plus 10 for
            // the value), so it also ends at column 52.
            header = header + AppUtils.padString("", 27, 'R') + AppUtils.replicateString(25, "-") + "\r\n";
            header = header + AppUtils.padString("", 27, 'R')
                    + AppUtils.padString("Total Qty", 15, 'R')
                    + AppUtils.padString(String.valueOf(totalQty), 10, 'L') + "\r\n";
            header = header + AppUtils.padString("", 27, 'R') + AppUtils.replicateString(25, "=") + "\r\n\r\n";
            // The SalesMan and Supervisor labels are each followed by a blank line of 25
            // underscores.
            header = header + "\r\n" + AppUtils.padString("SalesMan:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n";
            header = header + AppUtils.padString("Supervisor:", 11, 'R') + " " + AppUtils.replicateString(25, "_") + "\r\n\r\n\r\n\r\n";
            header = header + AppUtils.padString(" ", 100, 'R') + "\r\n\r\n";
        } catch (Exception e) {
            AppHelper.logError("printVanStockBody", e, ReportUtil.class.getSimpleName());
        }

        // The whole report is built in header, while body holds only the leading line break. Both
        // go to the helper together with the file name, and its result is returned, even after a
        // logged exception leaves header partly built.
        String vanStockFile = "VanStock.txt";
        return androidx.appcompat.app.m0_2.v(body, header, vanStockFile);
    }

    /**
     * Throws IllegalStateException whenever the current thread's looper is not the main looper.
     * This includes threads with no looper, where myLooper() returns null.
     */
    public static void assertMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread.");
        }
    }
}
