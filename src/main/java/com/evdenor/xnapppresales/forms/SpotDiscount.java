/*
 * Runs a screen that applies a spot discount to the lines of an order or invoice, either to single
 * lines or to the whole document, and can undo it before leaving. Creation binds the views and
 * listeners, starts a background load behind a progress dialog and opens a dialog to pick the
 * discount type. A line discount goes through applyLineDiscount, which sets the line's discount,
 * recomputes its net with applyOnNetAmount, clears taxes through resetTax and records a promotion
 * detail. cancelSpotDiscount reverses this by removing header promotion entries and rebuilding
 * nets from originalDiscount. Displayed lines come from static lists on OrderSummaryV2 or
 * InvoiceSummaryV2, chosen by transactionType, while nets are written to the entries of
 * TransactionBase.filterIds with the same item code, so both lists must describe the same items.
 */
package com.evdenor.xnapppresales.forms;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.analytics.AnalyticsHelper;
import app.chat.ActionClickListener;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.PromotionCalculator;
import app.data.PromotionCalculator2;
import app.data.StartupLoader;
import app.data2.InvoiceTransaction;
import app.error.ViewUtils2;
import app.listeners.ClickDispatcher;
import app.model.OrderLine2;
import app.model2.DocumentState;
import app.model2.PromotionDetail;
import app.ui2.BackKeyListener;
import app.ui2.CheckedChangeHandler3;
import app.ui2.DeferredUiRunnable;
import app.ui2.GroupCollapseListener3;
import app.ui2.GroupExpandListener2;
import app.ui2.MultiTaskRunnable2;
import app.ui2.ScreenTouchListener;
import app.ui2.SpinnerItemSelectedListener;
import app.ui2.SpotDiscountAdapter;
import app.ui2.SpotDiscountTextWatcher;
import app.ui3.ActivityHolder;
import app.ui4.GroupClickHandler;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import app.util4.PriorityChoiceDialog;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Its fields are public shared state; the listener objects created in initViews are given this
 * activity, so they can read and change them.
 */
public class SpotDiscount extends VelmetixBaseActivity {


    public static final int DEFAULT_TYPE = 0;
    /**
     * Lines shown on this screen; loadHeaderData sums them and setDataMainArrayList copies nets
     * and taxes into them from TransactionBase.filterIds.
     */
    public ArrayList lineItems = new ArrayList();
    public ExpandableListView promoListView;
    public Spinner promoTypeSpinner;
    public EditText amountEdit;
    public Button doneButton, promoTypeButton;
    public LinearLayout headerDiscLayout, bodyLayout, yesNoLayout;
    public CheckBox taxCheckBox;
    public FrameLayout nextButtonFrame;
    /**
     * Last filter text from the search box; matchesFilter splits it on spaces, and an empty value
     * reloads the full source list.
     */
    public String searchText = "";

    /**
     * Read from the intent extra TransactionType; a value equal to AppHelper.printMode selects the
     * order lists, any other value the invoice lists.
     */
    public int transactionType;
    public ProgressDialog loadingDialog;
    public SpotDiscountAdapter expandAdapter;
    public ActivityHolder promoTypeAdapter;
    public ArrayAdapter listAdapter;
    public TextView discountCountView;
    public ArrayList cachedItems;
    public final Handler handler = new Handler();

    /**
     * netAmountTotal is rebuilt from zero on every loadHeaderData call; spotAmount is the
     * document-level amount recorded by insertPromotionDetails when no line is given.
     */
    public double netAmountTotal = 0, spotAmount = 0, discountTotal = 0;
    public PromotionCalculator transactionHelper = null;

