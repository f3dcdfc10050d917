package app.jobs;

import java.util.ArrayDeque;

import app.ui5.ItemSelectListener;

/**
 * Keeps messages for later: each one waits in taskHandler with the listener it is meant for.
 */
public final class DeferredTaskManager {
    public final TaskHandler taskHandler = new TaskHandler();

    public static final class TaskHandler {
        public final ArrayDeque<Object[]> pending = new ArrayDeque<>();

        public synchronized void enqueue(String message, ItemSelectListener listener) {
            pending.add(new Object[]{message, listener});
        }
    }
}
