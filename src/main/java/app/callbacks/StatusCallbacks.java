package app.callbacks;

/**
 * Told by OptionMenuPopup when the host's status changes.
 */
public interface StatusCallbacks {
    void onStatusChanged();
}
