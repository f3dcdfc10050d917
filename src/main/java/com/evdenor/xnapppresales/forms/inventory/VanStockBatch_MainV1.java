/*
 * Shows batch van stock in three swipeable fragment tabs, with a toolbar search and a print
 * action. onCreate sets the preferred description column from the app language, then runs loadData
 * for tab types 0, 1 and 2 on the main thread before building the pager; the count label shows the
 * size of tab 0. Toolbar text reaches onSearchTextChanged, which filters the visible fragment
 * against its tab's cached list. The print menu item calls btnPrint, which hands the work to
 * BackgroundTask6 on a new thread, and onDestroy closes any printer dialog.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.data.AppSettings;

import app.print.VanStockRepository;

import com.evdenor.xnapppresales.adapter.SlidingTabLayout;
import com.evdenor.xnapppresales.forms.VelmetixBaseFragmentActivity;
import com.evdenor.xnappsales.R;

import app.ui2.BackgroundTask6;
import app.ui2.TabsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.ui3.StockItem;
import app.ui3.VanStockBatchPageListener;

import app.ui4.VanStockFragment;

import app.printer.PrintLauncher;

import app.util4.AppUtils;
import app.util4.AppConstants;
import app.util4.AppHelper;

public class VanStockBatch_MainV1 extends VelmetixBaseFragmentActivity {

	/**
	 * Positions of the second and third tabs, set to 1 and 2 in onCreate; being static, they are
	 * shared across instances.
	 */
	public static int tab1Index;
	public static int tab2Index;
	public int tabCount = 0;
	public final Handler handler = new Handler();

	public ProgressDialog progressDialog;

	/**
	 * Created in onCreate and dismissed in onDestroy; btnPrint also closes its dialog when a print
	 * is still running on the matching printer type.
	 */
	public PrintLauncher printer;

	// Data caching
	public String descriptionColumn = "ItemDescription";
	public String descriptionColumnAlt = "ItemDescriptionA";
	/**
	 * Static per-tab caches that loadData replaces wholesale; onSearchTextChanged filters against
	 * them according to the fragment's tabIndex.
	 */
	public static ArrayList<StockItem> tab0Items = new ArrayList<StockItem>();
	public static ArrayList<StockItem> tab1Items = new ArrayList<StockItem>();
	public static ArrayList<StockItem> tab2Items = new ArrayList<StockItem>();

	public TextView countView;
	public ViewPager pager;
	public SlidingTabLayout slidingTabs;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		AppUtils.setLanguage(this);
		super.onCreate(savedInstanceState);

		try {
			this.setContentView(R.layout.vanstock_main_layout_v1);
			printer = new PrintLauncher(this);

			ArrayList<Integer> supportsPrinterTypes=new ArrayList<Integer>();
			supportsPrinterTypes.add(102);

			setupCustomToolbar(supportsPrinterTypes,null,getString(R.string.TitleText_VanStockBatch));

			String lang = AppHelper.language;
			if(lang==null || lang.length()==0 || (AppHelper.language.equalsIgnoreCase(	getString(R.string.LblText_English))))
			{
				descriptionColumn = "ItemDescription";
				descriptionColumnAlt = "ItemDescriptionA";
			}
			else
			{
				descriptionColumn = "ItemDescriptionA";
				descriptionColumnAlt = "ItemDescription";
			}

			// The three loads run synchronously before the pager adapter is created, so startup
			// waits for all three queries.
			loadData(0);
			loadData(1);
			loadData(2);

			tab1Index = 1;

			tabCount = 3;
			tab2Index = 2;

			pager = (ViewPager) findViewById(R.id.pager_vanstock);
			this.countView = (TextView)findViewById(R.id.tvCount);
			// Set here from the row count of tab 0 only.
			this.countView.setText( String.valueOf(VanStockBatch_MainV1.tab0Items.size()));

            slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs_vanstock);
			slidingTabs.setDividerColors(getResources().getColor(R.color.background_grey));
			slidingTabs.setBackgroundColor(getResources().getColor(R.color.background_grey));
			slidingTabs.setSelectedIndicatorThicknessDips(5);
			slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.bgclr_tbar_title));
			// The adapter gets this activity as source and a count of 3 before it is attached to
			// the pager.
			TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(),0,14);
			tabsPagerAdapter.source = this;
			tabsPagerAdapter.count = tabCount;
			pager.setAdapter(tabsPagerAdapter);
            slidingTabs.setViewPager(pager);
            slidingTabs.setOnPageChangeListener(new VanStockBatchPageListener(this));
			pager.setCurrentItem(0);



		}
		catch (Exception e) {
			AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onDestroy() {
		try {
			// Closes the printer dialog before super.onDestroy; failures are only printed, so
			// destruction still completes.
			if(printer!=null) {
				printer.dismissDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}


	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			final float xDistance = Math.abs(e2.getX() - e1.getX());
			final float yDistance = Math.abs(e1.getY() - e2.getY());

			// Horizontal and vertical swipes past the thresholds (drift under 250 px, speed at
			// least 200 px/s, travel at least 120 px) are reported as handled with no action;
			// other flings return false.
			if(yDistance < 250.0F && Math.abs(velocityX) >= 200.0F && xDistance >= 120.0F) {
				return true;
			}
			else if (xDistance < 250.0F && Math.abs(velocityY) >= 200.0F && yDistance >= 120.0F) {
				// Swipe detected - Ignore
				return true;
			}
		}
		catch(Exception e) {
			AppHelper.logException("onFling", e, this.getClass().getSimpleName());
		}
		return false;
	}

	@Override
	public final boolean handleMenuItem(MenuItem item) {
		try {
			switch (item.getItemId()) {

				case 1:
					btnPrint(null);
					break;
				default:
					return false;
			}
		} catch (Exception e) {
			AppHelper.logException("onOptionsItemSelected2", e, this.getClass().getSimpleName());
		}
		return true;
	}

	@Override
	public final void populateOneClickSubMenu(Menu menu) {
		try {
			// The menu is rebuilt from scratch each time, leaving a single print item with group
			// and id 1, which is the id handleMenuItem checks.
			menu.clear();
			menu.add(1, 1, 0, R.string.TitleText_Print);
			MenuItem printMenu = menu.findItem(1);
			printMenu.setIcon(2131230919);
		}
		catch(Exception e) {
			AppHelper.logException("prepareToolbarFooterOptionsMenu", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onSearchTextChanged(String s) {
		// Finds the visible page by the tag format android:switcher:<pager id>:<position>. If that
		// page has not been created yet, nothing is filtered and no history is saved.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_vanstock + ":" + pager.getCurrentItem());
		if(fragment != null){
			VanStockFragment vanStockFragment = (VanStockFragment) fragment;
			vanStockFragment.filterText = s;
			try {
				// An empty string repopulates the full list; other text filters that tab's cached
				// list, for example tab2Items when tabIndex is 2. A tabIndex outside 0 to 2 keeps
				// filterText but leaves the list as it was.
				if (s.equals("")) {
					vanStockFragment.populateList();
				}
				else {
					int fragmentTabType = vanStockFragment.tabIndex;
					if (fragmentTabType == 0) {
						vanStockFragment.showFilteredData(tab0Items);
					}
					else if (fragmentTabType == 1) {
						vanStockFragment.showFilteredData(tab1Items);
					}
					else if (fragmentTabType == 2) {
						vanStockFragment.showFilteredData(tab2Items);
					}
				}
			}
			catch (Exception e) {
				AppHelper.logException("filteredData", e, vanStockFragment.getClass().getSimpleName());
			}
			// Every change, an empty one included, is saved to history through the fragment's
			// activity.
			AppUtils.saveHistory(vanStockFragment.getActivity(), s);
		}
	}

	/**
	 * Queries the cursor for the tab type, builds one StockItem per row and swaps the result into
	 * the matching static list; other tab types leave every list alone. An exception anywhere is
	 * logged, and the previous list stays.
	 */
	public final void loadData(int tabType) {
		try {
			ArrayList<StockItem> items = new ArrayList<StockItem>();
			VanStockRepository printerCmd=new VanStockRepository(this);
			Cursor cursor = null;
			if(tabType==0) {
				cursor = printerCmd.getVanStockListBatch();
			}
			else if(tabType==1) {
				cursor = printerCmd.getVanStockListBatchCurrentDamages();
			}
			else if(tabType==2) {
				cursor = printerCmd.getVanStockListBatchCurrentVanSpoils();
			}

			if (cursor != null) {
				if(cursor.moveToFirst()) {
					do {
						StockItem item = new StockItem();
						item.itemNumber = cursor.getInt(cursor.getColumnIndex("ItemNumber"));
						item.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
						if(cursor.getString(cursor.getColumnIndex(descriptionColumn)) != null && cursor.getString(cursor.getColumnIndex(descriptionColumn)).length() != 0){
							item.itemDesc = cursor.getString(cursor.getColumnIndex(descriptionColumn));
						}
						else{
							item.itemDesc = cursor.getString(cursor.getColumnIndex(descriptionColumnAlt));
						}
						item.itemDescriptionAlt = cursor.getString(cursor.getColumnIndex(descriptionColumnAlt));
						item.unitsOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
						cursor.getString(cursor.getColumnIndex("EANNumber"));
						item.qty = cursor.getDouble(cursor.getColumnIndex("Qty"));


						int itemTypeNum=0;
						try {
							itemTypeNum = cursor.getInt(cursor.getColumnIndex("ItemTypeCode"));
						} catch (Exception e){
							// keep the default item type
						}
						// extraInfo gets the helper's unit-of-measure text, starting from an empty
						// string rather than any existing value.
						item.extraInfo = AppHelper.getAutoUomCore(this, item.itemCode,itemTypeNum, 0,0, item.qty, 0,"");

						// The batch number is stored in itemName.
						item.itemName = cursor.getString(cursor.getColumnIndex("BatchNumber"));

						// The expiry date is reformatted from yyyy-MM-dd HH:mm:ss to dd/MM/yyyy
						// and stored in batchCode.
						item.batchCode = AppUtils.convertDateFormat(cursor.getString(cursor.getColumnIndex("ExpiryDate")),"yyyy-MM-dd HH:mm:ss","dd/MM/yyyy");
						// These three reads throw if the query lacks the column, which aborts the
						// whole load for this tab and keeps its old list.
						item.thumbnailImageUrl = cursor.getString(cursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
						item.modifiedDateTime =  cursor.getString(cursor.getColumnIndexOrThrow("ModifiedDateTime"));
						item.productImageUrl =  cursor.getString(cursor.getColumnIndexOrThrow("ProductImageURL"));
						items.add(item);

					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			if(tabType==0) {
				tab0Items=items;
			}
			else if(tabType==1) {
				VanStockBatch_MainV1.tab1Items=items;
			}
			else if(tabType==2) {
				VanStockBatch_MainV1.tab2Items=items;
			}
		}
		catch(Exception e) {
			AppHelper.logException("loadData", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
	}

	public void btnPrint(View view) {

		try{
			// When the printer is still printing and the configured printer type equals
			// AppConstants.printerTypeValue, its dialog is closed before a new print starts.
			if(printer!=null && printer.printing && AppSettings.printerType.equals(AppConstants.printerTypeValue)) {
				printer.dismissDialog();
			}

			// A non-cancelable dialog is shown, then BackgroundTask6 with mode 2 runs on a new
			// thread so the main thread is not blocked.
			progressDialog = ProgressDialog .show(this, "", getString(R.string.LblText_Printing), true, false);
			Thread activityStartupThread = new Thread(new BackgroundTask6(this,2));
			activityStartupThread.start();
		}catch (Exception e){
			AppHelper.logException("btnPrint", e,getClass().getSimpleName());
		}

	}


}
