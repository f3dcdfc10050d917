/*
 * Shows an outlet header (customer name, address and today's date) above a list of surveys from
 * DataHelper, bound through SurveyMenuAdapter, with clicks handled by
 * PreviousTransactionItemClickListener. onCreate fills the header and the list in two separate try
 * blocks, so a failure in one does not stop the other. onResume pushes the surveys list back into
 * the adapter and redraws it. Audit time tracking works the same way as in SurveyMenu.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.CustomerData;
import app.print.DbCommon;
import app.ui5.SurveyMenuAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.DataHelper;
import app.util4.MessageBuilder;

import java.util.ArrayList;

import app.listeners.PreviousTransactionItemClickListener;

public class SurveyMenuV2 extends VelmetixBaseActivity {
	public ListView listView;
	/**
	 * Loaded once in onCreate and reused by onResume; it is not fetched again.
	 */
	public ArrayList surveys;
	/**
	 * Stays null if onCreate fails before creating it, and the null reference is then caught and
	 * logged in onResume.
	 */
	public SurveyMenuAdapter adapter;

	public final void sendLog(String text) {
		try {
			MessageBuilder.create(getApplicationContext(), 1, 1, text).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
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
		setContentView(R.layout.activity_survey_menu_v2);
		setupCustomToolbar(null, null, getString(R.string.TitleText_SurveyMenu));

		try {
			TextView tvTag = null;
			listView = (ListView) findViewById(R.id.lv_MainMenu);
			tvTag = findViewById(R.id.tvOutletName);
			tvTag.setText(CustomerData.customerName);
			tvTag = findViewById(R.id.tvOutletAddress);
			tvTag.setText(CustomerData.address1);
			tvTag = findViewById(R.id.tvCurrentTime);
			// Two-digit day and month and a four-digit year, separated by slashes.
			tvTag.setText(AppUtils.formatCurrentDate("dd/MM/yyyy"));
		} catch (Exception ex) {
			AppHelper.logError("loadContent", ex, this.getClass().getSimpleName());
		}

		try {
			TextView tvTag = null;
			// Looked up again so the list does not rely on the header block having succeeded.
			listView = (ListView) findViewById(R.id.lv_MainMenu);
			DataHelper dataHelper = new DataHelper(SurveyMenuV2.this);
			surveys = dataHelper.getSurveys();
			tvTag = findViewById(R.id.tvTxtSurvey);
			// The singular label is used only when there is exactly one survey; zero or several
			// surveys get the plural.
			tvTag.setText((surveys.size() == 1) ? getString(R.string.AdvList_Survey) : getString(R.string.MenuBtnText_Surves));

			adapter = new SurveyMenuAdapter(SurveyMenuV2.this, surveys, true);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new PreviousTransactionItemClickListener(1, SurveyMenuV2.this));

			// Takes the separator colour from appResources, which comes from the base activity.
			findViewById(R.id.viewSeparator).setBackgroundColor(appResources.getColor(R.color.xva_App_Primary_Color, null));
		} catch (Exception ex) {
			AppHelper.logError("loadSurveyMenu", ex, this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(this,"SurveyMenuV2 - onDestroy");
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
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
		try {
			SurveyMenuAdapter menuAdapter = adapter;
			// Refresh the adapter with the current survey list
			try {
				// Assigns the same list object that onCreate loaded, so the redraw shows that
				// list's current contents.
				menuAdapter.items = surveys;
				menuAdapter.notifyDataSetChanged();
			} catch (Exception ex) {
				AppHelper.logError("UpdateMenuAdapterV2", ex, SurveyMenuAdapter.class.getSimpleName());
			}
		} catch (Exception ex) {
			AppHelper.logError("onResume", ex, this.getClass().getSimpleName());
		}
	}
}
