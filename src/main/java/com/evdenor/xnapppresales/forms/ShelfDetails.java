/*
 * Shows the rows of one shelf as a table. setupListView reads the ShelfId extra into shelfId and
 * creates an empty shelfRows list. loadShelfDetails then queries ShelfDetailsLoader and copies
 * each cursor row into a map keyed by columnNames. A TableRowAdapter displays the filled
 * shelfRows. loadShelfDetails depends on setupListView having set shelfId and shelfRows first.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import app.ui5.TableRowAdapter;
import app.analytics.AnalyticsHelper;
import app.data.ShelfDetailsLoader;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;
import java.util.HashMap;

public class ShelfDetails extends VelmetixBaseActivity{

	public int shelfId;
	public ArrayList shelfRows;
	/**
	 * These names serve as the map keys in loadShelfDetails and as the headers given to the
	 * adapter. Positions 0 to 3 receive ItemDescription, FacingQty, SideQty and Quantity, in that
	 * order.
	 */
	public final String[] columnNames = new String[] { "Description","facing", "side","qty"};
	public final float[] columnWidths = new float[] { 10, 4, 2, 2, 2 };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			// When markActivityLoaded returns true, the screen finishes before any layout or
			// toolbar is set up.
			if (AppUtils.markActivityLoaded(this)) {
				this.finish();
				return;
			}

			setContentView(R.layout.shelf_details);

			setupToolbars(false, false, true, true, true,
					null, new int[] { 102 }, getString(R.string.TitleText_ShelfDetail));
			
			setupListView();

		} catch (Exception err) {
			AppHelper.logError("onCreate", err, getClass().getSimpleName());
		}
	}
	
	@Override
	public void onDestroy() {
		AppUtils.removeLoadedActivity(this, "ShelfDetails - onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(),getClass().getSimpleName());
	}

	public void setupListView() {

		ListView listView_shelf;
		TableRowAdapter shelfAdapter;

		try {

			listView_shelf = (ListView) findViewById(R.id.listView_shelfdetails);
			// Without a ShelfId extra this is 0, and 0 is passed to the loader unchanged.
			shelfId = this.getIntent().getIntExtra("ShelfId", 0);
			// The list must exist before loadShelfDetails runs, because that method adds to it and
			// does not create it.
			shelfRows = new ArrayList();
			loadShelfDetails();
			// columnNames.length, which is 4, is passed as the column count, so only the four
			// mapped values are shown per row.
			shelfAdapter = new TableRowAdapter(this,R.layout.common_listview, columnNames,shelfRows, columnWidths, columnNames.length,-1);
			listView_shelf.setAdapter(shelfAdapter);

		} catch (Exception err) {
			AppHelper.logError("initialize", err, getClass().getSimpleName());
		}
	}

	/**
	 * Empty body, so title requests sent to this screen are ignored.
	 */
	@Override
	public void onSetTitle(String string) {

	}

	public void loadShelfDetails() {

		HashMap singlerow;
		ShelfDetailsLoader sdLoader;
		Cursor shelfCursor;
		String[] bindColumns;
		String shelfDesc;
		String facing;
		String quantity;
		String side;
		int index;

		try {
			bindColumns = columnNames;
			// Init shelf details loader
			sdLoader = new ShelfDetailsLoader();
			// The loader is given the application object. If the application is not a
			// VelmetixPreSalesMain, the cast throws and the catch below logs it, leaving the table
			// empty.
			sdLoader.app = (VelmetixPreSalesMain)getApplicationContext();

			// Get shelf details
			shelfCursor = sdLoader.getShelfDetails(shelfId);

			// Add each item with its facing, side and quantity to the list
			if (shelfCursor != null) {
				// An empty cursor skips the loop but is still closed below, giving an empty table.
				if (shelfCursor.moveToFirst()) {
					do {

						singlerow = new HashMap<String, String>();

						index = shelfCursor.getColumnIndex("ItemDescription");
						// Values are read as text whatever their stored type. If a column is
						// missing, getColumnIndex returns -1 and getString throws into the catch,
						// and rows added before that point stay in shelfRows.
						shelfDesc = shelfCursor.getString(index);
						index = shelfCursor.getColumnIndex("FacingQty");
						facing = shelfCursor.getString(index);
						index = shelfCursor.getColumnIndex("SideQty");
						side = shelfCursor.getString(index);
						index = shelfCursor.getColumnIndex("Quantity");
						quantity = shelfCursor.getString(index);

						singlerow.put(bindColumns[0], shelfDesc);
						singlerow.put(bindColumns[1], facing);
						singlerow.put(bindColumns[2], side);
						singlerow.put(bindColumns[3], quantity);

						shelfRows.add(singlerow);
					} while (shelfCursor.moveToNext());
				}
				shelfCursor.close();
			}

		} catch (Exception err) {
			AppHelper.logError("getShelfDetails", err, getClass().getSimpleName());
		}
	}
	
}
