package app.util4;

/**
 * Paste listener of CustomEditText; the edit text reads the activity from the ActivityCallback
 * that implements it.
 */
public interface Callback {
}
