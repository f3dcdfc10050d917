/*
 * Queued task that wraps a plain Runnable together with the submission time and context it was
 * queued with.
 */
package dispatch.scheduler;

import dispatch.DebugStrings;

import support.ConnectivityHelper;

public final class RunnableTask extends QueuedTask {

    public final Runnable block;

    public RunnableTask(Runnable block,long submissionTime, ConnectivityHelper taskContext) {
        super(submissionTime, taskContext);
        this.block = block;
    }

    @Override
    public void run() {
        try {
            block.run();
        }
        finally {
            context.getClass();
        }
    }

    @Override
    public String toString() {
        // Builds a debug label from the block's simple class name and its DebugStrings.hexAddress
        // value, then the submission time and the context.
        return "Task[" + block.getClass().getSimpleName() + '@' + DebugStrings.hexAddress((this.block)) + ", " + this.submissionTime + ", " + this.context + ']';
    }

}
