/*
 * Plain data holder for one labelled list entry, with no behaviour.
 */
package app.ui2;

public final class ListEntry {
    public String label;
    public int index;
    public int amount;
    public int id;
    public String name;
    public int isDefault;
}
