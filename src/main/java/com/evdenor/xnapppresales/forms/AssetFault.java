/*
 * Form for adding a new fault to an asset or editing an existing one, chosen by the faultMode
 * extra. In "edit" mode, onCreate fills the fields from a FaultDetails parcel; in "new" mode it
 * keeps only the asset id. saveFault turns the spinner positions into 1-based level and priority
 * codes and the dd/MM/yyyy date into yyyy-MM-dd. It then calls update or add on AssetFaultSaver.
 * The done item and swipe-left save, swipe-right closes without saving, and onCreateDialog builds
 * the date picker for DEFAULT_MODE.
 */
package com.evdenor.xnapppresales.forms;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.evdenor.xnappsales.R;

import app.data.AppSettings2;
import app.data.AssetFaultSaver;
import app.data.CustomerData;

import app.ui2.SpinnerItemSelectedListener;
import app.ui2.PrioritySelectedListener;
import app.ui2.DateSetHandler;
import app.ui2.ScreenTouchListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.util4.AppHelper;
import app.data.RouteControlRepository;
import app.util4.AppUtils;
import app.analytics.AnalyticsHelper;

public class AssetFault extends VelmetixBaseActivity {
    /**
     * Dialog id handled by onCreateDialog; the same value is given to the date field's touch
     * listener.
     */
    public static final int DEFAULT_MODE = 0;

    public EditText edDescription, edFaultDate, edRemark;
    public Spinner mSpinnerLevel, mSpinnerPriority;
    /**
     * Expected to be "edit" or "new". Any other value makes saveFault close the screen without
     * saving anything.
     */
    public String mode = "";
    /**
     * Holds -1 until new mode reads the assetId extra; edit mode never sets it.
     */
    public int assetId = -1;
    public AssetFaultMain.FaultDetails faultDetail;

