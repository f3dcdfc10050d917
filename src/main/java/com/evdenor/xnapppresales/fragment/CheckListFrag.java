/*
 * Shows the current customer's checklist. onCreateView loads the checklist rows from
 * CheckListStore, attaches each item's last recorded response, and hands the list to
 * CheckListAdapter and an ItemClickHandler. Status toggles made in the list go into
 * pendingUpdates, keyed by checklist id, and that map is emptied each time the view is built.
 * CheckListDetailsClass is the parcelable row model shared by the adapter, the click listener and
 * CheckListDetailsCreator.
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
import app.data.CheckListStore;
import app.data.CustomerData;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui4.ItemClickHandler;

import app.util4.AppHelper;

public class CheckListFrag extends Fragment {
    public ListView listView;
    /**
     * Map from checklist id to a map of "Remarks", "Reason" and "Status" values, filled by
     * CheckListStatusClickListener; a second toggle of the same item replaces its entry.
     */
    public final HashMap pendingUpdates = new HashMap();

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
        View inflate = layoutInflater.inflate(com.evdenor.xnappsales.R.layout.fragment_checklist_layout, viewGroup, false);
        this.listView = (ListView) inflate.findViewById(com.evdenor.xnappsales.R.id.lv_CheckList);
        try {
            Cursor checkList;
            Cursor lastResponse;
            // Cleared before reloading, so each newly built view starts with no recorded toggles.
            this.pendingUpdates.clear();
            CheckListStore checkListStore = new CheckListStore(getActivity());
            // Uses the customer id held statically in CustomerData; a null cursor skips the loop
            // and yields an empty adapter.
            checkList = checkListStore.getCheckList(CustomerData.customerId, 1);
            ArrayList arrayList = new ArrayList();
            if (checkList != null) {
                if (checkList.moveToFirst()) {
                    do {
                        CheckListDetailsClass checkListDetailsClass = new CheckListDetailsClass();
                        checkListDetailsClass.checkListId = checkList.getString(checkList.getColumnIndex("CheckListID"));
                        checkListDetailsClass.status = checkList.getString(checkList.getColumnIndex("Status"));
                        checkListDetailsClass.description = checkList.getString(checkList.getColumnIndex("Description"));
                        checkListDetailsClass.reason = checkList.getString(checkList.getColumnIndex("Reason"));
                        checkListDetailsClass.remarks = checkList.getString(checkList.getColumnIndex("Remarks"));
                        // One extra query runs for each checklist row. Only the first result row
                        // is used, and when there is none the last-done fields keep the "" set by
                        // the constructor.
                        lastResponse = checkListStore.getLastResponse(checkListDetailsClass.checkListId);
                        if (lastResponse != null) {
                            if (lastResponse.moveToFirst()) {
                                checkListDetailsClass.lastDoneResponse = lastResponse.getString(lastResponse.getColumnIndex("LastDoneResponse"));
                                checkListDetailsClass.lastDoneDate = lastResponse.getString(lastResponse.getColumnIndex("LastDoneDate"));
                            }
                            // Each last-response cursor is closed inside the loop, before the next
                            // row opens another.
                            lastResponse.close();
                        }
                        arrayList.add(checkListDetailsClass);
                    } while (checkList.moveToNext());
                }
                checkList.close();
            }
            // The same list instance goes to both the adapter and the item click handler, so both
            // see the status changes made through the listener.
            CheckListAdapter checkListAdapter = new CheckListAdapter(this, arrayList);
            this.listView.setAdapter(checkListAdapter);
            this.listView.setOnItemClickListener(new ItemClickHandler(2, this, arrayList));
        } catch (Exception e) {
            // On any failure the exception is logged and the inflated view is still returned,
            // possibly with the list left without an adapter.
            AppHelper.logException("setCheckList", e, getClass().getSimpleName());
        }
        return inflate;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // Logs a screen view each time the fragment resumes, passing the class's simple name for
        // both arguments.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    public static class CheckListDetailsClass implements Parcelable {
        public static final Parcelable.Creator<CheckListDetailsClass> CREATOR = new CheckListDetailsCreator();
        public String checkListId;
        public String description;
        public String lastDoneDate;
        public String lastDoneResponse;
        public String reason;
        public String remarks;
        public String status;

        /**
         * Starts every field as "", so a row with no last response still has "" rather than null
         * in its last-done fields.
         */
        public CheckListDetailsClass() {
            this.checkListId = "";
            this.status = "";
            this.description = "";
            this.remarks = "";
            this.reason = "";
            this.lastDoneResponse = "";
            this.lastDoneDate = "";
        }

        // Used by the parcel creator, which fills in all fields itself
        public CheckListDetailsClass(int i) {
        }

        @Override // android.os.Parcelable
        public final int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel parcel, int i) {
            // This write order is what CheckListDetailsCreator reads back; adding or reordering a
            // field means changing both.
            parcel.writeString(this.checkListId);
            parcel.writeString(this.status);
            parcel.writeString(this.description);
            parcel.writeString(this.reason);
            parcel.writeString(this.remarks);
            parcel.writeString(this.lastDoneResponse);
            parcel.writeString(this.lastDoneDate);
        }
    }
}
