package app.tasks;

/**
 * Work that VideoLoadTask runs off the UI thread; the result says whether it succeeded.
 */
public interface BackgroundWork {
    boolean doWork();
}
