/*
 * Collects an odometer reading for one of four trip stages chosen by the static tripMode (0 start
 * round, 1 end round, 2 customer visit start, 3 depot) and stores it. onCreate binds the Odometer
 * control and the OK button. loadOdometerValue then sets the label and the lower bound
 * previousReading and seeds the control. The OK button or a left swipe calls saveOdometerData,
 * which runs validateData, writes the reading through StartDayManager or CustomerVisitControl
 * according to tripMode, and then checks the oil change limit. The activity finishes with
 * RESULT_OK either directly or from onDialogAction after the oil alert, while validation alerts
 * keep it open; tripMode is read in both loadOdometerValue and saveOdometerData.
 */
package com.evdenor.xnapppresales.forms.startendday;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.CallSummaryStore;
import app.data.CustomerData;
import app.data.CustomerEditor;
import app.data.CustomerVisitControl;
import app.data.CustomerVisitHelper;
import app.data.RouteSettings;
import app.data.StartDayManager;
import app.data.VehicleOilPrompt;
import app.print.DrawableHelper;
import app.ui5.SubFilterClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.DynamicPassword;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.odometer.Odometer;

import graphics.TintUtils;

import java.util.LinkedHashMap;

/**
 * This class is the activity for odometer
 */
public class OdometerActivity extends VelmetixBaseActivity implements View.OnClickListener {
    /**
     * Instance to hold former odometer value
     */
    public int previousReading = 0;

    /**
     * Instance to hold geo-x value
     */
    public double startGeoX = 0;

    /**
     * Instance to hold geo-y value
     */
    public double startGeoY = 0;

    /**
     * Instance to hold scannedFlag
     */
    public int scannedFlag = 0;

    /**
     * Instance to hold current odometer value
     */
    public int currentReading;

    /**
     * Instance declarations for "Odometer" class
     */
    public Odometer odometer;

    /**
     * A FrameLayout serves as the OK button; onCreate makes this activity its click listener and
     * tints its background, and onClick matches it by view id.
     */
    public FrameLayout okButton;

    /**
     * Instance declaration for "VelmetixPreSalesMain" class
     */
    public VelmetixPreSalesMain presalesApp;

    /**
     * Alert message types
     */
    public final int oilChangeLimitAlert = 1, validateDataAlert = 2, previousReadingAlert = 3;

    /**
     * Declaration for trip mode
     */
    public static int tripMode = 0;

    /**
     * Handle click event for the OK button
     */
    @Override
    public void onClick(View v) {
        // Save odometer data
        if (v.getId() == okButton.getId()) {
            // Same path as a left swipe: validation first, then the save for the current tripMode.
            saveOdometerData();
        }
    }

