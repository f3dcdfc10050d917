package app.print;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.data.RouteControlRepository;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

/**
 * One row of RtInventoryTransactionControl: the header of an inventory transaction (load, load
 * request, load in/out, adjustment). save() writes the row and returns its DetailKey, which the
 * caller uses to tag the detail rows. The signature paths that CapturePOD stores are written with
 * the next saved row and then cleared; sync replaces them with the uploaded URLs.
 */
public final class TransactionControl {

    public static String checkerSignPath;
    public static String gateKeeperSignPath;
    public static String salesmanSignPath;

    public final Context context;
    public final VelmetixPreSalesMain app;
    public int transactionType;
    public String documentPrefix = "";
    public int documentNumber;
    public int inventoryKey;
    public int userId;
    public int vehicleId;
    public int routeNumber;
    public int warehouseId;
    public String referenceNumber = "";
    public int detailKey;

    public TransactionControl(Context context) {
        this.context = context;
        this.app = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    /** Inserts the header row and returns its DetailKey (0 when it could not be read). */
    public int save() {
        try {
            ContentValues cv = new ContentValues();
            cv.put("RouteKey", RouteControlRepository.routeKey);
            cv.put("TransactionType", transactionType);
            cv.put("DocumentPrefix", documentPrefix);
            cv.put("DocumentNumber", documentNumber);
            cv.put("InventoryKey", inventoryKey);
            cv.put("UserID", userId);
            cv.put("VehicleID", vehicleId);
            cv.put("RouteNumber", routeNumber);
            cv.put("WarehouseID", warehouseId);
            cv.put("ReferenceNumber", referenceNumber);
            cv.put("TransactionDate", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
            cv.put("CheckerSignOnURL", checkerSignPath);
            cv.put("GatekeeperSignOnURL", gateKeeperSignPath);
            cv.put("SalesmanSignOnURL", salesmanSignPath);
            app.database.insertData(cv, "RtInventoryTransactionControl");
            checkerSignPath = null;
            gateKeeperSignPath = null;
            salesmanSignPath = null;
            detailKey = (int) app.database.executeScalar(app.database.getQuery("clsInventoryTransactionControl_GetDetailKey"));
        } catch (Exception e) {
            AppHelper.logException("save", e, TransactionControl.class.getSimpleName());
        }
        return detailKey;
    }

    /** Takes an existing header row: its type, route, vehicle and warehouse become this object's. */
    public void setDetailKey(int detailKey) {
        this.detailKey = detailKey;
        try {
            ContentValues cv = new ContentValues();
            cv.put("TransactionType", transactionType);
            cv.put("VehicleID", vehicleId);
            cv.put("RouteNumber", routeNumber);
            cv.put("WarehouseID", warehouseId);
            ((SQLiteDatabase) app.database.db).update("RtInventoryTransactionControl", cv, "DetailKey = ?",
                    new String[]{String.valueOf(detailKey)});
        } catch (Exception e) {
            AppHelper.logException("setDetailKey", e, TransactionControl.class.getSimpleName());
        }
    }

    /** Writes an uploaded signature's URL into the column that held its local path. */
    public static void updateInventorySignUrl(int routeKey, int detailKey, Context context, String url, String column) {
        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
            ContentValues cv = new ContentValues();
            cv.put(column, url);
            ((SQLiteDatabase) app.database.db).update("RtInventoryTransactionControl", cv, "RouteKey = ? AND DetailKey = ?",
                    new String[]{String.valueOf(routeKey), String.valueOf(detailKey)});
        } catch (Exception e) {
            AppHelper.logException("updateInventorySignUrl", e, TransactionControl.class.getSimpleName());
        }
    }
}
