package app.concurrent;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the background worker threads of the app's caches: each thread is named after its kind and
 * runs at background priority.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, "cache-worker-" + kind);
    }
}
