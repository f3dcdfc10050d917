/*
 * Plain mutable holder for an item's code, name, description, weight and unit.
 */
package app.ui2;

public final class ItemRecord2 {
    public String code;
    public String name;
    public String description;
    public float weight;
    public String unit;

    public ItemRecord2() {
    }
}
