/*
 * Shows two swipeable tabs for a category passed in by the caller, with the caller's headline in
 * the toolbar. The tab strip is bound to a pager whose adapter gets the tab count and category
 * type. Page changes go to a listener holding this activity. The screen registers itself on create
 * and removes that registration on destroy.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.ui2.TabsPagerAdapter;
import app.ui2.TopSellingPageChangeListener;
import app.util4.AppHelper;
import app.util4.AppUtils;

public class TopSelling_LeastSellingActivity extends VelmetixBaseFragmentActivity {

    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;

    public int tabCount = 0;
    public String categoryType = "";
    /**
     * Static, so it is shared by all instances and outlives any one of them; onCreate sets it to
     * 1.
     */
    public static int lastTab;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When markActivityLoaded reports true, the screen finishes before any layout is set.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.activity_top_least);
            String tabHeadLineText = getIntent().getStringExtra("intent_tab_headline");
            categoryType = getIntent().getStringExtra("intent_category_type");
            setupToolbars(false, false, true, false, false, null, null, tabHeadLineText);

            try {

                tabCount = 2;
                lastTab = 1;

            } catch (Exception ex) {
                AppHelper.logException("loadTabs", ex, this.getClass().getSimpleName());
            }

            viewPager = (ViewPager) findViewById(R.id.pager_top_least);
            tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_top_lease);

            TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), 0, 13);
            // The count and source are set before setAdapter so the pager sees them when it first
            // builds pages.
            pagerAdapter.count = tabCount;
            pagerAdapter.source = categoryType;
            viewPager.setAdapter(pagerAdapter);

            // The tab strip is bound after the adapter is attached, because it takes its tabs from
            // the pager.
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(0);

            viewPager.addOnPageChangeListener(new TopSellingPageChangeListener(this));

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public final void onDestroy() {
        // The registration from markActivityLoaded is removed before the base teardown runs.
        AppUtils.removeLoadedActivity(this, "TopSelling_LeastSellingActivity - onDestroy");
        super.onDestroy();
    }

}
