/*
 * Stand-in for MPAndroidChart's data of a chart with x and y axes (not served on Maven Central, JitPack only),
 * under the name this tree gives it.
 */
package app.chart.data;

public class AxisChartData extends ChartData {
}
