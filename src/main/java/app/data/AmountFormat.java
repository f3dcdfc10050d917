package app.data;

/**
 * Settings the screens read; they keep these defaults until a load assigns them.
 */
public class AmountFormat {

    public static int dateFormat = 0;
    public static int decimalDigits = 0;
    public static int decimalPlaces = 0;
    public static int decimals = 0;
    public static String format = "";
    public static int numberFormat = 0;
    public static int precision = 0;
    public static String version = "";

    public static int getFormat() {
        return formatValue;
    }

    private static int formatValue = 0;
}
