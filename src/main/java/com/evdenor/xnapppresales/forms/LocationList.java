/*
 * Lets the user pick a tenant and then a location from the LocationRoutes array of
 * MultiLocation.json, then opens RouteList for that location. onCreate reads the file twice, once
 * for distinct tenant codes and once for distinct location codes. With exactly one of each it goes
 * straight to RouteList under request code 2; otherwise it shows the tenants as groups of an
 * expandable list with listeners from app.ui2. filterRoutesByLocation supplies one tenant's
 * routes, and onSearchTextChanged narrows the tenant groups. RouteList results are passed to this
 * screen's caller, and back either exits with exitResultCode or asks first, depending on
 * LocationSettings.exitMode.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.model.ItemInfo;
import app.model.MultiLocationLoader;
import app.model.MultiLocationRoute;
import app.ui2.GroupExpandHandler;
import app.ui2.LocationRouteClickListener;
import app.ui2.RouteExpandableAdapter;
import app.util4.AppConfig;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationList extends VelmetixBaseActivity {
	public ExpandableListView expListView;
	/**
	 * Distinct tenants in file order; each ItemInfo holds the location code in itemNumber, the
	 * tenant code in itemName and the tenant description in itemUnit.
	 */
	public ArrayList<ItemInfo> tenantList;
	public String searchText = "";
	/**
	 * Result set by a back exit without a prompt; it is neither RESULT_OK nor RESULT_CANCELED.
	 */
	public final int exitResultCode = 4;
	public ArrayList<ItemInfo> mTmpFilteredList;
	/**
	 * Distinct location codes with only itemNumber set; onCreate uses just its size and first
	 * entry.
	 */
	public ArrayList<ItemInfo> locationList;
	/**
	 * Static and public, so it outlives this activity; this file sets it only on the
	 * single-location path, and the sync relaunch sends whatever value it holds.
	 */
	public static String locationCode;
	/**
	 * Sent as the isMutlyLocation extra; this file sets it to false, and only on the
	 * single-location path.
	 */
	public static boolean isfromXnappsale;

	public ArrayList<ItemInfo> mFilteredList;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tenant_list);

		setupToolbars(false, false, true, true, true, null, new int[]{102}, getString(R.string.TitleText_Distributor_list));
		Intent in = getIntent();
		// Coming from the sync screen relaunches RouteList at once with the static values under
		// request code 1. onCreate carries on afterwards, so the lists below are still built.
		Boolean isfromSyncScreen = in.getBooleanExtra("IsfromVelmetixSync", false);
		if (isfromSyncScreen) {
			Intent intent = new Intent(LocationList.this, RouteList.class);
			intent.putExtra("LocationCode", locationCode);
			intent.putExtra("isMutlyLocation", isfromXnappsale);
			
			CommonMethods.startPendingIntent(LocationList.this, intent, 1);
		}

		expListView = (ExpandableListView) findViewById(R.id.expandableListView);

		// Tenants, one entry per tenant code
		ArrayList<ItemInfo> tenants = new ArrayList<ItemInfo>();
		try {
			ArrayList<String> tenantCodes = new ArrayList<String>();
			// Read failures or a missing LocationRoutes array are logged, leaving tenantList with
			// the entries added so far, possibly none.
			String filePathString = AppConfig.filesDirPath + "/MultiLocation/MultiLocation.json";
			BufferedReader br = new BufferedReader(new FileReader(filePathString));
			StringBuilder text = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
			}
			br.close();
			JSONArray routes = new JSONObject(text.toString()).getJSONArray("LocationRoutes");
			for (int i = 0; i < routes.length(); i++) {
				JSONObject route = routes.getJSONObject(i);
				String tenantCode = MultiLocationLoader.getJsonString(route, "TenantCode");
				String tenantDescription = MultiLocationLoader.getJsonString(route, "TenantDescription");
				String routeLocationCode = MultiLocationLoader.getJsonString(route, "LocationCode");
				MultiLocationLoader.getJsonString(route, "LocationName");
				ItemInfo item = new ItemInfo();
				item.itemNumber = routeLocationCode;
				item.itemName = tenantCode;
				item.itemUnit = tenantDescription;
				// Keeps the first route per tenant code: once a code is in tenantCodes, contains
				// blocks every later add, so the inner loop adds at most once. Routes A/T1, B/T1,
				// C/T2 yield T1 with location A and T2 with location C.
				if (tenantCodes.size() != 0) {
					for (int j = 0; j < tenantCodes.size(); j++) {
						if (!tenantCodes.contains(tenantCode)) {
							tenantCodes.add(tenantCode);
							tenants.add(item);
						}
					}
				} else {
					tenantCodes.add(tenantCode);
					tenants.add(item);
				}
			}
		} catch (Exception e) {
			AppHelper.logException("getLocationListData", e, MultiLocationLoader.class.getSimpleName());
		}
		tenantList = tenants;

		// Locations, one entry per location code
		ArrayList<ItemInfo> locations = new ArrayList<ItemInfo>();
		try {
			ArrayList<String> locationCodes = new ArrayList<String>();
			String filePathString = AppConfig.filesDirPath + "/MultiLocation/MultiLocation.json";
			BufferedReader br = new BufferedReader(new FileReader(filePathString));
			StringBuilder text = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
			}
			br.close();
			JSONArray routes = new JSONObject(text.toString()).getJSONArray("LocationRoutes");
			for (int i = 0; i < routes.length(); i++) {
				JSONObject route = routes.getJSONObject(i);
				MultiLocationLoader.getJsonString(route, "TenantCode");
				MultiLocationLoader.getJsonString(route, "TenantDescription");
				String routeLocationCode = MultiLocationLoader.getJsonString(route, "LocationCode");
				MultiLocationLoader.getJsonString(route, "LocationName");
				ItemInfo item = new ItemInfo();
				item.itemNumber = routeLocationCode;
				// Same first-occurrence rule keyed by location code; routes A/T1, A/T2, B/T1 yield
				// locations A and B.
				if (locationCodes.size() != 0) {
					for (int j = 0; j < locationCodes.size(); j++) {
						if (!locationCodes.contains(routeLocationCode)) {
							locationCodes.add(routeLocationCode);
							locations.add(item);
						}
					}
				} else {
					locationCodes.add(routeLocationCode);
					locations.add(item);
				}
			}
		} catch (Exception e) {
			AppHelper.logException("getLocationListData", e, MultiLocationLoader.class.getSimpleName());
		}
		locationList = locations;

		// One tenant with one location leaves nothing to choose, so the list is skipped and
		// RouteList opens under request code 2; the static fields are set first, so a later sync
		// relaunch reuses this location.
		if (tenantList.size() == 1 && locationList.size() ==1) {
			Intent intent = new Intent(LocationList.this, RouteList.class);

			locationCode = locationList.get(0).itemNumber;
			isfromXnappsale = false;
			intent.putExtra("LocationCode", locationCode);
			intent.putExtra("isMutlyLocation", isfromXnappsale);

			CommonMethods.startPendingIntent(LocationList.this, intent, 2);
		} else {
			// Listeners are attached only when the list is shown.
			showLocations(tenantList);
			expListView.setOnChildClickListener(new LocationRouteClickListener(this));
			expListView.setOnGroupExpandListener(new GroupExpandHandler(this));
		}

	}

	/**
	 * Loads routes through MultiLocationLoader and keeps those whose tenantCode equals the
	 * argument, one per location code with the first occurrence kept, as in onCreate; an unknown
	 * tenant code yields an empty list.
	 */
	public static ArrayList<MultiLocationRoute> filterRoutesByLocation(LocationList view, String tenantCode) {
		ArrayList<String> lstTmpProductList = new ArrayList<String>();
		ArrayList<MultiLocationRoute> filterLocationList =new ArrayList<MultiLocationRoute> ();
		
		MultiLocationLoader loader = new MultiLocationLoader();
		ArrayList<MultiLocationRoute> loadMultiLocations = loader.loadMultiLocations();
		for(int i=0;i<loadMultiLocations.size();i++) {
			MultiLocationRoute multiLocation = loadMultiLocations.get(i);
			String mTmpItemNo		      = loadMultiLocations.get(i).locationCode;
			if(multiLocation.tenantCode.equals(tenantCode)) {
				if(lstTmpProductList.size()!=0) {
					for (int j = 0; j < lstTmpProductList.size(); j++) {
						if(!lstTmpProductList.contains(mTmpItemNo)) {
							lstTmpProductList.add(mTmpItemNo);
							filterLocationList.add(multiLocation);
						}    	           	
					}
				}
				else{
					lstTmpProductList.add(mTmpItemNo);
					filterLocationList.add(multiLocation);
				}

			}
		}

		return filterLocationList;
	}

	public void showLocations(ArrayList<ItemInfo> tenantList) {
		// A new adapter is built on every call, so search results replace the groups rather than
		// update them.
		RouteExpandableAdapter listAdapter = new RouteExpandableAdapter(this, tenantList);
		expListView.setAdapter(listAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}

	@Override
	public void onSearchTextChanged(String text){
		// Matches the tenant code or description as a case-insensitive substring, and an empty
		// text restores the full tenant list. The text is saved to history even when tenantList is
		// null or filtering fails.
		searchText = text.toString();
		if (tenantList != null) {
			try {
				mFilteredList = new ArrayList<ItemInfo>();
				
				if (!searchText.equals("")) {
					for (int i = 0; i < tenantList.size(); i++) {
						ItemInfo item = tenantList.get(i);
						if (String.valueOf(item.itemName.toUpperCase()).contains(searchText.toString().toUpperCase()) || String.valueOf(item.itemUnit.toUpperCase()).contains(searchText.toString().toUpperCase())) {
							mFilteredList.add(item);
						}
					}

					if (!searchText.equals("")) {
						showLocations(mFilteredList);	
					} else {
						showLocations(tenantList);
					}				
				} else {
					showLocations(tenantList);
				}
			} catch (Exception e) {				
				AppHelper.logException("searchLocation", e, this.getClass().getSimpleName());
			}
		}		
		AppUtils.saveHistory(this, text.toString());

	}
	@Override
	public void onDialogAction(int iAlertMsgType) {
		try {
			AppHelper.writeLogWithLevel(3, "Quit - Yes clicked :: iAlertMsgType ->" + iAlertMsgType, this.getClass().getSimpleName(), "NAV");

			setResult(RESULT_CANCELED);
			finish();
		} catch (Exception e) {
			AppHelper.logException("doOkClick", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		 // Request 1 comes from the sync relaunch, and only its OK result closes this screen;
		 // request 2, the single-location launch where the list was never shown, closes it on OK
		 // or CANCELED. Other results keep the list open.
		 if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
                finish();
            }
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// With exitMode 1 the screen closes at once with exitResultCode; otherwise the exit
			// prompt is shown, and onDialogAction reports RESULT_CANCELED.
			if (LocationSettings.exitMode == 1) {
				setResult(exitResultCode);
				finish();
			} else {
				showAlertDialog(this.getString(R.string.Msg_Prompt), this.getString(R.string.Msg_ExitQues), 0, false, true, this.getString(R.string.Msg_Yes), this.getString(R.string.Msg_No));
			}
			return true;
		}
		return false;
	}

    // Routes of the group drawn last by RouteExpandableAdapter; a child click picks from it.
    public ArrayList<MultiLocationRoute> unusedList;
}
