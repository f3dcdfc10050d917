package app.model2;

import android.database.Cursor;

import app.util4.AppHelper;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.OrderTakingV2;

import java.util.ArrayList;

public final class Warehouse {
    public String id;    // WarehouseID
    public String code;  // WarehouseCode

    /**
     * Loads all warehouses authorized for the given route number.
     *
     * @param activity    the calling activity (used to access the DB via app context)
     * @param routeNumber the route number to filter by
     * @return list of Warehouse objects, or null if the query failed or returned no cursor
     */
    public static ArrayList loadAuthorizedWarehouses(OrderTakingV2 activity, int routeNumber) {
        ArrayList warehouses = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT AWH.WarehouseID, WHD.WarehouseCode"
                    + " FROM RtAuthorizedWarehouse AS AWH"
                    + " INNER JOIN  RtWarehouseDetails AS WHD"
                    + " ON  AWH.WarehouseID = WHD.WarehouseID"
                    + "  WHERE RouteNumber = " + routeNumber;

            cursor = ((VelmetixPreSalesMain) activity.getApplicationContext())
                    .database.executeQuery(sql);
            // A null cursor returns null, while a query with no rows returns an empty list.
            if (cursor == null) return null;

            warehouses = new ArrayList();
            if (cursor.moveToFirst()) {
                do {
                    Warehouse wh = new Warehouse();
                    // The integer ID is stored as its decimal string.
                    wh.id = String.valueOf(cursor.getInt(cursor.getColumnIndex("WarehouseID")));
                    wh.code = cursor.getString(cursor.getColumnIndex("WarehouseCode"));
                    warehouses.add(wh);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On failure the list built so far, or null, is returned; the error is only logged.
            AppHelper.logError("getAllAuthorizedWarehouse", e, "DbCommon");
        } finally {
            // Closing in finally releases the cursor on every path, including failure.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return warehouses;
    }
}
