// Stand-in for a WorkManager internal (work-runtime 2.7.1 keeps its counterpart package-private or
// obfuscated, with no public API to call): only the members that app.ui2.TaskRunner uses.
package app.core;

/** Result a worker returns when its work ends. */
public final class WorkerResult {
}
