/*
 * Carries one sub-task between screens as a Parcelable. writeToParcel writes every field in a
 * fixed order, the Parcel constructor reads them back in that same order, and CREATOR calls that
 * constructor. A field that is added must be written and read at the same position in both, or
 * every later value is read into the wrong field.
 */
package com.evdenor.xnapppresales.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One step of a visit task: its texts, the answer (status, value, remarks, photo) and whether it
 * is mandatory and completed. Passed to the sub-task screens as a Parcelable.
 */
public class SubTaskDefinition implements Parcelable {
    public int taskId;
    public int subTaskId;
    public String description = "";
    public String descriptionA = "";
    public String descriptionAlt = "";
    public String status = "";
    public String remarks = "";
    public String taskUrl = "";
    public String thumbnailUrl = "";
    public String thumbnailPath = "";
    public String imageUrl = "";
    public String imagePath = "";
    public String value = "";
    public String toggleValue = "";
    public String reason = "";
    public String detailText = "";
    /**
     * The three booleans travel as ints, 1 for true and 0 for false; on reading, any value other
     * than 1 becomes false.
     */
    public boolean completed;
    public boolean modified;
    public boolean highlighted;
    public int mandatory;
    public int important;
    /**
     * A raw list; it is written with writeList and read with this class's class loader, so its
     * elements must be types a Parcel can write and that loader can find.
     */
    public ArrayList options = new ArrayList();

    public SubTaskDefinition() {
    }

    public SubTaskDefinition(Parcel in) {
        taskId = in.readInt();
        subTaskId = in.readInt();
        // A string that was null when written comes back null, so the empty-string defaults do not
        // survive a null value.
        description = in.readString();
        descriptionA = in.readString();
        descriptionAlt = in.readString();
        status = in.readString();
        remarks = in.readString();
        taskUrl = in.readString();
        thumbnailUrl = in.readString();
        thumbnailPath = in.readString();
        imageUrl = in.readString();
        imagePath = in.readString();
        value = in.readString();
        toggleValue = in.readString();
        reason = in.readString();
        detailText = in.readString();
        completed = in.readInt() == 1;
        modified = in.readInt() == 1;
        highlighted = in.readInt() == 1;
        mandatory = in.readInt();
        important = in.readInt();
        // The list read here replaces the default one rather than being added to it.
        options = in.readArrayList(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeInt(subTaskId);
        dest.writeString(description);
        dest.writeString(descriptionA);
        dest.writeString(descriptionAlt);
        dest.writeString(status);
        dest.writeString(remarks);
        dest.writeString(taskUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(thumbnailPath);
        dest.writeString(imageUrl);
        dest.writeString(imagePath);
        dest.writeString(value);
        dest.writeString(toggleValue);
        dest.writeString(reason);
        dest.writeString(detailText);
        dest.writeInt(completed ? 1 : 0);
        dest.writeInt(modified ? 1 : 0);
        dest.writeInt(highlighted ? 1 : 0);
        dest.writeInt(mandatory);
        dest.writeInt(important);
        dest.writeList(options);
    }

    public static final Parcelable.Creator<SubTaskDefinition> CREATOR = new Parcelable.Creator<SubTaskDefinition>() {
        @Override
        public SubTaskDefinition createFromParcel(Parcel in) {
            return new SubTaskDefinition(in);
        }

        @Override
        public SubTaskDefinition[] newArray(int size) {
            // The array is only sized here; every entry starts as null.
            return new SubTaskDefinition[size];
        }
    };
}
