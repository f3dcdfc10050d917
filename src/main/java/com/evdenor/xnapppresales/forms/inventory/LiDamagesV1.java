/*
 * A pager-based form of the damages screen. onCreate sets up the toolbars, attaches a
 * TabsPagerAdapter to the ViewPager and then links the sliding tab strip to that pager. Toolbar
 * selections arrive in handleMenuItem, which routes the print item added by
 * populateOneClickSubMenu to btnPrint and the next item to btnDone. damageItems starts empty and
 * is what btnPrint passes to the print call. A rightward horizontal fling or the back key finishes
 * the activity.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.e_2;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;

import app.ui2.TabsPagerAdapter;

import java.util.ArrayList;

import app.util4.AppHelper;

public class LiDamagesV1 extends VelmetixBaseFragmentActivity {

    /**
     * Static, so the value set in onCreate is shared by every instance and can be read from other
     * classes without a reference.
     */
    public static int currentTab;
    public ArrayList damageItems;
    /**
     * Passed to the adapter's count field; onCreate replaces the default of 0 with 2.
     */
    public int initialTab = 0;
    public ViewPager viewPager;
    public SlidingTabLayout slidingTabs;


    @Override
    public final boolean handleMenuItem(MenuItem item) {

        try {
            // Handled ids return true even if their action throws, because the exception is caught
            // and logged; only unknown ids return false.
            switch (item.getItemId()) {
                case Menu.FIRST:
                    // Null is passed as the view because btnPrint and btnDone never read their
                    // view argument.
                    btnPrint(null);
                    break;

                case com.evdenor.xnappsales.R.id.item_next:
                    btnDone(null);
                    break;

                default:
                    return false;
            }
        } catch (Exception e) {
            AppHelper.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
        }

        return true;
    }

    @Override
    public final void populateOneClickSubMenu(Menu menu) {

        try {
            //clear the menu first
            menu.clear();

            // Menu.FIRST is used as the group, the item id and the case that handleMenuItem
            // switches on, so these must stay equal.
            menu.add(Menu.FIRST, Menu.FIRST, Menu.NONE, com.evdenor.xnappsales.R.string.TitleText_Print);
            MenuItem item = menu.findItem(Menu.FIRST);
            item.setIcon(2131230919);
        } catch (Exception e) {
            AppHelper.logException("prepareToolbarFooterOptionsMenu", e, getClass().getSimpleName());
        }

    }

    public void btnDone(View view) {
        finish();
    }

    public void btnPrint(View view) {
        try {
            e_2.b(damageItems);
        } catch (Exception e) {
            AppHelper.logException("btnPrint", e, getClass().getSimpleName());
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evdenor.xnappsales.R.layout.lidamages_layout_v1);
        setupToolbars(true, true, true, false, false, new int[]{103, com.evdenor.xnappsales.R.id.item_next}, new int[]{}, getString(com.evdenor.xnappsales.R.string.TitleText_VanStock));

        //make hold items
        this.damageItems = new ArrayList();

        //initialise tab values
        try {
            // currentTab becomes 1 and initialTab 2; initialTab feeds the adapter's count below.
            currentTab = 1;
            initialTab = 2;

        } catch (Exception e) {
            AppHelper.logException("tabInitialise", e, getClass().getSimpleName());
        }


        this.viewPager = (ViewPager) findViewById(com.evdenor.xnappsales.R.id.pager_lidamages);
        this.slidingTabs = (SlidingTabLayout) findViewById(com.evdenor.xnappsales.R.id.sliding_tabs_lidamages);

        // The adapter gets this activity as source and its count before setAdapter, and the pager
        // has its adapter before the tab strip is linked to it.
        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), 0, 5);
        pagerAdapter.source = this;
        pagerAdapter.count = this.initialTab;
        this.viewPager.setAdapter(pagerAdapter);
        this.slidingTabs.setViewPager(this.viewPager);
        // Always opens on the first page, whatever currentTab holds.
        viewPager.setCurrentItem(0);
    }

    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY) {
        try {
            // Same rule as in LiDamages: yCoord is horizontal travel and xCoord vertical. A
            // rightward swipe of at least 120 px at 200 px/s or more, with under 250 px vertical
            // drift, finishes the screen; a leftward or vertical swipe is only consumed.
            float yCoord = event2.getX() - event1.getX();
            float xCoord = event1.getY() - event2.getY();

            if (Math.abs(xCoord) < 250.0F
                    && Math.abs(velocityX) >= 200.0F
                    && Math.abs(yCoord) >= 120.0F) {
                if (yCoord > 0) {
                    finish();
                }
                return true;
            } else if (Math.abs(yCoord) < 250.0F
                    && Math.abs(velocityY) >= 200.0F
                    && Math.abs(xCoord) >= 120.0F) {
                return true;
            }
        } catch (Exception e) {
            AppHelper.logException("onFling", e,
                    getClass().getSimpleName());
        }
        return false;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a non-repeated back press finishes; every other key returns false without reaching
        // the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            finish();
            return true;
        }

        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

}
