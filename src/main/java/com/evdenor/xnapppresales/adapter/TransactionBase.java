/*
 * Builds, narrows and shows the product lines of a sales transaction screen, and holds the filter,
 * search and keypad state that its subclasses share. applyFilters narrows a given list in a fixed
 * order: promo norms first, then ordinary norms, then level-one and level-two category codes,
 * status norms and search text. It stores the result in sourceList, and applySearchFilter then
 * narrows sourceList by searchText into displayedList and updates the count label. The static
 * helpers compute line taxes, split a base quantity across units of measure and count norm
 * achievements, reading the shared static lists categoryBases, filterRules and allCategories and
 * the achievementDatabase, which must be filled before these run. Filter, hierarchy and scan
 * screens are started with the stored request codes, and their results come back through
 * processFilterResponse and filterScannedResult. Subclasses react through the empty hook methods.
 */
package com.evdenor.xnapppresales.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FilterHierarchy;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.FilterResponse;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.NormRepository;
import app.data.OrderTransactionManager;
import app.data.TaxCalculator2;

import app.print.DbCommon;

import app.error.ViewUtils2;

import app.ui5.GoBackDialogListener;

import app.ui2.DialogButtonListener;
import app.ui2.FormHelpers;
import app.ui2.MultiActionReceiver;

import app.model.OrderLine2;
import app.model.SummaryItem;
import app.model.TaxDetail;
import app.model.UnitOfMeasure;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import java.util.ArrayList;
import java.util.Iterator;

public class TransactionBase extends CustomKeypad {
    /**
     * Request codes passed to CommonMethods.startPendingIntent when the filter, hierarchy and
     * scanner screens are opened; they stay -1 unless a subclass sets them.
     */
    public int filterRequestCode = -1;
    public int scanRequestCode = -1;
    public LinearLayout filterLayout;
    public TextView filterLabel;
    /**
     * Current search text; matchesSearch splits it on spaces, and an empty value means
     * applySearchFilter shows sourceList unchanged.
     */
    public String searchText = "";
    public ExpandableListView groupList;
    public TextView primaryLabel, secondaryLabel, resultCountLabel;
    /**
     * List last handed to onListFiltered; filterScannedResult looks up a scanned item's group
     * position in it, so its order must match the list view's groups.
     */
    public ArrayList displayedList = null;
    /**
     * Lines after the category, norm and status filters, before the search text is applied;
     * applySearchFilter always starts from this list.
     */
    public ArrayList sourceList = new ArrayList();
    public ProgressDialog progressDialog;
    /**
     * Norm ids passed to the hierarchy screen; "0" and "ALL" both mean not set, and
     * openHierarchyFilter then sends "ALL".
     */
    public String firstNormId = "0";
    public String secondNormId = "0";
    /**
     * Hierarchy ids for the hierarchy screen; 0 means not set, and the first falls back to the key
     * of categoryBases entry 0, while resetSubNormsFilter sets the second back to 0.
     */
    public int firstHierarchyId = 0;
    public int secondHierarchyId = 0;
    /**
     * Set to -1 when no scanned position is waiting; scanBarcode hides the keypad and clears the
     * expanded group whenever it is not -1.
     */
    public int pendingScanPosition = -1;
    /**
     * Level-one and level-two filter entries in one list; loadMasterFilterData picks the level-two
     * entries from it, and openHierarchyFilter hands it to FilterHierarchy.
     */
    public ArrayList filterMasterList;
    /**
     * Group the keypad edits; onBtnKeyPadUp lowers it but never below 0, and btnKeyPadOk collapses
     * this group.
     */
    public int keypadGroupIndex = 0;
    /**
     * Index of the group expanded for keypad entry, or -1 when no group is expanded.
     */
    public int expandedGroupIndex = -1;
    public boolean stockTakeMode = false;
    public final MultiActionReceiver keypadHelper = new MultiActionReceiver(2, this);
    public String allFilterKey = "ALL";
    /**
     * "PromoProducts" makes promo-norm filtering first keep only lines whose promoProductFlag is
     * "1"; resetSubNormsFilter sets it to "".
     */
    public String promoFilterMode = "0";
    /**
     * Category key of the norm whose categoryNumber is "ALL", found by openFilter;
     * processFilterResponse skips norm entries carrying this id.
     */
    public String allNormId = "0";
    /**
     * Level-one codes chosen in the filter screen, without "ALL"; rebuilt by processFilterResponse
     * from filter entries with id 0.
     */
    public final ArrayList selectedCategoryNames = new ArrayList();
    /**
     * Level-two codes chosen in the filter screen, without "ALL"; rebuilt from filter entries with
     * id 1.
     */
    public final ArrayList selectedSubNames = new ArrayList();
    /**
     * Keys of ordinary selected norms, matched through buildNormsDataList; status norms go to
     * statusFilterIds instead, so a key sits in only one of them.
     */
    public final ArrayList selectedIds = new ArrayList();
    /**
     * Keys of norms returned with their selected flag set, filtered through
     * getFilteredSubNormsList before any other filter.
     */
    public final ArrayList promoIds = new ArrayList();
    /**
     * Keys of status norms, as isStatusNorm classifies them, checked line by line in
     * filterByStatus.
     */
    public final ArrayList statusFilterIds = new ArrayList();
    /**
     * Second comma-separated field of the last barcode lookup result.
     */
    public String selectedCode = "";
    /**
     * Filter entries shown in the filter strip: id 0 holds level-one codes, id 1 level-two codes,
     * and id 7 norm keys.
     */
    public ArrayList activeFilters;
    /**
     * Norm list shared by every screen; it is walked by index for previous and next navigation,
     * and one entry may carry the categoryNumber "ALL".
     */
    public static ArrayList<DbCategoryBase> categoryBases;
    /**
     * Source of norm definitions when buildNormsDataList is called with isTarget true; it is
     * static, so it must be assigned before any target count runs.
     */
    public static NormRepository achievementDatabase;
    public static final ArrayList pendingList = new ArrayList();
    /**
     * Norm rules read by buildNormsDataList; each rule's itemUom is a string of flags indexed by a
     * category's categoryTitle as a number, and '1' at that index means the rule belongs to the
     * category.
     */
    public static final ArrayList filterRules = new ArrayList();
    public static int selectedLevelId = -1;
    public static int selectedGroupId = -1;
    /**
     * Set once a scanned barcode has selected a line in the list; it is static and is not cleared
     * here.
     */
    public static boolean scanFound = false;
    /**
     * Categories read by getNormsColorCodes to find the alias and count for a rule's flag string.
     */
    public static ArrayList allCategories = new ArrayList();
    public static final ArrayList<OrderLine2> filterIds = new ArrayList();
    public static final ArrayList secondaryIds = new ArrayList();
    /**
     * The sold lines that the invoice screen hands to the invoice summary.
     */
    public static ArrayList transactionLines = new ArrayList();
    /**
     * Static across screens; with an empty search in returns mode, applySearchFilter uses it once
     * to put back ReturnsDamages.filteredItems, and onSearchTextChanged sets it again when text is
     * typed.
     */
    public static boolean returnsSearchPending = true;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity, which is the main thread.
     */
    public final Handler uiHandler = new Handler();
    public boolean isProcessing = false;
    /**
     * Set by onBtnKeyPadUp when the keypad moves to another group.
     */
    public boolean keypadNavigated = false;
    /**
     * Set while a keypad entry waits to be applied to the next group.
     */
    public boolean inputPending = false;
    public String lastSearchQuery = "";
    /**
     * Cursors of the quantity, price, discount and tax keypad fields; the back key and
     * onBtnKeyPadUp set all four to 0 so the next group starts editing from the beginning.
     */
    public int quantityCursor = 0;
    public boolean quantityEdited = false;
    public int priceCursor = 0;
    public boolean priceEdited = false;
    public int discountCursor = 0;
    public boolean discountEdited = false;
    public int taxCursor = 0;
    public boolean taxEdited = false;

    @Override
    public final void onSearchTextChanged(String searchText) {
        AppHelper.writeLogWithLevel(Log.INFO, ViewUtils2.concatTwo("OnBtnSearch:", searchText), getClass().getSimpleName(), "NAV");
        this.searchText = searchText;
        // Typing text in returns mode sets the flag again, so clearing the search later brings
        // back the returns list saved when the first character was typed.
        if (searchText.length() > 0 && !returnsSearchPending && LocationSettings.returnsMode != 0) {
            returnsSearchPending = true;
        }
        applySearchFilter();
        AppUtils.saveHistory(this, searchText);
    }

    /**
     * Each space-separated token must appear, ignoring case, in the description, the second name,
     * the code or barcode chosen by searchMode, or (in returns mode) the barcode. For "milk 1l"
     * both "milk" and "1l" must be found, though each may be in a different field. An empty search
     * gives one empty token, which every field contains, so every line matches.
     */
    public final boolean matchesSearch(OrderLine2 norm) {
        boolean found = false;
        String[] searchTokens;
        boolean returnsMatch = false;
        try {
            // Consecutive spaces give empty tokens, and these match any line, so they do not
            // narrow the result.
            if (String.valueOf(this.searchText).contains(" ")) {
                searchTokens = String.valueOf(this.searchText).split(" ");
            } else {
                searchTokens = new String[]{String.valueOf(this.searchText)};
            }
            for (String token : searchTokens) {
                // searchMode 1 compares the barcode and any other value compares the item code.
                boolean barcodeMatch = LocationSettings.searchMode == 1
                        ? norm.itemBarcode.toUpperCase().contains(token.toUpperCase())
                        : norm.itemCode.toUpperCase().contains(token.toUpperCase());
                // In returns mode the barcode is checked in addition to the field chosen above.
                if (LocationSettings.returnsMode != 0) {
                    returnsMatch = norm.itemBarcode.toUpperCase().contains(token.toUpperCase());
                }
                if (!norm.itemDescription.toUpperCase().contains(token.toUpperCase())
                        && !norm.itemNameA.toUpperCase().contains(token.toUpperCase())
                        && !barcodeMatch && !returnsMatch) {
                    // The first token found in none of the fields rejects the line at once, so the
                    // tokens combine as AND.
                    return false;
                }
                found = true;
            }
        } catch (Exception e) {
            // An exception returns false, even if earlier tokens had matched.
            ViewUtils2.logTransactionError(this, "wildCardFilter", e);
            found = false;
        }
        return found;
    }

