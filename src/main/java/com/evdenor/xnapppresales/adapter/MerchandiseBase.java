/*
 * Shared logic for merchandise list screens: it holds the item lists and the active search,
 * category, subcategory and status filters, and narrows the items for display. Choices returned
 * from the filter screen sit in filterResponses. onFilterResponsesProcessed turns them into the
 * three filter lists. filterDataItems then runs over sourceItems, stores the result in
 * filteredItems and hands it to setFilteredData. filterBySearch narrows filteredItems by the
 * search words without storing the result. The category lists the filter screen shows are built
 * into static lists on FiltersActivity, and subclasses fill the item lists and views and override
 * the two empty hooks, while failures are logged and swallowed.
 */
package com.evdenor.xnapppresales.adapter;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;

import app.data.LocationSettings;
import app.print.DbCommon;
import app.error.ViewUtils2;
import app.model.UnitOfMeasure;
import app.ui5.FilterChangeReceiver;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.GroupMode;
import app.util4.ProductLevel;
import app.util4.StockCheckItem;
import app.util4.SummaryRowType;

import java.util.ArrayList;

public class MerchandiseBase extends CustomKeypadV2 {
    public GroupMode hierarchyType;
    public ProductLevel viewType;
    /**
     * filterRequestCode stays -1 unless a subclass sets it; Android returns no result to
     * onActivityResult for a negative request code, so openFilters needs a code of 0 or more. Both
     * expanded-group fields use -1 for no open group.
     */
    public int filterRequestCode = -1, selectedSubId = 0, expandedGroupIndex = -1, selectedGroupIndex = 0, expandedGroup = -1,
            selectedUomIndex = 0;
    /**
     * Raw lists: dataItems feeds filterCategoryData and sourceItems feeds filterDataItems, both
     * holding StockCheckItem, while advanceSpinnerItems holds DbCategoryBase category entries.
     */
    public ArrayList dataItems, sourceItems, advanceSpinnerItems;
    /**
     * selectedFilterName "ALL" means no sub filter is added by onBtnNextFilterSub; an empty
     * searchText means no search; normAllId goes to the filter screen and is replaced by the brand
     * choice in brand view.
     */
    public String selectedFilterName = "ALL", searchText = "", normAllId = "0";

    public TextView filterTextView;
    public LinearLayout filterLayout;
    public ExpandableListView expandableListView;
    /** Shown instead of the list when no item passes the filters; null when the screen has none. */
    public View emptyStateView;

    /**
     * When set, a wide enough scroll runs navigateOnSwipe, unless swipeEnabled clears it first.
     */
    public boolean swipeNavPending = false;
    public SummaryRowType anchorMode= SummaryRowType.Before;

    /**
     * Last result of filterDataItems or filterCategoryData, and the input of filterBySearch, so a
     * search only narrows the current filter result.
     */
    public ArrayList filteredItems = new ArrayList();
    /**
     * FilterResponse entries read by id: 0 category, 1 subcategory, 7 status; onBtnNextFilterSub
     * also edits ids 7 and 8. It must be set before either method runs, or the exception is logged
     * and nothing changes.
     */
    public ArrayList filterResponses;

    /**
     * These three are rebuilt from filterResponses by onFilterResponsesProcessed and never hold
     * "ALL", so an empty list means that filter is off.
     */
    public final ArrayList categoryFilterIds = new ArrayList();
    public final ArrayList subCategoryFilterIds = new ArrayList();
    /**
     * Holds FilterResponse pairs made by toFilterResponse, not the raw responses.
     */
    public final ArrayList statusFilters = new ArrayList();

    public final FilterChangeReceiver callbackHelper = new FilterChangeReceiver(0, this);
    private final Handler handler = new Handler();

