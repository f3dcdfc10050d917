/*
 * Provides the shared activity behaviour behind the item-list screens for order taking and stock
 * counting: filtering the line list, counting stock at four display locations through the keypad,
 * loading promotions, saving customer inventory and writing an order PDF from transaction XML.
 * Filter choices arrive as FilterResponse entries. processFilterResponse and the norm-selection
 * methods turn them into selection lists and call the onFilterApplied hook. filterData then
 * narrows a line list in stages into allItems and displayedItems, and refreshFilteredData applies
 * the search text. The empty hooks onListDataChanged, onDataUpdated, onFilterApplied and
 * onBackConfirmed are where a subclass shows results or leaves the screen. Static fields such as
 * promotionList, excludedPromotions and the warehouse flags are shared by every instance, while
 * selection lists, group indexes and per-location unit indexes belong to one screen.
 */
package com.evdenor.xnapppresales.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnapppresales.structures.FilterResponse;

import app.data.AmountFormat;
import app.data.CustomerData;
import app.data.CustomerInventoryDao;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.SalesQueryAdapter;
import app.data.SalesRecord;
import app.data.StartupLoader;

import app.print.DbCommon;
import app.print.RtDocumentPrinter;

import app.ui5.BarcodeKeyListener;

import app.error.ViewUtils2;

import app.model.OrderLine2;
import app.model.UnitOfMeasure;

import app.model2.PromoItemRule;

import app.report.OrderPdfReport2;

import app.data2.InvoiceTransaction;

import app.ui2.FilterBroadcastReceiver;
import app.ui2.StockTakeExpandableAdapter;
import app.ui2.WeekSummaryAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.DisplayLocation;
import app.util4.MessageBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keypad state used here, such as keypadLayout, currentValue, pendingValue, resetCalculator,
 * finishCalculation and setDisplayValue, is inherited from CustomKeypadV2, together with
 * headerToolbar, swipeEnabled, showAlertDialog and btnKeyPadOk. TransactionBase supplies the
 * static lists categoryBases and filterIds that the norm, scan and keypad methods index into.
 */
public class TransactionBaseV2 extends CustomKeypadV2 {

    /**
     * Promotion records loaded by setPromotionData and searched by onPromotionItemClick. Being
     * static and final, the one list is shared by every screen instance, and setPromotionData
     * clears it before refilling, so the customer loaded last decides its content.
     */
    public static final ArrayList<SalesRecord> promotionList = new ArrayList();
    /**
     * When true, dozenCalculation returns the typed quantity unchanged even if the dozen button
     * shows the dozen label.
     */
    public static boolean isDozenDisabled = false;
    /**
     * Set to true by filterScannedResult just before it clicks the scanned line's group; nothing
     * in this class sets it back.
     */
    public static boolean isScanSelected = false;
    /**
     * Together with LocationSettings.filterMode 1, turns on the warehouse-filter handling in
     * onBtnNextFilterSub, processFilterResponse, openFilter, setThirdFilter and getSales5Filter.
     */
    public static boolean isWarehouseFilterOn = false;
    /**
     * While true, getSales5Filter adds a WarehouseStock entry to warehouseFilters if one is not
     * listed, and processFilterResponse empties filterResponses before reading them.
     * processFilterResponse, openFilter and onBtnNextFilterSub set it back to false.
     */
    public static boolean isWarehouseStockPending = false;
    /**
     * When true and stock is not pending, getSales5Filter removes WarehouseStock entries from
     * warehouseFilters; openFilter and onBtnNextFilterSub set it back to false.
     */
    public static boolean isWarehouseStockRemoved = false;
    public static boolean isFilterReset = false;
    /**
     * PromoItemRule entries consulted by isExcludedProduct; a promotion row that matches one of
     * them is left out of promotionList.
     */
    public static ArrayList excludedPromotions = new ArrayList();
    /**
     * Currently chosen filters, keyed by FilterResponse.id: 0, 1 and 2 are hierarchy levels, 7 a
     * norm, 9 a warehouse status, 10 a lag range and 12 a price range. It gets no value here, so
     * it must be assigned before any method that reads it; a null list makes those methods throw
     * and log.
     */
    public ArrayList filterResponses;
    public LinearLayout filterLayout;
    public TextView filterTitle;
    /**
     * Carousel selections compared by getCarousalFilter: warehouse codes when filterType is 0,
     * hierarchy code prefixes otherwise. A single entry of "0" means no narrowing.
     */
    public List carouselFilters;
    public LinearLayout headerLayout;
    public LinearLayout footerLayout;
    public ExpandableListView expandableList;
    public ProgressDialog progressDialog;
    /**
     * When non-null, the keypad location methods notify it and write the edited line back into
     * pendingItems.
     */
    public StockTakeExpandableAdapter mainAdapter;
    /**
     * When non-null, the keypad location methods notify it and write the edited line back into
     * TransactionBase.filterIds.
     */
    public WeekSummaryAdapter subAdapter;
    /**
     * Source of the item-wise promotion cursor. It must be set before setPromotionData runs, or
     * that method throws and logs with promotionList already cleared.
     */
    public PromotionCalculator2 promotionDatabase;
    public LinearLayout locationDotsLayout;
    public LinearLayout unitDotsLayout;
    public LinearLayout keypadDotsLayout;
    public String searchText = "";
    public Button dozenButton = null;
    public final Handler handler = new Handler();
    /**
     * Lines used instead of allItems while useCachedItems is true; refreshFilteredData then only
     * applies the search text to this list.
     */
    public final ArrayList cachedOrderItems = new ArrayList();
    /**
     * The list last handed to onListDataChanged. filterScannedResult turns a barcode into an index
     * within it, so that index has to match the list positions on screen.
     */
    public ArrayList displayedItems = null;
    /**
     * Output of filterData and the base that refreshFilteredData searches; selectSlabItem uses its
     * positions as list positions.
     */
    public ArrayList<OrderLine2> allItems = new ArrayList();
    /**
     * Lines being worked on. The keypad location methods read the current line from it at
     * selectedGroupIndex, and getNetSO and getTotalQtyForSameHierarchy sum over it.
     */
    public ArrayList<OrderLine2> orderItems = new ArrayList();
    /**
     * While true, left and right swipes do nothing, just as when the application's appLocked flag
     * is set.
     */
    public boolean isLocked = false;
    /**
     * Request codes passed to CommonMethods.startPendingIntent by openFilter and scanBarcode; both
     * stay -1 until something assigns them.
     */
    public int filterRequestCode = -1;
    public int scanRequestCode = -1;
    public int pendingCount = 0;
    public int subFilterIndex = 0;
    /**
     * Group positions in expandableList, where -1 means none: expandedGroupIndex is collapsed by
     * processFilterResponse and collapseActiveGroup, openedGroupIndex by swipes, search and the
     * back key, and selectedGroupIndex picks the line the keypad edits.
     */
    public int expandedGroupIndex = -1;
    public int selectedGroupIndex = 0;
    public int openedGroupIndex = -1;
    /**
     * Index into the current line's uomList of the unit in use at each display location. The
     * keypad location methods set all four together, and the back key sets them to 0.
     */
    public int shelfUnitIndex = 0;
    public int storeUnitIndex = 0;
    public int backUnitIndex = 0;
    public int endCapUnitIndex = 0;
    /**
     * Set when the count at that display location was typed since the line was opened.
     */
    public boolean shelfEdited = false;
    public boolean backEdited = false;
    public boolean storeEdited = false;
    public boolean endCapEdited = false;
    public boolean isOrderPending = false;
    public boolean isSalesPending = false;
    public boolean isStockPending = false;
    public boolean isPromoPending = false;
    /**
     * Routes refreshFilteredData to cachedOrderItems. onBtnNextFilter and onBtnPrevFilter set it
     * to false, so after a norm change the search runs over allItems again.
     */
    public boolean useCachedItems = false;
    public String lastSearchText = "";
    public String selectedGroupText = "";
    public String selectedUnitCode = "ALL";
    /**
     * Sub-norm selection: "PromoProducts" keeps only promotion lines in getFilteredSubNormsList,
     * and "OtherItem" makes filterData show otherItems. resetSubNormsFilter sets it to an empty
     * string, not back to "0".
     */
    public String selectedHierarchyCode = "0";
    public String selectedCodeText = "";
    /**
     * Hierarchy values chosen at levels one, two and three: codes or code prefixes when filterType
     * is 1, names when it is 0. processFilterResponse fills them and never adds "ALL"; filterData
     * clears the third when no third level is configured.
     */
    public final ArrayList selectedHierarchyOne = new ArrayList();
    public final ArrayList selectedHierarchyTwo = new ArrayList();
    public final ArrayList selectedHierarchyThree = new ArrayList();
    /**
     * Category keys of the chosen norm when isStatusNorm rejects it. filterData removes lines
     * through TransactionBase.buildNormsDataList with this list, and the next and previous norm
     * buttons find the current norm here or in stockMandatoryIds.
     */
    public final ArrayList excludedIds = new ArrayList();
    /**
     * Warehouse status filters, FilterResponse id 9, that getSales5Filter applies one after
     * another.
     */
    public final ArrayList warehouseFilters = new ArrayList();
    /**
     * Lag ranges, id 10, read by getLagFilter; each name is written as "low,high".
     */
    public final ArrayList lagFilters = new ArrayList();
    /**
     * Price ranges, id 12, read by getPriceRangeFilter; each name is written as "low,high" with
     * both ends excluded.
     */
    public final ArrayList priceRangeFilters = new ArrayList();
    /**
     * Keys of selected norms, id 7 with selected set. When this list is not empty, filterData
     * first passes lines through getFilteredSubNormsList.
     */
    public final ArrayList promoFilterIds = new ArrayList();
    /**
     * Keys of chosen status norms; filterStatusData keeps a line that passes any one of them.
     */
    public final ArrayList stockMandatoryIds = new ArrayList();
    /**
     * Category key, as text, of the norm whose number is "ALL". processFilterResponse skips id-7
     * responses naming it, and openFilter passes it to the filter screen.
     */
    public String allNormId = "0";
    /**
     * Unit taken from the second comma part of a barcode lookup; the keypad location methods fall
     * back to it when no default unit code is configured.
     */
    public String defaultUnit = "";
    public boolean scrolled = false;
    public boolean filterShown = false;
    /**
     * Labels for the keypad location button. Their count sets the cycle: with none the default
     * strings are used and all four locations are visited, with two or three the cycle wraps back
     * to the first label early.
     */
    public ArrayList locationLabels = new ArrayList();
    /**
     * Always false; onScroll passes it to CommonMethods.verticalSwipe and copies it into
     * pendingScroll.
     */
    public final boolean swipeFlag = false;
    public boolean pendingScroll = false;
    /**
     * Location whose count the keypad is editing; onBtnKeyPadLocation advances it in the order
     * Shelf, Back, Store, EndCap.
     */
    public DisplayLocation displayLocation = DisplayLocation.Shelf;
    /**
     * Last numerator / denominator ratio computed for a chosen unit by resetOriginalPrice or
     * setDefaultUnitOnKeypad when conversionMode is 1.
     */
    public double conversionRatio = 0.0;
    /**
     * Lines that filterScannedResult updates in scan mode 1 and into which the keypad location
     * methods write edited lines. When it is empty, filterScannedResult uses
     * TransactionBase.filterIds instead.
     */
    public final ArrayList pendingItems = new ArrayList();
    /**
     * Lines shown as they are when selectedHierarchyCode is "OtherItem".
     */
    public final ArrayList otherItems = new ArrayList();
    public final ArrayList tabList = new ArrayList();
    /**
     * Chooses the stock-take wording for the exit prompt in goBack.
     */
    public boolean stockTakeMode = false;
    public String statusText = "";
    /**
     * Action codes given to showAlertDialog; onDialogAction acts only on exitDialogCode.
     */
    public final int exitDialogCode = 4;
    public final int uploadAlertCode = 5;
    /**
     * When true, goBack calls onBackConfirmed at once without asking.
     */
    public boolean backConfirmPending = false;
    public final FilterBroadcastReceiver filterReceiver = new FilterBroadcastReceiver(2, this);

    /**
     * Factor priority: the unit matching LocationSettings.englishLabel, then the last unit flagged
     * "1", then netPrice / netPriceQty when the item has no unit list. Example: unitPrice 2.5 with
     * numerator 12 and denominator 1 gives adjustedPrice 30. An empty, non-null unit list leaves the
     * factor at 0.
     */
    public static void showSalesTotal(OrderLine2 item, TextView textViewTotal) {

        double factor = 0.0;
        boolean defaultUnitFound = false;

        ArrayList uomList = item.uomList;

        if (uomList != null) {

            double conversionFactor = 0.0;

            for (Object o : uomList) {

                UnitOfMeasure uomObject = (UnitOfMeasure) o;

                if (uomObject.isBuom.equals("1")) {

                    conversionFactor = uomObject.numerator / uomObject.denominator;

                }

                // The configured label is matched against either the unit code or its display
                // name, ignoring case, and the first unit that matches wins.
                if (LocationSettings.englishLabel.equalsIgnoreCase(uomObject.uomCode) || LocationSettings.englishLabel.equalsIgnoreCase(uomObject.displayUom)) {

                    defaultUnitFound = true;

                    factor = uomObject.numerator / uomObject.denominator;

                    break;

                }
            }

            if (!defaultUnitFound) {

                factor = conversionFactor;

            }

        } else {

            factor = item.netPrice / item.netPriceQty;

        }

        // Rounding to AmountFormat.decimals happens before display, so adjustedPrice holds the
        // rounded figure, not the raw product.
        item.adjustedPrice = AppUtils.roundDecimal(item.unitPrice * factor, AmountFormat.decimals);

        textViewTotal.setText(AppUtils.formatDouble(item.adjustedPrice, AmountFormat.decimals));

    }

    /**
     * Sums quantity over the orderItems lines that have pricingKeyValue as hierarchy code, leaving
     * out the line whose itemNumber equals lineId so the caller's own line is not counted.
     * Example: lines A with 5 and B with 3 in the same hierarchy, with lineId A, give 3. The
     * return sits in finally, so after an error is logged the sum reached so far is returned.
     */
    public final double getTotalQtyForSameHierarchy(String pricingKeyValue, String lineId) {

        double currentTotal = 0.0;

        try {

            for (Object i : orderItems) {

                OrderLine2 item = (OrderLine2) i;

                if (item.hierarchyCode != null && pricingKeyValue != "" && pricingKeyValue != null && item.hierarchyCode.equals(pricingKeyValue) && !Objects.equals(lineId, item.itemNumber)) {

                    currentTotal += item.quantity;

                }
            }

        } catch (Exception e) {

            AppHelper.logException("getTotalQtyForSameHierarchy", e, getClass().getSimpleName());

        } finally {

            return currentTotal;

        }
    }

    /**
     * Highest categoryKey in the list, starting from 0, so an empty list, or one with only
     * negative keys, gives 0. An element that is not a DbCategoryBase throws a cast error, which
     * is logged, and the maximum found so far is returned.
     */
    public final int getMaxId(ArrayList categoryList) {

        int maxCategoryKey = 0;

        try {

            for (Object i : categoryList) {

                DbCategoryBase cat = (DbCategoryBase) i;

                if (maxCategoryKey < cat.categoryKey) {

                    maxCategoryKey = cat.categoryKey;

                }

            }

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "getmaxId", e);

        }

