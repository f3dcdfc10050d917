/*
 * Turns a Parcel back into an AssetFaultMain.FaultDetails for Android's Parcelable machinery, and
 * supplies typed arrays of it.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds AssetFaultMain.FaultDetails from eight strings, read in the order FaultDetails.writeToParcel
 * writes them.
 */
public final class ParcelableFaultDetailsCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {

        AssetFaultMain.FaultDetails faultDetails = new AssetFaultMain.FaultDetails();
        faultDetails.faultId = "";
        faultDetails.status = "";
        faultDetails.description = "";
        faultDetails.date = "";
        faultDetails.remark = "";
        faultDetails.level = "";
        faultDetails.priority = "";
        faultDetails.prefix = "";
        // These reads replace the empty-string defaults set above, so changing their order or
        // count shifts the value of every later field.
        faultDetails.faultId = source.readString();
        faultDetails.status = source.readString();
        faultDetails.description = source.readString();
        faultDetails.date = source.readString();
        faultDetails.remark = source.readString();
        faultDetails.level = source.readString();
        faultDetails.priority = source.readString();
        faultDetails.prefix = source.readString();
        return faultDetails;
    }

    @Override
    public Object[] newArray(int size) {
        // The array's runtime type is FaultDetails[] even though the method returns Object[], so
        // callers can cast it.
        return new AssetFaultMain.FaultDetails[size];
    }
}
