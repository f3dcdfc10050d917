/*
 * Holds an integer key paired with a text label; both start null.
 */
package app.ui2;

public final class IdNameHolder {
    public Integer key;
    public String label;
}
