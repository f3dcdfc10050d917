/*
 * Shows the empties report as a two-page swipeable tab view. onCreate stops early when
 * markActivityLoaded returns true. Otherwise it sets the static reportVariant to 1, builds a
 * TabsPagerAdapter with this activity as source and two pages, and links a SlidingTabLayout to the
 * pager. onDestroy calls removeLoadedActivity, and onResume logs the screen view and applies the
 * language setting.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import app.ui2.TabsPagerAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;

public class EmptiesReport extends VelmetixBaseFragmentActivity {

    public ViewPager tabPager;
    /**
     * Page count handed to the adapter; it is 0 until onCreate sets it.
     */
    public int tabCount = 0;

    public SlidingTabLayout tabLayout;
    /**
     * Static, so it can be read without a reference to this activity; onCreate sets it to 1 before
     * the adapter is built.
     */
    public static int reportVariant = 0;


    public EmptiesReport() {
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }

        setContentView(R.layout.reports_main_layout_v1);

        String title = getString(R.string.Titletext_EmptiesReport);
        setupCustomToolbar(null, null, title);

        try {
            tabCount = 2;
            reportVariant = 1;

        } catch (Exception e) {
            AppHelper.logException("loadTabs", e, getClass().getSimpleName());
        }

        tabPager = findViewById(R.id.pager_reports_details);
        tabLayout = findViewById(R.id.sliding_tabs_reports_details);

        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), 0, 4);
        adapter.source = this;
        // The adapter's page count comes from tabCount, which is set to 2 above.
        adapter.count = tabCount;
        tabPager.setAdapter(adapter);

        // Transparent dividers and a 5 dp indicator in the app primary color; setViewPager is
        // called once the pager has its adapter and the strip is styled.
        tabLayout.setDividerColors(getResources().getColor(android.R.color.transparent));
        tabLayout.setSelectedIndicatorColors(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        tabLayout.setSelectedIndicatorThicknessDips(5);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        tabLayout.setViewPager(tabPager);

        // Opens on the first tab.
        tabPager.setCurrentItem(0);

        // The linInfo section of the layout is hidden on this screen.
        findViewById(R.id.linInfo).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        AppUtils.removeLoadedActivity(this, "ReportsMain - onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        // The language setting is reapplied on every resume, not only at creation.
        AppUtils.setLanguage(this);
    }
}
