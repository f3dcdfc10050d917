/*
 * A contract details screen built on a ViewPager with a SlidingTabLayout strip. onCreate sets the
 * toolbar title, fixes the page count at two and gives the pager a TabsPagerAdapter that refers
 * back to this activity through its source field. It then binds the tab strip to the pager and
 * opens the first page. The public static tabStatus is set to 1 on each create, so other classes
 * can read it without an instance. Flings that meet the usual distance and speed limits are only
 * consumed; they never navigate or close the screen.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import app.ui2.TabsPagerAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnappsales.R;

public class ContractsV1 extends VelmetixBaseFragmentActivity 
{
	public ViewPager viewPager;
	public SlidingTabLayout tabLayout;	
	/**
	 * Static, so it is shared by every instance; the value written by the last created instance
	 * wins.
	 */
	public static int tabStatus;
	
	/**
	 * Stays 0 until onCreate sets it, and is then copied into the adapter's count.
	 */
	public int tabCount = 0;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	 {
		try
		{
			super.onCreate(savedInstanceState);
			// When this returns true, the screen closes before any view is set up.
			if(AppUtils.markActivityLoaded(this))
			{
				this.finish();
				return;
			}

			setContentView(R.layout.contracts_details_layout_v1);
			String title = getString(R.string.MenuBtnText_Contracts_Detail);						
			setupToolbars(true, false, true, false, false, null, null, title);	

			int tabOffset=0;
			try
			{
				// Both values are fixed here; the catch only logs.
				this.tabCount=2;
				tabStatus=1;
			}
			catch(Exception ex)
			{
				AppHelper.logException("loadTabs", ex, this.getClass().getSimpleName());
			} 
			
			viewPager = (ViewPager) findViewById(R.id.pager_contracts);
            tabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tabs_contracts);
            
            // Set the ViewPagerAdapter into ViewPager
            TabsPagerAdapter adapterViewPager = new TabsPagerAdapter(this.getSupportFragmentManager(), tabOffset, 3);
            // source and count are set on the adapter before the pager receives it, so the pager
            // sees tabCount pages.
            adapterViewPager.source = this;
            adapterViewPager.count = tabCount;
            viewPager.setAdapter(adapterViewPager);
            
            // Give the SlidingTabLayout the ViewPager
            tabLayout.setViewPager(viewPager);
			
			// Move to the first tab
			viewPager.setCurrentItem(0);
		}
		catch(Exception ex)
		{
			// A setup failure is logged and leaves the screen open with whatever views were wired
			// up.
			AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
		}
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		try
		{
			float disY;
			float disX;
			disY = Math.abs(e1.getY() - e2.getY());
			disX = Math.abs(e1.getX() - e2.getX());        
			
			float slop = 250.0F;
			float velocityLimit = 200.0F;
			
			// A horizontal fling needs under 250 px vertical drift, at least 200 px/s and at least
			// 120 px of travel. For example, a 300 px swipe with 50 px drift at 800 px/s is
			// consumed; the vertical case mirrors it.
			if (disY < slop && Math.abs(velocityX) >= velocityLimit && disX >= 120.0F)     
			{
				return true; 
			}
			else if (disX < slop && Math.abs(velocityY) >= velocityLimit && disY >= 120.0F)     
			{
				return true; 
			} 		
		}
		catch(Exception ex)
		{
			AppHelper.logException("onFling", ex, this.getClass().getSimpleName());
		}
		// Flings under the limits, and exceptions, return false.
		return false;
	}
	
	@Override
	public final void onResume() 
	{ 
		super.onResume(); 
		// Logs the screen view with the simple class name as both arguments.
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
	}
	
}
