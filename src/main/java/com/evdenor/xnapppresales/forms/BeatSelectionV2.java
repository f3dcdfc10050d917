/*
 * Builds the list of route beats from the route sequence cursor, marks the beat that matches
 * today's computed week and day, and sends the user on to customer selection or to a review
 * screen. onCreate calls loadControls first, because it creates beatList and the list view that
 * loadBeatSelectionData fills. loadBeatSelectionData then calls setWeekAndDay, which sets
 * selectedIndex before onCreate decides whether to skip straight to customer selection. Week, day
 * and working day are shared through static fields of RouteControlRepository. onDialogAction
 * writes the selected values into them, and onActivityResult reads them back when it launches the
 * next screen.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.model2.MenuItem2;
import app.print.DbCommon;
import app.ui2.BeatItem;
import app.ui2.ChoiceClickListener2;
import app.ui2.ContractsBeatAdapter;
import app.ui2.ItemSelectionListener;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.map.VelmetixMapActivity;

import java.util.ArrayList;

public class BeatSelectionV2 extends VelmetixBaseActivity {

	/**
	 * Holds BeatItem objects in cursor order, but only the rows that pass the week/day filter.
	 * selectedIndex is an index into this list, not into the cursor.
	 */
	public ArrayList beatList;
	public ContractsBeatAdapter beatAdapter;
	public ArrayList<String> visitModeList;
	public TextView todayBeatView, totalBeatsView, dateView;
	/**
	 * Static, so it is shared by every instance and keeps the value from the latest launch. When
	 * true, finishSelection returns RESULT_OK before closing.
	 */
	public static boolean isShortcutLaunch = false;
	public ListView beatListView;
	/**
	 * Read only when customer selection returns. True keeps this screen open, and may reopen
	 * BeatReview. False finishes it.
	 */
	public static boolean isBackFlow=false;
	public LinearLayout beatLayout;
	/**
	 * beatCount counts every cursor row, including the filtered ones. A selectedIndex of -1 means
	 * no listed beat matches today's week and day.
	 */
	public int beatCount = 0, selectedIndex = -1;
	/**
	 * Read by onDialogAction and by the reselect result when they navigate to the next screen.
	 */
	public int selectedWeek, selectedDay, selectedWorkingDay;

	/**
	 * These are the request codes that onActivityResult compares against requestCode.
	 */
	public final int requestBeatReview = 1, requestCustomerSelection = 2;
	public final int requestReselect = 3;

	/**
	 * A final int with a constant initializer is a constant variable, which is why it can serve as
	 * a case label in onDialogAction.
	 */
	public final int dialogYesCode = 1;
	/**
	 * Copied into AppConstants.jointVisitorCode when the user confirms with the yes code.
	 */
	public String jointVisitorCode="";

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		AppUtils.setLanguage(this); 

		super.onCreate(savedInstanceState);

		try {

			// When this returns true, the activity closes before any layout or data exists.
			// onDestroy still runs removeLoadedActivity.
			boolean isFinish = AppUtils.markActivityLoaded(this);
			if (isFinish) {
				finish();
				return;
			}
			setContentView(R.layout.beat_selection);
			findViewById(R.id.lstTitle).setVisibility(View.GONE);

			ArrayList<Integer> menuList = new ArrayList<Integer>();
			menuList.add(103);

			ArrayList optionMenu=buildOptionMenuItems();
			String headerName = getString(R.string.TitleText_BeatSelection);
			setupCustomToolbar(menuList, optionMenu, headerName);

			// The stored joint visitor code is reset to empty every time this screen is created.
			AppUtils.saveStringPref(this, "JointVisitor_Code", "");
			// The dialog in showVisitModeDialog lists these entries in this order: single first,
			// joint second.
			visitModeList = new ArrayList<String>();
			visitModeList.add(getString(R.string.LblText_VisitSingle));
			visitModeList.add(getString(R.string.LblText_VisitJoint));
			// Order matters here. loadBeatSelectionData needs beatList and beatListView from
			// loadControls, and setFooterData needs the beatCount produced by the load.
			loadControls();

			loadBeatSelectionData();
			setFooterData();

			try {
				beatListView
						.setOnItemClickListener(new ItemSelectionListener(0,
								this));

			} catch (Exception ex) {
				AppHelper.logException("setBeatSelectionListener",
						ex, this.getClass().getSimpleName());
			}

			isShortcutLaunch = getIntent().getBooleanExtra("ShortCutButton",
					false);

			// By Java precedence this reads as (match && (flag 0 || (bit 2 is '0' && not
			// shortcut))) || skip 1. For example, selectedIndex 2 with beatSelectionFlag 1, bit
			// '0' and no shortcut forwards. The same case with a shortcut launch stays here.
			// skipBeatSelection 1 forwards even when no beat matched.
			if ((selectedIndex != -1)
					&& (RouteSettings.beatSelectionFlag == 0 || (RouteSettings.displayBits
							.charAt(2) == '0' && !isShortcutLaunch))
					|| (LocationSettings.skipBeatSelection == 1)) {
				// The list is read only when skip is 0, because only then does the first operand
				// guarantee that selectedIndex is not -1.
				if (LocationSettings.skipBeatSelection == 0){
					RouteControlRepository.spareIntTwo=AppUtils.toInt(((BeatItem)beatList.get(selectedIndex)).beatId);
				}
				Intent customerSelectionIntent = new Intent(BeatSelectionV2.this,
						CustomerSelectionV2.class);
				
				// These extras come from the static values that setWeekAndDay just computed.
				customerSelectionIntent.putExtra("WeekNumber",
						RouteControlRepository.routeWeekNumber);
				customerSelectionIntent.putExtra("DayNumber",
						RouteControlRepository.routeDayNumber);
				customerSelectionIntent.putExtra("WorkingDay",
						RouteControlRepository.spareIntOne);

				CommonMethods.startPendingIntent(this,
						customerSelectionIntent,
						requestCustomerSelection);

				// With skip set to 1 the screen always closes. Otherwise it stays in the back
				// stack only when retainBeatSelection is non-zero.
				if (LocationSettings.retainBeatSelection == 0 || LocationSettings.skipBeatSelection == 1)
					finish();
			}
			AppHelper.writeLogWithLevel(Log.VERBOSE, "BeatSelection - onCreate",
					this.getClass().getSimpleName(), "NAV");
		} catch (Exception e) {
			AppHelper.logException("onCreate", e,
					this.getClass().getSimpleName());
		}
	}

	/**
	 * Entry -1 acts as the menu header. Entry 1 uses the same id that onMenuIconSelected handles
	 * to open the map.
	 */
	public final ArrayList buildOptionMenuItems() {
		ArrayList<MenuItem2> optionMenu=new ArrayList<MenuItem2>();
		try {
			optionMenu.add(new MenuItem2(-1, 0, "Option"));
			optionMenu.add(new MenuItem2(1, R.drawable.header_menu_map, getResources().getString(R.string.show_map)));
		} catch (Exception e) {
			AppHelper.logException("initOptionMenu", e,
					this.getClass().getSimpleName());
			
		}
		return optionMenu;
	}
	
	@Override
	public final void populateFooterOneClickMenu(Menu menu) {
		try {
		// The menu is cleared first, so repeated calls leave exactly one item, id 1, which matches
		// onMenuIconSelected.
		menu.clear();
		menu.add(1, 1, 0, R.string.show_map);
		menu.findItem(1).setIcon(2131230889);    
		} catch (Exception e) {
			AppHelper.logException("onPrepareOptionsMenu", e,
					this.getClass().getSimpleName());
			
		}
	}
	
	@Override
	public final void onMenuIconSelected(int id) {
		// Only id 1 does anything. It opens the map screen with MAP_ACTIVITY 1 and request code 0,
		// which onActivityResult does not check for.
		if (id == 1) {
			try {
				AppHelper.writeLogWithLevel(Log.VERBOSE, "onOptionsItemSelected Case 0:",
						this.getClass().getSimpleName(), "NAV");
				try {

					Intent intent = new Intent(BeatSelectionV2.this, VelmetixMapActivity.class);
					intent.putExtra("MAP_ACTIVITY", 1);
					CommonMethods.startPendingIntent(
							BeatSelectionV2.this, intent, 0);

				} catch (Exception ex) {
					AppHelper.logException("onOptionsItemSelected", ex,
							this.getClass().getSimpleName());
					
				}

			} catch (Exception ex) {
				AppHelper.logException("onOptionsItemSelected2", ex,
						this.getClass().getSimpleName());
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(
				this.getClass().getSimpleName(),
				this.getClass().getSimpleName());
	}

	@Override
	public final void onBackRequested() {
		// System back and the toolbar back both go through finishSelection, so a shortcut launch
		// still reports RESULT_OK.
		finishSelection();
	}

	public final void showVisitModeDialog() {
		String[] visitModes_Array;
		try {
			visitModes_Array = visitModeList
					.toArray(new String[visitModeList.size()]);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog cannot be cancelled, and -1 means no mode starts selected. The choice is
			// passed to ChoiceClickListener2 with code 1.
			builder.setCancelable(false);
			builder.setTitle(getString(R.string.TitleText_VisitorMode));
			builder.setSingleChoiceItems(visitModes_Array, -1,
					new ChoiceClickListener2(1,
							this));
			AlertDialog alert = builder.create();
			alert.show();

		} catch (Exception ex) {
			AppHelper.logException("VisitModePopUp", ex,
					this.getClass().getSimpleName());
		}
	}

	public final void loadBeatSelectionData() {
		Cursor cursor = null;
		String spBeat;
		BeatItem beatItem;
		String strWeek;
		String strDay;
		int intWorkingDay;
		try {
			// If the cursor is null, no adapter is set, the list stays empty and selectedIndex
			// remains -1.
			cursor = DbCommon.getRouteSequenceDetails(BeatSelectionV2.this);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						beatItem = new BeatItem();

						// With showBeatName 0, week 2 and working day 3, displayName becomes the
						// Week label, "2", the day name and " (3)". A working day of 0 or less
						// drops the suffix.
						strWeek = getString(R.string.AdvList_Week)
								+ " "
								+ cursor.getString(cursor
										.getColumnIndex("SequenceWeek"));
						strDay = AppUtils.convertDayToName(cursor
								.getInt(cursor.getColumnIndex("SequenceDay")));
						// WorkingDay is read as text and converted with toInt before the
						// greater-than-zero test.
						intWorkingDay = AppUtils.toInt(cursor
								.getString(cursor.getColumnIndex("WorkingDay")));

						beatItem.weekLabel = strWeek;
						beatItem.dayLabel = strDay;
						if (RouteSettings.showBeatName == 0) {
							if (intWorkingDay > 0) {
								beatItem.displayName = strWeek + " " + strDay + " ("
										+ intWorkingDay + ")";
							} else {
								beatItem.displayName = strWeek + " " + strDay;
							}
						} else {
							// When showBeatName is not 0, the BeatName column replaces the
							// week/day label. The working-day suffix is still appended.
							spBeat = cursor.getString(cursor
									.getColumnIndex("BeatName"));
							if (intWorkingDay > 0)
								spBeat += " (" + intWorkingDay + ")";
							beatItem.displayName = spBeat;
						}
						beatItem.week = cursor.getInt(cursor
								.getColumnIndex("SequenceWeek"));
						beatItem.day = cursor.getInt(cursor
								.getColumnIndex("SequenceDay"));
						beatItem.workingDay = String.valueOf(intWorkingDay);
						beatItem.beatId = cursor.getString(cursor
								.getColumnIndex("BeatID"));
						beatItem.beatInfo = DbCommon.getNumberOfOutlets(
								BeatSelectionV2.this, beatItem.week, beatItem.day,beatItem.beatId);

						// Rows whose sequence week is 0, or whose day name
						// is empty, are kept out of the list. beatCount still counts them, so the
						// footer total can exceed the list size.
						if (beatItem.week != 0
								&& !strDay.equals(""))
							beatList.add(beatItem);
						beatCount += 1;

					} while (cursor.moveToNext());
				}
				cursor.close();

				// This runs after the loop because it scans the filled beatList. The adapter and
				// setSelection come after it so that they see the new selectedIndex.
				setWeekAndDay();
				beatAdapter = new ContractsBeatAdapter(this, beatList);
				beatListView.setAdapter(beatAdapter);
				beatListView.setSelection(selectedIndex);

			}
		} catch (Exception ex) {
			AppHelper.logException("loadBeatSelectionData", ex,
					this.getClass().getSimpleName());
		}
	}

	/**
	 * If any lookup here throws, beatList may stay null. The later beatList.add would then throw
	 * inside loadBeatSelectionData's catch.
	 */
	public final void loadControls() {
		try {

			beatList = new ArrayList();
			todayBeatView = (TextView) findViewById(R.id.txtTodayBeat);
			totalBeatsView = (TextView) findViewById(R.id.txtTotalBeats);
			dateView = (TextView) findViewById(R.id.txtDate);
			beatListView = (ListView) findViewById(R.id.listView_BeatSelection);

		} catch (Exception ex) {
			AppHelper.logException("loadControls", ex,
					this.getClass().getSimpleName());
		}
	}

	/**
	 * Only a shortcut launch sets RESULT_OK. Otherwise the caller gets the default result.
	 */
	public final void finishSelection() {

		if (isShortcutLaunch == true) {
			setResult(RESULT_OK);
			finish();
		} else
			finish();

	}

	public final void setFooterData() {
		try {
			// This shows beatCount, the total number of cursor rows, which can be larger than the
			// visible list.
			totalBeatsView.setText("\t" + String.valueOf(beatCount));

			String strCurrentDate = AppUtils
					.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
			// The first ten characters of the dd/MM/yyyy HH:mm:ss form are the date part: two
			// digits, slash, two digits, slash, four digits.
			strCurrentDate = strCurrentDate.substring(0, 10);
			dateView.setText(strCurrentDate);
		} catch (Exception ex) {
			AppHelper.logException("setFooterData", ex,
					this.getClass().getSimpleName());
		}

	}

	public final void setWeekAndDay() {
		try {
			RouteControlRepository routeRoute = new RouteControlRepository(
					BeatSelectionV2.this);

			String presentDate = AppUtils
					.formatCurrentDate("yyyy-MM-dd");
			// calculateWeekDay sets the static routeWeekNumber and routeDayNumber from today's
			// date, and updateWeekAndDays then receives them.
			routeRoute.calculateWeekDay(presentDate);

			routeRoute.updateWeekAndDays(RouteControlRepository.routeWeekNumber,
					RouteControlRepository.routeDayNumber);

			BeatItem beatItem;
			// This loop has no break, so when several beats share today's week and day, the last
			// one's working day ends up in spareIntOne. If none match, spareIntOne keeps its
			// earlier value.
			for (Object item : beatList) {
				beatItem = (BeatItem) item;
				if (beatItem.week == RouteControlRepository.routeWeekNumber
						&& beatItem.day == RouteControlRepository.routeDayNumber)

					RouteControlRepository.spareIntOne = AppUtils
							.toInt(beatItem.workingDay);

			}

			// This loop stops at the first match, so selectedIndex and the header show the
			// earliest matching beat.
			for (int i = 0; i < beatList.size(); i++) {
				beatItem = (BeatItem) beatList.get(i);
				// Week is sequence week data from database.
				if (beatItem.week == RouteControlRepository.routeWeekNumber
						&& beatItem.day == RouteControlRepository.routeDayNumber) {
					selectedIndex = i;
					todayBeatView.setText(String.valueOf(beatItem.displayName));
					break;
				}
			}

			if (selectedIndex == -1)
				todayBeatView.setText(getString(R.string.LblText_NoBeat));
		} catch (Exception ex) {
			AppHelper.logException("setWeekAndDay", ex,
					this.getClass().getSimpleName());
		}
	}

	public final void navigateToNextScreen(int intWeek, int intDay, int intWorkingday) {
		// If display bit 3 is not '0', BeatReview opens with no extras and relies on the static
		// RouteControlRepository values. Otherwise the given week, day and working day are passed
		// to customer selection.
		if(RouteSettings.displayBits.charAt(3) != '0'){
			startActivityForResult(new Intent(BeatSelectionV2.this, BeatReview.class),
					requestBeatReview);
		}
		else{
			Intent intent = new Intent(BeatSelectionV2.this,
					CustomerSelectionV2.class);
			intent.putExtra("WeekNumber", intWeek);
			intent.putExtra("DayNumber", intDay);
			intent.putExtra("WorkingDay", intWorkingday);
			CommonMethods.startPendingIntent(this, intent,
					requestCustomerSelection);
		}
		
	}

	@Override
	public final void onDialogAction(int feedback) {
		try {
			switch (feedback) {
			case dialogYesCode:
				AppHelper.writeLogWithLevel(Log.DEBUG, "BeatSelection - Yes clicked",
						this.getClass().getSimpleName(), "NAV");
				AppConstants.jointVisitorCode =jointVisitorCode;
				int week = selectedWeek;
				int day = selectedDay;
				try {
					// These statics must be set before navigating, because the BeatReview path and
					// its OK result in onActivityResult read them.
					RouteControlRepository.routeWeekNumber = week;
					RouteControlRepository.routeDayNumber = day;
					RouteControlRepository.spareIntOne = selectedWorkingDay;
				} catch (Exception e) {
					AppHelper.logException("updateBeatChange", e,
							this.getClass().getSimpleName());
				}
				
				BeatItem beatItem;
				// The layout is reset to the plain background first. Only a beat matching
				// selectedWeek and selectedDay gets the highlight, and it also becomes the new
				// selectedIndex.
				beatLayout.setBackgroundResource(R.drawable.lv_bg_v2);
				for (int i = 0; i < beatList.size(); i++) {
					beatItem = (BeatItem) beatList.get(i);
					if (beatItem.week == selectedWeek
							&& beatItem.day == selectedDay) {
						selectedIndex = i;
						beatLayout.setBackgroundResource(R.drawable.beat_selection_background);
						todayBeatView.setText(beatItem.displayName);
						beatAdapter.notifyDataSetChanged();
						break;
					}
				}
				// When joint visits are enabled, only the visit-mode dialog is shown here and no
				// navigation happens in this method.
				if(RouteSettings.jointVisitEnabled == 1) {
					showVisitModeDialog();
				}else{
					navigateToNextScreen(selectedWeek, selectedDay, selectedWorkingDay);
				}
				break;
			default:
				break;
			}
		}
		catch (Exception ex) {
			AppHelper
					.logException("doOkClick", ex,
							this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// After an OK from review, customer selection starts with the static week, day and
			// working day.
			if (requestCode == requestBeatReview && resultCode == RESULT_OK) {
				Intent customerSelectionIntent = new Intent(BeatSelectionV2.this,
						CustomerSelectionV2.class);
				customerSelectionIntent.putExtra("WeekNumber",
						RouteControlRepository.routeWeekNumber);
				customerSelectionIntent.putExtra("DayNumber",
						RouteControlRepository.routeDayNumber);
				customerSelectionIntent.putExtra("WorkingDay",
						RouteControlRepository.spareIntOne);
				CommonMethods.startPendingIntent(this,
						customerSelectionIntent, requestCustomerSelection);
			} else if (!(LocationSettings.roleId.contains("AUJAN")
					|| LocationSettings.roleId.contains(AppConstants.secondaryRoleId))
					|| RouteSettings.displayBits.charAt(2) != '0') {
				if (RouteSettings.beatSelectionFlag == 0){
					finishSelection();
				}
				else if (requestCode == requestBeatReview)
				{
					beatAdapter = new ContractsBeatAdapter (this, beatList);
					beatListView.setAdapter(beatAdapter);
					beatListView.setSelection(selectedIndex);
				}
			}
			else
				finishSelection();

			// This check does not depend on the chain above. A customer-selection result can run
			// finishSelection there and still reach finish or BeatReview here.
			if(requestCode == requestCustomerSelection){

				if(isBackFlow){
					if(RouteSettings.displayBits.charAt(3) != '0'){
						Intent i = new Intent(this,
								BeatReview.class);
						// isBackKey tells BeatReview that it was reopened on the way back from
						// customer selection.
						i.putExtra("isBackKey", true);
						CommonMethods.startPendingIntent(this, i, requestBeatReview);
					}else{
						if((LocationSettings.roleId.contains("AUJAN")
								|| LocationSettings.roleId.contains(AppConstants.secondaryRoleId))
								&& RouteSettings.displayBits.charAt(2) == '0'){
							finishSelection();
						}
					}
				}else{
					finish();
				}
			}
			// An OK result from the reselect request goes forward with the selection already held
			// in the fields.
			if(requestCode == requestReselect && resultCode == RESULT_OK){
				navigateToNextScreen(selectedWeek, selectedDay,selectedWorkingDay);
			}
		} catch (Exception ex) {
			AppHelper.logException("onActivityResult", ex,
					this.getClass().getSimpleName());
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		// Only the first press of a held back key acts. Repeats and other keys return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			isKeyDown = true;
			AppHelper.writeLogWithLevel(Log.VERBOSE, "KEYCODE_BACK",
					this.getClass().getSimpleName(), "NAV");
			finishSelection();
		}
		return isKeyDown;
	}


	@Override
	public final void onDestroy() {
		// This pairs with markActivityLoaded in onCreate, including when onCreate finished early.
		AppUtils.removeLoadedActivity(this, "BeatSelection - onDestroy");

		super.onDestroy();
	}

    // Name of the beat last tapped (ItemSelectionListener).
    public String selectedBeatName = "";
}