    @Override
    public void onSearchTextChanged(String searchQry) {
        AppHelper.writeLogWithLevel(4, ViewUtils2.concatTwo("OnBtnSearch:", searchQry), getClass().getSimpleName(), "NAV");
        searchText = searchQry;
        filterBySearch();
        if (selectedGroupIndex >= 0) {
            expandableListView.collapseGroup(selectedGroupIndex);
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                keypadLayout.setVisibility(View.GONE);
                expandedGroup = -1;
                footerToolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSwipeLeft() {
        // Both swipe directions do the same: close any open group, then rebuild the sub filter
        // display.
        try {
            if (expandedGroup != -1) {
                hideKeypad();
                expandableListView.collapseGroup(expandedGroup);
            }
            onBtnNextFilterSub();
        } catch (Exception ex) {
            ViewUtils2.logMerchandiseError(this, "onSwipeLeft", ex);
        }
    }

    @Override
    public void onSwipeRight() {
        try {
            if (expandedGroup != -1) {
                hideKeypad();
                expandableListView.collapseGroup(expandedGroup);
            }
            onBtnNextFilterSub();
        } catch (Exception ex) {
            ViewUtils2.logMerchandiseError(this, "onSwipeRight", ex);
        }
    }

    /**
     * Opens the filter screen.
     */
    public final void btnCollapseExpandInfo() {
        try {
            openFilters();
        } catch (Exception ex) {
            ViewUtils2.logMerchandiseError(this, "btnCollapseExpandInfo", ex);
        }
    }

    /**
     * Maps a localized status label, compared case-insensitively against string resources, to the
     * code and id that filterDataItemByStatus tests. For example, the Lbl_InvCheck label gives
     * ("InvCheckFlag", 1). For MerchLocationID and SalesID only the code is tested, not the id. A
     * label matching none of the four gets a fresh FilterResponse with neither field set here.
     */
    public final FilterResponse toFilterResponse(String statusCode) {
        FilterResponse filterResponse = new FilterResponse();
        try {
            if (statusCode.equalsIgnoreCase(getString(R.string.Lbl_InvCheck))) {
                filterResponse.code = "InvCheckFlag";
                filterResponse.id = 1;
            } else if (statusCode.equalsIgnoreCase(getString(R.string.Lbl_Others))) {
                filterResponse.code = "InvCheckFlag";
                filterResponse.id = 0;
            } else if (statusCode.equalsIgnoreCase(getString(R.string.Msg_StockTaken))) {
                filterResponse.code = "MerchLocationID";
                filterResponse.id = -1;
            } else if (statusCode.equalsIgnoreCase(getString(R.string.Msg_SalesTaken))) {
                filterResponse.code = "SalesID";
                filterResponse.id = 2;
            }
        } catch (Exception exception) {
            ViewUtils2.logMerchandiseError(this, "filterStatus", exception);
        }
        return filterResponse;
    }

    /**
     * The status filters are ORed: the item comes back as soon as one filter accepts it, and null
     * means it is dropped. Example with filters InvCheckFlag/0 and SalesID, for an item with flag
     * "1" and salesQty "0" and "2" joined by the separator: the first fails, the second splits
     * into "0" and "2", and 2 > 0 keeps the item. An exception also yields null.
     */
    public final StockCheckItem filterDataItemByStatus(StockCheckItem filteredData) {
        try {
            for (Object filter : statusFilters) {
                FilterResponse correctFilterRes = (FilterResponse) filter;
                if (correctFilterRes.code.equalsIgnoreCase("InvCheckFlag")) {
                    if (correctFilterRes.id == 1) {
                        if (filteredData.inventoryCheckFlag.equals("1")) {
                            return filteredData;
                        }
                    } else if (correctFilterRes.id == 0) {
                        if (filteredData.inventoryCheckFlag.equals("0")) {
                            return filteredData;
                        }
                    }
                } else if (correctFilterRes.code.equalsIgnoreCase("MerchLocationID")) {
                    // The item needs a location other than "-1" and at least one of its ten stock
                    // quantities not zero; negative values count.
                    if (!filteredData.locationId.equals("-1")) {
                        if (filteredData.stockQty1 != 0 || filteredData.stockQty2 != 0 || filteredData.stockQty3 != 0
                                || filteredData.stockQty4 != 0 || filteredData.stockQty5 != 0 || filteredData.stockQty6 != 0
                                || filteredData.stockQty7 != 0 || filteredData.stockQty8 != 0 || filteredData.stockQty9 != 0
                                || filteredData.stockQty10 != 0) {
                            return filteredData;
                        }
                    }
                } else if (correctFilterRes.code.equalsIgnoreCase("SalesID")) {
                    // salesQty is a string; for an item with several units it holds one value per
                    // unit joined by the path separator, and any value above 0 counts as a sale.
                    if (filteredData.salesQty != null) {
                        // The brackets make the separator a regex character class, so each of its
                        // characters splits literally, even one with a special regex meaning.
                        for (String unitQty : filteredData.salesQty.split("[" + LocationSettings.getPathSeparator() + "]")) {
                            if (AppUtils.toDouble(unitQty) > 0) {
                                return filteredData;
                            }
                        }
                    }
                }
            }
            // Also reached when statusFilters is empty, which is why filterDataItems calls this
            // only when it has entries.
            return null;
        } catch (Exception exception) {
            ViewUtils2.logMerchandiseError(this, "filterStatusDataItem", exception);
        }
        return null;
    }

    /**
     * Hook called at the end of onFilterResponsesProcessed; empty here.
     */
    public void onFilterProcessed(){}

    /**
     * Keeps items with stockQty2, qtyAvailable or qtyCounted above zero, but uses that subset only
     * while a status filter is set; otherwise all of dataItems goes through. Null dataItems does
     * nothing.
     */
    public final void filterCategoryData() {
        if (dataItems != null) {
            ArrayList filteredData = new ArrayList();
            ArrayList listOfString = new ArrayList();
            try {
                for (int i = 0; i < dataItems.size(); i++) {
                    StockCheckItem item = (StockCheckItem) dataItems.get(i);
                    if (item.stockQty2 > 0 || item.qtyAvailable > 0 || item.qtyCounted > 0) {
                        filteredData.add(item);
                    }
                }
                ArrayList arrayList = filteredData;
                if (statusFilters.size() <= 0) {
                    arrayList = dataItems;
                }

                // setFilteredData runs before filteredItems is updated, so inside it filteredItems
                // still holds the previous result.
                setFilteredData(arrayList);

                // With no status filter this is the dataItems list object itself.
                filteredItems = arrayList;
                return;
            } catch (Exception ex) {
                ViewUtils2.logMerchandiseError(this, "filteredDataCategory", ex);
            }
        }
    }

    /**
     * Hook that receives every list the filters produce; empty here, so subclasses display the
     * list.
     */
    public void setFilteredData(ArrayList filteredData){}

    /**
     * An empty or null search passes filteredItems on as is, and any other search builds a new
     * list of matches. filteredItems is not changed, so each search starts again from the last
     * filter result rather than from the previous search.
     */
    public final void filterBySearch() {
        try {
            ArrayList searchedData = new ArrayList();

            if(searchText == null || searchText.length() == 0) {
                searchedData = filteredItems;
            } else {
                for (Object filteredData : filteredItems) {
                    StockCheckItem tempItem = (StockCheckItem) filteredData;
                    if (matchesSearchTerms(tempItem)) {
                        searchedData.add(tempItem);
                    }
                }
            }

            setFilteredData(searchedData);
            return;
        } catch (Exception exception) {
            ViewUtils2.logMerchandiseError(this, "filteredDataForSearch", exception);
        }
    }

    /**
     * Main filter pass. Each item must match the search, then the category rules, then at least
     * one status filter when any is set. When no filter of any kind is active, the loop result is
     * thrown away and sourceItems itself is used.
     */
    public final void filterDataItems() {
        if (sourceItems != null) {
            ArrayList filteredList = new ArrayList();

            try {
                for (int i = 0; i < sourceItems.size(); i++) {
                    boolean categoryRulesApplied;
                    String level1 = "", level2 = "", level3 = "";
                    StockCheckItem item = (StockCheckItem) sourceItems.get(i);
                    // filterType 0 compares the first two hierarchy codes exactly, with
                    // apostrophes removed. Any other type compares by prefix on the third code.
                    // The unused levels stay "", so only one style of check can pass.
                    if (LocationSettings.filterType == 0) {
                        level1 = item.hierarchyCodeOne != null ? item.hierarchyCodeOne.replace("'", "") : "";
                        level2 = item.hierarchyCodeTwo != null ? item.hierarchyCodeTwo.replace("'", "") : "";
                    } else {
                        level3 = item.hierarchyCodeThree != null ? item.hierarchyCodeThree.replace("'", "") : "";
                    }

                    if ((searchText.equals("")) && (categoryFilterIds.size() <= 0) && (subCategoryFilterIds.size() <= 0) && (statusFilters.size() <= 0)) {
                        if (matchesSearchTerms(item)) {
                            filteredList.add(item);
                        }
                    } else if (matchesSearchTerms(item)) {
                        // With both category and subcategory filters set, the item must satisfy
                        // both.
                        if (categoryFilterIds.size() > 0 && subCategoryFilterIds.size() > 0) {
                            categoryRulesApplied = true;

                            // Example: categories ["10"], subcategories ["1001"], with
                            // findMatchingPrefix returning "10". For level3 "100105", "1001" lies
                            // under "10" and excludes the item, but "100105" starts with "1001",
                            // which restores it and stops. For level3 "102001" the exclusion
                            // stands. An item whose category has no selected subcategory stays in.
                            if (!level3.isEmpty()) {
                                String matchingCategoryId = CommonMethods.findMatchingPrefix(level3, categoryFilterIds);
                                if (matchingCategoryId != null) {
                                    for (Object subCategory : subCategoryFilterIds) {
                                        String subCategoryId = (String) subCategory;
                                        // Condition 1: a selected subcategory under the matching category excludes the item.
                                        if (subCategoryId.startsWith(matchingCategoryId)) {
                                            categoryRulesApplied = false;
                                        }
                                        // Condition 2: unless the item itself lies under a selected subcategory.
                                        if (level3.startsWith(subCategoryId)) {
                                            categoryRulesApplied = true;
                                            break;
                                        }
                                    }
                                } else {
                                    // If no matching prefix is found, no category rules applied.
                                    categoryRulesApplied = false;
                                }
                            } else {
                                // filterType 0 needs both exact codes to be selected.
                                categoryRulesApplied = categoryFilterIds.contains(level1) && subCategoryFilterIds.contains(level2);
                            }

                        } else {
                            // Only one kind of filter set: an exact level-one or level-two code,
                            // or a level3 prefix, is enough.
                            if (categoryFilterIds.size() > 0) {
                                categoryRulesApplied = categoryFilterIds.contains(level1) ||
                                        (!level3.isEmpty() && CommonMethods.startsWithAny(level3, categoryFilterIds));
                            } else if (subCategoryFilterIds.size() > 0) {
                                categoryRulesApplied = subCategoryFilterIds.contains(level2) ||
                                        (!level3.isEmpty() && CommonMethods.startsWithAny(level3, subCategoryFilterIds));
                            } else {
                                categoryRulesApplied = true;
                            }
                        }

                        if (categoryRulesApplied) {
                            // Here item may become null, which drops it.
                            if (statusFilters.size() > 0) {
                                item = filterDataItemByStatus(item);
                            }

                            if (item != null) {
                                filteredList.add(item);
                            }
                        }
                    }
                }

                // No active filter: the result is the sourceItems list object itself.
                if (searchText.equals("") && categoryFilterIds.size() <= 0 && subCategoryFilterIds.size() <= 0 && statusFilters.size() <= 0) {
                    filteredList = sourceItems;
                }

                // Stored before the hook runs, unlike filterCategoryData.
                filteredItems = filteredList;
                setFilteredData(filteredList);
                return;

            } catch (Exception e) {
                ViewUtils2.logMerchandiseError(this, "filteredDataItem", e);
            }
        }
    }

    /**
     * Uses the focused view's window token; with nothing focused there is no token and nothing is
     * done.
     */
    public final void hideSoftKeyboard() {
        try {
            if (getCurrentFocus() != null) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception exception) {
            ViewUtils2.logMerchandiseError(this, "hideSoftKeyboard", exception);
        }
    }

    /**
     * filterType 0 reloads the level-one and level-two categories into FiltersActivity's static
     * lists, replacing them, and merges both into advanceSpinnerItems. Other types go through
     * loadCategoryAllAdvanceSpinner, which appends to filterListZero instead.
     */
    public final void loadAdvanceSpinner() {
        try {
            if (LocationSettings.filterType == 0) {
                advanceSpinnerItems = new ArrayList();
                FiltersActivity.filterListZero = DbCategoryBase.loadCategories(LocationSettings.hierarchyLevelOne, this, false);
                FiltersActivity.filterListOne = DbCategoryBase.loadCategories(LocationSettings.hierarchyLevelTwo, this, false);
                advanceSpinnerItems.addAll(FiltersActivity.filterListZero);
                advanceSpinnerItems.addAll(FiltersActivity.filterListOne);
            } else {
                loadCategoryAllAdvanceSpinner();
            }
            return;
        } catch (Exception exception) {
            ViewUtils2.logMerchandiseError(this, "loadAdvanceSpinner", exception);
        }
    }

    @Override
    public final boolean onScroll(MotionEvent event, MotionEvent motionEvent, float x2, float y2) {
        try {
            float x = motionEvent.getX() - event.getX();
            float y = event.getY();
            float y1 = motionEvent.getY();

            if (Math.abs(x) >= 30) {
                if (swipeEnabled) {
                    CommonMethods.verticalSwipe(this, false, x);
                    swipeNavPending = false;
                }
                if (swipeNavPending) {
                    navigateOnSwipe();
                }
            }
        } catch (Exception ex) {
            ViewUtils2.logMerchandiseError(this, "onScroll", ex);
        }
        return true;
    }

    @Override
    public void onResume() {
        try {
            // The language is reapplied on every resume, after the base class resumes.
            super.onResume();
            AppUtils.setLanguage(this);
        } catch (Exception ex) {
            ViewUtils2.logMerchandiseError(this, "onResume", ex);
        }
    }

    /**
     * Builds the category list from the hierarchy levels table. advanceSpinnerItems starts over
     * with an "ALL" entry; the same entry is appended to filterListZero, which is not cleared.
     * Rows are read only in Item view.
     */
    public final void loadCategoryAllAdvanceSpinner() {
        try {
            ArrayList productHierarchyCodes = DbCommon.getProductHierarchyCodes(this);
            advanceSpinnerItems = new ArrayList();
            Cursor hierarchyLevelCursor = DbCommon.getProductHierarchyLevels(this);
            DbCategoryBase allEntry = new DbCategoryBase();
            allEntry.categoryNumber = "ALL";
            allEntry.categoryDescription = getString(R.string.Msg_All);
            FiltersActivity.filterListZero.add(allEntry);
            advanceSpinnerItems.add(allEntry);
            if (viewType == ProductLevel.Item) {
                String colmHName = "Hierarchy_Name", colmHNameA = "Hierarchy_NameA";
                // Any language other than English reads Hierarchy_NameA first and falls back to
                // Hierarchy_Name when it is empty; English does the reverse.
                if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    colmHName = "Hierarchy_NameA";
                    colmHNameA = "Hierarchy_Name";
                }
                if (hierarchyLevelCursor != null) {
                    if (hierarchyLevelCursor.moveToFirst()) {
                        do {
                            String categoryCode;
                            DbCategoryBase tempCategory = new DbCategoryBase();
                            tempCategory.categoryNumber = hierarchyLevelCursor.getString(hierarchyLevelCursor.getColumnIndex("Parent_Hierarchy"));
                            tempCategory.categoryDescription = hierarchyLevelCursor.getString(hierarchyLevelCursor.getColumnIndex(colmHName));
                            tempCategory.position = hierarchyLevelCursor.getInt(hierarchyLevelCursor.getColumnIndex("Hierarchy_Level"));
                            if (tempCategory.categoryDescription == null || tempCategory.categoryDescription.length() == 0) {
                                tempCategory.categoryDescription = hierarchyLevelCursor.getString(hierarchyLevelCursor.getColumnIndex(colmHNameA));
                            }
                            // A level is kept only if some product hierarchy code starts with its
                            // Parent_Hierarchy, trimmed. For example "10" is kept for the codes
                            // ["1005", "2001"], so levels with no product are left out. The break
                            // adds each level once, and level-one rows also go to filterListZero.
                            for (int i = 0; i < productHierarchyCodes.size(); i++) {
                                categoryCode = (String) productHierarchyCodes.get(i);
                                if (categoryCode.trim().startsWith(tempCategory.categoryNumber.trim())) {
                                    if (tempCategory.position == LocationSettings.hierarchyLevelOne) {
                                        FiltersActivity.filterListZero.add(tempCategory);
                                    }
                                    advanceSpinnerItems.add(tempCategory);
                                    break;
                                }
                            }
                        } while (hierarchyLevelCursor.moveToNext());
                    }
                    hierarchyLevelCursor.close();
                }
            }
        } catch (Exception ex) {
            ViewUtils2.logMerchandiseError(this, "loadCategoryAllAdvanceSpinner", ex);
        }
    }

    /**
     * Fills filterListOne, appending, with an "ALL" entry named after hierarchy level two plus the
     * level-two entries from advanceSpinnerItems. When categories are selected, only level-two
     * entries under one of them are added; for example, with ["10"] selected, "1005" is added and
     * "2001" is not. advanceSpinnerItems must already be loaded.
     */
    public final void loadSubHierarchyMasterFilterData() {
        try {
            DbCategoryBase category = new DbCategoryBase();
            category.categoryNumber = "ALL";
            String l2Name = DbCommon.getHierarchyLevelName(this, LocationSettings.hierarchyLevelTwo, "PRODUCT");
            if (l2Name != null && l2Name.length() > 0) {
                category.categoryDescription = l2Name + " (" + getString(R.string.Msg_All) + ")";
            } else {
                category.categoryDescription = getString(R.string.Msg_All);
            }
            FiltersActivity.filterListOne.add(category);
            for (int i = 0; i < advanceSpinnerItems.size(); i++) {
                category = (DbCategoryBase) advanceSpinnerItems.get(i);
                if (categoryFilterIds.size() == 0) {
                    if (category.position == LocationSettings.hierarchyLevelTwo) {
                        FiltersActivity.filterListOne.add(category);
                    }
                } else if (category.position == LocationSettings.hierarchyLevelTwo && CommonMethods.startsWithAny(category.categoryNumber, categoryFilterIds)) {
                    FiltersActivity.filterListOne.add(category);
                }
            }
        } catch (Exception exception) {
            ViewUtils2.logMerchandiseError(this, "loadSubHierarchyMasterFilterData", exception);
        }
    }

    /**
     * Replaces the sub filter chip: it drops the first id 7 entry and the first id 8 entry whose
     * name is not "0". It adds an id 7 entry for selectedFilterName unless that is "ALL", then
     * redraws the filter text.
     */
    public final void onBtnNextFilterSub() {
        try{
            for (Object filterResponse : filterResponses) {
                FilterResponse filter = (FilterResponse) filterResponse;
                if (filter.id == 7) {
                    filterResponses.remove(filter);
                    // Leaving the for-each right after remove is needed; continuing to iterate the
                    // changed ArrayList would throw ConcurrentModificationException.
                    break;
                }
            }
            for (Object filterResponse : filterResponses) {
                FilterResponse filter = (FilterResponse) filterResponse;
                if (filter.id == 8) {
                    if (!filter.name.equalsIgnoreCase("0")) {
                        filterResponses.remove(filter);
                        break;
                    }
                }
            }
            if (!(selectedFilterName.equalsIgnoreCase("ALL"))) {
                filterResponses.add(new FilterResponse(7, Integer.toString(selectedSubId), selectedFilterName));
            }
            CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, filterTextView);
        } catch (Exception exception){
            ViewUtils2.logMerchandiseError(this, "onBtnNextFilterSub", exception);
        }
    }

