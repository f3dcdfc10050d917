/*
 * Holds one category row, a flat Parcelable and Cloneable record whose public fields are read and
 * written directly by callers. loadCategories builds a picker list: a synthetic "ALL" entry first,
 * then one entry per row of the product-category cursor. writeToParcel flattens a fixed subset of
 * the fields in a fixed order, and the static CREATOR is what rebuilds instances from a parcel.
 * The same record also carries norm and reason-row fields.
 */
package com.evdenor.xnapppresales.database;

import creators.DialogConfig;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.print.DbCommon;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

import app.error.ViewUtils2;

public class DbCategoryBase implements Parcelable, Cloneable {

    public int categoryKey;
    public String categoryNumber;
    public String categoryDescription;
    public String categoryName;
    public String categoryAlias;
    public String categoryTitle;
    public int displayMode;
    public String footer;
    public int level = 0;
    public ArrayList children;
    public int sequence;
    public int parentId;
    public int outletCount;
    public int position;
    public boolean enabled;
    public boolean showAll;
    public boolean hidden;
    public int sortOrder;
    public int itemCount;
    public int subCount;


    public DbCategoryBase() {
    }

    /**
     * Only the key and description are set. The other fields keep their Java defaults (null, 0,
     * false).
     */
    public DbCategoryBase(int categoryKey, String categoryDescription) {
        this.categoryKey = categoryKey;
        this.categoryDescription = categoryDescription;
        this.sequence = 0;
    }

    public DbCategoryBase(int value) {
    }

    /**
     * Always returns a list, never null. Its first element is the synthetic "ALL" entry with the
     * localized Msg_All description, and the cursor rows follow in cursor order with only number
     * and description filled. On any exception, the error is logged and whatever was added so far
     * is returned.
     */
    public static ArrayList loadCategories(int parentID, VelmetixBaseActivity context, boolean isNavTitle) {
        ArrayList categoryList = new ArrayList();

        try {
            DbCategoryBase categoryAdvancedSpinnerDataBase = new DbCategoryBase();
            categoryAdvancedSpinnerDataBase.setCategoryNumber("ALL");
            categoryAdvancedSpinnerDataBase.setCategoryDescription(context.getString(R.string.Msg_All));
            categoryList.add(categoryAdvancedSpinnerDataBase);

            // A null cursor leaves the list holding only the "ALL" entry.
            Cursor cursor = DbCommon.getProductCategoryDetails(context, parentID, isNavTitle);
            if (cursor != null) {
                // moveToFirst is false on an empty result, so an empty query also yields just the
                // "ALL" entry.
                if (cursor.moveToFirst()) {
                    do {
                        DbCategoryBase categoryAdvancedSpinnerData = new DbCategoryBase();
                        categoryAdvancedSpinnerData.setCategoryNumber(cursor.getString(cursor.getColumnIndex("CategoryNumber")));
                        categoryAdvancedSpinnerData.setCategoryDescription(cursor.getString(cursor.getColumnIndex("CategoryDescription")));
                        categoryList.add(categoryAdvancedSpinnerData);

                    } while (cursor.moveToNext());
                }
                // Each entry already holds copied strings, so closing the cursor here does not
                // affect the returned list.
                cursor.close();
            }
        } catch (Exception e) {
            // The error is logged under the tag "loadCategoryAdvanceSpinner", and control falls
            // through to return the partial list.
            ViewUtils2.logErrorWithSimpleName(context,"loadCategoryAdvanceSpinner",e);

        }

        return categoryList;
    }


    public final String getCategoryTitle() {
        return categoryTitle;
    }

    public final String getCategoryNumber() {
        return categoryNumber;
    }

    public final int getOutletCount() {
        return outletCount;
    }


    /**
     * Object.clone makes a shallow copy, so the children list and the strings are shared between
     * the original and the clone. The catch cannot trigger because the class implements Cloneable.
     */
    public final Object clone() {
        try {
            return (DbCategoryBase) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public final String getCategoryDescription() {
        return categoryDescription;
    }

    public final int getSubCount() {
        return this.subCount;
    }

    public final void setCategoryNumber(String categoryNumber) {
        this.categoryNumber = categoryNumber;
    }

    public final void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    /**
     * Zero declares that the parcel contents hold no file descriptors.
     */
    public final int describeContents() {
        return 0;
    }


    /**
     * The order is key, number, description, alias, title, displayMode, position, sequence, three
     * flags, footer. Reading must follow exactly this order. Name, level, children, the counts,
     * the norm fields and listTypeCode are not written.
     */
    public final void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(categoryKey);
        parcel.writeString(categoryNumber);
        parcel.writeString(categoryDescription);
        parcel.writeString(categoryAlias);
        parcel.writeString(categoryTitle);
        parcel.writeInt(displayMode);
        parcel.writeInt(position);
        parcel.writeInt(sequence);
        // enabled goes in as a byte, while showAll and hidden go in as ints holding 0 or 1. The
        // reading side has to use the same widths.
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeInt((byte) (showAll ? 1 : 0));
        parcel.writeInt((byte) (hidden ? 1 : 0));
        parcel.writeString(footer);

    }

    /**
     * Android locates this static field by the name CREATOR when unparcelling a DbCategoryBase.
     */
    public static final Creator<DbCategoryBase> CREATOR = new DialogConfig(2);

    // A norm (NormRepository) also carries its display colour and font, its position in the
    // items' binary norm string, its coverage flag and its type (1: assortment parent).
    public String colorCode;
    public String binaryPosition;
    public int fontStyle;
    public int coverageIndicator;
    public int normType;

    public String getBinaryPosition() {
        return binaryPosition;
    }

    public int getNormType() {
        return normType;
    }

    /** ListTypeCode of a reason row (GRNEntry reasons). */
    public int listTypeCode;
}
