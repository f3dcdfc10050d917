package app.util4;

/**
 * Log tags of checks that log under their own name rather than their class's.
 */
public final class LogTags {

    private LogTags() {
    }

    public static final String jsonValidation = "JsonValidation";
}