    public void onlinKeypad(View view) {
    }

    /**
     * Fills grossAmount and amountWithTax of a line from its lineAmount plus the taxes that apply
     * to it. Tax rows are looked up only when the line has a tax group or tax key and carries no
     * percentage or fixed tax yet. Example: lineAmount 100 with one 5 percent row (taxable base
     * 100 from getTaxableAmount) and one fixed row of 2 gives 100 + 5 + 2 = 107. With no tax
     * group, or with a flat tax already set, both amounts become 100.
     */
    public static void applyItemTaxes(Context context, OrderLine2 item) {
        int taxGroupId = item.taxGroupId;
        double baseAmount = item.lineAmount;
        TaxCalculator2 taxHelper = TaxCalculator2.getInstance(context);
        ArrayList<TaxDetail> resolvedTaxes = new ArrayList();
        double taxAmount = 0.0;
        try {
            // A non-empty taxKey counts as a tax group even when taxGroupId is 0, and it takes
            // precedence over the group lookup below.
            boolean hasTaxGroup = taxGroupId != 0 || (item.taxKey != null && item.taxKey.length() > 0);
            boolean hasFlatTax = item.fixedTaxAmount != 0.0 || item.taxPercent != 0.0;
            if (hasTaxGroup && !hasFlatTax) {
                if (item.taxKey != null && item.taxKey.length() > 0) {
                    // The rule ids for the key depend on the state type built from the location's
                    // state and the customer's state.
                    String[] appliedTaxIds = TaxCalculator2.getTaxRuleIds(
                            TaxCalculator2.resolveStateType(
                                    LocationSettings.stateId,
                                    CustomerSaleInfo.stateId),
                            item.taxKey);
                    if (appliedTaxIds != null && appliedTaxIds.length > 0) {
                        int taxCount = appliedTaxIds.length;
                        int taxIndex = 0;
                        while (taxIndex < taxCount) {
                            String taxId = appliedTaxIds[taxIndex];
                            Cursor cursor = null;
                            if (taxId != null && !taxId.isEmpty()) {
                                if (!taxId.isEmpty()) {
                                    // Integer.valueOf throws on a non-numeric id; the outer catch
                                    // then runs before any row is summed, so the line gets its
                                    // lineAmount as gross.
                                    cursor = TaxCalculator2.queryTaxMaster(Integer.valueOf(taxId), 0, item.taxKey);
                                }
                                if (cursor != null) {
                                    // Only the first row of each tax id's cursor is read.
                                    if (cursor.moveToFirst()) {
                                        int TaxType = cursor.getInt(cursor.getColumnIndex("TaxType"));
                                        int ApplyTaxIfOutletNotTaxRegsitered = cursor.getInt(cursor.getColumnIndex("ApplyTaxIfOutletNotTaxRegsitered"));
                                        // GST is skipped for outlets that are not GST registered
                                        if (!(TaxType == 5 &&
                                                ApplyTaxIfOutletNotTaxRegsitered == 1 &&
                                                CustomerSaleInfo.gstRegistrationType == 1)) {
                                            TaxDetail taxDetail = new TaxDetail();
                                            taxDetail.taxPercentage = cursor.getDouble(cursor.getColumnIndex("TaxPercentage"));
                                            taxDetail.fixedAmount = cursor.getDouble(cursor.getColumnIndex("FixedAmount"));
                                            taxDetail.applyTaxOn = cursor.getInt(cursor.getColumnIndex("ApplyTaxOn"));
                                            taxDetail.taxId = cursor.getInt(cursor.getColumnIndex("TaxID"));
                                            taxDetail.includePreviousTax = cursor.getInt(cursor.getColumnIndex("IncludePreviousTax"));
                                            taxDetail.taxType = cursor.getInt(cursor.getColumnIndex("TaxType"));
                                            taxDetail.taxOnFreeGoods = cursor.getInt(cursor.getColumnIndex("TaxOnFreeGoods"));
                                            taxDetail.applyTaxIfOutletNotRegistered = cursor.getInt(cursor.getColumnIndex("ApplyTaxIfOutletNotTaxRegsitered"));
                                            taxDetail.activeTaxPayerApplyMode = cursor.getInt(cursor.getColumnIndex("ActiveTaxPayerApplyMode"));
                                            resolvedTaxes.add(taxDetail);
                                        }
                                    }
                                    cursor.close();
                                }
                            }
                            ++taxIndex;
                        }
                    }
                } else {
                    // Without a tax key, every row for the group and the line's region is read.
                    int taxLevelId = item.taxRegionId;
                    Cursor cursor = TaxCalculator2.queryTaxMaster(taxGroupId, taxLevelId, "");
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                int taxType = cursor.getInt(cursor.getColumnIndex("TaxType"));
                                int applyTaxIfOutletNotRegistered = cursor.getInt(cursor.getColumnIndex("ApplyTaxIfOutletNotTaxRegsitered"));
                                if (taxType == 5 && applyTaxIfOutletNotRegistered == 1 && CustomerSaleInfo.gstRegistrationType == 1) {
                                    // In a do-while, continue jumps to the moveToNext condition,
                                    // so a skipped row does not end the loop.
                                    continue;
                                }
                                TaxDetail taxDetail = new TaxDetail();
                                taxDetail.taxPercentage = cursor.getDouble(cursor.getColumnIndex("TaxPercentage"));
                                taxDetail.fixedAmount = cursor.getDouble(cursor.getColumnIndex("FixedAmount"));
                                taxDetail.applyTaxOn = cursor.getInt(cursor.getColumnIndex("ApplyTaxOn"));
                                taxDetail.taxId = cursor.getInt(cursor.getColumnIndex("TaxID"));
                                taxDetail.includePreviousTax = cursor.getInt(cursor.getColumnIndex("IncludePreviousTax"));
                                taxDetail.taxType = cursor.getInt(cursor.getColumnIndex("TaxType"));
                                taxDetail.taxOnFreeGoods = cursor.getInt(cursor.getColumnIndex("TaxOnFreeGoods"));
                                taxDetail.applyTaxIfOutletNotRegistered = cursor.getInt(cursor.getColumnIndex("ApplyTaxIfOutletNotTaxRegsitered"));
                                taxDetail.activeTaxPayerApplyMode = cursor.getInt(cursor.getColumnIndex("ActiveTaxPayerApplyMode"));
                                resolvedTaxes.add(taxDetail);
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                }
                // Rows add up in lookup order; a row with a percentage uses it on the taxable base
                // from getTaxableAmount, and a row with no percentage adds its fixed amount
                // instead.
                for (int i = 0; i < resolvedTaxes.size(); i++) {
                    TaxDetail taxDetail = (TaxDetail) resolvedTaxes.get(i);
                    // The line's taxPercent and fixedTaxAmount are overwritten for each row, so
                    // afterwards they hold the last row's values; a later call on the same line
                    // then sees a flat tax and looks nothing up.
                    item.taxPercent = taxDetail.taxPercentage;
                    item.fixedTaxAmount = taxDetail.fixedAmount;
                    if (item.taxPercent > 0.0) {
                        double taxableBase = taxHelper.getTaxableAmount(item, taxDetail.applyTaxOn, baseAmount, false);
                        taxAmount += item.taxPercent / 100.0 * taxableBase;
                    } else if (item.fixedTaxAmount > 0.0) {
                        taxAmount += item.fixedTaxAmount;
                    }
                }
            }
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "setDisplayTax", e);
        }
        // Set even after an exception, using whatever tax had been summed by then.
        item.grossAmount = baseAmount + taxAmount;
        item.amountWithTax = baseAmount + taxAmount;
    }

    /**
     * For each real-time target norm it writes two counts to the customer and route daily
     * achievements: one from the earlier transaction loaded with normId as the order id (passed
     * with true, skipped when normId is -1), and one from savedItems (passed with false, skipped
     * when savedItems is null). A failure part way leaves the norms already written in place.
     */
    public static void updateAchievements(int normId, FragmentActivity activity, ArrayList savedItems) {
        try {
            NormRepository db = new NormRepository(activity);
            ArrayList normIds = db.getRealTimeTargetNormIds();
            for (int w = 0; w < normIds.size(); w++) {
                int normId2 = (Integer) normIds.get(w);
                if (normId != -1) {
                    int achievementCount = countAchievements(normId2, activity, loadPreviousData(normId, activity));
                    db.updateCustomerDailyAchievement(normId2, achievementCount, CustomerData.customerId, true);
                    db.updateRouteDailyAchievement(normId2, achievementCount, true);
                }
                if (savedItems != null) {
                    int achievementCount = countAchievements(normId2, activity, savedItems);
                    db.updateCustomerDailyAchievement(normId2, achievementCount, CustomerData.customerId, false);
                    db.updateRouteDailyAchievement(normId2, achievementCount, false);
                }
            }
        } catch (Exception e) {
            ViewUtils2.logActivityError(activity, "updateIQAchievement", e);
        }
    }

    /**
     * Counts how far the given lines reach a norm: getNormsData keeps only the lines matched by
     * the norm's rules and copies the rule targets onto them. With countMode 0 the count is the
     * number of matched lines with a positive base quantity. Otherwise the count is the number of
     * distinct hierarchy codes whose summed quantity over all given lines reaches the threshold.
     * Returns the count so far if an exception occurs.
     */
    public static int countAchievements(int normId, FragmentActivity activity, ArrayList orders) {
        int count = 0;
        try {
            ArrayList items = getNormsData(activity, normId, true, orders, false);
            if (LocationSettings.countMode == 0) {
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    OrderLine2 item = (OrderLine2) it.next();
                    if (item.baseQuantity > 0.0) {
                        count++;
                    }
                }
            } else {
                // Comma-led list of codes already counted; the check adds a trailing comma, so
                // ",H1," is not found inside ",H12,", and each code counts at most once.
                String achievedCodes = "";
                Iterator it1 = items.iterator();
                while (it1.hasNext()) {
                    OrderLine2 item = (OrderLine2) it1.next();
                    double totalQty = 0.0;
                    // Quantities are summed over every given line with the same hierarchy code,
                    // not only the matched ones; for example H1 lines of 3 and 2 give 5, which
                    // reaches a target of 5.
                    Iterator it2 = orders.iterator();
                    while (it2.hasNext()) {
                        OrderLine2 order = (OrderLine2) it2.next();
                        if (!(
                                item.hierarchyCode == null
                                        || order.hierarchyCode == null
                                        || !item.hierarchyCode.equals(order.hierarchyCode))) {
                            totalQty += order.baseQuantity;
                        }
                    }
                    // achievementMode 1 measures against the line's minimum quantity and other
                    // modes against its achievement target; a threshold of 0 or less never counts.
                    if (LocationSettings.achievementMode == 1) {
                        if (item.hierarchyCode != null
                                && !(achievedCodes + ",").contains("," + item.hierarchyCode + ",")
                                && totalQty >= item.minimumQty
                                && item.minimumQty > 0.0) {
                            count++;
                            achievedCodes = achievedCodes + "," + item.hierarchyCode;
                        }
                    } else if (item.hierarchyCode != null
                            && !(achievedCodes + ",").contains("," + item.hierarchyCode + ",")
                            && totalQty >= item.achievementTarget
                            && item.achievementTarget > 0.0) {
                        count++;
                        achievedCodes = achievedCodes + "," + item.hierarchyCode;
                    }
                }
            }
        } catch (Exception e) {
            ViewUtils2.logActivityError(activity, "getIQAchievements", e);
        }
        return count;
    }

    /**
     * Returns the alias and the item count (as text) of the first category in allCategories whose
     * categoryTitle, read as an index, has '1' in the flag string, or an empty list. Example:
     * flags "0010" and a category titled "2" match. A null flag string, or an index past its end,
     * gives an empty list, the latter through the catch.
     */
    public static ArrayList getNormsColorCodes(Context context, String uomFlags) {
        ArrayList result = new ArrayList();
        try {
            Iterator it = allCategories.iterator();
            while (it.hasNext()) {
                DbCategoryBase category = (DbCategoryBase) it.next();
                if (uomFlags != null
                        && uomFlags.charAt(AppUtils.toInt(category.categoryTitle)) == '1') {
                    result.add(category.categoryAlias);
                    result.add(String.valueOf(category.itemCount));
                    break;
                }
            }
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "getNormsColorCode", e);
        }
        return result;
    }

    /**
     * The plus and minus keypad keys do nothing at this level.
     */
    @Override
    public void btnKeyPadPlus(View view) {
    }

    @Override
    public void btnKeyPadMinus(View view) {
    }

    /**
     * Hooks for subclasses: onFilterApplied runs after the selection lists change, onListFiltered
     * receives each new list before displayedList is replaced, onListRefreshed runs after it, and
     * onGroupChanged receives the group index the keypad moved to.
     */
    public void onLoadComplete() {
    }

    public void onFilterApplied() {
    }

    /**
     * A right swipe selects the previous norm and a left swipe the next, both wrapping around
     * categoryBases.
     */
    @Override
    public void onSwipeRight() {
        onBtnPrevFilter(null);
    }

    @Override
    public void onSwipeLeft() {
        goToNextFilter();
    }

    public void onListFiltered(ArrayList items) {
    }

    public void onListRefreshed() {
    }

    public void onGroupChanged(int groupPosition) {
    }

    /**
     * Runs the keypad's own confirm first, then collapses the edited group and marks none as
     * expanded.
     */
    @Override
    public void btnKeyPadOk(View view) {
        try {
            super.btnKeyPadOk(view);
            if (keypadGroupIndex >= 0) {
                expandedGroupIndex = -1;
                groupList.collapseGroup(keypadGroupIndex);
            }
        } catch (Exception e) {
            ViewUtils2.logTransactionError(this, "btnKeyPadOk", e);
        }
    }

    /**
     * Single-norm form of buildNormsDataList.
     */
    public static ArrayList getNormsData(Context context, int normId, boolean isTarget, ArrayList orderList, boolean codeOnly) {
        ArrayList ids = new ArrayList();
        ids.add(Integer.valueOf(normId));
        return buildNormsDataList(context, ids, isTarget, orderList, codeOnly);
    }

    /**
     * Splits a base quantity across the line's units of measure, largest first in list order, and
     * writes the display text, the base quantity and the amount in the promo unit. Example with
     * uomMode 1 and factors 12 and 1: 30 gives 2 of the first (remainder 30 % 12 = 6) and 6 of the
     * second, shown as "2", separator, "6". The units are loaded from the item code when the line
     * has none.
     */
    public static void calculateUomQuantities(OrderLine2 orderItem, double enteredBase, VelmetixBaseActivity activity) {
        try {
            if (orderItem.uomList == null || orderItem.uomList.size() == 0) {
                orderItem.uomList = AppHelper.getAllBuomByItem(activity, orderItem.itemCode);
            }
            ArrayList uomList = orderItem.uomList;
            int size = uomList.size();
            String[] uomParts = new String[size];
            double baseQty = enteredBase;
            // In uomMode 0 a positive entry is raised to the smallest level-0 unit factor; with
            // factors 12 and 1, an entry of 0.5 becomes 1 and an entry of 30 stays 30.
            if (enteredBase > 0.0 && LocationSettings.uomMode == 0) {
                double minStock = ((UnitOfMeasure) uomList.get(0)).numerator;
                for (int w = 0; w < uomList.size(); w++) {
                    UnitOfMeasure uom = (UnitOfMeasure) uomList.get(w);
                    if (uom.uomLevel.equals("0")) {
                        double stockLevel = uom.numerator / uom.denominator;
                        if (stockLevel < minStock) {
                            minStock = stockLevel;
                        }
                    }
                }
                if (!(enteredBase < minStock)) {
                    minStock = enteredBase;
                }
                baseQty = minStock;
            }
            double remainingQty = baseQty;
            orderItem.baseQuantity = remainingQty;
            double promoNumerator = 0.0;
            double promoDenominator = 0.0;
            // Finds the numerator and denominator of the unit named by promoUomCode; both stay 0
            // when no code is set or no unit matches.
            if (!LocationSettings.promoUomCode.equals("")) {
                Iterator it = uomList.iterator();
                while (it.hasNext()) {
                    UnitOfMeasure promoUom = (UnitOfMeasure) it.next();
                    if (promoUom.uomCode.equals(LocationSettings.promoUomCode)) {
                        promoNumerator = promoUom.numerator;
                        promoDenominator = promoUom.denominator;
                        break;
                    }
                }
            }
            double promoAmount = 0.0;
            // Needs a non-zero numerator and either a promo code or a non-zero denominator, which
            // also prevents division by zero.
            if ((!LocationSettings.promoUomCode.equals("")
                    && promoNumerator != 0.0)
                    || (promoDenominator != 0.0)
                    && promoNumerator != 0.0) {
                promoAmount = remainingQty * promoDenominator / promoNumerator;
            }
            // Split the base quantity across the UOMs in list order, carrying the remainder on
            String qtyDisplay = "";
            // Once the remainder reaches 0, every later unit shows "0".
            for (int a = 0; a < size; a++) {
                UnitOfMeasure uom = (UnitOfMeasure) uomList.get(a);
                if (remainingQty == 0.0) {
                    uomParts[a] = "0";
                } else {
                    // A unit's factor is numerator divided by denominator; uomMode 1 truncates the
                    // count, other modes round it with roundDecimalUp, and % on doubles keeps the
                    // fractional remainder for the next unit.
                    double uomFactor = uom.numerator / uom.denominator;
                    if (remainingQty >= uomFactor) {
                        if (LocationSettings.uomMode == 1) {
                            uomParts[a] = String.valueOf((int) (remainingQty / uomFactor));
                        } else {
                            uomParts[a] = AppUtils.roundDecimalUp(remainingQty / uomFactor, 0);
                        }
                        double uomFactor2 = uom.numerator / uom.denominator;
                        remainingQty = remainingQty % uomFactor2;
                    } else {
                        uomParts[a] = "0";
                    }
                }
                // In uomMode 0 only level-0 units appear in the display text; in uomMode 1 every
                // unit does.
                if (LocationSettings.uomMode == 0) {
                    if (uom.uomLevel.equals("0")) {
                        if (a == 0) {
                            qtyDisplay = uomParts[a];
                        } else {
                            qtyDisplay = qtyDisplay + LocationSettings.getPathSeparator() + uomParts[a];
                        }
                    }
                } else if (a == 0) {
                    qtyDisplay = uomParts[a];
                } else {
                    qtyDisplay = qtyDisplay + LocationSettings.getPathSeparator() + uomParts[a];
                }
            }
            orderItem.qtyDisplay = qtyDisplay;
            orderItem.qtyDisplayA = qtyDisplay;
            orderItem.qtyDisplayB = qtyDisplay;
            orderItem.qtyDisplayC = qtyDisplay;
            double computedBase = 0.0;
            // With more than one part the base quantity is rebuilt from the displayed counts; part
            // b is paired with unit b of the list, and the promo amount adds parts in the promo
            // unit directly and combines the others through scaleAndOffset.
            if (qtyDisplay.contains(LocationSettings.getPathSeparator())) {
                // The separator is wrapped in a character class, so each of its characters is
                // taken literally as a delimiter.
                String[] uomDisplayParts = orderItem.qtyDisplay.split("[" + LocationSettings.getPathSeparator() + "]");
                promoAmount = 0.0;
                for (int b = 0; b < uomDisplayParts.length; b++) {
                    UnitOfMeasure uom = (UnitOfMeasure) uomList.get(b);
                    computedBase += AppUtils.toDouble(uomDisplayParts[b])
                            * uom.numerator / uom.denominator;
                    if (!LocationSettings.promoUomCode.equals("") && promoNumerator != 0.0
                            || (promoDenominator != 0.0) && promoNumerator != 0.0) {
                        if (LocationSettings.promoUomCode.equals(uom.uomCode)) {
                            promoAmount += AppUtils.toDouble(uomDisplayParts[b]);
                        } else {
                            promoAmount = FormHelpers.scaleAndOffset(
                                    AppUtils.toDouble(uomDisplayParts[b]),
                                    promoDenominator,
                                    promoNumerator,
                                    promoAmount);
                        }
                    }
                }
                orderItem.baseQuantity = computedBase;
            }
            orderItem.bulkQuantity = promoAmount;
        } catch (Exception e) {
            ViewUtils2.logBaseActivityError(activity, "getUOMForSellingBUOM", e);
        }
    }

    /**
     * Reads the lines of the earlier transaction for orderId, keeping only item number, hierarchy
     * code and quantity, which is all countAchievements needs. An OrderTransactionManager is
     * constructed before the static query and the instance is not kept. No rows, or a failure,
     * gives an empty list.
     */
    public static ArrayList loadPreviousData(int orderId, FragmentActivity activity) {
        ArrayList savedItems = new ArrayList();
        try {
            new OrderTransactionManager(activity);
            Cursor cursor = OrderTransactionManager.getPreviousTrn(orderId);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        OrderLine2 item = new OrderLine2();
                        item.itemNumber = cursor.getString(cursor.getColumnIndex("ItemNumber"));
                        item.hierarchyCode = cursor.getString(cursor.getColumnIndex("HierarchyCode"));
                        item.baseQuantity = AppUtils.toDouble(cursor.getString(cursor.getColumnIndex("ItemQuantity")));
                        savedItems.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            ViewUtils2.logActivityError(activity, "loadPreviousData", e);
        }
        return savedItems;
    }

    /**
     * Marks the order lines that the rules of the given norms apply to and returns them. With
     * isTarget true the norms come from achievementDatabase; otherwise they come from
     * categoryBases, and a norm with children is replaced by its children. Matched lines get the
     * rule's target, promo values and category alias and count, which changes the caller's
     * objects. A last matched norm numbered "ALL" returns the whole orderList; codeOnly returns
     * the orderList lines whose item number matched, in list order; otherwise only the matched
     * lines, in match order.
     */
    public static ArrayList buildNormsDataList(Context context, ArrayList filterKeys, boolean isTarget, ArrayList orderList, boolean codeOnly) {
        ArrayList normsData = new ArrayList();
        ArrayList orderList2 = orderList;
        try {
            ArrayList matchedCategories = new ArrayList();
            ArrayList processedItems = new ArrayList();
            String targetKey = "";
            if (isTarget) {
                matchedCategories.addAll(achievementDatabase.getNormDefinitionsByIds(String.valueOf(TextUtils.join(",", filterKeys))));
            } else {
                for (int i = 0; i < categoryBases.size(); i++) {
                    DbCategoryBase category = (DbCategoryBase) categoryBases.get(i);
                    if (filterKeys.contains(category.categoryKey)) {
                        // Holds the number of the last norm found, so when several keys match, the
                        // last one decides whether the result is treated as "ALL".
                        targetKey = category.categoryNumber;
                        if (category.children == null || category.children.size() == 0) {
                            matchedCategories.add(category);
                        } else {
                            Iterator it = category.children.iterator();
                            while (it.hasNext()) {
                                DbCategoryBase child = (DbCategoryBase) it.next();
                                // A child shared by several selected norms is taken once.
                                if (!matchedCategories.contains(child)) {
                                    matchedCategories.add(child);
                                }
                            }
                        }
                    }
                }
            }
            for (int t = 0; t < matchedCategories.size(); t++) {
                DbCategoryBase category = (DbCategoryBase) matchedCategories.get(t);
                if (category != null
                        && category.categoryTitle != null
                        && !category.categoryTitle.equals("-1")) {
                    for (int i = 0; i < filterRules.size(); i++) {
                        SummaryItem rule = (SummaryItem) filterRules.get(i);
                        if (rule.itemUom != null
                                && rule.itemUom.charAt(AppUtils.toInt(category.categoryTitle)) == '1') {
                            for (int i2 = 0; i2 < orderList.size(); i2++) {
                                OrderLine2 orderItem = (OrderLine2) orderList.get(i2);
                                // Precedence is (A and B) or (C and D and E and F): without an
                                // item-group filter a line matches on item number against the
                                // rule's description; in item-group mode 1 with a filter set it
                                // matches on hierarchy code against the rule's item number.
                                if (LocationSettings.itemGroupFilter.equals("")
                                        && orderItem.itemNumber.equals(rule.itemDescription)
                                        || LocationSettings.itemGroupMode == 1
                                        && !LocationSettings.itemGroupFilter.equals("")
                                        && orderItem.hierarchyCode != null
                                        && orderItem.hierarchyCode.equals(rule.itemNumber)) {
                                    orderItem.achievementTarget = rule.unitPrice;
                                    orderItem.matched = true;
                                    orderItem.promoDiscount = rule.discountAmount;
                                    orderItem.promoQuantity = rule.quantity;
                                    orderItem.promoAmount = rule.amount;
                                    orderItem.promoStatus = rule.promoStatus;
                                    orderItem.promoLimit = rule.promoLimit;
                                    // An alias from allCategories comes before the norm's own; the
                                    // norm's alias is set only the first time a line is seen.
                                    ArrayList colorInfo = getNormsColorCodes(context, rule.itemUom);
                                    if (colorInfo.size() > 0) {
                                        orderItem.categoryAlias = (String) colorInfo.get(0);
                                        orderItem.categoryCount = Integer.valueOf((String) colorInfo.get(1));
                                    } else if (!processedItems.contains(orderItem.itemNumber)) {
                                        orderItem.categoryAlias = category.categoryAlias;
                                        orderItem.categoryCount = category.itemCount;
                                        if (targetKey.equalsIgnoreCase("ALL")) {
                                            processedItems.add(orderItem.itemNumber);
                                        }
                                    }
                                    // For "ALL" the line stays in orderList and is only marked;
                                    // otherwise processedItems keeps a line from being added twice
                                    // when several rules or norms match it.
                                    if (targetKey.equalsIgnoreCase("ALL")) {
                                        orderList.set(i2, orderItem);
                                    } else if (!processedItems.contains(orderItem.itemNumber)) {
                                        processedItems.add(orderItem.itemNumber);
                                        normsData.add(orderItem);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (!targetKey.equalsIgnoreCase("ALL")) {
                if (codeOnly) {
                    orderList2 = new ArrayList();
                    // Every orderList line whose item number equals a matched line's is kept, so
                    // duplicate item numbers in orderList all stay.
                    for (int i3 = 0; i3 < orderList.size(); i3++) {
                        OrderLine2 order = (OrderLine2) orderList.get(i3);
                        Iterator it2 = normsData.iterator();
                        while (it2.hasNext()) {
                            OrderLine2 updated = (OrderLine2) it2.next();
                            if (order.itemNumber.equals(updated.itemNumber)) {
                                orderList2.add(order);
                            }
                        }
                    }
                } else {
                    orderList2 = normsData;
                }
            }
            // An exception before this point returns the matched lines gathered so far instead of
            // the chosen list.
            normsData = orderList2;
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "getNormsDataList", e);
        }
        return normsData;
    }


    @Override
    public void onDestroy() {
        try {
            // Dismissing a dialog that is still showing before the activity is destroyed keeps its
            // window from leaking.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            AppHelper.writeLogWithLevel(Log.INFO, "TransactionBase-OnDestroy", getClass().getSimpleName(), "NAV");
        } catch (Exception e) {
            ViewUtils2.logTransactionError(this, "onDestroy", e);
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the innermost open element first: the keypad, then the expanded search view,
        // and only then asks whether to leave the screen. It is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                AppHelper.writeLogWithLevel(Log.INFO, "onKeyDown - keyPadLayout hide", getClass().getSimpleName(), "NAV");
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                if (expandedGroupIndex != -1) {
                    groupList.collapseGroup(expandedGroupIndex);
                    expandedGroupIndex = -1;
                    keypadGroupIndex = 0;
                }
                quantityCursor = 0;
                priceCursor = 0;
                discountCursor = 0;
                taxCursor = 0;
                // Returning from the keypad puts the window back into full screen.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_header);
                if (toolbar.hasExpandedActionView()) {
                    toolbar.collapseActionView();
                    // Collapsing the search view clears the stored text only; the list is not
                    // filtered again here.
                    searchText = "";
                } else {
                    goBack();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            goBack();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            scanBarcode();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chosen language is applied again on every resume.
        AppUtils.setLanguage(this);
    }

    public void ontvSpnCategoryClick(View view) {
        // The three category views open the hierarchy screen at positions 1, 2 and 3, sent as
        // SelectedFilter.
        switch (view.getId()) {
            case R.id.tvSpnCategory1:
                openHierarchyFilter(1);
                break;
            case R.id.tvSpnCategory2:
                openHierarchyFilter(2);
                break;
            case R.id.tvSpnCategoryRB:
                openHierarchyFilter(3);
                break;
            default:
                break;
        }
    }

    /**
     * Makes the norm at position the only norm filter, leaving the category names untouched. The
     * "ALL" entry changes nothing. The hook runs before the strip's norm entry (id 7) is replaced
     * and redrawn, so a subclass sees the new id lists but the old strip.
     */
    public final void selectNormsFilter(int position) {
        DbCategoryBase entity;
        try {
            entity = getNormsDetails(position);
            if (entity == null) return;
            if (!entity.categoryNumber.equalsIgnoreCase("ALL")) {
                this.selectedIds.clear();
                this.statusFilterIds.clear();
                if (isStatusNorm(entity)) {
                    this.statusFilterIds.add(Integer.valueOf(entity.categoryKey));
                } else {
                    this.selectedIds.add(Integer.valueOf(entity.categoryKey));
                }
                onFilterApplied();
                Iterator it = activeFilters.iterator();
                while (it.hasNext()) {
                    FilterResponse response = (FilterResponse) it.next();
                    if (response.id.intValue() == 7) {
                        it.remove();
                    }
                }
                activeFilters.add(new FilterResponse(7, String.valueOf(entity.categoryKey), entity.categoryDescription));
                filterLayout.setVisibility(View.VISIBLE);
                CommonMethods.displaySelectedFilters(this, filterLayout, activeFilters, filterLabel);
            }
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "setAdvanceSpinner3 - onItemSelected", ex);
        }
    }

    /**
     * An out-of-range position, or a null list, is logged and gives a fresh empty DbCategoryBase
     * instead of throwing.
     */
    public final DbCategoryBase getNormsDetails(int position) {
        DbCategoryBase normDetails = new DbCategoryBase();
        try {
            normDetails = (DbCategoryBase) categoryBases.get(position);
        } catch (Exception e) {
            ViewUtils2.logTransactionError(this, "getNormsDetails", e);
        }
        return normDetails;
    }

    /**
     * Largest categoryKey in the list; an empty list, or keys that are all 0 or less, give 0.
     */
    public final int getMaxId(ArrayList list) {
        int max = 0;
        try {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                DbCategoryBase category = (DbCategoryBase) it.next();
                if (max < category.categoryKey) {
                    max = category.categoryKey;
                }
            }
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "getmaxId", ex);
        }
        return max;
    }

    /**
     * Asks before leaving, with a stock-take message when stockTakeMode is set;
     * setCancelable(false) keeps the back key and outside touches from closing the dialog without
     * an answer.
     */
    public void goBack() {
        try {
            AppHelper.writeLogWithLevel(Log.INFO, "Alert:Go Back?", getClass().getSimpleName(), "NAV");
            String msg = stockTakeMode ? getString(R.string.Msg_Stock_Take_DoUWantGoBack) : getString(R.string.Msg_DoUWantGoBack);
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(getString(R.string.LblText_Exit));
            adb.setMessage(msg).setCancelable(false)
                    .setPositiveButton(getString(R.string.LblText_Ok), new GoBackDialogListener(0, this))
                    .setNegativeButton(getString(R.string.Msg_Cancel), new DialogButtonListener(4));
            adb.create().show();
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "goBack", ex);
        }
    }

    public final void hideHeaders() {
        try {
            LinearLayout customerInfoLayout = (LinearLayout) findViewById(R.id.linInfo);
            customerInfoLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "hideHeaders", ex);
        }
    }

    /**
     * Hides the keypad, clears the sub-filter, finds the first norm in categoryBases that is
     * selected in either id list, clears its enabled flag and selects the norm before it. Example
     * with four norms: a selection at 2 moves to 1, and one at 0 (or no selection, -1) wraps to 3.
     * Landing on the "ALL" entry leaves the selection unchanged, because selectNormsFilter ignores
     * it.
     */
    public void onBtnPrevFilter(View view) {
        try {
            int position = -1;
            AppHelper.writeLogWithLevel(Log.INFO, "onBtnPrevFilter", getClass().getSimpleName(), "NAV");
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            resetSubNormsFilter();
            for (int i = 0; i < categoryBases.size(); i++) {
                if (selectedIds.contains(((DbCategoryBase) categoryBases.get(i)).categoryKey) || statusFilterIds.contains((((DbCategoryBase) categoryBases.get(i)).categoryKey))) {
                    ((DbCategoryBase) categoryBases.get(i)).enabled = false;
                    position = i;
                    break;
                }
            }
            if (position > 0) {
                position = position - 1;
                selectNormsFilter(position);
            } else {
                position = categoryBases.size() - 1;
                selectNormsFilter(position);
            }
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "onBtnPrevFilter", ex);
        }
    }

    /**
     * Mirror of onBtnPrevFilter: example with four norms, a selection at 1 moves to 2, while one
     * at 3 wraps to 0, and no selection (-1) also moves to 0.
     */
    public final void goToNextFilter() {
        try {
            int position = -1;
            AppHelper.writeLogWithLevel(Log.INFO, "OnBtnNextFilter", getClass().getSimpleName(), "NAV");
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            resetSubNormsFilter();
            for (int i = 0; i < categoryBases.size(); i++) {
                if (selectedIds.contains(((DbCategoryBase) categoryBases.get(i)).categoryKey) || statusFilterIds.contains((((DbCategoryBase) categoryBases.get(i)).categoryKey))) {
                    ((DbCategoryBase) categoryBases.get(i)).enabled = false;
                    position = i;
                    break;
                }
            }
            if (position < categoryBases.size() - 1) {
                position = position + 1;
                selectNormsFilter(position);
            } else {
                position = 0;
                selectNormsFilter(position);
            }
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "onBtnNextFilter", ex);
        }
    }

    /**
     * Filter type 0 loads the two category levels into the static lists of the filter screen and
     * combines them in filterMasterList; other types use the product hierarchy. The static lists
     * are appended to here and are not cleared first.
     */
    public final void loadAdvanceSpinner(boolean isFromOrderTaking) {
        try {
            if (LocationSettings.filterType == 0) {
                filterMasterList = new ArrayList();
                FiltersActivity.filterListZero.addAll(DbCategoryBase.loadCategories(LocationSettings.hierarchyLevelOne, this, isFromOrderTaking));
                FiltersActivity.filterListOne.addAll(DbCategoryBase.loadCategories(LocationSettings.hierarchyLevelTwo, this, isFromOrderTaking));
                filterMasterList.addAll(FiltersActivity.filterListZero);
                filterMasterList.addAll(FiltersActivity.filterListOne);
            } else {
                loadHierarchyMasterFilterData();
            }
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "loadAdvanceSpinner", ex);
        }
    }

    /**
     * Builds the hierarchy filter entries: an "ALL" entry first, then one entry per hierarchy row,
     * with the row's level kept in position. A row is kept only when some product hierarchy code
     * starts with its parent code; for example with codes "0102" and "0305", a row "01" is kept
     * and a row "02" is dropped. Level-one rows also go to the first list of the filter screen.
     */
    public final void loadHierarchyMasterFilterData() {
        try {
            ArrayList hierarchyLevels = DbCommon.getProductHierarchyCodes(this);
            filterMasterList = new ArrayList();
            Cursor hierarchyCursor = DbCommon.getProductHierarchyLevels(this);
            DbCategoryBase allFilter = new DbCategoryBase();
            allFilter.categoryNumber = "ALL";
            allFilter.categoryDescription = getString(R.string.Msg_All);
            FiltersActivity.filterListZero.add(allFilter);
            filterMasterList.add(allFilter);
            String nameColumn = "Hierarchy_Name", aliasColumn = "Hierarchy_NameA";
            // For any language other than English the alternate name column comes first, and the
            // other column fills in when it is empty.
            if (AppHelper.language != null
                    && AppHelper.language.length() != 0
                    && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                nameColumn = "Hierarchy_NameA";
                aliasColumn = "Hierarchy_Name";
            }
            if (hierarchyCursor != null) {
                if (hierarchyCursor.moveToFirst()) {
                    do {
                        DbCategoryBase filter = new DbCategoryBase();
                        String hierarchyId = filter.categoryNumber = hierarchyCursor.getString(hierarchyCursor.getColumnIndexOrThrow("Parent_Hierarchy"));
                        filter.categoryDescription = hierarchyCursor.getString(hierarchyCursor.getColumnIndexOrThrow(nameColumn));
                        int level = filter.position = hierarchyCursor.getInt(hierarchyCursor.getColumnIndexOrThrow("Hierarchy_Level"));
                        if (filter.categoryDescription == null || filter.categoryDescription.length() == 0) {
                            filter.categoryDescription = hierarchyCursor.getString(hierarchyCursor.getColumnIndexOrThrow(aliasColumn));
                        }
                        for (int j = 0; j < hierarchyLevels.size(); j++) {
                            if (!((String) hierarchyLevels.get(j)).trim().startsWith(hierarchyId.trim())) {
                                continue;
                            } else {
                                if (level == LocationSettings.hierarchyLevelOne) {
                                    FiltersActivity.filterListZero.add(filter);
                                }
                                filterMasterList.add(filter);
                                break;
                            }
                        }
                    } while (hierarchyCursor.moveToNext());
                }
                hierarchyCursor.close();
            }
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "loadHierarchyMasterFilterData", ex);
        }
    }

    /**
     * Fills the filter screen's level-two list: an "ALL" entry labelled with the level's name when
     * it has one, then every level-two entry of filterMasterList. Once level-one codes are chosen,
     * only entries that startsWithAny matches against them are added. It appends without clearing,
     * so callers clear the list first or call it only while the list is empty.
     */
    public final void loadMasterFilterData() {
        try {
            DbCategoryBase allFilter = new DbCategoryBase();
            allFilter.categoryNumber = "ALL";
            String hierarchyName = DbCommon.getHierarchyLevelName(this, LocationSettings.hierarchyLevelTwo, "PRODUCT");
            if (hierarchyName != null && hierarchyName.length() > 0) {
                allFilter.categoryDescription = hierarchyName + " (" + getString(R.string.Msg_All) + ")";
            } else {
                allFilter.categoryDescription = getString(R.string.Msg_All);
            }
            FiltersActivity.filterListOne.add(allFilter);
            for (int q = 0; q < filterMasterList.size(); q++) {
                DbCategoryBase current = (DbCategoryBase) filterMasterList.get(q);
                if (selectedCategoryNames.size() == 0) {
                    if (current.position == LocationSettings.hierarchyLevelTwo) {
                        FiltersActivity.filterListOne.add(current);
                    }
                } else if (current.position == LocationSettings.hierarchyLevelTwo
                        && CommonMethods.startsWithAny(current.categoryNumber, selectedCategoryNames)) {
                    FiltersActivity.filterListOne.add(current);
                }
            }
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "loadSubHierarchyMasterFilterData", ex);
        }
    }

    /**
     * A norm is a status norm when its description equals one of the localized status labels or
     * its number is one of the fixed status codes; processFilterResponse repeats the same test, so
     * the two must change together. Any exception, such as a null description, gives false.
     */
    public final boolean isStatusNorm(DbCategoryBase selectedFilter) {
        try {
            return selectedFilter.categoryDescription.equals(getString(R.string.LblText_OrderTaken))
                    || selectedFilter.categoryDescription.equals(getString(R.string.TitleText_Ret_Dam))
                    || selectedFilter.categoryDescription.equals(getString(R.string.Msg_StockHistory))
                    || selectedFilter.categoryDescription.equals(getString(R.string.Lbl_StockMandatory))
                    || selectedFilter.categoryDescription.equals(getString(R.string.LblText_InvoiceTaken))
                    || selectedFilter.categoryDescription.equals(getString(R.string.LblText_NoStock))
                    || selectedFilter.categoryDescription.equals(getString(R.string.LblText_MSTCK))
                    || selectedFilter.categoryDescription.equals(getString(R.string.TxtTitle_Return_Invoice_Selection))
                    || selectedFilter.categoryNumber.equals("PromoProducts")
                    || selectedFilter.categoryNumber.equals("SpecialItems")
                    || selectedFilter.categoryNumber.equals("Regular")
                    || selectedFilter.categoryNumber.equals("StkTakeOrder")
                    || selectedFilter.categoryNumber.equals("StkTake");
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "isStatusNorm", ex);
        }
        return false;
    }

    /**
     * Marks every norm selected in any of the three id lists as enabled and showAll, so the filter
     * screen opens with them checked, records allNormId from the "ALL" entry, and starts the
     * screen. Flags are only ever set to true here. With hierarchy filtering, the level-two list
     * is loaded first if it is empty and no level-two code is chosen.
     */
    public final void openFilter() {
        try {
            if (LocationSettings.filterType == 1
                    && selectedSubNames.size() == 0
                    && FiltersActivity.filterListOne.size() == 0) {
                loadMasterFilterData();
            }
            Intent filterIntent = new Intent(this, FiltersActivity.class);
            Iterator it = categoryBases.iterator();
            while (it.hasNext()) {
                DbCategoryBase referenceList = (DbCategoryBase) it.next();
                if (referenceList.categoryNumber.equalsIgnoreCase("ALL")) {
                    allNormId = Integer.toString(referenceList.categoryKey);
                    continue;
                }
                if (selectedIds.size() > 0) {
                    Iterator it2 = selectedIds.iterator();
                    while (it2.hasNext()) {
                        if (((Integer) it2.next()).intValue() == referenceList.categoryKey) {
                            referenceList.enabled = true;
                            referenceList.showAll = true;
                        }
                    }
                }
                if (statusFilterIds.size() > 0) {
                    Iterator it2 = statusFilterIds.iterator();
                    while (it2.hasNext()) {
                        if (((Integer) it2.next()).intValue() == referenceList.categoryKey) {
                            referenceList.enabled = true;
                            referenceList.showAll = true;
                        }
                    }
                }
                if (promoIds.size() > 0) {
                    Iterator it2 = promoIds.iterator();
                    while (it2.hasNext()) {
                        if (((Integer) it2.next()).intValue() == referenceList.categoryKey) {
                            referenceList.enabled = true;
                            referenceList.showAll = true;
                        }
                    }
                }
            }
            filterIntent.putExtra("filterType", LocationSettings.filterType);
            filterIntent.putExtra("screenType", 0);
            filterIntent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_NORM_ALL_ID", allNormId);
            filterIntent.putExtra("isFromOrderTaking", false);
            CommonMethods.startPendingIntent(this, filterIntent, filterRequestCode);
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "openFilter", ex);
        }
    }

    /**
     * selectedId carries, in order: firstNormId and secondNormId ("ALL" when not set), the first
     * hierarchy id (or the first category key), then the second hierarchy id or "0".
     */
    public final void openHierarchyFilter(int position) {
        // A hierarchy with no second norm chosen reloads the level-two list from scratch under
        // filter type 1, so it follows the current level-one choice.
        try {
            ArrayList<String> selectedIdList = new ArrayList<>();
            if (this.firstNormId.equals("0") || this.firstNormId.equals("ALL")) {
                // Without a first norm the hierarchy opens on all of its first level
                selectedIdList.add("ALL");
            } else selectedIdList.add(this.firstNormId);
            if (!this.secondNormId.equals("0") && !this.secondNormId.equals("ALL")) {
                selectedIdList.add(this.secondNormId);
            } else {
                selectedIdList.add("ALL");
                if (LocationSettings.filterType == 1) {
                    FiltersActivity.filterListOne.clear();
                    loadMasterFilterData();
                }
            }
            // With an empty categoryBases this index throws; the catch logs it and no screen
            // opens.
            if (this.firstHierarchyId == 0) {
                selectedIdList.add(String.valueOf(((DbCategoryBase) categoryBases.get(0)).categoryKey));
            } else selectedIdList.add(String.valueOf(this.firstHierarchyId));
            if (this.secondHierarchyId == 0) selectedIdList.add(String.valueOf(0));
            else selectedIdList.add(String.valueOf(this.secondHierarchyId));
            Intent detailIntent = new Intent(this, FilterHierarchy.class);
            // The hierarchy screen reads its lists from static fields: two empty level slots, then
            // the norms at index 2, which makes filterSize 3 + 1 = 4.
            FilterHierarchy.levelLists = new ArrayList<>();
            FilterHierarchy.allCategories = this.filterMasterList;
            FilterHierarchy.levelLists.add(null);
            FilterHierarchy.levelLists.add(null);
            FilterHierarchy.levelLists.add(categoryBases);
            detailIntent.putExtra("filterSize", FilterHierarchy.levelLists.size() + 1);
            detailIntent.putExtra("filterType", LocationSettings.filterType);
            detailIntent.putStringArrayListExtra("selectedId", selectedIdList);
            detailIntent.putExtra("SelectedFilter", position);
            detailIntent.putExtra("screenType", 0);
            CommonMethods.startPendingIntent(this, detailIntent, filterRequestCode);
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "btnCollapseExpandInfo", ex);
        }
    }

    /**
     * Clears any waiting keypad entry, then opens the continuous scanner with scan mode 0 and a
     * fade transition; the scan result comes back under scanRequestCode.
     */
    public final void scanBarcode() {
        AppHelper.writeLogWithLevel(Log.INFO, "ScanBarcode", getClass().getSimpleName(), "NAV");
        if (pendingScanPosition != -1) {
            keypadLayout.setVisibility(View.GONE);
            expandedGroupIndex = -1;
            pendingScanPosition = -1;
        }
        Intent cameraIntent = new Intent(this, ContinuousCaptureActivity.class);
        cameraIntent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        CommonMethods.startPendingIntent(this, cameraIntent, scanRequestCode);
    }

    /**
     * Looks up the barcode and expects a result of the form "itemId,code", where an empty result
     * means no match. It selects and clicks the first line in displayedList whose item code equals
     * itemId; otherwise it shows the no-match message. A result without a comma throws at parts[1]
     * and is only logged, so no message is shown.
     */
    public final void filterScannedResult(String barcode, boolean isNorm) {
        try {
            String result = DbCommon.findItemByBarcode(this, barcode, isNorm);
            int position = -1;
            if (result.trim().length() > 0) {
                String[] parts = result.split(",");
                String itemId = parts[0];
                selectedCode = parts[1];
                // For a norm lookup in returns mode, displayedList itself is replaced by the
                // returns list before searching, and it keeps that value afterwards.
                if (isNorm && LocationSettings.returnsMode != 0) {
                    displayedList = ReturnsDamages.allItems2;
                }
                if (displayedList != null) {
                    int index = -1;
                    for (Iterator it = displayedList.iterator(); it.hasNext(); ) {
                        OrderLine2 item = (OrderLine2) it.next();
                        index++;
                        if (item.itemCode != null && item.itemCode.equals(itemId)) {
                            position = index;
                            break;
                        }
                    }
                }
            }
            if (position > -1) {
                groupList.setSelectedGroup(position);
                View view = groupList.getSelectedView();
                // Clicking the selected group gives the same handling as a user tap, with the
                // position used as the id.
                groupList.performItemClick(view, position, position);
                scanFound = true;
            } else {
                MessageBuilder.create(this, 0, 2, getString(R.string.Msg_EanNoMatch)).show();
            }
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "filterScannedResult", ex);
        }
    }

    /**
     * Rebuilds all five selection lists from activeFilters, then calls onFilterApplied. Entries
     * with ids other than 0, 1 and 7 are ignored. promoFilterMode is only ever set here, never
     * cleared; resetSubNormsFilter clears it.
     */
    public final void processFilterResponse() {
        try {
            selectedCategoryNames.clear();
            selectedSubNames.clear();
            selectedIds.clear();
            promoIds.clear();
            statusFilterIds.clear();
            for (Iterator it = activeFilters.iterator(); it.hasNext(); ) {
                FilterResponse filterResult = (FilterResponse) it.next();
                switch (filterResult.id) {
                    case 0:
                        if (!filterResult.name.equals("ALL")) {
                            selectedCategoryNames.add(filterResult.name);
                        }
                        continue;
                    case 1:
                        if (!filterResult.name.equals("ALL")) {
                            selectedSubNames.add(filterResult.name);
                        }
                        continue;
                    case 7:
                        // A norm entry that cannot be read is skipped
                        try {
                            if (!filterResult.name.equals(allNormId)) {
                                // A norm entry that is selected becomes a promo norm, and its code
                                // equal to the localized promo-products label switches on
                                // PromoProducts mode; unselected entries are sorted into status or
                                // ordinary norms by the same test as isStatusNorm.
                                if (filterResult.selected) {
                                    promoIds.add(Integer.parseInt(filterResult.name));
                                    if (filterResult.code
                                            .equalsIgnoreCase(getString(R.string.LblText_PromoProducts))) {
                                        promoFilterMode = "PromoProducts";
                                    }
                                } else {
                                    for (Iterator itx = categoryBases.iterator(); itx.hasNext(); ) {
                                        DbCategoryBase referenceList = (DbCategoryBase) itx.next();
                                        if (referenceList.categoryKey == Integer.valueOf(filterResult.name).intValue()) {
                                            if (referenceList.categoryDescription.equals(getString(R.string.LblText_OrderTaken))
                                                    || referenceList.categoryDescription.equals(getString(R.string.TitleText_Ret_Dam))
                                                    || referenceList.categoryDescription.equals(getString(R.string.Msg_StockHistory))
                                                    || referenceList.categoryDescription.equals(getString(R.string.Lbl_StockMandatory))
                                                    || referenceList.categoryDescription.equals(getString(R.string.LblText_InvoiceTaken))
                                                    || referenceList.categoryDescription.equals(getString(R.string.LblText_NoStock))
                                                    || referenceList.categoryDescription.equals(getString(R.string.LblText_MSTCK))
                                                    || referenceList.categoryDescription.equals(getString(R.string.TxtTitle_Return_Invoice_Selection))
                                                    || referenceList.categoryNumber.equals("PromoProducts")
                                                    || referenceList.categoryNumber.equals("SpecialItems")
                                                    || referenceList.categoryNumber.equals("Regular")
                                                    || referenceList.categoryNumber.equals("StkTakeOrder")
                                                    || referenceList.categoryNumber.equals("StkTake")) {
                                                statusFilterIds.add(Integer.parseInt(filterResult.name));
                                            } else selectedIds.add(Integer.parseInt(filterResult.name));
                                        }
                                    }
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        continue;
                    default:
                        continue;
                }
            }
            onFilterApplied();
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "processFilterResponse", ex);
        }
    }

    /**
     * Fills blank quantity texts with one "0" per unit of measure, joined by the path separator;
     * three units give "0", separator, "0", separator, "0". Only fields that are null, empty or
     * exactly "0" are replaced, so entered quantities stay. qtyDisplayA is updated only together
     * with displayQty.
     */
    public final void resetDisplayQty(OrderLine2 item) {
        try {
            if (item.uomList == null || item.uomList.size() == 0) {
                item.uomList = AppHelper.getAllBuomByItem(this, item.itemCode);
            }
            String zeroQty = "0";
            for (int i = 0; i < item.uomList.size(); i++) {
                if (i > 0) {
                    zeroQty = zeroQty + LocationSettings.getPathSeparator() + "0";
                }
            }
            if (item.displayQty == null || item.displayQty.length() == 0 || item.displayQty.equals("0")) {
                item.displayQty = zeroQty;
                item.qtyDisplayA = zeroQty;
            }
            if (item.saleQtyDisplay == null || item.saleQtyDisplay.length() == 0 || item.saleQtyDisplay.equals("0")) {
                item.saleQtyDisplay = zeroQty;
            }
            if (item.freeQtyDisplay == null || item.freeQtyDisplay.length() == 0 || item.freeQtyDisplay.equals("0")) {
                item.freeQtyDisplay = zeroQty;
            }
            if (item.returnQtyDisplay == null || item.returnQtyDisplay.length() == 0 || item.returnQtyDisplay.equals("0")) {
                item.returnQtyDisplay = zeroQty;
            }
            if (item.damageQtyDisplay == null || item.damageQtyDisplay.length() == 0 || item.damageQtyDisplay.equals("0")) {
                item.damageQtyDisplay = zeroQty;
            }
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "resetDisplayQty", ex);
        }
    }

    /**
     * Clears the second hierarchy id and the promo mode before moving to another norm, so
     * sub-level choices do not carry over.
     */
    public final void resetSubNormsFilter() {
        try {
            AppHelper.writeLogWithLevel(Log.INFO, "Resetting sub norms filter", getClass().getSimpleName(), "NAV");
            this.secondHierarchyId = 0;
            this.promoFilterMode = "";
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "resetSubNormsFilter", ex);
        }
    }

    /**
     * Moves keypad entry to the group above (never below 0), resets the four field cursors, tells
     * the subclass and expands the new group. The previous group is collapsed, and
     * expandedGroupIndex updated, only when a group was recorded as expanded.
     */
    public void onBtnKeyPadUp(View view) {
        try {
            if (keypadGroupIndex > 0)
                keypadGroupIndex = keypadGroupIndex - 1;
            keypadNavigated = true;
            // Expand and collapse the group with the key
            if (expandedGroupIndex != -1) {
                groupList.collapseGroup(expandedGroupIndex);
                expandedGroupIndex =
                        keypadGroupIndex;
            }
            quantityCursor = 0;
            priceCursor = 0;
            discountCursor = 0;
            taxCursor = 0;
            onGroupChanged(keypadGroupIndex);
            groupList.expandGroup(keypadGroupIndex);
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "onBtnKeyPadUp", ex);
        }
    }

    /**
     * Filters in a fixed order: promo norms, then ordinary norms (keeping the input order), then
     * level-one and level-two codes, status norms and the search text. The result goes to
     * sourceList, is shown, and applySearchFilter then runs on it once more. A null list changes
     * nothing.
     */
    public final void applyFilters(ArrayList displayItems) {
        if (displayItems != null) {
            try {
                if (promoIds.size() > 0)
                    displayItems = getFilteredSubNormsList(displayItems);
                if (selectedIds.size() > 0) {
                    displayItems = buildNormsDataList(this, selectedIds, false, displayItems, true);
                }
                ArrayList result = new ArrayList();
                for (int i = 0; i < displayItems.size(); i++) {
                    OrderLine2 dataItem = (OrderLine2) displayItems.get(i);
                    String groupCode = "";
                    String subGroupCode = "";
                    String hierarchyCode = "";
                    // Filter type 0 compares the group and sub-group codes and other types compare
                    // the hierarchy code; single quotes are stripped before comparing.
                    if (LocationSettings.filterType == 0) {
                        if (dataItem.primaryCode != null) {
                            groupCode = dataItem.primaryCode.replace("'", "");
                        }
                        if (dataItem.secondaryCode != null) {
                            subGroupCode = dataItem.secondaryCode.replace("'", "");
                        }
                    } else if (dataItem.hierarchyCode != null) {
                        hierarchyCode = dataItem.hierarchyCode.replace("'", "");
                    }
                    if (selectedCategoryNames.size() > 0 || selectedSubNames.size() > 0 || statusFilterIds.size() > 0 || hierarchyCode.length() > 0) {
                        if (matchesSearch(dataItem)) {
                            boolean isMatch = false;
                            // With both levels chosen, an item under a chosen category must also
                            // lie under one of that category's chosen sub-codes. Example: if
                            // findMatchingPrefix gives "01" and the sub-codes are "0101" and
                            // "0201", an item "0102" fails; an item under a category "03" with no
                            // chosen sub-codes passes.
                            if (selectedCategoryNames.size() > 0 && selectedSubNames.size() > 0) {
                                if (!hierarchyCode.isEmpty()) {
                                    String matchedCategory = CommonMethods.findMatchingPrefix(hierarchyCode, selectedCategoryNames);
                                    isMatch = matchedCategory != null;
                                    if (isMatch) {
                                        for (Iterator iterator = selectedSubNames.iterator(); iterator.hasNext(); ) {
                                            String subCategory = (String) iterator.next();
                                            if (subCategory.startsWith(matchedCategory)) {
                                                isMatch = false;
                                            }
                                            if (hierarchyCode.startsWith(subCategory)) {
                                                isMatch = true;
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    // Without hierarchy codes, the group must be among the chosen
                                    // codes and the sub-group among the chosen sub-codes.
                                    isMatch = selectedCategoryNames.contains(groupCode) && selectedSubNames.contains(subGroupCode);
                                }
                            } else {
                                if (selectedCategoryNames.size() > 0) {
                                    isMatch = selectedCategoryNames.contains(groupCode) || (!hierarchyCode.isEmpty() && CommonMethods.startsWithAny(hierarchyCode, selectedCategoryNames));
                                } else {
                                    if (selectedSubNames.size() > 0) {
                                        isMatch = selectedSubNames.contains(subGroupCode) || (!hierarchyCode.isEmpty() && CommonMethods.startsWithAny(hierarchyCode, selectedSubNames));
                                    } else {
                                        // With only status norms chosen, every searched line is
                                        // passed on and filterByStatus decides.
                                        if (statusFilterIds.size() > 0) {
                                            isMatch = true;
                                        }
                                    }
                                }
                            }
                            if (isMatch) {
                                OrderLine2 statusMatched = filterByStatus(dataItem);
                                if (statusMatched != null) {
                                    result.add(statusMatched);
                                }
                            }
                        }
                    } else if (matchesSearch(dataItem)) {
                        result.add(dataItem);
                    }
                }
                // With no category, sub-code or status choice the built result is discarded and
                // every line stays; when choices exist, sourceList is already narrowed by the
                // current search text.
                if (selectedCategoryNames.size() > 0 || selectedSubNames.size() > 0 || statusFilterIds.size() > 0) {
                    displayItems = result;
                }
                sourceList = displayItems;
                onListFiltered(displayItems);
                displayedList = displayItems;
                onListRefreshed();
                String resultCount = resultCountLabel.getText().toString();
                // Removes an earlier " (n)" suffix, including the space before it; "Items (12)"
                // becomes "Items" before the new count is added.
                if (resultCount.contains("("))
                    resultCount = resultCount.substring(0, resultCount.indexOf("(") - 1);
                if (LocationSettings.countMode == 0) {
                    resultCountLabel.setText(resultCount + " (" + displayItems.size() + ")");
                } else {
                    // Other count modes show the number of distinct hierarchy codes instead of the
                    // number of lines.
                    ArrayList categoryCounts = new ArrayList();
                    for (int w = 0; w < displayItems.size(); w++) {
                        OrderLine2 dataItem = (OrderLine2) displayItems.get(w);
                        if (dataItem.hierarchyCode != null && !categoryCounts.contains(dataItem.hierarchyCode)) {
                            categoryCounts.add(dataItem.hierarchyCode);
                        }
                    }
                    resultCountLabel.setText(resultCount + " (" + categoryCounts.size() + ")");
                }
                String defaultLabel = primaryLabel.getText().toString();
                // Labels still showing the localized "All" are rebuilt from the level name, taken
                // from the settings or from the product hierarchy depending on the filter type.
                if (defaultLabel.contains(getString(R.string.Msg_All))) {
                    defaultLabel = LocationSettings.filterType == 0 ? LocationSettings.getRValueByIndex(LocationSettings.hierarchyLevelOne) : DbCommon.getHierarchyLevelName(this, LocationSettings.hierarchyLevelOne, "PRODUCT");
                    if (defaultLabel != null && defaultLabel.length() > 0) {
                        primaryLabel.setText(defaultLabel + " (" + getString(R.string.Msg_All) + ")");
                    }
                }
                defaultLabel = secondaryLabel.getText().toString();
                if (defaultLabel.contains(getString(R.string.Msg_All))) {
                    defaultLabel = LocationSettings.filterType == 0 ? LocationSettings.getRValueByIndex(LocationSettings.hierarchyLevelTwo) : DbCommon.getHierarchyLevelName(this, LocationSettings.hierarchyLevelTwo, "PRODUCT");
                    if (defaultLabel != null && defaultLabel.length() > 0) {
                        secondaryLabel.setText(defaultLabel + " (" + getString(R.string.Msg_All) + ")");
                    }
                }
                applySearchFilter();
            } catch (Exception ex) {
                ViewUtils2.logTransactionError(this, "filterdData", ex);
            }
        }
    }

    /**
     * Returns the line when it passes any selected status norm, otherwise null; several status
     * norms therefore combine as OR. Order-taken, returns-damages and invoice-taken norms pass
     * lines with a positive base quantity, and in invoiceTakenMode 1 invoice-taken also passes
     * lines with a positive invoice amount. Every other status norm has its own test below. A norm
     * none of the tests covers passes nothing.
     */
    public final OrderLine2 filterByStatus(OrderLine2 item) {
        try {
            if (statusFilterIds.size() == 0) return item;
            for (Iterator idx = statusFilterIds.iterator(); idx.hasNext(); ) {
                Integer id = (Integer) idx.next();
                for (Iterator iterator1 = categoryBases.iterator(); iterator1.hasNext(); ) {
                    DbCategoryBase referenceList = (DbCategoryBase) iterator1.next();
                    if (referenceList.categoryKey == id.intValue()) {
                        if (!referenceList.categoryDescription.equals(getString(R.string.LblText_OrderTaken))
                                && !referenceList.categoryDescription.equals(getString(R.string.TitleText_Ret_Dam))
                                && !referenceList.categoryDescription.equals(getString(R.string.LblText_InvoiceTaken))) {
                            if (referenceList.categoryNumber.equals("PromoProducts")) {
                                if (item.promoProductFlag != null && item.promoProductFlag.equals("1"))
                                    return item;
                            } else if (referenceList.categoryNumber.equals("SpecialItems")) {
                                // Special-items norms pass every line.
                                return item;
                            } else if (referenceList.categoryNumber.equals("StkTakeOrder")) {

                                // In stkTakeMode 1 a line passes on a positive promo amount or
                                // promo status 1; in other modes it passes on a positive
                                // stock-take quantity.
                                if (LocationSettings.stkTakeMode == 1) {
                                    if (item.promoAmount > 0.0 || item.promoStatus == 1)
                                        return item;
                                } else {
                                    if (item.stockTakeQty > 0.0)
                                        return item;
                                }

                            } else if (referenceList.categoryNumber.equals("StkTake")) {
                                int stockStatus = item.stockStatus;
                                // Stock-take passes counted stock except statuses -1 and 3; status
                                // 3 is left to the stock-history norm below.
                                if (item.stockQty >= 0.0 && stockStatus != -1 && stockStatus != 3) {
                                    return item;
                                }
                            } else if (
                                    referenceList.categoryDescription.equals(
                                            getString(R.string.Msg_StockHistory))) {
                                if (item.stockQty >= 0 && item.stockStatus == 3) {
                                    return item;
                                }
                            } else if (referenceList.categoryDescription.equals(getString(R.string.Lbl_StockMandatory))) {
                                if (item.stockMandatory == 2) {
                                    return item;
                                }
                            } else if (referenceList.categoryDescription.equals(getString(R.string.LblText_NoStock))) {
                                if (item.stockBalance == 0)
                                    return item;
                            } else if (referenceList.categoryDescription.equals(getString(R.string.LblText_MSTCK))) {
                                if (item.mstckStatus == 1)
                                    return item;
                            } else if (referenceList.categoryNumber.equals("Regular")) {
                                if (!"1".equals(item.promoProductFlag))
                                    return item;
                            } else if (referenceList.categoryDescription.equals(getString(R.string.TxtTitle_Return_Invoice_Selection))) {
                                if (item.returnInvoiceRef != null)
                                    return item;
                            }
                        } else if (item.baseQuantity > 0.0) {
                            return item;
                        } else {
                            if (LocationSettings.invoiceTakenMode == 1
                                    && referenceList.categoryDescription.equals(getString(R.string.LblText_InvoiceTaken))
                                    && item.invoiceAmount > 0.0) {
                                return item;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ViewUtils2.logTransactionError(this, "filterStatusData", e);
        }
        return null;
    }

    /**
     * Keeps the lines that match the rules of the selected promo norms, in input order;
     * PromoProducts mode first keeps only lines whose promoProductFlag is "1". An exception
     * returns the pre-filtered list, or an empty list when the mode is off.
     */
    public final ArrayList getFilteredSubNormsList(ArrayList displayItems) {
        ArrayList result = new ArrayList();
        try {
            if (promoFilterMode.equals("PromoProducts")) {
                for (int i = 0; i < displayItems.size(); i++) {
                    OrderLine2 order = (OrderLine2) displayItems.get(i);
                    if (order.promoProductFlag != null && order.promoProductFlag.equals("1")) {
                        result.add(order);
                    }
                }
            }
            result = buildNormsDataList(this, promoIds, true, promoFilterMode.equals("PromoProducts") ? result : displayItems, true);
        } catch (Exception ex) {
            ViewUtils2.logTransactionError(this, "getFilteredSubNormsList", ex);
        }
        return result;
    }

    /**
     * Narrows sourceList by the search text into displayedList, calls the hooks and updates the
     * count label. With an empty search in returns mode, the pending flag is used once to put back
     * the returns list saved while typing.
     */
    public final void applySearchFilter() {
        try {
            ArrayList searchResult = new ArrayList();
            ArrayList lineItems = sourceList;
            if (lineItems != null) {
                lineItems.size();
            }
            if (searchText == null || searchText.length() == 0) {
                // Here searchResult is the same object as sourceList, so clearing and refilling it
                // below also replaces sourceList's contents.
                searchResult = sourceList;
                if (returnsSearchPending && LocationSettings.returnsMode != 0) {
                    returnsSearchPending = false;
                    if (ReturnsDamages.filteredItems.size() > 0) {
                        searchResult.clear();
                        searchResult.addAll(ReturnsDamages.filteredItems);
                    }
                }
            } else {
                // The first character typed saves sourceList into the returns list, which is what
                // clearing the search later brings back.
                if (searchText.length() == 1) {
                    ReturnsDamages.filteredItems.clear();
                    ReturnsDamages.filteredItems.addAll(sourceList);
                }
                for (Iterator it = sourceList.iterator(); it.hasNext(); ) {
                    OrderLine2 item = (OrderLine2) it.next();
                    if (matchesSearch(item)) {
                        searchResult.add(item);
                    }
                }
            }
            onListFiltered(searchResult);
            displayedList = searchResult;
            onListRefreshed();
            String resultCount = resultCountLabel.getText().toString();
            if (resultCount.contains("("))
                resultCount = resultCount.substring(0, resultCount.indexOf("(") - 1);
            // The count label follows the same rule as in applyFilters: lines in countMode 0,
            // otherwise distinct hierarchy codes.
            if (LocationSettings.countMode == 0) {
                resultCountLabel.setText(resultCount + " (" + searchResult.size() + ")");
            } else {
                ArrayList categoryCounts = new ArrayList();
                for (int x = 0; x < searchResult.size(); x++) {
                    OrderLine2 item = (OrderLine2) searchResult.get(x);
                    if (item.hierarchyCode != null && !categoryCounts.contains(item.hierarchyCode)) {
                        categoryCounts.add(item.hierarchyCode);
                    }
                }
                resultCountLabel.setText(resultCount + " (" + categoryCounts.size() + ")");
            }
        } catch (Exception e) {
            ViewUtils2.logTransactionError(this, "filteredDataForSearch", e);
        }
    }

    /** Builds the screen's data and views. Screens with their own set-up override this. */
    public void setUpFormDataAndUI() {
    }

    /** Clears the selection of the keypad line. Screens with a selection override this. */
    public void resetSelection() {
    }
}
