/*
 * Shows a route's sales targets, achievement, cap quota and perfect-store outlet counts, and
 * decides whether the user moves on from this screen or leaves it. onCreate may first raise an
 * end-of-day sync prompt when too many hours have passed since the stored start-of-day download.
 * It then binds the views and calls loadData, which reads the route targets into targetItems and
 * otherTargets, recomputes the value row through updateTargetRow and attaches the two list
 * adapters; loadSalesQuota may follow. Moving on goes through onNextButton, which can show an
 * overdue-customer alert or start the salesman survey before finishing with RESULT_OK, and back
 * goes through setBackView. Dialog and child-activity replies return through onDialogDismiss,
 * onAlertDismissed and onActivityResult, which mostly set a result code and finish, steered by
 * static RouteSettings and LocationSettings values.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.AppMode;
import app.data.DashboardQuery;
import app.data.FormatSettings;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesReportRepository;
import app.data.SurveyDb;
import app.data.SalesmanRepository;
import app.data.UiConfigRepository;
import app.error.ViewUtils2;
import app.model2.ItemDetail;
import app.print.LoadInManager;
import app.ui2.DashBoardDetailsAdapter;
import app.ui2.DashBoardListAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.inventory.Load_PI_Check;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class DashBoard extends VelmetixBaseActivity {	

	// Set by DashBoardV2 when its menu option 5 leaves for the main menu.
	public static boolean showMainMenu;
	/**
	 * Expandable list that receives a DashBoardListAdapter at the end of loadData.
	 */
	public ExpandableListView 				dashboardList;
	/**
	 * Expandable list that receives a DashBoardDetailsAdapter at the end of loadData.
	 */
	public ExpandableListView				routeReviewList;
	/**
	 * Raw list of ItemDetail rows, rebuilt by every loadData call. It holds the sales-invoice or
	 * value rows and rows whose TargetGroup is empty or equals their name; updateTargetRow reads
	 * it by index.
	 */
	public ArrayList	targetItems;
	/**
	 * Rows whose TargetGroup is set and differs from their target name; rebuilt by every loadData
	 * call.
	 */
	public ArrayList otherTargets;
	
	/**
	 * Replaced by both loadData and loadSalesQuota. updateTargetRow reads order and gross sales
	 * totals from whichever instance is current when it runs.
	 */
	public DashboardQuery					dashboardQuery;
	
	/**
	 * Menu item 301 swaps profileBody and reviewDetailsBody. loadSalesQuota makes quotaLayout
	 * visible only when the quota limit is above zero and never hides it.
	 */
	public LinearLayout 					profileBody, reviewDetailsBody, quotaLayout;
	public TextView capQuotaText,availableCapQuotaText;
	
	/**
	 * 0 means the profile body is showing and 1 means the review details are showing; only menu
	 * item 301 flips it.
	 */
	public int                     profileToggleState = 0;
	
	/**
	 * Request code for the salesman survey; a RESULT_OK reply under this code finishes the
	 * dashboard with that result.
	 */
	public final int			salesmanSurveyCode	=	11;
	
	/**
	 * Dialog type ids passed to showAlertDialog and compared again in onDialogDismiss and
	 * onAlertDismissed. The auto-upload message in setBackView uses 0, which matches none of them,
	 * so dismissing it does nothing here.
	 */
	public final int overdueDialogCode = 1 ;
	public final int exitDialogCode = 2 ;
	public final int eodPromptCode = 3;
	public final int eodForceCode = 4;
	
	/**
	 * Static, so it keeps its value after this activity finishes. Menu item 5 sets it to true, and
	 * the back and exit-confirm paths set it to false.
	 */
	public static boolean exitRequested;
	
	/**
	 * Sends the system back action through setBackView, so it follows the same confirmation rules
	 * as the back key handled in onKeyDown.
	 */
	@Override
	public final void onBackPressed() {
		setBackView();
	}

	/**
	 * A left swipe behaves exactly like the Next toolbar item.
	 */
	@Override
	public final void onSwipeLeft() {
		onNextButton();
	}

	/**
	 * If the order header view is absent, the cast or the call throws, and the catch below logs it
	 * instead of crashing.
	 */
	@Override
	public final void toggleStatusBar() {
		try {
		
			View linAddOnOrderHeader			= (LinearLayout)findViewById(R.id.linOrderHeader);		
			
			// isShown is false when any ancestor is hidden, so the header is made VISIBLE whenever
			// it is not actually on screen.
			if(linAddOnOrderHeader.isShown())
				linAddOnOrderHeader.setVisibility(View.GONE);
			
			else
				linAddOnOrderHeader.setVisibility(View.VISIBLE);	
			
		}catch(Exception e) {
			AppHelper.logException("onToggleStatusbar", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Returning true marks the item as handled. Unknown ids return false so other handling can
	 * take them.
	 */
	@Override
	public final boolean onMenuItemSelected(MenuItem menuItem) {
		
		// Dispatch uses the id returned by logItemClick, not menuItem.getItemId directly.
		int itemId = ViewUtils2.logItemClick(menuItem, menuItem.getTitle().toString());
		
		// Ids 10, 301 and item_next are checked before the switch. Id 10 is the incentive footer
		// item; 301 and item_next are the toolbar ids set up in onCreate.
		if (itemId == 10) {
			AppHelper.writeLogWithLevel(2, "Incentive DashBoard - onOptionsItemSelected ", getClass().getSimpleName(), "NAV");
			startActivity(new Intent(DashBoard.this, IncentiveDashboardActivity.class));
		} else if (itemId == 301) {

			// Each selection of 301 flips between the two bodies and records the state, so the
			// next tap reverses it.
			if( profileToggleState == 0) {

				profileBody.setVisibility(View.GONE);
				reviewDetailsBody.setVisibility(View.VISIBLE);
				profileToggleState = 1;
			}else{

				profileBody.setVisibility(View.VISIBLE);
				reviewDetailsBody.setVisibility(View.GONE);
				profileToggleState = 0;
			}

		} else if (itemId == R.id.item_next) {

			onNextButton();

		} else {
		// Cases 2 to 8 match the footer ids added in populateFooterOneClickMenu.
		switch(itemId) {
			
			 // Opens RouteReview with type 1 under request code 444. onActivityResult copies any
			 // result except RESULT_FIRST_USER onto this activity but leaves the dashboard open.
			 case 2 :
				{
						AppHelper.writeLogWithLevel(2,"DashBoard - onOptionsItemSelected Case 1 ",getClass().getSimpleName(), "NAV");
						Intent intent = new Intent(this, RouteReview.class);
						intent.putExtra("ROUTEREVIEW_TYPE", 1);
						Handler handler = MainMenu.mainHandler;
						CommonMethods.startPendingIntent(this, intent, 444);
				}
				break;
			
			// Same as id 2 but with ROUTEREVIEW_TYPE 2, sharing request code 444.
			case 3 :
				{
				AppHelper.writeLogWithLevel(2,"DashBoard - onOptionsItemSelected Case 2 ",getClass().getSimpleName(), "NAV");
				Intent intent1 = new Intent(DashBoard.this, RouteReview.class);
				intent1.putExtra("ROUTEREVIEW_TYPE", 2);
				Handler handler = MainMenu.mainHandler;
				CommonMethods.startPendingIntent(this, intent1, 444);
				}
				break;

			// Opens beat selection flagged as a shortcut under request code 10. A RESULT_OK reply
			// finishes the dashboard with RESULT_OK.
			case 4 :
				{
				AppHelper.writeLogWithLevel(2,"DashBoard - onOptionsItemSelected Case 3 ",getClass().getSimpleName(), "NAV");
				Intent intent = new Intent(this, BeatSelectionV2.class);
				intent.putExtra("ShortCutButton", true);
				CommonMethods.startPendingIntent(this, intent, 10);
				}
				break;

			// Leaves for the main menu: it marks exitRequested and returns RESULT_CANCELED to the
			// caller.
			case 5 :
				
				AppHelper.writeLogWithLevel(2,"DashBoard - onOptionsItemSelected Case 4 ",getClass().getSimpleName(), "NAV");
				exitRequested = true;
				
				setResult(RESULT_CANCELED);
				finish();
				
				break;
			
			// Request code 0 matches no branch in onActivityResult, so returning from the reports
			// menu changes nothing here.
			case 6 :

				AppHelper.writeLogWithLevel(2,"DashBoard - onOptionsItemSelected Case 5",getClass().getSimpleName(), "NAV");
				CommonMethods.startPendingIntent(this, new Intent(this, ReportsMenu.class), 0);
				
				break;
				
			// EDITCHEKLIST is true when survey responses already exist, so the survey opens for
			// editing; when there are none it opens as a new entry.
			case 7 :
				SurveyDb  surveyDb 	= new SurveyDb(this);
				Intent	  intent_salesMan	= new Intent(this,SalesmanSurvey.class);
				if(surveyDb.getSalesManSurveyCount() > 0)
					intent_salesMan.putExtra("EDITCHEKLIST", true);
				else if(surveyDb.getSalesManSurveyCount() == 0)
					intent_salesMan.putExtra("EDITCHEKLIST", false);
				CommonMethods.startPendingIntent(this, intent_salesMan, salesmanSurveyCode);
				
				break;
				
			// Request code 100: a RESULT_OK reply from the B2B dashboard runs onNextButton.
			case 8:
			{	
				AppHelper.writeLogWithLevel(2,"DashBoard - onOptionsItemSelected Case 7 B2B_DASHBOARD",getClass().getSimpleName(), "NAV");
				Intent intent= new Intent(this,RouteB2BDashboard.class);
				CommonMethods.startPendingIntent(this, intent, 100);
			}

				break;
			default :
				return false;
				
		}
		}

		return true;
	}
	
	/**
	 * Rebuilds the footer from scratch: it clears the menu, adds every item, then removes items
	 * according to the route settings. If a later step throws, the catch keeps the items added so
	 * far.
	 */
	@Override
	public final void populateFooterOneClickMenu(Menu menu) {
		try {
			menu.clear();
			
			menu.add(Menu.FIRST,8,0,R.string.MenuText_RouteB2BDashboard);
			menu.add(Menu.FIRST,	2, 1, R.string.LblText_Collection);
			menu.add(Menu.FIRST,	3, 2, R.string.LblText_MessagesNotes);
			menu.add(Menu.FIRST,	4, 3, R.string.LblText_PJP);
			menu.add(Menu.FIRST,	5, 4, R.string.TitleText_MainMenu);
			menu.add(Menu.FIRST,	6, 5, R.string.TitleText_DailyReport);
			menu.add(Menu.FIRST,	7, 6, R.string.TitleText_CheckList);

			menu.findItem(8).setIcon(R.drawable.title_dashboard);
			menu.findItem(2).setIcon(R.drawable.title_collection);
			menu.findItem(3).setIcon(R.drawable.tab_msgnotes);
			menu.findItem(4).setIcon(R.drawable.title_pjp);
			menu.findItem(5).setIcon(R.drawable.title_mainmenu);
			menu.findItem(6).setIcon(R.drawable.title_report);
			menu.findItem(7).setIcon(R.drawable.title_icon_done);

			VelmetixPreSalesMain presalesApp 	= (VelmetixPreSalesMain)getApplicationContext();
			int incentiveDataCount = 0;
			
			// If the count query fails, the count stays 0 and the incentive item 10 is not added.
			try {
				String sql = "SELECT COUNT(*) FROM RtRouteIncentive ";
				incentiveDataCount  = (int) presalesApp.database.queryForLong(sql);
			} catch (Exception e) {
				AppHelper.logException("getIncentiveDataCount",e, DashboardQuery.class.getSimpleName());
			}
			if(incentiveDataCount > 0) {
				menu.add(Menu.FIRST,    10, 8, R.string.TitleText_Incentive_Dashboard);
				menu.findItem(10).setIcon(R.drawable.title_dashboard);
			}

			// displayBits is read as a string of flag characters. A non-zero character at index 2,
			// or sequencing turned off, removes the PJP item 4. A string shorter than 3 characters
			// throws here and is caught below.
			if(RouteSettings.displayBits.charAt(2)!='0' || RouteSettings.sequenceEnabled == 0){
				menu.removeItem(4);
			}

			// A non-zero character at index 1 removes the main-menu item 5; otherwise the same
			// icon is set again.
			if(RouteSettings.displayBits.charAt(1)!='0'){
				menu.removeItem(5);
			}else if(RouteSettings.displayBits.charAt(2)=='0'){
				menu.findItem(5).setIcon(R.drawable.title_mainmenu);
			}else{
				menu.findItem(5).setIcon(R.drawable.title_mainmenu);
			}

			// Route type 3 drops the collection item 2.
			if (RouteControlRepository.routeType==3){
				menu.removeItem(2);
			}
			// Any b2bEnabled value other than 1 drops the B2B dashboard item 8.
			if (RouteSettings.b2bEnabled!=1){
				menu.removeItem(8);
			}
			
		}catch(Exception e) {
			
			AppHelper.logException("prepareToolbarFooterOptionsMenu", e,this.getClass().getSimpleName());
		}
		
	}
	/**
	 * Recomputes the sales-value row at rowIndex in place. loadData passes the invoice achieved
	 * value, the open-order achieved value, the row's Target as target and its TillDateTarget as
	 * valueThreshold. It writes the header labels and then stores the results back into the row:
	 * price as the actual amount, scaleFactor as the percentage of target, cost as the percentage
	 * of the till-date figure, and discount as the remaining balance.
	 */
	public final void updateTargetRow(int rowIndex, long valueAchieved, long otherValueAchieved, double target, double valueThreshold){
		ItemDetail targetItem = (ItemDetail) targetItems.get(rowIndex);
		// targetMode 1 shows the threshold month target (maxPrice) rounded up to a whole number;
		// any other mode shows the full Target (tax).
		if (LocationSettings.targetMode==1){
			((TextView) findViewById(R.id.tvTarget)).setText(Html.fromHtml(getString(R.string.LblText_RouteTarget_col)+"<b>"+AppUtils.roundDecimalUp( targetItem.maxPrice,0 )+"</b>"));
		}
		else{
			((TextView) findViewById(R.id.tvTarget)).setText(Html.fromHtml(getString(R.string.LblText_RouteTarget_col)+"<b>"+AppUtils.roundNormalToString(targetItem.tax)+"</b>"));
		}

		TextView tvActualMtd = (TextView) findViewById(R.id.tvActualMTD);
		TextView tvAchieved = ((TextView) findViewById(R.id.tvAchieved));
		// Both percentages stay 0 when target is 0 or when actualMode is not 1 to 4. In that case
		// actualMtd also stays 0 and the Actual MTD label is not rewritten.
		double percAchieved_new =0;
		double percAchieved_th = 0;
		// Queried on every call, although only actualMode 3 uses it.
		double dl_orderSales = dashboardQuery.getTotalOrderSales();
		double actualMtd = 0;
		// actualMode decides what counts as actual. Mode 1 counts invoices only, mode 2 adds open
		// orders, mode 3 also adds total order sales, and mode 4 adds open orders plus gross sales
		// minus returns. Example for mode 2: 6000 invoiced and 1500 open gives 7500; with target
		// 10000 and threshold 5000 that is 75% and 150%.
		if (LocationSettings.actualMode == 1) {
			actualMtd = valueAchieved;
			tvActualMtd.setText(Html.fromHtml(getString(R.string.LblText_Actual_MTD) + "<b>" + AppUtils.roundNormalToString(actualMtd) + "</b>"));
			if(target != 0) {
				percAchieved_new = ((actualMtd / target) * 100);
				percAchieved_th= ((actualMtd / valueThreshold) * 100);
			}
		} else if (LocationSettings.actualMode == 2) {
			actualMtd = valueAchieved + otherValueAchieved;
			tvActualMtd.setText(Html.fromHtml(getString(R.string.LblText_Actual_MTD) + "<b>" + AppUtils.roundNormalToString(actualMtd) + "</b>"));
			if(target != 0) {
				percAchieved_new = ((actualMtd / target) * 100);
				percAchieved_th = ((actualMtd / valueThreshold) * 100);
			}
		}else if(LocationSettings.actualMode == 3){
			actualMtd = valueAchieved+otherValueAchieved+dl_orderSales;
			tvActualMtd.setText(Html.fromHtml(getString(R.string.LblText_Actual_MTD) + "<b>" + AppUtils.roundNormalToString(actualMtd) + "</b>"));
			if(target != 0) {
				percAchieved_new = ((actualMtd / target) * 100);
				percAchieved_th = ((actualMtd / valueThreshold) * 100);
			}
		}else if(LocationSettings.actualMode == 4){
			long dl_salesTotal = dashboardQuery.getTotalGrossSales(false);
			long dl_returnTotal = dashboardQuery.getTotalGrossSales(true);
			actualMtd = (valueAchieved + otherValueAchieved + dl_salesTotal - dl_returnTotal);
			tvActualMtd.setText(Html.fromHtml(getString(R.string.LblText_Actual_MTD) + "<b>" + AppUtils.roundNormalToString(actualMtd) + "</b>"));
			if(target != 0) {
				percAchieved_new = ((actualMtd / target) * 100);
				percAchieved_th = ((actualMtd / valueThreshold) * 100);
			}
		}
		// This default text is overwritten by each of the ratio branches below.
		tvAchieved.setText(AppUtils.roundNormalToString(actualMtd));
		// ratio holds the row's DisplayIndicator. 1 shows the amount, 2 shows Pass or Fail, and
		// any other value shows the percentage of the full target. Colour always compares the
		// threshold percentage with weight (Threshold1); for example, 150 against a weight of 100
		// is green.
		if (targetItem.ratio == 1){
			tvAchieved.setText(AppUtils.roundNormalToString(actualMtd));
			if (percAchieved_th >= targetItem.weight) {
				tvAchieved.setTextColor(getResources().getColor(R.color.green));
			} else {
				tvAchieved.setTextColor(getResources().getColor(R.color.red));
			}

		}
		else if (targetItem.ratio == 2){
			if (percAchieved_th >= targetItem.weight) {
				tvAchieved.setText(getString(R.string.LblText_Pass));
				tvAchieved.setTextColor(getResources().getColor(R.color.green));
			}
			else{
				tvAchieved.setText(getString(R.string.LblText_Fail));
				tvAchieved.setTextColor(getResources().getColor(R.color.red));
			}
		} else {
			tvAchieved.setText(AppUtils.roundNormalToString(Math.round(percAchieved_new)) + "%");
			if (percAchieved_th >= targetItem.weight) {
				tvAchieved.setTextColor(getResources().getColor(R.color.green));
			}
			else
				tvAchieved.setTextColor(getResources().getColor(R.color.red));
		}

		// Amount still needed to reach the full target, floored at zero. 10000 - 7500 gives 2500,
		// and an over-achieved target gives 0.
		double balance = target - actualMtd;
		if (balance < 0)
			balance = 0;


		// Rows whose code is Value keep their labels. Other rows get the localized Sales label and
		// salesNameLocal, placed in code or name depending on whether the app language is English.
		if(AppHelper.language != null && AppHelper.language.length() != 0  && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
			if (!targetItem.code.trim().equalsIgnoreCase("Value")) {
				targetItem.code = getString(R.string.LblText_Sales);
				targetItem.name = LocationSettings.salesNameLocal;
			}
		}else {
			if (!targetItem.code.trim().equalsIgnoreCase("Value")) {
				targetItem.code = LocationSettings.salesNameLocal;
				targetItem.name= getString(R.string.LblText_Sales);
			}
		}

		// These writes change the ItemDetail object held in targetItems.
		targetItem.price=actualMtd;
		targetItem.scaleFactor = (int) Math.round(percAchieved_new);
		targetItem.cost = (int) Math.round(percAchieved_th);
		targetItem.discount = balance;

	}
	/**
	 * Reads the first row of the route quota cursor. A null cursor, an empty result or a failure
	 * leaves the quota layout untouched. Available quota is limit minus used and can go below
	 * zero; for example, a limit of 50000 with 12000 used shows 38000, grouped by the default
	 * locale's number format.
	 */
	public final void loadSalesQuota() {

		try {
			double limitValue, usedValue;

			// Replacing the field here means later updateTargetRow calls use this instance.
			dashboardQuery = new DashboardQuery(this);

			Cursor cursor = dashboardQuery.getRouteQuotaCap();
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					limitValue = cursor.getDouble(cursor.getColumnIndex("SalesQuotaLimit"));
					usedValue = cursor.getDouble(cursor.getColumnIndex("SalesQuotaUsed"));
				}else{
					limitValue = 0;
					usedValue = 0;
				}
				cursor.close();
			}else{
				limitValue = 0;
				usedValue = 0;
			}
			NumberFormat formatter = NumberFormat.getInstance();
			if (limitValue > 0) {
				quotaLayout.setVisibility(View.VISIBLE);
				String capQuota = getString(R.string.LblText_Cap_Quota);
				capQuotaText.setText(Html.fromHtml(capQuota + "<b>" + formatter.format(limitValue) + "</b>"));

				String availableCapQuota = getString(R.string.LblText_Available_Cap_Quota);
				availableCapQuotaText.setText(Html.fromHtml(availableCapQuota + "<b>" + formatter.format(limitValue - usedValue) + "</b>"));

			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Rebuilds targetItems and otherTargets from the route target cursor, fills the target header
	 * labels, recomputes the first sales-value row, shows time used and attaches both list
	 * adapters. A failure part way through is logged, leaves the labels as far as they got, and
	 * skips the adapters.
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	public final void loadData() {
		Cursor cursor = null;
		try {
			Calendar now = Calendar.getInstance();
			int currentDay = now.get(Calendar.DATE);

			// elapsed share of a 24-day month, kept between 1 and 100
			int timeUse = 100;
			// Integer arithmetic: day 12 gives 12*100/24 = 50, and day 30 gives 125, which the cap
			// reduces to 100. A sales-value row read below replaces this figure.
			timeUse = (currentDay * 100 / 24);
			if (timeUse > 100)
				timeUse = 100;

			if (timeUse <= 0)
				timeUse = 1;

			ItemDetail item;

			// Totals taken from the sales-value row and later handed to updateTargetRow.
			// percAchievedNew holds that row's TillDateTarget, and targetThreshold holds its
			// Target.
			long tgtValueAchieved         = 0;
			long openOrderValueAcheived   = 0;
			double targetThreshold               = 0;
			double percAchievedNew                   = 0;
			// Chooses which name column goes into item.code and which into item.name. A
			// non-English language swaps them, so code holds TargetNameA.
			String NAME               = "TargetName";
			String NAMEA              = "TargetNameA";

			if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
				NAME = "TargetName";
				NAMEA = "TargetNameA";
			} else {
				NAME = "TargetNameA";
				NAMEA = "TargetName";
			}

			// Fresh lists on each call keep repeated loads from stacking rows.
			dashboardQuery = new DashboardQuery(this);
			targetItems = new ArrayList();
			otherTargets = new ArrayList();

			cursor = dashboardQuery.getRouteTargets();
			if (cursor != null) {
				if (cursor.moveToFirst()) {

					do {
						item = new ItemDetail();

						// ItemDetail fields are reused for target data: price=TargetAchieved,
						// cost=PercentageAchieved, scaleFactor=PercentageAchievedMonth,
						// ratio=DisplayIndicator, unit=TargetGroup, weight=Threshold1,
						// discount=Balance, tax=Target, margin=TillDateTarget,
						// category=HistoryIndicator, minPrice=MonthTarget,
						// maxPrice=ThresholdMonthTarget, avgPrice=ThresholdBalance, and stock
						// holds the display colour.
						item.code 	= cursor.getString(cursor.getColumnIndex(NAME));
						item.name  	= cursor.getString(cursor.getColumnIndex(NAMEA));
						item.price 	= cursor.getLong(cursor.getColumnIndex("TargetAchieved"));
						// cost and weight are rounded, so the colour test compares whole numbers;
						// 99.6 achieved against a threshold of 100 rounds to 100 and shows green.
						item.cost 	= Math.round(cursor.getDouble(cursor.getColumnIndex("PercentageAchieved")));
						item.scaleFactor = Math.round(cursor.getFloat(cursor.getColumnIndex("PercentageAchievedMonth")));
						item.ratio		 = cursor.getInt(cursor.getColumnIndex("DisplayIndicator"));
						item.unit		 = cursor.getString(cursor.getColumnIndex("TargetGroup"));
						item.weight      = Math.round(cursor.getDouble(cursor.getColumnIndex("Threshold1")));
						item.discount 	= cursor.getDouble(cursor.getColumnIndex("Balance"));
						item.tax    	= cursor.getDouble(cursor.getColumnIndex("Target"));
						item.margin 	= cursor.getDouble(cursor.getColumnIndex("TillDateTarget"));
						item.category	= cursor.getString(cursor.getColumnIndex("HistoryIndicator"));

						if(item.cost >= item.weight)
							item.stock= getResources().getColor(R.color.green);
						else
							item.stock= getResources().getColor(R.color.red);

						item.minPrice 	= cursor.getLong(cursor.getColumnIndex("MonthTarget"));
						item.maxPrice 	= cursor.getDouble(cursor.getColumnIndex("ThresholdMonthTarget"));
						item.avgPrice 	= cursor.getDouble(cursor.getColumnIndex("ThresholdBalance"));

						// In both language branches tempCode ends up holding the TargetName
						// column, so the name matches below work the same whatever the language.
						String tempCode = item.code;
						if(AppHelper.language != null && AppHelper.language.length() != 0  && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
							tempCode = item.name;
						}

						// The open-order row is only recorded for its achieved value and is added
						// to neither list.
						if (tempCode.trim().equalsIgnoreCase("SalesOpenOrder")||tempCode.trim().equalsIgnoreCase("Sales OpenOrder"))
							openOrderValueAcheived = Math.round(item.price);

						else if (tempCode.trim().equalsIgnoreCase("SalesInvoice")||tempCode.trim().equalsIgnoreCase("Sales Invoice")||tempCode.trim().equalsIgnoreCase("Value")){
							// When several rows match, each one is added, but the totals keep the
							// last row's values.
							tgtValueAchieved = Math.round(item.price);
							targetThreshold = item.tax;
							percAchievedNew = item.margin;
							targetItems.add(item);
							// Time used becomes till-date target over month target; for example,
							// 6000 against 10000 gives 60, replacing the day-based figure.
							timeUse = (int) Math.round(percAchievedNew / item.minPrice * 100);
						}
						else if(item.unit!=null && !item.unit.equals("") && !item.unit.equalsIgnoreCase(tempCode))
							otherTargets.add(item);
						else {

							// TLS and TLSD rows add the open-order count to achieved, cut the
							// balance by that count (floored at 0), and recompute both
							// percentages. Example: 40 achieved, 10 orders, target 100 and
							// till-date 50 give 50 achieved, scaleFactor 50 and cost 100.
							if (tempCode.trim().equalsIgnoreCase("TLS") || tempCode.trim().equalsIgnoreCase("TLSD")) {

								int openOrderCount = dashboardQuery.getTotalOrderCount();
								item.price = item.price + openOrderCount;
								if (item.discount > openOrderCount)
									item.discount = item.discount - openOrderCount;
								else
									item.discount = 0;

								double scaleFactor = (item.price / item.tax) * 100;
								if (scaleFactor < 0)
									scaleFactor = 0;

								item.scaleFactor = (int) Math.round(scaleFactor);

								double tillFactor = (item.price / item.margin) * 100;
								if (tillFactor < 0)
									tillFactor = 0;

								item.cost = (int) Math.round(tillFactor);
							}
							targetItems.add(item);
						}

						// A row named Sales fills the header labels directly. If a sales-value row
						// also exists, updateTargetRow runs after this loop and overwrites the
						// same views.
						if (tempCode.trim().equalsIgnoreCase("Sales")) {
							if (LocationSettings.targetMode==1){
								((TextView) findViewById(R.id.tvTarget)).setText(Html.fromHtml(getString(R.string.LblText_RouteTarget_col)+"<b>"+AppUtils.roundDecimalUp( item.maxPrice,0 )+"</b>"));
							}
							else{
								((TextView) findViewById(R.id.tvTarget)).setText(Html.fromHtml(getString(R.string.LblText_RouteTarget_col)+"<b>"+AppUtils.roundNormalToString(item.tax)+"</b>"));
							}
							((TextView) findViewById(R.id.tvActualMTD)).setText(Html.fromHtml(getString(R.string.LblText_Actual_MTD) + "<b>" + AppUtils.roundNormalToString(item.price) + "</b>"));
							((TextView) findViewById(R.id.tvAchieved)).setText(String.valueOf(item.scaleFactor));
							// Same display rule as in updateTargetRow, except the percentage shown
							// is the month percentage stored in scaleFactor.
							if (item.ratio == 1)
								((TextView) findViewById(R.id.tvAchieved)).setText(AppUtils.roundNormalToString(item.price));
							else if (item.ratio == 2){
								if(item.cost >= item.weight)
									((TextView) findViewById(R.id.tvAchieved)).setText(getString(R.string.LblText_Pass));
								else
									((TextView) findViewById(R.id.tvAchieved)).setText(getString(R.string.LblText_Fail));
							} else {
								((TextView) findViewById(R.id.tvAchieved)).setText(AppUtils.roundNormalToString(item.scaleFactor) + "%");
							}
							((TextView) findViewById(R.id.tvAchieved)).setTextColor(item.stock);
						}
					} while (cursor.moveToNext());
				}else{
					((TextView) findViewById(R.id.tvTarget)).setText(Html.fromHtml(getString(R.string.LblText_RouteTarget_col)+"<b>0</b>"));
					((TextView) findViewById(R.id.tvActualMTD)).setText(Html.fromHtml(getString(R.string.LblText_Actual_MTD)+"<b>0</b>"));
					((TextView) findViewById(R.id.tvAchieved)).setText("0");
				}

				// Closed here on the normal path; the finally block covers exits caused by an
				// exception.
				cursor.close();
			}
			else{
				((TextView) findViewById(R.id.tvTarget)).setText(Html.fromHtml(getString(R.string.LblText_RouteTarget_col)+"<b>0</b>"));
				((TextView) findViewById(R.id.tvActualMTD)).setText(Html.fromHtml(getString(R.string.LblText_Actual_MTD) + "<b>0</b>"));
				((TextView) findViewById(R.id.tvAchieved)).setText("0");
			}

			// count advances in the loop header, so it is the current item's index in targetItems.
			// Only the first matching row is recomputed, and then the loop stops.
			int count = 0;
			for (Iterator iter = targetItems.iterator(); iter.hasNext(); count++) {
				item = (ItemDetail) iter.next();

				String tempCode = item.code;
				if(AppHelper.language != null && AppHelper.language.length() != 0  && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
					tempCode = item.name;
				}

				if (tempCode.trim().equalsIgnoreCase("SalesInvoice") || tempCode.trim().equalsIgnoreCase("Sales Invoice") || tempCode.trim().equalsIgnoreCase("Value")) {
					updateTargetRow(count, tgtValueAchieved, openOrderValueAcheived, targetThreshold, percAchievedNew);
					break;
				}
			}

			((TextView) findViewById(R.id.tvTimeUsed)).setText(Html.fromHtml(getString(R.string.LblText_Time_use) + "<b>" + Integer.toString(timeUse) + "%</b>"));

			// The adapters are set only after both lists are complete and the value row has been
			// recomputed.
			DashBoardListAdapter adapter1 = new DashBoardListAdapter(this);
			dashboardList.setAdapter(adapter1);

			DashBoardDetailsAdapter adapter2 = new DashBoardDetailsAdapter(this);
			routeReviewList.setAdapter(adapter2);


		} catch (Exception e) {
            AppHelper.logException("loadData", e, getClass().getSimpleName());
		} finally {
			// Closes the cursor when an exception skipped the close above.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

	}
	
	/**
	 * Moving on is gated twice: first by overdue customers, then by a required salesman survey.
	 * Either gate can stop the screen from finishing now and leave the outcome to a dialog or a
	 * child activity.
	 */
	public final void onNextButton() {
		try {
			SalesReportRepository salesReportRepository = new SalesReportRepository(this);
			// Runs before the AppConstants.overdueCustomerAlert check that follows.
			salesReportRepository.getOverdueCustomerDetails(true);
			if(AppConstants.overdueCustomerAlert){
				// On dismissal, onDialogDismiss opens the overdue report, while onAlertDismissed
				// moves on without the survey check.
				showAlertDialog(
						getString(R.string.Msg_Title_Alert),
						getString(R.string.Msg_OverDueCusotmer),
						overdueDialogCode,
						false,
						false,
						getString(R.string.Msg_Ok),
						getString(R.string.Msg_Cancel)
				);
			}else {
				UiConfigRepository uiConfigRepository = new UiConfigRepository(this);
				boolean hasCustomConfig = uiConfigRepository.hasCustomizationDetails("SALESMAN_SURVEY", "SALESMAN_SURVEY_BODY") > 0;

				// When the survey is required and this route already has responses, the screen
				// moves on as it does when no survey is needed.
				if (hasCustomConfig && RouteSettings.surveyRequired == 1) {
					VelmetixPreSalesMain xapp = (VelmetixPreSalesMain) getApplicationContext();
					int salesManSurveyCount = 0;
					try {
						// Counts the survey responses for the current routeKey. If the query
						// fails, the count stays 0 and the survey is started.
						String sql = "SELECT COUNT(*) FROM RtSalesmanChecklistResponse WHERE RouteKey = " + RouteControlRepository.routeKey;
						if (!sql.equals("")) {
							salesManSurveyCount = (int) xapp.database.queryForLong(sql);
						}
					} catch (Exception e) {
						AppHelper.logException("getSalesManSurveyCount", e, SurveyDb.class.getSimpleName());
					}
					if (salesManSurveyCount == 0) {
						Intent intent_salesMan = new Intent(this, SalesmanSurvey.class);
						intent_salesMan.putExtra("EDITCHEKLIST", false);
						// Started directly rather than through startPendingIntent. A RESULT_OK
						// reply under salesmanSurveyCode finishes the dashboard.
						startActivityForResult(intent_salesMan, salesmanSurveyCode);
					} else {
						AppHelper.writeLogWithLevel(2, "DashBoard - btnNext", getClass().getSimpleName(), "NAV");
						// The shortcut flag is cleared before each RESULT_OK exit from this
						// screen.
						BeatSelection.shortCutButton = false;
						setResult(RESULT_OK);
						finish();
					}
				} else {
					AppHelper.writeLogWithLevel(2, "DashBoard - btnNext", getClass().getSimpleName(), "NAV");
					BeatSelection.shortCutButton = false;
					setResult(RESULT_OK);
					finish();
				}
			}

		}catch(Exception e) {
	        
			AppHelper.logException("onBtnNext", e, getClass().getSimpleName());
		}
	}	
	
	/**
	 * A non-zero character at index 0 of displayBits means leaving needs confirmation. In mode 9
	 * an auto-upload notice appears and the screen stays; otherwise an exit question is shown.
	 * With '0' the screen leaves at once with RESULT_CANCELED.
	 */
	public final void setBackView() {
		try {
			AppHelper.writeLogWithLevel(2,"DashBoard - setBackView",getClass().getSimpleName(), "NAV");		
			if(RouteSettings.displayBits.charAt(0)!='0') {
				if(AppMode.currentMode == 9) {
				
					try {
						
						showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_AutoUploadProgess), 0, true, true
								,getString(R.string.Msg_Ok),
										"");
						
					}catch(Exception e) {
						
			    		AppHelper.logException("exitApplication1", e, this.getClass().getSimpleName());
					}
					
					return;
					
				}else {
					showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_ExitQues),
							exitDialogCode, false, true,
							getString(R.string.Msg_Yes),
							getString(R.string.Msg_No)
					);
				}
			}else {
				exitRequested = false;
				setResult(RESULT_CANCELED);
				finish();				
			}
			
		}catch(Exception e) {
	        
			AppHelper.logException("setBackView", e, getClass().getSimpleName());
		}
	}	

	/**
	 * Handles the dialog types this screen raises. Any typeId not listed, such as 0, is ignored.
	 */
	@Override
	public final void onDialogDismiss(int typeId) {
		try {

			// Request code 5: any result from the overdue report finishes the dashboard with
			// RESULT_OK.
			if (typeId == overdueDialogCode) {
				Intent intent = new Intent(DashBoard.this,CustomerOverDueReport.class);
				intent.putExtra("FROMDASHBOARD",true);
				startActivityForResult(intent,5);
			}
			else if(typeId == exitDialogCode){
				AppHelper.writeLogWithLevel(3,"go back - Yes clicked",getClass().getSimpleName(), "NAV");
				exitRequested = false;
				setResult(RESULT_CANCELED);
				finish();
			}
			else if (typeId == eodPromptCode){
				AppHelper.writeLogWithLevel(3,"go back - Yes clicked",getClass().getSimpleName(), "NAV");
				if (RouteControlRepository.isActiveRouteType()) {
					LoadInManager loadInManager = new LoadInManager(this);
					if(loadInManager.isEndRoundAllowed()){
						if (RouteSettings.routeFlag == 2) {
							Intent intent=new Intent(DashBoard.this, Load_PI_Check.class);
							intent.putExtra("PI_CHECK",0);
							intent.putExtra("EOD_SYNC",1);
							startActivity(intent);
							finish();
						} else {
							loadInManager.closeDay();
							Intent intent=new Intent(DashBoard.this, VelmetixSync.class);
							intent.putExtra("CallingClass","EODUPLOAD_WITHOUTPROMPT");
							setResult(100);
							startActivity(intent);
							finish();
						}
					}
				}else {
					Intent intent=new Intent(DashBoard.this, VelmetixSync.class);
					intent.putExtra("CallingClass","EODUPLOAD_WITHOUTPROMPT");
					setResult(100);
					startActivity(intent);
					finish();
				}
			} else if (typeId == eodForceCode) {
				AppHelper.writeLogWithLevel(3,"go back - Yes clicked",getClass().getSimpleName(), "NAV");
				if (RouteControlRepository.isActiveRouteType()) {
					LoadInManager loadInManager = new LoadInManager(this);
					if(loadInManager.isEndRoundAllowed()){
						if (RouteSettings.routeFlag == 2) {
							Intent intent=new Intent(DashBoard.this, Load_PI_Check.class);
							intent.putExtra("PI_CHECK",0);
							intent.putExtra("EOD_SYNC",1);
							startActivity(intent);
							finish();
						} else {
							loadInManager.closeDay();
							setResult(100);
							finish();
						}
					}
				}else {
					setResult(100);
					finish();
				}
			}
		}catch(Exception e) {
			
			AppHelper.logException("doOkClick", e, this.getClass().getSimpleName());
		}
		
	}

	/**
	 * Only the overdue dialog acts on this path: the screen moves on with RESULT_OK and skips the
	 * survey check.
	 */
	@Override
	public final void onAlertDismissed(int typeId) {
		try {
			 if (typeId == overdueDialogCode) {
				AppHelper.writeLogWithLevel(2,"DashBoard - btnNext",getClass().getSimpleName(), "NAV");
				 BeatSelection.shortCutButton = false;
				 setResult(RESULT_OK);
				 finish();
			}
		}catch(Exception e) {
			
			AppHelper.logException("doOkClick", e, this.getClass().getSimpleName());
		}
	}

	/**
	 * Routes child-activity replies by request code. Code 444 passes the result through and keeps
	 * the screen, codes 10 and the survey code finish on RESULT_OK, code 5 always finishes, and
	 * code 100 with RESULT_OK retries onNextButton. Other codes are ignored.
	 */
	@Override
	public final void onActivityResult(int acivityCode, int resultCode, Intent intentData) {
		try {
			Handler handler = MainMenu.mainHandler;
			if(acivityCode == 444 && resultCode != RESULT_FIRST_USER) {
			
				setResult(resultCode);
				
			}else if(acivityCode == 10 && RESULT_OK == resultCode) {
				
				setResult(resultCode);
				finish();
								
			}else if(acivityCode == salesmanSurveyCode && RESULT_OK == resultCode){
				
				setResult(resultCode);
				finish();
					
			}else if(acivityCode == 5){
				
				BeatSelection.shortCutButton = false;
				setResult(RESULT_OK);
				finish();
			}else if(acivityCode == 100 && resultCode == RESULT_OK){
				onNextButton();
			}
			
		}catch(Exception e) {
		
			AppHelper.logException("onActivityResult", e, AppConstants.logTag);
		}		
	}

	/**
	 * Sets up the screen in a fixed order: language, duplicate-instance check, layout and toolbar,
	 * an optional end-of-day prompt, then view binding and data loading.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate and setContentView.
		AppUtils.setLanguage(this);
		super.onCreate(savedInstanceState);
		
		// When markActivityLoaded returns true, this instance finishes before any layout is set;
		// onDestroy calls removeLoadedActivity to match.
		if(AppUtils.markActivityLoaded(this)) {
			
			this.finish();
			return;
		}		
		setContentView(R.layout.dashboard_layout);
		// Toolbar ids 301 and item_next are handled in onMenuItemSelected. Id 103 matches no
		// branch there and returns false.
		setupToolbars(true, true, true, false, false,new int[]{301, 103, R.id.item_next},null, this.getString(R.string.LblText_Dashboard));
		// Callers can pass this extra to skip the end-of-day check.
		boolean skipEodCheck=getIntent().getBooleanExtra(AppConstants.extraSkipEodCheck,false);
		String startDateTime=AppUtils.getPreference(this, "SODDOWNLOADTIME_XNAPPSYNC");

		String currentDateTime=AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
		// Hours between the stored start-of-day download time and now, both in the dd/MM/yyyy
		// HH:mm:ss pattern.
		double timeDifferenceInHr=AppUtils.formatTimeAsDouble(startDateTime,currentDateTime);

		// eodSyncMode: 0 off, 1 prompt with cancel, 2 prompt without cancel
		if((RouteSettings.eodSyncMode!=0)&&(!skipEodCheck) && (timeDifferenceInHr > LocationSettings.eodThreshold)) {
			// The prompt shows only when pendingMode is not 1 and currentMode is 5. Otherwise a
			// broadcast asks for the customer profile at group position 0.
			if (AppMode.pendingMode != 1 && AppMode.currentMode == 5) {
				// The dialog type tells onDialogDismiss whether to run the prompt flow or the
				// forced flow.
				int promptCode = eodPromptCode;
				if(RouteSettings.eodSyncMode == 2) {
					promptCode = eodForceCode;
				}
				String currentTime = AppUtils.formatCurrentDate("dd/MM/yyyy HH:mm:ss");
				String timeDiff = AppUtils.truncateToDefaultDecimals(timeDifferenceInHr);
				// Keeps the whole hours only; for example, 26.75 becomes 26 in the message.
				timeDiff = timeDiff.substring(0, timeDiff.indexOf("."));

				if (RouteSettings.eodSyncMode == 1) {
					AppHelper.writeLogWithLevel(2, "EodSyncAlert - current time : " + currentTime + " timediffrenece :  " + timeDifferenceInHr + " timediffrenece in hour : " + timeDiff, DashBoard.this.getClass().getSimpleName(), "TRACE");
					String title = getString(R.string.Msg_Prompt);
					String message = getString(R.string.Msg_EOD_Sync) + " '" + timeDiff + "' " + getString(R.string.Msg_SyncNow);
					String positiveButtonName = getString(R.string.Msg_Ok);
					String negativeButtonName = getString(R.string.Msg_Cancel);
					// Mode 1 offers Cancel; mode 2 below offers only OK.
					showAlertDialog(title, message, promptCode, false, true, positiveButtonName, negativeButtonName);
				}else if(RouteSettings.eodSyncMode == 2){
					AppHelper.writeLogWithLevel(2, "EodSyncAlert - current time : " + currentTime + " timediffrenece :  " + timeDifferenceInHr + " timediffrenece in hour : " + timeDiff, DashBoard.this.getClass().getSimpleName(), "TRACE");
					String title = getString(R.string.Msg_Prompt);
					String message = getString(R.string.Msg_EOD_Sync) + " '" + timeDiff + "' " + getString(R.string.Msg_SyncNow);
					String positiveButtonName = getString(R.string.Msg_Ok);
					showAlertDialog(title, message, promptCode, true, false, positiveButtonName, "");
				}
			} else {
				Intent intent = new Intent("com.evdenor.xnapppresales.INTENT_ACTION_START_CUSTOMER_PROFILE");
				intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION", 0);
				sendBroadcast(intent);
			}
		}
		// The views must be bound before loadData and loadSalesQuota, because both write into
		// them.
		try {
			
			dashboardList							= (ExpandableListView)findViewById(R.id.expandablelistView_Dashboard);
			routeReviewList							= (ExpandableListView)findViewById(R.id.expandablelistView_RouteReview);

			reviewDetailsBody	  = (LinearLayout) findViewById(R.id.linBodyReviewDetails);
			profileBody = (LinearLayout)findViewById(R.id.linBodyProfile);
			quotaLayout = (LinearLayout)findViewById(R.id.linInfoQuota);
			capQuotaText = (TextView)findViewById(R.id.tvCapQuota);
			availableCapQuotaText = (TextView)findViewById(R.id.tvAvailableCapQuota);
			loadData();
			if(RouteSettings.showQuota != 0){
				loadSalesQuota();
			}
			// A separate query object for the summary counts, so it does not depend on the field
			// that loadData replaces.
			DashboardQuery summaryQuery					= new DashboardQuery(this);

			headerToolbar.setTitle(SalesmanRepository.getDisplayName());

			((TextView) findViewById(R.id.tvRoute)).setText(Html.fromHtml(this.getString(R.string.LblText_Route_col)+"<b>"+RouteSettings.routeName+"</b>"));
			((TextView) findViewById(R.id.tvDate)).setText(Html.fromHtml(this.getString(R.string.LblText_Date_col)+"<b>"+AppUtils.formatCurrentDate("dd/MM/yyyy")+"</b>"));
			((TextView) findViewById(R.id.tvTotalPjp)).setText(Html.fromHtml(this.getString(R.string.LblText_Total_Pjp) + "<b>" + String.valueOf(summaryQuery.getTotalCustomers()) + "</b>"));

			// Shown only when an assortment KPI exists. Achieved outlets over target outlets gives
			// the percentage; for example, 18 of 24 is 75, and a target of 0 shows 0.
			if (summaryQuery.hasAssortmentKpi()){
				findViewById(R.id.assortment_outlet_details).setVisibility(View.VISIBLE);
				int tgt =  summaryQuery.countPerfectStoreOutlets(false);
				int ach = summaryQuery.countPerfectStoreOutlets(true);
				((TextView) findViewById(R.id.tgt_value)).setText(Html.fromHtml(this.getString(R.string.LblText_TGT) + " <b>" + tgt + "</b>"));
				((TextView) findViewById(R.id.ach_value)).setText(Html.fromHtml(this.getString(R.string.LblText_ACH) + " <b>" + ach + "</b>"));
				double ach_percent = tgt > 0 ? ((double)ach/(double)tgt) * 100.00 : 0.00;
				((TextView) findViewById(R.id.ach_percentage)).setText(AppUtils.formatDouble(ach_percent, FormatSettings.defaultPrecision));
			}

			// When no back confirmation is configured and the screen was reached with isBackKey,
			// it moves on at once through onNextButton.
			if(RouteSettings.displayBits.charAt(0)=='0' && getIntent().getBooleanExtra("isBackKey", false)){
				onNextButton();
			}

			AppHelper.writeLogWithLevel(2,"DashBoard - onCreate",getClass().getSimpleName(), "NAV");
		}catch(Exception e) {
			
			AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
		}
	}
	
	@Override
	public final void onDestroy() {
		
		// Clears the mark set by markActivityLoaded in onCreate, so a later instance is not
		// finished straight away.
		AppUtils.removeLoadedActivity(this,"DashBoard - onDestroy");
		
		super.onDestroy();
	}	
	
	/**
	 * Only the first back press goes to setBackView; repeated back events and all other keys
	 * return false and are not consumed here.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			
			setBackView();
			return true;
		}
		
		return false;
	}

	/**
	 * Logs a screen view each time the activity returns to the foreground, not only on creation.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}
	
}
