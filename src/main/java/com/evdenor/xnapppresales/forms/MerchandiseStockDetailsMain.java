/*
 * Hosts a two-tab detail screen for one brand or item taken from either the stock-check list
 * (screen type 1) or the replenish list (screen type 2). onCreate reads the intent extras and
 * finds the row's position in the matching static list of MerchandiseStockCheck or
 * MerchandiseReplenish. It publishes that position in the static stockIndex, alongside
 * merchLocationId, shows the row's description as the title, then adds a details tab plus either a
 * promotion tab (brand) or an expiry tab (item). Tapping Done, or flinging right to left, runs the
 * tab classes' static save methods and finishes with RESULT_OK; flinging left to right finishes
 * with RESULT_CANCELED.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.evdenor.xnappsales.R;

import app.ui2.TravelClaimRecord;
import app.ui2.DataRecord2;

import app.analytics.AnalyticsHelper;

import app.util4.AppHelper;
import app.util4.AppUtils;

public class MerchandiseStockDetailsMain extends TabActivity implements GestureDetector.OnGestureListener {

    /**
     * Created in onCreate with this activity as its listener. dispatchTouchEvent feeds it every
     * touch, so flings are caught even when they start over child views.
     */
    public GestureDetector gestureDetector;
    public int categoryType;
    public int idNumber;
    /**
     * Static so the tab activities can read it; MerchandiseStockDetailsExpiry copies it in its
     * onCreate. It is -1 when no row matches idNumber.
     */
    public static int stockIndex;
    /**
     * Read by the expiry tab as the location used to load saved expiry rows.
     */
    public static int merchLocationId;
    public boolean isBrandOrItem = true;
    public int screenType;

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Each event goes to the views first. The detector then sees the same event, and its
        // result is what this method returns.
        super.dispatchTouchEvent(event);
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public final boolean onDown(MotionEvent e) {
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
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY) {
        try {

            float horizontalDistance = to.getX() - from.getX();
            float verticalDistance = from.getY() - to.getY();

            if (Math.abs(verticalDistance) < 250 && Math.abs(velocityX) >= 200 && Math.abs(horizontalDistance) >= 120) {
                if (horizontalDistance > 0) {//left to right
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else//right to left
                    btnDone(null);
                return true;
            } else if (Math.abs(horizontalDistance) < 250 && Math.abs(velocityY) >= 200 && Math.abs(verticalDistance) >= 120) {
                //vertical swipe
                return true;
            }

        } catch (Exception e) {
            AppHelper.logException("onFling", e, getClass().getSimpleName());
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.setLanguage(this);
    }

    public final void loadTabs() {
        try {
            Resources res = getResources(); // Resource object to get Drawables
            TabHost tabHost = getTabHost();  // The activity TabHost
            TabHost.TabSpec spec;  // Reusable TabSpec for each tab

            // Only the details tab gets the extras. The second tab gets a bare intent and works
            // from static state instead; the expiry tab, for instance, reads stockIndex and
            // merchLocationId from this class.
            Intent compIntent = new Intent().setClass(this, MerchandiseStockDetails.class);
            compIntent.putExtra("CATEGORY_TYPE", categoryType);
            compIntent.putExtra("SCREEN_TYPE", screenType);
            compIntent.putExtra("BRAND_OR_ITEM", isBrandOrItem);
            compIntent.putExtra("ID_NUMBER", idNumber);

            // Initialize a TabSpec for each tab and add it to the TabHost
            spec = tabHost.newTabSpec(getString(R.string.TitleText_Details))
                    .setIndicator(getString(R.string.TitleText_Details), res.getDrawable(R.drawable.tab_icon_more_details))
                    .setContent(compIntent);
            tabHost.addTab(spec);

            Intent intent;
            // A brand gets the promotion tab and an item gets the expiry tab, so exactly two tabs
            // are added.
            if (isBrandOrItem) {
                intent = new Intent().setClass(this, MerchandiseStockDetailsCmpPromo.class);
                spec = tabHost.newTabSpec("Cmp Promo").setIndicator("Cmp Promo", res.getDrawable(R.drawable.tab_icon_promotion)).setContent(intent);
            } else {
                intent = new Intent().setClass(this, MerchandiseStockDetailsExpiry.class);
                spec = tabHost.newTabSpec("Expiry").setIndicator("Expiry", res.getDrawable(R.drawable.tab_icon_expiry)).setContent(intent);
            }

            tabHost.addTab(spec);

            tabHost.setCurrentTab(0);
        } catch (Exception e) {
            AppHelper.logException("loadTabs", e, getClass().getSimpleName());
        }
    }

    /**
     * Searches brandStockRows (brand) or itemStockRows (item) in order for the first row whose
     * code parses to idNumber. If nothing matches, stockIndex keeps the -1 set in onCreate. A
     * non-numeric code throws, which is logged and stops the search.
     */
    public final void findStockCheckPosition() {
        try {
            if (isBrandOrItem) {
                for (int i = 0; i < MerchandiseStockCheck.brandStockRows.size(); i++) {
                    TravelClaimRecord MyList = (TravelClaimRecord) MerchandiseStockCheck.brandStockRows.get(i);
                    int Merchandise = Integer.valueOf(MyList.code);
                    if (idNumber == Merchandise) {
                        stockIndex = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < MerchandiseStockCheck.itemStockRows.size(); i++) {
                    DataRecord2 MyList = (DataRecord2) MerchandiseStockCheck.itemStockRows.get(i);
                    int Merchandise = Integer.valueOf(MyList.code);
                    if (idNumber == Merchandise) {
                        stockIndex = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("getStockCheckItemPosition", e, getClass().getSimpleName());
        }
    }

    /**
     * Runs the same search over MerchandiseReplenish's categoryRows or itemRows.
     */
    public final void findReplenishPosition() {
        try {
            if (isBrandOrItem) {
                for (int i = 0; i < MerchandiseReplenish.categoryRows.size(); i++) {
                    TravelClaimRecord MyList = (TravelClaimRecord) MerchandiseReplenish.categoryRows.get(i);
                    int Merchandise = Integer.valueOf(MyList.code);
                    if (idNumber == Merchandise) {
                        stockIndex = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < MerchandiseReplenish.itemRows.size(); i++) {
                    DataRecord2 MyList = (DataRecord2) MerchandiseReplenish.itemRows.get(i);
                    int Merchandise = Integer.valueOf(MyList.code);
                    if (idNumber == Merchandise) {
                        stockIndex = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("replenishItemPosition", e, getClass().getSimpleName());
        }
    }

    /**
     * Saves through static methods of the tab classes, so no reference to the tab activities is
     * needed. The promotion value and the expiry total are saved only on screen 1. If any save
     * throws, the exception is logged, no result is set and the activity stays open.
     */
    public void btnDone(View view) {
        try {

            if (isBrandOrItem) {
                MerchandiseStockDetails.saveValuesByCategory();
                if (screenType == 1)
                    MerchandiseStockDetailsCmpPromo.savePromoValue();
            } else {
                MerchandiseStockDetails.saveValuesByItem();
                if (screenType == 1)
                    MerchandiseStockDetailsExpiry.setExpiryTotal();
            }
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            AppHelper.logException("btnDone", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.merchandise_stockdetail_main);
        gestureDetector = new GestureDetector(this);

        try {
            // Defaults when an extra is absent: brand, category type 0, screen type 1, id 0,
            // location 0.
            isBrandOrItem = getIntent().getBooleanExtra("BRAND_OR_ITEM", true);
            categoryType = getIntent().getIntExtra("CATEGORY_TYPE", 0);

            screenType = getIntent().getIntExtra("SCREEN_TYPE", 1);
            idNumber = getIntent().getIntExtra("ID_NUMBER", 0);
            merchLocationId = getIntent().getIntExtra("MERCH_LOCATION_ID", 0);
            // Reset because the field is static and could still hold a previous screen's row when
            // nothing matches.
            stockIndex = -1;

            if (screenType == 1)
                findStockCheckPosition();
            else if (screenType == 2)
                findReplenishPosition();

            TextView merItemTitle = (TextView) findViewById(R.id.textView1);
            // If stockIndex is still -1, get throws here; the exception is logged, and the tabs
            // and full-screen flags are skipped.
            if (isBrandOrItem)
                merItemTitle.setText(((TravelClaimRecord) (screenType == 2 ? MerchandiseReplenish.categoryRows.get(stockIndex) : MerchandiseStockCheck.brandStockRows.get(stockIndex))).description);
            else
                merItemTitle.setText(((DataRecord2) (screenType == 2 ? MerchandiseReplenish.itemRows.get(stockIndex) : MerchandiseStockCheck.itemStockRows.get(stockIndex))).description);

            loadTabs();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Pairs with the markActivityLoaded call in onCreate.
        AppUtils.removeLoadedActivity(this, "MerchandiseStockDetailsMain - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

}
