package com.evdenor.xnapppresales.forms;

import android.widget.Button;

import androidx.appcompat.app.m0_2;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.model.OrderLine2;
import app.model.ProductInfo2;
import app.model.UnitOfMeasure;
import app.ui2.FormHelpers;
import app.util4.AlertHelper;
import app.util4.AppConfig;
import app.util4.AppHelper;
import app.util4.AppUtils;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import java.util.ArrayList;

/**
 * Order entry screen. setValue applies each keypad entry to the order line at selectedGroupIndex.
 * It either fills one hierarchy location (shelf, back, store, end cap) or sets the line quantity,
 * then updates the over-stock, cap quota and display state.
 */
public class OrderTakingV2 extends TransactionBaseV2 {
    // region Constants &  Variables
    public Button actionButton;
    public Button unitButton;
    public int currentStep = 0;
    public Button copyButton;
    public final int decimalPlaces;
    public static ArrayList capQuotaList;


    @Override
    public final void setValue(String value) {
        boolean excludePrice = false;
        try {
            isFilterReset = false;
            ArrayList oversellItemslist = new ArrayList();
            expandableList.setSelection(selectedGroupIndex);
            OrderLine2 orderLine = (OrderLine2) orderItems.get(selectedGroupIndex);
            ArrayList uomList = orderLine.getUnitOfMeasures();
            if (hierarchyMode) {
                if(orderLine.getOrderType() == 1){
                    displayHierarchyAlert();
                    return;
                }else{
                    String displayQty = "";
                    String previousValues = "";
                    int currentIndex = 0;
                    switch (hierarchyLevel) {
                        case Shelf:
                            previousValues = orderLine.getShelfValue();
                            currentIndex = shelfIndex;
                            excludePrice = shelfFlag;
                            break;
                        case Back:
                            previousValues = orderLine.getBackValue();
                            currentIndex = backIndex;
                            excludePrice = backFlag;
                            break;
                        case Store:
                            previousValues = orderLine.getStoreValue();
                            currentIndex = storeIndex;
                            excludePrice = storeFlag;
                            break;
                        case EndCap:
                            previousValues = orderLine.getEndCapValue();
                            currentIndex = endCapIndex;
                            excludePrice = endCapFlag;
                            break;
                    }
                    double itemQty = 0.0;
                    // A value containing the path separator holds one entry per unit of measure.
                    // Only the entry at currentIndex is replaced. For entries 2 and 3 with unit
                    // ratios 12/1 and 1/1, editing index 1 to 5 gives a base quantity of 2*12 + 5
                    // = 29.
                    if (previousValues.contains(LocationSettings.getPathSeparator())) {
                        // The separator is placed inside a regex character class, so a
                        // single-character separator such as "." or "|" is matched literally.
                        String[] nArray = previousValues.split("[" + LocationSettings.getPathSeparator() + "]");
                        // An index past the last entry leaves the entries unchanged, but the
                        // totals below are still recomputed.
                        if (currentIndex <= nArray.length - 1) {
                            // A lone "." typed onto a zero entry is stored as "0.", which keeps
                            // the entry parseable.
                            if (AppUtils.toDouble(nArray[currentIndex]) == 0 && value.equals("."))
                                nArray[currentIndex] = "0.";
                            else if (AppUtils.toDouble(nArray[currentIndex]) == 0)
                                nArray[currentIndex] = value;
                            else if (excludePrice) {
                                nArray[currentIndex] = value;
                            } else {
                                nArray[currentIndex] = value;
                            }
                            // Cleared after any edit, so the location flag written back below ends
                            // up false for multi-part values.
                            excludePrice = false;
                        }
                        for (int i = 0; i < nArray.length; i++) {
                            // uomList must have at least as many entries as the split value, in
                            // the same order. Otherwise get(i) throws, and the outer handler
                            // catches it.
                            UnitOfMeasure uomItem = (UnitOfMeasure) uomList.get(i);
                            itemQty += AppUtils.toDouble(nArray[i]) * uomItem.getNumerator() / uomItem.getDenominator();
                            if (i == 0)
                                displayQty = nArray[i];
                            else
                                displayQty += LocationSettings.getPathSeparator() + nArray[i];
                        }
                    } else {
                        // A single value is converted with the first unit of measure only.
                        double qty = AppUtils.toDouble(value);
                        UnitOfMeasure uomItem = (UnitOfMeasure) orderLine.getUnitOfMeasures().get(0);
                        itemQty += qty * uomItem.getNumerator() / uomItem.getDenominator();
                        displayQty = value;
                        setQtyText(value);
                        isManualEntry = false;
                    }
                    switch (hierarchyLevel) {
                        case Shelf:
                            orderLine.setShelfAmount(itemQty);
                            orderLine.setShelfDisplay(displayQty);
                            orderLine.setShelfQty(itemQty);
                            // The location flag is written back only for multi-part values.
                            // Single-value entries leave it as it was.
                            if (previousValues.contains(LocationSettings.getPathSeparator()))
                                shelfFlag = excludePrice;
                            break;
                        case Back:
                            orderLine.setBackAmount(itemQty);
                            orderLine.setBackDisplay(displayQty);
                            orderLine.setBackQty(itemQty);
                            if (previousValues.contains(LocationSettings.getPathSeparator()))
                                backFlag = excludePrice;
                            break;
                        case Store:
                            orderLine.setStoreAmount(itemQty);
                            orderLine.setStoreDisplay(displayQty);
                            orderLine.setStoreQty(itemQty);
                            if (previousValues.contains(LocationSettings.getPathSeparator()))
                                storeFlag = excludePrice;
                            break;
                        case EndCap:
                            orderLine.setEndCapAmount(itemQty);
                            orderLine.setEndCapDisplay(displayQty);
                            orderLine.setEndCapQty(itemQty);
                            if (previousValues.contains(LocationSettings.getPathSeparator()))
                                endCapFlag = excludePrice;
                            break;
                    }
                    double currentTotal = 0.0;
                    // Take the first positive quantity among base, case, pallet and each
                    currentTotal = orderLine.getBaseQty();
                    if (currentTotal <= 0) currentTotal = orderLine.getCaseQty();
                    if (currentTotal <= 0) currentTotal = orderLine.getPalletQty();
                    if (currentTotal <= 0) currentTotal = orderLine.getEachQty();
                    // If the current total quantity is 0, reset the cap quota count
                    if (currentTotal > 0) {
                        // In stock mode 1, every filtered line is visited and the same item
                        // group's quotas are adjusted. In any other mode, only this line's quota
                        // is incremented.
                        if (RouteSettings.getRouteStockMode() == 1) {
                            for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                                OrderLine2 ol2 = (OrderLine2) TransactionBase.filterIds.get(i);
                                if (ol2.getItemGroupId() != null && orderLine.getItemGroupId() != null
                                        && ol2.getItemGroupId().equals(orderLine.getItemGroupId())) {
                                    // Unlike currentTotal, which takes the first positive
                                    // quantity, this adds all four quantities together.
                                    double lineTotal = orderLine.getBaseQty() + orderLine.getCaseQty() + orderLine.getPalletQty() + orderLine.getEachQty();
                                    // When the stock group id for the other item is the same as this stock group id,
                                    // and the other item is not the same as this one then increment
                                    if ((ol2.getItemNumber() != orderLine.getItemNumber())) {
                                        if (ol2.getItemType() == -1
                                                || ol2.getItemType() == 3
                                                || ol2.getItemType() == 2) {
                                            if(ol2.getItemType() != 0 ) ol2.adjustCapQuota(1);

                                        }
                                    } else {
                                        // Same item: increment when the line has a quantity or the item type is 0
                                        if (lineTotal > 0 || ol2.getItemType() == 0)
                                            ol2.adjustCapQuota(1);
                                    }
                                    TransactionBase.filterIds.set(i, ol2);
                                } else {
                                    // Every item outside this stock group increments this line's cap quota
                                    orderLine.adjustCapQuota(1);
                                }
                            }
                        } else {
                            orderLine.adjustCapQuota(1);
                        }
                    } else {
                        // The total is zero. Lines of the same item group are collected. This
                        // item's own quota is decremented only when its type is 0, or its type is
                        // 1 and it had a previous quantity.
                        if (RouteSettings.getRouteStockMode() == 1) {
                            for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                                OrderLine2 ol2 = (OrderLine2) TransactionBase.filterIds.get(i);
                                if (ol2.getItemGroupId() != null && orderLine.getItemGroupId() != null) {
                                    if (ol2.getItemGroupId().equals(orderLine.getItemGroupId())) {
                                        if (orderLine.getItemNumber() == ol2.getItemNumber()
                                                && (orderLine.getItemType() == 0 || (orderLine.getPreviousQty() > 0 && orderLine.getItemType() == 1)))
                                            ol2.adjustCapQuota(-1);
                                        oversellItemslist.add(ol2);
                                        TransactionBase.filterIds.set(i, ol2);
                                    }
                                }
                            }
                            // After that decrement, if any group line still has a quantity or is
                            // type 0, every non-type-0 group line is incremented. Otherwise every
                            // group line is decremented.
                            if (oversellItemslist.size() > 0) {
                                // Keep the group's quota when any line of the group still has a quantity or is of type 0
                                boolean isCheckExist = false;
                                for (int i = 0; i < oversellItemslist.size(); i++) {
                                    OrderLine2 ol2 = (OrderLine2) oversellItemslist.get(i);
                                    double otherItemLineTotal = ol2.getBaseQty() + ol2.getCaseQty() + ol2.getPalletQty() + ol2.getEachQty();
                                    if (ol2.getItemType() == 0 || otherItemLineTotal > 0)
                                        isCheckExist = true;
                                }
                                if (isCheckExist) {
                                    for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                                        OrderLine2 ol2 = (OrderLine2) TransactionBase.filterIds.get(i);
                                        if (ol2.getItemGroupId() != null && orderLine.getItemGroupId() != null) {
                                            if (ol2.getItemGroupId().equals(orderLine.getItemGroupId())) {
                                                if (ol2.getItemType() != 0)
                                                    ol2.adjustCapQuota(1);
                                                TransactionBase.filterIds.set(i, ol2);
                                            }
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                                        OrderLine2 ol2 = (OrderLine2) TransactionBase.filterIds.get(i);
                                        if (ol2.getItemGroupId() != null && orderLine.getItemGroupId() != null) {
                                            if (ol2.getItemGroupId().equals(orderLine.getItemGroupId())) {
                                                ol2.adjustCapQuota(-1);
                                                TransactionBase.filterIds.set(i, ol2);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            throw new NullPointerException();
                        }
                    }
                    // The line is stored back before the cap refresh below, which walks
                    // orderItems.
                    orderItems.set(selectedGroupIndex, orderLine);
                    if (orderLine.isCapApplicable()) {
                        double capQuota = 0.0;
                        if (orderLine.getCapQty() > 0) {
                            double previousQty = 0.0;
                            // Starts from this line's reserved, pending, held and blocked
                            // quantities. Previous quantities of the other lines in the same group
                            // are then added to it.
                            previousQty += orderLine.reservedQty + orderLine.pendingQty + orderLine.heldQty + orderLine.blockedQty;
                            for (OrderLine2 ol : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
                                if (!ol.getItemNumber().equals(orderLine.getItemNumber()) && ol.getItemGroupId() != null && orderLine.getItemGroupId() != null) {
                                    if (ol.getItemGroupId().equals(orderLine.getItemGroupId())) {
                                        // If the primary unit code is empty, previous quantities
                                        // are added as they are. If the base unit equals the
                                        // primary unit, netQty is added instead. Otherwise the
                                        // value is converted into the primary unit: a previous
                                        // quantity of 24 with a primary ratio of 12/1 adds 24*1/12
                                        // = 2.
                                        if (!LocationSettings.getPrimaryUomCode().equals("")) {
                                            if (!LocationSettings.getBaseUomCode().equals(LocationSettings.getPrimaryUomCode())) {
                                                ArrayList itemUomList = ol.getUnitOfMeasures();
                                                for (int i = 0; i < itemUomList.size(); i++) {
                                                    UnitOfMeasure uomItem = (UnitOfMeasure) itemUomList.get(i);
                                                    if (LocationSettings.getPrimaryUomCode().equals(uomItem.getCode())) {
                                                        previousQty += (ol.getPreviousQty() * uomItem.getDenominator() / uomItem.getNumerator());
                                                    }
                                                }
                                            } else {
                                                previousQty += ol.netQty;
                                            }
                                        } else {
                                            previousQty += ol.getPreviousQty();
                                        }
                                    }
                                }
                            }
                            // The same remaining cap is written to every group line, first in
                            // orderItems and then in filterIds, so both lists show the same value.
                            for (int i = 0; i < orderItems.size(); i++) {
                                OrderLine2 ol2 = (OrderLine2) orderItems.get(i);
                                if (ol2.getItemGroupId() != null && orderLine.getItemGroupId() != null) {
                                    if (ol2.getItemGroupId().equals(orderLine.getItemGroupId())) {
                                        // the remaining cap is the cap quota minus the (pending quantity + current entry)
                                        // if the remaining cap is negative then the remaining cap is 0
                                        capQuota = orderLine.getCapQty() - previousQty;
                                        if (capQuota < 0) capQuota = 0;
                                        ol2.setRemainingCap(capQuota);
                                        // setRemainingCap keeps the unconverted value. For a line
                                        // with a single unit whose ratio exceeds 1, the displayed
                                        // cap is converted to whole units and truncated: a
                                        // remaining 30 with ratio 12 shows 2.
                                        if (ol2.getUnitOfMeasures() != null && ol2.getUnitOfMeasures().size() == 1) {
                                            UnitOfMeasure uomItem = (UnitOfMeasure) ol2.getUnitOfMeasures().get(0);
                                            if ((uomItem.getNumerator() / uomItem.getDenominator()) > 1) {
                                                capQuota = capQuota / (uomItem.getNumerator() / uomItem.getDenominator());
                                                capQuota = (int) capQuota;
                                            }
                                        }
                                        ol2.setDisplayText(AppHelper.getAutoUomForDetail(this, ol2, capQuota, ""));
                                        orderItems.set(i, ol2);
                                    }
                                }
                            }
                            for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                                OrderLine2 ol2 = (OrderLine2) TransactionBase.filterIds.get(i);
                                if (ol2.getItemGroupId() != null && orderLine.getItemGroupId() != null) {
                                    if (ol2.getItemGroupId().equals(orderLine.getItemGroupId())) {
                                        // the remaining cap is the cap quota minus the (pending quantity + current entry)
                                        // if the remaining cap is negative then the remaining cap is 0
                                        capQuota = orderLine.getCapQty() - previousQty;
                                        if (capQuota < 0) capQuota = 0;
                                        ol2.setRemainingCap(capQuota);
                                        if (ol2.getUnitOfMeasures() != null && ol2.getUnitOfMeasures().size() == 1) {
                                            UnitOfMeasure uomItem = (UnitOfMeasure) ol2.getUnitOfMeasures().get(0);
                                            if ((uomItem.getNumerator() / uomItem.getDenominator()) > 1) {
                                                capQuota = capQuota / (uomItem.getNumerator() / uomItem.getDenominator());
                                                capQuota = (int) capQuota;
                                            }
                                        }
                                        ol2.setDisplayText(AppHelper.getAutoUomForDetail(this, ol2, capQuota, ""));
                                        TransactionBase.filterIds.set(i, ol2);
                                    }
                                }
                            }
                        }
                    } else {
                        // Lines without a cap only refresh the main order details.
                        updateMainOrderDetails(TransactionBase.filterIds, orderLine);
                    }
                }
			} else {
                double itemQty = 0.0;
                double orderedQty = 0.0;
                String displayQty = "";
                // When the label is not the quantity label, the value is stored as a raw quantity
                // in quantity mode 1. This skips the over-stock and cap checks. Double.valueOf
                // throws on non-numeric text such as ".", and the outer handler catches it.
                if (!qtyLabel.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                    orderLine.unitLabel = unitButton.getText().toString();
                    orderLine.setQuantity(Double.valueOf(value));
                    orderLine.setQuantityText(value);
                    orderLine.setQuantityMode(1);
                } else {
                    AppHelper.writeLogWithLevel(2, "setValue - " + value, getClass().getSimpleName(), "NAV");
                    String nValue = value;
                    // A typed "0." is treated as a lone ".", so the zero-entry rule below can
                    // restore it to "0.".
                    if (nValue.equals("0.")) nValue = ".";
                    AppHelper.writeLogWithLevel(2, "DisplayQty - " + orderLine.getDisplayDetails() + " ItemNumber:" + orderLine.getItemNumber() + ", ItemCode:" + orderLine.getItemCode(), getClass().getSimpleName(), "NAV");
                    double uomDenominator = 0.0;
                    double uomNumerator = 0.0;
                    // The secondary unit ratio stays 0/0 when the secondary code is empty or not
                    // among the line's units. That disables orderedQty below.
                    if (!LocationSettings.getSecondaryCode().equals("")) {
                        for (Object item : orderLine.getUnitOfMeasures()) {
                            UnitOfMeasure uomItem = (UnitOfMeasure) item;
                            if (uomItem.getCode().equals(LocationSettings.getSecondaryCode())) {
                                uomNumerator = uomItem.getNumerator();
                                uomDenominator = uomItem.getDenominator();
                                break;
                            }
                        }
                    }
                    String[] nArray;
                    if (!orderLine.getDisplayDetails().contains(LocationSettings.getPathSeparator())) {
                        displayQty = nValue;
                        // displayQty keeps the typed text. value and itemQty use the text returned
                        // by dozenCalculation.
                        value = dozenCalculation(nValue);
                        if (orderLine.getUnitOfMeasures() == null || orderLine.getUnitOfMeasures().size() == 0) {
                            orderLine.setUomList(AppHelper.getAllBuomByItem(this, orderLine.getItemCode()));
                        }
                        itemQty = AppUtils.toDouble(value);
                        setQtyText(AppUtils.convertDoubleToStrTrimZero(AppUtils.toDouble(nValue), 2));
                        if (uomList != null && uomList.size() == 1) {
                            UnitOfMeasure uomItem = (UnitOfMeasure) uomList.get(0);
                            if (LocationSettings.getQtyCalcMode() != 1 && (uomItem.getNumerator() / uomItem.getDenominator()) > 1) {
                                itemQty = ((AppUtils.toDouble(value) * uomItem.getNumerator()) / uomItem.getDenominator());
                            } else if (LocationSettings.getQtyCalcMode() == 1 && (uomItem.getNumerator() / uomItem.getDenominator()) > 1) {
                                itemQty = ((AppUtils.toDouble(value) * uomItem.getNumerator()) / uomItem.getDenominator());
                            }
                            // && binds tighter than ||. The test is therefore (secondary code set
                            // and numerator non-zero) or (both ratio parts non-zero).
                            if (!LocationSettings.getSecondaryCode().equals("") && uomNumerator != 0.0 || (uomDenominator != 0.0 && uomNumerator != 0.0)) {
                                if (LocationSettings.getSecondaryCode().equals(uomItem.getCode())) {
                                    orderedQty = AppUtils.toDouble(value);
                                } else {
                                    // Converts into the secondary unit: a value of 24 with a
                                    // secondary ratio of 12/1 gives an ordered quantity of 2.
                                    orderedQty = AppUtils.toDouble(value) * uomDenominator / uomNumerator;
                                }
                            }
                        }
                        isManualEntry = false;
                    } else {
                        nArray = orderLine.getDisplayDetails().split("[" + LocationSettings.getPathSeparator() + "]");
                        String[] rArray;
                        rArray = orderLine.getQtyDetails().split("[" + LocationSettings.getPathSeparator() + "]");
                        // The multi-part path always edits the shelfIndex entry. nArray holds the
                        // typed text and rArray holds the dozenCalculation text.
                        int currentIndex = shelfIndex;
                        if (currentIndex <= nArray.length - 1) {
                            if (AppUtils.toDouble(nArray[currentIndex]) == 0 && nValue.equals("."))
                                nArray[shelfIndex] = "0.";
                            else if (AppUtils.toDouble(nArray[shelfIndex]) == 0) {
                                nArray[shelfIndex] = nValue;
                                rArray[shelfIndex] = dozenCalculation(nValue);
                            } else if (shelfFlag) {
                                nArray[shelfIndex] = nValue;
                                rArray[shelfIndex] = dozenCalculation(nValue);
                            } else {
                                nArray[shelfIndex] = nValue;
                                rArray[shelfIndex] = dozenCalculation(nValue);
                            }
                            shelfFlag = false;
                        }
                        if (orderLine.getUnitOfMeasures() == null || orderLine.getUnitOfMeasures().size() == 0) {
                            orderLine.setUomList(AppHelper.getAllBuomByItem(this, orderLine.getItemCode()));
                        }
                        // Both strings are rebuilt from scratch. value is built from rArray and
                        // displayQty from nArray.
                        displayQty = "0";
                        value = "";
                        for (int i = 0; i < nArray.length; i++) {
                            UnitOfMeasure uomItem = (UnitOfMeasure) uomList.get(i);
                            AppHelper.writeLogWithLevel(2, "ItemNumber:" + uomItem.itemNumber + ", Numerator:" + uomItem.getNumerator() + ", Denominator " + uomItem.getDenominator(), getClass().getSimpleName(), "NAV");
                            itemQty += AppUtils.toDouble(rArray[i]) * uomItem.getNumerator() / uomItem.getDenominator();
                            if (!LocationSettings.getSecondaryCode().equals("") && uomNumerator != 0.0 || (uomDenominator != 0.0 && uomNumerator != 0.0)) {
                                if (LocationSettings.getSecondaryCode().equals(uomItem.getCode())) {
                                    orderedQty = orderedQty + AppUtils.toDouble(rArray[i]);
                                } else {
                                    orderedQty = FormHelpers.addConvertedQty(AppUtils.toDouble(rArray[i]), uomDenominator, uomNumerator, orderedQty);
                                }
                            }
                            if (i == 0) {
                                displayQty = nArray[i];
                                value = rArray[i];
                            } else {
                                displayQty += LocationSettings.getPathSeparator() + nArray[i];
                                value += LocationSettings.getPathSeparator() + rArray[i];
                            }
                        }
                    }
                    AppHelper.writeLogWithLevel(2, "DisplayQty - " + value + " ItemNumber:" + orderLine.getItemNumber() + " ItemCode:" + orderLine.getItemCode(), getClass().getSimpleName(), "NAV");
                    AppHelper.writeLogWithLevel(2, "ItemQty - " + itemQty, getClass().getSimpleName(), "NAV");
                    // region over-stock
                    if (RouteSettings.getRouteFlag() != 0 && itemQty != 0) {
                        double qtyPrimary = itemQty;
                        if (!LocationSettings.getPrimaryUomCode().equals("")) {
                            ArrayList itemUomList = AppHelper.getAllBuomByItemStk(this, orderLine.getItemCode(), "1, 2, 4");
                            for (int j = 0; j < itemUomList.size(); j++) {
                                UnitOfMeasure uomItem = (UnitOfMeasure) itemUomList.get(j);
                                if (LocationSettings.getPrimaryUomCode().equals(uomItem.getCode())) {
                                    // Converts the base quantity into the primary unit: 24 with a
                                    // ratio of 12/1 gives 2.
                                    qtyPrimary = (uomItem.getDenominator() * itemQty / uomItem.getNumerator());
                                    break;
                                }
                            }
                        }
                        double realQty = qtyPrimary;
                        if (LocationSettings.getOversellMode() == 1) {
                            // Oversell mode 1 also counts the quantities of other items in the
                            // same hierarchy.
                            realQty += getTotalQtyForSameHierarchy(orderLine.getItemGroupId(), orderLine.getItemNumber());
                        }
                        // The limit is available*(1 + percent/100). With 100 available and 10
                        // percent, 110 passes and 111 exceeds.
                        if (realQty > (orderLine.getAvailableQty() + (orderLine.getAvailableQty() * (Double.valueOf(RouteSettings.overSellPercent)/100)))) {
                            if (RouteSettings.getRouteFlag() == 1) {
                                AlertHelper.create(this, 1, 3, getString(R.string.Msg_OrderOverSellingWarningMessage)).show();
                            } else if (RouteSettings.getRouteFlag() == 2) {
                                AlertHelper.create(this, 1, 3, getString(R.string.Msg_OrderOverSellingBlockMessage)).show();
                                setQtyText("0");
                                return;
                            }
                        }
                    }
                    // endregion
                    double stockGroupIdQty = 0.0;
                    // region cap value
                    if (RouteSettings.capMode != 0) {
                        if (orderLine.getCapLimit() > 0) {
                            // In capQuotaList, the entry for this item (matched by stock group and
                            // stockLevel equal to the item number) gets the new quantity in its
                            // cost field. The other entries in the group add their stored cost, so
                            // the sum is the group total including this entry.
                            for (Object item : capQuotaList) {
                                ProductInfo2 pi2 = (ProductInfo2) item;
                                if (pi2.getProductCode() != null && pi2.getProductCode().equals(orderLine.getStockGroupId())) {
                                    if (pi2.stockLevel == Integer.valueOf(orderLine.getItemNumber()).intValue()) {
                                        pi2.cost = itemQty;
                                        stockGroupIdQty += itemQty;
                                    } else {
                                        stockGroupIdQty += pi2.cost;
                                    }
                                }
                            }
                        }
                    }
                    // The tolerance lowers the limit. With a limit of 50 and a tolerance of 5, a
                    // group total above 45 is rejected.
                    if (orderLine.getCapLimit() > 0 && stockGroupIdQty > (orderLine.getCapLimit() - orderLine.capTolerance)) {
                        AlertHelper.create(this, 1, 3, getString(R.string.LblText_Cap_Quota_Exceeded)).show();
                        // On excess, the last character is removed from the entry whose unit code
                        // matches unitButton. The quantity is recomputed and saved to
                        // capQuotaList, and the method returns without updating the line. For
                        // example, "125" becomes "12".
                        nArray = value.split("[" + LocationSettings.getPathSeparator() + "]");
                        ArrayList uomList1;
                        uomList1 = orderLine.getUnitOfMeasures();
                        itemQty = 0.0;
                        for (int i = 0; i < nArray.length; i++) {
                            UnitOfMeasure uomItem = (UnitOfMeasure) uomList1.get(i);
                            if (uomItem.getCode().equals(unitButton.getText().toString())) {
                                String value2 = nArray[i];
                                // An empty entry would make substring throw, and the outer handler
                                // catches it.
                                value2 = value2.substring(0, value2.length() - 1);
                                // Drop the last entered character
                                nArray[i] = value2;
                                // && binds tighter than ||. An emptied entry always becomes "0".
                                // In the two listed item ID modes the entry becomes "0" too,
                                // unless dozen entry is disabled.
                                if (nArray[i].length() == 0 || (LocationSettings.getItemIdMode().equalsIgnoreCase(AppConfig.ITEM_ID_MODE) || LocationSettings.getItemIdMode().equalsIgnoreCase("UL_ID")) && !isDozenDisabled) {
                                    nArray[i] = "0";
                                } else {
                                    if (nArray[i].endsWith(".")) {
                                        // A trailing "." is dropped, so "3." becomes "3".
                                        nArray[i] = nArray[i].replace(".", " ").trim();
                                    }
                                }
                                itemQty = itemQty + (AppUtils.toDouble(nArray[i]) * uomItem.getNumerator() / uomItem.getDenominator());
                                setQtyText(nArray[i]);
                                continue;
                            }
                            itemQty = itemQty + (AppUtils.toDouble(nArray[i]) * uomItem.getNumerator() / uomItem.getDenominator());
                        }
                        for (Object item : capQuotaList) {
                            ProductInfo2 pi2 = (ProductInfo2) item;
                            if (pi2.getProductCode() != null && pi2.getProductCode().equals(orderLine.getStockGroupId())) {
                                if (pi2.stockLevel == Integer.valueOf(orderLine.getItemNumber()).intValue()) {
                                    pi2.cost = itemQty;
                                }
                            }
                        }
                        return;
                    }
                    // endregion
                    updateOrderQuantities(this, itemQty, orderLine, orderedQty);
                    orderItems.set(selectedGroupIndex, orderLine);
                    updateMainOrderDetails(TransactionBase.filterIds, orderLine);
                    double cartQty = orderLine.getCartQty();
                    if (cartQty > 0) {
                        copyButton.setText(getString(R.string.MenuBtnText_Clear));
                    } else {
                        copyButton.setText(getString(R.string.MenuBtnText_Copy));
                    }
                    onDataUpdated();
                    if (LocationSettings.getItemIdMode().equalsIgnoreCase(AppConfig.ITEM_ID_MODE) || LocationSettings.getItemIdMode().equalsIgnoreCase("UL_ID"))
                        isDozenDisabled = false;
                    // Written last. The next setValue call splits getDisplayDetails and
                    // getQtyDetails to find the entry being edited.
                    orderLine.setDetailText(value);
                    orderLine.setDisplayDetails(displayQty);
                }
            }
            // The adapter is refreshed and the edited row is selected again after the data
            // changes.
            orderAdapter.notifyDataSetChanged();
            expandableList.setSelection(selectedGroupIndex);
		} catch (Exception e) {
            m0_2.D(this, "setValue", e);
        }
    }

}
