/*
 * Shows the merchandise pick list for the current customer, first as category rows (brand or line,
 * chosen once from AppSettings2.categoryMode) and, after the items menu action, as item rows; both
 * lists are read once in onCreate from SalesDatabase into string maps keyed by COLUMN_NAMES. The
 * visible list can be narrowed by search text and by three selections (level one, level two and a
 * merchandise location) picked on the FilterHierarchy screen. The option lists reach that screen
 * through FilterHierarchy's static levelLists, and the answers come back in onActivityResult,
 * which re-runs filterCategories or filterItems depending on filterLevel. Swiping left or the done
 * action writes both row lists back through updatePickItemStatus and moves on to
 * MerchandiseReplenish.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsHelper;
import app.data.AppSettings2;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.MerchLocationLoader;
import app.data.SalesDatabase;
import app.print.DbCommon;
import app.ui2.ListItemAdapter;
import app.util4.CommonMethods;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.GroupMode;
import app.util4.ProductLevel;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.EditTextBackEvent;
import com.evdenor.xnapppresales.database.DbCategoryBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Selection state, option lists and row lists are shared fields, read and reset by the filter,
 * dialog and menu methods below, so those methods depend on each other's call order.
 */
public class MerchandisePickList extends VelmetixBaseActivity {

    /**
     * Shows whichever row list or filtered copy was last wrapped in a new ListItemAdapter; view
     * switches and filter runs replace the adapter rather than changing its data.
     */
    public ListView picklistView;
    /**
     * Category rows loaded once in onCreate; each HashMap is filled only under COLUMN_NAMES[0] to
     * [5], so the item-only keys return null for these rows.
     */
    public ArrayList categoryRows;
    /**
     * Item rows loaded once in onCreate; each map uses all twelve COLUMN_NAMES keys, and
     * filterItems reads keys 0, 1, 5, 6, 7, 10 and 11.
     */
    public ArrayList itemRows;
    /**
     * Filter option lists of DbCategoryBase, each starting with an All entry whose number and
     * description are both the Msg_All text; index 0 is read as the default in several places, so
     * each list is expected to hold at least that entry. level1Options and level2Options are set
     * to null by the view switches and rebuilt by loadAdvanceFilters, while locationOptions is
     * built only in onCreate.
     */
    public ArrayList level1Options, level2Options, locationOptions;
    /**
     * Current selections: "0" means no filter, and a value equal to the Msg_All text is treated
     * the same way by filterItems and showFilterDialog. selectedStatusId is compared against the
     * MerchLocationID column, so it holds a location number from locationOptions.
     */
    public String selectedLevel1Id = "0", selectedLevel2Id = "0", selectedStatusId = "0";
    public TextView category1Label, category2Label, statusLabel;
    public String searchText = "";
    /**
     * Set in onCreate: Brand when AppSettings2.categoryMode is 0, Line for any other value;
     * showBrandHeader uses it to decide which category level to return to.
     */
    public GroupMode toggleLevel;

    /**
     * Keys for every row map, with meaning fixed by position: 0 code, 1 shown description, 2 pick
     * quantity, 3 status, 4 reorder flag, 5 merchandise location, 6 and 7 category codes for the
     * two configured levels, 8 and 9 hierarchy ids, 10 the ItemDescriptionA column kept regardless
     * of language, 11 hierarchy code. Code refers to them by index, so reordering the array
     * changes what each filter reads.
     */
    public static final String[] COLUMN_NAMES = new String[]{
            "Cat/item code", "Items", "Qty", "Status", "IsReordered", "MerchLocationID", "CategoryCode1", "CategoryCode2",
            "HierarchyID1", "HierarchyID2", "ItemDescriptionA", "HierarchyCode"
    };
    /**
     * Which list is on screen: Brand or Line means categoryRows, Item means itemRows. It decides
     * which filter method runs and whether loadCategoryFilter fills the option lists with real
     * entries.
     */
    public ProductLevel filterLevel;

