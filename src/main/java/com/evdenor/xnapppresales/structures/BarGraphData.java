/*
 * Holds a label with start and end float values and writes them to an Android Parcel in that
 * order, a string and then two floats, which any reader must read back the same way.
 */
package com.evdenor.xnapppresales.structures;

import creators.DialogConfig;

import android.os.Parcel;
import android.os.Parcelable;

public class BarGraphData implements Parcelable {
    public String label;
    public float startValue;
    public float endValue;

    public static final Parcelable.Creator<BardGraphData> CREATOR = new DialogConfig(10);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeFloat(startValue);
        dest.writeFloat(endValue);
    }
}
