/*
 * Stand-in for camera-core's executors (androidx.camera: not served on Maven Central), under the names this tree
 * gives them: only what the callers use. Runs tasks on the thread of a Handler.
 */
package app.executor;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class SessionCallbacks implements Executor {

    public final Handler handler;

    public SessionCallbacks(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable task) {
        if (!handler.post(task)) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
    }
}