    public final void openFilters() {
        try {
            // For filterType 1 the level-two list is built lazily on the first open, once
            // level-one categories exist.
            if (FiltersActivity.filterListOne.size() == 0
                    && FiltersActivity.filterListZero.size() > 0 && LocationSettings.filterType == 1) {
                loadSubHierarchyMasterFilterData();
            }
            Intent filterIntent = new Intent(this, FiltersActivity.class);
            filterIntent.putExtra("filterType", LocationSettings.filterType);
            filterIntent.putExtra("screenType", 0);
            filterIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_NORM_ALL_ID",normAllId);
            filterIntent.putExtra("isFromOrderTaking", false);
            // The filter screen's choices come back under filterRequestCode.
            startActivityForResult(filterIntent, filterRequestCode);
        } catch (Exception ex) {
            ViewUtils2.logMerchandiseError(this, "btnCollapseExpandInfo", ex);
        }
    }

    /**
     * Closes any open group, clears the three filter lists and rebuilds them from filterResponses,
     * then calls onFilterProcessed. Ids other than 0, 1 and 7 are ignored.
     */
    public final void onFilterResponsesProcessed() {
        try {
            if (expandedGroupIndex != -1) {
                hideKeypad();
                expandableListView.collapseGroup(expandedGroupIndex);
            }
            categoryFilterIds.clear();
            subCategoryFilterIds.clear();
            statusFilters.clear();

            for (Object filterResponse : filterResponses) {
                FilterResponse response = (FilterResponse) filterResponse;
                switch (response.id) {
                    case 0:
                        if (viewType == ProductLevel.Brand) {
                            try {
                                // In brand view the category choice selects a norm instead of
                                // filtering: a name other than the "All" label is parsed as a key
                                // to look up selectedFilterName. A non-numeric name throws, and
                                // the exception is logged.
                                normAllId = response.name;
                                if (!(normAllId.equalsIgnoreCase(getString(R.string.Msg_All)))) {
                                    for (DbCategoryBase normType : (ArrayList<DbCategoryBase>) FiltersActivity.normalFilterList) {
                                        if (normType.categoryKey == Integer.valueOf(response.name)) {
                                            selectedFilterName = normType.categoryDescription;
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                AppHelper.logException("status filter in Brand View", ex, getClass().getSimpleName());
                            }
                        } else {
                            if (!response.name.equals("ALL"))
                                categoryFilterIds.add(response.name);
                        }
                        break;
                    case 1:
                        if (!response.name.equals("ALL"))
                            subCategoryFilterIds.add(response.name);
                        break;
                    case 7:
                        // A status entry that cannot be read is skipped.
                        try {
                            // Status uses the response code, not its name, as the label handed to
                            // toFilterResponse.
                            if (!response.name.equals("ALL"))
                                statusFilters.add(toFilterResponse(response.code));
                        } catch (Exception ignored) {
                        }
                        break;
                }
            }
            onFilterProcessed();
        }catch (Exception exception){
            ViewUtils2.logMerchandiseError(this, "processFilterResponse", exception);
        }
    }

    /**
     * Formats stock, requested and counted quantities through getAutoUom, and any value of zero or
     * less becomes "0". salesQty therefore receives the counted quantity, which
     * filterDataItemByStatus later splits per unit.
     */
    public final void setPrevDisplayQty(StockCheckItem itemr) {
        try {
            if (itemr.stockQty1 > 0) {
                itemr.displayQtyMain = AppHelper.getAutoUom(this, itemr.itemCode, itemr.stockQty1, true, "");
            } else {
                itemr.displayQtyMain = "0";
            }
            if (itemr.qtyRequested > 0) {
                itemr.displayQtyAlt = AppHelper.getAutoUom(this, itemr.itemCode, itemr.qtyRequested, true, "");
            } else {
                itemr.displayQtyAlt = "0";
            }
            if (itemr.qtyCounted > 0) {
                itemr.salesQty = AppHelper.getAutoUom(this, itemr.itemCode, itemr.qtyCounted, true, "");
            } else {
                itemr.salesQty = "0";
            }
        } catch (Exception ex) {
            ViewUtils2.logMerchandiseError(this, "setPrevDisplayQty", ex);
        }
    }

    /**
     * Builds one "0" per unit joined by the path separator; for three units that is "0",
     * separator, "0", separator, "0". Only null, empty or "0" values are replaced, so the plain
     * "0" from setPrevDisplayQty becomes per-unit zeros. With no units it stays "0".
     */
    public final void resetDisplayQty(StockCheckItem itemr) {
        try {

            if (itemr.uomList == null || itemr.uomList.size() == 0) {
                itemr.uomList = AppHelper.getAllBuomByItem(this, itemr.itemCode);
            }
            String strTemp = "0";
            for (int jj = 0; jj < itemr.uomList.size(); jj++) {
                if (jj > 0) {
                    strTemp += LocationSettings.getPathSeparator() + "0";
                }
            }
            if (itemr.displayQtyMain == null || itemr.displayQtyMain.length() == 0 || itemr.displayQtyMain.equals("0")) {
                itemr.displayQtyMain = strTemp;
            }
            if (itemr.displayQtyAlt == null || itemr.displayQtyAlt.length() == 0 || itemr.displayQtyAlt.equals("0")) {
                itemr.displayQtyAlt = strTemp;
            }
            if (itemr.salesQty == null || itemr.salesQty.length() == 0 || itemr.salesQty.equals("0")) {
                itemr.salesQty = strTemp;
            }
        } catch (Exception ex) {
            ViewUtils2.logMerchandiseError(this, "resetDisplayQty", ex);
        }
    }

    /**
     * Matches uom against each unit's display name and code, both uppercased, so a lowercase uom
     * never matches. The first match sets selectedUomIndex and the button text.
     */
    public final void setDefaultUom(StockCheckItem item, String uom, Button button) {
        try {
            if (item.uomList == null || item.uomList.size() == 0) {
                item.uomList = AppHelper.getAllBuomByItem(this, item.itemCode);
            }
            ArrayList buomScreenItems = item.uomList;
            for (int i = 0; i < buomScreenItems.size(); i++) {
                UnitOfMeasure tempBUOM = (UnitOfMeasure) buomScreenItems.get(i);
                if (uom.equals(tempBUOM.displayUom.toUpperCase()) || uom.equals(tempBUOM.uomCode.toUpperCase())) {
                    selectedUomIndex = i;
                    button.setText(((UnitOfMeasure) buomScreenItems.get(i)).displayUom);
                    return;
                }
            }
            // No match: the last unit is used. With no units the button shows uomLabel and
            // selectedUomIndex keeps its previous value.
            ArrayList list = item.uomList;
            if (list != null && list.size() > 0) {
                button.setText(((UnitOfMeasure) item.uomList.get(item.uomList.size() - 1)).displayUom);
                selectedUomIndex = item.uomList.size() - 1;
            } else {
                button.setText(item.uomLabel);
            }
            return;
        } catch (Exception ex) {
            ViewUtils2.logMerchandiseError(this, "setDefultUOM", ex);
        }
    }

    /**
     * Every space-separated word must match (AND). Brand view checks only categoryDescription;
     * otherwise itemCode, itemDescription or itemDescriptionSecondary. An empty search is "",
     * which matches any item. Double spaces yield empty words that match everything. A null name
     * throws, so the item does not match.
     */
    public final boolean matchesSearchTerms(StockCheckItem item) {
        boolean isBrandMatch = false;
        boolean isItemMatch = false;
        boolean isNameMatch = false;
        try {
            String[] words;


            // String.valueOf turns a null searchText into the text "null", which is then searched
            // for.
            if (String.valueOf(searchText).contains(" ")) {
                words = String.valueOf(searchText).split(" ");
            } else {
                words = new String[]{String.valueOf(searchText)};
            }

            for (String word : words) {

                if (viewType == ProductLevel.Brand)
                    isBrandMatch = item.categoryDescription.toUpperCase().contains(word.toUpperCase());
                else {
                    isItemMatch = item.itemCode.toUpperCase().contains(word.toUpperCase());

                    isNameMatch = item.itemDescription.toUpperCase().contains(word.toUpperCase()) || item.itemDescriptionSecondary.toUpperCase().contains(word.toUpperCase());
                }

                // The flags are reassigned for each word, so the final return reflects the last
                // word.
                if (!isItemMatch && !isBrandMatch && !isNameMatch) {
                    return false;
                }
            }
        } catch (Exception exception) {
            ViewUtils2.logMerchandiseError(this, "wildCardFilter", exception);
            return false;
        }
        // A search of only spaces splits into no words, so the loop never runs and the item does
        // not match.
        return (isItemMatch || isBrandMatch || isNameMatch);
    }

    /** Hides the soft keyboard; the keys (keypadLayout) and the expanded group stay as they are. */
    public void hideKeypad() {
        hideSoftKeyboard();
    }

    /** Runs the navigation a swipe left pending: on to the next filter, as a left swipe does. */
    public void navigateOnSwipe() {
        // Cleared first so the later scroll events of the same gesture do not navigate again.
        swipeNavPending = false;
        onSwipeLeft();
    }

    /** Set once the screen's toolbars are up (MerchandiseStockCheckV2). */
    public boolean setupComplete = false;
    /** True while a keypad entry has not been stored on the selected row yet. */
    public boolean inputPending = false;
    /** True while the selected row's value was changed and not saved yet. */
    public boolean valueChanged = false;
    /** Quantity shown for a unit with no entry yet; "" counts as "0". */
    public String defaultQuantity = "";
    /** True on the in-store sales screen (MerchandiseInstore). */
    public boolean instoreMode = false;
}
