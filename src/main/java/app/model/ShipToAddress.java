/*
 * Loads the ship-to addresses of the current customer (CustomerData.customerId) from the
 * RtCustomerShipments table, and extracts the non-empty address lines from a cursor.
 * loadShipToAddresses runs its own query and maps every row to a ShipToAddress.
 * getShipToAddressLines works on a cursor the caller supplies and reads only its first row. Both
 * close the cursor they read, and on any failure they log it and return an empty list.
 */
package app.model;

import android.content.Context;
import android.database.Cursor;

import app.data.CustomerData;
import app.error.ViewUtils2;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;

public final class ShipToAddress {
    public String addressLine1;
    public String addressLine2;
    public String addressLine3;
    public double geoCodeX;
    public double geoCodeY;
    public String shipToCode;

    public static ArrayList loadShipToAddresses(Context context) {
        ArrayList addresses = new ArrayList();
        try {
            AppHelper.writeLogWithLevel(4, "Ship To", "DbCustomerShipments", "NAV");
            int customerId = CustomerData.customerId;
            Cursor cursor = null;
            try {
                VelmetixPreSalesMain app = (VelmetixPreSalesMain) context.getApplicationContext();
                // COALESCE turns missing coordinates into 0, so rows without a location give
                // geoCodeX and geoCodeY of 0.
                String query = "SELECT ShipToCode, ShipToAddress1, ShipToAddress2, ShipToAddress3," +
                        "COALESCE(GeoCodeX, 0) AS GeoCodeX," +
                        "COALESCE(GeoCodeY, 0) AS GeoCodeY " +
                        " FROM RtCustomerShipments " +
                        " WHERE CustomerID = " + customerId;
                if (query != null && !query.equals("")) {
                    cursor = app.database.rawQuery(query);
                }
            } catch (Exception e) {
                ViewUtils2.logErrorWithSimpleName(context, "getCustomerMessage", e);
            }
            // moveToFirst is false for an empty result, which leaves the list empty; otherwise
            // every row adds one address, in cursor order.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ShipToAddress addr = new ShipToAddress();
                    addr.shipToCode = cursor.getString(cursor.getColumnIndex("ShipToCode"));
                    addr.addressLine1 = cursor.getString(cursor.getColumnIndex("ShipToAddress1"));
                    addr.addressLine2 = cursor.getString(cursor.getColumnIndex("ShipToAddress2"));
                    addr.addressLine3 = cursor.getString(cursor.getColumnIndex("ShipToAddress3"));
                    addr.geoCodeX = cursor.getDouble(cursor.getColumnIndex("GeoCodeX"));
                    addr.geoCodeY = cursor.getDouble(cursor.getColumnIndex("GeoCodeY"));
                    addresses.add(addr);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppHelper.logError("SelectShipToAddress", e, "DbCustomerShipments");
        }
        return addresses;
    }

    public static ArrayList getShipToAddressLines(Cursor cursor) {
        ArrayList lines = new ArrayList();
        try {
            // Only the first row is read; any later rows are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                String line1 = cursor.getString(cursor.getColumnIndex("ShipToAddress1"));
                String line2 = cursor.getString(cursor.getColumnIndex("ShipToAddress2"));
                String line3 = cursor.getString(cursor.getColumnIndex("ShipToAddress3"));
                // Null and empty lines are skipped while order is kept, so lines "A", null and "C"
                // give ["A", "C"].
                if (line1 != null && line1.length() > 0) lines.add(line1);
                if (line2 != null && line2.length() > 0) lines.add(line2);
                if (line3 != null && line3.length() > 0) lines.add(line3);
            }
            // The caller's cursor is closed here and must not be used afterwards. A null cursor
            // makes close throw, which is logged and yields an empty list.
            cursor.close();
        } catch (Exception e) {
            AppHelper.logError("getShipToCodeAddressData", e, "DbCustomerShipments");
        }
        return lines;
    }
}
