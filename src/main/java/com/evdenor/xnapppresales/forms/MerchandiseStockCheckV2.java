/*
 * Records stock counts for one merchandising location of the current customer, first by brand or
 * line and then by item. Category rows and item rows are read from the stock repository into
 * dataItems and sourceItems. Filtering puts rows into stockItems, which an expandable list shows
 * through an adapter. A keypad, bound to the row at selectedGroupIndex, edits one of three values
 * chosen by anchorMode: Before, After or Total. Brand and line rows keep facings as plain numbers,
 * while item rows keep one text part per unit of measure plus a converted total. Done asks for
 * confirmation, saves both lists through the repository and opens the review screen, whose OK
 * result closes this screen as well.
 */
package com.evdenor.xnapppresales.forms;
import app.error.ViewUtils2;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StockCheckRepository;
import app.listeners.GroupClickListener;
import app.model.UnitOfMeasure;
import app.ui2.GroupCollapseListener4;
import app.ui2.MerchandiseStockAdapter;
import app.ui2.OrderLineHolder;
import app.ui3.GroupExpandListener;
import app.ui4.MerchandiseImageDialogFragment;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.GroupMode;
import app.util4.ProductLevel;
import app.util4.StockCheckItem;
import app.util4.SummaryRowType;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.MerchandiseBase;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;

import java.util.ArrayList;

public class MerchandiseStockCheckV2 extends MerchandiseBase {
    public static final int INITIAL_LEVEL = 0;

    /**
     * Db helper for stock check database actions
     */
    public StockCheckRepository stockDb;
    /**
     * Read from locationDetails in initialize, then used for both repository queries, the save,
     * the planogram, the image dialog and the review screen.
     */
    public int locationId;
    /**
     * Parcelable taken from the launching intent under the key LocationDetail; the details screen
     * receives it again under the same key.
     */
    public MerchandiseLocation.StockDetails locationDetails;
    /**
     * Rebuilt on every setFilteredData call, so it stays null until the first filtered list
     * arrives; refreshAdapter checks for that.
     */
    public MerchandiseStockAdapter adapter;
    /**
     * Its three views are recoloured whenever the keypad mode cycles. The one left transparent
     * marks the current mode: promoAmt for After, orderQty for Total, totalLineAmt for Before.
     */
    public OrderLineHolder keypadViews;
    /**
     * Shows the code of the selected unit of measure and is visible only at item level. Several
     * handlers compare its text with each unit's code to pick the matching part of a separated
     * quantity text.
     */
    public Button unitButton = null;
    /**
     * Points at whichever location button updateKeypadButtons made visible, so the mode label
     * (Before, After, Total) is always written on the button the user can see.
     */
    public Button levelButton = null;
    /**
     * Rows the list shows and the keypad edits by selectedGroupIndex. loadStockData appends items
     * to it, and setFilteredData replaces it with the filtered list.
     */
    public ArrayList stockItems = new ArrayList<StockCheckItem>();
    /**
     * Set by loadStockData when any item has a positive quantity. loadCategories uses it to
     * preselect the Stock Taken filter and clears it only when it meets the ALL category, which
     * exists at item level only.
     */
    public boolean hasStockTaken = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // When this returns true, the screen closes before any layout is inflated or any data
            // is loaded.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            setContentView(R.layout.merchandise_stock_chk_v2);

            // Menu ids: 125 brands, 126 items, 128 image capture
            int[] toolbarIconsToDisplay = {125, 126, 128, 103, R.id.item_next};
            // These entries go to the overflow part of the toolbar; the filter entry is shown at
            // item level and hidden at brand or line level by the header methods.
            int[] overflowToolbarIconsToDisplay = {R.id.item_filter, 102};
            setupToolbars(true, true, true, true, true, toolbarIconsToDisplay, overflowToolbarIconsToDisplay, getString(R.string.TxtTitle_MerchandizeStockCheck));

            setupComplete = true;

            // Must run before the hierarchy and loading steps, because it creates the lists and
            // the repository and reads locationId from the intent.
            initialize();

            try {
                // A hierarchyMode of 0 gives Brand grouping and any other value gives Line, so the
                // screen always opens at brand or line level, never at item level.
                hierarchyType = RouteSettings.hierarchyMode == 0 ? GroupMode.Brand : GroupMode.Line;
                viewType = hierarchyType == GroupMode.Brand ? ProductLevel.Brand : hierarchyType == GroupMode.Line ? ProductLevel.Line : ProductLevel.Brand;
            } catch (Exception err) {
                ViewUtils2.logErrorWithSimpleName(this, "setToggleLevel", err);
            }

