/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * the mark drawn at a line's points.
 */
package app.chart.draw;

public enum PointStyle {
    POINT
}
