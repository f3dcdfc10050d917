/*
 * Holds, in final fields, the context, database name, SalesDatabase callback and in-memory flag
 * that SqliteOpenHelperFactory.create receives.
 */
package app.database;

import android.content.Context;

import app.data.SalesDatabase;

public final class SqliteConfiguration {
    public final Context context;
    public final String name;
    public final SalesDatabase callback;
    public final boolean inMemory;

    public SqliteConfiguration(Context context, String dbName, SalesDatabase callback, boolean inMemory) {
        this.context = context;
        this.name = dbName;
        this.callback = callback;
        this.inMemory = inMemory;
    }
}
