/*
 * Narrows HighlightConfig so getData returns AxisChartData, a covariant override.
 */
package app.chart;

import app.chart.data.AxisChartData;

public interface ExtendedHighlightConfig extends HighlightConfig {
    AxisChartData getData();
}
