/*
 * Rebuilds a MerchandiseLocation.StockDetails from a Parcel: the int id, eleven strings, then two
 * bitmaps, in an order the writer must match. Unlike the other creators, it sets no empty-string
 * defaults first, so any string written as null stays null. MerchandiseLocationAdapter checks
 * locationImageUrl for null before using it.
 */
package com.evdenor.xnapppresales.forms;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public final class StockDetailsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        MerchandiseLocation.StockDetails stockDetails = new MerchandiseLocation.StockDetails();
        stockDetails.locationId = in.readInt();
        stockDetails.locationName = in.readString();
        stockDetails.notes = in.readString();
        // The sizes and the shelf count come back as strings, not numbers.
        stockDetails.width = in.readString();
        stockDetails.height = in.readString();
        stockDetails.depth = in.readString();
        stockDetails.totalShelf = in.readString();
        stockDetails.locationImageUrl = in.readString();
        stockDetails.planogramName = in.readString();
        stockDetails.planogramImageUrl = in.readString();
        stockDetails.locationType = in.readString();
        stockDetails.storeLocation = in.readString();
        // The location image is read before the planogram image, both with the Bitmap class
        // loader, and either may be null.
        stockDetails.locationImage = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
        stockDetails.planogramImage = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
        return stockDetails;
    }

    @Override
    public final Object[] newArray(int size) {
        return new MerchandiseLocation.StockDetails[size];
    }
}
