/*
 * Lists districts (street code and description) in a read-only table and filters them by the
 * toolbar search text. loadDistrictData reads the rows into the static allDistricts list and binds
 * it with a selection click listener. onSearchTextChanged builds filteredDistricts from that list
 * with wildCardFilter and rebinds it with a different click listener. Back collapses an open
 * search view, finishes the activity and writes the search history to file.
 */
package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsHelper;
import app.data.CustomerVisitHelper;
import app.ui2.InfoMenuItemClickListener;
import app.ui2.SelectionItemClickListener;
import app.ui5.TableRowAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DistrictSelection extends VelmetixBaseActivity {

    public ListView districtListView;
    /**
     * Map keys for each row and the column headers given to the table adapter; index 0 holds the
     * code and index 1 the description.
     */
    public final String[] columnNames = {"Id", "Desc"};
    public final float[] columnWeights = {2.0f, 1.0f, 1.0f};
    public String filterText = "";

    /**
     * These lists are static, so the loaded and filtered districts stay shared between instances
     * of the screen.
     */
    public static ArrayList allDistricts, filteredDistricts;
    public static boolean districtsLoaded = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.distrct_layout);
        setupToolbars(false, false, true, true, true, null, new int[]{102},
                getString(R.string.TitleText_SelectDistrict));

        districtListView = findViewById(R.id.listView_district);
        loadDistrictData();
    }

    @Override
    public final void onSearchTextChanged(String strSearchText) {
        filterText = strSearchText;
        // Clearing the search reloads from the database instead of reusing allDistricts, and
        // restores the selection click listener.
        if (strSearchText.equals("")) {
            loadDistrictData();
        } else {
            // Filtering runs only after a load has filled allDistricts; the search history is
            // saved in either case.
            if (allDistricts != null) {
                filteredDistricts = new ArrayList();
                try {
                    for (int districtIndex = 0; districtIndex < allDistricts.size(); districtIndex++) {
                        HashMap mDistrict = (HashMap) allDistricts.get(districtIndex);

                        if (wildCardFilter(mDistrict))
                            filteredDistricts.add(mDistrict);
                    }

                    districtListView.setAdapter(new TableRowAdapter(this, R.layout.common_listview_readonly, columnNames, filteredDistricts, columnWeights, columnNames.length, -1));
                    // The filtered list gets InfoMenuItemClickListener, while the full list uses
                    // SelectionItemClickListener.
                    districtListView.setOnItemClickListener(new InfoMenuItemClickListener(1, this));

                } catch (Exception e) {
                    AppHelper.logException("filterdData", e, this.getClass().getSimpleName());
                }
            }
        }

        AppUtils.saveHistory(this, strSearchText);
    }

    public final void loadDistrictData() {
        try {
            // An instance is created before the static getDistrictList call and is not kept.
            new CustomerVisitHelper(this);
            Cursor districtCursor = CustomerVisitHelper.getDistrictList();
            allDistricts = new ArrayList();
            if (districtCursor != null) {
                try {
                if (districtCursor.moveToFirst()) {
                    do {
                        HashMap districtsMap = new HashMap();
                        districtsMap.put(columnNames[0], districtCursor.getString(districtCursor.getColumnIndex("StreetCode")));
                        districtsMap.put(columnNames[1], districtCursor.getString(districtCursor.getColumnIndex("StreetDescription")));
                        allDistricts.add(districtsMap);
                    } while (districtCursor.moveToNext());
                }
                } finally {
                    // The cursor is closed in finally, even if reading a row throws.
                    districtCursor.close();
                }
            }

            districtListView.setAdapter(new TableRowAdapter(this, R.layout.common_listview_readonly, columnNames, allDistricts, columnWeights, columnNames.length, -1));
            districtListView.setOnItemClickListener(new SelectionItemClickListener(this, 1));

        } catch (Exception e) {
            AppHelper.logException("loadDistrictData", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Splits the filter on spaces and requires every term to occur, ignoring case, in either the
     * description or the code. "north 12" matches description "North Zone" with code "A12".
     * Because split uses -1, a double space yields an empty term, which matches any item.
     */
    public final boolean wildCardFilter(HashMap hsmpItem) {
        boolean bResult = false;
        try {
            String[] searchTerms = {String.valueOf(filterText)};
            if (String.valueOf(filterText).contains(" ")) {
                searchTerms = String.valueOf(filterText).split(" ", -1);
            }

            for (String searchterm : searchTerms) {
                //if any one of the search terms does not match, then return false
                bResult = ((String) hsmpItem.get(columnNames[1])).toUpperCase().contains(searchterm.toUpperCase()) ||
                        ((String) hsmpItem.get(columnNames[0])).toUpperCase().contains(searchterm.toUpperCase());

                // Stops at the first term that matches neither column, so the method returns
                // false.
                if (!bResult)
                    break;
            }
        } catch (Exception ex) {
            AppHelper.logException("wildCardFilter", ex, this.getClass().getSimpleName());
        }

        return bResult;
    }


    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Toolbar mToolBar = findViewById(R.id.toolbar_header);
                // If the search box is open, it is collapsed and the filter cleared, but the same
                // back press still finishes the screen.
                if (mToolBar != null && mToolBar.hasExpandedActionView()) {
                    mToolBar.collapseActionView();
                    filterText = "";
                }

                finish();
                AppUtils.saveHistoryToFile(this);
            } catch (Exception ex) {
                AppHelper.logException("setBackView", ex, this.getClass().getSimpleName());
            }
            return true;
        }

        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    @Override
    public final void onDestroy() {
        // Clears the mark set by markActivityLoaded in onCreate.
        AppUtils.removeLoadedActivity(this, "DistrictSelection - onDestroy");
        super.onDestroy();
    }
}
