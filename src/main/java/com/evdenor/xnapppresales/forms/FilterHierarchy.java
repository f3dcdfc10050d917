/*
 * Lets the user pick a value at each level of a product or customer category hierarchy in an
 * expandable list, then hands the picks back to the launching activity. onCreate calls initialize,
 * which reads the caller's extras, seeds selectedValues from the passed ids, loads level 0 from
 * the database when the shared levelLists has no first level, and may add a fourth group from the
 * children of the level-2 pick. The static levelLists holds one list per group and sets how many
 * groups the adapter shows, while selectedValues maps each level index to its chosen code.
 * btnReturnResponse turns selectedValues into parcelable FilterResponse items and finishes with
 * RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.print.DbCommon;
import app.ui2.ActionClickListener;
import app.ui2.ClickHandler6;
import app.ui2.FilterHierarchyListAdapter;
import app.ui2.GroupExpandListener2;
import app.ui2.ValueHolder3;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FilterHierarchy extends ExpandableListActivity {
    /**
     * Flat list of every category, shared statically. On the product screen loadAdvanceSpinner
     * scans it by position and code prefix to build level 1, so it must be filled before that
     * runs; if it is null, the exception is caught and logged.
     */
    public static ArrayList<DbCategoryBase> allCategories;
    /**
     * Scratch list rebuilt by loadParentSpinner and loadAdvanceSpinner; after each call it is the
     * same object stored at that level in levelLists.
     */
    public ArrayList<DbCategoryBase> currentList;
    /**
     * Maps level index to chosen code as a string. Insertion order is kept, so btnReturnResponse
     * returns levels in the order they were first put, and putting an existing key again keeps its
     * place.
     */
    public LinkedHashMap<Integer, String> selectedValues;
    /**
     * Ids passed under "selectedId"; index i is the pick for level i. Entry 0 equal to "ALL" makes
     * applySelectedIds preload level 1 when filterType is 1.
     */
    public ArrayList<String> selectedIds;
    public ExpandableListView expandableListView;
    /**
     * Index into the level-1 list used by loadAdvanceSpinner on a non-first call; it must point at
     * an existing entry then, because with -1 the get throws and the exception is only logged.
     */
    public int defaultIndex = -1;
    /**
     * 1 makes getLevelLabel read level names from the database and lets applySelectedIds preload
     * level 1; any other value uses LocationSettings labels.
     */
    public int filterType = 0;
    /**
     * 0 is the product hierarchy; loadParentSpinner treats any other value as customer, while
     * getLevelLabel labels only 1.
     */
    public int screenType = 0;
    /**
     * -1 means no preselected group. 1, 2 and 3 expand group 0, 1 and 2 in initialize, and any
     * value but -1 stops loadParentSpinner from loading level 1.
     */
    public int selectedFilter = -1;
    /**
     * Number of levels the caller filters on; caps how many selectedIds are copied, and only the
     * value 4 lets loadChildLevel build a fourth group.
     */
    public static int filterSize = 0;

    /**
     * One list per expandable group, indexed by level; its size is the group count handed to
     * FilterHierarchyListAdapter. It must already hold the slots that set() writes, 0 and 1,
     * because set never grows it; only loadChildLevel adds or removes index 3.
     */
    public static ArrayList<ArrayList<DbCategoryBase>> levelLists;

    // User Define type to hold filter response
    public static class FilterResponse implements Parcelable {
        public String value;
        /**
         * Boxed, but written with writeInt, so a null index throws when the response is parcelled.
         */
        public Integer index;
        @Override
        public final int describeContents() {
            return 0;
        }
        @Override
        public final void writeToParcel(Parcel out, int i) {
            out.writeInt(index);
            out.writeString(value);
        }
        public static final Creator<FilterResponse> CREATOR = new FilterHierarchyResponseCreator();
    }

    /**
     * Cuts a hierarchy code down to the prefix that spans its first level segments: level L sums
     * the first L sizes. Example: level 2, sizes [2, 3] and value "AB12345" give substring(0, 5),
     * "AB123". A null value returns null, and a level outside 1 to 9 leaves the result "".
     */
    public final String getParentHierarchy(int level, String value, ArrayList<ValueHolder3> levelSize) {
        String code = "";
        if (value == null) return null;
        try {
            switch (level - 1) {
                case 0:
                    code = value.substring(0, levelSize.get(0).value);
                    break;
                case 1:
                    code = value.substring(0, levelSize.get(0).value + levelSize.get(1).value);
                    break;
                case 2:
                    code = value.substring(0, levelSize.get(0).value + levelSize.get(1).value + levelSize.get(2).value);
                    break;
                case 3:
                    code = value.substring(0, levelSize.get(0).value + levelSize.get(1).value + levelSize.get(2).value + levelSize.get(3).value);
                    break;
                case 4:
                    code = value.substring(0, levelSize.get(0).value + levelSize.get(1).value + levelSize.get(2).value + levelSize.get(3).value + levelSize.get(4).value);
                    break;
                case 5:
                    code = value.substring(0, levelSize.get(0).value + levelSize.get(1).value + levelSize.get(2).value + levelSize.get(3).value + levelSize.get(4).value + levelSize.get(5).value);
                    break;
                case 6:
                    code = value.substring(0, levelSize.get(0).value + levelSize.get(1).value + levelSize.get(2).value + levelSize.get(3).value + levelSize.get(4).value + levelSize.get(5).value + levelSize.get(6).value);
                    break;
                case 7:
                    code = value.substring(0, levelSize.get(0).value + levelSize.get(1).value + levelSize.get(2).value + levelSize.get(3).value + levelSize.get(4).value + levelSize.get(5).value + levelSize.get(6).value + levelSize.get(7).value);
                    break;
                case 8:
                    code = value.substring(0, levelSize.get(0).value + levelSize.get(1).value + levelSize.get(2).value + levelSize.get(3).value + levelSize.get(4).value + levelSize.get(5).value + levelSize.get(6).value + levelSize.get(7).value + levelSize.get(8).value);
                    break;
            }
        } catch (Exception ex) {
            AppHelper.logError("getLevel1ParentHierarchy", ex, this.getClass().getSimpleName());
        }
        return code;
    }

    /**
     * Reads the hierarchy structure row for inputType and returns each level's segment width in
     * order, one holder per level, at most nine. Example: No_Of_Levels 3 with sizes 2, 3, 4 gives
     * [2, 3, 4]. A null cursor, no row, or a level count of zero or less gives an empty list. Only
     * the first row is read.
     */
    public final ArrayList<ValueHolder3> getLevelSizes(String inputType) {
        ArrayList<ValueHolder3> levelSizes = new ArrayList<>();
        Cursor cm = DbCommon.getHierarchyStructure(this, inputType);
        if (cm != null) {
            if (cm.moveToFirst()) {
                ValueHolder3 holder = new ValueHolder3();
                int levels = cm.getInt(cm.getColumnIndex("No_Of_Levels"));
                if (levels > 0) {
                    String level1Name = cm.getString(cm.getColumnIndex("Level1_Name"));
                    holder.value = cm.getInt(cm.getColumnIndex("Level1_Size"));
                    levelSizes.add(holder);

                    if (levels > 1) {
                        // A new holder is made per level; reusing the previous one would make
                        // every list entry share the last size read.
                        holder = new ValueHolder3();
                        String level2Name = cm.getString(cm.getColumnIndex("Level2_Name"));
                        holder.value = cm.getInt(cm.getColumnIndex("Level2_Size"));
                        levelSizes.add(holder);
                    }
                    if (levels > 2) {
                        holder = new ValueHolder3();
                        String level3Name = cm.getString(cm.getColumnIndex("Level3_Name"));
                        holder.value = cm.getInt(cm.getColumnIndex("Level3_Size"));
                        levelSizes.add(holder);
                    }
                    if (levels > 3) {
                        holder = new ValueHolder3();
                        String level4Name = cm.getString(cm.getColumnIndex("Level4_Name"));
                        holder.value = cm.getInt(cm.getColumnIndex("Level4_Size"));
                        levelSizes.add(holder);
                    }
                    if (levels > 4) {
                        holder = new ValueHolder3();
                        String level5Name = cm.getString(cm.getColumnIndex("Level5_Name"));
                        holder.value = cm.getInt(cm.getColumnIndex("Level5_Size"));
                        levelSizes.add(holder);
                    }
                    if (levels > 5) {
                        holder = new ValueHolder3();
                        String level6Name = cm.getString(cm.getColumnIndex("Level6_Name"));
                        holder.value = cm.getInt(cm.getColumnIndex("Level6_Size"));
                        levelSizes.add(holder);
                    }
                    if (levels > 6) {
                        holder = new ValueHolder3();
                        String level7Name = cm.getString(cm.getColumnIndex("Level7_Name"));
                        holder.value = cm.getInt(cm.getColumnIndex("Level7_Size"));
                        levelSizes.add(holder);
                    }
                    if (levels > 7) {
                        holder = new ValueHolder3();
                        String level8Name = cm.getString(cm.getColumnIndex("Level8_Name"));
                        holder.value = cm.getInt(cm.getColumnIndex("Level8_Size"));
                        levelSizes.add(holder);
                    }
                    if (levels > 8) {
                        holder = new ValueHolder3();
                        String level9Name = cm.getString(cm.getColumnIndex("Level9_Name"));
                        holder.value = cm.getInt(cm.getColumnIndex("Level9_Size"));
                        levelSizes.add(holder);
                    }
                }
            }
            // The cursor is closed whenever it was returned, even if it had no row.
            cm.close();
        }
        return levelSizes;
    }

    /**
     * Returns the title for group 0 or 1 only; every other level and any screenType but 0 or 1 get
     * "". With filterType 1 the name comes from the database for the configured level and
     * hierarchy kind; otherwise from LocationSettings, by getRValueByIndex for products and
     * getAValueByIndex for customers.
     */
    public static String getLevelLabel(FilterHierarchy filterHierarchy, int level) {
        if (filterHierarchy.screenType == 0) {
            if (level == 0)
                return filterHierarchy.filterType == 1 ? DbCommon.getHierarchyLevelName(filterHierarchy, LocationSettings.hierarchyLevelOne, "PRODUCT") : LocationSettings.getRValueByIndex(LocationSettings.hierarchyLevelOne);
            else if (level == 1)
                return filterHierarchy.filterType == 1 ? DbCommon.getHierarchyLevelName(filterHierarchy, LocationSettings.hierarchyLevelTwo, "PRODUCT") : LocationSettings.getRValueByIndex(LocationSettings.hierarchyLevelTwo);
        } else if (filterHierarchy.screenType == 1) {
            if (level == 0)
                return filterHierarchy.filterType == 1 ? DbCommon.getHierarchyLevelName(filterHierarchy, LocationSettings.customerLevelOne, "CUSTOMER") : LocationSettings.getAValueByIndex(LocationSettings.customerLevelOne);
            else if (level == 1)
                return filterHierarchy.filterType == 1 ? DbCommon.getHierarchyLevelName(filterHierarchy, LocationSettings.customerLevelTwo, "CUSTOMER") : LocationSettings.getAValueByIndex(LocationSettings.customerLevelTwo);
            return "";
        }
        return "";
    }

    /**
     * Rebuilds level 0 as an "ALL" entry followed by one entry per database row, stores it in
     * levelLists[0] and records the pick in selectedValues[0]. Unless a group was preselected, it
     * then cascades into loadAdvanceSpinner to rebuild level 1 from that pick.
     */
    public static void loadParentSpinner(FilterHierarchy filterHierarchy, String selectedLevelOne, boolean first) {
        try {
            filterHierarchy.currentList = new ArrayList<>();
            filterHierarchy.currentList.clear();
            // Mapping "ALL" to null makes getParentHierarchy return null, so the query gets no
            // parent code. A null argument throws here instead, and the catch only logs it.
            if (selectedLevelOne.equals("ALL"))
                selectedLevelOne = null;

            // read the alternate name column first when the language is not English
            String language = AppHelper.language;
            String nameColumn = "Hierarchy_Name";
            String altNameColumn = "Hierarchy_NameA";
            if (language != null && language.length() != 0 && !AppHelper.language.equalsIgnoreCase(filterHierarchy.getString(R.string.LblText_English))) {
                altNameColumn = "Hierarchy_Name";
                nameColumn = "Hierarchy_NameA";
            }
            ArrayList<ValueHolder3> levelSizes = new ArrayList<>();
            Cursor cursor;
            if (filterHierarchy.screenType == 0) {
                levelSizes = filterHierarchy.getLevelSizes("PRODUCT");
                // The parent code is the prefix of the pick spanning hierarchyLevelOne segments,
                // built from the product level widths.
                String parentCode = filterHierarchy.getParentHierarchy(LocationSettings.hierarchyLevelOne, selectedLevelOne, levelSizes);
                cursor = DbCommon.getProductHierarchy(filterHierarchy, LocationSettings.hierarchyLevelOne, parentCode);
            } else {
                levelSizes = filterHierarchy.getLevelSizes("CUSTOMER");
                String parentCode = filterHierarchy.getParentHierarchy(LocationSettings.customerLevelOne, selectedLevelOne, levelSizes);
                cursor = DbCommon.getCustomerHierarchyCursor(filterHierarchy, LocationSettings.customerLevelOne, parentCode, true, CustomerSelectionBase.selectedCategoryCode);
            }

            // The synthetic "ALL" entry always sits at index 0, so database rows start at index 1.
            DbCategoryBase base = new DbCategoryBase();
            base.categoryNumber = "ALL";
            base.categoryDescription = filterHierarchy.getString(R.string.Msg_All);
            filterHierarchy.currentList.add(base);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DbCategoryBase baseTemp = new DbCategoryBase();
                        // Code comes from Parent_Hierarchy; an empty name in the preferred column
                        // falls back to the other language's column.
                        baseTemp.categoryNumber = cursor.getString(cursor.getColumnIndex("Parent_Hierarchy"));
                        baseTemp.categoryDescription = cursor.getString(cursor.getColumnIndex(nameColumn));
                        if (baseTemp.categoryDescription == null || baseTemp.categoryDescription.length() == 0)
                            baseTemp.categoryDescription = cursor.getString(cursor.getColumnIndex(altNameColumn));
                        filterHierarchy.currentList.add(baseTemp);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // With no parent filter the pick is "ALL" at index 0; otherwise index 1, the first
            // database row, becomes the pick. If the query returned no rows, get(1) throws after
            // levelLists[0] was already replaced, and only the log records it.
            if (selectedLevelOne == null) {
                levelLists.set(0, filterHierarchy.currentList);
                filterHierarchy.selectedValues.put(0, String.valueOf(filterHierarchy.currentList.get(0).categoryNumber));
                // Level 1 is reloaded only when no group was preselected; with selectedFilter 1 to
                // 3 levelLists[1] stays as the caller left it.
                if (filterHierarchy.selectedFilter == -1)
                    filterHierarchy.loadAdvanceSpinner(filterHierarchy.currentList.get(0).categoryNumber, first);
            } else {
                levelLists.set(0, filterHierarchy.currentList);
                filterHierarchy.selectedValues.put(0, String.valueOf(filterHierarchy.currentList.get(1).categoryNumber));
                if (filterHierarchy.selectedFilter == -1)
                    filterHierarchy.loadAdvanceSpinner(filterHierarchy.currentList.get(1).categoryNumber, first);
            }
        } catch (Exception e) {
            AppHelper.logError("loadParentSpinnerForHierarchy", e, filterHierarchy.getClass().getSimpleName());
        }
    }

    /**
     * Copies every selectedValues entry into a FilterResponse, in map order, and returns the list
     * under "responseData". If anything throws, the error is logged and the activity stays open
     * without setting a result.
     */
    public void btnReturnResponse(View v) {
        try {
            ArrayList<FilterResponse> filterResponse = new ArrayList<>();
            for (Integer key : selectedValues.keySet()) {
                FilterResponse f = new FilterResponse();
                f.index = key;
                f.value = selectedValues.get(key);
                filterResponse.add(f);
            }
            // Log the analytics event
            AnalyticsHelper.logEvent("select_filter");
            // Reusing the launching intent sends its original extras back to the caller along with
            // responseData.
            Intent intent = getIntent();
            intent.putParcelableArrayListExtra("responseData", filterResponse);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            AppHelper.logError("btnReturnResponse", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Order matters: the extras must be read before applySelectedIds fills selectedValues,
     * loadParentSpinner then overwrites key 0, and the list view must exist before loadChildLevel,
     * which sets an adapter on it.
     */
    public final void initialize() {
        try {
            selectedIds = new ArrayList<>();
            selectedValues = new LinkedHashMap<>();
            // Replaces the empty list made above; if the caller sent no "selectedId" this is null,
            // applySelectedIds throws at its first get and logs it, and selectedValues stays
            // empty.
            selectedIds = getIntent().getStringArrayListExtra("selectedId");
            filterType = getIntent().getIntExtra("filterType", 0);
            screenType = getIntent().getIntExtra("screenType", 0);
            filterSize = getIntent().getIntExtra("filterSize", 0);
            selectedFilter = getIntent().getIntExtra("SelectedFilter", -1);
            applySelectedIds();
            // A first level the caller left empty lists the product hierarchy's first level
            if (levelLists.get(0) == null) loadParentSpinner(this, "ALL", true);
            expandableListView = getExpandableListView();
            expandableListView.setChildDivider(getResources().getDrawable(R.color.sbc_list_item));
            expandableListView.setDividerHeight(2);
            // The field keeps the window's display metrics for screenWidth; the local declared
            // below shadows it and is used only for density.
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Places the group indicator from 140dp to 5dp left of the right edge; adding 0.5f
            // rounds dp to pixels. Example: density 2.0 and width 1080 give px1 280 and px2 10, so
            // bounds 800 to 1070.
            int px1 = (int) ((140) * displayMetrics.density + 0.5f);
            int px2 = (int) ((5) * displayMetrics.density + 0.5f);
            expandableListView.setIndicatorBounds(screenWidth - px1, screenWidth - px2);

            // loadChildLevel may add or drop the fourth group and already sets an adapter; either
            // branch then sets a new adapter sized by levelLists after that change.
            if (loadChildLevel(2)) {
                FilterHierarchyListAdapter expListAdapter = new FilterHierarchyListAdapter(this, levelLists.size());
                expandableListView.setAdapter(expListAdapter);

            } else {
                FilterHierarchyListAdapter expListAdapter = new FilterHierarchyListAdapter(this, levelLists.size());
                expandableListView.setAdapter(expListAdapter);
            }

            expandableListView.setOnGroupExpandListener(new GroupExpandListener2(this, 1));
            // Pick k expands group k - 1; values outside 1 to 3 expand nothing.
            if (selectedFilter != -1) {
                switch (selectedFilter) {
                    case 1:
                        expandableListView.expandGroup(0);
                        break;
                    case 2:
                        expandableListView.expandGroup(1);
                        break;
                    case 3:
                        expandableListView.expandGroup(2);
                        break;
                }
            }
            Toolbar mActionBarToolbar = findViewById(R.id.toolbar_header);
            CommonMethods.applyToolbarFont(mActionBarToolbar);
        } catch (Exception e) {
            AppHelper.logError("intialize", e, this.getClass().getSimpleName());
        }
    }

    public int lastExpandedGroup = -1;
    public int screenWidth;
    public DisplayMetrics displayMetrics;

    /**
     * Rebuilds level 1 as "ALL" plus every category in allCategories whose position equals
     * LocationSettings.hierarchyLevelTwo, narrowed to codes starting with selectedLevelOne unless
     * it is "ALL". Example: filter "AB" keeps "AB01" and "AB02" but not "AC01". The pick is "ALL"
     * on a first call, else the entry at defaultIndex.
     */
    public final void loadAdvanceSpinner(String selectedLevelOne, boolean first) {
        try {
            // With a single group there is no slot 1 to fill, so nothing changes.
            if (levelLists.size() == 1) return;
            currentList = new ArrayList<>();
            currentList.clear();
            DbCategoryBase base = new DbCategoryBase();
            base.categoryKey = 0;
            base.categoryNumber = "ALL";
            base.categoryDescription = getString(R.string.Msg_All);
            currentList.add(base);

            if (selectedLevelOne.equals("ALL"))
                selectedLevelOne = null;

            // load from all products - This is the product screen
            int selectedLevel = 0;
            if (screenType == 0) { // filter level One for Product Screen
                selectedLevel = LocationSettings.hierarchyLevelTwo;
                for (int i = 0; i < allCategories.size(); i++) {
                    DbCategoryBase baseTemp = allCategories.get(i);
                    if (selectedLevelOne == null) {
                        if (baseTemp.position == selectedLevel)
                            currentList.add(baseTemp);
                    } else if (baseTemp.position == selectedLevel && baseTemp.categoryNumber.startsWith(selectedLevelOne))
                        currentList.add(baseTemp);

                }
            } else { // no second level is loaded for the customer screen
                // The thrown exception goes straight to the catch, so levelLists[1] and
                // selectedValues[1] stay as they were and only a log entry is written.
                throw new NullPointerException();
            }

            levelLists.set(1, currentList);
            if (first)
                selectedValues.put(1, "ALL");
            else
                selectedValues.put(1, currentList.get(defaultIndex).categoryNumber);
        } catch (Exception e) {
            AppHelper.logError("loadAdvanceSpinnerForHierarchy", e, this.getClass().getSimpleName());
        }
    }
    /**
     * Optionally preloads level 1, then copies the first min(filterSize, selectedIds.size()) ids
     * into selectedValues as keys 0 upward. Example: filterSize 3 with ids ["A", "B"] gives {0:
     * "A", 1: "B"}.
     */
    public final void applySelectedIds() {
        try {

            if (this.selectedIds.get(0).toString().equals("ALL")) {
                if (filterType == 1) loadAdvanceSpinner("ALL", true);
            }
            // The clear discards the level-1 pick that loadAdvanceSpinner just put, so only its
            // rebuilt levelLists[1] survives.
            selectedValues.clear();
            for (int i = 0; i < filterSize; i++) {
                if (i < selectedIds.size()) {
                    selectedValues.put(i, String.valueOf(this.selectedIds.get(i)));
                }
            }
        } catch (Exception e) {
            AppHelper.logError("selectedIdsChange", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Acts only when filterSize is 4: finds the entry in levelLists[currentLevel] whose
     * categoryKey equals the numeric pick for that level, the last match winning, and turns its
     * children into group 3. Returns true when that group is built, false when there are no
     * children, and true with nothing changed for other sizes or a non-numeric pick such as "ALL";
     * a missing key gives parseInt(null), which also throws NumberFormatException.
     */
    public final boolean loadChildLevel(int currentLevel) {
        try {
            if (filterSize == 4) {
                ArrayList<DbCategoryBase> current = new ArrayList<>();
                for (int i = 0; i < levelLists.get(currentLevel).size(); i++) {
                    DbCategoryBase base = (DbCategoryBase) levelLists.get(currentLevel).get(i);
                    if (base.categoryKey == Integer.parseInt((String) selectedValues.get(currentLevel))) {
                        current = (ArrayList<DbCategoryBase>) base.children;
                    }
                }

                ArrayList<DbCategoryBase> currentList = new ArrayList<>();
                if ((current != null) && (current.size() > 0)) {
                    DbCategoryBase base1 = new DbCategoryBase();
                    base1.categoryKey = 0;
                    // The child level's "All" entry uses code "0", the same value that is written
                    // when group 3 is dropped.
                    base1.categoryNumber = "0";
                    base1.categoryDescription = getString(R.string.Msg_All);
                    currentList.add(base1);
                    for (DbCategoryBase base : current)
                        currentList.add(base);
                    // The list is appended only when exactly three groups exist; with four already
                    // present, the stored group 3 is kept.
                    if (levelLists.size() == 3)
                        levelLists.add(currentList);

                    FilterHierarchyListAdapter expListAdapter = new FilterHierarchyListAdapter(this, levelLists.size());
                    expandableListView.setAdapter(expListAdapter);
                    return true;
                } else {
                    if (levelLists.size() == 4)
                        levelLists.remove(3);

                    FilterHierarchyListAdapter expListAdapter = new FilterHierarchyListAdapter(this, levelLists.size());
                    expandableListView.setAdapter(expListAdapter);
                    // Only an existing pick is reset, so no new key, and no extra FilterResponse,
                    // is added.
                    if (selectedValues.containsKey(3)) selectedValues.put(3, "0");
                    return false;
                }
            } else return true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * requestWindowFeature has to come before setContentView, as Android requires. When
     * markActivityLoaded returns true, this instance finishes before any layout is set. Any
     * exception is logged and the activity stays open.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            AppUtils.setLanguage(this);
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.filter_layout);
            initialize();
            findViewById(R.id.btnCancel).setOnClickListener(new ClickHandler6(this,2));
            findViewById(R.id.btnOK).setOnClickListener(new ActionClickListener(this,2));
        } catch (Exception e) {
            AppHelper.logError("onCreate", e, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Pairs with the markActivityLoaded call in onCreate.
        AppUtils.removeLoadedActivity(this, "FilterHierarchy - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Log the analytics event
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }
}
