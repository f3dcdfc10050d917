/*
 * Lists the field reminders recorded for the current customer. onCreate hides two header views of
 * the shared checklist layout and loads reminders with transfer type 1. loadReminders turns each
 * cursor row into a ReminderDetails and hands the list to ReminderListAdapter for display, while
 * item clicks go to ItemClickListener6.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.FieldReminderStore;
import app.ui2.ItemClickListener6;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class FieldReminder extends VelmetixBaseActivity 
{

	/**
	 * Parcelable holder of one reminder row; all four fields are strings copied from the cursor.
	 */
	public static class ReminderDetails implements Parcelable 
    {
		public String description, remarks, reason, responseDate;

		@Override
		public final int describeContents() {
			return 0;
		}

		@Override
		public final void writeToParcel(Parcel parcel, int flags) {
			// Writes in the order description, reason, remarks, responseDate, which differs from
			// the declaration order; CREATOR must read back in this same order.
			parcel.writeString(description);
			parcel.writeString(reason);
			parcel.writeString(remarks);
			parcel.writeString(responseDate);
		}

		public static final Parcelable.Creator<ReminderDetails> CREATOR = new ReminderDetailsCreator();    
    }

	public final ArrayList reminders = new ArrayList();
    public ListView reminderList;
    
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
		    if(AppUtils.markActivityLoaded(this))
			{
			    this.finish();
			    return;
			}
			setContentView(R.layout.checklist_layout);
			
			int []options = {};
		    int []bAllowedOptions = {};
		    
			setupToolbars(false, false,
			        true,
					false, false,
			        options, bAllowedOptions, getString(R.string.LblText_FieldReminder));
			
			// The shared checklist layout's status header and image are hidden but still take up
			// their space.
			findViewById(R.id.tvStatusHeader).setVisibility(View.INVISIBLE);
			findViewById(R.id.imageView2).setVisibility(View.INVISIBLE);
			
			this.reminderList = (ListView) findViewById(R.id.lv_CheckList);
			loadReminders(1);
			// The click listener is attached after loading, so it is in place once the adapter is
			// set.
			this.reminderList.setOnItemClickListener(new ItemClickListener6(0, this));
		}catch(Exception e)
		{
			AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
		}
	}
	
	 @Override
	  public final void onDestroy() {
		 AppUtils.removeLoadedActivity(this, "FieldReminder - onDestroy");
		 super.onDestroy();
	}

	/**
	 * Rebuilds the list from scratch on each call; a failure is logged and leaves the list view
	 * with whatever adapter it had.
	 */
	public final void loadReminders(final int transferType) 
    {
    	try
    	{
    		this.reminders.clear();
    		FieldReminderStore fieldReminderStore = new FieldReminderStore(this); 
    		Cursor c = fieldReminderStore.getReminderList(CustomerData.customerId, transferType); 
    		if(c != null)
    		{
    			if(c.moveToFirst())
    			{
		        	do
		        	{
		        		ReminderDetails rd = new ReminderDetails();
		        		// Each field is first set to empty and then overwritten with the matching
		        		// cursor column.
		        		rd.description = "";
		        		rd.remarks = "";
		        		rd.reason = "";
		        		rd.responseDate = "";
		        		rd.description = c.getString(c.getColumnIndex("Description"));
		        		rd.reason = c.getString(c.getColumnIndex("Reason"));
		        		rd.remarks = c.getString(c.getColumnIndex("Remarks"));
		        		rd.responseDate = c.getString(c.getColumnIndex("ResponseDate"));
		            	this.reminders.add(rd);        					
		        	}while(c.moveToNext());        		
    			}
		    	c.close();
    		}
    		ReminderListAdapter adapter = new ReminderListAdapter();
    		// The adapter shares the activity's reminders list rather than a copy, so clearing it
    		// on a reload also empties the old adapter's data.
    		adapter.items = this.reminders;
    		adapter.inflater = LayoutInflater.from(this);
    		this.reminderList.setAdapter(adapter);
    	}catch(Exception e){
    		AppHelper.logException("setFieldRemainder", e, this.getClass().getSimpleName());
    	}
    }
    
    @Override
	public final void onResume() {
		super.onResume();		
		AnalyticsHelper.logScreenView(
				this.getClass().getSimpleName(),
		        this.getClass().getSimpleName());
	}
}
