/*
 * Collects the inputs for a stock load request, opens LoadRequest with them, and closes itself
 * when that screen returns. The user enters a number of carry days, may tick immediate load when
 * the route allows it, and may pick a transfer warehouse from a spinner. The Next menu item goes
 * through checkCarryDays, which stops values above 30 with an alert and otherwise calls
 * startLoadRequest to build the Intent extras. Back asks for confirmation through the quit dialog,
 * whose Ok ends the screen as cancelled.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import app.data.RouteSettings;

import app.print.DbCommon;
import app.print.DrawableHelper;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;

import app.ui2.ActivityNavClickListener;
import app.ui2.ItemSelectedListener;

import graphics.TintUtils;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

public class LRCarryLoad extends VelmetixBaseActivity {
    /**
     * Alert type ids passed to showAlertDialog and handed back to onDialogAction and
     * onDialogDismiss to tell the two dialogs apart.
     */
    public final int stockRequestAlertType = 1;
    public final int quitAlertType = 2;
    public Spinner requestSpinner;
    public CheckBox immediateLoadCheckBox;
    public EditText daysEditText;
    /**
     * Two parallel adapters filled in step. Position n of warehouseIdAdapter holds the ListIDCode
     * for the name at position n of warehouseNameAdapter, and position 0 is the placeholder pair 0
     * and Select One.
     */
    public ArrayAdapter warehouseIdAdapter;
    public ArrayAdapter warehouseNameAdapter;

    @Override
    public final void onBackRequested() {
        finish();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            switch (id) {
                case R.id.item_next:
                    checkCarryDays();
                    break;
                default:
                    return false;
            }
        } catch (Exception ex) {
            AppHelper.logException("onToolBarMenuItemSelected", ex, this.getClass().getSimpleName());
        }
        return true;
    }

    public final void checkCarryDays() {
        try {
            int carryDays = AppUtils.toInt(daysEditText.getText().toString());
            // Only the upper bound is checked here, so 0, negatives and 30 itself pass: 31 shows
            // the alert while 30 proceeds. The stock request alert's Ok only logs in
            // onDialogAction, so no request is started.
            if (carryDays <= 30) {
                startLoadRequest();
            } else {
                showAlertDialog(getString(R.string.TitleText_StockRequest), getString(R.string.Msg_Load_Carry_days_30),
                        stockRequestAlertType, true, false, getString(R.string.LblText_Ok), "");
            }
        } catch (Exception ex) {
            AppHelper.logException("btnDone", ex, this.getClass().getSimpleName());
        }
    }

    public final void startLoadRequest() {
        try {
            // Runs before any field is read and before LoadRequest is started.
            DbCommon.updateLastInventoryDocuments(this);
            int carryDays = AppUtils.toInt(daysEditText.getText().toString());
            // Values of 0 or below are sent as 1, so entering 0 still requests one day.
            if (carryDays <= 0) {
                carryDays = 1;
            }
            int immediateLoad = 0;
            if (immediateLoadCheckBox.isChecked()) {
                immediateLoad = 1;
            }

            int tWareHouseId = 0;
            // Position 0 is the placeholder, and any position of 0 or less sends warehouse 0.
            // Example: position 2 reads the ListIDCode of the second cursor row.
            if (requestSpinner.getSelectedItemPosition() > 0) {
                tWareHouseId = AppUtils.toInt((String) warehouseIdAdapter.getItem(requestSpinner.getSelectedItemPosition()));
            }

            Intent intent = new Intent(LRCarryLoad.this, LoadRequest.class);
            intent.putExtra("carryDays", carryDays);
            intent.putExtra("immediateLoad", immediateLoad);
            intent.putExtra("transferLocationID", tWareHouseId);
            // Request code 1 matches the check in onActivityResult.
            CommonMethods.startPendingIntent(LRCarryLoad.this, intent, 1);
        } catch (Exception ex) {
            AppHelper.logException("startLoadRequest", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogAction(int iAlertMsgType) {
        try {
            if (iAlertMsgType == this.quitAlertType) {
                AppHelper.writeLogWithLevel(3, "Quit - Yes clicked :: iAlertMsgType ->" + iAlertMsgType, this.getClass().getSimpleName(), "NAV");
                setResult(RESULT_CANCELED);
                finish();
            } else if (iAlertMsgType == this.stockRequestAlertType) {
                AppHelper.writeLogWithLevel(3, "Stock request - Yes clicked :: iAlertMsgType ->" + iAlertMsgType, this.getClass().getSimpleName(), "NAV");
            }
        } catch (Exception ex) {
            AppHelper.logException("doOkClick", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDialogDismiss(int iAlertMsgType) {
        try {
            if (iAlertMsgType == this.quitAlertType) {
                AppHelper.writeLogWithLevel(3, "Quit - No clicked :: iAlertMsgType ->" + iAlertMsgType, this.getClass().getSimpleName(), "NAV");
            }
        } catch (Exception ex) {
            AppHelper.logException("doCancel", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both OK and cancelled results from LoadRequest close this screen, so the user goes back
        // past it either way. Other result codes leave it open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            this.finish();
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            this.finish();
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            String title = getString(R.string.LblText_Exit);
            String msg = getString(R.string.Msg_DoUWantGoBack);
            // The quit alert id makes onDialogAction set RESULT_CANCELED and finish on Ok; cancel
            // only logs in onDialogDismiss.
            showAlertDialog(title, msg, this.quitAlertType, false, false, getString(R.string.LblText_Ok), getString(R.string.LblText_cancel));
        } catch (Exception ex) {
            AppHelper.logException("setBackView", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceStock) {
        super.onCreate(savedInstanceStock);
        setContentView(R.layout.lr_carryload);

        try {
            immediateLoadCheckBox = (CheckBox) findViewById(R.id.chkImmediateLoadRequest);

            // When immediate load is disabled only the row is hidden; the checkbox is still read
            // in startLoadRequest.
            if (RouteSettings.immediateLoadEnabled == 0) {
                findViewById(R.id.linChk).setVisibility(View.GONE);
            }

            daysEditText = (EditText) findViewById(R.id.etNoOfDays);
            requestSpinner = (Spinner) findViewById(R.id.spinnerRequest);
            // append adds 1 after any text already in the field, which gives a default of 1 when
            // the layout leaves it empty.
            daysEditText.append("1");
            View nextButton = findViewById(R.id.btnNext);
            nextButton.setOnClickListener(new ActivityNavClickListener(3, this));
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }

        try {
            Cursor tCrsr = DbCommon.getWarehouseList(this);

            warehouseNameAdapter = new ArrayAdapter(this, R.layout.spinner_txt);
            warehouseNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            warehouseIdAdapter = new ArrayAdapter(this, R.layout.spinner_txt);
            warehouseIdAdapter.add("0");
            warehouseNameAdapter.add("Select One");

            if (tCrsr != null) {
                // On a fresh cursor moveToNext lands on the first row, the same as moveToFirst, so
                // no row is skipped. Each id and name is added together to keep positions aligned.
                if (tCrsr.moveToNext()) {
                    do {
                        warehouseIdAdapter.add(tCrsr.getString(tCrsr.getColumnIndex("ListIDCode")));
                        warehouseNameAdapter.add(tCrsr.getString(tCrsr.getColumnIndex("Description")));
                    } while (tCrsr.moveToNext());
                }
                tCrsr.close();
            }

            // With only the placeholder loaded, the spinner is given no adapter, so no warehouse
            // can be chosen.
            if (warehouseNameAdapter.getCount() > 1) {
                requestSpinner.setAdapter(warehouseNameAdapter);
            }
            requestSpinner.setOnItemSelectedListener(new ItemSelectedListener(1));
            requestSpinner.setSelection(0);
        } catch (Exception ex) {
            AppHelper.logException("loadWareHouseList", ex, this.getClass().getSimpleName());
        }

        setupCustomToolbar(null, null, getString(R.string.TitleText_StockRequest));

        // mutate gives this button its own drawable state, so the tint does not reach other views
        // that share the same background.
        Drawable drawable = DrawableHelper.wrap(findViewById(R.id.btnNext).getBackground()).mutate();
        TintUtils.applyTint(drawable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
    }

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
