// Stand-in for WorkManager's delayed-work tracker (work-runtime 2.7.1 keeps its scheduler field
// package-private): only what app.ui2.BackgroundTask4 kind 1 uses to schedule work whose delay ran out.
package app.scheduler;

import androidx.work.impl.Scheduler;

/** counter: number of trackers made; scheduler: where the delayed work goes once due. */
public final class DelayedWorkRunner {
    public static int counter;
    public final Scheduler scheduler;

    public DelayedWorkRunner(Scheduler scheduler) {
        this.scheduler = scheduler;
        counter++;
    }
}
