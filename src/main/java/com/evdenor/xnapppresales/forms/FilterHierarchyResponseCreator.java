/*
 * Rebuilds a FilterHierarchy.FilterResponse from a Parcel as an int index followed by a string
 * value, the order the writer must use, and gives typed arrays.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Parcel;
import android.os.Parcelable;

public final class FilterHierarchyResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        FilterHierarchy.FilterResponse filterResponse = new FilterHierarchy.FilterResponse();
        filterResponse.index = in.readInt();
        filterResponse.value = in.readString();
        return filterResponse;
    }

    @Override
    public final Object[] newArray(int size) {
        return new FilterHierarchy.FilterResponse[size];
    }
}
