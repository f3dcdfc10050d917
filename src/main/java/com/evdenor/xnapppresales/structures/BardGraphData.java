/*
 * Holds one labelled double for a graph and round-trips it through an Android Parcel:
 * writeToParcel writes the label then the value, and the Parcel constructor reads them back in
 * that order.
 */
package com.evdenor.xnapppresales.structures;

import creators.DialogConfig;

import android.os.Parcel;
import android.os.Parcelable;

public class BardGraphData implements Parcelable {
    public String label;
    public double value;

    public BardGraphData() {

    }

    /**
     * The reads must mirror writeToParcel exactly, since reading the two values in another order
     * would misread the parcel.
     */
    public BardGraphData(Parcel in) {
        label = in.readString();
        value = in.readDouble();
    }

    public static final Parcelable.Creator<BardGraphData> CREATOR = new DialogConfig(11);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeDouble(value);
    }
}
