/*
 * Builds a screen where three switches choose database, log and image files, and three buttons
 * each show a count taken from the list "1", "2", "3" or the localized all-entry. onCreate sets
 * the layout and toolbar title, calls initialize, and then tints the upload button. initialize
 * fills spinnerItems, points every index at 2 so each button reads "3", and wires the listeners
 * before checking all three switches. Each button's click method opens a popup whose adapter marks
 * that button's current index, and a picked entry goes to the callback object passed in. The next
 * menu item shows a progress dialog, keeps it in progressDialog and starts a background thread.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.print.DrawableHelper;

import app.ui2.ActionClickListener10;
import app.ui2.ActivityMessageHandler;
import app.ui2.CheckedChangeHandler3;
import app.ui2.DispatchRunnable;
import app.ui2.UploadLogsCheckListener;

import app.ui4.CallbackAdapter;
import app.ui4.CompositeListener;
import app.ui4.MediaCallbacks;
import app.ui4.OptionMenuPopup;

import app.ui5.DropDownOptionAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;

import graphics.TintUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class UploadLogsActivity extends VelmetixBaseActivity{

    public Button dbUploadButton, logUploadButton, imageUploadButton;
    public String dbLabel = "", logLabel = "";
    public int imageSpinnerIndex, logSpinnerIndex;
    public int dbSpinnerIndex;    
    /**
     * Three flags, all set to false in initialize.
     */
    public boolean[] switchStates;;
    /**
     * Starts as {2, 2, 2} in initialize, the same start index the buttons use.
     */
    public int [] spinnerSelections;;
    public final int firstChoice = 1;
    public final int secondChoice = 2;
    /**
     * Raw list, so every read from it needs a cast to String before it reaches setText.
     */
    public final ArrayList spinnerItems = new ArrayList();
    public ProgressDialog progressDialog;
    public final ActivityMessageHandler uploadTask = new ActivityMessageHandler(1, this);
    
    public final void initialize() {

        try {
            // Both arrays are rebuilt here, so calling initialize again resets them to their
            // defaults.
            switchStates = new boolean[]{false, false, false};

            spinnerSelections = new int[]{2, 2, 2};

            Switch dbFilesSwitch = (Switch) findViewById(R.id.swDBfiles);
            Switch logFilesSwitch = (Switch) findViewById(R.id.swLogfiles);
            Switch imageFilesSwitch = (Switch) findViewById(R.id.swImgFiles);

            dbUploadButton = (Button) findViewById(R.id.btnspinnerDbUpload);
            logUploadButton = (Button) findViewById(R.id.btnspinnerLogUpload);
            imageUploadButton = (Button) findViewById(R.id.btnspinnerImageUpload);


            // Indexes 0 to 2 hold "1", "2" and "3", and index 3 holds the localized all-entry.
            String array_spinner[] = {"1", "2", "3", getString(R.string.Msg_All)};
            spinnerItems.addAll(Arrays.asList(array_spinner));

            // Index 2 selects "3", so each button first shows "3" and its popup marks the third
            // row.
            dbSpinnerIndex = 2;
            logSpinnerIndex = 2;
            imageSpinnerIndex = 2;

            dbUploadButton.setText((String) spinnerItems.get(dbSpinnerIndex));
            logUploadButton.setText((String) spinnerItems.get(logSpinnerIndex));
            imageUploadButton.setText((String) spinnerItems.get(imageSpinnerIndex));

            dbFilesSwitch.setOnCheckedChangeListener(new UploadLogsCheckListener(this,0));

            logFilesSwitch.setOnCheckedChangeListener(new CheckedChangeHandler3(3, this));

            imageFilesSwitch.setOnCheckedChangeListener(new UploadLogsCheckListener(this,1));

            // The listeners are attached first, so any switch that was not already checked in the
            // layout reports this change to its listener.
            dbFilesSwitch.setChecked(true);
            logFilesSwitch.setChecked(true);
            imageFilesSwitch.setChecked(true);

            ((View) findViewById(R.id.btnUpload)).setOnClickListener(new ActionClickListener10(3, this));

        } catch (Exception e) {
            AppHelper.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    public void spinnerDbClick(View view) {
        try {
            // A new popup and adapter are built on every click, anchored on the root view, so the
            // marked row always matches the index at the moment of the click.
            OptionMenuPopup popupMenu = new OptionMenuPopup(this, findViewById(android.R.id.content).getRootView(), null, false, false);

            DropDownOptionAdapter adapter = new DropDownOptionAdapter(spinnerItems, new CallbackAdapter(this, popupMenu));
            adapter.setSelectedPosition(dbSpinnerIndex);
            popupMenu.setAdapter(adapter);
            popupMenu.showMenu();

        } catch (Exception ex) {
            AppHelper.logException("spinnerDbClick", ex, this.getClass().getSimpleName());
        }
    }

    public void spinnerLogClick(View view) {
        try {
            OptionMenuPopup popupMenu = new OptionMenuPopup(this, findViewById(android.R.id.content).getRootView(), null, false, false);

            DropDownOptionAdapter adapter = new DropDownOptionAdapter(spinnerItems, new MediaCallbacks(this, popupMenu));
            adapter.setSelectedPosition(logSpinnerIndex);
            popupMenu.setAdapter(adapter);
            popupMenu.showMenu();
        } catch (Exception e) {
            AppHelper.logException("spinnerLogClick", e, this.getClass().getSimpleName());
        }
    }

    public void spinnerImageClick(View view) {
        try {
            OptionMenuPopup popupMenu = new OptionMenuPopup(this, findViewById(android.R.id.content).getRootView(), null, false, false);

            DropDownOptionAdapter adapter = new DropDownOptionAdapter(spinnerItems, new CompositeListener(this, popupMenu));
            adapter.setSelectedPosition(imageSpinnerIndex);
            popupMenu.setAdapter(adapter);
            popupMenu.showMenu();
        } catch (Exception e) {
            AppHelper.logException("spinnerImageClick", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {

        try {
            int i = item.getItemId();

            // Returns false for any other item so it is not consumed, and returns true for
            // item_next even if checkConnectivity throws and the error is only logged.
            if (i == R.id.item_next) {
                checkConnectivity();
            } else {
                return false;
            }
        } catch (Exception e) {
            AppHelper.logException("onOptionsItemSelected2", e, this.getClass().getSimpleName());
        }

        return true;

    }

    @Override
    public void onDialogAction(int messageKey) {
        try {
            // Both choices close the screen, and any other key is ignored.
            if (messageKey == firstChoice) {
                finish();
            } else if (messageKey == secondChoice) {
                finish();
            }
        } catch (Exception e) {
            AppHelper.logException("doOkClick", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // When markActivityLoaded returns true, the activity closes before setContentView, so
            // none of the views are created.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.uploadlogs_layout);

            setupCustomToolbar(null, null, getString(R.string.upload_log));

            initialize();

            // mutate gives this button its own drawable state, so the tint does not reach other
            // views that share the same background resource.
            Drawable dr = DrawableHelper.wrap((this.findViewById(R.id.btnUpload)).getBackground()).mutate();

            TintUtils.setTint(dr, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null));

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the markActivityLoaded call from onCreate before the base class tears down.
        AppUtils.removeLoadedActivity(this, "UploadLogsActivity - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event closes the screen. Repeated back events and every other key
        // return false without reaching super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        }
        return false;
    }

    public final void checkConnectivity() {
        try {
            // The dialog is indeterminate and cannot be cancelled, and the thread runs its work
            // off the UI thread.
            progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Checking_Connectivity), true, false);
            Thread td = new Thread(new DispatchRunnable(this, 2));
            td.start();
        } catch (Exception ex) {
            AppHelper.logException("btnDone", ex, this.getClass().getSimpleName());
        }
    }

}
