/*
 * Rebuilds a FilterOrderRequestStatus.FilterResponse from a Parcel by reading an int code and then
 * a string text, so whatever writes the parcel must store them in that order.
 */
package com.evdenor.xnapppresales.forms.orderrequest;

import android.os.Parcel;
import android.os.Parcelable;

public final class FilterResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        FilterOrderRequestStatus.FilterResponse filterResponse = new FilterOrderRequestStatus.FilterResponse();
        filterResponse.code = parcel.readInt();
        filterResponse.text = parcel.readString();
        return filterResponse;
    }
    @Override
    public final Object[] newArray(int size) {
        return new FilterOrderRequestStatus.FilterResponse[size];
    }
}
