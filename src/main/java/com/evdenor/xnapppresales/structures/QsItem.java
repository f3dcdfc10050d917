/*
 * An immutable name-and-quantity pair that is only built from an Android Parcel, reading back the
 * string and int that writeToParcel writes, in that order.
 */
package com.evdenor.xnapppresales.structures;

import creators.DialogConfig;

import android.os.Parcel;
import android.os.Parcelable;

public class QsItem implements Parcelable {
    public final String name;
    public final int quantity;

    public QsItem(Parcel in) {
        this.name = in.readString();
        this.quantity = in.readInt();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(quantity);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QsItem> CREATOR = new DialogConfig(19);
}
