/*
 * Plain mutable record of a name, position, bounds, count, width, value and label, with no
 * behaviour.
 */
package app.ui2;

public final class ItemRecord {
    public String name;
    public float x;
    public float y;
    public int count;
    public float left;
    public float top;
    public float right;
    public float bottom;
    public int width;
    public double value;
    public String label;
}
