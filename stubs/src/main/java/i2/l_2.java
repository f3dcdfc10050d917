// Stand-in for WorkManager's internals (androidx.work.impl.utils.WorkForegroundRunnable's fields are
// not public in 2.7.1): the step that asks the worker (d) for its foreground info.
package i2;

import androidx.work.ListenableWorker;

public final class l_2 {
    public final ListenableWorker d;

    public l_2(ListenableWorker worker) {
        this.d = worker;
    }
}
