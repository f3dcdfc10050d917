/*
 * Stand-in for MPAndroidChart's chart data (not served on Maven Central, JitPack only), under the name this
 * tree gives it: the data sets a chart draws.
 */
package app.chart.data;

import java.util.ArrayList;
import java.util.List;

public class ChartData {
    public final List dataSets = new ArrayList();
}
