/*
 * Shows filter groups taken from the "filterCategory" Bundle, where entries data1 to dataN each
 * hold one group, in a FilterAdapter list with item taps handled by ItemClickListener2. The nested
 * FilterResponse type parcels a filter id and value.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.evdenor.xnappsales.R;

import app.ui2.ItemClickListener2;
import app.ui2.FilterAdapter;

import app.analytics.AnalyticsHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterProspect extends Activity {

	public ListView listView;
	public ArrayList filterGroups;
	public ArrayList selectedItems;
	public static final int DEFAULT_INDEX = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		AppUtils.setLanguage(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When this returns true, the activity closes before inflating any layout. onDestroy then
        // calls removeLoadedActivity.
        if(AppUtils.markActivityLoaded(this))
        {
        	finish();
        	return;
        }       
        
		setContentView(R.layout.filter_prospect_layout);
		

		
		try {
			listView = (ListView) findViewById(R.id.list);


			filterGroups=  new ArrayList<>();
			new ArrayList<>();

			new HashMap<>();

            filterGroups.clear();
			Bundle b=getIntent().getBundleExtra("filterCategory");
			ArrayList mDetails1;
			getIntent().getStringArrayListExtra("selectedId");
			getIntent().getIntExtra("filterType",0);
			getIntent().getIntExtra("screenType",0);
			// The Bundle's key count is taken as the number of groups. For example, two keys means
			// "data1" and "data2" are read. A missing Bundle throws and is logged, leaving the
			// list without an adapter. A missing key adds a null group.
			int size=b.size();
			for(int i=0;i<size;i++)
			{
				mDetails1=b.getParcelableArrayList("data"+(i+1));
				filterGroups.add(mDetails1);
			}
			getIntent().getIntExtra("SelectedFilter",-1);
			listView.setAdapter(new FilterAdapter(this,filterGroups));
			listView.setOnItemClickListener(new ItemClickListener2(this, 1));

		} catch (Exception intialize) {
			AppHelper.logError("intialize", intialize,this.getClass().getSimpleName());
		}
	}
	/**
	 * Closes without calling setResult, so the caller receives RESULT_CANCELED.
	 */
	public void btnReturnResponse(View view)
	{
		try
		{
			finish();

		} catch (Exception setBackView) {
			AppHelper.logError("btnReturnResponse", setBackView,this.getClass().getSimpleName());
		}
	}


	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(this,"FilterProspect - onDestroy");
		super.onDestroy();
	}


	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}

	/**
	 * Writes filterId first and filterValue second, so CREATOR must read them back in that order.
	 * filterId is unboxed by writeInt and must not be null.
	 */
	public static class FilterResponse implements Parcelable {
		public Integer filterId;
		public String filterValue;

		public static final Creator<FilterProspect.FilterResponse> CREATOR=new FilterProspectResponseCreator();


		@Override
		public final void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(filterId);
			dest.writeString(filterValue);
		}

		@Override
		public final int describeContents() {
			// Zero means the parcel holds no file descriptors.
			return 0;
		}

	}
}
