// Stand-in for a WorkManager internal (work-runtime 2.7.1 keeps its counterpart package-private or
// obfuscated, with no public API to call): only the members that app.ui2.TaskRunner uses.
package app.core;

/** Notification details a worker supplies to run in the foreground. */
public final class ForegroundInfo {
}
