/*
 * Shows a report of return transactions as an expandable list, with the summed return amount in a
 * total field. onCreate sets up the window and the list indicator, then loadReportsReturnData
 * reads the return cursor from SalesReportRepository, turns each row into a map keyed by
 * reportKeys and hands the list to ReturnExpandableAdapter. The static loadReturnItems returns the
 * item lines of one transaction key as ItemRecord2 objects. When opened with CALLING_FROM_REPAIR,
 * the report is read through the repair data source and that database is closed after loading.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.RepairDbAdapter;
import app.data.SalesReportRepository;
import app.data.StartupLoader;
import app.ui2.ItemRecord2;
import app.ui2.ReturnExpandableAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import app.tasks.PromotionHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class ReportsReturns extends Activity
{
	public ExpandableListView reportList;
	public ArrayList reportRows;
	/**
	 * Keys of each row map, in order: customer name, quantity (the TLSD key holds TotalQty),
	 * formatted amount and transaction key.
	 */
	public final String[] reportKeys = new String[] { "customerName", "TLSD", "amount", "transKey" };
	/**
	 * Set from the CALLING_FROM_REPAIR extra; it is passed to getReturnReport and makes
	 * loadReportsReturnData close the repair database afterwards.
	 */
	public boolean callingFromRepair = false;
	public TextView totalCountText;
	/**
	 * Timer created by onToggleStatusbar; it is replaced on each toggle and cancelled in
	 * onDestroy.
	 */
	private Timer statusbarTimer;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		AppUtils.setLanguage(ReportsReturns.this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// When markActivityLoaded returns true, the activity closes at once without inflating its
		// layout.
		if (AppUtils.markActivityLoaded(this))
		{
			this.finish();
			return;
		}

		setContentView(R.layout.reports_order_layout);
		callingFromRepair = getIntent().getBooleanExtra("CALLING_FROM_REPAIR", false);

		reportList = (ExpandableListView) findViewById(R.id.expandableListView_ReportsOrder);
		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels; //Device's Screen width

		DisplayMetrics metrics2 = getResources().getDisplayMetrics();

		//Indicator size
		int size = (int) (20 * metrics2.density + 0.5f);

		//Gap between right edge and indicator
		int gap = (int) (2 * metrics2.density + 0.5f);

		// On a 1080 px wide screen with those values, the group indicator spans x 1040 to 1076,
		// pinned to the right edge.
		reportList.setIndicatorBounds(width - size, width - gap);

		reportRows = new ArrayList();

		totalCountText = (TextView) findViewById(R.id.txt_TotalCount);

		// Hide the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		loadReportsReturnData();
	}

	private void loadReportsReturnData()
	{
		HashMap map;
		// Running sum of the raw Amount column over every row; it is rounded only once, after the
		// loop.
		double total = 0;
		String customerName, nameA, amount, transKey;
		SalesReportRepository allItemsRepository = null;
		Cursor cseReturnItems = null;
		try
		{
			allItemsRepository = new SalesReportRepository(this);

			//get all items from db
			cseReturnItems = allItemsRepository.getReturnReport(callingFromRepair);
			String language = AppHelper.language;
			// A null, empty or English language reads CustomerName first with CustomerNameA as the
			// fallback; any other language swaps the two.
			if (language == null || language.length() == 0 || language.equalsIgnoreCase(this.getString(R.string.LblText_English)))
			{
				customerName = "CustomerName";
				nameA = "CustomerNameA";
			}
			else
			{
				customerName = "CustomerNameA";
				nameA = "CustomerName";
			}

			if (cseReturnItems != null)
			{
				if (cseReturnItems.moveToFirst())
				{
					do
					{
						map = new HashMap();
						String name = cseReturnItems.getString(cseReturnItems.getColumnIndex(customerName));

						// Falls back to the other-language column when the preferred one is null
						// or empty, so a row with only one name still shows it.
						if (name == null || name.length() == 0)
						{
							name = cseReturnItems.getString(cseReturnItems.getColumnIndex(nameA));
						}
						cseReturnItems.getString(cseReturnItems.getColumnIndex("TLSD"));
						amount = cseReturnItems.getString(cseReturnItems.getColumnIndex("TotalQty"));
						transKey = cseReturnItems.getString(cseReturnItems.getColumnIndex("TransactionKey"));
						total += cseReturnItems.getDouble(cseReturnItems.getColumnIndex("Amount"));

						map.put(reportKeys[0], name);
						map.put(reportKeys[1], amount);
						// Each displayed amount is formatted per row, while total adds the
						// unformatted double, so the total is not a sum of the rounded display
						// values.
						map.put(reportKeys[2], AppUtils.formatDouble(cseReturnItems.getDouble(cseReturnItems.getColumnIndex("Amount")), StartupLoader.version));
						map.put(reportKeys[3], transKey);
						reportRows.add(map);
					} while (cseReturnItems.moveToNext());
				}

				//close the cursor
				cseReturnItems.close();

				// Only reached with a non-null cursor; a null cursor leaves the list without an
				// adapter and the total text untouched, while an empty cursor gives an empty list
				// and a total of 0.
				ReturnExpandableAdapter spinnerAdapter = new ReturnExpandableAdapter(this, reportRows.size(), reportRows);
				reportList.setAdapter(spinnerAdapter);

				// Example: amounts 10.125 and 4.5 sum to 14.625 before roundDecimal and
				// formatDouble apply the precision for StartupLoader.version.
				total = AppUtils.roundDecimal(total, StartupLoader.version);
				totalCountText.setText(AppUtils.formatDouble(total, StartupLoader.version));
			}
		}

		catch (Exception ex)
		{
			// Failures are only logged; if one happens before setAdapter, the rows already
			// gathered are never shown.
			AppHelper.logException("loadReportsReturnData", ex, this.getClass().getSimpleName());
		}
		finally
		{
			if (cseReturnItems != null && !cseReturnItems.isClosed())
				cseReturnItems.close();
			// Only the repair path closes the database, through close3 on the repository's
			// database cast to RepairDbAdapter.
			if (callingFromRepair && allItemsRepository != null)
			{
				//Close the database when called from repair
				((RepairDbAdapter) allItemsRepository.database).close3();
			}
		}
	}

	//Getting return desc..
	public static ArrayList loadReturnItems(ReportsReturns ctx, int transKey)
	{
		// Returns the items read so far, or an empty list, when any step fails.
		ItemRecord2 item = null;

		//Create item array list
		ArrayList itemList = new ArrayList();
		Cursor cseSavedItems = null;
		try
		{
			final SalesReportRepository salesSavedDataHandler = new SalesReportRepository(ctx);
			cseSavedItems = salesSavedDataHandler.getReturnItemAmountForCustomer(transKey);

			String prefferedNameKey = "ItemDescription";
			String alternateNameKey = "ItemDescriptionA";
			String language = AppHelper.language;
			// Same language rule as the report: English or unset prefers ItemDescription, and
			// other languages prefer ItemDescriptionA.
			if (language == null || language.length() == 0 || language.equalsIgnoreCase(ctx.getString(R.string.LblText_English)))
			{
				prefferedNameKey = "ItemDescription";
				alternateNameKey = "ItemDescriptionA";
			}
			else
			{
				prefferedNameKey = "ItemDescriptionA";
				alternateNameKey = "ItemDescription";
			}

			if (cseSavedItems != null)
			{
				try
				{
				if (cseSavedItems.moveToFirst())
				{
					do
					{
						item = new ItemRecord2();
						item.code = "";
						item.name = "";
						item.unit = "";

						// Fields are filled by position rather than by meaning: unit gets
						// ItemCode, code gets the preferred description, name the alternate one,
						// description gets Qty and weight gets TotalValue.
						item.unit = cseSavedItems.getString(cseSavedItems.getColumnIndex("ItemCode"));
						item.code = cseSavedItems.getString(cseSavedItems.getColumnIndex(prefferedNameKey));
						item.name = cseSavedItems.getString(cseSavedItems.getColumnIndex(alternateNameKey));
						item.description = cseSavedItems.getString(cseSavedItems.getColumnIndex("Qty"));
						// Float.valueOf throws on a null or non-numeric TotalValue; that ends the
						// loop, and the outer catch logs it.
						item.weight = Float.valueOf(cseSavedItems.getString(cseSavedItems.getColumnIndex("TotalValue")));

						if (item.name == null)
							item.name = "";

						// An empty preferred description is replaced by the alternate one, which
						// was made non-null just above.
						if (item.code == null || item.code.length() == 0)
							item.code = item.name;

						itemList.add(item);
					} while (cseSavedItems.moveToNext());
				}
				}
				finally
				{
				//close the cursor
				cseSavedItems.close();
				}
			}
		}
		catch (Exception ex)
		{
			AppHelper.logException("getReturnDesc", ex, ctx.getClass().getSimpleName());
		}
		finally
		{
			// Covers a cursor that failed before the inner try; the isClosed check stops a second
			// close.
			if (cseSavedItems != null && !cseSavedItems.isClosed())
				cseSavedItems.close();
		}
		return itemList;
	}

	@Override
	public final void onDestroy()
	{
		AppUtils.removeLoadedActivity(this, "ReportsReturns - onDestroy");
		if (statusbarTimer != null)
			statusbarTimer.cancel();
		super.onDestroy();
	}

	// Shows the status bar and schedules a task after a delay
	public void onToggleStatusbar(View v)
	{
		try
		{
			// Shows the status bar by reversing the flags that onCreate set.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Cancelling the previous timer leaves only one pending task when the user toggles
			// repeatedly.
			if (statusbarTimer != null)
				statusbarTimer.cancel();
			Timer timer = new Timer();
			statusbarTimer = timer;
			// Runs once after AppConstants.delayMillis, on the timer's own background thread
			// rather than the UI thread.
			timer.schedule(new PromotionHolder(this, 3), AppConstants.delayMillis);
		}
		catch (Exception ex)
		{
			AppHelper.logException("onToggleStatusbar", ex, this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
	}
}
