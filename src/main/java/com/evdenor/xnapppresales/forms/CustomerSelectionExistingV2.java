/*
 * Lists customers that are not yet in the visit sequence for a given week and day, so the user can
 * pick some to add. onCreate reads the week, day and working day from the intent, clears filters,
 * loads the rows into the static loadedExistingCustomers and shows the count.
 * loadExistingCustomers maps each cursor row to a CustomerDetails and passes the list to
 * onCustomersFiltered, which rebinds the list view. addSelectedCustomers takes the entries of
 * selectedCustomers, checks the route limit, writes each one through customerDbHelper and returns
 * RESULT_OK. The filter broadcast receiver is registered in onResume and unregistered in onPause.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;

import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;

import app.print.DbCommon;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import app.ui2.CustomerListAdapter3;
import app.ui2.FilterBroadcastReceiver;
import app.ui2.FormActionClickListener;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class CustomerSelectionExistingV2 extends CustomerSelectionBase {

	/**
	 * Keys are passed as customer IDs to addNewExistingCustomer; values are the CustomerDetails
	 * added to allCustomers.
	 */
	public final HashMap selectedCustomers = new HashMap<>();
	public CustomerListAdapter3 customerAdapter;
	/**
	 * {@link ArrayList} of existing customer data.
	 */
	public static final ArrayList loadedExistingCustomers = new ArrayList<>();
	/**
	 * Incremented once per accepted row and shown by updateTotalLabel; loadExistingCustomers does
	 * not reset it.
	 */
	public int customerCount = 0;
	/**
	 * Must stay paired: registered in onResume and unregistered in onPause, so it only receives
	 * while the screen is in the foreground.
	 */
	public final FilterBroadcastReceiver filterReceiver = new FilterBroadcastReceiver(1, this);
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AppUtils.markActivityLoaded(this)) {
			finish();
			return;
		}

		setContentView(R.layout.customer_selection);
		try {
			setupToolbars(true, true, true, true, true, null, new int[]{ R.id.item_filter, 102 },
					getString(R.string.TitleText_CustomerSelection));

			final Intent intent = getIntent();
			// These fields are set before initialize and loadExistingCustomers because the load
			// queries by weekNumber and dayNumber; missing extras give -1, -1 and 0.
			existingCustomerMode = true;
			weekNumber = intent.getIntExtra("WeekNumber", -1);
			dayNumber = intent.getIntExtra("DayNumber", -1);
			workingDay = intent.getIntExtra("WorkingDay", 0);

			selectedCategoryCode = 2;
			initialize();
			FiltersActivity.clearFilters();
			loadAdvanceSpinners();
			setFooter();
			// Runs before updateTotalLabel so the label shows the final customerCount.
			loadExistingCustomers();
			updateTotalLabel();

			findViewById(R.id.linInfo).setVisibility(View.GONE);
			findViewById(R.id.linHeader).setVisibility(View.GONE);
			findViewById(R.id.linTitle).setVisibility(View.GONE);

			extraInfoLayout = findViewById(R.id.linFilterLayout);
			summaryText = findViewById(R.id.tvNoFilter);

			beatInfoLayout.setVisibility(View.VISIBLE);

			findViewById(R.id.toolbar_footer).setVisibility(View.VISIBLE);
			final FrameLayout doneLayout = findViewById(R.id.btnDone);
			doneLayout.setOnClickListener(new FormActionClickListener(0, this));
		}
        catch(final Exception exception)
		{
			AppHelper.logException("onCreate", exception, getClass().getSimpleName());
		}
	}

	@Override
	public final void onResume()
	{
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());

		try
		{
			super.onResume();
			CommonMethods.registerReceiverCompat(this, filterReceiver, new IntentFilter(
					"com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"));
		}
		catch (final Exception exception)
		{
			AppHelper.logException("onResume", exception, getClass().getSimpleName());
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		unregisterReceiver(filterReceiver);
	}

	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(this, "CustomerSelectionExisting - onDestroy");
		super.onDestroy();
	}

	/*** ==================================== Customer Selection List ========================================== ***/

	@Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 5 returns filter responses to categorize and display; request 1 with RESULT_OK
		// triggers adding the selected customers.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			ArrayList levelLists = FilterHierarchy.levelLists;
			filterResponses = data.getParcelableArrayListExtra("responseData");
			categorizeFilterResponses();
			CommonMethods.displaySelectedFilters(CustomerSelectionExistingV2.this, extraInfoLayout, filterResponses, summaryText);
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			if (resultCode == RESULT_OK) {
				addSelectedCustomers();
			}
		}
	}

	@Override
	public final void onCustomersFiltered(final ArrayList customers) {
		// A new adapter replaces the old one on every call, so the list always shows exactly the
		// customers passed in.
		customerAdapter = new CustomerListAdapter3(this, customers);
		customerListView.setAdapter(customerAdapter);
	}

	public final void addSelectedCustomers(){
		try{
			// Remaining room on the route, e.g. maxCustomers 20 and existingCustomerLimit 15 give
			// 5, so selecting 6 is refused unless addLimitMode and limitEnabled are both 1.
			int limit = RouteSettings.maxCustomers - AppHelper.existingCustomerLimit;

			ArrayList<CustomerDetails> arrTmpCustomerData = new ArrayList<>(selectedCustomers.values());
			final CustomerDetails[] customers = arrTmpCustomerData.toArray(new CustomerDetails[0]);
			if (((RouteSettings.addLimitMode == 1 && LocationSettings.limitEnabled == 1)) ||
					(limit >= arrTmpCustomerData.size())) {

				for(final CustomerDetails customer : customers)
				{
					// The in-memory list is extended before the database writes, whether or not
					// those writes succeed.
					allCustomers.add(customer);
				}

				Set<Integer> selectedCustomerIDs = selectedCustomers.keySet();
				ArrayList<Integer> arrCustomerIDs = new ArrayList<>(selectedCustomerIDs);
				boolean isInsert = true;
				for (Object customerID : arrCustomerIDs) {
					// The insert call comes first in the && expression, so every ID is still
					// written after an earlier failure; isInsert records whether all succeeded.
					isInsert = customerDbHelper.addNewExistingCustomer(weekNumber, dayNumber,
							workingDay, RouteControlRepository.spareIntTwo, String.valueOf(customerID)) && isInsert;
				}
				// Success needs at least one ID and no failed insert; only then is the counter
				// raised by the number of IDs. An empty selection still ends with RESULT_OK.
				if (arrCustomerIDs.size() > 0 && isInsert) {
					MessageBuilder.create(this, 1, 4, getString(R.string.Msg_AddSuccess)).show();
					AppHelper.existingCustomerLimit += arrCustomerIDs.size();
				} else {
					MessageBuilder.create(this, 1, 2, getString(R.string.Msg_AddNone)).show();
				}
				setResult(RESULT_OK, new Intent());
				finish();
			}
			else {
				MessageBuilder.create(this, 0, 3, getString(R.string.Msg_Customer_AddLimit)).show();
			}
		}
		catch(final Exception exception)
		{
			AppHelper.logException("addCustomerToList", exception, getClass().getSimpleName());
		}
	}

	/*** ==================================== Data Fetch ========================================== ***/
	public final void loadExistingCustomers()
	{
		loadedExistingCustomers.clear();
		Cursor cursor = null;

		try
		{
			cursor = customerDbHelper.getCustomerNotInSequence(weekNumber, dayNumber);
			String nameColumn= "CustomerName";
			String altNameColumn= "CustomerNameA";
			// For a non-English language the primary and alternate name columns swap, so lastName
			// holds the local name and addressLine2 holds the other.
			if (!(AppHelper.language == null) && !(AppHelper.language.length() == 0)) {
				if (!AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
					nameColumn = "CustomerNameA";
					altNameColumn = "CustomerName";
				}
			}

			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					boolean bIsValid;

					do
					{
						CustomerDetails customer;
						bIsValid = false;
						// With showAllStatuses 0, only rows whose CustomerStatus reads "1" are
						// kept; any other value keeps every row.
						if (RouteSettings.showAllStatuses == 0) {
							if (cursor.getString(cursor.getColumnIndex("CustomerStatus")).toString().equals("1")) {
								bIsValid = true;
							}
						}
						else {
							bIsValid = true;
						}
						if (bIsValid) {
							customer = new CustomerDetails();
							customer.id = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
							customer.type = cursor.getInt(cursor.getColumnIndex("ServiceStatus"));
							customer.status= cursor.getInt(cursor.getColumnIndex("CustomerID"));
							customer.code = cursor.getString(cursor.getColumnIndex("CustomerCode"));
							customer.firstName = cursor.getString(cursor.getColumnIndex("BillToCustomer"));
							customer.lastName= cursor.getString(cursor.getColumnIndex(nameColumn));
							// The column comes from a configured index, e.g. categoryIndex1 of 2
							// reads "CategoryCode2".
							customer.primaryCategory = cursor.getString(cursor.getColumnIndex("CategoryCode"+LocationSettings.categoryIndex1));
							customer.secondaryCategory = cursor.getString(cursor.getColumnIndex("CategoryCode"+LocationSettings.categoryIndex2));
							customer.addressLine2= cursor.getString(cursor.getColumnIndex(altNameColumn));
							customer.city = cursor.getString(cursor.getColumnIndex("Address1"));
							customer.state= cursor.getString(cursor.getColumnIndex("Address2"));
							customer.zipCode = cursor.getString(cursor.getColumnIndex("Address3"));
							customer.country = cursor.getString(cursor.getColumnIndex("City"));
							customer.phone = cursor.getString(cursor.getColumnIndex("State"));
							customer.mobile= cursor.getString(cursor.getColumnIndex("Zip"));
							customer.fax = cursor.getString(cursor.getColumnIndex("Phone"));
							customer.email = cursor.getString(cursor.getColumnIndex("Fax"));
							customer.website= cursor.getString(cursor.getColumnIndex("Email"));
							customer.taxNumber= cursor.getString(cursor.getColumnIndex("ContactPerson"));
							customer.creditDays = cursor.getInt(cursor.getColumnIndex("CustomerStatus"));
							customer.bankName= cursor.getString(cursor.getColumnIndex("CategoryCode"));
							customer.accountNumber= cursor.getString(cursor.getColumnIndex("Notes"));
							customer.branchCode= cursor.getString(cursor.getColumnIndex("NoOfTills"));
							// These columns are read in their own try, so an exception here is
							// logged and the customer is still added with the fields read so far.
							try
							{
								customer.priceList= cursor.getString(cursor.getColumnIndex("CategoryCode3"));
								customer.taxGroup= cursor.getString(cursor.getColumnIndex("CategoryCode4"));
								customer.shippingMethod= cursor.getString(cursor.getColumnIndex("CategoryCode5"));
								customer.deliveryTerms= cursor.getString(cursor.getColumnIndex("CategoryCode6"));
								customer.warehouse= cursor.getString(cursor.getColumnIndex("CategoryCode7"));
								customer.branch= cursor.getString(cursor.getColumnIndex("CategoryCode8"));
								customer.sourceCode= cursor.getString(cursor.getColumnIndex("CategoryCode9"));
								customer.imagePath= cursor.getString(cursor.getColumnIndex("CategoryCode10"));
								customer.route= cursor.getString(cursor.getColumnIndex("HierarchyCode"));
							}
							catch(final Exception exception)
							{
								AppHelper.logException("loadExisingCustomer", exception, getClass().getSimpleName());
							}
							// Totals are looked up by customer.status, which was set from
							// CustomerID; element 0 becomes invoiceAmount and element 1
							// discountRate.
							final double[] arrInvoiceAmount = DbCommon.getTotalInvoiceBalanceAmt(customer.status, this);
								customer.invoiceAmount = arrInvoiceAmount[0];
								customer.discountRate = arrInvoiceAmount[1];
							customer.openingBalance = cursor.getFloat(cursor.getColumnIndex("OrderValue"));
							customer.currency = cursor.getString(cursor.getColumnIndex("OldestDate"));
							customer.exchangeRate = cursor.getFloat(cursor.getColumnIndex("IsChecked"));
							customer.secret= cursor.getString(cursor.getColumnIndex("EANNumber"));
							customer.mode= cursor.getInt(cursor.getColumnIndex("BusinessType"));
							customer.statusFlag= "0";
							customer.area= cursor.getString(cursor.getColumnIndex("LastInvoiceDate"));
							customer.targetAchievement = loadCustomerTargets(customer);
							// 1 when RetailerCustomerID is non-zero, otherwise 0.
							customer.rating = (cursor.getInt(cursor.getColumnIndex("RetailerCustomerID")) == 0) ? 0 : 1;

							loadedExistingCustomers.add(customer);
							customerCount++;
						}
					}
					while (cursor.moveToNext());
				}
				// Closed in the normal path; the finally block only closes it again if an
				// exception left it open.
				cursor.close();
			}
			// Also runs when the cursor is null, binding an empty list.
			onCustomersFiltered(loadedExistingCustomers);
		}
		catch (final Exception exception)
		{
			AppHelper.logException("loadExisingCustomer", exception, getClass().getSimpleName());
		}
		finally
		{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
	public final void updateTotalLabel() {
		try
		{
			TextView tvCount = findViewById(R.id.tvTotal);
			// Shows the total label followed by " : " and the count, e.g. "Total : 12" for twelve
			// loaded customers.
			tvCount.setText(getString(R.string.AdvList_Total) + " : " + customerCount);
			tvCount = findViewById(R.id.tvServiced);
			tvCount.setVisibility(View.GONE);
		}
		catch(final Exception exception)
		{
			AppHelper.logException("setControls", exception, getClass().getSimpleName());
		}
	}

	/**
	 * Cancels the customer selection process.
	 */
	@Override public final void onSwipeRight() {
		// Right swipe leaves without adding anything and reports RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Handles click on the Done FAB to add selected customers.
	 */
	@Override public final void onSwipeLeft() {
		// Left swipe behaves like the Done action and runs the same add path.
		btnAdd(null);
	}

	/**
	 * Prepares the toolbar menu with filter options.
	 *
	 * @param menu The menu to be prepared.
	 */
	@Override public final void populateFooterOneClickMenu(final Menu menu)
	{
		try
		{
			menu.clear();
			menu.add(Menu.FIRST, 101, 0, R.string.TitleText_Filter);
			menu.findItem(101).setIcon(2131230868);
		}
		catch(final Exception exception)
		{
			AppHelper.logException("prepareToolbarFooterOptionsMenu", exception, getClass().getSimpleName());
		}
	}

	/**
	 * Handles menu item selection from the toolbar.
	 *
	 * @param item The selected menu item.
	 * @return True if the item was handled, false otherwise.
	 */
	@Override public final boolean onMenuItemSelected(final MenuItem item) {
		// Both the toolbar filter item and item 101, added by populateFooterOneClickMenu, open the
		// filter with -1.
		switch (item.getItemId())
		{
			case R.id.item_done:
			{
				btnAdd(null);
				return true;
			}

			case R.id.item_filter:
			{
				openFilter(-1);
				return true;
			}

			default:
			{
				if(item.getItemId() == 101)
				{
					openFilter(-1);
					return true;
				}

				return false;
			}
		}
	}


	/**
	 * Button handler for adding the selected customers.
	 *
	 * @param view The button view that was clicked.
	 */
	public void btnAdd(View view) {
		// The view argument is ignored, so callers such as onSwipeLeft pass null.
		try {
			addSelectedCustomers();
		} catch (final Exception exception) {
			AppHelper.logException("btnAddExisting", exception, getClass().getSimpleName());
		}
	}
}
