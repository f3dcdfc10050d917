/*
 * Base for executor dispatchers that route each dispatched block into their worker queue as a
 * non-blocking task.
 */
package dispatch.scheduler;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public abstract class DispatchedScheduler extends ExecutorCoroutineDispatcher {
    /**
     * Must be assigned before dispatch runs.
     */
    public WorkerQueue queue;

    @Override
    public final void dispatch(CoroutineContext runContext, final Runnable block) {
        queue.submit(block, Tasks.nonBlockingContext);
    }

}
