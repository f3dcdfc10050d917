/*
 * Plain data for one quota row: item details plus goal and actual quantities.
 */
package app.quota;

public final class QuotaItem
{
    public Double monthActualQty;
    public Double monthGoalQty;
    public String itemCode;
    public String itemDesc;
    public String itemGroup;
    public String key;
    public String uom;
    public Double todayGoalQty;
}
