/*
 * Opens the SQLite database through SQLiteOpenHelper, with a mode flag that picks its behavior.
 * Mode 0 turns off write-ahead logging when the connection is configured, and any other mode keeps
 * the default configuration. onCreate and onUpgrade create and change nothing and only write log
 * lines, tagged "Repair" for a nonzero mode and "VelmetixPreSalesDBAdapter" for mode 0.
 */
package app.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.error.ViewUtils2;
import app.util4.AppHelper;

public final class DbOpenHelper extends SQLiteOpenHelper {
    /**
     * 0 selects the main-database behavior, and any other value selects the "Repair" behavior.
     */
    public final int mode;

    /**
     * paramInt1 is the schema version given to SQLiteOpenHelper, and paramInt2 becomes the mode.
     */
    public DbOpenHelper(Context paramContext, String paramString, SQLiteDatabase.CursorFactory paramCursorFactory, int paramInt1, int paramInt2) {
        super(paramContext, paramString, paramCursorFactory, paramInt1);
        this.mode = paramInt2;
    }

    @Override
    public void onConfigure(SQLiteDatabase paramSQLiteDatabase) {
        if (this.mode != 0) {
            super.onConfigure(paramSQLiteDatabase);
        } else {
            try {
                // A failure to switch journal mode is logged at level 4, and the database still
                // opens.
                paramSQLiteDatabase.disableWriteAheadLogging();
            } catch (SQLException e) {
                AppHelper.writeLog(4, "Exception in onConfigure " + e, "VelmetixPreSalesDBAdapter");
            }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        // No tables are created in either mode, so a fresh database file stays empty until other
        // code fills it.
        if (this.mode != 0) {
            try {
                AppHelper.writeLog(4, "Creating new database", "Repair");
                AppHelper.writeLog(4, "DB created", "Repair");
            } catch (Exception exception) {
                ViewUtils2.logExceptionMessage(exception, new StringBuilder("Exception in onCreate "), "Repair", 4);
            }
        } else {
            try {
                AppHelper.writeLog(4, "DB created", "VelmetixPreSalesDBAdapter");

                return;
            } catch (Exception exception) {
                ViewUtils2.logExceptionMessage(exception, new StringBuilder("Exception in onCreate "), "VelmetixPreSalesDBAdapter", 4);
                return;
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        // Only logs the old and new versions, such as "1->2". Because the method returns normally,
        // SQLiteOpenHelper records the new version without any schema change.
        if (this.mode != 0) {
            try {
                AppHelper.writeLog(4, "DB upgraded", "Repair");
                AppHelper.writeLog(4, "Upgrading to new version " + paramInt1 + "->" + paramInt2, "Repair");
                return;
            } catch (SQLException e) {
                AppHelper.writeLog(4, "Exception in onUpgrade " + e.getMessage(), "Repair");
            }
        } else {
            try {
                AppHelper.writeLog(4, "DB upgraded", "VelmetixPreSalesDBAdapter");
                AppHelper.writeLog(4, "Upgrading to new version " + paramInt1 + "->" + paramInt2, "VelmetixPreSalesDBAdapter");
                return;
            } catch (SQLException sQLException) {
                AppHelper.writeLog(4, "Exception in onUpgrade " + sQLException, "VelmetixPreSalesDBAdapter");
            }
        }
    }
}
