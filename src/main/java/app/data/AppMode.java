package app.data;

/**
 * Settings the screens read; they keep these defaults until a load assigns them.
 */
public class AppMode {

    public static int applicationState = 0;
    public static int appStatus = 0;
    public static int appType = 0;
    public static int currentMode = 0;
    public static int deviceMode = 0;
    public static int initialDownload = 0;
    public static int initialDownloadState = 0;
    public static int mainMode = 0;
    public static int mode = 0;
    public static int pendingMode = 0;
    public static int subMode = 0;
    public static int syncMode = 0;

    public static int getMode() {
        return mode;
    }
}
