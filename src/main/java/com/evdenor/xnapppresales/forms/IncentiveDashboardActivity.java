/*
 * Shows route incentive records for a chosen month and year, with monthly and quarterly payout
 * totals above a list. onCreate binds the views and sets selectedDate to the current "yyyy-MM". It
 * then builds the month and year choices from RtRouteIncentive start dates, loads the rows whose
 * start date begins with selectedDate into filteredData, and fills the header totals from
 * PayoutQuery. The list puts duration-1 rows first and all other rows second, each group led by a
 * header row, and shows them through one DashboardAdapter that is created once and then refreshed
 * in place. A footer menu option can open a matching program structure document from the product
 * docs folder.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import app.print.CostCalculator;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AmountFormat;
import app.data.PayoutQuery;
import app.error.ViewUtils2;
import app.model2.Settings2;
import app.print.DbCommon;
import app.ui.DashboardAdapter;
import app.ui2.ChoiceDialogClickListener;
import app.ui2.SubTypeSelectListener;
import app.util4.AppConfig;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.analytics.AnalyticsHelper;

import java.io.File;
import java.util.ArrayList;

public class IncentiveDashboardActivity extends VelmetixBaseActivity
{
	/**
	 * monthList holds month names and yearList holds year strings, each without duplicates;
	 * loadDateFilters fills them and the month and year button handlers turn them into dialog
	 * choices.
	 */
	public final ArrayList monthList = new ArrayList();
	public final ArrayList yearList = new ArrayList();
	/**
	 * Text in "yyyy-MM" form set by initViews; loadDateFilters and both load calls in onCreate
	 * split it on "-", so it must be set before them.
	 */
	public String selectedDate;
	/**
	 * Header and incentive items in display order, replaced by a new list on each loadFilteredData
	 * call and handed by reference to the adapter.
	 */
	public ArrayList filteredData;

	public Button monthButton;
	public Button yearButton;

	public TextView monthActualPayoutText;
	public TextView monthMaxPayoutText;
	public TextView quarterActualPayoutText;
	public TextView quarterMaxPayoutText;

	public RecyclerView incentiveRecyclerView;
	public DashboardAdapter incentiveAdapter;

	/*open program structure document from product docs folder*/

	@Override
	public final boolean onMenuItemSelected(MenuItem item)
	{
		int itemId=ViewUtils2.logItemClick(item, item.getTitle().toString());

		// Id 1 is the Program Structure item that populateFooterOneClickMenu adds.
		if (itemId == 1)
		{
			AppHelper.writeLogWithLevel(2, "Program Structure - onOptionsItemSelected ", getClass()
					.getSimpleName(), "NAV");
			try {
				String strPdfLocation = AppConfig.basePath + "/Product Docs";
				File productDocs = new File(strPdfLocation);
				if (!productDocs.exists())
				{
					// The folder is created when missing, so a first run lists an empty folder.
					productDocs.mkdir();
				}

				String[] exts = {"pdf"};

				File dir = new File(strPdfLocation);
				File[] list = dir.listFiles();
				String ext;

				for (File file : list)
				{
					String name = file.getAbsolutePath();
					int lastIndex = name.lastIndexOf(".");

					// Text after the last dot is the extension, so ".../Gold_Retail.pdf" gives
					// "pdf"; only pdf names, in any letter case, pass the check below.
					ext = name.substring(++lastIndex);

					for (String anExt : exts)
					{
						if (ext.equalsIgnoreCase(anExt))
						{
							//show program structure to user from ProductDocs folder in path
							String strFullFilePath = file.toString();
							// Drops the extension and the folder prefix, so ".../Product
							// Docs/Gold_Retail.pdf" becomes "Gold_Retail".
							strFullFilePath = strFullFilePath.substring(0, strFullFilePath.lastIndexOf('.'));
							strFullFilePath = strFullFilePath.replace(strPdfLocation + "/", "");
							// Names without an underscore are skipped; the last underscore splits
							// "Gold_Retail" into fileName "Gold" and the remainder "Retail", and
							// both parts go to the database check.
							if(strFullFilePath.contains("_"))
							{
								String fileName = strFullFilePath.substring(0, strFullFilePath.lastIndexOf('_'));
								strFullFilePath = strFullFilePath.replace(fileName + "_", "");

								// The first file that DbCommon accepts is opened, and the return
								// below ends the scan, so later matches are ignored.
								if(DbCommon.hasProgramStructureDoc(this, fileName, strFullFilePath))
								{
									String path = file.getAbsolutePath();
									File pdfFile = new File(path);
									Intent intent = new Intent(Intent.ACTION_VIEW);
									// Newer versions get a FileProvider content URI with a read
									// grant, and the MIME type follows the extension text found in
									// the path.
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
									{
										intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										Uri uriForFile = FileProvider.getUriForFile(this, "com.evdenor.xnappsales.provider", pdfFile);
										if (pdfFile.toString().contains(".doc") || pdfFile.toString().contains(".docx"))
										{
											// Word document
											intent.setDataAndType(uriForFile, "application/msword");
										} else if (pdfFile.toString().toLowerCase().contains(".pdf"))
										{
											// PDF file
											intent.setDataAndType(uriForFile, "application/pdf");
										} else if (pdfFile.toString().contains(".xls") || pdfFile.toString().contains(".xlsx"))
										{
											// Excel file
											intent.setDataAndType(uriForFile, "application/vnd.ms-excel");
										} else if (pdfFile.toString().contains(".ppt") || pdfFile.toString().contains(".pptx"))
										{
											// Powerpoint file
											intent.setDataAndType(uriForFile, "application/vnd.ms-powerpoint");
										} else if (pdfFile.toString().contains(".txt"))
										{
											// Text file
											intent.setDataAndType(uriForFile, "text/plain");
										}
									} else
									{
										// Older versions get a plain file URI with no MIME type
										// set.
										intent.setData(Uri.fromFile(pdfFile));
									}
									startActivity(Intent.createChooser(intent, "Choose an application to open with:"));
									return true;
								}
							}
						}
					}
				}
			}
			catch(Exception ex)
			{
				AppHelper.logError("openPDFFile", ex, getClass().getSimpleName());
			}
			// The item counts as handled even when no file matched or an exception was logged.
			return true;
		}
		return false;
	}

	/*prepare and add option items*/

	@Override
	public final void populateFooterOneClickMenu(Menu menu)
	{
		try
		{
			// Clearing first keeps repeated calls from adding the item twice.
			menu.clear();
			// Item id 1 matches the check in onMenuItemSelected; the item appears only when
			// CostCalculator option 1 is enabled.
			if(CostCalculator.isOptionEnabled(1, this))
				menu.add(1, 1, 0, R.string.MenuText_ProgramStructure);
		}
		catch (Exception ex)
		{
			AppHelper.logError("prepareToolbarFooterOptionsMenu", ex, getClass().getSimpleName());
		}
	}

	/*load date type filters*/

	public final void loadDateFilters()
	{
		Cursor crsData = null;

		try
		{
			VelmetixPreSalesMain application = (VelmetixPreSalesMain) getApplicationContext();

			try
			{
				// Rows are sorted by the month part of StartDate, so month names are added in
				// calendar order, and years in the order they first appear under that sort.
				String sql = "SELECT * FROM RtRouteIncentive ORDER BY strftime('%m', StartDate)";
				crsData = application.database.executeQuery(sql);
			}
			catch (Exception ex)
			{
				AppHelper.logError("getIncentiveDashboard", ex, PayoutQuery.class.getSimpleName());
			}

			if (crsData != null && crsData.moveToFirst())
			{
				do
				{
					int colIndex = crsData.getColumnIndex("StartDate");
					String strValue = crsData.getString(colIndex);

					// StartDate is split on "-": part 0 is the year and part 1 the month number,
					// so month 4 becomes AppUtils.getMonthName(4). A value without "-" throws, and
					// the outer catch leaves the lists partly filled.
					String month = AppUtils.getMonthName(Integer.parseInt(strValue.split("-")[1]));
					if (monthList != null && !monthList.contains(month))
					{
						monthList.add(month);
					}

					if (yearList != null && !yearList.contains(strValue.split("-")[0]))
					{
						yearList.add(strValue.split("-")[0]);
					}

				}while (crsData.moveToNext());
			}

			//populate month and year filter for current date even if no data is present
			if (monthList != null && !monthList.contains(AppUtils.getMonthName(Integer.parseInt(selectedDate.split("-")[1]))))
			{
				monthList.add(AppUtils.getMonthName(Integer.parseInt(selectedDate.split("-")[1])));
			}

			if (yearList != null && !yearList.contains(selectedDate.split("-")[0]))
			{
				yearList.add(selectedDate.split("-")[0]);
			}

		}
		catch (Exception ex)
		{
			AppHelper.logError("getDateFilter", ex, getClass().getSimpleName());
		}
		finally
		{
			// The cursor is closed on every path, including a failed query, where it stays null.
			if (crsData != null && !crsData.isClosed())
			{
				crsData.close();
			}
		}
	}

	/*load incentive data for the given start date prefix*/

	public final void loadFilteredData(String newValue)
	{
		// A new list each call; the adapter still holds the previous one until refreshAdapter or
		// setupAdapter assigns this one.
		filteredData = new ArrayList();

		//lists for incentives with duration 1 and with other durations
		ArrayList singleVisitList = new ArrayList();
		ArrayList multiVisitList = new ArrayList();
		Cursor crsData = null;

		try
		{
			VelmetixPreSalesMain application = (VelmetixPreSalesMain) getApplicationContext();

			try
			{
				String sql;
				// A non-empty value is matched as a prefix of startDate, so "yyyy-MM" from
				// selectedDate selects every row starting in that month; an empty value selects
				// all rows.
				if (!newValue.isEmpty())
				{
					sql = "SELECT * FROM RtRouteIncentive WHERE startDate LIKE ('" + newValue + "%')";
				}
				else
				{
					sql = "SELECT * FROM RtRouteIncentive ORDER BY strftime('%m', StartDate)";
				}

				crsData = application.database.executeQuery(sql);
			}
			catch (Exception ex)
			{
				AppHelper.logError("getIncentiveDashboard", ex, PayoutQuery.class.getSimpleName());
			}

			if (crsData != null && crsData.moveToFirst())
			{
				//a header row is added once for each group
				boolean isSingleHeaderAdded = false;
				boolean isMultiHeaderAdded = false;

				do
				{
					// Each column is stored in a Settings2 field under the mapping below, for
					// example ActualPayout in offsetX and MaxPayout in offsetY; any code reading
					// these items must use the same mapping.
					Settings2 dashboardItem = new Settings2();

					int duration = crsData.getInt(crsData.getColumnIndex("Duration"));
					String startDate = crsData.getString(crsData.getColumnIndex("StartDate"));
					dashboardItem.index = duration;
					dashboardItem.name = crsData.getString(crsData.getColumnIndex("ProgramName"));
					dashboardItem.path = crsData.getString(crsData.getColumnIndex("ProgramNameA"));
					dashboardItem.mimeType = crsData.getString(crsData.getColumnIndex("SubProgramName"));
					dashboardItem.label = crsData.getString(crsData.getColumnIndex("SubProgramNameA"));
					dashboardItem.description = crsData.getString(crsData.getColumnIndex("IncentiveType"));
					dashboardItem.offsetX = crsData.getFloat(crsData.getColumnIndex("ActualPayout"));
					dashboardItem.offsetY = crsData.getFloat(crsData.getColumnIndex("MaxPayout"));
					dashboardItem.scaleX = crsData.getFloat(crsData.getColumnIndex("IncentiveTarget"));
					dashboardItem.scaleY = crsData.getFloat(crsData.getColumnIndex("IncentiveAchievement"));

					// A header item is blank and marked with visible true for the duration-1 group
					// or enabled true for the other group, while data rows get visible false. For
					// durations 1, 3, 1 the result is [header1, row1, row3, header2, row2].
					if(dashboardItem.index == 1)
					{
						if(!isSingleHeaderAdded)
						{
							Settings2 singleVisitDashboardItem = new Settings2();
							singleVisitDashboardItem.visible = true;
							singleVisitList.add(singleVisitDashboardItem);

							isSingleHeaderAdded = true;
						}
						dashboardItem.visible = false;
						singleVisitList.add(dashboardItem);
					}
					else
					{
						if(!isMultiHeaderAdded)
						{
							Settings2 multiVisitDashboardItem = new Settings2();
							multiVisitDashboardItem.enabled = true;
							multiVisitList.add(multiVisitDashboardItem);

							isMultiHeaderAdded = true;
						}
						dashboardItem.visible = false;
						multiVisitList.add(dashboardItem);
					}

				} while (crsData.moveToNext());
			}
			// The duration-1 group is always placed before the other group, whatever order the
			// rows came in.
			filteredData.addAll(singleVisitList);
			filteredData.addAll(multiVisitList);

			// The adapter is reused once it exists; the first call creates it.
			if (incentiveAdapter != null)
			{
				refreshAdapter();
			}
			else
			{
				setupAdapter();
			}
		}
		catch (Exception ex)
		{
			AppHelper.logError("getFilteredData", ex, getClass().getSimpleName());
		}
		finally
		{
			if (crsData != null && !crsData.isClosed())
			{
				crsData.close();
			}
		}
	}

	public final void initViews()
	{
		try
		{
			monthButton = (Button)findViewById(R.id.btnMonth);
			yearButton = (Button)findViewById(R.id.btnYear);

			monthActualPayoutText = (TextView)findViewById(R.id.tvMonActualPayout);
			monthMaxPayoutText = (TextView)findViewById(R.id.tvMonMaxPayout);
			quarterActualPayoutText = (TextView)findViewById(R.id.tvQuartActualPayout);
			quarterMaxPayoutText = (TextView)findViewById(R.id.tvQuartMaxPayout);

			incentiveRecyclerView = (RecyclerView) findViewById(R.id.rvIncentiveData);

			// The current month starts the filters; e.g. a month part of "04" puts getMonthName(4)
			// on the month button and the year part on the year button.
			selectedDate = AppUtils.formatCurrentDate("yyyy-MM");
			monthButton.setText(AppUtils.getMonthName(Integer.valueOf(selectedDate.split("-")[1])));
			yearButton.setText(selectedDate.split("-")[0]);
		}
		catch (Exception ex)
		{
			AppHelper.logError("initialize", ex, getClass().getSimpleName());
		}
	}

	/*refresh adapter with new data*/

	public final void refreshAdapter()
	{
		try
		{
			// Only a non-empty list with an existing adapter is swapped in; otherwise setupAdapter
			// runs, which hides the list when it is empty and keeps the old adapter reference.
			if (filteredData != null && filteredData.size() > 0 && incentiveAdapter != null)
			{
				incentiveRecyclerView.setVisibility(View.VISIBLE);
				incentiveAdapter.items = filteredData;
				incentiveAdapter.notifyDataSetChanged();
			}
			else
			{
				setupAdapter();
			}
		}
		catch (Exception ex)
		{
			AppHelper.logError("refreshAdapter", ex, getClass().getSimpleName());
		}
	}

	/*initialize and setup adapter with the data*/

	public final void setupAdapter()
	{
		try
		{
			if (filteredData != null && filteredData.size() > 0)
			{
				incentiveRecyclerView.setVisibility(View.VISIBLE);
				//populate list with data
				DashboardAdapter adapter = new DashboardAdapter(1);
				adapter.source = this;
				adapter.items = filteredData;
				incentiveAdapter = adapter;
				// The layout manager is set before the adapter, so the RecyclerView can lay out
				// rows as soon as it has them.
				incentiveRecyclerView.setLayoutManager(new LinearLayoutManager(this));
				incentiveRecyclerView.setAdapter(incentiveAdapter);
			}
			else
			{
				//set empty layout for list
				incentiveRecyclerView.setLayoutManager(new LinearLayoutManager(this));
				incentiveRecyclerView.setVisibility(View.GONE);
			}
		}
		catch (Exception ex)
		{
			AppHelper.logError("setAdapter", ex, getClass().getSimpleName());
		}
	}

	/*load monthly and quarterly payout totals into the header*/

	public final void loadHeaderData(String filterValue)
	{
		Cursor crsData = null;

		try
		{
			PayoutQuery payoutQry = new PayoutQuery(this);
			// The call with 1 fills the monthly texts and the call with 3 the quarterly texts;
			// when a cursor has no row, its texts keep their previous values.
			crsData = payoutQry.getIncentiveSums(1, filterValue);

			if (crsData != null && crsData.moveToFirst())
			{
				monthActualPayoutText.setText(AppUtils.formatDouble(crsData.getDouble(crsData.getColumnIndex("ActualPayout")), AmountFormat.decimals));
				monthMaxPayoutText.setText(AppUtils.formatDouble(crsData.getDouble(crsData.getColumnIndex("MaxPayout")), AmountFormat.decimals));
			}

			// The first cursor is closed here because the variable is reused next, and the finally
			// block closes only the second.
			if (crsData != null && !crsData.isClosed())
			{
				crsData.close();
			}
			crsData = payoutQry.getIncentiveSums(3, filterValue);

			if (crsData != null && crsData.moveToFirst())
			{
				quarterActualPayoutText.setText(AppUtils.formatDouble(crsData.getDouble(crsData.getColumnIndex("ActualPayout")), AmountFormat.decimals));
				quarterMaxPayoutText.setText(AppUtils.formatDouble(crsData.getDouble(crsData.getColumnIndex("MaxPayout")), AmountFormat.decimals));
			}
		}
		catch (Exception ex)
		{
			AppHelper.logError("setHeaderData", ex, getClass().getSimpleName());
		}
		finally
		{
			if (crsData != null && !crsData.isClosed())
			{
				crsData.close();
			}
		}
	}

	/*show month or year values for selection*/

	private void showListItems(int id, final String[] values)
	{
		try
		{
			if (values == null)
				return;

			// The dialog preselects the entry equal to the button text, or the first entry when
			// none matches.
			int keyValue = 0;
			for (int i = 0; i < values.length; i++)
			{
				String val = id == 0 ? monthButton.getText().toString() : yearButton.getText().toString();
				if (values[i].equals(val))
				{
					keyValue = i;
				}
			}

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(IncentiveDashboardActivity.this);
			if (id == 0)
			{
				alertDialog.setTitle(getResources().getString(R.string.Select_Month));
				// Month and year use different listener classes, both given the same values and
				// the value 1.
				alertDialog.setSingleChoiceItems(values, keyValue, new ChoiceDialogClickListener(this, values, 1));
			}
			else
			{
				alertDialog.setTitle(getResources().getString(R.string.Select_Year));
				alertDialog.setSingleChoiceItems(values, keyValue, new SubTypeSelectListener(this, values, 1));
			}
			alertDialog.create().show();
		}
		catch (Exception ex)
		{
			AppHelper.logError(id == 0 ? "onBtnMonthlyClick" : "onBtnYearClick", ex, getClass().getSimpleName());
		}
	}

	/*month button click handler*/

	public void onBtnMonthlyClick(View v)
	{
		// The raw list is copied into a String array for the dialog, in the order it was filled.
		String[] mList = (String[]) monthList.toArray(new String[monthList.size()]);
		showListItems(0, mList);
	}

	/*year button click handler*/

	public void onBtnYearClick(View v)
	{
		String[] yList = (String[]) yearList.toArray(new String[yearList.size()]);
		showListItems(1, yList);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try
		{
			// When AppUtils.markActivityLoaded returns true, the screen closes at once without
			// building its views.
			if (AppUtils.markActivityLoaded(this))
			{
				finish();
				return;
			}

			setContentView(R.layout.activity_incentive_dashboard);

			int[] menuIds=new int[]{
					103,
					R.id.item_next,
			};
			String strTitle=getString(R.string.TitleText_Incentive_Dashboard);
			setupToolbars(true, true, true, true,
					false, menuIds, null, strTitle);

			// initViews must run first, because it sets selectedDate, which the three calls that
			// follow read.
			initViews();
			loadDateFilters();
			loadFilteredData(selectedDate);
			loadHeaderData(selectedDate);

		}
		catch (Exception ex)
		{
			AppHelper.logError("onCreate", ex, getClass().getSimpleName());
		}
	}

	@Override
	public final void onDestroy()
	{
		// Pairs with markActivityLoaded in onCreate.
		AppUtils.removeLoadedActivity(this,"IncentiveDashboardActivity - onDestroy");
		super.onDestroy();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
	}

}
