package app.tasks;

/**
 * Told by VideoLoadTask whether its BackgroundWork succeeded.
 */
public interface ConnectionListener {
    void onSuccess();

    void onFailure();
}
