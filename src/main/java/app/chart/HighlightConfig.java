/*
 * Supplies a maximum highlight distance, maximum visible count and chart data.
 */
package app.chart;

import app.chart.data.ChartData;

public interface HighlightConfig {
    float getMaxHighlightDistance();

    int getMaxVisibleCount();

    ChartData getData();
}
