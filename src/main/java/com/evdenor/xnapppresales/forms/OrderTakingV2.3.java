package com.evdenor.xnapppresales.forms;

import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.model.ProductInfo2;
import app.model.UnitOfMeasure;
import app.model2.Measure;
import app.print.HeldOrderDb;
import app.ui2.ChequeListener;
import app.ui2.FormHelpers;
import app.ui2.WeekSummaryAdapter;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import java.util.ArrayList;
import java.util.HashMap;

import app.util.AlertHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;

/**
 * Order-taking screen built on TransactionBaseV2. It restores held orders, builds filter and lag
 * lists, and decides what back does.
 */
public class OrderTakingV2 extends TransactionBaseV2 {

    /**
     * Static, so shared by every instance and left as set between screens.
     */
    public static ArrayList capQuotaList;
    public static int orderType;
    public static boolean preOrder;
    public final ArrayList itemList;
    public final int requestCode;
    public final int decimalPlaces;
    /**
     * -1 means no row is being edited; onBackConfirmed only offers hold/cancel in that state.
     */
    public int editingRowIndex = -1;
    public FrameLayout footerFrame;
    public Button actionButton;

    /**
     * Returns false both when nothing is flagged and when any exception is thrown, since the catch
     * only logs. Only lines with lineType 2 are checked. With stockCheckByHierarchy set, lines are
     * grouped by hierarchy code and judged as a group, and lines with a null hierarchy code are
     * ignored.
     */
    public final boolean hasUnfulfilledStock() {
        try {
            if(RouteSettings.stockCheckByHierarchy!=0) {
                ArrayList stockMandatoryData = new ArrayList();
                for (int i = 0; i < filterIds.size(); i++) {
                    OrderLine2 value = (OrderLine2) filterIds.get(i);
                    if (value.lineType == 2 && value.hierarchyCode != null) {
                        if (stockMandatoryData.size() != 0) {
                            boolean isExist = false;
                            for (int j = 0; j < stockMandatoryData.size(); j++) {
                                if (((HashMap) stockMandatoryData.get(j)).get("Hierarchycode") != null && ((String) ((HashMap) stockMandatoryData.get(j)).get("Hierarchycode")).equals(value.hierarchyCode)) {
                                    ((HashMap) stockMandatoryData.get(j)).put("StockQty", String.valueOf(Double.valueOf((String) ((HashMap) stockMandatoryData.get(j)).get("StockQty")) + value.stockQty));
                                    // The group takes the first oosStatus other than -1 seen among
                                    // its lines. Later lines never overwrite it. Example: statuses
                                    // -1 then 2 then 0 leave the group at "2".
                                    if (Integer.parseInt((String) ((HashMap) stockMandatoryData.get(j)).get("OOS")) == -1 && value.oosStatus != -1) {
                                        ((HashMap) stockMandatoryData.get(j)).put("OOS", String.valueOf(value.oosStatus));
                                    }
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                HashMap hash = new HashMap();
                                hash.put("Hierarchycode", value.hierarchyCode);
                                hash.put("StockQty", String.valueOf(value.stockQty));
                                hash.put("OOS", String.valueOf(value.oosStatus));
                                stockMandatoryData.add(hash);
                            }
                        } else {
                            HashMap hash = new HashMap();
                            hash.put("Hierarchycode", value.hierarchyCode);
                            hash.put("StockQty", String.valueOf(value.stockQty));
                            hash.put("OOS", String.valueOf(value.oosStatus));
                            stockMandatoryData.add(hash);
                        }
                    }
                }
                for (int j = 0; j < stockMandatoryData.size(); j++) {
                    // In mode 1 a group is flagged only while no line gave an OOS status (still
                    // -1) and its summed stock is 0. In the other mode any status except 0 or 3
                    // with zero stock flags it. So the group above ("2", "0.0") is flagged only
                    // outside mode 1.
                    if (RouteSettings.oosMandatoryMode == 1) {
                        if (Integer.parseInt((String) ((HashMap) stockMandatoryData.get(j)).get("OOS")) == -1 && Double.valueOf((String) ((HashMap) stockMandatoryData.get(j)).get("StockQty")) == 0) {
                            if (Integer.parseInt((String) ((HashMap) stockMandatoryData.get(j)).get("OOS")) != 3) {
                                return true;
                            }
                        }
                    } else {
                        if (Integer.parseInt((String) ((HashMap) stockMandatoryData.get(j)).get("OOS")) != 0) {
                            if (Double.valueOf((String) ((HashMap) stockMandatoryData.get(j)).get("StockQty")) == 0) {
                                if (Integer.parseInt((String) ((HashMap) stockMandatoryData.get(j)).get("OOS")) != 3) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }else {
                for (OrderLine2 value : (ArrayList<OrderLine2>) filterIds) {
                    if (value.lineType == 2) {
                        if (value.oosStatus != 0 && value.stockQty == 0) {
                            if (!(value.oosStatus == 3)) return true;
                        }
                    }
                }
            }
        }catch (Exception ex){
            m0_2.D(this, "isStockMadatoryCheck", ex);
        }
        return false;
    }

    public final void loadAdvanceFilters() {
        try {
            DbCategoryBase dbCategoryBase = new DbCategoryBase();
            dbCategoryBase.categoryNumber = "ALL";
            dbCategoryBase.categoryKey = 0;
            dbCategoryBase.categoryDescription = getString(R.string.Msg_All);
            // Appended to the shared static list without clearing; entries appear in the order
            // added. Keys 1 and 2 mean different filters depending on the unfulfilledFilter mode.
            FiltersActivity.statusFilterList.add(dbCategoryBase);


            if (LocationSettings.unfulfilledFilter == 1) {
                DbCategoryBase dbCategoryBase1 = new DbCategoryBase();
                dbCategoryBase1.categoryKey = 1;
                dbCategoryBase1.categoryNumber = "Unfulfilled_SKU";
                dbCategoryBase1.categoryDescription = getString(R.string.LblText_Unfulfilled_SKU);
                FiltersActivity.statusFilterList.add(dbCategoryBase1);

                DbCategoryBase dbCategoryBase2 = new DbCategoryBase();
                dbCategoryBase2.categoryKey = 2;
                dbCategoryBase2.categoryNumber = "Unfulfilled_QTY";
                dbCategoryBase2.categoryDescription = getString(R.string.LblText_Unfulfilled_QTY);
                FiltersActivity.statusFilterList.add(dbCategoryBase2);
            } else {
                //if stock mandatory
                if (RouteSettings.stockTakeFilter == 1 || LocationSettings.preOrderEnabled == 1) {
                    DbCategoryBase dbCategoryBase1 = new DbCategoryBase();
                    dbCategoryBase1.categoryKey = 3;
                    dbCategoryBase1.categoryNumber = "StkTakeOrder";
                    dbCategoryBase1.categoryDescription = getString(R.string.Msg_StockNotTaken);
                    dbCategoryBase1.footer = getString(R.string.Msg_StockTaken);
                    FiltersActivity.statusFilterList.add(dbCategoryBase1);
                }

                // The order-taken filter is offered only outside pre-order mode.
                if (!preOrder) {
                    //if standard order not taken
                    DbCategoryBase dbCategoryBase1 = new DbCategoryBase();
                    dbCategoryBase1.categoryKey = 1;
                    dbCategoryBase1.categoryNumber = "OrderTaken";
                    dbCategoryBase1.categoryDescription = getString(R.string.LblText_OrderNotTaken);
                    dbCategoryBase1.footer = getString(R.string.LblText_OrderTaken);
                    FiltersActivity.statusFilterList.add(dbCategoryBase1);
                }

                if (LocationSettings.preOrderEnabled == 1) {
                    DbCategoryBase dbCategoryBase1 = new DbCategoryBase();
                    dbCategoryBase1.categoryKey = 2;
                    dbCategoryBase1.categoryNumber = "PreOrderTaken";
                    dbCategoryBase1.categoryDescription = getString(R.string.LblText_PreOrderNotTaken);
                    dbCategoryBase1.footer = getString(R.string.LblText_PreOrderTaken);
                    FiltersActivity.statusFilterList.add(dbCategoryBase1);
                }

                DbCategoryBase dbCategoryBase1 = new DbCategoryBase();
                dbCategoryBase1.categoryKey = 4;
                dbCategoryBase1.categoryNumber = "PromoProducts";
                dbCategoryBase1.categoryDescription = getString(R.string.LblText_PromoProducts);
                FiltersActivity.statusFilterList.add(dbCategoryBase1);

                if (LocationSettings.warehouseStockFilter != 0) {
                    DbCategoryBase dbCategoryBase2 = new DbCategoryBase();
                    dbCategoryBase2.categoryKey = 5;
                    dbCategoryBase2.categoryNumber = "WarehouseStock";
                    // The warehouse name is appended only when orderType is 0.
                    if (RouteSettings.showWarehouseName == 1 && orderType == 0) {
                        dbCategoryBase2.categoryDescription = getString(R.string.TitleText_WareHouseStock) + "(" + OrderTransactionManager.pendingOrderNote + ")";
                    } else {
                        dbCategoryBase2.categoryDescription = getString(R.string.TitleText_WareHouseStock);
                    }
                    dbCategoryBase2.footer = getString(R.string.LblText_StockNotAvailable);
                    FiltersActivity.statusFilterList.add(dbCategoryBase2);
                }

                // based on location setting
                if (LocationSettings.coverageIndicator != 0) {
                    DbCategoryBase dbCategoryBase2 = new DbCategoryBase();
                    dbCategoryBase2.categoryKey = 6;
                    dbCategoryBase2.categoryNumber = "Coverage Indicator";
                    dbCategoryBase2.categoryDescription = getString(R.string.TitleText_CoverageIndicator_no_sale);
                    FiltersActivity.statusFilterList.add(dbCategoryBase2);
                }

                if (LocationSettings.assortmentFilter == 1) {
                    DbCategoryBase dbCategoryBase2 = new DbCategoryBase();
                    dbCategoryBase2.categoryKey = 7;
                    dbCategoryBase2.categoryNumber = "AchievedAssortment";
                    dbCategoryBase2.categoryDescription = getString(R.string.LblText_AssortmentNotAchieved);
                    dbCategoryBase2.footer = getString(R.string.LblText_AssortmentAchieved);
                    FiltersActivity.statusFilterList.add(dbCategoryBase2);
                }
            }
        } catch (Exception exp) {
            m0_2.D(this, "loadAdvanceSpinner5", exp);
        }
    }

    public final void loadHeldItemData() {
        try {
            //load order item data from DB
            loadOrderData();

            //read held data
            Cursor heldCursor = HeldOrderDb.queryHeldOrders(this, AppHelper.printMode);

            // Nothing is overlaid when there is no cursor; the freshly loaded order data stands.
            if (heldCursor == null) return;

            if (heldCursor.moveToFirst()) {
                do {
                    //load qty and price into the first matching order item
                    for (int i = 0; i < filterIds.size(); i++) {
                        double itemQty = 0.0;
                        double itemNetQty = 0.0;

                        OrderLine2 orderLine = (OrderLine2) filterIds.get(i);
                        String itemNumber = heldCursor.getString(heldCursor.getColumnIndexOrThrow("ItemNumber"));
                        if (orderLine.itemNumber.equals(itemNumber)) {
                            itemQty = AppUtils.toDouble(heldCursor.getString(heldCursor.getColumnIndexOrThrow("ItemQuantity")));
                            orderLine.displayQuantity = heldCursor.getString(heldCursor.getColumnIndexOrThrow("DisplayItemQuantity"));
                            orderLine.heldDisplayQuantity = heldCursor.getString(heldCursor.getColumnIndexOrThrow("DisplayItemQuantity"));

                            //check for rounding factor if not blank
                            if (!LocationSettings.roundingUom.equals("")) {
                                //load UOMs of this item
                                if (orderLine.uomList == null || orderLine.uomList.size() == 0) {
                                    orderLine.uomList = AppHelper.loadItemUoms(this, orderLine.itemKey);
                                }

                                double roundingFrom = 0.0;
                                double roundingTo = 0.0;
                                //get the base rounding factor
                                for (UnitOfMeasure uom : (ArrayList<UnitOfMeasure>) orderLine.uomList) {
                                    if (uom.uomCode.equals(LocationSettings.roundingUom)) {
                                        roundingFrom = uom.roundingFrom;
                                        roundingTo = uom.roundingTo;
                                        break;
                                    }
                                }

                                //if item quantity holds a single UOM value
                                if (!orderLine.displayQuantity.contains(LocationSettings.getPathSeparator())) {
                                    //if uom map contains one item only
                                    if (orderLine.uomList.size() == 1) {
                                        UnitOfMeasure unitOfMeasure = (UnitOfMeasure) orderLine.uomList.get(0);
                                        //check if rounding factor is configured
                                        if (!LocationSettings.roundingUom.equals("") && roundingFrom != 0.0 || (roundingTo != 0.0 && roundingFrom != 0.0)) {
                                            //if base rounding factor UOM is same as first preference
                                            if (LocationSettings.roundingUom.equals(unitOfMeasure.uomCode)) {
                                                itemNetQty = itemQty;
                                            } else {
                                                // Converts into the rounding UOM. Example:
                                                // roundingTo 1, roundingFrom 24, quantity 48 gives
                                                // 2.
                                                itemNetQty = roundingTo * itemQty / roundingFrom;
                                            }
                                        }
                                    }
                                } else {
                                    // The separator is wrapped in a character class so a single
                                    // separator character is matched literally, not as regex
                                    // syntax. Both arrays come from the same DisplayItemQuantity
                                    // column.
                                    String[] value1 = orderLine.displayQuantity.split("[" + LocationSettings.getPathSeparator() + "]");
                                    String[] value2 = orderLine.heldDisplayQuantity.split("[" + LocationSettings.getPathSeparator() + "]");
                                    for (int j = 0; j < value1.length; j++) {
                                        // Part j of the display quantity is paired with UOM j, so
                                        // uomList order must match the part order. More parts than
                                        // UOMs throws, and the catch skips all remaining held
                                        // rows.
                                        UnitOfMeasure unitOfMeasure = (UnitOfMeasure) orderLine.uomList.get(j);
                                        //check if rounding factor is configured
                                        if (!LocationSettings.roundingUom.equals("") && roundingFrom != 0.0 || (roundingTo != 0.0 && roundingFrom != 0.0)) {
                                            //if base rounding factor UOM is same as first preference
                                            if (LocationSettings.roundingUom.equals(unitOfMeasure.uomCode)) {
                                                itemNetQty += AppUtils.toDouble(value2[j]);
                                            } else {
                                                itemNetQty = FormHelpers.addConvertedQuantity(AppUtils.toDouble(value2[j]), roundingTo, roundingFrom, itemNetQty);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Without a rounding UOM the net quantity is always 0.
                                itemNetQty = 0.0;
                            }

                            orderLine.transactionType = heldCursor.getString(heldCursor.getColumnIndexOrThrow("ItemTransactionType"));
                            orderLine.preOrderQuantity = heldCursor.getDouble(heldCursor.getColumnIndexOrThrow("PreOrderQuantity"));
                            orderLine.price = heldCursor.getDouble(heldCursor.getColumnIndexOrThrow("ItemPrice"));
                            // The held price becomes the original price too, so both start equal
                            // after restoring.
                            orderLine.originalPrice = orderLine.price;

                            // Rounded and formatted with StartupLoader.version as the second
                            // argument of both calls.
                            orderLine.roundedPrice = AppUtils.formatDecimal(AppUtils.roundDecimal(orderLine.price, StartupLoader.version), StartupLoader.version);
                            updateOrderQuantities(this, itemQty, orderLine, itemNetQty);

                            filterIds.set(i, orderLine);
                            break;
                        }
                    }
                } while (heldCursor.moveToNext());
            }
            heldCursor.close();
        } catch (Exception e) {
            m0_2.D(this, "loadHeldData", e);
        }
    }

    @Override
    public final void onListDataChanged(ArrayList arrayList) {
        try {
            // UOMs are filled in only when uomConfig is set, and only for lines that have none
            // yet.
            if(!LocationSettings.uomConfig.isEmpty()){
                //load value for UOMs in this item which is not added in DB Map
                for(OrderLine2 orderLine : (ArrayList<OrderLine2>)arrayList) {
                    if(orderLine.uomList==null || orderLine.uomList.size()==0){
                        orderLine.uomList = AppHelper.loadItemUoms(this,orderLine.itemKey);
                    }
                }
            }

            if (arrayList.size() > 0) { // If the list contains data
                footerFrame.setVisibility(View.VISIBLE);
                expandableList.setVisibility(View.VISIBLE); // Show the list
                TextView tvNoMatchItem = (TextView) findViewById(R.id.tvNoMatchItem);
                tvNoMatchItem.setVisibility(View.GONE); // Hide the TextView since the list has data
                // A new adapter is built for every change.
                subAdapter = new WeekSummaryAdapter(this, arrayList, new ChequeListener(this));
                expandableList.setAdapter(subAdapter); // Set the adapter to the list
            } else { // If the list is empty
                footerFrame.setVisibility(View.GONE);
                expandableList.setVisibility(View.GONE); // Hide the list
                TextView tvNoMatchItem = (TextView) findViewById(R.id.tvNoMatchItem);
                tvNoMatchItem.setVisibility(View.VISIBLE); // Show the TextView with the message

                // Set the appropriate message based on filtering status
                if (filterResponses != null && filterResponses.size() > 0 && searchText.toString().isEmpty()) {
                    tvNoMatchItem.setText(getString(R.string.MSg_Filter_Item_Not_Matching)); // Message when filtering doesn't match
                } else if (searchText != null && !searchText.toString().isEmpty()) {
                    tvNoMatchItem.setText(getString(R.string.LblText_serachNotFound)); // Message when search doesn't match
                } else {
                    tvNoMatchItem.setText(getString(R.string.Msg_No_Data_Available)); // Message when no data is available
                }
            }

        } catch(Exception exp){
            m0_2.D(this, "setAdapter", exp);
        }
    }

    /**
     * Copies cap quota, weight and volume from capQuotaList entries whose stockLevel equals the
     * line's item number. An empty list leaves the line unchanged.
     */
    public final void applyItemCapQuota(OrderLine2 orderLine2){
        try {
            for (int i = 0; i < capQuotaList.size(); i++) {
                ProductInfo2 dbProductInfo = (ProductInfo2) capQuotaList.get(i);

                int item = dbProductInfo.stockLevel;
                // The int is compared with the unboxed value, not a reference. A non-numeric
                // itemNumber throws on the first pass and no fields are set. There is no break, so
                // the last matching entry wins.
                if (item == Integer.valueOf(orderLine2.itemNumber)) {
                    orderLine2.capQuota = dbProductInfo.productCode;
                    orderLine2.weight = dbProductInfo.weight;
                    orderLine2.volume = dbProductInfo.volume;
                }
            }
        }catch (Exception exp){
            m0_2.D(this, "loadItemCapQuota", exp);
        }
    }

    @Override
    public final void onBackConfirmed() {
        try {
            // Shown before the hold/cancel decision, so it appears even when the screen then
            // closes.
            if (RouteSettings.showStockTakenMessage == 1 && !preOrder) {
                if (getStockTakenStatus(filterIds) == 1)
                    AlertHelper.make(this, 0, 4
                            , getString(R.string.Msg_StockTakenSuccess)).show();
            }

            boolean allItemHasQty = checkOrderTaken();

            // The hold/cancel dialog appears only when no row is being edited, checkOrderTaken()
            // is true and this is not a pre-order. requestCode routes the dialog's result.
            if (editingRowIndex == -1 && allItemHasQty && !preOrder) {
                // ask whether to hold or cancel the order
                showConfirmDialog(getString(R.string.MenuBtnText_Order),
                        getString(R.string.Msg_HoldOrCancelOrder), requestCode, false, true, getString(R.string.Msg_Hold), getString(R.string.Msg_Cancel));
            } else {
                // A pre-order closes with finish(); other orders close through
                // finishActivity(false).
                if (preOrder) {
                    finish();
                } else {
                    finishActivity(false);
                }
                AppHelper.logNavigation(4, "setBackView - startOperationMenu", getClass().getSimpleName(), "NAV");
            }

            // Runs on both paths, including after the dialog is shown.
            AppUtils.hideKeyboard(this);
        } catch (Exception e) {
            m0_2.D(this, "setBackView", e);
        }
    }

    public final void loadLagFilters() {
        try {

            // Entries are appended to the shared static list; it is not cleared here, so each call
            // adds a full set.
            DbCategoryBase dbCategoryBase = new DbCategoryBase();
            dbCategoryBase.categoryNumber = "ALL";
            dbCategoryBase.categoryKey = 0;
            dbCategoryBase.categoryDescription = getString(R.string.LblText_Lag);
            FiltersActivity.lagFilterList.add(dbCategoryBase);
            // Bounds are taken as written, without trimming. An empty setting yields one empty
            // bound, so "<" and ">" entries are produced with no number.
            String[] list = LocationSettings.lagRanges.split(",");
            if (list.length == 1) {
                DbCategoryBase dbCategoryBase1 = new DbCategoryBase();
                // categoryNumber holds "lower,upper". 0 as lower means from zero, and -1 in the
                // first position marks the open range above the bound.
                dbCategoryBase1.categoryNumber = 0 + "," + list[0];
                dbCategoryBase1.categoryKey = 1;
                dbCategoryBase1.categoryDescription = "<" + list[0];
                FiltersActivity.lagFilterList.add(dbCategoryBase1);

                DbCategoryBase dbCategoryBase2 = new DbCategoryBase();
                dbCategoryBase2.categoryNumber = -1 + "," + list[0];
                dbCategoryBase2.categoryKey = 2;
                dbCategoryBase2.categoryDescription = ">" + list[0];
                FiltersActivity.lagFilterList.add(dbCategoryBase2);
            } else {
                // Example "7,14,30": "0,7" (<7) and "7,14" (7-14) with key 0, "14,30" (14-30) with
                // key 1, "-1,30" (>30) with key 2. Keys repeat, and "ALL" also has key 0.
                for (int i = 0; i < list.length; i++) {
                    if (i == 0) {
                        DbCategoryBase dbCategoryBase1 = new DbCategoryBase();
                        dbCategoryBase1.categoryNumber = 0 + "," + list[i];
                        dbCategoryBase1.categoryKey = i;
                        dbCategoryBase1.categoryDescription = "<" + list[i];
                        FiltersActivity.lagFilterList.add(dbCategoryBase1);

                        DbCategoryBase dbCategoryBase2 = new DbCategoryBase();
                        dbCategoryBase2.categoryNumber = list[i] + "," + list[i + 1];
                        dbCategoryBase2.categoryKey = i;
                        dbCategoryBase2.categoryDescription = list[i] + "-" + list[i + 1];
                        FiltersActivity.lagFilterList.add(dbCategoryBase2);
                    } else if (i == list.length - 1) {
                        DbCategoryBase dbCategoryBase3 = new DbCategoryBase();
                        dbCategoryBase3.categoryNumber = -1 + "," + list[i];
                        dbCategoryBase3.categoryKey = i;
                        dbCategoryBase3.categoryDescription = ">" + list[i];
                        FiltersActivity.lagFilterList.add(dbCategoryBase3);
                    } else {
                        DbCategoryBase dbCategoryBase1 = new DbCategoryBase();
                        dbCategoryBase1.categoryNumber = list[i] + "," + list[i + 1];
                        dbCategoryBase1.categoryKey = i;
                        dbCategoryBase1.categoryDescription = list[i] + "-" + list[i + 1];
                        FiltersActivity.lagFilterList.add(dbCategoryBase1);
                    }
                }
            }
        } catch (Exception e) {
            m0_2.D(this, "loadLagFilter", e);
        }
    }

    public final void loadMarginData() {
        try {
            // Cleared first so reloading does not duplicate measures.
            itemList.clear();
            String[] allMeasureRow = LocationSettings.marginConfig.split("[,]");
            if (allMeasureRow != null) {
                // Each row is "amount:unit:..." with the label at part 2, or part 3 when a
                // language other than the English label is set. Example "5:%:LabelA:LabelB" gives
                // 5.0, "%" and LabelA or LabelB.
                int index = 2;
                if (AppHelper.language != null && AppHelper.language.length() != 0 && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                    index = 3;
                }
                for (String measureRow : allMeasureRow) {
                    Measure measure = new Measure();
                    String[] eachRow = measureRow.split("[:]");

                    // A row with fewer than two parts throws. Rows already added stay, later ones
                    // are dropped.
                    measure.amount = AppUtils.toDouble(eachRow[0]);
                    measure.unit = eachRow[1].trim();
                    // A row without the label part keeps the Measure's default label.
                    if (eachRow.length > index) {
                        measure.label = eachRow[index];
                    }
                    itemList.add(measure);
                }
            }
        } catch (Exception e) {
            m0_2.D(this, "loadMarginData", e);
        }
    }
}
