package app.progress;

import app.print.ReportUtils2;

/** The state of an operation that ended well. */
public final class ProgressUpdate extends ReportUtils2 {
}
