/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * an x/y series.
 */
package app.chartdata;

import java.util.ArrayList;

public class ChartSeries {
    public final String title;
    public final ArrayList<Double> xValues = new ArrayList<>();
    public final ArrayList<Double> yValues = new ArrayList<>();

    public ChartSeries(String title) {
        this.title = title;
    }

    public synchronized void add(double x, double y) {
        xValues.add(x);
        yValues.add(y);
    }
}
