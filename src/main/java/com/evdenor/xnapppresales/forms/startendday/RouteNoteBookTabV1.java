/*
 * Shows the route notebook as pages in a ViewPager driven by TabsPagerAdapter, with a
 * SlidingTabLayout drawing the tab strip. onCreate sets the static tab ids and tabCount before the
 * adapter is built, and the back key closes the screen.
 */
package com.evdenor.xnapppresales.forms.startendday;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import app.ui2.TabsPagerAdapter;
import app.util4.AppHelper;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;

/**
 * This class is the activity for RouteNoteBookTabV1
 */
public class RouteNoteBookTabV1 extends VelmetixBaseFragmentActivity {
    /**
     * Static, so the values set in onCreate are shared by all instances and readable from other
     * classes.
     */
    public static int tabIdOne;
    public static int tabIdTwo;
    public static int tabIdThree;
    public static int tabIdFour;

    public int tabCount = 0;

    // Declare Sliding Tabs
    public SlidingTabLayout slidingTabs;
    public ViewPager pager;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            final float xDistance = Math.abs(e2.getX() - e1.getX());
            final float yDistance = Math.abs(e1.getY() - e2.getY());

            // Flings that pass the horizontal or vertical thresholds (drift under 250, speed at
            // least 200, travel at least 120) are consumed without any action, unlike
            // RouteNoteBookTab, where a left-to-right fling closes the screen.
            if (yDistance < 250 && Math.abs(velocityX) >= 200 && xDistance >= 120) {
                return true;
            }
            if (xDistance < 250 && Math.abs(velocityY) >= 200 && yDistance >= 120) {
                return true;
            }

        } catch (Exception ex) {
            AppHelper.logException("onFling", ex, this.getClass().getSimpleName());
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back button code
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first back key event closes; repeats and other keys return false.
            finish();
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_note_book_tab_v1);
        setupToolbars(false, false, true, false, false, null, null, getString(R.string.TitleText_RouteNoteBook));

        // Loading tab ids
        try {
            tabIdOne = 1;
            tabIdTwo = 2;
            tabIdThree = 3;
            tabCount = 5;
            tabIdFour = 4;
        } catch (Exception e1) {
            AppHelper.logException("loadTabs", e1, this.getClass().getSimpleName());
        }

        pager = (ViewPager) findViewById(R.id.pager_route_note);
        // Get the reference of the SlidingTabLayout
        slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_route_note);
        // Instantiate the pager adapter
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), 0, 12);
        // The adapter keeps this activity as its source.
        adapter.source = this;
        // count comes from tabCount, which the try block above set to 5, so this line must stay
        // after that block.
        adapter.count = tabCount;
        pager.setAdapter(adapter);
        // Assign the ViewPager to SlidingTabLayout
        slidingTabs.setViewPager(pager);
        pager.setCurrentItem(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
