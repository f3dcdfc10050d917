package com.evdenor.xnapppresales.forms;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.model.ProductInfo2;
import app.model.UnitOfMeasure;
import app.ui2.FormHelpers;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import java.util.ArrayList;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;

/**
 * Order-taking screen whose keypad edits the quantities of the selected order line, either per
 * stock location or as a single order quantity, and keeps the other lines of the same group in
 * step.
 */
public class OrderTakingV2 extends TransactionBaseV2 {
    public static ArrayList capQuotaList;
    public Button copyButton;
    public Button btnAuthQty;
    public int currentStep = 0;
    public Button unitButton;
    public int lastSelectedIndex;
    public final int decimalPlaces;


    /**
     * Backspace removes the last typed character from the active quantity text, then recomputes
     * totals, flags and the group's available quantity. Any exception inside ends the handler in
     * the catch below.
     */
    @Override
    public void btnKeyPadBackSpace(View view) {
        TextView tvStkKeyPadUnit;
        try {
            String updateValue = "0", sumTotal;
            double getDisplayQty = 0;
            ArrayList pathList = new ArrayList();
            keypadValue = "0";
            resetKeypad();
            OrderLine2 itemDetails = (OrderLine2) orderItems.get(selectedGroupIndex);
            if (stockKeypadEnabled) {

                tvStkKeyPadUnit = findViewById(R.id.btnStkKeyPadUnit);
                subAdapter.notifyDataSetChanged();
                String cornerValue;int cornerKeyPad;
                // Lines with status flag 1 are not edited: the alert is shown and the handler
                // returns before any value changes.
                if (itemDetails.getStatusFlag() == 1) {
                    displayItemUploadAlert();
                    return;
                }
                resetDisplayQty(itemDetails);
                switch (keypadUnit) {
                    case Shelf:

                        cornerValue = itemDetails.getShelfText();
                        cornerKeyPad=shelfIndex;
                        break;
                    case Back:

                        cornerValue = itemDetails.getBackText();
                        cornerKeyPad=backIndex;

                        break;
                    case Store:

                        cornerValue = itemDetails.getStoreText();
                        cornerKeyPad=storeIndex;
                        break;
                    case EndCap:
                        cornerValue = itemDetails.getEndCapText();
                        cornerKeyPad=endCapIndex;
                        break;
                    default:
                        cornerValue = "";
                        cornerKeyPad=0;
                }
                // Text holding the path separator has one segment per unit of measure. Backspace
                // applies only to the segment at this location's index.
                if (cornerValue.contains(LocationSettings.getPathSeparator())) {
                    double dozTotal, orderval;
                    // The separator is wrapped in a regex character class, so metacharacters such
                    // as "." or "|" are taken literally. Every single character of the separator
                    // acts as a delimiter on its own.
                    String[] orderedQty = cornerValue.split("["+LocationSettings.getPathSeparator()+"]");
                    if (cornerKeyPad <= orderedQty.length - 1) {
                        updateValue = orderedQty[cornerKeyPad];
                        // Expects a non-empty segment. An empty one makes substring throw, which
                        // goes to the catch.
                        updateValue = updateValue.substring(0, updateValue.length() - 1);
                        if (updateValue.length() == 0) {
                            updateValue = "0";
                        } else if (updateValue.endsWith(".")) {
                            // Drops a dangling decimal point, e.g. "3." becomes "3". Emptying the
                            // segment gives "0" instead.
                            updateValue = updateValue.replace(".", " ").trim();
                        }
                        orderedQty[cornerKeyPad] = updateValue;
                    }
                    ArrayList<UnitOfMeasure> packagePathList = itemDetails.getUnitList();
                    dozTotal = 0;
                    for (int j = 0; j < orderedQty.length; j++) {
                        // The unit list must have at least as many entries as there are segments.
                        // Segment j is paired with unit j.
                        UnitOfMeasure unitMeas2 = packagePathList.get(j);
                        double orderValues = AppUtils.toDouble(orderedQty[j]);
                        double path = unitMeas2.getNumerator();
                        double pathNum = unitMeas2.getDenominator();
                        // Converts each segment to the base quantity and sums them. For example,
                        // segments 2 and 5 with units 12/1 and 1/1 give 2*12 + 5*1 = 29.
                        orderval = orderValues * path / pathNum;
                        dozTotal=dozTotal+orderval;
                        if(j==0){
                            updateValue=orderedQty[j];
                        }
                        else
                            updateValue=(updateValue+LocationSettings.getPathSeparator())+orderedQty[j];

                    }
                    getDisplayQty = dozTotal;
                    orderedQty= updateValue.split("["+LocationSettings.getPathSeparator()+"]");
                    packagePathList = itemDetails.getUnitList();
                    for (int j = 0; j < orderedQty.length; j++) {
                        UnitOfMeasure unitMeas2 = packagePathList.get(j);
                        // Only the segment whose unit code matches the unit label on the keypad is
                        // shown.
                        if(unitMeas2.getCode().equals(tvStkKeyPadUnit.getText().toString())){
                            applyKeypadValue(orderedQty[j]);
                        }
                    }

                }
                else
                {
                    // Single-value text: the same backspace rule is applied to the whole string.
                    updateValue = cornerValue.substring(0, cornerValue.length() - 1);
                    if (updateValue.length() == 0) {
                        updateValue = "0";
                    } else if (updateValue.endsWith(".")) {
                        updateValue = updateValue.replace(".", " ").trim();
                    }
                    getDisplayQty = AppUtils.toDouble(updateValue);

                    applyKeypadValue(updateValue);
                }
                // Only the edited location gets new value, text and total. The other three
                // locations keep theirs for the sum below.
                switch (keypadUnit) {
                    case Shelf:
                        itemDetails.setShelfValue(getDisplayQty);
                        itemDetails.setShelfText(updateValue);
                        itemDetails.setShelfTotal(getDisplayQty);
                        break;
                    case Back:
                        itemDetails.setBackValue(getDisplayQty);
                        itemDetails.setBackText(updateValue);
                        itemDetails.setBackTotal(getDisplayQty);
                        break;
                    case Store:
                        itemDetails.setStoreValue(getDisplayQty);
                        itemDetails.setStoreText(updateValue);
                        itemDetails.setStoreTotal(getDisplayQty);
                        break;
                    case EndCap:
                        itemDetails.setEndCapValue(getDisplayQty);
                        itemDetails.setEndCapText(updateValue);
                        itemDetails.setEndCapTotal(getDisplayQty);
                        break;
                    default:
                        break;
                }

                double quantity = itemDetails.getShelfTotal() + itemDetails.getBackTotal() + itemDetails.getStoreTotal() + itemDetails.getEndCapTotal();
                itemDetails.setTotalQty(quantity);
                // A positive total raises the line's flag. A zero total lowers it, except in route
                // stock mode 1, where the group is handled instead.
                if (quantity > 0) {
                    itemDetails.adjustFlag(1);
                } else if (RouteSettings.getRouteStockMode() == 1) {
                    for (int i = 0; i < orderItems.size(); i++) {
                        OrderLine2 detail = (OrderLine2) orderItems.get(i);
                        if (detail.getGroupKey() != null && itemDetails.getGroupKey() != null)
                            if (detail.getGroupKey().equals(itemDetails.getGroupKey())) {

                            }
                    }
                    for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                        OrderLine2 detail = (OrderLine2) TransactionBase.filterIds.get(i);
                        if (detail.getGroupKey() != null && itemDetails.getGroupKey() != null)
                            if (detail.getGroupKey().equals(itemDetails.getGroupKey())) {
                                if (itemDetails.getItemCode() == detail.getItemCode() && (itemDetails.getLineType() == 0 || (itemDetails.getOrderedQty() > 0 && detail.getLineType() == 1))) {
                                    detail.adjustFlag(-1);
                                }
                                // Group members are collected so the group flags can be decided
                                // after the totals are updated.
                                pathList.add(detail);
                                TransactionBase.filterIds.set(i, detail);
                            }
                    }
                } else {
                    itemDetails.adjustFlag(-1);
                }

                // Per-unit sum of the shelf, back, store and end-cap quantities
                if (cornerValue.contains(LocationSettings.getPathSeparator())) {
                    String[] orderedQty = itemDetails.getShelfText().split("["+LocationSettings.getPathSeparator()+"]");
                    String[] getDisplayBackValue=itemDetails.getBackText().split("["+LocationSettings.getPathSeparator()+"]");
                    String[] getDisplayStoreValue=itemDetails.getStoreText().split("["+LocationSettings.getPathSeparator()+"]");
                    String[] getDisplayEndcapValue=itemDetails.getEndCapText().split("["+LocationSettings.getPathSeparator()+"]");
                    // Per-unit sums are built only when all four location texts have the same
                    // number of segments. Otherwise the display value is blank.
                    if(orderedQty!=null && getDisplayBackValue!=null && getDisplayStoreValue!=null && getDisplayEndcapValue!=null && orderedQty.length==getDisplayBackValue.length && getDisplayBackValue.length==getDisplayStoreValue.length && getDisplayStoreValue.length==getDisplayEndcapValue.length){
                        sumTotal = "";
                        for(int i=0;i<orderedQty.length;i++){
                            double getappendedValue=AppUtils.toDouble(orderedQty[i])+AppUtils.toDouble(getDisplayBackValue[i])+AppUtils.toDouble(getDisplayStoreValue[i])+AppUtils.toDouble(getDisplayEndcapValue[i]);
                            String dispqty=String.valueOf(AppUtils.roundOff(getappendedValue,StartupLoader.getVersion()));
                            // Trims a whole-number result, e.g. "4.0" becomes "4".
                            if(dispqty.endsWith(".0")){
                                dispqty = dispqty.substring(0,dispqty.length()-2);
                            }
                            if(i==0){
                                sumTotal=dispqty;
                            }
                            else
                                sumTotal=sumTotal+LocationSettings.getPathSeparator()+dispqty;
                        }
                    }
                    else
                        sumTotal = "";
                }
                else
                    sumTotal = String.valueOf(quantity);


                // The single-value path keeps Java's double form, e.g. 5 is shown as "5.0".
                itemDetails.setDisplayValue(sumTotal);


                orderItems.set(selectedGroupIndex, itemDetails);


                // A changed line with a requested quantity redistributes what is still available
                // to every line of its group. Otherwise only the main order details are updated.
                if (itemDetails.isModified()) {
                    if (itemDetails.getRequestedQty() > 0) {
                        // Quantity already ordered across the group, in the item's own unit
                        double totalOrderedQty = itemDetails.getOrderedQty();
                        for (OrderLine2 orderLineItem : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
                            // The edited item is skipped here because its own ordered quantity is
                            // already the starting value.
                            if (orderLineItem.getItemCode().equals(itemDetails.getItemCode()))
                                continue;
                            if (orderLineItem.getGroupKey() != null && itemDetails.getGroupKey() != null)
                                if (orderLineItem.getGroupKey().equals(itemDetails.getGroupKey())) {
                                    if (!LocationSettings.getSecondaryCode().equals("")) {
                                        if (!LocationSettings.getPrimaryText().equals(LocationSettings.getSecondaryCode()))
                                            for (int i = 0; i < orderLineItem.getUnitList().size(); i++) {
                                                UnitOfMeasure uomProduct = (UnitOfMeasure) orderLineItem.getUnitList().get(i);
                                                if (LocationSettings.getSecondaryCode().equals(uomProduct.getCode())) {
                                                    double denum = uomProduct.getDenominator();
                                                    double num = uomProduct.getNumerator();
                                                    double cQty = orderLineItem.getOrderedQty();
                                                    // Converts another line's ordered quantity into the
                                                    // secondary unit. For example, 24 with numerator 12
                                                    // and denominator 1 gives 24*1/12 = 2.
                                                    cQty = ((cQty * denum) / num);
                                                    totalOrderedQty = totalOrderedQty + cQty;
                                                    break;
                                                }
                                            }
                                        else {
                                            // When the primary text equals the secondary code, the
                                            // pending quantity is counted instead of the ordered
                                            // one.
                                            double cQty = orderLineItem.pendingQty;
                                            totalOrderedQty = totalOrderedQty + cQty;
                                        }
                                    } else {
                                        double cQty = orderLineItem.getOrderedQty();
                                        totalOrderedQty = totalOrderedQty + cQty;
                                    }

                                }
                        }
                        for (int i = 0; i < orderItems.size(); i++) {
                            OrderLine2 orderLineItem = (OrderLine2) orderItems.get(i);
                            if (orderLineItem.getGroupKey() != null && itemDetails.getGroupKey() != null)
                                if (orderLineItem.getGroupKey().equals(itemDetails.getGroupKey())) {
                                    // Available quantity is requested minus ordered, floored at 0.
                                    // For example, 10 requested and 12 ordered gives 0.
                                    double availableQty = itemDetails.getRequestedQty() - totalOrderedQty;
                                    if(availableQty<0)
                                        availableQty=0;
                                    orderLineItem.setAvailableQty(availableQty);
                                    if(orderLineItem.getUnitList()!=null && orderLineItem.getUnitList().size()==1)
                                    {
                                        UnitOfMeasure unitOfMeasure = (UnitOfMeasure) orderLineItem.getUnitList().get(0);
                                        // A line with a single unit larger than 1 gets its
                                        // adjusted amount in that unit, truncated by the int cast,
                                        // e.g. 25 with 12/1 gives 2. setAvailableQty above still
                                        // receives the unconverted value.
                                        if(unitOfMeasure.getNumerator()/unitOfMeasure.getDenominator()>1)
                                            availableQty = (int) (availableQty / (unitOfMeasure.getNumerator()/ unitOfMeasure.getDenominator()));
                                    }
                                    orderLineItem.setAdjustedAmount(AppHelper.getAutoUomForDetail(OrderTakingV2.this, orderLineItem, availableQty, ""));

                                    orderItems.set(i, orderLineItem);
                                }
                        }
                        // The same update is applied to filterIds so it agrees with orderItems.
                        for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                            OrderLine2 orderLineItem = (OrderLine2) TransactionBase.filterIds.get(i);
                            if (orderLineItem.getGroupKey() != null && itemDetails.getGroupKey() != null)
                                if (orderLineItem.getGroupKey().equals(itemDetails.getGroupKey())) {
                                    double availableQty = itemDetails.getRequestedQty() - totalOrderedQty;
                                    if(availableQty<0)
                                        availableQty=0;
                                    orderLineItem.setAvailableQty(availableQty);
                                    if(orderLineItem.getUnitList()!=null && orderLineItem.getUnitList().size()==1)
                                    {
                                        UnitOfMeasure unitOfMeasure = (UnitOfMeasure) orderLineItem.getUnitList().get(0);
                                        if(unitOfMeasure.getNumerator()/unitOfMeasure.getDenominator()>1)
                                            availableQty = (int) (availableQty / (unitOfMeasure.getNumerator()/ unitOfMeasure.getDenominator()));
                                    }
                                    orderLineItem.setAdjustedAmount(AppHelper.getAutoUomForDetail(OrderTakingV2.this, orderLineItem, availableQty, ""));
                                    TransactionBase.filterIds.set(i, orderLineItem);
                                }
                        }
                    }
                } else {
                    updateMainOrderDetails(TransactionBase.filterIds, itemDetails);
                }
                if (pathList.size() > 0) {
                    boolean isDuplicate = false;
                    for (int i = 0; i < pathList.size(); i++) {
                        OrderLine2 orderLineItem = (OrderLine2) pathList.get(i);
                        double totalQty = orderLineItem.getShelfTotal() + orderLineItem.getBackTotal() + orderLineItem.getStoreTotal() + orderLineItem.getEndCapTotal();
                        // The group counts as taken if any collected line is type 0 or still has a
                        // positive location total.
                        if (orderLineItem.getLineType() == 0 || totalQty > 0) {
                            isDuplicate = true;
                        }
                    }
                    if (isDuplicate) {
                        for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                            OrderLine2 schemeProduct = (OrderLine2) TransactionBase.filterIds.get(i);
                            if (schemeProduct.getGroupKey() != null && itemDetails.getGroupKey() != null)
                                if (schemeProduct.getGroupKey().equals(itemDetails.getGroupKey())) {
                                    // Type-0 lines keep their flag. Only the other lines of the
                                    // group are raised.
                                    if (schemeProduct.getLineType() != 0) {
                                        schemeProduct.adjustFlag(1);
                                    }
                                    TransactionBase.filterIds.set(i, schemeProduct);
                                }
                        }
                    } else {
                        for (int i = 0; i < TransactionBase.filterIds.size(); i++) {
                            OrderLine2 schemeProduct = (OrderLine2) TransactionBase.filterIds.get(i);
                            if (schemeProduct.getGroupKey() != null && itemDetails.getGroupKey() != null)
                                if (schemeProduct.getGroupKey().equals(itemDetails.getGroupKey())) {
                                    schemeProduct.adjustFlag(-1);
                                    TransactionBase.filterIds.set(i, schemeProduct);
                                }
                        }
                    }
                }
            } else {
                // When the quantity label is not the plain quantity label, the free quantity text
                // is edited and priced through updateOrderQuantities.
                if (!qtyLabelView.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                    updateValue = itemDetails.getQtyText();
                    updateValue = updateValue.substring(0, updateValue.length() - 1);
                    if (updateValue.length() == 0) {
                        updateValue = "0";
                    } else if (updateValue.endsWith(".")) {
                        updateValue = updateValue.replace(".", " ").trim();
                    }
                    double value = AppUtils.toDouble(updateValue);
                    itemDetails.setQuantityValue(value);
                    applyKeypadValue(updateValue);
                    itemDetails.setOrderValue(updateValue);
                    updateOrderQuantities(this, itemDetails.getTotalValue(), itemDetails, itemDetails.getUnitPrice());
                } else {
                    resetDisplayQty(itemDetails);
                    double dozTotal = 0, bulkDenum = 0, bulkNum = 0, orderval = 0;
                    ArrayList<UnitOfMeasure> productUomList = itemDetails.getUnitList();
                    // bulkNum and bulkDenum stay 0 when no bulk unit code is set or no unit
                    // matches it.
                    if (!LocationSettings.getBulkUomCode().equals(""))
                        for (UnitOfMeasure unitofMeas : productUomList) {
                            if (LocationSettings.getBulkUomCode().equals(unitofMeas.getCode())) {
                                bulkNum = unitofMeas.getNumerator();
                                bulkDenum = unitofMeas.getDenominator();
                                break;
                            }
                        }
                    if (!itemDetails.getPackText().contains(LocationSettings.getPathSeparator())) {
                        // For these trade IDs the dozen text is edited instead of the pack text.
                        if (LocationSettings.getTradeIdNumber().equalsIgnoreCase(AppConstants.TRADE_ID_KEY)|| LocationSettings.getTradeIdNumber().equalsIgnoreCase("UL_ID")) {
                            updateValue = String.valueOf(itemDetails.getDozenText());
                        } else
                            updateValue = String.valueOf(itemDetails.getPackText());
                        updateValue = updateValue.substring(0, updateValue.length() - 1);
                        if (updateValue.length() == 0) {
                            updateValue = "0";
                        } else if (updateValue.endsWith(".")) {
                            updateValue = updateValue.replace(".", " ").trim();
                        }
                        dozTotal = AppUtils.toDouble(updateValue);
                        applyKeypadValue(AppUtils.convertDoubleToStrTrimZero(dozTotal, 2));
                        // A single unit larger than 1 is expanded to the base quantity, e.g. 3
                        // with 12/1 gives 36.
                        if (productUomList != null && productUomList.size() == 1) {
                            UnitOfMeasure unitOfMeasure = productUomList.get(0);
                            if (LocationSettings.getRoundingMode() != 1 && unitOfMeasure.getNumerator() / unitOfMeasure.getDenominator() > 1) {
                                dozTotal = (AppUtils.toDouble(updateValue) * unitOfMeasure.getNumerator() / unitOfMeasure.getDenominator());
                            } else if (LocationSettings.getRoundingMode() == 1 && unitOfMeasure.getNumerator() / unitOfMeasure.getDenominator() > 1) {
                                dozTotal = (AppUtils.toDouble(updateValue) * unitOfMeasure.getNumerator() / unitOfMeasure.getDenominator());
                            }
                            // && binds tighter than ||, so both alternatives require bulkNum != 0,
                            // and the division by bulkNum below never sees 0.
                            if (!LocationSettings.getBulkUomCode().equals("") && bulkNum != 0 || bulkDenum != 0 && bulkNum != 0) {
                                if (LocationSettings.getBulkUomCode().equals(unitOfMeasure.getCode())) {
                                    orderval = AppUtils.toDouble(updateValue);
                                } else
                                    orderval = (AppUtils.toDouble(updateValue) * bulkDenum / bulkNum);
                            }
                        }
                    } else {
                        String[] orderedQty;
                        ArrayList<UnitOfMeasure> packagePathList;
                        // Dozen text is edited only while the dozen button shows the dozen label
                        // and dozen entry is enabled.
                        if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen))&&!TransactionBaseV2.isDozenDisabled) {
                            orderedQty = itemDetails.getDozenText().split("["+LocationSettings.getPathSeparator()+"]");
                        } else
                            orderedQty = itemDetails.getPackText().split("["+LocationSettings.getPathSeparator()+"]");

                        // In this mode backspace always acts on the segment at shelfIndex.
                        if (shelfIndex <= orderedQty.length - 1) {
                            updateValue = orderedQty[shelfIndex];
                            updateValue = updateValue.substring(0, updateValue.length() - 1);
                            if (updateValue.length() == 0) {
                                updateValue = "0";
                            } else if (updateValue.endsWith(".")) {
                                updateValue = updateValue.replace(".", " ").trim();
                            }
                            orderedQty[shelfIndex] = updateValue;
                        }
                        packagePathList = productUomList;
                        dozTotal = 0;


                        for (int j = 0; j < orderedQty.length; j++) {
                            UnitOfMeasure unitMeas2 = packagePathList.get(j);
                            dozTotal = AppUtils.toDouble(orderedQty[j]) * unitMeas2.getNumerator() / unitMeas2.getDenominator() + dozTotal;
                            if (!LocationSettings.getBulkUomCode().equals("") && bulkNum != 0 || bulkDenum != 0 && bulkNum != 0) {
                                if (LocationSettings.getBulkUomCode().equals(unitMeas2.getCode())) {
                                    // A quantity already in the bulk unit is added without
                                    // conversion.
                                    orderval = orderval + AppUtils.toDouble(orderedQty[j]);
                                } else
                                    orderval = FormHelpers.scaleAndOffset(AppUtils.toDouble(orderedQty[j]), bulkDenum, bulkNum, orderval);
                            }
                            if(j==0){
                                updateValue=orderedQty[j];
                            }
                            else
                                updateValue=(updateValue+LocationSettings.getPathSeparator())+orderedQty[j];
                        }

                        String[] updatedQty = updateValue.split("["+LocationSettings.getPathSeparator()+"]");
                        packagePathList = itemDetails.getUnitList();
                        for (int j = 0; j < updatedQty.length; j++) {
                            if (packagePathList.get(j).getCode().equals(unitButton.getText().toString())) {
                                // The keypad shows the segment for the unit currently named on
                                // unitButton.
                                applyKeypadValue(orderedQty[j]);
                            }
                        }

                    }
                    getDisplayQty = dozTotal;

                    // With the route check flag set, a costed line writes its new base quantity
                    // into the matching quota entry's cost. The entry is matched by product code
                    // against the item key and by stock level against the item code.
                    if (RouteSettings.routeCheckFlag != 0) {
                        if (itemDetails.getCostAmount() > 0) {
                            for (Object quotaItem : capQuotaList) {
                                ProductInfo2 productInfo = (ProductInfo2) quotaItem;
                                if (productInfo.getProductCode() != null && productInfo.getProductCode().equals(itemDetails.getItemKey()))
                                    if (productInfo.stockLevel == Integer.valueOf(itemDetails.getItemCode())) {
                                        productInfo.cost = getDisplayQty;
                                    }
                            }

                        }
                    }
                    // Order text and display text are set before updateOrderQuantities so both
                    // carry the edited string.
                    itemDetails.setOrderText(updateValue);
                    itemDetails.setDisplayText(updateValue);

                    updateOrderQuantities(this, dozTotal, itemDetails, orderval);
                    orderItems.set(selectedGroupIndex, itemDetails);
                    updateMainOrderDetails(TransactionBase.filterIds, itemDetails);
                    // The button offers Clear while the line has a value and Copy once it is back
                    // to zero.
                    if (itemDetails.getTotalValue() > 0){
                        copyButton.setText(getString(R.string.MenuBtnText_Clear));
                    }
                    else {
                        // A line cleared while the screen is filtered to taken orders makes the
                        // filter be re-applied, so the list reflects the change.
                        if (orderStatus.equalsIgnoreCase(getString(R.string.LblText_OrderTaken))) {
                            onFilterApplied();
                        }
                        copyButton.setText(getString(R.string.MenuBtnText_Copy));
                    }


                }

                onDataUpdated();
            }
            subAdapter.notifyDataSetChanged();

        } catch(Exception ex){
            m0_2.D(this, "btnKeyPadBackSpace", ex);
        }
    }

    @Override
    public void btnKeyPadMinus (View view){
        if(RouteSettings.routeMode==2){
            if(hasEditableItem){

                EditText keypadEdt=findViewById(R.id.edtKeypadValue);
                // Relies on a row having been selected: btnKeyPadOk leaves lastSelectedIndex at
                // -1.
                OrderLine2 product= (OrderLine2) orderItems.get(lastSelectedIndex);
                String getOrder;
                // With dozen entry enabled the primary text is read, otherwise the dozen text.
                if(!TransactionBaseV2.isDozenDisabled){
                    getOrder=product.primaryUomText;
                }else
                    getOrder=product.dozenUomText;
                // getOnlyPri stays null when the text is empty or missing.
                String[] getOnlyPri=null;
                if(getOrder!=null && !getOrder.isEmpty())
                    getOnlyPri=getOrder.split("["+LocationSettings.getPathSeparator()+"]");
                for(int i=0;i<product.unitList.size();i++){

                    if(unitButton.getText().toString().equals(((UnitOfMeasure) product.unitList.get(i)).code)){
                        keypadEdt.setText(getOnlyPri[i]);
                    }
                }
                // Expects an integer in the field. Text such as "1.5" makes parseInt throw, and
                // this method has no catch.
                if(Integer.parseInt(keypadEdt.getText().toString())>0){

                    int minusqty=Integer.parseInt(keypadEdt.getText().toString());
                    minusqty=minusqty-1;
                    keypadEdt.setText(String.valueOf(minusqty));
                }
                else {
                    keypadEdt.setText("0");
                }

                currentValue = String.valueOf(keypadEdt.getText());
                setValue(currentValue);
            }
        }
        else {
            // A pending keypad value is applied before the operator is appended. It is then reset
            // to "0" so the next digits start a new operand.
            if (!keypadValue.equalsIgnoreCase("0")) {
                applyKeypadValue(keypadValue);
            }
            appendOperator("-");
            keypadValue = "0";
        }
    }

    @Override
    public void btnKeyPadOk (View view){
        try {
            // The base class handles the confirmation first. The open group is collapsed
            // afterwards, and a negative index means no group is open.
            super.btnKeyPadOk(view);
            if(selectedGroupIndex>=0)
                expandableList.collapseGroup(selectedGroupIndex);
            lastSelectedIndex = -1;
        }catch (Exception e){
            m0_2.D(this, "btnKeyPadOk", e);
        }
    }

    @Override
    public void btnKeyPadPlus (View view){
        if(RouteSettings.routeMode==2){
            if(hasEditableItem){
                EditText keypadEdt=findViewById(R.id.edtKeypadValue);
                OrderLine2 product= (OrderLine2) orderItems.get(lastSelectedIndex);
                String getOrder;
                if(!TransactionBaseV2.isDozenDisabled){
                    getOrder=product.primaryUomText;
                }else
                    getOrder=product.dozenUomText;
                String[] getOnlyPri=null;

                if(getOrder!=null && !getOrder.isEmpty())
                    getOnlyPri=getOrder.split("["+LocationSettings.getPathSeparator()+"]");
                for(int i=0;i<product.unitList.size();i++){

                    if(unitButton.getText().toString().equals(((UnitOfMeasure) product.unitList.get(i)).code)){
                        keypadEdt.setText(getOnlyPri[i]);
                    }
                }
                int plusqty=Integer.parseInt(keypadEdt.getText().toString());
                plusqty=plusqty+1;
                keypadEdt.setText(String.valueOf(plusqty));
                currentValue = String.valueOf(keypadEdt.getText());
                setValue(currentValue);
            }
        }
        else {
            if (!keypadValue.equalsIgnoreCase("0")) {
                applyKeypadValue(keypadValue);
            }
            appendOperator("+");
            keypadValue = "0";
        }
    }
}
