// Stand-in for a Room internal (InvalidationTracker's database, pending-refresh flag, cleanup statement and
// observer map): these members are package-private in the served room-runtime. a tells whether the tracker's
// temp table has been set up.
package p1;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import l.b_2;

public final class d_2 {
    public final i_2 c;
    public final AtomicBoolean d = new AtomicBoolean(false);
    public SupportSQLiteStatement f;
    public final ObserverMap h = new ObserverMap();
    public boolean initialized;

    public d_2(i_2 database) {
        this.c = database;
    }

    public boolean a() {
        return initialized;
    }

    /** Observers by key, iterated through b_2. */
    public static final class ObserverMap extends LinkedHashMap<Object, c_2> {
        public b_2 iterator() {
            return new b_2(entrySet().iterator());
        }
    }
}
