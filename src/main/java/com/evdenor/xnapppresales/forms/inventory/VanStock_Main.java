/*
 * Hosts the van stock tabs as a TabActivity and routes gestures, back presses and footer buttons
 * to the activity of the current tab. onCreate picks which description column is read first from
 * the app language, shows a non-cancelable loading dialog and starts a TaskRunnable on a new
 * thread. The static loadItems fills one of four shared static lists from a VanStockRepository
 * query chosen by tab index. Every touch passes through dispatchTouchEvent into the
 * GestureDetector, whose onFling closes the screen on a rightward swipe. Full-screen mode is set
 * in onCreate, dropped by onToggleStatusbar (which schedules an ActivityActionRunnable after a
 * delay) and set again when the back key hides the search panel.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.print.VanStockRepository;

import com.evdenor.xnappsales.R;

import app.ui2.ActivityActionRunnable;
import app.ui2.PrintReportTask;

import java.util.ArrayList;

import app.ui3.StockItem;
import app.ui3.TaskRunnable;

import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.AppConstants;
import app.util4.AppHelper;

public class VanStock_Main extends TabActivity implements GestureDetector.OnGestureListener {

    /**
     * Created at the end of onCreate; dispatchTouchEvent and onTouchEvent both feed it, so it must
     * exist before the first touch arrives.
     */
    public GestureDetector gestureDetector;
    /**
     * Holds whichever dialog was shown last, the loading one from onCreate or the printing one
     * from btnPrint; each new show replaces the reference.
     */
    public ProgressDialog progressDialog;

    public TextView countView;
    public TextView totalQtyView;

    /**
     * Static, so these lists outlive the activity and are shared with any other code that reads
     * them. loadItems replaces the reference for its tab index rather than clearing the list.
     */
    public static ArrayList allItems = new ArrayList();
    public static ArrayList filteredItems = new ArrayList();
    public static ArrayList searchItems = new ArrayList();
    public static ArrayList printItems = new ArrayList();

    /**
     * Column read first for an item's description; onCreate swaps it with secondaryDescField for
     * languages other than English.
     */
    public String primaryDescField = "ItemDescription";
    public String secondaryDescField = "ItemDescriptionA";

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // The super call still delivers the event to views and tabs, but its result is dropped and
        // the detector's answer is returned instead.
        super.dispatchTouchEvent(event);
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app's language setting after each configuration change, such as a
        // rotation.
        AppUtils.setLanguage(VanStock_Main.this);
    }

    public int count = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.vanstock_main_layout);

            this.countView = (TextView) findViewById(R.id.tvCount);
            this.totalQtyView = ((TextView) findViewById(R.id.tvTotalQty));

            this.count = 0;

            // A null, empty or English language keeps ItemDescription first with ItemDescriptionA
            // as fallback; any other language reverses the two.
            if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English))) {
                this.primaryDescField = "ItemDescription";
                this.secondaryDescField = "ItemDescriptionA";
            } else {
                this.primaryDescField = "ItemDescriptionA";
                this.secondaryDescField = "ItemDescription";
            }

            try {
                // The dialog is indeterminate and non-cancelable, so the user cannot dismiss it
                // while the background TaskRunnable runs.
                progressDialog = ProgressDialog.show(this, "", this.getString(R.string.Msg_Loading), true, false);
                new Thread(new TaskRunnable(this, 0)).start();
            } catch (Exception ex) {
                AppHelper.logException("loadViewInThread", ex, this.getClass().getSimpleName());
            }

            enterFullScreen();

            gestureDetector = new GestureDetector(this);
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    public final void enterFullScreen() {
        try {
            findViewById(R.id.linFooter1).setVisibility(View.VISIBLE);
            // FLAG_FORCE_NOT_FULLSCREEN is cleared next because it would otherwise override
            // FLAG_FULLSCREEN and keep the status bar visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception ex) {
            AppHelper.logException("setFullScreen", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // yDiff is positive for an upward swipe and xDiff is positive for a rightward one,
            // because the two are subtracted in opposite orders.
            float yDiff = e1.getY() - e2.getY();
            float xDiff = e2.getX() - e1.getX();
            // A horizontal fling needs under 250 px of vertical drift, at least 200 px/s of
            // horizontal speed and at least 120 px of travel. For example, a swipe from (100,300)
            // to (300,320) at 800 px/s gives yDiff -20 and xDiff 200, so the screen closes.
            if (Math.abs(yDiff) < 250 && Math.abs(velocityX) >= 200 && Math.abs(xDiff) >= 120) {
                if (xDiff > 0) {
                    finish();
                }
                // A leftward fling that passes the same test is consumed but does nothing.
                return true;
            }
            // The mirror test for vertical flings reports them as handled without acting on them.
            return Math.abs(xDiff) < 250 && Math.abs(velocityY) >= 200 && Math.abs(yDiff) >= 120;
        } catch (Exception ex) {
            AppHelper.logException("onFling", ex, this.getClass().getSimpleName());
        }
        return false;
    }


    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void btnCollapseExpandSearch(View view) {

        try {

            // getCurrentActivity returns the activity of the selected tab; the call is forwarded
            // only when that tab is a VanStock.
            Activity activity = getCurrentActivity();

            if (activity instanceof VanStock) {
                ((VanStock) activity).btnCollapseExpandSearch();
            }

        } catch (Exception ex) {
            AppHelper.logException("btnCollapseExpandSearch", ex, this.getClass().getSimpleName());
        }

    }

    public void btnPrint(View view) {
        try {
            progressDialog = ProgressDialog.show(this, "", this.getString(R.string.LblText_Printing), true, false);
            // Runs PrintReportTask on a new thread, with 2 as its second argument, while the
            // non-cancelable printing dialog is shown.
            new Thread(new PrintReportTask(VanStock_Main.this, 2)).start();
        } catch (Exception ex) {
            AppHelper.logException("btnPrint", ex, this.getClass().getSimpleName());
        }
    }

    public void onToggleStatusbar(View view) {

        // Reverses the flags set by enterFullScreen so the status bar appears.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Handler handler = new Handler();
        Runnable runnable = new ActivityActionRunnable(this, 2);
        // The Handler is created on the UI thread during a click, so the runnable runs there after
        // AppConstants.statusBarHideDelay milliseconds.
        handler.postDelayed(runnable, AppConstants.statusBarHideDelay);

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so touches that reach the activity itself are consumed whatever the
        // detector decides.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Tells the framework whether the key was consumed; any other key, or a held back key that
        // is repeating, returns false.
        boolean switched = true;

        // A first back press is always consumed, even when the current tab is not a VanStock and
        // nothing happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            Activity activity = getCurrentActivity();

            if (activity instanceof VanStock) {
                // Close the search panel first; otherwise leave the screen
                try {
                    // Any failure here, such as the tab lacking linSearch, is silently ignored and
                    // the press still counts as handled.
                    LinearLayout searchLayout = (LinearLayout) activity.findViewById(R.id.linSearch);
                    if (searchLayout.getVisibility() == View.VISIBLE) {
                        searchLayout.setVisibility(View.GONE);
                        ((VanStock_Main) activity.getParent()).enterFullScreen();
                    } else {
                        activity.finish();
                    }
                } catch (Exception ignored) {
                }
            }

        } else {
            switched = false;
        }

        return switched;
    }

    /**
     * Runs a repository query chosen by tabIndex (0 stock, 1 current damages, 2 current van
     * spoils, 3 gifts), turns each row into a StockItem and publishes the list to the matching
     * static field. An index outside 0 to 3 leaves every field untouched. An exception is logged
     * and also leaves the fields as they were, since they are assigned only after the loop.
     */
    public static void loadItems(VanStock_Main activity, int tabIndex) {

        try {

            ArrayList items = new ArrayList();
            ArrayList formattedQtys = new ArrayList();

            Cursor cursor = null;

            VanStockRepository vanStockRepo = new VanStockRepository(activity);

            if (tabIndex == 0) {
                cursor = vanStockRepo.getVanStockList();
            } else if (tabIndex == 1) {
                cursor = vanStockRepo.getVanStockListCurrentDamages();
            } else if (tabIndex == 2) {
                cursor = vanStockRepo.getVanStockListCurrentVanSpoils();
            } else if (tabIndex == 3) {
                cursor = vanStockRepo.getVanGiftList();
            }

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    StockItem stockItem;
                    double qty;
                    String displayQty;
                    String itemCode;

                    do {

                        stockItem = new StockItem();

                        // getColumnIndex returns -1 for an absent column, so each column read
                        // below is expected in all four queries.
                        stockItem.typeCode = cursor.getInt(cursor.getColumnIndex("ItemNumber"));
                        stockItem.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                        itemCode = stockItem.itemCode;

                        // The primary description is used unless it is null or empty, in which
                        // case the secondary one is used; lotNo always gets the secondary column.
                        if (cursor.getString(cursor.getColumnIndex(activity.primaryDescField)) != null && cursor.getString(cursor.getColumnIndex(activity.primaryDescField)).length() != 0) {
                            stockItem.itemDesc = cursor.getString(cursor.getColumnIndex(activity.primaryDescField));
                        } else {
                            stockItem.itemDesc = cursor.getString(cursor.getColumnIndex(activity.secondaryDescField));
                        }

                        stockItem.lotNo = cursor.getString(cursor.getColumnIndex(activity.secondaryDescField));

                        stockItem.uomName = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));

                        cursor.getString(cursor.getColumnIndex("EANNumber"));

                        qty = cursor.getDouble(cursor.getColumnIndex("Qty"));
                        stockItem.width = qty;

                        // Defaults to 0 when the column cannot be read, so getAutoUomCore still
                        // gets a type code.
                        int itemTypeCode = 0;
                        try {
                            itemTypeCode = cursor.getInt(cursor.getColumnIndex("ItemTypeCode"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        if (tabIndex == 0) {
                            // Only the stock tab's query is read for a price.
                            stockItem.weight = cursor.getDouble(cursor.getColumnIndex("DefaultDebitPrice"));
                        }

                        displayQty = AppHelper.getAutoUomCore(activity, itemCode, itemTypeCode, 0, 0, qty, 0, stockItem.extraInfo);
                        stockItem.extraInfo = displayQty;
                        formattedQtys.add(displayQty);

                        // Recomputed over every formatted quantity so far, so each item holds a
                        // running total and the last item holds the total for the whole list.
                        stockItem.displayText = CommonMethods.calculateStockTotalQty(formattedQtys);

                        items.add(stockItem);

                    } while (cursor.moveToNext());

                }

                // An empty result skips the loop but still closes the cursor and publishes an
                // empty list.
                cursor.close();

            }

            if (tabIndex == 0) {
                // Index-to-list mapping: 0 allItems, 1 filteredItems, 2 searchItems, 3 printItems.
                allItems = items;
            } else if (tabIndex == 1) {
                filteredItems = items;
            } else if (tabIndex == 2) {
                searchItems = items;
            } else if (tabIndex == 3) {
                printItems = items;
            }

        } catch (Exception ex) {
            AppHelper.logException("loadData", ex, activity.getClass().getSimpleName());
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    public final Handler uiHandler = new Handler();

}
