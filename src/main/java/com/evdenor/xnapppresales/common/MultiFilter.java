/*
 * Holds a single filter entry (on/off state, type, name and value) that can be passed between
 * components as a Parcelable, rebuilt through its DialogConfig(7) CREATOR.
 */
package com.evdenor.xnapppresales.common;

import creators.DialogConfig;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiFilter implements Parcelable {
	public static final Creator<MultiFilter> CREATOR;
    public boolean enabled;
    public int filterType;
    public String filterName;
    public String filterValue;
	
	static {
		CREATOR = new DialogConfig(7);
	}
    
    @Override
	public final int describeContents() {
        return 0;
    }
    
    @Override
	public final void writeToParcel(Parcel parcel, int flags) {
        // enabled goes out as one byte, 1 for true and 0 for false, and must be read back the same
        // way before filterType.
        parcel.writeByte((byte)(this.enabled ? 1 : 0));
        parcel.writeInt(this.filterType);
        parcel.writeString(this.filterName);
        parcel.writeString(this.filterValue);
    }
}
