/*
 * Lists the current customer's contracts in an expandable list. onCreate reads rows from
 * ContractsHelper.getContracts for CustomerData.customerId and copies each row into a
 * ContractSummaryItem numbered from 1. It passes the list and its count to
 * ContractsExpandableAdapter, moves the group indicator to the right edge and installs a
 * GroupExpandListener. Touches go to the views first and then to a GestureDetector, where a
 * rightward horizontal fling finishes the activity. The window starts full screen, and a status
 * bar tap shows the bar and arms a Timer that onDestroy cancels.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ExpandableListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import app.analytics.AnalyticsHelper;
import app.data.ContractsHelper;
import app.data.CustomerData;
import app.timer.UiTimerTask;
import app.ui2.ContractSummaryItem;
import app.ui2.ContractsExpandableAdapter;
import app.ui2.GroupExpandListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Timer;

public class ContractsMain extends ExpandableListActivity implements GestureDetector.OnGestureListener
{ 
  
  /**
   * Set in onCreate from the activity's own expandable list.
   */
  public ExpandableListView exListView;
  public GestureDetector gestureDetector;
  public static final int initialGroup = 0;
  public int selectedGroup = -1;
  /**
   * The last status bar timer, kept so that a new tap or onDestroy can cancel it; it is null
   * before the first tap.
   */
  private Timer statusbarTimer;
  
  @Override
  public final boolean dispatchTouchEvent(MotionEvent ev)
  {
	  super.dispatchTouchEvent(ev);
	  // The return value is the detector's result, whatever the views did with the event.
	  return this.gestureDetector.onTouchEvent(ev);
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Runs before super.onCreate and before the layout is inflated.
    AppUtils.setLanguage(this);
    super.onCreate(savedInstanceState);
    
	if(AppUtils.markActivityLoaded(this))
	{
		this.finish();
		return;
	}
	
    setContentView(R.layout.contracts);

    try
	{
		ArrayList<ContractSummaryItem> items = new ArrayList<ContractSummaryItem>();
		ContractSummaryItem item = null;
		Cursor cursor = null;
		// Counts the rows read and ends equal to the number of items, which the adapter receives
		// as its group count. It stays 0 when the cursor is null or empty.
		int groupIndex = 0;
		int customerID = 0;
		
		ContractsHelper contractsHelper = new ContractsHelper();
		// Casting the application context throws if the application is another class; the catch
		// below logs that.
		contractsHelper.owner = (VelmetixPreSalesMain) getApplicationContext();
		
		customerID = CustomerData.customerId;
		cursor = contractsHelper.getContracts(customerID);
		if (cursor != null)
		{
			// moveToFirst is false for an empty cursor, so no items are made but the cursor is
			// still closed.
			if(cursor.moveToFirst())
			{
				do
				{
					// Incremented before use, so three rows get indexes 1, 2 and 3 and leave
					// groupIndex at 3.
					groupIndex++;
					item = new ContractSummaryItem();
					item.description = "";
					item.budgetAmount = "";
					item.usedAmount = "";
					item.contractTypeName = "";
					item.versionNo = "";
					item.startDate = "";
					item.endDate = "";
					
					item.index = groupIndex;
					// These column reads replace the empty-string defaults above. Cursor.getString
					// can return null for an SQL NULL, so a field may end up null.
					item.contractId = cursor.getString(cursor.getColumnIndex("ContractID"));
					item.description = cursor.getString(cursor.getColumnIndex("Description"));
					item.budgetAmount = cursor.getString(cursor.getColumnIndex("PromotionBudgetAmount"));
					item.usedAmount = cursor.getString(cursor.getColumnIndex("UsedAmount"));
					item.contractTypeName = cursor.getString(cursor.getColumnIndex("ContractTypeName"));
					item.versionNo = cursor.getString(cursor.getColumnIndex("VersionNo"));
					item.startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
					item.endDate = cursor.getString(cursor.getColumnIndex("EndDate"));
					
					items.add(item);
				}
				while(cursor.moveToNext());
			}
			cursor.close();
		}
		
		exListView = getExpandableListView();
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Screen width in pixels, used as the right edge for the indicator bounds.
		int width = displaymetrics.widthPixels;
		
		float scale = getResources().getDisplayMetrics().density;
		// Converts 20 dp and 2 dp to pixels, and the added 0.5 rounds to the nearest pixel. At
		// density 2.0 this gives (int)40.5 = 40 and (int)4.5 = 4.
		int dpAsPixels = (int) (20*scale + 0.5f);
		int dpAsPixels2 = (int) (2*scale + 0.5f);

		// Places the indicator between 20 dp and 2 dp in from the right edge; with width 1080 and
		// density 2.0 the bounds are 1040 to 1076.
		exListView.setIndicatorBounds(width - dpAsPixels, width - dpAsPixels2);
		
		ContractsExpandableAdapter expListAdapter = new ContractsExpandableAdapter(this, groupIndex, items);
		setListAdapter(expListAdapter);
		exListView.setOnGroupExpandListener(new GroupExpandListener(this, 1));
		
	}
	catch (Exception exception)
	{
		// A failed load is only logged. The window flags and the gesture detector are set after
		// this catch, so they still apply.
		AppHelper.logException("getContractDetails", exception, this.getClass().getSimpleName());
	}
	
	/*Hide statusBar*/
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	// Starts full screen; onToggleStatusbar swaps these two flags back.
	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	
	// Created last, after list and window setup.
	this.gestureDetector = new GestureDetector(ContractsMain.this);
  }  
  
  @Override
	public final void onDestroy()
	{
		// Stops a pending status bar task before the activity is torn down.
		if (statusbarTimer != null) statusbarTimer.cancel();
		AppUtils.removeLoadedActivity(this, "ContractsMain - onDestroy");
		super.onDestroy();
	}

  @Override
  public final void onResume() 
  { 
	  super.onResume(); 
	  AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
  }

	@Override
	public final boolean onDown(MotionEvent event)
	{
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		try
		{
			float disY = Math.abs(e1.getY() - e2.getY());
			float disX = Math.abs(e1.getX() - e2.getX());
			
			float slop = 250.0F;
			float velocityLimit = 200.0F;
			
			// Uses the same limits as the tabbed contract screen: under 250 px drift, at least 200
			// px/s and at least 120 px of travel along the fling. Only a rightward horizontal
			// fling finishes the activity.
			if (disY < slop && Math.abs(velocityX) >= velocityLimit && disX >= 120.0F)
			{
				float movingDistanceX = e2.getX() - e1.getX(); 
			    if (movingDistanceX>0) this.finish();
			    return true;
			}
			else if (disX < slop && Math.abs(velocityY) >= velocityLimit && disY >= 120.0F)
			{
			    // A vertical fling is consumed without action.
			    return true;
			}
		}
		catch (Exception exception){ AppHelper.logException("onFling", exception, this.getClass().getSimpleName());}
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
		// Always claims the event after feeding the detector.
		return true;
	}
	
	/*Handle Statusbar click*/
	public void onToggleStatusbar(View v)
	{
		try
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			if (statusbarTimer != null) statusbarTimer.cancel();
			Timer timer=new Timer();
			// The field is set before scheduling, so a tap that follows can cancel this timer.
			statusbarTimer = timer;
			// Runs UiTimerTask after AppConstants.statusbarDelay milliseconds.
			timer.schedule(new UiTimerTask(this, 1), AppConstants.statusbarDelay);
		}
		catch (Exception exception)
		{
			AppHelper.logException("onToggleStatusbar", exception, this.getClass().getSimpleName());
		}
	}
}
