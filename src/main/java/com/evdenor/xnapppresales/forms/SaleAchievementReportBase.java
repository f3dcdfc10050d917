/*
 * Builds the filtered list behind the sales achievement report in two stages: a category or
 * hierarchy filter, then a free-text search. Filter screen choices arrive as FilterResponse
 * entries, and processFilterResponse turns them into selectedValues and selectedIds before calling
 * onFilterProcessed. The subclass answers with filterData, which stores filteredItems and runs
 * applySearchFilter, which passes the final list to onFilteredData. A change in search text reruns
 * only the search stage over filteredItems. The loader methods fill categoryList, spinnerAdapter
 * and the static FiltersActivity lists, with LocationSettings.filterType choosing between
 * two-level category codes (0) and prefix-based hierarchy codes.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.print.DbCommon;
import app.ui2.ActionReceiver;
import app.ui2.FreeGoodsItem;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypadV2;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;

import java.util.ArrayList;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

public class SaleAchievementReportBase extends CustomKeypadV2
{

    /**
     * Stays -1 until a subclass assigns it; it is both the request code used to launch
     * FiltersActivity and the code a subclass compares results against.
     */
    public int filterRequestCode = -1;
    public LinearLayout selectedFiltersLayout;
    public ArrayList<FilterResponse> filterResponses;
    public TextView noFilterText;
    public String searchText = "";
    public ArrayList categoryList;
    public ArrayAdapter spinnerAdapter;
    /**
     * Codes from responses with id 0 go here and id 1 codes into selectedIds; "ALL" is never
     * stored, so an empty list means no restriction at that level.
     */
    public final ArrayList selectedValues = new ArrayList<>();
    public final ArrayList selectedIds = new ArrayList<>();
    /**
     * Output of the category stage and the only input of the search stage; while empty, a search
     * before any filterData call yields an empty result.
     */
    public ArrayList filteredItems=new ArrayList<>();
    /**
     * Becomes true once processFilterResponse has run, letting a subclass tell "no match for the
     * filter" apart from "no data at all".
     */
    public boolean filterProcessed=false;
    /**
     * Set by each applySearchFilter call: true when the refresh came from typing, false when it
     * came from filterData.
     */
    public boolean searchActive;

    public final ActionReceiver actionReceiver = new ActionReceiver(this, 2);

    @Override
    public final void onSearchTextChanged(String query)  {
        AppHelper.writeLogWithLevel(Log.INFO, "OnBtnSearch:"+query,getClass().getSimpleName(), "NAV");
        this.searchText = query;
        applySearchFilter(true);
        AppUtils.saveHistory(this, query);
    }

    public void onFilterProcessed()
    {

    }
    /**
     * Opens the filter screen for a result under filterRequestCode; any exception is logged rather
     * than thrown.
     */
    public final void openFilters()
    {
        try {
            // In hierarchy mode the level-two list is built lazily, once, before the first launch;
            // loadHierarchySpinner needs spinnerAdapter and categoryList already filled by
            // loadCategoryAllSpinner.
            if (FiltersActivity.filterListOne==null && LocationSettings.filterType==1) {
                FiltersActivity.filterListOne = new ArrayList();
                loadHierarchySpinner();
            }
            Intent intent = new Intent(this, FiltersActivity.class);
            intent.putExtra("filterType", LocationSettings.filterType);
            intent.putExtra("isFromOrderTaking", false);
            CommonMethods.startPendingIntent(this, intent, filterRequestCode);
        } catch (Exception e)
        {
            AppHelper.logException("btnCollapseExpandInfo", e,getClass().getSimpleName());
        }
    }

    /**
     * Keeps the items that pass the current selections, then always chains into the search stage;
     * a null list leaves filteredItems unchanged and skips the refresh entirely.
     */
    public final void filterData(ArrayList reportItems)
    {
        try
        {
            ArrayList filterResult = new ArrayList();
            if (reportItems!=null) {
                for (int t = 0; t < reportItems.size(); t++) {

                    FreeGoodsItem mItem = (FreeGoodsItem) reportItems.get(t);

                    // Codes default to empty strings, so the checks below never see null; in
                    // category mode hierarchyCode stays empty, and in hierarchy mode both category
                    // codes stay empty.
                    String categoryCode ="";
                    String subCategoryCode="";
                    String hierarchyCode="";
                    if(LocationSettings.filterType==0) {
                        if (mItem.categoryCodeOne != null)
                            categoryCode = mItem.categoryCodeOne.replace("'", "");
                        if (mItem.categoryCodeTwo != null)
                            subCategoryCode = mItem.categoryCodeTwo.replace("'", "");
                    }
                    else if (mItem.hierarchyCode != null)
                        hierarchyCode = mItem.hierarchyCode.replace("'", "");
                    boolean addItem = false;

                    // With nothing selected, every item passes.
                    if (selectedValues.size() > 0 || selectedIds.size() > 0) {

                        if (selectedValues.size() > 0 && selectedIds.size() > 0) {
                            if (!hierarchyCode.isEmpty()) {
                                // Example with values ["01"] and ids ["0102"]: code "010203"
                                // passes because it starts with "0102"; "010503" fails because
                                // "0102" lies under "01" and the code does not start with it;
                                // "0201" with values ["01","02"] passes, since no selected id lies
                                // under "02".
                                String selectedValuesMatch = CommonMethods.findMatchingPrefix(hierarchyCode, selectedValues);
                                if (selectedValuesMatch != null) {
                                    // Accept when the code starts with a selected id, or when no selected id lies under the matched value.
                                    boolean startsWithIds = true;
                                    for (Object i : selectedIds) {
                                        if (String.valueOf(i).startsWith(selectedValuesMatch))
                                            startsWithIds = false;
                                        if (hierarchyCode.startsWith(String.valueOf(i))) {
                                            startsWithIds = true;
                                            break;
                                        }
                                    }
                                    if (startsWithIds) {
                                        addItem = true;
                                    }
                                } else {
                                    addItem = false;
                                }
                            } else if (selectedValues.contains(categoryCode) && selectedIds.contains(subCategoryCode)) {
                                addItem = true;
                            }
                        } else if (selectedValues.size() > 0) {
                            // Only level one chosen: an exact category match in category mode, or
                            // a prefix match of the hierarchy code in hierarchy mode.
                            if (selectedValues.contains(categoryCode)) {
                                addItem = true;
                            } else if (!hierarchyCode.isEmpty() && CommonMethods.startsWithAny(hierarchyCode, selectedValues)) {
                                addItem = true;
                            } else {
                                addItem = false;
                            }
                        } else if (selectedIds.size() > 0) {
                            // Only level two chosen: the same two tests, applied to selectedIds.
                            if (selectedIds.contains(subCategoryCode)) {
                                addItem = true;
                            } else if (!hierarchyCode.isEmpty() && CommonMethods.startsWithAny(hierarchyCode, selectedIds)) {
                                addItem = true;
                            } else {
                                addItem = false;
                            }
                        } else {
                            addItem = false;
                        }
                    } else {
                        addItem = true;
                    }
                    if (addItem) {
                        filterResult.add(mItem);
                    }
                }
                // With no selection, filteredItems refers to reportItems itself rather than to the
                // new list, so the search stage then reads the caller's list.
                filteredItems = selectedValues.size() > 0 || selectedIds.size() > 0 ? filterResult : reportItems;
                // Apply the search filter on the filtered items.
                applySearchFilter(false);
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("filterdData", e,getClass().getSimpleName());
        }
    }

    /**
     * With null or empty searchText, filteredItems is handed on as the same list; otherwise a new
     * list holds only the items that wildCardFilter accepts, in their original order.
     */
    public final void applySearchFilter(boolean isSearch)
    {
        try {

            ArrayList filterResult = new ArrayList();
            searchActive = isSearch;
            // Filter by the search text.
            if (searchText != null && searchText.length() != 0) {
                for (final Object item : filteredItems) {
                    if ((wildCardFilter((FreeGoodsItem) item)))
                        filterResult.add(item);
                }
            } else {
                filterResult = filteredItems;

            }
            onFilteredData(filterResult);
        }
        catch (Exception e)
        {
            AppHelper.logException("filteredDataForSearch", e,getClass().getSimpleName());
        }
    }

    public void onFilteredData(ArrayList reportItems) {

    }

    /**
     * Example: searchText "cola 1l" splits into "cola" and "1l", and both must be found, ignoring
     * case, in the description, the alternate description or the third field. Splitting uses a
     * limit of -1, so a trailing space adds an empty final term.
     */
    public boolean wildCardFilter(FreeGoodsItem filterItem)
    {
        boolean val = false;
        try {
            String[] aTest;
            if (String.valueOf(searchText).contains(" ")) {
                aTest = String.valueOf(searchText).split(" ", -1);
            } else {
                aTest = new String[1];
                aTest[0] = String.valueOf(searchText);

            }
            for (String aTest1 : aTest) {

                boolean val1 = false;
                // Setting 1 searches the short description as the third field; any other value
                // searches the item code.
                if(LocationSettings.searchByShortDescription==1)
                    val1 = filterItem.shortDescription.toUpperCase().contains((aTest1.toUpperCase())) ? true : false;
                else
                    val1 = filterItem.itemCode.toUpperCase().contains((aTest1.toUpperCase())) ? true : false;
                // Every space-separated term must match at least one field, so the loop stops at
                // the first miss. A double space yields an empty term, which contains() always
                // matches. A missing alternate description does not match; another null field
                // throws, and the value reached so far is returned.
                val = filterItem.itemDescription.toUpperCase().contains((aTest1.toUpperCase())) ||
                        (filterItem.itemDescriptionAlt != null && filterItem.itemDescriptionAlt.toUpperCase().contains((aTest1.toUpperCase()))) || (val1) ? true : false;
                if (!val) {
                    break;
                }

            }
        } catch (Exception e) {
            AppHelper.logException("wildCardFilter", e,getClass().getSimpleName());
        }
        return val;
    }

    /**
     * In category mode each loadCategorySpinner call replaces categoryList and spinnerAdapter, so
     * level two is left in them, while level one ends up only in FiltersActivity.filterListZero.
     */
    public final void loadAdvanceSpinner() {
        try
        {
            categoryList = new ArrayList();
            if (LocationSettings.filterType == 0) {
                loadCategorySpinner(LocationSettings.hierarchyLevelOne);
                loadCategorySpinner(LocationSettings.hierarchyLevelTwo);
            } else {
                loadCategoryAllSpinner();
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("loadAdvanceSpinner", e,getClass().getSimpleName());
        }
    }

    /**
     * Adds to FiltersActivity.filterListOne an "ALL" entry named after the level-two hierarchy,
     * followed by the level-two rows of categoryList. When level-one values are selected, only
     * rows whose number starts with one of them are added, so the second-level choices follow the
     * first. The spinner's "ALL" item shows the plain text, not the level name.
     */
    public final void loadHierarchySpinner()
    {
        try
        {
            // spinnerAdapter must already exist from a loader; otherwise the exception is caught
            // and logged, and nothing is added.
            spinnerAdapter.clear();
            DbCategoryBase mCat = new DbCategoryBase();
            mCat.categoryNumber = "ALL";
            String parentLevelText = DbCommon.getHierarchyLevelName(this,(int) (LocationSettings.hierarchyLevelTwo), "PRODUCT");
            if(parentLevelText !=null && parentLevelText .length()>0)
                mCat.categoryName = parentLevelText +" (" + getString(R.string.Msg_All) + ")";
            else
                mCat.categoryName = getString(R.string.Msg_All);

            spinnerAdapter.add(getString(R.string.Msg_All));
            FiltersActivity.filterListOne.add(mCat);
            for (int i = 0; i < categoryList.size(); i++) {
                DbCategoryBase mCat1 = (DbCategoryBase) categoryList.get(i);
                if (selectedValues.size() == 0) {

                    if (mCat1.level == LocationSettings.hierarchyLevelTwo)
                    {
                        spinnerAdapter.add(mCat1.categoryName);
                        FiltersActivity.filterListOne.add(mCat1);
                    }
                }
                else {
                    if (mCat1.level == LocationSettings.hierarchyLevelTwo &&
                            CommonMethods.startsWithAny(mCat1.categoryNumber,selectedValues)) {
                        spinnerAdapter.add(mCat1.categoryName);
                        FiltersActivity.filterListOne.add(mCat1);
                    }

                }
            }
        }
        catch (Exception e)
        {
            AppHelper.logException("loadAdvanceSpinnerForHierarchy", e,getClass().getSimpleName());
        }
    }

    /**
     * Builds a fresh adapter and list for one category level, always with an "ALL" entry first,
     * and the names read from the CategoryDescription column.
     */
    public final void loadCategorySpinner(int hierarchyLevel) {
        try {

            categoryList = new ArrayList();
            Cursor catCursor = DbCommon.getProductCategoryDetails(this, hierarchyLevel, false);
            spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            DbCategoryBase mCat = new DbCategoryBase();
            mCat.categoryNumber = "ALL";
            mCat.categoryName = getString(R.string.Msg_All);
            spinnerAdapter.add(getString(R.string.Msg_All));
            categoryList.add(mCat);
            String nameCol = "CategoryDescription";
            if (AppHelper.language != null && AppHelper.language.length() != 0) {
                AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English));
            }

            // A null or empty cursor leaves only the "ALL" entry in the list.
            if (catCursor != null) {
                if (catCursor.moveToFirst()) {
                    do {
                        DbCategoryBase mCat1 = new DbCategoryBase();
                        mCat1.categoryNumber = catCursor.getString(catCursor.getColumnIndex("CategoryNumber"));
                        mCat1.categoryName = catCursor.getString(catCursor.getColumnIndex(nameCol));
                        spinnerAdapter.add(mCat1.categoryName);
                        categoryList.add(mCat1);

                    }
                    while (catCursor.moveToNext());

                }
                catCursor.close();

            }
            // A level equal to the first configured level feeds filterListZero; any other level
            // feeds filterListOne.
            if(hierarchyLevel ==  LocationSettings.hierarchyLevelOne)
                FiltersActivity.filterListZero = categoryList;
            else
                FiltersActivity.filterListOne = categoryList;
        }
        catch (Exception e)
        {
            AppHelper.logException("loadCategoryAdvanceSpinner", e,getClass().getSimpleName());
        }
    }

    /**
     * Used in hierarchy mode: keeps every hierarchy row that has at least one product hierarchy
     * code under it, and puts only the level-one rows in the spinner and in the existing
     * FiltersActivity.filterListOne.
     */
    public final void loadCategoryAllSpinner() {
        try {

            ArrayList lstCategoryName = DbCommon.getProductHierarchyCodes(this);

            categoryList = new ArrayList();
            Cursor catCursor = DbCommon.getProductHierarchyLevels(this);
            spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            DbCategoryBase mCat = new DbCategoryBase();
            mCat.categoryNumber = "ALL";
            mCat.categoryName = getString(R.string.Msg_All);
            spinnerAdapter.add(getString(R.string.Msg_All));
            FiltersActivity.filterListOne.add(mCat);
            categoryList.add(mCat);
            String nameCol = "Hierarchy_Name";
            String naMECol="Hierarchy_NameA";
            // English keeps Hierarchy_Name as the main name column; any other set language swaps
            // the two columns.
            if (AppHelper.language != null && AppHelper.language.length() != 0) {
                if (AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    nameCol = "Hierarchy_Name";
                    naMECol="Hierarchy_NameA";
                } else {
                    nameCol = "Hierarchy_NameA";
                    naMECol="Hierarchy_Name";
                }
            }

            if (catCursor != null) {
                if (catCursor.moveToFirst()) {
                    do {
                        DbCategoryBase mCat1 = new DbCategoryBase();
                        mCat1.categoryNumber = catCursor.getString(catCursor.getColumnIndex("Parent_Hierarchy"));
                        mCat1.categoryName = catCursor.getString(catCursor.getColumnIndex(nameCol));
                        mCat1.level = catCursor.getInt(catCursor.getColumnIndex("Hierarchy_Level"));
                        // An empty name in the chosen language falls back to the other language's
                        // column.
                        if(mCat1.categoryName ==null ||  mCat1.categoryName.length()==0)
                            mCat1.categoryName = catCursor.getString(catCursor.getColumnIndex(naMECol));

                        // Keep the level only if some product hierarchy code lies under it.
                        for(int i=0;i<lstCategoryName.size();i++) {
                            String catCode = lstCategoryName.get(i).toString();
                            if (catCode.startsWith(mCat1.categoryNumber)) {
                                // Every row that is kept goes into categoryList, so
                                // loadHierarchySpinner can later pick its level-two rows from
                                // there.
                                if (mCat1.level == LocationSettings.hierarchyLevelOne)
                                {
                                    spinnerAdapter.add(mCat1.categoryName);
                                    FiltersActivity.filterListOne.add(mCat1);
                                }
                                categoryList.add(mCat1);
                                break;
                            }
                        }

                    }
                    while (catCursor.moveToNext());

                }
                catCursor.close();

            }
        }
        catch (Exception e)
        {
            AppHelper.logException("loadCategoryAllAdvanceSpinner", e,getClass().getSimpleName());
        }
    }

    /**
     * Example: responses (0,"01"), (1,"ALL"), (1,"0102") give selectedValues ["01"] and
     * selectedIds ["0102"]. Responses with any other id are ignored, and both lists are cleared
     * first, so each result replaces the previous selection. filterResponses must not be null.
     */
    public final void processFilterResponse() {
        try {
            filterProcessed=true;
            selectedValues.clear();
            selectedIds.clear();
            for (int i = 0; i < filterResponses.size(); i++) {
                FilterResponse filterResponse = (FilterResponse) filterResponses.get(i);
                switch ((int)(filterResponse.id)) {
                    case 0:
                        if (!filterResponse.code.equals("ALL"))
                            selectedValues.add(filterResponse.code);
                        break;
                    case 1:
                        if (!filterResponse.code.equals("ALL"))
                            selectedIds.add(filterResponse.code);
                        break;
                }
            }
            onFilterProcessed();
        }
        catch (Exception e)
        {
            AppHelper.logException("processFilterResponse", e,getClass().getSimpleName());
        }
    }

    /**
     * Logs a screen view, using the runtime class's simple name as both arguments.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        String className = getClass().getSimpleName();
        AnalyticsHelper.logScreenView(className, className);
    }

}
