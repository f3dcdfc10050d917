/*
 * Holds one shared DispatchedScheduler, created when the class is first loaded. Its WorkerQueue
 * and its getExecutor both run on the same fixed thread pool, so queued tasks and direct executor
 * use compete for the same threads.
 */
package dispatch.scheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The process-wide scheduler that DefaultDispatcher submits to: one worker per processor, never
 * closed.
 */
public final class SchedulerHolder {
    public static final DispatchedScheduler defaultScheduler = new DispatchedScheduler() {
        // The pool never has fewer than two threads, even on a single-processor device; with eight
        // processors it gets eight.
        final ExecutorService workers = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));

        {
            // Field initializers and instance blocks run in textual order, so workers already
            // holds the pool when the queue is built around it.
            queue = new WorkerQueue(workers);
        }

        @Override
        public Executor getExecutor() {
            return workers;
        }

        @Override
        public void close() {
            // Closing would strand every caller that shares this scheduler, so it refuses.
            throw new IllegalStateException("The default scheduler cannot be closed");
        }
    };

    private SchedulerHolder() {
    }
}
