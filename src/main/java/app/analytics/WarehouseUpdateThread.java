/*
 * A background thread that, while running is true, asks the server for the last modified time of
 * this device's warehouse stock. When that time differs from the saved one, it fetches the changed
 * inventory and queues one UPDATE statement per item in the RtDBTableUpdates table. Each pass
 * holds the application's syncLock, and the queue write also holds queueLock, which MessageThread
 * uses while publishing. The new time is first stored under the TEMP preference and is copied to
 * LASTMODIFIEDTIME_WAREHOUSESTOCK only when saveInventory returns a row id, so otherwise the same
 * range is fetched again on the next pass. getInstance builds the single shared instance; the
 * caller must start it.
 */
package app.analytics;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import app.data.LocationSettings;
import app.otp.SyncApi;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;

import app.soap.SoapParameter;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WarehouseUpdateThread extends Thread
{
    public static WarehouseUpdateThread instance;
    public VelmetixPreSalesMain appContext;
    /**
     * volatile so that a false value set from another thread is seen by the loop, which stops
     * after it finishes its current pass and sleep.
     */
    public volatile boolean running;
    public VelmetixBaseActivity activity;

    /**
     * Only the first activity passed in is kept; later calls return the existing thread unchanged.
     */
    public static WarehouseUpdateThread getInstance(final VelmetixBaseActivity activity) {
        if (WarehouseUpdateThread.instance == null) {
            final WarehouseUpdateThread thread = new WarehouseUpdateThread();
            thread.running = true;
            thread.activity = activity;
            thread.appContext = (VelmetixPreSalesMain)activity.getApplicationContext();
            WarehouseUpdateThread.instance = thread;
        }
        return WarehouseUpdateThread.instance;
    }

    /**
     * A missing or non-integer value is logged and gives 0.
     */
    public static int getJsonInt(final JSONObject jsonObject, final String name) {
        int jsonValue = 0;
        try {
            jsonValue = jsonObject.getInt(name);
        } catch (final Exception exception) {
            AppHelper.logException("getJsonObjectInt ".concat(name), exception, "AppConfig");
        }
        return jsonValue;
    }

    /**
     * A missing value is logged and gives the empty string.
     */
    public static String getJsonString(final JSONObject jsonObject, final String name) {
        String jsonValue = "";
        try {
            jsonValue = jsonObject.getString(name);
        } catch (final Exception exception) {
            AppHelper.logException("getJsonObjectInt ".concat(name), exception, "AppConfig");
        }
        return jsonValue;
    }

    /**
     * Builds a SQL literal from a JSON value. A missing value or JSON null gives the bare word
     * NULL, numbers and booleans are written as they are, and anything else is quoted by
     * DatabaseUtils.sqlEscapeString, so ab'c becomes 'ab''c'.
     */
    private static String getJsonSqlLiteral(final JSONObject jsonObject, final String name) {
        final Object value = jsonObject.opt(name);
        if (value == null || value == JSONObject.NULL) {
            return "NULL";
        }
        if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * The statements are stored as rows, not run here. The result is the value of the last insert,
     * or -1 when the array is empty or parsing fails before the first insert.
     */
    public final long saveInventory(final String inventoryJson) {
        long updateResult = -1L;
        try {
            final JSONArray warehouseItemsJsonArray = new JSONObject(inventoryJson).getJSONArray("RTWarehouseInventory");
            // queues one UPDATE statement per item in RtDBTableUpdates
            for (int i = 0; i < warehouseItemsJsonArray.length(); ++i) {
                final JSONObject warehouseItem = warehouseItemsJsonArray.getJSONObject(i);
                final ContentValues warehouseItemCV = new ContentValues();
                final int warehouseId = getJsonInt(warehouseItem, "WarehouseID");
                final int itemNumber = getJsonInt(warehouseItem, "ItemNumber");
                // For WarehouseID 3 and ItemNumber 17 the statement ends in WHERE WarehouseID = 3
                // AND ItemNumber = 17, and its SET part writes the same key values back. A missing
                // key becomes 0.
                warehouseItemCV.put("Statements", "UPDATE RtWarehouseInventory SET WarehouseID = " + warehouseId + ", ItemNumber = " + itemNumber + ", Quantity = " + getJsonSqlLiteral(warehouseItem, "Quantity") + ", ManufactureCode = " + AppUtils.quoteNullableString(getJsonString(warehouseItem, "ManufactureCode")) + ", ExpiringQty = " + getJsonInt(warehouseItem, "ExpiringQty") + ", ExpiringDate = " + getJsonSqlLiteral(warehouseItem, "ExpiringDate") + " WHERE WarehouseID = " + warehouseId + " AND ItemNumber = " + itemNumber);
                updateResult = this.appContext.database.insert(warehouseItemCV, "RtDBTableUpdates");
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return updateResult;
    }

    public final void updateWarehouseStock() {
        String lastModifiedTime = "";
        final VelmetixPreSalesMain appContext = this.appContext;
        final VelmetixBaseActivity activity = this.activity;
        final int warehouseId = DbCommon.getWarehouseId(activity);
        final SyncApi syncApi = new SyncApi(activity, AppHelper.webServiceUrl);
        AppHelper.writeLog(4, "Warehouse Update Thread time : " + AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss") + " AND WareHouseID : " + warehouseId, WarehouseUpdateThread.class.getName());
        try {
            final SoapParameter connectionParameter = new SoapParameter();
            connectionParameter.name = "SQLConnectionName";
            connectionParameter.value = AppHelper.sqlConnectionName;
            final SoapParameter warehouseParameter = new SoapParameter();
            final SoapParameter[] parameters = { connectionParameter, warehouseParameter };
            warehouseParameter.name = "aintWarehouseID";
            warehouseParameter.value = String.valueOf(warehouseId);
            // Two text parameters are sent, the SQL connection name and the warehouse id; any
            // failure gives an empty time, which the next check rejects.
            lastModifiedTime = ((SoapServiceClient) syncApi.service).call("GetWarehouseStockModifiedTime", parameters);
        } catch (final Exception e) {
            AppHelper.logException("GetWarehouseStockModifiedTime", e, SyncApi.class.getSimpleName());
            lastModifiedTime = "";
        }
        // The reply counts as no data when it is "Null" in any case, empty, contains "anyType{}",
        // or has 10 characters or fewer; for example, a 10-character reply is rejected.
        if (lastModifiedTime.equalsIgnoreCase("Null") || lastModifiedTime.length() == 0 || lastModifiedTime.contains("anyType{}") || lastModifiedTime.length() <= 10) {
            return;
        }
        // Saving new warehouse stock last modified time
        AppUtils.saveStringPref(activity, "LASTMODIFIEDTIME_WAREHOUSESTOCKTEMP", lastModifiedTime);
        // comparing the web service last modified time with the locally saved one
        if (!lastModifiedTime.equalsIgnoreCase(AppUtils.getPreference(activity, "LASTMODIFIEDTIME_WAREHOUSESTOCK"))) {
            try {
                AppHelper.writeLog(4, "Warehouse Update Thread time : " + AppUtils.getPreference(activity, "LASTMODIFIEDTIME_WAREHOUSESTOCK") + " AND WareHouseID : " + warehouseId, WarehouseUpdateThread.class.getName());
                // The previously saved time is sent as the starting point of the changes to fetch.
                final String inventoryJson = syncApi.getWarehouseStockUpdate(warehouseId, AppUtils.getPreference(activity, "LASTMODIFIEDTIME_WAREHOUSESTOCK"));
                // hold the queue lock while writing to the DB
                if (appContext.queueLock != null) {
                    appContext.queueLock.lock();
                }
                // An empty item array also returns -1, so it does not advance the saved time.
                if (saveInventory(inventoryJson) > -1L) {
                    // saving warehouse stock last modified time
                    AppUtils.saveStringPref(activity, "LASTMODIFIEDTIME_WAREHOUSESTOCK", AppUtils.getPreference(activity, "LASTMODIFIEDTIME_WAREHOUSESTOCKTEMP"));
                }
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                // isHeldByCurrentThread makes the unlock run only when this thread took the lock,
                // for example not when the fetch threw first.
                if (appContext.queueLock != null && appContext.queueLock.isHeldByCurrentThread()) {
                    appContext.queueLock.unlock();
                }
            }
        }
    }

    @Override public final void run() {
        final VelmetixPreSalesMain appContext = this.appContext;
        while (this.running) {
            try {
                // syncLock is held for the whole pass, including both network calls.
                if (appContext.syncLock != null) {
                    appContext.syncLock.lock();
                }
                AppHelper.writeLog(4, "Warehouse Update Thread Started", WarehouseUpdateThread.class.getName());
                this.updateWarehouseStock();
            } catch (Exception e) {
                AppHelper.logException("WarehouseUpdateThread:", e, WarehouseUpdateThread.class.getSimpleName());
            } finally {
                if (appContext.syncLock != null && appContext.syncLock.isHeldByCurrentThread()) {
                    appContext.syncLock.unlock();
                }
            }
            // The sleep runs after syncLock is released.
            try {
                // If the sleep throws, the exception is logged and the next pass starts at once.
                Thread.sleep(LocationSettings.warehouseUpdateInterval);
            } catch (Exception e) {
                AppHelper.logException("WarehouseUpdateThread:", e, WarehouseUpdateThread.class.getSimpleName());
            }
        }
        // This thread has no Runnable target, so super.run() returns at once.
        super.run();
    }
}
