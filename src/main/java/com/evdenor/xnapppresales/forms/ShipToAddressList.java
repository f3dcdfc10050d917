/*
 * Lists a customer's ship-to addresses and opens ShiptoAddressAddEdit with request code 1 when the
 * list is empty or toolbar item 101 is chosen. onCreate reads the CustomerId, OLTYPE and SUBTYPE
 * extras, sets the item click listener and calls loadShipToAddresses. That method rebuilds
 * cachedAddresses from ShipToAddressStore and either binds it to the list or opens the add screen.
 * When the add screen returns, onActivityResult reloads the list, or closes this screen if the
 * user cancelled and no addresses exist. cachedAddresses is static, so it is shared across
 * instances and outlives this activity.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.ShipToAddressStore;
import app.ui2.ListItemClickListener2;
import app.ui2.ShipAddressRow;
import app.ui2.ShipToAddressAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class ShipToAddressList extends VelmetixBaseActivity {
	public ListView listView;
	public ArrayList<ShipAddressRow> listItems;
	public int customerId = -1;
	public String orderType;
	public String subType ;

	/**
	 * Replaced with a new list on every load. onActivityResult reads its size to decide between
	 * reloading and closing.
	 */
	public static ArrayList<ShipAddressRow> cachedAddresses = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AppUtils.markActivityLoaded(this)) {
			this.finish();
			return;
		}

		setContentView(R.layout.customer_shipaddresslist);

		try {
			// Registers toolbar menu id 101, which onMenuItemSelected handles by opening the add
			// screen.
			setupToolbars(true, true, true, false, false, new int[]{101},null, getString(R.string.Msg_Shipping_Address));

			// Defaults to -1 when the extra is absent, and is forwarded unchanged to the store
			// query and the add screen.
			customerId = this.getIntent().getIntExtra("CustomerId",  -1);
			orderType = this.getIntent().getStringExtra("OLTYPE");
			subType = this.getIntent().getStringExtra("SUBTYPE");
			listView = (ListView)findViewById(R.id.list);
			listView.setOnItemClickListener(new ListItemClickListener2(0, this));

			loadShipToAddresses();

		} catch (Exception err) {
			AppHelper.logError("onCreate", err, getClass().getSimpleName());
		}
	}

	@Override
	public void onDestroy() {
		AppUtils.removeLoadedActivity(this, "ShipToAddressList - onDestroy");
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(),getClass().getSimpleName());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// Only request code 1, the add-address screen, is handled, and result codes other than
			// cancelled and OK are ignored.
			if (requestCode == 1) {
				switch(resultCode){
				case RESULT_CANCELED:
					// reload the list, or close when there are no addresses
					if (cachedAddresses != null && cachedAddresses.size() != 0) {
						loadShipToAddresses();
					}
					else {
						this.finish();
					}
					break;
				case RESULT_OK:
					// refresh ship addresses
					loadShipToAddresses();
					break;
				}
			}
		} catch (Exception err) {
			AppHelper.logError("onActivityResult", err, getClass().getSimpleName());
		}

	}

	public void loadShipToAddresses() {

		try {
			// The cache is replaced before the query, so a failed query leaves it empty rather
			// than holding the previous customer's rows.
			cachedAddresses = new ArrayList<ShipAddressRow>();
			Cursor data = ShipToAddressStore.queryShipToAddresses(
					this, customerId);

			// Load addresses into the cache list
			if (data != null) {
				if (data.moveToFirst()) {
					do {
						ShipAddressRow addressRow = new ShipAddressRow();

						int index = data.getColumnIndex("ShipAddressID");
						// Get ship to address ID
						addressRow.id = (data.getInt(index));

						index = data.getColumnIndex("CustomerName");
						// Get customer name
						addressRow.customerName = ( data.getString(index));

						index = data.getColumnIndex("Address1");
						// Get ship address 1
						addressRow.address1 = ( data.getString(index));

						index = data.getColumnIndex("Address2");
						// Get ship address 2
						addressRow.address2 = ( data.getString(index));

						index = data.getColumnIndex("Address3");
						// Get ship address 3
						addressRow.address3 = ( data.getString(index));

						index = data.getColumnIndex("City");
						// Get ship City
						addressRow.city = ( data.getString(index));

						index = data.getColumnIndex("State");
						// Get ship state
						addressRow.state = ( data.getString(index));

						index = data.getColumnIndex("Zip");
						// Get ship zip
						addressRow.zip = ( data.getString(index));

						index = data.getColumnIndex("Phone");
						// Get contact phone
						addressRow.phone = ( data.getString(index));

						index = data.getColumnIndex("Fax");
						// Get contact fax
						addressRow.fax = ( data.getString(index));

						index = data.getColumnIndex("Email");
						// Get contact email
						addressRow.email = ( data.getString(index));

						index = data.getColumnIndex("ContactPerson");
						// Get contact name
						addressRow.contactPerson = ( data.getString(index));

						index = data.getColumnIndex("Notes");
						// Get note
						addressRow.notes = ( data.getString(index));

						// CategoryCode5 is copied like the other columns. A missing column gives
						// index -1, and the read then throws into the catch below.
						index = data.getColumnIndex("CategoryCode5");

						addressRow.categoryCode5 = data.getString(index);

						cachedAddresses.add(addressRow);
					} while (data.moveToNext());
				}
				data.close();
			}

			// The cache was just assigned, so only the size decides the branch. Example: zero rows
			// from the store leads to openAddAddress rather than an empty adapter.
			if (cachedAddresses != null && cachedAddresses.size() != 0) {
				listView.setAdapter(new ShipToAddressAdapter(this, cachedAddresses));
			}
			else {
				// The add screen's result comes back to onActivityResult with request code 1. This
				// continues until an address exists or the user cancels.
				openAddAddress();
			}

		} catch (Exception err) {
			AppHelper.logError("loadShipToAddressDetails", err, getClass().getSimpleName());
		}
	}

	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		// Every selection is logged, including ids that this method then declines.
		AnalyticsHelper.logSelectContent(menuItem.getTitle().toString(), String.valueOf(menuItem.getItemId()));

		try {
			// Returns false for any id other than 101. For 101 it returns true even if opening the
			// add screen fails.
			if (menuItem.getItemId() != 101) {
				return false;
			}
			openAddAddress();
		} catch (Exception err) {
			AppHelper.logError("onToolBarMenuItemSelected", err, getClass().getSimpleName());
		}

		return true;
	}

	public void openAddAddress() {
		try {
			// Passes on the same three extras this screen received, so the add/edit screen works
			// for the same customer and order types.
			Intent AddressEntry = new Intent(ShipToAddressList.this, ShiptoAddressAddEdit.class);
			AddressEntry.putExtra("CustomerId", customerId);
			AddressEntry.putExtra("OLTYPE", orderType);
			AddressEntry.putExtra("SUBTYPE", subType);
			// Request code 1 is the value onActivityResult checks to handle the result.
			CommonMethods.startPendingIntent(this, AddressEntry, 1);
		} catch (Exception err) {
			AppHelper.logError("btnAdd", err, getClass().getSimpleName());
		}
	}

}
