package support;

/**
 * The context a dispatched task runs in: kind 0 for a non-blocking task, 1 for a blocking one.
 */
public final class ConnectivityHelper {
    public final int kind;

    public ConnectivityHelper(int kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        return kind == 1 ? "Blocking" : "NonBlocking";
    }
}
