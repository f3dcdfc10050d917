/*
 * Stand-in for camera-core's executors (androidx.camera: not served on Maven Central), under the names this tree
 * gives them: only what the callers use. Holds the executor of the main thread.
 */
package app.executor;

public final class MainThreadHolder {

    /** Set by ReportUtils.getMainThreadExecutor. */
    public static volatile SessionCallbacks instance;
}
