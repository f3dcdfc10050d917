// Stand-in for a shrunk WorkManager scheduler class (its published form keeps these fields private; shrunk
// name kept as WorkerTask uses it): the work specs waiting on constraints, by id and as a set, the lock that
// guards them and the tracker that watches their constraints.
package g2;

import androidx.work.impl.constraints.WorkConstraintsTracker;

import java.util.HashMap;
import java.util.HashSet;

public final class a_2 {

    /** Guards f and g. */
    public final Object c = new Object();
    /** Constrained work specs by id. */
    public final HashMap f = new HashMap();
    /** The constrained work specs the tracker watches. */
    public final HashSet g = new HashSet();
    public final WorkConstraintsTracker h;

    public a_2(WorkConstraintsTracker tracker) {
        this.h = tracker;
    }
}
