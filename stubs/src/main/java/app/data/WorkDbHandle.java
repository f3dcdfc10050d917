/*
 * Stand-in for the state that WorkManager's generated Room database (work-runtime 2.7.1 WorkDatabase_Impl /
 * RoomDatabase) keeps in obfuscated, non-public fields with no public counterpart: only the members that
 * app.data.SalesDatabase reads and sets.
 */
package app.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.database.SqliteDatabase;
import app.query.TableInvalidator;

public class WorkDbHandle {
    /** Schema version marker, read only. */
    public static int s;
    /** Schema version marker of the pruning step, read only. */
    public static int k;
    /** How long finished work is kept before it is pruned, in ms. */
    public static long j = TimeUnit.DAYS.toMillis(1);

    /** The open database, set when it is opened. */
    public SqliteDatabase a;
    /** Tracks which tables changed. */
    public TableInvalidator d;
    /** The callbacks told about create/open; null when there are none. */
    public List g;
}
