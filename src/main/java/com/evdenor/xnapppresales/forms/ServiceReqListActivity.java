/*
 * Lists service requests from ServiceRequestRepository and opens RequestDetailActivity to add a
 * new one. onCreate sets up the toolbar with menu id 101, calls initialize to bind the shared
 * requests list to a ServiceReqListAdapter, then calls loadRequestList to fill it. When the detail
 * screen started with request code 100 returns RESULT_OK, the list is reloaded.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;

import app.data.ServiceRequestRepository;
import app.data.LocationSettings;
import app.data.CustomerData;

import app.ui2.ItemClickListener;

import java.util.ArrayList;

import app.ui5.ServiceReqListAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;

public class ServiceReqListActivity extends VelmetixBaseActivity {

	public ListView listView;
	public ServiceReqListAdapter adapter; // adapter is responsible for binding
	/**
	 * This is the same list object handed to the adapter, so it is refilled in place and never
	 * replaced.
	 */
	public final ArrayList requests = new ArrayList<>();
	public ServiceRequestRepository requestRepository;
	public TextView emptyView;

	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		// Id 101 is the only toolbar item registered in onCreate. It starts the detail screen with
		// RequestId -1 and request code 100, which onActivityResult checks for.
		if (item.getItemId() == 101){
			Intent intent=new Intent(this,RequestDetailActivity.class);
			intent.putExtra("RequestId",-1);
			startActivityForResult(intent,100);
			return true;
		}
		return false;
	}

	public final void initialize() {
		try{
			requestRepository = new ServiceRequestRepository(this, 0);
			listView = findViewById(R.id.lv_ServiceReq);
			emptyView = findViewById(R.id.tv_noReqFound);
			ServiceReqListAdapter listAdapter = new ServiceReqListAdapter();
			listAdapter.items = requests;
			listAdapter.layoutId = R.layout.li_service_req;
			listAdapter.activity = this;
			adapter = listAdapter;
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new ItemClickListener(0, this));

		}
		catch(Exception e){
			AppHelper.logException("initialize",e, getClass().getSimpleName());
		}
	}

	/**
	 * An empty result shows emptyView and also the no-record alert; otherwise emptyView is hidden.
	 * notifyDataSetChanged is needed because the adapter reads the shared list directly.
	 */
	public final void loadRequestList(){

		try{
			requests.clear();
			requests.addAll(requestRepository.getRequestList());

			if(requests.size()>0){
				emptyView.setVisibility(View.GONE);
			}
			else{
				emptyView.setVisibility(View.VISIBLE);
			}

			adapter.notifyDataSetChanged();
			if(requests.size()==0){
				AppUtils.showNoRecordFoundAlert(this, false);
			}
		}
		catch(Exception e){
			AppHelper.logException("loadRequestList",e, getClass().getSimpleName());
		}
	}

	@Override
	public final void onDialogAction(int id) {
		// Dismisses the shared dialog in AppUtils.dataHelper and, if AppUtils.busy is set,
		// finishes AppUtils.activity2. The id is ignored.
		if (AppUtils.dataHelper != null) {
			AppUtils.dataHelper.dismiss();
			AppUtils.dataHelper = null;
			if (AppUtils.busy) {
				AppUtils.activity2.finish();
			}
		}
	}

	@Override
	public final void onDialogDismiss(int id) {
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancelled detail screen, leaves the list as it is.
		if (resultCode == RESULT_OK && requestCode == 100) {
			try {
				loadRequestList();
			}
			catch (Exception e) {
				AppHelper.logException("onResume", e, getClass().getSimpleName());
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			if (AppUtils.markActivityLoaded(this)){
				finish();
				return;
			}
			setContentView(R.layout.activity_service_request_list);

			setupToolbars(true, true, true, false, false,
					new int[] { 101 }, null, getString(R.string.LblText_ServiceReq));

			initialize();
			// initialize must run first, because loadRequestList uses the repository, emptyView
			// and adapter it creates.
			loadRequestList();

			AppHelper.writeLogWithLevel(2, "onCreate -> LocationID = "+LocationSettings.locationId+" -> CustomerId = "+CustomerData.customerId, getClass().getSimpleName(), "NAV");
		}
		catch(Exception e){
			AppHelper.logException("onCreate",e, getClass().getSimpleName());
		}
	}

	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(this, "ServiceRequest - onDestroy");
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}
}
