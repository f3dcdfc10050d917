/*
 * Holds an item's display text, codes, weight and price and writes them to an Android Parcel in a
 * fixed order. The fields declared after writeToParcel are not written to the parcel.
 */
package com.evdenor.xnapppresales.structures;

import creators.DialogConfig;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemDescription implements Parcelable {
    public String title;
    public String subtitle;
    public String code;
    public double weight;
    public String summary;
    public String details;
    public String imageUrl;
    public String thumbnailUrl;
    public String unitName;
    public String unitCode;
    public String brand;
    public double price;
    public String barcode;

    /**
     * Only the six display strings start empty, while code, unitName, unitCode, brand and barcode
     * stay null. The int constructor leaves all of them null.
     */
    public ItemDescription() {
        title = "";
        subtitle = "";
        summary = "";
        details = "";
        imageUrl = "";
        thumbnailUrl = "";
    }

    public ItemDescription(int i) {

    }

    public static final Parcelable.Creator<ItemDescription> CREATOR = new DialogConfig(16);

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Strings and doubles interleave here: weight follows code and price follows brand, so a
     * reader must take a double at each of those two points.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(code);
        dest.writeDouble(weight);
        dest.writeString(summary);
        dest.writeString(details);
        dest.writeString(imageUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(unitName);
        dest.writeString(unitCode);
        dest.writeString(brand);
        dest.writeDouble(price);
        dest.writeString(barcode);
    }

    // The sales report's order lines (SalesReportFragment fills them, OrderExpandableAdapter3
    // shows them).
    public String itemCode;
    public String description;
    public String altDescription;
    public String shortDescription;
    public String qty;
    public String displayQty;
    public double totalValue;
    public String discount;
    public String isFreeGood;
    public String modifiedDateTime;
    public String transactionTypeFlag;
}
