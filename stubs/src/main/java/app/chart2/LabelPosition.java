/*
 * Stand-in for MPAndroidChart's y-axis label position (not served on Maven Central, JitPack only), under the
 * name this tree gives it: labels drawn outside or inside the chart's content area.
 */
package app.chart2;

public enum LabelPosition {
    OUTSIDE_CHART, INSIDE_CHART
}
