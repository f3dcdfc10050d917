// Stand-in for a WorkManager internal (work-runtime 2.7.1 keeps its counterpart package-private or
// obfuscated, with no public API to call): only the members that app.ui2.TaskRunner uses.
package app.worker;

import android.content.Context;

import androidx.work.ListenableWorker;

import app.upload.LogUploadController;
import app.workspec.WorkSpec;

/** Asks an important worker for its ForegroundInfo before it runs; future completes when set. */
public final class ForegroundInfoTask {
    public static int tag;
    public LogUploadController future;
    public WorkSpec workSpec;
    public ListenableWorker worker;
    public ForegroundUpdater foregroundUpdater;
    public Context context;
}
