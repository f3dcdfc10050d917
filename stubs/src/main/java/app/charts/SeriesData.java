/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * the slices of the last pie drawn.
 */
package app.charts;

import java.util.ArrayList;

public class SeriesData {
    public ArrayList entries;
}
