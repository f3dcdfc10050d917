/*
 * Serializable plain record of an item's unit, rate, amount, code, name, remarks and image URL,
 * with no logic.
 */
package app.ui2;

import java.io.Serializable;

public final class ItemInfo2 implements Serializable {
    public String unit;
    public double rate;
    public double amount;

    public String code;
    public String name;
    public String remarks;
    public String imageUrl;
}
