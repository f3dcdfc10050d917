/*
 * Shows the checklist items of the current customer in a list. loadCheckList reads the items from
 * CheckListStore for CustomerData.customerId and a past-visit flag, and adds each item's latest
 * response from a second query per item. It then gives the same list to the adapter and to the
 * item-click handler. CheckListDetailsClass carries one row and is Parcelable, so its write and
 * read orders must match.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.CheckListStore;
import app.data.CustomerData;
import app.ui2.ListItemClickHandler2;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckList extends VelmetixBaseActivity {

    public ListView checkListView;
    /**
     * Emptied at the start of each load.
     */
    public final HashMap detailsCache = new HashMap();

    /**
     * Any failure is logged, and the list view keeps its earlier adapter, or none.
     */
    public final void loadCheckList(int pastVisit) {
        try {
            detailsCache.clear();

            CheckListStore storage = new CheckListStore(this);
            Cursor cCheckList = storage.getCheckList(CustomerData.customerId, pastVisit);

            // Raw list shared by the adapter and the click handler, so both see the same items and
            // positions.
            ArrayList checkListData = new ArrayList();

            if (cCheckList != null) {
                if (cCheckList.moveToFirst()) {
                    do {
                        CheckListDetailsClass objBillDetails = new CheckListDetailsClass();

                        // Start as empty strings so that an item with no response row keeps "" for
                        // lastDoneResponse and lastDoneDate.
                        objBillDetails.checkListId = "";
                        objBillDetails.status = "";
                        objBillDetails.description = "";
                        objBillDetails.remarks = "";
                        objBillDetails.reason = "";
                        objBillDetails.lastDoneResponse = "";
                        objBillDetails.lastDoneDate = "";

                        objBillDetails.checkListId = cCheckList.getString(cCheckList
                                .getColumnIndex("CheckListID"));
                        objBillDetails.status = cCheckList.getString(cCheckList
                                .getColumnIndex("Status"));
                        objBillDetails.description = cCheckList.getString(cCheckList
                                .getColumnIndex("Description"));
                        objBillDetails.reason = cCheckList.getString(cCheckList
                                .getColumnIndex("Reason"));
                        objBillDetails.remarks = cCheckList.getString(cCheckList
                                .getColumnIndex("Remarks"));

                        // One extra query per item; only its first row is used, and the cursor is
                        // closed whether or not a row exists.
                        Cursor cCheckListResponse = storage.getLastResponse(objBillDetails.checkListId);

                        if (cCheckListResponse != null) {
                            if (cCheckListResponse.moveToFirst()) {
                                objBillDetails.lastDoneResponse = cCheckListResponse.getString(cCheckListResponse.getColumnIndex("LastDoneResponse"));
                                objBillDetails.lastDoneDate = cCheckListResponse.getString(cCheckListResponse.getColumnIndex("LastDoneDate"));
                            }

                            cCheckListResponse.close();
                        }

                        checkListData.add(objBillDetails);

                    } while (cCheckList.moveToNext());
                }

                cCheckList.close();
            }

            // An empty or null cursor still binds an adapter, with an empty list.
            CheckListAdapter chkListAdapter = new CheckListAdapter(CheckList.this, checkListData);
            checkListView.setAdapter(chkListAdapter);

            // The handler gets the same list and mode 1.
            checkListView.setOnItemClickListener(new ListItemClickHandler2(CheckList.this, checkListData, 1));
        } catch (Exception e) {
            AppHelper.logException("setCheckList", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Locale is set before super.onCreate, so it is in place before the layout is inflated.
        AppUtils.setLanguage(CheckList.this);
        super.onCreate(savedInstanceState);

        if (AppUtils.markActivityLoaded(CheckList.this)) {
            finish();
            return;
        }
        setContentView(R.layout.checklist_layout);
        setupToolbars(false, false, true, false, false, new int[]{}, new int[]{},
                getString(R.string.MenuBtnText_CheckList));

        checkListView = (ListView) findViewById(R.id.lv_CheckList);
        // The flag 1 is passed straight to CheckListStore.getCheckList.
        int pastVisit = 1;
        loadCheckList(pastVisit);
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(CheckList.this, "CheckList - onDestroy");
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press closes the screen; repeats and other keys return false from
        // this method.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    public static class CheckListDetailsClass implements Parcelable {
        /**
         * Reads the fields in the same order writeToParcel writes them, with reason before
         * remarks, unlike the declaration order.
         */
        public static final Parcelable.Creator<CheckListDetailsClass> CREATOR = new Parcelable.Creator<CheckListDetailsClass>() {

            @Override
            public CheckListDetailsClass createFromParcel(Parcel source) {
                CheckListDetailsClass details = new CheckListDetailsClass();
                details.checkListId = source.readString();
                details.status = source.readString();
                details.description = source.readString();
                details.reason = source.readString();
                details.remarks = source.readString();
                details.lastDoneResponse = source.readString();
                details.lastDoneDate = source.readString();
                return details;
            }

            @Override
            public CheckListDetailsClass[] newArray(int size) {
                return new CheckListDetailsClass[size];
            }
        };

        public String checkListId;
        public String status;
        public String description;
        public String remarks;

        public String reason;
        public String lastDoneResponse;
        public String lastDoneDate;

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // The write order must match createFromParcel, or fields are read into the wrong
            // members.
            dest.writeString(checkListId);
            dest.writeString(status);
            dest.writeString(description);
            dest.writeString(reason);
            dest.writeString(remarks);
            dest.writeString(lastDoneResponse);
            dest.writeString(lastDoneDate);
        }

        @Override
        public final int describeContents() {
            // 0 means the parcel holds no special objects such as file descriptors.
            return 0;
        }
    }
}
