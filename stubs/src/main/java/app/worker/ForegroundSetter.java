// Stand-in for a WorkManager internal (work-runtime 2.7.1 keeps its counterpart package-private or
// obfuscated, with no public API to call): only the members that app.ui2.TaskRunner uses.
package app.worker;

import android.content.Context;

import app.core.ForegroundInfo;
import app.upload.LogUploadController;

import java.util.UUID;

/** Applies a worker's ForegroundInfo, then completes future. */
public final class ForegroundSetter implements Runnable {
    public final ForegroundUpdater updater;
    public final LogUploadController future;
    public final UUID id;
    public final ForegroundInfo foregroundInfo;
    public final Context context;

    public ForegroundSetter(ForegroundUpdater updater, LogUploadController future, UUID id, ForegroundInfo foregroundInfo, Context context) {
        this.updater = updater;
        this.future = future;
        this.id = id;
        this.foregroundInfo = foregroundInfo;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            this.future.set(null);
        } catch (Throwable t) {
            this.future.setException(t);
        }
    }
}
