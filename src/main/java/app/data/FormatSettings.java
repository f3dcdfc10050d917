package app.data;

/**
 * Settings the screens read; they keep these defaults until a load assigns them.
 */
public class FormatSettings {

    public static int amountDecimals = 0;
    public static int defaultPrecision = 2;
    public static int numberFormat = 0;
    public static String version = "";
}
