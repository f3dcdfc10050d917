/*
 * Rebuilds an AssetMain.AssetsDetailsClass from a Parcel by reading its fields in one fixed
 * sequence. That sequence must match the order the writing side used, since one read out of step
 * shifts every read after it. The string fields first get empty values, and the parcel reads then
 * overwrite them. newArray gives a typed array, so arrays of these objects can be unparceled too.
 */
package com.evdenor.xnapppresales.forms;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.util4.AppHelper;

public final class AssetsDetailsClassCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        AssetMain.AssetsDetailsClass assetObj = new AssetMain.AssetsDetailsClass();
        // These defaults are all overwritten below, so a string that was written as null comes
        // back as null, not "".
        assetObj.assetCode = "";
        assetObj.assetDescription = "";
        assetObj.serialNo = "";
        assetObj.eanNo = "";
        assetObj.purchaseDate = "";
        assetObj.branding = "";
        assetObj.routeRemark = "";
        assetObj.scanDate = "";
        // Read order: id, four strings, model and make as ints, purchase date, purchase value as a
        // double, customer and division ints, and so on down to the bitmap.
        assetObj.assetId = in.readInt();
        assetObj.assetCode = in.readString();
        assetObj.assetDescription = in.readString();
        assetObj.serialNo = in.readString();
        assetObj.eanNo = in.readString();
        assetObj.model = in.readInt();
        assetObj.make = in.readInt();
        assetObj.purchaseDate = in.readString();
        assetObj.purchaseValue = in.readDouble();
        assetObj.customerId = in.readInt();
        assetObj.division = in.readInt();
        // Logs the division value at level 4 each time an asset is unparceled.
        AppHelper.writeLog(4, "AssetsDetailsClass : division val : " + assetObj.division, AssetMain.AssetsDetailsClass.class.getName());
        assetObj.assetType = in.readInt();
        assetObj.width = in.readDouble();
        assetObj.height = in.readDouble();
        assetObj.depth = in.readDouble();
        assetObj.branding = in.readString();
        assetObj.capacity = in.readDouble();
        assetObj.routeRemark = in.readString();
        assetObj.isModified = in.readInt();
        assetObj.scanDate = in.readString();
        assetObj.isVerified = in.readInt();
        // The bitmap is read last, with the Bitmap class loader. It is null if it was written as
        // null.
        assetObj.image = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
        return assetObj;
    }

    @Override
    public final Object[] newArray(int size) {
        return new AssetMain.AssetsDetailsClass[size];
    }
}
