// Stand-in for WorkManager's ConstraintTrackingWorker as this app's copy of it has it: work-runtime
// 2.7.1 serves the class, but its lock, flag, result future, parameters and delegate are not public.
// The worker's result future (i) is set under its lock (g) once it is known whether the constraints
// went unmet (h); the delegate (j) is built from the context (a_3) and parameters (f).
package y1;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.constraints.WorkConstraintsCallback;
import androidx.work.impl.utils.futures.SettableFuture;

import java.util.List;

public class ConstraintTrackingWorker implements WorkConstraintsCallback {
    /** The index of the worker's log tag. */
    public static int n;

    public final Context a_3;
    public final WorkerParameters f;
    public final Object g = new Object();
    public volatile boolean h;
    public final SettableFuture<ListenableWorker.Result> i = SettableFuture.create();
    public ListenableWorker j;

    public ConstraintTrackingWorker(Context context, WorkerParameters workerParameters) {
        this.a_3 = context;
        this.f = workerParameters;
    }

    @Override
    public void onAllConstraintsMet(List<String> workSpecIds) {
    }

    @Override
    public void onAllConstraintsNotMet(List<String> workSpecIds) {
        synchronized (g) {
            h = true;
        }
    }
}
