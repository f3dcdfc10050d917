/*
 * Fills the secondary contract tab. onCreate passes the string extra from its intent to
 * loadContractDetails. That method binds the value to the ContractID parameter of
 * clsContracts_GetContractDetailsSecondary, runs the query and turns each row into a SchemeInfo in
 * items. The start and end dates are reformatted and the three dimensions are joined into one
 * string. A new MultiModeAdapter built with this activity is then set on the list view. items is
 * final, so each load clears it and refills it in place.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.ContractsHelper;
import app.ui2.MultiModeAdapter;
import app.ui2.SchemeInfo;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class ContractsSecondary extends VelmetixBaseActivity
{
	public ListView listView;
	public final ArrayList<SchemeInfo> items = new ArrayList<SchemeInfo>();
	
	/**
	 * The argument fills the query's ContractID placeholder.
	 */
	public final void loadContractDetails(String customerID)
	{
		try
		{
			// Cleared first so that a repeated load does not duplicate rows.
			items.clear();
			VelmetixPreSalesMain app = (VelmetixPreSalesMain) getApplicationContext();
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			Cursor cursor = null;
			
			try
			{
				params.put("\\?ContractID", customerID);
				String query = app.database.getQueryWithParams("clsContracts_GetContractDetailsSecondary", params);
				// Runs the query only when a non-empty query string comes back; otherwise the
				// cursor stays null and the list is empty.
				if (!query.equals(""))
				{
					cursor = app.database.executeQuery(query);
				}
			}
			catch (Exception exception)
			{
				// Logged under the ContractsHelper name, after which the method goes on with a
				// null cursor and shows an empty list.
				AppHelper.logException("getSecondaryContractDetails", exception, ContractsHelper.class.getSimpleName());
			}
			
			if (cursor != null)
			{
				if(cursor.moveToFirst())
				{
					SchemeInfo item = null;
					do
					{
						item = new SchemeInfo();
						item.id = "";
						item.code = "";
						item.description = "";
						item.amount = "";
						item.discount = "";
						item.qualification = "";
						
						// The SchemeInfo fields take values unrelated to their names: id gets
						// DisplayType, code gets Quantity, description and amount get the start
						// and end dates, discount gets the dimensions and qualification gets
						// Remarks.
						item.id = cursor.getString(cursor.getColumnIndex("DisplayType"));
						item.code = cursor.getString(cursor.getColumnIndex("Quantity"));
						// Each date goes through AppUtils.formatDateWithYear with a new
						// day/month/four-digit-year formatter in an English locale, so the pattern
						// does not follow the device locale.
						item.description = AppUtils.formatDateWithYear(cursor.getString(cursor.getColumnIndex("StartDate")), new SimpleDateFormat("dd/MM/yyyy", new Locale ( "en" )), true);
						item.amount = AppUtils.formatDateWithYear(cursor.getString(cursor.getColumnIndex("EndDate")), new SimpleDateFormat("dd/MM/yyyy", new Locale ( "en" )), true);
						// Joins width, height and depth with "x", so 120, 40 and 30 give
						// "120x40x30"; a null column becomes the text "null".
						item.discount = cursor.getString(cursor.getColumnIndex("Width")) + "x" +
									    cursor.getString(cursor.getColumnIndex("Height")) + "x" +
									    cursor.getString(cursor.getColumnIndex("Depth"));
						item.qualification = cursor.getString(cursor.getColumnIndex("Remarks"));
						
						items.add(item);
					}
					while(cursor.moveToNext());				
				}
				
				cursor.close();
			}
			
			// Set even when no rows were read, so the list shows the cleared items.
			MultiModeAdapter adapter = new MultiModeAdapter(this, this);
			listView.setAdapter(adapter);
		}
		catch (Exception exception)
		{
			AppHelper.logException("getContractDetails", exception, this.getClass().getSimpleName());
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			if(AppUtils.markActivityLoaded(this))
			{
				this.finish();
				return;
			}
			
			setContentView(R.layout.contract_details_secondary_layout);
			setupToolbars(false, false, true, false, false, new int[] {}, new int[] {}, getString(R.string.LblTitle_ContractsPrimary));
			
			// Assigned before loadContractDetails, which sets the adapter on this view.
			listView = (ListView)findViewById(R.id.listViewSecondaryContract);
			
			Intent intent = this.getIntent();				
			String customerID= intent.getStringExtra("");
	        loadContractDetails(customerID);
		}
		catch (Exception exception)
		{
			// Any setup failure is only logged and the activity stays open.
			AppHelper.logException("getContractDetails", exception, this.getClass().getSimpleName());
		}
	}
	
	@Override
	public final void onDestroy()
	{
		// Calls removeLoadedActivity, the counterpart of the markActivityLoaded check in onCreate.
		AppUtils.removeLoadedActivity(this, "ContractsSecondary - onDestroy");
		super.onDestroy();
	}
	
	@Override
	public final void onResume() 
	{ 
		super.onResume(); 
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
	}
}
