/*
 * Shows one contract's details on two tabs inside a TabActivity: the first tab hosts
 * ContractsPrimary and the second hosts ContractsSecondary. Each child is launched with the string
 * extra copied from this activity's own intent. Every touch reaches the views first and then a
 * GestureDetector, which calls back into this class; there, a mostly horizontal fling to the right
 * closes the screen. The window starts full screen, and a status bar tap shows the bar and arms a
 * Timer that onDestroy cancels. onCreate ends the activity at once when
 * AppUtils.markActivityLoaded returns true, and onDestroy always calls
 * AppUtils.removeLoadedActivity.
 */
package com.evdenor.xnapppresales.forms;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import app.analytics.AnalyticsHelper;
import app.ui2.ActionTimerTask;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.Timer;

public class Contracts extends TabActivity implements GestureDetector.OnGestureListener
{
	/**
	 * Created in onCreate after the layout is set. dispatchTouchEvent and onTouchEvent feed it
	 * events, and it reports gestures back through the OnGestureListener methods below.
	 */
	public GestureDetector gestureDetector;
	/**
	 * The tab selected once both tabs exist; 0 is the primary tab because it is added first.
	 */
	public static final int initialTab = 0;
	/**
	 * Holds the timer from the last status bar tap so that a later tap or onDestroy can cancel it.
	 * It stays null until the first tap.
	 */
	private Timer statusbarTimer;
	
	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Views handle the event first, but the value returned is the detector's result, not
		// whether a view consumed the event.
		super.dispatchTouchEvent(ev);
	    return gestureDetector.onTouchEvent(ev);
	}
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Reapplies the language chosen through AppUtils after each configuration change delivered
		// to this activity.
		AppUtils.setLanguage(this);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			// Must run before setContentView, because Android rejects window feature requests
			// after content is set.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// When this returns true, the screen closes before any layout or tab is built.
			if(AppUtils.markActivityLoaded(this))
			{
				this.finish();
				return;
			}
			
			setContentView(R.layout.contracts_details_layout);
			
			this.gestureDetector = new GestureDetector(this);
			
			TabHost tabHost = getTabHost();
			Resources resources = getResources();
			
			// ADD PRIMARY DETAILS
			Intent primaryIntent = new Intent().setClass(this, ContractsPrimary.class)
											   .putExtra("", this.getIntent().getStringExtra(""));
            // Each tab gets an explicit Intent for its child activity carrying the same extra this
            // activity received, so both tabs load from one value. The tag and the label use the
            // same string resource.
            tabHost.addTab(tabHost.newTabSpec(getString(R.string.TabPage_Primary))
                          .setIndicator(getString(R.string.TabPage_Primary), resources.getDrawable(R.drawable.tab_icon_contacts))
                          .setContent(primaryIntent));
    					
			// ADD SECONDARY DETAILS
			Intent secondaryIntent = new Intent().setClass(this, ContractsSecondary.class)
											   .putExtra("", this.getIntent().getStringExtra(""));
            tabHost.addTab(tabHost.newTabSpec(getString(R.string.TabPage_Secondary))
                          .setIndicator(getString(R.string.TabPage_Secondary), resources.getDrawable(R.drawable.tab_icon_contacts))
                          .setContent(secondaryIntent));
            
            tabHost.setCurrentTab(initialTab);
            
            /*Hide statusBar*/
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	// With the line above, this starts full screen: FLAG_FULLSCREEN hides the status bar
	    	// and clearing FLAG_FORCE_NOT_FULLSCREEN stops that flag from overriding it.
	    	// onToggleStatusbar reverses both.
	    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		catch (Exception exception)
		{
			// Any setup failure is only logged, so the activity stays open with whatever tabs were
			// added before the failure.
			AppHelper.logException("onCreate", exception, this.getClass().getSimpleName());
		}
	}
	
	@Override
	public final void onDestroy()
	{
		// Cancels a pending status bar task so it cannot run after the activity is gone.
		if (statusbarTimer != null) statusbarTimer.cancel();
		AppUtils.removeLoadedActivity(this, "Contracts - onDestroy");
		super.onDestroy();
	}
	
	@Override
	public final boolean onDown(MotionEvent event)
	{
		// Returning false from onDown does not stop the detector from reporting a later fling,
		// which is the only gesture handled here.
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		try
		{
			// A horizontal fling needs vertical drift under 250 px, horizontal speed of at least
			// 200 px/s and horizontal travel of at least 120 px. For example, from (100,300) to
			// (400,350) at 800 px/s gives disX 300 and disY 50, so it passes; 400-100 is positive,
			// so the screen finishes, while a leftward fling is consumed with no action.
			float disY = Math.abs(e1.getY() - e2.getY());
			float disX = Math.abs(e1.getX() - e2.getX());
			
			float slop = 250.0F;
			float velocityLimit = 200.0F;
			
			if (disY < slop && Math.abs(velocityX) >= velocityLimit && disX >= 120.0F)
			{
				float movingDistanceX = e2.getX() - e1.getX(); 
			    if (movingDistanceX>0) this.finish();
			    return true;
			}
			else if (disX < slop && Math.abs(velocityY) >= velocityLimit && disY >= 120.0F)
			{
			    // A vertical fling that meets the mirrored limits is consumed but does nothing.
			    return true;
			}
		}
		catch (Exception exception){ AppHelper.logException("onFling", exception, this.getClass().getSimpleName());}
		// Gestures below the limits, and exceptions, report the fling as not handled.
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e)
	{
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e)
	{
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		this.gestureDetector.onTouchEvent(event);
		// Always claims the event after passing it to the detector.
		return true;
	}
	
	/*Handle Back Click from device*/
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Only the first down event of the back key closes the screen. Repeats of a held key and
	    // all other keys return false without calling super.onKeyDown.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	    {
	    	this.finish();
	        return true;
	    }
	    return false;
	}
	
	@Override
	public final void onResume() 
	{ 
		super.onResume(); 
		// The simple class name is passed as both arguments of the screen-view log.
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
	}
	
	/*Handle Statusbar click*/
	public void onToggleStatusbar(View v)
	{
		try
		{
			// Shows the status bar by swapping the two flags set in onCreate.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			if (statusbarTimer != null) statusbarTimer.cancel();
			// A new Timer is created each time because a cancelled Timer cannot schedule again.
			statusbarTimer=new Timer();
			// Runs ActionTimerTask after AppConstants.statusbarDelay milliseconds; a later tap
			// cancels this run first.
			statusbarTimer.schedule(new ActionTimerTask(this, 1), AppConstants.statusbarDelay);
		}
		catch (Exception exception)
		{
			AppHelper.logException("onToggleStatusbar", exception, this.getClass().getSimpleName());
		}
	}
}