        return maxCategoryKey;

    }

    /**
     * Either leaves at once through onBackConfirmed when backConfirmPending is set, or asks first.
     * The OK answer comes back through onDialogAction with exitDialogCode, which also calls
     * onBackConfirmed.
     */
    public void goBack() {

        try {

            AppHelper.writeLogWithLevel(4, "Alert:Go Back?", getClass().getSimpleName(), "NAV");

            if (backConfirmPending) {

                onBackConfirmed();

            } else {

                String message;

                if (stockTakeMode) {

                    message = getString(R.string.Msg_Stock_Take_DoUWantGoBack);

                } else {

                    message = getString(R.string.Msg_DoUWantGoBack);

                }

                showAlertDialog(getString(R.string.LblText_Exit), message, exitDialogCode, false, false,
                        getResources().getString(R.string.Msg_Ok), getResources().getString(R.string.Msg_Cancel));

            }

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "goBack", e);

        }

    }

    /**
     * Hook given the list that is about to be shown. filterData, refreshFilteredData,
     * refreshFilteredDataList and setDataOrderSummary call it before storing that list in
     * displayedItems. Empty here.
     */
    public void onListDataChanged(ArrayList list) {
    }

    /**
     * The focused view supplies the window token the input method needs, so nothing happens when
     * no view has focus.
     */
    public final void hideKeyboard() {

        if (getCurrentFocus() != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }

    }

    /**
     * Attaches a BarcodeKeyListener to the scan field and brings it to the front when the layout
     * has one; layouts without edtScan are left alone.
     */
    public final void initBarcodeEditText() {

        EditText barcodeEditText = findViewById(R.id.edtScan);

        if (barcodeEditText != null) {

            barcodeEditText.bringToFront();

            AppHelper.writeLogWithLevel(3, "initBarcodeEditText", getClass().getSimpleName(), "NAV");

            barcodeEditText.setOnKeyListener(new BarcodeKeyListener(this, barcodeEditText));

        }
    }

    /**
     * Decides whether the cursor's current promotion row is blocked by a rule in
     * excludedPromotions. A rule applies only when its plan number equals PromotionPlanNumber. It
     * then excludes the row if its itemNumber equals ItemNumber, its non-empty hierarchyCode
     * equals ProductHierarchyCode, or any non-zero categoryCodeN equals the row's CategoryCodeN.
     * Zero, empty and null rule fields match nothing. Example: a rule for plan 7 with only
     * categoryCode3 set to 12 excludes a plan-7 row whose CategoryCode3 is 12. A missing column
     * throws, is logged and gives false.
     */
    public final boolean isExcludedProduct(Cursor cursor) {

        try {

            for (Object ruleObject : excludedPromotions) {

                PromoItemRule item = (PromoItemRule) ruleObject;

                if (item.planNumber == cursor.getInt(cursor.getColumnIndexOrThrow("PromotionPlanNumber"))) {

                    if (item.itemNumber == null || !item.itemNumber.equals(cursor.getString(cursor.getColumnIndexOrThrow("ItemNumber")))) {

                        if (item.hierarchyCode == null || item.hierarchyCode.isEmpty() || !item.hierarchyCode.equals(cursor.getString(cursor.getColumnIndexOrThrow("ProductHierarchyCode")))) {

                            if (item.categoryCode1 == 0 || item.categoryCode1 != cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode1"))) {

                                if (item.categoryCode2 == 0 || item.categoryCode2 != cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode2"))) {

                                    if (item.categoryCode3 == 0 || item.categoryCode3 != cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode3"))) {

                                        if (item.categoryCode4 == 0 || item.categoryCode4 != cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode4"))) {

                                            if (item.categoryCode5 == 0 || item.categoryCode5 != cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode5"))) {

                                                if (item.categoryCode6 == 0 || item.categoryCode6 != cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode6"))) {

                                                    if (item.categoryCode7 == 0 || item.categoryCode7 != cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode7"))) {

                                                        if (item.categoryCode8 == 0 || item.categoryCode8 != cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode8"))) {

                                                            if (item.categoryCode9 == 0 || item.categoryCode9 != cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode9"))) {

                                                                if (item.categoryCode10 == 0 || item.categoryCode10 != cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode10"))) {

                                                                    // No field of this rule matched, so the next rule is
                                                                    // tried; only a match falls through to return true.
                                                                    continue;

                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    return true;

                }
            }

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "isExcludedProduct", e);

        }

        return false;
    }

    /**
     * Status norms are recognised by their translated description or by a fixed category number,
     * so the check depends on the current language strings. Descriptions are compared first, so a
     * null categoryDescription throws, is logged and gives false even when the number alone would
     * match.
     */
    public final boolean isStatusNorm(DbCategoryBase category) {

        try {

            return category.categoryDescription.equals(getString(R.string.LblText_OrderTaken))
                    || category.categoryDescription.equals(getString(R.string.TitleText_Ret_Dam))
                    || category.categoryDescription.equals(getString(R.string.Msg_StockHistory))
                    || category.categoryDescription.equals(getString(R.string.Lbl_StockMandatory))
                    || category.categoryDescription.equals(getString(R.string.LblText_InvoiceTaken))
                    || category.categoryDescription.equals(getString(R.string.LblText_NoStock))
                    || category.categoryDescription.equals(getString(R.string.LblText_MSTCK))
                    || category.categoryNumber.equals("PromoProducts")
                    || category.categoryNumber.equals("SpecialItems")
                    || category.categoryNumber.equals("Regular")
                    || category.categoryNumber.equals("StkTakeOrder")
                    || category.categoryNumber.equals("PreOrderTaken")
                    || category.categoryNumber.equals("CapQuota")
                    || category.categoryNumber.equals("StkTake");

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "isStatusNorm", e);

        }

        return false;
    }

    /**
     * The new search is applied first. The keypad is then hidden and openedGroupIndex cleared only
     * if the keypad was visible, and the query is stored in the search history in every case.
     */
    @Override
    public void onSearchTextChanged(String query) {

        AppHelper.writeLogWithLevel(4, ViewUtils2.concatTwo("OnBtnSearch:", query), getClass().getSimpleName(), "NAV");
        searchText = query;
        refreshFilteredData();

        if (keypadLayout.getVisibility() == View.VISIBLE) {

            keypadLayout.setVisibility(View.GONE);
            openedGroupIndex = -1;

        }

        AppUtils.saveHistory(this, query);

    }

    /**
     * Returns true when some stock-mandatory line, stockStatus 2, is still uncounted; false
     * otherwise or on error. With routeCheckMode 0 lines are judged one at a time. Otherwise lines
     * are grouped by hierarchy code, their selectedQty summed and an OOS value kept per group, and
     * the groups are judged. Lines without a hierarchy code are ignored in the grouped mode.
     */
    public final boolean isStockMandatoryCheck(ArrayList itemList) {
        try {

            if (RouteSettings.routeCheckMode == 0) {

                for (Object item : itemList) {

                    OrderLine2 orderLine = (OrderLine2) item;

                    if (orderLine.stockStatus == 2) {

                        // Per line: availability must be set, meaning not 0, nothing may be
                        // counted yet, and oosStatus must be other than 3.
                        boolean isValid = orderLine.availability != 0 && orderLine.selectedQty == 0.0;

                        if (isValid && orderLine.oosStatus != 3) {

                            return true;

                        }
                    }
                }

            } else {

                // Each group is a map of strings: Hierarchycode, StockQty as a running sum and OOS
                // as an availability value; they are parsed back to numbers when judged.
                ArrayList mandatoryList = new ArrayList();

                for (int i = 0; i < itemList.size(); i++) {

                    OrderLine2 orderLine = (OrderLine2) itemList.get(i);

                    if (orderLine.stockStatus == 2 && orderLine.hierarchyCode != null) {

                        if (mandatoryList.size() != 0) {

                            boolean isNotFound = true;

                            for (int x = 0; x < mandatoryList.size(); x++) {

                                if (((HashMap) mandatoryList.get(x)).get("Hierarchycode") != null && ((String) ((HashMap) mandatoryList.get(x)).get("Hierarchycode")).equals(orderLine.hierarchyCode)) {

                                    isNotFound = false;

                                    ((HashMap) mandatoryList.get(x))
                                            .put("StockQty", String.valueOf(Double.valueOf((String) ((HashMap) mandatoryList.get(x)).get("StockQty"))
                                                    + orderLine.selectedQty));

                                    // OOS keeps the first availability other than -1 met in the
                                    // group, since only a stored -1 is replaced. Example:
                                    // availabilities -1 then 1 give OOS 1.
                                    if (Integer.parseInt((String) ((HashMap) mandatoryList.get(x)).get("OOS")) == -1 && orderLine.availability != -1) {

                                        ((HashMap) mandatoryList.get(x)).put("OOS", String.valueOf(orderLine.availability));

                                    }
                                    break;
                                }
                            }

                            if (isNotFound) {

                                HashMap map = new HashMap();
                                map.put("Hierarchycode", orderLine.hierarchyCode);
                                map.put("StockQty", String.valueOf(orderLine.selectedQty));
                                map.put("OOS", String.valueOf(orderLine.availability));

                                mandatoryList.add(map);

                            }

                        } else {

                            // The first group is built the same way as a new group in the branch
                            // above.
                            HashMap map = new HashMap();
                            map.put("Hierarchycode", orderLine.hierarchyCode);
                            map.put("StockQty", String.valueOf(orderLine.selectedQty));
                            map.put("OOS", String.valueOf(orderLine.availability));

                            mandatoryList.add(map);

                        }

                    }
                }

                for (int k = 0; k < mandatoryList.size(); k++) {

                    // With routeStockMode 1 a group counts as uncounted when no line set an
                    // availability (OOS -1) and its summed count is 0. Otherwise it counts when
                    // OOS is neither 0 nor 3 and the sum is 0. Example: OOS 1 with sum 0 returns
                    // true in the second mode, OOS -1 with sum 0 in the first.
                    if (RouteSettings.routeStockMode == 1) {

                        if (Integer.parseInt((String) ((HashMap) mandatoryList.get(k)).get("OOS")) == -1) {

                            if (Double.valueOf((String) ((HashMap) mandatoryList.get(k)).get("StockQty")) == 0) {

                                if (Integer.parseInt((String) ((HashMap) mandatoryList.get(k)).get("OOS")) != 3) {

                                    return true;

                                }
                            }
                        }

                    } else {

                        if (Integer.parseInt((String) ((HashMap) mandatoryList.get(k)).get("OOS")) != 0 && Double.valueOf((String) ((HashMap) mandatoryList.get(k)).get("StockQty")) == 0) {

                            if (Integer.parseInt((String) ((HashMap) mandatoryList.get(k)).get("OOS")) != 3) {

                                return true;

                            }
                        }
                    }
                }
            }

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "isStockMadatoryCheck", e);

        }

        return false;
    }

    /**
     * Fills the FiltersActivity category lists before the filter screen opens. With filterType 0
     * each hierarchy level is loaded separately into filterListZero, filterListOne and, when a
     * third level is configured, filterListTwo, and all of them are appended to
     * selectedFilterCache. Any other filterType goes through loadCategoryAllAdvanceSpinner.
     */
    public final void loadAdvanceSpinner() {

        try {

            if (LocationSettings.filterType == 0) {

                FiltersActivity.filterListZero = DbCategoryBase.loadCategories(LocationSettings.hierarchyLevelOne, this, false);
                FiltersActivity.filterListOne = DbCategoryBase.loadCategories(LocationSettings.hierarchyLevelTwo, this, false);
                // combinedList refers to the static selectedFilterCache itself, so the addAll
                // calls grow that cache. Nothing here clears it first, so a repeated call appends
                // the same categories again.
                ArrayList combinedList = FiltersActivity.selectedFilterCache;

                combinedList.addAll(FiltersActivity.filterListZero);
                combinedList.addAll(FiltersActivity.filterListOne);

                if (LocationSettings.hierarchyLevelThree != 0) {

                    FiltersActivity.filterListTwo = DbCategoryBase.loadCategories(LocationSettings.hierarchyLevelThree, this, false);
                    combinedList.addAll(FiltersActivity.filterListTwo);

                }

            } else {

                loadCategoryAllAdvanceSpinner();

            }

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "loadAdvanceSpinner", e);

        }

    }

    /**
     * Builds the category list for the code-prefix filter type from the product hierarchy level
     * table. An "ALL" entry goes first into filterListZero and selectedFilterCache. Each level row
     * is then kept only when some product hierarchy code starts with its Parent_Hierarchy, and
     * level-one rows also go into filterListZero. Lower levels wait in selectedFilterCache for
     * loadSubHierarchyMasterFilterData and loadWarehouseSubHierarchyData.
     */
    public final void loadCategoryAllAdvanceSpinner() {

        Cursor locationCursor = null;

        try {

            ArrayList masterHierarchyList = DbCommon.getProductHierarchyCodes(this);
            locationCursor = DbCommon.getProductHierarchyLevels(this);
            DbCategoryBase allCategory = new DbCategoryBase();
            allCategory.categoryNumber = "ALL";
            allCategory.categoryDescription = getString(R.string.Msg_All);
            FiltersActivity.filterListZero.add(allCategory);
            FiltersActivity.selectedFilterCache.add(allCategory);

            String descriptionCol = "Hierarchy_Name", languageDescriptionCol = "Hierarchy_NameA";

            // English, or no language set, reads Hierarchy_Name first with Hierarchy_NameA as
            // fallback; any other language swaps the two columns.
            if (!(AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)))) {

                descriptionCol = "Hierarchy_NameA";
                languageDescriptionCol = "Hierarchy_Name";

            }

            if (locationCursor != null) {

                if (locationCursor.moveToFirst()) {

                    do {

                        DbCategoryBase category = new DbCategoryBase();
                        category.categoryNumber = locationCursor.getString(locationCursor.getColumnIndex("Parent_Hierarchy"));

                        String text = locationCursor.getString(locationCursor.getColumnIndex(descriptionCol));

                        category.categoryDescription = text;
                        category.position = locationCursor.getInt(locationCursor.getColumnIndex("Hierarchy_Level"));

                        // An empty or null name in the chosen column falls back to the other
                        // language's column.
                        if (category.categoryDescription == null || category.categoryDescription.length() == 0) {

                            category.categoryDescription = locationCursor.getString(locationCursor.getColumnIndex(languageDescriptionCol));

                        }

                        // Example: product codes "1020" and "3010" keep a row whose
                        // Parent_Hierarchy is "10" and drop one with "20". The break keeps a row
                        // from being added once per matching code.
                        for (int i = 0; i < masterHierarchyList.size(); i++) {

                            if (((String) masterHierarchyList.get(i)).trim().startsWith(category.categoryNumber.trim())) {

                                if (category.position == LocationSettings.hierarchyLevelOne) {

                                    FiltersActivity.filterListZero.add(category);

                                }

                                FiltersActivity.selectedFilterCache.add(category);

                                break;

                            }
                        }

                    } while (locationCursor.moveToNext());

                }

                // Closed here on the normal path; the finally block closes it only if an error
                // left it open.
                locationCursor.close();

            }

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "loadCategoryAllAdvanceSpinner", e);

        } finally {

            if (locationCursor != null && !locationCursor.isClosed()) {

                locationCursor.close();

            }

        }

    }

    /**
     * A right swipe steps to the previous norm. The open group is collapsed and the keypad reset
     * first, then onBtnPrevFilter picks the norm and onBtnNextFilterSub drops any warehouse
     * filters. Ignored while the application or this screen is locked.
     */
    @Override
    public void onSwipeRight() {

        if (!((VelmetixPreSalesMain) getApplicationContext()).appLocked && !isLocked) {

            if (openedGroupIndex != -1) {

                resetCalculator();
                expandableList.collapseGroup(openedGroupIndex);

            }

            onBtnPrevFilter(null);
            onBtnNextFilterSub();

        }
    }

    /**
     * Fills filterListOne for the second hierarchy level from selectedFilterCache, after an "ALL"
     * entry labelled with the level's name and the all text, or only the all text when the name is
     * empty. With no level-one selection every level-two category is offered; otherwise only those
     * that CommonMethods.startsWithAny accepts against the level-one selections. openFilter calls
     * it when both that list and the level-two selection are empty.
     */
    public final void loadSubHierarchyMasterFilterData() {

        try {

            DbCategoryBase allCategory = new DbCategoryBase();
            allCategory.categoryNumber = "ALL";

            String hierarchyName = DbCommon.getHierarchyLevelName(this, LocationSettings.hierarchyLevelTwo, "PRODUCT");

            if (hierarchyName != null && hierarchyName.length() > 0) {

                allCategory.categoryDescription = hierarchyName + " (" + getString(R.string.Msg_All) + ")";

            } else {

                allCategory.categoryDescription = getString(R.string.Msg_All);

            }

            FiltersActivity.filterListOne.add(allCategory);

            for (int index = 0; index < FiltersActivity.selectedFilterCache.size(); index++) {

                DbCategoryBase category = (DbCategoryBase) FiltersActivity.selectedFilterCache.get(index);

                if (category.position == LocationSettings.hierarchyLevelTwo) {

                    if (selectedHierarchyOne.size() == 0) {

                        FiltersActivity.filterListOne.add(category);

                    } else if (CommonMethods.startsWithAny(category.categoryNumber, selectedHierarchyOne)) {

                        FiltersActivity.filterListOne.add(category);

                    }
                }
            }

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "loadSubHierarchyMasterFilterData", e);

        }

    }

    /**
     * A left swipe steps to the next norm after collapsing the open group. Locked states are
     * ignored as for a right swipe, but warehouse filters are not touched here.
     */
    @Override
    public void onSwipeLeft() {

        if (!((VelmetixPreSalesMain) getApplicationContext()).appLocked && !isLocked) {

            if (openedGroupIndex != -1) {

                resetCalculator();
                expandableList.collapseGroup(openedGroupIndex);

            }

            onBtnNextFilter();

        }
    }

    /**
     * Works like loadSubHierarchyMasterFilterData for the third level, filling filterListTwo.
     * Categories are narrowed against the level-one selections, not the level-two ones.
     */
    public final void loadWarehouseSubHierarchyData() {

        try {

            DbCategoryBase allCategory = new DbCategoryBase();
            allCategory.categoryNumber = "ALL";

            String hierarchyName = DbCommon.getHierarchyLevelName(this, LocationSettings.hierarchyLevelThree, "PRODUCT");

            if (hierarchyName != null && hierarchyName.length() > 0) {

                allCategory.categoryDescription = hierarchyName + " (" + getString(R.string.Msg_All) + ")";

            } else {

                allCategory.categoryDescription = getString(R.string.Msg_All);

            }

            FiltersActivity.filterListTwo.add(allCategory);

            for (int index = 0; index < FiltersActivity.selectedFilterCache.size(); index++) {

                DbCategoryBase category = (DbCategoryBase) FiltersActivity.selectedFilterCache.get(index);

                if (category.position == LocationSettings.hierarchyLevelThree) {

                    if (selectedHierarchyOne.size() == 0) {

                        FiltersActivity.filterListTwo.add(category);

                    } else if (CommonMethods.startsWithAny(category.categoryNumber, selectedHierarchyOne)) {

                        FiltersActivity.filterListTwo.add(category);

                    }
                }
            }

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "loadSubHierarchyMasterFilterData", e);

        }

    }

    /**
     * Refreshes the keypad for the current line at the current display location. It picks the
     * unit, clamps and reformats the location's count, recomputes the line total and availability,
     * and loads that location's value into pendingValue. Unlike onBtnKeyPadLocation, it sets the
     * location button to the next location's label but changes displayLocation only when wrapping
     * from EndCap to Shelf, and it does not redraw the location dots. With a single location
     * configured nothing happens while on the shelf.
     */
    public final void onBtnKeyPadLocationClick() {

        try {

            if (LocationSettings.unitDotCount == 1 && displayLocation == DisplayLocation.Shelf) {

                return;

            }

            resetCalculator();
            finishCalculation();

            // currentValue is never left empty after this point, and the keypad display starts
            // again at 0.
            if (currentValue.equals("")) {

                currentValue = "0";

            }

            setDisplayValue("0");

            AppHelper.writeLogWithLevel(2, "onBtnKeyPadLocationClick", getClass().getSimpleName(), "NAV");

            // The line edited is orderItems at selectedGroupIndex; an index out of range throws
            // and is logged before the line is touched.
            OrderLine2 item = (OrderLine2) orderItems.get(selectedGroupIndex);

            Button unitButton = findViewById(R.id.btnStkKeyPadUnit);
            String targetUnitCode;

            // Unit priority: the configured default unit code, then the unit from the last barcode
            // scan, then the application default in upper case. Unit codes are upper-cased before
            // comparing, so a target containing lower-case letters matches nothing and the
            // fallback below is used.
            if (!LocationSettings.defaultUomCode.equals("")) {

                targetUnitCode = LocationSettings.defaultUomCode;

            } else if (!defaultUnit.equals("")) {

                targetUnitCode = defaultUnit;

            } else {

                targetUnitCode = AppHelper.defaultUom.toUpperCase();

            }

            // Lines without units load them with the stock unit query. If that gives none either,
            // the unit button shows item.uom.
            if (item.uomList == null || item.uomList.size() == 0) {

                item.uomList = AppHelper.getAllBuomByItemStk(this, item.itemCode, "1, 2, 4");

            }

            ArrayList unitList = item.uomList;
            boolean unitFound = false;

            for (int i = 0; i < unitList.size(); i++) {

                UnitOfMeasure uom = (UnitOfMeasure) unitList.get(i);

                if (targetUnitCode.equals(uom.uomCode.toUpperCase()) || targetUnitCode.equals(uom.displayUom.toUpperCase())) {

                    // All four locations take the unit found, so switching location keeps the same
                    // unit.
                    shelfUnitIndex = i;
                    storeUnitIndex = i;
                    backUnitIndex = i;
                    endCapUnitIndex = i;

                    unitButton.setText(((UnitOfMeasure) unitList.get(i)).uomCode);

                    unitFound = true;
                    break;

                }
            }

            // With no match, the last unit in the list is used for all four locations.
            if (!unitFound) {

                if (item.uomList != null && item.uomList.size() > 0) {

                    unitButton.setText(((UnitOfMeasure) item.uomList.get(item.uomList.size() - 1)).uomCode);

                    shelfUnitIndex = item.uomList.size() - 1;
                    storeUnitIndex = item.uomList.size() - 1;
                    backUnitIndex = item.uomList.size() - 1;
                    endCapUnitIndex = item.uomList.size() - 1;

                } else {

                    unitButton.setText(item.uom);

                }
            }

            Button locationButton = findViewById(R.id.btnKeyPadLocation);

            // For the current location, a negative count is reset to 0, in the alternative-unit
            // fields when uomType is 1 and the case fields otherwise. The location's display
            // string is then rebuilt from that count, and the button label is set.
            switch (displayLocation) {

                case Shelf:

                    if (LocationSettings.uomType == 1) {

                        if (item.shelfAlt < 0) {

                            item.shelfAdjustAlt = 0;
                            item.shelfAlt = 0;

                        }

                    } else if (item.shelfCase < 0) {

                        item.shelfAdjustAlt = 0;
                        item.shelfCase = 0;

                    }

                    if (LocationSettings.uomType == 1) {

                        item.shelfDisplay = AppHelper.getAutoUomByItem(item.shelfAlt, this, item.itemCode, item.shelfDisplay);

                    } else {

                        item.shelfDisplay = AppHelper.getAutoUom(this, item.itemCode, item.shelfCase, true, item.shelfDisplay);

                    }

                    // Label choice by the count of locationLabels: more than one shows the second
                    // label, none shows the default text, and exactly one leaves the label as it
                    // is.
                    if (locationLabels != null && locationLabels.size() > 1) {

                        locationButton.setText((CharSequence) locationLabels.get(1));

                    } else if (locationLabels == null || locationLabels.size() == 0) {

                        locationButton.setText(getString(R.string.LblText_Display));

                    }
                    break;
                case Back:

                    if (LocationSettings.uomType == 1) {

                        if (item.store1Alt < 0) {

                            item.backAdjustAlt = 0;
                            item.store1Alt = 0;

                        }

                    } else if (item.store1Case < 0) {

                        item.backAdjustAlt = 0;
                        item.store1Case = 0;

                    }

                    if (LocationSettings.uomType == 1) {

                        item.backDisplay = AppHelper.getAutoUomByItem(item.store1Alt, this, item.itemCode, item.backDisplay);

                    } else {

                        item.backDisplay = AppHelper.getAutoUom(this, item.itemCode, item.store1Case, true, item.backDisplay);

                    }

                    // Back: more than two labels show the third, exactly two wrap to the first,
                    // and none show the store text.
                    if (locationLabels != null && locationLabels.size() > 2) {

                        locationButton.setText((CharSequence) locationLabels.get(2));

                    } else if (locationLabels != null && locationLabels.size() == 2) {

                        locationButton.setText((CharSequence) locationLabels.get(0));

                    } else if (locationLabels == null || locationLabels.size() == 0) {

                        locationButton.setText(getString(R.string.LblText_Store));

                    }
                    break;
                case Store:

                    if (LocationSettings.uomType == 1) {

                        if (item.store2Alt < 0) {

                            item.storeAdjustAlt = 0;
                            item.store2Alt = 0;

                        }

                    } else if (item.store2Case < 0) {

                        item.storeAdjustAlt = 0;
                        item.store2Case = 0;

                    }

                    if (LocationSettings.uomType == 1) {

                        item.storeDisplay = AppHelper.getAutoUomByItem(item.store2Alt, this, item.itemCode, item.storeDisplay);

                    } else {

                        item.storeDisplay = AppHelper.getAutoUom(this, item.itemCode, item.store2Case, true, item.storeDisplay);

                    }

                    // Store: more than three labels show the fourth, exactly three wrap to the
                    // first, and none show the end cap text.
                    if (locationLabels != null && locationLabels.size() > 3) {

                        locationButton.setText((CharSequence) locationLabels.get(3));

                    } else if (locationLabels != null && locationLabels.size() == 3) {

                        locationButton.setText((CharSequence) locationLabels.get(0));

                    } else if (locationLabels == null || locationLabels.size() == 0) {

                        locationButton.setText(getString(R.string.LblText_EndCap));

                    }
                    break;
                case EndCap:

                    if (LocationSettings.uomType == 1) {

                        if (item.store3Alt < 0) {

                            item.endCapAdjustAlt = 0;
                            item.store3Alt = 0;

                        }

                    } else if (item.store3Case < 0) {

                        item.endCapAdjustAlt = 0;
                        item.store3Case = 0;

                    }

                    if (LocationSettings.uomType == 1) {

                        item.endCapDisplay = AppHelper.getAutoUomByItem(item.store3Alt, this, item.itemCode, item.endCapDisplay);

                    } else {

                        item.endCapDisplay = AppHelper.getAutoUom(this, item.itemCode, item.store3Case, true, item.endCapDisplay);

                    }

                    // EndCap wraps to Shelf only with four labels or none; with one to three
                    // labels both the label and the location stay as they are.
                    if (locationLabels != null && locationLabels.size() == 4) {

                        locationButton.setText((CharSequence) locationLabels.get(0));
                        displayLocation = DisplayLocation.Shelf;

                    } else if (locationLabels == null || locationLabels.size() == 0) {

                        locationButton.setText(getString(R.string.LblText_shelf));
                        displayLocation = DisplayLocation.Shelf;

                    }
                    break;
                default:
                    break;
            }

            double totalQty;
            double endCapQty;

            // The line total is the sum of the four location counts, in the alternative unit when
            // uomType is 1. Example: shelf 2, back 0, store 1 and end cap 4 give selectedQty 7 and
            // availability 1.
            if (LocationSettings.uomType == 1) {

                totalQty = item.shelfAltQty + item.backAltQty + item.storeAltQty;
                endCapQty = item.endCapAltQty;

            } else {

                totalQty = item.shelfQty + item.backQty + item.storeQty;
                endCapQty = item.endCapQty;

            }

            totalQty = totalQty + endCapQty;

            item.selectedQty = totalQty;

            // With routeStockMode 1 the lines sharing this hierarchy code are walked in order.
            // Only the line with the same lineId is marked available (1), and only when the total
            // is positive; lines before it are written back unchanged, and the walk stops there.
            // Availability is never set to -1 in this mode. In other modes the line itself gets 1
            // or -1.
            if (RouteSettings.routeStockMode == 1) {

                for (int i = 0; i < orderItems.size(); i++) {

                    OrderLine2 order1 = (OrderLine2) orderItems.get(i);

                    if (order1.hierarchyCode != null && item.hierarchyCode != null && order1.hierarchyCode.equals(item.hierarchyCode)) {

                        if (order1.lineId == item.lineId) {

                            if (totalQty > 0) {

                                order1.availability = 1;

                            }
                            break;

                        }

                        orderItems.set(i, order1);

                    }
                }

            } else if (totalQty > 0) {

                item.availability = 1;

            } else {

                item.availability = -1;

            }

            // restockDisplay is the total expressed through AppHelper's automatic unit split.
            item.restockDisplay = AppHelper.getAutoUomByItem(item.selectedQty, this, item.itemCode, "");

            // The location's display string holds one part per unit, joined by the path separator
            // in uomList order, and the part at the index of the unit shown on the button goes to
            // pendingValue. Example: parts 2, 0 and 5 with units CS, PK and EA and the button on
            // EA give "5". A string without the separator is used whole. The separator is wrapped
            // in brackets to form a regex character class before splitting.
            switch (displayLocation) {

                case Shelf:

                    if (item.shelfDisplay.contains(LocationSettings.getPathSeparator())) {

                        String[] resultArray = item.shelfDisplay.split("[" + LocationSettings.getPathSeparator() + "]");

                        ArrayList uomList = item.uomList;

                        for (int i = 0; i < resultArray.length; i++) {

                            if (((UnitOfMeasure) uomList.get(i)).uomCode.equals(unitButton.getText().toString())) {

                                pendingValue = resultArray[i];

                            }
                        }

                    } else {

                        pendingValue = item.shelfDisplay;

                    }
                    break;
                case Back:

                    if (item.backDisplay.contains(LocationSettings.getPathSeparator())) {

                        String[] resultArray = item.backDisplay.split("[" + LocationSettings.getPathSeparator() + "]");

                        ArrayList uomList = item.uomList;

                        for (int i = 0; i < resultArray.length; i++) {

                            if (((UnitOfMeasure) uomList.get(i)).uomCode.equals(unitButton.getText().toString())) {

                                pendingValue = resultArray[i];

                            }
                        }

                    } else {

                        pendingValue = item.backDisplay;

                    }
                    break;
                case Store:

                    if (item.storeDisplay.contains(LocationSettings.getPathSeparator())) {

                        String[] resultArray = item.storeDisplay.split("[" + LocationSettings.getPathSeparator() + "]");

                        ArrayList uomList = item.uomList;

                        for (int i = 0; i < resultArray.length; i++) {

                            if (((UnitOfMeasure) uomList.get(i)).uomCode.equals(unitButton.getText().toString())) {

                                pendingValue = resultArray[i];

                            }
                        }

                    } else {

                        pendingValue = item.storeDisplay;

                    }
                    break;
                case EndCap:

                    if (item.endCapDisplay.contains(LocationSettings.getPathSeparator())) {

                        String[] resultArray = item.endCapDisplay.split("[" + LocationSettings.getPathSeparator() + "]");

                        ArrayList uomList = item.uomList;

                        for (int i = 0; i < resultArray.length; i++) {

                            if (((UnitOfMeasure) uomList.get(i)).uomCode.equals(unitButton.getText().toString())) {

                                pendingValue = resultArray[i];

                            }
                        }

                    } else {

                        pendingValue = item.endCapDisplay;

                    }
                    break;
                default:
                    break;
            }

            // After the adapters refresh, the edited line is written back, matched by item number, into
            // pendingItems and TransactionBase.filterIds.
            if (mainAdapter != null) {

                mainAdapter.notifyDataSetChanged();
                updateMainOrderDetails(pendingItems, item);

            }

            if (subAdapter != null) {

                subAdapter.notifyDataSetChanged();
                updateMainOrderDetails(TransactionBase.filterIds, item);

            }

            // The unit dots are redrawn last, from the unit now on the button.
            setDotsIndicatorUnitOnKeypad(unitDotsLayout, item, unitButton);

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "onBtnKeyPadLocationClick", e);

        }

    }

    /**
     * Moves to the next norm in TransactionBase.categoryBases. The current norm is the first
     * category whose key is in excludedIds or stockMandatoryIds; it is disabled and the one after
     * it is applied through processRBCategoryItemSelected, wrapping from the last to index 0. With
     * no current norm the index stays -1, so index 0 is applied. Example: with five norms and the
     * current one at index 4, index 0 is applied.
     */
    public final void onBtnNextFilter() {

        try {

            AppHelper.writeLogWithLevel(4, "OnBtnNextFilter", getClass().getSimpleName(), "NAV");

            useCachedItems = false;
            // Hiding and then showing the keypad leaves it visible.
            keypadLayout.setVisibility(View.GONE);
            keypadLayout.setVisibility(View.VISIBLE);
            resetSubNormsFilter();

            int selectedIndex = -1;

            for (int index = 0; index < TransactionBase.categoryBases.size(); index++) {

                if (excludedIds.contains(((DbCategoryBase) TransactionBase.categoryBases.get(index)).categoryKey) || stockMandatoryIds.contains(((DbCategoryBase) TransactionBase.categoryBases.get(index)).categoryKey)) {

                    ((DbCategoryBase) TransactionBase.categoryBases.get(index)).enabled = false;
                    selectedIndex = index;
                    break;

                }
            }

            if (selectedIndex < TransactionBase.categoryBases.size() - 1) {

                int nextIndex = selectedIndex + 1;

                processRBCategoryItemSelected(nextIndex);

            } else {

                processRBCategoryItemSelected(0);

            }

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "onBtnNextFilter", e);

        }

    }

    /**
     * In warehouse filter mode, removes every warehouse status entry (id 9) from filterResponses
     * and clears warehouseFilters and both warehouse stock flags. Outside that mode nothing
     * changes.
     */
    public final void onBtnNextFilterSub() {

        try {

            // An Iterator is used so entries can be removed while the list is walked without a
            // concurrent modification error.
            if (LocationSettings.filterMode == 1 && isWarehouseFilterOn) {

                Iterator iterator = filterResponses.iterator();

                while (iterator.hasNext()) {

                    FilterResponse item = (FilterResponse) iterator.next();

                    if (item.id.intValue() == 9) {

                        iterator.remove();

                    }
                }
            }

            if (LocationSettings.filterMode == 1) {

                if (isWarehouseFilterOn) {

                    isWarehouseStockPending = false;
                    isWarehouseStockRemoved = false;
                    warehouseFilters.clear();

                }
            }

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "onBtnNextFilterSub", ex);

        }

    }

    /**
     * Opens the promotion detail screen for a line flagged as a promotion, promoFlag "1" with
     * promoMarker 0. The first record in promotionList whose promoItemCode equals the line's item
     * code supplies the type, qualifying range and cap-quota flag. The screen starts with request
     * code 6, and the calling name depends on whether routeType is 4. Lines with no matching
     * record do nothing.
     */
    public final void onPromotionItemClick(int clickedItemNumber) {

        try {

            OrderLine2 orderLine = (OrderLine2) orderItems.get(clickedItemNumber);

            if (orderLine.promoFlag.equals("1") && orderLine.promoMarker == 0) {

                for (int index = 0; index < promotionList.size(); index++) {

                    SalesRecord record = (SalesRecord) promotionList.get(index);

                    if (orderLine.itemCode.equals(record.promoItemCode)) {

                        Intent promoIntent = new Intent(this, PromotionDetailsMainV1.class);
                        promoIntent.putExtra("PromoItemNumber", orderLine.itemCode);
                        promoIntent.putExtra("PromoTypeCode", record.typeCode);
                        promoIntent.putExtra("PromoQualification", record.quantity);

                        promoIntent.putExtra("CallingClass", RouteControlRepository.routeType == 4 ? "OrderTaking" : "InvoiceSales");
                        promoIntent.putExtra("CustomerID", CustomerData.customerId);

                        promoIntent.putExtra("AllowCapQuota", record.warehouseCode);

                        CommonMethods.startPendingIntent(this, promoIntent, 6);

                        return;

                    }
                }

            }

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "onPromotionItemClick", ex);

        }

    }

    /**
     * Turns filterResponses back into the selection lists and then calls onFilterApplied. Every
     * list is cleared first, so the responses fully replace the previous selection. When warehouse
     * stock is pending in warehouse filter mode, filterResponses itself is emptied first, so the
     * hook runs with no filters at all.
     */
    public final void processFilterResponse() {

        try {

            if (LocationSettings.filterMode == 1 && isWarehouseStockPending && isWarehouseFilterOn) {

                isWarehouseStockPending = false;
                filterResponses.clear();

            }

            if (expandedGroupIndex != -1) {

                resetCalculator();
                expandableList.collapseGroup(expandedGroupIndex);

            }

            resetSubNormsFilter();
            selectedHierarchyOne.clear();
            selectedHierarchyTwo.clear();
            selectedHierarchyThree.clear();
            excludedIds.clear();
            promoFilterIds.clear();
            warehouseFilters.clear();
            lagFilters.clear();
            priceRangeFilters.clear();
            stockMandatoryIds.clear();

            for (Object responseObject : filterResponses) {

                FilterResponse response = (FilterResponse) responseObject;

                // By id: 0, 1 and 2 add hierarchy values, while 10, 9 and 12 keep the whole
                // response for lag, warehouse and price-range filtering, and 7 handles norms.
                // "ALL" entries are skipped for each of them.
                switch (response.id) {
                    case 0:
                        if (!response.name.equals("ALL")) {

                            selectedHierarchyOne.add(response.name);

                        }

                        break;
                    case 1:
                        if (!response.name.equals("ALL")) {

                            selectedHierarchyTwo.add(response.name);

                        }

                        break;
                    case 2:
                        if (!response.name.equals("ALL")) {

                            selectedHierarchyThree.add(response.name);

                        }

                        break;
                    case 10:
                        if (!response.name.equals("ALL")) {

                            lagFilters.add(response);

                        }

                        break;
                    case 9:
                        if (!response.name.equals("ALL") && !excludedIds.contains(response.code)) {

                            warehouseFilters.add(response);

                        }

                        break;
                    case 12:
                        if (!response.name.equals("ALL")) {

                            priceRangeFilters.add(response);

                        }
                        break;
                    case 7:
                        try {

                            // A selected norm adds its key to promoFilterIds, and a code equal to
                            // the promo products label also sets selectedHierarchyCode. An
                            // unselected norm is looked up in categoryBases and sorted into
                            // stockMandatoryIds or excludedIds by isStatusNorm. A name that is not
                            // a number throws and is skipped without logging.
                            if (!response.name.equals(allNormId)) {

                                if (response.selected) {

                                    promoFilterIds.add(Integer.valueOf(Integer.parseInt(response.name)));

                                    if (response.code.equalsIgnoreCase(getString(R.string.LblText_PromoProducts))) {

                                        selectedHierarchyCode = "PromoProducts";

                                    }
                                } else {

                                    for (DbCategoryBase category : (ArrayList<DbCategoryBase>) TransactionBase.categoryBases) {

                                        if (category.categoryKey == Integer.valueOf(response.name).intValue()) {

                                            if (isStatusNorm(category)) {

                                                stockMandatoryIds.add(Integer.valueOf(Integer.parseInt(response.name)));

                                            } else {

                                                excludedIds.add(Integer.valueOf(Integer.parseInt(response.name)));

                                            }
                                        }
                                    }
                                }

                            }

                        } catch (Exception e) {
                        }

                        break;
                    default:
                        break;
                }

            }

            onFilterApplied();

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "processFilterResponse", ex);

        }

    }

    /**
     * Blank or "0" display strings are padded to one zero per unit, joined by the path separator.
     * Example: 3 units give "0", separator, "0", separator, "0". Values already set are kept.
     * detailText is set only together with displayDetails.
     */
    public void resetDisplayQty(OrderLine2 item) {

        try {

            if (item.uomList == null || item.uomList.size() == 0) {

                item.uomList = AppHelper.getAllBuomByItem(this, item.itemCode);

            }

            String zeroString = "0";

            // zeroString gets one "0" per unit; with zero or one unit it stays "0".
            for (int index = 0; index < item.uomList.size(); index++) {

                if (index > 0) {

                    zeroString = zeroString + LocationSettings.getPathSeparator() + "0";

                }
            }

            if (item.displayDetails == null || item.displayDetails.length() == 0 || item.displayDetails.equals("0")) {

                item.displayDetails = zeroString;
                item.detailText = zeroString;

            }

            if (item.shelfDisplay == null || item.shelfDisplay.length() == 0 || item.shelfDisplay.equals("0")) {

                item.shelfDisplay = zeroString;

            }

            if (item.backDisplay == null || item.backDisplay.length() == 0 || item.backDisplay.equals("0")) {

                item.backDisplay = zeroString;

            }

            if (item.storeDisplay == null || item.storeDisplay.length() == 0 || item.storeDisplay.equals("0")) {

                item.storeDisplay = zeroString;

            }

            if (item.endCapDisplay == null || item.endCapDisplay.length() == 0 || item.endCapDisplay.equals("0")) {

                item.endCapDisplay = zeroString;

            }

            if (item.restockDisplay == null || item.restockDisplay.length() == 0 || item.restockDisplay.equals("0")) {

                item.restockDisplay = zeroString;

            }

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "resetDisplayQty", ex);

        }

    }

    /**
     * Collapses the expanded group, leaves the keypad visible and clears both group markers; does
     * nothing when no group is expanded.
     */
    public final void collapseActiveGroup() {

        if (expandedGroupIndex != -1) {

            expandableList.collapseGroup(expandedGroupIndex);
            keypadLayout.setVisibility(View.GONE);
            keypadLayout.setVisibility(View.VISIBLE);
            openedGroupIndex = -1;
            expandedGroupIndex = -1;

        }
    }

    /**
     * Restores a line to originalPrice for the unit matching targetUnitCode, ignoring case against
     * code or display name. With conversionMode 1 the shown total is originalPrice times numerator
     * / denominator, otherwise originalPrice itself, rounded to AmountFormat.decimals. Example:
     * 1.25 with numerator 24 and denominator 1 gives 30.00 at two decimals. stockIndex, editedFlag
     * and unitPrice are then reset and the keypad shows 0. If no unit matches, nothing changes.
     */
    public final void resetOriginalPrice(OrderLine2 item, String targetUnitCode) {

        try {

            ArrayList uomList = item.uomList;

            for (int i = 0; i < uomList.size(); i++) {

                UnitOfMeasure uom = (UnitOfMeasure) uomList.get(i);

                if (targetUnitCode.equalsIgnoreCase(uom.uomCode) || targetUnitCode.equalsIgnoreCase(uom.displayUom)) {

                    shelfUnitIndex = i;

                    if (LocationSettings.conversionMode == 1) {

                        conversionRatio = ((UnitOfMeasure) uomList.get(i)).numerator / ((UnitOfMeasure) uomList.get(i)).denominator;
                        item.convertedPrice = item.originalPrice * conversionRatio;
                        item.displayTotal = AppUtils.formatDouble(AppUtils.roundDecimal(item.convertedPrice, AmountFormat.decimals), AmountFormat.decimals);

                    } else {

                        item.displayTotal = AppUtils.formatDouble(AppUtils.roundDecimal(item.originalPrice, AmountFormat.decimals), AmountFormat.decimals);

                    }

                    item.stockIndex = 0;
                    item.editedFlag = false;
                    item.unitPrice = item.originalPrice;

                    setDisplayValue("0");

                    return;

                }
            }

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "resetOrginalPrice", e);

        }

    }

    /**
     * Clears the sub-norm state: subFilterIndex, both selected texts and selectedHierarchyCode.
     * The norm buttons and processFilterResponse call it, so a PromoProducts or OtherItem choice
     * does not carry over to the next norm.
     */
    public final void resetSubNormsFilter() {

        try {

            subFilterIndex = 0;
            selectedCodeText = "";
            selectedGroupText = "";
            selectedHierarchyCode = "";

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "resetSubNormsFilter", ex);

        }

    }

    /**
     * Collapses any open line first, then starts the continuous capture screen in scan mode 0 with
     * scanRequestCode.
     */
    public final void scanBarcode() {

        AppHelper.writeLogWithLevel(4, "ScanBarcode", getClass().getSimpleName(), "NAV");

        collapseActiveGroup();

        Intent intent = new Intent(this, ContinuousCaptureActivity.class);
        intent.putExtra("com.evdenor.xnappresales.INTENT_DATA_SCAN_MODE", 0);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        CommonMethods.startPendingIntent(this, intent, scanRequestCode);

    }

    /**
     * Hook for leaving the screen, reached from goBack when backConfirmPending is set, or from the
     * OK answer to the exit dialog. Empty here.
     */
    public void onBackConfirmed() {
    }

    /**
     * Shows a list as given or, when search text is set, only its matching lines, then updates the
     * line count and calls onDataUpdated. The count is taken from the full items list, not from
     * the matches: its size in lineCountMode 0, otherwise the number of distinct hierarchy codes.
     * A null list does nothing.
     */
    public final void setDataOrderSummary(ArrayList items) {

        if (items != null) {

            try {

                ArrayList searchResults = new ArrayList();

                for (int index = 0; index < items.size(); index++) {

                    OrderLine2 item = (OrderLine2) items.get(index);

                    if (!searchText.equals("") && wildCardFilter(item)) {

                        searchResults.add(item);

                    }
                }

                displayedItems = new ArrayList();

                if (!searchText.equals("")) {

                    onListDataChanged(searchResults);

                    displayedItems = searchResults;

                } else {

                    onListDataChanged(items);

                    displayedItems = items;

                }

                if (LocationSettings.lineCountMode == 0) {

                    try {

                        TextView lineCountTextView = findViewById(R.id.tvLine);
                        // Mode 0 writes "L: " followed by the size; a missing tvLine is ignored.
                        lineCountTextView.setText("L: " + items.size());

                    } catch (Exception ex) {
                    }

                } else {

                    ArrayList distinctLineCodes = new ArrayList();

                    for (Object itemObject : items) {

                        OrderLine2 item = (OrderLine2) itemObject;

                        if (item.hierarchyCode != null && !distinctLineCodes.contains(item.hierarchyCode)) {

                            distinctLineCodes.add(item.hierarchyCode);

                        }
                    }

                    try {

                        TextView lineCountTextView = findViewById(R.id.tvLine);
                        lineCountTextView.setText(getString(R.string.LblText_NoOfLines) + " " + distinctLineCodes.size());

                    } catch (Exception ex) {
                    }

                }

                onDataUpdated();

            } catch (Exception ex) {

                ViewUtils2.logTransactionV2Error(this, "setDataOrderSummary", ex);

            }
        }
    }

    /**
     * Puts the unit matching defaultUnitCode on the unit button and records its index in
     * shelfUnitIndex. Codes are upper-cased before comparing, so defaultUnitCode has to be in
     * upper case to match. With conversionMode 1 prices are scaled by numerator / denominator:
     * unitPrice gives convertedPrice and displayTotal, basePrice gives quantityText, and qtyFactor
     * gives qtyScale. Example: unitPrice 2, basePrice 1.5 and ratio 6 give convertedPrice 12 and
     * quantityText 9 formatted to AmountFormat.decimals.
     */
    public final void setDefaultUnitOnKeypad(OrderLine2 item, String defaultUnitCode, Button unitButton) {

        if (item.uomList == null || item.uomList.size() == 0) {

            item.uomList = AppHelper.getAllBuomByItem(this, item.itemCode);

        }

        ArrayList uomList = item.uomList;

        for (int i = 0; i < uomList.size(); i++) {

            UnitOfMeasure uom = (UnitOfMeasure) uomList.get(i);

            if (defaultUnitCode.equals(uom.uomCode.toUpperCase()) || defaultUnitCode.equals(uom.displayUom.toUpperCase())) {

                shelfUnitIndex = i;

                if (LocationSettings.conversionMode == 1) {

                    conversionRatio = ((UnitOfMeasure) uomList.get(i)).numerator / ((UnitOfMeasure) uomList.get(i)).denominator;
                    double convertedBase = item.basePrice * conversionRatio;

                    String formattedQuantity = AppUtils.formatDouble(convertedBase, AmountFormat.decimals);
                    item.convertedPrice = item.unitPrice * conversionRatio;
                    item.displayTotal = AppUtils.formatDouble(AppUtils.roundDecimal(item.convertedPrice, AmountFormat.decimals), AmountFormat.decimals);
                    item.quantityText = formattedQuantity;

                    item.qtyScale = item.qtyFactor * conversionRatio;

                }

                unitButton.setText(((UnitOfMeasure) uomList.get(i)).uomCode);

                return;
            }
        }

        // With no match, the button takes the last unit flagged "1" as base unit, and stays as it
        // was if no unit is flagged.
        if (item.uomList != null && item.uomList.size() > 0) {

            if (LocationSettings.conversionMode == 1) {

                conversionRatio = ((UnitOfMeasure) m0_2.l(1, item.uomList)).numerator / ((UnitOfMeasure) m0_2.l(1, item.uomList)).denominator;
                double convertedBase = item.basePrice * conversionRatio;

                String formattedQuantity = AppUtils.formatDouble(convertedBase, AmountFormat.decimals);
                item.convertedPrice = item.unitPrice * conversionRatio;
                item.displayTotal = AppUtils.formatDouble(AppUtils.roundDecimal(item.convertedPrice, AmountFormat.decimals), AmountFormat.decimals);
                item.quantityText = formattedQuantity;

                item.qtyScale = item.qtyFactor * conversionRatio;

            }

            for (int i = 0; i < uomList.size(); i++) {

                UnitOfMeasure uomObject = (UnitOfMeasure) uomList.get(i);

                if (uomObject.isBuom.equals("1")) {

                    unitButton.setText(uomObject.uomCode);
                    shelfUnitIndex = i;

                }
            }

        } else {

            // With no unit list, the ratio is netPrice / netPriceQty and the button shows
            // item.uom, which is also kept in uomText.
            if (LocationSettings.conversionMode == 1) {

                conversionRatio = item.netPrice / item.netPriceQty;
                double convertedBase = item.basePrice * conversionRatio;

                String formattedQuantity = AppUtils.formatDouble(convertedBase, AmountFormat.decimals);
                item.convertedPrice = item.unitPrice * conversionRatio;
                item.displayTotal = AppUtils.formatDouble(AppUtils.roundDecimal(item.convertedPrice, AmountFormat.decimals), AmountFormat.decimals);
                item.quantityText = formattedQuantity;

                item.qtyScale = item.qtyFactor * conversionRatio;

            }

            unitButton.setText(item.uom);
            item.uomText = unitButton.getText().toString();

        }

    }

    /**
     * Redraws one dot per unit of the line, highlighting the unit whose code matches the button
     * text, ignoring case. With one unit or none the row is left empty, so a single-unit line
     * shows no dots.
     */
    public final void setDotsIndicatorUnitOnKeypad(LinearLayout unitDotsLayout, OrderLine2 item, Button unitButton) {

        try {

            unitDotsLayout.removeAllViews();

            boolean hasMultipleUnits = item.uomList != null && item.uomList.size() > 1;

            if (hasMultipleUnits) {

                for (int index = 0; index < item.uomList.size(); index++) {

                    // Each dot is a square view sized by the dimen_L10_M5 resource, with 4-pixel
                    // margins on both sides.
                    View dotView = new View(this);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5),
                            getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5));

                    layoutParams.setMargins(4, 0, 4, 0);
                    dotView.setLayoutParams(layoutParams);
                    dotView.setBackgroundResource(R.drawable.default_dot_keypad);

                    boolean isSelectedUnit = unitButton.getText().toString().equalsIgnoreCase(((UnitOfMeasure) item.uomList.get(index)).uomCode);

                    if (isSelectedUnit) {

                        dotView.setBackgroundResource(R.drawable.selected_dot_keypad);
                        CommonMethods.applyPrimaryBackgroundColor(dotView);

                    }

                    unitDotsLayout.addView(dotView);

                }
            }

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "setDotsIndicatorUnitOnKeypad", ex);

        }

    }

    /**
     * Hook called after displayedItems changes; empty here.
     */
    public void onDataUpdated() {
    }

    /**
     * Copies the current promotion row's code, description, type, qualification, groups, item
     * numbers, type code, range basis and mechanics into the record. Columns are found by name; an
     * error stops the copy and is logged, so fields after the failing column keep their previous
     * values.
     */
    public final void setPromoDetails(SalesRecord record, Cursor cursor) {

        try {

            record.customerCode = cursor.getString(cursor.getColumnIndex("PromotionCode"));
            record.locationCode = cursor.getString(cursor.getColumnIndex("PromotionDescription"));
            record.routeCode = cursor.getString(cursor.getColumnIndex("PromotionType"));
            record.qualification = cursor.getString(cursor.getColumnIndex("Qualification"));
            record.unitCount = cursor.getInt(cursor.getColumnIndex("QualificationGroup"));
            record.priority = cursor.getInt(cursor.getColumnIndex("AssignmentGroup"));
            int calculationCriteriaKey = cursor.getInt(cursor.getColumnIndex("PerformCriteriaKey"));
            int amountBasis = cursor.getInt(cursor.getColumnIndex("AmountBasis"));
            int promotionIndicator = cursor.getInt(cursor.getColumnIndex("PromotionIndicator"));
            int exclusionOption = cursor.getInt(cursor.getColumnIndex("ExclusionOption"));
            int activeIndicator = cursor.getInt(cursor.getColumnIndex("ActiveIndicator"));
            int sequenceNumber = cursor.getInt(cursor.getColumnIndex("SequenceNumber"));
            record.itemCode = cursor.getString(cursor.getColumnIndex("ItemNumber"));
            record.typeCode = cursor.getInt(cursor.getColumnIndex("PromotionTypeCode"));
            record.quantity = cursor.getInt(cursor.getColumnIndex("RangeBasis"));
            record.promoItemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
            int applyOnBasket = cursor.getInt(cursor.getColumnIndex("ApplyOnBasket"));
            record.salesmanCode = cursor.getString(cursor.getColumnIndex("PromotionMechanics"));

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "setPromoDetails", ex);

        }
    }

    /**
     * Reloads promotionList for a customer from the item-wise promotion cursor. Each row not
     * blocked by isExcludedProduct becomes a SalesRecord. Rows that use a route promotion quota
     * are kept only while DbCommon.isValidRoutePromotionQuota accepts their plan, quota, achieved
     * amount and quota code. The list is cleared first, so after a failure it may be empty or
     * partly filled.
     */
    public final void setPromotionData(String customerCode) {

        Cursor cursor;

        try {

            if (promotionList != null) {

                promotionList.clear();
            }

            String referenceDate;

            // Reference date: when routeStockCheck is 1, the formatted order date with printMode 2
            // or InvoiceTransaction.loyaltyCode otherwise; when it is not 1, today as yyyy-MM-dd.
            if (2 == AppHelper.printMode) {

                referenceDate = RouteSettings.routeStockCheck == 1 ? OrderTransactionManager.getFormattedOrderDate() : AppUtils.formatCurrentDate("yyyy-MM-dd");

            } else {

                referenceDate = RouteSettings.routeStockCheck == 1 ? InvoiceTransaction.loyaltyCode : AppUtils.formatCurrentDate("yyyy-MM-dd");
            }

            cursor = promotionDatabase.getItemWisePromotionCursor(referenceDate, customerCode);

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    // DisableGiftIcon is read again only when ItemCode changes, so each run of
                    // rows with the same ItemCode uses the value of its first row.
                    String itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                    int disableGiftIcon = cursor.getInt(cursor.getColumnIndex("DisableGiftIcon"));

                    do {

                        SalesRecord record = new SalesRecord();

                        try {

                            if (isExcludedProduct(cursor)) {

                                // In a do-while loop, continue jumps to the moveToNext test, so an
                                // excluded row is skipped without ending the loop.
                                continue;

                            }

                            if (!itemCode.equals(cursor.getString(cursor.getColumnIndex("ItemCode")))) {

                                itemCode = cursor.getString(cursor.getColumnIndex("ItemCode"));
                                disableGiftIcon = cursor.getInt(cursor.getColumnIndex("DisableGiftIcon"));

                            }

                            record.divisionCode = disableGiftIcon;
                            record.sequenceNumber = cursor.getInt(cursor.getColumnIndex("PromotionPlanNumber"));

                            record.reference = cursor.getString(cursor.getColumnIndex("PromotionQuotaCode"));
                            record.lineNumber = cursor.getInt(cursor.getColumnIndex("AllowPromotionQuota"));
                            record.amount = cursor.getDouble(cursor.getColumnIndex("PromotionQuota"));
                            record.taxAmount = cursor.getDouble(cursor.getColumnIndex("PromotionAchieved"));
                            record.status = cursor.getInt(cursor.getColumnIndex("DisplayType"));

                            record.warehouseCode = cursor.getInt(cursor.getColumnIndex("AllowCapQuota"));
                            record.flag = cursor.getInt(cursor.getColumnIndex("AllowLocationQuota"));

                        } catch (Exception ex) {

                            ex.printStackTrace();

                        }

                        // lineNumber holds AllowPromotionQuota: non-zero rows need the route quota
                        // check, while zero rows are added directly. A row whose reading failed
                        // above still reaches this check with the fields read so far.
                        if (record.lineNumber != 0) {

                            if (DbCommon.isValidRoutePromotionQuota(this, record.sequenceNumber, record.amount, record.taxAmount, record.reference)) {

                                setPromoDetails(record, cursor);
                                promotionList.add(record);
                            }

                        } else {

                            setPromoDetails(record, cursor);
                            promotionList.add(record);

                        }

                    } while (cursor.moveToNext());

                }

                cursor.close();
            }
        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "setPromotionData", ex);

        }
    }

    /**
     * Returns the suggested-order icon state for a line: 0 below target, 1 at target, 2 above, and
     * -1 when no rule applies or on error.
     */
    public final int setSOQIcon(double qtyPerCase, OrderLine2 item) {

        try {

            // routeMode 0 compares the line's own quantity. With routeFlag 0 and a minimum set, 4
            // against a minimum of 5 gives 0, 5 gives 1 and 6 gives 2. Otherwise reaching the
            // minimum exactly, or a maximum left at or below 0 after selectedQty, gives 1,
            // exceeding the minimum gives 2, and anything else gives 0.
            if (RouteSettings.routeMode == 0) {

                if (!(item.quantity > 0)) {

                    return 0;

                }

                if (LocationSettings.routeFlag == 0 && item.minQuantity > 0) {

                    if (item.quantity < item.minQuantity) {

                        return 0;

                    } else if (item.quantity == item.minQuantity) {

                        return 1;

                    } else {

                        return 2;

                    }

                } else {

                    if ((item.minQuantity > 0 && item.quantity == item.minQuantity) || (item.maxQty > 0 && item.maxQty - item.selectedQty <= 0)) {

                        return 1;

                    }

                    if ((item.minQuantity > 0 && item.quantity > item.minQuantity) || ((item.maxQty > 0 && item.maxQty - item.selectedQty <= 0))) {

                        return 2;

                    }
                }

                return 0;

            } else {

                // Other route modes apply only to lines with sub-units; other lines get -1. The
                // compared quantity is the hierarchy total below, or the line's own quantity when
                // it has no hierarchy code.
                if (item.hasSubUnits) {

                    double tempQty = 0;

                    if (item.hierarchyCode != null) {

                        // Quantities of every line with the same hierarchy code are summed. With
                        // an override unit and uomType 1, each is converted as quantity *
                        // denominator / numerator. Example: 24 with numerator 24 and denominator 1
                        // gives 1. A line without the override unit adds nothing.
                        for (Object o : TransactionBase.filterIds) {

                            OrderLine2 item1 = (OrderLine2) o;

                            if (item1.hierarchyCode != null && item1.hierarchyCode.equals(item.hierarchyCode) && item1.quantity > 0) {

                                if (!LocationSettings.uomOverrideCode.equals("") && LocationSettings.uomType == 1) {

                                    ArrayList uomList = AppHelper.getAllBuomByItemStk(this, item1.itemCode, "1, 2, 4");

                                    for (int i = 0; i < uomList.size(); i++) {

                                        UnitOfMeasure uom = (UnitOfMeasure) uomList.get(i);

                                        if (LocationSettings.uomOverrideCode.equals(uom.uomCode)) {

                                            tempQty += item1.quantity * uom.denominator / uom.numerator;

                                            break;

                                        }
                                    }

                                } else {

                                    tempQty = tempQty + (item1.quantity);

                                }
                            }
                        }

                    } else {

                        tempQty = item.quantity;

                    }

                    // routeFlag 0 compares with qtyPerCase: with 12, totals of 0 or 11 give 0, 12
                    // gives 1 and 18 gives 2. Otherwise minQuantity is used, with a reached
                    // maximum also giving 1; a total that fits no branch falls through to -1.
                    if (LocationSettings.routeFlag == 0) {

                        if (tempQty < qtyPerCase || tempQty == 0) {

                            return 0;

                        } else if (tempQty > 0 && tempQty == qtyPerCase) {

                            return 1;

                        } else {

                            return 2;

                        }

                    } else {

                        if (tempQty < item.minQuantity) {

                            return 0;

                        } else if (tempQty == item.minQuantity || (item.maxQty > 0 && item.maxQty - item.selectedQty <= 0)) {

                            return 1;

                        } else if (tempQty > item.minQuantity) {

                            return 2;
                        }
                    }
                }
            }

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "setSOQIcon", ex);

        }

        return -1;
    }

    /**
     * Moves focus to the scan field and brings it to the front, but not while the search box has
     * focus, when nothing is focused, or when the layout has no scan field.
     */
    public final void setScanFieldFocus() {

        try {

            View scanField = (EditText) findViewById(R.id.edtScan);

            if (getCurrentFocus() != null && getCurrentFocus().getId() != R.id.search_src_text && scanField != null) {

                scanField.bringToFront();
                scanField.requestFocus();

            }

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "setScanFieldFocus", ex);

        }
    }

    /**
     * Applies the norm at selectedIndex of TransactionBase.categoryBases as the only norm. Its key
     * replaces excludedIds and stockMandatoryIds, sorted by isStatusNorm, onFilterApplied runs,
     * and filterResponses then swaps its id-7 entry for this norm before displaySelectedFilters
     * redraws filterLayout. The "ALL" norm and null entries change nothing. Because
     * onFilterApplied runs before filterResponses is updated, the hook still sees the previous
     * norm entry there.
     */
    public final void processRBCategoryItemSelected(int selectedIndex) {

        try {

            DbCategoryBase normsDetails = getNormsDetails(selectedIndex);

            if (normsDetails == null) {

                return;

            }

            if (normsDetails.categoryNumber.equalsIgnoreCase("ALL")) {

                return;
            }

            excludedIds.clear();
            stockMandatoryIds.clear();

            if (isStatusNorm(normsDetails)) {

                stockMandatoryIds.add(Integer.valueOf(normsDetails.categoryKey));

            } else {

                excludedIds.add(Integer.valueOf(normsDetails.categoryKey));

            }

            onFilterApplied();

            // An Iterator is used so every id-7 entry can be removed during the walk; exactly one
            // id-7 entry is added back after it.
            Iterator iterator = filterResponses.iterator();

            while (iterator.hasNext()) {

                FilterResponse response = (FilterResponse) iterator.next();

                if (response.id.intValue() == 7) {

                    iterator.remove();

                }
            }

            filterResponses.add(new FilterResponse(7, String.valueOf(normsDetails.categoryKey), normsDetails.categoryDescription));

            CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, filterTitle);

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "ProcessRBCategoryItemSelected - onItemSelected", ex);

        }

    }

    /**
     * Applies the first norm, index 0, as processRBCategoryItemSelected does, but replaces all of
     * filterResponses with it and does not call onFilterApplied. In warehouse filter mode it
     * returns after clearing excludedIds and stockMandatoryIds, leaving no norm selected and
     * filterResponses untouched.
     */
    public final void setThirdFilter(Context context) {

        try {

            DbCategoryBase normsDetails = getNormsDetails(0);

            if (normsDetails == null) {

                return;

            }

            if (normsDetails.categoryNumber.equalsIgnoreCase("ALL")) {

                return;

            }

            excludedIds.clear();
            stockMandatoryIds.clear();

            if (isWarehouseFilterOn && LocationSettings.filterMode == 1) {

                return;

            } else {

                if (isStatusNorm(normsDetails)) {

                    stockMandatoryIds.add(Integer.valueOf(normsDetails.categoryKey));

                } else {

                    excludedIds.add(Integer.valueOf(normsDetails.categoryKey));

                }
            }

            filterResponses.clear();

            filterResponses.add(new FilterResponse(7, Integer.toString(normsDetails.categoryKey), normsDetails.categoryDescription));

            CommonMethods.displaySelectedFilters(context, filterLayout, filterResponses, filterTitle);

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "setThirdFilter", ex);

        }

    }

    /**
     * Only the exit dialog's code leads anywhere, to onBackConfirmed; other codes, such as
     * uploadAlertCode, are ignored here.
     */
    @Override
    public void onDialogAction(int actionType) {

        try {

            if (actionType == exitDialogCode) {

                onBackConfirmed();

            }

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "doOkClick", e);

        }

    }

    /**
     * Builds the string map for one customer inventory row from a line. Location 1 holds the back
     * count, 2 the store count and 3 the end cap count, each in case and alternative units. A null
     * hierarchy or oldest code becomes the text "null" through String.valueOf, while null display
     * quantities become empty strings. The map is returned even after an error, holding whatever
     * was put before it.
     */
    public final HashMap assignInventoryData(OrderLine2 item) {

        HashMap hashMap = new HashMap();

        try {

            hashMap.put("QtyLoc1Case", String.valueOf(item.backQty));
            hashMap.put("QtyLoc2Case", String.valueOf(item.storeQty));
            hashMap.put("QtyLoc3Case", String.valueOf(item.endCapQty));
            hashMap.put("ShelfStockCase", String.valueOf(item.shelfQty));
            hashMap.put("QtyLoc1AltUOM", String.valueOf(item.backAltQty));
            hashMap.put("QtyLoc2AltUOM", String.valueOf(item.storeAltQty));
            hashMap.put("QtyLoc3AltUOM", String.valueOf(item.endCapAltQty));
            hashMap.put("QtyShelfAltUOM", String.valueOf(item.shelfAltQty));

            hashMap.put("ProductHierarchyCode", String.valueOf(item.hierarchyCode));
            hashMap.put("OldestCode", String.valueOf(item.oldestCode));
            hashMap.put("ExchangeQty", String.valueOf(item.exchangeQty));

            hashMap.put("PriceToConsumer", "");
            hashMap.put("Available", String.valueOf(item.stockStatus));
            hashMap.put("DisplayItemQuantity1", AppUtils.nullToEmpty(item.shelfDisplayQty));
            hashMap.put("DisplayItemQuantity2", AppUtils.nullToEmpty(item.backDisplayQty));
            hashMap.put("DisplayItemQuantity3", AppUtils.nullToEmpty(item.storeDisplayQty));
            hashMap.put("DisplayItemQuantity4", AppUtils.nullToEmpty(item.endCapDisplayQty));
            hashMap.put("DisplayTotalQty", AppUtils.nullToEmpty(item.totalDisplayQty));

            // A date already containing "-" is kept as it is; any other form is reformatted to
            // yyyy-MM-dd with an English locale.
            if (item.expiryDate != null && item.expiryDate.contains("-")) {

                hashMap.put("ExpiryDate", item.expiryDate);

            } else {

                hashMap.put("ExpiryDate", AppUtils.getStockExpiryFormattedDate(item.expiryDate, new SimpleDateFormat("yyyy-MM-dd", new Locale("en"))));
            }

            hashMap.put("ItemTypeCode", String.valueOf(item.itemTypeCode));

        } catch (Exception e) {

            AppHelper.logException("assignInventoryData", e, getClass().getSimpleName());

        } finally {

            return hashMap;

        }
    }

    /**
     * When promoDisplayMode is 1, a positive quantity was picked and a category is given, makes
     * that category the only norm, replaces filterResponses with it, refreshes allNormId from the
     * "ALL" category and calls onFilterApplied. The "ALL" category, and every other case, change
     * nothing.
     */
    public final void setPromoFilter(final double selectedQty, DbCategoryBase promotionCategory) {

        try {

            if (LocationSettings.promoDisplayMode == 1 && selectedQty > 0 && promotionCategory != null) {

                if (promotionCategory.categoryNumber.equalsIgnoreCase("ALL")) {

                    return;

                }

                excludedIds.clear();
                stockMandatoryIds.clear();

                if (isStatusNorm(promotionCategory)) {

                    stockMandatoryIds.add(Integer.valueOf(promotionCategory.categoryKey));

                } else {

                    excludedIds.add(Integer.valueOf(promotionCategory.categoryKey));

                }

                filterResponses.clear();

                filterResponses.add(new FilterResponse(7, Integer.toString(promotionCategory.categoryKey), promotionCategory.categoryDescription));

                CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, filterTitle);

                for (DbCategoryBase category : (ArrayList<DbCategoryBase>) TransactionBase.categoryBases) {

                    if (category.categoryNumber.equals("ALL")) {

                        allNormId = Integer.toString(category.categoryKey);

                        break;

                    }
                }

                onFilterApplied();
            }

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "setPromoDetails", ex);

        }

    }

    /**
     * Prepares and opens the filter screen. The selected group is collapsed in its own try, so a
     * failure there does not stop the rest. Lower hierarchy lists are built on first use when
     * filterType is 1. Every norm selected through excludedIds, stockMandatoryIds or
     * promoFilterIds is marked enabled and showAll in categoryBases, whose objects
     * normalFilterList also holds; categories not selected keep the flags they had.
     */
    public final void openFilter() {

        try {

            if (selectedGroupIndex >= 0) {

                expandableList.collapseGroup(selectedGroupIndex);

            }

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "btnCollapseExpandInfo", e);

        }

        try {

            if (isWarehouseFilterOn) {

                isWarehouseStockRemoved = false;

            }

            if (LocationSettings.filterType == 1 && selectedHierarchyTwo.size() == 0 && FiltersActivity.filterListOne.size() == 0) {

                loadSubHierarchyMasterFilterData();

            }

            if (LocationSettings.hierarchyLevelThree != 0 && LocationSettings.filterType == 1 && selectedHierarchyThree.size() == 0 && FiltersActivity.filterListTwo.size() == 0) {

                loadWarehouseSubHierarchyData();

            }

            // With warehouse filter mode on and warehouse stock pending, the WarehouseStock status
            // entry is enabled again and the pending flag cleared.
            if (LocationSettings.warehouseFilterMode == 1) {

                if (warehouseFilters != null && warehouseFilters.size() > 0 && LocationSettings.filterMode == 1 && isWarehouseFilterOn && isWarehouseStockPending) {

                    isWarehouseStockPending = false;

                    for (DbCategoryBase category : (ArrayList<DbCategoryBase>) FiltersActivity.statusFilterList) {

                        if (category.categoryNumber == "WarehouseStock") {

                            category.enabled = true;
                            category.showAll = true;
                        }
                    }
                }
            }

            Intent intent = new Intent(this, FiltersActivity.class);

            FiltersActivity.normalFilterList.clear();
            FiltersActivity.normalFilterList.addAll(TransactionBase.categoryBases);

            for (DbCategoryBase category : (ArrayList<DbCategoryBase>) TransactionBase.categoryBases) {

                if (category.categoryNumber.equalsIgnoreCase("ALL")) {

                    allNormId = Integer.toString(category.categoryKey);

                    continue;

                }

                if (excludedIds.size() > 0) {

                    for (Object integer : excludedIds) {

                        if (((Integer) integer).intValue() == category.categoryKey) {

                            category.enabled = true;
                            category.showAll = true;

                        }
                    }
                }

                if (stockMandatoryIds.size() > 0) {

                    for (Object integer : stockMandatoryIds) {

                        if (((Integer) integer).intValue() == category.categoryKey) {

                            category.enabled = true;
                            category.showAll = true;

                        }
                    }
                }

                if (promoFilterIds.size() > 0) {

                    for (Object integer : promoFilterIds) {

                        if (((Integer) integer).intValue() == category.categoryKey) {

                            category.enabled = true;
                            category.showAll = true;

                        }
                    }
                }
            }

            // The screen gets the filter type, screen type 0, the ALL norm id and
            // isFromOrderTaking false, and is started under filterRequestCode.
            intent.putExtra("filterType", LocationSettings.filterType);
            intent.putExtra("screenType", 0);
            intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_NORM_ALL_ID", allNormId);
            intent.putExtra("isFromOrderTaking", false);
            CommonMethods.startPendingIntent(this, intent, filterRequestCode);

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "openFilter", ex);

        }

    }

    /**
     * Builds an order PDF from transaction XML. The parse collects header fields into
     * headerDetails and one map per detail element into orderItems. When salesReportMode is 0,
     * each map becomes an OrderLine2 and OrderPdfReport2 draws the pages, and the document is then
     * written to a file named after the customer code, order prefix and transaction type. In other
     * report modes no pages are drawn by this method.
     */
    public final void createOrderReport(int locationMode, int presoldMode, int transactionType, String transactionData) {

        HashMap headerDetails = new HashMap();
        Map itemSubData = new HashMap();

        ArrayList orderItems = new ArrayList();

        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser1 = factory.newPullParser();
            parser1.setInput(new StringReader(transactionData));

            int eventType = parser1.getEventType();

            // Only the text of these header elements, and of the item elements listed below, is
            // kept; every other element is ignored.
            String[] headerKeys = new String[]{
                    "LocationID",
                    "RouteKey",
                    "VisitKey",
                    "TransactionType",
                    "DocumentPrefix",
                    "DocumentNumber",
                    "DivisionID",
                    "RouteNumber",
                    "CustomerID",
                    "FiscalDate",
                    "DSDNumber",
                    "PresoldOrderPrefix",
                    "PresoldOrderNumber",
                    "OrderDeliveryDate",
                    "OrderDeliveryRoute",
                    "NoSaleReasonCode",
                    "TotalQuantity",
                    "TotalDebitSales",
                    "TotalCreditSales",
                    "TotalOtherItems",
                    "TotalDamagedReturns",
                    "TotalTaxes",
                    "BalanceDueAmount",
                    "PaymentType",
                    "CreditLimitExceeded",
                    "PriceChanged",
                    "VoidIndicator",
                    "TransmitIndicator",
                    "NetOffAmount",
                    "Purpose",
                    "LoyaltyPoints",
                    "CostCenterID",
                    "ProfitCenterID",
                    "NetOffAmountWithTax",
                    "Comments",
                    "PONumber",
                    "HeaderDiscountTaxOffset",
                    "ONIPromotionAmount",
                    "DTPromotionAmount",
                    "HeaderLevelTax",
                    "ShipToCode"
            };

            String[] itemKeys = new String[]{
                    "LocationID",
                    "RouteKey",
                    "VisitKey",
                    "TransactionKey",
                    "TransactionType",
                    "ItemNumber",
                    "ItemCode",
                    "ItemQuantity",
                    "AlternativeQty",
                    "UnitCost",
                    "ItemPrice",
                    "ItemDeposit",
                    "ItemTotalPromotion",
                    "ItemExciseTax",
                    "PriceChgIndicator",
                    "IsFreeGood",
                    "ItemDescription",
                    "NetAmount",
                    "UnitsOfMeasure",
                    "ItemWeight",
                    "DisplayItemQuantity",
                    "ExtendedAmount",
                    "PromotionType",
                    "PromotionPercent",
                    "TaxPercentage",
                    "ConversionFactor",
                    "EANNumber",
                    "SequenceNumber",
                    "ItemTransactionType",
                    "HeaderPromotionComponent",
                    "ItemTaxAmount1",
                    "TaxID",
                    "ItemDescriptionA",
                    "MRP",
                    "TaxGroupCode",
                    "TotalLineTaxPercentage",
                    "ShortDescription",
                    "HSNID",
                    "Category"
            };

            String elementValue = "";
            String tagKey = "";

            // START_TAG records the current element and switches section on RtCstTrnHeader or
            // RtCstTrnDetail; TEXT stores non-blank trimmed text under the current element if the
            // section's key list has it; END_TAG of RtCstTrnDetail closes the item map. Example:
            // an RtCstTrnDetail holding ItemCode A1 adds the map {ItemCode=A1}. A parse error is
            // logged, and whatever was collected is still used.
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_TAG:

                        tagKey = parser1.getName().trim();

                        if (tagKey.equals("RtCstTrnHeader")) {

                            elementValue = "RtCstTrnHeader";

                        } else if (tagKey.equals("RtCstTrnDetail")) {

                            elementValue = "RtCstTrnDetail";

                        }
                        break;
                    case XmlPullParser.END_TAG:

                        tagKey = parser1.getName().trim();

                        if (tagKey.equals("RtCstTrnDetail")) {

                            orderItems.add(itemSubData);

                            itemSubData = new HashMap();

                        }
                        break;
                    case XmlPullParser.TEXT:

                        if (parser1.getText() != null && parser1.getText().trim().length() > 0) {

                            if (elementValue.equals("RtCstTrnHeader")) {

                                for (int index = 0; index < headerKeys.length; index++) {

                                    if (tagKey.equals(headerKeys[index])) {

                                        headerDetails.put(headerKeys[index], parser1.getText().trim());

                                        break;
                                    }
                                }

                            } else if (elementValue.equals("RtCstTrnDetail")) {

                                for (int index = 0; index < itemKeys.length; index++) {

                                    if (tagKey.equals(itemKeys[index])) {

                                        itemSubData.put(itemKeys[index], parser1.getText().trim());

                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;

                }

                eventType = parser1.next();

            }
        } catch (Exception exception) {

            ViewUtils2.logTransactionV2Error(this, "createOrderReport", exception);

        }

        PdfDocument receiptDocument = new PdfDocument();

        try {

            ArrayList itemData = new ArrayList();

            if (LocationSettings.salesReportMode == 0) {

                for (Object itemSubDataObject : orderItems) {

                    Map dataMap = (Map) itemSubDataObject;

                    OrderLine2 orderItem = new OrderLine2();

                    // IsFreeGood, SequenceNumber, TaxID and TaxPercentage must be present and
                    // numeric; otherwise the conversion throws, is logged below and no file is
                    // written.
                    orderItem.freeGoodFlag = Integer.valueOf((String) dataMap.get("IsFreeGood"));

                    orderItem.itemCode = (String) dataMap.get("ItemCode");
                    orderItem.deposit = AppUtils.toDouble((String) dataMap.get("ItemDeposit"));
                    orderItem.itemDescription = (String) dataMap.get("ItemDescription");

                    orderItem.unitPrice = AppUtils.toDouble((String) dataMap.get("ItemPrice"));

                    orderItem.quantity = AppUtils.toDouble((String) dataMap.get("ItemQuantity"));
                    orderItem.itemPromoTotal = AppUtils.toDouble((String) dataMap.get("ItemTotalPromotion"));
                    orderItem.netAmount = AppUtils.toDouble((String) dataMap.get("NetAmount"));

                    orderItem.transactionType = (String) dataMap.get("TransactionType");

                    orderItem.uom = (String) dataMap.get("UnitsOfMeasure");

                    orderItem.excise = AppUtils.toDouble((String) dataMap.get("ItemExciseTax"));
                    orderItem.sequenceNumber = Integer.valueOf((String) dataMap.get("SequenceNumber"));
                    orderItem.taxId = Integer.valueOf((String) dataMap.get("TaxID"));
                    orderItem.taxPercent = Double.valueOf((String) dataMap.get("TaxPercentage"));
                    orderItem.eanNumber = (String) dataMap.get("EANNumber");

                    itemData.add(orderItem);

                }

                OrderPdfReport2 orderPdfReport = new OrderPdfReport2();

                orderPdfReport.generateOrderReport(this, itemData, headerDetails, locationMode, presoldMode, receiptDocument);

            }

            String fileName = "Order_" + CustomerData.customerCode + "_" + RtDocumentPrinter.orderPrefix + "_" + transactionType + ".pdf";

            // An older file of the same name under the external storage root is deleted before the
            // new one is written through AppUtils.prepareNewFile.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + fileName);

            if (file.exists()) {

                file.delete();

            }

            Paint paint = new Paint();
            Paint bold = new Paint();
            ArrayList imageList = new ArrayList();

            try {

                // The output stream is closed by try-with-resources even when writeTo throws.
                try (FileOutputStream pdfOut = new FileOutputStream(AppUtils.prepareNewFile(fileName))) {
                    receiptDocument.writeTo(pdfOut);
                }

            } catch (Exception e) {

                AppHelper.logException("WriteToPDFFile", e, OrderPdfReport2.class.getSimpleName());

            } finally {

                // The document is closed whether or not writing succeeded.
                receiptDocument.close();

            }

        } catch (Exception exception) {

            ViewUtils2.logTransactionV2Error(this, "createOrderReport", exception);

        }

    }

    /**
     * Fills a line's eight weekly sales figures for the current customer. Each SalesQuantity
     * column is split by AppHelper.getWeekAutoUom into a quantity, part 0, and a second unit's
     * quantity, part 1, or "0" when that part is missing. A query with no rows sets every figure
     * to "0". lineId must be a number, or the call throws and is logged. The cursor is closed in
     * finally.
     */
    public final void setWeekData(OrderLine2 line, String pricingKeyValue) {

        SalesQueryAdapter database = new SalesQueryAdapter(this);
        Cursor cursor = null;

        try {

            String customerId = String.valueOf(CustomerData.customerId);

            cursor = database.getWeekSalesInfo(Integer.valueOf(line.lineId), customerId, pricingKeyValue);

            if (cursor != null) {

                if (cursor.getCount() == 0) {

                    line.weekQty1 = "0";
                    line.weekQty2 = "0";
                    line.weekQty3 = "0";
                    line.weekQty4 = "0";
                    line.weekQty5 = "0";
                    line.weekQty6 = "0";
                    line.weekQty7 = "0";
                    line.weekQty8 = "0";

                    line.weekUom1 = "0";
                    line.weekUom2 = "0";
                    line.weekUom3 = "0";
                    line.weekUom4 = "0";
                    line.weekUom5 = "0";
                    line.weekUom6 = "0";
                    line.weekUom7 = "0";
                    line.weekUom8 = "0";

                }

                if (cursor.moveToFirst()) {

                    String[] parts1 = AppHelper.getWeekAutoUom(this, line, cursor.getDouble(cursor.getColumnIndex("SalesQuantity1")));
                    String[] parts2 = AppHelper.getWeekAutoUom(this, line, cursor.getDouble(cursor.getColumnIndex("SalesQuantity2")));
                    String[] parts3 = AppHelper.getWeekAutoUom(this, line, cursor.getDouble(cursor.getColumnIndex("SalesQuantity3")));
                    String[] parts4 = AppHelper.getWeekAutoUom(this, line, cursor.getDouble(cursor.getColumnIndex("SalesQuantity4")));
                    String[] parts5 = AppHelper.getWeekAutoUom(this, line, cursor.getDouble(cursor.getColumnIndex("SalesQuantity5")));
                    String[] parts6 = AppHelper.getWeekAutoUom(this, line, cursor.getDouble(cursor.getColumnIndex("SalesQuantity6")));
                    String[] parts7 = AppHelper.getWeekAutoUom(this, line, cursor.getDouble(cursor.getColumnIndex("SalesQuantity7")));
                    String[] parts8 = AppHelper.getWeekAutoUom(this, line, cursor.getDouble(cursor.getColumnIndex("SalesQuantity8")));

                    line.weekQty1 = parts1[0];
                    line.weekQty2 = parts2[0];
                    line.weekQty3 = parts3[0];
                    line.weekQty4 = parts4[0];
                    line.weekQty5 = parts5[0];
                    line.weekQty6 = parts6[0];
                    line.weekQty7 = parts7[0];
                    line.weekQty8 = parts8[0];

                    line.weekUom1 = parts1.length < 2 || parts1[1] == null ? "0" : parts1[1];
                    line.weekUom2 = parts2.length < 2 || parts2[1] == null ? "0" : parts2[1];
                    line.weekUom3 = parts3.length < 2 || parts3[1] == null ? "0" : parts3[1];
                    line.weekUom4 = parts4.length < 2 || parts4[1] == null ? "0" : parts4[1];
                    line.weekUom5 = parts5.length < 2 || parts5[1] == null ? "0" : parts5[1];
                    line.weekUom6 = parts6.length < 2 || parts6[1] == null ? "0" : parts6[1];
                    line.weekUom7 = parts7.length < 2 || parts7[1] == null ? "0" : parts7[1];
                    line.weekUom8 = parts8.length < 2 || parts8[1] == null ? "0" : parts8[1];

                    // When week 1 splits into a single part, every second-unit figure becomes "0"
                    // if the override list contains "UL"; otherwise only weekUom1 becomes "-1",
                    // and the others keep the values set above.
                    if (parts1.length == 1) {

                        if (LocationSettings.uomOverrideList.contains("UL")) {

                            line.weekUom1 = "0";
                            line.weekUom2 = "0";
                            line.weekUom3 = "0";
                            line.weekUom4 = "0";
                            line.weekUom5 = "0";
                            line.weekUom6 = "0";
                            line.weekUom7 = "0";
                            line.weekUom8 = "0";

                        } else {

                            line.weekUom1 = "-1";

                        }
                    }
                }
            }

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "setWeekData", ex);

        } finally {

            if (cursor != null && !cursor.isClosed()) {

                cursor.close();

            }

        }

    }

    /**
     * Shows the stock-cannot-be-edited prompt with only an OK button; onDialogAction takes no
     * action for its code, uploadAlertCode.
     */
    public final void displayItemUploadAlert() {

        try {

            showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_StockCanNotEdit), uploadAlertCode, true, false, getString(R.string.LblText_Ok), "");

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "displayItemUploadAlert", ex);

        }

    }

    /**
     * Selects and clicks the group of the first line in allItems with the given item code.
     * Positions in allItems are used as list positions, so this relies on the list showing
     * allItems in the same order; the click goes through the list's normal item click handling.
     */
    public final void selectSlabItem(String itemCode) {

        try {

            int itemIndex = -1;

            for (int i = 0; i < allItems.size(); i++) {

                OrderLine2 item = (OrderLine2) allItems.get(i);

                if (item.itemCode.equals(itemCode)) {

                    itemIndex = i;
                    break;

                }
            }

            expandableList.setSelectedGroup(itemIndex);

            View view = expandableList.getSelectedView();
            expandableList.performItemClick(view, itemIndex, itemIndex);

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "slabSelectedItem", ex);

        }
    }

    /**
     * Multiplies a whole-number quantity text by 12 when the dozen button shows the dozen label
     * and dozens are not disabled, and otherwise returns it unchanged. Example: "3" gives "36". In
     * dozen mode a text that is not a whole number, such as "2.5", is logged and gives an empty
     * string, as does a missing dozenButton.
     */
    public final String dozenCalculation(String selectedQty) {

        String calculatedQty = "";

        try {

            if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !isDozenDisabled) {

                calculatedQty = String.valueOf(Integer.parseInt(selectedQty) * 12);

            } else {

                calculatedQty = selectedQty;

            }
        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "dozenCalculation", ex);

        }

        return calculatedQty;
    }

    /**
     * Returns 1 when saved, 0 when the save failed or an error occurred, and 2 when there was
     * nothing to save. Lines with stock status 3 or 5, or with noPromoFlag set, are skipped. The
     * rest are kept when counted (status other than -1 and total above 0), or when the status is 0
     * or 2.
     */
    public final int updateCustomerInventory(ArrayList orderItems) {

        int result = 0;

        try {

            HashMap regularItems = new HashMap();
            HashMap alternateItems = new HashMap();

            for (int index = 0; index < orderItems.size(); index++) {

                OrderLine2 item = (OrderLine2) orderItems.get(index);

                if (item.stockStatus != 3 && item.stockStatus != 5 && item.noPromoFlag == 0) {

                    if ((item.stockStatus != -1 && item.totalQty > 0) || item.stockStatus == 0 || item.stockStatus == 2) {

                        HashMap hashMap = assignInventoryData(item);

                        // Keyed by the item number, so two lines with the same id keep only the
                        // later one.
                        regularItems.put(AppUtils.toInt(item.itemNumber), hashMap);

                        // With salesReportMode above 0 the line's per-unit detail lines are saved
                        // too, but only those with a count at some location, each keyed by its own
                        // item number.
                        if (LocationSettings.salesReportMode > 0) {

                            ArrayList itemList = AppHelper.getDetailUomStk(this, item);

                            for (int i = 0; i < itemList.size(); i++) {

                                OrderLine2 item1 = (OrderLine2) itemList.get(i);

                                if (item1.shelfQty > 0 || item1.backQty > 0 || item1.storeQty > 0 || item1.endCapQty > 0) {

                                    hashMap = assignInventoryData(item1);

                                    alternateItems.put(AppUtils.toInt(item1.itemNumber), hashMap);

                                }
                            }
                        }
                    }
                }
            }

            // The existing customer inventory is deleted in both branches before any insert.
            if (regularItems.size() > 0) {

                CustomerInventoryDao.deleteCustomerInventory(this);

                boolean isSaved = CustomerInventoryDao.addOrUpdateCustomerInventory(this, regularItems, alternateItems);

                if (isSaved) {

                    return 1;

                } else {

                    return 0;

                }

            } else {

                result = 2;

                CustomerInventoryDao.deleteCustomerInventory(this);

                return 2;

            }
        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "updateCustomerInventory", e);

        }

        return result;
    }

    /**
     * Finds a scanned barcode among the shown lines and opens it. DbCommon.findItemByBarcode
     * returns the item code, optionally followed by a comma and a unit, which becomes defaultUnit
     * for the keypad. The code is matched against displayedItems; with no match the no-EAN-match
     * message is shown and the method stops.
     */
    public final void filterScannedResult(String scanData, boolean selectItems) {

        try {

            int selectedIndex = -1;

            String scanResult = DbCommon.findItemByBarcode(this, scanData, false);

            if (scanResult.trim().length() > 0) {

                String[] parts = scanResult.split(",");

                String barcode = parts[0];

                if (parts.length > 1) {

                    defaultUnit = parts[1];

                }

                if (displayedItems != null) {

                    for (int index = 0; index < displayedItems.size(); index++) {

                        OrderLine2 item = (OrderLine2) displayedItems.get(index);

                        if (item.itemCode != null && item.itemCode.equals(barcode)) {

                            selectedIndex = index;
                            break;

                        }
                    }
                }
            }

            if (selectedIndex <= -1) {

                MessageBuilder.create(this, 0, 2, getString(R.string.Msg_EanNoMatch)).show();

                return;

            }

            // In scan mode 1 the line is marked availability 2 in pendingItems, or in
            // TransactionBase.filterIds when pendingItems is empty, at the index found in
            // displayedItems, so those lists must share the order of displayedItems.
            if (LocationSettings.scanMode == 1) {

                if (pendingItems.size() > 0) {

                    OrderLine2 item = (OrderLine2) pendingItems.get(selectedIndex);
                    item.availability = 2;
                    pendingItems.set(selectedIndex, item);

                } else {

                    OrderLine2 item = (OrderLine2) TransactionBase.filterIds.get(selectedIndex);
                    item.availability = 2;
                    TransactionBase.filterIds.set(selectedIndex, item);

                }
            }

            isScanSelected = true;

            expandableList.setSelectedGroup(selectedIndex);

            View selectedView = expandableList.getSelectedView();
            expandableList.performItemClick(selectedView, selectedIndex, selectedIndex);

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "filterScannedResult", ex);

        }

    }

    /**
     * Replaces the first entry of the list whose itemNumber equals the given line's with that line
     * object. The list keeps its size and order, and nothing happens when no entry matches. An
     * entry with a null itemNumber throws and is logged, ending the search.
     */
    public final void updateMainOrderDetails(ArrayList allItems, OrderLine2 staleItem) {

        try {

            for (int index = 0; index < allItems.size(); index++) {

                if (((OrderLine2) allItems.get(index)).itemNumber.equals(staleItem.itemNumber)) {

                    allItems.set(index, staleItem);
                    break;
                }
            }

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "updateMainOrderDetails", ex);

        }

    }

    /**
     * Keeps a line that passes at least one chosen status norm: returns the line itself, or null
     * when no norm accepts it. When no status norm is chosen, the line is returned unchanged. Each
     * key in stockMandatoryIds is looked up in categoryBases, and a failed test breaks out to the
     * next key.
     */
    public final OrderLine2 filterStatusData(OrderLine2 orderLine) {

        try {

            if (stockMandatoryIds.size() == 0) {

                return orderLine;

            }

            for (Object filterId : stockMandatoryIds) {

                for (DbCategoryBase category : (ArrayList<DbCategoryBase>) TransactionBase.categoryBases) {

                    if (category.categoryKey == ((Integer) filterId).intValue()) {

                        // Order taken, returns/damages and invoice taken need a positive quantity;
                        // with invoiceTakenMode 1 the invoice taken norm also accepts a positive
                        // invoiceTakenAmount.
                        if (category.categoryDescription.equals(getString(R.string.LblText_OrderTaken))
                                || category.categoryDescription.equals(getString(R.string.TitleText_Ret_Dam))
                                || category.categoryDescription.equals(getString(R.string.LblText_InvoiceTaken))) {

                            if (orderLine.quantity > 0) {

                                return orderLine;

                            } else {

                                if (LocationSettings.invoiceTakenMode == 1 && category.categoryDescription.equals(getString(R.string.LblText_InvoiceTaken))) {

                                    if (orderLine.invoiceTakenAmount > 0) {

                                        return orderLine;

                                    }
                                }
                            }

                        } else if (category.categoryNumber.equals("PromoProducts")) {

                            // PromoProducts needs promoFlag "1" with promoMarker 0; SpecialItems
                            // accepts every line.
                            if (orderLine.promoFlag != null && orderLine.promoFlag.equals("1") && orderLine.promoMarker == 0) {

                                return orderLine;

                            }

                        } else if (category.categoryNumber.equals("SpecialItems")) {

                            return orderLine;

                        } else if (category.categoryNumber.equals("StkTakeOrder")) {

                            // StkTakeOrder needs, with routeTimeout 1, a positive stockOrderQty,
                            // and otherwise a non-negative selectedQty with availability neither
                            // -1 nor 3. StkTake also rejects availability 5, and stock history
                            // requires availability 3.
                            if (RouteSettings.routeTimeout == 1) {

                                if (orderLine.stockOrderQty > 0) {

                                    return orderLine;

                                }

                            } else {

                                int availability = orderLine.availability;

                                if ((orderLine.selectedQty >= 0) && availability != -1 && availability != 3) {

                                    return orderLine;

                                }
                            }

                        } else if (category.categoryNumber.equals("StkTake")) {

                            int availability = orderLine.availability;

                            if (orderLine.selectedQty >= 0 && availability != -1 && availability != 3 && availability != 5) {

                                return orderLine;

                            }

                        } else if (category.categoryDescription.equals(getString(R.string.Msg_StockHistory))) {

                            int availability = orderLine.availability;

                            if (orderLine.selectedQty >= 0 && availability == 3) {

                                return orderLine;

                            }

                        } else if (category.categoryDescription.equals(getString(R.string.Lbl_StockMandatory))) {

                            // Stock mandatory needs stockStatus 2, no stock needs noStockQty 0,
                            // MSTCK needs mstckFlag 1, PreOrderTaken a positive preOrderQty,
                            // Regular a promoFlag other than "1", and CapQuota a non-empty
                            // capQuotaKey.
                            if (orderLine.stockStatus == 2) {

                                return orderLine;

                            }
                        } else if (category.categoryDescription.equals(getString(R.string.LblText_NoStock))) {

                            if (orderLine.noStockQty == 0) {

                                return orderLine;

                            }
                        } else if (category.categoryDescription.equals(getString(R.string.LblText_MSTCK))) {

                            if (orderLine.mstckFlag == 1) {

                                return orderLine;

                            }
                        } else if (category.categoryNumber.equals("PreOrderTaken")) {

                            if (orderLine.preOrderQty > 0) {

                                return orderLine;
                            }
                        } else if (category.categoryNumber.equals("Regular")) {

                            if (!orderLine.promoFlag.equals("1")) {

                                return orderLine;

                            }
                        } else if (category.categoryNumber.equals("CapQuota")) {

                            if (orderLine.capQuotaKey != null && orderLine.capQuotaKey.length() > 0) {

                                return orderLine;

                            }
                        }

                        // Reached when the matching category's test failed: scanning of categories
                        // stops and the next chosen key is tried.
                        break;
                    }
                }
            }

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "filterStatusData", ex);

        }

        return null;
    }

    /**
     * The search text is split on spaces, and every part must match (AND), ignoring case. A part
     * matches the description or item name, the name or the code (per searchByName), or the
     * barcode when searchByBarcode is 1. Example: "COLA 500" matches "Cola Zero 500ml". Empty
     * text, or empty parts from repeated spaces, match everything. A null field throws and counts
     * as no match.
     */
    public final boolean wildCardFilter(OrderLine2 item) {

        boolean match = false;

        try {

            String[] filterParts;

            if (String.valueOf(searchText).contains(" ")) {

                filterParts = String.valueOf(searchText).split(" ");

            } else {

                filterParts = new String[]{String.valueOf(searchText)};

            }

            boolean isNameMatch = false;
            boolean isBarcodeMatch = false;

            for (String part : filterParts) {

                String searchTextUpper = part.toUpperCase();

                // With searchByName 1 this repeats the itemName test below; otherwise it adds a
                // test on the item code.
                if (LocationSettings.searchByName == 1) {

                    isNameMatch = item.itemName.toUpperCase().contains(searchTextUpper);

                } else {

                    isNameMatch = item.itemCode.toUpperCase().contains(searchTextUpper);

                }

                if (StartupLoader.searchByBarcode == 1) {

                    // isBarcodeMatch is set only when barcode search is on, so otherwise it stays
                    // false for every part.
                    isBarcodeMatch = item.eanNumber.toUpperCase().contains(searchTextUpper);

                }

                if (item.itemDescription.toUpperCase().contains(searchTextUpper) || item.itemName.toUpperCase().contains(searchTextUpper) || isNameMatch || isBarcodeMatch) {

                    match = true;

                } else {

                    match = false;

                    break;
                }
            }

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "wildCardFilter", ex);

        }

        return match;
    }

    /**
     * Hook run after the norm or filter selection lists change, from processFilterResponse,
     * processRBCategoryItemSelected and setPromoFilter. Empty here.
     */
    public void onFilterApplied() {
    }

    /**
     * Keypad location button handler: clamps and reformats the count of the location being left,
     * moves displayLocation to the next location and loads that location's value into the keypad.
     * The order is Shelf, Back, Store, EndCap, then Shelf, cut short by the number of
     * locationLabels: with two labels Shelf and Back alternate, with three the cycle wraps after
     * Store, and with none all four are used. Unit choice, clamping, the line total and
     * availability follow the same rules as onBtnKeyPadLocationClick, read through the line's
     * accessors.
     */
    public void onBtnKeyPadLocation(View view) {

        try {

            if (LocationSettings.unitDotCount == 1 && displayLocation == DisplayLocation.Shelf) {

                return;

            }

            resetCalculator();
            finishCalculation();

            if (currentValue.equals("")) {

                currentValue = "0";

            }

            setDisplayValue("0");

            AppHelper.writeLogWithLevel(2, "onBtnKeyPadLocation", getClass().getSimpleName(), "NAV");

            OrderLine2 item = (OrderLine2) orderItems.get(selectedGroupIndex);

            Button unitButton = findViewById(R.id.btnStkKeyPadUnit);
            String targetUnitCode;

            if (!LocationSettings.getDefaultUomCode().equals("")) {

                targetUnitCode = LocationSettings.getDefaultUomCode();

            } else if (!defaultUnit.equals("")) {

                targetUnitCode = defaultUnit;

            } else {

                targetUnitCode = AppHelper.defaultUom.toUpperCase();

            }

            if (item.getUomList() == null || item.getUomList().size() == 0) {

                item.setUomList(AppHelper.getAllBuomByItemStk(this, item.getItemCode(), "1, 2, 4"));

            }

            ArrayList unitList = item.getUomList();
            boolean unitFound = false;

            for (int i = 0; i < unitList.size(); i++) {

                UnitOfMeasure uom = (UnitOfMeasure) unitList.get(i);

                if (targetUnitCode.equals(uom.getUomCode().toUpperCase()) || targetUnitCode.equals(uom.displayUom.toUpperCase())) {

                    shelfUnitIndex = i;
                    storeUnitIndex = i;
                    backUnitIndex = i;
                    endCapUnitIndex = i;

                    unitButton.setText(((UnitOfMeasure) unitList.get(i)).getUomCode());

                    unitFound = true;
                    break;

                }
            }

            if (!unitFound) {

                if (item.getUomList() != null && item.getUomList().size() > 0) {

                    unitButton.setText(((UnitOfMeasure) item.getUomList().get(item.getUomList().size() - 1)).getUomCode());

                    shelfUnitIndex = item.getUomList().size() - 1;
                    storeUnitIndex = item.getUomList().size() - 1;
                    backUnitIndex = item.getUomList().size() - 1;
                    endCapUnitIndex = item.getUomList().size() - 1;

                } else {

                    unitButton.setText(item.getDefaultUomLabel());

                }
            }

            Button locationButton = findViewById(R.id.btnKeyPadLocation);

            switch (displayLocation) {

                case Shelf:

                    if (LocationSettings.getUomMode() == 1) {

                        if (item.getShelfAlt() < 0) {

                            item.setShelfAdjustAlt(0);
                            item.shelfAlt = 0;

                        }

                    } else if (item.getShelfCase() < 0) {

                        item.setShelfAdjustAlt(0);
                        item.setShelfAdjustCase(0);

                    }

                    if (LocationSettings.getUomMode() == 1) {

                        item.setShelfDisplay(AppHelper.getAutoUomForItem(this, item.getItemCode(), item.getShelfAlt(), item.getShelfDisplay()));

                    } else {

                        item.setShelfDisplay(AppHelper.getAutoUom(this, item.getItemCode(), item.getShelfCase(), true, item.getShelfDisplay()));

                    }

                    if (locationLabels != null && locationLabels.size() > 1) {

                        locationButton.setText((CharSequence) locationLabels.get(1));
                        displayLocation = DisplayLocation.Back;

                    } else if (locationLabels == null || locationLabels.size() == 0) {

                        locationButton.setText(getString(R.string.LblText_Display));
                        displayLocation = DisplayLocation.Back;

                    }
                    break;
                case Back:

                    if (LocationSettings.getUomMode() == 1) {

                        if (item.getBackAlt() < 0) {

                            item.setBackAdjustAlt(0);
                            item.store1Alt = 0;

                        }

                    } else if (item.getBackCase() < 0) {

                        item.setBackAdjustAlt(0);
                        item.setBackAdjustCase(0);

                    }

                    if (LocationSettings.getUomMode() == 1) {

                        item.setBackDisplay(AppHelper.getAutoUomForItem(this, item.getItemCode(), item.getBackAlt(), item.getBackDisplay()));

                    } else {

                        item.setBackDisplay(AppHelper.getAutoUom(this, item.getItemCode(), item.getBackCase(), true, item.getBackDisplay()));

                    }

                    if (locationLabels != null && locationLabels.size() > 2) {

                        locationButton.setText((CharSequence) locationLabels.get(2));
                        displayLocation = DisplayLocation.Store;

                    } else if (locationLabels != null && locationLabels.size() == 2) {

                        locationButton.setText((CharSequence) locationLabels.get(0));
                        displayLocation = DisplayLocation.Shelf;

                    } else if (locationLabels == null || locationLabels.size() == 0) {

                        locationButton.setText(getString(R.string.LblText_Store));
                        displayLocation = DisplayLocation.Store;

                    }
                    break;
                case Store:

                    if (LocationSettings.getUomMode() == 1) {

                        if (item.getStoreAlt() < 0) {

                            item.setStoreAdjustAlt(0);
                            item.store2Alt = 0;

                        }

                    } else if (item.getStoreCase() < 0) {

                        item.setStoreAdjustAlt(0);
                        item.setStoreAdjustCase(0);

                    }

                    if (LocationSettings.getUomMode() == 1) {

                        item.setStoreDisplay(AppHelper.getAutoUomForItem(this, item.getItemCode(), item.getStoreAlt(), item.getStoreDisplay()));

                    } else {

                        item.setStoreDisplay(AppHelper.getAutoUom(this, item.getItemCode(), item.getStoreCase(), true, item.getStoreDisplay()));

                    }

                    if (locationLabels != null && locationLabels.size() > 3) {

                        locationButton.setText((CharSequence) locationLabels.get(3));
                        displayLocation = DisplayLocation.EndCap;

                    } else if (locationLabels != null && locationLabels.size() == 3) {

                        locationButton.setText((CharSequence) locationLabels.get(0));
                        displayLocation = DisplayLocation.Shelf;

                    } else if (locationLabels == null || locationLabels.size() == 0) {

                        locationButton.setText(getString(R.string.LblText_EndCap));
                        displayLocation = DisplayLocation.EndCap;

                    }
                    break;
                case EndCap:

                    if (LocationSettings.getUomMode() == 1) {

                        if (item.getEndCapAlt() < 0) {

                            item.setEndCapAdjustAlt(0);
                            item.store3Alt = 0;

                        }

                    } else if (item.getEndCapCase() < 0) {

                        item.setEndCapAdjustAlt(0);
                        item.setEndCapAdjustCase(0);

                    }

                    if (LocationSettings.getUomMode() == 1) {

                        item.setEndCapDisplay(AppHelper.getAutoUomForItem(this, item.getItemCode(), item.getEndCapAlt(), item.getEndCapDisplay()));

                    } else {

                        item.setEndCapDisplay(AppHelper.getAutoUom(this, item.getItemCode(), item.getEndCapCase(), true, item.getEndCapDisplay()));

                    }

                    if (locationLabels != null && locationLabels.size() == 4) {

                        locationButton.setText((CharSequence) locationLabels.get(0));
                        displayLocation = DisplayLocation.Shelf;

                    } else if (locationLabels == null || locationLabels.size() == 0) {

                        locationButton.setText(getString(R.string.LblText_shelf));
                        displayLocation = DisplayLocation.Shelf;

                    }
                    break;
                default:
                    break;
            }

            // The location dots are redrawn, LocationSettings.unitDotCount of them, with the dot
            // for the new location highlighted: 0 Shelf, 1 Back, 2 Store, 3 EndCap. A location
            // whose position is at or beyond the dot count has no highlighted dot.
            locationDotsLayout.removeAllViews();

            for (int i = 0; i < LocationSettings.unitDotCount; i++) {

                View dot = new View(this);

                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5),
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5));

                layoutParams1.setMargins(4, 0, 4, 0);
                dot.setLayoutParams(layoutParams1);
                dot.setBackgroundResource(R.drawable.default_dot_keypad);

                if ((i == 0 && displayLocation == DisplayLocation.Shelf)
                        || (i == 1 && displayLocation == DisplayLocation.Back)
                        || (i == 3 && displayLocation == DisplayLocation.EndCap)
                        || (i == 2 && displayLocation == DisplayLocation.Store)) {

                    dot.setBackgroundResource(R.drawable.selected_dot_keypad);
                    CommonMethods.applyPrimaryBackgroundColor(dot);

                }

                locationDotsLayout.addView(dot);
            }

            double totalQty;
            double endCapQty;

            // As in onBtnKeyPadLocationClick, the sum of the four counts becomes the line total,
            // here through setTotalQty; in routeStockMode 1 lines are grouped by getPriceKey and
            // matched by getLineKey.
            if (LocationSettings.getUomMode() == 1) {

                totalQty = item.getShelfAltQty() + 0.0 + item.getBackAltQty() + item.getStoreAltQty();
                endCapQty = item.getEndCapAltQty();

            } else {

                totalQty = item.getShelfQty() + 0.0 + item.getBackQty() + item.getStoreQty();
                endCapQty = item.getEndCapQty();

            }

            totalQty = totalQty + endCapQty;

            item.setTotalQty(totalQty);

            if (RouteSettings.getRouteStockMode() == 1) {

                for (int i = 0; i < orderItems.size(); i++) {

                    OrderLine2 order1 = (OrderLine2) orderItems.get(i);

                    if (order1.getPriceKey() != null && item.getPriceKey() != null && order1.getPriceKey().equals(item.getPriceKey())) {

                        if (order1.getLineKey() == item.getLineKey()) {

                            if (totalQty > 0) {

                                order1.setAvailability(1);

                            }
                            break;

                        }

                        orderItems.set(i, order1);

                    }
                }

            } else if (totalQty > 0) {

                item.setAvailability(1);

            } else {

                item.setAvailability(-1);

            }

            item.setRestockDisplay(AppHelper.getAutoUomForItem(this, item.getItemCode(), item.getUomDisplayQty(), ""));

            // pendingValue is taken from the display string of the new location, so the keypad
            // shows the stored count of the location just switched to.
            switch (displayLocation) {
                case Shelf:

                    if (item.getShelfDisplay().contains(LocationSettings.getPathSeparator())) {

                        String[] resultArray = item.getShelfDisplay().split("[" + LocationSettings.getPathSeparator() + "]");

                        ArrayList uomList = item.getUomList();

                        for (int i = 0; i < resultArray.length; i++) {

                            if (((UnitOfMeasure) uomList.get(i)).getUomCode().equals(unitButton.getText().toString())) {

                                pendingValue = resultArray[i];

                            }
                        }

                    } else {

                        pendingValue = item.getShelfDisplay();

                    }
                    break;
                case Back:

                    if (item.getBackDisplay().contains(LocationSettings.getPathSeparator())) {

                        String[] resultArray = item.getBackDisplay().split("[" + LocationSettings.getPathSeparator() + "]");

                        ArrayList uomList = item.getUomList();

                        for (int i = 0; i < resultArray.length; i++) {

                            if (((UnitOfMeasure) uomList.get(i)).getUomCode().equals(unitButton.getText().toString())) {

                                pendingValue = resultArray[i];
                            }
                        }

                    } else {

                        pendingValue = item.getBackDisplay();

                    }
                    break;
                case Store:

                    if (item.getStoreDisplay().contains(LocationSettings.getPathSeparator())) {

                        String[] resultArray = item.getStoreDisplay().split("[" + LocationSettings.getPathSeparator() + "]");

                        ArrayList uomList = item.getUomList();

                        for (int i = 0; i < resultArray.length; i++) {

                            if (((UnitOfMeasure) uomList.get(i)).getUomCode().equals(unitButton.getText().toString())) {

                                pendingValue = resultArray[i];

                            }
                        }

                    } else {

                        pendingValue = item.getStoreDisplay();

                    }
                    break;
                case EndCap:

                    if (item.getEndCapDisplay().contains(LocationSettings.getPathSeparator())) {

                        String[] resultArray = item.getEndCapDisplay().split("[" + LocationSettings.getPathSeparator() + "]");

                        ArrayList uomList = item.getUomList();

                        for (int i = 0; i < resultArray.length; i++) {

                            if (((UnitOfMeasure) uomList.get(i)).getUomCode().equals(unitButton.getText().toString())) {

                                pendingValue = resultArray[i];

                            }

                        }
                    } else {

                        pendingValue = item.getEndCapDisplay();

                    }
                    break;
                default:
                    break;
            }

            if (mainAdapter != null) {

                mainAdapter.notifyDataSetChanged();
                updateMainOrderDetails(pendingItems, item);

            }

            if (subAdapter != null) {

                subAdapter.notifyDataSetChanged();
                updateMainOrderDetails(TransactionBase.filterIds, item);

            }
            setDotsIndicatorUnitOnKeypad(unitDotsLayout, item, unitButton);

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "onBtnKeyPadLocation", e);
        }
    }

    /**
     * Mirror of onBtnNextFilter: the current norm is disabled and the one before it is applied.
     * From index 0, or with no current norm, it wraps to the last norm. Example: with five norms
     * and the current one at index 2, index 1 is applied.
     */
    public void onBtnPrevFilter(View view) {

        try {

            AppHelper.writeLogWithLevel(4, "onBtnPrevFilter", getClass().getSimpleName(), "NAV");

            useCachedItems = false;
            keypadLayout.setVisibility(View.GONE);
            keypadLayout.setVisibility(View.VISIBLE);
            resetSubNormsFilter();

            int selectedIndex = -1;

            for (int index = 0; index < TransactionBase.categoryBases.size(); index++) {

                if (excludedIds.contains(((DbCategoryBase) TransactionBase.categoryBases.get(index)).categoryKey) || stockMandatoryIds.contains(((DbCategoryBase) TransactionBase.categoryBases.get(index)).categoryKey)) {

                    ((DbCategoryBase) TransactionBase.categoryBases.get(index)).enabled = false;
                    selectedIndex = index;
                    break;
                }
            }

            if (selectedIndex > 0) {

                int prevIndex = selectedIndex - 1;

                processRBCategoryItemSelected(prevIndex);

            } else {

                processRBCategoryItemSelected(TransactionBase.categoryBases.size() - 1);

            }

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "onBtnPrevFilter", e);

        }

    }

    /**
     * Dismisses a progress dialog still showing before the activity is destroyed; super.onDestroy
     * sits outside the try, so it runs even if that step fails.
     */
    @Override
    public void onDestroy() {

        try {

            Dialog dialog = progressDialog;

            if (dialog != null && dialog.isShowing()) {

                progressDialog.dismiss();

            }

            AppHelper.writeLogWithLevel(4, "TransactionBase-OnDestroy", getClass().getSimpleName(), "NAV");

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "onDestroy", ex);

        }

        super.onDestroy();

    }

    /**
     * Back closes the keypad first: it hides it, collapses the opened group and sets
     * selectedGroupIndex to 0, calls btnKeyPadOk as the OK key would, resets all unit indexes and
     * sets the window fullscreen. With the keypad hidden it closes an expanded search, clearing
     * searchText and refocusing the scan field without refreshing the list, or else calls goBack.
     * Home also calls goBack but returns false so the system still handles it; volume keys start a
     * scan and are consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (keypadLayout != null && keypadLayout.getVisibility() == View.VISIBLE) {

                AppHelper.writeLogWithLevel(4, "onKeyDown - keypadLayout hide", getClass().getSimpleName(), "NAV");
                keypadLayout.setVisibility(View.GONE);

                if (openedGroupIndex != -1) {

                    expandableList.collapseGroup(openedGroupIndex);
                    openedGroupIndex = -1;
                    selectedGroupIndex = 0;

                }

                btnKeyPadOk(null);
                shelfUnitIndex = 0;
                storeUnitIndex = 0;
                backUnitIndex = 0;
                endCapUnitIndex = 0;

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            } else {

                if (headerToolbar.hasExpandedActionView()) {

                    headerToolbar.collapseActionView();
                    searchText = "";
                    setScanFieldFocus();

                } else {

                    goBack();

                }
            }

            return true;

        } else if (keyCode == KeyEvent.KEYCODE_HOME) {

            goBack();

        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {

            scanBarcode();

            return true;
        }

        return false;
    }

    /**
     * The application language is applied again on every resume, after the superclass call.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setLanguage(this);
    }

    /**
     * A horizontal drag of 30 pixels or more from the down event marks scrolled. With
     * swipeEnabled, CommonMethods.verticalSwipe gets the drag distance and pendingScroll is set
     * from swipeFlag, which is always false, so finishCalculation does not run after that. The
     * event is always reported as handled.
     */
    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent event, float distanceX, float distanceY) {

        float deltaX = (event.getX() - e1.getX()),
                deltaY = e1.getY() - event.getY();

        if (Math.abs(deltaX) >= 30.0F) {

            scrolled = true;

            if (swipeEnabled) {

                boolean swipe = swipeFlag;
                CommonMethods.verticalSwipe(this, swipe, deltaX);
                pendingScroll = swipe;
            }

            if (pendingScroll) {

                finishCalculation();

            }
        }

        return true;
    }

    /**
     * Narrows a line list through the chosen filters and shows it. The stages run in this order:
     * selected norms through getFilteredSubNormsList, excluded norms through
     * TransactionBase.buildNormsDataList, hierarchy levels with search and status norms, carousel,
     * warehouse status, lag ranges when a lag key is configured, price ranges when a price key is
     * configured, and the OtherItem override. The result becomes allItems and displayedItems and
     * the line count is updated. refreshFilteredData then runs, so onListDataChanged and
     * onDataUpdated are each called twice. A null list does nothing.
     */
    public final void filterData(ArrayList orderItems) {

        if (orderItems != null) {

            try {

                if (promoFilterIds.size() > 0) {

                    orderItems = getFilteredSubNormsList(orderItems);

                }

                if (excludedIds.size() > 0) {

                    orderItems = TransactionBase.buildNormsDataList(this, excludedIds, false, orderItems, true);

                }

                ArrayList filteredList = new ArrayList();

                if (LocationSettings.hierarchyLevelThree == 0) {

                    selectedHierarchyThree.clear();

                }

                for (int index = 0; index < orderItems.size(); index++) {

                    boolean match = false;

                    OrderLine2 item = (OrderLine2) orderItems.get(index);

                    String category = "";
                    String levelOne = "";
                    String levelTwo = "";
                    String levelThree = "";

                    // filterType 0 matches by name: level one from categoryName, level two from
                    // categoryNameA and level three from groupCode when a third level exists.
                    // Other types match by hierarchyCode prefix. Single quotes are removed from
                    // each value first.
                    if (LocationSettings.filterType == 0) {

                        if (item.categoryName != null) {

                            levelOne = item.categoryName.replace("'", "");

                        }

                        if (item.categoryNameA != null) {

                            levelTwo = item.categoryNameA.replace("'", "");

                        }

                        if (item.groupCode != null && LocationSettings.hierarchyLevelThree != 0) {

                            levelThree = item.groupCode.replace("'", "");

                        }

                    } else {

                        if (item.hierarchyCode != null) {

                            category = item.hierarchyCode.replace("'", "");

                        }
                    }

                    // Only search applies when nothing is selected, whether or not the line has a
                    // hierarchy code.
                    boolean noFilters = selectedHierarchyOne.size() <= 0 && selectedHierarchyTwo.size() <= 0 && selectedHierarchyThree.size() <= 0 && stockMandatoryIds.size() <= 0;

                    if (noFilters) {

                        if (wildCardFilter(item)) {

                            filteredList.add(item);

                        }

                    } else if (wildCardFilter(item)) {

                        // With all three levels chosen and a code present, the line must sit under
                        // a level-one choice found by CommonMethods.findMatchingPrefix. A
                        // level-two choice under that same prefix then requires the code to start
                        // with one of the level-two choices; level-two choices elsewhere leave it
                        // accepted. Example, when findMatchingPrefix gives "10": level two
                        // ["1020"] accepts "102055" and rejects "103001", while level two ["2010"]
                        // accepts both.
                        if (selectedHierarchyOne.size() > 0 && selectedHierarchyTwo.size() > 0 && selectedHierarchyThree.size() > 0) {

                            if (!category.isEmpty()) {

                                String bestMatchCat = CommonMethods.findMatchingPrefix(category, selectedHierarchyOne);

                                if (bestMatchCat != null) {

                                    match = true;

                                    for (Object secondSelectedCat : selectedHierarchyTwo) {

                                        if (((String) secondSelectedCat).startsWith(bestMatchCat)) {

                                            match = false;

                                        }

                                        if (category.startsWith((String) secondSelectedCat)) {

                                            match = true;
                                            break;

                                        }
                                    }

                                    // The third level only overrides the second-level result when it decides
                                    for (Object thirdHierarchy : selectedHierarchyThree) {

                                        if (((String) thirdHierarchy).startsWith(bestMatchCat)) {

                                            match = false;

                                        }

                                        if (category.startsWith((String) thirdHierarchy)) {

                                            match = true;
                                            break;

                                        }
                                    }

                                } else {

                                    match = false;

                                }

                            } else {

                                // Without a code, the line's names must appear in the chosen lists
                                // at every chosen level.
                                match = selectedHierarchyOne.contains(levelOne) && selectedHierarchyTwo.contains(levelTwo) && selectedHierarchyThree.contains(levelThree);

                            }
                        } else if (selectedHierarchyOne.size() > 0 && selectedHierarchyTwo.size() > 0) {

                            if (!category.isEmpty()) {

                                String bestMatchCat = CommonMethods.findMatchingPrefix(category, selectedHierarchyOne);

                                if (bestMatchCat != null) {

                                    match = true;

                                    for (Object secondSelectedCat : selectedHierarchyTwo) {

                                        if (((String) secondSelectedCat).startsWith(bestMatchCat)) {

                                            match = false;

                                        }

                                        if (category.startsWith((String) secondSelectedCat)) {

                                            match = true;
                                            break;
                                        }
                                    }

                                } else {

                                    match = false;

                                }

                            } else {

                                match = selectedHierarchyOne.contains(levelOne) && selectedHierarchyTwo.contains(levelTwo);

                            }

                        } else if (selectedHierarchyOne.size() > 0) {

                            // A single chosen level accepts a line by name or by code prefix; with
                            // only status norms chosen, every line that passed the search goes on
                            // to filterStatusData.
                            match = selectedHierarchyOne.contains(levelOne) || (!category.isEmpty() && CommonMethods.startsWithAny(category, selectedHierarchyOne));

                        } else if (selectedHierarchyTwo.size() > 0) {

                            match = selectedHierarchyTwo.contains(levelTwo) || (!category.isEmpty() && CommonMethods.startsWithAny(category, selectedHierarchyTwo));

                        } else if (selectedHierarchyThree.size() > 0) {

                            match = selectedHierarchyThree.contains(levelThree) || (!category.isEmpty() && CommonMethods.startsWithAny(category, selectedHierarchyThree));

                        } else {

                            match = stockMandatoryIds.size() > 0;

                        }

                        // A hierarchy match still has to pass the status norms; filterStatusData
                        // returns the line or null.
                        if (match) {

                            OrderLine2 newItem = filterStatusData(item);

                            if (newItem != null) {

                                filteredList.add(newItem);

                            }
                        }
                    }
                }

                // With no filter and no search chosen, filteredList is dropped and the whole input
                // list goes on.
                if (selectedHierarchyOne.size() > 0 || selectedHierarchyTwo.size() > 0 || selectedHierarchyThree.size() > 0 || stockMandatoryIds.size() > 0 || searchText.length() > 0) {

                    orderItems = filteredList;

                }

                if (LocationSettings.carouselEnabled != 0) {

                    if (carouselFilters != null && carouselFilters.size() > 0) {

                        orderItems = getCarousalFilter(orderItems);

                    }
                }

                // The warehouse status filter always runs; it returns the list unchanged when no
                // warehouse filters are set.
                orderItems = getSales5Filter(orderItems);

                if (!LocationSettings.lagFilterKey.isEmpty()) {

                    orderItems = getLagFilter(orderItems);
                }

                if (!LocationSettings.priceRangeKey.isEmpty()) {

                    orderItems = getPriceRangeFilter(orderItems);

                }

                // OtherItem replaces everything filtered so far with otherItems.
                if (selectedHierarchyCode.equals("OtherItem")) {

                    orderItems = otherItems;

                }

                allItems = orderItems;

                onListDataChanged(orderItems);

                displayedItems = new ArrayList();
                displayedItems = orderItems;

                onDataUpdated();

                // The line count works as in setDataOrderSummary, taken from the filtered list.
                if (LocationSettings.lineCountMode == 0) {

                    try {

                        TextView lineTextView = findViewById(R.id.tvLine);
                        lineTextView.setText(getString(R.string.LblText_NoOfLines) + " " + orderItems.size());

                    } catch (Exception ex) {
                    }

                } else {

                    ArrayList hierarchyArrayList = new ArrayList();

                    for (Object line : orderItems) {

                        OrderLine2 orderLine = (OrderLine2) line;

                        if (orderLine.hierarchyCode != null && !hierarchyArrayList.contains(orderLine.hierarchyCode)) {

                            hierarchyArrayList.add(orderLine.hierarchyCode);

                        }
                    }

                    try {

                        TextView lineTextView = findViewById(R.id.tvLine);
                        lineTextView.setText(getString(R.string.LblText_NoOfLines) + " " + hierarchyArrayList.size());

                    } catch (Exception ex) {
                    }

                }
                refreshFilteredData();
            } catch (Exception e5) {

                ViewUtils2.logTransactionV2Error(this, "filterdData", e5);

            }
        }
    }

    /**
     * Applies the search text to allItems, or to cachedOrderItems while useCachedItems is set,
     * shows the result through onListDataChanged, displayedItems and onDataUpdated, and updates
     * the line count. An empty or null search text shows the list object itself, not a copy.
     */
    public void refreshFilteredData() {

        try {

            if (useCachedItems) {

                refreshFilteredDataList(cachedOrderItems);
                return;

            }

            ArrayList searchResults = new ArrayList();

            if (!(searchText == null || searchText.length() == 0)) {

                for (Object item : allItems) {

                    OrderLine2 orderLine = (OrderLine2) item;

                    if (wildCardFilter(orderLine)) {

                        searchResults.add(orderLine);

                    }
                }

            } else {

                searchResults = allItems;

            }

            onListDataChanged(searchResults);

            displayedItems = new ArrayList();
            displayedItems = searchResults;

            onDataUpdated();

            if (LocationSettings.lineCountMode == 0) {

                try {

                    TextView lineTextView = findViewById(R.id.tvLine);
                    lineTextView.setText(getString(R.string.LblText_NoOfLines) + " " + searchResults.size());

                } catch (Exception ex) {
                }

            } else {

                ArrayList distinctLineCodes = new ArrayList();

                for (Object orderLine1 : searchResults) {

                    OrderLine2 orderLine = (OrderLine2) orderLine1;

                    if (orderLine.hierarchyCode != null && !distinctLineCodes.contains(orderLine.hierarchyCode)) {

                        distinctLineCodes.add(orderLine.hierarchyCode);

                    }
                }

                try {

                    TextView lineTextView = findViewById(R.id.tvLine);
                    lineTextView.setText(getString(R.string.LblText_NoOfLines) + " " + distinctLineCodes.size());

                } catch (Exception ex) {
                }

            }

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "filteredDataForSearch", ex);

        }

    }

    /**
     * Same as refreshFilteredData for a given list; an empty search shows that list object itself.
     * In lineCountMode 0 the label and the count are joined without a space.
     */
    public final void refreshFilteredDataList(ArrayList orderItems) {

        try {

            ArrayList searchResults = new ArrayList();

            if (!(searchText == null || searchText.length() == 0)) {

                for (Object item : orderItems) {

                    OrderLine2 orderLine = (OrderLine2) item;

                    if (wildCardFilter(orderLine)) {

                        searchResults.add(orderLine);

                    }
                }

            } else {

                searchResults = orderItems;

            }

            onListDataChanged(searchResults);
            displayedItems = new ArrayList();
            displayedItems = searchResults;

            onDataUpdated();

            if (LocationSettings.lineCountMode == 0) {

                try {

                    TextView lineTextView = findViewById(R.id.tvLine);
                    lineTextView.setText(getString(R.string.LblText_NoOfLines) + searchResults.size());

                } catch (Exception ex) {
                }

            } else {

                ArrayList distinctLineCodes = new ArrayList();

                for (Object orderLine1 : searchResults) {

                    OrderLine2 orderLine = (OrderLine2) orderLine1;

                    if (orderLine.hierarchyCode != null && !distinctLineCodes.contains(orderLine.hierarchyCode)) {

                        distinctLineCodes.add(orderLine.hierarchyCode);

                    }
                }

                try {

                    TextView lineTextView = findViewById(R.id.tvLine);
                    lineTextView.setText(getString(R.string.LblText_NoOfLines) + " " + distinctLineCodes.size());

                } catch (Exception ex) {
                }

            }

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "filteredDataForSearch", ex);

        }

    }

    /**
     * Keeps lines that fall in the carousel selection. With filterType 0 a line's warehouseCode,
     * quotes removed, must equal an entry; otherwise its hierarchy code must start with one, and a
     * line is added once for each entry it starts with. Returns null after logging an error.
     */
    public final ArrayList getCarousalFilter(ArrayList orderItems) {

        ArrayList filteredList = new ArrayList();

        try {

            // A single "0" entry, compared ignoring case, stands for everything and returns the
            // input list unchanged.
            if (carouselFilters.size() == 1 && ((String) carouselFilters.get(0)).equalsIgnoreCase("0")) {

                return orderItems;
            }

            for (Object orderLineObj : orderItems) {

                OrderLine2 orderLine = (OrderLine2) orderLineObj;

                if (LocationSettings.filterType == 0) {

                    if (orderLine.warehouseCode != null && carouselFilters.contains(orderLine.warehouseCode.replace("'", ""))) {

                        filteredList.add(orderLine);

                    }

                } else {

                    if (orderLine.hierarchyCode != null) {

                        String orderHierarchyCode = orderLine.hierarchyCode.replace("'", "");

                        for (Object carouselFilter : carouselFilters) {

                            if (orderHierarchyCode.startsWith((String) carouselFilter)) {

                                filteredList.add(orderLine);

                            }
                        }
                    }
                }
            }

            return filteredList;

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "getCarousalFilter", e);

        }

        return null;
    }

    /**
     * Keeps promotion lines, promoFlag "1", when selectedHierarchyCode is PromoProducts, then
     * passes them with promoFilterIds to TransactionBase.buildNormsDataList. With any other
     * selectedHierarchyCode an empty list is passed on.
     */
    public final ArrayList getFilteredSubNormsList(ArrayList orderItems) {

        ArrayList filteredList = new ArrayList();

        try {

            if (selectedHierarchyCode.equals("PromoProducts")) {

                for (Object orderItem : orderItems) {

                    OrderLine2 orderLine = (OrderLine2) orderItem;

                    if (orderLine.promoFlag != null && orderLine.promoFlag.equals("1")) {

                        filteredList.add(orderLine);

                    }
                }
            }
            filteredList = TransactionBase.buildNormsDataList(this, promoFilterIds, true, filteredList, true);

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "getFilteredSubNormsList", ex);

        }

        return filteredList;
    }

    /**
     * Keeps lines whose lagDays fall in a chosen range. A name "-1,h" means lagDays of at least h;
     * any other "l,h" means above l and at most h. Example: "7,14" keeps 10 and 14 but not 7.
     * Lines with lagDays of 0 or less are dropped whenever a range is chosen, and each line is
     * added at most once. With no ranges the input list is returned.
     */
    public final ArrayList getLagFilter(ArrayList orderItems) {

        ArrayList filteredList = new ArrayList();

        if (lagFilters != null) {

            try {

                if (lagFilters.size() <= 0) {

                    return orderItems;

                }

                for (Object orderItem : orderItems) {

                    OrderLine2 orderLine = (OrderLine2) orderItem;

                    if (orderLine.lagDays > 0) {

                        for (Object filterObject : lagFilters) {

                            FilterResponse filterResponse = (FilterResponse) filterObject;

                            // A name without a comma throws when the second part is read; the
                            // error is logged and the lines kept so far are returned.
                            String[] rangeArray = filterResponse.name.split(",");

                            boolean match = false;

                            if (rangeArray[0].equals("-1")) {

                                if (orderLine.lagDays >= Integer.valueOf(rangeArray[1]).intValue()) {

                                    match = true;
                                }

                            } else {

                                if (Integer.valueOf(rangeArray[0]) < orderLine.lagDays && orderLine.lagDays <= Integer.valueOf(rangeArray[1]).intValue()) {

                                    match = true;

                                }
                            }

                            if (match) {

                                filteredList.add(orderLine);
                                break;
                            }
                        }
                    }
                }

            } catch (Exception e) {

                ViewUtils2.logTransactionV2Error(this, "getLagFilter", e);

            }

        } else {
            filteredList = orderItems;
        }
        return filteredList;
    }

    /**
     * Returns how far the hierarchy's ordered quantity falls short of its minimum: minQuantity of
     * the last matching line reached, minus the summed selectedQty, floored at 0. Example without
     * an override unit: a minimum of 10 and lines of 4 and 3 give 3. An error returns 0.
     */
    public final double getNetSO(String pricingKeyValue) {

        double totalMinQty = 0;
        double totalQty = 0;

        try {

            for (Object itemObject : orderItems) {

                OrderLine2 item = (OrderLine2) itemObject;

                if (item.hierarchyCode != null && pricingKeyValue != "" && pricingKeyValue != null && item.hierarchyCode.equals(pricingKeyValue)) {

                    totalMinQty = item.minQuantity;

                    // With an override unit, only the first matching line counts. When the default
                    // unit is the override unit, its priceFactor is used as is. Otherwise its
                    // selectedQty is converted with denominator / numerator: 48 with numerator 24
                    // and denominator 1 gives 2.
                    if (!LocationSettings.uomOverrideCode.equals("")) {

                        if (LocationSettings.defaultUomCode.equals(LocationSettings.uomOverrideCode)) {

                            totalQty = item.priceFactor;
                            break;

                        }

                        boolean found = false;

                        ArrayList uomList = item.uomList;

                        for (int i = 0; i < uomList.size(); i++) {

                            UnitOfMeasure uomObject = (UnitOfMeasure) uomList.get(i);

                            if (LocationSettings.uomOverrideCode.equals(uomObject.uomCode)) {

                                found = true;
                                totalQty += item.selectedQty * uomObject.denominator / uomObject.numerator;
                                break;

                            }
                        }

                        if (!found) {

                            totalQty = totalQty + (item.selectedQty);

                        }

                        break;

                    }

                    totalQty = totalQty + (item.selectedQty);

                }
            }

        } catch (Exception e) {

            AppHelper.logException("getNetSO", e, getClass().getSimpleName());

            return 0.0;

        }

        double difference = (totalMinQty - totalQty);

        return !(difference < 0) ? difference : 0.0;
    }

    /**
     * Returns the norm at index in TransactionBase.categoryBases. An index out of range is logged
     * and a new empty DbCategoryBase is returned, so callers get null only when the stored entry
     * itself is null.
     */
    public final DbCategoryBase getNormsDetails(int index) {

        DbCategoryBase result = new DbCategoryBase();

        try {

            result = (DbCategoryBase) TransactionBase.categoryBases.get(index);

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "getNormsDetails", ex);

        }

        return result;
    }

    /**
     * First norm whose categoryNumber equals the text exactly, or null when none does.
     */
    public final DbCategoryBase findNormsByType(String normalNumber) {

        DbCategoryBase result = null;

        try {

            for (DbCategoryBase category : (ArrayList<DbCategoryBase>) TransactionBase.categoryBases) {

                if (category.categoryNumber.equals(normalNumber)) {

                    result = category;

                    break;
                }
            }

        } catch (Exception ex) {

            ViewUtils2.logTransactionV2Error(this, "getNormsDetails", ex);

        }

        return result;
    }

    /**
     * Keeps lines whose price lies strictly inside a chosen "low,high" range: unitPrice with
     * priceBasis 1, basePrice with 2. For any other basis priceValue is never set and stays 0.
     * Example: "10,20" keeps 15 but not 10 or 20. A line inside two ranges is added twice. With no
     * ranges the input list is returned.
     */
    public final ArrayList getPriceRangeFilter(ArrayList orderItems) {

        ArrayList filteredList = new ArrayList();

        if (priceRangeFilters != null) {

            try {

                if (priceRangeFilters.size() <= 0) {

                    return orderItems;

                }

                double priceValue = 0;

                for (Object orderItem : orderItems) {

                    OrderLine2 orderLine = (OrderLine2) orderItem;

                    if (LocationSettings.priceBasis == 1) {

                        priceValue = orderLine.unitPrice;

                    } else if (LocationSettings.priceBasis == 2) {

                        priceValue = orderLine.basePrice;

                    }

                    for (Object filterObject : priceRangeFilters) {

                        FilterResponse filterResponse = (FilterResponse) filterObject;

                        // A name without a comma throws when the upper bound is read; the error is
                        // logged and the lines kept so far are returned.
                        String[] rangeArray = filterResponse.name.split(",");

                        if (priceValue > Double.valueOf(rangeArray[0]) && priceValue < Double.valueOf(rangeArray[1])) {

                            filteredList.add(orderLine);
                        }
                    }
                }

            } catch (Exception e) {

                ViewUtils2.logTransactionV2Error(this, "getPriceRangeFilter", e);

            }

        } else {

            filteredList = orderItems;

        }

        return filteredList;
    }

    /**
     * Applies warehouseFilters to the lines after first bringing the WarehouseStock entry in line
     * with the pending and removed flags. Each filter name selects a test that can accept or
     * reject, and the enabled flag of its category chooses which side counts as a pass. With no
     * warehouse filters the input list is returned as it is.
     */
    public final ArrayList getSales5Filter(ArrayList orderItems) {

        ArrayList filteredList = new ArrayList();

        try {

            if (LocationSettings.filterMode == 1 && isWarehouseFilterOn) {

                // Pending stock adds a WarehouseStock response built from the status category
                // whose description is the warehouse stock title, unless one is already listed.
                if (isWarehouseStockPending) {

                    boolean stockFilterFound = false;

                    if (warehouseFilters != null && warehouseFilters.size() > 0) {

                        for (Object filterResponse : warehouseFilters) {

                            if (((FilterResponse) filterResponse).name == "WarehouseStock") {

                                stockFilterFound = true;

                            }
                        }
                    }

                    if (!stockFilterFound) {

                        for (DbCategoryBase category : (ArrayList<DbCategoryBase>) FiltersActivity.statusFilterList) {

                            if (category.categoryDescription.equals(getString(R.string.TitleText_WareHouseStock))) {

                                FilterResponse itemVal = new FilterResponse(9, "WarehouseStock", category.categoryDescription);

                                itemVal.category = category;

                                warehouseFilters.add(itemVal);

                                break;
                            }
                        }

                    }

                } else if (isWarehouseStockRemoved && warehouseFilters != null && warehouseFilters.size() > 0) {

                    // An Iterator is used so entries can be removed during the walk without a
                    // concurrent modification error.
                    Iterator iterator = warehouseFilters.iterator();

                    while (iterator.hasNext()) {

                        if (((FilterResponse) iterator.next()).name == "WarehouseStock") {

                            iterator.remove();

                        }
                    }
                }
            }

            if (warehouseFilters == null || warehouseFilters.size() <= 0) {

                return orderItems;

            }

            for (Object orderItem : orderItems) {

                OrderLine2 orderLine = (OrderLine2) orderItem;

                // An item is kept only when some filter matched it and no filter rejected it
                boolean itemAdded = false;

                filterLoop:
                for (Object filterResponse : warehouseFilters) {

                    FilterResponse filterItem = (FilterResponse) filterResponse;

                    // OrderTaken and Invoice Taken test quantity, PreOrderTaken preOrderQty,
                    // StkTake and StkTakeOrder availability, AchievedAssortment achievedQty with
                    // achievedBase, WarehouseStock warehouseQty and Coverage Indicator
                    // coverageFlag. A failed test rejects the line at once. Example: OrderTaken
                    // enabled together with PromoProducts rejects a line with quantity 5 and
                    // promoFlag "0".
                    switch (filterItem.name) {
                        case "OrderTaken":
                        case "Invoice Taken":

                            if (filterItem.category.enabled ? orderLine.quantity > 0 : orderLine.quantity == 0) {

                                itemAdded = true;
                                continue;

                            }
                            itemAdded = false;
                            break filterLoop;

                        case "PreOrderTaken":

                            if (filterItem.category.enabled ? orderLine.preOrderQty > 0 : orderLine.preOrderQty == 0) {

                                itemAdded = true;
                                continue;

                            }
                            itemAdded = false;
                            break filterLoop;

                        case "StkTake":
                        case "StkTakeOrder":

                            if (filterItem.category.enabled ? orderLine.availability != -1 && orderLine.availability != 3 : orderLine.availability == -1) {

                                itemAdded = true;
                                continue;

                            }
                            itemAdded = false;
                            break filterLoop;

                        case "PromoProducts":

                            if (orderLine.promoFlag != null && orderLine.promoFlag.equals("1")) {

                                itemAdded = true;
                                continue;

                            }
                            itemAdded = false;
                            break filterLoop;

                        // The two unfulfilled tests can only accept: a miss leaves itemAdded as it
                        // was and moves on to the next filter.
                        case "Unfulfilled_SKU":

                            if (orderLine.unitsTaken == 0 && orderLine.pendingQty > 0) {

                                itemAdded = true;

                            }
                            continue;

                        case "Unfulfilled_QTY":

                            if (orderLine.unitsTaken > 0 && orderLine.pendingQty > 0) {

                                itemAdded = true;

                            }
                            continue;

                        case "AchievedAssortment":

                            if (filterItem.category.enabled ? orderLine.achievedQty > 0 && orderLine.achievedBase <= 0 : orderLine.achievedQty > 0 && orderLine.achievedBase > 0) {

                                itemAdded = true;
                                continue;

                            }
                            itemAdded = false;
                            break filterLoop;

                        case "WarehouseStock":

                            // Here the sense is inverted: a disabled WarehouseStock category
                            // passes lines with warehouse stock, and an enabled one passes lines
                            // without.
                            if (!filterItem.category.enabled ? orderLine.warehouseQty > 0 : orderLine.warehouseQty <= 0) {

                                itemAdded = true;
                                continue;

                            }
                            itemAdded = false;
                            break filterLoop;

                        case "Coverage Indicator":

                            if (filterItem.category.enabled ? orderLine.coverageFlag : !orderLine.coverageFlag) {

                                itemAdded = true;
                                continue;

                            }
                            itemAdded = false;
                            break filterLoop;

                        default:
                            continue;

                    }

                }

                if (itemAdded) {

                    filteredList.add(orderLine);

                }

            }

            return filteredList;

        } catch (Exception e) {

            ViewUtils2.logTransactionV2Error(this, "getSales5Filter", e);

        }

        return filteredList;

    }

    // Cleared by FilterBroadcastReceiver before a removed filter is reapplied.
    public boolean keepScrollPosition;
}
