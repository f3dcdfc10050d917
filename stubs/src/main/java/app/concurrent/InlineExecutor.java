/*
 * Stand-in for camera-core's executors (androidx.camera: not served on Maven Central), under the names this tree
 * gives them: only what the callers use. An executor that runs each task on the calling thread.
 */
package app.concurrent;

import java.util.concurrent.Executor;

public interface InlineExecutor extends Executor {
}
