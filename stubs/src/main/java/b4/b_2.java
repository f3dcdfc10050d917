/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * the percent value formatter: the value in format b, followed by " %".
 */
package b4;

import java.text.DecimalFormat;

public class b_2 {
    public DecimalFormat b = new DecimalFormat("###,###,##0.0");

    public String a(float value) {
        return b.format(value) + " %";
    }
}
