/*
 * Lists the faults recorded for one asset and offers two actions: open AssetFault to add a fault,
 * or save status changes. onResume reloads the faults from FaultRepository for the intent's
 * assetId into FaultDetails objects, clears faultMap and binds a FaultListAdapter, so the list is
 * rebuilt after each return from the add form. saveStatus hands faultMap to
 * FaultRepository.updateFaultStatus and closes the screen. Because faultMap is cleared on every
 * resume, only entries gathered since the last resume are saved. FaultDetails carries one fault's
 * fields as strings and can be written to a Parcel.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import com.evdenor.xnappsales.R;

import app.data.FaultRepository;

import app.ui2.ItemClickHandler;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.analytics.AnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class AssetFaultMain extends VelmetixBaseActivity {

    public ListView listView;
    public ArrayList<FaultDetails> faults;
    /**
     * Raw map passed as-is to updateFaultStatus; it is emptied on every onResume.
     */
    public HashMap faultMap;
    public int assetId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        try {
            // If first time...
            if (!AppUtils.markActivityLoaded(this)) {

                // This is only a placeholder; onResume replaces it with the assetId intent extra.
                assetId = 0;

                setContentView(R.layout.fault_layout);
                // Menu id 101 has no resource name and is matched by value in onMenuItemSelected.
                setupToolbars(true, false, true, false, false, new int[]{101, R.id.item_done}, null, getString(R.string.TitleText_Fault));

                try {
                    listView = (ListView) findViewById(R.id.lv_MainMenu);
                    faults = new ArrayList<FaultDetails>();
                    faultMap = new HashMap();
                } catch (Exception ex) {
                    AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
                }
            } else {
                finish();
            }
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));

        try {
            switch (item.getItemId()) {
                case 101: // add fault
                    openAddFault();
                    break;
                case R.id.item_done: // save status changes
                    saveStatus();
                    break;
                default:
                    return false;
            }
        } catch (Exception ex) {
            AppHelper.logException("onOptionsItemSelected2", ex, this.getClass().getSimpleName());
        }
        return true;
    }

    @Override
    public void onSwipeRight() {
        finish();
    }

    @Override
    public void onSwipeLeft() {
        saveStatus();
    }

    @Override
    public void onDestroy() {
        AppUtils.removeLoadedActivity(this, "AssetFaultMain - onDestroy");
        super.onDestroy();
    }

    public void openAddFault() {
        try {
            Intent addfaultMain = new Intent(AssetFaultMain.this, AssetFault.class);
            Bundle bItem = new Bundle();
            // AssetFault reads these faultMode and assetId extras in onCreate.
            bItem.putString("faultMode", "new");
            bItem.putInt("assetId", assetId);
            addfaultMain.putExtras(bItem);
            CommonMethods.startPendingIntent(this, addfaultMain, 0);
        } catch (Exception ex) {
            AppHelper.logException("addNew", ex, this.getClass().getSimpleName());
        }
    }

    public void saveStatus() {
        try {
            new FaultRepository(AssetFaultMain.this).updateFaultStatus(faultMap);
            // The screen closes only when the status update did not throw.
            finish();
        } catch (Exception ex) {
            AppHelper.logException("saveStatus", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        try {
            Cursor c;
            // The list is cleared before reloading so rows are not duplicated on each resume.
            faults.clear();

            FaultRepository faultRepository = new FaultRepository(this);
            Intent intent = getIntent();
            assetId = intent.getIntExtra("assetId", 0);
            c = faultRepository.getFaultsByAssetId(assetId);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        FaultDetails fault = new FaultDetails();
                        // These empty defaults are overwritten below. A NULL column still leaves
                        // the field null, and AssetFault fails to parse a null level or priority
                        // in edit mode.
                        fault.faultId = "";
                        fault.status = "";
                        fault.description = "";
                        fault.date = "";
                        fault.remark = "";
                        fault.level = "";
                        fault.priority = "";
                        fault.prefix = "";

                        fault.faultId = c.getString(c.getColumnIndex("FaultID"));
                        fault.status = c.getString(c.getColumnIndex("Status"));
                        fault.date = c.getString(c.getColumnIndex("FaultDate"));
                        fault.description = c.getString(c.getColumnIndex("FaultDescription"));
                        fault.level = c.getString(c.getColumnIndex("FaultLevel"));
                        fault.priority = c.getString(c.getColumnIndex("FaultPriority"));
                        fault.remark = c.getString(c.getColumnIndex("ActionRemarks"));
                        fault.prefix = c.getString(c.getColumnIndex("FaultPrefix"));
                        faults.add(fault);
                    } while (c.moveToNext());
                }

                c.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("loadFaultData", ex, this.getClass().getSimpleName());
        }

        try {
            listView = (ListView) findViewById(R.id.lv_MainMenu);
            // Clearing here drops any pending status changes each time the screen resumes.
            faultMap.clear();
            FaultListAdapter listAdapter = new FaultListAdapter(this, faults);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new ItemClickHandler(0, this));
        } catch (Exception ex) {
            AppHelper.logException("setListViewData", ex, this.getClass().getSimpleName());
        }

        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        // The superclass onResume runs only after the list has been reloaded and bound.
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen without saving the status changes and consumes the key.
            finish();
            return true;
        }

        return false;
    }

    /**
     * Value holder passed to AssetFault under "faultDetails"; every field is a string, including
     * the numeric level and priority.
     */
    public static class FaultDetails implements Parcelable {

        public static final Creator<FaultDetails> CREATOR = new ParcelableFaultDetailsCreator();
        public String faultId;
        public String status;
        public String description;
        public String date;
        public String remark;
        public String level;
        public String priority;
        public String prefix;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is faultId, status, description, date, remark, level, priority,
            // prefix, and the creator must read the fields back in this same order.
            dest.writeString(faultId);
            dest.writeString(status);
            dest.writeString(description);
            dest.writeString(date);
            dest.writeString(remark);
            dest.writeString(level);
            dest.writeString(priority);
            dest.writeString(prefix);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the parcel.
            return 0;
        }
    }
}
