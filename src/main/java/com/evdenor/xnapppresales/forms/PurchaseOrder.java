/*
 * A product list for building a purchase order, with a keypad that edits the quantity of the
 * selected row. Rows are read from OrderStore into TransactionBase.filterIds, and
 * onListDataChanged shows whatever list it receives through PurchaseOrderAdapter. Keypad handlers
 * rewrite the row's display strings, which hold one segment per unit joined by the path separator.
 * They then recompute quantities, amounts and tax through updateOrderQuantities and write the row
 * back through updateOrderDetails. The handlers share inherited state: selectedGroupIndex,
 * shelfUnitIndex, pendingValue, shelfEdited and the unit button's text. Filters come from the
 * toolbar, onActivityResult and two broadcast receivers that are registered in onResume and
 * removed in onPause.
 */
package com.evdenor.xnapppresales.forms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AmountFormat;
import app.data.StartupLoader;
import app.data.AppSettings2;
import app.data.LocationSettings;
import app.data.NormRepository;
import app.data.OrderStore;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.data.TaxCalculator;
import app.data.TaxCalculator2;

import app.analytics.AnalyticsHelper;
import app.error.ViewUtils2;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.ui2.ActionClickListener8;
import app.ui2.ActionRunnable4;
import app.ui2.FilterBroadcastReceiver;
import app.ui2.FormHelpers;
import app.ui2.KeypadHolder;
import app.ui5.PurchaseOrderAdapter;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;

import java.util.ArrayList;

public class PurchaseOrder extends TransactionBaseV2 {
    public static final int DEFAULT_MODE = 0;
    /**
     * Listens for the "intentActionUpdateShoppingCart" action; it is registered in onResume and
     * unregistered in onPause, so it only receives while the screen is in the foreground.
     */
    public final FilterBroadcastReceiver cartUpdateReceiver = new FilterBroadcastReceiver(0, this);

    /**
     * Replaced by a fresh adapter each time onListDataChanged gets a non-empty list. The keypad
     * handlers call notifyDataSetChanged on it, so they need a list to have been shown first; a
     * null adapter ends in their catch blocks.
     */
    public PurchaseOrderAdapter itemAdapter;
    /**
     * Starts disabled with the bg_empties_next background in initViews; only updateOrderDetails
     * enables it, once some product has a positive quantity.
     */
    public FrameLayout nextButtonLayout;
    public RecyclerView productRecyclerView;
    /**
     * Created once in initViews and handed to every PurchaseOrderAdapter built in
     * onListDataChanged.
     */
    public KeypadHolder itemListHelper;
    /**
     * Read from the "WEBSTORESERVICEURL" preference in initViews.
     */
    public String webStoreServiceUrl;

    /**
     * The application object, cast in initViews; its selectedItemIndex is reset to -1 there so no
     * row starts selected.
     */
    public VelmetixPreSalesMain appContext;
    public Button dotButton;
    /**
     * Its text is the unit code the keypad is editing: backspace, plus, minus and the unit cycle
     * all match uomList entries against it. initViews points it at the small or the regular unit
     * button depending on uomDisplayMode.
     */
    public Button unitButton;
    public Button copyButton;
    /**
     * The same view as the inherited priceOrQtyButton; btnKeyPadMinus only acts when its label is
     * the Qty label.
     */
    public Button qtyButton;
    /** Whether the keypad is open; the filter screen closes it. */
    public boolean isKeypadShown = false;
    /** Set while a typed value is being entered on a single-unit line. */
    public boolean isAppendMode = false;
    /** The toolbar tag that closes this screen; -1: the toolbar has no close icon. */
    public int closeMenuId = -1;


    /**
     * Static, so callers pass the Context used for tax, conversion lookups and error logging.
     * displayQuantity is the base-unit total and alternateDisplayQuantity the alternate-unit total
     * computed by the keypad handlers. Any exception is logged and swallowed, which can leave the
     * line partly updated.
     */
    public static void updateOrderQuantities(Context context, double displayQuantity, OrderLine2 orderLine, double alternateDisplayQuantity) {
        try {
            // itemQty keeps the base-unit total and itemQtyUom1 the alternate-unit total; later
            // steps price from qtyWrtUom instead.
            orderLine.itemQty = displayQuantity;
            orderLine.itemQtyUom1 = alternateDisplayQuantity;
            // With alternate-unit pricing on and the line flagged "1", pricing uses the line's
            // existing alternativeQty, which this method does not recompute; in every other case
            // the base total is used.
            if (LocationSettings.useAltUomPricing == 1) {
                if(orderLine.useAlternativeUom != null && (orderLine.useAlternativeUom).equals("1")) {
                    orderLine.qtyWrtUom = orderLine.alternativeQty;
                } else {
                    orderLine.qtyWrtUom = displayQuantity;
                }
             } else {
                orderLine.qtyWrtUom = displayQuantity;
            }
            // Base quantity as text. Worked case: numerator 12, denominator 1 and a quantity of 2
            // give "24.0". These are doubles, so a zero denominator yields Infinity or NaN rather
            // than an exception.
            orderLine.baseUnitQty = String.valueOf(((orderLine.numerator / orderLine.denominator) * displayQuantity)*1000/1000);

            double unitPrice = orderLine.itemPrice + orderLine.itemDeposit;
            // Net is quantity times (unit price - promotion + excise - discount). Worked case:
            // itemPrice 10, deposit 1, qty 3, promotion 2, excise 0.5, discount 0 give net 3 * 9.5
            // = 28.5 and extended 33.
            double netAmount = orderLine.qtyWrtUom * (unitPrice - orderLine.promotionAmount + orderLine.exciseTax - orderLine.discountAmount);
            orderLine.extendedAmount = unitPrice * orderLine.qtyWrtUom;
            orderLine.netAmount = netAmount;

            // Tax is recomputed only when promoCouponMode is 1. taxCalcMode 1 hands the whole line
            // to TaxCalculator; any other mode zeroes the base and additional tax and takes the
            // display tax from TaxCalculator2. That path relies on PromotionCalculator2.app, which
            // onCreate sets.
            if (LocationSettings.promoCouponMode == 1) {
                if (LocationSettings.taxCalcMode == 1) {
                    new TaxCalculator(context).applyTax(orderLine);
                } else {
                    orderLine.additionalTax = 0D;
                    orderLine.baseTax = 0D;
                    orderLine.unitTax = orderLine.displayTax = TaxCalculator2.getInstance(PromotionCalculator2.app).getDisplayTax(orderLine, orderLine.price, false);
                }
            }
            // The conversion factor is looked up only for a positive quantity; zero or negative
            // quantities keep the previous factor.
            if(orderLine.itemQty > 0)
                 orderLine.conversionFactor = AppHelper.getConversionFactor(context, orderLine.itemCode);
            // The total tax is the per-unit display tax times the pricing quantity, rounded with
            // StartupLoader.version as the precision argument.
            orderLine.totalTax = AppUtils.roundDecimal(orderLine.displayTax * orderLine.qtyWrtUom, StartupLoader.version);
        } catch (Exception e) {
            ViewUtils2.logErrorWithSimpleName(context, "updateOrderQuantities", e);
        }
    }

    @Override
    public final void onToolbarItemClick(int iItemId) {
        // Opening the filter hides the keypad and brings the footer back; any other toolbar id is
        // ignored here.
        if (iItemId == R.id.item_filter){
            isKeypadShown = false;
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            openFilter();

        }

    }

