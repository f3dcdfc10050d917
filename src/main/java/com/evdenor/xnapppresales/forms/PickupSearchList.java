/*
 * Shows a searchable, read-only table of rows that the caller places in the static allItems before
 * starting the activity, each row a HashMap of column name to text. onCreate reads the TitleText
 * and FieldValueFormat extras and derives the column names from the first row's keys, then binds
 * the full list. Each search-text change either rebinds the full list, when the text is empty, or
 * builds filteredItems with matchesFilter and binds that, with a different item-click listener for
 * each case. The back key collapses an open search view, finishes and saves the search history.
 */
package com.evdenor.xnapppresales.forms;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsHelper;
import app.ui2.MenuItemClickListener4;
import app.ui2.PreviousTransactionItemClickListener;
import app.ui5.TableRowAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PickupSearchList extends VelmetixBaseActivity {
    public static boolean hasFilter = false;
    public ListView districtlistView;
    /**
     * Static, so the rows outlive this activity; allItems must be set before onCreate reads its
     * size, and filteredItems is replaced on each non-empty search.
     */
    public static ArrayList allItems, filteredItems;
    public String[] fieldNames;
    /**
     * Relative column widths passed to every TableRowAdapter built here.
     */
    public final float[] arrColumnWidth = new float[]{2.0F, 1.0F, 1.0F};
    public String  fieldValueFormat;
    public String searchKeyword = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.distrct_layout);

            // Both extras are read from getExtras(); FieldValueFormat "1" selects the multi-column
            // layout below.
            String titleText = this.getIntent().getExtras().getString("TitleText");
            fieldValueFormat = this.getIntent().getExtras().getString("FieldValueFormat");

            TextView code =  findViewById(R.id.tvCode);
            ImageView codeImg =  findViewById(R.id.imageView2);
            // Column names come from the first row only, in HashMap key order, so rows are
            // expected to share keys. With format "1" all keys are kept, "Id" included; otherwise
            // one column is kept from the keys other than "Id", and the code header and its icon
            // are hidden. With an empty allItems, fieldNames stays null.
            if (allItems.size() > 0) {
                HashMap<String, String> row = (HashMap<String, String>) allItems.get(0);
                int index = 0;
                if (fieldValueFormat.equals("1")) {
                    fieldNames = new String[row.size()];
                } else {
                    fieldNames = new String[1];
                    code.setVisibility(View.GONE);
                    codeImg.setVisibility(View.GONE);
                }
                for (String fieldName : row.keySet()) {
                    if (fieldValueFormat.equals("1") || !fieldName.equals("Id")) {
                        fieldNames[index] = fieldName;
                        index++;
                    }
                }
            }

            int[] buttons = new int[]{102};
            setupToolbars(false, false, true, true, true, null, buttons, titleText);
            districtlistView = findViewById(R.id.listView_district);
            loadItems();
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass()
                    .getSimpleName());
        }

    }

    @Override
    public final void onSearchTextChanged(String searchKeyword) {
        this.searchKeyword = searchKeyword;
        // An empty keyword restores the full list without filtering.
        if (searchKeyword.equals("")) {
            loadItems();
        } else if (allItems != null) {
            // A new list is built each time, so rows are filtered from allItems, not from the
            // previous result.
            filteredItems = new ArrayList();
            try {
                for (int i = 0; i < allItems.size(); i++) {
                    HashMap<String, String> row = (HashMap<String, String>) allItems.get(i);
                    if (matchesFilter(row)) {
                        filteredItems.add(row);
                    }
                }
                // create a list adapter
                TableRowAdapter arrayAdapter = new TableRowAdapter(this, R.layout.common_listview_readonly, fieldNames, filteredItems, arrColumnWidth, fieldNames
                        .length, -1);
                districtlistView.setAdapter(arrayAdapter);
                // Filtered results use MenuItemClickListener4, while the full list in loadItems
                // uses PreviousTransactionItemClickListener.
                districtlistView.setOnItemClickListener(new MenuItemClickListener4(1, this));
            } catch (Exception ex) {
                AppHelper.logException("filterdData", ex, this.getClass()
                        .getSimpleName());
            }
        }

        // History is saved on every change, a cleared search included.
        AppUtils.saveHistory(this,searchKeyword);
    }

    public final void loadItems() {
        try {
            // fieldNames must already be set by onCreate, since its length gives the column count.
            TableRowAdapter arrayAdapter = new TableRowAdapter(this, R.layout.common_listview_readonly, fieldNames, allItems, arrColumnWidth, fieldNames.length, -1);
            districtlistView.setAdapter(arrayAdapter);
            districtlistView.setOnItemClickListener(new PreviousTransactionItemClickListener(1, this));
        } catch (Exception ex) {
            AppHelper.logException("loadDistrictData", ex, this.getClass()
                    .getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "DistrictSelection - onDestroy");
        super.onDestroy();
    }

    /**
     * The keyword is split on single spaces, and each part must appear, case-insensitively, in
     * fieldNames[0] or [1] (format "1") or in fieldNames[0] only. For example, "ab cd" needs both
     * "AB" and "CD". A query of only spaces splits into empty parts and matches every row. An
     * exception keeps whatever result was reached so far.
     */
    public final boolean matchesFilter(HashMap<String, String> row) {
        boolean result = false;
        try {
            String[] keywords;
            // String.valueOf turns a null keyword into the text "null".
            if (String.valueOf(this.searchKeyword).contains(" "))
                keywords = String.valueOf(this.searchKeyword).split(" ", -1);
            else
                keywords = new String[]{String.valueOf(this.searchKeyword)};

            for (int i = 0; i < keywords.length; i++) {
                if (fieldValueFormat.equals("1")) {
                    // filter on the first two fields
                    if (!row.get(fieldNames[1]).toUpperCase().contains(keywords[i].toUpperCase())
                            && !row.get(fieldNames[0]).toUpperCase()
                            .contains(keywords[i].toUpperCase())) {
                        return false;
                    }
                } else {
                    // filter on the first field
                    if (!row.get(fieldNames[0]).toUpperCase().contains(keywords[i].toUpperCase())) {
                        return false;
                    }
                }
                // Any keyword that misses returns false at once, so reaching the end with true
                // means every keyword matched.
                result = true;
            }
        } catch (Exception ex) {
            AppHelper.logException("wildCardFilter", ex, this.getClass()
                    .getSimpleName());
        }
        return result;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: an expanded search view is collapsed and the keyword cleared, then the
        // activity finishes and the history is written to file. Other keys return false without
        // reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Toolbar searchbar = findViewById(R.id.toolbar_header);
                if (searchbar != null) {
                    if (searchbar.hasExpandedActionView()) {
                        searchbar.collapseActionView();
                        searchKeyword = "";
                    }
                }
                finish();
                AppUtils.saveHistoryToFile(this);
            } catch (Exception ex) {
                AppHelper.logException("setBackView", ex, this.getClass()
                        .getSimpleName());
            }
            return true;
        }

        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        AnalyticsHelper.logScreenView(this.getClass()
                .getSimpleName(), this.getClass()
                .getSimpleName());

    }
}
