/*
 * Shows the premium and free-good items for the current transaction as an expandable list, with an
 * on-screen keypad for entering quantities. onCreate builds the toolbar, registers item-type
 * filter choices and starts a background thread through ActivityActionRunnable while a progress
 * dialog is shown. LoadData fills orderItems from DbCommon.getPremiumItems and carries quantities
 * over from the static mainOrderList. applyFilter narrows that list by search text and category
 * keys, and showItems rebuilds the adapter. Expanding a group opens the keypad, whose handlers
 * rewrite the selected line's displayQty and qty and copy it back into orderItems. savePremiumData
 * moves lines with a quantity into the shared TransactionBase.filterIds basket once
 * isOtherItemThresholdMet allows it.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;
import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsHelper;
import app.data.OrderTransactionManager;
import app.data.CreditFlags;
import app.data.LocationSettings;
import app.data.PromotionCalculator;
import app.data.PromotionCalculator2;
import app.data2.InvoiceTransaction;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.model2.DocumentState;
import app.model2.PrintSettings;
import app.model2.PromotionDetail;
import app.print.DbCommon;
import app.print.DrawableHelper;
import app.ui2.ActivityActionRunnable;
import app.ui2.ActivityCallback;
import app.ui2.GroupClickListener;
import app.ui2.GroupCollapseListener2;
import app.ui2.LoginButtonClickListener;
import app.ui2.PremiumOrderAdapter;
import app.ui5.FilterChangeReceiver;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.structures.FilterResponse;

import graphics.TintUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Builds on the CustomKeypad base: keypadLayout, footerToolbar, headerToolbar, keypadEdited,
 * keypadValue, setKeypadText and showAlertDialog are used here without being declared in this
 * class.
 */
public class PremiumOrder extends CustomKeypad {

    /**
     * View references are bound once in initialize and reused by every handler, so handlers must
     * not run before initialize.
     */
    public ExpandableListView listView;
    public PremiumOrderAdapter printListAdapter;
    public ProgressDialog progressDialog;
    public LinearLayout filterView;
    public TextView noFilterText;
    public FrameLayout frmList;
    public Button btnUnit;
    public LinearLayout llinkeypadunit;

    /**
     * Lines currently shown in the list. The keypad handlers index it with selectedPosition and
     * write the edited line back into the same slot. onDialogAction clears it before finishing.
     */
    public ArrayList rowItems;

    /**
     * Index of the expanded group in rowItems. It stays -1 until processGroupExpand runs.
     */
    public int selectedPosition = -1;
    /**
     * Current search text. The empty string means no text filter in applyFilter, matchesSearch and
     * showItems.
     */
    public String search = "";
    /**
     * Group that the keypad Up and Down buttons move to. It is kept between 0 and groupCount - 1
     * and reset to 0 when the back key closes the keypad.
     */
    public int currPotion = 0;
    /**
     * Group to collapse when the keypad closes or moves on; -1 means none is recorded.
     */
    public int openPortion = -1;
    /**
     * One-shot hints from the Down and Up buttons. processGroupExpand reads them to shift
     * scrollPosition by one row and then clears them.
     */
    public boolean isPortionForward = false, isPortionBackward = false;

    /**
     * First visible list position captured in processGroupExpand. It is static, so every instance
     * of this screen shares it.
     */
    public static int scrollPosition = -1;
    public final Handler mHandler = new Handler();
    /**
     * Full, unfiltered item list built by LoadData. applyFilter reads it, updateBasketItem
     * replaces entries in it, and setFooter and isOtherItemThresholdMet total it.
     */
    public ArrayList orderItems;
    /**
     * Selected category keys as strings, for example an itemTypeCode or the special keys 5 and 6.
     * An empty list means no category filter.
     */
    public final ArrayList lstCategorey = new ArrayList<>();
    /**
     * Raw response from the filter screen. showItems uses a non-empty response to choose the
     * filter-specific empty message.
     */
    public ArrayList filtersRes;
    /**
     * Index of the active unit, used both in the line's uomList and in the separator-split
     * displayQty slots.
     */
    public int selectedUOM = 0;
    /**
     * Set when a line opens, when a plus or minus key is pressed and when the unit changes.
     * setValue clears it after writing a multi-unit slot.
     */
    public boolean isDefault = false;
    public int transType = 0;
    public String qty1 = "0";
    /**
     * Set by LoadData when at least one line was restored from a free-good or premium line of the
     * main order.
     */
    public boolean isFreeGood = false;
    public boolean isEditParty = false;
    /**
     * Lines of the main order, shared statically. LoadData reads it to restore premium and
     * free-good quantities already entered there.
     */
    public static ArrayList mainOrderList = new ArrayList<>();
    public int activePosition = -1;
    public boolean isActive = true;

    /**
     * Registered in onResume and unregistered in onPause, so the two calls must stay paired.
     */
    public final FilterChangeReceiver filterChangeReceiver = new FilterChangeReceiver(1, this);

