/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * where a chart's legend goes.
 */
package app.chart.draw;

public enum LegendPosition {
    DEFAULT
}
