/*
 * Rebuilds a FieldReminderFrag.ReminderDetails from a parcel, and makes typed arrays of it for the
 * parcel framework.
 */
package com.evdenor.xnapppresales.fragment;

import android.os.Parcel;
import android.os.Parcelable;

public final class ReminderDetailsCreator implements Parcelable.Creator {

    @Override
    // createFromParcel
    public final Object createFromParcel(Parcel parcel) {
        FieldReminderFrag.ReminderDetails reminderDetails = new FieldReminderFrag.ReminderDetails();
        reminderDetails.description = "";
        reminderDetails.remarks = "";
        reminderDetails.reason = "";
        reminderDetails.responseDate = "";

        // Reads in writeToParcel's order: description, reason, remarks, response date. Every ""
        // default above is overwritten by these reads.
        reminderDetails.description = parcel.readString();
        reminderDetails.reason = parcel.readString();
        reminderDetails.remarks = parcel.readString();
        reminderDetails.responseDate = parcel.readString();
        return reminderDetails;
    }

    @Override
    // newArray
    public final Object[] newArray(int i) {
        return new FieldReminderFrag.ReminderDetails[i];
    }
}
