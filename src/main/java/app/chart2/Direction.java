/*
 * Two enum constants for a horizontal direction: left-to-right and right-to-left.
 */
package app.chart2;

public enum Direction {
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT
}