    @Override
    public final void onListDataChanged(ArrayList responses) {
        try {

            // A non-empty result becomes the working list: orderItems is set to the very list
            // received, so the keypad handlers index into the same rows the adapter shows.
            if (responses.size() > 0) {
                nextButtonLayout.setVisibility(View.VISIBLE);
                productRecyclerView.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tvNoMatchItem)).setVisibility(View.GONE);
                itemAdapter = new PurchaseOrderAdapter(this, responses, itemListHelper);
                orderItems = responses;
                productRecyclerView.setAdapter(itemAdapter);
            }
            else {
                // With no rows, both the list and the Next button are hidden, and the message
                // explains why.
                nextButtonLayout.setVisibility(View.GONE);
                productRecyclerView.setVisibility(View.GONE);
                TextView noDataTextView = (TextView) findViewById(R.id.tvNoMatchItem);
                noDataTextView.setVisibility(View.VISIBLE);

                // The checks run in this order: active filters with no search text give "filter
                // not matching", any search text gives "search not found", and otherwise the
                // generic no-data text is shown.
                if (filterResponses != null && filterResponses.size() > 0 && searchText.toString().isEmpty()) {
                    noDataTextView.setText(getString(R.string.MSg_Filter_Item_Not_Matching));
                } else if (searchText != null && !searchText.toString().isEmpty()) {
                    noDataTextView.setText(getString(R.string.LblText_serachNotFound));
                } else {
                    noDataTextView.setText(getString(R.string.Msg_No_Data_Available));
                }
            }
        } catch (Exception e) {
            AppHelper.logException("setAdapter", e, getClass().getSimpleName());
        }


    }

    /**
     * Deletes the last typed character from the quantity of the selected row in the current unit.
     * It then recomputes totals, optionally mirrors the change into the inventory quantity, and
     * stores the row back.
     */
    @Override
    public void btnKeyPadBackSpace(View view) {
        try {
            // Pending keypad input is discarded ("0") before finishCalculation runs, so a stored
            // value is not re-applied after the deletion.
            pendingValue = "0";
            finishCalculation();
            AppHelper.writeLogWithLevel(2, "btnKeyPadBackSpace", this.getClass().getSimpleName(), "NAV");
            OrderLine2 orderLine = (OrderLine2) orderItems.get(selectedGroupIndex);
            resetDisplayQty(orderLine);
            ArrayList<UnitOfMeasure> conversionList = orderLine.uomList;
            double num1 = 0D;
            double num2 = 0D;
            // Finds the numerator (num1) and denominator (num2) of the configured alternate unit
            // in this row's unit list. Both stay 0 when no alternate unit is set or the row lacks
            // it.
            if (!LocationSettings.alternateUom.equals("")) {
                for (UnitOfMeasure unitOfMeasure : conversionList) {
                    if (unitOfMeasure.unitCode.equals(LocationSettings.alternateUom)) {
                        num1 = unitOfMeasure.numerator;
                        num2 = unitOfMeasure.denominator;
                        break;
                    }
                }
            }
            String quantityText;
            double displayQuantity = 0D;
            double alternateDisplayQuantity = 0D;

            // A separator in displayQty means one segment per unit. Wrapping the separator in
            // brackets makes split treat it as a character class, so a single separator character
            // is matched literally.
            if (orderLine.displayQty.contains(LocationSettings.getPathSeparator())) {
                String[] finalQuantitySplit;
                // While the dozen button shows the Dozen label and dozen handling is enabled,
                // segments come from unitDisplayQty; otherwise they come from the typed
                // displayQty.
                if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !TransactionBaseV2.isDozenDisabled) {
                    finalQuantitySplit = orderLine.unitDisplayQty.split("["+LocationSettings.getPathSeparator()+"]");
                } else {
                    finalQuantitySplit = orderLine.displayQty.split("["+LocationSettings.getPathSeparator()+"]");
                }
                // Remove the last digit of the quantity of the selected unit
                if (shelfUnitIndex <= finalQuantitySplit.length-1) {
                    // Drops the last character of the segment at shelfUnitIndex. Worked case: "15"
                    // becomes "1" and "1" becomes "" and then "0". A trailing dot left over, as
                    // from "2.5" becoming "2.", is removed, giving "2".
                    quantityText = finalQuantitySplit[shelfUnitIndex].substring(0, finalQuantitySplit[shelfUnitIndex].length() - 1);
                    if (quantityText.length() == 0) {
                        quantityText = "0";
                    } else {
                        if (quantityText.endsWith(".")) {
                            quantityText = quantityText.replace(".", " ").trim();
                        }
                    }
                    finalQuantitySplit[shelfUnitIndex] = quantityText;
                } else {
                    quantityText = "0";
                }

                // Sums every segment into base units. Worked case: units with ratios 12/1 and 1/1
                // and segments 2 and 1 give 2*12 + 1*1 = 25. The loop also re-joins the segments
                // into quantityText with the separator.
                for (int k = 0; k < finalQuantitySplit.length; k++) {
                    UnitOfMeasure uom = conversionList.get(k);
                    displayQuantity += (AppUtils.toDouble(finalQuantitySplit[k]) * uom.numerator) / uom.denominator;
                    // Taken together, this test holds exactly when the alternate unit was found
                    // with a non-zero numerator. Segments already in the alternate unit are added
                    // as they are; the others go through FormHelpers.scaleAndOffset with the
                    // running total.
                    if ((!LocationSettings.alternateUom.equals("") && num1 != 0) || (num2 != 0 && num1 != 0)) {
                        if (LocationSettings.alternateUom.equals(uom.unitCode)) {
                            alternateDisplayQuantity += AppUtils.toDouble(finalQuantitySplit[k]);
                        } else {
                            alternateDisplayQuantity = FormHelpers.scaleAndOffset(AppUtils.toDouble(finalQuantitySplit[k]), num2, num1, alternateDisplayQuantity);
                        }
                    }

                    if (k == 0) {
                        quantityText = finalQuantitySplit[k];
                    } else {
                        quantityText = quantityText + LocationSettings.getPathSeparator() + finalQuantitySplit[k];
                    }
                }

                // Shows on the keypad the segment that belongs to the unit currently named on the
                // unit button.
                String[] finalDisplayQuantitySplit = quantityText.split("["+LocationSettings.getPathSeparator()+"]");
                for (int j = 0; j < finalDisplayQuantitySplit.length; j++) {
                    if (conversionList.get(j).unitCode.equals(unitButton.getText().toString())) {
                        setDisplayValue(finalQuantitySplit[j]);
                    }
                }
            }
            else {
                // A single-quantity line. In unit-level display modes (UNIT_LEVEL_CODE or "UL_ID")
                // the last character is taken from unitDisplayQty; otherwise it comes from
                // displayQty. Worked case: "125" becomes "12" and "1.5" becomes "1".
                String currentValue = (LocationSettings.uomDisplayMode.equalsIgnoreCase(AppConstants.UNIT_LEVEL_CODE) || LocationSettings.uomDisplayMode.equalsIgnoreCase("UL_ID")) ? String.valueOf(orderLine.unitDisplayQty) : String.valueOf(orderLine.displayQty);
                quantityText = currentValue.substring(0, currentValue.length() - 1);
                if (quantityText.length() == 0) {
                    quantityText = "0";
                } else {
                    if (quantityText.endsWith(".")) {
                        quantityText = quantityText.replace(".", " ").trim();
                    }
                }
                displayQuantity = AppUtils.toDouble(quantityText);
                setDisplayValue(AppUtils.convertDoubleToStrTrimZero(displayQuantity, 2));

                // With exactly one unit whose ratio exceeds 1, the typed value counts in that
                // unit. Worked case: "2" with ratio 12/1 is 24 base units, whether or not
                // priceByUom is 1.
                if (conversionList != null && conversionList.size() == 1) {
                    UnitOfMeasure uom = conversionList.get(0);
                    if (LocationSettings.priceByUom != 1 && (uom.numerator / uom.denominator) > 1) {
                        displayQuantity = (AppUtils.toDouble(quantityText) * uom.numerator) / uom.denominator;
                    } else if (LocationSettings.priceByUom == 1 && (uom.numerator / uom.denominator) > 1) {
                        displayQuantity = (AppUtils.toDouble(quantityText) * uom.numerator) / uom.denominator;
                    }

                    // The alternate total is the typed value itself when the only unit is the
                    // alternate unit; otherwise it is typed * num2 / num1.
                    if ((!LocationSettings.alternateUom.equals("") && num1 != 0) || (num2 != 0 && num1 != 0)) {
                        if(LocationSettings.alternateUom.equals(uom.unitCode)){
                            alternateDisplayQuantity = AppUtils.toDouble(quantityText);
                        } else {
                            alternateDisplayQuantity = (AppUtils.toDouble(quantityText) * num2) / num1;
                        }
                    }
                }
            }

            // Both display strings take the edited text, so after a backspace the typed and unit
            // strings agree.
            orderLine.displayQty = quantityText;
            orderLine.unitDisplayQty = quantityText;

            updateOrderQuantities(this, displayQuantity, orderLine, alternateDisplayQuantity);

            // The inventory quantity is edited the same way, but only when inventory is enabled
            // and the row already has a positive inventory quantity.
            if (LocationSettings.inventoryEnabled == 1 && orderLine.inventoryQty > 0) {
                String inventoryText = String.valueOf(orderLine.inventoryQty);
                double invSecondaryQuantity = 0;

                if(orderLine.inventoryDisplayQty.contains(LocationSettings.getPathSeparator())) {
                    String[] inventoryQuantitySplit;
                    // The same dozen-label rule as above picks between inventoryUnitDisplayQty and
                    // inventoryDisplayQty as the source of segments.
                    if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !TransactionBaseV2.isDozenDisabled) {
                        inventoryQuantitySplit = orderLine.inventoryUnitDisplayQty.split("["+LocationSettings.getPathSeparator()+"]");
                    } else {
                        inventoryQuantitySplit = orderLine.inventoryDisplayQty.split("["+LocationSettings.getPathSeparator()+"]");
                    }
                    if (shelfUnitIndex <= inventoryQuantitySplit.length - 1) {
                        inventoryText = inventoryQuantitySplit[shelfUnitIndex].substring(0, inventoryQuantitySplit[shelfUnitIndex].length() - 1);
                        if (inventoryText.length() == 0) {
                            inventoryText = "0";
                        } else {
                            if (inventoryText.endsWith(".")) {
                                inventoryText = inventoryText.replace(".", " ").trim();
                            }
                        }
                        inventoryQuantitySplit[shelfUnitIndex] = inventoryText;
                    }

                    // Recomputes the inventory base total from the trimmed segments, using the
                    // order's unit ratios by position. Only this multi-unit path sets
                    // invSecondaryQuantity.
                    for (int j = 0; j < inventoryQuantitySplit.length; j++) {
                        UnitOfMeasure uomInv = conversionList.get(j);
                        invSecondaryQuantity += ((AppUtils.toDouble(inventoryQuantitySplit[j]) * uomInv.numerator) / uomInv.denominator);
                        if (j == 0) {
                            inventoryText = inventoryQuantitySplit[j];
                        } else {
                            inventoryText = inventoryText + LocationSettings.getPathSeparator() + inventoryQuantitySplit[j];
                        }
                    }
                    String[] finalDisplayQuantityInventorySplit = inventoryText.split("["+LocationSettings.getPathSeparator()+"]");

                    for (int j = 0; j < finalDisplayQuantityInventorySplit.length; j++) {
                        if (conversionList.get(j).unitCode.equals(unitButton.getText().toString())) {
                            setDisplayValue(inventoryQuantitySplit[j]);
                        }
                    }
                } else {
                    // Single-unit inventory text comes from String.valueOf(double), so "12.0"
                    // first loses ".0" and then its last digit, giving "1"; "5.0" ends as "0".
                    if (inventoryText.endsWith(".0")) {
                        inventoryText = inventoryText.substring(0, inventoryText.length() - 2);
                    }
                    inventoryText = inventoryText.substring(0, inventoryText.length() - 1);
                    if (inventoryText.length() == 0) {
                        inventoryText = "0";
                    } else {
                        if (inventoryText.endsWith(".")) {
                            inventoryText = inventoryText.replace(".", " ").trim();
                        }
                    }
                }

                // When the order quantity is positive but no inventory total was computed (always
                // so on the single-unit path), inventory copies the order quantity and its text.
                // Otherwise the recomputed inventory total and text are stored. Either way the
                // cached inventory detail is cleared.
                if (orderLine.itemQty > 0 && invSecondaryQuantity == 0) {
                    orderLine.inventoryQty = orderLine.itemQty;
                    orderLine.inventoryUnitDisplayQty = orderLine.inventoryDisplayQty = quantityText;
                    orderLine.inventoryDetail = null;
                } else {
                    orderLine.inventoryQty = invSecondaryQuantity;
                    orderLine.inventoryDisplayQty = inventoryText;
                    orderLine.inventoryUnitDisplayQty = inventoryText;
                    orderLine.inventoryDetail = null;
                }

            }



            // Writes the row back to the visible list and, through updateOrderDetails, to the full
            // product list, which also updates the Next button.
            orderItems.set(selectedGroupIndex, orderLine);
            updateOrderDetails(orderLine);

            // Resets the copy button to its Clear label, so the next press of it zeroes the row.
            copyButton.setText(getString(R.string.MenuBtnText_Clear));

            itemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppHelper.logException("btnKeyPadBackSpace", e, getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadMinus(View view) {

        // Outside keypad mode 2, any pending unit value is shown first and "-" goes to the shared
        // key handler as an operator; pendingValue is then reset.
        if (AppSettings2.keypadMode != 2) {
            if (!pendingValue.equalsIgnoreCase("0")) setDisplayValue(pendingValue);
            handleKeyInput("-");
            pendingValue = "0";
        } else {
            if (quantityMode) {
                // In mode 2, minus steps the current unit's quantity down by one, but only in
                // quantity mode with the Qty label showing. The edit box is first loaded with that
                // unit's stored quantity, trimmed to 2 decimals.
                if(qtyButton.getText().toString().equals(getString(R.string.AdvList_Qty))) {
                    EditText editText = findViewById(R.id.edtKeypadValue);
                    OrderLine2 orderItem = (OrderLine2) orderItems.get(selectedGroupIndex);
                    for (int i = 0; i < orderItem.uomList.size(); i++) {
                        if (unitButton.getText().toString().equals(((UnitOfMeasure) orderItem.uomList.get(i)).unitCode)) {
                            editText.setText(AppUtils.convertDoubleToStrTrimZero(((UnitOfMeasure) orderItem.uomList.get(i)).quantityText, 2));
                        }
                    }

                    // Worked case: 3 becomes 2 and 0 stays 0, so the count never goes below zero.
                    // The new value is then applied through setValue like typed input.
                    if (Integer.parseInt(editText.getText().toString()) > 0) {
                        editText.setText(String.valueOf(Integer.parseInt(editText.getText().toString()) - 1));
                    } else {
                        editText.setText("0");
                    }

                    currentValue = String.valueOf(editText.getText());
                    setValue(currentValue);
                }

            }
        }
        // The primary colour is re-applied to the plus and multiply buttons after every press.
        CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadPlus));
        CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnSaleKeyPadMultiply));
        CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadMultiply));
    }

    @Override
    public void btnKeyPadOk(View view) {
        try {
            // The inherited OK handling runs first; the rest only tidies the selected row's
            // derived fields.
            super.btnKeyPadOk(view);
            if (selectedGroupIndex >= 0) {
                OrderLine2 orderLine = (OrderLine2) orderItems.get(selectedGroupIndex);
                AppHelper.writeLogWithLevel(2, "btnKeyPadOk - Item Code - " + orderLine.itemCode, getClass().getSimpleName(), "NAV");

                // The row is reformatted when its price is positive, or whenever zero prices are
                // not allowed. A non-positive price with zero prices allowed is left as it is.
                if (orderLine.price > 0 || LocationSettings.allowZeroPrice == 0) {
                    // A negative quantity is passed to InvoiceSalesV2.recalculateOrderLine with 0
                    // as both quantity arguments.
                    if (orderLine.itemQty < 0) {
                        InvoiceSalesV2.recalculateOrderLine(this, 0, orderLine, 0);
                    }
                    // Both display strings, and both inventory strings, are rebuilt from the base
                    // quantities through AppHelper.getAutoUom. This replaces whatever the keypad
                    // left in them.
                    orderLine.unitDisplayQty = orderLine.displayQty = AppHelper.getAutoUom(this, orderLine.itemCode, orderLine.itemQty, true, orderLine.unitDisplayQty);
                    orderLine.inventoryUnitDisplayQty = orderLine.inventoryDisplayQty = AppHelper.getAutoUom(this, orderLine.itemCode, orderLine.inventoryQty, true, orderLine.inventoryDisplayQty);
                    // Price, tax, cost and MRP texts go back to the unscaled base values, undoing
                    // any per-unit scaling done in onBtnKeyPadUnit.
                    orderLine.displayPrice = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine.price, StartupLoader.version), StartupLoader.version);
                    orderLine.unitTax = orderLine.displayTax;
                    orderLine.unitCostText = AppUtils.formatDouble(orderLine.unitCost, StartupLoader.version);
                    orderLine.mrpText = AppUtils.formatDouble(orderLine.mrp, StartupLoader.version);
                    if (LocationSettings.qtyDecimalPlaces > 0) // Check whether to round up qty with usr assigned decimal places.
                        orderLine.itemQty = AppUtils.roundValue(orderLine.itemQty, LocationSettings.qtyDecimalPlaces);
                }
            }
        } catch (Exception e) {
            AppHelper.logException("btnKeyPadOk", e, getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadPlus(View view) {

        // Outside mode 2, plus flushes pending input and sends "+" to the shared key handler,
        // mirroring btnKeyPadMinus.
        if (AppSettings2.keypadMode != 2) {
            if (!pendingValue.equalsIgnoreCase("0")) setDisplayValue(pendingValue);
            handleKeyInput("+");
            pendingValue = "0";
        } else {
            if (quantityMode) {
                // In mode 2 with quantity mode on, the current unit's stored quantity is loaded
                // into the edit box and raised by one (4 becomes 5). Unlike minus, there is no
                // Qty-label check.
                EditText editText = findViewById(R.id.edtKeypadValue);
                OrderLine2 orderItem = (OrderLine2) orderItems.get(selectedGroupIndex);
                for (int i = 0; i < orderItem.uomList.size(); i++) {
                    if (unitButton.getText().toString().equals(((UnitOfMeasure) orderItem.uomList.get(i)).unitCode)) {
                        editText.setText(AppUtils.convertDoubleToStrTrimZero(((UnitOfMeasure) orderItem.uomList.get(i)).quantityText, 2));
                    }
                }

                editText.setText(String.valueOf(Integer.parseInt(editText.getText().toString()) + 1));

                currentValue = String.valueOf(editText.getText());
                setValue(currentValue);
            }
        }

        CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadPlus));
        CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnSaleKeyPadMultiply));
        CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadMultiply));
    }

    /**
     * Applies a keypad value to the selected row in the current unit. It rewrites displayQty (the
     * typed text) and unitDisplayQty (after dozenCalculation), then recomputes base and alternate
     * totals and stores the row.
     */
    @Override
    public final void setValue(String displayValue) {
        try {
            String primaryDisplayQuantity = "";
            String secondaryDisplayQuantity = "";
            double primaryQuantity = 0;
            double secondaryQuantity = 0;
            OrderLine2 orderItem = (OrderLine2) orderItems.get(selectedGroupIndex);
            ArrayList<UnitOfMeasure> conversionList = orderItem.uomList;

            AppHelper.writeLogWithLevel(2, "setValue - value - " + displayValue, this.getClass().getSimpleName(), "NAV");

            // "0." is reduced to "."; the multi-unit branch below turns a lone "." on an empty
            // segment back into "0.".
            if (displayValue.equals("0.")) {
                displayValue = ".";
            }

            double num1 = 0D;
            double num2 = 0D;

            primaryDisplayQuantity = orderItem.unitDisplayQty;
            // The same alternate-unit lookup as in btnKeyPadBackSpace: num1 is its numerator and
            // num2 its denominator, both 0 when it is absent.
            if (!LocationSettings.alternateUom.equals("")) {
                for (UnitOfMeasure unitOfMeasure : conversionList) {
                    if (unitOfMeasure.unitCode.equals(LocationSettings.alternateUom)) {
                        num1 = unitOfMeasure.numerator;
                        num2 = unitOfMeasure.denominator;
                        break;
                    }
                }
            }

            // A single-quantity line. The unit text comes from dozenCalculation of the typed
            // value, and the base total is parsed from that text.
            if (!orderItem.displayQty.contains(LocationSettings.getPathSeparator())) {
                secondaryDisplayQuantity = dozenCalculation(displayValue);
                primaryQuantity = AppUtils.toDouble(secondaryDisplayQuantity);
                setDisplayValue(AppUtils.convertDoubleToStrTrimZero(AppUtils.toDouble(displayValue), 2));
                // With one unit whose ratio exceeds 1, the total is scaled by that ratio. Worked
                // case: a unit text of "3" with ratio 6/1 gives 18.
                if (conversionList != null && conversionList.size() == 1) {
                    UnitOfMeasure uom = conversionList.get(0);
                    if (LocationSettings.priceByUom != 1 && (uom.numerator / uom.denominator) > 1) {
                        primaryQuantity = (AppUtils.toDouble(secondaryDisplayQuantity) * uom.numerator) / uom.denominator;
                    } else if (LocationSettings.priceByUom == 1 && (uom.numerator / uom.denominator) > 1) {
                        primaryQuantity = (AppUtils.toDouble(secondaryDisplayQuantity) * uom.numerator) / uom.denominator;
                    }

                    // As in backspace, this holds only when the alternate unit was found with a
                    // non-zero numerator; the alternate total is the value itself or value * num2
                    // / num1.
                    if ((!LocationSettings.alternateUom.equals("") && num1 != 0) || (num2 != 0 && num1 != 0)) {
                        if (LocationSettings.alternateUom.equals(uom.unitCode)) {
                            secondaryQuantity = AppUtils.toDouble(secondaryDisplayQuantity);
                        } else {
                            secondaryQuantity = (AppUtils.toDouble(secondaryDisplayQuantity) * num2) / num1;
                        }
                    }
                }
                isAppendMode = false;
                primaryDisplayQuantity = displayValue;
            } else {
                // Multi-unit lines keep parallel typed and unit strings with one segment per entry
                // in uomList.
                String[] quantitySplit = orderItem.displayQty.split("["+LocationSettings.getPathSeparator()+"]");
                String[] displayQuantitySplit = orderItem.unitDisplayQty.split("["+LocationSettings.getPathSeparator()+"]");

                if (shelfUnitIndex <= quantitySplit.length - 1) {
                    // Typing "." on a zero segment stores "0." so the user can go on typing
                    // decimals; the unit segment is left unchanged in that case. Otherwise the
                    // typed value replaces the segment, and its dozenCalculation result replaces
                    // the unit segment.
                    if (AppUtils.toDouble(quantitySplit[shelfUnitIndex]) == 0 && displayValue.equals(".")) {
                        quantitySplit[shelfUnitIndex] = "0.";
                    } else {
                        if (AppUtils.toDouble(quantitySplit[shelfUnitIndex]) == 0D) {
                            quantitySplit[shelfUnitIndex] = displayValue;
                            displayQuantitySplit[shelfUnitIndex] = dozenCalculation(displayValue);
                        } else if (shelfEdited) {
                            quantitySplit[shelfUnitIndex] = displayValue;
                            displayQuantitySplit[shelfUnitIndex] = dozenCalculation(displayValue);
                        } else {
                            quantitySplit[shelfUnitIndex] = displayValue;
                            displayQuantitySplit[shelfUnitIndex] = dozenCalculation(displayValue);
                        }
                    }
                    // Clears the flag set by onBtnKeyPadUnit once the segment for the new unit has
                    // been written.
                    shelfEdited = false;
                }

                // Totals come from the unit segments. Worked case: unit segments 1 and 5 with
                // ratios 12/1 and 1/1 give 1*12 + 5*1 = 17 base units.
                for (int k = 0; k < quantitySplit.length; k++) {
                    UnitOfMeasure uom = conversionList.get(k);
                    double quantityInt = AppUtils.toDouble(quantitySplit[k]);
                    double displayQuantityDec = AppUtils.toDouble(displayQuantitySplit[k]);
                    primaryQuantity += (displayQuantityDec * uom.numerator) / uom.denominator;
                    if ((!LocationSettings.alternateUom.equals("") && num1 != 0) || (num2 != 0 && num1 != 0)) {
                        if (LocationSettings.alternateUom.equals(uom.unitCode)) {
                            secondaryQuantity += AppUtils.toDouble(displayQuantitySplit[k]);
                        } else {
                            secondaryQuantity = FormHelpers.scaleAndOffset(AppUtils.toDouble(displayQuantitySplit[k]), num2, num1, secondaryQuantity);
                        }
                    }

                    if (k == 0) {
                        primaryDisplayQuantity = quantitySplit[k];
                        secondaryDisplayQuantity = displayQuantitySplit[k];
                    } else {
                        primaryDisplayQuantity = primaryDisplayQuantity + LocationSettings.getPathSeparator() + quantitySplit[k];
                        secondaryDisplayQuantity = secondaryDisplayQuantity + LocationSettings.getPathSeparator() + displayQuantitySplit[k];
                    }
                }
             }

            // The recomputed totals are applied before the new display strings are stored and the
            // row is written to both lists.
            updateOrderQuantities(this, primaryQuantity, orderItem, secondaryQuantity);

            orderItem.displayQty = primaryDisplayQuantity;
            orderItem.unitDisplayQty = secondaryDisplayQuantity;
            orderItems.set(selectedGroupIndex, orderItem);

            updateOrderDetails(orderItem);

            orderItem.displayQty = primaryDisplayQuantity;
            orderItem.unitDisplayQty = secondaryDisplayQuantity;

            updateOrderQuantities(this, primaryQuantity, orderItem, secondaryQuantity);

            orderItems.set(selectedGroupIndex, orderItem);

            updateOrderDetails(orderItem);

            AppHelper.writeLogWithLevel(2, "ItemNumber - " + orderItem.itemNumber + ";ItemCode - " + orderItem.itemCode + ";Stock Qty - " + orderItem.stockQty + ";ItemQty - " + orderItem.itemQty +
                    ";DisplayQty - " + orderItem.displayQty, this.getClass().getSimpleName(), "NAV");

            // After any entry the copy button reverts to Clear, so its next press zeroes this row.
            copyButton.setText(getString(R.string.MenuBtnText_Clear));

            // In unit-level display mode, an entry turns dozen handling back on through the static
            // flag shared by all TransactionBaseV2 screens.
            if(LocationSettings.uomDisplayMode.equalsIgnoreCase(AppConstants.UNIT_LEVEL_CODE)) {
                TransactionBaseV2.isDozenDisabled = false;
            }

            itemAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            AppHelper.logException("setValue", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onMenuIconSelected(int menuItemId) {
        // Closes the screen only when the selected icon's id equals closeMenuId; any other id does
        // nothing here.
        if (menuItemId == closeMenuId) {
            finish();
        }
    }

    @Override
    public final void onFilterApplied() {
        // Filters always run over the full product list in TransactionBase.filterIds, not over the
        // rows currently shown.
        filterData(TransactionBase.filterIds);
    }

    /**
     * Looks up the views and sets the starting state. onListDataChanged and updateOrderDetails
     * rely on the views and the KeypadHolder set here, so this must run before any list is shown.
     */
    public final void initViews(){
        try {
            appContext = (VelmetixPreSalesMain) getApplicationContext();
            filterResponses = new ArrayList<>();
            // Request code 5 is the one onActivityResult matches for filter results.
            filterRequestCode = 5;
            TransactionBase.achievementDatabase = new NormRepository(this);
            appContext.selectedItemIndex = -1;

            footerToolbar = findViewById(R.id.toolbar_footer);
            keypadLayout = findViewById(R.id.linKeypad1);
            // The keypad starts hidden; the filter path hides it again as well.
            keypadLayout.setVisibility(View.GONE);

            dotButton = findViewById(R.id.btnKeyPadDot);
            unitButton = findViewById(R.id.btnKeyPadUnit);
            dozenButton = findViewById(R.id.btnKeyPadDozen);
            copyButton = findViewById(R.id.btnKeyPadCopy);
            copyButton.setText(getString(R.string.MenuBtnText_Clear));

            qtyButton = priceOrQtyButton;
            productRecyclerView = findViewById(R.id.rvPurchaseOrder);
            nextButtonLayout = findViewById(R.id.butnNext);
            filterLayout = findViewById(R.id.linFilterLayout);
            filterTitle = findViewById(R.id.tvNoFilter);
            unitDotsLayout = findViewById(R.id.dots_container);
            keypadLayout = findViewById(R.id.dots_containerQty);
            // the keypad's unit row and the stock panel that a product's click switches between
            qtyUomLayout = findViewById(R.id.llQtyUom);
            productStockLayout = findViewById(R.id.llProductStock);
            // The keypad starts in quantity mode, which the mode-2 plus and minus handlers
            // require.
            quantityMode = true;

            webStoreServiceUrl = AppUtils.getPreference(this, "WEBSTORESERVICEURL");

            // Unit-level display modes switch to the small unit button and its dots row, and show
            // the dozen toggle. Its first label follows defaultDozenMode: 0 gives Unit, anything
            // else gives Dozen.
            if (LocationSettings.uomDisplayMode.equalsIgnoreCase(AppConstants.UNIT_LEVEL_CODE) || LocationSettings.uomDisplayMode.equalsIgnoreCase("UL_ID")) {
                findViewById(R.id.btnKeyPadUnit).setVisibility(View.GONE);
                unitButton = findViewById(R.id.btnKeyPadUnitSmall);
                findViewById(R.id.btnKeyPadUnitSmallLL).setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadUnitLL).setVisibility(View.GONE);
                unitDotsLayout = findViewById(R.id.dots_containerUnitSmall);
                unitDotsLayout.setVisibility(View.VISIBLE);
                unitButton.setVisibility(View.VISIBLE);
                dozenButton.setVisibility(View.VISIBLE);

                if (LocationSettings.defaultDozenMode == 0) {
                    dozenButton.setText(getResources().getString(R.string.LblText_Unit));
                } else {
                    dozenButton.setText(getResources().getString(R.string.LblText_Dozen));
                }
            } else {
                // Other modes disable dozen handling through the static flag, so backspace always
                // reads displayQty.
                TransactionBaseV2.isDozenDisabled = true;
                unitButton = findViewById(R.id.btnKeyPadUnit);
            }

            loadAdvanceSpinner();

            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.butnNext));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad1));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitLL));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadMinus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadPlus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnSaleKeyPadMultiply));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadMultiply));
            CommonMethods.applyPrimaryBackgroundColor(copyButton);
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            CommonMethods.applyPrimaryBackgroundColor(dozenButton);
            CommonMethods.applyPrimaryBackgroundColor(dotButton);

            productRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            itemListHelper = new KeypadHolder(this);

            // The Next button gets its click handler but stays disabled until updateOrderDetails
            // finds a positive quantity.
            nextButtonLayout.setOnClickListener(new ActionClickListener8(this, 2));
            nextButtonLayout.setBackground(getResources().getDrawable(R.drawable.bg_empties_next));
            nextButtonLayout.setEnabled(false);
        } catch (Exception e) {
            AppHelper.logException("initPurchaseOrder", e, getClass().getSimpleName());
        }
    }

    /**
     * Onresult method listner.
     *
     * @param requestCode requestcode
     * @param resultCode  resultcode
     * @param data        result data
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            AppHelper.writeLogWithLevel(4, "OnActivityResult-req:" + requestCode + ",res:" + resultCode, this.getClass().getSimpleName(), "NAV");
            // A filter result replaces the selected filters, reprocesses them and redraws the
            // chips in filterLayout.
            if (requestCode == filterRequestCode && resultCode == RESULT_OK) {
                ArrayList levelLists = FilterHierarchy.levelLists;
                filterResponses = data.getParcelableArrayListExtra("responseData");
                processFilterResponse();
                CommonMethods.displaySelectedFilters(this, filterLayout, filterResponses, filterTitle);
            } else if (requestCode == 1 && resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                TransactionBase.filterIds.clear();
                finish();
            }
        } catch (Exception e) {
            AppHelper.logException("onActivityResult", e, getClass().getSimpleName());
        }
    }

   /**
    * Without the Clear label, the row's quantity becomes copyQty. With the Clear label, every unit
    * segment and the inventory are zeroed. Either way the totals are recomputed from a
    * whole-number quantity and an alternate total of 0.
    */
   public void onBtnKeyPadCopy(View view) {
        try {
            int primaryInventoryQuantity = 0;
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadCopy", this.getClass().getSimpleName(), "NAV");
            OrderLine2 orderItem = (OrderLine2) orderItems.get(selectedGroupIndex);
            resetDisplayQty(orderItem);

            orderItem.itemQty = orderItem.copyQty;
            // The cast truncates: a copyQty of 2.7 is applied as 2.
            primaryInventoryQuantity = (int) orderItem.itemQty;

            if (copyButton != null && copyButton.getText().toString().trim().equalsIgnoreCase(getString(R.string.MenuBtnText_Clear))) {
                setDisplayValue("0");
                String primaryDisplayValue = "0";

                // Builds one "0" per unit joined by the separator: three units give "0",
                // separator, "0", separator, "0".
                for (int i = 0; i < orderItem.uomList.size(); i++) {
                    if(i > 0) {
                        primaryDisplayValue = primaryDisplayValue + LocationSettings.getPathSeparator() + "0";
                    }
                }
                orderItem.displayQty = primaryDisplayValue;
                orderItem.unitDisplayQty = primaryDisplayValue;

                // The inventory is cleared only when inventory is enabled, matching the condition
                // used in backspace.
                if(LocationSettings.inventoryEnabled == 1) {
                    orderItem.inventoryQty = 0;
                    orderItem.inventoryDisplayQty = primaryDisplayValue;
                    orderItem.inventoryUnitDisplayQty = primaryDisplayValue;
                    orderItem.inventoryDetail = null;
                }
                orderItems.set(selectedGroupIndex, orderItem);
                updateOrderDetails(orderItem);
                // Zeroing the local quantity makes the recomputation below apply 0 rather than
                // copyQty.
                primaryInventoryQuantity = 0;
            }

            updateOrderQuantities(this, primaryInventoryQuantity, orderItem, 0);

            orderItems.set(selectedGroupIndex, orderItem);
            updateOrderDetails(orderItem);
            itemAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppHelper.logException("btnCopy - onClick", e, getClass().getSimpleName());
        }
    }

    /**
     * Only flips the label between Dozen and Unit; backspace reads this label to choose which
     * display string to edit.
     */
    public void onBtnKeyPadDozen(View view) {

        if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen))) {
            dozenButton.setText(getResources().getString(R.string.LblText_Unit));
        } else {
            dozenButton.setText(getResources().getString(R.string.LblText_Dozen));
        }
    }

    /**
     * Cycles the keypad to the next unit in uomList, wrapping from the last to the first. Pending
     * keypad input is saved before anything else. With a single unit nothing changes.
     * conversionRatio is set only when priceByUom is 1; otherwise it stays 0.0 and the price
     * is shown unscaled.
     */
    public void onBtnKeyPadUnit(View view) {
        try {

            finishCalculation();
            OrderLine2 orderItem;
            orderItem = (OrderLine2) orderItems.get(selectedGroupIndex);
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadUnit", this.getClass().getSimpleName(), "NAV");
            ArrayList<UnitOfMeasure> conversionList = orderItem.uomList;
            // A row with one unit or none cannot cycle, so the method stops after saving pending
            // input.
            if (conversionList.size() <= 1) return;

            conversionRatio = 0.0;
            // The label is read once before the loop. With distinct unit codes only the entry for
            // the old unit triggers a switch, even though the button text changes inside the loop.
            String uom = unitButton.getText().toString();
            for (int i = 0; i < conversionList.size(); i++) {
                UnitOfMeasure unit = conversionList.get(i);
                if (uom.equals(unit.unitCode)) {
                    String nextUom;
                    // Switch to the next unit, wrapping to the first one after the last
                    if (i == conversionList.size() - 1) {
                        nextUom = conversionList.get(0).unitCode;
                        shelfUnitIndex = 0;
                        if (LocationSettings.priceByUom == 1) {
                            // With per-unit pricing in uomPricingMode 1, the ratio depends on
                            // which unit is the base unit and which is the price unit. For
                            // example, leaving a base price unit for a first unit of 12/1 gives
                            // 12. Other pricing modes always use the target unit's numerator /
                            // denominator.
                            if (orderItem.uomPricingMode == 1) {
                                if (unit.isBaseUnit.equals("1") && orderItem.priceUom.equalsIgnoreCase(unit.unitCode)) {
                                    conversionRatio = conversionList.get(0).numerator / conversionList.get(0).denominator;
                                } else if (conversionList.get(0).isBaseUnit.equals("1") && orderItem.priceUom.equalsIgnoreCase(conversionList.get(0).unitCode)) {
                                    conversionRatio = conversionList.get(0).denominator / conversionList.get(0).numerator;
                                } else {
                                    conversionRatio = unit.denominator / unit.numerator;
                                }
                            } else {
                                conversionRatio = conversionList.get(0).numerator / conversionList.get(0).denominator;
                            }
                        }
                    } else {
                        int nextIndex = i + 1;
                        nextUom = conversionList.get(nextIndex).unitCode;
                        shelfUnitIndex = nextIndex;
                        if (LocationSettings.priceByUom == 1) {
                            // The same choice for a forward step. Worked case: going from a base
                            // price unit to a 12/1 unit gives 12, so a price of 2.50 is shown as
                            // 30.00.
                            if (orderItem.uomPricingMode == 1) {
                                if (unit.isBaseUnit.equals("1") && orderItem.priceUom.equals(unit.unitCode)) {
                                    conversionRatio = conversionList.get(nextIndex).numerator / conversionList.get(nextIndex).denominator;
                                } else if (conversionList.get(nextIndex).isBaseUnit.equals("1") && orderItem.priceUom.equalsIgnoreCase(conversionList.get(nextIndex).unitCode)) {
                                    conversionRatio = conversionList.get(nextIndex).denominator / conversionList.get(nextIndex).numerator;
                                } else if (conversionList.get(nextIndex).isBaseUnit.equals("1") && !orderItem.priceUom.equalsIgnoreCase(conversionList.get(nextIndex).unitCode)) {
                                    conversionRatio = unit.denominator / unit.numerator;

                                } else if(!orderItem.priceUom.equalsIgnoreCase(conversionList.get(nextIndex).unitCode)) {
                                    if (orderItem.isPriceUomBase) {
                                        conversionRatio = conversionList.get(nextIndex).numerator / conversionList.get(nextIndex).denominator;
                                    } else {
                                        // When neither unit is the price unit and the price unit
                                        // is not the base, the ratio is the current unit's
                                        // denominator/numerator divided by the next unit's
                                        // denominator/numerator.
                                        conversionRatio = ((unit.denominator / unit.numerator)) / ((conversionList.get(nextIndex).denominator / conversionList.get(nextIndex).numerator));
                                    }
                                } else {
                                    conversionRatio = unit.denominator / unit.numerator;
                                }
                            } else{
                                    conversionRatio = conversionList.get(nextIndex).numerator / conversionList.get(nextIndex).denominator;
                             }
                        }
                    }

                    unitButton.setText(nextUom);
                    if (LocationSettings.priceByUom == 1) {
                        // Unit cost, price and display tax are scaled by the ratio. convertedPrice
                        // keeps the unrounded scaled price, while displayPrice shows it rounded.
                        double g = orderItem.unitCost * conversionRatio;
                        String unitCostText = AppUtils.formatDouble(g, StartupLoader.version);
                        g = orderItem.price * conversionRatio;
                        double h = orderItem.convertedPrice = g;

                        g = AppUtils.roundDecimal(g, StartupLoader.version);
                        orderItem.displayPrice = AppUtils.formatDouble(g, StartupLoader.version);

                        // MRP mode 2 scales the MRP text; any other mode shows the scaled unit
                        // cost text instead.
                        if (LocationSettings.mrpMode == 2)
                            orderItem.mrpText = AppUtils.formatDouble(orderItem.mrp * conversionRatio, StartupLoader.version);
                        else
                            orderItem.unitCostText = unitCostText;

                        orderItem.unitTax = h = orderItem.displayTax * conversionRatio;
                        itemAdapter.notifyDataSetChanged();
                    } else {
                        // Without per-unit pricing the price is shown unscaled whatever the unit.
                        double g = AppUtils.roundDecimal(orderItem.price, StartupLoader.version);
                        orderItem.displayPrice = AppUtils.formatDouble(g, StartupLoader.version);
                        itemAdapter.notifyDataSetChanged();
                    }
                    // An empty current value is normalised to "0", and the keypad display is
                    // cleared for the new unit.
                    if (currentValue.equals("")) currentValue = "0";

                    setDisplayValue("0");
                    // Marks that a unit switch just happened, so setValue treats the next
                    // keypad entry as a fresh value for the new unit.
                    shelfEdited = true;
                }
            }
            // On a multi-unit line, the new unit's existing segment becomes pendingValue. That
            // value is what plus and minus show before applying an operator in modes other than 2.
            if (orderItem.displayQty.contains(LocationSettings.getPathSeparator())) {
                String[] quantitySplit = orderItem.displayQty.split("["+LocationSettings.getPathSeparator()+"]");

                ArrayList<UnitOfMeasure> conversionListMain = orderItem.uomList;
                for (int i = 0; i < quantitySplit.length; i++) {
                    if (conversionListMain.get(i).unitCode.equals(unitButton.getText().toString())) {
                        pendingValue = quantitySplit[i];
                    }
                }
            }
            setDotsIndicatorUnitOnKeypad(unitDotsLayout, orderItem, unitButton);
            // A failed adapter refresh is logged here so the unit switch itself still stands.
            try {
                itemAdapter.selectedFieldName = unitButton.getText().toString();
                itemAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                AppHelper.logException("refreshFrag", e, getClass().getSimpleName());
            }
        } catch (Exception e) {
            AppHelper.logException("setUnit", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        try {
            // When AppUtils.markActivityLoaded reports true, the screen closes immediately without
            // building its layout; onDestroy calls the matching removeLoadedActivity.
            if (AppUtils.markActivityLoaded(this)) {
                finish();
                return;
            }
            setContentView(R.layout.purchase_order);
            ArrayList<Integer> menuItemIdList = new ArrayList<>();
            menuItemIdList.add(102);
            menuItemIdList.add(R.id.item_filter);

            setupCustomToolbar(menuItemIdList, null, getString(R.string.title_Text_Purchase_Order));


            // Filter state is cleared before loadPromoFilters and loadPriceFilters append new
            // entries to FiltersActivity's static lists.
            FiltersActivity.clearFilters();
            // Must be set before any quantity update, because updateOrderQuantities reads
            // PromotionCalculator2.app when tax is taken from TaxCalculator2.
            PromotionCalculator2.app = (VelmetixPreSalesMain) getApplicationContext();
            // Keypad buttons are set up before initViews looks the keypad views up, and product
            // loading starts only after both.
            setupKeypadButtons(2);
            initViews();
            loadAdvanceSpinner();
            startLoadingView();

            if (LocationSettings.promoFilterEnabled == 1) {
                loadPromoFilters();
            }
            if (!LocationSettings.priceRanges.isEmpty()) {
                loadPriceFilters();
            }

            initKeypadButtons();
        } catch (Exception e) {
            AppHelper.logException("onCreate", e, getClass().getSimpleName());
        }
    }


    @Override
    public final void onDestroy() {
        // Releases the registration made by AppUtils.markActivityLoaded in onCreate.
        AppUtils.removeLoadedActivity(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws if a receiver is not registered; the catch keeps such a
            // failure from escaping onPause.
            unregisterReceiver(cartUpdateReceiver);
            unregisterReceiver(filterReceiver);
        } catch (Exception e) {
            AppHelper.logException("onPause", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
            // Both receivers are registered again on every resume, matching the two
            // unregistrations in onPause.
            CommonMethods.registerReceiverCompat(this, cartUpdateReceiver, new IntentFilter("intentActionUpdateShoppingCart"));
            CommonMethods.registerReceiverCompat(this, filterReceiver, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"));
        } catch (Exception e) {
            AppHelper.logException("onResume", e, getClass().getSimpleName());
        }
    }

    /**
     * Appends status filter entries to FiltersActivity.statusFilterList: "ALL" with key 0,
     * "OrderTaken" with key 1 and "PromoProducts" with key 3, plus "AchievedAssortment" with key 5
     * when assortment is enabled.
     */
    public final void loadPromoFilters(){
        try {
            DbCategoryBase dbCategoryBase = new DbCategoryBase();
            dbCategoryBase.categoryNumber = "ALL";
            dbCategoryBase.categoryKey = 0;
            dbCategoryBase.categoryDescription = getString(R.string.Msg_All);
            FiltersActivity.statusFilterList.add(dbCategoryBase);

            dbCategoryBase = new DbCategoryBase();
            dbCategoryBase.categoryKey = 1;
            // For the two-state filters, the description is the "not" label and the alias is the
            // positive one.
            dbCategoryBase.categoryNumber = "OrderTaken";
            dbCategoryBase.categoryDescription = getString(R.string.LblText_OrderNotTaken);
            dbCategoryBase.categoryAlias = getString(R.string.LblText_OrderTaken);
            FiltersActivity.statusFilterList.add(dbCategoryBase);

            dbCategoryBase = new DbCategoryBase();
            dbCategoryBase.categoryKey = 3;
            dbCategoryBase.categoryNumber = "PromoProducts";
            dbCategoryBase.categoryDescription = getString(R.string.LblText_PromoProducts);
            FiltersActivity.statusFilterList.add(dbCategoryBase);


            if (LocationSettings.assortmentEnabled == 1) {
                dbCategoryBase = new DbCategoryBase();
                dbCategoryBase.categoryKey = 5;
                dbCategoryBase.categoryNumber = "AchievedAssortment";
                dbCategoryBase.categoryDescription = getString(R.string.LblText_AssortmentNotAchieved);
                dbCategoryBase.categoryAlias = getString(R.string.LblText_AssortmentAchieved);
                FiltersActivity.statusFilterList.add(dbCategoryBase);
            }
        } catch (Exception e) {
            AppHelper.logException("loadAdvanceSpinner5", e, getClass().getSimpleName());
        }
    }

    /**
     * Turns the comma-separated priceRanges setting into price-range filter entries, after an
     * "ALL" entry with key 0. Each categoryNumber holds "low,high" and its description "low-high".
     */
    public final void loadPriceFilters() {
        try {
            DbCategoryBase dbCategoryBase = new DbCategoryBase();
            dbCategoryBase.categoryNumber = "ALL";
            dbCategoryBase.categoryKey = 0;
            dbCategoryBase.categoryDescription = getString(R.string.LblText_PriceRange);

            FiltersActivity.priceRangeFilterList.add(dbCategoryBase);
            String[] priceRange = LocationSettings.priceRanges.split(",");
            // A single bound B gives one extra range, "0,B", with key 1.
            if (priceRange.length == 1) {

                dbCategoryBase = new DbCategoryBase();
                dbCategoryBase.categoryNumber = "0," + priceRange[0];
                dbCategoryBase.categoryKey = 1;
                dbCategoryBase.categoryDescription = "0-" + priceRange[0];
                FiltersActivity.priceRangeFilterList.add(dbCategoryBase);
            } else {
                // Each range pairs a bound with the next one
                for (int i = 0; i < priceRange.length - 1; i++) {
                    if (i == 0) {
                        dbCategoryBase = new DbCategoryBase();
                        dbCategoryBase.categoryNumber = "0," + priceRange[i];
                        dbCategoryBase.categoryKey = i;
                        dbCategoryBase.categoryDescription = "0-" + priceRange[i];
                        FiltersActivity.priceRangeFilterList.add(dbCategoryBase);


                        dbCategoryBase = new DbCategoryBase();
                        dbCategoryBase.categoryNumber = priceRange[i] + "," + priceRange[i + 1];
                        dbCategoryBase.categoryKey = i;
                        dbCategoryBase.categoryDescription = priceRange[i] + "-" + priceRange[i + 1];
                        FiltersActivity.priceRangeFilterList.add(dbCategoryBase);

                    } else {
                        dbCategoryBase = new DbCategoryBase();
                        dbCategoryBase.categoryNumber = priceRange[i] + "," + priceRange[i + 1];
                        dbCategoryBase.categoryKey = i;
                        dbCategoryBase.categoryDescription = priceRange[i] + "-" + priceRange[i + 1];
                        FiltersActivity.priceRangeFilterList.add(dbCategoryBase);
                    }
                }
            }

        } catch (Exception e) {
            AppHelper.logException("loadPriceFilter", e, getClass().getSimpleName());
        }
    }

    /**
     * Empties TransactionBase.filterIds and refills it with one OrderLine2 per row of
     * OrderStore.queryProductsList, with all quantities starting at zero. An exception ends
     * loading but keeps the rows already added.
     */
    public final void loadPurchaseOrderData() {
        try {
            new OrderStore(this);
            Cursor cursor = OrderStore.queryProductsList();
            // With no language set, an empty language or English, ItemDescription is the main text
            // and ItemDescriptionA the alternate; any other language swaps them.
            String itemDescription = AppHelper.language == null || AppHelper.language.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)) ? "ItemDescription" : "ItemDescriptionA";
            String itemDescriptionAlt = itemDescription.equals("ItemDescription") ? "ItemDescriptionA" : "ItemDescription";

            TransactionBase.filterIds.clear();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final OrderLine2 orderLine = new OrderLine2();
                    orderLine.setTransactionType(cursor.getString(cursor.getColumnIndexOrThrow("TransactionType")));
                    orderLine.setItemNumber(cursor.getString(cursor.getColumnIndexOrThrow("ItemNumber")));
                    orderLine.setItemCode(cursor.getString(cursor.getColumnIndexOrThrow("ItemCode")));
                    orderLine.setEanNumber(cursor.getString(cursor.getColumnIndexOrThrow("EANNumber")));
                    orderLine.setItemDescription(cursor.getString(cursor.getColumnIndexOrThrow(itemDescription)));
                    orderLine.setItemDescriptionAlt(cursor.getString(cursor.getColumnIndexOrThrow(itemDescriptionAlt)));
                    orderLine.thumbnailUrl = cursor.getString(cursor.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                    orderLine.modifiedDateTime = cursor.getString(cursor.getColumnIndexOrThrow("ModifiedDateTime"));
                    orderLine.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("ProductImageURL"));


                    // Category columns are read in their own try block. getColumnIndexOrThrow
                    // throws for a missing column, and that failure here only skips the remaining
                    // category fields of this row.
                    try {
                        orderLine.categoryCodeLevel1 = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode" + LocationSettings.hierarchyLevelOne));
                        orderLine.categoryCodeLevel2 = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode" + LocationSettings.hierarchyLevelTwo));
                        // A third hierarchy level of 0 means the level-three category code is not
                        // read.
                        if (LocationSettings.hierarchyLevelThree != 0)
                            orderLine.categoryCodeLevel3 = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode" + LocationSettings.hierarchyLevelThree));
                        orderLine.hierarchyCode = cursor.getString(cursor.getColumnIndexOrThrow("HierarchyCode")); //Store combination of category codes
                        orderLine.categoryCode1 = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode1"));
                        orderLine.categoryCode2 = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode2"));
                        orderLine.setCategoryCode3(cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode3")));
                        orderLine.setCategoryCode4(cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode4")));
                        orderLine.categoryCode5 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode5"));
                        orderLine.categoryCode6 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode6"));
                        orderLine.categoryCode7 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode7"));
                        orderLine.categoryCode8 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode8"));
                        orderLine.categoryCode9 = cursor.getInt(cursor.getColumnIndexOrThrow("CategoryCode9"));
                        // The filter category code is read only in category filter mode 0 with a
                        // non-zero filter level.
                        if (LocationSettings.categoryFilterMode == 0) {
                            if (LocationSettings.filterCategoryLevel != 0)
                                orderLine.filterCategoryCode = cursor.getString(cursor.getColumnIndexOrThrow("CategoryCode" + LocationSettings.filterCategoryLevel));
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    orderLine.isBuom = cursor.getString(cursor.getColumnIndexOrThrow("IsBUOM"));
                    orderLine.setUnitsOfMeasure(cursor.getString(cursor.getColumnIndexOrThrow("UnitsOfMeasure")));
                    orderLine.numerator = cursor.getDouble(cursor.getColumnIndexOrThrow("Numerator"));
                    orderLine.denominator = cursor.getDouble(cursor.getColumnIndexOrThrow("Denominator"));
                    orderLine.setTaxId(cursor.getInt(cursor.getColumnIndexOrThrow("TaxID")));
                    orderLine.setUnitCost(cursor.getDouble(cursor.getColumnIndexOrThrow("UnitCost")));
                    orderLine.unitCostText = cursor.getString(cursor.getColumnIndexOrThrow("UnitCost"));
                    orderLine.setItemQuantity(cursor.getDouble(cursor.getColumnIndexOrThrow("ItemQuantity")));
                    orderLine.itemQtyUom1 = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemQuantityUOM1"));
                    orderLine.setSuggestedOrder(cursor.getDouble(cursor.getColumnIndexOrThrow("SuggestedOrder")));
                    orderLine.setAlternativeQty(cursor.getDouble(cursor.getColumnIndexOrThrow("AlternativeQty")));
                    orderLine.totalAltUomStockQty = cursor.getDouble(cursor.getColumnIndexOrThrow("TotalAltUOMStockQty"));
                    orderLine.setItemPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("ItemPrice")));
                    // basePrice and convertedPrice both start at the item price; onBtnKeyPadUnit
                    // later scales convertedPrice.
                    orderLine.basePrice = orderLine.getItemPrice();
                    orderLine.convertedPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("ItemPrice"));
                    orderLine.setItemDeposit(cursor.getDouble(cursor.getColumnIndexOrThrow("ItemDeposit")));
                    orderLine.useAlternativeUom = cursor.getString(cursor.getColumnIndexOrThrow("UseAlternativeUOM"));
                    orderLine.changeLimit = cursor.getDouble(cursor.getColumnIndexOrThrow("ChangeLimit"));
                    orderLine.originalPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("OriginalPrice"));
                    cursor.getString(cursor.getColumnIndexOrThrow("PriceLevel1"));
                    cursor.getString(cursor.getColumnIndexOrThrow("PriceLevel2"));
                    cursor.getString(cursor.getColumnIndexOrThrow("PriceLevel3"));
                    cursor.getString(cursor.getColumnIndexOrThrow("PriceLevel4"));
                    cursor.getString(cursor.getColumnIndexOrThrow("PriceLevel5"));
                    orderLine.setItemWeight(cursor.getString(cursor.getColumnIndexOrThrow("ItemWeight")));
                    cursor.getString(cursor.getColumnIndexOrThrow("UseFixedConversion"));
                    orderLine.setItemExciseTax(cursor.getDouble(cursor.getColumnIndexOrThrow("ItemExciseTax")));
                    orderLine.setItemTotalPromotion(cursor.getDouble(cursor.getColumnIndexOrThrow("ItemTotalPromotion")));
                    orderLine.setPriceChangeIndicator(cursor.getInt(cursor.getColumnIndexOrThrow("PriceChgIndicator")));
                    cursor.getString(cursor.getColumnIndexOrThrow("Inventory"));
                    cursor.getString(cursor.getColumnIndexOrThrow("OrderPoint"));
                    cursor.getString(cursor.getColumnIndexOrThrow("RBCategoryID"));
                    orderLine.setFreeGood(cursor.getInt(cursor.getColumnIndexOrThrow("IsFreeGood")));
                    cursor.getString(cursor.getColumnIndexOrThrow("BuildToQtyDay" + RouteControlRepository.getRouteDayNumber()));
                    orderLine.qtyWrtUom = cursor.getDouble(cursor.getColumnIndexOrThrow("ldtcQtywrtUOM"));

                    orderLine.baseUnitQty = cursor.getString(cursor.getColumnIndexOrThrow("BaseUnitQty"));

                    orderLine.setExtendedAmount(cursor.getDouble(cursor.getColumnIndexOrThrow("ExtendedAmount")));
                    orderLine.setNetAmount(cursor.getDouble(cursor.getColumnIndexOrThrow("NetAmount")));
                    cursor.getString(cursor.getColumnIndexOrThrow("IsChanged"));
                    orderLine.isPromoEnabled = cursor.getString(cursor.getColumnIndexOrThrow("IsPromoEnabled"));
                    orderLine.setSequenceNumber(cursor.getInt(cursor.getColumnIndexOrThrow("SequenceNumber")));

                    // -1 marks the row as not yet placed in any group.
                    orderLine.setGroupPosition(-1);
                    orderLine.setPriceText(AppUtils.formatDoubleDefault(AppUtils.roundDecimal(orderLine.getItemPrice(), AmountFormat.getFormat())));
                    orderLine.setShortDescription(cursor.getString(cursor.getColumnIndexOrThrow("ShortDescription")));
                    orderLine.taxId1 = cursor.getInt(cursor.getColumnIndexOrThrow("TaxID1"));
                    orderLine.setMrp(cursor.getDouble(cursor.getColumnIndexOrThrow("MRP")));
                    orderLine.mrpText = AppUtils.formatDoubleDefault(orderLine.getMrp());
                    orderLine.setTaxGroupCode(cursor.getString(cursor.getColumnIndexOrThrow("TaxGroupCode")));
                    orderLine.baseUom = (cursor.getString(cursor.getColumnIndexOrThrow("BaseUOM")));
                    orderLine.setConversion1(cursor.getDouble(cursor.getColumnIndexOrThrow("Conversion1")));
                    orderLine.setHsnId(cursor.getInt(cursor.getColumnIndexOrThrow("HSNID")));

                    int subdtMarginType = cursor.getInt(cursor.getColumnIndexOrThrow("SubDTMarginType"));
                    // Margin type 3 is a percentage of the item price
                    if(subdtMarginType == 3){
                        double netPrice = orderLine.getItemPrice();
                        double subdtMargin = cursor.getDouble(cursor.getColumnIndexOrThrow("SubDTMargin"));
                        orderLine.setSubDtMargin((subdtMargin/100) * netPrice);
                    } else {
                        orderLine.setSubDtMargin(cursor.getDouble(cursor.getColumnIndexOrThrow("SubDTMargin")));
                     }

                    orderLine.editState = 0;

                    if (orderLine.getItemDescriptionAlt() == null) orderLine.setItemDescriptionAlt("");
                    // A missing main description falls back to the alternate one, which has
                    // already been defaulted to "".
                    if ((orderLine.getItemDescription() == null) || (orderLine.getItemDescription().length() == 0))
                        orderLine.setItemDescription(orderLine.getItemDescriptionAlt());
                    // Every row starts with all quantity texts at "0" and breakupQty at "0,0,0".
                    // setValue and backspace treat a displayQty without a separator as a
                    // single-quantity line.
                    orderLine.setDisplayQty("0");
                    orderLine.setReturnQtyText("0");
                    orderLine.setFreeQtyText("0");
                    orderLine.setDamageQtyText("0");
                    orderLine.breakupQty = "0,0,0";
                    orderLine.isSelected = false;
                    orderLine.setOfferQtyText("0");
                    orderLine.manualDiscount = 0;
                    orderLine.promoDiscount = 0;
                    // Warehouse stock is kept in stockQty, which setValue writes to the log.
                    orderLine.stockQty = cursor.getDouble(cursor.getColumnIndexOrThrow("WarehouseQty"));
                    TransactionBase.filterIds.add(orderLine);
                }
                while (cursor.moveToNext());

            }
        } catch (Exception e) {
            AppHelper.logException("loadPurchaseOrderData", e, getClass().getSimpleName());
        }
    }

    public final void startLoadingView() {
        try {
            AppHelper.writeLogWithLevel(4, "PurchaseOrder - LoadViewInThread ", getClass().getSimpleName(), "NAV");
            // Shows an indeterminate, non-cancellable dialog held in the inherited progressDialog
            // field, then starts a thread running ActionRunnable4 with mode 0.
            progressDialog = ProgressDialog.show(this, "", getString(R.string.Msg_LoadingProductList), true, false);
            new Thread(new ActionRunnable4(this, 0)).start();
        } catch (Exception e) {
            AppHelper.logException("loadViewInThread", e, getClass().getSimpleName());
        }
    }

    /**
     * Copies the edited row into the full product list by matching itemNumber, so edits survive
     * filtering. It also enables the Next button only while some product in that list has a
     * positive quantity.
     */
    public final void updateOrderDetails(OrderLine2 orderLine) {
        try {
            boolean isMainCartUpdated = false;
            boolean isEnableNextButton = false;
            ArrayList filterIds = TransactionBase.filterIds;
            for (int i = 0; i < filterIds.size(); i++) {
                OrderLine2 listItem = (OrderLine2) filterIds.get(i);
                if (listItem.itemNumber.equals(orderLine.itemNumber)) {
                    filterIds.set(i, orderLine);
                    isMainCartUpdated = true;
                }
                // Sets the enabled look once, on the first row seen with a positive quantity.
                if (!isEnableNextButton && listItem.itemQty > 0) {
                    nextButtonLayout.setBackground(getResources().getDrawable(R.drawable.bg_send_invoice));
                    CommonMethods.applyPrimaryBackgroundColor(nextButtonLayout);
                    nextButtonLayout.setEnabled(true);
                    isEnableNextButton = true;
                }

                // Stops scanning once the row is stored and a positive row has been seen, so later
                // entries are not examined.
                if (isMainCartUpdated && isEnableNextButton) {
                    break;
                }
            }

            // When no positive quantity was seen the Next button is disabled again; with rows 0, 0
            // and 0, Next stays off.
            if (!isEnableNextButton) {
                nextButtonLayout.setBackground(getResources().getDrawable(R.drawable.bg_empties_next));
                nextButtonLayout.setEnabled(false);
            }
        } catch (Exception e) {
            AppHelper.logException("updateMainOrderDetails", e, getClass().getSimpleName());
        }
    }

    // Keypad state of the item row being edited (ItemClickAction sets it on a row click).
    public View qtyUomLayout;
    public View productStockLayout;
    public boolean isItemClicked;
    public boolean isItemSelected;
    public double keypadValue;
    public String qtyText;
    public String selectedUomQty;
}
