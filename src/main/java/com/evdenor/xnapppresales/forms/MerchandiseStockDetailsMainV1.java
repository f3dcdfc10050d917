/*
 * Hosts the stock detail screen as a ViewPager with sliding tabs and an on-screen keypad. onCreate
 * reads the same extras as MerchandiseStockDetailsMain into static fields, finds the row's
 * position in the stock-check or replenish lists, and gives a TabsPagerAdapter a page count of 2.
 * Focus and row callbacks show the keypad layout, and keypad values are written into the focused
 * view of the current page's StockDetailsFragment. Done and Back both save through static methods
 * of StockDetailsFragment and, on screen 1, through the promotion or expiry tab class as well.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypadFragment;
import com.evdenor.xnapppresales.adapter.SlidingTabLayout;

import app.ui2.TabsPagerAdapter;
import app.ui2.TravelClaimRecord;
import app.ui2.DataRecord2;

import app.ui4.StockDetailsFragment;

import app.ui5.ScreenCallback;

import app.analytics.AnalyticsHelper;

import app.util4.AppHelper;
import app.util4.AppUtils;

public class MerchandiseStockDetailsMainV1 extends CustomKeypadFragment implements ScreenCallback {

    /**
     * These fields are static, so each onCreate overwrites whatever an earlier instance left in
     * them.
     */
    public static int categoryType;
    public static int idNumber;
    public static int stockIndex;
    public static boolean isBrand = true;
    public static int screenType;
    /**
     * Page index of the brand or item tab; the kind that is not shown stays at -1.
     */
    public static int brandTabIndex;
    public static int itemTabIndex;

    public int tabCount = 0;
    public LinearLayout keypadLayout = null;
    public ViewPager pager;
    public SlidingTabLayout tabLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.merchandise_stockdetail_main_v1);
        setupToolbars(false, false, true, false, false, null, null, getString(R.string.TxtTitle_MerchandizeStockDetails));
        try {

            // Shown by onSubmit and hidden by onReload.
            keypadLayout = findViewById(R.id.linKeypad);
            isBrand = getIntent().getBooleanExtra("BRAND_OR_ITEM", true);
            categoryType = getIntent().getIntExtra("CATEGORY_TYPE", 0);

            screenType = getIntent().getIntExtra("SCREEN_TYPE", 1);
            idNumber = getIntent().getIntExtra("ID_NUMBER", 0);
            getIntent().getIntExtra("MERCH_LOCATION_ID", 0);
            // Reset so that a stale static index is not reused when no row matches.
            stockIndex = -1;

            if (screenType == 1)
                findStockCheckPosition();
            else if (screenType == 2)
                findReplenishPosition();

            // Either branch gives tabCount 2 (i becomes 1, plus 1) and sets the shown kind's tab
            // index to 1, which is the second page.
            try {
                brandTabIndex = -1;
                itemTabIndex = -1;
                int i = 0;
                if (isBrand) {
                    brandTabIndex = 1;
                    i++;
                    tabCount = i + 1;

                } else {
                    itemTabIndex = 1;
                    i++;
                    tabCount = i + 1;
                }
            } catch (Exception e) {
                AppHelper.logException("loadTabs", e, getClass().getSimpleName());
            }

            pager = (ViewPager) findViewById(R.id.pager_stocks_details);
            tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_stocks_details);

            // The adapter calls back into this screen through source, and its count is set from
            // tabCount, which gives two pages.
            TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), 0, 8);
            tabsPagerAdapter.source = this;
            tabsPagerAdapter.count = tabCount;
            pager.setAdapter(tabsPagerAdapter);
            tabLayout.setViewPager(pager);
            pager.setCurrentItem(0);

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }

    /**
     * Finds the current page's fragment by the tag FragmentPagerAdapter gives its pages
     * ("android:switcher:" plus the pager id plus the position), then puts the text into whichever
     * view of that fragment has focus. A page of another type makes the cast throw, which the
     * outer catch logs. With nothing focused, findFocus returns null, so getId throws and the
     * inner catch logs it.
     */
    @Override
    public final void setKeypadValue(String cmpPromo) {
        try {
            Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_stocks_details + ":" + pager.getCurrentItem());

            if (f != null) {
                StockDetailsFragment stockDetailsFragment = (StockDetailsFragment) f;
                try {
                    TextView view = (TextView) stockDetailsFragment.rootView.findViewById(stockDetailsFragment.rootView.findFocus().getId());
                    if (view != null) {
                        view.setText(cmpPromo);
                    }
                } catch (Exception e) {
                    AppHelper.logException("setValue", e, stockDetailsFragment.getClass().getSimpleName());
                }
            }
        } catch (Exception e) {
            AppHelper.logException("setValue", e, getClass().getSimpleName());
        }
    }

    /**
     * Same search as in MerchandiseStockDetailsMain, chosen by isBrand and writing the static
     * stockIndex; it stays -1 when nothing matches.
     */
    public final void findStockCheckPosition() {
        try {
            if (isBrand) {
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
     * Same replenish search, over MerchandiseReplenish's categoryRows or itemRows.
     */
    public final void findReplenishPosition() {
        try {
            if (isBrand) {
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
     * Makes the keypad visible; bringToFront puts it above its sibling views so the pager does not
     * cover it.
     */
    @Override
    public final void onSubmit() {
        keypadLayout.setVisibility(View.VISIBLE);
        keypadLayout.bringToFront();
    }

    /**
     * Same save flow as MerchandiseStockDetailsMain, except that the details values go through
     * StockDetailsFragment. If a save throws, the exception is logged, no result is set and the
     * screen stays open.
     */
    public void btnDone(View view) {
        try {

            if (isBrand) {
                StockDetailsFragment.saveCategoryValues();
                if (screenType == 1)
                    MerchandiseStockDetailsCmpPromo.savePromoValue();
            } else {
                StockDetailsFragment.saveItemValues();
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

    /**
     * Hides the keypad through onReload, shows the footer when one has been assigned, and goes
     * back to full screen.
     */
    @Override
    public void btnKeyPadOk(View view) {
        try {
            onReload();
            if (footerLayout != null)
                footerLayout.setVisibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception e) {
            AppHelper.logException("btnKeyPadOk", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCancel() {
        // Does nothing while footerLayout is null.
        if (footerLayout != null)
            footerLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onSave() {
        isKeypadActive = false;
    }

    @Override
    public final void onReload() {
        keypadLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onBackPressed() {
        // Runs the same saves as btnDone after the superclass handles Back, but sets no result.
        super.onBackPressed();
        try {
            if (isBrand) {
                StockDetailsFragment.saveCategoryValues();
                if (screenType == 1)
                    MerchandiseStockDetailsCmpPromo.savePromoValue();
            } else {
                StockDetailsFragment.saveItemValues();
                if (screenType == 1)
                    MerchandiseStockDetailsExpiry.setExpiryTotal();
            }
        } catch (Exception e) {
            AppHelper.logException("onBackPressed", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "MerchandiseStockDetailsMain - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /** The footer bar, shown while the keypad is hidden. */
    public LinearLayout footerLayout;
    /** True while the keypad is taking input. */
    public boolean isKeypadActive = false;

    /** A numeric entry field of a tab got focus: the keypad is shown for it. */
    @Override
    public final void notifyFocusChange() {
        onSubmit();
    }

    /** As in LoadTransferMainV1: a selected row brings up the keypad. */
    @Override
    public final void onRowSelected() {
        onSubmit();
    }

    /** As in LoadTransferMainV1: a keypad refresh ends the entry. */
    @Override
    public final void refreshKeypad() {
        // Only clears isKeypadActive; the keypad layout's visibility is left as it is.
        onSave();
    }

    /** As in LoadTransferMainV1: a button refresh hides the footer. */
    @Override
    public final void refreshButtons() {
        // Has no effect while footerLayout is null.
        onCancel();
    }
}
