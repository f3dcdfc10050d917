/*
 * Shows route quota per item in an expandable list, with a keypad that starts hidden and a
 * collapsible search bar. onCreate inflates the layout, hides the keypad, calls loadQuotaData and
 * then attaches the group click and expand listeners. loadQuotaData runs two named database
 * queries. The route quota rows become QuotaItem entries in quotaItems, which an adapter then
 * binds to the list, and the actual-detail rows become item-number-to-quantity maps in
 * actualDetails. The back key unwinds the screen in steps: first the keypad, then the search bar,
 * then the activity itself.
 */
package com.evdenor.xnapppresales.forms.info;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import app.data.PayoutQuery;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.adapter.EditTextBackEvent;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import app.ui2.ScreenTouchListener;
import app.ui2.GroupClickListener;
import app.ui2.TaskRunnable6;

import app.quota.QuotaGroupExpandListener;
import app.quota.QuotaExpandableAdapter;
import app.quota.QuotaItem;

import app.analytics.AnalyticsHelper;
import app.util4.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Quota extends CustomKeypad {
    /**
     * Rebuilt on each loadQuotaData call and handed to QuotaExpandableAdapter; it holds QuotaItem
     * entries.
     */
    public ArrayList quotaItems = new ArrayList<>();
    public Cursor detailCursor;
    /**
     * Holds one single-entry map per actual-detail row, mapping ItemNumber to ItemQuantity as a
     * Double; the same ItemNumber column also fills QuotaItem.key.
     */
    public final ArrayList actualDetails = new ArrayList<>();

    public ExpandableListView quotaList;
    public int selectedGroup = -1;

    public static final int DEFAULT_FLAG = 0;

    static {
        new ArrayList<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quota);
        setupToolbars(true, false, true, true, true,
                new int[] {}, new int[] { 102 }
                , getString(R.string.TitleText_RouteReview));

        try{
            // Every setup step shares this one catch, so a failure here skips all later steps,
            // including the group listeners, and is only logged.
            quotaList = findViewById(R.id.expandableListQuota);
            // Assigned here because onKeyDown reads keypadLayout without a null check.
            keypadLayout = findViewById(R.id.linKeypad);
            keypadLayout.setVisibility(View.GONE);

            // Load Quota Data
            loadQuotaData();

            bindKeypadButtons();

            // Group Click and Expand listeners
            quotaList.setOnGroupClickListener(new GroupClickListener(this, 2));
            quotaList.setOnGroupExpandListener(new QuotaGroupExpandListener());
        } catch (Exception e) {
            AppHelper.logException("initialize", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Each query gets its own try, so a failing query or an empty query string leaves only that
     * cursor null while the other data still loads. The adapter is bound in a separate try
     * afterwards, so the list is set even if reading rows failed partway.
     */
    public final void loadQuotaData() {

        try {

            // A non-English UI language swaps the primary and alternate description columns
            boolean useEnglish = (AppHelper.language == null || AppHelper.language.length() == 0
                    || AppHelper.language.equalsIgnoreCase(this.getString(R.string.LblText_English)));
            // A null or empty language also counts as English, giving descriptionCol
            // ItemDescription and groupDescriptionCol ItemDescriptionA.
            String descriptionCol = useEnglish ? "ItemDescription" : "ItemDescriptionA";
            String groupDescriptionCol = useEnglish ? "ItemDescriptionA" : "ItemDescription";

            // Cleared so that a reload replaces the old rows instead of appending to them.
            this.quotaItems.clear();

            VelmetixPreSalesMain application = (VelmetixPreSalesMain) this.getApplicationContext();

            Cursor routeQuotaCursor = null;

            try {
                String query = application.database.getQuery("clsRouteReview_getRouteQuota");
                if (!query.equals("")) {
                    routeQuotaCursor = application.database.runQuery(query);
                }
            } catch (Exception e) {
                // Failures here are logged under the PayoutQuery class name, not this activity's.
                AppHelper.logException("getRouteQuota", e, PayoutQuery.class.getSimpleName());
            }

            detailCursor = null;
            try {
                String query = application.database.getQuery("clsRouteReview_getRouteQuotaActDetail");
                if (!query.equals("")) {
                    detailCursor = application.database.runQuery(query);
                }
            } catch (Exception e) {
                AppHelper.logException("getRouteQuotaActDetail", e, PayoutQuery.class.getSimpleName());
            }

            // moveToFirst returns false on an empty cursor, so an empty result adds nothing.
            if (detailCursor != null && detailCursor.moveToFirst()) {
                do {
                    HashMap hashMap = new HashMap();
                    hashMap.put(detailCursor.getString(detailCursor.getColumnIndex("ItemNumber")), detailCursor.getDouble(detailCursor.getColumnIndex("ItemQuantity")));

                    this.actualDetails.add(hashMap);
                } while (detailCursor.moveToNext());
            }
            // The field still points at this cursor after close, so it must not be read again
            // later.
            if (detailCursor != null) {
                detailCursor.close();
            }

            if (routeQuotaCursor != null) {

                if (routeQuotaCursor.moveToFirst()) {
                    do {
                        QuotaItem item = new QuotaItem();

                        item.key = routeQuotaCursor.getString(routeQuotaCursor.getColumnIndex("ItemNumber"));
                        item.itemCode = routeQuotaCursor.getString(routeQuotaCursor.getColumnIndex("ItemCode"));
                        item.itemDesc = routeQuotaCursor.getString(routeQuotaCursor.getColumnIndex(descriptionCol));
                        item.itemGroup = routeQuotaCursor.getString(routeQuotaCursor.getColumnIndex(groupDescriptionCol));

                        item.uom = routeQuotaCursor.getString(routeQuotaCursor.getColumnIndex("UnitsOfMeasure"));
                        item.todayGoalQty = routeQuotaCursor.getDouble(routeQuotaCursor.getColumnIndex("QuotaGoalToday"));
                        item.monthGoalQty = routeQuotaCursor.getDouble(routeQuotaCursor.getColumnIndex("QuotaGoalMonthly"));
                        item.monthActualQty = routeQuotaCursor.getDouble(routeQuotaCursor.getColumnIndex("QuotaAchievedMonthly"));

                        // Null group text becomes empty first, so the fallback below can never
                        // copy null into the description.
                        if (item.itemGroup == null) {
                            item.itemGroup = "";
                        }

                        // A missing description falls back to the group text: desc null and group
                        // "X" gives desc "X", while both null gives "".
                        if (item.itemDesc == null || item.itemDesc.length() == 0) {
                            item.itemDesc = item.itemGroup;
                        }


                        this.quotaItems.add(item);

                    } while (routeQuotaCursor.moveToNext());
                }
                routeQuotaCursor.close();
            }

        } catch (Exception e) {
            AppHelper.logException("loadQuotaData", e, this.getClass().getSimpleName());
        }


        // Runs even when loading above failed, so the list is bound to whatever was collected,
        // possibly nothing.
        try {
            QuotaExpandableAdapter quotaAdapter = new QuotaExpandableAdapter(this, quotaItems);
            quotaList.setAdapter(quotaAdapter);
        } catch (Exception e) {
            AppHelper.logException("setAdapter", e, this.getClass().getSimpleName());
        }

    }

    /**
     * Toggles the search bar. Showing it brings it to the front, focuses the search field and
     * posts TaskRunnable6 on that field; hiding it clears the search text.
     */
    public void btnCollapseExpandSearch(View view) {
        try {

            LinearLayout linSearch = findViewById(R.id.linSearch);

            if (linSearch.getVisibility() == View.GONE) {
                linSearch.setVisibility(View.VISIBLE);
                linSearch.bringToFront();
                EditTextBackEvent etSearchText = findViewById(R.id.etSearchText);
                etSearchText.requestFocus();
                // The no-argument Handler posts to the calling thread's looper, so the task runs
                // 200 ms later on the same thread.
                new Handler().postDelayed(new TaskRunnable6(etSearchText, 2), 200);
                etSearchText.setOnTouchListener( new ScreenTouchListener(this, 10));


            } else {
                linSearch.setVisibility(View.GONE);
                EditTextBackEvent editTextBackEvent = findViewById(R.id.etSearchText);
                editTextBackEvent.setText("");
            }
        } catch (Exception e) {
            AppHelper.logException("btnCollapseExpandSearch", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // A repeat count of zero means that holding the key down acts only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                keypadLayout.setVisibility(View.GONE);
            } else {
                LinearLayout linSearch = findViewById(R.id.linSearch);
                if (linSearch.getVisibility() == View.VISIBLE) {
                    linSearch.setVisibility(View.GONE);
                    // Closing search with back also restores the header, title and footer,
                    // re-enters fullscreen and clears the text; the search button path only hides
                    // and clears.
                    LinearLayout linHeader = findViewById(R.id.linHeader);
                    linHeader.setVisibility(View.VISIBLE);
                    LinearLayout linTitle = findViewById(R.id.linTitle);
                    linTitle.setVisibility(View.VISIBLE);
                    LinearLayout linFooter = findViewById(R.id.linFooter);
                    linFooter.setVisibility(View.VISIBLE);
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    EditTextBackEvent editTextBackEvent = findViewById(R.id.etSearchText);
                    editTextBackEvent.setText("");
                } else {
                    this.finish();
                }
            }
            handled = true;
        }

        // Only an unrepeated back key is consumed; every other key returns false without calling
        // super.onKeyDown.
        if (handled) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onSwipeRight() {
        this.finish();

    }

    @Override
    public final void onResume() {
        super.onResume();
        // The class's simple name is passed as both arguments.
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    /** The quota group last expanded in the list, -1 for none. */
    public static int expandedGroup = -1;
}
