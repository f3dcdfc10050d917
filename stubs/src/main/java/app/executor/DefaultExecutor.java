/*
 * Stand-in for camera-core's executors (androidx.camera: not served on Maven Central), under the names this tree
 * gives them: only what the callers use. Runs tasks for blocking input and output on a pool of up to 16 threads.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DefaultExecutor implements Executor {

    /** The shared instance handed out by ReportUtils.getDefaultInstance. */
    public static volatile DefaultExecutor instance;

    private final ExecutorService pool = Executors.newFixedThreadPool(16);

    @Override
    public void execute(Runnable task) {
        pool.execute(task);
    }
}
