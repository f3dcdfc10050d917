package dispatch.scheduler;

import support.ConnectivityHelper;

/**
 * A task that can be queued.
 * @see RunnableTask
 */
public abstract class QueuedTask implements Runnable {
    public long submissionTime;
    public ConnectivityHelper context;

    /**
     * Stores submissionTime and context as given. Subclasses supply run().
     */
    public QueuedTask(long submissionTime,ConnectivityHelper context){
        this.submissionTime = submissionTime;
        this.context = context;
    }



}
