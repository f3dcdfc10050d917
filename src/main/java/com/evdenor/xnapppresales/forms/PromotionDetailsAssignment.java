/*
 * Shows the items assigned to the promotion selected in PromotionDetailsMain as list rows of code,
 * description, quantity, unit, group number and an AND/OR condition. onResume calls initialize,
 * which on its first run copies the slab number, target and base amounts and filter mode out of
 * PromotionDetailsMain's static fields and then clears them. A mode of "Range" loads the slab's
 * items and scales their quantities; any other mode picks a quota-code or product-group query from
 * callingClass and the selected record. Both loaders fill assignmentRows and bind it through
 * ListRowAdapter, while onToggleStatusbar and onDestroy manage the status bar timer.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.PromotionQuery;
import app.data.SalesRecord;
import app.model2.PrintSettings;
import app.ui2.ActionTimerTask;
import app.ui2.ListRowAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class PromotionDetailsAssignment extends Activity {

	/**
	 * Recreated in each initialize call so that a resume replaces the rows instead of adding to
	 * them.
	 */
	public ArrayList assignmentRows;
	/**
	 * Relative column weights that both loaders pass to ListRowAdapter.
	 */
	public final float[] columnWeights = new float[] { 8F, 2F, 3.8F, 1F, 1.2F };
	/**
	 * Copied from PromotionDetailsMain.filterKey; "Range" selects loadAssignmentForSlab, and the
	 * customer quota label makes loadPromotionAssignmentData use the product-group queries.
	 */
	public String mode = "";
	public int slabNumber;
	/**
	 * Together with baseQty, sets the factor by which loadAssignmentForSlab scales slab
	 * quantities.
	 */
	public int targetQty;
	public int baseQty;
	/**
	 * Ensures the static fields are copied only once per instance; a new instance copies whatever
	 * they hold then, which is the cleared values unless something sets them again.
	 */
	private boolean selectionCopied;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Applies the language setting before super.onCreate so that resources loaded during
		// creation use it.
		AppUtils.setLanguage(PromotionDetailsAssignment.this);
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so this
		// precedes setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (AppUtils.markActivityLoaded(PromotionDetailsAssignment.this)) {
			this.finish();
			return;
		}
		setContentView(R.layout.promotion_assignment_layout);

	}

	public final void initialize() {
		try {
			// instantiate array
			assignmentRows = new ArrayList();

			// hide status bar
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			if (!selectionCopied) {
				slabNumber = PromotionDetailsMain.selectedPlanNumber;
				targetQty = PromotionDetailsMain.selectedPromoAmount;
				mode = PromotionDetailsMain.filterKey;
				baseQty = PromotionDetailsMain.minPromoAmount;

				// Clearing the static fields means they are used only once. A later onResume
				// reuses the values copied here.
				PromotionDetailsMain.selectedPlanNumber = 0;
				PromotionDetailsMain.selectedPromoAmount = 0;
				PromotionDetailsMain.filterKey = "";
				PromotionDetailsMain.minPromoAmount = 0;
				selectionCopied = true;
			}

			// The null check is needed because mode is copied straight from a static field.
			if (mode != null && mode.equals("Range")) {
				loadAssignmentForSlab();
			} else {
				loadPromotionAssignmentData();
			}

		} catch (Exception ex) {
			AppHelper.logException("initialize", ex, getClass().getSimpleName());
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass()
				.getSimpleName());
		try {
			initialize();
		} catch (Exception ex) {
			AppHelper.logException("onResume", ex, getClass().getSimpleName());
		}
	}

	/**
	 * Loads the items of the slab in slabNumber and scales each nonzero quantity by targetQty /
	 * baseQty when the target exceeds the base.
	 */
	public final void loadAssignmentForSlab() {
		ListView listView_promotion_assignment = (ListView) findViewById(R.id.listView_promotionAssignment);
		try {
			// column keys for list view row
			String[] values = { "code", "items", "qty", "uom", "groupNumber",
					"condition" };
			PromotionQuery promoQuery = new PromotionQuery(this);
			Cursor cursor_assignment = promoQuery
					.getPromotionAssignmentForSlab(slabNumber);
			// primary and fallback description columns
			String colum1 = "ItemDescription";
			String colum2 = "ItemDescriptionA";

			// if language is not English then swap columns to display names
			// in the alternate language as per setting
			if (AppHelper.language != null && AppHelper.language.length() != 0) {
				if (!AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
					colum1 = "ItemDescriptionA";
					colum2 = "ItemDescription";
				}
			}
			if (cursor_assignment != null) {
				if (cursor_assignment.moveToFirst()) {
					do {
						HashMap assignmentRow = new HashMap();

						// get item description
						String item = "";
						// primary column value
						item = cursor_assignment
								.getString(cursor_assignment
										.getColumnIndex(colum1));
						// Falls back to the other language's description when the primary one is
						// null or empty.
						if (item == null || item.length() == 0) {
							item = cursor_assignment
									.getString(cursor_assignment
											.getColumnIndex(colum2));
						}

						// Code, quantity and unit are read by position (2, 6 and 5), so they
						// depend on the column order of the query result.
						String code = cursor_assignment.getString(2);
						String quantity = cursor_assignment.getString(6);
						String condition = "";
						String uom = cursor_assignment.getString(5);

						// A quantity of zero marks the item as an alternative ("OR"); any other
						// quantity makes it required ("AND").
						if (AppUtils.toInt(quantity) == 0) {
							condition = "OR";
						} else {
							// calculate qty according to base qty and target qty
							if (targetQty > baseQty) {
								// Example: target 30, base 10 and quantity "4" give (30 / 10) * 4
								// = 12; target 25, base 10 and quantity "3" give 7.5, truncated to
								// 7 by the cast. With a base of 0 the double division gives
								// Infinity, and the cast turns it into Integer.MAX_VALUE.
								int assignedQty = (int) (((double) targetQty / baseQty) * (AppUtils
										.toDouble(quantity)));
								quantity = String.valueOf(assignedQty);
							}
							condition = "AND";
						}

						assignmentRow.put(values[0], code);
						assignmentRow.put(values[1], item);
						assignmentRow.put(values[2], quantity);
						assignmentRow.put(values[3], uom);
						assignmentRow.put(values[4], cursor_assignment
								.getString(cursor_assignment
										.getColumnIndex("GroupNumber")));
						assignmentRow.put(values[5], condition);
						assignmentRows.add(assignmentRow);
					} while (cursor_assignment.moveToNext());

				}
				// Rows are already copied into assignmentRows, so the adapter does not need the
				// cursor.
				cursor_assignment.close();

				// display assignment in list view
				ListRowAdapter cursorAdapter = new ListRowAdapter(
						PromotionDetailsAssignment.this,
						PromotionDetailsAssignment.this, values,
						assignmentRows, columnWeights);
				listView_promotion_assignment.setAdapter(cursorAdapter);
			}

		} catch (Exception ex) {
			// Rows added before a failure stay in assignmentRows, but the adapter is not set.
			AppHelper.logException("loadAssignmentForSlab", ex, getClass()
					.getSimpleName());
		}
	}

	/**
	 * Loads the assigned items for the selected promotion without scaling; the quantity is shown
	 * as stored and only decides the AND/OR condition.
	 */
	public final void loadPromotionAssignmentData() {

		ListView listView_promotion_assignment = (ListView) findViewById(R.id.listView_promotionAssignment);
		try {
			// column keys for list view row
			String[] values = { "code", "items", "qty", "uom", "groupNumber",
					"condition" };
			PromotionQuery promoQuery = new PromotionQuery(this);
			Cursor cursor_assignment = null;

			// fetch details from database using promotion query class
			if ((PromotionDetailsMain.callingClass.equals("CustPromoList"))
					|| (PromotionDetailsMain.callingClass
							.equals("PromotionSummary"))) {

				// if a quota code is present and mode is not customer quota
				// then fetch data by quota code instead of product group
				if (((PrintSettings) PromotionDetailsMain.promoSummaries
						.get(PromotionDetailsMain.promoIndex)).info != null
						&& ((((PrintSettings) PromotionDetailsMain.promoSummaries
								.get(PromotionDetailsMain.promoIndex)).info)
								.length() != 0)
						&& !mode.equals(getString(R.string.LblText_Cust_Quota))) {
					// The selected summary's non-empty info value is used as the quota code.
					cursor_assignment = promoQuery
							.getPromoProductGroupByQuotaCode(
									(((PrintSettings) PromotionDetailsMain.promoSummaries
											.get(PromotionDetailsMain.promoIndex)).info),
									false);

				} else {
					// otherwise fetch data by product group
					cursor_assignment = promoQuery.getPromoProductGroup(
							((PrintSettings) PromotionDetailsMain.promoSummaries
									.get(PromotionDetailsMain.promoIndex)).groupIndex,
							false);
				}
			} else {
				// if reference is available and mode is not customer quota
				// then fetch data by quota code instead of product group
				if ((((SalesRecord) PromotionDetailsMain.promoItems
						.get(PromotionDetailsMain.promoIndex))
						.reference != null)
						&& ((((SalesRecord) PromotionDetailsMain.promoItems
								.get(PromotionDetailsMain.promoIndex))
								.reference).length() != 0)
						&& !mode.equals(getString(R.string.LblText_Cust_Quota))) {
					cursor_assignment = promoQuery
							.getPromoProductGroupByQuotaCode(
									((SalesRecord) PromotionDetailsMain.promoItems
											.get(PromotionDetailsMain.promoIndex))
											.reference, false);
				} else {
					// Without a usable reference, or in customer quota mode, the record's priority
					// value is passed as the product group.
					cursor_assignment = promoQuery.getPromoProductGroup(
							((SalesRecord) PromotionDetailsMain.promoItems
									.get(PromotionDetailsMain.promoIndex))
									.priority, false);
				}

			}

			// primary and fallback description columns
			String colum1 = "ItemDescription";
			String colum2 = "ItemDescriptionA";

			// if language is not English then swap columns to display names
			// in the alternate language as per setting
			if (AppHelper.language != null && AppHelper.language.length() != 0) {
				if (!AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
					colum1 = "ItemDescriptionA";
					colum2 = "ItemDescription";
				}
			}
			if (cursor_assignment != null) {
				if (cursor_assignment.moveToFirst()) {
					do {
						HashMap assignmentRow = new HashMap();

						// get item description
						String item = "";
						// primary column value
						item = cursor_assignment
								.getString(cursor_assignment
										.getColumnIndex(colum1));
						if (item == null || item.length() == 0) {
							item = cursor_assignment
									.getString(cursor_assignment
											.getColumnIndex(colum2));
						}

						String code = cursor_assignment.getString(2);
						String quantity = cursor_assignment.getString(6);
						String condition = "";
						String uom = cursor_assignment.getString(5);

						// As in the slab loader, zero means "OR" and anything else "AND".
						if (AppUtils.toInt(quantity) == 0) {
							condition = "OR";
						} else {
							condition = "AND";
						}

						assignmentRow.put(values[0], code);
						assignmentRow.put(values[1], item);
						assignmentRow.put(values[2], quantity);
						assignmentRow.put(values[3], uom);
						assignmentRow.put(values[4], cursor_assignment
								.getString(cursor_assignment
										.getColumnIndex("GroupNumber")));
						assignmentRow.put(values[5], condition);
						assignmentRows.add(assignmentRow);
					} while (cursor_assignment.moveToNext());

				}
				cursor_assignment.close();

				// display assignment in list view
				ListRowAdapter cursorAdapter = new ListRowAdapter(
						PromotionDetailsAssignment.this,
						PromotionDetailsAssignment.this, values,
						assignmentRows, columnWeights);
				listView_promotion_assignment.setAdapter(cursorAdapter);
			}

		} catch (Exception ex) {
			// A failure here, such as a null callingClass or an index out of range, is logged and
			// leaves the list unbound.
			AppHelper.logException("loadPromotionAssignmentData", ex,
					getClass().getSimpleName());
		}
	}

	@Override
	public final void onDestroy() {
		AppUtils.removeLoadedActivity(PromotionDetailsAssignment.this,
				"PromotionDetailsAssignment - onDestroy");
		// Cancels any pending status bar task so it cannot run after the activity is destroyed.
		if (statusBarTimer != null)
			statusBarTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Holds the latest Timer so a later tap or onDestroy can cancel it.
	 */
	private Timer statusBarTimer;

	// shows the status bar and schedules a task after a delay
	public void onToggleStatusbar(View v) {
		try {
			// Forces the status bar visible; the timer task runs after
			// AppConstants.statusBarDelay, and each tap replaces the previous Timer.
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (statusBarTimer != null)
				statusBarTimer.cancel();
			Timer t = new Timer();
			statusBarTimer = t;
			t.schedule(new ActionTimerTask(this, 2), AppConstants.statusBarDelay);
		} catch (Exception ex) {
			AppHelper.logException("onToggleStatusbar", ex, getClass()
					.getSimpleName());

		}
	}

}
