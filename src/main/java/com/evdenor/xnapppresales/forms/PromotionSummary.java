/*
 * Shows the promotions applied to the current order in a ViewPager whose pages come from
 * TabsPagerAdapter. Two pages, the first and then an uploaded-promotions page, are used only when
 * LocationSettings.uploadedPromotionFlag is 1 and the caller did not pass callingFromPOSummary as
 * true. Otherwise there is one page and the tab strip is hidden. Back returns RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.ui2.TabsPagerAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;

/**
 * This Class will display tabs for showing list of promos being applied in current Order
 */
public class PromotionSummary extends VelmetixBaseFragmentActivity {

    public int tabCount = 0;
    /**
     * Static, so the latest values are shared by every instance; -1 means the page does not exist.
     */
    public static int firstTabIndex;
    public static int uploadedTabIndex;
    public boolean showTabs = false;
    public boolean callingFromPOSummary = false;
    public ViewPager pager;
    public SlidingTabLayout tabLayout;

    /**
     * This callback will close this screen on back pressed
     */
    @Override
    public final void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isActivityAlive = AppUtils.markActivityLoaded(this);
        if (isActivityAlive) {
            finish(); //close current activity
            return;
        }

        AppHelper.writeLogWithLevel(4, "OnCreate", this.getClass().getSimpleName(), "NAV");

        /**
         * Set custom toolbar
         */
        setContentView(R.layout.promotionsummary);
        setupCustomToolbar(null, null, getString(R.string.TitleText_OdrPromoSummary));

        Intent intent = getIntent();
        if (intent.hasExtra("callingFromPOSummary")) {
            callingFromPOSummary = intent.getBooleanExtra("callingFromPOSummary", false);
        }

        // A true callingFromPOSummary extra overrides the flag and forces a single page.
        showTabs = LocationSettings.uploadedPromotionFlag == 1;
        if (callingFromPOSummary) {
            showTabs = false;
        }

        try {
            int i = 0;
            // Reset on every creation so values from an earlier instance do not carry over.
            firstTabIndex = uploadedTabIndex = -1;
            tabCount = 0;

            // With tabs: first is 0, uploaded is 1, count is 2. Without tabs: first is 0, uploaded
            // stays -1, count is 1.
            if (showTabs) {
                tabCount++;
                firstTabIndex = i;
                i++;
                tabCount++;
                uploadedTabIndex = i;
            } else {
                tabCount++;
                firstTabIndex = i;
            }

        } catch (Exception e) {
            AppHelper.logException("loadTabs", e, this.getClass().getSimpleName());
        }

        pager = (ViewPager) findViewById(R.id.pager_reports_details);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_reports_details);

        // The adapter is given this activity as its source and tabCount as its page count.
        TabsPagerAdapter pageAdapter = new TabsPagerAdapter(getSupportFragmentManager(), 0, 11);
        pageAdapter.source = this;
        pageAdapter.count = tabCount;
        pager.setAdapter(pageAdapter);

        tabLayout.setViewPager(pager);

        if (!showTabs) {
            tabLayout.setVisibility(View.GONE);
        }

        // firstTabIndex is 0 after the block above, so the first branch is the one taken.
        if (firstTabIndex != -1) {
            pager.setCurrentItem(firstTabIndex);
        } else if (uploadedTabIndex != -1) {
            pager.setCurrentItem(uploadedTabIndex);
        }

        // This extra moves the pager to the uploaded-promotions page.
        boolean displayUploadedPromo = getIntent().getBooleanExtra("com.evdenor.xnappresales.INTENT_DATA_DISP_UPAPLD_PROMO", false);
        if (displayUploadedPromo) {
            pager.setCurrentItem(uploadedTabIndex);
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "PromotionSummary - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public final void onSwipeRight() {

    }
}
