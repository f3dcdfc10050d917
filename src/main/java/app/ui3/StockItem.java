package app.ui3;

import java.util.ArrayList;

/**
 * Mutable row model shared by the stock, return and variance screens. Adapters and listeners read
 * the public fields directly. Quantities are doubles, so they can hold fractional amounts. The
 * adapters format them through the unit-of-measure helper rather than printing them raw.
 */
public final class StockItem {

    public int rowIndex;
    public String title;
    public String subtitle;
    public String displayText;
    public String tag;
    public String note;
    public String barcode;
    public int typeCode;

    public double openingStock;
    public double receivedQty;
    public double soldQty;
    public double returnedQty;
    public double adjustedQty;
    public double lineTotal;
    public double totalStock;
    public double minQty;
    public double maxQty;
    public double reorderQty;
    public double varianceQty;
    public double unloadQty;
    public double baseQty;
    public double conversionQty;
    public double ratio;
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

    public int quantity;
    public int divisor;
    public ArrayList entries;

}
