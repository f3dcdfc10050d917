package dispatch.scheduler;

import java.util.concurrent.Executor;

import support.ConnectivityHelper;

/**
 * Hands each submitted block, wrapped as a RunnableTask stamped with its submission time and
 * context, to the worker threads of its executor.
 */
public final class WorkerQueue {
    public final Executor workers;

    public WorkerQueue(Executor workers) {
        this.workers = workers;
    }

    public void submit(Runnable block, ConnectivityHelper context) {
        workers.execute(new RunnableTask(block, System.nanoTime(), context));
    }
}
