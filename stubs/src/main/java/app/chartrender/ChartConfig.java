/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * the look of a category (pie) chart.
 */
package app.chartrender;

public class ChartConfig extends ChartRenderer {
}
