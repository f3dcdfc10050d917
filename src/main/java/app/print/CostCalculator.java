package app.print;

import android.content.Context;

/**
 * Screen options shown only when switched on: 0 is the media entry of InfoMenu, 1 the program
 * structure entry of IncentiveDashboardActivity. The code gives no source for the switches, so
 * each stays off until set.
 */
public final class CostCalculator {
    public static final boolean[] enabledOptions = new boolean[2];

    public static boolean isOptionEnabled(int option, Context context) {
        return option >= 0 && option < enabledOptions.length && enabledOptions[option];
    }
}
