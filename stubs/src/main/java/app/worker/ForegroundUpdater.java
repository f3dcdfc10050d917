// Stand-in for a WorkManager internal (work-runtime 2.7.1 keeps its counterpart package-private or
// obfuscated, with no public API to call): only the members that app.ui2.TaskRunner uses.
package app.worker;

import java.util.concurrent.Executor;

/** Moves a running worker into the foreground; its setters run on taskExecutor. */
public final class ForegroundUpdater {
    public Executor taskExecutor;
}
