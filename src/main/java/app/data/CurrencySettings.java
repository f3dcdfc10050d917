package app.data;

/**
 * Settings the screens read; they keep these defaults until a load assigns them.
 */
public class CurrencySettings {

    public static int decimalPlaces = 0;
}
