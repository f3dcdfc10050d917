/*
 * Stand-in for camera-core's executors (androidx.camera: not served on Maven Central), under the names this tree
 * gives them: only what the callers use. Runs each task at once on the calling thread; kind tells the shared instances apart.
 */
package app.executor;

import app.concurrent.InlineExecutor;

public final class TaskExecutor implements InlineExecutor {

    /** The shared instance handed out by ReportUtils.getCacheInstance. */
    public static volatile TaskExecutor instance;

    public final int kind;

    public TaskExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
