/*
 * Stand-in for MPAndroidChart: not served on Maven Central (JitPack only);
 * the chart data: its data sets (i).
 */
package a4;

import java.util.ArrayList;

public class d_2 {
    public final ArrayList i = new ArrayList();
}
