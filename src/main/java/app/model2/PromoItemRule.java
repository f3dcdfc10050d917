/*
 * Plain data holder for one promotion item rule; text fields start as empty strings and numeric
 * fields at 0 until a caller sets them.
 */
package app.model2;

/**
 * One item rule of a promotion.
 */
public class PromoItemRule {
    /**
     * Text fields start as "" rather than null, so they can be read or concatenated before
     * anything fills them.
     */
    public String brandCode = "";
    public String categoryCode = "";
    public int categoryCode1;
    public int categoryCode10;
    public int categoryCode2;
    public int categoryCode3;
    public int categoryCode4;
    public int categoryCode5;
    public int categoryCode6;
    public int categoryCode7;
    public int categoryCode8;
    public int categoryCode9;
    public String conversionDivisor = "";
    public int conversionFactor;
    public String flavourCode = "";
    public int groupId;
    public String hierarchyCode = "";
    public String itemCode = "";
    public String itemName = "";
    public String itemNumber = "";
    public int planNumber;
    public String ruleCode = "";
    public int stockType;
}
