/*
 * Lets a user enter in-store stock counts per item on a keypad, filter the item list, and record
 * totals of walk-in and converted consumers, then save them through StockCheckRepository. onCreate
 * runs initViews and clears the filters. It then loads items and saved totals in loadInstoreData,
 * builds fixed filter categories in loadNormsCategory and applies the filters; setFilteredData
 * shows a filtered list through a new adapter. Keypad handlers edit the item at selectedPosition
 * in stockItems, keeping its quantityText and converted quantity in step. The next menu item asks
 * for confirmation, and onDialogAction saves the items and totals and finishes.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.StockCheckRepository;
import app.model.UnitOfMeasure;
import app.ui2.FocusHandler;
import app.ui2.FormHelpers;
import app.ui2.MerchandiseStockAdapter2;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.StockCheckItem;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.MerchandiseBase;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;

import java.util.ArrayList;

/**
 * InStore module code
 */
public class MerchandiseInstore extends MerchandiseBase {

    public ListView listView;
    public LinearLayout walkInCountLayout;
    public EditText walkInCountField;
    public EditText convertedCountField;
    public MerchandiseStockAdapter2 instoreAdapter;
    public StockCheckRepository dbHelper;
    /**
     * Gets the same item objects as sourceItems through prepareStockItem, so a keypad edit made
     * through this list also changes what onDialogAction saves.
     */
    public ArrayList<StockCheckItem> stockItems = new ArrayList<>();
    /**
     * Shows the displayUom of the unit being edited. onBtnKeyPadUnit cycles it, and the backspace
     * and unit handlers pick the matching unit by comparing against this text.
     */
    public Button unitButton = null;
    /**
     * Index into stockItems of the item being edited, or -1 after back closes the keypad. The
     * keypad handlers pass it to stockItems.get, so they need it set first.
     */
    public int selectedPosition = -1;
    /**
     * Set by loadInstoreData when any item has a quantity above zero. loadNormsCategory uses it to
     * preselect the stock-taken filter and then clears it.
     */
    public boolean hasStockQuantity = false;

