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

    /**
     * App types that keep loyalty promotions in the customer profile menu. The code gives no
     * values for them, so each holds its own name.
     */
    public static final String appTypeA = "appTypeA";
    public static final String appTypeB = "appTypeB";
    public static final String appTypeC = "appTypeC";
}
