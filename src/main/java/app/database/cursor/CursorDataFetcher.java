/*
 * Adapts Android's SQLiteOpenHelper and SQLiteDatabase to the app's SqliteOpenHelper and
 * SqliteDatabase interfaces. The constructor builds a platform helper whose create, upgrade and
 * open hooks wrap the raw database in Database and pass it to the SalesDatabase callback.
 * getWritableDatabase wraps whatever database the platform helper opens. Compiled statements are
 * exposed only for insert and update/delete execution.
 */
package app.database.cursor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.data.SalesDatabase;
import app.database.SqlQuery;
import app.database.SqliteDatabase;
import app.database.SqliteOpenHelper;
import app.database.SqliteStatement;

/**
 * The open helper over the platform's SQLite: the callback is told when a database is created or
 * opened and migrates it between versions. An in-memory helper has no file name.
 */
public final class CursorDataFetcher implements SqliteOpenHelper {
    /**
     * The platform calls onUpgrade only when a stored database has a lower version than this one,
     * so raising this number is what makes migrateDatabase run.
     */
    private static final int VERSION = 1;

    private final SQLiteOpenHelper helper;

    public CursorDataFetcher(Context context, String name, final SalesDatabase callback, boolean inMemory) {
        // A null name makes the platform keep the database in memory, so its data lasts only while
        // the connection stays open.
        this.helper = new SQLiteOpenHelper(context, inMemory ? null : name, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the database is first created; the platform then calls onOpen as
                // well, so a new database reaches both onOpenDatabase and onOpen.
                callback.onOpenDatabase(new Database(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.migrateDatabase(new Database(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(new Database(db));
            }
        };
    }

    @Override
    public SqliteDatabase getWritableDatabase() {
        // Each call builds a new wrapper, but the platform helper caches its open database, so the
        // wrappers share one underlying connection.
        return new Database(helper.getWritableDatabase());
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public void close() {
        helper.close();
    }

    /** The platform database seen through SqliteDatabase. */
    static final class Database implements SqliteDatabase {
        private final SQLiteDatabase db;

        Database(SQLiteDatabase db) {
            this.db = db;
        }

        @Override
        public void beginTransaction() {
            // Must be paired with endTransaction; the platform commits only if
            // setTransactionSuccessful ran in between, otherwise it rolls the work back.
            db.beginTransaction();
        }

        @Override
        public SqliteStatement compileStatement(String query) {
            final android.database.sqlite.SQLiteStatement statement = db.compileStatement(query);
            return new SqliteStatement() {
                @Override
                public long executeInsert() {
                    // Returns the new row id, or -1 when the insert fails.
                    return statement.executeInsert();
                }

                @Override
                public int executeUpdateDelete() {
                    // Returns the number of rows the statement changed.
                    return statement.executeUpdateDelete();
                }
            };
        }

        @Override
        public void endTransaction() {
            db.endTransaction();
        }

        @Override
        public void execSQL(String sql) {
            db.execSQL(sql);
        }

        @Override
        public void execSQL(String sql, Object[] bindArgs) {
            db.execSQL(sql, bindArgs);
        }

        @Override
        public boolean inTransaction() {
            return db.inTransaction();
        }

        @Override
        public boolean isOpen() {
            return db.isOpen();
        }

        @Override
        public Cursor query(SqlQuery query) {
            return db.rawQuery(query.getSql(), null);
        }

        @Override
        public Cursor query(String query) {
            return db.rawQuery(query, null);
        }

        @Override
        public void setTransactionSuccessful() {
            db.setTransactionSuccessful();
        }

        @Override
        public void close() {
            db.close();
        }
    }
}
