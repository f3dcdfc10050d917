/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * the unit helper: dp to pixels.
 */
package h4;

import android.content.res.Resources;

public final class i_2 {
    private i_2() {
    }

    public static float c(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
