// Stand-in for WorkManager's constraint tracker (work-runtime 2.7.1 keeps its state package-private): only
// the state app.ui2.BackgroundTask4 kind 2 hands to the listeners.
package app.constraints;

public class StateTracker {
    public Object currentState;
}
