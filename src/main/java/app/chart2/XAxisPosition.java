/*
 * The two places an x axis can be drawn; XAxis.position starts at TOP.
 */
package app.chart2;

public enum XAxisPosition {
    TOP,
    BOTTOM
}
