/*
 * Mutable holder of one item's amount, quantity, sequence, status and description.
 */
package app.ui2;

public final class ItemInfo {
    public int amount;
    public int quantity;
    public int sequence;
    public int status;
    public String description;
}
