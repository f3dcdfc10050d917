/*
 * Shows the order statuses held in OrderHistoryList.orderStatusList as a list in a dialog-themed
 * window, with item taps handled by ListItemClickListener and toolbar menu taps by
 * FilterMenuListener. Pressing back returns RESULT_OK with SELECTEDID set to -2.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnappsales.R;

import app.ui2.ListItemClickListener;
import app.ui2.FilterMenuListener;
import app.ui2.MenuAdapter;

import app.analytics.AnalyticsHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;

public class FilterOrderHistory extends Activity{
	

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    AppHelper.writeLogWithLevel(Log.VERBOSE, "oncreate : start", "FilterOrderHistory", "TRACE");
	    // The window feature and the theme both have to be set before setContentView so that they
	    // apply to the inflated views.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setTheme(AppUtils.getDialogTheme(AppHelper.appTheme));
        setContentView(R.layout.filtersingle_listview);
        	ListView listView = (ListView) findViewById(R.id.listViewDetails);
	        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_header);
	        toolbar.inflateMenu(R.menu.menu_toolbar_header_filter_v2);
	        View view=toolbar.findViewById(R.id.item_done);
	        // Hides the toolbar's done item, so no confirm action appears.
	        view.setVisibility(View.GONE);
	        toolbar.setOnMenuItemClickListener(new FilterMenuListener(this));
        	// With an empty status list no adapter is set, and the list shows nothing.
        	if(OrderHistoryList.orderStatusList.size() > 0)
			{
	        					
        		AppHelper.writeLogWithLevel(Log.VERBOSE, "Setting Adapter", "FilterOrderHistory", "TRACE");
        		MenuAdapter adapter = new MenuAdapter(this, OrderHistoryList.orderStatusList);
        		listView.setAdapter(adapter);
        	}
	    listView.setOnItemClickListener(new ListItemClickListener(this, 1));
	}





    @Override
	public final boolean onKeyDown(int keyCode,KeyEvent event)
	{
    	if(keyCode==KeyEvent.KEYCODE_BACK)
		{
    		AppHelper.writeLogWithLevel(Log.VERBOSE, "Back Press", "FilterOrderHistory", "TRACE");
    		returnBackSelection();
		}
    	// Returning false leaves every key event, back included, to the default handling after
    	// returnBackSelection has already finished the activity.
    	return false;
	}

	public final void returnBackSelection()
	{
		try
		{
			AppHelper.writeLogWithLevel(Log.VERBOSE, "setBackView", "FilterOrderHistory", "TRACE");
			Intent intent = new Intent();
			// A fresh Intent carries only this -2 value, not the caller's extras.
			intent.putExtra("SELECTEDID", -2);
			setResult(RESULT_OK, intent);
			finish();
		}
		catch(Exception setBackView)
		{
			AppHelper.logError("setBackView", setBackView, this.getClass().getSimpleName());
		}
	}


	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}
}
