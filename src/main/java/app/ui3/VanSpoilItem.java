/*
 * Mutable record for one van-spoil row. The adapter reads its image URL and key, code, name,
 * decimals, suffix, stock and quantity.
 */
package app.ui3;

import java.util.ArrayList;

public final class VanSpoilItem {
  public int type;
  public String imageUrl, imageKey, itemCode, itemId, itemName, note, subtitle, suffix, unit, barcode;
  /**
   * Boxed values that start as null and must be set before a row is bound, because the adapter
   * unboxes them.
   */
  public Double stockQty, qty;
  public int decimals;
  public ArrayList<app.model.UnitOfMeasure> lots;

  public VanSpoilItem() {}
    public String ID;
    public String ItemCode;
    public String ItemDesc;
    public String EanNumber;
    public String BUoM;
    public double Qty;
    public double VSQty;
    public int ReasonCode;
    public String Batch;
    public int ItemTypeCode;
    public String Scrap;
    public ArrayList AllBUoM;
}
