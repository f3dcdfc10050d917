/*
 * Builds a tabbed reports screen. The first tab is an order report when the route type is 4 and an
 * invoice report otherwise, followed by collection and returns tabs, and each tab's activity gets
 * the repair flag. Every touch goes through a gesture detector, so a rightward horizontal fling or
 * the first back key press closes the screen. Toggling the status bar leaves fullscreen and
 * schedules a timer task, and onDestroy cancels that timer. When AppUtils.markActivityLoaded
 * returns true, onCreate finishes at once without building tabs.
 */
package com.evdenor.xnapppresales.forms;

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

import app.analytics.AnalyticsHelper;
import app.data.RouteControlRepository;

import com.evdenor.xnapppresales.forms.invoice.ReportsInvoice;
import com.evdenor.xnappsales.R;

import app.ui2.ActionTimerTask;

import java.util.Timer;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

public class ReportsMain extends TabActivity implements
        GestureDetector.OnGestureListener 
{
    // gesture detector
    public GestureDetector gestureDetector;
       
    /**
     * Read from the intent extra "CALLING_FROM_REPAIR" (false when absent), then passed both to
     * route control loading and to every tab's intent.
     */
    public boolean callingFromRepair=false;

    /**
     * Stays null until the first status bar toggle creates it as a daemon timer; onDestroy cancels
     * it and sets it back to null.
     */
    private Timer statusBarTimer;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) 
	{
	      // The event first goes to the normal dispatch so tabs and child views still receive it,
	      // but the result returned is the detector's, not the view hierarchy's.
	      super.dispatchTouchEvent(event);
	       return gestureDetector.onTouchEvent(event); 
	}
	
    @Override
    public final void onCreate(Bundle savedInstanceState) {
    	// Runs before super.onCreate and before any getString call below, so the tab labels are
    	// read after the language is applied.
    	AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, which is why this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When this returns true, the activity finishes and nothing below runs, so no tabs or
        // detector are created.
        if(AppUtils.markActivityLoaded(this)){
            finish();
            return;
        }
        
        setContentView(R.layout.reports_main_layout);
        
        Resources res = getResources(); // Resource object to get Drawables
        TabHost tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;  // Reusable TabSpec for each tab
        Intent intent;  // Reusable Intent for each tab 
        
        callingFromRepair=this.getIntent().getBooleanExtra("CALLING_FROM_REPAIR", false);
        RouteControlRepository rct = new RouteControlRepository(this);
        // This load comes before the check on the static RouteControlRepository.routeType just
        // below.
        rct.loadRouteControlDetails(callingFromRepair); 
        
        // The first tab is always one of order or invoice, so whichever is added here sits at
        // index 0.
        if(RouteControlRepository.routeType==4)
        {
        		 AppHelper.writeLogWithLevel(2, "ReportsMain onCreate: tab Order", this.getClass().getSimpleName(),"NAV");
        		 
		         // Create an Intent to launch an Activity for the tab (to be reused)
		         intent = new Intent().setClass(this, ReportsOrder.class);
		
		         intent.putExtra("CALLING_FROM_REPAIR", callingFromRepair);
		         // Initialize a TabSpec for each tab and add it to the TabHost
		         spec = tabHost.newTabSpec(getString(R.string.LblText_OrderTaken))
                   .setIndicator(getString(R.string.LblText_OrderTaken), res.getDrawable(R.drawable.tab_icon_order))
                   .setContent(intent);
		         tabHost.addTab(spec);
        }else
        {
        		 AppHelper.writeLogWithLevel(2, "ReportsMain onCreate: tab Invoice", this.getClass().getSimpleName(),"NAV");
		         // Initialize a TabSpec for each tab and add it to the TabHost
		         intent = new Intent().setClass(this, ReportsInvoice.class);	
		         intent.putExtra("CALLING_FROM_REPAIR", callingFromRepair);
		         spec = tabHost.newTabSpec(getString(R.string.LblText_InvoiceTaken))
            .setIndicator(getString(R.string.LblText_InvoiceTaken), res.getDrawable(R.drawable.tab_icon_invoice))
            .setContent(intent);
		         tabHost.addTab(spec);
        }
        
        // Collection and returns tabs are added for every route type, so they always land at
        // indices 1 and 2.
        intent = new Intent().setClass(this, ReportsCollection.class);
        intent.putExtra("CALLING_FROM_REPAIR", callingFromRepair);
        spec = tabHost.newTabSpec(getString(R.string.LblText_CollectionShort))
            .setIndicator(getString(R.string.LblText_CollectionShort), res.getDrawable(R.drawable.tab_icon_collections))
            .setContent(intent);
        tabHost.addTab(spec);
        
        intent = new Intent().setClass(this, ReportsReturns.class);
        intent.putExtra("CALLING_FROM_REPAIR", callingFromRepair);
        spec = tabHost.newTabSpec(getString(R.string.LblText_Return))
            .setIndicator(getString(R.string.LblText_Return), res.getDrawable(R.drawable.tab_icon_returns))
            .setContent(intent);
        tabHost.addTab(spec);
        
        // Opens on the first tab, which is the order or invoice tab chosen above.
        tabHost.setCurrentTab(0);
        
        // Fullscreen is set here and FORCE_NOT_FULLSCREEN cleared; onToggleStatusbar applies the
        // reverse pair.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        // Gesture detection
       	gestureDetector = new GestureDetector(this);
       	AppHelper.writeLogWithLevel(2, "ReportsMain onCreate", this.getClass().getSimpleName(),"NAV");
    } 
   
    @Override
    public final void onDestroy() {
    	// The cancel removes any pending status bar task that still holds this activity before it
    	// is torn down.
    	if (statusBarTimer != null) {
    		statusBarTimer.cancel();
    		statusBarTimer = null;
    	}
    	AppUtils.removeLoadedActivity(this, "ReportsMain - onDestroy");
    	super.onDestroy();
    }
    
	@Override
	public final boolean onDown(MotionEvent e) 
	{
		// With false here, the detector reports a down event as unhandled, so dispatchTouchEvent
		// returns false for it.
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		  try
		  {
		        // The limits are compared with MotionEvent coordinates and velocities, which are
		        // in pixels and pixels per second.
		        float SWIPE_MIN_DISTANCE = 120;
		        float SWIPE_MAX_OFF_PATH = 250;
		        float SWIPE_THRESHOLD_VELOCITY = 200;
		
				float dX = e2.getX() - e1.getX();
				// The sign is reversed from dX, but only the absolute value is used. Example: from
				// (100,500) to (300,540) at velocityX 500 gives dX 200 and |dY| 40, so the first
				// branch matches and the screen finishes; the same swipe leftward gives dX -200
				// and is consumed without action.
				float dY = e1.getY() - e2.getY();

				if (Math.abs(dY)< SWIPE_MAX_OFF_PATH && Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY 
						&& Math.abs(dX) >= SWIPE_MIN_DISTANCE ) 
				{
					if (dX > 0) 
					{
                        finish();
					}
					return true;
				}
				else if(Math.abs(dX)<SWIPE_MAX_OFF_PATH && Math.abs(velocityY) >= SWIPE_THRESHOLD_VELOCITY 
						&& Math.abs(dY) >= SWIPE_MIN_DISTANCE)
				{
					return true;
				}
		    }
		    catch (Exception exc){AppHelper.logException("onFling",exc,this.getClass().getSimpleName());}	
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) 
	{
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,	float distanceY) 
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
	   public final boolean onKeyDown(int keyCode, KeyEvent event) {

	       // Only the first back event closes the screen. Auto-repeated back events and all other
	       // keys return false without calling super.onKeyDown.
	       if ((keyCode == KeyEvent.KEYCODE_BACK)
	               && event.getRepeatCount() == 0) {
	           finish();
	           return true;
	       } else {
	           return false;
	       }
	   }

	@Override
	public final void onResume() {
		super.onResume();
		// Logs a screen view on every resume, using the class's simple name both as the screen
		// name and as the class.
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
       
	}

    /**
     * Shows the status bar, then runs ActionTimerTask(this, 3) after statusBarHideDelay. All calls
     * share one Timer, cancelled in onDestroy.
     */
    public void onToggleStatusbar(View view)
    {
        try
        {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // The timer is created once and reused, so each tap only adds a task. Several taps
            // within the delay queue several tasks.
            if (statusBarTimer == null) {
                statusBarTimer = new Timer(true);
            }
            statusBarTimer.schedule(new ActionTimerTask(this, 3), AppConstants.statusBarHideDelay);
        }
        catch (Exception e)
        {
            AppHelper.logException("onToggleStatusbar",e,this.getClass().getSimpleName());
        }

    }

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
	    // The detector's result is ignored, and true is always returned, so every touch that
	    // reaches the activity counts as consumed.
	    gestureDetector.onTouchEvent(ev);
	    return true;
	}


}
