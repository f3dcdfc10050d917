/*
 * Rebuilds a FieldReminder.ReminderDetails from a Parcel as four strings and gives typed arrays
 * for parcelled arrays.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Parcel;
import android.os.Parcelable;

public final class ReminderDetailsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        FieldReminder.ReminderDetails reminderDetails = new FieldReminder.ReminderDetails();
        reminderDetails.description = "";
        reminderDetails.remarks = "";
        reminderDetails.reason = "";
        reminderDetails.responseDate = "";
        // Read order: description, reason, remarks, response date. Reason comes before remarks,
        // and the writer must match. Each empty default is overwritten, so a string written as
        // null reads back as null.
        reminderDetails.description = in.readString();
        reminderDetails.reason = in.readString();
        reminderDetails.remarks = in.readString();
        reminderDetails.responseDate = in.readString();
        return reminderDetails;
    }

    @Override
    public final Object[] newArray(int size) {
        return new FieldReminder.ReminderDetails[size];
    }
}
