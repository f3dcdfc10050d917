/*
 * Lists the free goods rows returned by the sales report repository, with a footer count, a text
 * search and category filters. onCreate sets up the views, fills the static freeGoodsList through
 * loadFreeGoods, clears the filters and passes the full list to the inherited filterData. Filtered
 * rows come back through onFilteredData, which rebuilds the adapter and footer. Filter choices
 * return through onActivityResult, and onFilterProcessed filters the same full list again. A
 * broadcast receiver for the order filter action is registered in onResume and unregistered in
 * onPause, so the two calls stay paired.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.SalesReportRepository;
import app.error.ViewUtils2;
import app.ui2.FreeGoodsItem;
import app.ui2.ItemListAdapter2;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public class FreeGoodsSummaryActivity extends SaleAchievementReportBase {

    public ListView listView;

    public ItemListAdapter2 adapter;
    /**
     * Holds every row read by loadFreeGoods. onCreate and onFilterProcessed both filter this full
     * list rather than the last filtered result, so changing a filter can bring rows back.
     */
    public static ArrayList freeGoodsList;

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        String label = item.getTitle().toString();
        // logItemClick returns the item id. Only the filter item is handled here; any other item
        // returns false so that default menu handling still applies.
        int itemId = ViewUtils2.logItemClick(item,label);
        if (itemId != R.id.item_filter) {
            return false;
        }
        openFilters();
        return true;
    }

        @Override
    public void onDialogDismiss(int resultCode) {

    }

    @Override
    public void onAlertDismissed(int resultCode) {
        // Clearing dataHelper after dismissing it means a second callback does nothing. The
        // activity held in AppUtils.activity2 is finished only while AppUtils.busy is set.
        if (AppUtils.dataHelper != null) {
            AppUtils.dataHelper.dismiss();
            AppUtils.dataHelper = null;
            if (AppUtils.busy) AppUtils.activity2.finish();
        }
    }
    @Override
    public void onFilterProcessed() {

        filterData(freeGoodsList);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        try {
            // The result is handled only when it carries request code 6, which initialise sets,
            // and has RESULT_OK; a cancelled filter screen leaves the current filters unchanged. A
            // null data intent throws here, and the catch below logs it.
            if(requestCode == this.filterRequestCode && resultCode == Activity.RESULT_OK){
                ArrayList hierarchyItems = FilterHierarchy.allCategories;
                filterResponses = data.getParcelableArrayListExtra("responseData");
                processFilterResponse();
                CommonMethods.displaySelectedFilters(this,selectedFiltersLayout,filterResponses, noFilterText);
            }
        } catch (Exception e) {
            AppHelper.logException("onActivityResult", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate, so the layout and strings inflated
        // afterwards use the chosen locale.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        try {
            // When markActivityLoaded returns true, this instance finishes before it builds any
            // views.
            if(AppUtils.markActivityLoaded(this)){
                finish();
                return;
            }
            setContentView(R.layout.activity_free_goods_summary);

            setupToolbars(false, false, true, true, true, null, new int[]{R.id.item_filter, 102}, getString(R.string.MenuBtnText_FreeGoodsReport));
            // initialise must run first, because onFilteredData, reached through filterData below,
            // uses the listView field that it assigns.
            initialise();
            loadFreeGoods();

            // The filters are cleared before the first filterData call, so the first display
            // starts with no filters selected.
            FiltersActivity.clearFilters();
            loadAdvanceSpinner();
            filterData(freeGoodsList);

        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }




    @Override
    public void onDestroy() {
        try {
            AppUtils.removeLoadedActivity(this, "FreeGoodsSummaryActivity- onDestroy");
            super.onDestroy();

        } catch (Exception e) {
            AppHelper.logException("onDestroy", e, getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This must match the registration in onResume. Unregistering a receiver that was never
        // registered throws, for example when registration failed inside the catch there.
        unregisterReceiver(actionReceiver);
    }

    @Override
    public void onResume() {
        try {
            AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());

            CommonMethods.registerReceiverCompat(this,
                    actionReceiver,
                    new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"));

        } catch (Exception e) {
            AppHelper.logException("onResume", e, getClass().getSimpleName());
        }
        super.onResume();
    }

    @Override
    public void onFilteredData(ArrayList list) {
        try {
            // The adapter is always rebuilt and attached; an empty list also resets the total and
            // shows the no-record alert. For 12 rows, the footer shows the total-line
            // label followed by 12.
            adapter = new ItemListAdapter2(this, list);
            // The branches differ only in the footer count and the alert, so the ListView is
            // cleared of stale rows even when nothing matches.
            if (list != null && list.size() > 0) {
                listView.setAdapter(adapter);
                TextView tvOrdersTaken = ((TextView) findViewById(R.id.tvOrdersTaken));
                tvOrdersTaken.setText(getString(R.string.FooterText_TotalLine) + list.size());
            } else {
                listView.setAdapter(adapter);
                ((TextView) findViewById(R.id.tvOrdersTaken)).setText(getString(R.string.FooterText_TotalLine) + 0);
                AppUtils.showNoRecordFoundAlert(this, true);

            }
        } catch (Exception e) {
            AppHelper.logException("setAdapter", e, getClass().getSimpleName());
        }
    }


    @Override
    public boolean wildCardFilter(FreeGoodsItem item) {
        // Each space-separated word must appear, ignoring case, in description or descriptionAlt.
        // For "red can", an item described as "Red Soda Can" matches, while "Red Soda" fails on
        // "can" and returns false at once. Because the split limit is -1, a double space yields an
        // empty word, and an empty word matches any description.
        boolean doesItemSkuDescriptionMatch = false;
        try {
            String[] searchByItems;
            if (String.valueOf(searchText).contains(" "))
                searchByItems = String.valueOf(searchText).split(" ", -1);
            else
                searchByItems = new String[]{String.valueOf(searchText)};

            // every search word must appear in one of the two descriptions
            for (String searchText : searchByItems) {
                // Prepare a text to match by description
                String skuText;
                skuText = item.description;
                if (skuText.toUpperCase().contains(searchText.toUpperCase()) || (item.descriptionAlt != null && item.descriptionAlt.toUpperCase().contains(searchText.toUpperCase()))) {
                    doesItemSkuDescriptionMatch = true;
                } else {
                    return false;
                }
            }

            return doesItemSkuDescriptionMatch;
        } catch (Exception e) {
            AppHelper.logException("wildCardFilter",
                    e,
                    getClass().getSimpleName());
        }
        return doesItemSkuDescriptionMatch;
    }


    public void initialise() {
        try {
            filterResponses = new ArrayList<>();
            filterRequestCode = 6;
            selectedFiltersLayout = (LinearLayout) findViewById(R.id.linFilterLayout);
            noFilterText = (TextView) findViewById(R.id.tvNoFilter);
            listView = (ListView) findViewById(R.id.listView_FreeGoodsSummary);

            TextView tvUom = (TextView) findViewById(R.id.tvUOM);
            TextView tvItemCode = (TextView) findViewById(R.id.tvItemCode);
            TextView tvFOCValue = (TextView) findViewById(R.id.tvFOCValue);
            LinearLayout.LayoutParams lp = null;
            // With the UOM column hidden, the item code and FOC value columns take weights 2.9 and
            // 1.8 to fill its space. With it shown they take 2.3 and 1.3. The FOC value keeps a
            // right margin of 10 pixels in both cases.
            if(LocationSettings.showUom == 0){
                tvUom.setVisibility(View.GONE);
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.9f);
                tvItemCode.setLayoutParams(lp);
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.8f);
                lp.setMargins(0,0,10,0);
                tvFOCValue.setLayoutParams(lp);
            }else{
                tvUom.setVisibility(View.VISIBLE);
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.3f);
                tvItemCode.setLayoutParams(lp);
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.3f);
                lp.setMargins(0,0,10,0);
                tvFOCValue.setLayoutParams(lp);
            }

        } catch (Exception e) {
            AppHelper.logException("initialise", e, getClass().getSimpleName());
        }
    }

    public void loadFreeGoods() {
        try {
            String descriptionColumn = "ItemDescription";
            String descriptionAltColumn = "ItemDescriptionA";


            // An empty or English language reads the primary description from ItemDescription. Any
            // other language swaps the two columns, so description always holds the
            // display-language text and descriptionAlt holds the other, and wildCardFilter
            // searches both.
            if (AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                descriptionColumn = "ItemDescription";
                descriptionAltColumn = "ItemDescriptionA";
            } else {
                descriptionColumn = "ItemDescriptionA";
                descriptionAltColumn = "ItemDescription";
            }

            // A new list replaces any earlier one, so reloading never adds duplicate rows.
            freeGoodsList = new ArrayList<FreeGoodsItem>();

            SalesReportRepository salesReportRepository = new SalesReportRepository(this);
            Cursor cursor = salesReportRepository.getFreeGoodsData();
            try {

            // An empty cursor leaves moveToFirst false, and the list stays empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FreeGoodsItem freeGoodsItem = new FreeGoodsItem();
                    freeGoodsItem.itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                    freeGoodsItem.description = cursor.getString(cursor.getColumnIndex(descriptionColumn));
                    freeGoodsItem.descriptionAlt = cursor.getString(cursor.getColumnIndex(descriptionAltColumn));
                    freeGoodsItem.focQty = cursor.getDouble(cursor.getColumnIndex("FOCQty"));
                    freeGoodsItem.unitOfMeasure = cursor.getString(cursor.getColumnIndex("UnitsOfMeasure"));
                    freeGoodsItem.focValue = cursor.getDouble(cursor.getColumnIndex("FOCValue"));
                    freeGoodsItem.itemTypeCode = cursor.getInt(cursor.getColumnIndex("ItemTypeCode"));
                    // The category column names come from the hierarchy level settings; for
                    // example, a level of 2 reads "CategoryCode2". If one of these reads fails,
                    // the row is still added and keeps any codes read before the failure.
                    try {
                        freeGoodsItem.categoryCodeOne = cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelOne));
                        freeGoodsItem.categoryCodeTwo = cursor.getString(cursor.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelTwo));
                        freeGoodsItem.hierarchyCode = cursor.getString(cursor.getColumnIndex("HierarchyCode"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    freeGoodsList.add(freeGoodsItem);
                } while (cursor.moveToNext());
            }
            } finally {
            // The finally block closes the cursor even when reading a row throws partway through.
            if (cursor != null) {
                cursor.close();
            }
            }
        } catch (Exception e) {
            AppHelper.logException("loadFreeGoods", e, getClass().getSimpleName());
        }
    }
}
