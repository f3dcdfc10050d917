/*
 * Fills the primary contract tab. onCreate reads a string extra from the launching intent and
 * passes it to loadContractDetails. That method binds the value to the ContractID parameter of the
 * stored query clsContracts_GetContractDetailsPrimary, runs the query through the application's
 * database and turns each row into a StringHolder3 in items. It then sets a new
 * ContractsBeatAdapter, built with this activity, on the list view.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.ContractsHelper;
import app.ui2.ContractsBeatAdapter;
import app.ui2.StringHolder3;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ContractsPrimary extends VelmetixBaseActivity
{
	public ListView listView;
	/**
	 * The final reference never changes; each load clears the list and refills it in place.
	 */
	public final ArrayList<StringHolder3> items = new ArrayList<StringHolder3>();
	
	/**
	 * The argument, though named customerID, fills the ContractID placeholder of the query.
	 */
	public final void loadContractDetails(String customerID)
	{
		try
		{
			// Cleared first so that loading again does not append duplicate rows.
			items.clear();
			VelmetixPreSalesMain app = (VelmetixPreSalesMain) getApplicationContext();
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			Cursor cursor = null;
			
			try
			{
				params.put("\\?ContractID", customerID);
				String query = app.database.getQueryWithParams("clsContracts_GetContractDetailsPrimary", params);
				// An empty query string skips execution, leaving the cursor null and the list
				// empty.
				if (!query.equals(""))
				{
					cursor = app.database.executeQuery(query);
				}
			}
			catch (Exception exception)
			{
				// A query failure is logged under the ContractsHelper name and the method goes on
				// with a null cursor, so the list shows no rows.
				AppHelper.logException("getPrimaryContractDetails", exception, ContractsHelper.class.getSimpleName());
			}
			
			if (cursor != null)
			{
				if(cursor.moveToFirst())
				{
					StringHolder3 item = null;
					do
					{
						item = new StringHolder3();
						item.labelText = "";
						item.actionText = "";
						
						// The label holds DisplayType, the message holds PercentOfDisplay and the
						// action holds the three dimensions joined by "x". For example, 120, 40
						// and 30 give "120x40x30", and a null column appears as the text "null".
						item.labelText = cursor.getString(cursor.getColumnIndex("DisplayType"));
						item.messageText = cursor.getString(cursor.getColumnIndex("PercentOfDisplay"));
						item.actionText = cursor.getString(cursor.getColumnIndex("Width")) + "x" +
										cursor.getString(cursor.getColumnIndex("Height")) + "x" +
										cursor.getString(cursor.getColumnIndex("Depth"));
						
						items.add(item);
					}
					while(cursor.moveToNext());				
				}
				
				cursor.close();
			}
			
			// The adapter is set even when there are no rows, so the list reflects the cleared
			// items.
			ContractsBeatAdapter adapter = new ContractsBeatAdapter(this, this);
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
			
			setContentView(R.layout.contract_details_primary_layout);
			setupToolbars(false, false, true, false, false, new int[] {}, new int[] {}, getString(R.string.LblTitle_ContractsPrimary));
			
			// Must be assigned before loadContractDetails, which sets the adapter on it.
			listView = (ListView)findViewById(R.id.listViewPrimaryContract);
			
			Intent intent = this.getIntent();				
			String customerID= intent.getStringExtra("");
	        loadContractDetails(customerID);
		}
		catch (Exception exception)
		{
			AppHelper.logException("onCreate", exception, this.getClass().getSimpleName());
		}
	}
	
	@Override
	public final void onDestroy()
	{
		// Calls removeLoadedActivity, the counterpart of the markActivityLoaded check in onCreate.
		AppUtils.removeLoadedActivity(this, "ContractsPrimary - onDestroy");
		super.onDestroy();
	}
	
	@Override
	public final void onResume() 
	{ 
		super.onResume(); 
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
	}
}
