/*
 * Shows the route's target dashboard, one expandable group per row returned by
 * DashboardRepository.getCustomerDashboardData, before the user moves on. onCreate wires the
 * repository to the application context, sets the beat name and pushes KPI indicators when there
 * are any. It may also finish at once with RESULT_OK when the fourth display bit is '0' and the
 * screen was not reached by the back key. onResume rebuilds the dashboard each time the screen
 * returns, and completeReview, reached from the next menu item or a left swipe, ends the screen
 * with RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;

import app.data.DashboardRepository;
import app.data.RouteControlRepository;
import app.data.RouteSettings;

import app.error.ViewUtils2;

import app.model2.ItemDetail;

import app.print.DbCommon;
import app.print.DrawableHelper;

import app.ui2.ClickHandler6;

import app.ui5.DashboardChildAdapter;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import graphics.TintUtils;

import java.util.ArrayList;

import app.util4.AppHelper;
import app.util4.AppUtils;

public class BeatReview extends VelmetixBaseActivity {

    public ExpandableListView routeList;
    /**
     * Set in onCreate before the layout; loadBeatDashboard reads from it on every resume.
     */
    public DashboardRepository beatDataSource;

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onSwipeLeft() {
        completeReview();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {

        String mLogMsg = item.getTitle().toString();
        int mItemId = ViewUtils2.logItemClick(item, mLogMsg);

        if (mItemId != R.id.item_next) {
            return false;
        }
        completeReview();
        return true;
    }

    /**
     * Used both by the user's next actions and by the automatic skip in onCreate; either way the
     * caller gets RESULT_OK.
     */
    public final void completeReview() {
        try {
            AppHelper.writeLogWithLevel(2, "btnNext", getClass().getSimpleName(), "NAV");
            setResult(RESULT_OK);
            finish();
        } catch (Exception mException) {
            AppHelper.logException("btnNext", mException, getClass().getSimpleName());
        }
    }

    public final void loadBeatDashboard() {

        try {
            ArrayList<ItemDetail> mGroupList = new ArrayList();
            ArrayList<ItemDetail> mChildList = new ArrayList();

            double string2, string3, string4, string5, string7, string8, string9;

            // column2 fills the group code and column3 the name; when AppHelper.language is set
            // and differs from the English label, the two swap, so the code shows TargetNameA and
            // the name TargetName.
            String column2 = "TargetName";
            String column3 = "TargetNameA";

            Cursor locationCursor = beatDataSource.getCustomerDashboardData();

            if ((AppHelper.language != null) && (AppHelper.language.length() != 0)
                    && (!AppHelper.language.equalsIgnoreCase(getString(com.evdenor.xnappsales.R.string.LblText_English)))) {
                column2 = "TargetNameA";
                column3 = "TargetName";
            }

            if (locationCursor != null) {

                if (locationCursor.moveToFirst()) {
                    do {
                        ItemDetail mGroup = new ItemDetail();
                        mGroup.code = locationCursor.getString(locationCursor.getColumnIndex(column2));
                        mGroup.name = locationCursor.getString(locationCursor.getColumnIndex(column3));
                        // Numeric columns are rounded before storing, except Balance,
                        // ThresholdMonthTarget and ThresholdBalance, which keep their fractions.
                        mGroup.price = Math.round(locationCursor.getDouble(locationCursor.getColumnIndex("TargetAchieved")));
                        mGroup.cost = Math.round(locationCursor.getDouble(locationCursor.getColumnIndex("PercentageAchieved")));
                        mGroup.scaleFactor = Math.round(locationCursor.getFloat(locationCursor.getColumnIndex("PercentageAchievedMonth")));
                        mGroup.ratio = locationCursor.getInt(locationCursor.getColumnIndex("DisplayIndicator"));
                        mGroup.unit = locationCursor.getString(locationCursor.getColumnIndex("TargetGroup"));
                        string2 = locationCursor.getDouble(locationCursor.getColumnIndex("Threshold1"));
                        mGroup.weight = Math.round(string2);
                        string3 = locationCursor.getDouble(locationCursor.getColumnIndex("Target"));
                        mGroup.tax = Math.round(string3);
                        string4 = locationCursor.getDouble(locationCursor.getColumnIndex("Balance"));
                        mGroup.discount = string4;
                        string5 = locationCursor.getDouble(locationCursor.getColumnIndex("TillDateTarget"));
                        mGroup.margin = Math.round(string5);
                        Math.round(locationCursor.getFloat(locationCursor.getColumnIndex("TillDateTarget")));
                        string7 = locationCursor.getDouble(locationCursor.getColumnIndex("MonthTarget"));
                        mGroup.minPrice = Math.round(string7);
                        string8 = locationCursor.getDouble(locationCursor.getColumnIndex("ThresholdMonthTarget"));
                        mGroup.maxPrice = string8;
                        string9 = locationCursor.getDouble(locationCursor.getColumnIndex("ThresholdBalance"));
                        mGroup.avgPrice = string9;

                        // The colour is chosen on rounded values: 79.6 percent achieved rounds to
                        // 80 and shows green against a Threshold1 of 80, while 79.4 rounds to 79
                        // and shows red.
                        if (mGroup.cost >= mGroup.weight) {
                            mGroup.stock = getResources().getColor(com.evdenor.xnappsales.R.color.green);
                        } else {
                            mGroup.stock = getResources().getColor(com.evdenor.xnappsales.R.color.red);
                        }
                        mGroupList.add(mGroup);
                    } while (locationCursor.moveToNext());
                }

                locationCursor.close();
            }

            // mChildList is passed empty, so the groups carry no child rows from here.
            DashboardChildAdapter mAdapter = new DashboardChildAdapter(this, mGroupList, mChildList, routeList);
            routeList.setAdapter(mAdapter);
        } catch (Exception mException) {
            AppHelper.logException("loadBeatDashboardData", mException, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of any layout inflation.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        DashboardRepository repository = new DashboardRepository();
        // The application context must be VelmetixPreSalesMain, or the cast throws before the layout
        // is set. beatDataSource has to be set before onResume loads the dashboard.
        repository.source = (VelmetixPreSalesMain) getApplicationContext();
        beatDataSource = repository;
        setContentView(R.layout.beat_review_layout);
        setupCustomToolbar(null, null, getString(com.evdenor.xnappsales.R.string.LblText_beatReview));

        try {
            routeList = (ExpandableListView) findViewById(R.id.expandablelistView_RouteReview);

            FrameLayout mBtnNext = (FrameLayout) findViewById(R.id.btn_Next);
            mBtnNext.setOnClickListener(new ClickHandler6(this, 0));
        } catch (Exception mException) {
            AppHelper.logException("initialize", mException, this.getClass().getSimpleName());
        }

        if (RouteControlRepository.spareText != null) {
            TextView txtBeatName = (TextView) findViewById(R.id.tvBeatName);
            txtBeatName.setText(RouteControlRepository.spareText);
        }
        ArrayList charList = DbCommon.getKPIIndicators(this);
        // KPI indicators are written back only when at least one exists.
        if (charList.size() > 0) {
            DbCommon.updateNonNormsRealTime(this, 2, charList);
        }
        // displayBits needs at least four characters, or charAt(3) throws outside any catch. The
        // screen stays only when that bit is not '0' or the caller set isBackKey; otherwise it
        // closes at once with RESULT_OK.
        if (RouteSettings.displayBits.charAt(3) != '0' || getIntent().getBooleanExtra("isBackKey", false)) {
        } else {
            completeReview();
        }

        // Dynamic styling for primary color
        Drawable next_background = DrawableHelper.wrap(findViewById(R.id.btn_Next).getBackground()).mutate();
        // The background was mutated first, so this tint stays on this button and does not reach
        // other views sharing the same drawable.
        TintUtils.setTint(next_background, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

        AppHelper.writeLogWithLevel(2, "onCreate", this.getClass().getSimpleName(), "NAV");
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), getClass().getSimpleName());
        try {
            // Runs on every resume, so returning from another screen rebuilds the adapter from
            // fresh cursor data.
            loadBeatDashboard();
        } catch (Exception mException) {
            AppHelper.logException("onResume", mException, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "BeatReviewV2 - onDestroy");
        super.onDestroy();
    }
}
