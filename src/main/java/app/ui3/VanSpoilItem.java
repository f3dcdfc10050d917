package app.ui3;

import java.util.ArrayList;

/**
 * Spoil row model; the adapter unboxes stockQty and qty, so both must be non-null.
 */
public final class VanSpoilItem {
  public int type;
  public String imageUrl, imageKey, itemCode, itemId, itemName, note, subtitle, suffix, unit, barcode;
  public Double stockQty, qty;
  public int decimals;
  public ArrayList lots;

  public VanSpoilItem() {}
}
