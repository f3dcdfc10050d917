package app.util4;

/**
 * Settings the screens read; they keep these defaults until a load assigns them.
 */
public class AppConfig {

    public static String appFolderPath = AppConstants.appFolderPath;
    public static String backupDbPath;
    public static String basePath = AppConstants.basePath;
    public static String commonDbPath;
    public static String filesDirPath;
    public static String fileNamePrefix = "";
    public static String ITEM_ID_MODE = "";
    public static String logTag = AppConstants.logTag;
    public static String midateCountry = "";
    public static String printFileName = "";
    public static String rootPath = AppConstants.rootPath;
    public static int statusBarDelay = AppConstants.statusBarDelay;
    public static String storagePath = AppConstants.storagePath;

    public static String internalBroadcastFlag = "";

    // The prefix of the app's own intent actions.
    public static String packagePrefix = "com.evdenor.xnapppresales";
}
