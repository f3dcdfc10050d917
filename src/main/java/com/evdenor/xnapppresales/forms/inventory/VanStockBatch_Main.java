/*
 * Hosts a tabbed batch van stock screen that loads its rows off the main thread and closes on a
 * rightward swipe or the back key. onCreate chooses the preferred description column from the app
 * language, shows a blocking loading dialog and starts BackgroundTask with this activity. loadData
 * is static and takes the activity as a parameter to read those columns; it fills one of three
 * static item lists per tab type from VanStockRepository cursors. Every touch goes through
 * dispatchTouchEvent to the gesture detector, and only its onFling callback acts.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.print.VanStockRepository;

import com.evdenor.xnappsales.R;

import app.ui2.ActivityStartupTask;
import app.ui2.BackgroundTask11;

import java.util.ArrayList;

import app.ui3.BackgroundTask;
import app.ui3.StockItem;

import app.util4.AppUtils;
import app.util4.AppConstants;
import app.util4.AppHelper;

public class VanStockBatch_Main extends TabActivity implements OnGestureListener {

	/**
	 * Receives touches from both dispatchTouchEvent and onTouchEvent; of its callbacks, only
	 * onFling does anything.
	 */
	public GestureDetector gestureDetector;
	public int currentTab = 0;
	public final Handler handler = new Handler();

	public ProgressDialog progressDialog;

	// Data caching
	public String descriptionColumn = "ItemDescription";
	/**
	 * Fallback column, used when the preferred one is null or empty; loadData also copies it into
	 * itemDescriptionAlt for every row.
	 */
	public String descriptionColumnAlt = "ItemDescriptionA";
	/**
	 * Per-tab caches for tab types 0, 1 and 2. Each load replaces the list object instead of
	 * clearing it, so a reference held elsewhere keeps the older rows.
	 */
	public static ArrayList<StockItem> itemsTab0 = new ArrayList<StockItem>();
	public static ArrayList<StockItem> itemsTab1 = new ArrayList<StockItem>();
	public static ArrayList<StockItem> itemsTab2 = new ArrayList<StockItem>();

	public TextView tvItemCount;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The language is set before super.onCreate and before any getString call below.
		AppUtils.setLanguage(this);
		super.onCreate(savedInstanceState);

		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			this.setContentView(R.layout.vanstock_main_layout);

			((TextView)findViewById(R.id.textView1)).append(" "+getString(R.string.LblText_Batch));

			this.tvItemCount = (TextView)findViewById(R.id.tvCount);
			
			String lang = AppHelper.language;
			// English, or no language set, prefers ItemDescription with ItemDescriptionA as
			// fallback; any other language swaps the two.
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

			currentTab = 0;

			try {
				// Indeterminate, non-cancelable dialog shown before the background load starts;
				// this class itself never dismisses it.
				progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
				Thread activityStartupThread = new Thread(new BackgroundTask(this, 0));
				activityStartupThread.start();
			}
			catch(Exception e) {
				AppHelper.logException("loadViewInThread", e, this.getClass().getSimpleName());
			}

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			
			this.gestureDetector = new GestureDetector(this);
		}
		catch (Exception e) {
			AppHelper.logException("onCreate", e, this.getClass().getSimpleName());
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			final float xDistance = Math.abs(e2.getX() - e1.getX());
			final float yDistance = Math.abs(e1.getY() - e2.getY());

			// Example: a finger moving 200 px right with 40 px of vertical drift at 500 px/s
			// passes the horizontal test (drift under 250, speed at least 200, travel at least
			// 120) and finishes the activity. The same move leftward is consumed without action.
			if(yDistance < 250.0F && Math.abs(velocityX) >= 200.0F && xDistance >= 120.0F) {
				if (e2.getX() - e1.getX() > 0) {
					finish();
				}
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
		// Flings that fail both tests, or that throw, are reported as not handled.
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {	
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {	
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    AppUtils.setLanguage(this);
	}
	
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first back key event finishes the screen; held-key repeats and all other keys
	    // return false without calling super.
	    if (keyCode == KeyEvent.KEYCODE_BACK
	    		&& event.getRepeatCount() == 0) {

	    	this.finish();
	        return true;
	    }
	    
	    return false;
	}

	// Every touch also goes to the gesture detector
	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {

		// Super runs first so child views and tabs still get the touch; the value returned is the
		// detector's, not the view tree's.
		super.dispatchTouchEvent(ev);
	
		return gestureDetector.onTouchEvent(ev);

	}
	
	/**
	 * Runs the query for the tab type, maps each row to a StockItem and stores the list in the
	 * matching static field. A tab type outside 0 to 2 gives no cursor and changes no list, and
	 * any exception is logged while the static list keeps its previous contents.
	 */
	public static void loadData(VanStockBatch_Main parentActivity, int tabType) {
		try {
			ArrayList<StockItem> items = new ArrayList<StockItem>();
			VanStockRepository printerCmd=new VanStockRepository(parentActivity);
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
						// The preferred column wins unless it is null or empty; for example, under
						// a non-English language an item with a blank ItemDescriptionA shows its
						// ItemDescription.
						if(cursor.getString(cursor.getColumnIndex(parentActivity.descriptionColumn)) != null && cursor.getString(cursor.getColumnIndex(parentActivity.descriptionColumn)).length() != 0){
							item.itemDescription = cursor.getString(cursor.getColumnIndex(parentActivity.descriptionColumn));
						}
						else{
							item.itemDescription = cursor.getString(cursor.getColumnIndex(parentActivity.descriptionColumnAlt));
						}
						item.itemDescriptionAlt = cursor.getString(cursor.getColumnIndex(parentActivity.descriptionColumnAlt));
						item.unitsOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
						cursor.getString(cursor.getColumnIndex("EANNumber"));
						item.qty = cursor.getDouble(cursor.getColumnIndex("Qty"));


						int itemTypeNum=0;
						// If ItemTypeCode is absent or unreadable, the read throws and type 0 is
						// passed on.
						try {
							itemTypeNum = cursor.getInt(cursor.getColumnIndex("ItemTypeCode"));
						} catch (Exception e){
							// keep the default item type
						}
						// The item's current autoUom is passed in as the last argument and
						// replaced by the helper's result.
						item.autoUom = AppHelper.getAutoUomCore(parentActivity, item.itemCode,itemTypeNum, 0,0, item.qty, 0,item.autoUom);

						item.batchNumber = cursor.getString(cursor.getColumnIndex("BatchNumber"));

						items.add(item);

					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			if(tabType==0) {
				itemsTab0=items;
			}
			else if(tabType==1) {
				itemsTab1=items;
			}
			else if(tabType==2) {
				itemsTab2=items;
			}
		}
		catch(Exception e) {
			AppHelper.logException("loadData", e, parentActivity.getClass().getSimpleName());
		}
	}


	public void onToggleStatusbar(View view) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Handler handler = new Handler();
		// Shows the status bar at once and schedules BackgroundTask11 with mode 2 after
		// AppConstants.postDelayMillis.
		handler.postDelayed(new BackgroundTask11(this, 2), AppConstants.postDelayMillis);
	}

	@Override
	public final void onResume() {
		super.onResume();
		AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
	}

	public void btnPrint(View view) {
		// Blocks with a non-cancelable printing dialog, then runs ActivityStartupTask with mode 2
		// on a new thread so the task does not run on the main thread.
		progressDialog = ProgressDialog .show(this, "", getString(R.string.LblText_Printing), true, false);
		Thread activityStartupThread = new Thread(new ActivityStartupTask(this,2));
		activityStartupThread.start();
	}
	
}
