package app.data;

/**
 * Settings the screens read; they keep these defaults until a load assigns them.
 */
public class NumberFormatConfig {

    public static int decimalPlaces = 0;
    public static int version = 0;
}