    public boolean isBusy = false;
    /**
     * expandedGroup stays -1 while no group is tracked, and closeScreen only collapses a group
     * when it is set and still expanded.
     */
    public int pendingGroup = 0, expandedGroup = -1;
    /**
     * In the amount branch of applyLineDiscount, true treats the entered value as per unit and
     * false as a line total spread over quantity; discountChanged turns true once any positive
     * discount is applied.
     */
    public boolean isFixedAmount = true, discountChanged = false;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        // finish() only schedules closing, so the setup below is skipped.
        if (AppUtils.markActivityLoaded(this)) {
            this.finish();
            return;
        }
        try {
            AppHelper.writeLogWithLevel(Log.INFO, "onCreate", getClass().getSimpleName(), "NAV");

            setContentView(R.layout.spot_discount);
            setupToolbars(true, true, true, true, true, null, new int[]{102},
                    getString(R.string.LblText_Spot_discount));

            initViews();

            try {
                // Indeterminate and not cancelable by the user, shown before the load thread is
                // started.
                loadingDialog = ProgressDialog.show(this, "", getString(R.string.Msg_Loading), true, false);
                // The load runs on a new thread, so onCreate goes on to show the type dialog
                // without waiting for it.
                new Thread(new DeferredUiRunnable(this, 0)).start();
            } catch (Exception err) {
                AppHelper.logException("loadViewInThread", err, getClass().getSimpleName());
            }

            // Opens the discount type choice at once, while the loading dialog may still be
            // showing.
            showPromoTypeDialog();
        } catch (Exception err) {
            AppHelper.logException("onCreate", err, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Pairs with markActivityLoaded in onCreate, so the next start of this screen is not
        // treated as already loaded.
        AppUtils.removeLoadedActivity(this, "Spot Discount - onDestroy");
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is consumed here; other keys reach default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    // Back never closes the screen directly; it asks for confirmation, and true is
                    // returned even if showing the dialog throws.
                    showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoUWantGoBack), 0,
                            false, true, getString(R.string.Msg_Yes), getString(R.string.Msg_No));

                } catch (Exception err) {
                    AppHelper.logException("onKeyDown", err, getClass().getSimpleName());
                }
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
    }

    @Override
    public final void onSearchTextChanged(String filterText) {
        AppHelper.writeLogWithLevel(Log.INFO, ViewUtils2.concatTwo("OnSearch:", filterText), getClass().getSimpleName(), "NAV");
        this.searchText = filterText;
        // Empty text skips matchesFilter and reloads the whole source list for the current
        // transaction type.
        if (filterText.equals("")) {
            if (transactionType == AppHelper.printMode) {
                loadOrderSummaryData(OrderSummaryV2.orderItems);
            } else {
                loadOrderSummaryData(InvoiceSummaryV2.orderLines);
            }
        } else {
            if (transactionType == AppHelper.printMode) {
                // A null source list leaves the shown list as it is; otherwise matching lines are
                // kept in their original order.
                if (OrderSummaryV2.orderItems != null) {
                    ArrayList filteredList = new ArrayList();

                    try {
                        for (int counter = 0; counter < OrderSummaryV2.orderItems.size(); counter++) {
                            OrderLine2 lineItem = (OrderLine2) OrderSummaryV2.orderItems.get(counter);

                            if (matchesFilter(lineItem)) {
                                filteredList.add(lineItem);
                            }
                        }

                        loadOrderSummaryData(filteredList);
                    } catch (Exception err) {
                        // If filtering throws, the error is logged and the shown list is not
                        // replaced.
                        AppHelper.logException("filterdData", err, getClass().getSimpleName());
                    }
                }
            } else {
                if (InvoiceSummaryV2.orderLines != null) {
                    ArrayList filteredList = new ArrayList();

                    try {
                        for (int counter = 0; counter < InvoiceSummaryV2.orderLines.size(); counter++) {
                            OrderLine2 lineItem = (OrderLine2) InvoiceSummaryV2.orderLines.get(counter);

                            if (matchesFilter(lineItem)) {
                                filteredList.add(lineItem);
                            }
                        }
                        loadOrderSummaryData(filteredList);
                    } catch (Exception err) {
                        AppHelper.logException("filterdData", err, getClass().getSimpleName());
                    }
                }
            }
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Switches on the value logItemClick returns, compared against menu ids; only item_next is
        // handled, and it leaves without cancelling any discount.
        switch (ViewUtils2.logItemClick(item, item.getTitle().toString())) {
            case R.id.item_next:
                closeScreen();
                return true;
        }
        return false;
    }

    @Override
    public final void onDialogAction(int iAlertType) {
        try {
            AppHelper.writeLogWithLevel(Log.DEBUG, " Go Back - Yes clicked :: iAlertMsgType ->" + iAlertType, getClass().getSimpleName(), "NAV");
            // null cancels every spot discount, header and line, before the screen closes with
            // RESULT_OK; the alert type only goes to the log.
            cancelSpotDiscount(null);
            this.setResult(RESULT_OK);
            this.finish();
        } catch (Exception err) {
            AppHelper.logException("doOkClick", err, getClass().getSimpleName());
        }
    }

    public final void closeScreen() {
        // collapseGroup fires the collapse listener set in initViews, so its handling runs before
        // the screen finishes.
        if (expandedGroup != -1 && promoListView.isGroupExpanded(expandedGroup))
            promoListView.collapseGroup(expandedGroup);
        setResult(RESULT_OK);
        this.finish();
    }

    public final void applyOnNetAmount(OrderLine2 lineItem) {
        try {
            double price = lineItem.basePrice;

            // Tier 1 keeps basePrice; other tiers use secondaryPrice when
            // LocationSettings.priceLevel is 3, otherwise tier 2 takes secondaryPrice and tier 3
            // tertiaryPrice, and any other tier keeps basePrice.
            if (!lineItem.getPriceTier().equals(String.valueOf(1))) {
                if (LocationSettings.priceLevel == 3) {
                    price = lineItem.secondaryPrice;
                } else if (lineItem.getPriceTier().equals(String.valueOf(2))) {
                    price = lineItem.secondaryPrice;
                } else if (lineItem.getPriceTier().equals(String.valueOf(3))) {
                    price = lineItem.tertiaryPrice;
                }
            }

            // Net is per-UOM and includes unit tax. For example, uomFactor 2, charge 1, price 10,
            // discountAmount 3 and taxPerUnit 0.5 give 2 × 8.5 = 17.
            lineItem.netAmount = lineItem.uomFactor * (lineItem.chargeAmount + price - lineItem.discountAmount + lineItem.taxPerUnit);
            lineItem.displayNet = AppUtils.formatDouble(lineItem.netAmount, StartupLoader.version);

            // Every active entry with the same item code, ignoring case, gets this line's net
            // without taxPerUnit and has both taxes cleared, so filterIds carries a pre-tax net
            // built from lineItem's uomFactor, charge and price, not its own.
            for (OrderLine2 orderLine : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
                if (orderLine.quantity > 0 && orderLine.itemCode.equalsIgnoreCase(lineItem.itemCode)
                        && orderLine.status == 0) {
                    orderLine.netAmount = lineItem.uomFactor * (lineItem.chargeAmount + price - lineItem.discountAmount);
                    orderLine.discountAmount = lineItem.discountAmount;
                    orderLine.taxPerUnit = 0;
                    orderLine.secondaryTax = 0;
                    // the order line's own net (netValue), the one the totals add up
                    PromotionCalculator2.computeLineNet(orderLine);
                }
            }
        } catch (Exception err) {
            AppHelper.logException("applyOnNetAmount", err, getClass().getSimpleName());
        }
    }

    public final void initViews() {
        try {

            transactionHelper = new PromotionCalculator(this);

            // The intent must carry TransactionType; if getExtras() is null the exception is
            // logged and every view lookup and listener below is skipped.
            transactionType = getIntent().getExtras().getInt("TransactionType");

            promoListView = (ExpandableListView) findViewById(R.id.lvSpotPromo);
            promoTypeSpinner = (Spinner) findViewById(R.id.spMainPromoType);
            amountEdit = (EditText) findViewById(R.id.etAmt);
            doneButton = (Button) findViewById(R.id.imgbtnDone);

            promoTypeButton = (Button) findViewById(R.id.btnMainPromoType);
            headerDiscLayout = (LinearLayout) findViewById(R.id.llHeaderDisc);
            bodyLayout = (LinearLayout) findViewById(R.id.linBody);
            taxCheckBox = (CheckBox) findViewById(R.id.sYN);
            nextButtonFrame = (FrameLayout) findViewById(R.id.btnNext);
            yesNoLayout = (LinearLayout) findViewById(R.id.llsYN);

            discountCountView = (TextView) findViewById(R.id.tvDisCount);


            // Listeners are attached only after all lookups, so a view id missing from the layout
            // gives a null view here and the rest of the wiring is skipped.
            promoTypeSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(2, this));

            amountEdit.setOnTouchListener(new ScreenTouchListener(this, 7));
            amountEdit.addTextChangedListener(new SpotDiscountTextWatcher(0, this));
            promoListView.setOnGroupClickListener(new GroupClickHandler(this, 1));

            doneButton.setOnClickListener(new ActionClickListener(this, 2));
            promoListView.setOnGroupExpandListener(new GroupExpandListener2(this, 0));
            promoListView.setOnGroupCollapseListener(new GroupCollapseListener3(0, this));
            taxCheckBox.setOnCheckedChangeListener(new CheckedChangeHandler3(2, this));
            nextButtonFrame.setOnClickListener(new ClickDispatcher(this, 2));
        } catch (Exception err) {
            AppHelper.logException("initialize", err, getClass().getSimpleName());
        }
    }

    public final void loadOrderSummaryData(ArrayList arrayList) {
        try {
            // Posts the list to the UI thread, so this can be called from the loader thread; this
            // method does not copy the list.
            runOnUiThread(new MultiTaskRunnable2(0, this, arrayList));
        } catch (Exception err) {
            AppHelper.logException("loadOrderSummaryData", err, getClass().getSimpleName());
        }
    }

    public final void loadHeaderData() {
        try {
            // Reset first because the loop adds to the field, so repeated calls would otherwise
            // accumulate.
            netAmountTotal = 0;

            // Sums displayDiscount of lines with quantity above zero and status 0; the sum is
            // shown in the net amount view.
            for (OrderLine2 lineItem : (ArrayList<OrderLine2>) lineItems) {
                if (lineItem.quantity > 0 && lineItem.status == 0)
                    netAmountTotal += lineItem.displayDiscount;
            }

            double headerDiscount = 0, totalTax = 0, total = 0;

            // Both branches take the total, header discount and tax from the same static fields of
            // PromotionCalculator2 and InvoiceTransaction.
            if (transactionType == AppHelper.printMode) {
                Context context = OrderTransactionManager.currentContext;
                total = PromotionCalculator2.roundedTotal;
                headerDiscount = PromotionCalculator2.conditionDiscount;
                totalTax = InvoiceTransaction.totalTax;
            } else {
                String paymentNote = InvoiceTransaction.paymentNote;
                total = PromotionCalculator2.roundedTotal;
                headerDiscount = PromotionCalculator2.conditionDiscount;
                totalTax = InvoiceTransaction.totalTax;
            }

            String grandTotalStr;
            // amountFormatMode chooses how only the grand total is rounded (1 rounds down, 2 uses
            // cents rounding, 3 rounds to zero places, 4 uses roundDecimalDown25); any other value
            // rounds to StartupLoader.version places, as the other three views always do.
            if (LocationSettings.amountFormatMode == 1) {
                grandTotalStr = AppUtils.roundDecimalDown(total);
            } else if (LocationSettings.amountFormatMode == 2) {
                grandTotalStr = CommonMethods.getCentsRoundValue(total);
            } else if (LocationSettings.amountFormatMode == 3) {
                grandTotalStr = AppUtils.formatDouble(AppUtils.roundDecimal(total, 0), StartupLoader.version);
            } else if (LocationSettings.amountFormatMode == 4) {
                grandTotalStr = AppUtils.formatDouble(AppUtils.roundDecimalDown25(total), StartupLoader.version);
            } else {
                grandTotalStr = AppUtils.formatDouble(AppUtils.roundDecimal(total, StartupLoader.version), StartupLoader.version);
            }

            TextView tvNetAmtVal = findViewById(R.id.tvNetAmtValue);
            tvNetAmtVal.setText(Html.fromHtml("<b>" + AppUtils.formatDouble(AppUtils.roundDecimal(netAmountTotal, StartupLoader.version)
                    , StartupLoader.version) + "</b>"));

            TextView tvHeaderDiscVal = findViewById(R.id.tvHeaderDiscValue);
            tvHeaderDiscVal.setText(Html.fromHtml("<b>" + AppUtils.formatDouble(AppUtils.roundDecimal(headerDiscount, StartupLoader.version)
                    , StartupLoader.version) + "</b>"));

            TextView tvTotalTaxVal = findViewById(R.id.tvTotalTaxValue);
            tvTotalTaxVal.setText(Html.fromHtml("<b>" + AppUtils.formatDouble(AppUtils.roundDecimal(totalTax, StartupLoader.version)
                    , StartupLoader.version) + "</b>"));

            TextView tvTotalVal = findViewById(R.id.tvTotalValue);
            tvTotalVal.setText(Html.fromHtml("<b>" + grandTotalStr + "</b>"));
        } catch (Exception err) {
            AppHelper.logException("loadHeaderData", err, getClass().getSimpleName());
        }
    }

    // Every space-separated term must match the description, group name or code
    public final boolean matchesFilter(OrderLine2 lineItem) {
        boolean found = false;
        String[] filterItems = null;

        try {
            // split with limit -1 keeps empty terms, so double or trailing spaces give an empty
            // term, which contains() always matches; "cola 1l" becomes the terms "cola" and "1l".
            if (String.valueOf(searchText).contains(" ")) {
                filterItems = String.valueOf(searchText).split(" ", -1);
            } else {
                filterItems = new String[]{String.valueOf(searchText)};
            }

            for (String item : filterItems) {
                boolean itemFound;

                // filterMode 1 matches against altCode instead of itemCode.
                if (LocationSettings.filterMode == 1) {
                    itemFound = lineItem.altCode.toUpperCase().contains(item.toUpperCase());
                } else {
                    itemFound = lineItem.itemCode.toUpperCase().contains(item.toUpperCase());
                }

                if (lineItem.description.toUpperCase().contains(item.toUpperCase())
                        || lineItem.groupName.toUpperCase().contains(item.toUpperCase()) || itemFound) {
                    found = true;
                } else {
                    // The first term that matches none of the fields ends the loop with false.
                    found = false;
                    break;
                }
            }
        } catch (Exception err) {
            // If a field is null the error is logged and found keeps its last value, which may be
            // true from earlier terms.
            AppHelper.logException("wildCardFilter", err, getClass().getSimpleName());
        }

        return found;
    }

    public final void insertPromotionDetails(int discountType, OrderLine2 lineItem) {
        try {

            // Both summary flags are set before anything can fail, so they stay true even if
            // recording the detail throws.
            OrderSummaryV2.spotDiscountApplied = true;
            InvoiceSummaryV2.discountApplied = true;

            PromotionDetail d = new PromotionDetail();
            // The type is stored as text; applyLineDiscount passes 1 for an amount off and 2 for a
            // percentage.
            d.width = String.valueOf(discountType);
            d.qty = -1;
            d.routeNo = 0;
            d.slabNo = "0";
            d.planId = "";
            d.promoCode = "";
            d.name = getResources().getString(R.string.LblText_Spot_discount);
            d.slabType = 0;
            d.level = 0;


            // A line records its price tier, key, item code, quantity and spotDiscount; a
            // non-numeric price tier makes Integer.valueOf throw, which is logged and nothing is
            // recorded.
            if (lineItem != null) {
                d.promoName = lineItem.description;
                transactionHelper.insertPromoDetail(null, Integer.valueOf(lineItem.getPriceTier()),
                        AppUtils.toInt(lineItem.lineKey), lineItem.itemCode,
                        lineItem.quantity, lineItem.spotDiscount, 1,
                        0.0, 0.0, d, 0, "",
                        lineItem.spotDiscount, 0.0, null, null, null, 0, 0);
            } else {
                // For a document-level discount, header entries with routeNo 5, 6 or 8 first get
                // weight set back to netAmount, the same reset cancelSpotDiscount performs.
                for (DocumentState docState : (ArrayList<DocumentState>) PromotionCalculator2.headerPromos) {
                    if (docState.routeNo == 5 || docState.routeNo == 6 || docState.routeNo == 8) {
                        docState.weight = docState.netAmount;
                    }
                }

                d.promoName = promoTypeButton.getText().toString();
                // The header case passes tier 1, key 0, an empty item code, quantity 0 and
                // spotAmount, with the selected type's label as the promotion name.
                transactionHelper.insertPromoDetail(null, 1, 0,
                        "", 0.0, spotAmount, 1,
                        0.0, 0.0, d, 0, "",
                        spotAmount, 0.0, null, null, null, 0, 0);
            }
        } catch (Exception err) {
            AppHelper.logException("insertPromotionDetails", err, getClass().getSimpleName());
        }
    }

    public final void resetTax() {
        try {
            // Clears both taxes on every active line and recomputes its net; since
            // applyOnNetAmount also walks filterIds, each line with the same item code is
            // rewritten from this line's values.
            for (OrderLine2 orderLine : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
                if ((orderLine.quantity > 0 && orderLine.status == 0)) {
                    orderLine.taxPerUnit = 0;
                    orderLine.secondaryTax = 0;

                    applyOnNetAmount(orderLine);
                }
            }
        } catch (Exception err) {
            AppHelper.logException("resetTax", err, getClass().getSimpleName());
        }
    }

    public final void setDataMainArrayList() {
        try {
            // Copies from each matching active order line its net and its tax total, taxPerUnit ×
            // quantity rounded (0.5 × 4 gives 2.0); when several match the last wins, and lines
            // without a match keep their values.
            for (OrderLine2 iLineItem : (ArrayList<OrderLine2>) lineItems) {
                for (OrderLine2 orderLine : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
                    if (orderLine.quantity > 0 && orderLine.itemCode.equalsIgnoreCase(iLineItem.itemCode)
                            && orderLine.status == 0) {
                        iLineItem.taxAmount = AppUtils.roundDecimal(orderLine.taxPerUnit * orderLine.quantity
                                , StartupLoader.version);
                        iLineItem.netAmount = orderLine.netAmount;
                        iLineItem.displayNet = AppUtils.formatDouble(orderLine.netAmount, StartupLoader.version);
                    }
                }
            }
        } catch (Exception err) {
            AppHelper.logException("setDataMainArrayList", err, getClass().getSimpleName());
        }
    }

    /**
     * Rebuilds nets from basePrice, chargeAmount and originalDiscount with taxes, spot discount
     * and extra discounts cleared; a line argument resets only its first match, null resets every
     * line with quantity above zero whatever its status.
     */
    public final void setNetAmtWithoutTax(OrderLine2 resetLineItem) {
        try {
            for (OrderLine2 orderLine : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
                if (orderLine.quantity > 0) {
                    if (resetLineItem != null && resetLineItem.itemCode.equalsIgnoreCase(orderLine.itemCode)
                            && orderLine.status == 0) {
                        // For example uomFactor 1, basePrice 10, chargeAmount 1 and
                        // originalDiscount 2 give a net of 9.
                        orderLine.netAmount = orderLine.uomFactor * (orderLine.basePrice + orderLine.chargeAmount - orderLine.originalDiscount);
                        orderLine.discountAmount = orderLine.originalDiscount;
                        orderLine.taxPerUnit = 0;
                        orderLine.secondaryTax = 0;

                        orderLine.spotDiscount = 0;
                        orderLine.displayAmount = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine.discountAmount * orderLine.quantity
                                , StartupLoader.version), StartupLoader.version);
                        orderLine.taxDeduction = 0;
                        orderLine.extraDiscount1 = 0;
                        orderLine.extraDiscount2 = 0;

                        // The displayed line mirrors the order line so both show the same net and
                        // discount.
                        resetLineItem.netAmount = orderLine.netAmount;
                        resetLineItem.discountAmount = resetLineItem.originalDiscount;
                        resetLineItem.taxPerUnit = 0;
                        resetLineItem.secondaryTax = 0;
                        resetLineItem.spotDiscount = 0;
                        resetLineItem.taxDeduction = 0;
                        resetLineItem.extraDiscount1 = 0;
                        resetLineItem.displayAmount = AppUtils.formatDouble(AppUtils.roundDecimal(resetLineItem.discountAmount * resetLineItem.quantity
                                , StartupLoader.version), StartupLoader.version);
                        resetLineItem.extraDiscount2 = 0;
                        // Stops at the first match, so later entries with the same item code keep
                        // their values.
                        break;
                    } else if (resetLineItem == null) {
                        orderLine.netAmount = orderLine.uomFactor * (orderLine.basePrice + orderLine.chargeAmount - orderLine.originalDiscount);
                        orderLine.discountAmount = orderLine.originalDiscount;
                        orderLine.taxPerUnit = 0;
                        orderLine.secondaryTax = 0;

                        orderLine.spotDiscount = 0;
                        orderLine.displayAmount = AppUtils.formatDouble(AppUtils.roundDecimal(orderLine.discountAmount * orderLine.quantity
                                , StartupLoader.version), StartupLoader.version);
                        orderLine.taxDeduction = 0;
                        orderLine.extraDiscount1 = 0;
                        orderLine.extraDiscount2 = 0;
                    }
                }
            }
        } catch (Exception err) {
            AppHelper.logException("setNetAmtWithoutTax", err, getClass().getSimpleName());
        }
    }

    public final void applyLineDiscount(OrderLine2 lineItem, double discount, boolean isLineTypeOnly) {
        try {
            int type = 1;

            // && binds tighter than ||, so the amount branch runs when isLineTypeOnly is true and
            // lineType is 0, or when it is false and the type button shows the amount-off-line
            // label; everything else is a percentage.
            if (isLineTypeOnly && lineItem.lineType == 0 || !isLineTypeOnly && promoTypeButton.getText().toString()
                    .equalsIgnoreCase(getResources().getString(R.string.Filter_LblText_Amount_off_lineitem))) {
                if (isFixedAmount) {
                    // A fixed amount above basePrice shows a message and becomes 0, so nothing
                    // below is applied.
                    if (discount > lineItem.basePrice) {
                        MessageBuilder.create(this, 0, 3
                                , getResources().getString(R.string.LblText_PromoShouldLessThanPrice)).show();
                        discount = 0;
                    }
                } else {
                    // The entered value is a total for the line, so 12 over quantity 4 gives 3 per
                    // unit.
                    discount = discount / lineItem.quantity;
                }
            } else {
                type = 2;
                // The percentage applies to the price left after the existing line discount and is
                // rounded to 5 places; for example, basePrice 20, discountAmount 2 and 10 percent
                // give 1.8 per unit.
                discount = AppUtils.roundDecimal(
                        ((lineItem.basePrice - lineItem.discountAmount) * discount) / 100, 5);

                // Checked only in fixed mode, and against basePrice rather than the price left
                // after the existing discount.
                if (isFixedAmount) {
                    // check and validate spot discount
                    if (discount > lineItem.basePrice) {
                        MessageBuilder.create(this, 0, 3
                                , getResources().getString(R.string.LblText_PromoShouldLessThanPrice)).show();
                        discount = 0;
                    }
                }
            }

            // Zero or negative results change nothing and record no promotion.
            if (discount > 0) {
                discountChanged = true;

                // The discount builds on originalDiscount, not on the current discountAmount, so
                // applying a spot discount again replaces the earlier one instead of stacking on
                // it.
                lineItem.discountAmount = lineItem.originalDiscount + discount;
                lineItem.spotDiscount = discount;

                // Shows the line's total discount; originalDiscount 1 plus a spot of 3 at quantity
                // 4 gives 16.
                lineItem.displayAmount = AppUtils.formatDouble(
                        AppUtils.roundDecimal((lineItem.discountAmount * lineItem.quantity), StartupLoader.version)
                        , StartupLoader.version);

                // The line's net is set first, then resetTax recomputes every active line, then
                // the promotion detail is recorded with the chosen type.
                applyOnNetAmount(lineItem);
                resetTax();
                insertPromotionDetails(type, lineItem);
            }
        } catch (Exception err) {
            AppHelper.logException("applyLineDiscount", err, getClass().getSimpleName());
        }
    }

    public final void showPromoTypeDialog() {
        try {
            AppHelper.writeLogWithLevel(Log.INFO, "mSelectSpotDiscountType", getClass().getSimpleName(), "NAV");

            promoTypeAdapter = new ActivityHolder(this);
            Dialog promoTypeDialog = new PriorityChoiceDialog(this, promoTypeAdapter);
            // Not cancelable, so back and outside taps do not close it; key events go to
            // BackKeyListener instead.
            promoTypeDialog.setCancelable(false);
            promoTypeDialog.setOnKeyListener(new BackKeyListener(this));
            // Color 0 is fully transparent, so only the dialog's own layout is visible.
            promoTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            promoTypeDialog.show();

        } catch (Exception err) {
            AppHelper.logException("mSelectSpotDiscountType", err, getClass().getSimpleName());
        }
    }

    public final void cancelSpotDiscount(OrderLine2 orderLine) {
        try {
            // null cancels every spot discount and clears both summary flags; a line argument
            // cancels only that line's entry.
            if (orderLine == null) {
                OrderSummaryV2.spotDiscountApplied = false;
                InvoiceSummaryV2.discountApplied = false;
            }

            // remove the added spot promotion details from the header promotions
            for (Iterator iterator = PromotionCalculator2.headerPromos.iterator(); iterator.hasNext(); ) {
                DocumentState docState = (DocumentState) iterator.next();

                // Only entries with warehouseId 0 are removed; for a line, the first one whose qty
                // as text equals lineKey is removed, and the break then skips the weight reset for
                // the entries after it.
                if (docState.warehouseId == 0) {
                    if (orderLine == null) {
                        iterator.remove();
                    } else {
                        if (orderLine.lineKey.equalsIgnoreCase(String.valueOf(docState.qty))) {
                            iterator.remove();
                            break;
                        }
                    }
                }

                // Entries with routeNo 5, 6 or 8 get weight set back to netAmount, matching the
                // reset in insertPromotionDetails.
                if (docState.routeNo == 5 || docState.routeNo == 6 || docState.routeNo == 8) {
                    docState.weight = docState.netAmount;
                }
            }

            // set net amount from scratch (without promotion or discount added)
            setNetAmtWithoutTax(orderLine);

            // reset taxes
            resetTax();
            // Header properties are recomputed last, once nets and taxes have been reset.
            new PromotionCalculator2(this).setHeaderProperties(true);
        } catch (Exception err) {
            AppHelper.logException("cancelSpotDiscount", err, getClass().getSimpleName());
        }
    }

    public void onClickDicountType(View view) {
        // Opens the type spinner as if it were tapped; the view argument is not used.
        promoTypeSpinner.performClick();
    }

    // Leaves for the summary screen (order or invoice) that opened this one.
    public final void returnToSummary(Class<?> summaryScreen) {
        AppHelper.writeLogWithLevel(Log.INFO, "returnToSummary " + summaryScreen.getSimpleName(), getClass().getSimpleName(), "NAV");
        // The class argument is only logged; closeScreen collapses any tracked group and finishes
        // with RESULT_OK.
        closeScreen();
    }
}
