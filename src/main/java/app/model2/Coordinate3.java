/*
 * Mutable three-double point with label and unit strings, starting at zero or null.
 */
package app.model2;

public final class Coordinate3 {
    public double x;
    public double y;
    public double z;
    public String label;
    public String unit;

    public Coordinate3() {
    }
}
