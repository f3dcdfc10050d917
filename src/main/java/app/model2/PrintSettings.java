/*
 * Print and layout settings held in public fields, followed by fields for promotion plan rows and
 * promotion quotas. The getters return a single field each without computing or defaulting
 * anything, and the two setters store a value with no checks or side effects. Numeric fields
 * default to 0 and strings to null, except the fields given explicit initial values.
 */
package app.model2;

public final class PrintSettings {
    public String header;
    public String footer;
    public String logoPath;
    public String signatureImagePath;
    public String thankYouMessage;
    public String prefix;
    public String suffix;
    public String label;
    public String info;
    public int paperWidth;
    public int marginLeft;
    public int marginRight;
    public int printJobCount;
    public boolean autoPrint;

    public int itemCount;
    public int lineNo;
    public int maxLen;
    public int kind;
    public int order;
    public int groupIndex;
    public int pageSize;
    public int fieldCount;
    public int startPos;
    public int scale;
    public int level;
    public int total;
    public int pageNum;
    public int flagIndex;
    public int tier;
    public int rank;
    public int hoursLimit;
    public int quality;
    public int rowCount;
    public int depth;
    public int height;
    public int mode;
    public int jump;

    public double price;
    public double extent;
    public double width;
    public double volume;
    public double unitWeight;

    /**
     * These fields start with set values: strings empty, activeFlag as Y, and sign and selection
     * as 0. getActiveFlag and getCategory therefore return non-null values until a caller stores
     * null.
     */
    public int sign = 0;
    public String note = "";
    public String activeFlag = "Y";
    public String category = "";
    public String remark = "";
    public String status = "";
    public int selection = 0;

    public int getPageSize(){
        return pageSize;
    }

    public int getGroupIndex(){
        return groupIndex;
    }

    public int getPaperWidth(){
        return paperWidth;
    }

    public int getLevel(){
        return level;
    }

    public int getRank(){
        return rank;
    }

    public int getTier(){
        return tier;
    }

    public int getMaxLen(){
        return maxLen;
    }

    public int getMode(){
        return mode;
    }

    public String getActiveFlag(){
        return activeFlag;
    }

    public int getMarginLeft(){
        return marginLeft;
    }

    public String getCategory(){
        return category;
    }

    public String getSignatureImagePath(){
        return signatureImagePath;
    }

    public int getFieldCount(){
        return fieldCount;
    }

    public int getStartPos(){
        return startPos;
    }

    public int getQuality(){
        return quality;
    }

    public int getMarginRight(){
        return marginRight;
    }

    public double getPrice(){
        return price;
    }

    public int getHeight(){
        return height;
    }

    public int getDepth(){
        return depth;
    }

    /**
     * The class has no getter for selection, so readers use the field directly.
     */
    public void setSelection(int selection){
        this.selection = selection;
    }

    /**
     * Replaces price only; getPrice returns the same value, and no other field changes.
     */
    public void setPrice(double price){
        this.price = price;
    }

    /** Promotion description of a promotion plan row. */
    public String tag;

    /*
     * More promotion plan columns, read by the promotion lists: caption PerformCriteriaKey, index
     * AmountBasis, detail PromotionIndicator, extra PromotionMechanics, flag ProRata, sortKey
     * ExclusionGroupCode, sortOrder HeaderLevelAmountBasis, limitQty IsProgressiveSlab, focType
     * DiscountedFOCType, versionNo IsPrefundedPromotion, active ActiveIndicator and endDate the
     * shown end date. enabled is the checked state of the row.
     */
    public String caption;
    public int index;
    public String detail;
    public String extra;
    public String flag;
    public String sortKey;
    public int sortOrder;
    public int limitQty;
    public int focType;
    public int versionNo;
    public int active;
    public String endDate;
    public boolean enabled;

    public int getItemCount(){
        return itemCount;
    }

    public String getInfo(){
        return info;
    }

    /**
     * Promotion and quota identifiers for a row; the string identifiers start empty and the int
     * ones start at 0.
     */
    public int lineId;
    public int promotionId;
    public int lineType;
    public String stockType = "";
    public String referenceNo = "";
    public String promotionCode = "";
    public String promotionDescription = "";
    public int quotaId;
    public int quotaLevel;
    public int quotaType;
    public int quotaGroup;
}
