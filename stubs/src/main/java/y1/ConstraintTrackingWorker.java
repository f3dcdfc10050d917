// Stand-in for WorkManager's ConstraintTrackingWorker as this app's copy of it has it: work-runtime
// 2.7.1 serves the class, but its lock, flag and result future are not public. The worker's result
// future (i) is set under its lock (g) once it is known whether the constraints went unmet (h).
package y1;

import androidx.work.ListenableWorker;
import androidx.work.impl.utils.futures.SettableFuture;

public class ConstraintTrackingWorker {
    public final Object g = new Object();
    public volatile boolean h;
    public final SettableFuture<ListenableWorker.Result> i = SettableFuture.create();
}
