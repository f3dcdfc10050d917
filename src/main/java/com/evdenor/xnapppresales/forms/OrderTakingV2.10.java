package com.evdenor.xnapppresales.forms;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.m0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.FormatSettings;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.model.OrderLine2;
import app.model.PreOrderStore;
import app.model.ProductInfo2;
import app.model.UnitOfMeasure;
import app.model2.Warehouse;
import app.print.DbCommon;
import app.print.DrawableHelper;
import app.ui2.ActivityNavClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import com.mypidion.BI300SDK.BI300Service;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import graphics.TintUtils;
import java.util.ArrayList;

/**
 * Order entry screen built on TransactionBaseV2.
 *
 * Handles the order and stock keypads, cap quota checks and pre-orders.
 */
public class OrderTakingV2 extends TransactionBaseV2 {

    // ── Activity fields and launch metadata ──────────────────────────────
    public static boolean isSaving = false;
    public static int itemCount = 0;
    public static int orderType;
    public static boolean finishOnSave = false;
    public static ArrayList capQuotaList;
    public static boolean preOrder;
    public PreOrderStore orderSaver;

    // ── Printer and hierarchy carousel state ─────────────────────────────
    public BluetoothAdapter bluetoothAdapter;
    public BI300Service printerService;
    public String lastBarcode;
    public int preOrderNumber;
    public FrameLayout footerFrame;
    public RecyclerView hierarchyCarousel;

    // ── Keypad action buttons ────────────────────────────────────────────
    public Button actionButton, copyButton, unitButton;

    // ── Activity lifecycle hooks ──────────────────────────────────────────

