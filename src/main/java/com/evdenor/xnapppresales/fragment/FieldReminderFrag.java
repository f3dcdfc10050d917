/*
 * Shows the current customer's field reminders as a list. onCreateView loads rows from
 * FieldReminderStore into the reminders field, wraps them in a ReminderAdapter and sets an
 * ItemClickHandler3 on the list. It reuses the checklist screen layout and hides the status header
 * and icon. ReminderDetails is the parcelable row model, and ReminderDetailsCreator rebuilds it
 * from a parcel.
 */
package com.evdenor.xnapppresales.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsHelper;
import app.data.FieldReminderStore;
import app.data.CustomerData;

import java.util.ArrayList;

import app.ui4.ItemClickHandler3;

import app.util4.AppHelper;

public class FieldReminderFrag extends Fragment {
    public ListView listView;
    /**
     * Same list instance the adapter holds; it is cleared and refilled on every onCreateView.
     */
    public final ArrayList reminders = new ArrayList();

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Same screen layout as the checklist fragment.
        View inflate = layoutInflater.inflate(com.evdenor.xnappsales.R.layout.fragment_checklist_layout, viewGroup, false);
        // The header and icon keep their space but are not drawn.
        inflate.findViewById(com.evdenor.xnappsales.R.id.tvStatusHeader).setVisibility(View.INVISIBLE);
        inflate.findViewById(com.evdenor.xnappsales.R.id.imageView2).setVisibility(View.INVISIBLE);
        this.listView = (ListView) inflate.findViewById(com.evdenor.xnappsales.R.id.lv_CheckList);
        final ArrayList arrayList = this.reminders;
        try {
            Cursor cursor;
            // Cleared first, so a recreated view does not append onto the reminders from the
            // previous one.
            arrayList.clear();
            cursor = new FieldReminderStore(getActivity()).getReminderList(CustomerData.customerId, 1);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ReminderDetails reminderDetails = new ReminderDetails();
                        // ReminderDetails has no constructor that sets defaults, so the fields
                        // start as "" here before the cursor values replace them.
                        reminderDetails.description = "";
                        reminderDetails.remarks = "";
                        reminderDetails.reason = "";
                        reminderDetails.responseDate = "";
                        reminderDetails.description = cursor.getString(cursor.getColumnIndex("Description"));
                        reminderDetails.reason = cursor.getString(cursor.getColumnIndex("Reason"));
                        reminderDetails.remarks = cursor.getString(cursor.getColumnIndex("Remarks"));
                        reminderDetails.responseDate = cursor.getString(cursor.getColumnIndex("ResponseDate"));
                        arrayList.add(reminderDetails);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // The adapter has no constructor that takes data, so items and inflater are assigned
            // here; both must be set before setAdapter, which asks for the count.
            ReminderAdapter reminderAdapter = new ReminderAdapter();
            new ArrayList();
            reminderAdapter.items = arrayList;
            reminderAdapter.inflater = LayoutInflater.from(getActivity());
            this.listView.setAdapter(reminderAdapter);
        } catch (Exception e) {
            AppHelper.logException("setFieldRemainder", e, getClass().getSimpleName());
        }
        // Set outside the try, so the click handler is attached even when loading failed.
        this.listView.setOnItemClickListener(new ItemClickHandler3(this, 0));
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    public static class ReminderDetails implements Parcelable {
        public static final Parcelable.Creator<ReminderDetails> CREATOR = new ReminderDetailsCreator();
        /**
         * Fields are null until assigned; both the loader above and ReminderDetailsCreator set
         * them to "" before filling them.
         */
        public String description;
        public String remarks;
        public String reason;
        public String responseDate;

        @Override // android.os.Parcelable
        public final int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel parcel, int i) {
            // The order description, reason, remarks, response date must match the reads in
            // ReminderDetailsCreator.
            parcel.writeString(this.description);
            parcel.writeString(this.reason);
            parcel.writeString(this.remarks);
            parcel.writeString(this.responseDate);
        }
    }
}
