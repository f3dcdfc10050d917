package app.model2;

/**
 * One promotion with its conditions and benefit.
 */
public class PromotionDetail {
    public int depth;
    public int fieldCount;
    public int groupIndex;
    public int height;
    public String info = "";
    public String label = "";
    public int level;
    public String name = "";
    public String planId = "";
    public String prefix = "";
    public String promoCode = "";
    public String promoName = "";
    public int qty;
    public int routeNo;
    public String slabNo = "";
    public int slabType;
    public String suffix = "";
    public String tag = "";
    public String width = "";

    // The promotion-review line PromotionReview passes with a changed fixed amount.
    public int schemeId;
    public int lotExpiry;
    public double quantity;
    public String statusCode = "";
    public String serialNo = "";
    public String lotNo = "";
    public String remark = "";
    public int promotionId;
    public int referenceId;
    public int couponNo;
    public int lineNo;
    public int sequenceNo;

    // The promotion detail PremiumOrder adds for a premium item.
    public int id;
    public int status;
    public int typeCode;
    public String multiplier = "";
    public String remarks = "";
    public String groupName = "";
    public String startDate = "";
    public String endDate = "";
    public int flag;
}
