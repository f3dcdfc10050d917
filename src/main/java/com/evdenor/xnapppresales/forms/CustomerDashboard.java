/*
 * Shows one customer's sales dashboard: cabinet and growth figures, a list of target rows, and a
 * header, all for the customer passed in the launching intent. onCreate binds views, reads the
 * customer, loads the configured header fields, then calls loadCabinetDetails and
 * loadPercentGrowth, which leave their cursors open, and loadCustomerDashboardData, which sets mIQ
 * and isAllZeroPerfectStore. Only after that does it fill either the configured header
 * (fillDashboardRows, which closes both cursors) or the fixed one (loadCustomerDashboardHeader),
 * because both read those flags. Characters 5 and 6 of RouteSettings.displayBits decide whether
 * the screen skips itself, opens CustomerReview at once, and how child results finish it.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerDataSource;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.UiConfigRepository;
import app.model2.FormField;
import app.printer.ReceiptPrinter;
import app.ui2.ItemRecord;
import app.ui2.ListRowAdapter2;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import java.util.ArrayList;

public class CustomerDashboard extends VelmetixBaseActivity {

	/**
	 * Static, so it is shared by every instance and keeps its value between launches;
	 * openCustomerReview sends it as the MenuId extra, and it is set to 4 whenever display bit 5
	 * is on.
	 */
	public static int mMenuId;
	/**
	 * Static flag that onActivityResult reads to finish this screen; this class only reads it.
	 */
	public static boolean mToFinish;
	public ListView mlistView;
	public TextView mChannelSubType;
	public TextView mIQPerfect;
	public TextView mCabinetsNo;
	public TextView mPercentGrowth;
	public TextView mTotalCabVol;
	public CustomerDataSource mDataSource;
	/**
	 * Builds the configured header views and formats their values; created in onCreate before
	 * anything uses it.
	 */
	public ReceiptPrinter mDashboardRow;
	/**
	 * Fields for the CUST_DASHBOARD / CUST_DASHBOARD_HEADER layout, each holding the view it
	 * fills.
	 */
	public ArrayList<FormField> mDashboardHdrRow;
	public int mCustomerId;
	public String mChannel;
	public String mCabinets_No;
	public float mGrowthRate;
	public String mTotalVol;
	/**
	 * Both cursors stay open from the loaders until fillDashboardRows or onDestroy closes them.
	 */
	public Cursor mCabinets;
	public Cursor mGrowth;
	public CustomerDetails mCustomer;
	/**
	 * Becomes true once any counted target row is below its threshold with a nonzero target, and
	 * is never reset to false; true selects the perfectoff icon.
	 */
	public boolean mIQ = false;
	/**
	 * Becomes true once any row is flagged for perfect store in mode 1; while false in mode 1 the
	 * default icon replaces the on/off icon.
	 */
	public boolean isAllZeroPerfectStore = false;

	/**
	 * Returns RESULT_CANCELED to the caller.
	 */
	@Override
	public final void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * A left swipe acts like the Next action.
	 */
	@Override
	public final void onSwipeLeft() {
		goToNext();
	}

	/**
	 * Every CustomerReview launch carries the channel and both perfect-store flags, so they are
	 * added before the switch. Ids 1 to 3 come from the footer menu and map to MenuId 0 to 2; 301
	 * and item_next are toolbar ids from onCreate. 103, also given to setupToolbars, falls to
	 * default and returns false.
	 */
	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		AnalyticsHelper.logSelectContent(item.getTitle().toString(), item.getItemId() + "");

		Intent reviewDetails = new Intent(this, CustomerReview.class);
		reviewDetails.putExtra("Channel",mChannel);
		reviewDetails.putExtra("iqPerfect",mIQ);
        reviewDetails.putExtra("isAllZeroPerfectStore",isAllZeroPerfectStore);
		switch (item.getItemId()) {
			case 1:
				reviewDetails.putExtra("MenuId",0);
				CommonMethods.startPendingIntent(this, reviewDetails, 0);
				return true;
			case 2:
				reviewDetails.putExtra("MenuId",1);
				CommonMethods.startPendingIntent(this, reviewDetails, 0);
				return true;
			case 3:
				reviewDetails.putExtra("MenuId",2);
				CommonMethods.startPendingIntent(this, reviewDetails, 0);
				return true;
			case R.id.item_next:
				this.goToNext();
				return true;
            case R.id.item_filter:
 				AnalyticsHelper.logEvent("select_filter");
				openCustomerReview();
				return true;
			case 301:
				openCustomerReview();
				return true;
			default:
				return false;
		}
	}

	@Override
	public final void populateFooterOneClickMenu(Menu menu) {
		// A failure here is logged under the name "onPrepareOptionsMenu", and the menu may be left
		// partly filled.
		try {
			menu.clear();
			// These ids must match the cases in onMenuItemSelected.
			menu.add(menu.FIRST,1, 0, R.string.LblText_SalesPerformance);
			menu.add(menu.FIRST,2, 1, R.string.LblText_InvoiceAgeing);
			menu.add(menu.FIRST,3, 2, R.string.LblText_SalesHistory);

			// findItem works only because the ids were just added above.
			menu.findItem(1).setIcon(R.mipmap.action_sales_performance);
			menu.findItem(2).setIcon(R.mipmap.action_ageing_invoice);
			menu.findItem(3).setIcon(R.drawable.action_sales_history);
		} catch (Exception e) {
			AppHelper.logException("onPrepareOptionsMenu",e,getClass().getSimpleName());
		}
	}

	/**
	 * Uses the current static mMenuId, which is 4 after display bit 5 has been seen, and otherwise
	 * whatever value it already holds.
	 */
	public final void openCustomerReview() {

		Intent reviewDetails = new Intent(this, CustomerReview.class);
		reviewDetails.putExtra("Channel",mChannel);
		reviewDetails.putExtra("iqPerfect",mIQ);
        reviewDetails.putExtra("isAllZeroPerfectStore",isAllZeroPerfectStore);
		reviewDetails.putExtra("MenuId",mMenuId);

		CommonMethods.startPendingIntent(this, reviewDetails, 0);
	}

	/**
	 * With B2B enabled, opens CustB2BDashboard with request code 1 and the same customer, and its
	 * result returns through onActivityResult; otherwise it returns RESULT_OK and closes.
	 */
	public final void goToNext() {
		try {
			AppHelper.writeLogWithLevel(2, "btnNext", this.getClass().getSimpleName(), "NAV");

			if (RouteSettings.b2bEnabled == 1) {
				Intent billToIntent = new Intent(CustomerDashboard.this, CustB2BDashboard.class);
				billToIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS", mCustomer);
				CommonMethods.startPendingIntent(this, billToIntent, 1);
			} else {
				setResult(RESULT_OK);
				finish();
			}
		} catch (Exception ex) {
			AppHelper.logException("btnNext", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Only the first row is read. With no row, mCabinets_No and mTotalVol keep their previous
	 * values. The cursor stays open for fillDashboardRows.
	 */
	public final void loadCabinetDetails(int customerId) {
		try {
			mCabinets = mDataSource.getCabinetCapacity(customerId);
			if (mCabinets != null) {
				if (mCabinets.moveToFirst()) {
					mCabinets_No = mCabinets.getString(mCabinets.getColumnIndex("CabinetNo"));
					mTotalVol = mCabinets.getString(mCabinets.getColumnIndex("TotalVolume"));

				}

			}
		} catch (Exception e) {
			AppHelper.logException("getCabinetsDetails",e,getClass().getSimpleName());
		}
	}

	/**
	 * Reads PercentGrowth from the first row only; with no row, mGrowthRate keeps its previous
	 * value (0 on a new instance). The cursor is left open for fillDashboardRows.
	 */
	public final void loadPercentGrowth(int customerId) {
		try {
			mGrowth = mDataSource.getPercentGrowth(customerId);
			if (mGrowth != null) {
				if (mGrowth.moveToFirst()) {
					mGrowthRate = mGrowth.getFloat(mGrowth.getColumnIndex("PercentGrowth"));

				}

			}
		} catch (Exception e) {
			AppHelper.logException("getPercentGrowth",e,getClass().getSimpleName());
		}
	}

	/**
	 * Must run after setContentView. Without "UL" in the access levels, the IQ perfect label and
	 * its divider line are hidden.
	 */
	public final void bindViews() {

		mChannelSubType = (TextView)findViewById(R.id.tvChannelSubtype);
		mIQPerfect = (TextView) findViewById(R.id.tvIQPerfect);
		mCabinetsNo = (TextView) findViewById(R.id.tvCabinet);
		mPercentGrowth = (TextView) findViewById(R.id.tvPercentGrowth);
		mTotalCabVol = (TextView) findViewById(R.id.tvCabinetCapacity);
		mlistView = (ListView) findViewById(R.id.lvCustomerDashboard);
		if(!LocationSettings.accessLevels.contains("UL")){
			mIQPerfect.setVisibility(View.GONE);
			findViewById(R.id.llLine).setVisibility(View.GONE);
		}

	}

	/**
	 * Turns each configured field into one display string and hides views whose string is empty.
	 * Both cursors are moved back to their first row here and closed in finally, so a second call
	 * would find them closed.
	 */
	public final void fillDashboardRows() {
		try {
			boolean hasContent = false;
			// Without a growth row, CUSTOMERINFORMATION columns show "0" rather than being hidden.
			if (mGrowth != null && mGrowth.moveToFirst())
				hasContent = true;

			boolean hasCabinet = false;
			if (mCabinets != null && mCabinets.moveToFirst())
				hasCabinet = true;

			// Each field's columnName is split on ':' into tokens, joined into one value. For
			// "PercentGrowth:25" the first token is read as a column of the growth cursor and the
			// second gives the average sales.
			for (FormField field : mDashboardHdrRow) {
				// Example: "24:CabinetNo" on an ASSETDETAILS field gives mChannel for "24", then
				// "CabinetNo" fails to parse and is read from the cabinet cursor, so the value is
				// channel, separator, cabinet count.
				String value = "";
				if (field.columnName != null && !field.columnName.equals("")) {

					String[] fields = field.columnName.split(":");
					int itemId = 0;
					for (int i = 0; i < fields.length; i++) {
						// A token that fails to parse leaves itemId at 0. Only an itemId of 0 reads
						// the token as a column name.
						itemId = 0;
						try {
							itemId = Integer.parseInt(fields[i]);
						} catch (Exception e) {
							e.printStackTrace();
						}

						String item = "";
						if (itemId == 0) {
							if (field.dbTableName.equalsIgnoreCase("CUSTOMERINFORMATION")) {
								if (hasContent)
									item = mGrowth.getString(mGrowth.getColumnIndex(fields[i]));
								// Null or empty growth columns become "0", and so does every
								// column when there is no growth row.
								if(item == null || item.equalsIgnoreCase(""))
									item = "0";
							} else if (field.dbTableName.equalsIgnoreCase("ASSETDETAILS")) {
								// With no cabinet row the token stays empty and adds nothing to
								// the value.
								if (hasCabinet)
									item = mCabinets.getString(mCabinets.getColumnIndex(fields[i]));
                            } else
								item = field.value;
						} else {
							// Numeric ids other than 23 to 26 leave the token empty; 23 yields
							// "IQ", which later makes the view show an icon instead of text.
							switch(itemId) {
								case 23: item = "IQ";break;
								case 24: item = mChannel;break;
								case 25: item = CustomerSaleInfo.averageSales+"";break;
								case 26: item = CustomerSaleInfo.mtdSales+"";break;
							}

						}

						if(item==null)
							item = "";

						// Field type 5 is shown as stored, without formatting.
						if(!item.equals("") && field.fieldType != 5)
							item = mDashboardRow.formatFieldValue(field,item);

						// A separator is added only between two non-empty parts, so "a", "", "b"
						// gives "a<sep>b" with no doubled or trailing separator.
						if(!value.equals("")) {
							if(!item.equals("")) {
								value += mDashboardRow.toDelimiter(field.separator);
							}
						}
						value += item;
					}
				} else
					value = field.value;

				if(value.equals("")) {
					field.view.setVisibility(View.GONE);
				} else if(field.type == 0 || field.type == 6){
					// Only view kinds 0 and 6 are text views that can show the value
					if(value.contains("IQ")){
						if (mIQ)
							((TextView)field.view).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfectoff, 0);
						else
							((TextView)field.view).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfecton, 0);

						if (LocationSettings.perfectStoreMode == 1 && !isAllZeroPerfectStore)
							((TextView)field.view).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfect_default, 0);
					}
					else
						((TextView)field.view).setText(value);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(mGrowth!=null && !mGrowth.isClosed())
				mGrowth.close();
			if(mCabinets!=null && !mCabinets.isClosed())
				mCabinets.close();
		}
	}

	/**
	 * Builds one list row per target record and sets mIQ and isAllZeroPerfectStore as it goes.
	 * Both header methods read these flags, so this must run before them.
	 */
	public final void loadCustomerDashboardData() {
		try {
			ArrayList<ItemRecord> rows = new ArrayList<>();
			Cursor custDB = mDataSource.getDashboardData(mCustomerId);

			String colName = "TargetName";
			String colNameA = "TargetNameA";

			// Any language other than English swaps the columns, so the row name comes from
			// TargetNameA.
			if (AppHelper.language != null && AppHelper.language.length() != 0) {
				if (!AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
					colName = "TargetNameA";
					colNameA = "TargetName";
				}
			}

			if (custDB != null) {
				if (custDB.moveToFirst()) {

					do {

						ItemRecord itemRecord = new ItemRecord();

						String Name = custDB.getString(custDB.getColumnIndex(colName));
						String NameA = custDB.getString(custDB.getColumnIndex(colNameA));
						itemRecord.name = Name;
						// Math.round on a float returns an int, cast back to float; for example
						// 72.6 becomes 73.0.
						Float y = (float) Math.round(custDB.getFloat(custDB.getColumnIndex("TargetAchieved")));
						itemRecord.y = y;
						Float x = (float) Math.round(custDB.getFloat(custDB.getColumnIndex("PercentageAchieved")));
						itemRecord.x = x;
						Float bottom = (float) Math.round(custDB.getFloat(custDB.getColumnIndex("PercentageAchievedMonth")));
						itemRecord.bottom = bottom;
						int indicator = custDB.getInt(custDB.getColumnIndex("DisplayIndicator"));
						itemRecord.top = indicator;
						String group = custDB.getString(custDB.getColumnIndex("TargetGroup"));
						Float left = (float) Math.round(custDB.getFloat(custDB.getColumnIndex("Threshold1")));
						itemRecord.left = left;
						Float right = (float) Math.round(custDB.getFloat(custDB.getColumnIndex("Target")));
						itemRecord.right = right;
						Float tillDateTarget = (float) Math.round(custDB.getFloat(custDB.getColumnIndex("TillDateTarget")));
						Float tillDateTarget2 = (float) Math.round(custDB.getFloat(custDB.getColumnIndex("TillDateTarget")));
						int perfectStore = custDB.getInt(custDB.getColumnIndex("IncludeTargetForPerfectStore"));
						itemRecord.count = perfectStore;
						Float monthTarget = (float) Math.round(custDB.getFloat(custDB.getColumnIndex("MonthTarget")));
						double thresholdMonthTarget = custDB.getDouble(custDB.getColumnIndex("ThresholdMonthTarget"));
						itemRecord.value = thresholdMonthTarget;
						String historyIndicator = custDB.getString(custDB.getColumnIndex("HistoryIndicator"));
						itemRecord.label = historyIndicator;
						// Percent achieved is compared with Threshold1. For example, x 85 against
						// left 90 with Target 1000 colours the row red and, in mode 0, sets mIQ; a
						// Target of 0 never sets mIQ.
						if (x >= left) {
							itemRecord.width = getResources().getColor(R.color.green);
						} else {
							itemRecord.width = getResources().getColor(R.color.red);
							if (LocationSettings.perfectStoreMode == 0 && right != 0)
								mIQ = true;
						}

						// In mode 1 only rows with IncludeTargetForPerfectStore 1 affect the
						// flags.
						if (LocationSettings.perfectStoreMode == 1 && perfectStore == 1) {
							isAllZeroPerfectStore = true;
							if (x < left && right != 0)
								mIQ = true;
						}

						rows.add(itemRecord);

					} while (custDB.moveToNext());

				}
				custDB.close();
			}

			// The adapter is set even with no rows, giving an empty list.
			ListRowAdapter2 adapter = new ListRowAdapter2(this, this,rows);
			mlistView.setAdapter(adapter);
		} catch (Exception e) {
			AppHelper.logException("loadCustomerDashboardData",e,getClass().getSimpleName());
		}
	}

	/**
	 * Fills the fixed header: each label is followed by its value in bold. The cabinet capacity
	 * block is hidden when mTotalVol is null, which includes the case where no cabinet row was
	 * read.
	 */
	public final void loadCustomerDashboardHeader() {

		try {

			mChannelSubType.setText(getString(R.string.LblText_Channel_sub_type));
			mChannelSubType.append(Html.fromHtml("<b>" + mChannel + "</b>"));
			mCabinetsNo.setText(getString(R.string.LblText_NumOf_Cabinets));
			mCabinetsNo.append(Html.fromHtml("<b>" + mCabinets_No + "</b>"));
			mPercentGrowth.setText(getString(R.string.LblText_PercentGrowth));
			mPercentGrowth.append(Html.fromHtml("<b>" + mGrowthRate + "</b>"));

			if (mTotalVol != null) {
				findViewById(R.id.LinearLayout01).setVisibility(View.VISIBLE);
				mTotalCabVol.setVisibility(View.VISIBLE);
				mTotalCabVol.setText(getString(R.string.LblText_Cabinets_Capacity));
				mTotalCabVol.append(Html.fromHtml("<b>" + mTotalVol + "</b>"));
			} else {
				findViewById(R.id.LinearLayout01).setVisibility(View.GONE);
				mTotalCabVol.setVisibility(View.GONE);

			}

			// The label comes from the data source, with the IQ Perfect string passed as its
			// default text.
			mIQPerfect.setText(mDataSource.getIndicatorLabel(mCustomerId,getResources().getString(R.string.LblText_IQ_Perfect)));
			if (mIQ)
				mIQPerfect.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfectoff, 0);
			else
				mIQPerfect.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfecton, 0);

			// Perfect-store mode 1 with no flagged rows overrides the on/off icon with the default
			// one.
			if (LocationSettings.perfectStoreMode == 1 && !isAllZeroPerfectStore)
				mIQPerfect.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.perfect_default, 0);

		} catch (Exception e) {
			AppHelper.logException("loadCustomerDashboardHeader",e,getClass().getSimpleName());
		}

	}

	/**
	 * displayBits must have at least seven characters. With bit 5 on, returning from a child
	 * finishes this screen if mToFinish is set, or when bit 6 is 0, then with RESULT_OK whatever
	 * the child returned. With bit 5 off, only a child's RESULT_OK is passed up; anything else
	 * leaves the dashboard open.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RouteSettings.displayBits.charAt(5) == '1') {
			if (mToFinish)
				finish();
			else if (RouteSettings.displayBits.charAt(5) == '1' && RouteSettings.displayBits.charAt(6) == '0'){
				setResult(RESULT_OK);
				finish();
			}
		} else if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The language is applied before super.onCreate so the views are inflated with it.
		AppUtils.setLanguage(this);
		super.onCreate(savedInstanceState);
		// When markActivityLoaded returns true, the screen closes before any layout is set.
		if (AppUtils.markActivityLoaded(this)) {
			finish();
			return;
		}
		setContentView(R.layout.customer_dashboard_layout);

		try {
			mDashboardRow = new ReceiptPrinter(this, 2);

			// Toolbar ids 301 and item_next are handled in onMenuItemSelected.
			setupToolbars(true, true, true, false, false, new int[] { 301, 103, R.id.item_next}, new int[0], getString(R.string.TitleText_CustomerDashboard));
			bindViews();

			mDataSource = new CustomerDataSource(this);
			// Without this extra, mCustomer is null, the next line throws, and the catch leaves
			// the screen with views bound but no data loaded.
			mCustomer = getIntent().getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_CUSTOMERDETAILS");
			mChannel = mCustomer.updatedBy;
			mCustomerId = mCustomer.status;

			LinearLayout llHeader = (LinearLayout)findViewById(R.id.llCustomHeader);
			mDashboardHdrRow = mDashboardRow.loadCustomizedData(this,llHeader,"CUST_DASHBOARD","CUST_DASHBOARD_HEADER",0);

			// The order matters: the cursors must be open for fillDashboardRows, and the flags
			// must be set before either header is filled.
			loadCabinetDetails(mCustomerId);
			loadPercentGrowth(mCustomerId);
			loadCustomerDashboardData();

			UiConfigRepository settingsRepository = new UiConfigRepository(this);

			// Any saved customization selects the configured header; each branch hides the other
			// header's layout.
			if (settingsRepository.hasCustomizationDetails("CUST_DASHBOARD", "CUST_DASHBOARD_HEADER") > 0) {
				findViewById(R.id.llHeader).setVisibility(View.GONE);
				fillDashboardRows();
			} else {
				llHeader.setVisibility(View.GONE);
				loadCustomerDashboardHeader();
			}

			// Display bits 5 and 6: both off skips the dashboard, bit 5 on opens the review screen
			if (RouteSettings.displayBits.charAt(6) == '0' && RouteSettings.displayBits.charAt(5) == '0')
				goToNext();

			// This check still runs after goToNext has finished the screen in the case above.
			if(RouteSettings.displayBits.charAt(5) == '1'){
				mMenuId = 4;
				openCustomerReview();
			}

			AppHelper.writeLogWithLevel(2, "CustomerDashboard - OnCreate", getClass().getSimpleName(), "NAV");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public final void onDestroy() {
        // Removes the registration that markActivityLoaded made in onCreate.
        AppUtils.removeLoadedActivity(this, "CustomerDashboard - onDestroy");
        // The loaders' cursors stay open for fillDashboardRows, which reads and closes them.
        if (this.mCabinets != null && !this.mCabinets.isClosed()) {
            this.mCabinets.close();
        }
        if (this.mGrowth != null && !this.mGrowth.isClosed()) {
            this.mGrowth.close();
        }
        super.onDestroy();
    }

	/**
	 * Back with display bit 5 on reopens CustomerReview with MenuId 4 instead of leaving. The key
	 * is consumed either way; other keys return false, and the superclass handler is not called.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (RouteSettings.displayBits.charAt(5) == '1') {
				mMenuId = 4;
				openCustomerReview();
			} else {
				AppHelper.writeLogWithLevel(2, "KEYCODE_BACK", this.getClass().getSimpleName(), "NAV");
				setResult(RESULT_CANCELED);
				finish();
			}
			return true;
		}

		return false;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Logs a screen view on every resume, not just the first.
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
	}
}
