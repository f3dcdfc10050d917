/*
 * Carries one free-goods or sales line between the screens and reports that read it. It has no
 * logic, so every field keeps Java's default of null, 0 or 0.0 until a caller sets it.
 */
package app.ui2;

/**
 * One row of data, as DispatchClickListener, FreeGoodsSummaryActivity, SaleAchievementReportBase use it. Fields are read and written directly.
 */
public final class FreeGoodsItem {
    public String itemCode;
    public String itemId;
    public int outletCount;
    public double quantity;
    public int unitCount;
    public double unitPrice;
    public double netAmount;
    public String itemDesc;
    public String imageUrl;
    /**
     * The image fields are independent strings; none of them is derived from another here.
     */
    public String cacheKey;
    public String imageUrls;
    public String title;
    public String description;
    public String descriptionAlt;
    public double focQty;
    public String unitOfMeasure;
    public double focValue;
    public int itemTypeCode;
    public String categoryCodeOne;
    public String categoryCodeTwo;
    public String hierarchyCode;
    public double totalNetValue;
    public double totalValue;
    public String itemDescription;
    public String itemDescriptionAlt;
    public String shortDescription;
    public String thumbnailUrl;
    public String modifiedDateTime;
    public String productImageUrl;
}
