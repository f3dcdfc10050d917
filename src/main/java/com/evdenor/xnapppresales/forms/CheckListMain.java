/*
 * Hosts two tabs, the CheckList and FieldReminder activities, under a type selector. The selector
 * cycles listType through 1, 2 and 3 and updates the title text to match. Each type change, and
 * each onResume, reloads the current tab's list for that type through refreshCurrentList. A right
 * fling closes the screen. A left fling goes through btnDone, which commits the CheckList tab's
 * detailsCache before closing. The status bar is hidden at start; onToggleStatusbar shows it and
 * schedules a DelayedUiTask on a lazily created Timer, which onDestroy cancels.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.CheckListStore;
import app.devicereport.DelayedUiTask;
import app.ui2.TabChangeListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.Timer;

public class CheckListMain extends TabActivity implements GestureDetector.OnGestureListener
{
	public TextView typeTitleText;
	public static final int NO_TYPE = 0;
	/**
	 * Starts at 1, which matches the stock-location title set in onCreate. nextType and prevType
	 * keep it within 1 to 3.
	 */
	public int listType = NO_TYPE + 1;
	public GestureDetector gestureDetector;
	private Timer toggleTimer;

	/**
	 * Dispatches on the class of the tab's activity; a tab that is neither type is left alone.
	 */
	public final void refreshCurrentList()
	{
		try {
			final Activity currentActivity = getCurrentActivity();
			if(currentActivity instanceof CheckList)
				((CheckList) currentActivity).loadCheckList(listType);
			if(currentActivity instanceof FieldReminder)
				((FieldReminder) currentActivity).loadReminders(listType);
		} catch(Exception ex) {
			AppHelper.logException("changeLists", ex, this.getClass().getSimpleName());
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	try
        {
    		AppUtils.setLanguage(this);
	        super.onCreate(savedInstanceState);
	        // requestWindowFeature has to be called before setContentView, which comes next.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
			if(AppUtils.markActivityLoaded(this)) {
			    finish();
                return;
            }
            setContentView(R.layout.checklist_main_layout);

	        gestureDetector = new GestureDetector(this);

	        final Resources resources = getResources(); // Resource object to get Drawables
	        final TabHost tabHost = getTabHost();  // The activity TabHost
	        TabHost.TabSpec spec;  // Reusable TabSpec for each tab
	        Intent intent;  // Reusable Intent for each tab

			typeTitleText = (TextView) findViewById(R.id.tvTitle_checklist_type);
			typeTitleText.setText(getString(R.string.LblText_Stock_Location));
	        
	        // Create an Intent to launch an Activity for the tab
	        intent = new Intent().setClass(this, CheckList.class);
	        // Initialize a TabSpec for each tab and add it to the TabHost
			spec = tabHost.newTabSpec(getString(R.string.TabPage_CheckList)).setIndicator(getString(R.string.TabPage_CheckList), resources.getDrawable(R.drawable.tab_icon_checklist)).setContent(intent);
	        tabHost.addTab(spec);
	        
	        // Now create an Intent to launch an Activity for the second tab
	        intent = new Intent().setClass(this, FieldReminder.class);
	        // Initialize a TabSpec for each tab and add it to the TabHost
			spec = tabHost.newTabSpec(getString(R.string.TabPage_FieldReminder)).setIndicator(getString(R.string.TabPage_FieldReminder), resources.getDrawable(R.drawable.tab_icon_feedback)).setContent(intent);
	        tabHost.addTab(spec);

	        // The tab-change listener is attached after the default tab is chosen, so this first
	        // selection does not reach it.
	        tabHost.setCurrentTab(0); // Set the default tab...
	        tabHost.setOnTabChangedListener(new TabChangeListener(this,0));

	        // Hides the status bar at start; onToggleStatusbar reverses these two flags.
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //hide statusbar
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); //hide statusbar
        }
        catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    public void onToggleStatusbar(View v)
	{
		try
        {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); //show statusbar
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //show statusbar
        	if(toggleTimer == null)
        		toggleTimer = new Timer();
        	// Each call schedules a further task on the same Timer after AppConstants.toggleDelay,
        	// so repeated taps queue several tasks.
        	toggleTimer.schedule(new DelayedUiTask(this,1), AppConstants.toggleDelay);
        }
        catch (Exception ex) {
            AppHelper.logException("onToggleStatusbar", ex, this.getClass().getSimpleName());
        }
	}

	@Override
	public void onResume() {
		super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        refreshCurrentList();
    }
	
	/**
	 * Only a CheckList tab has its responses committed; on the FieldReminder tab this just closes.
	 * The view argument is unused, which lets onFling pass null.
	 */
	public void btnDone(View v)
	{
		final Activity currentActivity = getCurrentActivity();
		if(currentActivity instanceof CheckList)
		{
			CheckList checkListInstance = (CheckList) currentActivity;
			(new CheckListStore(checkListInstance)).commitCheckListResponse(checkListInstance.detailsCache);
		}
		finish();
	}

	/**
	 * Cycles forward: 1 goes to 2 (assets), 2 goes to 3 (POS), and any other value goes back to 1
	 * (stock location). The list is then reloaded.
	 */
	public void nextType(View v)
	{
		if(listType == NO_TYPE + 1) {
			listType = listType + 1;
			typeTitleText.setText(getString(R.string.MenuBtnText_Assets));
		} else if(listType == NO_TYPE + 2) {
			listType = listType + 1;
			typeTitleText.setText(getString(R.string.LblText_POS));
		} else {
			listType = NO_TYPE + 1;
			typeTitleText.setText(getString(R.string.LblText_Stock_Location));
		}
		refreshCurrentList();
	}

	/**
	 * Cycles backward: 1 goes to 3, 3 goes to 2, and anything else, in practice 2, goes to 1.
	 */
	public void prevType(View v)
	{
		if(listType == NO_TYPE + 1) {
			listType = NO_TYPE + 3;
			typeTitleText.setText(getString(R.string.LblText_POS));
		} else if(listType == NO_TYPE + 3) {
			listType = listType - 1;
			typeTitleText.setText(getString(R.string.MenuBtnText_Assets));
		} else {
			listType = NO_TYPE + 1;
			typeTitleText.setText(getString(R.string.LblText_Stock_Location));
		}
		refreshCurrentList();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        }
        return false;
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Child views get the event first; the return value is then replaced by the gesture
		// detector's result.
		super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Worked example: a fling from x=300 to x=100 with 30 pixels of vertical drift and
	 * velocityX=500 gives horizontalDist=-200. That is a left swipe, so it calls btnDone. Going
	 * from 100 to 300 gives +200, which only closes the screen. Drift of 250 pixels or more on the
	 * cross axis rejects the swipe.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			final float swipeMinDistance = 120;
			final float swipeThresholdVelocity = 200;
			final float maxVerticalMovement = 250;
			float verticalDist = e1.getY() - e2.getY();
			float horizontalDist = e2.getX() - e1.getX();
			// horizontal swipe: right closes, left saves and closes
			if (Math.abs(verticalDist) < maxVerticalMovement && Math.abs(velocityX) >= swipeThresholdVelocity && Math.abs(horizontalDist) >= swipeMinDistance)
			{
				if (horizontalDist > 0)
				{
					finish();
				} else {
					btnDone(null);
				}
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
	public void onDestroy()
	{
		// Timer.cancel discards any pending DelayedUiTask so that none runs after the activity is
		// gone.
		if(toggleTimer != null)
			toggleTimer.cancel();
		AppUtils.removeLoadedActivity(this, "CheckListMain - onDestroy");
		super.onDestroy();
	}
}
