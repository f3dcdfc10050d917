package app.data;

/**
 * Settings the screens read; they keep these defaults until a load assigns them.
 */
public class SalesmanInfo {

    public static String salesmanCode = "";

    public static String getDisplayName() {
        return displayName;
    }

    private static String displayName = "";
}
