/*
 * Shows a fixed six-entry merchandising menu titled with the current customer's name, and hands
 * taps on it to MenuItemClickListener2. Pressing Back on a route of type 10 closes the customer
 * visit before the screen finishes. It records the visit end time, stores the elapsed whole
 * minutes since AppConstants.visitStartTime and resets that start time. It may then show a
 * developer-options warning or start a GeoCodeTask. onResume checks that warning again each time
 * the user returns.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.data.AppSettings2;
import app.data.CustomerData;
import app.data.RouteControlRepository;
import app.data.CustomerVisitControl;
import app.model2.SurveyItem;
import app.location.GeoCodeTask;
import app.ui2.MenuAdapter;
import app.ui2.MenuDialogClickListener;
import app.ui2.MenuItemClickListener2;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;

public class MerchandiseMenuV2 extends VelmetixBaseActivity {
    public ListView menuListView;
    /**
     * Holds SurveyItem entries in display order; the adapter and the click listener work from this
     * list.
     */
    public ArrayList menuItems;

    public android.app.AlertDialog developerOptionDialog;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The language is applied before super.onCreate and before any getString call, so the menu
        // titles use the chosen locale.
        AppUtils.setLanguage(MerchandiseMenuV2.this);

        super.onCreate(savedInstanceState);

        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.main);
        setupToolbars(false, false, true, false, false, null, null, CustomerData.customerName);

        try {
            menuItems = new ArrayList<>();

            // Each item's id equals its position in the list, from 0 to 5.
            SurveyItem item = new SurveyItem();
            item.iconResId = R.drawable.menu_icon_stocks_v2;
            item.title = getString(R.string.MenuBtnText_StockChk);
            item.id = 0;
            menuItems.add(item);

            item = new SurveyItem();
            item.iconResId = R.drawable.menu_icon_asset_v2;
            item.title = getString(R.string.MenuBtnText_Assets);
            item.id = 1;
            menuItems.add(item);

            item = new SurveyItem();
            item.iconResId = R.drawable.menu_icon_review_v2;
            item.title = getString(R.string.MenuBtnText_Review);
            item.id = 2;
            menuItems.add(item);

            item = new SurveyItem();
            item.iconResId = R.drawable.menu_icon_task;
            item.title = getString(R.string.MenuBtnText_Task);
            item.id = 3;
            menuItems.add(item);

            item = new SurveyItem();
            item.iconResId = R.drawable.menu_icon_survey_v2;
            item.title = getString(R.string.MenuBtnText_Survey);
            item.id = 4;
            menuItems.add(item);

            item = new SurveyItem();
            item.iconResId = R.drawable.menu_icon_in_store_sales;
            item.title = getString(R.string.MenuBtnText_InStoreSales);
            item.id = 5;
            menuItems.add(item);
        }
        catch (Exception e){
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }

        // If building the items throws part way through, the adapter still gets the entries added
        // before the failure.
        menuListView = (ListView)findViewById(R.id.lv_MainMenu);
        menuListView.setAdapter(new MenuAdapter(this, menuItems));
        menuListView.setOnItemClickListener(new MenuItemClickListener2(0, this));
    }

    @Override
    public void onDestroy() {

        AppUtils.removeLoadedActivity(this, "MerchandizeMenuV2 - onDestroy");
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held Back key act only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(RouteControlRepository.routeType == 10){
                // Only type 10 routes record the visit end; on other routes Back just finishes.
                CustomerVisitControl.updateVisitEndDateTime(CustomerData.customerId, this);
                try {
                    // A start time of 0 means no visit start was recorded, so no total is stored,
                    // only a trace.
                    if (AppConstants.visitStartTime != 0) {
                        long currentTimeMillis = System.currentTimeMillis();
                        // The millisecond difference is turned into minutes as a float. For
                        // example, 150000 ms gives 2.5, which the long cast below truncates to 2.
                        float diffMinutes = (currentTimeMillis - AppConstants.visitStartTime) / (60 * 1000F);
                        // Short visits count as at least one minute: 30000 ms gives 0.5, raised to
                        // 1.
                        if (diffMinutes < 1) diffMinutes = 1;

                        long diffMinutesLong = (long) diffMinutes;
                        CustomerVisitControl.updateTotalVisitTime(CustomerData.customerId, diffMinutesLong);

                        String trace = "MerchandizeMenuV2 - StartTime -> " + AppConstants.visitStartTime + " , CurrentTimeMillis -> " + currentTimeMillis + ", difference -> " + diffMinutes;
                        AppHelper.logTrace(trace);

                        // The start time is reset so that a later Back press does not store the
                        // same visit time again.
                        AppConstants.visitStartTime = 0;
                    } else {
                        String trace = "MerchandizeMenuV2 - When StartTime = 0 ";
                        AppHelper.logTrace(trace);
                    }
                } catch (Exception e) {
                    // A failure here is only logged, and the developer-option check and finish
                    // still run.
                    AppHelper.logException("updateVisitTime", e, getClass().getSimpleName());
                }

                // With mode 1, a phone that has developer options on gets the warning dialog.
                // Otherwise the geocode task starts. The activity finishes unless the dialog is shown.
                if (AppSettings2.developerOptionMode == 1) {
                    if (AppUtils.isDeveloperOptionsEnabled(MerchandiseMenuV2.this)) {
                        developerOptionDialog = AppUtils.createAlertDialog(MerchandiseMenuV2.this, "Disable Developer option", "please turn off your Developer Option mode from settings");
                        developerOptionDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.Msg_Ok), new MenuDialogClickListener(0, MerchandiseMenuV2.this));
                        developerOptionDialog.show();
                        // Returning here without finish() keeps the activity open behind the
                        // dialog; onResume shows it again or dismisses it.
                        return true;

                    } else {
                        GeoCodeTask task = new GeoCodeTask(MerchandiseMenuV2.this, true, CustomerData.customerId, true);
                        task.start();
                    }
                }
            }
            // Reached on every first Back press except when the warning dialog was shown.
            finish();
            return true;
        }

        // A Home key event that reaches this method is consumed and not passed on.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());

        // The dialog exists only after the warning was shown once. On each return it is dismissed
        // once developer options are off, or shown again while they are still on.
        if (developerOptionDialog != null) {
            if (!AppUtils.isDeveloperOptionsEnabled(this))
                developerOptionDialog.dismiss();
            else
                developerOptionDialog.show();
        }
    }
}
