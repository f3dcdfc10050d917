/*
 * Lets the user browse the products available for a load request, narrow them by free-text search
 * and by a category or product-hierarchy filter, and add picked items to LoadRequest. onCreate
 * loads the category lists and reads every product from LoadRequestRepository into itemList, which
 * stays the unfiltered source. applyFilter rebuilds the list adapter from itemList whenever the
 * search text or the selected category changes. The filter choice goes out to FilterHierarchy
 * through its static levelLists and intent extras, and comes back in onActivityResult under
 * request code 1. LocationSettings.productFilterMode decides whether items are matched on two
 * category codes (mode 0) or on a hierarchy code prefix.
 */
package com.evdenor.xnapppresales.forms.inventory;

import app.analytics.AnalyticsHelper;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.data.LocationSettings;

import app.print.DbCommon;
import app.print.LoadRequestRepository;

import app.ui3.LoadRequestGroupAdapter;
import app.ui3.StockItem;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterHierarchy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LoadRequestAdd extends CustomKeypad {

    /**
     * Items picked for the request, keyed by string; addExistingItems copies its values into
     * LoadRequest.orderDetails. It is final and created in the constructor, so the map itself is
     * never replaced.
     */
    public final HashMap<String, StockItem> selectedItems;
    public ExpandableListView expandableList;
    /**
     * Every product read in onCreate; applyFilter never changes it and builds a separate filtered
     * list from it.
     */
    public ArrayList<StockItem> itemList;

    /**
     * Current search words; empty means no text filter. Set by onSearchTextChanged and cleared
     * when the back key collapses the toolbar search.
     */
    public String searchText = "";
    /**
     * Chosen first-level category or hierarchy number; both "0" and the Msg_All text mean no
     * category, and applyFilter maps the latter to "0".
     */
    public String selectedCategoryId = "0";

    /**
     * Fixed second filter code; with its value "0", applyFilter and openFilterHierarchy treat the
     * second level as unset.
     */
    public final String ALLCODE = "0";

    public LoadRequestRepository itemDb;

    /**
     * Index 0 of each list is an All entry whose categoryNumber is the Msg_All text. categoryList
     * holds level one; hierarchyList holds the level-two categories in mode 0, or the hierarchy
     * children of the chosen parent after loadHierarchySpinner.
     */
    public ArrayList<DbCategoryBase> categoryList, hierarchyList;
    /**
     * Created by loadCategorySpinner and only cleared and refilled by loadHierarchySpinner, so the
     * latter needs the former to have run first.
     */
    public ArrayAdapter<String> spinnerAdapter;

    public TextView category1Text,category2Text;

    public LoadRequestAdd() {
        selectedItems = new HashMap<String, StockItem>();
    }

    /**
     * Only the first back press (repeat count 0) is handled: an expanded toolbar search is
     * collapsed and its text dropped, then the screen finishes and history is written to file. Any
     * other key, or a back key being held, returns false, so the event is reported as unhandled.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean returnValue = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            try {
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_header);
                if (toolbar != null && toolbar.hasExpandedActionView()) {
                    toolbar.collapseActionView();

                    searchText = "";
                }

                finish();

                // Still runs after finish() because finish only schedules the close; if this
                // throws, the exception is logged and returnValue stays false.
                AppUtils.saveHistoryToFile(this);
                returnValue = true;
            } catch (Exception e) {
                AppHelper.logException("onKeyDown", e, this.getClass().getSimpleName());
            }
        }

        return returnValue;
    }

    /**
     * searchText is assigned before applyFilter because applyFilter reads the field, not the
     * parameter. The text is then stored in the search history; a failure in either step is logged
     * and ignored.
     */
    @Override
    public final void onSearchTextChanged(String pCode) {
        try {

            searchText = pCode;

            applyFilter();

            AppUtils.saveHistory(this, pCode);
        } catch (Exception e) {
            AppHelper.logException("onBtnSearch", e, this.getClass().getSimpleName());
        }

    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onSwipeRight() {
        finish();
    }

    /**
     * Appends every value of selectedItems to the static LoadRequest.orderDetails list in HashMap
     * iteration order, not in picking order. It then shows the success message, returns RESULT_OK
     * to the caller and closes. An empty map still produces the message and RESULT_OK. If a step
     * throws, the exception is logged and the screen stays open.
     */
    public final void addExistingItems() {

        try {

            ArrayList<StockItem> selectedList = new ArrayList<StockItem>(selectedItems.values());

            for (int i = 0; i < selectedList.size(); i++) {
                StockItem si = selectedList.get(i);
                LoadRequest.orderDetails.add(si);
            }

            MessageBuilder.create(this, 1, 4, getString(R.string.Msg_AddSuccess)).show();
            setResult(RESULT_OK, new Intent());
            finish();
        } catch (Exception e) {
            AppHelper.logException("btnAddExisting", e, this.getClass().getSimpleName());
        }
    }

    /**
     * Id 1 is the filter item added by populateFooterOneClickMenu, and 101 is one of the ids
     * passed to setupToolbars in onCreate; item_done is consumed without any action. Unknown ids
     * return false, while a handled id returns true even if its action threw.
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {

        try {
            switch (item.getItemId()) {
                case 1:
                    openFilterHierarchy(-1);
                    break;
                case 101:
                    addExistingItems();
                    break;
                case R.id.item_done:
                    break;
                default:
                    return false;
            }
        } catch (Exception e) {
            AppHelper.logException("onOptionsItemSelected2", e, this.getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Maps the tapped category label to the filter type sent as SelectedFilter: the RB view gives
     * 3, the first label 1 and the second label 2; other views are ignored.
     */
    public void ontvSpnCategoryClick(View v){
        switch (v.getId())
        {
            case R.id.tvSpnCategoryRB:
                openFilterHierarchy(3);
                break;
            case R.id.tvSpnCategory1:
                openFilterHierarchy(1);
                break;
            case R.id.tvSpnCategory2:
                openFilterHierarchy(2);
                break;
            default:break;
        }
    }

    /**
     * Builds a two-entry selectedId list for FilterHierarchy: the current category, or the All
     * entry of categoryList when none is chosen, followed by the first entry of hierarchyList. The
     * level lists go through the static FilterHierarchy.levelLists, which is replaced on each
     * call, because the extras carry only the size, mode and ids; filterSize is therefore 2.
     * Request code 1 ties the reply to onActivityResult.
     */
    public final void openFilterHierarchy(int filterType){

        try {

            ArrayList<String> selectedID = new ArrayList<>();

            // Example: when selectedCategoryId is "0", the first id becomes
            // categoryList.get(0).categoryNumber, which is the Msg_All text.
            if (!selectedCategoryId.equals("0") && !selectedCategoryId.equals(getString(R.string.Msg_All))) {
                selectedID.add(selectedCategoryId);
            } else {
                selectedID.add(categoryList.get(0).categoryNumber);
            }

            if (!ALLCODE.equals("0") && !ALLCODE.equals(getString(R.string.Msg_All))) {
                selectedID.add(ALLCODE);
            } else {
                // In mode 1, onCreate fills only categoryList. Before the first hierarchy load,
                // the category is therefore reset to the All entry and the second level is built
                // with no parent.
                if (hierarchyList == null) {
                    selectedCategoryId = categoryList.get(0).categoryNumber;
                    if(LocationSettings.productFilterMode == 1) {
                        loadHierarchySpinner();
                    }
                }
                selectedID.add(hierarchyList.get(0).categoryNumber);
            }

            Intent intent = new Intent(this, FilterHierarchy.class);
            FilterHierarchy.levelLists = new ArrayList<ArrayList<DbCategoryBase>>();
            FilterHierarchy.levelLists.add(categoryList);
            FilterHierarchy.levelLists.add(hierarchyList);

            intent.putExtra("filterSize", FilterHierarchy.levelLists.size());
            intent.putExtra("filterType", LocationSettings.productFilterMode);
            intent.putStringArrayListExtra("selectedId", selectedID);

            intent.putExtra("SelectedFilter",filterType);

            CommonMethods.startPendingIntent(this, intent, 1);
        } catch (Exception ex) {
            AppHelper.logException("btnCollapseExpandInfo", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The filter screen's first level becomes the selected category; ALLCODE stays fixed.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<FilterHierarchy.FilterResponse> filterResponse = intent.getParcelableArrayListExtra("responseData");
            // Only the entry with index 0 is read; if several entries carry index 0, the last one
            // wins. In mode 1 the second level is reloaded for the new parent, so the next
            // openFilterHierarchy offers its children.
            for (FilterHierarchy.FilterResponse eachResponse : filterResponse) {
                if (eachResponse.index == 0) {
                    selectedCategoryId = eachResponse.value;
                    if (LocationSettings.productFilterMode == 1) {
                        loadHierarchySpinner();
                    }
                }
            }
            applyFilter();
        }
    }

    /**
     * Replaces the footer menu with a single filter entry; its id 1 is handled in
     * onMenuItemSelected.
     */
    @Override
    public final void populateFooterOneClickMenu(Menu menu) {

        try {
            menu.clear();
            MenuItem exsitingItems = menu.add(1, 1, 0, R.string.TitleText_Filter);
            exsitingItems.setIcon(R.drawable.filter_menu);

        } catch (Exception ex) {
            AppHelper.logException("onPrepareOptionsMenu", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Setup runs in a fixed order: first the views and the repository, then the category lists,
     * which also create spinnerAdapter, and last the product list.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_request);

        // Ids 101, 103 and item_done, plus the separate 102, are registered as toolbar actions; of
        // these, only 101 and item_done have cases in onMenuItemSelected.
        setupToolbars(true, true, true, true, true, new int[]{101, 103, R.id.item_done}, new int[]{102}, getString(R.string.LblText_LoadRequest));

        try {
            expandableList = (ExpandableListView) findViewById(R.id.expandableList_LoadRequest);

            itemList = new ArrayList<StockItem>();

            LinearLayout linSearch = (LinearLayout) findViewById(R.id.linSearch);

            itemDb = new LoadRequestRepository(LoadRequestAdd.this);

            category1Text = (TextView)findViewById(R.id.tvSpnCategory1);
            category2Text = (TextView)findViewById(R.id.tvSpnCategory2);

            category1Text.setText("ALL");
            category2Text.setText("ALL");

            // A category load failure is logged here, and the product list below is still loaded
            // in its own try block.
            try{

                // Mode 0 filters by two category levels, otherwise by product hierarchy
                if(LocationSettings.productFilterMode == 0) {
                    // Mode 0 fills categoryList from level 1 and hierarchyList from level 2. The
                    // other branch fills only categoryList from hierarchy level one, and
                    // hierarchyList waits for loadHierarchySpinner.
                    loadCategorySpinner(1, 0);
                    loadCategorySpinner(2, 0);
                }else {
                    loadCategorySpinner(LocationSettings.hierarchyLevelOne, 1);
                }

            }catch (Exception ex) {
                AppHelper.logException("loadAdvanceSpinner", ex, this.getClass().getSimpleName());
            }

        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, this.getClass().getSimpleName());
        }

        try {
            // With English or an unset language, ItemDescription is the primary description and
            // ItemDescriptionA the fallback; any other language swaps them.
            String colItemDesc = "ItemDescription";
            String colItemDescJOIN = "ItemDescriptionA";
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                colItemDesc = "ItemDescriptionA";
                colItemDescJOIN = "ItemDescription";
            }

            Cursor cursor=null;
            // Each row becomes one StockItem. applyFilter later matches quantity and count as the
            // first and second category codes and barcode as the hierarchy code. wildCardFilter
            // searches itemDesc, itemCode and lotNo.
            cursor = itemDb.getProductsForLoad(0);
            StockItem stockItem;
            itemList.clear();
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    stockItem = new StockItem();

                    stockItem.typeCode = cursor.getInt(cursor.getColumnIndex("ItemNumber"));
                    stockItem.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                    // A null or empty primary description falls back to the other language column.
                    if(cursor.getString(cursor.getColumnIndex(colItemDesc))!=null
                            && cursor.getString(cursor.getColumnIndex(colItemDesc)).length()!=0){
                        stockItem.itemDesc = cursor.getString(cursor.getColumnIndex(colItemDesc));
                    }
                    else {
                        stockItem.itemDesc = cursor.getString(cursor.getColumnIndex(colItemDescJOIN));
                    }
                    // lotNo keeps the fallback-language description, so a search in either
                    // language finds the item; a null value becomes "" at the end of the row.
                    stockItem.lotNo = cursor.getString(cursor.getColumnIndex(colItemDescJOIN));
                    stockItem.uomName = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                    cursor.getString(cursor.getColumnIndex("EANNumber"));
                    stockItem.weight =  cursor.getDouble(cursor.getColumnIndex("DefaultDebitPrice"));
                    stockItem.volume= cursor.getDouble(cursor.getColumnIndex("Weight"));
                    stockItem.height= cursor.getDouble(cursor.getColumnIndex("Volume"));
                    stockItem.width=cursor.getDouble(cursor.getColumnIndex("Qty"));
                    stockItem.productId = cursor.getString(cursor.getColumnIndex("UnfulFilledTarget"));
                    stockItem.length = cursor.getDouble(cursor.getColumnIndex("BuildToQty"));
                    stockItem.quantity = cursor.getInt(cursor.getColumnIndex("CategoryCode1"));
                    stockItem.count= cursor.getInt(cursor.getColumnIndex("CategoryCode2"));
                    cursor.getInt(cursor.getColumnIndex("CategoryCode3"));
                    cursor.getInt(cursor.getColumnIndex("CategoryCode4"));
                    cursor.getInt(cursor.getColumnIndex("CategoryCode5"));
                    cursor.getInt(cursor.getColumnIndex("CategoryCode6"));
                    cursor.getInt(cursor.getColumnIndex("CategoryCode7"));
                    cursor.getInt(cursor.getColumnIndex("CategoryCode8"));
                    cursor.getInt(cursor.getColumnIndex("CategoryCode9"));

                    stockItem.barcode=cursor.getString(cursor.getColumnIndex("HierarchyCode"));
                    if(stockItem.lotNo==null){
                        stockItem.lotNo="";
                    }

                    itemList.add(stockItem);

                } while (cursor.moveToNext());
            }

            // An empty result still gets an adapter, over the empty list.
            if (cursor != null) cursor.close();

            LoadRequestGroupAdapter loadRequestGroupAdapter = new LoadRequestGroupAdapter(this,itemList);
            expandableList.setAdapter(loadRequestGroupAdapter);

        } catch (Exception e) {
            AppHelper.logException("getLoadRequestData", e, this.getClass().getSimpleName());
        }

    }

    /**
     * Rebuilds the adapter from itemList. With no search text and both codes at "0" the full list
     * is shown; otherwise only matching items are shown. In mode 0 only ctg1 and ctg2 are filled
     * from the item and hierarchy stays "0"; in other modes only hierarchy is filled. The checks
     * against "0" stop the unused side from matching. expandableList must already be set, as
     * onCreate does.
     */
    public final void applyFilter() {

        if(itemList != null) {
            ArrayList<StockItem> filtered = new ArrayList<StockItem>();

            String l1ID;
            // The All entry carries the Msg_All text as its number; it is mapped to "0", meaning
            // no category.
            if (selectedCategoryId.equals(getString(R.string.Msg_All))) {
                l1ID = "0";
            } else {
                l1ID = selectedCategoryId;
            }

            String categoryCode;
            if (ALLCODE.equals(getString(R.string.Msg_All))) {
                categoryCode = "0";
            } else {
                categoryCode = ALLCODE;
            }

            try {
                for (int i = 0; i < itemList.size(); i++) {

                    StockItem si = itemList.get(i);

                    String hierarchy = "0", ctg1="0",ctg2="0";
                    if(LocationSettings.productFilterMode == 0){
                        if(si != null && String.valueOf(si.quantity) != null) {
                            ctg1 = String.valueOf(si.quantity).replace("'", "");
                        }

                        if(si != null && String.valueOf(si.count) != null) {
                            ctg2 = String.valueOf(si.count).replace("'", "");
                        }
                    }else {
                        if(si != null ) {
                            // String.valueOf turns a null barcode into the text "null" instead of
                            // throwing.
                            hierarchy = String.valueOf(si.barcode).replace("'", "");
                        }
                    }

                    // Items are kept only when some filter is set; the adapter choice after the
                    // loop uses the same test.
                    if (!(searchText.equals("")) || !(l1ID.equals("0")) || !(categoryCode.equals("0"))){
                        if (!(searchText.equals("")) && !(l1ID.equals("0")) && !(categoryCode.equals("0"))){
                            if( (wildCardFilter(si) && ctg1.equals(l1ID) && (!ctg1.equals("0")) && ctg2.equals(categoryCode) && (!ctg2.equals("0"))) ||
                                    (hierarchy.startsWith(l1ID) && hierarchy.startsWith(categoryCode) && (!hierarchy.equals("0")))) {
                                filtered.add(si);
                            }
                        }
                        else if (!(searchText.equals("")) && !(l1ID.equals("0"))) {
                            // Example: in mode 0 with search "cola" and l1ID "12", an item passes
                            // if its words match and its first category code is 12. In another
                            // mode it passes if its words match and its hierarchy code starts with
                            // "12".
                            if (wildCardFilter(si) && ((ctg1.equals(l1ID) && (!ctg1.equals("0")) || ((hierarchy.startsWith(l1ID) && (!hierarchy.equals("0")))))))    {
                                filtered.add(si);
                            }
                        }
                        else if (!(searchText.equals("")) && !(categoryCode.equals("0"))) {
                            if (wildCardFilter(si) && ((ctg2.equals(categoryCode) && (!ctg2.equals("0")) || ((hierarchy.startsWith(categoryCode) && (!hierarchy.equals("0")))))))    {
                                filtered.add(si);
                            }

                        }
                        else if (!(l1ID.equals("0"))&& !(categoryCode.equals("0"))) {
                            if ((ctg1.equals(l1ID) && ((!ctg1.equals("0"))) && (ctg2.equals(categoryCode)) && (!ctg2.equals("0"))) ||
                                    (hierarchy.startsWith(l1ID)&& (!hierarchy.equals("0") && hierarchy.startsWith(categoryCode)))) {
                                filtered.add(si);
                            }
                        }
                        else if ((wildCardFilter(si) && !(searchText.equals(""))) || (ctg1.equals(l1ID) && !(ctg1.equals("0"))) ||
                                (hierarchy.startsWith(l1ID) && !(hierarchy.equals("0"))) ||
                                (ctg2.equals(categoryCode) && !(ctg2.equals("0"))) ||
                                (hierarchy.startsWith(categoryCode) && !(hierarchy.equals("0")))) {
                            filtered.add(si);
                        }
                    }

                }

                // Same test as inside the loop: the filtered list is shown only when a filter is
                // active, otherwise itemList itself is shown.
                if(!searchText.equals("") || !l1ID.equals("0") || !(categoryCode.equals("0"))){
                    LoadRequestGroupAdapter loadRequestGroupAdapter = new LoadRequestGroupAdapter(this,filtered);
                    expandableList.setAdapter(loadRequestGroupAdapter);
                }
                else{
                    LoadRequestGroupAdapter loadRequestGroupAdapter = new LoadRequestGroupAdapter(this,itemList);
                    expandableList.setAdapter(loadRequestGroupAdapter);
                }
            } catch (Exception e) {
                AppHelper.logException("filterdData", e, this.getClass().getSimpleName());
            }
        }
    }

    /**
     * Splits searchText on single spaces and requires every word to appear, ignoring case, in
     * itemDesc, itemCode or lotNo; the first missing word ends the loop with false. Example: "cola
     * 1l" matches "COLA 1L CAN" but not "COLA 2L", which fails on "1l". Because split keeps empty
     * pieces, double spaces add "" words that match any item. A null field is logged and searched
     * as "".
     */
    public final boolean wildCardFilter(StockItem si) {

        boolean isFound = false;

        try {
            String[] split;
            if(String.valueOf(searchText).contains(" ")){
                split = String.valueOf(searchText).split(" ", -1);
            }else {
                split = new String[] {String.valueOf(searchText)};
            }
            // Every search word must appear in the description, code or alternate description
            for (String ss: split) {
                String upperDescription = "";
                String upperItemCode ="";
                String upperLotNo ="";
                try {
                    upperDescription = si.itemDesc.toUpperCase(Locale.US);
                } catch (Exception ex) {
                    AppHelper.logException("wildCardFilter Str1", ex, this.getClass().getSimpleName());
                }

                try {
                    upperItemCode = si.itemCode.toUpperCase(Locale.US);
                } catch (Exception ex) {
                    AppHelper.logException("wildCardFilter Str2", ex, this.getClass().getSimpleName());
                }

                try {
                    upperLotNo = si.lotNo.toUpperCase(Locale.US);
                } catch (Exception ex) {
                    AppHelper.logException("wildCardFilter Str3", ex, this.getClass().getSimpleName());
                }

                if(upperDescription.contains(ss.toString().toUpperCase(Locale.US)) || upperItemCode.contains(ss.toString().toUpperCase(Locale.US))
                        || upperLotNo.contains(ss.toString().toUpperCase(Locale.US))) {
                    isFound = true;
                }else{
                    isFound = false;
                    break;
                }
            }

        } catch (Exception ex) {
            AppHelper.logException("wildCardFilter", ex, this.getClass().getSimpleName());
        }

        return isFound;

    }

    /**
     * Rebuilds hierarchyList as an All entry followed by the hierarchy-level-two entries under the
     * selected category, refilling spinnerAdapter in step. A selected category of "0" or All
     * passes a null parent. hierarchyList is replaced only after all rows are read, so a failure
     * keeps the previous list.
     */
    public final void loadHierarchySpinner(){

        try {

            ArrayList<DbCategoryBase> tmpList = new ArrayList<>();

            spinnerAdapter.clear();
            DbCategoryBase cg;

            cg = new DbCategoryBase();
            cg.categoryNumber = getString(R.string.Msg_All);
            cg.categoryDescription = getString(R.string.Msg_All);
            spinnerAdapter.add(getString(R.string.Msg_All));
            tmpList.add(cg);

            String parentName = selectedCategoryId;
            if (parentName.equals("0") || selectedCategoryId.equals(getString(R.string.Msg_All))) {
                parentName=null;
            }

            Cursor cursor = DbCommon.getProductHierarchy(LoadRequestAdd.this,LocationSettings.hierarchyLevelTwo,parentName);

            String columnDescription = "Hierarchy_Name";
            String columnDescriptionJion = "Hierarchy_NameA";

            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {

                columnDescription = "Hierarchy_NameA";
                columnDescriptionJion = "Hierarchy_Name";

            } else {
                columnDescription = "Hierarchy_Name";
                columnDescriptionJion = "Hierarchy_NameA";
            }


            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        cg = new DbCategoryBase();
                        cg.categoryNumber = cursor.getString(cursor.getColumnIndex("Parent_Hierarchy"));
                        cg.categoryDescription = cursor.getString(cursor.getColumnIndex(columnDescription));

                        // An empty name falls back to the other language column, as with product
                        // descriptions.
                        if (cg.categoryDescription == null || cg.categoryDescription.length() == 0) {
                            cg.categoryDescription = cursor.getString(cursor.getColumnIndex(columnDescriptionJion));
                        }

                        spinnerAdapter.add(cg.categoryDescription);
                        tmpList.add(cg);

                    } while (cursor.moveToNext());
                }
                cursor.close();

            }

            hierarchyList = tmpList;

        }catch (Exception e){
            AppHelper.logException("loadAdvanceSpinnerForHierarchy",e, this.getClass().getSimpleName());
        }
    }

    /**
     * Builds an All entry followed by one entry per row and stores the list by type and level.
     * Type 0 reads category details for the level; level 1 goes to categoryList and any other
     * level to hierarchyList. Type 1 reads hierarchy rows only for hierarchyLevelOne, into
     * categoryList. Each call creates a new spinnerAdapter, so after onCreate in mode 0 it holds
     * the level 2 descriptions. Example: type 1 with another level runs no query and stores no
     * list.
     */
    public final void loadCategorySpinner(int level, int type){

        try {

            ArrayList<DbCategoryBase> tmpList = new ArrayList<>();
            DbCategoryBase cg;

            Cursor cursor = null;
            String columnDescription = "", columnDescriptionJion = "";

            if(type == 0) {
                cursor = DbCommon.getProductCategoryDetails(LoadRequestAdd.this,level,false);
            }
            else if (type == 1 && level == LocationSettings.hierarchyLevelOne) {
                cursor = DbCommon.getProductHierarchy(LoadRequestAdd.this,level,null);
            }

            spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            if (type ==0 || type == 1){

                cg = new DbCategoryBase();
                cg.categoryNumber = getString(R.string.Msg_All);
                cg.categoryDescription = getString(R.string.Msg_All);
                spinnerAdapter.add(getString(R.string.Msg_All));
                tmpList.add(cg);
            }

            columnDescription = "Hierarchy_Name";
            columnDescriptionJion = "Hierarchy_NameA";

            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {

                columnDescription = "Hierarchy_NameA";
                columnDescriptionJion = "Hierarchy_Name";

            } else {
                columnDescription = "Hierarchy_Name";
                columnDescriptionJion = "Hierarchy_NameA";
            }

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {
                        cg = new DbCategoryBase();
                        if(type == 0) {
                            cg.categoryNumber = cursor.getString(cursor.getColumnIndex("CategoryNumber"));
                            cg.categoryDescription = cursor.getString(cursor.getColumnIndex("CategoryDescription"));
                        }
                        else if (type == 1){
                            cg.categoryNumber = cursor.getString(cursor.getColumnIndex("Parent_Hierarchy"));
                            cg.categoryDescription = cursor.getString(cursor.getColumnIndex(columnDescription));

                            if (cg.categoryDescription == null || cg.categoryDescription.length() == 0) {
                                cg.categoryDescription = cursor.getString(cursor.getColumnIndex(columnDescriptionJion));
                            }
                        }

                        spinnerAdapter.add(cg.categoryDescription);
                        tmpList.add(cg);

                    } while (cursor.moveToNext());
                }
                cursor.close();

            }

            if(type == 0) {
                if (level == 1) {
                    categoryList = tmpList;
                } else {
                    hierarchyList = tmpList;
                }
            } else if (type == 1) {
                if (level == LocationSettings.hierarchyLevelOne) {
                    categoryList = tmpList;
                }
            }

        }catch (Exception e){
            AppHelper.logException("loadCategoryAdvanceSpinner",e, this.getClass().getSimpleName());
        }
    }

    /**
     * Logs a screen view with the simple class name as both the screen name and the class.
     */
    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

}
