/*
 * Shows the customer quota rows of the promotion currently selected in PromotionDetailsMain, read
 * through PromotionQuery and shown in a list view. onResume resets quotaRows, hides the status bar
 * and calls loadPromotionQuotaData, so the list is rebuilt on every resume. The selected
 * SalesRecord is taken from the static PromotionDetailsMain.promoItems at promoIndex, so that
 * state must be set before this activity resumes. onToggleStatusbar shows the status bar and
 * schedules a UiTimerTask, and onDestroy cancels that timer.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.PromotionQuery;
import app.data.SalesRecord;
import app.data.StartupLoader;
import app.ui2.NoOpLongClickListener;
import app.ui2.UiTimerTask;
import app.ui5.TableRowAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class PromotionCustQuota extends Activity {

	/**
	 * Holds one HashMap per shown row, keyed by the columns array; onResume creates it fresh
	 * before each load, and the loader only appends, so loading twice without a reset would show
	 * every row twice.
	 */
	public ArrayList quotaRows;

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the app-level language setting after a configuration change.
		AppUtils.setLanguage(PromotionCustQuota.this);
	}

	public final void loadPromotionQuotaData() {
		ListView listView_promotion_quota = (ListView) findViewById(R.id.listView_promotionQuota);
		listView_promotion_quota
				.setOnItemLongClickListener(new NoOpLongClickListener());

		try {
			// These keys name the row map entries and are passed to the adapter; they differ from
			// the cursor columns read below, e.g. the "Type" value is stored under
			// "CustomerCodeQuota" and "CustomerName" under "Desc".
			String[] columns = { "CustomerCodeQuota", "PromotionQuota",
					"PromotionAchieved", "Remain", "Desc", "promoPlanNumber" };
			// fetch records from database table
			PromotionQuery query_promotionquota = new PromotionQuery(this);
			// The same selected SalesRecord is read three times to pass its sequenceNumber, status
			// and reference; an index out of range throws into the catch below, which leaves the
			// list unbound.
			Cursor cursor_promotionquota = query_promotionquota
					.getCustomerPromoQuota(
							((SalesRecord) PromotionDetailsMain.promoItems
									.get(PromotionDetailsMain.promoIndex))
									.sequenceNumber,
							((SalesRecord) PromotionDetailsMain.promoItems
									.get(PromotionDetailsMain.promoIndex))
									.status,
							((SalesRecord) PromotionDetailsMain.promoItems
									.get(PromotionDetailsMain.promoIndex))
									.reference);

			if (cursor_promotionquota != null) {
				if (cursor_promotionquota.moveToFirst()) {
					do {
						// prepare the data to be plugged into view
						// values correspond to columns in list view row
						HashMap quotaRow = new HashMap();
						final String quotaCode = cursor_promotionquota
								.getString(cursor_promotionquota
										.getColumnIndex("Type"));
						double quotaQty = cursor_promotionquota
								.getDouble(cursor_promotionquota
										.getColumnIndex("PromotionQuota"));
						double ahievedQty = cursor_promotionquota
								.getDouble(cursor_promotionquota
										.getColumnIndex("PromotionAchieved"));
						String desc = cursor_promotionquota
								.getString(cursor_promotionquota
										.getColumnIndex("CustomerName"));
						String promoPlanNumber = cursor_promotionquota
								.getString(cursor_promotionquota
										.getColumnIndex("PromotionPlanNumber"));
						// Can go negative: a quota of 10 with 12.5 achieved gives -2.5, and such a
						// row is still shown because the filter below tests only the quota.
						double remainingQty = quotaQty - ahievedQty;

						quotaRow.put(columns[0], quotaCode);
						quotaRow.put(columns[1], AppUtils
								.formatDouble(quotaQty,
										StartupLoader.version));
						quotaRow.put(columns[2], AppUtils
								.formatDouble(ahievedQty,
										StartupLoader.version));
						quotaRow.put(columns[3], AppUtils
								.formatDouble(remainingQty,
										StartupLoader.version));
						quotaRow.put(columns[4], desc);
						quotaRow.put(columns[5], promoPlanNumber);

						// add only rows with a positive quota to array list
						if (quotaQty > 0) {
							quotaRows.add(quotaRow);
						}

					} while (cursor_promotionquota.moveToNext());
				}

				// The adapter reads quotaRows rather than the cursor, so the cursor can be closed
				// before binding.
				cursor_promotionquota.close();

				float[] columnWidth = new float[] { 8F, 2F, 2F, 2F, 2F };
				// display quota rows in list view
				TableRowAdapter cursorAdapter = new TableRowAdapter(this,
						R.layout.common_listview, columns, quotaRows,
						columnWidth, 4, -1);
				listView_promotion_quota.setAdapter(cursorAdapter);
			}

		} catch (Exception ex) {
			// Any failure, including a column name the cursor lacks, is logged and the list view
			// keeps whatever adapter it had.
			AppHelper.logException("loadPromotionQuotaData", ex, getClass()
					.getSimpleName());
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When markActivityLoaded returns true the activity finishes before any layout is set;
		// onDestroy still runs and calls removeLoadedActivity.
		if (AppUtils.markActivityLoaded(PromotionCustQuota.this)) {
			this.finish();
			return;
		}
		setContentView(R.layout.promotion_customer_quota);

	}

	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(PromotionCustQuota.this,
				"PromotionCustQuota - onDestroy");
		// Cancels a pending status bar task so it does not run after the activity is destroyed.
		if (statusBarTimer != null)
			statusBarTimer.cancel();
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass()
				.getSimpleName());
		try {
			// set locale according to app level settings for language
			AppUtils.setLanguage(PromotionCustQuota.this);

			// instantiate data array for list view
			quotaRows = new ArrayList();

			// hide status bar
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Adding FLAG_FULLSCREEN and clearing FLAG_FORCE_NOT_FULLSCREEN reverses what
			// onToggleStatusbar sets.
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			// load data from database
			loadPromotionQuotaData();

		} catch (Exception ex) {
			AppHelper.logException("onResume", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Holds the latest Timer so the next tap or onDestroy can cancel its pending task.
	 */
	private Timer statusBarTimer;

	// shows the status bar and schedules a task after a delay
	public void onToggleStatusbar(View v) {
		try {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (statusBarTimer != null)
				statusBarTimer.cancel();
			Timer t = new Timer();
			statusBarTimer = t;
			// Each tap cancels the previous Timer and creates a new one; the task runs once after
			// AppConstants.statusBarDelay.
			t.schedule(new UiTimerTask(this, 2), AppConstants.statusBarDelay);
		} catch (Exception ex) {
			AppHelper.logException("onToggleStatusbar", ex, getClass()
					.getSimpleName());

		}
	}
}
