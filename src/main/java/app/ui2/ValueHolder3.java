/*
 * Mutable wrapper for one int, read and written through a shared instance.
 */
package app.ui2;

public final class ValueHolder3 {
    public int value;
}
