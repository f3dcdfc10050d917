package app.ui2;

import android.os.Looper;

/**
 * Holds a handler object, either the one passed in or one created for the main looper.
 */
public final class MainHandlerHolder {
    public final Object looperHandler;

    public MainHandlerHolder(Object handler) {
        this.looperHandler = handler;
    }

    public MainHandlerHolder() {
        // Uses the main looper, not the caller's, whichever thread builds the holder.
        this.looperHandler = app.concurrent.MainHandlers.INSTANCE.createMainHandler(Looper.getMainLooper());
    }
}
