// Stand-in for WorkManager's serial executor (androidx.work.impl.utils.SerialExecutor in the served
// work-runtime; its scheduleNext is package-private): runs the commands one after another on the executor
// given. Each command is wrapped in app.ui2.DeferredTask4 (mode 2), which calls b() once it has run.
package i2;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.ui2.DeferredTask4;

public class i_2 implements Executor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private final Object lock = new Object();
    private Runnable active;

    public i_2(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        synchronized (lock) {
            tasks.add(new DeferredTask4(this, command));
            if (active == null) {
                b();
            }
        }
    }

    /** Starts the next waiting command, if any. */
    public void b() {
        synchronized (lock) {
            if ((active = tasks.poll()) != null) {
                executor.execute(active);
            }
        }
    }

    /** Whether commands are still waiting. */
    public boolean a() {
        synchronized (lock) {
            return !tasks.isEmpty();
        }
    }
}
