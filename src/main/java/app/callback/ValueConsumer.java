package app.callback;

/**
 * Takes a value handed back from a background task.
 */
public interface ValueConsumer {
    void accept(Object value);
}
