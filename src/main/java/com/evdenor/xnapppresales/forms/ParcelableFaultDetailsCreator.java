package com.evdenor.xnapppresales.forms;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds AssetFaultMain.FaultDetails from eight strings read in the order a to h. That order
 * must match the order they were written.
 */
public final class ParcelableFaultDetailsCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {

        AssetFaultMain.FaultDetails faultDetails = new AssetFaultMain.FaultDetails();
        faultDetails.a = "";
        faultDetails.b = "";
        faultDetails.c = "";
        faultDetails.d = "";
        faultDetails.e = "";
        faultDetails.f = "";
        faultDetails.g = "";
        faultDetails.h = "";
        // readString returns null for a null that was written, replacing the empty-string defaults
        // above.
        faultDetails.a = source.readString();
        faultDetails.b = source.readString();
        faultDetails.c = source.readString();
        faultDetails.d = source.readString();
        faultDetails.e = source.readString();
        faultDetails.f = source.readString();
        faultDetails.g = source.readString();
        faultDetails.h = source.readString();
        return faultDetails;
    }

    @Override
    public Object[] newArray(int size) {
        // Typed array, so the result can be cast to FaultDetails[].
        return new AssetFaultMain.FaultDetails[size];
    }
}
