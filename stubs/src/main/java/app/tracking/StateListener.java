// Stand-in for WorkManager's constraint controller as a tracker listener (work-runtime 2.7.1 keeps it
// package-private): only what app.ui2.BackgroundTask4 kind 2 uses.
package app.tracking;

/** Keeps the tracker's last state and tells its callback about each new one. */
public class StateListener {
    /** Told the new state of the tracked constraint. */
    public interface Callback {
        void onStateChanged(Object state);
    }

    public Object currentValue;
    public Callback callback;

    public void notifyCallback(Callback callback, Object state) {
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }
}