    /**
     * Load odometer value for corresponding trip mode
     */
    public void loadOdometerValue() {
        try {
            // c only supplies the simple class name for the log lines below.
            final Class<?> c = this.getClass();
            final StartDayManager manager = new StartDayManager(this);
            final TextView tvOdometerLabel = (TextView) findViewById(R.id.tvOdoLabel);

            // Each case sets the label and previousReading, the floor that validateData enforces;
            // a tripMode outside 0 to 3 matches no case, leaving previousReading as it was and the
            // label as laid out.
            switch (tripMode) {
                case 0:
                    AppHelper.writeLogWithLevel(4, "loadOdometerValue - start round", c.getSimpleName(), "NAV");
                    tvOdometerLabel.setText(getString(R.string.TitleText_StartRound));
                    // Start round has no floor, so any nonzero reading passes validation.
                    previousReading = 0;
                    break;
                case 1:
                    AppHelper.writeLogWithLevel(4, "loadOdometerValue - end round", c.getSimpleName(), "NAV");
                    tvOdometerLabel.setText(getString(R.string.TitleText_EndRound));
                    // Falls back to the start-of-day reading when no later reading is stored; for
                    // example a last reading of 0 and a start-day reading of 12000 make 12000 the
                    // floor.
                    previousReading = manager.getLastOdometerReading();
                    if (previousReading == 0) {
                        previousReading = manager.getStartDayReading();
                    }
                    break;
                case 2:
                    AppHelper.writeLogWithLevel(4, "loadOdometerValue - customer start", c.getSimpleName(), "NAV");
                    tvOdometerLabel.setText(getString(R.string.TitleText_Customer));
                    // Missing extras default to 0; these values go unchanged into the visit record
                    // in saveOdometerData.
                    startGeoX = getIntent().getDoubleExtra("INTENT_PARAM_START_GEOCODEX", 0f);
                    startGeoY = getIntent().getDoubleExtra("INTENT_PARAM_START_GEOCODEY", 0f);
                    scannedFlag = getIntent().getIntExtra("INTENT_PARAM_SCANNED_FLAG", 0);
                    // With routeMode 2 the scanned flag from the intent is replaced by the
                    // configured RouteDeviation plus 3, so a configured 1 gives 4.
                    if (RouteSettings.routeMode == 2) {
                        scannedFlag = AppUtils.getAppConfigInt(this, "RouteDeviation") + 3;
                    }
                    previousReading = manager.getLastOdometerReading();
                    if (previousReading == 0) {
                        previousReading = manager.getStartDayReading();
                    }
                    break;
                case 3:
                    AppHelper.writeLogWithLevel(4, "loadOdometerValue - deport reading", c.getSimpleName(), "NAV");
                    tvOdometerLabel.setText(getString(R.string.TitleText_DepotLocation));
                    previousReading = manager.getLastOdometerReading();
                    if (previousReading == 0) {
                        previousReading = manager.getStartDayReading();
                    }
                    break;
            }

            // Set the initial value of the odometer control
            odometer.setValue(previousReading);

            // currentReading is taken back from the control, so a save without any change uses
            // what the control reports; in start round the control was set to 0, and a 0 is
            // rejected by validateData.
            this.currentReading = odometer.getValue();
        } catch (Exception ex) {
            AppHelper.logException("loadOdometerValue", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Handle OK button click action and perform save action
     */
    public void saveOdometerData() {
        try {
            // When validation fails nothing is saved and the activity stays open; validateData has
            // already shown its alert.
            if (validateData()) {
                // Save the details
                final Class<?> c = this.getClass();
                final StartDayManager manager = new StartDayManager(this);
                final CustomerVisitControl visit = new CustomerVisitControl(this);
                // maxTime holds the value from getMaxVisitKey, and AppUtils.toBoolean of it picks
                // between inserting a new visit row and updating the row it identifies.
                int maxTime;
                switch (tripMode) {
                    case 0:
                        AppHelper.writeLogWithLevel(4, "saveOdometerData - start round", c.getSimpleName(), "NAV");
                        // The reading is put on the manager field before saveStartDay is called,
                        // the same pattern case 1 uses with endOdometer and setEndDayDetails.
                        manager.startOdometer = this.currentReading;
                        manager.saveStartDay();

                        // Set-up the call summary record for start day and save the details
                        final CallSummaryStore store = new CallSummaryStore(this);
                        store.setCallSummaryDetails();

                        break;
                    case 1:
                        AppHelper.writeLogWithLevel(4, "saveOdometerData - end round", c.getSimpleName(), "NAV");
                        manager.endOdometer = this.currentReading;
                        manager.setEndDayDetails();
                        break;
                    case 2:
                        AppHelper.writeLogWithLevel(4, "saveOdometerData - customer start", c.getSimpleName(), "NAV");

                        new CustomerVisitHelper(this);
                        // Looks up the visit key for the current CustomerData.customerId.
                        maxTime = CustomerVisitHelper.getMaxVisitKey(CustomerData.customerId);

                        // When toBoolean(maxTime) is false a new visit row is inserted with the
                        // reading, start coordinates and scanned flag; otherwise the row keyed by
                        // customerId and maxTime gets the same four values.
                        if (!AppUtils.toBoolean(maxTime)) {
                            visit.customerId = CustomerData.customerId;
                            visit.odometerReading = this.currentReading;
                            visit.startGeoX = this.startGeoX;
                            visit.startGeoY = this.startGeoY;
                            visit.scannedFlag = this.scannedFlag;
                            visit.insertRecord();

                            // Both branches clear DynamicPassword.passwordResult after writing the
                            // visit.
                            DynamicPassword.passwordResult = 0;
                        } else {
                            // Update existing visit control odometer details
                            visit.customerId = CustomerData.customerId;
                            visit.odometerReading = this.currentReading;
                            visit.startGeoX = this.startGeoX;
                            visit.startGeoY = this.startGeoY;
                            visit.scannedFlag = this.scannedFlag;

                            // Save the current update in the database
                            CustomerVisitControl.updateOdometerEntry(visit.odometerReading, visit.startGeoX, visit.startGeoY, visit.scannedFlag, visit.customerId, maxTime);

                            DynamicPassword.passwordResult = 0;
                        }

                        // Only in offline mode is the named update run, with the static
                        // CustomerVisitControl.visitKey bound to the "\\?VisitKey" parameter; a
                        // failure there is logged and the save goes on.
                        if (this.presalesApp.offlineMode) {
                            VelmetixPreSalesMain velmetixPreSalesMain = (VelmetixPreSalesMain) getApplicationContext();
                            int visitKey = CustomerVisitControl.visitKey;
                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            try {
                                params.put("\\?VisitKey", Integer.toString(visitKey));
                                velmetixPreSalesMain.database.executeUpdate("clsAddEditCustomer_updateVisitKey", params);
                            } catch (Exception e) {
                                AppHelper.logException("updateVisitKey", e, CustomerEditor.class.getSimpleName());
                            }
                        }


                        // The shared application object's pageCount receives the reading.
                        presalesApp.pageCount = this.currentReading;

                        break;
                    case 3:
                        AppHelper.writeLogWithLevel(4, "saveOdometerData - deport reading", c.getSimpleName(), "NAV");
                        new CustomerVisitHelper(this);
                        // Depot readings are keyed under customer id 0, so the lookup and both
                        // branches below use 0; only the reading is stored, with no coordinates or
                        // scanned flag.
                        maxTime = CustomerVisitHelper.getMaxVisitKey(0);

                        if (!AppUtils.toBoolean(maxTime)) {
                            int customerId = 0;
                            visit.customerId = customerId;
                            visit.odometerReading = this.currentReading;

                            visit.insertRecord();
                        } else {
                            // Update existing visit control odometer details
                            int customerId = 0;
                            int odometerReading = this.currentReading;
                            // Save the current update in the database
                            CustomerVisitControl.updateOdometerState(customerId, odometerReading, maxTime);
                        }

                        break;
                }

                // Check if the oil change limit has been exceeded
                final VehicleOilPrompt vehicleOilPrompt = new VehicleOilPrompt();
                // The application context is assigned before saveLastOilChangePrompt runs below.
                vehicleOilPrompt.context = (VelmetixPreSalesMain) this.getApplicationContext();

                // Runs after every trip mode's save. Example: lastOilChangePrompt 10000 and
                // oilChangeLimit 5000 alert at a reading of 15000 or more. With an alert the
                // activity finishes from onAlertResult; otherwise it finishes here with RESULT_OK.
                if (VehicleOilPrompt.oilChangeLimit + VehicleOilPrompt.lastOilChangePrompt <= this.currentReading) {
                    // The alert is shown first, and the baseline then moves to this reading, so
                    // the next alert needs another full oilChangeLimit: with a limit of 5000 and a
                    // reading of 15200, the next one comes at 20200 or more.
                    showAlertDialog(getString(R.string.TitleText_Odometer_Reading), getString(R.string.Msg_Oil_Change_Limit_Exceeded), oilChangeLimitAlert, true, false, getString(R.string.LblText_Ok), "");
                    VehicleOilPrompt.lastOilChangePrompt = this.currentReading;
                    vehicleOilPrompt.saveLastOilChangePrompt();
                } else {
                    setResult(RESULT_OK, new Intent());
                    finish(); // Finish with the activity
                }
            }
        } catch (Exception ex) {
            // An exception is logged and neither setResult nor finish runs, so the activity stays
            // open.
            AppHelper.logException("saveOdometerData", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Validate form entries
     */
    public boolean validateData() {
        // result starts true, so only the two checks below can reject; if an exception is thrown
        // before either sets it false, the method still returns true.
        boolean result = true;
        try {
            AppHelper.writeLogWithLevel(4, "validateData", this.getClass().getSimpleName(), "NAV");
            // Zero is checked before the floor: with previousReading 1200, a reading of 0 shows
            // the zero alert, 1150 shows the previous-reading alert, and 1200 passes because equal
            // is allowed.
            if (this.currentReading == 0) {
                result = false;
                // The reading must not be zero
                showAlertDialog(getString(R.string.TitleText_Odometer_Reading), getString(R.string.Msg_Odometer_Reading_not_zero), this.validateDataAlert, true, false, getString(R.string.LblText_Ok), "");

            } else if (this.currentReading < this.previousReading) {
                result = false;
                showAlertDialog(getString(R.string.TitleText_Odometer_Reading), getString(R.string.Msg_Odometer_not_less_than_previous_reading), this.previousReadingAlert, true, false, getString(R.string.LblText_Ok), "");
            }
        } catch (Exception ex) {
            AppHelper.logException("validateData", ex, this.getClass().getSimpleName());
        }

        return result;
    }

    /**
     * Finishes without setResult, so the caller receives the default cancelled result.
     */
    public void btnCancel(View v) {
        finish();
    }

    /**
     * Override OnCreate callback event to set-up the layout and initialize objects
     * <p>
     * 1. Call super class method 2. Set the view 3. Set-up the dynamic tool bars 4. Initialize objects
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The layout must be set before the findViewById calls below.
            setContentView(R.layout.odometer);

            // Log screen navigation
            AppHelper.writeLogWithLevel(4, "onCreate", this.getClass().getSimpleName(), "NAV");

            // The application context is cast to VelmetixPreSalesMain; saveOdometerData reads
            // offlineMode and pageCount from it.
            this.presalesApp = (VelmetixPreSalesMain) this.getApplicationContext();

            // Set-up toolbars
            setupCustomToolbar(null, null, getString(R.string.TitleText_Odometer_Reading));

            // Set the instance instantiation and reference the instances
            this.odometer = (Odometer) this.findViewById(R.id.odometer_spinner);
            okButton = findViewById(R.id.btnOK);
            okButton.setOnClickListener(this);

            // loadOdometerValue runs before the value change listener is attached, so its setValue
            // happens while this activity has no listener on the control.
            loadOdometerValue();
            this.odometer.setOnValueChangeListener(new SubFilterClickListener(this));

            // A restored reading overrides the loaded one: previousReading 1200 and a saved 1350
            // leave the control and currentReading at 1350, while the floor stays at 1200.
            if (savedInstanceState != null) {
                this.currentReading = savedInstanceState.getInt("com.evdenor.xnapppresales.odometer.OdometerValue");
                odometer.setValue(this.currentReading);
            }
            Drawable drawable = okButton.getBackground();
            drawable = DrawableHelper.wrap(drawable);
            // mutate gives this drawable its own state, so the tint below does not reach other
            // drawables loaded from the same resource.
            drawable = drawable.mutate();
            TintUtils.setTint(drawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Handle alert callback events upon the button selected by the user
     */
    @Override
    public void onDialogAction(int alertType) {
        try {
            // Oil change limit has been exceeded
            if (alertType == this.oilChangeLimitAlert) {
                // Only the oil alert ends the activity; it is shown after the save, so the data is
                // already stored when this result is set.
                AppHelper.writeLogWithLevel(3, "Oil Change Limit Has Been Exceeded clicked :: iAlertMsgType ->" + alertType, this.getClass().getSimpleName(), "NAV");
                setResult(RESULT_OK, new Intent());
                finish(); // Finish with the activity

            } else if (alertType == this.validateDataAlert) {
                // The two validation alerts only log, which leaves the user on the screen to
                // correct the reading.
                AppHelper.writeLogWithLevel(3, " Validate Odometer data - Ok clicked :: iAlertMsgType ->" + alertType, this.getClass().getSimpleName(), "NAV");
            } else if (alertType == this.previousReadingAlert) {
                AppHelper.writeLogWithLevel(3, "Odometer should not be less than previous reading - Ok clicked :: iAlertMsgType ->" + alertType, this.getClass().getSimpleName(), "NAV");
            }
        } catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Record the screen view
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The reading is refreshed from the control before it is saved under the key that onCreate
        // reads back.
        this.currentReading = odometer.getValue();
        outState.putInt("com.evdenor.xnapppresales.odometer.OdometerValue", this.currentReading);
    }

    @Override
    public void onSwipeLeft() {
        // A left swipe acts like OK, including validation.
        saveOdometerData();
    }

    @Override
    public void onSwipeRight() {
        // A right swipe leaves like btnCancel, without setting a result.
        finish();
    }

}