    /**
     * Initializes the screen and binds the incoming transaction mode and pre-order marker.
     * @param savedInstanceState Saved activity state when the screen is recreated.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        try {

            if (app.data.LocationSettings.auditEnabled == 1) {
                logScreen("Order");
            }

            // When this returns true, the screen closes before any layout is set. onDestroy
            // removes the same marker.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }

            // These statics outlive the activity instance, so every creation resets them before
            // use.
            TransactionBaseV2.isFilterReset = false;
            itemCount = 1;
            finishOnSave = false;
            isSaving = false;
            orderType = getIntent().getIntExtra("OrderType", 0);
            // Preorder flag from the launching intent
            preOrder = getIntent().getBooleanExtra("PreOrder", false);
            orderSaver = new PreOrderStore();

            // Order type 4 loads the current customer's stored pre-order before the layout is
            // inflated.
            if (orderType == 4)
                PreOrderStore.loadPreOrder(CustomerData.customerId);

            setContentView(R.layout.order_taking_v2);

            String screenTitle = !preOrder ? getString(R.string.TitleText_Order_Taking) : getString(R.string.TitleText_PreOrder_Taking);
            // Pre-order mode restores the last barcode and pre-order number from LocationSettings.
            if (preOrder) {
                lastBarcode = LocationSettings.savedBarcode;
                preOrderNumber = LocationSettings.savedPreOrderNumber;
            }

            ArrayList<Integer> menuItems = new ArrayList<>();
            menuItems.add(R.id.item_filter);
            menuItems.add(102);
            menuItems.add(103);
            setupToolbar(menuItems, buildMenuItems(), screenTitle);

            footerToolbar = findViewById(R.id.toolbar_footer);
            isToolbarSet = true;

            secondFilterLayout = findViewById(R.id.linOrderKeyPadMain);
            thirdFilterLayout = findViewById(R.id.linStockKeypadMain);

            // The result defaults to canceled unless it is set again before the screen finishes.
            setResult(RESULT_CANCELED);

            AppHelper.writeLogWithLevel(4, "onCreate", getClass().getSimpleName(), "NAV");
            setOrderMode(2);
            initializeViews();

            // A dialog is shown only when more than one authorized warehouse exists. Filters and
            // items are not loaded on this branch.
            if (RouteSettings.warehouseSelectEnabled == 1 && orderType == 0) {
                ArrayList wareHouses = Warehouse.loadAuthorizedWarehouses(this, RouteControlRepository.routeNumber);
                if (wareHouses != null && wareHouses.size() > 1) {
                    showWarehouseDialog(wareHouses);
                } else {
                    MessageBuilder.create(this, 0, 2, getString(R.string.Msg_No_wareHouseID_Exist)).show();
                }
            } else {
                FiltersActivity.clearFilters();
                loadAdvanceSpinner();
                if (LocationSettings.advanceFiltersEnabled == 1) {
                    loadAdvanceFilters();
                }
                // Lag and price filters load only when their value lists are non-empty.
                if (!LocationSettings.lagFilterValues.isEmpty()) {
                    loadLagFilters();
                }
                if (!LocationSettings.priceFilterValues.isEmpty()) {
                    loadPriceFilter();
                }
                OrderTransactionManager.promoSequence = DbCommon.getWarehouseId(this);
                loadViewInThread();
            }
            // Selected filters are loaded on both branches.
            loadSelectedFilters();

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (LocationSettings.balanceAlertEnabled == 1) {
                showBalanceCapacityAlert(OrderTransactionManager.totalDiscountAmount);
            }

            initBarcodeEditText();

            hierarchyCarousel = findViewById(R.id.rvHierarchyCarousal);
            // The layout manager is set even when the carousel is turned off.
            hierarchyCarousel.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            if (app.data.LocationSettings.hierarchyCarouselEnabled != 0)
                setHierarchyCarousel();

            footerFrame.setOnClickListener(new ActivityNavClickListener(2, this));

            Drawable backgroundDrawable = footerFrame.getBackground();
            backgroundDrawable = DrawableHelper.wrap(backgroundDrawable);
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // views sharing the same background.
            Drawable tintedDrawable = backgroundDrawable.mutate();
            TintUtils.applyTint(tintedDrawable
                    , VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
        } catch (Exception e) {
            // Any failure during setup is handled here, and the screen stays with whatever was
            // built up to that point.
            m0_2.D(this, "onCreate", e);
        }
    }

    // ── Keypad button handlers ────────────────────────────────────────────

    /**
     * Copies the entered quantity to the order line or clears it; in price mode resets the price.
     * @param v The copy button view.
     */
    public void onBtnKeyPadCopy(View v) {
        try {
            OrderLine2 orderItem = (OrderLine2) orderItems.get(selectedGroupIndex);
            if (modeLabel.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                resetDisplayQty(orderItem);

                double totalAmt = 0.0;
                double categoryTotal = 0.0;
                // When cap quotas apply, this sums the cost of every capQuotaList entry for this
                // product code. The entry at the item's own level is first overwritten with the
                // entered quantity, truncated to int. Example: levels 1 and 2 hold 3 and 4, and
                // 5.7 is entered at level 1. Level 1 becomes 5 and the total is 9. A levelCode
                // that is not numeric throws here and lands in the catch.
                if (RouteSettings.capQuotaMode != 0 && orderItem.capQuota > 0) {
                    int qty = (int) orderItem.enteredQty;
                    for (ProductInfo2 productInfo : (ArrayList<ProductInfo2>) capQuotaList) {
                        if (productInfo.productCode != null && productInfo.productCode.equals(orderItem.productCode)) {
                            if (productInfo.stockLevel == Integer.valueOf(orderItem.levelCode).intValue()) {
                                productInfo.cost = qty;
                                categoryTotal += productInfo.cost;
                            } else {
                                categoryTotal += productInfo.cost;
                            }
                        }
                    }
                }

                // The limit is capQuota minus capQuotaAllowance, and only a total strictly above
                // it is rejected. Example: quota 10 and allowance 2 give a limit of 8, so a total
                // of 9 shows the message. With quota checks off, categoryTotal stays 0.
                if (orderItem.capQuota > 0.0 && categoryTotal > (orderItem.capQuota - orderItem.capQuotaAllowance)) {
                    MessageBuilder.create(this, 1, 3, getString(R.string.LblText_Cap_Quota_Exceeded)).show();
                    // Revert current quota
                    for (ProductInfo2 productInfo : (ArrayList<ProductInfo2>) capQuotaList) {
                        if (productInfo.productCode != null && productInfo.productCode.equals(orderItem.productCode)) {
                            if (productInfo.stockLevel == Integer.valueOf(orderItem.levelCode).intValue()) {
                                productInfo.cost = 0.0;
                            }
                        }
                    }
                    return;
                }

                // The field keeps the full entered quantity, while the local copy is truncated.
                // Example: 2.9 stores 2.9 on the line and 2 here.
                int orderQty = (int) (orderItem.orderQty = orderItem.enteredQty);
                boolean filterRefreshNeeded = false;
                // The copy button works as a toggle. Its text reading Clear, compared trimmed and
                // case-insensitively, means this press zeroes the line and turns the label back to
                // Copy.
                if (copyButton != null && copyButton.getText().toString().trim().equalsIgnoreCase(getString(R.string.MenuBtnText_Clear))) {
                    resetKeypadValue("0");
                    String zeroQty = "0";
                    // This builds one "0" per unit, joined by the path separator. Three units give
                    // 0, sep, 0, sep, 0. An empty unit list leaves a single "0".
                    for (int i = 0; i < orderItem.unitList.size(); i++) {
                        zeroQty = i > 0 ? zeroQty + LocationSettings.getPathSeparator() + "0" : zeroQty + "";
                    }
                    orderItem.qtyText = zeroQty;
                    orderItem.displayText = zeroQty;
                    refreshOrderTotals();
                    orderItems.set(selectedGroupIndex, orderItem);
                    updateMainOrderDetails(TransactionBase.filterIds, orderItem);
                    copyButton.setText(getString(R.string.MenuBtnText_Copy));
                    orderQty = 0;
                    totalAmt = 0.0;
                    filterRefreshNeeded = true;
                } else {
                    if (copyButton != null) {
                        // The label changes to Clear only after a positive quantity, so copying
                        // zero leaves Copy in place.
                        if (orderQty > 0) {
                            copyButton.setText(getString(R.string.MenuBtnText_Clear));
                        }
                        // Multi-unit text lets calculateUomQuantities recompute both quantity and
                        // line value. Single-unit text passes a total of 0.0 on to
                        // updateOrderQuantities.
                        if (orderItem.qtyText.contains(LocationSettings.getPathSeparator())) {
                            TransactionBase.calculateUomQuantities(orderItem, orderQty, this);
                            orderQty = (int) orderItem.orderQty;
                            totalAmt = orderItem.lineValue;
                            resetKeypadValue("0");
                        } else {
                            orderItem.qtyText = String.valueOf(orderQty);
                            orderItem.displayText = orderItem.qtyText;
                        }
                    }
                }
                updateOrderQuantities(this, orderQty, orderItem, totalAmt);
                orderItems.set(selectedGroupIndex, orderItem);
                // The filter is reapplied only after a clear, and only once the zeroed line is
                // stored back in orderItems.
                if (filterRefreshNeeded) {
                    onFilterApplied();
                }
                updateMainOrderDetails(TransactionBase.filterIds, orderItem);
                // This re-selects the expanded group, or the one before it when the list has
                // shrunk to that index. An empty list falls through to showing the footer.
                if (orderItems.size() > expandedGroupIndex) {
                    selectOrderItem(expandedGroupIndex);
                    expandableList.expandGroup(expandedGroupIndex);
                } else if (orderItems.size() > 0) {
                    selectOrderItem(expandedGroupIndex - 1);
                    expandableList.expandGroup(expandedGroupIndex - 1);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                }
            } else // Price mode
            {
                // In price mode the price is reset for the unit on the button, then totals are
                // recomputed with the existing quantity.
                resetOriginalPrice(orderItem, unitButton.getText().toString());
                updateOrderQuantities(this, orderItem.orderQty, orderItem, orderItem.lineValue);
                subAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            m0_2.D(this, "btnCopy - onClick", e);
        }
    }

    /**
     * Toggles keypad input between dozen and unit mode.
     * @param v The dozen button view.
     */
    public void onBtnKeyPadDozen(View v) {
        try {
            // Any text other than Dozen switches the button to Dozen, so the toggle always ends in
            // one of the two labels.
            if (dozenButton.getText().toString().equalsIgnoreCase(this.getResources().getString(R.string.LblText_Dozen))) {
                dozenButton.setText(this.getResources().getString(R.string.LblText_Unit));
            } else {
                dozenButton.setText(this.getResources().getString(R.string.LblText_Dozen));
            }
        } catch (Exception e) {
            m0_2.D(this, "onBtnKeyPadDozen", e);
        }
    }

    /**
     * Marks the current item as out of stock and clears all stock quantities and totals.
     * @param v The OOS button view.
     */
    public void onBtnKeyPadOOS(View v) {
        try {
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadOOS", getClass().getSimpleName(), "NAV");
            OrderLine2 orderItem = (OrderLine2) orderItems.get(selectedGroupIndex);
            // Locked items refuse out-of-stock marking and keep every quantity.
            if (orderItem.oosLocked == 1) {
                showOosLockedMessage();
                return;
            }
            orderItem.oosFlag = 0;
            orderItem.stockQty = 0.0;
            orderItem.shelfQty = 0.0;
            orderItem.backQty = 0.0;
            orderItem.storeQty = 0.0;
            orderItem.shelfAmount = 0.0;
            orderItem.backAmount = 0.0;
            orderItem.storeAmount = 0.0;
            orderItem.endCapAmount = 0.0;
            orderItem.totalAmount = 0.0;
            // Each location's unit text is rebuilt for a zero quantity, keeping its current unit
            // value as the starting point.
            orderItem.shelfUnits = AppHelper.getAutoUomForDetail(this, orderItem, 0.0, orderItem.shelfUnits);
            orderItem.backUnits = AppHelper.getAutoUomForDetail(this, orderItem, 0.0, orderItem.backUnits);
            orderItem.storeUnits = AppHelper.getAutoUomForDetail(this, orderItem, 0.0, orderItem.storeUnits);
            orderItem.endCapUnits = AppHelper.getAutoUomForDetail(this, orderItem, 0.0, orderItem.endCapUnits);
            orderItem.displayUnits = "0";
            orderItem.pendingQty = 0.0;
            orderItem.pendingShelf = 0.0;
            orderItem.pendingBack = 0.0;
            orderItem.pendingStore = 0.0;
            orderItem.pendingEndCap = 0.0;
            throw null;
        } catch (Exception e) {
            m0_2.D(this, "onBtnKeyPadOOS", e);
        }
    }

    /**
     * Changes the active unit for the current keypad context or stock entry.
     * @param view The unit button view.
     */
    public void onBtnKeyPadUnit(View view) {
        try {
            prepareOrderData();
            OrderLine2 orderItem = (OrderLine2) orderItems.get(selectedGroupIndex);
            if (!stockMode) {
                // The unit list is loaded only when missing or empty. With one unit or none there
                // is nothing to cycle, so the method returns after prepareOrderData.
                if (orderItem.unitList == null || orderItem.unitList.size() == 0)
                    orderItem.unitList = AppHelper.getAllBuomByItem(this, orderItem.itemCode);
                ArrayList units = orderItem.unitList;
                if (units.size() <= 1) {
                    return;
                }
                // The factor stays 0 unless pricingMode is 1 and the button's unit is found in the
                // list.
                unitFactor = 0;
                String currentUnit = unitButton.getText().toString();
                // Units cycle in list order and wrap from the last back to the first. Example:
                // with units A, B, C and the button on C, the next unit is A and shelfUnitIndex
                // becomes 0.
                for (int i = 0; i < units.size(); i++) {
                    UnitOfMeasure uom = (UnitOfMeasure) units.get(i);
                    if (currentUnit.equals(uom.unitCode)) {
                        String nextUnit;
                        if (i == units.size() - 1) {
                            nextUnit = ((UnitOfMeasure) units.get(0)).unitCode;
                            shelfUnitIndex = 0;
                            if (LocationSettings.pricingMode == 1) {
                                if (orderItem.unitMode == 1) {
                                    // Leaving the item's base unit uses the next unit's
                                    // numerator/denominator. Moving onto the base unit uses that
                                    // unit's denominator/numerator. Otherwise the current unit's
                                    // denominator/numerator applies.
                                    if (uom.baseFlag.equals("1") && orderItem.baseUnit.equalsIgnoreCase(uom.unitCode))
                                        unitFactor = (((UnitOfMeasure) units.get(0)).numerator / ((UnitOfMeasure) units.get(0)).denominator);
                                    else if (((UnitOfMeasure) units.get(0)).baseFlag.equals("1") && orderItem.baseUnit.equalsIgnoreCase(((UnitOfMeasure) units.get(0)).unitCode))
                                        unitFactor = (((UnitOfMeasure) units.get(0)).denominator / ((UnitOfMeasure) units.get(0)).numerator);
                                    else
                                        unitFactor = (uom.denominator / uom.numerator);
                                } else {
                                    unitFactor = (((UnitOfMeasure) units.get(0)).numerator / ((UnitOfMeasure) units.get(0)).denominator);
                                }
                            }
                        } else {
                            nextUnit = ((UnitOfMeasure) units.get(i + 1)).unitCode;
                            shelfUnitIndex = i + 1;
                            if (LocationSettings.pricingMode == 1) {
                                if (orderItem.unitMode == 1) {
                                    if (uom.baseFlag.equals("1") && orderItem.baseUnit.equals(uom.unitCode)) {
                                        unitFactor = (((UnitOfMeasure) units.get(i + 1)).numerator / ((UnitOfMeasure) units.get(i + 1)).denominator);
                                    } else if (((UnitOfMeasure) units.get(i + 1)).baseFlag.equals("1") && orderItem.baseUnit.equalsIgnoreCase(((UnitOfMeasure) units.get(i + 1)).unitCode)) {
                                        unitFactor = (((UnitOfMeasure) units.get(i + 1)).denominator / ((UnitOfMeasure) units.get(i + 1)).numerator);
                                    } else if (((UnitOfMeasure) units.get(i + 1)).baseFlag.equals("1") && !orderItem.baseUnit.equalsIgnoreCase(((UnitOfMeasure) units.get(i + 1)).unitCode)) {
                                        unitFactor = (uom.denominator / uom.numerator);
                                    } else {
                                        if (!orderItem.baseUnit.equalsIgnoreCase(((UnitOfMeasure) units.get(i + 1)).unitCode)) {
                                            if (orderItem.useAltUnit) {
                                                unitFactor = (((UnitOfMeasure) units.get(i + 1)).numerator / ((UnitOfMeasure) units.get(i + 1)).denominator);
                                            } else {
                                                // Between two non-base units, the factor is the
                                                // ratio of their conversions. Example: current
                                                // denominator/numerator of 12 and next of 6 give a
                                                // factor of 2.
                                                unitFactor = ((uom.denominator / uom.numerator) / (((UnitOfMeasure) units.get(i + 1)).denominator / ((UnitOfMeasure) units.get(i + 1)).numerator));
                                            }
                                        } else {
                                            unitFactor = (uom.denominator / uom.numerator);
                                        }
                                    }
                                } else {
                                    unitFactor = (((UnitOfMeasure) units.get(i + 1)).numerator / ((UnitOfMeasure) units.get(i + 1)).denominator);
                                }
                            }
                        }
                        unitButton.setText(nextUnit);
                        // Update main pricing screen for the new unit
                        String newPrice = null;
                        String newPrice2 = null;
                        if (LocationSettings.pricingMode == 1) {
                            if (LocationSettings.uomDisplayMode == 2) {
                                double temp = orderItem.secondaryPrice * unitFactor;
                                newPrice = AppUtils.formatDouble(temp, FormatSettings.version);
                                orderItem.secondaryAmount = newPrice;
                            } else if (LocationSettings.uomDisplayMode == 1) {
                                double temp = orderItem.primaryPrice * unitFactor;
                                newPrice = AppUtils.formatDouble(temp, FormatSettings.version);
                                orderItem.primaryAmount = newPrice;
                            }
                            // convertedPrice keeps the unrounded product. Only priceText is
                            // rounded using FormatSettings.version.
                            double tempPrice = orderItem.baseUnitPrice * unitFactor;
                            orderItem.convertedPrice = tempPrice;
                            tempPrice = AppUtils.roundDecimal(tempPrice, FormatSettings.version);
                            newPrice2 = AppUtils.formatDouble(tempPrice, FormatSettings.version);
                            orderItem.priceText = newPrice2;
                            orderItem.primaryAmount = newPrice;
                            orderItem.convertedValue = orderItem.baseValue * unitFactor;
                            subAdapter.notifyDataSetChanged();
                        } else {
                            double temp = AppUtils.roundDecimal(orderItem.baseUnitPrice, FormatSettings.version);
                            newPrice2 = AppUtils.formatDouble(temp, FormatSettings.version);
                            orderItem.priceText = newPrice2;
                            subAdapter.notifyDataSetChanged();
                        }
                        // A blank displayQty is normalized to "0" before the keypad reset.
                        if (displayQty.trim().equals(""))
                            displayQty = "0";
                        resetKeypadValue("0");
                        shelfUnitChanged = true;
                    }
                }
                // Quantity segments line up with unitList by position, so the segment at the new
                // unit's index becomes the current text. Example: segments 2, 0, 5 with units A,
                // B, C; switching to C picks 5.
                if (orderItem.qtyText.contains(LocationSettings.getPathSeparator())) {
                    String qty[] = orderItem.qtyText.split("[" + LocationSettings.getPathSeparator() + "]");
                    ArrayList<UnitOfMeasure> uomList = orderItem.unitList;
                    for (int j = 0; j < qty.length; j++) {
                        if (uomList.get(j).unitCode.equals(unitButton.getText().toString()))
                            currentQtyText = qty[j];
                    }
                }
                // In price mode the keypad shows the price instead of a quantity segment.
                if (modeLabel.getText().toString().equals(getResources().getString(R.string.AdvList_Price))) {
                    currentQtyText = orderItem.priceText;
                }
                checkPriceChange(orderItem, selectedGroupIndex, false);
            } else {
                if (orderItem.unitList == null || orderItem.unitList.size() == 0)
                    orderItem.unitList = AppHelper.getAllBuomByItem(this, orderItem.itemCode);
                ArrayList units = orderItem.unitList;
                if (units.size() <= 1) {
                    return;
                }
                // The stock unit button is looked up from the clicked view, so this handler must
                // be bound to that button or a parent of it.
                Button stkUnitButton = view.findViewById(R.id.btnStkKeyPadUnit);
                String currentUnit = stkUnitButton.getText().toString();
                for (int i = 0; i < units.size(); i++) {
                    if (currentUnit.equals(((UnitOfMeasure) units.get(i)).unitCode)) {
                        String nextUnit;
                        int nextIndex;
                        if (i == units.size() - 1) {
                            nextUnit = ((UnitOfMeasure) units.get(0)).unitCode;
                            nextIndex = 0;
                        } else {
                            nextIndex = i + 1;
                            nextUnit = ((UnitOfMeasure) units.get(nextIndex)).unitCode;
                        }
                        stkUnitButton.setText(nextUnit);
                        if (displayQty.trim().equals(""))
                            displayQty = "0";
                        resetKeypadValue("0");

                        // Each stock location keeps its own unit index and changed flag. Only the
                        // active location is updated.
                        switch (stockLocation) {
                            case Shelf:
                                shelfUnitIndex = nextIndex;
                                shelfUnitChanged = true;
                                break;
                            case Back:
                                backUnitIndex = nextIndex;
                                backUnitChanged = true;
                                break;
                            case Store:
                                storeUnitIndex = nextIndex;
                                storeUnitChanged = true;
                                break;
                            case EndCap:
                                endCapUnitIndex = nextIndex;
                                endCapUnitChanged = true;
                                break;
                        }
                    }
                }
                // This picks the same positional segment as in order mode, read from the active
                // location's units string.
                switch (stockLocation) {
                    case Shelf:
                        if (orderItem.shelfUnits.contains(LocationSettings.getPathSeparator())) {
                            String[] shelfQtyArr = orderItem.shelfUnits.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList<UnitOfMeasure> unitArray = orderItem.unitList;
                            for (int j = 0; j < shelfQtyArr.length; j++) {
                                if (unitArray.get(j).unitCode.equals(stkUnitButton.getText().toString()))
                                    currentQtyText = shelfQtyArr[j];
                            }
                        }
                        break;
                    case Back:
                        if (orderItem.backUnits.contains(LocationSettings.getPathSeparator())) {
                            String[] backQtyArr = orderItem.backUnits.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList<UnitOfMeasure> unitArray = orderItem.unitList;
                            for (int j = 0; j < backQtyArr.length; j++) {
                                if (unitArray.get(j).unitCode.equals(stkUnitButton.getText().toString()))
                                    currentQtyText = backQtyArr[j];
                            }
                        }
                        break;
                    case Store:
                        if (orderItem.storeUnits.contains(LocationSettings.getPathSeparator())) {
                            String[] storeQtyArr = orderItem.storeUnits.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList<UnitOfMeasure> unitArray = orderItem.unitList;
                            for (int j = 0; j < storeQtyArr.length; j++) {
                                if (unitArray.get(j).unitCode.equals(stkUnitButton.getText().toString()))
                                    currentQtyText = storeQtyArr[j];
                            }
                        }
                        break;
                    case EndCap:
                        if (orderItem.endCapUnits.contains(LocationSettings.getPathSeparator())) {
                            String[] endCapQtyArr = orderItem.endCapUnits.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList<UnitOfMeasure> unitArray = orderItem.unitList;
                            for (int j = 0; j < endCapQtyArr.length; j++) {
                                if (unitArray.get(j).unitCode.equals(stkUnitButton.getText().toString()))
                                    currentQtyText = endCapQtyArr[j];
                            }
                        }
                        break;
                }
            }
            setDotsIndicatorUnitOnKeypad(unitDotsLayout, orderItem, unitButton);
        } catch (Exception e) {
            m0_2.D(this, "setUnit", e);
        }
    }

    /**
     * Unregisters the filter broadcast receiver.
     */
    @Override
    public final void onPause() {
        super.onPause();
        // This pairs with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(filterReceiver);
    }

    /**
     * Resumes receiver registration and refreshes filter state.
     */
    @Override
    public final void onResume() {
        app.analytics.AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        TransactionBaseV2.isFilterReset = false;
        // Registration happens before super.onResume, and onPause undoes it.
        CommonMethods.registerReceiverCompat(this, filterReceiver, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"));
        super.onResume();
    }

    /**
     * Connects the BI300 service on start when a Bluetooth scanner is configured.
     */
    @Override
    public final void onStart() {
        super.onStart();

        try {
            // The scanner needs both a stored address and the route flag. The service starts only
            // if Bluetooth is already on; otherwise enabling is requested with code 8. On a device
            // without Bluetooth the adapter is null and the exception is logged by the catch.
            if (AppHelper.btScannerAddress.length() > 0 && RouteSettings.btScannerEnabled == 1) {
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBluetooth, 8);
                } else {
                    enableBI300Service();
                }
            }
        } catch (Exception e) {
            m0_2.D(this, "onStart", e);
        }
    }

