/*
 * Closeable helper that returns a writable SqliteDatabase and toggles write-ahead logging.
 */
package app.database;

import java.io.Closeable;

public interface SqliteOpenHelper extends Closeable {
    SqliteDatabase getWritableDatabase();
    void setWriteAheadLoggingEnabled(boolean enabled);
}