    /**
     * Builds the screen in one pass: toggle level, header, category rows, item rows, initial
     * adapter, level options, location options, then labels. The label step at the end reads
     * level1Options, so it depends on loadAdvanceFilters having run and assigned it; since
     * filterLevel is Brand or Line here, each level list holds only its All entry at this point.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When markActivityLoaded returns true the activity finishes at once, and the return keeps
        // the layout and data loading from running on a finishing activity.
        if (AppUtils.markActivityLoaded(MerchandisePickList.this)){
            finish();
            return;
        }

        setContentView(R.layout.merchandise_picklist);
        // Footer items 125 and 126 are the category and item view switches handled in
        // onMenuItemSelected, and R.id.item_done opens the replenish screen; showBrandHeader and
        // showItemHeader toggle which of 125 and 126 is visible.
        setupToolbars(true, true, true, true, true, new int[]{
                        125,
                        126,
                        103,
                        R.id.item_done},
                new int[]{102},
                getString(R.string.LblText_Merchandise));

        picklistView = (ListView) findViewById(R.id.lv_picklist);
        itemRows = new ArrayList<>();
        categoryRows = new ArrayList<>();

        category1Label = (TextView) findViewById(R.id.tvSpnCategory1);
        category2Label = (TextView) findViewById(R.id.tvSpnCategory2);
        statusLabel = (TextView) findViewById(R.id.tvSpnStatus);

        try {
            // filterLevel starts equal to the toggle level, so the screen opens on category rows.
            toggleLevel = (AppSettings2.categoryMode == 0) ? GroupMode.Brand : GroupMode.Line;
            if (toggleLevel == GroupMode.Brand)
                filterLevel = ProductLevel.Brand;
            else if (toggleLevel == GroupMode.Line)
                filterLevel = ProductLevel.Line;
        } catch (Exception ex) {
            AppHelper.logException("setToggleLevel", ex, getClass().getSimpleName());
        }

        try {
            LinearLayout linInfo = (LinearLayout) findViewById(R.id.linInfo);
            linInfo.setVisibility(View.GONE);
        } catch (Exception ex) {
            AppHelper.logException("hideHeaders", ex, getClass().getSimpleName());
        }

        // Runs after filterLevel is set, so the header reads Brand or Line and the footer offers
        // the item switch (126) instead of the category one (125).
        showBrandHeader();

        try {
            categoryRows.clear();

            // Category mode: Brand = 1, Line = 2
            int categoryMode = 0;
            if (toggleLevel == GroupMode.Brand)
                categoryMode = 1;
            else if (toggleLevel == GroupMode.Line)
                categoryMode = 2;

            // A null cursor leaves categoryRows empty; an exception while reading is logged and
            // keeps the rows already added.
            Cursor cur = new SalesDatabase(this).getPickListByCategory(categoryMode, CustomerData.customerId);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        HashMap<String, String> row = new HashMap<>();
                        row.put(COLUMN_NAMES[0], cur.getString(cur.getColumnIndex("CategoryNumber")));
                        row.put(COLUMN_NAMES[1], cur.getString(cur.getColumnIndex("CategoryDescription")));
                        row.put(COLUMN_NAMES[2], cur.getString(cur.getColumnIndex("PickQty")));
                        row.put(COLUMN_NAMES[3], cur.getString(cur.getColumnIndex("Status")));
                        row.put(COLUMN_NAMES[4], cur.getString(cur.getColumnIndex("IsReordered")));
                        row.put(COLUMN_NAMES[5], cur.getString(cur.getColumnIndex("MerchLocationID")));
                        this.categoryRows.add(row);
                    } while (cur.moveToNext());
                }
                cur.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getPicklistDataByCategory", ex, getClass().getSimpleName());
        }

        try {
            itemRows.clear();
            Cursor cur = new SalesDatabase(this).getPickListByItems(CustomerData.customerId);
            String descriptionField = "ItemDescription";
            String descriptionFieldA = "ItemDescriptionA";
            // For a non-empty language other than the English label text, the two description
            // columns swap roles so ItemDescriptionA is tried first; a null or empty first choice
            // falls back to the other column.
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(
                    getString(R.string.LblText_English))) {
                descriptionField = "ItemDescriptionA";
                descriptionFieldA = "ItemDescription";
            }
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        HashMap<String, String> row = new HashMap<>();
                        row.put(COLUMN_NAMES[0], cur.getString(cur.getColumnIndex("ItemNumber")));
                        if (cur.getString(cur.getColumnIndex(descriptionField)) != null && cur.getString(cur.getColumnIndex(descriptionField)).length() != 0) {
                            row.put(COLUMN_NAMES[1], cur.getString(cur.getColumnIndex(descriptionField)));
                        } else {
                            row.put(COLUMN_NAMES[1], cur.getString(cur.getColumnIndex(descriptionFieldA)));
                        }
                        row.put(COLUMN_NAMES[2], cur.getString(cur.getColumnIndex("PickQty")));
                        row.put(COLUMN_NAMES[3], cur.getString(cur.getColumnIndex("Status")));
                        row.put(COLUMN_NAMES[4], cur.getString(cur.getColumnIndex("IsReordered")));
                        row.put(COLUMN_NAMES[5], cur.getString(cur.getColumnIndex("MerchLocationID")));
                        // The category code columns are picked by the configured hierarchy levels,
                        // e.g. hierarchyLevelOne 3 reads column CategoryCode3.
                        row.put(COLUMN_NAMES[6], cur.getString(cur.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelOne)));
                        row.put(COLUMN_NAMES[7], cur.getString(cur.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelTwo)));
                        row.put(COLUMN_NAMES[8], cur.getString(cur.getColumnIndex("HierarchyID1")));
                        row.put(COLUMN_NAMES[9], cur.getString(cur.getColumnIndex("HierarchyID2")));
                        // Index 10 always takes ItemDescriptionA, whichever column language chose
                        // for index 1, so search covers both descriptions.
                        row.put(COLUMN_NAMES[10], cur.getString(cur.getColumnIndex("ItemDescriptionA")));
                        row.put(COLUMN_NAMES[11], cur.getString(cur.getColumnIndex("HierarchyCode")));
                        this.itemRows.add(row);
                    } while (cur.moveToNext());
                }
                cur.close();
            }
        } catch (Exception ex) {
            AppHelper.logException("getPickListDataByItems", ex, getClass().getSimpleName());
        }

        // The screen opens on category rows; itemRows is not shown until the item switch is
        // chosen.
        this.picklistView.setAdapter(new ListItemAdapter(this, (ArrayList) this.categoryRows));
        loadAdvanceFilters();

        // Location options are built here only and are not reset by the view switches; the All
        // entry comes first so index 0 serves as the default.
        locationOptions = new ArrayList();

        DbCategoryBase categoryAll = new DbCategoryBase();
        categoryAll.categoryNumber = getString(R.string.Msg_All);
        categoryAll.categoryDescription = getString(R.string.Msg_All);
        locationOptions.add(categoryAll);

        Cursor cur = new MerchLocationLoader(this).queryLocations(CustomerData.customerId);
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    DbCategoryBase category = new DbCategoryBase();
                    category.categoryNumber = cur.getString(cur.getColumnIndex("MerchLocationID"));
                    category.categoryDescription = cur.getString(cur.getColumnIndex("MerchLocationName"));
                    locationOptions.add(category);
                } while (cur.moveToNext());
            }
            cur.close();
        }

        // Each label shows the All text taken from level1Options, since every option list begins
        // with the same Msg_All description.
        category1Label.setText(((DbCategoryBase) level1Options.get(0)).categoryDescription);
        category2Label.setText(((DbCategoryBase) level1Options.get(0)).categoryDescription);
        statusLabel.setText(((DbCategoryBase) level1Options.get(0)).categoryDescription);
    }

    /**
     * Removes the activity from AppUtils' loaded list before the framework teardown, pairing with
     * the markActivityLoaded check in onCreate.
     */
    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "MerchandisePickList - onDestroy");
        super.onDestroy();
    }

    /**
     * Filters itemRows by search text, the two level selections and the location, then installs
     * either the full list or the matches. The else-if chain picks the test from which of the four
     * criteria are active, checking larger combinations first; when nothing is active the loop
     * adds nothing and the full itemRows list is shown.
     */
    public final void filterItems() {
        if (itemRows != null) {
            ArrayList<HashMap<String, String>> filteredData = new ArrayList<>();

            try {
                filteredData = new ArrayList<>();

                // Selections holding the All text count as "0"; only the status field itself is
                // rewritten to "0", while the level fields keep the All text.
                String categoryCode1Selected = selectedLevel1Id.equals(getString(R.string.Msg_All)) ? "0" : selectedLevel1Id;
                String categoryCode2Selected = selectedLevel2Id.equals(getString(R.string.Msg_All)) ? "0" : selectedLevel2Id;
                String statusSelected;
                if (selectedStatusId.equals(getString(R.string.Msg_All))) {
                    selectedStatusId = "0";
                    statusSelected = "0";
                } else {
                    statusSelected = selectedStatusId;
                }

                for (int index = 0; index < itemRows.size(); index++) {
                    HashMap<String, String> row = (HashMap) itemRows.get(index);
                    String categoryCode1 = "";
                    String categoryCode2 = "";
                    String hierarchyCode = "";

                    // With filterType 0 the two category codes are compared and hierarchyCode
                    // stays empty; otherwise only hierarchyCode is set and the category codes stay
                    // empty. Each level test below ORs both forms so one condition serves either
                    // type. Single quotes are removed first, so a stored value '12' matches a
                    // selection 12.
                    if (LocationSettings.filterType == 0) {
                        if (row.get(COLUMN_NAMES[6]) != null)
                            categoryCode1 = row.get(COLUMN_NAMES[6]).replace("'", "");
                        if (row.get(COLUMN_NAMES[7]) != null)
                            categoryCode2 = row.get(COLUMN_NAMES[7]).replace("'", "");
                    } else {
                        if (row.get(COLUMN_NAMES[11]) != null)
                            hierarchyCode = row.get(COLUMN_NAMES[11]).replace("'", "");
                    }

                    // No active criterion: nothing is added, and the adapter step after the loop
                    // shows itemRows unchanged.
                    if (searchText.equals("") && categoryCode1Selected.equals("0") && categoryCode2Selected.equals("0") && statusSelected.equals("0")) {
                    } else if (!searchText.equals("") && !categoryCode1Selected.equals("0") && !categoryCode2Selected.equals("0") && !statusSelected.equals("0")) {
                        // Search matches case-insensitively on the shown description, the code or
                        // the ItemDescriptionA text. A level matches when the category code equals
                        // the selection or the hierarchy code starts with it, e.g. hierarchy code
                        // 10204 matches selection 102. The location test compares MerchLocationID
                        // exactly. A null in any searched or location field throws, which the
                        // catch below logs, leaving the previous adapter in place.
                        if (((((String) row.get(COLUMN_NAMES[1])).toUpperCase().contains(searchText.toString().toUpperCase())) || ((String) row.get(COLUMN_NAMES[0])).toUpperCase().contains(searchText.toString().toUpperCase()) || ((String) row.get(COLUMN_NAMES[10])).toUpperCase().contains(searchText.toString().toUpperCase())) &&
                                (categoryCode1.equals(categoryCode1Selected) || hierarchyCode.startsWith(categoryCode1Selected)) &&
                                (categoryCode2.equals(categoryCode2Selected) || hierarchyCode.startsWith(categoryCode2Selected)) && ((String) row.get(COLUMN_NAMES[5])).equals(statusSelected)) {
                            filteredData.add(row);
                        }
                    } else if (!searchText.equals("") && !categoryCode2Selected.equals("0") && !categoryCode1Selected.equals("0")) {
                        if (((((String) row.get(COLUMN_NAMES[1])).toUpperCase().contains(searchText.toString().toUpperCase())) || ((String) row.get(COLUMN_NAMES[0])).toUpperCase().contains(searchText.toString().toUpperCase()) || ((String) row.get(COLUMN_NAMES[10])).toUpperCase().contains(searchText.toString().toUpperCase())) && (categoryCode2.equals(categoryCode2Selected) || hierarchyCode.startsWith(categoryCode2Selected)) && (categoryCode1.equals(categoryCode1Selected) || hierarchyCode.startsWith(categoryCode1Selected))) {
                            filteredData.add(row);
                        }
                    } else if (!searchText.equals("") && !categoryCode1Selected.equals("0") && !statusSelected.equals("0")) {
                        if (((((String) row.get(COLUMN_NAMES[1])).toUpperCase().contains(searchText.toString().toUpperCase())) || ((String) row.get(COLUMN_NAMES[0])).toUpperCase().contains(searchText.toString().toUpperCase()) || ((String) row.get(COLUMN_NAMES[10])).toUpperCase().contains(searchText.toString().toUpperCase())) && (categoryCode1.equals(categoryCode1Selected) || hierarchyCode.startsWith(categoryCode1Selected)) && ((String) row.get(COLUMN_NAMES[5])).equals(statusSelected)) {
                            filteredData.add(row);
                        }
                    } else if (!searchText.equals("") && !categoryCode2Selected.equals("0") && !statusSelected.equals("0")) {
                        if (((((String) row.get(COLUMN_NAMES[1])).toUpperCase().contains(searchText.toString().toUpperCase())) || ((String) row.get(COLUMN_NAMES[0])).toUpperCase().contains(searchText.toString().toUpperCase()) || ((String) row.get(COLUMN_NAMES[10])).toUpperCase().contains(searchText.toString().toUpperCase())) && (categoryCode2.equals(categoryCode2Selected) || hierarchyCode.startsWith(categoryCode2Selected)) && ((String) row.get(COLUMN_NAMES[5])).equals(statusSelected)) {
                            filteredData.add(row);
                        }
                    } else if (!categoryCode1Selected.equals("0") && !categoryCode2Selected.equals("0") && !statusSelected.equals("0")) {
                        // Without search text all three selections must match; this branch reads
                        // the selectedStatusId field, which holds the same value as statusSelected
                        // after the All rewrite above.
                        if ((categoryCode1.equals(categoryCode1Selected) || hierarchyCode.startsWith(categoryCode1Selected)) && (categoryCode2.equals(categoryCode2Selected) || hierarchyCode.startsWith(categoryCode2Selected)) && ((String) row.get(COLUMN_NAMES[5])).equals(selectedStatusId)) {
                            filteredData.add(row);
                        }
                    } else if (!categoryCode1Selected.equals("0") && !categoryCode2Selected.equals("0")) {
                        if ((categoryCode1.equals(categoryCode1Selected) || hierarchyCode.startsWith(categoryCode1Selected)) && (categoryCode2.equals(categoryCode2Selected) || hierarchyCode.startsWith(categoryCode2Selected))) {
                            filteredData.add(row);
                        }
                    } else if (!categoryCode1Selected.equals("0") && !statusSelected.equals("0")) {
                        if ((categoryCode1.equals(categoryCode1Selected) || hierarchyCode.startsWith(categoryCode1Selected)) && ((String) row.get(COLUMN_NAMES[5])).equals(statusSelected)) {
                            filteredData.add(row);
                        }
                    } else if (!categoryCode2Selected.equals("0") && !statusSelected.equals("0")) {
                        if ((categoryCode2.equals(categoryCode2Selected) || hierarchyCode.startsWith(categoryCode2Selected)) && ((String) row.get(COLUMN_NAMES[5])).equals(statusSelected)) {
                            filteredData.add(row);
                        }
                    } else if (!searchText.equals("") && !categoryCode1Selected.equals("0")) {
                        if ((((String) row.get(COLUMN_NAMES[1])).toUpperCase().contains(searchText.toString().toUpperCase()) || ((String) row.get(COLUMN_NAMES[0])).toUpperCase().contains(searchText.toString().toUpperCase()) || ((String) row.get(COLUMN_NAMES[10])).toUpperCase().contains(searchText.toString().toUpperCase())) && (categoryCode1.equals(categoryCode1Selected) || hierarchyCode.startsWith(categoryCode1Selected))) {
                            filteredData.add(row);
                        }
                    } else if (!searchText.equals("") && !categoryCode2Selected.equals("0")) {
                        if ((((String) row.get(COLUMN_NAMES[1])).toUpperCase().contains(searchText.toString().toUpperCase()) || ((String) row.get(COLUMN_NAMES[0])).toUpperCase().contains(searchText.toString().toUpperCase()) || ((String) row.get(COLUMN_NAMES[10])).toUpperCase().contains(searchText.toString().toUpperCase())) && (categoryCode2.equals(categoryCode2Selected) || hierarchyCode.startsWith(categoryCode2Selected))) {
                            filteredData.add(row);
                        }
                    } else if (!searchText.equals("") && !statusSelected.equals("0")) {
                        if ((((String) row.get(COLUMN_NAMES[1])).toUpperCase().contains(searchText.toString().toUpperCase()) || ((String) row.get(COLUMN_NAMES[0])).toUpperCase().contains(searchText.toString().toUpperCase()) || ((String) row.get(COLUMN_NAMES[10])).toUpperCase().contains(searchText.toString().toUpperCase())) && ((String) row.get(COLUMN_NAMES[5])).equals(statusSelected)) {
                            filteredData.add(row);
                        }
                    } else if (((((String) row.get(COLUMN_NAMES[1])).toUpperCase().contains(searchText.toString().toUpperCase()) || (((String) row.get(COLUMN_NAMES[0])).toUpperCase().contains(searchText.toString().toUpperCase())) || ((String) row.get(COLUMN_NAMES[10])).toUpperCase().contains(searchText.toString().toUpperCase())) && !searchText.equals("")) ||
                            categoryCode1.equals(categoryCode1Selected) || hierarchyCode.startsWith(categoryCode1Selected)
                            || categoryCode2.equals(categoryCode2Selected) || hierarchyCode.startsWith(categoryCode2Selected)
                            || ((String) row.get(COLUMN_NAMES[5])).equals(statusSelected)) {
                        // Reached when at most one criterion is active. The terms are joined by
                        // OR, so a row is kept when any single term holds, and the inactive ones
                        // compare against "0": with only a level-one selection, a row is also kept
                        // when its MerchLocationID or level-two code equals "0" or its hierarchy
                        // code starts with "0". The search term counts only for non-empty search
                        // text.
                        filteredData.add(row);
                    }
                }

                // The same no-criterion test as the loop's first branch decides between the full
                // list and filteredData, so an empty filteredData is shown only when some
                // criterion is active.
                if (searchText.equals("") && categoryCode1Selected.equals("0") && categoryCode2Selected.equals("0") && statusSelected.equals("0"))
                    this.picklistView.setAdapter(new ListItemAdapter(this, (ArrayList) this.itemRows));
                else
                    this.picklistView.setAdapter(new ListItemAdapter(this, (ArrayList) filteredData));
            } catch (Exception ex) {
                AppHelper.logException("filteredDataItem", ex, getClass().getSimpleName());
            }
        }
    }

    /**
     * Filters categoryRows by search text and the location selection; the level selections do not
     * apply to category rows. Search looks at the description and the code, since category rows
     * have no alternate description key.
     */
    public final void filterCategories() {
        if (categoryRows != null) {
            ArrayList<HashMap<String, String>> filteredData = new ArrayList<>();

            try {
                filteredData = new ArrayList<>();
                String statusSelected;
                // A selection holding the All text is rewritten to "0" in the field too, so later
                // runs see it as inactive directly.
                if (selectedStatusId.equals(getString(R.string.Msg_All))) {
                    selectedStatusId = "0";
                    statusSelected = "0";
                } else {
                    statusSelected = selectedStatusId;
                }

                for (int index = 0; index < categoryRows.size(); index++) {
                    HashMap<String, String> row = (HashMap) categoryRows.get(index);

                    if (searchText.equals("") && statusSelected.equals("0")) {
                    } else {
                        // Both active: the row must match the search and its MerchLocationID must
                        // equal the selection.
                        if (!searchText.equals("") && !statusSelected.equals("0")) {
                            if ((((String) row.get(COLUMN_NAMES[1])).toUpperCase().contains(searchText.toString().toUpperCase()) || ((String) row.get(COLUMN_NAMES[0])).toUpperCase().contains(searchText.toString().toUpperCase())) && ((String) row.get(COLUMN_NAMES[5])).equals(selectedStatusId)) {
                                filteredData.add(row);
                            }
                        } else if ((((String) row.get(COLUMN_NAMES[1])).toUpperCase().contains(searchText.toString().toUpperCase()) || ((String) row.get(COLUMN_NAMES[0])).toUpperCase().contains(searchText.toString().toUpperCase())) && !searchText.equals("") || ((String) row.get(COLUMN_NAMES[5])).equals(statusSelected)) {
                            // One criterion active: && binds tighter than ||, so a row is kept
                            // when it matches a non-empty search or its MerchLocationID equals
                            // statusSelected; with only search active, that second term compares
                            // against "0".
                            filteredData.add(row);
                        }
                    }
                }

                if (searchText.equals("") && statusSelected.equals("0"))
                    this.picklistView.setAdapter(new ListItemAdapter(this, (ArrayList) this.categoryRows));
                else
                    this.picklistView.setAdapter(new ListItemAdapter(this, (ArrayList) filteredData));
            } catch (Exception ex) {
                AppHelper.logException("filteredDataCategory", ex, getClass().getSimpleName());
            }
        }
    }

    /**
     * Rebuilds the level option lists for the configured filter type: type 0 loads category lists
     * for both hierarchy levels, any other value loads only the level-one hierarchy list and
     * leaves level2Options to loadHierarchyOptions.
     */
    public final void loadAdvanceFilters() {
        try {
            if (LocationSettings.filterType == 0) {
                loadCategoryFilter(LocationSettings.hierarchyLevelOne, 0);
                loadCategoryFilter(LocationSettings.hierarchyLevelTwo, 0);
            } else {
                loadCategoryFilter(LocationSettings.hierarchyLevelOne, 1);
            }
        } catch (Exception ex) {
            AppHelper.logException("loadAdvanceFilter", ex, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds level2Options as the All entry plus the hierarchy entries at hierarchyLevelTwo
     * under the current level-one selection. With selectedLevel1Id at "0" the query is skipped and
     * the list holds only All; an exception before the assignment leaves the previous
     * level2Options.
     */
    public final void loadHierarchyOptions() {
        try {
            ArrayList<DbCategoryBase> categories = new ArrayList<>();
            DbCategoryBase categoryAll = new DbCategoryBase();
            categoryAll.categoryNumber = getString(R.string.Msg_All);
            categoryAll.categoryDescription = getString(R.string.Msg_All);
            categories.add(categoryAll);

            String descriptionField = "Hierarchy_Name";
            String descriptionFieldA = "Hierarchy_NameA";
            // Same language rule as the item descriptions: Hierarchy_NameA first for a non-English
            // language, the other name when the first is null or empty.
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(
                    getString(R.string.LblText_English))) {
                descriptionField = "Hierarchy_NameA";
                descriptionFieldA = "Hierarchy_Name";
            }

            if (!selectedLevel1Id.equals("0")) {
                Cursor cur = DbCommon.getProductHierarchy(this, LocationSettings.hierarchyLevelTwo, selectedLevel1Id);

                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            DbCategoryBase category = new DbCategoryBase();
                            // Parent_Hierarchy becomes the option number, the value
                            // onActivityResult matches against when setting the level-two label.
                            category.categoryNumber = cur.getString(cur.getColumnIndex("Parent_Hierarchy"));
                            category.categoryDescription = cur.getString(cur.getColumnIndex(descriptionField));
                            if (category.categoryDescription == null || category.categoryDescription.length() == 0)
                                category.categoryDescription = cur.getString(cur.getColumnIndex(descriptionFieldA));
                            categories.add(category);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            }
            level2Options = categories;
        } catch (Exception ex) {
            AppHelper.logException("loadAdvanceSpinnerForHierarchy", ex, getClass().getSimpleName());
        }
    }

    /**
     * Builds one option list for the given hierarchy level: type 0 reads product category details,
     * type 1 reads the product hierarchy, and any other type assigns nothing. Real entries are
     * added only while filterLevel is Item; in the category views the cursor is closed unread and
     * the list holds just All. The result goes to level1Options when level equals
     * hierarchyLevelOne, otherwise (type 0 only) to level2Options.
     */
    public final void loadCategoryFilter(int level, int type) {
        try {
            ArrayList<DbCategoryBase> categories = new ArrayList<>();

            Cursor cur = null;
            if (type == 0) {
                cur = DbCommon.getProductCategoryDetails(this, level, false);
            } else if (type == 1) {
                cur = DbCommon.getProductHierarchy(this, level, null);
            }

            if (type == 0 || type == 1) {
                DbCategoryBase categoryAll = new DbCategoryBase();
                categoryAll.categoryNumber = getString(R.string.Msg_All);
                categoryAll.categoryDescription = getString(R.string.Msg_All);
                categories.add(categoryAll);
            }

            if (filterLevel == ProductLevel.Item) {
                String descriptionField = "Hierarchy_Name";
                String descriptionFieldA = "Hierarchy_NameA";
                if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(
                        getString(R.string.LblText_English))) {
                    descriptionField = "Hierarchy_NameA";
                    descriptionFieldA = "Hierarchy_Name";
                }

                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            DbCategoryBase category = new DbCategoryBase();
                            if (type == 0) {
                                category.categoryNumber = cur.getString(cur.getColumnIndex("CategoryNumber"));
                                category.categoryDescription = cur.getString(cur.getColumnIndex("CategoryDescription"));
                            } else if (type == 1) {
                                category.categoryNumber = cur.getString(cur.getColumnIndex("Parent_Hierarchy"));
                                category.categoryDescription = cur.getString(cur.getColumnIndex(descriptionField));
                                if (category.categoryDescription == null
                                        || category.categoryDescription.length() == 0)
                                    category.categoryDescription = cur.getString(cur.getColumnIndex(descriptionFieldA));
                            }
                            categories.add(category);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } else if (cur != null) {
                cur.close();
            }

            // For type 0, equal configured levels would send both calls from loadAdvanceFilters to
            // level1Options, leaving level2Options as it was.
            if (type == 0) {
                if (level == LocationSettings.hierarchyLevelOne) {
                    level1Options = categories;
                } else {
                    level2Options = categories;
                }
            } else if (type == 1) {
                if (level == LocationSettings.hierarchyLevelOne) {
                    level1Options = categories;
                    // Under type 1 the level-two label copies the level-one label, since no
                    // level-two list is built here.
                    category2Label.setText(category1Label.getText().toString());
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("loadCategoryAdvanceFilter", ex, getClass().getSimpleName());
        }
    }

    /**
     * Opens FilterHierarchy with the three option lists and the current selection for each, using
     * the index 0 All entry where nothing is selected; selectedFilter is -1 from the filter menu
     * item and 1, 2 or 3 from the label taps. The result comes back to onActivityResult under
     * request code 2.
     */
    public final void showFilterDialog(int selectedFilter) {
        try {

            ArrayList<String> selectedIds = new ArrayList<>();
            if (selectedLevel1Id.equals("0") || selectedLevel1Id.equals(getString(R.string.Msg_All))) {
                selectedIds.add(((DbCategoryBase) level1Options.get(0)).categoryNumber);
            } else {
                selectedIds.add(selectedLevel1Id);
            }

            if (selectedLevel2Id.equals("0") || selectedLevel2Id.equals(getString(R.string.Msg_All))) {
                // Under the hierarchy filter type level2Options stays null until a level-one
                // choice is made, so it is built here before its first entry is read;
                // selectedLevel1Id first takes the All number, and since that is not "0"
                // loadHierarchyOptions runs its query with it.
                if (level2Options == null) {
                    selectedLevel1Id = ((DbCategoryBase) level1Options.get(0)).categoryNumber;
                    if (LocationSettings.filterType == 1)
                        loadHierarchyOptions();
                }
                selectedIds.add(((DbCategoryBase) level2Options.get(0)).categoryNumber);
            } else {
                selectedIds.add(selectedLevel2Id);
            }

            if (selectedStatusId.equals("0") || selectedStatusId.equals(getString(R.string.Msg_All))) {
                selectedIds.add(((DbCategoryBase) locationOptions.get(0)).categoryNumber);
            } else {
                selectedIds.add(selectedStatusId);
            }

            Intent intent = new Intent(this, FilterHierarchy.class);
            // The lists go through the static FilterHierarchy.levelLists rather than the intent,
            // in the order level one, level two, locations; that order matches the index values
            // read back in onActivityResult, and filterSize is 3.
            FilterHierarchy.levelLists = new ArrayList<>();
            FilterHierarchy.levelLists.add(level1Options);
            FilterHierarchy.levelLists.add(level2Options);
            FilterHierarchy.levelLists.add(locationOptions);
            intent.putExtra("filterSize", FilterHierarchy.levelLists.size());
            intent.putExtra("filterType", LocationSettings.filterType);
            intent.putStringArrayListExtra("selectedId", selectedIds);
            intent.putExtra("SelectedFilter", selectedFilter);
            CommonMethods.startPendingIntent(this, intent, 2);
        } catch (Exception ex) {
            AppHelper.logException("btnCollapseExpandInfo", ex, getClass().getSimpleName());
        }
    }

    /**
     * Only request code 2 with RESULT_OK is handled. Each returned field carries an index (0 level
     * one, 1 level two, 2 location) and a value; the value becomes the selection, and the label
     * shows the matching option's description or stays unchanged when no option number matches.
     * The list for the current view is then re-filtered.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

            ArrayList hierarchyFilterDetails = FilterHierarchy.levelLists;
            List<FilterHierarchy.FilterResponse> filterFields = data.getParcelableArrayListExtra("responseData");

            // Update UI based on the response
            for (FilterHierarchy.FilterResponse field : filterFields) {
                if (field.index == 0) {
                    selectedLevel1Id = field.value;

                    for (DbCategoryBase option : (ArrayList<DbCategoryBase>) level1Options) {
                        if (option.categoryNumber.equals(selectedLevel1Id)) {
                            category1Label.setText(option.categoryDescription);
                            break;
                        }
                    }

                    // Under the hierarchy filter type a new level-one choice rebuilds
                    // level2Options, so an index 1 field later in the same response is looked up
                    // in the refreshed list; the level-two selection and label are not reset here.
                    if (LocationSettings.filterType == 1) loadHierarchyOptions();
                } else if (field.index == 1) {
                    selectedLevel2Id = field.value;
                    for (DbCategoryBase option : (ArrayList<DbCategoryBase>) level2Options) {
                        if (option.categoryNumber.equals(selectedLevel2Id)) {
                            category2Label.setText(option.categoryDescription);
                            break;
                        }
                    }
                } else if (field.index == 2) {
                    selectedStatusId = field.value;
                    for (DbCategoryBase option : (ArrayList<DbCategoryBase>) locationOptions) {
                        if (option.categoryNumber.equals(selectedStatusId)) {
                            statusLabel.setText(option.categoryDescription);
                            break;
                        }
                    }
                }
            }

            // Brand and Line views filter categoryRows, the Item view filters itemRows.
            if (filterLevel == ProductLevel.Brand || filterLevel == ProductLevel.Line)
                filterCategories();
            else if (filterLevel == ProductLevel.Item)
                filterItems();
        }
    }

    /**
     * Stores the new query and re-filters the list currently shown; an empty query with no
     * selections restores the full list.
     */
    @Override
    public final void onSearchTextChanged(String query) {
        searchText = query;

        if (filterLevel == ProductLevel.Brand || filterLevel == ProductLevel.Line)
            filterCategories();
        else if (filterLevel == ProductLevel.Item)
            filterItems();
    }

    /**
     * Logs a screen view each time the activity resumes, using the class name for both the screen
     * and class arguments.
     */
    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    /**
     * Same path as the done action, so statuses are saved before moving on.
     */
    @Override
    public final void onSwipeLeft() {
        openReplenishScreen();
    }

    /**
     * Closes the screen without saving pick statuses, unlike openReplenishScreen.
     */
    @Override
    public final void onBackRequested() {
        finish();
    }

    /**
     * The first back key press (repeat count 0) is consumed: the title bar is shown again, the
     * search field and searchText are cleared, and the screen stays open. This method does not
     * re-filter itself, and other keys return false without calling super.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                    event.getRepeatCount() == 0) {
                findViewById(R.id.linTitle).setVisibility(View.VISIBLE);
                ((EditTextBackEvent) findViewById(R.id.etSearchText)).setText("");
                searchText = "";
                return true;
            }
        } catch (Exception ex) {
            AppHelper.logException("onKeyDown", ex, getClass().getSimpleName());
        }
        return false;
    }

    /**
     * Writes the pick statuses of both lists through SalesDatabase, the boolean marking category
     * rows (true) or item rows (false), then starts MerchandiseReplenish and finishes. The writes
     * come first, so a failed write is logged and neither opens the next screen nor finishes this
     * one.
     */
    public final void openReplenishScreen() {
        try {
            SalesDatabase salesDb = new SalesDatabase(this);
            salesDb.updatePickItemStatus(categoryRows, true);
            salesDb.updatePickItemStatus(itemRows, false);

            Intent replenishScreen = new Intent(this, MerchandiseReplenish.class);
            CommonMethods.startPendingIntent(this, replenishScreen, 0);
            finish();
        } catch (Exception ex) {
            AppHelper.logException("btnNext", ex, getClass().getSimpleName());
        }
    }

    /**
     * Returns from the item view to the category level chosen by toggleLevel, sets the header to
     * Brand or Line, and shows footer item 126 (to items) while hiding 125 (to categories).
     */
    public final void showBrandHeader() {
        try {
            if (filterLevel == ProductLevel.Item) {
                if (toggleLevel == GroupMode.Brand)
                    filterLevel = ProductLevel.Brand;
                else if (toggleLevel == GroupMode.Line)
                    filterLevel = ProductLevel.Line;
            }

            TextView linHeader = (TextView) findViewById(R.id.txtItems);
            if (filterLevel == ProductLevel.Brand)
                linHeader.setText("Brand");
            else if (filterLevel == ProductLevel.Line)
                linHeader.setText("Line");

            ((Toolbar) findViewById(R.id.toolbar_footer)).getMenu().findItem(126).setVisible(true);
            ((Toolbar) findViewById(R.id.toolbar_footer)).getMenu().findItem(125).setVisible(false);
        } catch (Exception ex) {
            AppHelper.logException("setHeaderTextForBrand", ex, getClass().getSimpleName());
        }
    }

    /**
     * Switches filterLevel to Item and swaps the footer items so only 125, the way back to
     * categories, is visible.
     */
    public final void showItemHeader() {
        try {
            if (filterLevel == ProductLevel.Brand || filterLevel == ProductLevel.Line) {
                filterLevel = ProductLevel.Item;
            }

            TextView linHeader = (TextView) findViewById(R.id.txtItems);
            linHeader.setText("Item");

            ((Toolbar) findViewById(R.id.toolbar_footer)).getMenu().findItem(126).setVisible(false);
            ((Toolbar) findViewById(R.id.toolbar_footer)).getMenu().findItem(125).setVisible(true);
        } catch (Exception ex) {
            AppHelper.logException("setHeaderTextForItem", ex, getClass().getSimpleName());
        }
    }

    /**
     * Handles the two view switches (125 categories, 126 items), filter item 1 added in
     * populateFooterOneClickMenu and the done item; other ids return false.
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 125:
                try {
                    // The header switch runs first so filterLevel is back at Brand or Line before
                    // loadAdvanceFilters, which then leaves the rebuilt level lists with only
                    // their All entries. Labels are read from level1Options before it is set to
                    // null; searchText is not cleared, so the full category list shows until the
                    // next search change.
                    showBrandHeader();

                    selectedLevel1Id = "0";
                    selectedLevel2Id = "0";
                    selectedStatusId = "0";

                    category1Label.setText(((DbCategoryBase) level1Options.get(0)).categoryDescription);
                    category2Label.setText(((DbCategoryBase) level1Options.get(0)).categoryDescription);
                    statusLabel.setText(((DbCategoryBase) level1Options.get(0)).categoryDescription);

                    level1Options = null;
                    level2Options = null;

                    this.picklistView.setAdapter(new ListItemAdapter(this, (ArrayList) this.categoryRows));
                    loadAdvanceFilters();
                } catch (Exception ex) {
                    AppHelper.logException("onBtnBrands", ex, getClass().getSimpleName());
                }
                break;

            case 126:
                try {
                    TextView txtItems = (TextView) findViewById(R.id.txtItems);
                    // showItemHeader runs before loadAdvanceFilters so filterLevel is Item and the
                    // rebuilt level lists get real entries from the database.
                    showItemHeader();

                    selectedLevel1Id = "0";
                    selectedLevel2Id = "0";
                    selectedStatusId = "0";

                    category1Label.setText(((DbCategoryBase) level1Options.get(0)).categoryDescription);
                    category2Label.setText(((DbCategoryBase) level1Options.get(0)).categoryDescription);
                    statusLabel.setText(((DbCategoryBase) level1Options.get(0)).categoryDescription);

                    level1Options = null;
                    level2Options = null;

                    this.picklistView.setAdapter(new ListItemAdapter(this, (ArrayList) this.itemRows));
                    // Replaces the Item text set by showItemHeader with the localized items label.
                    txtItems.setText(getText(R.string.LblText_Items));
                    loadAdvanceFilters();
                } catch (Exception ex) {
                    AppHelper.logException("onBtnItems", ex, getClass().getSimpleName());
                }
                break;

            case 1:
                showFilterDialog(-1);
                break;

            case R.id.item_done:
                openReplenishScreen();
                break;

            default:
                return false;
        }

        return true;
    }

    /**
     * Rebuilds the one-click footer menu with only the filter item, id 1 in group 1, which
     * onMenuItemSelected maps to showFilterDialog(-1).
     */
    @Override
    public final void populateFooterOneClickMenu(Menu menu) {
        menu.clear();

        int groupId = 1;
        menu.add(groupId, 1, 1, R.string.TitleText_Filter);

        menu.findItem(1).setIcon(R.drawable.menu_icon_filter);
    }

    /**
     * Maps a tap on one of the three filter labels to showFilterDialog with 1, 2 or 3; any other
     * view id does nothing.
     */
    public void ontvSpnCategoryClick(View view) {
        switch (view.getId()) {
            case R.id.tvSpnCategory1:
                showFilterDialog(1);
                break;
            case R.id.tvSpnCategory2:
                showFilterDialog(2);
                break;
            case R.id.tvSpnStatus:
                showFilterDialog(3);
                break;
        }
    }
}
