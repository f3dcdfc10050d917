package app.ui2;

/**
 * Handed to a list adapter by the screen that owns it, so the adapter's row handlers can reach
 * that screen through activity.
 */
public final class AdapterCallback {
    public final Object activity;

    public AdapterCallback(Object activity) {
        this.activity = activity;
    }
}
