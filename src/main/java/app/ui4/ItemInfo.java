/*
 * Plain data holder for one item: codes, description, unit, quantity, remarks, sub-items and a
 * group number, with no behavior.
 */
package app.ui4;

import java.util.ArrayList;

public final class ItemInfo {
    public String code;
    public String description;
    public String unitCode;
    public int quantity;
    public String remarks;
    public String unitLabel;
    public ArrayList subItems;
    public String itemCode;
    public String uom;
    public int groupNumber;
}
