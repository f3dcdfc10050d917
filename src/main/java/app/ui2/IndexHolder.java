/*
 * Holds a single mutable int index for callers to share and update.
 */
package app.ui2;

public final class IndexHolder {
    public int index;
}
