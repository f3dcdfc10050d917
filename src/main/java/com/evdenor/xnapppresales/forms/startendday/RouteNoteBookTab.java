/*
 * Hosts five tabs in a full-screen TabActivity, each running RouteNoteBookActivity with Param_Id 0
 * to 4, which that activity turns into the note keys Pref_Note_Book0 to Pref_Note_Book4. Every
 * touch reaches the GestureDetector as well as the normal views. A left-to-right fling or the back
 * key closes the screen. The detector is created at the end of onCreate and is used by both touch
 * handlers.
 */
package com.evdenor.xnapppresales.forms.startendday;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import app.analytics.AnalyticsHelper;
import app.ui2.BackgroundTask3;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

/**
 * This class is the activity for RouteNoteBookTab
 */
public class RouteNoteBookTab extends TabActivity implements OnGestureListener {
    public GestureDetector gestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Views get the event first through normal dispatch, and then the detector sees it too;
        // the return value is the detector's, not that of the normal dispatch.
        super.dispatchTouchEvent(event);

        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app language after a configuration change.
        AppUtils.setLanguage(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.route_note_book_tab);

        TabHost tabHost = getTabHost();
        TabHost.TabSpec spec;
        Intent intent;

        // Create an Intent to launch an Activity for the tab
        intent = new Intent().setClass(this, RouteNoteBookActivity.class);
        // Param_Id 0 makes this tab edit the note stored under Pref_Note_Book0; the tabs below use
        // 1 to 4.
        intent.putExtra("Param_Id", 0);
        spec = tabHost.newTabSpec(getString(R.string.LblText_1)).setIndicator(getString(R.string.LblText_1)).setContent(intent);
        tabHost.addTab(spec);

        // Do the same for the other tabs
        intent = new Intent().setClass(this, RouteNoteBookActivity.class);
        intent.putExtra("Param_Id", 1);
        spec = tabHost.newTabSpec(getString(R.string.LblText_2)).setIndicator(getString(R.string.LblText_2)).setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, RouteNoteBookActivity.class);
        intent.putExtra("Param_Id", 2);
        spec = tabHost.newTabSpec(getString(R.string.LblText_3)).setIndicator(getString(R.string.LblText_3)).setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, RouteNoteBookActivity.class);
        intent.putExtra("Param_Id", 3);
        spec = tabHost.newTabSpec(getString(R.string.LblText_4)).setIndicator(getString(R.string.LblText_4)).setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, RouteNoteBookActivity.class);
        intent.putExtra("Param_Id", 4);
        spec = tabHost.newTabSpec(getString(R.string.LblText_5)).setIndicator(getString(R.string.LblText_5)).setContent(intent);
        tabHost.addTab(spec);

        tabHost.setCurrentTab(0);
        // The screen starts full screen; onToggleStatusbar swaps these two flags to show the
        // status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // This activity is the listener, so flings arrive in onFling below.
        this.gestureDetector = new GestureDetector(this);
    }

    // Gesture detection
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            final float xDistance = Math.abs(e2.getX() - e1.getX());
            final float yDistance = Math.abs(e1.getY() - e2.getY());

            // A horizontal fling needs vertical drift under 250, horizontal speed of at least 200
            // and travel of at least 120; for example x going from 100 to 300 with 40 of drift at
            // speed 500 closes the screen, while the same fling right to left is consumed with no
            // action.
            if (yDistance < 250) {
                if (Math.abs(velocityX) >= 200 && xDistance >= 120) {
                    if (e2.getX() > e1.getX()) { // left to right swipe
                        finish();
                    }
                    return true;
                }
            }
            // Vertical flings that meet the mirrored thresholds are consumed but do nothing.
            if (xDistance < 250) {
                if (Math.abs(velocityY) >= 200 && yDistance >= 120) {
                    return true;
                }
            }

        } catch (Exception ex) {
            AppHelper.logException("onFling", ex, this.getClass().getSimpleName());
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event finishes the screen; repeats and other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    // Touch activity listener for the text view controls (Gesture detector)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity is reported as handled.
        this.gestureDetector.onTouchEvent(event);
        return true;
    }
    public void onToggleStatusbar(View v) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final Handler statusbarHandler = new Handler();
        // After AppConstants.statusBarDelay, a BackgroundTask3 built with this activity and 2 runs
        // on this thread's looper.
        statusbarHandler.postDelayed(new BackgroundTask3(this, 2), AppConstants.statusBarDelay);
    }
}
