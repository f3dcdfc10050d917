/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * a category series: one value per category, drawn as a pie.
 */
package app.chartdata;

import java.util.ArrayList;

public class ChartDataset {
    public final String title;
    public final ArrayList<String> categories = new ArrayList<>();
    public final ArrayList<Double> values = new ArrayList<>();

    public ChartDataset(String title) {
        this.title = title;
    }

    public synchronized void add(String category, double value) {
        categories.add(category);
        values.add(value);
    }
}
