/*
 * Holds one mutable int index that can be passed by reference and updated in place.
 */
package app.ui5;

public final class IndexHolder {
    public int index;
}
