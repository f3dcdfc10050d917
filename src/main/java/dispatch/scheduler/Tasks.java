package dispatch.scheduler;

import support.ConnectivityHelper;

/**
 * The two task contexts: non-blocking (CPU) work and blocking work.
 */
public final class Tasks {
    public static final ConnectivityHelper nonBlockingContext = new ConnectivityHelper(0);
    public static final ConnectivityHelper blockingContext = new ConnectivityHelper(1);

    private Tasks() {
    }
}
