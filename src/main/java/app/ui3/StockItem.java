/*
 * Carries one stock or product row as plain public fields with no behaviour, so any code can read
 * and write them directly. Unset fields keep Java defaults: null for strings and lists, 0 for
 * numbers. The list adapters in this package read itemCode, uomName, itemDesc, totalStock,
 * unloadQty, pendingQty, adjustedQty and varianceQty. The van stock pager reads displayText for
 * its total line.
 */
package app.ui3;

import java.util.ArrayList;

public final class StockItem {

    public int rowIndex;
    public String title;
    public String subtitle;
    /**
     * Shown as the total stock text in VanStockPageListener when this item is taken from a tab's
     * list.
     */
    public String displayText;
    public String tag;
    public String note;
    public String barcode;
    public int typeCode;

    public double openingStock;
    public double receivedQty;
    public double soldQty;
    public double returnedQty;
    /**
     * In variance mode 1 the shown quantity is adjustedQty + varianceQty - pendingQty. For
     * example, 5 + 2 - 10 gives -3, displayed as "- " followed by the formatted 3.
     */
    public double adjustedQty;
    public double lineTotal;
    /**
     * Formatted with getAutoUomCore for the total stock column in both list adapters.
     */
    public double totalStock;
    public double minQty;
    public double maxQty;
    public double reorderQty;
    public double varianceQty;
    /**
     * Shown, formatted by unit, in the unload column of the returns list.
     */
    public double unloadQty;
    public double baseQty;
    public double conversionQty;
    public double ratio;
    /**
     * Drives row highlighting: a value above zero selects the lstrow_qty background in both
     * adapters, and zero or below selects the plain lstrow one.
     */
    public double pendingQty;
    public double damagedQty;
    public int count;
    public int sortOrder;

    public String itemCode;
    public String itemName;
    public String itemDesc;
    public String category;
    public String reference;
    public String uom;
    public String imageUrl;
    public String status;
    public String modifiedDate;

    public String batchCode;
    public String batchDesc;
    public String lotNo;
    public String lotDesc;
    public String brand;
    public String remark;
    public double grossAmount;
    public double netAmount;

    public String productId;
    public String subCode;
    public String itemCategory;
    public String uomCode;
    /**
     * Shown as the unit text in both list adapters.
     */
    public String uomName;

    public double weight;
    public double volume;
    public double height;
    public double width;
    public double length;
    public String weightUnit;
    public String volumeUnit;
    public String heightUnit;
    public String widthUnit;

    public double quantity;
    public int divisor;
    /**
     * A raw ArrayList with no element type, so readers must cast whatever they take out.
     */
    public ArrayList entries;

    public int itemNumber;
    public double loadQuantity;
    public String description;
    public String quantityDisplay;
    public int itemTypeCode;
    public String descriptionA;
    public String uomDescription;
    public int conversionFactor;
    public String displayQty;
    public double requestQty;
    public double loadQty;
    public String altDesc;
    public double defaultPrice;
    public double unitCost;
    public String unfulfilledTarget;
    public double buildToQty;
    public int categoryCode1;
    public int categoryCode2;
    public String hierarchyCode;
    public String thumbnailUrl;
    public String modifiedDateTime;
    public double lineValue;
    public String vanStockQty;
    public String extraInfo;
    public double amount;
    public double sellingPrice;
    public double additionalTaxAmount;
    public double taxAmount;
    public String lineId;
    public String lineReference;
    public String conversion;
    public String loadQtyUom;
    public String saleQtyUom;
    public String returnQtyUom;
    public String transferOutQtyUom;
    public String stockVarianceQtyUom;
    public String totalStockVarianceQty;
    public String totalLoadQty;
    public String totalTransferOutQty;
    public String totalSaleQty;
    public String totalReturnQty;
    public String stockQtyUom;
    public String totalStockQty;
    public double openingQty;
    public double returnQty;
    public double saleQty;
    public double defaultDebitPrice;
    public String damagedQtyUom;
    public String unitsOfMeasure;
    public double transferOutQty;
    public double stockVarianceQty;
    public String batchNumber;
    public String stockId;
    public String expiryDate;
    public String itemId;
    public String alternateDescription;
    public int transitQty;
    public String itemDescription;
    public String itemDescriptionAlt;
    public double qty;
    public String autoUom;
    public String thumbnailImageUrl;
    public String productImageUrl;
    public String imageNames;
    public String imageTitle;
    public String imagePath;
    /**
     * QTY and TypeCode are separate fields from qty and typeCode, because Java names are
     * case-sensitive; setting one leaves the other untouched.
     */
    public double QTY;
    public String Code;
    public String Name;
    public String UOM;
    public double Price;
    public double stockQty;
    public int uomDetails;
    public String totalQuantityDisplay;
    public String uomKey;
    public String baseUom;
    public String TypeCode;
}
