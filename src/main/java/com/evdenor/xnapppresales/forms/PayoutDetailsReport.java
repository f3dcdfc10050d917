/*
 * Builds a payout report screen. It lists beats, or week-and-day route entries when beats are off,
 * in a spinner, and preselects the one matching today's route week and day. It also fills a
 * customer spinner and a report list from cursors passed in. onCreate runs initViews before
 * loadBeatSelectionData, which appends to the lists initViews creates, and setWeekAndDay runs
 * before setBeatAdapter so the computed index is applied. beatRows and beatList are built with the
 * same label format so entries can be matched by text. loadCustomerDetails and the static
 * loadPayoutReports each clear their lists first and close the cursor they are given.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import app.analytics.AnalyticsHelper;
import app.data.AppSettings2;
import app.data.ContentInfoHolder;
import app.data.RouteControlRepository;
import app.model2.Coordinate3;
import app.print.DbCommon;
import app.ui2.ItemSelectListener;
import app.ui2.SpinnerSelectionListener;
import app.ui5.PayoutDetailsAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.structures.CustomerDetails;

import java.util.ArrayList;
import java.util.HashMap;

public class PayoutDetailsReport extends VelmetixBaseActivity {

	/**
	 * Beat id of the route entry chosen by setWeekAndDay when beats are enabled; stays -1 when
	 * beats are off or nothing matches.
	 */
	public int selectedBeatId = -1;
	public Spinner beatSpinner,customerSpinner;
	public ListView lvReportList;
	public ArrayList<String> beatList, customerNameList;
	/**
	 * One HashMap per route-sequence row, keyed by MAP_KEYS and filled in cursor order by
	 * loadBeatSelectionData.
	 */
	public ArrayList beatRows;
	/**
	 * Parallel to beatRows: each entry is an int pair {SequenceWeek, SequenceDay} from the same
	 * cursor row.
	 */
	public ArrayList weekDay;
	/**
	 * Spinner index applied by setBeatAdapter; stays -1 until setWeekAndDay finds today's entry.
	 */
	public int beatSelection = -1;
	/**
	 * Code reads these keys by index: 2 is the display label, 3 and 4 are the week and day strings
	 * compared in setWeekAndDay, and 6 is the beat id, which is only stored when beats are
	 * enabled.
	 */
	public final String[] MAP_KEYS = new String[]{"WeekName", "DayName", "BeatName", "WeekNumber", "DayNumber", "WorkingDay", "BeatID"};
	public PayoutDetailsAdapter reportAdapter;
	public ArrayList<Coordinate3> reportSources;
	public ContentInfoHolder appContextHolder;
	/**
	 * Parallel to customerNameList: a name's spinner position is the index of its CustomerDetails
	 * here.
	 */
	public final ArrayList<CustomerDetails> customerDetailsList = new ArrayList<>();

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// When markActivityLoaded returns true, the activity finishes at once without setting
			// a layout.
			if (AppUtils.markActivityLoaded(this)) {
				finish();
				return;
			}
			setContentView(R.layout.activity_payout_details_report);
			int[] buttons = new int[]{102};
			setupToolbars(false, false, true, true, true,null,buttons, getString(R.string.TitleText_Payout_Details_Report));

			// initViews must come first, because loadBeatSelectionData appends to the lists it
			// creates.
			initViews();

			loadBeatSelectionData();
			AppHelper.writeLogWithLevel(2,"PayoutDetailsReport onCreate", this.getClass().getSimpleName(),"NAV");

		} catch (Exception ex) {
			AppHelper.logException("PayoutDetailsReport onCreate ", ex, this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(this, "PayoutDetailsReport - onDestroy");
		super.onDestroy();
	}

	public final void initViews() {
		try {
			beatRows = new ArrayList<>();
			weekDay = new ArrayList<>();
			appContextHolder = new ContentInfoHolder();
			appContextHolder.content = (VelmetixPreSalesMain) getApplicationContext();
			beatSpinner = findViewById(R.id.spnbeat);
			customerSpinner = findViewById(R.id.spnCustomerName);
			lvReportList = findViewById(R.id.listView_Data);
			beatList = new ArrayList<String>();
			customerNameList =new ArrayList<>();
			reportSources = new ArrayList<>();
		} catch (Exception ex) {
			AppHelper.logException("PayoutDetailsReport initialize ", ex, this.getClass().getSimpleName());
		}
	}

	public final void loadBeatSelectionData() {
		Cursor routeCursor = null;
		Cursor beatCursor = null;

		try {
			// With beats enabled, the spinner shows beat names from their own query; otherwise
			// labels are built from the route rows below.
			if (AppSettings2.beatEnabled != 0) {
				beatCursor = DbCommon.getBeatNamesForReport(this);
				if (beatCursor != null) {
					if (beatCursor.moveToFirst()) {
						do {
							String beatName = beatCursor.getString(beatCursor.getColumnIndex("BeatName"));
							int workingDay = AppUtils.toInt(beatCursor.getString(beatCursor.getColumnIndex("WorkingDay")));
							// A null name becomes the text "null" and a positive working day is
							// appended, e.g. "A" with 3 becomes "A(3)"; the route loop builds the
							// same label so setWeekAndDay can match the two by equality.
							if (beatName == null) {
								beatName = "null";
							}

							if (workingDay > 0) {
								beatName += "(" + workingDay + ")";
							}

							beatList.add(beatName);
						} while (beatCursor.moveToNext());
					}

					beatCursor.close();
				}
			}

			// READ ROUTE SEQUENCE DETAILS
			routeCursor = DbCommon.getRouteSequenceDetails(this);
			if (routeCursor != null) {

				if (routeCursor.moveToFirst()) {
					do {
						HashMap<String, String> beatDetails = new HashMap<String, String>();
						// weekName is the localized week label followed by the raw SequenceWeek
						// text; dayName comes from the numeric SequenceDay.
						String weekName = getString(R.string.AdvList_Week) + routeCursor.getString(routeCursor.getColumnIndex("SequenceWeek"));
						String dayName = AppUtils.convertDayToName(routeCursor.getInt(routeCursor.getColumnIndex("SequenceDay")));
						int workingDay = AppUtils.toInt(routeCursor.getString(routeCursor.getColumnIndex("WorkingDay")));
						if (AppSettings2.beatEnabled != 0) {
							beatDetails.put(MAP_KEYS[0], weekName);
							beatDetails.put(MAP_KEYS[1], dayName);
							String beatName = routeCursor.getString(routeCursor.getColumnIndex("BeatName"));
							if (beatName == null) {
								beatName = "null";
							}

							if (workingDay > 0) {
								beatName += "(" + workingDay + ")";
							}

							beatDetails.put(MAP_KEYS[2], beatName);
							beatDetails.put(MAP_KEYS[3], routeCursor.getString(routeCursor.getColumnIndex("SequenceWeek")));
							beatDetails.put(MAP_KEYS[4], routeCursor.getString(routeCursor.getColumnIndex("SequenceDay")));
							beatDetails.put(MAP_KEYS[6], String.valueOf(routeCursor.getInt(routeCursor.getColumnIndex("BeatID"))));
						} else {
							beatDetails.put(MAP_KEYS[0], weekName);
							beatDetails.put(MAP_KEYS[1], dayName);
							// Without beats, the label is week, a space and the day, plus the
							// working-day suffix, and it is added to beatList in this same loop,
							// so beatList and beatRows share indexes.
							String displayName = weekName + " " + dayName;
							if (workingDay > 0) {
								displayName += "(" + workingDay + ")";
							}
							beatList.add(displayName);
							beatDetails.put(MAP_KEYS[2], displayName);
							beatDetails.put(MAP_KEYS[3], routeCursor.getString(routeCursor.getColumnIndex("SequenceWeek")));
							beatDetails.put(MAP_KEYS[4], routeCursor.getString(routeCursor.getColumnIndex("SequenceDay")));
						}

						beatDetails.put(MAP_KEYS[5], String.valueOf(workingDay));
						beatRows.add(beatDetails);
						weekDay.add(new int[]{routeCursor.getInt(routeCursor.getColumnIndex("SequenceWeek")), routeCursor.getInt(routeCursor.getColumnIndex("SequenceDay"))});
					} while (routeCursor.moveToNext());
				} // END OF HAS DATA CHECK

				routeCursor.close();
				// The default index must be found before setBeatAdapter applies it, and the
				// listener is attached after the adapter is set; none of this runs when the route
				// cursor is null.
				setWeekAndDay();
				setBeatAdapter();
				beatSpinner.setOnItemSelectedListener(new ItemSelectListener(0, this));
			} // END OF CURSOR CHECK
		} catch (Exception ex) {
			AppHelper.logException("loadBeatSelectionData", ex,getClass().getSimpleName());
		} finally {
			// Closes either cursor if an exception left it open; cursors already closed in the try
			// are skipped.
			if ((routeCursor != null) && (!routeCursor.isClosed())) {
				routeCursor.close();
			}

			if ((beatCursor != null) && (!beatCursor.isClosed())) {
				beatCursor.close();
			}
		}
	}




	public final void loadCustomerDetails(Cursor routeCursor) {


		try {

			// Both lists are cleared first, so repeated calls replace rather than append.
			customerDetailsList.clear();
			customerNameList.clear();
			String CustomerNameColumn =  "CustomerName";
			String CustomerLanguageNameColumn = "CustomerNameA";
			// When a non-English language is set, the secondary-language column becomes the
			// primary name and the English column the fallback.
			if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
				CustomerNameColumn = "CustomerNameA";
				CustomerLanguageNameColumn = "CustomerName";
			}


			if (routeCursor != null) {
				if (routeCursor.moveToFirst()) {
					do {
						CustomerDetails customer = new CustomerDetails();

						// Columns go into fields with other names: CustomerID into status, the
						// fallback name into addressLine2, Address1 into city, BalanceAmount into
						// discountRate and InvoiceDate into area.
						customer.status = routeCursor.getInt(routeCursor.getColumnIndex("CustomerID"));
						customer.code = routeCursor.getString(routeCursor.getColumnIndex("CustomerCode"));
						customer.lastName = routeCursor.getString(routeCursor.getColumnIndex(CustomerNameColumn));
						customer.addressLine2 = routeCursor.getString(routeCursor.getColumnIndex(CustomerLanguageNameColumn));
						customer.city = routeCursor.getString(routeCursor.getColumnIndex("Address1"));
						customer.discountRate = routeCursor.getDouble(routeCursor.getColumnIndex("BalanceAmount"));
						customer.area = routeCursor.getString(routeCursor.getColumnIndex("InvoiceDate"));
						if (customer.addressLine2 == null) {
							customer.addressLine2 = "";
						}

						// A null or empty primary name falls back to the other language's name,
						// made non-null just above, so the spinner never gets a null label.
						if ((customer.lastName == null) || (customer.lastName
								.length() == 0)) {
							customer.lastName = customer.addressLine2;
						}
						customerNameList.add(customer.lastName);
						customerDetailsList.add(customer);
					} while (routeCursor.moveToNext());
				}
				try {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, customerNameList);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					customerSpinner.setAdapter(adapter);

				} catch (Exception ex) {
					AppHelper.logException("setCustomerSelectionAdapter  ", ex, AppConstants.TAG);
				}
				// The selection listener is attached only when a cursor was given.
				customerSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(0, this));
			}

			routeCursor.close();
		} catch (Exception ex) {
			AppHelper.logException("loadCustomerDetails", ex, this.getClass()
					.getSimpleName());
		}
	}

	// SET BEAT NAME/WEEKDAY DETAILS IN SPINNER
	public final void setBeatAdapter() {
		try {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, beatList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			beatSpinner.setAdapter(adapter);
			// beatSelection may still be -1 when no route entry matched today.
			beatSpinner.setSelection(beatSelection);
		} catch (Exception ex) {
			AppHelper.logException("setBeatAdapter  ", ex, AppConstants.TAG);
		}
	}

	// SET THE DEFAULT WEEK AND DAY VALUE
	public final void setWeekAndDay() {
		try {
			// calculateWeekDay runs before the loop, whose comparisons read the static
			// RouteControlRepository.routeWeekNumber and routeDayNumber.
			RouteControlRepository systemSettings = new RouteControlRepository(this);
			String currentDate = AppUtils.formatCurrentDate("yyyy-MM-dd");

			// CALCULATE THE WEEKNO AND DAYNO
			systemSettings.calculateWeekDay(currentDate);
			for (int i = 0; i < beatRows.size(); i++) {
				HashMap<String, String> beatDetails = (HashMap<String, String>) beatRows.get(i);

				// The first row whose week and day strings equal today's wins; e.g. today's week 2
				// and day 3 match the row stored with "2" and "3".
				if (beatDetails.get(MAP_KEYS[3]).equals(String.valueOf(RouteControlRepository.routeWeekNumber)) && beatDetails.get(MAP_KEYS[4]).equals(String.valueOf(RouteControlRepository.routeDayNumber))) {
					// With beats on, beatList and beatRows do not share indexes, so the label is
					// looked up by text; if no label matches, the method still returns and the
					// selection is left unchanged.
					if (AppSettings2.beatEnabled != 0) {
						// SELECT THE BEAT WHOSE NAME MATCHES TODAY'S ROUTE ENTRY
						for (int beatIndex = 0; beatIndex < beatList.size(); beatIndex++) {
							if (beatList.get(beatIndex).equals(beatDetails.get(MAP_KEYS[2]))) {
								beatSelection = beatIndex;
								selectedBeatId = Integer.valueOf(beatDetails.get(MAP_KEYS[6]));
								return;
							}
						}
						return;
					}

					// With beats off, both lists share indexes, so the row index is the spinner
					// index.
					beatSelection = i;
					return;
				}
			}

		} catch (Exception ex) {
			AppHelper.logException("setWeekAndDay", ex,getClass().getSimpleName());

		}

	}

	@Override
	public final void onResume() {
		super.onResume();


		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}

	@Override
	public final void onDialogAction(int responseCode) {

	}

	@Override
	public final void onDialogDismiss(int dbResponseCode) {
		// Dismisses and clears the shared helper dialog; when AppUtils.busy is set,
		// AppUtils.activity2 is also finished.
		if (AppUtils.dataHelper != null) {
			AppUtils.dataHelper.dismiss();
			AppUtils.dataHelper = null;

			if (AppUtils.busy) {
				AppUtils.activity2.finish();
			}
		}
	}


	//OPENS THE CUSTOMER SPINNER
	public void spinnerCustomerClick(View v) {
		customerSpinner.performClick();
	}

	//OPENS THE BEAT SPINNER
	public void spinnerLanguageClick(View v) {
		beatSpinner.performClick();
	}

	public static void loadPayoutReports(PayoutDetailsReport activity, Cursor reportsCursor) {

		try {
			// Cleared first, so each call replaces the previous report.
			activity.reportSources.clear();

			if ((reportsCursor != null) && (reportsCursor.moveToFirst())) {
				AppHelper.writeLogWithLevel(2," loadReports count:" + reportsCursor.getCount(), activity.getClass().getSimpleName(),"NAV");

				do {

					Coordinate3 reportPoint = new Coordinate3();
					String localePeriodName;
					if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
						localePeriodName = reportsCursor.getString(reportsCursor.getColumnIndex("PeriodNameA"));
					} else {
						localePeriodName = reportsCursor.getString(reportsCursor.getColumnIndex("PeriodName"));
					}
					String localeTargetName;
					// In a non-English language TargetNameA goes into unit and label is left
					// unset; in English TargetName goes into label and unit is left unset.
					if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(activity.getString(R.string.LblText_English))) {
						localeTargetName = reportsCursor.getString(reportsCursor.getColumnIndex("TargetNameA"));
						reportPoint.unit = localeTargetName;
					} else {
						reportPoint.label = reportsCursor.getString(reportsCursor.getColumnIndex("TargetName"));
					}
					reportPoint.x = reportsCursor.getDouble(reportsCursor.getColumnIndex("MTD"));
					reportPoint.y = reportsCursor.getDouble(reportsCursor.getColumnIndex("L3M"));
					// z is MTD over L3M rounded to two decimals, not scaled to a percent: MTD 150
					// and L3M 200 give round(75) / 100.0 = 0.75. The zero test reads L3M as an
					// int, so an L3M below 1, e.g. 0.5, also yields 0.
					double percentage =reportsCursor.getInt(reportsCursor.getColumnIndex("L3M")) != 0 ? Math.round(reportsCursor.getDouble(reportsCursor.getColumnIndex("MTD")) / reportsCursor.getDouble(reportsCursor.getColumnIndex("L3M")) * 100) / 100.0 : (double)0;
					reportPoint.z = percentage;
					activity.reportSources.add(reportPoint);
				} while (reportsCursor.moveToNext());
			}

			// The adapter holds the activity and the same reportSources list, and is bound in both
			// branches so any earlier list is replaced.
			PayoutDetailsAdapter adapter = new PayoutDetailsAdapter();
			adapter.report = activity;
			adapter.rows = activity.reportSources;
			activity.reportAdapter = adapter;
			// An empty result binds the new, empty adapter and shows the no-record alert.
			if ((activity.reportSources != null) && (activity.reportSources.size() > 0)) {
				activity.lvReportList.setAdapter(activity.reportAdapter);
				activity.reportAdapter.rows = activity.reportSources;
				activity.reportAdapter.notifyDataSetChanged();
			} else {
				activity.lvReportList.setAdapter(activity.reportAdapter);
				AppUtils.showNoRecordFoundAlert(activity, false);
			}

			reportsCursor.close();
		} catch (Exception ex) {
			AppHelper.logException("loadPayoutDetailsReports", ex, activity.getClass()
					.getSimpleName());

		}
	}

}
