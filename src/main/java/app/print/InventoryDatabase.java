/*
 * Runs the physical inventory queries and the count update against the application's SQLite
 * database, each scoped by the same pair of inventory key and route key that routeInventory
 * builds. getInventoryItems lists the items to count, saveInventory stores the counts in
 * PICheckQty, and getReportCursor reads them back beside end stock. A report therefore shows only
 * counts that were already saved.
 */
package app.print;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.RouteControlRepository;
import app.util4.AppHelper;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;

/**
 * Physical inventory (PI) check of the van stock on the current route and inventory: the items
 * with their end stock, the counts the salesman enters (PICheckQty) and the report of both.
 */
public final class InventoryDatabase {
    public final Context context;
    public final VelmetixPreSalesMain app;

    public InventoryDatabase(Context context) {
        this.context = context;
        // The cast fails with a ClassCastException if the application object is not
        // VelmetixPreSalesMain.
        this.app = (VelmetixPreSalesMain) context.getApplicationContext();
    }

    /**
     * Order matters: inventory key first and route key second, matching the "InventoryKey = ? AND
     * RouteKey = ?" placeholders in every statement below.
     */
    private String[] routeInventory() {
        return new String[]{String.valueOf(RtDocumentPrinter.inventoryKey), String.valueOf(RouteControlRepository.routeKey)};
    }

    /** The base-unit items on the van with their end stock and images. */
    public Cursor getInventoryItems() {
        Cursor cursor = null;
        try {
            // The inner join keeps only base-unit items in this route's inventory, while the outer
            // join keeps items that have no image row, whose image columns are then null.
            String sql = "SELECT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription,"
                    + " COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, P.EANNumber, P.UnitsOfMeasure, P.DefaultDebitPrice, B.EndStockQty,"
                    + " XPI.Thumbnail_ProductImageURL, XPI.ModifiedDateTime, XPI.ProductImageURL FROM RtProduct AS P"
                    + " LEFT OUTER JOIN xdProductImage AS XPI ON XPI.ItemCode = P.ItemCode"
                    + " INNER JOIN RtRouteInventory AS B ON P.ItemNumber = B.ItemNumber AND B.InventoryKey = ? AND B.RouteKey = ?"
                    + " WHERE P.IsBUOM = 1 " + DbCommon.getOrderByClause();
            // The caller owns the returned cursor and must close it; on failure the exception is
            // logged and null is returned.
            cursor = ((SQLiteDatabase) app.database.db).rawQuery(sql, routeInventory());
        } catch (Exception e) {
            AppHelper.logException("getInventoryItems", e, InventoryDatabase.class.getSimpleName());
        }
        return cursor;
    }

    /** Stores each row's counted quantity (totalValue) against its item (index). */
    public void saveInventory(ArrayList items) {
        SQLiteDatabase db = (SQLiteDatabase) app.database.db;
        String[] keys = routeInventory();
        // All row updates commit together; an empty list commits nothing.
        db.beginTransaction();
        try {
            for (Object item : items) {
                // A non-ReportRow element throws here, so setTransactionSuccessful is never
                // reached and endTransaction rolls back every update, and the exception reaches
                // the caller.
                ReportRow row = (ReportRow) item;
                db.execSQL("UPDATE RtRouteInventory SET PICheckQty = ? WHERE ItemNumber = ? AND InventoryKey = ? AND RouteKey = ?",
                        new Object[]{row.totalValue, row.index, keys[0], keys[1]});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** End stock against the counted quantity per item, for the PI report. */
    public Cursor getReportCursor() {
        Cursor cursor = null;
        try {
            // Uncounted items read as 0 through the COALESCE, so the report can show them next to
            // their end stock.
            String sql = "SELECT P.ItemNumber, COALESCE(P.ItemCode,'') AS ItemCode, COALESCE(P.ItemDescription,'') AS ItemDescription,"
                    + " COALESCE(P.ItemDescriptionA,'') AS ItemDescriptionA, B.EndStockQty, COALESCE(B.PICheckQty, 0) AS PICheckQty"
                    + " FROM RtProduct AS P INNER JOIN RtRouteInventory AS B ON P.ItemNumber = B.ItemNumber AND B.InventoryKey = ? AND B.RouteKey = ?"
                    + " WHERE P.IsBUOM = 1 " + DbCommon.getOrderByClause();
            cursor = ((SQLiteDatabase) app.database.db).rawQuery(sql, routeInventory());
        } catch (Exception e) {
            AppHelper.logException("getReportCursor", e, InventoryDatabase.class.getSimpleName());
        }
        // Null when the query failed, so callers must check before reading.
        return cursor;
    }
}
