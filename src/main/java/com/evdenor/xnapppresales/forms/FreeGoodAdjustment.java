/*
 * Lets the user spread each promotion's free-good quantity over the items that promotion allows,
 * then turns those allocations into promotion lines before the transaction continues. onCreate
 * reads the shared PromotionCalculator.promotionLines, builds one picker entry per promotion
 * (filtered by stock when the transaction type is 2 and the cash limit is 1), and loads the rows
 * of the first promotion. Keypad input flows through setValue into the selected row. saveQty
 * checks minimums and stock, then copies the quantity into the matching promotion line's
 * allocatedQty. handleNext and btnSpinnerClick run saveQty, totalQtyValidation and the
 * per-promotion total checks. handleNext then calls applyFreeGoods and returns RESULT_OK, while
 * back with the keypad hidden calls cancelPreviousPromotions and returns RESULT_CANCELED.
 */
package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.PromotionCalculator;
import app.data.PromotionCalculator2;
import app.data.ReportLine;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.devicereport.DialogClickHandler;
import app.model.OrderLine2;
import app.model2.DocumentState;
import app.model2.PrintSettings;
import app.model2.PromoItemRule;
import app.print.DbCommon;
import app.print.DrawableHelper;
import app.print.StringHelper;
import app.ui2.ActionClickListener7;
import app.ui2.AdapterCallback;
import app.ui2.FreeGoodAdjustmentAdapter;
import app.ui2.OrderLine;
import app.ui2.ProductImageClickHandler;
import app.ui4.OptionMenuPopup;
import app.ui5.DropDownOptionAdapter;

import com.evdenor.xnapppresales.adapter.CustomKeypad;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnappsales.R;

import graphics.TintUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

/**
 * Activity built on the keypad base; it reads and writes the static lists of PromotionCalculator,
 * PromotionCalculator2, TransactionBase and ReturnsDamages, so their contents when the screen
 * opens decide what it shows.
 */
public class FreeGoodAdjustment extends CustomKeypad {

