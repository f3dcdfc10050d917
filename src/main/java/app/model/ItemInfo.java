/*
 * Holds an item's name, number and unit as public strings, each null until assigned.
 */
package app.model;

public final class ItemInfo {
    public String itemName;
    public String itemNumber;
    public String itemUnit;
}
