/*
 * Holds an amount, a label, a list position and a section, plus an extras map created with each
 * instance; all fields are public, and section has no getter.
 */
package app.ui2;

import java.util.HashMap;

public final class StockItemData {
    public double amount;
    public int position;
    public int section;
    public String label;
    public HashMap extras = new HashMap();

    public final HashMap getExtras() {
        return this.extras;
    }

    public final double getAmount() {
        return this.amount;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getPosition() {
        return this.position;
    }
}