    /**
     * Receives the date picked in the dialog built by onCreateDialog.
     */
    public final DateSetHandler DateListener = new DateSetHandler(0, this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate and before any layout is inflated.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        try {
            // If first time...
            if (!AppUtils.markActivityLoaded(this)) {

                setContentView(R.layout.assetfault_layout);
                setupToolbars(true, false, true, false, false, new int[]{R.id.item_done}, null, getString(R.string.TitleText_Fault));

                Bundle bundle = this.getIntent().getExtras();
                this.mode = bundle.getString("faultMode");

                // Must run before loadFaultDetails, which writes into these views and spinners.
                initViews();

                if (this.mode.compareTo("edit") == 0) {
                    // Edit mode expects a FaultDetails parcel under "faultDetails", as built by
                    // AssetFaultMain.FaultDetails.
                    faultDetail = bundle.getParcelable("faultDetails");
                    loadFaultDetails();
                } else if (this.mode.compareTo("new") == 0) {
                    assetId = bundle.getInt("assetId");
                }
            } else {
                // If the activity is already marked as loaded, this new instance closes straight
                // away.
                finish();
            }
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onSwipeRight() {
        finish();
    }

    @Override
    public void onSwipeLeft() {
        saveFault();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // The selection is logged to analytics before dispatch, including for items this screen
        // does not handle.
        AnalyticsHelper.logSelectContent(item.getTitle().toString(), String.valueOf(item.getItemId()));
        try {
            switch (item.getItemId()) {
                case R.id.item_done:
                    saveFault();
                    break;
                default:
                    return false;
            }
        } catch (Exception ex) {
            AppHelper.logException("onOptionsItemSelected2", ex, this.getClass().getSimpleName());
        }
        // Returns true for the done item even if saving failed, since saveFault catches its own
        // errors and keeps the form open.
        return true;
    }

    @Override
    public void onDestroy() {
        // Clears the loaded mark so that a later launch passes the first-time check in onCreate
        // again.
        AppUtils.removeLoadedActivity(this, "AssetFault - onDestroy");
        super.onDestroy();
    }

    public void initViews() {
        try {
            edDescription = (EditText) findViewById(R.id.etDescription);

            edFaultDate = (EditText) findViewById(R.id.etFaultDate);
            // The date field has a touch listener and no text watcher; the picker is tied to
            // DEFAULT_MODE.
            edFaultDate.setOnTouchListener(new ScreenTouchListener(this, DEFAULT_MODE));

            edRemark = (EditText) findViewById(R.id.etRemark);
            mSpinnerLevel = (Spinner) findViewById(R.id.spinnerLevel);

            // The order of these arrays defines the stored codes: position 0 is saved as 1,
            // position 1 as 2, and so on.
            String[] spinnerLevelList = this.getResources().getStringArray(R.array.fault_level);
            String[] spinnerPriorityList = this.getResources().getStringArray(R.array.fault_priority);

            ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerLevelList);
            levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerLevel.setAdapter(levelAdapter);
            mSpinnerLevel.setOnItemSelectedListener(new SpinnerItemSelectedListener(1, this));

            mSpinnerPriority = (Spinner) findViewById(R.id.spinnerPriority);
            ArrayAdapter<String> priorityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerPriorityList);
            priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerPriority.setAdapter(priorityAdapter);
            mSpinnerPriority.setOnItemSelectedListener(new PrioritySelectedListener(1, this));
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    public void loadFaultDetails() {
        try {
            edDescription.setText(faultDetail.description);
            // The field is filled in dd/MM/yyyy because saveFault and onCreateDialog read it back
            // by fixed character positions.
            SimpleDateFormat sdfTo = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
            edFaultDate.setText(AppUtils.formatDateWithYear(faultDetail.date, sdfTo, true));
            edRemark.setText(faultDetail.remark);

            // Stored levels are 1-based, so "3" selects position 2. A value of "0" or less leaves
            // the default selection. A null or non-numeric value throws here, and the priority is
            // then never loaded.
            int index = Integer.valueOf(faultDetail.level) - 1;
            if (index >= 0) {
                mSpinnerLevel.setSelection(index);
                mSpinnerLevel.setSelected(true);
            }

            // Same 1-based mapping as the level, applied to the priority spinner.
            index = Integer.valueOf(faultDetail.priority) - 1;
            if (index >= 0) {
                mSpinnerPriority.setSelection(index);
                mSpinnerPriority.setSelected(true);
            }
        } catch (Exception ex) {
            AppHelper.logException("loadFaultDetails", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Opens the level dropdown as if the spinner itself had been tapped.
     */
    public void spinnerLevelClick(View v) {
        mSpinnerLevel.performClick();
    }

    /**
     * Opens the priority dropdown as if the spinner itself had been tapped.
     */
    public void spinnerPriorityClick(View v) {
        mSpinnerPriority.performClick();
    }

    public void saveFault() {
        if (this.mode.compareTo("edit") == 0) {
            try {
                AssetFaultSaver faultUpdater = new AssetFaultSaver(this);
                faultUpdater.faultDescription = edDescription.getText().toString();
                // Converts the position to the stored 1-based code, so the first entry is saved as
                // 1.
                faultUpdater.faultLevel = mSpinnerLevel.getSelectedItemPosition() + 1;
                faultUpdater.faultPriority = mSpinnerPriority.getSelectedItemPosition() + 1;
                String faultDate = edFaultDate.getText().toString();
                // Reorders dd/MM/yyyy into yyyy-MM-dd: the year comes from index 6 on, the month
                // from 3..4 and the day from 0..1. A short date or a non-numeric faultId throws,
                // which keeps the form open.
                faultUpdater.faultDate = faultDate.substring(6) + "-" + faultDate.substring(3, 5) + "-" + faultDate.substring(0, 2);
                faultUpdater.actionRemarks = edRemark.getText().toString();
                faultUpdater.faultId = Integer.valueOf(faultDetail.faultId);
                faultUpdater.updateNewFault();
            } catch (Exception ex) {
                AppHelper.logException("editFault", ex, this.getClass().getSimpleName());
                // Returning here skips finish, so the user stays on the form after a failed
                // update.
                return;
            }
        } else if (this.mode.compareTo("new") == 0) {
            try {
                AssetFaultSaver mFault = new AssetFaultSaver(this);
                mFault.assetId = assetId;
                // New faults get the current route code followed by "FLD" as their prefix.
                mFault.faultPrefix = AppSettings2.routeCode + "FLD";
                mFault.faultDescription = edDescription.getText().toString();
                mFault.faultLevel = mSpinnerLevel.getSelectedItemPosition() + 1;
                mFault.faultPriority = mSpinnerPriority.getSelectedItemPosition() + 1;
                mFault.routeNumber = RouteControlRepository.routeNumber;
                String faultDate = edFaultDate.getText().toString();
                // Uses the same reordering as edit mode. A date field shorter than 6 characters,
                // such as an empty one, throws and the form stays open.
                mFault.faultDate = faultDate.substring(6) + "-" + faultDate.substring(3, 5) + "-" + faultDate.substring(0, 2);
                mFault.actionRemarks = edRemark.getText().toString();
                // The fault is added under the current customer id held in CustomerData.
                mFault.addNewFault(CustomerData.customerId);
            } catch (Exception ex) {
                AppHelper.logException("addNewFault", ex, this.getClass().getSimpleName());
                // Skips finish so the entered values are kept after a failed insert.
                return;
            }
        }
        // Finishes in every mode, including when the mode matched nothing, unless saving threw.
        this.finish();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        try {
            // The picker starts at today's date unless edit mode finds a usable date in the field.
            final Calendar calendar = Calendar.getInstance();

            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);

            if (this.mode.compareTo("edit") == 0) {
                String faultDate = edFaultDate.getText().toString();
                // Only a value of exactly 10 characters, as written by loadFaultDetails, is
                // parsed. The month is reduced by 1 because the picker uses 0-based months, so
                // "07" becomes 6. New mode always opens at today, even after a date was chosen.
                if (faultDate.length() == 10) {
                    yy = AppUtils.toInt(faultDate.substring(6));
                    mm = AppUtils.toInt(faultDate.substring(3, 5)) - 1;
                    dd = AppUtils.toInt(faultDate.substring(0, 2));
                }
            }
            switch (id) {
                case DEFAULT_MODE:
                    return new DatePickerDialog(this, DateListener, yy, mm, dd);
            }
        } catch (Exception ex) {
            AppHelper.logException("onCreateDialog", ex, this.getClass().getSimpleName());
        }
        // Ids other than DEFAULT_MODE, and any exception while parsing, produce no dialog.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
