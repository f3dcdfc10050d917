/*
 * Rebuilds a CheckListFrag.CheckListDetailsClass from a parcel, and creates typed arrays of it for
 * the parcel framework.
 */
package com.evdenor.xnapppresales.fragment;

import android.os.Parcel;
import android.os.Parcelable;

public final class CheckListDetailsCreator implements Parcelable.Creator {

    @Override
    // createFromParcel
    public final Object createFromParcel(Parcel parcel) {
        CheckListFrag.CheckListDetailsClass checkListDetailsClass = new CheckListFrag.CheckListDetailsClass(0);
        checkListDetailsClass.checkListId = "";
        checkListDetailsClass.status = "";
        checkListDetailsClass.description = "";
        checkListDetailsClass.remarks = "";
        checkListDetailsClass.reason = "";
        checkListDetailsClass.lastDoneResponse = "";
        checkListDetailsClass.lastDoneDate = "";

        // Reads must follow writeToParcel's order exactly: id, status, description, reason,
        // remarks, last response, last date. Reason comes before remarks here even though the
        // blanks above set remarks first, and every blank above is overwritten by these reads.
        checkListDetailsClass.checkListId = parcel.readString();
        checkListDetailsClass.status = parcel.readString();
        checkListDetailsClass.description = parcel.readString();
        checkListDetailsClass.reason = parcel.readString();
        checkListDetailsClass.remarks = parcel.readString();
        checkListDetailsClass.lastDoneResponse = parcel.readString();
        checkListDetailsClass.lastDoneDate = parcel.readString();
        return checkListDetailsClass;
    }

    @Override
    // newArray
    public final Object[] newArray(int i) {
        return new CheckListFrag.CheckListDetailsClass[i];
    }
}
