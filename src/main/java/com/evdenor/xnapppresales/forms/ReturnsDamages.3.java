package com.evdenor.xnapppresales.forms;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import app.print.DbCommon;
import app.print.StringHelper;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.ui2.ReturnsListAdapter;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommentDialogFragment;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import app.util4.ReturnReasonDialog;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.database.DbCategoryBase;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Screen for entering return and damage lines. allItems, returnsCursor and cachedCursorAlt are
 * static, so they outlive this activity until they are cleared on exit.
 */
public class ReturnsDamages extends TransactionBase {

    public static boolean filterActive = false;
    public static Cursor returnsCursor = null;
    public static Cursor cachedCursorAlt = null;
    public static ArrayList itemList;
    public final ArrayList reasonLabels = new ArrayList();
    public String lastPrice = "0";
    public double discountRate = 0;

    public static ListView filteredListView;
    public static boolean filterChanged = false;

    public final ArrayList pendingItems = new ArrayList();

    public static final ArrayList allItems = new ArrayList();
    public static final ArrayList secondaryItems = new ArrayList();

    public String priceText = "", pendingSearchKey = "";
    public ReturnsListAdapter itemAdapter;
    public ArrayList alternateItems;
    public ArrayList invoiceItems;
    public final int actionSave;
    public final int actionRemove;
    public LinearLayout footerLayout, buttonLayout;
    public Button okButton, addButton, deleteButton;
    public ListView damagesListView;


    /**
     * Fills alternateItems with list 8 reasons followed by list 51 reasons. reasonLabels starts
     * with a blank entry and takes only list 8 descriptions, so label k matches alternateItems
     * entry k-1 for the list 8 part only.
     */
    public final void loadReasonList() {
        try {
            alternateItems = new ArrayList<>();
            reasonLabels.add("");
            Cursor aCursor = DbCommon.getReasonList(8, this);
            DbCategoryBase category;
            if (aCursor != null) {
                if (aCursor.moveToFirst()) {
                    do {
                        category = new DbCategoryBase();
                        category.categoryNumber = aCursor.getString(aCursor.getColumnIndex("ListIDCode"));
                        category.categoryDescription = aCursor.getString(aCursor.getColumnIndex("Description"));
                        category.subCount = aCursor.getInt(aCursor.getColumnIndex("ListTypeCode"));
                        alternateItems.add(category);
                        reasonLabels.add(category.categoryDescription);
                    } while (aCursor.moveToNext());
                }

                aCursor.close();
            }

            aCursor = DbCommon.getReasonList(51, this);

            if (aCursor != null) {
                if (aCursor.moveToFirst()) {
                    do {
                        category = new DbCategoryBase();
                        category.categoryNumber = aCursor.getString(aCursor.getColumnIndex("ListIDCode"));
                        category.categoryDescription = aCursor.getString(aCursor.getColumnIndex("Description"));
                        category.subCount = aCursor.getInt(aCursor.getColumnIndex("ListTypeCode"));
                        alternateItems.add(category);
                    } while (aCursor.moveToNext());
                }

                aCursor.close();

            }
        } catch (Exception e) {
            // A failure, such as a missing column making getColumnIndex return -1, stops loading
            // with whatever was added so far.
            StringHelper.logReturnsDamagesError(this, "loadReasonList", e);

        }
    }


