/*
 * Holds static display and route settings that LocationSettings.loadNamedSettings sets from
 * parameter rows of the same name; routeMode and routeSequence are shared with AppSettings2 and
 * lineCountMode with LocationSettings, so one row sets both copies.
 */
package app.data;

/**
 * Settings the screens read; they keep these defaults until a load assigns them.
 */
public class AppConfig {

    public static String categoryLevel1 = "";
    public static String categoryLevel2 = "";
    /**
     * Overwritten with LocationSettings.version at the end of each named-settings load.
     */
    public static int decimalPlaces = 0;
    public static int deviationMode = 0;
    public static int extendedFabMode = 0;
    public static int fabButtonsEnabled = 0;
    public static int fabButtonsMode = 0;
    public static int fabMode = 0;
    public static int fabShapeMode = 0;
    public static int includeInactive = 0;
    public static int lineCountMode = 0;
    public static int printOption = 0;
    public static int routeDisplayMode = 0;
    public static int routeMode = 0;
    public static int routeSequence = 0;
    public static int showDefaultFab = 0;
    public static int showFabButtons = 0;
    public static int totalMode = 0;
    public static int warehouseMode = 0;
}
