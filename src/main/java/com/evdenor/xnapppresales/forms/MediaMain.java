/*
 * Shows a three-page pager with a sliding tab strip under a toolbar titled with the media label.
 * onCreate sets the layout and toolbar, then calls setupTabs. setupTabs stores the intent's
 * MEDIA_LEVEL extra (0 when absent) in a static field and fixes the tab count at 3 with tab
 * indexes 1 and 2. It also tints the header background with the primary color and connects a
 * TabsPagerAdapter to the pager and tab strip. The static fields belong to the class, so each new
 * instance overwrites them. onDestroy calls removeLoadedActivity to pair with the
 * markActivityLoaded check in onCreate.
 */
package com.evdenor.xnapppresales.forms;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import app.print.DrawableHelper;
import app.ui2.TabsPagerAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;

import graphics.TintUtils;

public class MediaMain extends VelmetixBaseFragmentActivity {
    public ViewPager pager;
    public SlidingTabLayout slidingTabs;
    public int tabCount=0;
    public static int mediaLevel = 0;
    public static int tabIndexFirst = 0;
    public static int tabIndexSecond = 0;

    /**
     * Must run after setContentView, since every view it looks up comes from the mediamain layout.
     * An exception part way through leaves the pager partly set up and is only logged.
     */
    public final void setupTabs() {
        try {
            mediaLevel = getIntent().getIntExtra("MEDIA_LEVEL", 0);
            try {
                tabIndexFirst=1;
                tabCount=3;
                tabIndexSecond=2;
            } catch (Exception e) {
                AppHelper.logException("loadTabs", e, this.getClass().getSimpleName());
            }
            LinearLayout llViewPagerHeader = findViewById(R.id.llViewPagerHeader);
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // users of the same background drawable.
            Drawable result = DrawableHelper.wrap(llViewPagerHeader.getBackground()).mutate();
            TintUtils.applyTint(result,VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color,null));

            pager = findViewById(R.id.pager_promotion_details);
            slidingTabs = findViewById(R.id.sliding_tabs_promotion_details);
            slidingTabs.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            slidingTabs.setDividerColors(getResources().getColor(android.R.color.transparent));
            slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.bgclr_tbar_title));
            slidingTabs.setSelectedIndicatorThicknessDips(1);
            slidingTabs.setSelectedIndicatorColors(getResources().getColor(android.R.color.transparent));
            TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), 0, 7);
            adapter.source = this;
            adapter.count = tabCount;
            // The adapter is set before setViewPager so the tab strip links to a pager that
            // already has its three pages, and the first page is then selected.
            pager.setAdapter(adapter);

            slidingTabs.setViewPager(pager);
            pager.setCurrentItem(0);
        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onBackPressed() {
        // Ends the activity directly instead of the default back handling.
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.mediamain);
            setupCustomToolbar(null, null, this.getString(R.string.LblText_Media));
            setupTabs();
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this,"VideoList - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
