package app.devicereport;

/**
 * Work that a dialog's cancel or a timer can stop while it runs.
 */
public abstract class CancellableRequest {

    public abstract void cancel();

    public static void stop(CancellableRequest request) {
        if (request != null) {
            request.cancel();
        }
    }
}
