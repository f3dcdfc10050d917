/*
 * Rebuilds a CheckList.CheckListDetailsClass from a Parcel as seven strings read in a fixed order,
 * and gives typed arrays for parcelled arrays.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Parcel;
import android.os.Parcelable;

public final class CheckListDetailsClassCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        CheckList.CheckListDetailsClass checkListDetailsClass = new CheckList.CheckListDetailsClass();
        checkListDetailsClass.checkListId = "";
        checkListDetailsClass.status = "";
        checkListDetailsClass.description = "";
        checkListDetailsClass.remarks = "";
        checkListDetailsClass.reason = "";
        checkListDetailsClass.lastDoneResponse = "";
        checkListDetailsClass.lastDoneDate = "";
        // Read order: id, status, description, reason, then remarks. Reason comes before remarks,
        // and the writer must use the same order. Every empty default above is replaced, and a
        // string written as null reads back as null.
        checkListDetailsClass.checkListId = in.readString();
        checkListDetailsClass.status = in.readString();
        checkListDetailsClass.description = in.readString();
        checkListDetailsClass.reason = in.readString();
        checkListDetailsClass.remarks = in.readString();
        checkListDetailsClass.lastDoneResponse = in.readString();
        checkListDetailsClass.lastDoneDate = in.readString();

        return checkListDetailsClass;
    }

    @Override
    public final Object[] newArray(int size) {
        return new CheckList.CheckListDetailsClass[size];
    }
}