    /**
     * Handles back navigation. It first restores the filtered list or demands missing reasons,
     * then decides whether leaving needs confirmation.
     */
    @Override
    public final void onLoadComplete() {
        try {
            if (LocationSettings.backNavMode != 0) {
                int flfg = filteredListView.getVisibility();
                // 8 is View.GONE, so this branch runs while the filtered list is showing.
                if (flfg != 8) {
                    for (int i = 0; i < pendingItems.size(); i++) {
                        OrderLine2 line = (OrderLine2) pendingItems.get(i);
                        // Blocks leaving while any line with a quantity still has reason code
                        // "-1".
                        if (line.quantity > 0 && line.reasonCode.equals("-1")) {
                            MessageBuilder.build(this, 1, 3,
                                    getString(R.string.Msg_ReasonMandatory)).show();
                            return;
                        }
                    }

                    // Going back from the detail list drops the pending lines and returns to the
                    // filtered list instead of leaving the screen.
                    if (!filterChanged && damagesListView.getVisibility() == View.VISIBLE) {
                        pendingItems.clear();
                        priceText = "";
                        pendingSearchKey = "";
                        filterChanged = false;
                        onFilterApplied();
                        return;
                    }
                } else {
                    filteredListView.setVisibility(View.VISIBLE);
                    findViewById(R.id.linTitle).setVisibility(View.GONE);
                    damagesListView.setVisibility(View.GONE);
                    filterChanged = false;
                    onFilterApplied();
                    // With no pending lines this falls through to the exit checks below, so one
                    // back press can both switch lists and leave.
                    if (pendingItems.size() != 0)
                        return;

                }
            }
            AppHelper.writeLogWithLevel(2, "setBackView", getClass().getSimpleName(), "NAV");
            // Once an e-invoice transaction ID is stored, back only shows an alert and the screen
            // stays open.
            if (LocationSettings.eInvoiceMode == 2 && AppUtils.getPreference(this, "EInvoiceTransactionID") != null && !AppUtils.getPreference(this, "EInvoiceTransactionID").isEmpty()) {
                try {
                    AppHelper.writeMethodLog(4, "invoiceAlreadySubmittedAlertDialog", getClass().getName());
                    showConfirmDialog(getString(R.string.Msg_Title_Alert),
                            getString(R.string.Msg_invoice_document_has_already_been_uploaded), 0, true, true,
                            getString(R.string.Msg_Ok), "");
                } catch (Exception e) {
                    AppHelper.writeExceptionLog("invoiceAlreadySubmittedAlertDialog", e, getClass().getSimpleName());
                }
            } else {

                // Check if the Return and Damages have any transactions against them
                if (hasReturnsTaken()) {
                    showConfirmDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoUWantGoBack),
                            actionRemove, false, true, getString(R.string.Msg_Yes),
                            getString(R.string.Msg_No));
                } else {
                    // These fields are static, so they are cleared before finishing to keep the
                    // next visit from reusing them.
                    allItems.clear();
                    returnsCursor = null;
                    cachedCursorAlt = null;
                    resetSubNormsFilter();
                    finish();
                }
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "setBackView", e);
        }
    }


    /**
     * Builds the distinct upper-cased short descriptions in first-seen order: "ab", "AB", "cd"
     * give "AB", "CD". The inner loop repeats the contains check but adds each value at most once.
     * A null shortDesc ends the build early through the catch.
     */
    public final void loadShortDescList(ArrayList list) {
        try {
            itemList = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                if (itemList.size() == 0) {
                    String desc = ((OrderLine2) list.get(i)).shortDesc;
                    itemList.add(desc.toUpperCase());
                } else {
                    for (int j = 0; j < itemList.size(); j++) {
                        String desc = ((OrderLine2) list.get(i)).shortDesc;
                        if (!itemList.contains(desc.toUpperCase())) {
                            itemList.add(desc.toUpperCase());
                        }
                    }
                }
            }
            if (itemList.size() > 0) {
                // filterActive is only ever set to true here, never back to false.
                filterActive = true;
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "loadShortDescList", e);
        }
    }

    /**
     * Updates the footer counts and total; footer mode 3 leaves the footer untouched.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public final void onListRefreshed() {
        try {
            if (LocationSettings.footerDisplayMode != 3) {
                int returns = 0, damages = 0;
                double value = 0;
                for (final Object item : allItems) {
                    final OrderLine2 aLine = (OrderLine2) item;
                    // Only lines with a positive quantity count toward the counts and the value.
                    if (aLine.quantity > 0) {
                        value += LocationSettings.promoCouponMode == 1 ? aLine.primaryValue : aLine.secondaryValue;
                        if (aLine.getLineType().equalsIgnoreCase(String.valueOf(2)))
                            returns++;
                        else if (aLine.getLineType().equalsIgnoreCase(String.valueOf(3)))
                            damages++;
                    }

                }

                // Rounded once after summing, so per-line rounding differences do not accumulate.
                value = AppUtils.roundDecimal(value, StartupLoader.version);

                ((TextView) findViewById(R.id.tvReturns)).setText(returns + "");
                ((TextView) findViewById(R.id.tvDamaged)).setText(damages + "");
                ((TextView) findViewById(R.id.tvTotalValue)).setText(AppUtils.formatDouble(value, StartupLoader.version));

                // Views are only hidden here, never shown again.
                if (LocationSettings.footerDisplayMode == 1) {
                    findViewById(R.id.tvDamaged).setVisibility(View.GONE);
                    findViewById(R.id.tvDamagedTitle).setVisibility(View.GONE);
                } else if (LocationSettings.footerDisplayMode == 2) {
                    findViewById(R.id.tvReturns).setVisibility(View.GONE);
                    findViewById(R.id.tvReturnsTitle).setVisibility(View.GONE);

                }

            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "setFooter", e);
        }
    }

    @Override
    public final void onMenuAction(int action) {
        switch (action) {
            case 2:
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 1", getClass().getSimpleName(), "NAV");
                scanBarcode();
                break;
            case R.id.item_filter:
                AppHelper.writeLogWithLevel(2, "onOptionsItemSelected Case 0", getClass().getSimpleName(), "NAV");
                openFilter();
                break;

            case 5:
                try {
                    showConfirmDialog(getString(R.string.Msg_DelPrevVisit), getString(R.string.Msg_CancelReturntMSG), actionSave, false,
                            true, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                } catch (Exception e) {
                    StringHelper.logReturnsDamagesError(this, "voidReturnTransaction", e);

                }
                break;
            case 3:
                CommentDialogFragment newFragment = new CommentDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("com.evdenor.xnappsales.intentdata.returnNote",
                        true);
                newFragment.setStyle(1, R.style.DialogFragmentStyle);
                newFragment.setArguments(bundle);
                newFragment.show(getDialogFragmentManager(),
                        "dialog");
                break;
            case 4:
                ReturnReasonDialog newReason = new ReturnReasonDialog(this);
                // "-1" is the same value onLoadComplete treats as no reason chosen.
                newReason.pendingCode = "-1";
                newReason.returnTypeCode = "-1";
                newReason.activity = this;

                newReason.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                newReason.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(newReason.getWindow().getAttributes());
                // The attributes copied here replace the MATCH_PARENT width set above with a tenth
                // of the screen width, for example 108 px on a 1080 px display.
                params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.1);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                newReason.getWindow().setAttributes(params);
                newReason.show();
                break;
            case 301:
                onAuxiliaryMenuAction();
                break;
            case R.id.item_next:
                // pendingScanPosition must index invoiceItems; the price check runs before
                // onDoneClicked.
                OrderLine2 line = (OrderLine2) invoiceItems.get(pendingScanPosition);
                validatePriceChange(line, pendingScanPosition, false);
                onDoneClicked();
                break;
        }
    }

    public final void validatePriceChange(OrderLine2 orderPrice, int position, boolean newIndicator) {
        double lineCost;
        double limitAmount = AppUtils.roundDecimal(orderPrice.limitAmount, StartupLoader.version);
        double baseUnitPrice = 0, pendingPrice = 0;

        // Only line types "2" and "3" get prices here; any other type compares against 0.
        if (orderPrice.getLineType().equals(String.valueOf(2))) {
            baseUnitPrice = AppUtils.roundDecimal(orderPrice.originalReturnPrice, StartupLoader.version);
            pendingPrice = AppUtils.roundDecimal(orderPrice.returnsPrice, StartupLoader.version);
        } else if (orderPrice.getLineType().equals(String.valueOf(3))) {
            baseUnitPrice = AppUtils.roundDecimal(orderPrice.originalDamagePrice, StartupLoader.version);
            pendingPrice = AppUtils.roundDecimal(orderPrice.damagesPrice, StartupLoader.version);
        }

        // Nothing is validated unless a price edit is pending on the line.
        if (orderPrice.priceChangeState == 1) {
            double newPrice = 0;
            String parkedUom = orderPrice.selectedUomCode;
            String baseUom = "";

            ArrayList aUOMList = orderPrice.uomList;

            for (Iterator iteratorUom = aUOMList.iterator(); iteratorUom.hasNext(); ) {
                UnitOfMeasure uom = (UnitOfMeasure) iteratorUom.next();
                if (uom.baseFlag.equals("1"))
                    baseUom = uom.uomCode;

                if (parkedUom.equalsIgnoreCase(uom.uomCode) || parkedUom.equalsIgnoreCase(uom.uomDescription)) {
                    // Converts the pending price into the parked unit: numerator 12, denominator 1
                    // and a pending price of 2.5 give 30. If no unit matches, newPrice stays 0 and
                    // the line's prices are left as they were. The last unit with baseFlag "1" is
                    // the one kept as baseUom.
                    newPrice = uom.numerator / uom.denominator * pendingPrice;

                    orderPrice.returnsPrice = newPrice;
                    orderPrice.damagesPrice = newPrice;
                    orderPrice.convertedPrice = newPrice;

                }
            }

            if (orderPrice.getLineType().equals(String.valueOf(2))) {
                // A negative converted price is not validated; the line goes straight back to its
                // original price.
                if (orderPrice.returnsPrice < 0) {
                    resetOriginalPrice(orderPrice, addButton.getText().toString());
                    updateItemQuantities(orderPrice.quantity, orderPrice);
                    updateMainReturnsDamagesDetails(orderPrice);
                    return;
                }
            } else {
                if (orderPrice.damagesPrice < 0) {
                    resetOriginalPrice(orderPrice, addButton.getText().toString());
                    updateItemQuantities(orderPrice.quantity, orderPrice);
                    updateMainReturnsDamagesDetails(orderPrice);
                    return;
                }
            }

            switch (CustomerData.priceMode) {
                case 1:
                case 2: {
                    // Accepts any price within limitAmount of the base in either direction: a base
                    // of 10 with a limit of 2 allows 8 to 12. A limit of 0 or less turns the check
                    // off. These modes only report a breach and revert nothing;
                    // revertPriceAndRefresh is used by modes 3 and 5.
                    if (limitAmount > 0 && !((baseUnitPrice + limitAmount >= newPrice)
                            && (baseUnitPrice - limitAmount <= newPrice))) {
                        MessageBuilder.build(this, 0, 3,
                                getResources().getString(R.string.Msg_PriceChange_LimitExceeded)).show();
                    } else {
                        // Once accepted, the line is switched to its base unit and flagged as
                        // changed; priceChangeState is left at 1.
                        orderPrice.selectedUomCode = baseUom;
                        orderPrice.priceChanged = true;

                        updateItemQuantities(orderPrice.quantity, orderPrice);
                    }
                }
                break;

                case 3: {
                    lineCost = baseUnitPrice;

                    // If price exceeds limit, dont allow
                    if (limitAmount > 0 && (lineCost + limitAmount) < AppUtils.roundDecimal(newPrice, StartupLoader.version)) {
                        MessageBuilder
                                .build(this, 0, 3,
                                        getResources().getString(R.string.Msg_PriceChange_LimitExceeded)).show();
                        revertPriceAndRefresh(position, orderPrice);
                    }
                    // If Changed price is lower than base price do not allow
                    else if (baseUnitPrice > newPrice) {
                        MessageBuilder.build(this, 0, 3,
                                getResources().getString(R.string.Msg_PriceCantLower)).show();
                        revertPriceAndRefresh(position, orderPrice);
                    } else {
                        orderPrice.selectedUomCode = baseUom;
                        orderPrice.priceChanged = true;
                        updateItemQuantities(orderPrice.quantity, orderPrice);
                    }
                }
                break;
                case 5: {
                    lineCost = baseUnitPrice;

                    // If price exceeds limit, dont allow
                    if (limitAmount > 0 && (lineCost + limitAmount) < AppUtils.roundDecimal(newPrice, StartupLoader.version)) {
                        MessageBuilder
                                .build(this, 0, 3,
                                        getResources().getString(R.string.Msg_PriceChange_LimitExceeded)).show();
                        revertPriceAndRefresh(position, orderPrice);
                    }
                    // If Changed price is higher than base price do not allow
                    else if (baseUnitPrice < newPrice) {
                        MessageBuilder.build(this, 0, 3,
                                getResources().getString(R.string.Msg_PriceCantHigher)).show();
                        revertPriceAndRefresh(position, orderPrice);
                    } else {
                        orderPrice.selectedUomCode = baseUom;
                        orderPrice.priceChanged = true;
                        updateItemQuantities(orderPrice.quantity, orderPrice);
                    }
                }
                break;
                case 4: {
                    if (limitAmount > 0 && !((baseUnitPrice + limitAmount >= newPrice)
                            && (baseUnitPrice - limitAmount <= newPrice))) {
                        MessageBuilder.build(this, 0, 3,
                                getResources().getString(R.string.Msg_PriceChange_LimitExceeded)).show();
                    } else {
                        orderPrice.selectedUomCode = baseUom;
                        orderPrice.priceChanged = true;
                        updateItemQuantities(orderPrice.quantity, orderPrice);
                    }
                }
                break;
            }

        }
    }

    // Revert Price and Refreshes the Adapter
    public final void revertPriceAndRefresh(int position, OrderLine2 orderPrice) {
        resetOriginalPrice(orderPrice, addButton.getText().toString());
        updateItemQuantities(orderPrice.quantity, orderPrice);
        updateMainReturnsDamagesDetails(orderPrice);
        itemAdapter.notifyDataSetChanged();
    }

    public final void resetOriginalPrice(OrderLine2 aLine, String currentUOM) {
        try {
            double rate;

            if (aLine.getLineType().equals(String.valueOf(2))) {
                rate = aLine.originalReturnPrice;
            } else if (aLine.getLineType().equals(String.valueOf(3))) {
                rate = aLine.originalDamagePrice;
            } else {
                rate = 0;
            }

            ArrayList<UnitOfMeasure> uoms = aLine.uomList;
            // Matches the unit by code or description. When none matches, nothing is reset,
            // including priceChangeState.
            for (int i = 0; i < uoms.size(); i++) {
                if (currentUOM.equalsIgnoreCase(uoms.get(i).uomCode)
                        || currentUOM.equalsIgnoreCase(uoms.get(i).uomDescription)) {
                    if (LocationSettings.priceCalcMode == 1) {
                        // Inverse of the conversion in validatePriceChange: a rate of 30 with
                        // numerator 12 and denominator 1 gives 2.5. The factor is kept in the
                        // discountRate field.
                        discountRate = uoms.get(i).denominator / uoms.get(i).numerator;
                        aLine.computedPrice = rate * discountRate;
                        aLine.displayPrice = AppUtils.formatDouble(
                                AppUtils.roundDecimal(aLine.computedPrice, StartupLoader.version), StartupLoader.version);
                        if (CustomerData.priceMode != 0) {
                            if (aLine.getLineType().equals(String.valueOf(2))) {
                                // returnsPrice is parsed back from displayPrice, so the formatted
                                // text has to be readable by Double.parseDouble.
                                aLine.returnsPrice = Double.parseDouble(aLine.displayPrice);
                            } else if (aLine.getLineType().equals(String.valueOf(3))) {
                                aLine.damagesPrice = aLine.computedPrice;
                            }
                            // lastPrice takes returnsPrice even on a damage line.
                            lastPrice = aLine.returnsPrice + "";
                        }

                    } else {
                        aLine.displayPrice = AppUtils.formatDouble(
                                AppUtils.roundDecimal(rate, StartupLoader.version), StartupLoader.version);
                        if (CustomerData.priceMode != 0) {
                            if (aLine.getLineType().equals(String.valueOf(2))) {
                                aLine.returnsPrice = Double.parseDouble(aLine.displayPrice);
                            } else if (aLine.getLineType().equals(String.valueOf(3))) {
                                aLine.damagesPrice = rate;
                            }
                            lastPrice = rate + "";
                        }
                    }
                    // lastPrice is only assigned when priceMode is not 0. Otherwise the value left
                    // by an earlier call, initially "0", is written into the line. This also
                    // replaces the formatted displayPrice set above with the unformatted string.
                    aLine.computedPrice = AppUtils.toDouble(lastPrice);
                    aLine.displayPrice = lastPrice;
                    aLine.priceChangeState = 0;
                    aLine.priceChanged = false;
                    setKeypadValue("0");

                    break;
                }

            }


        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "resetOrginalPrice", e);
        }
    }


    /**
     * Same result as loadShortDescList, but it reuses itemList, so that method must have run
     * first. filterActive is not touched.
     */
    public final void refreshShortDescList(ArrayList aOrderItemList) {
        try {
            itemList.clear();
            for (int i = 0; i < aOrderItemList.size(); i++) {

                if (itemList.size() == 0) {
                    String desc = ((OrderLine2) aOrderItemList.get(i)).shortDesc;
                    desc = desc.toUpperCase();
                    itemList.add(desc);
                } else {

                    for (int j = 0; j < itemList.size(); j++) {
                        String desc = ((OrderLine2) aOrderItemList.get(i)).shortDesc;
                        if (!itemList.contains(desc.toUpperCase())) {
                            desc = desc.toUpperCase();
                            itemList.add(desc);
                        }
                    }
                }
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "searchInShortDesc", e);
        }
    }

    @Override
    public final void onPrevFilterRequested() {

    }

    @Override
    public final void onNextFilterRequested() {

    }

    /**
     * Draws one dot per keypad field and highlights the one named by deleteButton's label. When
     * routeKeypadMode is 1 or priceMode is not 0, style 0 or 1 shows Qty, Price and Month;
     * otherwise it shows Qty and Month. Other styles add Year.
     */
    public final void setQtyDotsIndicator() {
        try {

            // Dots are rebuilt from scratch on each call, so repeated calls do not stack views.
            footerLayout.removeAllViews();
            int totalDots;


            if (RouteSettings.routeKeypadMode == 1 || CustomerData.priceMode != 0) {


                if (LocationSettings.keypadStyle == 0 || LocationSettings.keypadStyle == 1) {
                    totalDots = 2;
                } else {
                    totalDots = 3;
                }


            } else {

                if (LocationSettings.keypadStyle == 0 || LocationSettings.keypadStyle == 1) {
                    totalDots = 1;
                } else {
                    totalDots = 2;

                }

            }
            // The bound is inclusive, so totalDots + 1 dots are drawn: 2 gives three dots and 3
            // gives four.
            for (int i = 0; i <= totalDots; i++) {
                View view = new View(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5),
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5));
                // Set margins for space between dots
                layoutParams.setMargins(4, 0, 4, 0);

                view.setLayoutParams(layoutParams);


                view.setBackgroundResource(R.drawable.default_dot_keypad);


                if (totalDots == 2 && (LocationSettings.keypadStyle == 0 || LocationSettings.keypadStyle == 1)) {
                    if (deleteButton.getText().toString().equals(getString(R.string.LblText_Qty)) && i == 0) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    } else if ((deleteButton.getText().toString().equals(getString(R.string.LblText_RSP)) || deleteButton.getText().toString().equals(getString(R.string.AdvList_Price))) && i == 1) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    } else if (deleteButton.getText().toString().equals(getString(R.string.LblText_PkgDate_Month)) && i == 2) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    }
                } else if (totalDots == 2 && LocationSettings.keypadStyle != 0 && LocationSettings.keypadStyle != 1) {



                    if (deleteButton.getText().toString().equals(getString(R.string.LblText_Qty)) && i == 0) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    } else if (deleteButton.getText().toString().equals(getString(R.string.LblText_PkgDate_Month)) && i == 1) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    } else if (deleteButton.getText().toString().equals(getString(R.string.LblText_PkgDate_Yr)) && i == 2) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    }
                } else if (totalDots == 3) {
                    // Check for selected position and highlight the layout accordingly
                    if ((deleteButton.getText().toString().equals(getString(R.string.LblText_Qty)) && i == 0)) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    } else if ((deleteButton.getText().toString().equals(getString(R.string.LblText_RSP)) || deleteButton.getText().toString().equals(getString(R.string.AdvList_Price))) && i == 1) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    } else if (deleteButton.getText().toString().equals(getString(R.string.LblText_PkgDate_Month)) && i == 2) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    } else if (deleteButton.getText().toString().equals(getString(R.string.LblText_PkgDate_Yr)) && i == 3) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);

                    }
                } else if (totalDots == 1) {
                    if (deleteButton.getText().toString().equals(getString(R.string.LblText_Qty)) && i == 0) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    } else if (deleteButton.getText().toString().equals(getString(R.string.LblText_PkgDate_Month)) && i == 1) {
                        view.setBackgroundResource(R.drawable.selected_dot_keypad);

                        CommonMethods.applyPrimaryBackgroundColor(view);
                    }
                }

                footerLayout.addView(view);
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(ReturnsDamages.this, "", e);
        }
    }

    public final void setUnitDotsIndicator() {
        try {

            buttonLayout.removeAllViews();
            int totalDots = 2;
            // Unlike setQtyDotsIndicator, the bound is exclusive, giving exactly two dots. Dot 0
            // is for the Returns or Saleable label on okButton, and dot 1 is for Damages or
            // Non-Saleable.
            for (int i = 0; i < totalDots; i++) {
                View view = new View(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5),
                        getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5));
                // Set margins for space between dots
                layoutParams.setMargins(4, 0, 4, 0);

                view.setLayoutParams(layoutParams);


                view.setBackgroundResource(R.drawable.default_dot_keypad);


                // Check for selected position and highlight the layout accordingly
                if (((okButton.getText().toString().equals(getString(R.string.Lv_Returns)) || okButton.getText().toString().equals(getString(R.string.Lv_Saleable))) && i == 0)) {
                    view.setBackgroundResource(R.drawable.selected_dot_keypad);

                    CommonMethods.applyPrimaryBackgroundColor(view);
                } else if ((okButton.getText().toString().equals(getString(R.string.Lv_Damages)) || okButton.getText().toString().equals(getString(R.string.Lv_Non_Saleable))) && i == 1) {
                    view.setBackgroundResource(R.drawable.selected_dot_keypad);

                    CommonMethods.applyPrimaryBackgroundColor(view);
                }

                buttonLayout.addView(view);
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "setDotsIndicatorUnitOnKeypad", e);

        }
    }

}
