/*
 * Shows a stock review for one location at two levels: category totals, grouped by brand or line
 * according to the route setting, and individual items with before and after quantities. onCreate
 * prepares the views and lists, picks the grouping from RouteSettings, loads both levels in one
 * pass and then opens in the category view. The footer buttons 125 and 126 switch views by
 * updating viewType and the column headers, and onFilterProcessed routes filtering to category or
 * item data according to viewType. Filter results arrive through onActivityResult with request
 * code 2, and setFilteredData rebuilds the list adapter from whatever list it receives.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StockCheckRepository;
import app.error.ViewUtils2;
import app.ui2.MerchStockCheckAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.GroupMode;
import app.util4.ProductLevel;
import app.util4.StockCheckItem;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.MerchandiseBase;

import java.util.ArrayList;

public class StockReviewV2 extends MerchandiseBase {
    /**
     * Recreated on every setFilteredData call, so it always refers to the list shown last.
     */
    public MerchStockCheckAdapter adapter;
    public ListView listView;
    public TextView headerText;

    /*
     * Loads category and item stock review data for the current location
     * */
    public void loadStockCheckReviewData() {
        try {
            // Both lists are cleared first, so a reload replaces rows rather than appending them.
            // If the intent has no extras, getExtras() returns null, the next call throws, and the
            // lists stay empty after the exception is logged.
            sourceItems.clear();
            dataItems.clear();
            new StockCheckRepository(this);
            Cursor c;
            // Defaults to -1 when the location extra is missing.
            int locationId = getIntent().getExtras().getInt
                    ("com.evdenor.xnapppresales.INTENT_DATA_LOCATION_ID",-1);
            StockCheckItem brand;
            String lblDecription = "ItemDescription";
            String lblDecriptionAlt = "ItemDescriptionA";
            // For a non-empty, non-English language, ItemDescriptionA is the primary description
            // and ItemDescription the fallback.
            if(AppHelper.language != null && AppHelper.language.length() != 0 &&
                    !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                lblDecription = "ItemDescriptionA";
                lblDecriptionAlt = "ItemDescription";
            }
            // The grouping code is 1 for Brand, 2 for Line and 0 otherwise. With groupingLevel 0,
            // setToggleLevel sets hierarchyType to Brand and the query receives 1.
            c = StockCheckRepository.getCategoryStockReview(
                    (hierarchyType == GroupMode.Brand ? 1 :
                            (hierarchyType == GroupMode.Line ? 2 : 0)),
                    CustomerData.customerId, locationId);
            if(c != null) {
                if (c.moveToFirst()) {
                    do {
                        brand = new StockCheckItem();
                        brand.categoryNumber = c.getInt(c.getColumnIndex("CategoryNumber"));
                        c.getString(c.getColumnIndex("CategoryCode"));
                        brand.categoryDescription = c.getString(c.getColumnIndex("CategoryDescription"));
                        brand.totalFacingBefore = AppUtils.toDouble(c.getString(c.getColumnIndex("TotalFacingBefore")));
                        brand.totalFacingAfter = AppUtils.toDouble(c.getString(c.getColumnIndex("TotalFacingAfter")));
                        brand.totalFacing = c.getDouble(c.getColumnIndex("TotalFacing"));

                        // Category rows go to dataItems; item rows go to sourceItems below.
                        dataItems.add(brand);
                    } while (c.moveToNext());
                }
                // Each cursor is closed once its rows are copied, so no cursor from this method
                // backs the list.
                c.close();
            }
            c = StockCheckRepository.getItemStockReview(
                    CustomerData.customerId, locationId);
            if(c != null) {
                if (c.moveToFirst()) {
                    do {
                        StockCheckItem item = new StockCheckItem();
                        item.itemNumber = c.getInt(c.getColumnIndex("ItemNumber"));
                        item.itemCode = c.getString(c.getColumnIndex("ItemCode"));
                        // Uses the primary description when it is non-null and non-empty,
                        // otherwise the fallback; alternateDescription always gets the fallback
                        // column.
                        if (c.getString(c.getColumnIndex(lblDecription)) != null &&
                                c.getString(c.getColumnIndex(lblDecription)).length() != 0)
                            item.itemDescription = c.getString(c.getColumnIndex(lblDecription));
                        else
                            item.itemDescription = c.getString(c.getColumnIndex(lblDecriptionAlt));
                        item.alternateDescription = c.getString(c.getColumnIndex(lblDecriptionAlt));
                        // The column names are built from the location's hierarchy levels; for
                        // example, with hierarchyLevelOne = 2 this reads CategoryCode2.
                        item.levelOneCategoryCode = c.getString(c.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelOne));
                        item.levelTwoCategoryCode = c.getString(c.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelTwo));
                        c.getString(c.getColumnIndex("HierarchyID1"));
                        c.getString(c.getColumnIndex("HierarchyID2"));
                        item.hierarchyCode = c.getString(c.getColumnIndex("HierarchyCode"));
                        item.totalQtyBefore = c.getDouble(c.getColumnIndex("TotalQtyBefore"));
                        item.totalQtyAfter = c.getDouble(c.getColumnIndex("TotalQtyAfter"));
                        item.totalQty = c.getDouble(c.getColumnIndex("TotalQty"));

                        sourceItems.add(item);
                    } while (c.moveToNext());
                }
                c.close();
            }
        }
        catch (Exception ex) {
            AppHelper.logException("loadStockCheckReviewData", ex, getClass().getSimpleName());
        }
    }
    
    public void setHeaderTextForBrand(){
        try{
            // Only an Item view is converted, and the target level follows hierarchyType; a view
            // already at Brand or Line keeps its value.
            if (viewType == ProductLevel.Item) {
                if (hierarchyType == GroupMode.Brand) {
                    viewType = ProductLevel.Brand;
                } else if (hierarchyType == GroupMode.Line) {
                    viewType = ProductLevel.Line;
                }
            }
            // In the category view the two value columns are labelled as facing before and after.
            headerText.setText(getString(R.string.LblText_Brand));
            ((TextView)findViewById(R.id.txtFacingBefore)).setText(getString(R.string.AdvList_FacingBefore));
            ((TextView)findViewById(R.id.txtFacingAfter)).setText(getString(R.string.AdvList_FacingAfter));
            // The filter action is hidden in the category view, and setHeaderTextForItem shows it
            // again.
            headerToolbar.getMenu()
                    .findItem(R.id.item_filter).setVisible(false);
            // 125: brands button, 126: items button
            footerToolbar.getMenu()
                    .findItem(125).setVisible(false);
            // Only the button that leads to the item view stays visible here; setHeaderTextForItem
            // reverses both visibilities.
            footerToolbar.getMenu()
                    .findItem(126).setVisible(true);
        } catch (Exception ex) {
            AppHelper.logException("setHeaderTextForBrand", ex, getClass().getSimpleName());
        }
    }
    
    public void setHeaderTextForItem() {
        try{
            // Any category-level view becomes Item; an Item view is left unchanged.
            if (viewType == ProductLevel.Brand || viewType == ProductLevel.Line) {
                viewType = ProductLevel.Item;
            }
            // In the item view the value columns are relabelled as quantities before and after.
            headerText.setText(getString(R.string.LblText_Items));
            ((TextView)findViewById(R.id.txtFacingBefore)).setText(getString(R.string.AdvList_Qty_Before));
            ((TextView)findViewById(R.id.txtFacingAfter)).setText(getString(R.string.AdvList_Qty_After));

            headerToolbar.getMenu()
                    .findItem(R.id.item_filter).setVisible(true);
            footerToolbar.getMenu()
                    .findItem(125).setVisible(true);
            footerToolbar.getMenu()
                    .findItem(126).setVisible(false);
        }
        catch (Exception ex) {
            AppHelper.logException("setHeaderTextForItem", ex, getClass().getSimpleName());
        }
    }
    
    public void setToggleLevel() {
        try{
            // A groupingLevel of 0 selects Brand and any other value selects Line, so viewType
            // always ends at the matching category level. This must run before
            // loadStockCheckReviewData, which derives its query grouping code from hierarchyType.
            if (RouteSettings.groupingLevel == 0) {
                hierarchyType = GroupMode.Brand;
            }
            else {
                hierarchyType = GroupMode.Line;
            }
            if (hierarchyType == GroupMode.Brand) {
                viewType = ProductLevel.Brand;
            }
            else if (hierarchyType == GroupMode.Line) {
                viewType = ProductLevel.Line;
            }
        }
        catch (Exception ex) {
            AppHelper.logException("setToggleLevel", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onSwipeLeft() {
        // Leaving by swipe returns RESULT_OK, the same result as Next. Back returns RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }
    /*
     * Handles the toolbar and bottom toolbar item clicks
     * */
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Switches on the value that ViewUtils2.logItemClick returns for the clicked item; ids
        // that match no case return false, leaving the click unhandled here.
        switch (ViewUtils2.logItemClick(item, item.getTitle().toString())) {
            case 126:
                try {
                    // Switching to items clears the FiltersActivity filters and reloads the
                    // advance spinner before filtering, so the item list starts without filters.
                    setHeaderTextForItem();
                    FiltersActivity.clearFilters();
                    loadAdvanceSpinner();
                    filterDataItems();
                } catch (Exception ex) {
                    AppHelper.logException("onBtnItems", ex, getClass().getSimpleName());
                }
                break;
            case 125:
                try{
                    setHeaderTextForBrand();
                    // Redraws the filter summary from an empty list before the category data is
                    // filtered.
                    CommonMethods.displaySelectedFilters(this, filterLayout,
                            new ArrayList<>(), filterTextView);
                    filterCategoryData();
                } catch (Exception ex) {
                    AppHelper.logException("onBtnBrands", ex, getClass().getSimpleName());
                }
                break;
            case R.id.item_next:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.item_filter:
                // The filter action toggles the collapsible info area rather than opening a filter
                // screen directly.
                btnCollapseExpandInfo();
                break;
            default: return false;
        }
        return true;
    }

    @Override
    public void onFilterProcessed() {
        try {
            // Brand and Line share the category path, and Item uses the item path; any other
            // viewType value leaves the list untouched.
            if(viewType == ProductLevel.Brand || viewType == ProductLevel.Line)
                filterCategoryData();
            else if(viewType == ProductLevel.Item)
                filterDataItems();
        } catch (Exception ex) {
            AppHelper.logException("filteredData", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void setFilteredData(ArrayList filteredItems){
        try{
            // A new adapter is built for each filtered list instead of updating the existing one.
            adapter = new MerchStockCheckAdapter(this, filteredItems);
            listView.setAdapter(adapter);
        } catch (Exception ex) {
            AppHelper.logException("setAdapter", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the filterRequestCode set in loadControls; other codes and non-OK
        // results are ignored.
        if(requestCode == 2) {
            if (resultCode == RESULT_OK) {
                try{
                    ArrayList selectedLevels = FilterHierarchy.levelLists;

                    // Replaces filterResponses with the returned list. A null data intent throws
                    // here and is logged, so the display is left unchanged.
                    filterResponses = data.getParcelableArrayListExtra("responseData");

                    // The responses are processed before the summary is drawn and before
                    // onFilterProcessed filters the current view.
                    onFilterResponsesProcessed();

                    CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, filterTextView);
                    onFilterProcessed();
                    try {
                        // adapter stays null until setFilteredData has run at least once.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        AppHelper.logException("refreshAdapter", ex, "MerchandiseStockCheck");
                    }
                } catch(Exception ex){
                    AppHelper.logException("onActivityResult", ex, getClass().getSimpleName());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        try {
            // Runs before super.onCreate and before the layout is inflated.
            AppUtils.setLanguage(this);

            super.onCreate(savedInstanceState);
            // When markActivityLoaded returns true the activity finishes before inflating its
            // layout.
            if(AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.stock_review_v2);

            // 125 and 126 are the view-switch buttons handled in onMenuItemSelected, next to the
            // Next action.
            int[] toolbar = new int[] { 125, 126, R.id.item_next };
            int[] bottomToolbarArr = new int[] {R.id.item_filter, 102 };

            setupToolbars(true, true, true, true, true, toolbar, bottomToolbarArr, getString(R.string.TitleText_StockReview));

            // The order matters: loadControls creates the lists and finds the views,
            // setToggleLevel fixes hierarchyType for the query, and only then are rows loaded and
            // the category view set up.
            loadControls();
            setToggleLevel();
            loadStockCheckReviewData();
            setHeaderTextForBrand();
            FiltersActivity.clearFilters();
            loadAdvanceSpinner();
            setHeaderTextForBrand();
            // With viewType at Brand or Line after setHeaderTextForBrand, this filters the
            // category data for the first display.
            onFilterProcessed();
        }
        catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        try {
            AppUtils.removeLoadedActivity(this, "StockReview - onDestroy");
            super.onDestroy();
        }
        catch (Exception ex) {
            AppHelper.logException("onDestroy", ex, getClass().getSimpleName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with RESULT_CANCELED; every other key returns false without calling
        // super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            try {
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
            catch (Exception ex) {
                AppHelper.logException("onKeyDown", ex, getClass().getSimpleName());
            }
        }
        return false;
    }

    /*
     * Removes the filter change receiver on activity pause
     * */
    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; the exception is caught and logged.
            unregisterReceiver(callbackHelper);
        }
        catch (Exception ex) {
            AppHelper.logException("onPause", ex, getClass().getSimpleName());
        }
    }

    /*
     * Registers the filter change receiver on activity resume
     * */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        try {
            // The receiver is registered on each resume and removed on each pause, so
            // filter-change broadcasts arrive only while the screen is in the foreground.
            CommonMethods.registerReceiverCompat(this, callbackHelper,
                    new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"));
        }
        catch (Exception ex) {
            AppHelper.logException("onResume", ex, getClass().getSimpleName());
        }
    }

    public void loadControls(){
        try {
            // Resets the selection to -1 and creates fresh lists; this must run before
            // loadStockCheckReviewData, which clears these lists.
            selectedGroupIndex = -1;
            dataItems = new ArrayList<>();
            sourceItems = new ArrayList<>();

            headerText = findViewById(R.id.txtName);
            listView = findViewById(R.id.lvStockReviewV2);

            filterResponses = new ArrayList<>();
            filterLayout = findViewById(R.id.linFilterLayout);
            filterTextView = findViewById(R.id.tvNoFilter);
            // Must match the request code that onActivityResult checks before it reads filter
            // results.
            filterRequestCode = 2;
        } catch(Exception ex){
            AppHelper.logException("loadControls", ex, getClass().getSimpleName());
        }
    }
}
