// Stand-in for a WorkManager internal (work-runtime 2.7.1 keeps its counterpart package-private or
// obfuscated, with no public API to call): only the members that app.ui2.TaskRunner and TaskRunnable5 use.
package app.task;

import app.core.WorkerResult;
import app.workspec.WorkSpec;

/** Runs one worker and keeps its result; onWorkFinished is told when the run ends. */
public final class WorkerFutureTask {
    public static int tag;
    public WorkSpec workSpec;
    public WorkerResult result;
    public boolean finished;

    public void onWorkFinished() {
        this.finished = true;
    }

    public androidx.work.ListenableWorker worker;
    /** What worker.startWork() handed back for this run. */
    public com.google.common.util.concurrent.ListenableFuture<androidx.work.ListenableWorker.Result> innerFuture;
}