    public VelmetixPreSalesMain mainApp;
    public Button promotionButton;
    public TextView freeGoodText;
    public ExpandableListView freeGoodListView;
    public Spinner promotionSpinner;
    /**
     * Distinct promotion IDs from PromotionCalculator.promotionLines, boxed as Integer and kept in
     * first-seen order.
     */
    public final ArrayList itemIds = new ArrayList();
    /**
     * One String[] per promotion for the picker: index 0 is the promotion ID as text and index 1
     * is "code-description"; btnSpinnerClick matches index 0 against selectedKey.
     */
    public final ArrayList spinnerEntries = new ArrayList();
    /**
     * Every item row built so far across all promotions loaded in this screen; loadListView only
     * appends to it, so quantities entered under one promotion survive switching to another.
     */
    public final ArrayList promotionItems = new ArrayList();
    /**
     * Promotion lines kept for adjustment. The first branch of onCreate adds one per promotion;
     * the stock-checked branch adds every line that passes the stock test.
     */
    public final ArrayList freeGoodLines = new ArrayList();
    /**
     * Index into itemQuantities of the row the keypad edits; -1 means no row, and setValue then
     * ignores input.
     */
    public int selectedGroup = -1;
    /**
     * View ID of the quantity field that setValue writes into and btnKeyPadOk clears focus from.
     */
    public int focusedViewId;
    /**
     * Rows currently shown: the subset of promotionItems for the loaded promotion's rule group,
     * sharing the same OrderLine objects.
     */
    public final ArrayList itemQuantities = new ArrayList();
    /**
     * Accumulates item codes, each followed by a comma, for lines that fail a stock check; it is
     * reset to the no-stock header before each validation pass.
     */
    public String noStockMessage = "";
    /**
     * Read from the "TransactionType" intent extra; 2 switches on stock filtering in onCreate and
     * loadListView.
     */
    public int transactionType = -1;
    /**
     * Promotion ID text used to pick the highlighted picker position; when nothing matches,
     * position 0 is used.
     */
    public String selectedKey = "";
    /**
     * Count of promotion lines with zero stock; with freeGoodMode 2, equality with the promotion
     * line count closes the screen at once.
     */
    public int noStockCount = 0;
    public FrameLayout footerFrame;
    public OptionMenuPopup inputPanel;
    /**
     * Labels rebuilt from spinnerEntries on every picker click and handed to spinnerAdapter.
     */
    public final ArrayList spinnerLabels = new ArrayList();
    public DropDownOptionAdapter spinnerAdapter;
    public FreeGoodAdjustmentAdapter listAdapter;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When AppUtils.markActivityLoaded returns true, the activity finishes before any layout
        // is set.
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.freegood_adjustment_layout);
        setupCustomToolbar(null, null, getString(R.string.TitleText_FreeGoodAdjust));
        AppHelper.writeLogWithLevel(4, "onCreate", getClass().getSimpleName(), "NAV");
        // Without the extra, AppHelper.printMode is used as the transaction type.
        this.transactionType = getIntent().getIntExtra("TransactionType", AppHelper.printMode);
        // Every view lookup and the popup setup share one try block. A failure is only logged, so
        // later code can meet null views.
        try {
            this.mainApp = (VelmetixPreSalesMain) getApplicationContext();
            keypadLayout = findViewById(R.id.linKeypad);
            footerToolbar = findViewById(R.id.toolbar_footer);
            footerFrame = findViewById(R.id.footer_frame);
            footerFrame.setBackgroundResource(R.drawable.bg_empties_next);
            CommonMethods.applyPrimaryBackgroundColor(footerFrame);
            // The screen starts with the keypad hidden and
            // the footer shown.
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            promotionButton = findViewById(R.id.btnSpinnerPromotion);
            freeGoodText = findViewById(R.id.textViewFreeGood);
            freeGoodListView = findViewById(R.id.listView_freeGoodAdjustment);
            promotionSpinner = findViewById(R.id.spinnerPromotion);
            // With a nonzero free-good mode, two extra header views are shown.
            if (LocationSettings.freeGoodMode != 0) {
                findViewById(R.id.lstTitleText1).setVisibility(View.VISIBLE);
                findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
            }
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad1));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linearLayoutKeyPad));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadMinus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadPlus));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadDecimal));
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
            // The picker popup is attached to the root view and is filled later, in
            // btnSpinnerClick.
            inputPanel = new OptionMenuPopup(this, findViewById(android.R.id.content).getRootView(), "", false, false);
            spinnerAdapter = new DropDownOptionAdapter(null, new ProductImageClickHandler(this));
        } catch (Exception e) {
            AppHelper.logException("initialize", e, getClass().getSimpleName());
        }

        // itemIds and spinnerEntries are cleared, but freeGoodLines is not, so the lists are
        // rebuilt from the current promotion lines only when the screen is fresh.
        this.itemIds.clear();
        this.spinnerEntries.clear();
        // Unless the transaction type is 2 and the cash limit is 1, the first line of each
        // promotion becomes its picker entry and its free good line, with no stock checks.
        if (this.transactionType != 2 || RouteSettings.cashLimit != 1) {
            for (int i = 0; i < PromotionCalculator.promotionLines.size(); i++) {
                ReportLine reportLine = (ReportLine) PromotionCalculator.promotionLines.get(i);
                if (!this.itemIds.contains(reportLine.promotionId)) {
                    this.itemIds.add(reportLine.promotionId);
                    this.spinnerEntries.add(new String[]{String.valueOf(reportLine.promotionId), reportLine.promotionCode + "-" + reportLine.promotionDescription});
                    this.freeGoodLines.add(reportLine);
                }
            }
        } else {
            // Stock-checked path: first collect the distinct promotion IDs, then walk the lines of
            // each promotion in that order.
            for (int i = 0; i < PromotionCalculator.promotionLines.size(); i++) {
                ReportLine reportLine = (ReportLine) PromotionCalculator.promotionLines.get(i);
                if (!this.itemIds.contains(reportLine.promotionId)) {
                    this.itemIds.add(reportLine.promotionId);
                }
            }
            this.noStockMessage = getString(R.string.Msg_NoStock_FreeGood);
            for (int i = 0; i < this.itemIds.size(); i++) {
                // Each promotion line matches exactly one ID in itemIds, so every line is examined
                // once and noStockCount counts each zero-stock line once.
                for (int i2 = 0; i2 < PromotionCalculator.promotionLines.size(); i2++) {
                    ReportLine reportLine = (ReportLine) PromotionCalculator.promotionLines.get(i2);
                    if (reportLine.promotionId == ((Integer) this.itemIds.get(i)).intValue()) {
                        double stockQuantity = reportLine.stockQty;
                        double qty = reportLine.freeQty;
                        String conversionFactor = reportLine.conversionFactor;
                        String divisor = reportLine.conversionDivisor;
                        // Free quantity converted by the line's conversion strings; for example,
                        // free 3 with factor "6" and divisor "1" needs 18 units.
                        double quantity = (qty * AppUtils.toDouble(conversionFactor)) / AppUtils.toDouble(divisor);
                        // A line with exactly zero stock is counted and its item code is added to
                        // the message. It gets no picker entry from this line.
                        if (stockQuantity == 0.0d) {
                            this.noStockCount++;
                            this.noStockMessage += reportLine.itemCode + ",";
                        } else {
                            double auditQty = 0.0d;
                            ArrayList sOList = new ArrayList();
                            // Candidate order lines: item type 1, status "1", positive order
                            // quantity, not a free good, and a promotion item type equal to this
                            // line's item type.
                            Iterator it = TransactionBase.transactionLines.iterator();
                            while (it.hasNext()) {
                                OrderLine2 orderLine2 = (OrderLine2) it.next();
                                if (orderLine2.getItemType() == 1
                                        && orderLine2.lineStatus.trim().equals("1")
                                        && orderLine2.orderQty > 0.0d
                                        && orderLine2.freeGoodFlag == 0
                                        && orderLine2.promotionItemType == reportLine.itemType) {
                                    sOList.add(orderLine2);
                                }
                            }
                            Iterator it2 = sOList.iterator();
                            while (it2.hasNext()) {
                                OrderLine2 orderLine22 = (OrderLine2) it2.next();
                                // Because every candidate already has item type 1, the sum grows
                                // only when the promotion line's item type is also 1. It adds the
                                // quantityText of same-item lines to the stock need.
                                if (orderLine22.itemCode.equals(reportLine.itemCode) && orderLine22.freeGoodFlag == 0) {
                                    if (orderLine22.getItemType() == reportLine.itemType || orderLine22.getItemType() == 4 || orderLine22.getItemType() == 5) {
                                        auditQty += AppUtils.toDouble(orderLine22.quantityText);
                                    }
                                }
                            }
                            if (auditQty > 0.0d) {
                                quantity += auditQty;
                            }
                            // The line is rejected only when stock is nonzero, below the need, and
                            // of the opposite sign to it. Otherwise it is kept, and its promotion
                            // gets a picker entry if it has none yet.
                            if (!(stockQuantity < quantity && stockQuantity != 0.0d && quantity / stockQuantity < 0.0d)) {
                                // Seeding the empty list lets the duplicate scan below find this
                                // promotion, so each promotion gets one picker entry.
                                if (this.spinnerEntries.size() == 0) {
                                    this.spinnerEntries.add(new String[]{String.valueOf(reportLine.promotionId), reportLine.promotionCode + "-" + reportLine.promotionDescription});
                                }
                                boolean found = false;
                                for (int i3 = 0; i3 < this.spinnerEntries.size(); i3++) {
                                    if (((String[]) this.spinnerEntries.get(i3))[0].equals(String.valueOf(reportLine.promotionId))) {
                                        found = true;
                                    }
                                }

                                if (!found) {
                                    this.spinnerEntries.add(new String[]{String.valueOf(reportLine.promotionId), reportLine.promotionCode + "-" + reportLine.promotionDescription});
                                }
                                this.freeGoodLines.add(reportLine);
                            } else {
                                this.noStockMessage += reportLine.itemCode + ",";
                            }
                        }
                    }
                }
            }
        }
        // The first free good line and the first picker entry are shown. When no line survived,
        // get(0) throws and the catch only logs, leaving the list and button text unset.
        try {
            ReportLine reportLine2 = (ReportLine) this.freeGoodLines.get(0);
            loadListView(reportLine2);
            freeGoodText.setText(String.valueOf(reportLine2.freeQty));
            promotionButton.setText(((String[]) this.spinnerEntries.get(0))[1]);
        } catch (Exception e3) {
            AppHelper.logException("loadFreeGoodDataSpinner", e3, getClass().getSimpleName());
        }
        // With free-good mode 0 and transaction type 2, an alert appears when the message has text
        // after its first hyphen. If there is no hyphen, indexOf gives -1 and the whole message is
        // tested.
        if (LocationSettings.freeGoodMode == 0 && this.transactionType == 2 && this.noStockMessage.substring(this.noStockMessage.indexOf("-") + 1, this.noStockMessage.length()).length() > 0) {
            if (this.noStockMessage.charAt(this.noStockMessage.length() - 1) == ',') {
                // A trailing comma triggers StringHelper.substringTrimmed before the message is
                // shown.
                this.noStockMessage = StringHelper.substringTrimmed(this.noStockMessage, 1, 0);
            }
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.LblText_NoStock)).setMessage(this.noStockMessage).setNeutralButton(getString(R.string.Msg_Ok), new DialogClickHandler(1, this)).show();
        } else if (LocationSettings.freeGoodMode == 2 && PromotionCalculator.promotionLines.size() == this.noStockCount) {
            setResult(RESULT_OK);
            finish();
        }
        // Quota or budget text left on the application object from earlier steps is shown on
        // entry.
        if (!mainApp.quotaMessage.isEmpty() || !mainApp.budgetMessage.isEmpty()) {
            AppUtils.showQuotaAlert(this, mainApp.quotaMessage, mainApp.budgetMessage);
        }
        footerFrame.setOnClickListener(new ActionClickListener7(this, 2));
    }

    /**
     * Runs when next is chosen from the menu. It validates every row, checks each free good line
     * against its minimum and total, then applies the free goods and returns RESULT_OK. Any failed
     * check shows a message and keeps the screen open.
     */
    public final void handleNext() {
        try {
            AppHelper.writeLogWithLevel(4, "btnNext", getClass().getSimpleName(), "NAV");
            // Quota text is cleared first, so applyFreeGoods collects only the messages of this
            // run.
            this.mainApp.quotaMessage = "";
            this.noStockMessage = getString(R.string.Msg_NoStock_FreeGood);
            boolean z = true;
            OrderLine orderLine = null;

            for (int i = 0; i < this.itemQuantities.size(); i++) {
                orderLine = (OrderLine) this.itemQuantities.get(i);
                // Zero quantities are also passed to saveQty here, so their minimums are checked
                // and allocatedQty is updated even for rows left at 0.
                if (orderLine.quantity >= 0.0d) {
                    // A row that fails is reset to 0 on screen and in the list, and the adapter is
                    // rebuilt. The loop continues, so every failing item code reaches
                    // noStockMessage.
                    if (!saveQty(orderLine)) {
                        this.setKeypadText("0");
                        orderLine.quantity = 0.0d;
                        this.itemQuantities.set(i, orderLine);
                        setAdapter(itemQuantities.size());
                        z = false;
                    }
                }
                // Copies the row quantity to the promotionItems entry with the same item code and
                // promotion ID, so the value survives a reload of the list.
                for (int i2 = 0; i2 < this.promotionItems.size(); i2++) {
                    if (((OrderLine) this.promotionItems.get(i2)).itemCode.equals(((OrderLine) this.itemQuantities.get(i)).itemCode) && ((OrderLine) this.promotionItems.get(i2)).promotionId == ((OrderLine) this.itemQuantities.get(i)).promotionId) {
                        ((OrderLine) this.promotionItems.get(i2)).quantity = orderLine.quantity;
                        break;
                    }
                }
            }
            // Stock failures show the collected item codes without the trailing comma. The total
            // check runs only when every row passed.
            if (!z) {
                if (this.noStockMessage.charAt(this.noStockMessage.length() - 1) == ',') {
                    this.noStockMessage = this.noStockMessage.substring(0, this.noStockMessage.length() - 1);
                }
                MessageBuilder.create(this, 0, 1, this.noStockMessage).show();
            } else {
                z = totalQtyValidation();
            }
            if (z) {
                // Each kept promotion line is checked separately. The first failure shows a
                // message and returns without applying anything.
                for (int i3 = 0; i3 < this.freeGoodLines.size(); i3++) {
                    ReportLine reportLine = (ReportLine) this.freeGoodLines.get(i3);
                    int promotionId = reportLine.promotionId;
                    int freeGoodType = reportLine.freeGoodType;
                    int itemType = reportLine.itemType;
                    double freeQty = reportLine.freeQty;
                    ArrayList arrayList = new ArrayList();
                    for (int i7 = 0; i7 < PromotionCalculator.promotionLines.size(); i7++) {
                        ReportLine reportLine2 = (ReportLine) PromotionCalculator.promotionLines.get(i7);
                        if (reportLine2.promotionId == promotionId) {
                            arrayList.add(reportLine2);
                        }
                    }
                    for (int i8 = 0; i8 < PromotionCalculator.promotionLines.size(); i8++) {
                        ReportLine reportLine3 = (ReportLine) PromotionCalculator.promotionLines.get(i8);
                        // Any line of the same promotion, free-good type and item type whose
                        // allocation is under its minimum blocks the step.
                        if (promotionId == reportLine3.promotionId && freeGoodType == reportLine3.freeGoodType && itemType == reportLine3.itemType && reportLine3.allocatedQty < reportLine3.minQty) {
                            MessageBuilder.create(this, 0, 3, getString(R.string.Msg_Min_Qty)).show();
                            return;
                        }
                    }
                    // The total must match only when the item type is not 1 or
                    // CustomerData.parameter108Value is 0; otherwise any total under the minimum
                    // rules is accepted.
                    if (itemType != 1 || CustomerData.parameter108Value == 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    // Allocations are summed over every line of the promotion. For example, free
                    // 10 with allocations 6 and 3 gives 9, which is not 10, so the message names
                    // 10 and the step stops.
                    if (calculateTotalQty(arrayList) != freeQty && z) {
                        // In Vietnamese the message ends after the number, without the second
                        // message part.
                        if (AppHelper.language.equals(getString(R.string.LblText_Vietnamese))) {
                            MessageBuilder.create(this, 0, 3, getString(R.string.Msg_FreeGoodsItemQty_1) + " " + freeQty).show();
                        } else {
                            MessageBuilder.create(this, 0, 3, getString(R.string.Msg_FreeGoodsItemQty_1) + " " + freeQty + " " + getString(R.string.Msg_FreeGoodsItemQty_2)).show();
                        }
                        return;
                    }
                }
                applyFreeGoods();
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception e) {
            AppHelper.logException("btnNext", e, getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        try {
            if (menuItem.getItemId() != R.id.item_next) {
                return false;
            }
            handleNext();
        } catch (Exception e) {
            AppHelper.logException("onOptionsItemSelected2", e, getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Sums allocatedQty over the given lines; for example, allocations 4, 0 and 6 give 10. An
     * empty list gives 0, and an exception returns the partial sum.
     */
    public final double calculateTotalQty(ArrayList arrayList) {
        double totalQty = 0.0d;
        try {
            for (int i = 0; i < arrayList.size(); i++) {
                ReportLine reportLine = (ReportLine) arrayList.get(i);
                totalQty += reportLine.allocatedQty;
            }
        } catch (Exception e) {
            AppHelper.logException("calculateTotalQty 1", e, getClass().getSimpleName());
        }
        return totalQty;
    }

    /**
     * Undoes promotion effects on the shared order data and empties every promotion list, so a
     * later run of the calculator starts fresh. It is called when back leaves the screen.
     */
    public final void cancelPreviousPromotions() {
        try {
            if (TransactionBase.transactionLines != null && TransactionBase.transactionLines.size() > 0) {
                Iterator it = TransactionBase.transactionLines.iterator();
                while (it.hasNext()) {
                    OrderLine2 orderLine2 = (OrderLine2) it.next();
                    // Only item-type-1 lines with a positive order quantity have their discounts
                    // and free quantity zeroed. Free-good lines (flag 1) are removed through the
                    // iterator, so the list can shrink during the walk.
                    if (orderLine2.getItemType() == 1) {
                        if (orderLine2.orderQty > 0.0d) {
                            orderLine2.discountValue = 0.0d;
                            orderLine2.promotionDiscount = 0.0d;
                            orderLine2.freeQty = 0.0d;
                            orderLine2.discountPercent = 0.0d;
                            orderLine2.discountAmount = 0.0d;
                            if (orderLine2.freeGoodFlag == 1) {
                                it.remove();
                            }
                        }
                    }
                }
            }
            // Returns and damages lines are reset the same way, but without the item-type filter.
            if (ReturnsDamages.allItems != null && ReturnsDamages.allItems.size() > 0) {
                Iterator it2 = ReturnsDamages.allItems.iterator();
                while (it2.hasNext()) {
                    OrderLine2 orderLine22 = (OrderLine2) it2.next();
                    if (orderLine22.orderQty > 0.0d) {
                        orderLine22.discountValue = 0.0d;
                        orderLine22.promotionDiscount = 0.0d;
                        orderLine22.freeQty = 0.0d;
                        orderLine22.discountPercent = 0.0d;
                        orderLine22.discountAmount = 0.0d;
                        if (orderLine22.freeGoodFlag == 1) {
                            it2.remove();
                        }
                    }
                }
            }
            // Clearing these shared lists means the stock and total checks of this screen have no
            // data until promotions are calculated again.
            PromotionCalculator.promotionLines.clear();
            PromotionCalculator2.unbilledLines.clear();
            PromotionCalculator.appliedRules.clear();
            PromotionCalculator.itemRules.clear();
        } catch (Exception e) {
            AppHelper.logException("cancelPreviousPromotions", e, getClass().getSimpleName());
        }
    }

    /**
     * Turns each positive allocation into free-good output through
     * PromotionCalculator.freeGoodsPromotion. Rules are matched by rule code and rule group, so
     * one allocation can produce several calls when several rules match. Exceptions stop the
     * remaining lines and are only logged.
     */
    public final void applyFreeGoods() {
        try {
            PromotionCalculator promotionCalculator = new PromotionCalculator(this);
            for (int i = 0; i < PromotionCalculator.promotionLines.size(); i++) {
                ReportLine reportLine = (ReportLine) PromotionCalculator.promotionLines.get(i);
                if (reportLine.allocatedQty > 0.0d) {
                    for (int i2 = 0; i2 < PromotionCalculator.itemRules.size(); i2++) {
                        PromoItemRule promoItemRule = (PromoItemRule) PromotionCalculator.itemRules.get(i2);
                        if (promoItemRule.ruleCode.equals(reportLine.ruleCode) && promoItemRule.groupId == reportLine.ruleGroupId) {
                            PrintSettings printSettings = new PrintSettings();
                            // Settings use line ID -1 and line type 4, the same lineType value
                            // that saveQty matches when it sums
                            // PromotionCalculator2.unbilledLines.
                            printSettings.lineId = -1;
                            printSettings.promotionId = reportLine.promotionId;
                            printSettings.lineType = 4;
                            printSettings.level = reportLine.level;
                            printSettings.stockType = reportLine.stockType;
                            printSettings.referenceNo = reportLine.referenceNo;
                            printSettings.promotionCode = reportLine.promotionCode;
                            printSettings.promotionDescription = reportLine.promotionDescription;
                            printSettings.quotaId = reportLine.quotaId;
                            printSettings.quotaLevel = reportLine.quotaLevel;
                            printSettings.quotaType = reportLine.quotaType;
                            printSettings.quotaGroup = reportLine.quotaGroup;
                            printSettings.lineNo = reportLine.lineNo;
                            // Lines with a quota get the quantity the quota budget allows
                            if (printSettings.quotaId != 0) {
                                // For quota lines, the quantity passed on is the limit returned by
                                // the quota check; a limit of 0 skips the line.
                                double quotaLimit = AppUtils.checkQuotaBudget(this, reportLine.freeGoodType, 1, printSettings.quotaId, reportLine.allocatedQty, printSettings.promotionId, printSettings.promotionDescription, reportLine.unitCode, printSettings.stockType, promoItemRule.itemCode, 0.0d, printSettings.promotionCode, printSettings.quotaGroup, "", 0, printSettings.quotaLevel, printSettings.quotaType, 0.0d);
                                if (quotaLimit != 0.0d) {
                                    promotionCalculator.freeGoodsPromotion(reportLine.itemType, promoItemRule, quotaLimit, printSettings);
                                }
                                // The quota message line is appended whether or not the line was
                                // applied, and the text is shown on the next visit of screens that
                                // read quotaMessage.
                                StringBuilder sb = new StringBuilder();
                                sb.append(mainApp.quotaMessage);
                                sb.append(mainApp.quotaMessageLine);
                                mainApp.quotaMessage = sb.toString();
                            } else {
                                promotionCalculator.freeGoodsPromotion(reportLine.itemType, promoItemRule, reportLine.allocatedQty, printSettings);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppHelper.logException("freeGoodAdjustment", e, getClass().getSimpleName());
        }
    }

    // Builds the adjustable free good items for the given promotion line.
    public final void loadListView(ReportLine reportLine) {
        try {
            int ruleGroupId = reportLine.ruleGroupId;
            for (PromoItemRule promoItemRule : (ArrayList<PromoItemRule>) PromotionCalculator.itemRules) {
                boolean add = true;
                Iterator it = promotionItems.iterator();
                while (true) {
                    if (it.hasNext()) {
                        OrderLine orderLine = (OrderLine) it.next();
                        if (orderLine.itemCode.equals(promoItemRule.itemCode) && orderLine.promotionId == reportLine.promotionId) {
                            add = false;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (add && promoItemRule.groupId == ruleGroupId) {
                    OrderLine orderLine2 = new OrderLine();
                    orderLine2.itemCode = promoItemRule.itemCode;
                    orderLine2.itemName = promoItemRule.itemName;
                    orderLine2.quantity = 0.0d;
                    orderLine2.minQty = reportLine.minQty;
                    orderLine2.availableStock = 0.0d;
                    orderLine2.totalFreeQty = reportLine.freeQty;
                    orderLine2.freeGoodType = reportLine.freeGoodType;
                    orderLine2.itemType = reportLine.itemType;
                    orderLine2.promotionId = reportLine.promotionId;
                    orderLine2.conversionFactor = String.valueOf(promoItemRule.conversionFactor);
                    orderLine2.conversionDivisor = promoItemRule.conversionDivisor;
                    orderLine2.stockType = promoItemRule.stockType;
                    orderLine2.otherAllocatedQty = 0.0d;
                    // otherAllocatedQty takes the quantity of the last existing row with the same
                    // item code under any promotion, so stock already given to another promotion
                    // is held back.
                    Iterator it2 = promotionItems.iterator();
                    while (it2.hasNext()) {
                        OrderLine orderLine3 = (OrderLine) it2.next();
                        if (orderLine3.itemCode.equals(promoItemRule.itemCode)) {
                            orderLine2.otherAllocatedQty = orderLine3.quantity;
                        }
                    }
                    orderLine2.categoryCode = promoItemRule.categoryCode;
                    orderLine2.brandCode = promoItemRule.brandCode;
                    orderLine2.flavourCode = promoItemRule.flavourCode;
                    promotionItems.add(orderLine2);
                }
            }
            // Available stock is taken from the first row that matches each promotion line by item
            // code and promotion ID.
            for (ReportLine reportLine2 : (ArrayList<ReportLine>) PromotionCalculator.promotionLines) {
                for (int i2 = 0; i2 < promotionItems.size(); i2++) {
                    OrderLine orderLine4 = (OrderLine) promotionItems.get(i2);
                    if (orderLine4.itemCode.equals(reportLine2.itemCode) && orderLine4.promotionId == reportLine2.promotionId) {
                        // Both the van-stock case and the default case give stock minus used minus
                        // other allocation; for example, 50 − 10 − 5 = 35. Only locked pricing
                        // with allocated stock and stock check mode 1 uses the raw stock quantity.
                        if (RouteSettings.vanStockMode == 1 && RouteControlRepository.routeType != 6 && RouteSettings.routeStockCheck == 1) {
                            orderLine4.availableStock = reportLine2.stockQty - reportLine2.usedQty - orderLine4.otherAllocatedQty;
                        } else if (mainApp.isPricingLocked && InvoiceSalesV2.useAllocatedStock && LocationSettings.stockCheckMode == 1) {
                            orderLine4.availableStock = reportLine2.stockQty;
                        } else {
                            orderLine4.availableStock = reportLine2.stockQty - reportLine2.usedQty - orderLine4.otherAllocatedQty;
                        }
                        promotionItems.set(i2, orderLine4);
                        break;
                    }
                }
            }
            // The visible rows are rebuilt from scratch, in rule order, for this promotion's
            // group.
            itemQuantities.clear();
            for (PromoItemRule promoItemRule2 : (ArrayList<PromoItemRule>) PromotionCalculator.itemRules) {
                if (promoItemRule2.groupId == ruleGroupId) {
                    for (OrderLine orderLine5 : (ArrayList<OrderLine>) promotionItems) {
                        if (promoItemRule2.itemCode.equals(orderLine5.itemCode) && orderLine5.promotionId == reportLine.promotionId) {
                            // With transaction type 2 and mode 2, rows without positive stock are
                            // hidden; in every other case all rows are listed.
                            if (transactionType == 2 && LocationSettings.freeGoodMode == 2) {
                                if (orderLine5.availableStock > 0.0d) {
                                    itemQuantities.add(orderLine5);
                                }
                            } else if (LocationSettings.freeGoodMode != 2) {
                                itemQuantities.add(orderLine5);
                            } else {
                                itemQuantities.add(orderLine5);
                            }
                        }
                    }
                }
            }
            // Rows are reordered by the comparator only for transaction type 2 with a nonzero
            // free-good mode.
            if (this.transactionType == 2 && LocationSettings.freeGoodMode != 0) {
                Collections.sort(this.itemQuantities, new androidx.coordinatorlayout.widget.h_2(27));
            }
            setAdapter(itemQuantities.size());
        } catch (Exception e) {
            AppHelper.logException("loadListView", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void setValue(String text) {
        try {
            TextView textView = findViewById(focusedViewId);
            if (textView != null) {
                if (selectedGroup != -1) {
                    double value = AppUtils.toDouble(text);
                    textView.setText(AppUtils.convertDoubleToStrTrimZero(value, StartupLoader.version));

                    ((OrderLine) itemQuantities.get(selectedGroup)).quantity = value;
                    for (int i = 0; i < promotionItems.size(); i++) {
                        if (((OrderLine) promotionItems.get(i)).itemCode.equals(((OrderLine) itemQuantities.get(selectedGroup)).itemCode) &&
                                ((OrderLine) promotionItems.get(i)).promotionId == ((OrderLine) itemQuantities.get(selectedGroup)).promotionId) {
                            ((OrderLine) promotionItems.get(i)).quantity = ((OrderLine) itemQuantities.get(selectedGroup)).quantity;
                            break;
                        }
                    }
                    setFooter();
                    listAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            AppHelper.logException("setValue", e, getClass().getSimpleName());
        }
    }

    /**
     * Returns false, and leaves allocatedQty unchanged, when the quantity is under the row minimum
     * or the stock check fails. On success it writes the quantity to the first promotion line with
     * the same item code and promotion ID. Exceptions also return false.
     */
    public final boolean saveQty(OrderLine orderLine) {
        try {
            if (orderLine.quantity < orderLine.minQty) {
                MessageBuilder.create(this, 0, 3, getString(R.string.Msg_FreeGoodsItemQty_1)).show();
                return false;
            }
            // The stock check covers only free-good type 2 with cash limit 1 and item type 1; all
            // other rows skip straight to allocation.
            if (orderLine.freeGoodType == 2) {
                if (RouteSettings.cashLimit == 1) {
                    if (orderLine.itemType == 1) {
                        double availableStock;
                        double enteredQty = orderLine.quantity;
                        double conversionFactor = AppUtils.toDouble(orderLine.conversionFactor);
                        double conversionDivisor = AppUtils.toDouble(orderLine.conversionDivisor);
                        // Entered units are converted and rounded to three decimals; for example,
                        // 2 with factor "12" and divisor "1" gives 24.
                        double quantity = (enteredQty * conversionFactor) / conversionDivisor;
                        quantity = AppUtils.roundValue(quantity, 3);
                        double sum_of_OS_qty = 0.0D, unbilled_credit_qty = 0.0D, allocationToUse = 0.0D;
                        // In the first two cases the extra sums stay 0, so the test is simply
                        // available stock against the converted quantity.
                        if (RouteSettings.vanStockMode == 1 && RouteControlRepository.routeType != 6 && RouteSettings.routeStockCheck == 1) {
                            availableStock = DbCommon.getVanStockValue(this, orderLine.stockType, orderLine.itemCode) - orderLine.otherAllocatedQty;
                        } else if (mainApp.isPricingLocked && InvoiceSalesV2.useAllocatedStock && LocationSettings.stockCheckMode == 1) {
                            availableStock = orderLine.availableStock;
                        } else {
                            // Default case: van stock less other allocations, with ordered,
                            // unbilled and other-promotion quantities also counted against it.
                            availableStock = DbCommon.getVanStockValue(this, orderLine.stockType, orderLine.itemCode) - orderLine.otherAllocatedQty;
                            ArrayList arrayList = new ArrayList();
                            for (int i2 = 0; i2 < TransactionBase.transactionLines.size(); i2++) {
                                OrderLine2 orderLine2 = (OrderLine2) TransactionBase.transactionLines.get(i2);
                                if (orderLine2.getItemType() == 1 && orderLine2.lineStatus.trim().equals("1") && orderLine2.orderQty > 0.0d && orderLine2.freeGoodFlag == 0) {
                                    arrayList.add(orderLine2);
                                }
                            }
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                OrderLine2 orderLine22 = (OrderLine2) it.next();
                                if (orderLine22.itemCode.equals(orderLine.itemCode) && orderLine22.freeGoodFlag == 0) {
                                    // Ordered quantity of the same item is counted only when the
                                    // row's stock type is 1 or 2.
                                    if (orderLine.stockType == 1 || orderLine.stockType == 2) {
                                        sum_of_OS_qty += AppUtils.toDouble(orderLine22.quantityText);
                                    }
                                }
                            }
                            Iterator it2 = PromotionCalculator2.unbilledLines.iterator();
                            while (it2.hasNext()) {
                                DocumentState documentState = (DocumentState) it2.next();
                                if (documentState.itemCode.equals(orderLine.itemCode) && documentState.lineType == 4) {
                                    unbilled_credit_qty += documentState.quantity;
                                }
                            }
                            Iterator it3 = PromotionCalculator.promotionLines.iterator();
                            while (it3.hasNext()) {
                                ReportLine reportLine = (ReportLine) it3.next();
                                // Allocations of the same item under other promotions reduce the
                                // usable stock.
                                if (reportLine.itemCode.equals(orderLine.itemCode) && reportLine.promotionId != orderLine.promotionId) {
                                    allocationToUse += reportLine.allocatedQty;
                                }
                            }
                        }
                        // Example: stock 30, other allocations 0, need 24 + 5 ordered + 2 unbilled
                        // = 31, which exceeds 30, so the item code is added to noStockMessage and
                        // the row fails.
                        if (availableStock - allocationToUse < (sum_of_OS_qty > 0.0D ? (quantity + sum_of_OS_qty) + unbilled_credit_qty : quantity + unbilled_credit_qty)) {
                            this.noStockMessage += orderLine.itemCode + ",";
                            return false;
                        }
                    }
                }
            }
            // Only free-good types 1 and 2 write their allocation back to the shared promotion
            // line.
            if (orderLine.freeGoodType == 1 || orderLine.freeGoodType == 2) {
                for (int i3 = 0; i3 < PromotionCalculator.promotionLines.size(); i3++) {
                    ReportLine reportLine2 = (ReportLine) PromotionCalculator.promotionLines.get(i3);
                    if (reportLine2.itemCode.equals(orderLine.itemCode) && reportLine2.promotionId == orderLine.promotionId) {
                        reportLine2.allocatedQty = orderLine.quantity;
                        break;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            AppHelper.logException("saveQty", e, getClass().getSimpleName());
            return false;
        }
    }

    /**
     * A new adapter is created for the given row count on every call, and selectedGroup is
     * reselected. A count of 0 hides the list and shows the no-match text.
     */
    public final void setAdapter(int i) {
        try {
            if (i > 0) {
                ((TextView) findViewById(R.id.tvNoMatchItem)).setVisibility(View.GONE);
                findViewById(R.id.listView_freeGoodAdjustment).setVisibility(View.VISIBLE);
                listAdapter = new FreeGoodAdjustmentAdapter(this, i, new AdapterCallback(this));
                freeGoodListView.setAdapter(listAdapter);
                freeGoodListView.setSelectedGroup(selectedGroup);
            } else {
                findViewById(R.id.listView_freeGoodAdjustment).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tvNoMatchItem)).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppHelper.logException("setAdapter", e, getClass().getSimpleName());
        }
    }

    /**
     * Before opening the promotion picker, the rows of the current promotion are validated and
     * saved. The picker opens only when the row checks and the per-promotion checks both pass.
     */
    public void btnSpinnerClick(View view2) {
        boolean itemsValid;
        ArrayList arrayList = this.spinnerLabels;
        if (arrayList != null) {
            try {
                if (arrayList.size() > 0) {
                    this.spinnerLabels.clear();
                }
            } catch (Exception e) {
                AppHelper.logException("btnSpinnerClick", e, getClass().getSimpleName());
                return;
            }
        }
        try {
            int selectedPosition = 0;
            // The highlighted position is the last entry whose ID equals selectedKey, or 0 when
            // none does.
            for (int i2 = 0; i2 < this.spinnerEntries.size(); i2++) {
                this.spinnerLabels.add(((String[]) this.spinnerEntries.get(i2))[1]);
                if (((String[]) this.spinnerEntries.get(i2))[0].equals(this.selectedKey)) {
                    selectedPosition = i2;
                }
            }
            this.noStockMessage = getString(R.string.Msg_NoStock_FreeGood);
            OrderLine orderLine = null;
            boolean quantitiesValid = true;
            for (int i3 = 0; i3 < this.itemQuantities.size(); i3++) {
                orderLine = (OrderLine) this.itemQuantities.get(i3);
                // Unlike handleNext, rows at 0 skip saveQty here, so their minimums are checked
                // only through validateItems.
                if (orderLine.quantity > 0.0d) {
                    if (!saveQty(orderLine)) {
                        setKeypadText("0");
                        orderLine.quantity = 0.0d;
                        this.itemQuantities.set(i3, orderLine);
                        this.setAdapter(this.itemQuantities.size());
                        quantitiesValid = false;
                    }
                }
                for (int i4 = 0; i4 < this.promotionItems.size(); i4++) {
                    if (((OrderLine) this.promotionItems.get(i4)).itemCode.equals(((OrderLine) this.itemQuantities.get(i3)).itemCode) && ((OrderLine) this.promotionItems.get(i4)).promotionId == ((OrderLine) this.itemQuantities.get(i3)).promotionId) {
                        ((OrderLine) this.promotionItems.get(i4)).quantity = orderLine.quantity;
                        break;
                    }
                }
                // The row quantity is also copied into the matching kept free good line, so
                // validateItems sees it.
                for (int i5 = 0; i5 < this.freeGoodLines.size(); i5++) {
                    if (((ReportLine) this.freeGoodLines.get(i5)).itemCode.equals(((OrderLine) this.itemQuantities.get(i3)).itemCode) && ((ReportLine) this.freeGoodLines.get(i5)).promotionId == ((OrderLine) this.itemQuantities.get(i3)).promotionId) {
                        ((ReportLine) this.freeGoodLines.get(i5)).allocatedQty = ((OrderLine) this.itemQuantities.get(i3)).quantity;
                        break;
                    }
                }
            }
            if (!quantitiesValid) {
                if (this.noStockMessage.charAt(this.noStockMessage.length() - 1) == ',') {
                    this.noStockMessage = this.noStockMessage.substring(0, this.noStockMessage.length() - 1);
                }
                MessageBuilder.create(this, 0, 1, this.noStockMessage).show();
            } else {
                quantitiesValid = totalQtyValidation();
            }
            // validateItems runs even after a failed row check, so two messages can appear. The
            // spinner's selected position is used as the index into freeGoodLines.
            itemsValid = validateItems(this.promotionSpinner.getSelectedItemPosition());
            if (itemsValid && quantitiesValid) {
                keypadLayout.setVisibility(View.GONE);
                footerToolbar.setVisibility(View.VISIBLE);
                spinnerAdapter.items = this.spinnerLabels;
                spinnerAdapter.notifyDataSetChanged();
                inputPanel.setAdapter(spinnerAdapter);
                spinnerAdapter.setSelectedPosition(selectedPosition);
                inputPanel.showMenu();
            }
        } catch (Exception e) {
            AppHelper.logException("btnSpinnerClick", e, getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadOk(View view2) {
        try {
            keypadLayout.setVisibility(View.GONE);
            footerToolbar.setVisibility(View.VISIBLE);
            setFooter();
            listAdapter.notifyDataSetChanged();
            selectedGroup = -1;
            EditText textView = findViewById(focusedViewId);
            if (textView != null)
                textView.clearFocus();
        } catch (Exception e) {
            AppHelper.logException("btnKeyPadOk", e, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        AppUtils.setLanguage(this);
    }

    /**
     * Applies the minimum and total checks of handleNext to the free good line at the given index.
     * It returns false after showing a message. An exception, including a bad index, is logged and
     * returns true.
     */
    public final boolean validateItems(int i) {
        boolean z = true;
        try {
            ReportLine reportLine = (ReportLine) this.freeGoodLines.get(i);
            int promotionId = reportLine.promotionId;
            int freeGoodType = reportLine.freeGoodType;
            int itemType = reportLine.itemType;
            double freeQty = reportLine.freeQty;
            ArrayList arrayList = new ArrayList();
            for (int i5 = 0; i5 < PromotionCalculator.promotionLines.size(); i5++) {
                ReportLine reportLine2 = (ReportLine) PromotionCalculator.promotionLines.get(i5);
                if (reportLine2.promotionId == promotionId) {
                    arrayList.add(reportLine2);
                }
            }
            for (int i6 = 0; i6 < PromotionCalculator.promotionLines.size(); i6++) {
                ReportLine reportLine3 = (ReportLine) PromotionCalculator.promotionLines.get(i6);
                if (promotionId == reportLine3.promotionId && freeGoodType == reportLine3.freeGoodType && itemType == reportLine3.itemType && reportLine3.allocatedQty < reportLine3.minQty) {
                    MessageBuilder.create(this, 0, 3, getString(R.string.Msg_Min_Qty)).show();
                    return false;
                }
            }
            if (itemType != 1 || CustomerData.parameter108Value == 0) {
                z = true;
            } else {
                z = false;
            }
            if (calculateTotalQty(arrayList) != freeQty && z) {
                if (AppHelper.language.equals(getString(R.string.LblText_Vietnamese))) {
                    MessageBuilder.create(this, 0, 3, getString(R.string.Msg_FreeGoodsItemQty_1) + " " + freeQty).show();
                } else {
                    MessageBuilder.create(this, 0, 3, getString(R.string.Msg_FreeGoodsItemQty_1) + " " + freeQty + " " + getString(R.string.Msg_FreeGoodsItemQty_2)).show();
                }
                return false;
            }
        } catch (Exception e) {
            AppHelper.logException("validateItems", e, getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Compares the sum of entered quantities with the free quantity of the last row; all rows of
     * one promotion get the same value from loadListView. For example, free 10 with 4 + 5 = 9 is
     * under, 11 is over, and only 10 passes. An empty list passes.
     */
    public final boolean totalQtyValidation() {
        double enteredQty = 0.0d;
        double totalFreeQty = 0.0d;
        try {
            for (int i = 0; i < this.itemQuantities.size(); i++) {
                totalFreeQty = ((OrderLine) this.itemQuantities.get(i)).totalFreeQty;
                enteredQty += ((OrderLine) this.itemQuantities.get(i)).quantity;
            }
            if (enteredQty > totalFreeQty) {
                MessageBuilder.create(this, 0, 3, getString(R.string.Msg_FreeGoodsItemQty_3)).show();
                return false;
            } else if (enteredQty < totalFreeQty) {
                MessageBuilder.create(this, 0, 3, getString(R.string.Msg_FreeGoodsItemQty_1) + " " + totalFreeQty + " " + getString(R.string.Msg_FreeGoodsItemQty_2)).show();
                return false;
            }
        } catch (Exception e) {
            AppHelper.logException("totalQtyValidation", e, getClass().getSimpleName());
        }
        return true;
    }

    /**
     * Sets the disabled background and then switches to the send background when any row has a
     * positive quantity, tinting each with the primary color.
     */
    public final void setFooter() {
        try {
            footerFrame.setBackground(getResources().getDrawable(R.drawable.bg_select_disable));
            TintUtils.applyTint(DrawableHelper.wrap(footerFrame.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            for (int i = 0; i < this.itemQuantities.size(); i++) {
                if (((OrderLine) this.itemQuantities.get(i)).quantity > 0.0d) {
                    footerFrame.setBackground(getResources().getDrawable(R.drawable.bg_send_invoice));
                    TintUtils.applyTint(DrawableHelper.wrap(footerFrame.getBackground()).mutate(), VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("setFooter", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            AppHelper.writeLogWithLevel(4, "onKeyDown", getClass().getSimpleName(), "NAV");
            // The first back closes the keypad, and the next discards the
            // promotions and returns RESULT_CANCELED. Only back is consumed; other keys reach
            // default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keypadLayout.getVisibility() == View.VISIBLE) {
                    keypadLayout.setVisibility(View.GONE);
                    footerToolbar.setVisibility(View.VISIBLE);
                } else {
                    cancelPreviousPromotions();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        } catch (Exception e) {
            AppHelper.logException("onKeyDown", e, getClass().getSimpleName());
        }
        // Back is always reported as consumed; other keys fall through to the base handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onDestroy() {
        // Releases the mark set by markActivityLoaded in onCreate.
        AppUtils.removeLoadedActivity(this, "FreeGoodAdjustment - onDestroy");
        super.onDestroy();
    }
}
