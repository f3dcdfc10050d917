/*
 * Shows the reasons a customer visit ended without a sale and lets the user pick one; taps go to
 * ItemClickHandler3 with id 1. onCreate reads the Unserviced flag from the intent and sets the
 * toolbar title. loadFromIntent then picks the reason set and fills the list through
 * populateReasons. Confirming the dialog with request code 1 opens CapturePOD for the latest
 * transaction key, and its result closes this screen; dismissing that dialog closes it too.
 * checkGpsAndProceed runs the GPS and developer-option checks before the service status is
 * updated, and onResume re-shows or dismisses the developer-option dialog.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;

import app.data.CustomerVisitHelper;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.RouteTransactionWriter;
import app.data.CustomerData;

import app.location.GeoCodeTask;

import app.print.DbCommon;

import app.ui2.ItemClickHandler3;
import app.ui2.DialogClickListener3;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui5.RowAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;

public class NoSales extends VelmetixBaseActivity {
    /**
     * Read from the "Unserviced" intent extra in onCreate; it chooses the reason set and the
     * title.
     */
    public boolean unserviced;
    public int customerId, pendingAction = 0;
    public ArrayList<Object> reasons;
    public ListView reasonList;
    public AlertDialog gpsDialog;
    /**
     * Used both as the map keys for each reason and as the adapter's keys, so the two must match.
     */
    public final String[] reasonKeys = new String[] { "Desc", "Id" };
    /**
     * Set only when the intent carries "CallingScreen"; onBackPressed checks it.
     */
    public String callingClass = null;
    /**
     * Request code shared by the confirm dialog callbacks.
     */
    public final int confirmRequestCode = 1;

    @Override
    public final void onSwipeRight() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public final void loadFromIntent() {
        try {
            reasons = new ArrayList<Object>();
            reasonList = (ListView) findViewById(R.id.listView_NoSales);

            Cursor dataCursor = null;
            // Defaults to 0 when absent. In unserviced mode, 0 hides the customer name.
            customerId = getIntent().getIntExtra(
                    "CustomerId", 0);
            if (getIntent().getStringExtra("CallingScreen")!= null)
                callingClass = getIntent().getStringExtra("CallingScreen");
            TextView customerName = (TextView) findViewById(R.id.txtCustomerName);
            // A normal visit shows the shared CustomerData.customerName and reason set 6. An
            // unserviced entry uses the name from the intent and reason set 27.
            if (!unserviced) {
                customerName.setText(CustomerData.customerName);
                dataCursor = DbCommon.getReasonList(6,this);
            } else {
                if (customerId == 0) {
                    customerName.setVisibility(View.GONE);
                } else {
                    customerName.setText(getIntent().getStringExtra(
                            "CustomerName"));

                }
                dataCursor = DbCommon
                        .getReasonList(27,this);
            }
            // populateReasons takes ownership of the cursor and closes it.
            populateReasons(dataCursor);

        } catch (Exception ex) {
            AppHelper
                    .logException("initialize", ex, getClass().getSimpleName());
        }
    }

    /**
     * Populates the reason list from the cursor
     *
     * @param reasonCursor
     *            The cursor containing the reasons
     */
    public final void populateReasons(Cursor reasonCursor) {

        try {
            // A null cursor throws here; the error is logged and the finally block's null check
            // skips closing.
            if (reasonCursor.moveToFirst()) {
                do {
                    HashMap<String, String> row = new HashMap<String, String>();
                    // The description is read from column 3 and the id from column 0, both as
                    // strings.
                    row.put(reasonKeys[0], reasonCursor.getString(3));
                    row.put(reasonKeys[1], reasonCursor.getString(0));
                    reasons.add(row);
                } while (reasonCursor.moveToNext());
            }
            RowAdapter adapter = new RowAdapter();
            try {
                adapter.activity = this;
                LayoutInflater.from(this);
                adapter.rows = reasons;
                adapter.keys = reasonKeys;
                adapter.layoutId = R.layout.nosales_listview;
            } catch (Exception ex) {
                AppHelper.logException("ListViewAdapter", ex, RowAdapter.class
                        .getSimpleName());
            }

            reasonList.setAdapter(adapter);
            // Id 1 makes the shared handler treat taps as reason picks, unlike the menu's id 0.
            reasonList.setOnItemClickListener(new ItemClickHandler3(1, this));
        } catch (Exception ex) {
            AppHelper.logException("loadReasonSpinnerData", ex, getClass()
                    .getSimpleName());
        } finally {
            // Closes the cursor whether or not filling the list failed.
            if (reasonCursor != null) {
                reasonCursor.close();
            }
        }

    }

    /**
     * Performs the GPS check before updating the service status
     */
    public final void checkGpsAndProceed() {
        new CustomerVisitHelper(this);
        // GPS is checked only when gpsCheckMode is 1. For other modes, or with GPS off, the status
        // is updated directly with 0.
        if (RouteSettings.gpsCheckMode == 1) {
            // Check GPS status before doing anything
            LocationManager gpsManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (gpsManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Check if Developer Mode is enabled
                if (AppUtils.isDeveloperOptionsEnabled(this)) {
                    gpsDialog = AppUtils.createAlertDialog(
                            this,
                            "Disable Developer option",
                            "please turn off your Developer Option mode from settings");
                    gpsDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                            getString(R.string.Msg_Ok),
                            new DialogClickListener3(0, this));
                    gpsDialog.show();
                } else {
                    new GeoCodeTask(this, true, CustomerData.customerId, true).start();
                }
            } else {
                CustomerVisitHelper.updateServiceStatusByGeoCodeCompliance(
                        CustomerData.customerId, 0);
            }
        } else {
            CustomerVisitHelper.updateServiceStatusByGeoCodeCompliance(
                    CustomerData.customerId, 0);
        }
    }

    public final void startCapturePod() {
        try {
            Intent intent = new Intent(this,
                    CapturePOD.class);
            // CapturePOD receives the caller name and the current maximum transaction key. Request
            // code 1 matches the check in onActivityResult.
            intent.putExtra("callingClass", "NoSales");
            intent.putExtra("com.evdenor.xnapppresales.intentdata.transactionkey",
                    RouteTransactionWriter.maxTransactionKey);
            CommonMethods.startPendingIntent(this, intent, 1);
        } catch (Exception ex) {
            AppHelper.logException("startCapturePOD", ex, getClass()
                    .getSimpleName());
        }
    }

    @Override
    public final void onDialogAction(int requestCode) {
        try {
            if (requestCode == confirmRequestCode) {
                startCapturePod();
            }
        } catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogDismiss(int reqCode) {
        try {
            if (reqCode == confirmRequestCode) {
                finish();
            }
        } catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from request 1, or a canceled result with any request code, closes the
        // screen; other results leave it open.
        if(requestCode==1 && resultCode==RESULT_OK) {
            finish();
        }
        else if(resultCode==RESULT_CANCELED ) {
            finish();
        }
    }

    @Override
    public final void onBackPressed() {

        // When opened from ORDER_REQUEST_STATUS, Back does not close the screen and a prompt says
        // a reason is required. Route types 6 and 12 get the delivery-status wording.
        if (callingClass != null
                && callingClass.equalsIgnoreCase("ORDER_REQUEST_STATUS")) {
            if(RouteControlRepository.routeType == 6
                    || RouteControlRepository.routeType == 12) {
                AppUtils.showAlertDialog(this, getString(R.string.Msg_Prompt), getString(R.string.Msg_DeliveryStatusReasonMandatory));
            }
            else {
                AppUtils.showAlertDialog(this, getString(R.string.Msg_Prompt), getString(R.string.Msg_NoSalesReasonMandatory));
            }
        } else {
            finish();
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // StartActivity record is added to LogFile.
            AppHelper.writeLogWithLevel(
                    2,"onCreate", getClass().getSimpleName(), "NAV");

            // Check whether Activity is Loaded eariler.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.no_sales);
            unserviced = getIntent().getBooleanExtra(
                    "Unserviced", false);
            // Route types 6 and 12 use the delivery-status title; the unserviced flag overrides
            // both.
            String title=(RouteControlRepository.routeType == 6
                    || RouteControlRepository.routeType == 12) ?
                    getString(R.string.TitleText_DeliveryStatus) : getString(R.string.TitleText_NoSales);
            setupCustomToolbar(null, null,
                    (unserviced) ?
                            getString(R.string.TitleText_Unserviced_Reason) :
                            title);
            loadFromIntent();
            AppHelper.writeLogWithLevel(
                    2,"NoSales - onCreate", getClass().getSimpleName(), "NAV");
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }

    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "Nosales - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(),
                getClass().getSimpleName());
        AppUtils.setLanguage(this);
        // When the user returns, the developer-option dialog is dismissed if the option is now
        // off, or shown again if it is still on.
        if (gpsDialog != null) {
            if (!AppUtils.isDeveloperOptionsEnabled(this))
                gpsDialog.dismiss();
            else
                gpsDialog.show();

        }
    }
}
