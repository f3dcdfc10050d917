package app.progress;

import app.print.ReportUtils2;

/** The state of an operation that failed; result is what it failed with. */
public final class ResultUpdate extends ReportUtils2 {

    public final Throwable result;

    public ResultUpdate(Throwable result) {
        this.result = result;
    }
}
