package app.ui2;

/**
 * Holds a number and a label.
 */

public final class ValueHolder {
    /**
     * The number is a boxed Integer, so it stays null until set.
     */
    public String label;
    public Integer number;
}
