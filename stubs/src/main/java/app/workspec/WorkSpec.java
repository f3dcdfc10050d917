// Stand-in for a WorkManager internal (work-runtime 2.7.1 keeps its counterpart package-private or
// obfuscated, with no public API to call): only the members that app.ui2.TaskRunner uses.
package app.workspec;

/** Description of one unit of work. */
public final class WorkSpec {
    public String workerClassName;
}
