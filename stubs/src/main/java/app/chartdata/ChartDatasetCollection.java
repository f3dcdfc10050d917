/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * the x/y series of one chart.
 */
package app.chartdata;

import java.util.ArrayList;

public class ChartDatasetCollection {
    public final ArrayList<ChartSeries> series = new ArrayList<>();

    public synchronized void addSeries(ChartSeries chartSeries) {
        series.add(chartSeries);
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }
}
