/*
 * Pairs a code with a name for one product hierarchy level and writes both strings to an Android
 * Parcel, code first.
 */
package com.evdenor.xnapppresales.structures;

import creators.DialogConfig;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductHierarchyData implements Parcelable {
    public String code;
    public String name;

    /**
     * Starts both strings empty, whereas the int constructor leaves them null.
     */
    public ProductHierarchyData() {
        code = "";
        name = "";
    }

    public ProductHierarchyData(int i) {

    }

    public static final Parcelable.Creator<ProductHierarchyData> CREATOR = new DialogConfig(17);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }
}