            // Order matters: data is loaded first, then filtered, then the header is set.
            // showBrandHeader calls onFilterProcessed again, so at brand level the category filter
            // runs twice at startup.
            loadStockData();
            onFilterProcessed();
            showBrandHeader();
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "onCreate", err);
        }
    }

    /**
     * Activity cleanup operation
     */
    @Override
    public final void onDestroy() {
        try {
            AppUtils.removeLoadedActivity(this, "MerchandiseStockCheckV2- onDestroy");

            super.onDestroy();
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "onDestroy", err);
        }
    }

    @Override
    public final boolean onKeyDown(int iKeyCode, KeyEvent event) {
        try {
            // Only the first back event counts, because held-key repeats have a non-zero repeat
            // count. Any other key returns false without reaching the base class.
            if (iKeyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                // With the keypad open, back closes the keypad and collapses the edited group
                // instead of leaving the screen.
                if (keypadLayout.getVisibility() == View.VISIBLE) {
                    keypadLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                    int groupPos = expandedGroup;
                    if (groupPos != -1) {
                        expandableListView.collapseGroup(groupPos);
                        expandedGroup = -1;
                        selectedGroupIndex = 0;
                    }
                    // btnKeyPadOk repeats the hiding and also resets the window flags. Its own
                    // collapse step is skipped because expandedGroup is already -1 here.
                    btnKeyPadOk(null);
                    // The next item opened starts on the first unit of measure.
                    selectedUomIndex = 0;

                } else {
                    finish();
                }
                return true;
            }
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "onKeyDown", err);
        }
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();

        try {
            // Removes the receiver that onResume registers. An Android receiver that is not
            // registered makes this call throw, and the catch logs it.
            unregisterReceiver(callbackHelper);
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "onPause", err);
        }
    }


    /**
     * All operations made on resume come here
     */
    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
        try {
            AppUtils.setLanguage(this);

            // Listens for the order-filter-changed broadcast only while the screen is in the
            // foreground, since onPause removes the same receiver each time.
            final IntentFilter intentFilter = new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED");
            CommonMethods.registerReceiverCompat(this, callbackHelper, intentFilter);

        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "onResume", err);
        }
    }

    /**
     * Called by the callback after the user has filtered item results
     */
    @Override
    public final void onFilterProcessed() {
        try {
            // Only brand and item levels trigger filtering. At line level this call leaves the
            // list as it is.
            if (viewType == ProductLevel.Brand) {
                filterCategoryData();
            } else if (viewType == ProductLevel.Item) {
                filterDataItems();
            }
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "filteredData", err);
        }
    }

    /**
     * Check incoming data from called activities
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request code 1 always refreshes the list, and reapplies the filter only when the
            // called screen returned OK.
            if (requestCode == 1) {
                refreshAdapter();
                if (resultCode == RESULT_OK) {
                    onFilterProcessed();
                }
            } else if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    this.filterResponses = data.getParcelableArrayListExtra("responseData");
                    onFilterResponsesProcessed();
                    CommonMethods.displaySelectedFilters(this, filterLayout, this.filterResponses, filterTextView);
                    onFilterProcessed();
                }
            } else if (requestCode == 3) {
                if (resultCode == RESULT_OK) {
                    finish();
                    return;
                }
            }
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "onActivityResult", err);
        }

    }

    @Override
    public final void onSwipeRight() {
        try {
            // A right swipe behaves like the Next toolbar item: confirm, save, then review.
            doneClicked();
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "onSwipeRight", err);
        }
    }

    @Override
    public final void onSwipeLeft() {
        try {
            // A left swipe closes the screen without saving the counts.
            finish();
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "onSwipeLeft", err);
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        try {
            int menuItemId = item.getItemId();

            // Ids 1 and 2 are the footer items added in populateFooterOneClickMenu, and 125, 126
            // and 128 are the toolbar icons set in onCreate. An id not listed returns false.
            if (menuItemId == 1) {
                openPlanogram();
                return true;
            } else if (menuItemId == 2) {
                showLocationDetails();
                return true;
            } else if (menuItemId == 125) {
                brandButtonClicked();
                return true;
            } else if (menuItemId == 126) {
                itemsButtonClicked();
                return true;
            } else if (menuItemId == 128) {
                imageButtonClicked();
                return true;
            } else if (menuItemId == R.id.item_filter) {
                btnCollapseExpandInfo();
                return true;
            } else if (menuItemId == R.id.item_next) {
                doneClicked();
                return true;
            }
            return false;
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "onToolBarMenuItemSelected", err);
        }
        // Reached only after an exception, so a failed action still counts as handled.
        return true;
    }

    @Override
    public final void populateFooterOneClickMenu(Menu menu) {
        try {
            // Clearing first keeps repeated calls from adding the two entries twice.
            menu.clear();

            // The ids 1 and 2 given here are the ones onMenuItemSelected tests to open the
            // planogram or the location details.
            menu.add(0, 1, 0, R.string.TitleText_Pog);
            menu.findItem(1).setIcon(R.drawable.action_plannogram);

            menu.add(1, 2, 1, R.string.TitleText_LocationDetails);
            menu.findItem(2).setIcon(R.drawable.action_details);

        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "onResume", err);
        }
    }

    /**
     * Build the normal filter categories and preselect the stock taken filter when stock was already captured
     */
    public final void loadCategories() {
        try {
            // The static filter list of the filters screen is emptied and refilled in place, so
            // that screen reads the entries built here.
            ArrayList<DbCategoryBase> categories = FiltersActivity.normalFilterList;
            categories.clear();
            DbCategoryBase category;

            // At item level the list gets ALL (key 1), the inventory check entry (key 3) and the
            // others entry (key 4). The Stock Taken entry (key 5) is added at every level, so at
            // brand or line level it is the only entry.
            if (viewType == ProductLevel.Item) {
                category = new DbCategoryBase();
                category.categoryKey = 1;
                category.categoryNumber = "ALL";
                category.categoryDescription = getString(R.string.Msg_All);
                categories.add(category);

                category = new DbCategoryBase();
                category.categoryNumber = getString(R.string.Lbl_InvCheck);
                category.categoryKey = 3;
                category.categoryDescription = getString(R.string.Lbl_InvCheck);
                categories.add(category);

                category = new DbCategoryBase();
                category.categoryNumber = (getString(R.string.Lbl_Others));
                category.categoryKey = 4;
                category.categoryDescription = getString(R.string.Lbl_Others);
                categories.add(category);
            }
            category = new DbCategoryBase();
            category.categoryKey = 5;
            category.categoryNumber = "StkTake";
            category.categoryDescription = getString(R.string.Msg_StockTaken);
            categories.add(category);

            // When counts were already captured, Stock Taken becomes the selected filter. Its key
            // 5 goes into both selectedSubId and normAllId, and the status filters are replaced by
            // that single entry.
            if (hasStockTaken) {
                this.selectedSubId = 5;
                this.normAllId = Integer.toString(5);
                selectedFilterName = getString(R.string.Msg_StockTaken);
                String all = getString(R.string.Msg_StockTaken);
                statusFilters.clear();
                statusFilters.add(toFilterResponse(all));
            }

            // filterResponses is emptied in every case. It gets a type 7 entry, shown in the
            // filter bar, only when selectedFilterName is exactly ALL.
            filterResponses.clear();
            if (selectedFilterName.equals("ALL")) {
                filterResponses.add(new FilterResponse(7, Integer.toString(this.selectedSubId), this.selectedFilterName));
                CommonMethods.displaySelectedFilters(this, this.filterLayout, this.filterResponses, this.filterTextView);
            }
            // Looks for the ALL category, which exists only at item level. Without captured stock,
            // normAllId takes its key, 1. With captured stock, the preselected 5 is kept and the
            // flag is cleared, so the preselect happens once. At brand level the loop finds
            // nothing and the flag stays set.
            for (int i = 0; i < categories.size(); i++) {
                DbCategoryBase tempCategory = categories.get(i);
                if (tempCategory.categoryNumber.equals("ALL")) {
                    if (!hasStockTaken)
                        this.normAllId = Integer.toString(tempCategory.categoryKey);
                    else
                        hasStockTaken = false;
                    break;
                }
            }
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "loadNormsCategory", err);
        }
    }

    public final void loadStockData() {
        try {
            // Both lists are emptied, but stockItems is not. Items appended below add to its
            // current contents until the next setFilteredData replaces it.
            sourceItems.clear();
            dataItems.clear();
            Cursor cursorCategories = null, cursorItems = null;
            String strDefaultDescColumnItem = "ItemDescription";
            String strSecondaryDescColumnItem = "ItemDescriptionA";
            // Prefer the alternate description column for non-English languages
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                strDefaultDescColumnItem = "ItemDescriptionA";
                strSecondaryDescColumnItem = "ItemDescription";
            }
            // Brand grouping asks for category level 1 and line grouping for level 2. Level 0
            // would remain only for another grouping, which onCreate never sets.
            int filterRangeLevel = 0;
            if (this.hierarchyType == GroupMode.Brand)
                filterRangeLevel = 1;
            if (this.hierarchyType == GroupMode.Line)
                filterRangeLevel = 2;

            // Categories are queried by level, customer and location, and items by customer and
            // location only.
            cursorCategories = this.stockDb.getCategoryStockCheck(filterRangeLevel, CustomerData.customerId, this.locationId);
            cursorItems = this.stockDb.getItemStockCheck(CustomerData.customerId, this.locationId);
            if (cursorCategories != null) {
                if (cursorCategories.moveToFirst()) {
                    do {
                        StockCheckItem category = new StockCheckItem();
                        category.categoryNumber = cursorCategories.getInt(cursorCategories.getColumnIndex("CategoryNumber"));
                        cursorCategories.getString(cursorCategories.getColumnIndex("CategoryCode"));
                        category.categoryDescription = (cursorCategories.getString(cursorCategories.getColumnIndex("CategoryDescription")));
                        category.merchLocationId = cursorCategories.getString(cursorCategories.getColumnIndex("MerchLocationID"));
                        category.totalFacingBefore = AppUtils.toDouble(cursorCategories.getString(cursorCategories.getColumnIndex("TotalFacingBefore")));
                        category.totalFacingAfter = AppUtils.toDouble(cursorCategories.getString(cursorCategories.getColumnIndex("TotalFacingAfter")));
                        category.totalFacing = AppUtils.toDouble(cursorCategories.getString(cursorCategories.getColumnIndex("TotalFacing")));
                        category.mrp = AppUtils.toDouble(cursorCategories.getString(cursorCategories.getColumnIndex("MRP")));
                        category.totalExpiryQty = AppUtils.toDouble(cursorCategories.getString(cursorCategories.getColumnIndex("TotalExpiryQty")));
                        category.cmp1Name = (cursorCategories.getString(cursorCategories.getColumnIndex("Cmp1Name")));
                        category.cmp1TotalFacing = AppUtils.toDouble(cursorCategories.getString(cursorCategories.getColumnIndex("Cmp1TotalFacing")));
                        category.cmp1Mrp = AppUtils.toDouble(cursorCategories.getString(cursorCategories.getColumnIndex("Cmp1MRP")));
                        category.cmp2Name = (cursorCategories.getString(cursorCategories.getColumnIndex("Cmp2Name")));
                        category.cmp2TotalFacing = AppUtils.toDouble(cursorCategories.getString(cursorCategories.getColumnIndex("Cmp2TotalFacing")));
                        category.cmp2Mrp = AppUtils.toDouble(cursorCategories.getString(cursorCategories.getColumnIndex("Cmp2MRP")));
                        category.cmpOtherName = (cursorCategories.getString(cursorCategories.getColumnIndex("CmpOther")));
                        category.cmpOtherTotalFacing = AppUtils.toDouble(cursorCategories.getString(cursorCategories.getColumnIndex("CmpOtherTotalFacing")));
                        category.cmpOtherMrp = AppUtils.toDouble(cursorCategories.getString(cursorCategories.getColumnIndex("CmpOtherMRP")));
                        String strCmpPromotion = cursorCategories.getString(cursorCategories.getColumnIndex("CmpPromotion"));
                        category.invCheckFlag = cursorCategories.getString(cursorCategories.getColumnIndex("InvCheckFlag"));
                        String otherMsg = cursorCategories.getString(cursorCategories.getColumnIndex("StockChkOtherItems"));

                        dataItems.add(category);
                    } while (cursorCategories.moveToNext());
                }
                // Closed once all rows have been read.
                cursorCategories.close();
            }
            if (cursorItems != null) {
                if (cursorItems.moveToFirst()) {
                    do {
                        StockCheckItem item = new StockCheckItem();
                        // Unlike the category rows, item quantities and prices are read directly
                        // as doubles.
                        item.itemNumber = cursorItems.getInt(cursorItems.getColumnIndex("ItemNumber"));
                        item.itemCode = (cursorItems.getString(cursorItems.getColumnIndex("ItemCode")));

                        // The description uses the preferred column unless it is null or empty.
                        // For example, with English set and ItemDescription empty, itemDescription
                        // comes from ItemDescriptionA. The secondary description always holds the
                        // other column, even when it is the one used as the fallback.
                        if (cursorItems.getString(cursorItems.getColumnIndex(strDefaultDescColumnItem)) != null &&
                                cursorItems.getString(cursorItems.getColumnIndex(strDefaultDescColumnItem)).length() != 0)
                            item.itemDescription = (cursorItems.getString(cursorItems.getColumnIndex(strDefaultDescColumnItem)));
                        else
                            item.itemDescription = (cursorItems.getString(cursorItems.getColumnIndex(strSecondaryDescColumnItem)));
                        item.itemDescriptionSecondary = (cursorItems.getString(cursorItems.getColumnIndex(strSecondaryDescColumnItem)));
                        // The column name is CategoryCode followed by the level configured in
                        // LocationSettings, so the columns read depend on that setting.
                        item.categoryCodeLevel1 = (cursorItems.getString(cursorItems.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelOne)));
                        item.categoryCodeLevel2 = (cursorItems.getString(cursorItems.getColumnIndex("CategoryCode" + LocationSettings.hierarchyLevelTwo)));
                        cursorItems.getString(cursorItems.getColumnIndex("HierarchyID1"));
                        cursorItems.getString(cursorItems.getColumnIndex("HierarchyID2"));
                        item.hierarchyCode = (cursorItems.getString(cursorItems.getColumnIndex("HierarchyCode")));
                        item.merchLocationId = cursorItems.getString(cursorItems.getColumnIndex("MerchLocationID"));
                        item.totalQtyBefore = (cursorItems.getDouble(cursorItems.getColumnIndex("TotalQtyBefore")));
                        item.totalQtyAfter = (cursorItems.getDouble(cursorItems.getColumnIndex("TotalQtyAfter")));
                        item.totalQty = (cursorItems.getDouble(cursorItems.getColumnIndex("TotalQty")));
                        item.unitsOfMeasure = (cursorItems.getString(cursorItems.getColumnIndex("UnitsOfMeasure")));
                        item.mrp = (cursorItems.getDouble(cursorItems.getColumnIndex("MRP")));
                        item.totalExpiryQty = (cursorItems.getDouble(cursorItems.getColumnIndex("TotalExpiryQty")));
                        item.cmp1Name = (cursorItems.getString(cursorItems.getColumnIndex("Cmp1Name")));
                        item.cmp1TotalFacing = (cursorItems.getDouble(cursorItems.getColumnIndex("Cmp1TotalFacing")));
                        item.cmp1Mrp = (cursorItems.getDouble(cursorItems.getColumnIndex("Cmp1MRP")));
                        item.cmp2Name = (cursorItems.getString(cursorItems.getColumnIndex("Cmp2Name")));
                        item.cmp2TotalFacing = (cursorItems.getDouble(cursorItems.getColumnIndex("Cmp2TotalFacing")));
                        item.cmp2Mrp = (cursorItems.getDouble(cursorItems.getColumnIndex("Cmp2MRP")));
                        item.cmpOtherName = (cursorItems.getString(cursorItems.getColumnIndex("CmpOther")));
                        item.cmpOtherTotalFacing = (cursorItems.getDouble(cursorItems.getColumnIndex("CmpOtherTotalFacing")));
                        item.cmpOtherMrp = (cursorItems.getDouble(cursorItems.getColumnIndex("CmpOtherMRP")));
                        String strCmpPromotion = cursorItems.getString(cursorItems.getColumnIndex("CmpPromotion"));
                        item.invCheckFlag = (cursorItems.getString(cursorItems.getColumnIndex("InvCheckFlag")));
                        String otherMsg = cursorItems.getString(cursorItems.getColumnIndex("StockChkOtherItems"));
                        // Each item goes into both stockItems and sourceItems but not into
                        // dataItems, which holds only categories.
                        this.addStockItemRow(item);
                        sourceItems.add(item);
                        // A positive value in any of the three quantities counts as stock already
                        // taken. For example, before 0, after 0 and total 2 sets the flag. Nothing
                        // in this method sets it back to false.
                        if (item.totalQtyAfter > 0 || item.totalQtyBefore > 0 || item.totalQty > 0) {
                            this.hasStockTaken = true;
                        }
                    } while (cursorItems.moveToNext());
                }
                cursorItems.close();

            }
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "loadStockCheckData", err);
        }
    }

    public final void openStockReview() {
        try {
            final Intent intent = new Intent(this, StockReviewV2.class);
            // Request code 3 ties the review result to the onActivityResult branch that closes
            // this screen on OK.
            intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_LOCATION_ID", this.locationId);
            startActivityForResult(intent, 3);

        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "goToNext", err);
        }

    }

    @Override
    public final void onDialogAction(int iAlertMsgType) {
        try {
            // The message type is only logged. Every call saves both lists for this location and
            // then opens the review, whatever the type.
            AppHelper.writeLogWithLevel(Log.DEBUG, "Update stock - Yes ::->iAlertMsgType - >" + iAlertMsgType, this.getClass().getSimpleName(), "NAV");
            // Saves the category rows and the item rows together, so edits made at either level
            // are stored in one step.
            this.stockDb.saveStockCheck(this.dataItems, this.sourceItems, this.locationId);
            openStockReview();
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "doOkClick", err);
        }
    }

    /**
     * Open the planogram of the location
     */
    private void openPlanogram() {
        try {
            Intent intent = new Intent(this, MerchandisePlanogram.class);
            intent.putExtra("LocationId", this.locationId);
            // The planogram screen receives the location id, the image and the name as separate
            // extras. A null locationDetails throws here, and the catch logs it.
            intent.putExtra("PlanoGramImage", this.locationDetails.planogramImage);
            intent.putExtra("MerchLocationName", this.locationDetails.locationName);
            startActivity(intent);
        } catch (Exception err) {
            AppHelper.logError("onOptionsItemSelected", err, getClass().getSimpleName());
        }
    }

    private void showLocationDetails() {
        try {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(this, MerchandiseLocationDetails.class);
            // Passed under the same LocationDetail key that initialize reads, as a whole
            // parcelable inside a bundle.
            bundle.putParcelable("LocationDetail", locationDetails);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception err) {
            AppHelper.logError("btnLocationDetails", err, getClass().getSimpleName());
        }
    }

    /**
     * Declining the confirmation does nothing, so the user stays on the screen with the edits kept
     * in memory.
     */
    @Override
    public final void onDialogDismiss(int iAlertMsgType) {

    }

    private void brandButtonClicked() {
        try {
            // showBrandHeader moves viewType back from item to the hierarchy level.
            // updateKeypadButtons must come after it, because it reads viewType to choose the
            // buttons.
            showBrandHeader();
            updateKeypadButtons();
            // Resets the selected category and clears the filter bar with an empty list before
            // filtering the categories again.
            normAllId = "0";
            CommonMethods.displaySelectedFilters(this, this.filterLayout, new ArrayList<>(), this.filterTextView);
            filterCategoryData();
        } catch (Exception err) {
            AppHelper.logError("onBtnBrands", err, getClass().getSimpleName());
        }
    }

    private void itemsButtonClicked() {
        try {
            // Setting item level first matters: updateKeypadButtons and loadCategories both read
            // viewType, and loadCategories builds the item-level filter entries only when viewType
            // is Item.
            showItemHeader();
            updateKeypadButtons();
            normAllId = "0";
            loadCategories();
            // The filters screen's selections are cleared only after loadCategories has rebuilt
            // its category list.
            FiltersActivity.clearFilters();
            loadAdvanceSpinner();
            filterDataItems();
        } catch (Exception err) {
            AppHelper.logError("onBtnItems", err, getClass().getSimpleName());
        }
    }

    public final void showBrandHeader() {
        try {

            // Only item level changes here: it returns to Brand or Line according to
            // hierarchyType. A screen already at brand or line level keeps its level.
            if (this.viewType == ProductLevel.Item) {
                if (this.hierarchyType == GroupMode.Brand) {
                    this.viewType = ProductLevel.Brand;
                } else if (this.hierarchyType == GroupMode.Line) {
                    this.viewType = ProductLevel.Line;
                }
            }
            // Set the toolbar title for the current level
            if (viewType == ProductLevel.Brand) {
                // The title follows the level, Brand or Line, and the column headers switch to
                // facings before and after.
                headerToolbar.setTitle(getString(R.string.LblText_Brand));
            } else if (this.viewType == ProductLevel.Line) {
                headerToolbar.setTitle(getString(R.string.LblText_Line));

            }

            TextView tv = (TextView) findViewById(R.id.txtFacingBefore);
            tv.setText(getString(R.string.AdvList_FacingBefore));
            tv = (TextView) findViewById(R.id.txtFacingAfter);
            tv.setText(getString(R.string.AdvList_FacingAfter));

            // At brand or line level, the filter entry and the brand icon are hidden and the items
            // icon is shown, so the user can only switch down to items.
            headerToolbar.getMenu().findItem(R.id.item_filter).setVisible(false);
            footerToolbar.getMenu().findItem(125).setVisible(false);
            footerToolbar.getMenu().findItem(126).setVisible(true);
            // Refreshes the list for the new level. Filtering happens only at Brand level, so a
            // Line header leaves the list as it was.
            onFilterProcessed();
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "setHeaderTextForBrand", err);
        }
    }

    public final void showItemHeader() {
        try {
            // Moves to item level from either grouping level. The column headers switch to
            // quantities before and after, the filter and brand icons are shown, and the items
            // icon is hidden.
            if (this.viewType == ProductLevel.Brand ||
                    this.viewType == ProductLevel.Line) {
                this.viewType = ProductLevel.Item;
            }

            headerToolbar.setTitle(getString(R.string.LblText_Items));
            TextView tv = findViewById(R.id.txtFacingBefore);
            tv.setText(getString(R.string.AdvList_Qty_Before));
            tv = findViewById(R.id.txtFacingAfter);
            tv.setText(getString(R.string.AdvList_Qty_After));

            headerToolbar.getMenu().findItem(R.id.item_filter).setVisible(true);
            footerToolbar.getMenu().findItem(125).setVisible(true);
            footerToolbar.getMenu().findItem(126).setVisible(false);
            onFilterProcessed();
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "setHeaderTextForItem", err);
        }
    }

    public final void updateKeypadButtons() {
        try {
            // Item level shows one pair of location and out-of-stock buttons and brand or line
            // level shows the other pair. levelButton is repointed each time, so the mode label
            // goes on the visible button.
            if (viewType == ProductLevel.Item) {
                findViewById(R.id.btnKeyPadLocationBrand).setVisibility(View.GONE);
                findViewById(R.id.btnKeyPadOOSBrand).setVisibility(View.GONE);

                findViewById(R.id.btnKeyPadLocation).setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadOOS).setVisibility(View.VISIBLE);
                levelButton = (Button) findViewById(R.id.btnKeyPadLocation);
                // unitButton must already be assigned: initialize finds it before calling this
                // method, otherwise the call throws and the catch logs it.
                unitButton.setVisibility(View.VISIBLE);

            } else {
                findViewById(R.id.btnKeyPadLocation).setVisibility(View.GONE);
                findViewById(R.id.btnKeyPadOOS).setVisibility(View.GONE);
                findViewById(R.id.btnKeyPadLocationBrand).setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadOOSBrand).setVisibility(View.VISIBLE);
                levelButton = (Button) findViewById(R.id.btnKeyPadLocationBrand);
                unitButton.setVisibility(View.GONE);
            }
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "setKeypadButtonChange", err);
        }
    }

    private void imageButtonClicked() {
        try {
            MerchandiseImageDialogFragment merchandiseImageDialogFragment;
            merchandiseImageDialogFragment = new MerchandiseImageDialogFragment();
            Bundle args = new Bundle();
            // The dialog gets the location id through its arguments and is added under a fixed
            // fragment tag.
            args.putInt("LocationId", locationId);
            merchandiseImageDialogFragment.setArguments(args);
            merchandiseImageDialogFragment.show(getFragmentManager(), "MerchandiseImageCaptureDialogFragment");
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "loadImage", err);
        }
    }

    /**
     * Save after confirmation, or go straight to the review when there is nothing to save
     */
    public final void doneClicked() {
        try {
            // Any loaded category or item row leads to the confirmation prompt with message type
            // 0. With nothing loaded, the review opens without saving.
            if (dataItems.size() > 0 || sourceItems.size() > 0) {
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoUWantToContinue), 0, false, false,
                        getString(R.string.Msg_Yes), getString(R.string.Msg_No));
            } else {
                this.openStockReview();
            }
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "btnDone", err);
        }
    }

    public final void refreshAdapter() {
        try {
            // The adapter is null until the first setFilteredData, so an early refresh does
            // nothing.
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        } catch (Exception err) {
            AppHelper.logError("refreshAdapter", err, "MerchandiseStockCheck");
        }
    }

    /**
     * Set filtered data in the list view
     *
     * @param alFiltered Filtered category list
     */
    @Override
    public final void setFilteredData(ArrayList alFiltered) {
        try {
            // stockItems now refers to the caller's list itself, so keypad edits made through
            // selectedGroupIndex change the objects in that list. The rows are the same objects
            // held in dataItems and sourceItems, which is how the edits reach the save.
            stockItems = alFiltered;
            adapter = new MerchandiseStockAdapter(this, stockItems);
            expandableListView.setAdapter(this.adapter);

        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "setAdapter", err);
        }
    }

    /**
     * Initialize local components
     */
    public final void initialize() {
        try {
            // Fresh lists replace any earlier ones. filterRequestCode 2 is the code
            // onActivityResult expects back from the filters screen.
            dataItems = new ArrayList();
            sourceItems = new ArrayList();
            filterResponses = new ArrayList();
            filterRequestCode = 2;
            this.stockDb = new StockCheckRepository(this);
            this.expandableListView = findViewById(R.id.lvStockCheck);
            // Found before updateKeypadButtons, which changes its visibility. The keypad starts
            // hidden until a group is opened.
            unitButton = (Button) findViewById(R.id.btnStkKeyPadUnit);
            keypadLayout = findViewById(R.id.linKeypad1);
            keypadLayout.setVisibility(View.GONE);
            updateKeypadButtons();
            this.filterLayout = (LinearLayout) findViewById(R.id.linFilterLayout);
            this.filterTextView = (TextView) findViewById(R.id.tvNoFilter);
            // The location comes from the launching intent. If the extras are missing, the
            // exception skips the rest of this method, leaving locationId at 0 and the list
            // listeners unset.
            this.locationDetails = (MerchandiseLocation.StockDetails) getIntent().getExtras().getParcelable("LocationDetail");
            this.locationId = this.locationDetails.locationId;
            this.expandableListView.setOnGroupClickListener(new GroupClickListener(this, 1));
            this.expandableListView.setOnGroupCollapseListener(new GroupCollapseListener4(this, 0));
            this.expandableListView.setOnGroupExpandListener(new GroupExpandListener(this, 1));

        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "initialize", err);
        }

    }

    /**
     * Removes the last character of the value being edited and writes the result back to the
     * selected row. Brand and line rows hold one number, and item rows hold one text part per
     * unit.
     */
    @Override
    public void btnKeyPadBackSpace(View view) {
        try {
            // value stays 0 whenever removing the character leaves nothing. For example, a stored
            // 5 becomes 0, not an empty string.
            String value = "0";
            currentValue = "0";
            resetCalculator();
            String keypadDataStr = "";

            // item1 is filled at brand or line level and item2 at item level. The other stays
            // null.
            StockCheckItem item1 = null;
            StockCheckItem item2 = null;

            //KeyPadAnchor mode is brand OR line
            if (viewType == ProductLevel.Brand || viewType == ProductLevel.Line) {
                //Get the brand row at which the group expanded
                item1 = (StockCheckItem) stockItems.get(selectedGroupIndex);
                //Set the facing value based on the selected anchor mode
                switch (anchorMode) {
                    case Before:
                        // Facings are cut to whole numbers before editing, so a stored 12.5 is
                        // edited as 12.
                        keypadDataStr = String.valueOf((int) item1.totalFacingBefore);
                        break;

                    case After:
                        keypadDataStr = String.valueOf((int) item1.totalFacingAfter);
                        break;

                    case Total:
                        keypadDataStr = String.valueOf((int) item1.totalFacing);
                        break;

                    default:
                        break;
                }

            }
            //Key Pad anchor mode is Item
            else if (viewType == ProductLevel.Item) {
                //Get the item row at which the group expanded
                item2 = ((StockCheckItem) this.stockItems.get(this.selectedGroupIndex));

                //Set the quantity value based on the selected anchor mode in separated format
                switch (anchorMode) {
                    case Before:
                        keypadDataStr = item2.qtyBeforeText;
                        break;

                    case After:
                        keypadDataStr = item2.qtyAfterText;
                        break;

                    case Total:
                        keypadDataStr = item2.totalQtyText;
                        break;

                    default:
                        break;
                }
            }

            // Receives the new total, converted to the base unit for separated item texts.
            double dataItem;
            // Generate the value with separated format
            if (keypadDataStr.contains(LocationSettings.getPathSeparator())) {
                String[] splitedValue = keypadDataStr.split("[" + LocationSettings.getPathSeparator() + "]");
                // Only the part of the selected unit loses its last character. An index beyond the
                // parts leaves the text unchanged, but the total is still recomputed.
                if (selectedUomIndex <= splitedValue.length - 1) {
                    String unitValue = splitedValue[selectedUomIndex];
                    String trimmedValue = unitValue.substring(0, unitValue.length() - 1);
                    if (trimmedValue.length() != 0) {
                        // replace swaps every dot for a space and trim drops the trailing one. For
                        // example, 12.5 minus one character is 12., which becomes 12.
                        if (trimmedValue.endsWith(".")) {
                            value = trimmedValue.replace(".", " ").trim();
                        } else {
                            value = trimmedValue;
                        }
                    }
                    splitedValue[selectedUomIndex] = value;
                }

                // Part i is converted with unit i of uomList, so the list needs at least as many
                // units as the text has parts.
                ArrayList uomList = item2.uomList;
                dataItem = 0;
                for (int i = 0; i < splitedValue.length; i++) {
                    UnitOfMeasure uom = (UnitOfMeasure) uomList.get(i);
                    // Each part is weighted by its unit's numerator over denominator and the
                    // results are added. For example, parts 2 and 5 with units 12/1 and 1/1 give
                    // 2*12 + 5*1 = 29.
                    dataItem += AppUtils.toDouble(splitedValue[i]) * uom.numerator / uom.denominator;
                    if (i == 0) {
                        value = splitedValue[i];
                    } else {
                        value = value + LocationSettings.getPathSeparator() + splitedValue[i];
                    }
                }

                // Split again only to know how many parts there are, so each one can be checked
                // against the unit button.
                String[] joinedValues = value.split("[" + LocationSettings.getPathSeparator() + "]");

                //Key Pad anchor mode is Item
                if (viewType == ProductLevel.Item) {
                    //Display the key pad value of the selected unit
                    for (int i = 0; i < joinedValues.length; i++) {
                        UnitOfMeasure uom = (UnitOfMeasure) uomList.get(i);
                        // The keypad display shows the part of the unit currently on the unit
                        // button.
                        if (uom.code.equals(unitButton.getText().toString())) {
                            setDisplayValue(splitedValue[i]);
                        }
                    }
                }
            } else {
                // Without a separator the whole text loses its last character. For example, a
                // stored facing of 37 becomes 3 and is both stored and displayed.
                String trimmedValue = keypadDataStr.substring(0, keypadDataStr.length() - 1);
                if (trimmedValue.length() != 0) {
                    if (trimmedValue.endsWith(".")) {
                        value = trimmedValue.replace(".", " ").trim();
                    } else {
                        value = trimmedValue;
                    }
                }

                dataItem = AppUtils.toDouble(value);
                //Display the key pad value
                setDisplayValue(value);
            }

            //Assign back the value to the total variable
            switch (anchorMode) {
                // Brand and line rows store only the number. Item rows store both the converted
                // total and the text, so the two stay in step.
                case Before:
                    if (viewType == ProductLevel.Brand || viewType == ProductLevel.Line) {
                        item1.totalFacingBefore = dataItem;
                    } else if (viewType == ProductLevel.Item) {
                        item2.totalQtyBefore = dataItem;
                        item2.qtyBeforeText = value;
                    }
                    break;
                case After:
                    if (viewType == ProductLevel.Brand || viewType == ProductLevel.Line) {
                        item1.totalFacingAfter = dataItem;
                    } else if (viewType == ProductLevel.Item) {
                        item2.totalQtyAfter = dataItem;
                        item2.qtyAfterText = value;
                    }
                    break;
                case Total:
                    if (viewType == ProductLevel.Brand || viewType == ProductLevel.Line) {
                        item1.totalFacing = dataItem;
                    } else if (viewType == ProductLevel.Item) {
                        item2.totalQty = dataItem;
                        item2.totalQtyText = value;
                    }
                    break;
                default:
                    break;
            }

            //Assign the value back to the items
            if (viewType == ProductLevel.Brand || viewType == ProductLevel.Line) {
                // Written back at the same index the value was read from.
                stockItems.set(selectedGroupIndex, item1);
            } else if (viewType == ProductLevel.Item) {
                this.stockItems.set(this.selectedGroupIndex, item2);

            }
            refreshAdapter();
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "btnKeyPadBackSpace", err);
        }
    }

    @Override
    public void btnKeyPadOk(View view) {
        try {
            // Closes the keypad and shows the footer again, then restores the full-screen window
            // flags.
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            hideKeypad();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            int groupPos = expandedGroup;
            // expandedGroup -1 means no group is open. After collapsing, the first row is
            // selected.
            if (groupPos != -1) {
                expandableListView.collapseGroup(groupPos);
                expandedGroup = -1;
                selectedGroupIndex = 0;
            }
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "btnKeyPadOk", err);
        }

    }

    public void onBtnKeyPadLocation(View view) {
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "onBtnKeyPadLocation", this.getClass().getSimpleName(), "NAV");
            // Each press cycles the mode Before to After, After to Total and Total to Before,
            // updating the label and the highlight. The keypad display is reset to 0.
            hideKeypad();
            resetCalculator();
            // An empty current value becomes 0 so the calculator never works on an empty string.
            if (currentValue.equals("")) {
                currentValue = "0";
            }
            setDisplayValue("0");

            StockCheckItem item2 = null;
            StockCheckItem item1 = null;

            //Get the selected brand/line row or item row
            if (viewType == ProductLevel.Brand || viewType == ProductLevel.Line) {
                item1 = (StockCheckItem) stockItems.get(selectedGroupIndex);
            } else if (viewType == ProductLevel.Item) {
                item2 = (StockCheckItem) this.stockItems.get(selectedGroupIndex);
                // At item level the unit button moves to the default unit, upper-cased, and
                // selects its index. If the item has no such unit, the button and index keep their
                // previous values.
                bindUomButton(item2, AppHelper.defaultUom.toUpperCase(), unitButton);
            }

            //Set the mode state data
            switch (anchorMode) {
                //Change to After
                case Before:
                    anchorMode = SummaryRowType.After;
                    levelButton.setText(getString(R.string.LblText_After));
                    if (viewType == ProductLevel.Item) {
                        // For a separated text, currentValue takes the part whose unit code equals
                        // the unit button text. A single-unit text is used as it stands.
                        if (item2.qtyBeforeText.contains(LocationSettings.getPathSeparator())) {
                            String[] splitedValue = item2.qtyBeforeText.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList uomList = item2.uomList;
                            for (int i = 0; i < splitedValue.length; i++) {
                                UnitOfMeasure uom = (UnitOfMeasure) uomList.get(i);
                                if (uom.code.equals(unitButton.getText().toString())) {
                                    currentValue = splitedValue[i];
                                }
                            }
                        } else {
                            currentValue = item2.qtyBeforeText;
                        }
                    } else {
                        currentValue = String.valueOf((int) item1.totalFacingBefore);
                    }

                    this.keypadViews.orderQty.setBackgroundColor(getResources().getColor(R.color.clr_theme9));
                    this.keypadViews.totalLineAmt.setBackgroundColor(getResources().getColor(R.color.clr_theme9));
                    this.keypadViews.promoAmt.setBackgroundColor(Color.TRANSPARENT);
                    break;

                //Change to Total
                case After:
                    anchorMode = SummaryRowType.Total;
                    levelButton.setText(getString(R.string.LblText_Total));
                    if (viewType == ProductLevel.Item) {
                        if (item2.qtyAfterText.contains(LocationSettings.getPathSeparator())) {
                            String[] splitedValue = item2.qtyAfterText.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList uomList = item2.uomList;
                            for (int i = 0; i < splitedValue.length; i++) {
                                UnitOfMeasure uom = (UnitOfMeasure) uomList.get(i);
                                if (uom.code.equals(unitButton.getText().toString())) {
                                    currentValue = splitedValue[i];
                                }
                            }
                        } else {
                            currentValue = item2.qtyAfterText;
                        }
                    } else {
                        currentValue = String.valueOf((int) item1.totalFacingAfter);
                    }
                    this.keypadViews.promoAmt.setBackgroundColor(getResources().getColor(R.color.clr_theme9));
                    this.keypadViews.totalLineAmt.setBackgroundColor(getResources().getColor(R.color.clr_theme9));
                    this.keypadViews.orderQty.setBackgroundColor(Color.TRANSPARENT);
                    break;

                //Change to Before
                case Total:
                    anchorMode = SummaryRowType.Before;
                    levelButton.setText(getString(R.string.LblText_Before));
                    if (viewType == ProductLevel.Item) {
                        if (item2.totalQtyText.contains(LocationSettings.getPathSeparator())) {
                            String[] splitedValue = item2.totalQtyText.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList uomList = item2.uomList;
                            for (int i = 0; i < splitedValue.length; i++) {
                                UnitOfMeasure uom = (UnitOfMeasure) uomList.get(i);
                                if (uom.code.equals(unitButton.getText().toString())) {
                                    currentValue = splitedValue[i];
                                }
                            }
                        } else {
                            currentValue = item2.totalQtyText;
                        }
                    } else {
                        currentValue = String.valueOf((int) item1.totalFacing);
                    }
                    this.keypadViews.promoAmt.setBackgroundColor(getResources().getColor(R.color.clr_theme9));
                    this.keypadViews.orderQty.setBackgroundColor(getResources().getColor(R.color.clr_theme9));
                    this.keypadViews.totalLineAmt.setBackgroundColor(Color.TRANSPARENT);
                    break;

                default:
                    break;
            }

        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "onBtnKeyPadLocation", err);
        }
    }

    /**
     * Marks the selected row as out of stock by setting all three values to zero.
     */
    public void onBtnKeyPadOOS(View view) {
        try {
            AppHelper.writeLogWithLevel(Log.VERBOSE, "onBtnKeyPadOOS", this.getClass().getSimpleName(), "NAV");
            hideKeypad();

            if (viewType == ProductLevel.Brand || viewType == ProductLevel.Line) {
                StockCheckItem item = (StockCheckItem) stockItems.get(selectedGroupIndex);
                // Brand and line rows have all three facings set to zero.
                item.totalFacingBefore = 0;
                item.totalFacingAfter = 0;
                item.totalFacing = 0;
                setDisplayValue("0");
            } else if (viewType == ProductLevel.Item) {
                String value = "0";
                StockCheckItem item = (StockCheckItem) this.stockItems.get(this.selectedGroupIndex);
                // Units are loaded on first use when the item has none yet, so the zero text can
                // have one part per unit.
                if (item.uomList == null || item.uomList.size() == 0) {
                    item.uomList = AppHelper.getAllBuomByItem(this, item.itemCode);
                }
                // Builds one 0 per unit joined by the separator. For example, three units give 0,
                // separator, 0, separator, 0, while one unit gives just 0.
                for (int i = 0; i < item.uomList.size(); i++) {
                    if (i > 0) {
                        value = value + LocationSettings.getPathSeparator() + "0";
                    }
                }
                item.totalQtyAfter = 0;
                item.totalQtyBefore = 0;
                item.totalQty = 0;
                item.qtyAfterText = value;
                item.qtyBeforeText = value;
                item.totalQtyText = value;
                setDisplayValue("0");

            }
            // Redraws the list so the zeroed row shows at once.
            refreshAdapter();
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "onBtnKeyPadOOS", err);
        }
    }

    /**
     * Moves the unit button to the item's next unit of measure and loads that unit's part of the
     * current mode's text into currentValue.
     */
    public void onBtnKeyPadUnit(View view) {
        try {
            hideKeypad();
            int newUomIndex = 0;
            // The row is read before the level check, so selectedGroupIndex must be in range even
            // at brand level. Otherwise the get throws and the catch logs it.
            StockCheckItem item = (StockCheckItem) stockItems.get(selectedGroupIndex);
            if (viewType != ProductLevel.Item) return;

            if (item.uomList == null || item.uomList.size() == 0) {
                item.uomList = AppHelper.getAllBuomByItem(this, item.itemCode);
            }
            ArrayList uomList = item.uomList;

            // With one unit or none there is nothing to cycle, so the button is left as it is.
            if (uomList.size() <= 1) return;

            // Switch the unit button to the next unit of measure
            String currentUOMString = unitButton.getText().toString();
            // currentUOMString was read before the loop, so changing the button text inside it
            // cannot cause a second match. After the last unit it wraps to the first: with three
            // units and the button on the third, index 0 is chosen.
            for (int i = 0; i < uomList.size(); i++) {
                UnitOfMeasure uom = (UnitOfMeasure) uomList.get(i);
                if (currentUOMString.equals(uom.code)) {
                    String nextUOMString;
                    if (i == uomList.size() - 1) {
                        newUomIndex = 0;
                        nextUOMString = ((UnitOfMeasure) uomList.get(0)).code;
                    } else {
                        newUomIndex = i + 1;
                        nextUOMString = ((UnitOfMeasure) uomList.get(newUomIndex)).code;
                    }
                    selectedUomIndex = newUomIndex;
                    unitButton.setText(nextUOMString);
                    if (currentValue.trim().equals("")) {
                        currentValue = "0";
                    }
                    setDisplayValue("0");
                }
            }

            // For a separated text, currentValue becomes the part of the newly shown unit. A
            // single-unit text leaves currentValue as it was.
            switch (anchorMode) {
                case Before:
                    if (item.qtyBeforeText.contains(LocationSettings.getPathSeparator())) {
                        String[] splitedValue = item.qtyBeforeText.split("[" + LocationSettings.getPathSeparator() + "]");
                        ArrayList uomList1 = item.uomList;
                        for (int i = 0; i < splitedValue.length; i++) {
                            UnitOfMeasure uom = (UnitOfMeasure) uomList1.get(i);
                            if (uom.code.equals(unitButton.getText().toString())) {
                                currentValue = splitedValue[i];
                            }
                        }
                    }
                    break;

                case After:
                    if (item.qtyAfterText.contains(LocationSettings.getPathSeparator())) {
                        String[] splitedValue = item.qtyAfterText.split("[" + LocationSettings.getPathSeparator() + "]");
                        ArrayList uomList1 = item.uomList;
                        for (int i = 0; i < splitedValue.length; i++) {
                            UnitOfMeasure uom = (UnitOfMeasure) uomList1.get(i);
                            if (uom.code.equals(unitButton.getText().toString())) {
                                currentValue = splitedValue[i];
                            }
                        }
                    }
                    break;

                case Total:
                    if (item.totalQtyText.contains(LocationSettings.getPathSeparator())) {
                        String[] splitedValue = item.totalQtyText.split("[" + LocationSettings.getPathSeparator() + "]");
                        ArrayList uomList1 = item.uomList;
                        for (int i = 0; i < splitedValue.length; i++) {
                            UnitOfMeasure uom = (UnitOfMeasure) uomList1.get(i);
                            if (uom.code.equals(unitButton.getText().toString())) {
                                currentValue = splitedValue[i];
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            AppHelper.writeLogWithLevel(Log.VERBOSE, "onBtnKeyPadUnit", this.getClass().getSimpleName(), "NAV");
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "onBtnKeyPadUnit", err);
        }
    }

    /**
     * Applies the keypad's full entry to the selected row under the current mode, then redraws the
     * list.
     */
    @Override
    public final void setValue(String value) {
        try {
            String dummyValueStr = "";
            // Scrolls the list so the edited row stays in view.
            expandableListView.setSelection(selectedGroupIndex);
            if (viewType == ProductLevel.Brand || viewType == ProductLevel.Line) {
                StockCheckItem item1 = (StockCheckItem) stockItems.get(this.selectedGroupIndex);
                double dummyValue = AppUtils.toDouble(value);

                // The display shows the number with at most two decimals and trailing zeros
                // removed, while the row stores the full parsed value.
                setDisplayValue(AppUtils.convertDoubleToStrTrimZero(AppUtils.toDouble(value), 2));
                switch (anchorMode) {
                    case Before:
                        item1.totalFacingBefore = dummyValue;
                        break;

                    case After:
                        item1.totalFacingAfter = dummyValue;
                        break;

                    case Total:
                        item1.totalFacing = dummyValue;
                        break;

                    default:
                        break;
                }
                stockItems.set(selectedGroupIndex, item1);
                inputPending = false;

            } else if (viewType == ProductLevel.Item) {
                // At item level the stored text for the current mode decides between a multi-unit
                // and a single-unit update.
                double dataItem;
                StockCheckItem item2 = (StockCheckItem) this.stockItems.get(this.selectedGroupIndex);
                String strSeparatedFacings = value;

                setDisplayValue(value);
                switch (anchorMode) {
                    case Before:
                        dummyValueStr = item2.qtyBeforeText;
                        break;

                    case After:
                        dummyValueStr = item2.qtyAfterText;
                        break;

                    case Total:
                        dummyValueStr = item2.totalQtyText;
                        break;

                    default:
                        break;
                }
                if (dummyValueStr.contains(LocationSettings.getPathSeparator())) {

                    String[] splitedValues = dummyValueStr.split("[" + LocationSettings.getPathSeparator() + "]");
                    if (selectedUomIndex <= splitedValues.length - 1) {
                        // A dot typed on a zero part is stored as 0., so the decimal point keeps a
                        // digit before it. Any other entry replaces the part.
                        if (AppUtils.toDouble(splitedValues[selectedUomIndex]) == 0 && value.equals(".")) {
                            splitedValues[selectedUomIndex] = "0.";
                        } else if (AppUtils.toDouble(splitedValues[selectedUomIndex]) == 0) {
                            splitedValues[selectedUomIndex] = value;
                        } else {
                            splitedValues[selectedUomIndex] = value;
                        }
                    }

                    dataItem = 0;
                    strSeparatedFacings = "";

                    ArrayList uomList = item2.uomList;
                    // Rebuilds both the converted total and the joined text. For example, parts 1
                    // and 0 with units 6/1 and 1/1 and an entry of 4 for the second part give 1*6
                    // + 4*1 = 10, with the text 1, separator, 4.
                    for (int i = 0; i < splitedValues.length; i++) {
                        UnitOfMeasure uom = (UnitOfMeasure) uomList.get(i);
                        dataItem += AppUtils.toDouble(splitedValues[i]) * uom.numerator / uom.denominator;
                        if (i == 0) {
                            strSeparatedFacings = splitedValues[i];
                        } else {
                            strSeparatedFacings = strSeparatedFacings + LocationSettings.getPathSeparator() + splitedValues[i];
                        }
                    }
                } else {
                    // A single-unit text is converted with the first unit. For example, an entry
                    // of 3 with a 12/1 unit stores 36, while the text keeps 3. The item must
                    // therefore have at least one unit loaded.
                    dataItem = AppUtils.toDouble(value);
                    UnitOfMeasure uom = (UnitOfMeasure) item2.uomList.get(0);
                    dataItem = dataItem * uom.numerator / uom.denominator;
                    setDisplayValue(value);
                    inputPending = false;
                }

                // The total and the text of the mode being edited are stored together, so they
                // always describe the same quantity.
                switch (anchorMode) {
                    case Before:
                        item2.totalQtyBefore = dataItem;
                        item2.qtyBeforeText = strSeparatedFacings;
                        break;

                    case After:
                        item2.totalQtyAfter = dataItem;
                        item2.qtyAfterText = strSeparatedFacings;
                        break;

                    case Total:
                        item2.totalQty = dataItem;
                        item2.totalQtyText = strSeparatedFacings;
                        break;

                    default:
                        break;
                }
                stockItems.set(selectedGroupIndex, item2);

                inputPending = false;

            }
            refreshAdapter();
        } catch (Exception err) {
            ViewUtils2.logErrorWithSimpleName(this, "setValue", err);
        }
    }

    /** Lists a loaded item in stockItems, the list the screen works on. */
    public final void addStockItemRow(StockCheckItem item) {
        stockItems.add(item);
    }

    /**
     * Shows on the unit button the code of the item's unit whose uomCode is uomCode, and selects that
     * unit. With no such unit nothing changes.
     */
    public final void bindUomButton(StockCheckItem item, String uomCode, Button unitButton) {
        // Matching ignores case and the first matching unit wins. The button then shows that
        // unit's code rather than the uomCode compared.
        for (int i = 0; i < item.uomList.size(); i++) {
            if (item.uomList.get(i).uomCode.equalsIgnoreCase(uomCode)) {
                selectedUomIndex = i;
                unitButton.setText(((UnitOfMeasure) item.uomList.get(i)).code);
                return;
            }
        }
    }

    /** Code of the unit that the unit button shows for the opened item. */
    public String selectedUomCode = "";

    /** The group that was open goes back to its stored quantities before it is collapsed. */
    public final void resetGroupState() {
        // Skips -1, which means no group, and any index left beyond a list that was replaced since
        // the group opened.
        if (expandedGroup >= 0 && expandedGroup < stockItems.size()) {
            setPrevDisplayQty((StockCheckItem) stockItems.get(expandedGroup));
        }
    }

    /** Marks the entry of the selected group that the keypad edits; -1 is none. */
    public final void selectGroupEntry(int index) {
        expandedGroupIndex = index;
    }

    /** Loads the item's stored quantities into the display values the keypad edits. */
    public final void applyStockItem(StockCheckItem item) {
        setPrevDisplayQty(item);
        resetDisplayQty(item);
    }
}
