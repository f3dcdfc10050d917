/*
 * Hosts two tabs, each backed by its own child activity, that list damage and van spoil lines, and
 * turns touch input into swipe gestures. onCreate builds the tab host, switches the window to full
 * screen and creates the gesture detector. dispatchTouchEvent and onTouchEvent feed every touch to
 * that detector, and its onFling callback closes the screen on a rightward horizontal swipe. The
 * back key and btnDone also finish the activity. damageItems is created empty in onCreate and is
 * the list btnPrint hands to the print call; nothing in this class adds to it.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.bumptech.glide.e_2;
import com.evdenor.xnappsales.R;

import ui.DelayedTask;
import app.ui2.TabChangeListener;

import java.util.ArrayList;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

public class LiDamages extends TabActivity implements GestureDetector.OnGestureListener {


    public static final int DEFAULT_TAB = 0;
    // gesture detector
    public GestureDetector gestureDetector;
    /**
     * Raw list created empty in onCreate and passed unchanged to the print call in btnPrint.
     */
    public ArrayList damageItems;

    public void btnDone(View view) {
        finish();
    }

    public void btnPrint(View view) {
        try {
            // Any exception from the print call is logged under the name btnPrint instead of
            // propagating, so the screen stays open.
            e_2.b(damageItems);
        } catch (Exception e) {
            AppHelper.logException("btnPrint", e, getClass().getSimpleName());
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // The superclass still dispatches the event to the views and tabs, but its result is
        // dropped, so the return value only tells whether the gesture detector consumed the event.
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language setting after each configuration change.
        AppUtils.setLanguage(LiDamages.this);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lidamages_layout);

        //make hold items
        this.damageItems = new ArrayList();

        TabHost tabHost;
        TabHost.TabSpec spec;
        Intent intent;
        Resources res = getResources();

        tabHost = getTabHost();

        // Each tab runs a separate child activity; the damages tab is added first, so it is index
        // 0.
        intent = new Intent().setClass(this, LiDamages_TabDamages.class);
        spec = tabHost
                .newTabSpec(getString(R.string.TitleText_VanDamages))
                .setIndicator(
                        getString(R.string.TitleText_VanDamages),
                        res.getDrawable(R.drawable.tab_icon_order))
                .setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, LiDamages_TabVanSpoils.class);
        spec = tabHost
                .newTabSpec(getString(R.string.TitleText_VanSpoils))
                .setIndicator(getString(R.string.TitleText_VanSpoils),
                        res.getDrawable(R.drawable.tab_icon_collections))
                .setContent(intent);
        tabHost.addTab(spec);

        // Selects the damages tab before the change listener is attached, so this initial
        // selection never reaches the listener.
        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(new TabChangeListener(this, 2));

        //hide the status bar
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Clearing FLAG_FORCE_NOT_FULLSCREEN lets the FLAG_FULLSCREEN just added take effect;
        // onToggleStatusbar swaps the same two flags the other way.
        this.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Both touch handlers call this detector, so it must exist before touches arrive; this
        // activity receives its gesture callbacks.
        this.gestureDetector = new GestureDetector(this);
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY) {
        try {
            // Despite the names, yCoord is the horizontal travel (positive means rightward) and
            // xCoord the vertical travel (positive means upward).
            float yCoord = event2.getX() - event1.getX();
            float xCoord = event1.getY() - event2.getY();

            // Horizontal swipe: vertical drift under 250 px, horizontal speed at least 200 px/s
            // and horizontal travel at least 120 px. For example, 300 px right with 40 px drift at
            // 900 px/s finishes the activity, while the same swipe leftward is consumed but does
            // nothing.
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
                // A vertical swipe that meets the mirrored thresholds is consumed with no action.
                return true;
            }
        } catch (Exception e) {
            // An error while reading the events is logged, and the fling is reported as not
            // handled.
            AppHelper.logException("onFling", e,
                    getClass().getSimpleName());
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent event) {

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes the screen. Repeats from a held key, and every
        // other key, return false without reaching the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            finish();
            return true;
        }

        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsHelper.logScreenView(getClass().getSimpleName(),getClass().getSimpleName());
    }

    public void onToggleStatusbar(View v) {
        // Show the status bar
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        //Clear full screen flag
        this.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Handler handler = new Handler();
        // The Handler is bound to the calling thread, which is the UI thread for a click, and it
        // runs DelayedTask after AppConstants.statusBarDelay.
        handler.postDelayed(new DelayedTask(this, 2),
                AppConstants.statusBarDelay);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        // Always reports the event as consumed after the detector has seen it.
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
