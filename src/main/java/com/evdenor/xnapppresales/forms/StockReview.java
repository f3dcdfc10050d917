/*
 * Shows a stock review table for the current customer visit, with quantities and facings before
 * and after, either grouped by category (brand or line) or listed per item. onCreate loads both
 * row sets from named database queries into lists of string maps keyed by col, shows the grouped
 * rows, and fills the option lists for category 1, category 2 and status. Footer menu items 125
 * and 126 switch between the grouped and item views. The search box and the filter screen both
 * narrow the current view by building a new list adapter. The filter screen gets its option lists
 * through the static FilterHierarchy.levelLists and returns choices under request code 2, which
 * onActivityResult writes into the selection fields before filtering again.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.ui5.TableRowAdapter;
import app.analytics.AnalyticsHelper;
import app.data.CameraUtils;
import app.data.CustomerData;
import app.data.CustomerVisitControl;
import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.ui2.FormListClickListener;
import app.print.DbCommon;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.GroupMode;
import app.util4.ProductLevel;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Activity that owns both row sets, the three filter option lists and the current selections, and
 * rebuilds the list adapter whenever the view, the search text or a filter changes.
 */
public class StockReview extends VelmetixBaseActivity {
    /**
     * Column keys shared by every row map and every TableRowAdapter. Indexes 0 to 5 hold the code,
     * the description and four formatted totals. Indexes 6 to 10 are set only on item rows and are
     * read only by the filters. The array order fixes the indexes used everywhere else.
     */
    public final String[] col ;
    /**
     * Passed unchanged, together with col, to each TableRowAdapter built in this class.
     */
    public final float[] colWeightage ;

    public TextView headerTextView;
    public TextView category1Textview;
    public TextView category2Textview;
    public TextView statusTextview;
    public ListView stockListView;

    /**
     * Item rows built by loadItemRows, each a HashMap<String, String> keyed by col. After onCreate
     * the list is only cleared and refilled, never replaced, so the filters always read it as the
     * unfiltered source.
     */
    public ArrayList<Object> itemObjectList;
    /**
     * Grouped rows built by loadBrandRows. They carry only keys 0 to 5, so the category selections
     * are never applied to them.
     */
    public ArrayList<Object> categoryObjectList;

    /**
     * Text from the search box. An empty string means no text filter. It is cleared when the back
     * key collapses the search view.
     */
    public String searchCriteria = "";
    /**
     * Selected number for each filter, where "0" means nothing is selected. filterItemRows also
     * turns a selection equal to the localized All text back into "0", because the All entry uses
     * that text as its number.
     */
    public String category1Spn = "0";
    public String category2Spn = "0";
    public String statusSpn = "0";

    /**
     * Option lists for the filter screen. Whenever loadCategorySpinner or onActivityResult assigns
     * a category list, its first entry is the All entry. openFilter and onCreate depend on this
     * when they call get(0).
     */
    public ArrayList<DbCategoryBase> category1RecordList;
    public ArrayList<DbCategoryBase> category2RecordList;
    public ArrayList<DbCategoryBase> statusRecordList;
    /**
     * Scratch list filled by loadCategorySpinner and by onActivityResult. After a category 1 pick
     * in advance mode it becomes the same object as category2RecordList. A later clear therefore
     * empties that list before it is filled again.
     */
    public ArrayList<DbCategoryBase> tempRecordList;

    /**
     * Which rows are on screen. Brand and Line mean grouped rows and Item means item rows. Search
     * and filter results choose filterBrandRows or filterItemRows by this value.
     */
    public ProductLevel currentLevel;
    /**
     * Grouping taken from RouteSettings.toggleMode. It decides whether the grouped view counts as
     * Brand or Line, and which CategoryType the grouped query receives.
     */
    public GroupMode toggleLevel;

    /**
     * Fills the final arrays. loadBrandRows, loadItemRows and the filters all index col by
     * position, so its order must not change.
     */
    public StockReview(){
        col = new String[] {
                "Cat/item code",
                "Brand/Items",
                "TQB",
                "TQA",
                "TFB",
                "TFA",
                "CategoryCode1",
                "CategoryCode2",
                "HierarchyID1",
                "HierarchyID2",
                "ItemDescriptionA"
        };
        colWeightage = new float[]{
                14f, 0f, 6f, 2f, 2f, 2f, 2f
        };
    }

