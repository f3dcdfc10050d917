package app.progress;

import app.print.ReportUtils2;

/** Receives each new state of a running operation through onUpdate. */
public interface StateSource {

    /** The state an operation starts in: stored only, it completes nothing. */
    ReportUtils2 INITIAL_STATE = new ReportUtils2() {
    };

    void onUpdate(ReportUtils2 value);
}
