/*
 * Describes one line of an order summary: quantities, prices, taxes, product identity, batch data
 * and display text. writeToParcel flattens exactly the fields declared above it, in declaration
 * order. The fields declared after it hold values that summary screens set and read directly, and
 * a parcel carries none of them. Two booleans go out as single bytes, so a reader must turn a byte
 * back into true or false at those two points.
 */
package com.evdenor.xnapppresales.structures;

import creators.DialogConfig;

import android.os.Parcel;
import android.os.Parcelable;

public class SummaryItemDetails implements Parcelable {

    public boolean selected;
    public int quantity;
    public int unitCount;
    public int packSize;
    public int sequence;

    public double unitPrice;
    public double taxRate;
    public double discount;
    public double netAmount;
    public double grossAmount;
    public double extraCharge;
    public double freight;
    public double rounding;

    public String sku;
    public String itemName;
    public String category;
    public String brand;
    public String unit;

    public String color;
    public String size;

    public double weightValue;
    public String barcode;
    public String hsnCode;

    public String lotNumber;
    public String batchNumber;
    public String expiryDate;

    public String manufacturer;
    public double volume;
    public boolean locked;
    public String origin;
    public int warranty;
    public String model;
    public String serialNo;
    public String variant;

    public double height;

    public String tagLine;
    public String note;
    public String comment;

    /**
     * locked starts false, and the int constructor leaves every field at its Java default.
     */
    public SummaryItemDetails() {
        locked = false;
    }

    public SummaryItemDetails(int i) {

    }

    public static final Parcelable.Creator<SummaryItemDetails> CREATOR = new DialogConfig(20);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The byte is 1 for true and 0 for false, so a selected row writes byte 1.
        dest.writeByte((byte) (selected ? 1 : 0));
        // After the selected byte come four ints, eight doubles and seven strings, and the reader
        // must match each type in place.
        dest.writeInt(quantity);
        dest.writeInt(unitCount);
        dest.writeInt(packSize);
        dest.writeInt(sequence);

        dest.writeDouble(unitPrice);
        dest.writeDouble(taxRate);
        dest.writeDouble(discount);
        dest.writeDouble(netAmount);
        dest.writeDouble(grossAmount);
        dest.writeDouble(extraCharge);
        dest.writeDouble(freight);
        dest.writeDouble(rounding);

        dest.writeString(sku);
        dest.writeString(itemName);
        dest.writeString(category);
        dest.writeString(brand);
        dest.writeString(unit);
        dest.writeString(color);
        dest.writeString(size);

        // weightValue breaks the run of strings with a double, and volume does the same after
        // manufacturer.
        dest.writeDouble(weightValue);
        dest.writeString(barcode);
        dest.writeString(hsnCode);

        dest.writeString(lotNumber);
        dest.writeString(batchNumber);
        dest.writeString(expiryDate);

        dest.writeString(manufacturer);
        dest.writeDouble(volume);
        // locked is the second single-byte boolean, written between volume and origin.
        dest.writeByte((byte) (locked ? 1 : 0));

        dest.writeString(origin);
        dest.writeInt(warranty);
        dest.writeString(model);
        dest.writeString(serialNo);
        dest.writeString(variant);

        // height is the only double in the tail, just before the three closing strings.
        dest.writeDouble(height);

        dest.writeString(tagLine);
        dest.writeString(note);
        dest.writeString(comment);
    }

    // One order-summary row as OrderSummaryV2 builds it from an order line; the special rate
    // comparison reads the rates and quantity.
    public String itemCode;
    public String itemNumber;
    public String description;
    public String shortDescription;
    public String freeQuantity;
    public String quantityText;
    public double promotionAmount;
    public String promoSlab;
    public String promoNextSlab;
    public int itemType;
    public String promoCode;
    public String thumbnailUrl;
    public String modifiedDateTime;
    public String imageUrl;
    public String priceText;
    public String unitPriceText;
    public String priceCode;
    public String formattedPrice;
    public String amountText;
    public String promotionText;
    public double taxTotal;
    public double taxAmount;
    public int freeGood;
    public boolean isPromotionItem;
    public String promotionLabel;
    public String statusLabel;
    public String noteText;
    public String infoText;
    public String showInList;
    public double finalSplRate;
    public double actualAmt;
    /**
     * qty is a double and quantity an int. They are separate fields, and only quantity goes into
     * the parcel.
     */
    public double qty;

    // Values the summary adapters show and test.
    public double alternateUnitPrice;
    public String colorCode;
    public String cstStock;
    public String customerStock;
    public double orderQty;
    public double demandQty;
    public double suggestedQty;
    public String gapQty;
    public double discountValue;
    public int freeGoodFlag;
    public int freeGoodType;
    public int freeLineType;
    /**
     * isFreeGood is a boolean, separate from the int freeGoodFlag and from freeGood above, and
     * each is set and read on its own.
     */
    public boolean isFreeGood;
    public boolean isPremium;
    public boolean isGrouped;
    public String groupCode;
    public String imageSignature;
    public double lineAmount;
    public double lineLevelTax;
    public double lineTax;
    public double lineTaxRate;
    public double taxValue;
    public String orderText;
    public double priceAddition;
    public double priceDeduction;
    public String productCode;
    public String promoAmount;
    public double soValue;
    public double soAchieved;
    public String totalLineAmount;
    /**
     * weight here is a String, separate from the double weightValue that writeToParcel writes.
     */
    public String weight;
}
