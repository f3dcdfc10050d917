/*
 * Coroutine dispatcher that hands each dispatched block to the default scheduler's worker queue.
 */
package dispatch.scheduler;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public final class DefaultDispatcher extends CoroutineDispatcher {

    public static final DefaultDispatcher instance = new DefaultDispatcher();

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // The block is queued with the blocking task context, and the coroutine context is not
        // used.
        SchedulerHolder.defaultScheduler.queue.submit(block, Tasks.blockingContext);
    }

}
