/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * how one series is drawn.
 */
package app.chartrender;

import android.graphics.Color;

public class SeriesConfig {
    public int color = Color.BLUE;
}
