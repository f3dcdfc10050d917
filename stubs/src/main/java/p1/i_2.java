// Stand-in for a Room internal (RoomDatabase's open helper, write-ahead-logging flag and close lock): these
// members are not public in the served room-runtime. g runs a query on the writable database.
package p1;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class i_2 {
    public SupportSQLiteOpenHelper c;
    public boolean f;
    public final ReentrantReadWriteLock h = new ReentrantReadWriteLock();

    public Cursor g(SupportSQLiteQuery query) {
        return c.getWritableDatabase().query(query);
    }
}
