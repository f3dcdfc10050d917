package callbacks;

/**
 * Told of an event that needs no action.
 */
public interface NoopCallback {
    void onNoop();
}
