/*
 * Mutable holder of four strings, an int count and a double weight, set directly.
 */
package app.model2;

public final class Slot {
    public String name;
    public int count;
    public String path;
    public String hash;
    public String kind;
    public double weight;

    public Slot() {
    }
}
