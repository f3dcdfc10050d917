// Stand-in for androidx.camera (camera-core, not served on Maven Central): an executor that runs its tasks one
// at a time, in order, on another executor. a is the queue (and the lock), d the state, e the number of drains
// started; the draining itself is app.listeners.TaskRunner's (any mode but 0 and 1).
package x;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.listeners.TaskRunner;

public class h_2 implements Executor {
    public final ArrayDeque a = new ArrayDeque();
    public final Executor b;
    public g_2 d = g_2.IDLE;
    public long e;
    private final TaskRunner worker = new TaskRunner(this, 2);

    public h_2(Executor executor) {
        this.b = executor;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (a) {
            a.add(task);
            if (d == g_2.RUNNING) {
                return;
            }
            d = g_2.QUEUED;
        }
        b.execute(worker);
    }
}
