package app.data;

import android.util.Log;

/**
 * Debug and error lines of the camera helpers, each under the caller's tag. The callers pass
 * the tag only, so the lines carry no text of their own.
 */
public final class EmptiesRowTag {

    private EmptiesRowTag() {
    }

    public static boolean isDebugLoggable(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static void logDebug(String tag) {
        if (isDebugLoggable(tag)) {
            Log.d(tag, "");
        }
    }

    public static void logError(String tag) {
        Log.e(tag, "");
    }
}