    /**
     * Releases activity resources including printer service and Bluetooth adapter.
     */
    @Override
    public final void onDestroy() {
        // This clears the loaded-activity marker checked in onCreate.
        AppUtils.removeLoadedActivity(this, "OrderTaking - onDestroy");
        super.onDestroy();

        if (bluetoothAdapter != null)
            bluetoothAdapter = null;

        // The printer service is released before its reference is dropped.
        if (printerService != null) {
            printerService.e();
            printerService = null;
        }

        if (LocationSettings.auditEnabled == 1) {
            // The first visit inserts a time-spent row; later ones update the row identified by
            // timeRecordKey.
            if (timeRecordState == 0)
                DbCommon.insertModuleTimeSpent(this, "Order", timeStart);
            else
                DbCommon.updateModuleTimeSpent(this, "Order", timeRecordKey);
        }
    }

    /**
     * Runs the pending action once the requested permission is granted.
     * @param requestCode The permission request code.
     * @param permissions The requested permissions.
     * @param grantResults The permission results.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // Only request code 2 with at least one result is handled. A denied first permission
            // does nothing.
            if (grantResults.length > 0
                    && requestCode == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    capturePhoto();
            }
        } catch (Exception e) {
            AppHelper.logException("onRequestPermissionsResult", e, getClass().getName());
        }
    }

}
