/*
 * Hosts a bottom navigation bar and swaps one EmbeddedDashboardFragment into flFragment. Each of
 * the five tabs maps to a fragment index from 0 to 4. onCreate sets up the layout, a toolbar
 * holding a refresh item, and the navigation listener, then selects the leaderboard tab. Refresh
 * fetches a new device token and starts EmbeddedDashboardTask, unless the app is on its first run.
 * onDataLoaded jumps back to the leaderboard with a fresh fragment.
 */
package com.evdenor.xnapppresales.embeddedashboard;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

import app.ui4.EmbeddedDashboardFragment;

import app.util4.AppUtils;
import app.util4.AppHelper;

import velmetix.tasks.EmbeddedDashboardTask;

public class EmbeddedDashboardActivity extends VelmetixBaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * The fragment currently placed in flFragment. Every tab selection or data load replaces it
     * with a new instance.
     */
    public EmbeddedDashboardFragment currentFragment;
    /**
     * Assigned in onCreate from the application context. If onCreate finishes early it stays null,
     * and onMenuIconSelected then fails inside its try.
     */
    public VelmetixPreSalesMain app;

    /**
     * Selects the leaderboard tab, then directly replaces the content with a new index-0 fragment,
     * so the leaderboard is rebuilt after every data load.
     */
    @Override
    public final void onDataLoaded() {
        bottomNav.setSelectedItemId(R.id.bottom_nav_leaderboard);
        this.currentFragment = EmbeddedDashboardFragment.newInstance(0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.flFragment, this.currentFragment);
        transaction.commit();

    }

    @Override
    public final void onMenuIconSelected(int itemId) {

        try {

            // While firstRun is set, every toolbar icon shows the database update dialog instead
            // of running anything.
            if (app.firstRun) {
                AppUtils.showDatabaseUpdateDialog();

            } else {
                if (itemId == R.id.item_refresh) {
                    AppHelper.writeLogWithLevel(3, "onToolBarMenuItemSelected - MENU_ITEM_REFRESH", getClass().getSimpleName(), "NAV");
                    // Reloads DeviceTokenID from preferences into the shared app object before the
                    // task starts, so the task sees the latest stored token.
                    String deviceTokenId = AppUtils.getPreference(this, "DeviceTokenID");
                    app.deviceTokenId = deviceTokenId;
                    new EmbeddedDashboardTask(this, false).execute();
                }

            }
        } catch (Exception e) {
            AppHelper.logException("onToolBarMenuItemSelected", e, "EmbeddedDashboardsActivity");
        }
    }


    @Override
    public final void onDialogAction(int MsgResID) {
        try {
            finish();
        } catch (Exception e) {
            AppHelper.logException("doOkClick", e, "EmbeddedDashboardsActivity");
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate sits outside the try, so failures there are not swallowed by the logging
        // catch.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_embedded_dash_board);

            // When markActivityLoaded returns true, the activity finishes at once and none of the
            // setup below runs.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            app = (VelmetixPreSalesMain) getApplicationContext();

            ArrayList menuItemIDs = new ArrayList<>();
            menuItemIDs.add(R.id.item_refresh);
            String title = getString(R.string.lbl_menu_text_insight);
            setupCustomToolbar(menuItemIDs, null, title);

            // bottomNav is an inherited field. The listener is registered before the initial
            // setSelectedItemId so that the selection can be routed to onNavigationItemSelected.
            bottomNav = findViewById(R.id.bottomNavigationView);
            bottomNav.setOnNavigationItemSelectedListener(this);
            bottomNav.setSelectedItemId(R.id.bottom_nav_leaderboard);

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, "EmbeddedDashboardsActivity");
        }
    }


    @Override
    public final void onDestroy() {
        // super.onDestroy runs first, then the activity is removed from the loaded list. The label
        // string identifies the caller in that call.
        super.onDestroy();
        try {
            AppUtils.removeLoadedActivity(this, "EmbeddedDashboardActivity - onDestroy");
        } catch (Exception e) {
            AppHelper.logException("onDestroy", e, "EmbeddedDashboardsActivity");
        }
    }

    /**
     * Maps tab ids to fragment indices: leaderboard 0, VC dashboard 1, category-wise 2, top SKU 3,
     * top outlet 4. Returning true lets the bar mark the tab selected. An unknown id returns false
     * and leaves the current fragment in place.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.bottom_nav_leaderboard) {
            // A new instance is built on every selection, so the replace discards the state of the
            // previous fragment.
            currentFragment = EmbeddedDashboardFragment.newInstance(0);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.flFragment, this.currentFragment);
            transaction.commit();
            return true;
        } else if (itemId == R.id.bottom_nav_vc_dashboard) {
            currentFragment = EmbeddedDashboardFragment.newInstance(1);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.flFragment, this.currentFragment);
            transaction.commit();
            return true;
        } else if (itemId == R.id.bottom_nav_category_wise) {
            currentFragment = EmbeddedDashboardFragment.newInstance(2);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.flFragment, this.currentFragment);
            transaction.commit();
            return true;
        } else if (itemId == R.id.bottom_nav_top_sku) {
            currentFragment = EmbeddedDashboardFragment.newInstance(3);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.flFragment, this.currentFragment);
            transaction.commit();
            return true;
        } else if (itemId == R.id.bottom_nav_top_outlet) {
            currentFragment = EmbeddedDashboardFragment.newInstance(4);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.flFragment, this.currentFragment);
            transaction.commit();
            return true;
        }
        return false;
    }

}
