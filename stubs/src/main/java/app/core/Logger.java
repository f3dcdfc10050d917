// Stand-in for a WorkManager internal (work-runtime 2.7.1 keeps its counterpart package-private or
// obfuscated, with no public API to call): only the members that app.ui2.TaskRunner uses.
package app.core;

import android.util.Log;

/** The work library's logger: one shared instance writing to the Android log. */
public final class Logger {
    private static final String TAG = "WM";
    private static Logger instance;

    public static synchronized Logger get() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void debug() {
        Log.d(TAG, "debug");
    }

    public void info() {
        Log.i(TAG, "info");
    }

    public void warning(Throwable t) {
        Log.w(TAG, t);
    }

    public void error(Throwable t) {
        Log.e(TAG, "error", t);
    }
}
