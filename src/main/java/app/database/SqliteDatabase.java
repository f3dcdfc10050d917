/*
 * A closeable SQLite database with begin, success-marking and end transaction steps, raw SQL
 * execution, compiled statements and cursor queries from strings or SqlQuery objects.
 */
package app.database;

import android.database.Cursor;

import java.io.Closeable;

public interface SqliteDatabase extends Closeable {
    void beginTransaction();
    SqliteStatement compileStatement(String query);
    void endTransaction();

    void execSQL(String sql);
    void execSQL(String sql, Object[] bindArgs);
    boolean inTransaction();
    boolean isOpen();

    Cursor query(SqlQuery query);
    Cursor query(String query);
    void setTransactionSuccessful();
}
