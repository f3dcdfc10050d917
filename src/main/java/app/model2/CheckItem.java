/*
 * Plain mutable row that pairs a label and value with a checked state.
 */
package app.model2;

public final class CheckItem {
    public String label;
    public String value;
    public boolean checked;
    public Integer key;
}