    /**
     * Closes an open keypad before opening the filter screen, because the result rebuilds the list
     * and the open row would no longer match selectedPosition.
     */
    public void ontvSpnCategoryClick(View v) {
        try {
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
            }
            openProductFilter();
        } catch (Exception ex) {
            m0_2.E(this, "ontvSpnCategoryClick", ex);
        }
    }

    /**
     * Only the filter menu item is handled. It also clears activePosition, because the keypad is
     * hidden before the filter screen opens.
     */
    @Override
    public final void onMenuIconSelected(int iID) {
        if (iID == R.id.item_filter) {
            try {
                activePosition = -1;
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                openProductFilter();
            } catch (Exception ex) {
                m0_2.E(this, "onToolBarMenuItemSelected", ex);
            }
        }
    }

    /**
     * Each change in the search text re-runs applyFilter over the full orderItems list. An open
     * keypad is closed first, since the rebuilt list can shift which row sits at selectedPosition.
     */
    @Override
    public final void onSearchTextChanged(String search) {
        try {
            AppHelper.writeLogWithLevel(3, "Searching :" + search, getClass().getSimpleName(), "NAV");
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                activePosition = -1;
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
            }
            this.search = search;
            applyFilter();

        } catch (Exception ex) {
            m0_2.E(this, "onBtnSearch", ex);
        }
    }

    /**
     * If AppUtils.markActivityLoaded returns true, the activity finishes before any layout is
     * inflated. Otherwise it is paired with removeLoadedActivity in onDestroy.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            AppHelper.writeLogWithLevel(4, "OnCreate", getClass().getSimpleName(), "NAV");
            setContentView(R.layout.premium_order);

            // Overflow menu entries for this screen: the filter item and a second menu id, which
            // are handed to setupCustomToolbar.
            ArrayList<Integer> lstMenuOverFlow = new ArrayList<>();
            lstMenuOverFlow.add(R.id.item_filter);
            lstMenuOverFlow.add(102);
            setupCustomToolbar(lstMenuOverFlow, null, getString(R.string.TitleText_PremiumItems));

            // footerToolbar is bound before any keypad handler toggles its visibility.
            footerToolbar = (Toolbar) findViewById(R.id.toolbar_footer);

            initialize();

            // The filter state is cleared before loadItemTypeFilters appends this screen's
            // item-type entries to FiltersActivity.filterListZero, which only ever adds to it.
            FiltersActivity.clearFilters();

            loadItemTypeFilters();

            // The dialog is indeterminate and cannot be cancelled by the user. Loading then runs
            // off the main thread through ActivityActionRunnable with action code 0.
            try {
                progressDialog = ProgressDialog.show(PremiumOrder.this, "", this.getString(R.string.Msg_Loading), true,
                        false);
                Thread basicThread = new Thread(new ActivityActionRunnable(PremiumOrder.this, 0));
                basicThread.start();
            } catch (Exception ex) {
                AppHelper.logException("loadViewInThread", ex, this.getClass().getSimpleName());
            }
            frmList.setOnClickListener(new LoginButtonClickListener(2, this));
        } catch (Exception ex) {
            m0_2.E(this, "onCreate", ex);
        }
    }

    /**
     * Reads the transaction type and binds views. transType is passed to DbCommon.getPremiumItems,
     * and the value 2 turns on the van-stock check in setValue.
     */
    public final void initialize() {
        try {
            AppHelper.writeLogWithLevel(3, "initialize", getClass().getSimpleName(), "NAV");
            transType = getIntent().getIntExtra("TransactionType", AppHelper.printMode);

            // The keypad's copy key is relabelled as Clear. Its handler, onBtnKeyPadCopy, zeroes
            // the selected line.
            TextView copy = (TextView) findViewById(R.id.btnKeyPadCopy);
            copy.setText(getString(R.string.MenuBtnText_Clear));

            listView = (ExpandableListView) findViewById(R.id.expandableList_LoadRequest);

            // Created here, before the loader thread starts, because LoadData clears and refills
            // this list instead of assigning a new one.
            orderItems = new ArrayList<>();

            keypadLayout = (LinearLayout) findViewById(R.id.linKeypad1);
            filterView = (LinearLayout) findViewById(R.id.linFilterLayout);
            noFilterText = (TextView) findViewById(R.id.tvNoFilter);

            // The keypad stays hidden until a group is expanded in processGroupExpand.
            keypadLayout.setVisibility(View.GONE);
            frmList = (FrameLayout) findViewById(R.id.footer_frame);
            frmList.setBackgroundResource(R.drawable.bg_empties_next);

            CommonMethods.applyPrimaryBackgroundColor(frmList);
            btnUnit = (Button) findViewById(R.id.btnKeyPadUnit);
            llinkeypadunit = (LinearLayout) findViewById(R.id.dots_container);
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.keypadConstl));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitLL));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadCopy));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadMinus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadPlus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad0));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad1));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad2));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad3));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad4));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad5));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad6));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad7));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad8));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPad9));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUp));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadDown));
            // Listview Group click listener
            // set ExpandableListView Group collapse listener
            listView.setOnGroupClickListener(new GroupClickListener(this, 0));
            listView.setOnGroupCollapseListener(new GroupCollapseListener2(this, 0));

        } catch (Exception ex) {
            m0_2.E(this, "initialize", ex);
        }
    }

    /**
     * Handles only request code 1, the code used by openProductFilter, and only a RESULT_OK
     * answer.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    ArrayList levelLists = FilterHierarchy.levelLists;
                    filtersRes = data.getParcelableArrayListExtra("responseData");

                    // Rebuilds the category keys from the response. Only entries with id 0 whose
                    // name is not "ALL" are kept. For example, a response holding id-0 entries
                    // named ALL and 6 and an id-2 entry leaves just "6".
                    lstCategorey.clear();
                    for (FilterResponse cat : (ArrayList<FilterResponse>) filtersRes) {
                        if (cat.id == 0 && !cat.name.equals("ALL")) {
                            lstCategorey.add(cat.name);
                        }
                    }
                    // The filter summary bar becomes visible after any accepted result, even when
                    // no category key remains.
                    filterView.setVisibility(View.VISIBLE);

                    CommonMethods.displaySelectedFilters(PremiumOrder.this, filterView, filtersRes, noFilterText);

                    applyFilter();

                } catch (Exception ex) {
                    m0_2.E(PremiumOrder.this, "onActivityResult", ex);
                }
            }
        }
    }


    /**
     * Opens FiltersActivity for the configured product hierarchy. Its result comes back through
     * onActivityResult under the same request code 1.
     */
    public final void openProductFilter() {
        try {
            AppHelper.writeLogWithLevel(3, "Selected product Hierarchy :" + LocationSettings.productHierarchy,
                    getClass().getSimpleName(), "NAV");
            Intent filterIntent = new Intent(this, FiltersActivity.class);
            filterIntent.putExtra("filterType", LocationSettings.productHierarchy);
            filterIntent.putExtra("SelectedFilter", 1);
            filterIntent.putExtra("screenType", 0);
            CommonMethods.startPendingIntent(this, filterIntent, 1);

        } catch (Exception ex) {
            m0_2.E(this, "btnCollapseExpandInfo", ex);
        }

    }

    /**
     * Builds the visible list from orderItems. A line passes when the search is empty or
     * matchesSearch accepts it. Then, if categories are chosen, either its itemTypeCode string is
     * a key, or key 6 is chosen and the line's qty is above 0. If key 5 is also chosen, the line
     * also needs remainingQty above 0.
     */
    public final void applyFilter() {
        try {

            if (orderItems == null) {
                return;
            }

            ArrayList tempList = new ArrayList<OrderLine2>();

            for (int i = 0; i < orderItems.size(); i++) {
                OrderLine2 info = (OrderLine2) orderItems.get(i);

                if (search.equals("") || matchesSearch(info)) {
                    // Worked case: with keys 6 and 5, a line of item type 3 with qty 2 passes the
                    // first test, but with remainingQty 0 it fails the key-5 test and is left out.
                    if (lstCategorey.size() > 0) {
                        if (lstCategorey.contains(String.valueOf(info.itemTypeCode))
                                || (lstCategorey.contains(String.valueOf(6)) && info.qty > 0)) {
                            if (lstCategorey.contains(String.valueOf(5))) {
                                if (info.remainingQty > 0) {
                                    tempList.add(info);
                                }
                            } else
                                tempList.add(info);
                        }
                    } else {
                        tempList.add(info);
                    }
                }
            }
            // With neither filter active, the original orderItems list is passed to showItems
            // instead of the filtered copy.
            if (search.equals("") && lstCategorey.size() <= 0)
                showItems(orderItems);
            else
                showItems(tempList);

        } catch (Exception ex) {
            m0_2.E(this, "filterdData", ex);
        }
    }

    /**
     * Reached from the back-key confirmation. Any alert type clears the shown rows and finishes
     * without calling savePremiumData.
     */
    @Override
    public final void onDialogAction(int iAlertMsgType) {
        try {
            AppHelper.writeLogWithLevel(3, " Do you want to go back - Yes clicked :: iAlertMsgType ->" + iAlertMsgType,
                    getClass().getSimpleName(), "NAV");

            rowItems.clear();
            finish();
        } catch (Exception ex) {
            m0_2.E(this, "doOkClick", ex);
        }
    }

    /**
     * Handles only the first back-key event, where the repeat count is 0, and works in stages. An
     * open keypad is closed and its navigation state reset. Otherwise an expanded search view is
     * collapsed. Otherwise a confirmation prompt is shown. It returns true to consume the key, and
     * false on an exception so the system handles it.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                if (keypadLayout.getVisibility() == View.VISIBLE) {
                    keypadLayout.setVisibility(View.GONE);
                    // Closing the keypad resets the Up/Down cursor and the open group, so the next
                    // expansion starts fresh.
                    currPotion = 0;
                    listView.collapseGroup(openPortion);
                    search = "";
                    footerToolbar.setVisibility(View.VISIBLE);
                    activePosition = -1;
                    openPortion = -1;
                } else if (headerToolbar.hasExpandedActionView()) {
                    headerToolbar.collapseActionView();
                    search = "";
                } else {
                    showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoUWantGoBack), 0, false, true,
                            getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                }
                return true;
            } catch (Exception ex) {
                m0_2.E(this, "onKeyDown", ex);
                return false;
            }
        }
        return false;
    }

    /**
     * Opens the keypad for a group. It records and nudges the scroll position, rebuilds the list,
     * selects the row and loads the line's quantity. It then chooses the active unit from
     * AppHelper.defaultUom, falling back to the last unit in the list.
     */
    public final void processGroupExpand(int groupPosition) {
        try {
            scrollPosition = listView.getFirstVisiblePosition();
            // Up moves the stored position back one row unless it is already 0. Down moves it
            // forward one row unless it is already on the last group.
            if (isPortionBackward && scrollPosition != 0) {
                scrollPosition = scrollPosition - 1;
            }
            if (isPortionForward && scrollPosition < printListAdapter.groupCount - 1) {
                scrollPosition = scrollPosition + 1;
            }
            isPortionForward = false;
            isPortionBackward = false;
            // applyFilter replaces the adapter, so the row is selected only after the rebuild.
            applyFilter();
            listView.setSelectionFromTop(groupPosition, -1);
            selectedPosition = groupPosition;
            activePosition = groupPosition;

            // Guards against a group index beyond the rows shown, for example after a filter
            // shrank the list.
            if (groupPosition < rowItems.size()) {
                OrderLine2 oLine = (OrderLine2) rowItems.get(groupPosition);
                // The keypad shows the total quantity with at most 2 decimals, and trailing zeros
                // are trimmed.
                String val = AppUtils.convertDoubleToStrTrimZero(oLine.qty, 2);
                setKeypadText(val);
                resetDisplayQty(oLine);

                // resetDisplayQty has already tried to load the units, so an empty list here means
                // the item has no units at all. In that case the keypad stays hidden.
                if (oLine.uomList.size() == 0) {
                    keypadLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                    MessageBuilder.create(this, 0, 1, "UOM is disable").show();
                } else {
                    keypadLayout.setVisibility(View.VISIBLE);
                    footerToolbar.setVisibility(View.GONE);
                }

                keypadLayout.bringToFront();
                isDefault = true;

                // The default unit is matched case-insensitively against each unit's name or
                // altName, and the first match wins. For example, a default of "unit" against the
                // list [CASE, Unit] gives selectedUOM 1.
                String defaultUom = AppHelper.defaultUom.toUpperCase();

                if (oLine.uomList == null || oLine.uomList.size() == 0) {
                    String item = oLine.itemCode;
                    oLine.uomList = AppHelper.getBuomsForItem(this, oLine.itemTypeCode, item);
                }

                boolean isUomFound = false;
                for (int i = 0; i < oLine.uomList.size(); i++) {
                    // check for unit with unit name (unit / Unit / UNIT)
                    UnitOfMeasure unit = (UnitOfMeasure) oLine.uomList.get(i);
                    if ((unit.name != null && defaultUom.equals(unit.name.toString().toUpperCase()))
                            || (unit.altName != null && defaultUom.equals(unit.altName.toString().toUpperCase()))) {
                        selectedUOM = i;
                        btnUnit.setText(((UnitOfMeasure) oLine.uomList.get(i)).name);
                        isUomFound = true;
                        break;
                    }
                }
                // Fall back to the last unit when no default unit is found
                if (!isUomFound) {
                    if (oLine.uomList != null && oLine.uomList.size() > 0) {

                        btnUnit.setText(((UnitOfMeasure) oLine.uomList.get(oLine.uomList.size() - 1)).name);
                        selectedUOM = oLine.uomList.size() - 1;
                    } else {
                        btnUnit.setText(oLine.unitName);
                    }
                }

                // The dot indicator and footer are refreshed after the unit button text is final,
                // because the dots compare against that text.
                setDotsIndicator(llinkeypadunit, oLine, btnUnit);
                setFooter();
            }
        } catch (

                Exception ex) {
            m0_2.E(this, "ProcessGroupExpand", ex);
        }
    }

    /**
     * Shows the given lines, or an empty-state message. The item count is always updated. A
     * non-empty list gets a new PremiumOrderAdapter every time, so adapter state does not survive
     * a refresh.
     */
    public final void showItems(ArrayList<OrderLine2> addList) {
        try {

            TextView txtView = (TextView) findViewById(R.id.tvNoofItems);
            txtView.setText(getString(R.string.lblText_NoOfItem) + " " + addList.size());

            if (addList.size() > 0) {
                frmList.setVisibility(View.VISIBLE);
                findViewById(R.id.tvNoMatchItem).setVisibility(View.GONE);
                findViewById(R.id.linBody).setVisibility(View.VISIBLE);
                printListAdapter = new PremiumOrderAdapter(PremiumOrder.this, addList, new ActivityCallback(this));
                listView.setAdapter(printListAdapter);
            } else {
                findViewById(R.id.linBody).setVisibility(View.GONE);
                frmList.setVisibility(View.GONE);
                TextView tv = (TextView) findViewById(R.id.tvNoMatchItem);
                tv.setVisibility(View.VISIBLE);

                // Message priority: a non-empty filter response with no search text gives the
                // filter-mismatch text, any search text gives the not-found text, and otherwise
                // the no-data text is shown.
                if (filtersRes != null && filtersRes.size() > 0 && search.toString().isEmpty()) {
                    tv.setText(getString(R.string.MSg_Filter_Item_Not_Matching));
                } else if (search != null && !search.toString().isEmpty())
                    tv.setText(getString(R.string.LblText_serachNotFound));
                else
                    tv.setText(getString(R.string.Msg_No_Data_Available));
            }

        } catch (Exception ex) {
            m0_2.E(this, "setAdapter", ex);
        }
    }

    /**
     * Registers the filter-change receiver for the order-filter action each time the screen
     * resumes, before super.onResume.
     */
    @Override
    public final void onResume() {
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        FilterChangeReceiver receiver = filterChangeReceiver;
        IntentFilter filter = new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED");
        String configValue = AppConstants.configValue;
        CommonMethods.registerReceiverCompat(this, receiver, filter);
        super.onResume();
    }

    /**
     * Unregisters the receiver registered in onResume. Android throws IllegalArgumentException
     * when unregistering a receiver that is not registered, so the two calls must stay balanced.
     */
    @Override
    public final void onPause() {
        super.onPause();
        unregisterReceiver(filterChangeReceiver);
    }

    /**
     * Fills ainfo.orderItems from the premium-item cursor. Each row becomes an OrderLine2 with
     * zero quantity, line type "5", conversion "1" and premium set. If a matching free-good or
     * premium line exists in mainOrderList, its quantity is carried over.
     */
    public static void LoadData(PremiumOrder ainfo) {
        Cursor cdata = null;
        String Descrip = "ItemDescription";
        String AltDescrip = "ItemDescriptionA";
        try {
            AppHelper.writeLogWithLevel(3, "Loading getPremiumData items", ainfo.getClass().getSimpleName(), "NAV");
            // When a language is set and differs from the English label, the two description
            // columns swap, so description holds the localized text and altDescription holds the
            // other.
            if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(ainfo.getString(R.string.LblText_English))){
                Descrip = "ItemDescriptionA";
                AltDescrip = "ItemDescription";
            }

            cdata = DbCommon.getPremiumItems(ainfo, ainfo.transType);
            ainfo.orderItems.clear();
            if (cdata != null) {

                if (cdata.moveToFirst()) {
                    do {
                        OrderLine2 orderObj = new OrderLine2();

                        boolean itemFlag = true;
                        orderObj.itemCode = cdata.getString(cdata.getColumnIndexOrThrow("ItemCode"));

                        orderObj.description = cdata.getString(cdata.getColumnIndexOrThrow(Descrip));
                        orderObj.altDescription = cdata.getString(cdata.getColumnIndexOrThrow(AltDescrip));

                        // Every line starts with zero quantity and display "0". resetDisplayQty
                        // later widens the display to one slot per unit.
                        orderObj.qty = 0;
                        orderObj.displayQty = "0";
                        orderObj.otherItemFlag = 0;
                        orderObj.itemNumber = cdata.getString(cdata.getColumnIndexOrThrow("ItemNumber"));
                        orderObj.remark = "";
                        orderObj.lineTypeCode = String.valueOf(5);
                        orderObj.itemTypeCode = cdata.getInt(cdata.getColumnIndexOrThrow("ItemTypeCode"));
                        orderObj.discount = 0;
                        orderObj.lineFlag = 0;
                        orderObj.unitName = cdata.getString(cdata.getColumnIndexOrThrow("UnitsOfMeasure"));
                        orderObj.extraAmount = 0;
                        orderObj.conversion = "1";
                        orderObj.sequenceNumber = cdata.getInt(cdata.getColumnIndexOrThrow("SequenceNumber"));
                        orderObj.price = cdata.getDouble(cdata.getColumnIndexOrThrow("ItemPrice"));
                        orderObj.thumbnailUrl = cdata.getString(cdata.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                        orderObj.modifiedDateTime = cdata.getString(cdata.getColumnIndexOrThrow("ModifiedDateTime"));
                        orderObj.productImageUrl = cdata.getString(cdata.getColumnIndexOrThrow("ProductImageURL"));

                        // The numerator, denominator and stock columns are read in their own try
                        // block. If one is missing, getColumnIndexOrThrow throws, and the line
                        // keeps whatever defaults OrderLine2 gives those fields.
                        try {

                            orderObj.numerator = cdata.getDouble(cdata.getColumnIndexOrThrow("Numerator"));
                            orderObj.denominator = cdata.getDouble(cdata.getColumnIndexOrThrow("Denominator"));
                            orderObj.remainingQty = cdata.getDouble(cdata.getColumnIndexOrThrow("Quantity"));

                        } catch (Exception ex) {

                        }

                        // A null alternate description becomes empty, and an empty primary
                        // description falls back to it, so the search and display code get
                        // non-null text where the cursor provides one.
                        if (orderObj.altDescription == null) {
                            orderObj.altDescription = "";
                        }
                        if (orderObj.description == null || orderObj.description.length() == 0) {
                            orderObj.description = orderObj.altDescription;
                        }

                        orderObj.premium = true;
                        // The first main-order line with the same itemNumber that is a free good
                        // (otherItemFlag 1) or premium supplies the quantity. It is added here,
                        // and itemFlag stops it from being added again below. For example,
                        // remaining stock 10 and a carried quantity of 3 leave remainingQty 7.
                        for (int j = 0; j < mainOrderList.size(); j++) {
                            OrderLine2 oPrimiaryInfo = (OrderLine2) mainOrderList.get(j);

                            if (oPrimiaryInfo.itemNumber.equals(orderObj.itemNumber) && (oPrimiaryInfo.otherItemFlag == 1 || oPrimiaryInfo.premium)) {
                                AppHelper.writeLogWithLevel(3, " Item is free good or premium item.",
                                        ainfo.getClass().getSimpleName(), "NAV");
                                ainfo.isFreeGood = true;
                                itemFlag = false;
                                orderObj.qty = oPrimiaryInfo.qty;
                                String itemCode = oPrimiaryInfo.itemCode;
                                int itemTypeCode = oPrimiaryInfo.itemTypeCode;
                                orderObj.displayQty = AppHelper.getDisplayUomWithQty(oPrimiaryInfo.qty, itemTypeCode,
                                        ainfo, itemCode, orderObj.displayQty, true);

                                orderObj.remainingQty = orderObj.remainingQty - oPrimiaryInfo.qty;
                                ainfo.orderItems.add(orderObj);
                                AppHelper.writeLogWithLevel(3, "Premium item/ free good item added to list.",
                                        ainfo.getClass().getSimpleName(), "NAV");
                                break;
                            }
                        }


                        // Items of type 5 that were not carried over are listed only while stock
                        // remains above 0. Other types are always listed.
                        if (orderObj.itemTypeCode == 5) {
                            if (orderObj.remainingQty > 0 && itemFlag) {
                                ainfo.orderItems.add(orderObj);
                            }
                        } else if (itemFlag) {
                            ainfo.orderItems.add(orderObj);
                        }

                    } while (cdata.moveToNext());
                }
                cdata.close();
            }
        } catch (Exception ex) {
            m0_2.E(ainfo, "getPremiumData", ex);
        }
    }

    /**
     * Copies the entered premium lines into TransactionBase.filterIds. It returns false and
     * changes nothing when isOtherItemThresholdMet fails, and also returns false on an exception.
     */
    public static boolean savePremiumData(PremiumOrder ainfo) {
        boolean result = false;
        try {
            AppHelper.writeLogWithLevel(3, "Saving data for premium items.", ainfo.getClass().getSimpleName(), "NAV");
            if (ainfo.isOtherItemThresholdMet()) {
                // Header promotions whose status parses to 0 are removed before any line is
                // processed.
                for (Iterator it = PromotionCalculator2.headerPromos.iterator(); it.hasNext(); ) {
                    DocumentState info = (DocumentState) it.next();
                    if (AppUtils.toInt(info.status) == 0)
                        it.remove();
                }

                // A line with a positive qty replaces the first premium basket entry with the same
                // itemNumber and line type, or is appended when none exists. A line with qty
                // exactly 0 removes every premium basket entry of that item with line type "5". A
                // negative qty is left untouched.
                for (int i = 0; i < ainfo.orderItems.size(); i++) {
                    OrderLine2 objFree = (OrderLine2) ainfo.orderItems.get(i);
                    if (objFree.qty > 0) {
                        boolean isFreeGoodFound = false;
                        for (int j = 0; j < TransactionBase.filterIds.size(); j++) {
                            OrderLine2 oLine = (OrderLine2) TransactionBase.filterIds.get(j);
                            if (oLine.itemNumber.equals(objFree.itemNumber) && oLine.getLineTypeCode().equals(String.valueOf(objFree.getLineTypeCode()))) {
                                if (oLine.premium) {
                                    isFreeGoodFound = true;
                                    TransactionBase.filterIds.set(j, objFree);
                                    break;
                                }
                            }
                        }
                        if (!isFreeGoodFound) {
                            TransactionBase.filterIds.add(objFree);
                        }

                        // Under item-type setting 4, promotion details are written through
                        // updatePromoDetails. It is called at most once per line: for the first
                        // header promotion meeting the condition, or directly when there are no
                        // header promotions.
                        if (LocationSettings.itemTypeFilter == 4) {
                            if (PromotionCalculator2.headerPromos.size() > 0) {
                                for (Iterator tIterator = PromotionCalculator2.headerPromos
                                        .iterator(); tIterator.hasNext(); ) {
                                    DocumentState info = (DocumentState) tIterator.next();
                                    // skip promotions already applied to this article
                                    if (!String.valueOf(info.itemNumber).equals(objFree.itemNumber) || AppUtils.toInt(info.status) != 0) {
                                        ainfo.updatePromoDetails(objFree);
                                        break;
                                    }
                                }
                            } else
                                ainfo.updatePromoDetails(objFree);
                        }
                    } else if (objFree.qty == 0) {
                        for (Iterator it = TransactionBase.filterIds.iterator(); it.hasNext(); ) {
                            OrderLine2 oLine = (OrderLine2) it.next();
                            if (oLine.itemNumber.equals(objFree.itemNumber) && oLine.getLineTypeCode().equals(String.valueOf(5)) && oLine.premium)
                                it.remove();
                        }
                    }
                }

                result = true;
            }
            return result;
        } catch (Exception ex) {
            m0_2.E(ainfo, "saveData", ex);
        }
        return false;
    }

    /**
     * Confirms the entry: closes the keypad, collapses the open group, clears both positions,
     * refreshes the footer and switches the window to full screen.
     */
    @Override
    public void btnKeyPadOk(View v) {
        try {
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            listView.collapseGroup(openPortion);
            openPortion = -1;
            activePosition = -1;
            setFooter();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception ex) {
            m0_2.E(this, "btnKeyPadOk", ex);
        }
    }

    /**
     * Adds 1 to the selected quantity and hands the result to setValue, which recomputes totals,
     * stock and the basket copy.
     */
    @Override
    public void btnKeyPadPlus(View v) {

        try {


            AppHelper.writeLogWithLevel(3, "Clicking Keypad Plus.", getClass().getSimpleName(),
                    "NAV");

            OrderLine2 oLine = (OrderLine2) rowItems.get(selectedPosition);
            resetDisplayQty(oLine);

            double qty = 0;

            // Get the display qty from order line
            String displayQty = oLine.displayQty;
            // Without the separator the line has a single display value. That value is read from
            // the keypad field, and the increment uses BigDecimal so that 0.1 plus 1 gives 1.1
            // exactly.
            if (!displayQty.contains(LocationSettings.getPathSeparator())) {

                EditText et = (EditText) findViewById(R.id.edtKeypadValue);
                if (et != null) {
                    keypadEdited = true;
                    qty = BigDecimal.valueOf(AppUtils.toDouble(et.getText().toString())).add(BigDecimal.ONE).doubleValue();
                }
            } else {
                // The separator is wrapped in a regex character class so it splits literally. With
                // slots 2 and 5 and selectedUOM 1, the new value is 6.
                String[] uomArray = displayQty.split("[" + LocationSettings.getPathSeparator() + "]");
                qty = AppUtils.toDouble(uomArray[selectedUOM]);
                qty++;
            }

            isDefault = true;
            String strprgm = String.valueOf(qty);
            // A whole number such as 3.0 is passed on as "3".
            strprgm = strprgm.endsWith(".0") ? strprgm.substring(0, strprgm.length() - 2) : strprgm;
            setValue(strprgm);
        } catch (Exception ex) {
            m0_2.E(this, "btnKeyPadPlus", ex);
        }

    }

    /**
     * Subtracts 1 from the selected quantity in the same way as the plus key, then clamps at 0, so
     * a keypad value of 0.5 becomes 0, not -0.5.
     */
    @Override
    public void btnKeyPadMinus(View v) {
        try {


            AppHelper.writeLogWithLevel(3, "Clicking Keypad Minus.", getClass().getSimpleName(),
                    "NAV");

            OrderLine2 oLine = (OrderLine2) rowItems.get(selectedPosition);
            resetDisplayQty(oLine);

            double qty = 0;

            // Get the display qty from order line
            String displayQty = oLine.displayQty;
            if (!displayQty.contains(LocationSettings.getPathSeparator())) {

                EditText et = (EditText) findViewById(R.id.edtKeypadValue);
                if (et != null) {
                    keypadEdited = true;
                    qty = BigDecimal.valueOf(AppUtils.toDouble(et.getText().toString())).subtract(BigDecimal.ONE).doubleValue(); // Decrese the qty by 1

                }
            } else {
                String[] uomArray = displayQty.split("[" + LocationSettings.getPathSeparator() + "]");
                qty = AppUtils.toDouble(uomArray[selectedUOM]);
                qty--;
            }

            if (qty < 0)
                qty = 0;
            isDefault = true;
            String strprgm1 = String.valueOf(qty);
            strprgm1 = strprgm1.endsWith(".0") ? strprgm1.substring(0, strprgm1.length() - 2) : strprgm1;
            setValue(strprgm1);
        } catch (Exception ex) {
            m0_2.E(this, "btnKeyPadMinus", ex);
        }
    }

    /**
     * Removes the last character of the selected quantity, recomputes the line's total qty, writes
     * the line back into rowItems and orderItems, and rebuilds the list.
     */
    @Override
    public void btnKeyPadBackSpace(View v) {
        try {

            AppHelper.writeLogWithLevel(3, "Clicking Keypad Backspace.", getClass().getSimpleName(),
                    "NAV");


            OrderLine2 oLine = (OrderLine2) rowItems.get(selectedPosition);
            resetDisplayQty(oLine);

            double qty = 0;
            String strprgm = "0";

            // Get the display qty from order line
            String displayQty = oLine.displayQty;
            // In the single-value case the character is removed from displayQty, not from the
            // keypad text. An empty result becomes "0", and a trailing dot is dropped, so "12.5"
            // becomes "12." and then "12".
            if (!displayQty.contains(LocationSettings.getPathSeparator())) {
                // Take simple string and remove the last character
                String backSpaceValue = String.valueOf(oLine.displayQty);
                String trimmedValue = backSpaceValue.substring(0, backSpaceValue.length() - 1);
                if (trimmedValue.length() != 0) {
                    if (trimmedValue.endsWith("."))
                        strprgm = trimmedValue.replace(".", " ").trim();
                    else
                        strprgm = trimmedValue;
                }
                // Remove from total qty as well
                qty = AppUtils.toDouble(strprgm);
                // An item with exactly one unit whose numerator-to-denominator ratio exceeds 1 has
                // its total scaled by that ratio. For example, "3" with ratio 12 gives qty 36.
                if (oLine.uomList != null && oLine.uomList.size() == 1) {
                    UnitOfMeasure unit = (UnitOfMeasure) oLine.uomList.get(0);
                    if ((unit.numerator / unit.denominator) > 1)
                        qty = qty * unit.numerator / unit.denominator;
                }
                setKeypadText(strprgm);
                keypadEdited = false;
            } else {

                // Only the selected slot is trimmed. The total is the sum of each slot times its
                // unit's numerator divided by its denominator. For example, slots 3 and 12 with
                // ratios 12 and 1 and selectedUOM 1 become 3 and 1, giving qty 37.
                String[] uomArray = displayQty.split("[" + LocationSettings.getPathSeparator() + "]");
                if (selectedUOM <= uomArray.length - 1) {
                    String strprgm1 = uomArray[selectedUOM];
                    strprgm1 = strprgm1.substring(0, strprgm1.length() - 1);
                    if (strprgm1.length() != 0)
                        strprgm1 = strprgm1.endsWith(".") ? strprgm1.replace(".", " ").trim() : strprgm1;
                    else
                        strprgm1 = "0";
                    uomArray[selectedUOM] = strprgm1;
                }

                ArrayList<UnitOfMeasure> uomDetailsListForItem = oLine.uomList;
                qty = 0;
                for (int i = 0; i < uomArray.length; i++) {
                    // Find the corresponding display qty
                    UnitOfMeasure unit = (UnitOfMeasure) uomDetailsListForItem.get(i);
                    qty = qty + (AppUtils.toDouble(uomArray[i]) * unit.numerator / unit.denominator);
                    if (i == 0)
                        strprgm = uomArray[i];
                    else
                        strprgm = strprgm + LocationSettings.getPathSeparator() + uomArray[i];
                }

                // The keypad is set to the slot whose unit name equals the unit button text, so it
                // shows the value for the unit being edited.
                String[] newUomArray = strprgm.split("[" + LocationSettings.getPathSeparator() + "]");
                uomDetailsListForItem = oLine.uomList;
                for (int i = 0; i < newUomArray.length; i++) {
                    UnitOfMeasure uom = (UnitOfMeasure) uomDetailsListForItem.get(i);
                    if (uom.name.equals(btnUnit.getText().toString())) {
                        setKeypadText(uomArray[i]);
                        keypadEdited = false;
                    }
                }

            }

            oLine.displayQty = strprgm;
            oLine.qty = qty;
            rowItems.set(selectedPosition, oLine);
            // updateBasketItem mirrors the edit into orderItems before applyFilter rebuilds the
            // list from it, otherwise the rebuilt rows would show the old value.
            updateBasketItem(oLine);
            applyFilter();
            setFooter();
        } catch (Exception ex) {
            m0_2.E(this, "btnKeyPadBackSpace", ex);
        }
    }

    /**
     * Clears the selected line: the keypad shows 0, displayQty becomes one "0" per unit joined by
     * the separator, for example "0", sep, "0", sep, "0" for three units, and qty becomes 0. The
     * cleared line is written back to rowItems and orderItems.
     */
    public void onBtnKeyPadCopy(View v) {
        try {
            OrderLine2 oLine = (OrderLine2) rowItems.get(selectedPosition);

            oLine.qty = oLine.originalQty;
            resetDisplayQty(oLine);
            // Set the display qty to 0 and change the qty
            Button clearBtn = (Button) findViewById(R.id.btnKeyPadCopy);
            setKeypadText("0");
            String displayQty = "0";
            ArrayList<UnitOfMeasure> uomSet = oLine.uomList;
            for (int i = 0; i < uomSet.size(); i++) {
                if (i > 0)
                    displayQty = displayQty + LocationSettings.getPathSeparator() + "0";
            }
            oLine.displayQty = displayQty;
            oLine.qty = 0;
            rowItems.set(selectedPosition, oLine);
            updateBasketItem(oLine);
            printListAdapter.notifyDataSetChanged();
            setFooter();
        } catch (Exception ex) {
            m0_2.E(this, "btnCopy - onClick", ex);
        }

    }

    /**
     * Moves the keypad to the next group, stopping at the last one. processGroupExpand rebuilds
     * the adapter, so expandGroup runs afterwards against the new adapter.
     */
    public void onBtnKeyPadDown(View view) {
        try {
            if (currPotion < printListAdapter.groupCount - 1)
                currPotion++;
            isPortionForward = true;
            if (openPortion != -1) {
                listView.collapseGroup(openPortion);
            }
            processGroupExpand(currPotion);
            listView.expandGroup(currPotion);

        } catch (Exception ex) {
            m0_2.E(this, "onBtnKeyPadDown", ex);
        }
    }

    /**
     * Moves the keypad to the previous group, stopping at 0, in the same order as the Down button.
     */
    public void onBtnKeyPadUp(View view) {
        try {
            if (currPotion > 0)
                currPotion--;
            isPortionBackward = true;
            if (openPortion != -1) {
                listView.collapseGroup(openPortion);
            }
            processGroupExpand(currPotion);
            listView.expandGroup(currPotion);

        } catch (Exception ex) {
            m0_2.E(this, "onBtnKeyPadUp", ex);
        }
    }

    /**
     * Applies a typed value to the selected line's display string and total qty. For invoices
     * (transType 2), it first checks that van stock covers the free quantity the line needs.
     */
    @Override
    public final void setValue(String value) {
        try {
            String value1 = value;

            // Make sure that qty is not shown as "0." with a dot
            if (value.equals("0."))
                value1 = ".";

            OrderLine2 oLine = (OrderLine2) rowItems.get(selectedPosition);
            double qty = 0;

            // Get the display qty from order line
            String displayQty = oLine.displayQty;
            // Single-value case: the keypad shows the value with at most 2 decimals, and a single
            // unit with a ratio above 1 scales the total, as in the backspace handler.
            if (!displayQty.contains(LocationSettings.getPathSeparator())) {
                qty = AppUtils.toDouble(value1);
                ArrayList<UnitOfMeasure> uomDetailsListForItem = oLine.uomList;
                setKeypadText(AppUtils.convertDoubleToStrTrimZero(qty, 2));

                if (uomDetailsListForItem != null && uomDetailsListForItem.size() == 1) {// only one uom for the item
                    // Get Order quantity
                    UnitOfMeasure unit = (UnitOfMeasure) uomDetailsListForItem.get(0);
                    if ((unit.numerator / unit.denominator) > 1)
                        qty = AppUtils.toDouble(value1) * unit.numerator / unit.denominator;
                }
                keypadEdited = false;
            } else {

                // Multi-unit case: only the selected slot is replaced. A "." typed into an empty
                // slot is stored as "0.", so the slot still parses and a following digit can
                // extend it. The total is rebuilt as the sum of each slot times its unit's ratio.
                String[] uomArray = displayQty.split("[" + LocationSettings.getPathSeparator() + "]");

                if (selectedUOM <= uomArray.length - 1) {
                    if (AppUtils.toDouble(uomArray[selectedUOM]) == 0 && value1.equals(".")) {
                        uomArray[selectedUOM] = "0.";
                    } else if (AppUtils.toDouble(uomArray[selectedUOM]) == 0) {
                        uomArray[selectedUOM] = value1;
                    } else {
                        if (isDefault) {
                            uomArray[selectedUOM] = value1;
                        } else
                            uomArray[selectedUOM] = value1;
                    }
                    isDefault = false;
                }
                qty = 0;
                value1 = "";
                ArrayList<UnitOfMeasure> uomDetailsListForItem = oLine.uomList;
                for (int i = 0; i < uomArray.length; i++) {
                    // Find the corresponding display qty
                    UnitOfMeasure unit = (UnitOfMeasure) uomDetailsListForItem.get(i);
                    qty = qty + (AppUtils.toDouble(uomArray[i]) * unit.numerator / unit.denominator);
                    if (i == 0)
                        value1 = uomArray[i];
                    else
                        value1 = value1 + LocationSettings.getPathSeparator() + uomArray[i];
                }
            }

            if (transType == 2) {


                AppHelper.writeLogWithLevel(3, "Premium item adding for Invoice",
                        this.getClass().getSimpleName(), "NAV");
                // Free quantity needed = floor(numerator × qty ÷ denominator), rounded to 3
                // places. Stock already used is the otherQty of each basket line for the same item
                // with a positive qty and otherItemFlag 0.
                double requiredForTotalFreeQty = AppUtils.roundValue(Math.floor(oLine.numerator * qty / oLine.denominator), 3);
                double vanStockQty = DbCommon.getVanStockQuantity(this, oLine.itemNumber);
                double usedVanStock = 0;
                for (Object basketItem : TransactionBase.filterIds) {
                    OrderLine2 oLine2 = (OrderLine2) basketItem;
                    if (oLine2.qty > 0 && oLine2.itemNumber.equals(oLine.itemNumber) && oLine2.otherItemFlag == 0)
                        usedVanStock = usedVanStock + AppUtils.toDouble(oLine2.otherQty);
                }
                // Worked case: numerator 1, denominator 4 and qty 10 need floor(2.5) = 2. With
                // stock 5 and 4 already used, 5 < 6, so the line is left unchanged and a no-stock
                // message naming the item code is shown.
                if (vanStockQty >= usedVanStock + requiredForTotalFreeQty) {
                    oLine.displayQty = value1;
                    oLine.qty = qty;
                    // Under item-type setting 4 the line is marked as an other item, and on
                    // invoices it also records the computed free quantity in otherQty, which later
                    // stock checks add up.
                    if (LocationSettings.itemTypeFilter == 4) {

                        AppHelper.writeLogWithLevel(3, "Parameter ENABLE_ADD_OTHERITEMS is 1, adding other item to list",
                                this.getClass().getSimpleName(), "NAV");
                        oLine.otherItemFlag = 1;
                        oLine.otherQty = String.valueOf(requiredForTotalFreeQty);
                    }
                    rowItems.set(selectedPosition, oLine);
                    updateBasketItem(oLine);
                } else {

                    AppHelper.writeLogWithLevel(3, "No stock for selected Premium item.",
                            this.getClass().getSimpleName(), "NAV");
                    MessageBuilder.create(this, 1, 3, getString(R.string.LblText_NoStock) + " - " + oLine.itemCode).show();
                }


            } else {
                oLine.displayQty = value1;
                oLine.qty = qty;
                if (LocationSettings.itemTypeFilter == 4) {

                    AppHelper.writeLogWithLevel(3, "Parameter ENABLE_ADD_OTHERITEMS is 1, adding other item to list",
                            this.getClass().getSimpleName(), "NAV");
                    oLine.otherItemFlag = 1;
                }
                rowItems.set(selectedPosition, oLine);
                updateBasketItem(oLine);
            }
            // The footer and list refresh even when the stock check rejected the value, so the
            // shown row reverts to the unchanged line.
            setFooter();
            printListAdapter.notifyDataSetChanged();
        } catch (

                Exception ex) {
            m0_2.E(this, "setValue", ex);
        }
    }

    /**
     * Returns true when the item-type setting is not 4. For setting 4, it returns true only if a
     * positive customer percentage is defined and the value of the entered lines, price × qty for
     * each line with qty above 0, is at most that percentage of PromotionCalculator2.payableTotal.
     */
    public final boolean isOtherItemThresholdMet() {
        boolean result = true;
        try {
            if (LocationSettings.itemTypeFilter == 4) {
                double totalvale = 0;
                for (int i = 0; i < orderItems.size(); i++) {
                    OrderLine2 info = (OrderLine2) orderItems.get(i);
                    if (info.qty > 0) {
                        totalvale = totalvale + (info.price * info.qty);
                    }
                }
                if (!(CreditFlags.addOtherItemsPercentage > 0)) {
                    return false;
                }
                AppHelper.writeLogWithLevel(3, "Is Premium item percentage define at customer level: " + CreditFlags.addOtherItemsPercentage, getClass().getSimpleName(), "NAV");
                double itemLevelTotal;
                // Both transaction types take the limit from PromotionCalculator2.payableTotal.
                // Worked case: payable 1000 at 5% allows 50, so lines worth 2 × 20 + 1 × 15 = 55
                // fail.
                if (transType == 2) {
                    String invoiceCode = InvoiceTransaction.code;
                    itemLevelTotal = PromotionCalculator2.payableTotal;
                } else {
                    Context context = OrderTransactionManager.currentContext;
                    itemLevelTotal = PromotionCalculator2.payableTotal;
                }
                if (LocationSettings.itemTypeFilter != 4
                        || !(totalvale <= (itemLevelTotal * CreditFlags.addOtherItemsPercentage / 100))) {
                    result = false;
                }
                AppHelper.writeLogWithLevel(3, "Is Premium item satisfied: " + result, getClass().getSimpleName(), "NAV");
            }
            return result;
        } catch (Exception ex) {
            m0_2.E(this, "isAddOtherItemSatisfied", ex);
        }
        return false;
    }

    /**
     * Cycles the selected line to its next unit, wrapping from the last to the first. For example,
     * with three units, pressing it on the third selects index 0. A line with one unit is left
     * unchanged.
     */
    public void onBtnKeyPadUnit(View v) {
        try {
            OrderLine2 oLine = (OrderLine2) rowItems.get(selectedPosition);
            if (oLine.uomList == null || oLine.uomList.size() == 0) {
                String item = oLine.itemCode;
                oLine.uomList = AppHelper.getBuomsForItem(this, oLine.itemTypeCode, item);
            }
            if (oLine.uomList.size() > 1) {

                String sunit = btnUnit.getText().toString();
                for (int i = 0; i < oLine.uomList.size(); i++) {

                    // Set the new UOM
                    if (sunit.equals(((UnitOfMeasure) oLine.uomList.get(i)).name)) {

                        if (i == oLine.uomList.size() - 1) {
                            btnUnit.setText(((UnitOfMeasure) oLine.uomList.get(0)).name);
                            selectedUOM = 0; // Update for qty calctulation
                        } else {
                            int index = i + 1;
                            btnUnit.setText(((UnitOfMeasure) oLine.uomList.get(index)).name);
                            selectedUOM = index; // Update for qty calctulation
                        }

                        if (keypadValue == "")
                            keypadValue = "0";

                        // The keypad resets to 0 after a unit change and isDefault is set. The
                        // stored slot values for each unit are not changed.
                        setKeypadText("0");
                        isDefault = true;
                    }
                }

            } else {
                // if there is only one uomList.
                // do nothing we should not allow editing in this case
                return;
            }

            setDotsIndicator(llinkeypadunit, oLine, btnUnit);
            printListAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            m0_2.E(this, "setUnit", ex);
        }
    }

    /**
     * Sets the footer's disabled background first, then switches to the send background as soon as
     * any line in orderItems has a qty above 0. Each drawable is mutated before tinting so the
     * tint does not change other users of the same resource.
     */
    public final void setFooter() {
        try {

            frmList.setBackground(getResources().getDrawable(R.drawable.bg_select_disable));
            Drawable drawableDisable = DrawableHelper.wrap(frmList.getBackground()).mutate();
            TintUtils.setTint(drawableDisable, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            for (int i = 0; i < orderItems.size(); i++) {

                if (((OrderLine2) orderItems.get(i)).qty > 0) {
                    frmList.setBackground(getResources().getDrawable(R.drawable.bg_send_invoice));
                    Drawable drawableEnable = frmList.getBackground();
                    drawableEnable = DrawableHelper.wrap(drawableEnable).mutate();
                    TintUtils.setTint(drawableEnable,
                            VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                    return;
                }
            }

        } catch (Exception ex) {
            m0_2.E(this, "setFooter", ex);
        }
    }

    /**
     * Draws one dot per unit, and only when there are at least two. Views are removed first so
     * repeated calls do not stack dots. The dot whose unit name matches the button text, ignoring
     * case, gets the selected drawable and the primary colour.
     */
    public final void setDotsIndicator(LinearLayout ll, OrderLine2 oLine, Button txt) {
        try {
            ll.removeAllViews();
            if (oLine.uomList == null || oLine.uomList.size() <= 1) {
                // if there is only one uomList.
                // do nothing
                return;
            }
            for (int j = 0; j < oLine.uomList.size(); j++) {
                View view = new View(this);
                // set the default dot indicator and selected dot indicator
                LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5),
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5));
                lprams.setMargins(4, 0, 4, 0);
                view.setLayoutParams(lprams);
                view.setBackgroundResource(R.drawable.default_dot_keypad);
                if (txt.getText().toString().equalsIgnoreCase(((UnitOfMeasure) oLine.uomList.get(j)).name)) {
                    view.setBackgroundResource(R.drawable.selected_dot_keypad);
                    CommonMethods.applyPrimaryBackgroundColor(view);

                }
                ll.addView(view);
            }
        } catch (Exception ex) {
            m0_2.E(this, "setDotsIndicatorUnitOnKeypad", ex);
        }
    }

    /**
     * Replaces the first orderItems entry with the same itemNumber by the edited line, so the
     * unfiltered list that applyFilter, setFooter and savePremiumData read matches the keypad
     * edits. If nothing matches, nothing changes.
     */
    public final void updateBasketItem(OrderLine2 objTemp) {
        try {

            for (int itemCount = 0; itemCount < orderItems.size(); itemCount++) {

                OrderLine2 cLine = (OrderLine2) orderItems.get(itemCount);

                if (cLine.itemNumber.equals(objTemp.itemNumber)) {

                    AppHelper.writeLogWithLevel(3, "Premium item value updated for item number " + cLine.itemNumber,
                            this.getClass().getSimpleName(), "NAV");
                    orderItems.set(itemCount, objTemp);
                    break;
                }
            }


        } catch (Exception ex) {
            m0_2.E(this, "updateMainOrderDetails", ex);
        }
    }

    /**
     * Makes sure displayQty has one slot per unit, joined by the separator, so splitting it lines
     * up with uomList and selectedUOM. Units are loaded first if missing. Only an empty, null or
     * plain "0" value is replaced, for example by "0", sep, "0" for two units. Values already
     * entered are kept.
     */
    public final void resetDisplayQty(OrderLine2 oLine) {
        try {
            if (oLine.uomList == null || oLine.uomList.size() == 0) {
                String item = oLine.itemCode;
                oLine.uomList = AppHelper.getBuomsForItem(this, oLine.itemTypeCode, item);
            }
            // Prepare the display qty
            String displyQty = "0";
            for (int i = 0; i < oLine.uomList.size(); i++) {
                if (i > 0)
                    displyQty = displyQty + LocationSettings.getPathSeparator() + "0";

            }

            if (oLine.displayQty == null || oLine.displayQty.length() == 0) {
                oLine.displayQty = displyQty;
            } else if (oLine.displayQty.equals("0")) {
                oLine.displayQty = displyQty;
            }

        } catch (Exception ex) {
            m0_2.E(this, "resetDisplayQty", ex);
        }
    }

    /**
     * Inserts one promotion detail for the line through a new PromotionCalculator. The detail has
     * id -1, status 0, type code 4 and multiplier "1". The line's item number is parsed to an int
     * and passed with its code, qty and price.
     */
    public final void updatePromoDetails(OrderLine2 objTemp) {
        try {

            AppHelper.writeLogWithLevel(3, "Updating promo details", this.getClass().getSimpleName(),
                    "NAV");

            PromotionCalculator calculator = new PromotionCalculator(this);
            PromotionDetail printDetail = new PromotionDetail();
            printDetail.id = -1;
            printDetail.status = 0;
            printDetail.typeCode = 4;
            printDetail.multiplier = "1";
            printDetail.remarks = "";
            printDetail.groupName = "";
            printDetail.startDate = "";
            printDetail.endDate = "";
            printDetail.flag = 0;
            printDetail.level = 0;

            calculator.insertPromoDetail(null, 0, AppUtils.toInt(objTemp.itemNumber),
                    objTemp.itemCode, objTemp.qty, objTemp.price, 1, 0.0, 0.0, printDetail, 4, "",
                    objTemp.price, 0.0, null, null, null, 0, 0);

        } catch (Exception ex) {
            m0_2.E(this, "updateMainOrderDetails", ex);
        }
    }

    @Override
    public final void onDestroy() {
        // Releases the mark set by AppUtils.markActivityLoaded in onCreate.
        AppUtils.removeLoadedActivity(this, "PremiumOrder - onDestroy");
        super.onDestroy();
    }

    /**
     * Adds this screen's category choices to FiltersActivity.filterListZero according to
     * LocationSettings.itemTypeFilter. Setting 1 adds All plus keys 4 and 3, setting 3 adds All
     * plus key 3, and setting 4 adds All. Every setting then adds key 5 (POSM) and key 6 (order
     * taken), the keys applyFilter treats specially.
     */
    public final void loadItemTypeFilters() {

        try {

            if (LocationSettings.itemTypeFilter == 1) {

                DbCategoryBase objAllFilter = new DbCategoryBase();
                objAllFilter.categoryNumber = getString(R.string.Msg_All);
                objAllFilter.categoryDescription = getString(R.string.Msg_All);

                FiltersActivity.filterListZero.add(objAllFilter);

                DbCategoryBase secondaryFilter = new DbCategoryBase();
                secondaryFilter.categoryNumber = String.valueOf(4);
                secondaryFilter.categoryDescription = getString(R.string.Fltr_text_PromotionalItem);
                FiltersActivity.filterListZero.add(secondaryFilter);

                DbCategoryBase secondaryFilter2 = new DbCategoryBase();
                secondaryFilter2.categoryNumber = String.valueOf(3);
                secondaryFilter2.categoryDescription = getString(R.string.Fltr_text_OtherItem);
                FiltersActivity.filterListZero.add(secondaryFilter2);

            } else if (LocationSettings.itemTypeFilter == 3) {

                DbCategoryBase objAllFilter = new DbCategoryBase();
                objAllFilter.categoryNumber = getString(R.string.Msg_All);
                objAllFilter.categoryDescription = getString(R.string.Msg_All);

                FiltersActivity.filterListZero.add(objAllFilter);

                DbCategoryBase secondaryFilter = new DbCategoryBase();
                secondaryFilter.categoryNumber = String.valueOf(3);
                secondaryFilter.categoryDescription = getString(R.string.Fltr_text_OtherItem);
                FiltersActivity.filterListZero.add(secondaryFilter);
            } else if (LocationSettings.itemTypeFilter == 4) {
                DbCategoryBase objAllFilter = new DbCategoryBase();
                objAllFilter.categoryNumber = getString(R.string.Msg_All);
                objAllFilter.categoryDescription = getString(R.string.Msg_All);
                FiltersActivity.filterListZero.add(objAllFilter);
            }

            DbCategoryBase posmFilter = new DbCategoryBase();
            posmFilter.categoryNumber = String.valueOf(5);
            posmFilter.categoryDescription = getString(R.string.Fltr_text_POSM);
            FiltersActivity.filterListZero.add(posmFilter);

            DbCategoryBase orderTakenFilter = new DbCategoryBase();
            orderTakenFilter.categoryNumber = String.valueOf(6);
            orderTakenFilter.categoryDescription = getString(R.string.LblText_OrderTaken);
            FiltersActivity.filterListZero.add(orderTakenFilter);

        } catch (Exception ex) {
            m0_2.E(this, "loadItemTypeCodeInformation", ex);
        }
    }

    /**
     * Splits the search on spaces and requires every token to appear in the description, the item
     * code or the alternate description. The comparison is uppercase in Locale.US, so "cola 330"
     * needs both words. A null field counts as empty text.
     */
    public final boolean matchesSearch(OrderLine2 oLine) {
        boolean foundAll = false;
        try {
            String[] wildCardSearch;
            if (String.valueOf(search).contains(" ")) {
                // The limit of -1 keeps empty tokens, so a double space yields an empty token.
                // contains("") is true, so that token matches any line.
                wildCardSearch = String.valueOf(search).split(" ", -1);
            } else {
                wildCardSearch = new String[]{String.valueOf(search)};
            }

            foundAll = false;

            for (String s : wildCardSearch) {
                String description = "", itemCode = "", altDescription = "";
                try {
                    description = oLine.description.toUpperCase(Locale.US);
                } catch (Exception ex) {
                    AppHelper.logException("wildCardFilter Str1", ex, getClass().getSimpleName());
                    description = "";
                }
                try {
                    itemCode = oLine.itemCode.toUpperCase(Locale.US);
                } catch (Exception ex) {
                    AppHelper.logException("wildCardFilter Str2", ex, getClass().getSimpleName());
                    itemCode = "";
                }

                try {
                    altDescription = oLine.altDescription.toUpperCase(Locale.US);

                } catch (Exception ex) {
                    AppHelper.logException("wildCardFilter Str3", ex, getClass().getSimpleName());
                    altDescription = "";
                }

                // Search in desc, item code and alt desc
                if (description.contains(s.toString().toUpperCase(Locale.US))
                        || itemCode.contains(s.toString().toUpperCase(Locale.US))
                        || altDescription.contains(s.toString().toUpperCase(Locale.US))) {
                    foundAll = true;
                } else {
                    foundAll = false;
                    break;
                }
            }

            return foundAll;
        } catch (Exception ex) {
            m0_2.E(this, "wildCardFilter", ex);
        }
        return foundAll;
    }

    public boolean isGroupExpanded;

    public boolean isGroupCollapsed;

    public boolean premiumAvailable;

    // Item-type filter chosen without the filter screen (DeferredAction: "6" shows the lines with a quantity).
    public String selectedFilterKey = "";

    /** Filters the list by selectedFilterKey alone. */
    public final void applySelectedFilter() {
        // Replaces any keys chosen on the filter screen with this single key before filtering.
        lstCategorey.clear();
        lstCategorey.add(selectedFilterKey);
        applyFilter();
    }
}
