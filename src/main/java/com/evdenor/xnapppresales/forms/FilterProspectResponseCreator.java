/*
 * Rebuilds a FilterProspect.FilterResponse from a Parcel as an int filterId followed by a string
 * filterValue, the order the writer must use, and gives typed arrays.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Parcel;
import android.os.Parcelable;

public final class FilterProspectResponseCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        FilterProspect.FilterResponse filterResponse = new FilterProspect.FilterResponse();
        filterResponse.filterId = in.readInt();
        filterResponse.filterValue = in.readString();
        return filterResponse;
    }

    @Override
    public final Object[] newArray(int size) {
        return new FilterProspect.FilterResponse[size];
    }
}
