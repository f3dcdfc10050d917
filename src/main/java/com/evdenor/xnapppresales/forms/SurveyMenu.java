/*
 * Shows a menu of survey types. loadMenu reads type numbers from SurveyRepository, turns each
 * known type (1 to 6) into a SurveyItem with its icon and label, and binds the list to
 * MenuAdapter, with clicks handled by ItemClickHandler. onCreate sets the language, may start
 * audit tracking and builds the menu. When audit is on, onDestroy writes the time spent in
 * "Survey". The back key closes the screen, first setting OperationMenu.forceBackView when
 * routeType is 3.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdenor.xnappsales.R;

import app.ui2.MenuAdapter;
import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.SurveyRepository;
import app.print.DbCommon;
import app.listeners.ItemClickHandler;
import app.model2.SurveyItem;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;

import java.util.ArrayList;

public class SurveyMenu extends VelmetixBaseActivity {
	/**
	 * Rebuilt by each loadMenu call with one item per recognised cursor row, in cursor order; this
	 * same list object is handed to MenuAdapter.
	 */
	public ArrayList menuItems;

	@Override
	public final void onBackPressed() {
		finish();
	}

	public final void loadMenu() {
		ArrayList surveryType_List = new ArrayList();
		SurveyRepository surveyRepository = new SurveyRepository(SurveyMenu.this);
		Cursor surveyTypes = surveyRepository.getSurveyTypes();
		// A null cursor leaves the type list empty, so the screen still gets an adapter, just with
		// no rows.
		if (surveyTypes != null) {
			if (surveyTypes.moveToFirst()) {
				do {
					surveryType_List.add(surveyTypes.getInt(surveyTypes.getColumnIndex("SurveyType")));
				} while (surveyTypes.moveToNext());
			}
			// The cursor is closed once all rows are read, whether or not it had any.
			surveyTypes.close();
		}
		// A new list is made on each call, so calling loadMenu again replaces the menu rather than
		// appending to it.
		menuItems = new ArrayList();
		for (int i = 0; i < surveryType_List.size(); i++) {
			int type = (int) surveryType_List.get(i);
			// Types outside 1 to 6 match no case and are dropped, and repeated values give
			// repeated rows; for example, rows 1, 7, 3 produce two items, customer then execution.
			switch (type) {
				case 1: // customer
					SurveyItem customerItem = new SurveyItem();
					customerItem.iconResId = R.drawable.menu_icon_customer;
					customerItem.label = getString(R.string.MenuBtnText_Customer);
					customerItem.surveyType = type;
					menuItems.add(customerItem);
					break;
				case 2:  // competitor
					SurveyItem competitorItem = new SurveyItem();
					competitorItem.iconResId = R.drawable.menu_icon_competitor;
					competitorItem.label = getString(R.string.MenuBtnText_Competitor);
					competitorItem.surveyType = type;
					menuItems.add(competitorItem);
					break;
				case 3: // execution
					SurveyItem executionItem = new SurveyItem();
					executionItem.iconResId = R.drawable.menu_icon_survey_execute;
					executionItem.label = getString(R.string.MenuBtnText_Execution);
					executionItem.surveyType = type;
					menuItems.add(executionItem);
					break;
				case 4: // perfect store
					SurveyItem perfectStoreItem = new SurveyItem();
					perfectStoreItem.iconResId = R.drawable.menu_icon_perfect_store;
					perfectStoreItem.label = getString(R.string.Msg_PerfectStore);
					perfectStoreItem.surveyType = type;
					menuItems.add(perfectStoreItem);
					break;
				case 5: // Prospect survey
					SurveyItem prospectItem = new SurveyItem();
					prospectItem.iconResId = R.drawable.menu_icon_prospect_survey;
					prospectItem.label = getString(R.string.LblText_Prospect_Survey);
					prospectItem.surveyType = type;
					menuItems.add(prospectItem);
					break;
				case 6: // display survey
					SurveyItem displayItem = new SurveyItem();
					displayItem.iconResId = R.drawable.menu_icon_display;
					displayItem.label = getString(R.string.MenuBtnText_Display_Set);
					displayItem.surveyType = type;
					menuItems.add(displayItem);
					break;
			}
		}
		ListView listViewMenu = (ListView) findViewById(R.id.lv_MainMenu);
		MenuAdapter adapter = new MenuAdapter(SurveyMenu.this,menuItems);
		listViewMenu.setAdapter(adapter);
		// Click handling is passed to ItemClickHandler along with this activity.
		listViewMenu.setOnItemClickListener(new ItemClickHandler(1,SurveyMenu.this));
	}

	public final void sendLog(String text) {
		try {
			// Any failure in building or showing the message is only printed, so callers never see
			// an exception.
			MessageBuilder.create(getApplicationContext(), 1, 1, text).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so the language is set before the base class does its setup.
		AppUtils.setLanguage(this);
		super.onCreate(savedInstanceState);

		if (LocationSettings.auditEnabled == 1) {
			this.loadTrackerDetails("Survey");
		}

		// When this returns true, the activity finishes before any layout is set, and the rest of
		// onCreate is skipped.
		if (AppUtils.markActivityLoaded(this)) {
			finish();
			return;
		}
		setContentView(R.layout.main);
		setupToolbars(false,false,true,false,false,new int[0],new int[0],getString(R.string.TitleText_SurveyMenu));

		// A failure here is only logged under "onCreate", which can leave the layout shown with no
		// menu list.
		try{
			ImageView imageView = (ImageView) this.findViewById(R.id.imageView1);
			imageView.setVisibility(View.GONE);
			loadMenu();
		}
		catch(Exception ex){
			AppHelper.logError("onCreate", ex, this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onDestroy() {
		// Called before super.onDestroy, as the counterpart to markActivityLoaded in onCreate.
		AppUtils.removeLoadedActivity(this,"SurveyMenu - onDestroy");
		super.onDestroy();

		if (LocationSettings.auditEnabled == 1) {
			// With no tracker record yet, a new row is inserted from trackerStartMillis; otherwise
			// the existing row is updated using trackerStartTime.
			if (trackerRecordCount == 0)
				DbCommon.insertModuleTimeSpent(this, "Survey", trackerStartMillis);
			else
				DbCommon.updateModuleTimeSpent(this, "Survey", trackerStartTime);
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press counts, because held-key repeats have a repeatCount above 0.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (RouteControlRepository.routeType == 3) {
				OperationMenu.forceBackView = true;
			}
			finish();
		}
		// Returns false for every key, including a back press that has already finished the
		// activity.
		return false;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The simple class name is passed as both arguments.
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
	}
}
