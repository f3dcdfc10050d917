/*
 * Reads and writes merchandising stock-check data for the current route visit, and also acts as a
 * plain SQL holder and as a loader factory. Every query is scoped by
 * RouteControlRepository.routeKey, CustomerVisitControl.visitKey and a customer id, so those
 * statics must be set for the visit first. The context field holds a different object per use: a
 * DataFetcher for createLoader, a SQL string for getSql, or the application object that the
 * database methods cast it to. Query text comes from filling named placeholders in stored
 * statements through buildQuery, and is then run with rawQuery, countRows or executeProcedure.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;

import app.database.SqliteProgram;
import app.database.SqlQuery;
import app.loader.DataFetcher;
import app.loader.DataLoader;
import app.loader.LoaderFactoryRegistry;
import app.loader.ModelLoader;
import app.loader.ModelLoaderFactory;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.MerchandiseReplenish;

import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class ReplenishStore implements ModelLoaderFactory, SqlQuery {
    /**
     * Holds one role at a time; a wrong type makes the cast in the method that uses it throw
     * ClassCastException.
     */
    public Object context;

    public ReplenishStore() {
        // createLoader later casts context back to this DataFetcher.
        this.context = new DataFetcher(7);
    }

    public ReplenishStore(String string) {
        this.context = string;
    }

    /**
     * Leaves context null, so getSql returns null and the database methods cannot run on this
     * instance.
     */
    public ReplenishStore(int value) {
    }

    @Override
    public String getSql() {
        return (String)this.context;
    }

    @Override
    public int getArgCount() {
        // With zero arguments and an empty bindArgs, every value must already be written into the
        // SQL string.
        return 0;
    }

    @Override
    public void bindArgs(SqliteProgram binder) {
    }

    public Cursor getStockCheckByCategory(int categoryType, int customerId, int locationId) {
        VelmetixPreSalesMain database = (VelmetixPreSalesMain)this.context;
        LinkedHashMap params = new LinkedHashMap();
        Cursor cursor = null;

        try {
            // Keys are regex-escaped ?Name placeholders for the stored statement, and the
            // LinkedHashMap keeps them in insertion order.
            params.put("\\?CategoryType", Integer.toString(categoryType));
            params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            params.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            params.put("\\?CustomerID", Integer.toString(customerId));
            params.put("\\?MerchLocationID", Integer.toString(locationId));
            String query = database.database.buildQuery("clsReplenish_GetStockCheckByCategory", params);
            // A null or empty built query skips rawQuery and returns null, as does any exception;
            // a returned cursor is the caller's to close.
            if (query != null && !query.equals("")) {
                cursor = database.database.rawQuery(query);
            }
        } catch (Exception ex) {
            AppHelper.logException("getStockCheckByCategory", ex, this.getClass().getSimpleName());
        }

        return cursor;
    }

    /**
     * Works like getStockCheckByCategory without the category filter, using the by-item statement.
     */
    public Cursor getStockCheckByItem(int customerId, int locationId) {
        VelmetixPreSalesMain database = (VelmetixPreSalesMain)this.context;
        LinkedHashMap params = new LinkedHashMap();
        Cursor cursor = null;

        try {
            params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            params.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            params.put("\\?CustomerID", Integer.toString(customerId));
            params.put("\\?MerchLocationID", Integer.toString(locationId));
            String query = database.database.buildQuery("clsReplenish_GetStockCheckByItems", params);
            if (query != null && !query.equals("")) {
                cursor = database.database.rawQuery(query);
            }
        } catch (Exception ex) {
            AppHelper.logException("getStockCheckByItem", ex, this.getClass().getSimpleName());
        }

        return cursor;
    }

    public void commitCapturedImage(int merchLocationID, byte[] capturedImage) {
        try {
            ContentValues values = new ContentValues();
            values.put("RouteKey", RouteControlRepository.routeKey);
            values.put("VisitKey", CustomerVisitControl.visitKey);
            values.put("CustomerID", CustomerData.customerId);
            values.put("MerchLocationID", merchLocationID);
            values.put("ImageAfter", capturedImage);
            // Keeps one image row per route, visit, customer and location: an existing row is
            // updated, otherwise a new row is inserted. A failed existence check counts as absent,
            // so an insert is tried.
            boolean imgExists = this.checkImageExists(merchLocationID);
            VelmetixPreSalesMain database = (VelmetixPreSalesMain)this.context;
            if (imgExists) {
                // Uses the same four keys as checkImageExists, so the update hits the row that
                // check found.
                String whereClause = "RouteKey =" + RouteControlRepository.routeKey + " AND VisitKey =" + CustomerVisitControl.visitKey;
                whereClause = whereClause + " AND CustomerID =" + CustomerData.customerId + " AND MerchLocationID =" + merchLocationID;
                database.database.updateRecord("RtCstStockCheckImage", whereClause, values);
            } else {
                database.database.insertRecord(values, "RtCstStockCheckImage");
            }
        } catch (Exception error) {
            AppHelper.logException("commitCapturedImage", error, this.getClass().getSimpleName());
        }

    }

    public boolean checkImageExists(int merchLocationID) {
        VelmetixPreSalesMain database = (VelmetixPreSalesMain)this.context;
        LinkedHashMap params = new LinkedHashMap();

        try {
            params.put("\\?CustomerID", Integer.toString(CustomerData.customerId));
            params.put("\\?MerchLocationID", Integer.toString(merchLocationID));
            params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            params.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            String query = database.database.buildQuery("clsReplenish_CheckLocationImageExists", params);
            // Any count above zero means an image exists; a failed count is logged and reported as
            // false.
            if ((int) database.database.countRows(query) > 0) {
                return true;
            }
        } catch (Exception ex) {
            AppHelper.logException("checkLocationImageExists", ex, this.getClass().getSimpleName());
        }

        return false;
    }

    public byte[] getReplenishImage(int merchLocationID) {
        VelmetixPreSalesMain database = (VelmetixPreSalesMain)this.context;
        LinkedHashMap params = new LinkedHashMap();
        Cursor cursor = null;
        byte[] stockCheckImage = null;

        try {
            params.put("\\?CustomerID", Integer.toString(CustomerData.customerId));
            params.put("\\?MerchLocationID", Integer.toString(merchLocationID));
            params.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            params.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            String query = database.database.buildQuery("clsStockCheck_GetStockCheckImage", params);
            if (query != null && !query.equals("")) {
                cursor = database.database.rawQuery(query);
            }

            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 when ImageAfter is missing, which makes getBlob throw.
                // The catch then leaves the result null, just as it is when no row matches.
                stockCheckImage = cursor.getBlob(cursor.getColumnIndex("ImageAfter"));
            }
        } catch (Exception ex) {
            AppHelper.logException("getReplenishImage", ex, this.getClass().getSimpleName());
        } finally {
            // The cursor is closed here on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }

        return stockCheckImage;
    }

    /**
     * Writes the after quantities and facings, first per category from modifiedCategories keyed by
     * Integer category code, then per item from modifiedItems keyed by Integer item number, each
     * through its own stored procedure. An exception skips all remaining updates.
     */
    public static void updateStockCheck(MerchandiseReplenish context, HashMap modifiedCategories, HashMap modifiedItems, int merchLocationID) {
        LinkedHashMap params = new LinkedHashMap();

        try {
            VelmetixPreSalesMain database = (VelmetixPreSalesMain)context.getApplicationContext();
            Iterator iterator = modifiedCategories.keySet().iterator();

            Integer categoryCode;
            HashMap itemData;
            while(iterator.hasNext()) {
                categoryCode = (Integer)iterator.next();
                itemData = (HashMap)modifiedCategories.get(categoryCode);
                params.put("\\?TotalQtyAfter", AppUtils.quoteNullableString((String)itemData.get("TotalQtyAfter")));
                params.put("\\?TotalFacingAfter", AppUtils.quoteNullableString((String)itemData.get("TotalFacingAfter")));
                params.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                params.put("\\?MerchLocationID", String.valueOf(merchLocationID));
                params.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
                params.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
                params.put("\\?ProductCategoryCode", String.valueOf(categoryCode));
                database.database.executeProcedure("clsReplenish_UpdateStockCheck_ByCategory", params);
                // Cleared after each category so the next call starts from an empty map and
                // ProductCategoryCode is not carried into the item calls.
                params.clear();
            }

            iterator = modifiedItems.keySet().iterator();

            while(iterator.hasNext()) {
                categoryCode = (Integer)iterator.next();
                itemData = (HashMap)modifiedItems.get(categoryCode);
                params.put("\\?TotalQtyAfter", AppUtils.quoteNullableString((String)itemData.get("TotalQtyAfter")));
                params.put("\\?TotalFacingAfter", AppUtils.quoteNullableString((String)itemData.get("TotalFacingAfter")));
                params.put("\\?CustomerID", String.valueOf(CustomerData.customerId));
                params.put("\\?MerchLocationID", String.valueOf(merchLocationID));
                params.put("\\?RouteKey", String.valueOf(RouteControlRepository.routeKey));
                params.put("\\?VisitKey", String.valueOf(CustomerVisitControl.visitKey));
                // This loop has no clear, but each pass puts the same seven keys, so every call
                // sees only the current item's values.
                params.put("\\?ItemNumber", String.valueOf(categoryCode));
                database.database.executeProcedure("clsReplenish_UpdateStockCheck_ByItem", params);
            }
        } catch (Exception error) {
            AppHelper.logException("updateStockCheck", error, context.getClass().getSimpleName());
        } finally {
            params.clear();
        }

    }

    @Override
    public ModelLoader createLoader(LoaderFactoryRegistry factoryRegistry) {
        // Works only with an instance built by the no-argument constructor, since it casts context
        // back to that DataFetcher.
        return new DataLoader((DataFetcher)this.context, 1);
    }
}
