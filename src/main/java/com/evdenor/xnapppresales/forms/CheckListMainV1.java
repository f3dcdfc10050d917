/*
 * A pager-based variant of the checklist screen. loadTabs sets two tabs and the static
 * currentVersion before onCreate builds a TabsPagerAdapter. That adapter is given this activity as
 * its source and the tab count, and the SlidingTabLayout is bound to the pager. nextType and
 * prevType cycle currentType through 1 to 3 the same way CheckListMain does, but nothing here
 * reloads a list afterwards. Flings in either direction are consumed without any action. btnDone
 * commits only when the parent activity is a CheckList.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import app.data.CheckListStore;
import app.ui2.TabsPagerAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;

public class CheckListMainV1 extends VelmetixBaseFragmentActivity {

    public SlidingTabLayout slidingTabs;
    public ViewPager pager;
    public int tabCount = 0;
    public int currentType = 1;
    /**
     * Static, so it is shared by every instance; loadTabs sets it to 1.
     */
    public static int currentVersion;

    private void loadTabs() {
        try {
            tabCount = 2;
            currentVersion = 1;
        } catch (Exception ex) {
            AppHelper.logException("loadTabs", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            AppUtils.setLanguage(this);
            super.onCreate(savedInstanceState);

            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.checklist_main_layout_v1);

            setupToolbars(true, false, true, false, false, null, null, getString(R.string.TabPage_CheckList));
            loadTabs();

            pager = (ViewPager) findViewById(R.id.pager_checklist);
            slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_checklist);
            TabsPagerAdapter tabsAdapter = new TabsPagerAdapter(getSupportFragmentManager(), 0, 2);
            tabsAdapter.source = this;
            // The adapter's count is set from tabCount, which loadTabs has just filled.
            tabsAdapter.count = tabCount;
            pager.setAdapter(tabsAdapter);
            slidingTabs.setViewPager(pager);
            pager.setCurrentItem(0);
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    public void btnDone(View v) {
        // getParent returns the embedding activity, or null when this one is not embedded. With
        // null, the instanceof test fails and the screen just closes.
        final Activity currentActivity = getParent();
        if (currentActivity instanceof CheckList) {
            CheckList checkListInstance = (CheckList) currentActivity;
            (new CheckListStore(checkListInstance)).commitCheckListResponse(checkListInstance.detailsCache);
        }
        finish();
    }

    public void nextType(View v) {
        // Forward cycle 1 to 2 to 3 to 1; currentType changes but no list is reloaded.
        if (currentType == 1) {
            currentType = 2;
            getString(R.string.MenuBtnText_Assets);
        } else if (currentType == 2) {
            currentType = 3;
            getString(R.string.LblText_POS);
        } else {
            currentType = 1;
            getString(R.string.LblText_Stock_Location);
        }
    }

    public void prevType(View v) {
        // Backward cycle 1 to 3 to 2 to 1.
        if (currentType == 1) {
            currentType = 3;
            getString(R.string.LblText_POS);
        } else if (currentType == 3) {
            currentType = 2;
            getString(R.string.MenuBtnText_Assets);
        } else {
            currentType = 1;
            getString(R.string.LblText_Stock_Location);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // Uses the same thresholds as CheckListMain, but a qualifying horizontal swipe returns
            // true here without closing or saving.
            final float swipeMinDistance = 120;
            final float swipeThresholdVelocity = 200;
            final float maxVerticalMovement = 250;
            float verticalDist = e1.getY() - e2.getY();
            float horizontalDist = e2.getX() - e1.getX();
            // horizontal swipe is consumed without action
            if (Math.abs(verticalDist) < maxVerticalMovement && Math.abs(velocityX) >= swipeThresholdVelocity && Math.abs(horizontalDist) >= swipeMinDistance) {
                return true;
            }
            // vertical swipe is consumed without action
            if (Math.abs(horizontalDist) < maxVerticalMovement && Math.abs(velocityY) >= swipeThresholdVelocity && Math.abs(verticalDist) >= swipeMinDistance)
            {
                return true;
            }

        } catch (Exception e) {
            AppHelper.logException("onFling", e, this.getClass().getSimpleName());
        }
        return false;
    }

    @Override
    public void onDestroy() {
        AppUtils.removeLoadedActivity(this, "CheckListMain - onDestroy");
        super.onDestroy();
    }
}