    /**
     * Rebuilds sourceItems from dbHelper's in-store items and fills the two count fields from the
     * in-store summary. Must run after initViews, which creates dbHelper, the fields and
     * sourceItems, and before loadNormsCategory, which reads hasStockQuantity.
     */
    public final void loadInstoreData() {
        try {
            sourceItems.clear();
            // With no language, an empty one, or English, ItemDescription is the main column and
            // ItemDescriptionA the fallback; any other language swaps the two.
            String description = "ItemDescription";
            String descAlt = "ItemDescriptionA";
            if(AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))){
            }else{
                description = "ItemDescriptionA";
                descAlt = "ItemDescription";
            }
            Cursor curItemList = dbHelper.getInStoreItems();
            if (null != curItemList) {
                if (curItemList.moveToFirst()) {
                    do {
                        StockCheckItem newItem = new StockCheckItem();
                        newItem.itemNumber = curItemList.getInt(curItemList.getColumnIndex("ItemNumber"));
                        newItem.itemCode = curItemList.getString(curItemList.getColumnIndex("ItemCode"));

                        // The main column is used only when it is non-null and non-empty;
                        // otherwise the fallback column fills itemDescription.
                        // itemDescriptionSecondary takes the fallback column in both cases.
                        if (null != curItemList.getString(curItemList.getColumnIndex(description)) && curItemList.getString(curItemList.getColumnIndex(description)).length() != 0) {
                            newItem.itemDescription = curItemList.getString(curItemList.getColumnIndex(description));
                        } else {
                            newItem.itemDescription = curItemList.getString(curItemList.getColumnIndex(descAlt));
                        }

                        newItem.itemDescriptionSecondary = curItemList.getString(curItemList.getColumnIndex(descAlt));
                        // The column names are built from the configured hierarchy levels: a level
                        // of 2 reads CategoryCode2.
                        newItem.categoryCode1 = curItemList.getString(curItemList.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelOne));
                        newItem.categoryCode2 = curItemList.getString(curItemList.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelTwo));
                        curItemList.getString(curItemList.getColumnIndex("HierarchyID1"));
                        curItemList.getString(curItemList.getColumnIndex("HierarchyID2"));
                        newItem.hierarchyCode = curItemList.getString(curItemList.getColumnIndex("HierarchyCode"));
                        newItem.quantity = curItemList.getDouble(curItemList.getColumnIndex("ItemQuantity"));

                        prepareStockItem(newItem);
                        sourceItems.add(newItem);
                        if (newItem.quantity > 0)
                            hasStockQuantity = true;
                    } while (curItemList.moveToNext());
                }
                curItemList.close();
            }
            // Each summary row overwrites both fields, so with several rows the last one's values
            // remain.
            Cursor summaryList = dbHelper.getInStoreSummary();
            if (null != summaryList) {
                if (summaryList.moveToFirst()) {
                    do {
                        walkInCountField.setText(summaryList.getString(summaryList.getColumnIndex("TotalWalkInConsumers")));
                        convertedCountField.setText(summaryList.getString(summaryList.getColumnIndex("TotalConvertedConsumers")));
                    } while (summaryList.moveToNext());
                }
                summaryList.close();
            }
        } catch (Exception ex) {
            FormHelpers.logMerchandiseInstoreError(this, "loadInstoreData", ex);
        }
    }

    /**
     * Refills the shared FiltersActivity.normalFilterList with four fixed categories, keyed 1
     * (all), 3, 4 and 5 (stock taken), then sets the preselected filter. When hasStockQuantity is
     * true, key 5 is preselected, statusFilters holds a single stock-taken response and
     * filterResponses shows it. Otherwise the selection depends on selectedFilterName as it
     * already stands.
     */
    public final void loadNormsCategory() {
        try {
            ArrayList<DbCategoryBase> normalFilterList = FiltersActivity.normalFilterList;
            normalFilterList.clear();
            DbCategoryBase all = new DbCategoryBase();
            all.categoryKey = 1;
            all.categoryNumber = "ALL";
            all.categoryDescription = getString(R.string.Msg_All);
            normalFilterList.add(all);

            DbCategoryBase nonSellingItem = new DbCategoryBase();
            nonSellingItem.categoryNumber = getString(R.string.Lbl_InvCheck);
            nonSellingItem.categoryKey = 3;
            nonSellingItem.categoryDescription = getString(R.string.Lbl_InvCheck);
            normalFilterList.add(nonSellingItem);

            DbCategoryBase others = new DbCategoryBase();
            others.categoryNumber = getString(R.string.Lbl_Others);
            others.categoryKey = 4;
            others.categoryDescription = getString(R.string.Lbl_Others);
            normalFilterList.add(others);

            DbCategoryBase stkTake = new DbCategoryBase();
            stkTake.categoryKey = 5;
            stkTake.categoryNumber = "StkTake";
            stkTake.categoryDescription = getString(R.string.Msg_SalesTaken);
            normalFilterList.add(stkTake);
            if (hasStockQuantity) {
                selectedSubId = 5;
                normAllId = Integer.toString(5);
                selectedFilterName = getString(R.string.Msg_SalesTaken);

                String selectedSubName = getString(R.string.Msg_SalesTaken);
                String secondaryItem = getString(R.string.Msg_SalesTaken);
                statusFilters.clear();
                FilterResponse filterResponse1 = toFilterResponse(getString(R.string.Msg_SalesTaken));
                statusFilters.add(filterResponse1);
            }

            filterResponses.clear();
            // Any filter name other than ALL, compared ignoring case, is listed as the one active
            // filter response and displayed; ALL leaves filterResponses empty.
            if (!selectedFilterName.equalsIgnoreCase("ALL")) {
                filterResponses.add(new FilterResponse(7, Integer.toString(selectedSubId), selectedFilterName));
                CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, filterTextView);
            }

            // Only the first ALL entry is handled. With no item in stock, normAllId becomes 1.
            // With stock, normAllId stays 5 from above and hasStockQuantity is reset to false, so
            // a later call without reloading the items treats the list as having no stock.
            for (DbCategoryBase dbCategoryVO : normalFilterList) {
                if (dbCategoryVO.categoryNumber.equals("ALL")) {
                    if (!hasStockQuantity) {
                        normAllId = Integer.toString(dbCategoryVO.categoryKey);
                    }
                    else {
                        hasStockQuantity = false;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseInstoreError(this, "loadNormsCategory", e);
        }
    }

    /**
     * instoreAdapter exists only after setFilteredData has run, hence the null check; this
     * refreshes whichever adapter was set last.
     */
    public final void refreshAdapter() {
        try {
            if (null != instoreAdapter) {
                instoreAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            FormHelpers.logMerchandiseInstoreError(this, "refreshAdapter", ex);
        }
    }

    /**
     * Do a search on the inStore modules
     */
    @Override
    public final void onSearchTextChanged(String query) {
        AppHelper.writeLogWithLevel(4, "OnBtnSearch:" + query, this.getClass().getSimpleName(), "NAV");
        searchText = query;
        filterBySearch();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            // The next item asks for confirmation only when items were loaded, using alert id 0,
            // and the filter item calls btnCollapseExpandInfo. Any other id returns false, so the
            // menu item is not consumed here. Handled items return true even if their action
            // throws.
            switch (item.getItemId()) {
                case R.id.item_next:
                    try {
                        if (sourceItems.size() > 0) {
                            showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoUWantToContinue), 0, false,false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                        }
                    } catch (Exception ex) {
                        AppHelper.logException("btnDone", ex, this.getClass().getSimpleName());
                    }
                    break;
                case R.id.item_filter:
                    btnCollapseExpandInfo();
                    break;
                default:
                    return false;
            }
        } catch (Exception e) {
            FormHelpers.logMerchandiseInstoreError(this, "onToolBarMenuItemSelected", e);
        }
        return true;
    }

    /**
     * Emulate back space operation of a view
     */
    @Override
    public void btnKeyPadBackSpace(View view) {
        // Removes the last character of the selected unit's quantity and recomputes the item's
        // total. Multi-unit text is split on the path separator, wrapped in [] so the separator
        // character is matched as a plain character, not a regex. Only the part at
        // selectedUomIndex changes before the parts are rejoined. A part that empties becomes 0,
        // and a part left ending in a point loses it, so 12.5 becomes 12. Parts 2 and 15, with the
        // second unit selected, give 2 and 1. The part must be non-empty, since substring on an
        // empty string throws and the error is logged.
        try {
            currentValue = "0";
            resetCalculator();
            StockCheckItem selectedStockItem = stockItems.get(selectedPosition);
            double totalQty = 0;
            String key = "0";
            if (selectedStockItem.quantityText.contains(LocationSettings.getPathSeparator())) {
                String items[] = selectedStockItem.quantityText.split("[" + LocationSettings.getPathSeparator() + "]");
                if (selectedUomIndex <= items.length - 1) {
                    String shortenedText = items[selectedUomIndex];
                    shortenedText = shortenedText.substring(0, shortenedText.length() - 1);
                    if (shortenedText.length() != 0) {
                        if (shortenedText.endsWith("."))
                            key = shortenedText.replace(".", " ").trim();
                        else
                            key = shortenedText;
                    }
                    items[selectedUomIndex] = key;
                }
                ArrayList<UnitOfMeasure> buomlList = selectedStockItem.uomList;
                int partIndex = 0;
                for (String quantityPart : items) {
                    UnitOfMeasure conversionUOM = buomlList.get(partIndex);
                    // The total adds part × numerator / denominator for each unit. For example,
                    // parts "2" and "5" with factors 12 and 1 (divisors 1) give 29. There must be
                    // no more parts than units.
                    totalQty += (AppUtils.toDouble(quantityPart)) * conversionUOM.numerator / conversionUOM.denominator;

                    if (partIndex == 0)
                        key = quantityPart;
                    else
                        key += LocationSettings.getPathSeparator() + quantityPart;
                    partIndex++;
                }

                // Shows the part that belongs to the unit named on unitButton; with no match, the
                // display is left as it was.
                String[] keyItems = key.split("[" + LocationSettings.getPathSeparator() + "]");
                ArrayList<UnitOfMeasure> buomlists = selectedStockItem.uomList;
                int counter = 0;
                for (String quantityPart : keyItems) {
                    UnitOfMeasure uom = buomlists.get(counter);
                    if (uom.displayUom.equals(unitButton.getText().toString())) {
                        setDisplayValue(items[counter]);
                    }
                    counter++;
                }
            } else {
                // With single-unit text the same trimming applies, and the total uses the first
                // unit's numerator over denominator; 25 becomes 2, and 5 becomes 0.
                String shortenedText = selectedStockItem.quantityText;
                shortenedText = shortenedText.substring(0, shortenedText.length() - 1);
                if (shortenedText.length() != 0) {
                    if (shortenedText.endsWith("."))
                        key = shortenedText.replace(".", " ").trim();
                    else
                        key = shortenedText;
                }
                totalQty = AppUtils.toDouble(key) * selectedStockItem.uomList.get(0).numerator / selectedStockItem.uomList.get(0).denominator;
                setDisplayValue(key);
            }
            selectedStockItem.quantity = totalQty;
            selectedStockItem.quantityText = key;
            stockItems.set(selectedPosition, selectedStockItem);
            refreshAdapter();
        } catch (Exception ex) {
            FormHelpers.logMerchandiseInstoreError(this, "btnKeyPadBackSpace", ex);
        }
    }

    /**
     * Emulate enter key of key pad in this view
     */
    @Override
    public void btnKeyPadOk(View view) {
        try {
            // Closes the keypad and brings back the walk-in counts and footer toolbar. onKeyDown
            // calls this with a null view, so the view argument must stay unused.
            walkInCountLayout.setVisibility(View.VISIBLE);
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            resetCalculator();

            // Adds the fullscreen flag and clears the force-not-fullscreen flag so the window is
            // shown fullscreen again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        } catch (Exception ex) {
            FormHelpers.logMerchandiseInstoreError(this, "btnKeyPadOk", ex);
        }
    }

    /**
     * Replaces the selected unit's quantity with value and recomputes the item's converted total
     * from every part. In multi-unit text only the part at selectedUomIndex is replaced; an index
     * beyond the parts leaves the text as is, but the total is still recomputed. For example,
     * parts 1 and 0 with factors 12 and 1 and the second unit selected, with value 5, give the
     * text 1, separator, 5 and the quantity 17.
     */
    @Override
    public final void setValue(String value) {
        try {
            listView.setSelection(selectedPosition);
            StockCheckItem selectedStockItem = stockItems.get(selectedPosition);
            double totalQty = AppUtils.toDouble(value);
            setDisplayValue(value);
            String qtyText = selectedStockItem.quantityText;
            if (qtyText.contains(LocationSettings.getPathSeparator())) { //multi level stock
                ArrayList<UnitOfMeasure> buomList = selectedStockItem.uomList;
                String[] items = qtyText.split("[" + LocationSettings.getPathSeparator() + "]");
                if (selectedUomIndex <= items.length - 1) {
                    // A point typed on a zero part is stored as 0. so the part keeps a leading
                    // zero.
                    if (AppUtils.toDouble(items[selectedUomIndex]) == 0 && value.equals(".")) {
                        items[selectedUomIndex] = "0.";

                    } else if (AppUtils.toDouble(items[selectedUomIndex]) == 0) {
                        items[selectedUomIndex] = value;
                    } else {
                        items[selectedUomIndex] = value;
                    }
                }
                int ucounter = 0;
                qtyText = "";
                totalQty = 0;
                for (String quantityPart : items) {
                    UnitOfMeasure uom = buomList.get(ucounter);
                    totalQty += (AppUtils.toDouble(quantityPart)) * uom.numerator / uom.denominator;
                    if (ucounter == 0)
                        qtyText = quantityPart;
                    else
                        qtyText += LocationSettings.getPathSeparator() + quantityPart;
                    ucounter++;
                }

            } else {  // single level
                // With a single unit, quantity is value times numerator over denominator of the
                // first unit, so 4 with a factor of 6 over 1 gives 24.
                double qty = AppUtils.toDouble(value);
                UnitOfMeasure confUOM = selectedStockItem.uomList.get(0);
                totalQty = qty * confUOM.numerator / confUOM.denominator;
                qtyText = value;
                setDisplayValue(qtyText);
                valueChanged = false;
            }
            selectedStockItem.quantity = totalQty;
            selectedStockItem.quantityText = qtyText;
            stockItems.set(selectedPosition, selectedStockItem);
            valueChanged = false;
            refreshAdapter();
        } catch (Exception ex) {
            FormHelpers.logMerchandiseInstoreError(this, "setValue", ex);
        }
    }

    /**
     * Save data from the instore/merchandise module
     */
    @Override
    public final void onDialogAction(int alertId) {
        try {
            AppHelper.writeLogWithLevel(3, "Update stock - Yes clicked :: iAlertMsgType -> " + alertId, this.getClass().getSimpleName(), "NAV");
            // Saves sourceItems, every item loaded by loadInstoreData, whatever alertId is; the id
            // is only logged.
            dbHelper.saveInStoreDetails(sourceItems);

            // An empty count field counts as 0. Text that is not an integer throws, so the items
            // stay saved, but the totals are not saved and the screen stays open.
            int walkcnt = walkInCountField.getText().toString().isEmpty() ? 0 : Integer.parseInt(walkInCountField.getText().toString());
            int convcnt = convertedCountField.getText().toString().isEmpty() ? 0 : Integer.parseInt(convertedCountField.getText().toString());

            dbHelper.saveInStoreSummary(walkcnt, convcnt);
            finish();
        } catch (Exception ex) {
            FormHelpers.logMerchandiseInstoreError(this, "doOkClick", ex);
        }
    }

    @Override
    public final void onFilterProcessed() {
        try {
            filterDataItems();
        } catch (Exception ex) {
            FormHelpers.logMerchandiseInstoreError(this, "filteredData", ex);
        }
    }

    /**
     * Refreshes the list after a launched screen returns and applies the filters chosen on the filter screen.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request code 1 always refreshes the list and refilters only on RESULT_OK.
            if (requestCode == 1) {
                refreshAdapter();
                if (resultCode == RESULT_OK) {
                    filterDataItems();
                }
            } else if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    ArrayList filterResult = FilterHierarchy.allCategories;
                    filterResponses = data.getParcelableArrayListExtra("responseData");
                    onFilterResponsesProcessed();

                    CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, filterTextView);

                    filterDataItems();
                }
            }
        } catch (Exception ex) {
            FormHelpers.logMerchandiseInstoreError(this, "onActivityResult", ex);
        }
    }

    /**
     * Marks the selected item out of stock: quantity 0 and one zero per unit, joined by the path
     * separator. Three units give 0, separator, 0, separator, 0, and no units give 0. Units are
     * fetched by item code when the item has none yet. The item is edited in place, so sourceItems
     * sees the change without a set call.
     */
    public void onBtnKeyPadOOS(View view) {
        try {
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadOOS", this.getClass().getSimpleName(), "NAV");
            resetCalculator();
            StockCheckItem selectedStockItem = stockItems.get(selectedPosition);
            if (selectedStockItem.uomList == null || selectedStockItem.uomList.size() == 0) {
                selectedStockItem.uomList = AppHelper.getAllBuomByItem(this, selectedStockItem.itemCode);
            }

            int counter = 0;
            String oosText = "0";
            for (UnitOfMeasure buomVO : selectedStockItem.uomList) {
                if (counter > 0) {
                    oosText += LocationSettings.getPathSeparator() + "0";
                }
                counter++;
            }
            selectedStockItem.quantity = 0;
            selectedStockItem.quantityText = oosText;
            setDisplayValue("0");
            refreshAdapter();

        } catch (Exception ex) {
            FormHelpers.logMerchandiseInstoreError(this, "onBtnKeyPadOOS", ex);
        }
    }

    /**
     * Update the stock level unit
     */
    public void onBtnKeyPadUnit(View view) {
        // Moves unitButton to the next unit of the selected item, wrapping from the last back to
        // the first, sets selectedUomIndex to match and shows 0. Units A, B, C with C shown move
        // to A and index 0. With one or no unit, or a button text matching no unit, the unit does
        // not move. For multi-unit text, currentValue then takes the part of storedQuantities that
        // belongs to the unit now shown.
        try {
            resetCalculator();
            StockCheckItem selectedStockItem = stockItems.get(selectedPosition);
            if (selectedStockItem.uomList == null || selectedStockItem.uomList.size() == 0) {
                selectedStockItem.uomList = AppHelper.getAllBuomByItem(this, selectedStockItem.itemCode);
            }
            ArrayList<UnitOfMeasure> uomList = selectedStockItem.uomList;
            if (uomList.size() <= 1) {
                return;
            }
            String currentText = unitButton.getText().toString();

            for (int i = 0; i < uomList.size(); i++) {
                if (currentText.equals(uomList.get(i).displayUom)) {
                    int index = 0;
                    String name = "";
                    if (i == uomList.size() - 1) { // current UOM selected is the last one
                        index = 0;
                        name = uomList.get(0).displayUom;
                    } else {
                        index = i + 1;
                        name = uomList.get(i + 1).displayUom;
                    }
                    selectedUomIndex = index;
                    unitButton.setText(name);
                    if (defaultQuantity.trim().equals(""))
                        defaultQuantity = "0";
                    setDisplayValue("0");
                }
            }
            if (!selectedStockItem.quantityText.contains(LocationSettings.getPathSeparator())) {
                return;
            }
            String items[] = selectedStockItem.storedQuantities.split("[" + LocationSettings.getPathSeparator() + "]");
            ArrayList<UnitOfMeasure> buomlist = selectedStockItem.uomList;
            int counter = 0;
            for (String quantityPart : items) {
                UnitOfMeasure uom = buomlist.get(counter);
                if (uom.displayUom.equals(unitButton.getText().toString())) {
                    currentValue = items[counter];
                }
                counter++;
            }

            AppHelper.writeLogWithLevel(2, "onBtnKeyPadUnit", this.getClass().getSimpleName(), "NAV");
        } catch (Exception ex) {
            FormHelpers.logMerchandiseInstoreError(this, "onBtnKeyPadUnit", ex);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Order matters here. initViews creates dbHelper and the views the loaders use, and
        // loadInstoreData sets hasStockQuantity before loadNormsCategory reads it.
        // onFilterProcessed then applies the preselected filter. A true markActivityLoaded result
        // finishes the activity before any of this.
        try {
            super.onCreate(savedInstanceState);
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.activity_merchandise_instore);
            setupToolbars(true, true, true, true, true, new int[]{R.id.item_next}, new int[]{R.id.item_filter, 102}, getString(R.string.TxtTitle_MerchandizeInStoreSales));
            instoreMode = true;

            initViews();

            FiltersActivity.clearFilters();
            loadAdvanceSpinner();

            loadInstoreData();
            loadNormsCategory();
            onFilterProcessed();
        } catch (Exception ex) {
            FormHelpers.logMerchandiseInstoreError(this, "onCreate", ex);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            AppUtils.removeLoadedActivity(this,"MerchandiseInstore- onDestroy");
            super.onDestroy();
        } catch (Exception ex) {
            FormHelpers.logMerchandiseInstoreError(this, "onDestroy", ex);
        }
    }

    /**
     * Back with the keypad open closes it, clears the selection to -1 and the unit index to 0, and
     * keeps the activity; back otherwise finishes it. Both consume the key. Other keys, or an
     * exception, return false without calling the superclass handler.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (keypadLayout.getVisibility() == View.VISIBLE) {
                    AppHelper.writeLogWithLevel(4, "onKeyDown - keyPadLayout hide", this.getClass().getSimpleName(), "NAV");
                    keypadLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                    selectedPosition = -1;
                    btnKeyPadOk(null);

                    selectedUomIndex = 0;
                    refreshAdapter();
                } else {
                    finish();
                }
                return true;
            } catch (Exception ex) {
                FormHelpers.logMerchandiseInstoreError(this, "onKeyDown", ex);

            }
        }
        return false;
    }

    /**
     * Pause from the existing view
     */
    @Override
    public final void onPause() {
        // Unregisters callbackHelper, which onResume registers for the filter-changed action, so
        // the two calls pair up across each resume and pause.
        super.onPause();
        try {
            unregisterReceiver(callbackHelper);
        } catch (Exception ex) {
            FormHelpers.logMerchandiseInstoreError(this, "onPause", ex);
        }
    }

    /**
     * Resume the view
     */
    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        try {
            AppUtils.setLanguage(this);
            CommonMethods.registerReceiverCompat(this, callbackHelper, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"));
        } catch (Exception ex) {
            FormHelpers.logMerchandiseInstoreError(this, "onResume", ex);
        }
    }

    /**
     * Each filtered list gets a new adapter, which refreshAdapter then notifies.
     */
    @Override
    public final void setFilteredData(ArrayList list) {
        try {
            instoreAdapter = new MerchandiseStockAdapter2(this, list);
            listView.setAdapter(instoreAdapter);
        } catch (Exception ex) {
            FormHelpers.logMerchandiseInstoreError(this, "setAdapter", ex);
        }
    }

    //InitLoadViews
    public final void initViews() {
        // Creates sourceItems, filterResponses and dbHelper and looks up the views that the
        // loaders and keypad handlers use. filterRequestCode 2 is the request code
        // onActivityResult treats as the filter screen's result. The keypad starts hidden, the
        // location-brand key is hidden and the unit key shown, and the two count fields get focus
        // handlers tagged 0 and 1.
        try {
            sourceItems = new ArrayList<>();
            filterResponses = new ArrayList<>();
            filterRequestCode = 2;
            listView = findViewById(R.id.lvInstore);
            walkInCountLayout = findViewById(R.id.llCountOfWalkIn);
            walkInCountField = findViewById(R.id.tvCountOfWalkIn);
            convertedCountField = findViewById(R.id.tvConvertedCount);
            dbHelper = new StockCheckRepository(this);
            unitButton = findViewById(R.id.btnStkKeyPadUnit);
            keypadLayout = findViewById(R.id.linKeypad1);
            keypadLayout.setVisibility(View.GONE);
            noUomLayout = findViewById(R.id.noUomLayout);
            filterLayout = findViewById(R.id.linFilterLayout);
            filterTextView = findViewById(R.id.tvNoFilter);
            findViewById(R.id.btnKeyPadLocationBrand).setVisibility(View.GONE);
            unitButton.setVisibility(View.VISIBLE);
            walkInCountField.setOnFocusChangeListener(new FocusHandler(0, this));
            convertedCountField.setOnFocusChangeListener(new FocusHandler(1, this));
        } catch (Exception ex) {
            FormHelpers.logMerchandiseInstoreError(this, "initialize", ex);
        }
    }

    /** Lists a loaded item in stockItems, the list the keypad actions work on. */
    public final void prepareStockItem(StockCheckItem item) {
        stockItems.add(item);
    }

    /** Shown instead of the keypad for an item without units. */
    public android.view.View noUomLayout;

    /** Conversion of the unit on the unit button, from the item's uomConversions. */
    public String selectedConversion = "";
}
