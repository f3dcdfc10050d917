package dispatch.scheduler;

import coroutines.CoroutineContext;
import dispatch.ExecutorDispatcher;

public abstract class DispatchedScheduler extends ExecutorDispatcher {
    public WorkerQueue queue;

    /**
     * The run context is ignored, and every block is queued with Tasks.nonBlockingContext.
     */
    @Override
    public final void dispatch(CoroutineContext runContext, final Runnable block) {
        queue.submit(block, Tasks.nonBlockingContext);
    }

}
