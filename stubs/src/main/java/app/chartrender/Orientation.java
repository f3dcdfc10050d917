/*
 * Stand-in for AChartEngine (whose classes this tree names app.chart*): not served on Maven Central;
 * which way an x/y chart is laid out.
 */
package app.chartrender;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