    /**
     * Handles the done item, the filter item added by populateFooterOneClickMenu (id Menu.FIRST)
     * and ids 125 and 126 registered in onCreate. It returns false for any other id and true once
     * an id is handled.
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {

        int menuItemIndex = item.getItemId();

        switch (menuItemIndex) {
            case R.id.item_done:
                finish();
                break;
            case Menu.FIRST:
                // Passes -1 as the selected filter, while the three filter text views pass 1 to 3.
                openFilter(-1);
                break;
            case 125: // Brand Header
                try {
                    // Show Brand Rows
                    showBrandHeader();
                    // Switching views resets all three selections to "0" so the new view starts
                    // without category filters. searchCriteria is left as it is.
                    category1Spn = "0";
                    category2Spn = "0";
                    statusSpn = "0";
                    // Shows the full grouped list and ignores any search text.
                    showCategoryList();

                    // Reloading the option lists also drops any narrowing of the category 2 list
                    // made in onActivityResult.
                    loadAdvanceSpinners();

                } catch (Exception e) {
                    AppHelper.logException("onBtnBrands", e, this.getClass().getSimpleName());
                }
                break;
            case 126: // Item Header

                try {
                    showItemHeader();
                    category1Spn = "0";
                    category2Spn = "0";
                    statusSpn = "0";

                    // Show Item Rows
                    TableRowAdapter stockViewAdapter = new TableRowAdapter(StockReview.this, R.layout.common_listview, col, itemObjectList, colWeightage, 6, -1);
                    stockViewAdapter.notifyDataSetChanged();
                    stockListView.setAdapter(stockViewAdapter);
                    loadAdvanceSpinners();

                } catch (Exception e) {
                    AppHelper.logException("onBtnItems", e, this.getClass().getSimpleName());
                }
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    public final void populateFooterOneClickMenu(Menu menu) {
        // Clearing first means repeated calls leave a single filter item. Menu.FIRST serves as
        // both group and id, and onMenuItemSelected matches that id.
        menu.clear();
        menu.add(Menu.FIRST, Menu.FIRST, 1, R.string.TitleText_Filter);

        MenuItem item = menu.findItem(Menu.FIRST);
        item.setIcon(R.drawable.menu_icon_filter);
    }

    @Override
    public final void onSearchTextChanged(String queryToSearch) {
        // Stores the text, then reruns the filter that matches the view on screen. Grouped rows
        // are searched by text only.
        this.searchCriteria = queryToSearch;

        if (currentLevel == ProductLevel.Brand || currentLevel == ProductLevel.Line) {
            filterBrandRows();
        } else if (currentLevel == ProductLevel.Item) {
            filterItemRows();
        }
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    /**
     * Builds the current selection for each of the three lists, replacing a "0" with the first
     * entry's number (the All entry). For example, category1Spn "0", category2Spn "12" and
     * statusSpn "0" give [All, "12", All]. The lists must already be loaded and non-empty. If they
     * are not, get(0) throws and the exception is logged without opening the filter screen.
     */
    public final void openFilter(int defaultPosition){
        try{
            ArrayList<String> parameterList = new ArrayList<>();

            if (category1Spn.equals("0")) {
                parameterList.add(category1RecordList.get(0).categoryNumber);
            } else {
                parameterList.add(category1Spn);
            }

            if (category2Spn.equals("0")) {
                parameterList.add(category2RecordList.get(0).categoryNumber);
            } else {
                parameterList.add(category2Spn);
            }

            if (statusSpn.equals("0")) {
                parameterList.add(statusRecordList.get(0).categoryNumber);
            } else {
                parameterList.add(statusSpn);
            }

            Intent stockViewFilter = new Intent(StockReview.this, FilterHierarchy.class);
            // The option lists go through this static field instead of the intent. A fresh list is
            // built on each open, in the order category 1, category 2, status. That position is
            // the FilterResponse index read back in onActivityResult.
            FilterHierarchy.levelLists = new ArrayList<>();
            FilterHierarchy.levelLists.add(category1RecordList);
            FilterHierarchy.levelLists.add(category2RecordList);
            FilterHierarchy.levelLists.add(statusRecordList);
            stockViewFilter.putExtra("filterSize", FilterHierarchy.levelLists.size());
            stockViewFilter.putExtra("filterType", LocationSettings.hierarchyMode);
            stockViewFilter.putStringArrayListExtra("selectedId", parameterList);
            stockViewFilter.putExtra("SelectedFilter",defaultPosition);
            // Request code 2 is the code that onActivityResult handles.
            CommonMethods.startPendingIntent(StockReview.this, stockViewFilter, 2);

        }catch(Exception ex){
            AppHelper.logException("btnCollapseExpandInfo", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Acts only on request code 2 with RESULT_OK. Index 0 updates category 1 and index 1 updates
     * category 2, each with its label. Any other index, including status at position 2, is
     * ignored. The rows are then filtered again with the new selections.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    ArrayList previousLevelLists = FilterHierarchy.levelLists;
                    ArrayList<FilterHierarchy.FilterResponse> selectedValueList = data.getParcelableArrayListExtra("responseData");
                    for (FilterHierarchy.FilterResponse f : selectedValueList) {
                        if (f.index==0) {
                            category1Spn = f.value;
                            // The label is taken from the first entry whose number matches. If
                            // none matches, the text view keeps its old label.
                            for (DbCategoryBase dbCategoryBase : category1RecordList) {
                                if (dbCategoryBase.categoryNumber.equals(category1Spn)) {
                                    category1Textview.setText(dbCategoryBase.categoryDescription);
                                    break;
                                }
                            }
                            // Picking category 1 narrows the category 2 list only in advance
                            // filter mode 1 with a product hierarchy mode. Otherwise category 2
                            // keeps the list it already had.
                            if (LocationSettings.advanceFilterMode == 1 && LocationSettings.hierarchyMode != 0) {
                                try {

                                    // Rebuilds the category 2 options with the All entry first,
                                    // the same layout loadCategorySpinner produces.
                                    tempRecordList.clear();
                                    DbCategoryBase dbClassCategoryAdvance = new DbCategoryBase();
                                    dbClassCategoryAdvance.categoryNumber = getString(R.string.Msg_All);
                                    dbClassCategoryAdvance.categoryDescription = getString(R.string.Msg_All);
                                    tempRecordList.add(dbClassCategoryAdvance);

                                    String selHierarchyDesc = "Hierarchy_Name";
                                    String selHierarchyDescA = "Hierarchy_NameA";
                                    // For any non-empty language other than English, the primary
                                    // and fallback name columns swap. For example, a non-English
                                    // setting reads Hierarchy_NameA first and falls back to
                                    // Hierarchy_Name when that is null or empty.
                                    if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                                        selHierarchyDesc = "Hierarchy_NameA";
                                        selHierarchyDescA = "Hierarchy_Name";
                                    }

                                    // With category 1 at "0", no query runs and category 2 is left
                                    // with only the All entry.
                                    if (!category1Spn.equals("0")) {
                                        Cursor cursor = DbCommon.getProductHierarchy(StockReview.this, LocationSettings.hierarchyLevelTwo, category1Spn);
                                        if (cursor != null) {
                                            if (cursor.moveToFirst()) {
                                                do {
                                                    // A row is kept only when its ParentID equals the
                                                    // selected category 1. The option number comes from
                                                    // Parent_Hierarchy.
                                                    if (cursor.getString(cursor.getColumnIndex("ParentID")).equals(category1Spn)) {
                                                        DbCategoryBase dbCategoryBase = new DbCategoryBase();

                                                        dbCategoryBase.categoryNumber = cursor.getString(cursor.getColumnIndex("Parent_Hierarchy"));
                                                        dbCategoryBase.categoryDescription = cursor.getString(cursor.getColumnIndex(selHierarchyDesc));
                                                        if (dbCategoryBase.categoryDescription == null || dbCategoryBase.categoryDescription.length() == 0) {
                                                            dbCategoryBase.categoryDescription = cursor.getString(cursor.getColumnIndex(selHierarchyDescA));
                                                        }
                                                        tempRecordList.add(dbCategoryBase);
                                                    }
                                                }
                                                while (cursor.moveToNext());
                                            }
                                            cursor.close();
                                        }
                                    }
                                    // category2Spn is not reset here, so an earlier category 2
                                    // selection still applies to filterItemRows.
                                    category2RecordList = tempRecordList;
                                } catch (Exception ex) {
                                    AppHelper.logException("loadAdvanceSpinnerForHierarchy", ex, StockReview.this.getClass().getSimpleName());
                                }
                            }

                        } else if (f.index==1) {
                            category2Spn = f.value;
                            for (DbCategoryBase dbCategoryBase : category2RecordList) {
                                if (dbCategoryBase.categoryNumber.equals(category2Spn)) {
                                    category2Textview.setText(dbCategoryBase.categoryDescription);
                                    break;
                                }
                            }
                        }
                    }

                    // Filters again with the new selections. Grouped rows are matched by search
                    // text only.
                    if (currentLevel == ProductLevel.Brand || currentLevel == ProductLevel.Line) {
                        filterBrandRows();
                    } else if (currentLevel == ProductLevel.Item) {
                        filterItemRows();
                    }
                }
                break;
        }
    }

    /**
     * With empty search text it restores the full grouped list. Otherwise it keeps the rows whose
     * description or code contains the text, ignoring case because both sides are uppercased. For
     * example, "cola" matches "Diet COLA". It does nothing when categoryObjectList is null. An
     * exception is logged and leaves the previous adapter in place.
     */
    public final void filterBrandRows(){
        if (categoryObjectList != null) {
            ArrayList<HashMap<String, String>> filteredData = new ArrayList<>();
            try {

                ArrayList<Object> filteredcategoryObjectList = new ArrayList<>();

                for (int categoryRow = 0; categoryRow < categoryObjectList.size(); categoryRow++) {
                    HashMap<String, String> filteredCategoryRows = (HashMap<String, String>) categoryObjectList.get(categoryRow);

                    // With empty search text no row is collected, and the branch below shows the
                    // full list instead.
                    if (!searchCriteria.equals("")) {
                        // category rows carry no ItemDescriptionA column
                        if (filteredCategoryRows.get(col[1]).toUpperCase().contains(this.searchCriteria.toString().toUpperCase()) ||
                                filteredCategoryRows.get(col[0]).toUpperCase().contains(this.searchCriteria.toString().toUpperCase()) ||
                                (filteredCategoryRows.get(col[10]) != null && filteredCategoryRows.get(col[10]).toUpperCase().contains(this.searchCriteria.toString().toUpperCase()))
                        ) {
                            filteredcategoryObjectList.add(filteredCategoryRows);
                        }
                    }
                }

                // A non-empty search shows only the collected rows, which may be none.
                if (!searchCriteria.equals("")) {
                    TableRowAdapter dayListAdapter = new TableRowAdapter(StockReview.this, R.layout.common_listview, col, filteredcategoryObjectList, colWeightage, 6, -1);
                    dayListAdapter.notifyDataSetChanged();
                    stockListView.setAdapter(dayListAdapter);
                } else {
                    showCategoryList();
                }
            } catch (Exception ex) {
                AppHelper.logException("filteredDataCategory", ex, this.getClass().getSimpleName());
            }
        }
    }

    /**
     * Applies the search text and both category selections to item rows. When all three are set, a
     * row needs a text match and both codes equal. With search and one category, it needs a text
     * match and that code. With both categories and no search, it needs both codes. Otherwise
     * exactly one is set and any single test is enough. For example, search "", category1Spn "5"
     * and category2Spn "0" reach the final branch, which keeps a row whose code 1 is "5".
     */
    public final void filterItemRows(){
        if (itemObjectList != null) {
            ArrayList<HashMap<String, String>> filteredData = new ArrayList<>();
            try {

                ArrayList<Object> filteredItemObjectList = new ArrayList<>();
                // Maps the All entry's number back to "0" so that picking All means no filter. The
                // change is stored in the fields.
                if (category1Spn.equals(getString(R.string.Msg_All)))
                    category1Spn = "0";
                if (category2Spn.equals(getString(R.string.Msg_All)))
                    category2Spn = "0";

                for (int itemRow = 0; itemRow < itemObjectList.size(); itemRow++) {
                    HashMap<String, String> filteredItemRows = (HashMap<String, String>) itemObjectList.get(itemRow);

                    String categoryCode1 = "";
                    String categoryCode2 = "";
                    // Hierarchy mode 0 compares the category codes in columns 6 and 7. Any other
                    // mode compares the hierarchy ids in columns 8 and 9, the same kind
                    // loadAdvanceSpinners loads into the option lists. Quotes are stripped before
                    // comparing, so "'12'" becomes "12". A missing value stays "".
                    if(LocationSettings.hierarchyMode == 0){
                        if(filteredItemRows.get(col[6]) !=null) {
                            categoryCode1 = filteredItemRows.get(col[6]).replace("'", "");
                        }
                        if(filteredItemRows.get(col[7])!=null) {
                            categoryCode2 = filteredItemRows.get(col[7]).replace("'", "");
                        }
                    }else{
                        if(filteredItemRows.get(col[8])!=null) {
                            categoryCode1 = filteredItemRows.get(col[8]).replace("'", "");
                        }
                        if(filteredItemRows.get(col[9])!=null) {
                            categoryCode2 = filteredItemRows.get(col[9]).replace("'", "");
                        }
                    }
                    // With no search text and both selections at "0", no row is collected here and
                    // the full list is shown below.
                    if (!searchCriteria.equals("") || !category1Spn.equals("0") || !category2Spn.equals("0")) {
                        if (!searchCriteria.equals("") && !category1Spn.equals("0") && !category2Spn.equals("0")) {
                            if ((filteredItemRows.get(col[1]).toUpperCase().contains(this.searchCriteria.toString().toUpperCase()) ||
                                    filteredItemRows.get(col[0]).toUpperCase().contains(this.searchCriteria.toString().toUpperCase()) || (filteredItemRows.get(col[10]) != null && filteredItemRows.get(col[10]).toUpperCase().contains(this.searchCriteria.toString().toUpperCase())))
                                    && categoryCode1.equals(String.valueOf(category1Spn)) && categoryCode2.equals(String.valueOf(category2Spn))) {
                                filteredItemObjectList.add(filteredItemRows);
                            }
                        } else if (!searchCriteria.equals("") && !category2Spn.equals("0")) {
                            if ((filteredItemRows.get(col[1]).toUpperCase().contains(this.searchCriteria.toString().toUpperCase()) ||
                                    filteredItemRows.get(col[0]).toUpperCase().contains(this.searchCriteria.toString().toUpperCase()) || (filteredItemRows.get(col[10]) != null && filteredItemRows.get(col[10]).toUpperCase().contains(this.searchCriteria.toString().toUpperCase())))
                                    && categoryCode2.equals(String.valueOf(category2Spn))) {
                                filteredItemObjectList.add(filteredItemRows);
                            }
                        } else if (!searchCriteria.equals("") && !category1Spn.equals("0")) {
                            if ((filteredItemRows.get(col[1]).toUpperCase().contains(this.searchCriteria.toString().toUpperCase()) ||
                                    filteredItemRows.get(col[0]).toUpperCase().contains(this.searchCriteria.toString().toUpperCase()) || (filteredItemRows.get(col[10]) != null && filteredItemRows.get(col[10]).toUpperCase().contains(this.searchCriteria.toString().toUpperCase())))
                                    && categoryCode1.equals(String.valueOf(category1Spn))) {
                                filteredItemObjectList.add(filteredItemRows);
                            }
                        } else if (!category1Spn.equals("0") && !category2Spn.equals("0")) {
                            if (categoryCode1.equals(String.valueOf(category1Spn)) && categoryCode2.equals(String.valueOf(category2Spn))) {
                                filteredItemObjectList.add(filteredItemRows);
                            }
                        } else if (((filteredItemRows.get(col[1]).toUpperCase().contains(this.searchCriteria.toString().toUpperCase()) ||
                                filteredItemRows.get(col[0]).toUpperCase().contains(this.searchCriteria.toString().toUpperCase()) || (filteredItemRows.get(col[10]) != null && filteredItemRows.get(col[10]).toUpperCase().contains(this.searchCriteria.toString().toUpperCase()))) && !searchCriteria.equals(""))
                                || categoryCode1.equals(String.valueOf(category1Spn))
                                || categoryCode2.equals(String.valueOf(category2Spn))) {
                            filteredItemObjectList.add(filteredItemRows);
                        }
                    }
                }

                // The same three-way test as the outer condition decides between the full list and
                // the collected rows.
                if(searchCriteria.equals("") && category1Spn.equals("0") && category2Spn.equals("0")){
                    TableRowAdapter itemViewAdapter = new TableRowAdapter(StockReview.this, R.layout.common_listview, col, itemObjectList, colWeightage, 6, -1);
                    itemViewAdapter.notifyDataSetChanged();
                    stockListView.setAdapter(itemViewAdapter);
                }else {
                    TableRowAdapter itemViewAdapter = new TableRowAdapter(StockReview.this, R.layout.common_listview, col, filteredItemObjectList, colWeightage, 6, -1);
                    itemViewAdapter.notifyDataSetChanged();
                    stockListView.setAdapter(itemViewAdapter);
                }
            } catch (Exception ex) {
                AppHelper.logException("filteredDataItem", ex, this.getClass().getSimpleName());
            }
        }
    }

    /**
     * Hierarchy mode 0 loads levels 1 and 2 from category details. Any other mode loads them from
     * the product hierarchy. The last call uses filter mode 2, which opens no cursor and assigns
     * no list. It only leaves tempRecordList as a new empty list. The status list is built
     * separately by loadStatusSpinner.
     */
    public final void loadAdvanceSpinners(){
        try {
            if(LocationSettings.hierarchyMode == 0){
                loadCategorySpinner(1,0);
                loadCategorySpinner(2,0);
            }
            else {
                loadCategorySpinner(1, 1);
                loadCategorySpinner(2, 1);
            }
            loadCategorySpinner(0, 2);
        } catch (Exception ex) {
            AppHelper.logException("loadAdvanceSpinner", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Builds one option list with the All entry first, then one entry per cursor row. Filter mode
     * 0 reads CategoryNumber and CategoryDescription. Filter mode 1 reads Parent_Hierarchy and a
     * localized name with a fallback column. The result becomes category1RecordList for level 1,
     * and category2RecordList for any other level. An exception is logged and leaves the stored
     * list unchanged if the assignment was not reached.
     */
    public final void loadCategorySpinner(int level, int filterMode) {
        try {
            // A new list on each call, so a list stored by an earlier call is not changed.
            tempRecordList = new ArrayList<>();

            Cursor categoryCursor = null;
            if (filterMode == 0) { // category filter
                categoryCursor = DbCommon.getProductCategoryDetails(StockReview.this, level, false);
            } else if (filterMode == 1) { // product hierarchy filter
                categoryCursor = DbCommon.getProductHierarchy(StockReview.this, level, null);
            }
            if (filterMode == 0 || filterMode == 1) {
                DbCategoryBase dbCategoryBase = new DbCategoryBase();
                dbCategoryBase.categoryNumber = getString(R.string.Msg_All);
                dbCategoryBase.categoryDescription = getString(R.string.Msg_All);
                tempRecordList.add(dbCategoryBase);
            }


            String selectedHierarchyDescColumn = "Hierarchy_Name";
            String selectedHierarchyDescColumnA = "Hierarchy_NameA";
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                selectedHierarchyDescColumn = "Hierarchy_NameA";
                selectedHierarchyDescColumnA = "Hierarchy_Name";
            }

            if (categoryCursor != null) {
                if (categoryCursor.moveToFirst()) {
                    do {
                        DbCategoryBase dbCategoryBase = new DbCategoryBase();
                        if (filterMode == 0) { // category filter
                            dbCategoryBase.categoryNumber = categoryCursor.getString(categoryCursor.getColumnIndex("CategoryNumber"));
                            dbCategoryBase.categoryDescription = categoryCursor.getString(categoryCursor.getColumnIndex("CategoryDescription"));
                        } else if (filterMode == 1) { // product hierarchy filter

                            dbCategoryBase.categoryNumber = categoryCursor.getString(categoryCursor.getColumnIndex("Parent_Hierarchy"));
                            dbCategoryBase.categoryDescription = categoryCursor.getString(categoryCursor.getColumnIndex(selectedHierarchyDescColumn));
                            if (dbCategoryBase.categoryDescription == null || dbCategoryBase.categoryDescription.length() == 0) {
                                dbCategoryBase.categoryDescription = categoryCursor.getString(categoryCursor.getColumnIndex(selectedHierarchyDescColumnA));
                            }
                        }
                        tempRecordList.add(dbCategoryBase);
                    }
                    while (categoryCursor.moveToNext());
                }
                categoryCursor.close();
            }
            // Mode 2 builds no entries and stores nothing.
            if (filterMode == 0 || filterMode == 1) { // category filter or product hierarchy filter
                // Level 1 is stored as category 1, any other level as category 2.
                if (level == 1) {
                    category1RecordList = tempRecordList;
                } else {
                    category2RecordList = tempRecordList;
                }

            }

        } catch (Exception ex) {
            AppHelper.logException("loadCategoryAdvanceSpinner", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * The status list here holds only the All entry, which openFilter and onCreate read as its
     * first element.
     */
    public final void loadStatusSpinner() {
        try {
            statusRecordList = new ArrayList<>();
            DbCategoryBase dbCategoryBase = new DbCategoryBase();
            dbCategoryBase.categoryNumber = getString(R.string.Msg_All);
            dbCategoryBase.categoryDescription = getString(R.string.Msg_All);
            statusRecordList.add(dbCategoryBase);

        } catch (Exception ex) {
            AppHelper.logException("loadStatus", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Runs the grouped stock query for the current customer, route and visit, and refills
     * categoryObjectList. Each total is converted to a double, then formatted with
     * StartupLoader.version. If the query text is missing or the query fails, the failure is
     * logged and the list stays empty. The cursor is closed whenever one was returned.
     */
    public final void loadBrandRows(){
        categoryObjectList.clear();
        VelmetixPreSalesMain mainObj = (VelmetixPreSalesMain)getApplicationContext();
        // An item view is switched back to the grouped level matching toggleLevel.
        if (currentLevel == ProductLevel.Item) {
            if (toggleLevel == GroupMode.Brand) {
                currentLevel = ProductLevel.Brand;
            } else if (toggleLevel == GroupMode.Line) {
                currentLevel = ProductLevel.Line;
            }
        }
        // Brand gives CategoryType 1, Line gives 2, and anything else leaves 0. For example,
        // toggleMode 0 sets Brand, so "1" is passed.
        int mode = 0;
        if (toggleLevel == GroupMode.Brand) {
            mode = 1;
        } else if (toggleLevel == GroupMode.Line) {
            mode = 2;
        }
        int autoGeneratedID = CustomerData.customerId;
        Cursor getStockReviewDetails = null;
        // A LinkedHashMap hands the parameters to getQueryWithParams in insertion order.
        LinkedHashMap<String, String> parameterList = new LinkedHashMap<String, String>();
        try {
            parameterList.put("\\?CategoryType", Integer.toString(mode));
            parameterList.put("\\?CustomerID", Integer.toString(autoGeneratedID));
            parameterList.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            parameterList.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            String query = mainObj.database.getQueryWithParams("clsStockReview_GetStockReviewByCategory", parameterList);
            // A null or empty query text means no cursor, so the row loop below is skipped.
            if (query != null && !query.equals("")) {
                getStockReviewDetails = mainObj.database.runQuery(query);
            }
        } catch (Exception ex) {
            AppHelper.logException("getStockReviewByCategory", ex, CameraUtils.class.getSimpleName());
        }

        if (getStockReviewDetails != null && getStockReviewDetails.moveToFirst()) {
            do {
                HashMap<String, String> rowProperties = new HashMap<String, String>();
                // Grouped rows fill only keys 0 to 5.
                rowProperties.put(col[0], getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("CategoryCode")));
                rowProperties.put(col[1], getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("CategoryDescription")));
                rowProperties.put(col[2], AppUtils.formatDouble(AppUtils.toDouble(getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("TotalQtyBefore"))), StartupLoader.version));
                rowProperties.put(col[3], AppUtils.formatDouble(AppUtils.toDouble(getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("TotalQtyAfter"))),StartupLoader.version));
                rowProperties.put(col[4], AppUtils.formatDouble(AppUtils.toDouble(getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("TotalFacingBefore"))),StartupLoader.version));
                rowProperties.put(col[5], AppUtils.formatDouble(AppUtils.toDouble(getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("TotalFacingAfter"))),StartupLoader.version));
                categoryObjectList.add(rowProperties);
            } while (getStockReviewDetails.moveToNext());
        }
        if (getStockReviewDetails != null) {
            getStockReviewDetails.close();
        }
    }

    /**
     * Runs the item stock query for the current customer, route and visit, with no CategoryType,
     * and refills itemObjectList. The rows follow the same formatting and the same failure
     * handling as loadBrandRows. They also carry the codes and alternate description the filters
     * need.
     */
    public final void loadItemRows(){
        itemObjectList.clear();
        VelmetixPreSalesMain mainObj = (VelmetixPreSalesMain)getApplicationContext();

        // Like loadBrandRows, it moves an item view back to the grouped level.
        if (currentLevel == ProductLevel.Item) {
            if (toggleLevel == GroupMode.Brand) {
                currentLevel = ProductLevel.Brand;
            } else if (toggleLevel == GroupMode.Line) {
                currentLevel = ProductLevel.Line;
            }
        }
        int autoGeneratedID = CustomerData.customerId;
        Cursor getStockReviewDetails = null;
        LinkedHashMap<String, String> parameterList = new LinkedHashMap<String, String>();
        try {
            parameterList.put("\\?CustomerID", Integer.toString(autoGeneratedID));
            parameterList.put("\\?RouteKey", Integer.toString(RouteControlRepository.routeKey));
            parameterList.put("\\?VisitKey", Integer.toString(CustomerVisitControl.visitKey));
            String query = mainObj.database.getQueryWithParams("clsStockReview_GetStockReviewByItems", parameterList);
            if (query != null && !query.equals("")) {
                getStockReviewDetails = mainObj.database.runQuery(query);
            }
        } catch (Exception ex) {
            AppHelper.logException("getStockReviewByItems", ex, CameraUtils.class.getSimpleName());
        }

        if (getStockReviewDetails != null && getStockReviewDetails.moveToFirst()) {
            do {
                HashMap<String, String> rowProperties = new HashMap<String, String>();
                rowProperties.put(col[0], getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("ItemCode")));
                rowProperties.put(col[1], getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("ItemDescription")));
                rowProperties.put(col[2], AppUtils.formatDouble(AppUtils.toDouble(getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("TotalQtyBefore"))),StartupLoader.version));
                rowProperties.put(col[3], AppUtils.formatDouble(AppUtils.toDouble(getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("TotalQtyAfter"))),StartupLoader.version));
                rowProperties.put(col[4], AppUtils.formatDouble(AppUtils.toDouble(getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("TotalFacingBefore"))),StartupLoader.version));
                rowProperties.put(col[5], AppUtils.formatDouble(AppUtils.toDouble(getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("TotalFacingAfter"))),StartupLoader.version));
                // The column name is built from the configured hierarchy level numbers. For
                // example, hierarchyLevelOne 3 reads "CategoryCode3".
                rowProperties.put(col[6], getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelOne)));
                rowProperties.put(col[7], getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelTwo)));
                rowProperties.put(col[8], getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("HierarchyID1")));
                rowProperties.put(col[9], getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("HierarchyID2")));
                rowProperties.put(col[10], getStockReviewDetails.getString(getStockReviewDetails.getColumnIndex("ItemDescriptionA")));
                itemObjectList.add(rowProperties);
            } while (getStockReviewDetails.moveToNext());
        }
        if (getStockReviewDetails != null) {
            getStockReviewDetails.close();
        }
    }

    /**
     * Puts the grouped level in place, sets the header, and shows only the menu item that switches
     * to the item view.
     */
    public final void showBrandHeader(){
        try{
            if (currentLevel == ProductLevel.Item) {
                if (toggleLevel == GroupMode.Brand) {
                    currentLevel = ProductLevel.Brand;
                } else if (toggleLevel == GroupMode.Line) {
                    currentLevel = ProductLevel.Line;
                }
            }
            headerTextView.setText(getString(R.string.LblText_Brand));

            // set Visibility
            footerToolbar.getMenu().findItem(125).setVisible(false);
            footerToolbar.getMenu().findItem(126).setVisible(true);
        }catch(Exception ex){
            AppHelper.logException("setHeaderTextForBrand", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Moves a grouped view to Item, sets the header, and offers only the switch back to the
     * grouped view.
     */
    public final void showItemHeader(){
        try{
            if (currentLevel == ProductLevel.Brand || currentLevel == ProductLevel.Line) {
                currentLevel = ProductLevel.Item;
            }
            headerTextView.setText(getString(R.string.LblText_Items));

            // set Visibility
            footerToolbar.getMenu().findItem(125).setVisible(true);
            footerToolbar.getMenu().findItem(126).setVisible(false);
        }catch(Exception ex){
            AppHelper.logException("setHeaderTextForItem", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Builds a new adapter over the full grouped list each time, so any search filter is dropped.
     */
    public final void showCategoryList(){
        TableRowAdapter categoryViewAdapter = new TableRowAdapter(StockReview.this, R.layout.common_listview, col, categoryObjectList, colWeightage, 6, -1);
        categoryViewAdapter.notifyDataSetChanged();
        stockListView.setAdapter(categoryViewAdapter);
    }

    /**
     * toggleMode 0 selects Brand and any other value selects Line. currentLevel is set to match,
     * so the screen always starts on grouped rows.
     */
    public final void initToggleLevel() {
        try {
            if (RouteSettings.toggleMode == 0) {
                toggleLevel = GroupMode.Brand;
            } else {
                toggleLevel = GroupMode.Line;
            }
            if (toggleLevel == GroupMode.Brand) {
                currentLevel = ProductLevel.Brand;
            } else if (toggleLevel == GroupMode.Line) {
                currentLevel = ProductLevel.Line;
            }
        }catch (Exception ex){
            AppHelper.logException("setToggleLevel", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Order matters here. initToggleLevel runs before loadBrandRows, which derives CategoryType
     * from toggleLevel. Both row lists are created before the loaders clear them. The option lists
     * are loaded before their first entries label the text views. If markActivityLoaded reports
     * true, the activity finishes at once. Any exception is printed and leaves the screen partly
     * set up.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.stock_review);

            // Registers footer ids 125, 126, 103 and item_done, which onMenuItemSelected and the
            // header methods look up.
            setupToolbars(true,
                    true,
                    true,
                    true,
                    true,
                    new int[]{125, 126, 103, R.id.item_done},
                    new int[]{102},
                    getString(R.string.TitleText_StockReview)
            );

            headerTextView = (TextView) findViewById(R.id.txtWeekName);
            category1Textview = (TextView) findViewById(R.id.tvSpnCategory1);
            category2Textview = (TextView) findViewById(R.id.tvSpnCategory2);
            statusTextview = (TextView) findViewById(R.id.tvSpnStatus);

            try {
                stockListView = (ListView) findViewById(R.id.lvStockReview);
                itemObjectList = new ArrayList<>();
                categoryObjectList = new ArrayList<>();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            initToggleLevel();

            // load Data
            loadBrandRows();
            loadItemRows();

            // Show Brand Rows
            showCategoryList();

            // Set Header Text
            showBrandHeader();

            // Load Advance Filters
            loadAdvanceSpinners();
            loadStatusSpinner();

            stockListView.setOnItemClickListener(new FormListClickListener(0, this));
            // Each label starts with its list's first entry, the All entry.
            category1Textview.setText(category1RecordList.get(0).categoryDescription);
            category2Textview.setText(category2RecordList.get(0).categoryDescription);
            statusTextview.setText(statusRecordList.get(0).categoryDescription);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the entry recorded by markActivityLoaded in onCreate.
     */
    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "StockReview - onDestroy");
        super.onDestroy();
    }

    /**
     * With a header toolbar, back only collapses an expanded search view and clears
     * searchCriteria. The list is not filtered again here. Without a header toolbar the activity
     * finishes. The method always returns false.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    if (this.headerToolbar != null) {
                        if (this.headerToolbar.hasExpandedActionView()) {
                            this.headerToolbar.collapseActionView();
                            searchCriteria = "";
                        }
                    } else {
                        this.finish();
                    }
                } catch (Exception ex) {
                    AppHelper.logException("onKeyDown", ex, this.getClass().getSimpleName());
                }
                break;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // log screen view for analytics
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(),this.getClass().getSimpleName());
    }

    /**
     * Maps the category 1, category 2 and status text views to filter positions 1, 2 and 3. Other
     * view ids are ignored.
     */
    public void ontvSpnCategoryClick(View view) {
        switch (view.getId()) {
            case R.id.tvSpnCategory1:
                openFilter(Integer.valueOf(1));
                break;
            case R.id.tvSpnCategory2:
                openFilter(Integer.valueOf(2));
                break;
            case R.id.tvSpnStatus:
                openFilter(Integer.valueOf(3));
                break;
        }

    }
}
