/*
 * Stand-in for camera-core's executors (androidx.camera: not served on Maven Central), under the names this tree
 * gives them: only what the callers use. Runs tasks one after another on a single thread of raised priority.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SecondaryExecutor implements Executor {

    /** The shared instance handed out by ReportUtils.getSecondaryInstance. */
    public static volatile SecondaryExecutor instance;

    private final ExecutorService thread = Executors.newSingleThreadExecutor(task -> {
        Thread worker = new Thread(() -> {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
            task.run();
        });
        worker.setName("secondary");
        return worker;
    });

    @Override
    public void execute(Runnable task) {
        thread.execute(task);
    }
}
