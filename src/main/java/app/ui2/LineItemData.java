/*
 * Holds a line item's values and its target, threshold and achievement figures in public mutable
 * fields, and can be serialized. Only unitCount and quantity have getters. Nothing here derives
 * totals, balances or percentages from other fields.
 */
package app.ui2;

import java.io.Serializable;

public final class LineItemData implements Serializable {
    public String description;
    public float weight;
    public int seq;
    public int quantity;
    public int unitCount;
    public int packSize;
    public double price;
    public int discount;
    public double total;

    public final int getUnitCount() {
        return this.unitCount;
    }

    public final int getQuantity() {
        return this.quantity;
    }
    /**
     * The fields from here on are independent target and achievement values; no code ties them to
     * the line fields above.
     */
    public String label;
    public int achievedCount;
    public double passThreshold;
    public double targetAmount;
    public double achievedAmount;
    public int targetQty;
    public int achievedQty;
    public int displayIndicator;
    public int threshold;
    public int target;
    public int thresholdMonthTarget;
    public double balance;
    public double thresholdBalance;
    public int valueType;
    public int count;
    public int percentage;
    public double passMark;
    public double achieved;
    public int targetAchieved;
    public double percentageAchieved;
}
