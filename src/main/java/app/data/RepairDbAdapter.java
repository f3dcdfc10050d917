/*
 * Wraps three unrelated jobs behind two untyped fields, whose meaning is set by the constructor
 * used: SQL access to a repair database file, a Room lookup of dependent work ids, and posting a
 * result to a Handler. For the database job, the Context constructor builds the open helper and
 * openDatabase stores the writable SQLiteDatabase in primary. The query methods then read through
 * primary, and close3 or executeQueries closes the helper. Most database methods catch failures,
 * log them through AppHelper and return a fallback value instead of throwing.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;

import androidx.work.impl.WorkDatabase_Impl;

import app.ui2.CustomItemRunnable;
import app.ui2.UiRunnable;
import app.ui4.ImageClickHandler5;
import app.util4.AppConstants;
import app.util4.AppHelper;

import java.util.ArrayList;

public final class RepairDbAdapter {

    // What these hold depends on the constructor used; primary becomes the open database.
    public Object primary;
    /**
     * Holds the Handler, the DbOpenHelper or the DependencyDao_Impl, matching the three
     * constructors in order.
     */
    public final Object secondary;

    /**
     * Used only by postResult, which casts primary and secondary back to these two types.
     */
    public RepairDbAdapter(ImageClickHandler5 imageClickHandler5, Handler handler) {
        primary = imageClickHandler5;
        secondary = handler;
    }

    /**
     * Leaves primary null until openDatabase succeeds, so openDatabase must run before
     * executeQueries, getQuery, getRecordsWithRawQuery or getRouteKey.
     */
    public RepairDbAdapter(Context context) {
        secondary = new DbOpenHelper(context, AppConstants.basePath + "/Repair/" + "/VelmetixPresalesDB_Repair.s3db", null, 1, 1);
    }

    /**
     * Used by getDependentWorkIds, which queries through the Room database kept in primary.
     */
    public RepairDbAdapter(WorkDatabase_Impl workDatabase) {
        primary = workDatabase;
        secondary = new androidx.work.impl.model.DependencyDao_Impl(workDatabase);
    }

    /**
     * Any exception from closing is logged rather than thrown, so callers cannot tell whether the
     * close happened.
     */
    public void close3() {
        try {
            ((DbOpenHelper) secondary).close();
            AppHelper.writeLog(4, "closed", "RepairDBAdapter");
            return;
        } catch (Exception e) {
            AppHelper.logException("close", e, "RepairDBAdapter");
            return;
        }
    }

    /**
     * Runs every statement in one transaction and returns 1 when all succeed or -1 when any fails;
     * an empty array commits an empty transaction and returns 1.
     */
    public int executeQueries(String[] queries) {
        DbOpenHelper dbOpenHelper = (DbOpenHelper) secondary;
        try {
            ((SQLiteDatabase) primary).beginTransaction();
            for (String query : queries) {
                try {
                    ((SQLiteDatabase) primary).execSQL(query);
                } catch (SQLException e) {
                    ((SQLiteDatabase) primary).endTransaction();
                    AppHelper.writeLogWithLevel(5, "executeDbLogQueries - " + e.toString(), RepairDbAdapter.class.getSimpleName(), "REPAIR");
                    return -1;
                }
            }
            ((SQLiteDatabase) primary).setTransactionSuccessful();
            ((SQLiteDatabase) primary).endTransaction();
            AppHelper.writeLogWithLevel(5, "executeDbLogQueries", RepairDbAdapter.class.getSimpleName(), "REPAIR");
            return 1;
        } catch (SQLException e) {
            AppHelper.writeLogWithLevel(5, "executeDbLogQueries - " + e.toString(), RepairDbAdapter.class.getSimpleName(), "REPAIR");
            return -1;
        } finally {
            // Runs on every path, including the early return, so the helper is closed after each
            // call whatever the outcome.
            dbOpenHelper.close();
        }
    }

    /**
     * Returns the ids of work specs that list the given id as a prerequisite, in cursor order.
     */
    public ArrayList getDependentWorkIds(String id) {
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1);
        // A null id binds SQL NULL, and prerequisite_id = NULL is never true, so the list comes
        // back empty.
        if (id == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, id);
        }
        androidx.room.RoomDatabase database = (WorkDatabase_Impl) primary;
        // Room throws here when this is called on the main thread, before any query runs.
        database.assertNotMainThread();
        Cursor cursor = database.query(query);
        try {
            ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            return list;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Looks up stored SQL text by name in RtCoreSql and returns it, or an empty string if every
     * attempt fails.
     */
    public String getQuery(String queryName) {
        String result = "";
        try {
            // Single quotes are doubled, so a name such as it's becomes 'it''s'. LIKE still treats
            // % and _ in the name as wildcards, and String.valueOf turns a null name into the text
            // null.
            String sql = ("SELECT QuerySql FROM RtCoreSql ") + "WHERE QueryName LIKE '" + String.valueOf(queryName).replace("'", "''") + "'";
            SQLiteStatement statement = ((SQLiteDatabase) primary).compileStatement(sql);
            try {
                // Returns the first column of the first row; with no matching row it throws, which
                // lands in the catch below and starts the retries.
                result = statement.simpleQueryForString();
            } finally {
                statement.close();
            }
            AppHelper.writeLogWithLevel(5, "getQuery", RepairDbAdapter.class.getSimpleName(), "REPAIR");
            return result;
        } catch (Exception e) {
            AppHelper.logException("getQuery", e, "VelmetixPreSalesRepairDBAdapter");
            // Retries twice before giving up.
            for (int attempt = 0; attempt < 2; attempt++) {
                try {
                    String retrySql = ("SELECT QuerySql FROM RtCoreSql ") + "WHERE QueryName LIKE '" + String.valueOf(queryName).replace("'", "''") + "'";
                    SQLiteStatement retryStatement = ((SQLiteDatabase) primary).compileStatement(retrySql);
                    try {
                        result = retryStatement.simpleQueryForString();
                    } finally {
                        retryStatement.close();
                    }
                    AppHelper.writeLogWithLevel(5, "getQuery", RepairDbAdapter.class.getSimpleName(), "REPAIR");
                    return result;
                } catch (SQLException retryException) {
                    AppHelper.logException("getQuery", e, "VelmetixPreSalesRepairDBAdapter");
                }
            }
            // Reached only when both retries fail; result still holds the empty string set at the
            // start.
            return result;
        }
    }

    /**
     * Returns an open cursor that the caller owns and must close, or null when the first attempt
     * and both retries fail.
     */
    public Cursor getRecordsWithRawQuery(String sql) {
        Cursor cursor = null;
        try {
            cursor = ((SQLiteDatabase) primary).rawQuery(sql, null);
            return cursor;
        } catch (SQLiteException e) {
            AppHelper.writeLog(4, "Exception in getRecordsWithRawQuery " + e.getMessage() + sql, "RepairDBAdapter");
            // Retries twice before giving up.
            for (int attempt = 0; attempt < 2; attempt++) {
                try {
                    return ((SQLiteDatabase) primary).rawQuery(sql, null);
                } catch (SQLException retryException) {
                    AppHelper.writeLog(4, "Exception in getRecordsWithRawQuery " + e.getMessage() + sql, "RepairDBAdapter");
                }
            }
            return cursor;
        }
    }

    /**
     * Reads RouteKey from the first row of RtRouteControl only, and returns -1 when the table is
     * empty or every attempt fails.
     */
    public int getRouteKey() {
        int routeKey = -1;
        try {
            Cursor cursor = ((SQLiteDatabase) primary).rawQuery("SELECT RouteKey FROM RtRouteControl", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    routeKey = cursor.getInt(cursor.getColumnIndexOrThrow("RouteKey"));
                }
                cursor.close();
            }
            return routeKey;
        } catch (Exception e) {
            AppHelper.logException("getRouteKey", e, RepairDbAdapter.class.getSimpleName());
            // Retries twice before giving up.
            for (int attempt = 0; attempt < 2; attempt++) {
                try {
                    Cursor retryCursor = ((SQLiteDatabase) primary).rawQuery("SELECT RouteKey FROM RtRouteControl", null);
                    if (retryCursor != null) {
                        if (retryCursor.moveToFirst()) {
                            routeKey = retryCursor.getInt(retryCursor.getColumnIndexOrThrow("RouteKey"));
                        }
                        retryCursor.close();
                    }
                    return routeKey;
                } catch (SQLException retryException) {
                    AppHelper.logException("getRouteKey", e, RepairDbAdapter.class.getSimpleName());
                }
            }
            return routeKey;
        }
    }

    /**
     * A zero code posts UiRunnable with result.a, and any other code posts CustomItemRunnable
     * carrying that code, so both run on the Handler's thread rather than the caller's.
     */
    public void postResult(q0.e_2 result) {
        int resultCode = result.b;
        ImageClickHandler5 imageClickListener = (ImageClickHandler5) primary;
        Handler mainHandler = (Handler) secondary;
        if (resultCode == 0) {
            mainHandler.post(new UiRunnable(imageClickListener, result.a));
        } else {
            mainHandler.post(new CustomItemRunnable(resultCode, 1, imageClickListener));
        }
    }

    /**
     * Stores the helper's writable database in primary, trying twice. If both attempts throw,
     * primary keeps its previous value, which is null for an adapter fresh from the Context
     * constructor.
     */
    public void openDatabase() {
        DbOpenHelper dbOpenHelper = (DbOpenHelper) secondary;
        try {
            try {
                primary = dbOpenHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                AppHelper.writeLog(4, "Exception in DB Open with Default Key with empty App instance key " + e, "VelmetixPreSalesDBAdapter");
                // Second attempt; a failure here is only logged.
                try {
                    primary = dbOpenHelper.getWritableDatabase();
                } catch (SQLiteException retryException) {
                    AppHelper.writeLog(4, "Exception in DB Open with Legacy Default Key with empty App instance key " + retryException, "VelmetixPreSalesDBAdapter");
                }
            }
            AppHelper.writeLog(4, "DB opened", "RepairDBAdapter");
        } catch (SQLiteException e) {
            AppHelper.writeLog(4, "Exception in DB open " + e.getMessage(), "RepairDBAdapter");
        }
    }
}
