/*
 * Mutable record for one load-sheet adjustment row, filled in and read by LoadSheetAdjAdapter and
 * CategorySpinnerListener.
 */
package app.ui3;

public final class AdjustmentItem {
    public String description;
    public int rowId;
    public String qty;
    public int amount;
    public int unitPrice;
    public int reasonId;
    public int stock;
    public AdjustmentItem() {}
}
