package app.config;

/**
 * Keys of the camera configuration options that the app reads (see ViewUtils2.getConfigString).
 */
public final class ConfigOptions {

    /** The option whose value is a String. */
    public static final Object STRING_OPTION = new Object();

    private ConfigOptions() {
    }
}
