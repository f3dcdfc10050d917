/*
 * Represents a selectable filter entry with an integer id, a name and code, optional child entries
 * and a category, and can be sorted, compared and parceled. Sorting orders entries by id. Equality
 * also checks the name unless this side's name is "-1", which the one-argument constructor sets,
 * so an id alone can act as a lookup key.
 */
package com.evdenor.xnapppresales.structures;

import creators.DialogConfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdenor.xnapppresales.database.DbCategoryBase;

import java.util.ArrayList;

public class FilterResponse implements Parcelable, Comparable {
    public Integer id;
    public String name;
    public String code;
    public ArrayList children;
    public DbCategoryBase category;
    public boolean selected;

    public FilterResponse(int Id) {
        this.id = Id;
        this.name = "-1";
    }

    public FilterResponse(int id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public FilterResponse() {

    }

    /**
     * Orders by ascending id: ids 3 and 7 give -4, so 3 sorts first. A null id on either side
     * throws when unboxed.
     */
    @Override
    public final int compareTo(Object t) {
        FilterResponse other = (FilterResponse) t;
        return id - other.id;
    }

    @Override
    public final boolean equals(Object obj) {

        if (!(obj instanceof FilterResponse))
            return false;
        FilterResponse other = (FilterResponse) obj;
        // Example: list.contains(new FilterResponse(5)) is true for any entry with id 5, because
        // ArrayList calls equals on the argument. Compared the other way round, an entry named
        // "Tea" with id 5 does not equal that key.
        if (id == null ? other.id == null : id.equals(other.id)) {
            // a name of "-1" on this side matches any name
            if ((name == null ? other.name == null : name.equals(other.name)) || "-1".equals(name))
                return true;
        }
        return false;
    }

    public final static Parcelable.Creator<FilterResponse> CREATOR = new DialogConfig(15);

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * id is unboxed for writeInt, so it must be non-null here. selected goes out as an int, 1 for
     * true and 0 for false.
     */
    @Override
    public final void writeToParcel(Parcel dest, int i) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeList(children);
        dest.writeParcelable(category, i);
        dest.writeInt((byte) (selected ? 1 : 0));
    }
}
