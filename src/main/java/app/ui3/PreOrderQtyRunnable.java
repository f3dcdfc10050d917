/*
 * Runs one of three jobs chosen by the integer type. Type 0 loads the load request data and then
 * posts a DeferredTask2 to that screen's handler. Type 1 applies the order screen's actionCode to
 * every order line. For each line it finds the unit matching deviceAddress and writes the value
 * into that unit's slot of the separator-joined quantity string. It then converts the slots to a
 * total through baseQty/unitQty, checks the item's cap quota and gathers the names of lines over
 * quota into one message. After type 1 a DeferredAction is posted whether or not the lines were
 * set; any other type notifies a CameraRegistry callback.
 */
package app.ui3;

import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.inventory.LoadRequest;
import com.evdenor.xnappsales.R;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.model.OrderLine2;
import app.model.ProductInfo2;
import app.model.UnitOfMeasure;
import app.ui2.DeferredTask2;
import app.ui2.FormHelpers;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import camera.core.CameraRegistry;

import java.util.ArrayList;
import java.util.Iterator;

public final class PreOrderQtyRunnable implements Runnable {
    public final int type;
    public final Object target;

    public PreOrderQtyRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                LoadRequest loadRequest = (LoadRequest) obj;
                try {
                    LoadRequest.getLoadRequestData(loadRequest);
                    // The DeferredTask2 is posted only when the data load returns without
                    // throwing; on an exception nothing is posted and the error is only logged.
                    loadRequest.handler.post(new DeferredTask2(this, 2));
                    return;
                } catch (Exception e) {
                    AppHelper.logException("onCreate - run", e, PreOrderQtyRunnable.class.getSimpleName());
                    return;
                }
            case 1:
                int orderType = OrderTakingV2.orderType;
                OrderTakingV2 orderTakingV2 = (OrderTakingV2) obj;
                try {
                    // The value applied to every line is actionCode as text; a lone "." is handled
                    // further down as the start of a decimal.
                    String value = String.valueOf(orderTakingV2.actionCode);
                    if (value != null) {
                        ArrayList lines = orderTakingV2.orderLines;
                        // unit index of the last line whose unit matched the selected one
                        int uomIndex = 0;
                        // Names of lines that go over their quota collect here and are shown in
                        // one message after all lines are processed.
                        String cappedItems = "";
                        for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
                            OrderLine2 orderLine = (OrderLine2) lines.get(lineIndex);
                            // applyItemCapQuota runs on each line before its quantities are
                            // recomputed.
                            orderTakingV2.applyItemCapQuota(orderLine);
                            ArrayList uoms = orderLine.uoms;
                            double baseQty = 0.0d;
                            double unitQty = 0.0d;
                            // When a selected unit code is set, its baseQty and unitQty come from
                            // this line's own units. They stay 0 if the line has no such unit, and
                            // that turns off the selected-unit quantity below unless both were
                            // found.
                            if (!LocationSettings.selectedUomCode.equals("")) {
                                Iterator it = uoms.iterator();
                                while (it.hasNext()) {
                                    UnitOfMeasure unitOfMeasure = (UnitOfMeasure) it.next();
                                    if (unitOfMeasure.uomCode.equals(LocationSettings.selectedUomCode)) {
                                        baseQty = unitOfMeasure.baseQty;
                                        unitQty = unitOfMeasure.unitQty;
                                        break;
                                    }
                                }
                            }
                            boolean found = false;
                            int index = 0;
                            // The search compares each unit's code (for English or an unset
                            // language) or its name (otherwise) with deviceAddress. If none
                            // matches, index falls back to the previous line's matched index but
                            // found stays false.
                            while (true) {
                                if (index >= uoms.size()) {
                                    index = uomIndex;
                                    break;
                                } else if (((AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(orderTakingV2.getString(R.string.LblText_English))) ? ((UnitOfMeasure) uoms.get(index)).uomCode : ((UnitOfMeasure) uoms.get(index)).uomName).equals(orderTakingV2.deviceAddress)) {
                                    found = true;
                                    break;
                                } else {
                                    index++;
                                }
                            }
                            // With no matching unit the line is zeroed: one "0" per unit joined by
                            // the path separator, e.g. "0/0/0" for three units if the separator
                            // were "/", and the order totals get 0.
                            if (!found) {
                                String zeros = "0";
                                int k = 0;
                                while (k < uoms.size()) {
                                    if (k > 0) {
                                        zeros = zeros + LocationSettings.getPathSeparator() + "0";
                                    }
                                    k++;
                                }
                                orderLine.qtyString = zeros;
                                orderLine.displayQty = zeros;
                                OrderTakingV2.updateOrderQuantities(orderTakingV2, 0.0d, orderLine, 0.0d);
                            } else {
                                String qtyString = orderLine.qtyString;
                                double totalQty;
                                double selectedUomQty;
                                // A quantity string without the separator is a single value, and
                                // the typed value becomes the total. With exactly one unit whose
                                // baseQty/unitQty exceeds 1 it is scaled by that ratio for either
                                // rateMode: value 2 with baseQty 12 and unitQty 1 gives a total of
                                // 24.
                                if (!qtyString.contains(LocationSettings.getPathSeparator())) {
                                    totalQty = AppUtils.toDouble(value);
                                    selectedUomQty = 0.0d;
                                    if (uoms.size() == 1 && found) {
                                        UnitOfMeasure unitOfMeasure2 = (UnitOfMeasure) uoms.get(0);
                                        int rateMode = LocationSettings.rateMode;
                                        if (rateMode != 1 && unitOfMeasure2.baseQty / unitOfMeasure2.unitQty > 1.0d) {
                                            totalQty = (AppUtils.toDouble(value) * unitOfMeasure2.baseQty) / unitOfMeasure2.unitQty;
                                        } else if (rateMode == 1 && unitOfMeasure2.baseQty / unitOfMeasure2.unitQty > 1.0d) {
                                            totalQty = (AppUtils.toDouble(value) * unitOfMeasure2.baseQty) / unitOfMeasure2.unitQty;
                                        }
                                        // The selected-unit quantity is the value itself when the
                                        // only unit is the selected one. Otherwise it is value ×
                                        // unitQty / baseQty of the selected unit, e.g. value 24
                                        // with a selected unitQty of 1 and baseQty of 12 gives 2.
                                        if ((!LocationSettings.selectedUomCode.equals("") && baseQty != 0.0d) || (unitQty != 0.0d && baseQty != 0.0d)) {
                                            if (LocationSettings.selectedUomCode.equals(unitOfMeasure2.uomCode)) {
                                                selectedUomQty = AppUtils.toDouble(value);
                                            } else {
                                                selectedUomQty = (AppUtils.toDouble(value) * unitQty) / baseQty;
                                            }
                                        }
                                    }
                                } else {
                                    String[] split = qtyString.split("[" + LocationSettings.getPathSeparator() + "]");
                                    String[] split2 = orderLine.displayQty.split("[" + LocationSettings.getPathSeparator() + "]");
                                    // Every slot of both arrays is reset to "0" first, so only the
                                    // matched unit keeps a quantity and the typed value replaces
                                    // the line's earlier amounts.
                                    for (int k = 0; k < split.length; k++) {
                                        split[k] = "0";
                                        split2[k] = "0";
                                    }
                                    int length = split.length;
                                    if (index <= length - 1) {
                                        // A "." typed into an empty slot becomes "0." in the
                                        // quantity slots only, leaving the display slot at "0".
                                        if (AppUtils.toDouble(split[index]) == 0.0d && value.equals(".")) {
                                            split[index] = "0.";
                                        } else {
                                            split[index] = value;
                                            split2[index] = value;
                                        }
                                    }
                                    String joinedQty = "0";
                                    String joinedDisplayQty = "";
                                    totalQty = 0.0d;
                                    selectedUomQty = 0.0d;
                                    // Totals are summed from the display slots: each slot's amount
                                    // × baseQty / unitQty of the unit at the same position, so
                                    // units must be ordered like the slots. For example, "2" in
                                    // the first slot with baseQty 12 and unitQty 1 adds 24.
                                    for (int k = 0; k < split.length; k++) {
                                        UnitOfMeasure unitOfMeasure3 = (UnitOfMeasure) uoms.get(k);
                                        totalQty += (AppUtils.toDouble(split2[k]) * unitOfMeasure3.baseQty) / unitOfMeasure3.unitQty;
                                        if ((!LocationSettings.selectedUomCode.equals("") && baseQty != 0.0d) || (unitQty != 0.0d && baseQty != 0.0d)) {
                                            if (LocationSettings.selectedUomCode.equals(unitOfMeasure3.uomCode)) {
                                                selectedUomQty += AppUtils.toDouble(split2[k]);
                                            } else {
                                                // Slots in units other than the selected one are
                                                // converted by FormHelpers.scaleAndOffset with the
                                                // selected unit's unitQty and baseQty and the
                                                // running sum.
                                                selectedUomQty = FormHelpers.scaleAndOffset(AppUtils.toDouble(split2[k]), unitQty, baseQty, selectedUomQty);
                                            }
                                        }
                                        if (k == 0) {
                                            joinedQty = split[k];
                                            joinedDisplayQty = split2[k];
                                        } else {
                                            joinedQty = joinedQty + LocationSettings.getPathSeparator() + split[k];
                                            joinedDisplayQty = joinedDisplayQty + LocationSettings.getPathSeparator() + split2[k];
                                        }
                                    }
                                }
                                double quotaTotal = 0.0d;
                                // Quota is summed only when stockLimitMode is nonzero and the line
                                // has a positive maxQty. Entries for this item whose stockLevel
                                // equals the numeric lineId take the new total as their cost, and
                                // the item's other entries add their stored cost. A non-numeric
                                // lineId throws and ends the whole loop through the catch below.
                                if (RouteSettings.stockLimitMode != 0 && orderLine.maxQty > 0.0d) {
                                    Iterator it2 = OrderTakingV2.capQuotaList.iterator();
                                    while (it2.hasNext()) {
                                        ProductInfo2 quotaEntry = (ProductInfo2) it2.next();
                                        if (quotaEntry.productCode != null && quotaEntry.productCode.equals(orderLine.itemCode)) {
                                            if (quotaEntry.stockLevel == Integer.valueOf(orderLine.lineId).intValue()) {
                                                quotaEntry.cost = totalQty;
                                                quotaTotal += totalQty;
                                            } else {
                                                quotaTotal += quotaEntry.cost;
                                            }
                                        }
                                    }
                                }
                                // quota exceeded: clear this line's quota entries
                                if (orderLine.maxQty > 0.0d && quotaTotal > orderLine.maxQty - orderLine.reservedQty) {
                                    // For example, maxQty 10, reservedQty 4 and a quota total of 7
                                    // exceed the 6 left, so this line's entries drop to 0 and its
                                    // name is added to the message.
                                    Iterator it3 = OrderTakingV2.capQuotaList.iterator();
                                    while (it3.hasNext()) {
                                        ProductInfo2 quotaEntry2 = (ProductInfo2) it3.next();
                                        if (quotaEntry2.productCode != null && quotaEntry2.productCode.equals(orderLine.itemCode) && quotaEntry2.stockLevel == Integer.valueOf(orderLine.lineId).intValue()) {
                                            quotaEntry2.cost = 0.0d;
                                        }
                                    }
                                    // Names are joined with ", " and each keeps its trailing
                                    // newline, e.g. "A\n, B\n".
                                    if (cappedItems.length() == 0) {
                                        cappedItems = orderLine.itemName + "\n";
                                    } else {
                                        cappedItems = cappedItems + ", " + orderLine.itemName + "\n";
                                    }
                                }
                                // The line's totals are still updated with the computed quantities
                                // when it is over quota; only its quota entries were cleared.
                                OrderTakingV2.updateOrderQuantities(orderTakingV2, totalQty, orderLine, selectedUomQty);
                                // Both strings are then replaced by the text
                                // AppHelper.getAutoUomForDetail builds from the line, its unit
                                // price and its current display quantity.
                                orderLine.displayQty = orderLine.qtyString = AppHelper.getAutoUomForDetail(orderTakingV2, orderLine, orderLine.unitPrice, orderLine.displayQty);
                            }
                            lines.set(lineIndex, orderLine);
                            // The matched or fallback unit index becomes the next line's fallback
                            // when that line has no matching unit.
                            uomIndex = index;
                        }
                        orderTakingV2.orderLines = lines;
                        // The names of the lines over their quota are shown once every line is set.
                        if (cappedItems.length() > 0) {
                            final String message = orderTakingV2.getString(R.string.LblText_Items_Cap_Quota_Exceeded) + " " + cappedItems;
                            // The message is shown through the screen's handler rather than
                            // directly from this method.
                            orderTakingV2.handler.post(() -> MessageBuilder.create(orderTakingV2, 1, 3, message).show());
                        }
                    }
                } catch (Exception e) {
                    // An exception anywhere in the loop stops the remaining lines; it is passed to
                    // D with the screen and a label, and the DeferredAction below is still posted.
                    androidx.appcompat.app.m0_2.D(orderTakingV2, "setValueForPreOrderSetQty", e);
                }
                // This post runs whether the loop finished or threw.
                orderTakingV2.handler.post(new DeferredAction(this, 1));
                return;
            default:
                ((CameraRegistry) obj).callback.onCameraAccessPrioritiesChanged();
                return;
        }
    }
}
