/*
 * Collects a survey for one asset: four fixed-choice answers for cabinet, POS, range card and
 * frost thickness, picked from popup lists, plus a typed temperature, all held in one
 * ThreadSafeCollections object. onCreate reads the asset code, name, ID and edit flag from the
 * intent extras and then calls initViews, which builds the popups and, in edit mode, loads the
 * stored answers. Saving from the menu item or a left swipe goes through saveResponse, which
 * cancels when every answer is blank and otherwise asks for confirmation. onDialogAction then
 * inserts or updates the stored response and returns RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.AssetResponseStore;
import app.data.ThreadSafeCollections;
import app.printer.BluetoothConnectTask;
import app.printer.DeviceSelector;
import app.printer.PosOptionsAdapter;
import app.printer.RangeCardOptionsAdapter;
import app.ui2.ActionClickListener4;
import app.ui2.FieldTextWatcher;
import app.ui2.PresenterActionRunnable;
import app.ui4.OptionMenuPopup;
import app.ui5.DropDownOptionAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;

public class AssetSurveys extends VelmetixBaseActivity {

    public RelativeLayout surveyLayout;
    public LinearLayout cabinetButton;
    public LinearLayout posButton;
    public LinearLayout rangeCardButton;
    public LinearLayout frostThickButton;
    /**
     * Holds the answers: lock is Response1 (cabinet), primaryItems Response2 (POS), secondaryItems
     * Response3 (range card), listeners Response4 (temperature), entries Response5 (frost
     * thickness), plus source for the asset ID and extra for the save time.
     */
    public ThreadSafeCollections surveyData;
    public TextView cabinetSpinner;
    public TextView posSpinner;
    public TextView rangeCardSpinner;
    public TextView frostThickSpinner;
    public String assetCode = "";
    public String assetName;
    public String assetId = "";
    public EditText temperatureInput;
    public FrameLayout nextButton;
    /**
     * Set from the SURVEYEDIT extra; chooses between loading and updating an existing response and
     * inserting a new one.
     */
    public boolean isEditMode = false;

    @Override
    public final void onSwipeRight() {
        // A right swipe leaves without saving and without setting a result.
        finish();
    }

    @Override
    public final void onSwipeLeft() {
        saveResponse();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == R.id.item_next) {
                saveResponse();
                return true;
            }
            return false;
        } catch (Exception err) {
            AppHelper.logException("onOptionsItemSelected2", err, getClass().getSimpleName());
            return true;
        }
    }

    public final void saveResponse() {
        try {
            try {
                // The asset ID and current timestamp are stamped on every save attempt, even when
                // the answers then turn out blank.
                surveyData.source = assetId;
                surveyData.extra = AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss");
            } catch (Exception err) {
                AppHelper.logException("getAssetFields", err, getClass().getSimpleName());
            }
            // listeners is the only answer initViews does not preset to an empty string, so it
            // alone needs the null check; for example, all four choices blank and no temperature
            // leads to RESULT_CANCELED.
            if ((((String) surveyData.lock).trim().equalsIgnoreCase("")) && (((String) surveyData.primaryItems).trim().equalsIgnoreCase("")) && (((String) surveyData.secondaryItems).trim().equalsIgnoreCase("")) && ((surveyData.listeners == null ? "" : (String) surveyData.listeners).trim().equalsIgnoreCase("")) && (((String) surveyData.entries).trim().equalsIgnoreCase(""))) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // The save itself happens only in onDialogAction, after the user answers this
                // dialog.
                showAlertDialog(getString(R.string.Msg_Title_Alert),
                        getString(R.string.Msg_Confirmatory),
                        0, false, true,
                        getString(R.string.Msg_Yes), getString(R.string.Msg_No));
            }
        } catch (Exception err) {
            AppHelper.logException("btnSaveResponse", err, getClass().getSimpleName());
        }
    }

    public final void initViews() {
        try {
            VelmetixPreSalesMain app = (VelmetixPreSalesMain) getApplicationContext();
            surveyData = new ThreadSafeCollections();
            TextView assetCodeDisplay = findViewById(R.id.tVCode);
            assetCodeDisplay.setText(assetCode);
            TextView assetNameDisplay = findViewById(R.id.tvAssetModel);
            assetNameDisplay.setText(assetName);
            temperatureInput = findViewById(R.id.etTemperature);
            OptionMenuPopup contextMenu;
            DeviceSelector deviceSelector;
            DropDownOptionAdapter dropDown;
            // The watcher is built with index 1 and this activity, which it uses to update the
            // temperature answer as text changes.
            temperatureInput.addTextChangedListener(new FieldTextWatcher(1, this));
            surveyLayout = findViewById(R.id.layoutAssetSurvey);
            cabinetButton = findViewById(R.id.btnSpinnerCabinet);
            posButton = findViewById(R.id.btnSpinnerPOS);
            rangeCardButton = findViewById(R.id.btnSpinnerRangeCard);
            frostThickButton = findViewById(R.id.btnSpinnerFrostThick);
            cabinetSpinner = findViewById(R.id.spinnerCabinet);
            ArrayList<String> options = new ArrayList<>();
            options.add("Good");
            options.add("Bad");
            options.add("Repaired");
            // Each of the four buttons gets its own popup, because a new OptionMenuPopup is made
            // before each adapter; reusing the variable is only a local name.
            contextMenu = new OptionMenuPopup(this, surveyLayout, "", false, false);
            deviceSelector = new DeviceSelector(this, options, contextMenu);
            dropDown = new DropDownOptionAdapter(options, deviceSelector);
            // The list is never empty here, so the label is cleared and the cabinet answer starts
            // as an empty string, which saveResponse treats as unanswered.
            if (options.size() > 0) {
                cabinetSpinner.setText("");
                surveyData.lock = "";
            }
            // The third argument, 0 to 3 across the four buttons, tells the shared runnable class
            // which answer the popup belongs to.
            cabinetButton.setOnClickListener(new PresenterActionRunnable(contextMenu, dropDown, 0));

            posSpinner = findViewById(R.id.spinnerPOSales);
            ArrayList<String> options1 = new ArrayList<>();
            options1.add("Good");
            options1.add("Bad");
            contextMenu = new OptionMenuPopup(this, surveyLayout, "", false, false);
            // Each answer uses its own option adapter class built over the same popup, e.g.
            // PosOptionsAdapter here for the "Good"/"Bad" POS answer.
            PosOptionsAdapter deviceSelector1 = new PosOptionsAdapter(this, options1, contextMenu);
            dropDown = new DropDownOptionAdapter(options1, deviceSelector1);
            if (options1.size() > 0) {
                posSpinner.setText("");
                surveyData.primaryItems = "";
            }
            posButton.setOnClickListener(new PresenterActionRunnable(contextMenu, dropDown, 1));

            rangeCardSpinner = findViewById(R.id.spinnerRangeCard);
            ArrayList<String> options2 = new ArrayList<>();
            options2.add("Available");
            options2.add("Not Available");
            contextMenu = new OptionMenuPopup(this, surveyLayout, "", false, false);
            RangeCardOptionsAdapter deviceSelector2 = new RangeCardOptionsAdapter(this, options2, contextMenu);
            dropDown = new DropDownOptionAdapter(options2, deviceSelector2);
            if (options2.size() > 0) {
                rangeCardSpinner.setText("");
                surveyData.secondaryItems = "";
            }
            rangeCardButton.setOnClickListener(new PresenterActionRunnable(contextMenu, dropDown, 2));

            frostThickSpinner = findViewById(R.id.spinnerFrostThick);
            ArrayList<String> options3 = new ArrayList<>();
            options3.add("Thick");
            options3.add("Thin");
            contextMenu = new OptionMenuPopup(this, surveyLayout, "", false, false);
            BluetoothConnectTask deviceSelector3 = new BluetoothConnectTask(this, options3, contextMenu);
            dropDown = new DropDownOptionAdapter(options3, deviceSelector3);
            if (options3.size() > 0) {
                frostThickSpinner.setText("");
                surveyData.entries = "";
            }
            frostThickButton.setOnClickListener(new PresenterActionRunnable(contextMenu, dropDown, 3));

            // Runs after the blank defaults above, so stored answers replace them in edit mode.
            if (isEditMode) {
                loadSurveyValues();
            }
            nextButton = findViewById(R.id.btn_Next);
            // CommonMethods then applies the app's primary background colour to this button.
            nextButton.setOnClickListener(new ActionClickListener4(this, 0));
            CommonMethods.applyPrimaryBackgroundColor(nextButton);
        } catch (Exception err) {
            AppHelper.logException("initialize", err, getClass().getSimpleName());
        }
    }

    public void spinnerPOSalesClick(View view) {
    }

    public void spinnerCabinetSaleClick(View view) {
    }

    public void spinnerRangeCardClick(View view) {
    }

    public void spinnerFrostThickClick(View view) {
    }

    public final void loadSurveyValues() {
        try {
            Cursor cAssetSurvey = null;

            AssetResponseStore assetResponseStore = new AssetResponseStore(this);
            // Answers are looked up by the asset ID string from the intent extras.
            cAssetSurvey = assetResponseStore.getSurveyDetails(assetId);
            if (cAssetSurvey != null) {
                if (cAssetSurvey.moveToFirst()) {
                    // If several rows come back, the values of the last row are the ones kept.
                    do {
                        surveyData.lock = cAssetSurvey.getString(cAssetSurvey.getColumnIndexOrThrow("Response1"));
                        surveyData.primaryItems = cAssetSurvey.getString(cAssetSurvey.getColumnIndexOrThrow("Response2"));
                        surveyData.secondaryItems = cAssetSurvey.getString(cAssetSurvey.getColumnIndexOrThrow("Response3"));
                        surveyData.listeners = cAssetSurvey.getString(cAssetSurvey.getColumnIndexOrThrow("Response4"));
                        surveyData.entries = cAssetSurvey.getString(cAssetSurvey.getColumnIndexOrThrow("Response5"));
                    } while (cAssetSurvey.moveToNext());
                }
                cAssetSurvey.close();
                cAssetSurvey = null;
            }
            String temp = "";
            // Only the temperature is put back on screen; the four choice answers are loaded into
            // surveyData while their labels stay blank.
            temp = surveyData.listeners == null ? "" : (String) surveyData.listeners;
            temperatureInput.setText(temp);
        } catch (Exception err) {
            AppHelper.logException("setSpinnerValues", err, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogAction(int buttonId) {
        try {
            AssetResponseStore assetResponseStore = new AssetResponseStore(this);
            // Edit mode updates the stored row; otherwise a new row is inserted from the same
            // surveyData object.
            if (isEditMode) {
                assetResponseStore.updateResponse(surveyData);
            } else {
                assetResponseStore.insertResponse(surveyData);
            }
            // RESULT_OK tells the calling screen a response was saved, as against the
            // RESULT_CANCELED set for a blank survey.
            setResult(RESULT_OK);
            AssetSurveys.this.finish();
        } catch (Exception err) {
            AppHelper.logException("doOkClick", err, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // When this returns true the activity finishes before any layout is set; onDestroy
            // clears the mark again through removeLoadedActivity.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.asset_survey_layout);
            setupCustomToolbar(null, null, getResources().getString(R.string.title_activity_Asset_Survey));
            Bundle extras = getIntent().getExtras();
            assetCode = extras.getString("ASSETCODE");
            assetName = extras.getString("ASSETNAME");
            assetId = extras.getString("ASSETID");
            // getBoolean gives false when SURVEYEDIT is absent, so a missing flag means a new
            // survey.
            isEditMode = extras.getBoolean("SURVEYEDIT");
            // initViews must run after the extras are read, since it displays assetCode and
            // assetName and, in edit mode, loads by assetId.
            initViews();
        } catch (Exception err) {
            AppHelper.logException("onCreate", err, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "AssetSurveys - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }
}
