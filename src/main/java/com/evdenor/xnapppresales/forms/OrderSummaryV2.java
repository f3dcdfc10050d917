package com.evdenor.xnapppresales.forms;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.m0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsHelper;
import app.data.CustomerSaleInfo;
import app.data.PromotionCalculator;
import app.data.TaxCalculator;
import app.data.PromotionCalculator2;
import app.data.LocationSettings;
import app.data.StartupLoader;
import app.data.RouteControlRepository;
import app.data.DivisionInfo;
import app.data.RouteSettings;
import app.data.CustomerVisitControl;
import app.data.NormRepository;
import app.data.CustomerData;
import app.data.CustomerRepository;
import app.data.OrderTransactionManager;

import app.print.DrawableHelper;
import app.print.DbCommon;
import app.print.HeldOrderDb;

import app.printer.DocumentPrinter;

import com.google.android.material.appbar.AppBarLayout;
import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.scratchcard.ScratchCardGame;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;

import app.report.OrderReportBuilder6;
import app.report.OrderDocumentPdf;
import app.report.OrderReport;
import app.report.PreOrderPdfWriter;
import app.report.PreOrderPdf;
import app.report.PriceListExporter;
import app.report.PriceListPdfWriter;

import app.ui2.ScrollLockTouchListener;
import app.ui2.ReportDialogClickListener;
import app.ui2.DialogClickHandler;
import app.ui2.ClickHandler5;
import app.ui2.UiActionRunnable2;
import app.ui2.FormHelpers;
import app.ui2.ActionClickListener5;
import app.ui2.ButtonClickListener2;
import app.ui2.DatePickerListener2;
import app.ui2.MMTCollectionItemCallback;
import app.ui2.OutletPopupClickListener;
import app.ui2.ListEntry;
import app.ui2.DialogChoiceListener2;

import app.ui4.AlertDialogFragment;
import app.ui4.ScrollGestureListener;

import app.ui5.SummaryItemAdapter;

import app.util4.ActionListenerV2;
import app.util4.PoReferenceDialog;
import app.util4.MessageBuilder;
import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.CommentDialogFragment;

import app.model.OrderLine2;
import app.model.PreOrderStore;
import app.model.ItemDetail;
import app.model.UnitOfMeasure;

import app.model2.DocumentState;
import app.model2.MenuItem2;

import app.data2.InvoiceTransaction;

import graphics.TintUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Order summary screen. It shows the lines of the current order, or of a saved visit order when
 * opened from the visit summary. It runs the pre-save checks and then saves the order or
 * pre-order. Most checks end in an alert whose action id comes back through onDialogAction or
 * onDialogDismiss, so the flow continues in those handlers, not after the showAlertDialog call.
 */
public class OrderSummaryV2 extends SummaryBase implements ActionListenerV2 {
    /**
     * The order lines the summary shows. initializeViews gives it a new empty list, and in visit
     * mode loadVisitHeaderData clears it before loadVisitOrderDetails appends rows from the
     * database. Because it is static, containsItemCode reads it without an instance, and option 4
     * hands a clone of it to PremiumOrder. It must be a list before containsItemCode runs or a
     * non-empty search filters it.
     */
    public static ArrayList orderItems;
    /**
     * Display rows built from order lines. loadOrderSummaryData clears and refills this one list
     * object on every call, and the adapter is given the same object, so rows are replaced in
     * place rather than swapped. In pre-order mode finishOrder passes it to savePreOrder.
     */
    public static final ArrayList summaryItems = new ArrayList<>();
    /**
     * Marks that a spot discount is already in effect. onCreate and setBackView clear it. While it
     * is set, option 10 asks for confirmation under actionSpotDiscount before SpotDiscount is
     * opened again.
     */
    public static boolean spotDiscountApplied = false;
    /**
     * Created in initializeViews. In pre-order mode finishOrder uses it to store summaryItems.
     */
    public PreOrderStore orderSaver;
    /**
     * Choices of the sales mode dialog. initializeViews adds Cash and then Credit, and removes
     * Credit when the customer's payment type is 0. Index 0 is therefore Cash, and index 1, when
     * present, is Credit; salesModeIndex indexes this list.
     */
    public ArrayList salesModeNames;
    /**
     * onPause dismisses it when it is not null.
     */
    public AlertDialogFragment activeDialogFragment;
    public TextView totalValueView;
    public TextView noOfLinesView;
    public TextView custBalanceView;
    public TextView schemeValueView;
    public TextView amountWithVatView;
    public TextView totalTaxView;
    public TextView totalQtyView;
    public TextView volumeDiscountView;
    public TextView customerTextView;
    public TextView couponView;
    public TextView taxTitleView;
    /**
     * Cleared each time option 8 opens the code choice dialog for the CLIENT_SAP client.
     */
    public String selectedCode;
    public TextView payTypeView;
    /**
     * Source of norm ids for bindCustomNormView: either all assortment norm ids or the child norm
     * ids of a group.
     */
    public NormRepository assortmentHelper;
    public RecyclerView summaryListView;
    /**
     * The same list object as TransactionBase.filterIds, assigned in initializeViews, not a copy.
     * Changes made through it, such as the zero prices set on unordered lines before a document is
     * built, are also seen through TransactionBase.filterIds.
     */
    public ArrayList transactionItems;
    public ArrayList pendingItems;
    public EditText deliveryDateInput;
    public FrameLayout saveButton;
    public EditText referenceInput;
    public LinearLayout headerLayout;
    public TextView noMatchView;
    /**
     * Row whose item code and next promotion slab go back to the caller when actionBackFromDetails
     * is confirmed.
     */
    public SummaryItemDetails promoDetails;
    public VelmetixPreSalesMain appContext;
    public ProgressDialog loadingDialog;
    /**
     * Either 8, the document option, or 9, the price list option. onDialogAction, onDialogDismiss
     * and shareDocument branch on it, and shareDocument picks the email subject and attachment
     * names from it.
     */
    public int pendingAction;
    /**
     * Lines that go into a document. showDraftDocumentDialog fills it with the current orderItems,
     * and the print and email branches may then append unordered lines with zero price, so it can
     * hold more lines than orderItems.
     */
    public ArrayList pendingQueue;
    public AppBarLayout appBar;
    /**
     * Formatted order total as shown, with thousands commas and no currency sign.
     * isMinQuantityAndValueSatisfied removes the commas and parses it back, so "1,250.50" becomes
     * 1250.5; it must be set before that check runs.
     */
    public String formattedTotal;
    public LinearLayoutManager layoutManager;
    /**
     * Customer name followed by the customer code in brackets. initializeViews styles only the
     * bracketed part.
     */
    public SpannableString customerLabel;
    /**
     * Last query given to onSearchTextChanged; matchesWildcardFilter splits it into words.
     * onBackPressed clears it when it collapses the search view.
     */
    public String searchText = "";
    /**
     * Amount that finishOrder compares with the available credit. updateHeaderData sets it to
     * totalAmount, or to totalAmount rounded up to a multiple of 50 when roundToFifty is on.
     */
    public double netPayable = 0.0;
    /**
     * When it is above zero, the final yes of the order opens the scratch card game before the
     * order is completed.
     */
    public double scratchCardAmount = 0.0;
    /**
     * 0 before any game, 1 once ScratchCardGame is started, and 2 once its result has come back in
     * onActivityResult. Any value other than 0 stops setBackView from leaving the screen, and 2
     * stops the game from being started again.
     */
    public int scratchCardState = 0;
    /**
     * Zero-based index into High, Medium, Low. OrderTransactionManager.orderPriority stores this
     * index plus one, so index 1, Medium, is priority 2.
     */
    public int selectedPriorityIndex = 0;
    /**
     * Serviced-by outlets of the customer. loadServicedByOutlets clears and refills this list
     * before each use.
     */
    public final ArrayList servicedOutlets = new ArrayList<>();
    /**
     * Id of the outlet chosen to serve the order. It is set to the single outlet when there is
     * only one, or preset to the default outlet before the choice popup.
     */
    public int servicedByOutletId = 0;
    public final Handler handler = new Handler();
    /**
     * Header figures. In visit mode loadVisitHeaderData resets and fills them, and
     * updateHeaderData displays them; grossAmount is totalAmount less taxAmount.
     */
    public double totalAmount = 0.0;
    public double grossAmount = 0.0;
    public double taxRatio = 0.0;
    public double taxPercentage = 0.0;
    public double totalQuantity = 0.0;
    public int lineCount = 0;
    public double taxAmount = 0.0;
    public double netOffAmount = 0.0;
    public int reservedCountA = 0;
    public int reservedCountB = 0;
    public ArrayList extraItems = new ArrayList<>();
    public ArrayList extraRows = new ArrayList<>();
    /**
     * Key passed by the caller as PrevTransactionKey, or -1 when absent. It is given to
     * TransactionBase.updateAchievements when the order is finished.
     */
    public int prevTransactionKey = -1;
    /**
     * Sum of the positive balance due amounts of the visit's orders. When tax is included in the
     * price, it is recomputed from grossAmount.
     */
    public double totalBalanceAmount = 0.0;
    /**
     * Sum of unit volume times quantity over the shown lines, counted only when the volume check
     * is on; setVolumeCalculation subtracts it from the depot capacity. For example, 3 lines of
     * volume 0.5 and quantity 4 give 6.0.
     */
    public double volumeTotal = 0.0;
    public int defaultUnitCount = 1;
    /**
     * Running sums that bindCustomNormView keeps over the norm rows: the required quantities here
     * and the achieved counts below. loadViewInThread resets both to zero, so each load starts
     * from zero.
     */
    public double loadedTotal = 0.0;
    public int achievedCount = 0;
    /**
     * Cleared before PromotionSummary or PremiumOrder is opened. It is set back in onCreate and
     * when actionNoScratch is confirmed.
     */
    public boolean refreshOnReturn = true;
    /**
     * True when the caller passes PreOrder. It changes the titles, the menu entries and the saving
     * path in finishOrder.
     */
    public boolean preOrderMode = false;
    /**
     * Index into salesModeNames of the chosen sales mode, or -1 when none is chosen.
     * processDoneClick uses it as the payment type and falls back to CustomerData.paymentType when
     * it is -1. onDialogAction reads 0 as Cash and 1 as Credit.
     */
    public int salesModeIndex = -1;
    /**
     * Label of the PO reference option, either PO Number or PO Reference depending on the client
     * code. It is set while the menu is built and reused in the mandatory reference alert and in
     * PoReferenceDialog.
     */
    public String poReferenceLabel = "";
    /**
     * Sum of the quantities of the rows added to summaryItems, compared with the minimum order
     * quantity.
     */
    public int totalOrderedQty = 0;
    /**
     * Value returned by the last document writer, passed on to shareDocument.
     */
    public String generatedFilePath = "";
    /**
     * showDraftDocumentDialog sets it from shareDocumentMode. shareDocument acts only on 1 and 2,
     * so branches that receive 3 either turn it into 1 or pass 2 directly.
     */
    public int shareMode = 0;
    /**
     * Keeps the pending type 5 and 6 header promotions from being distributed more than once per
     * screen instance.
     */
    public boolean promoCleanupDone = false;
    /**
     * Set quantity passed in by the caller in pre-order mode, otherwise -1. It goes to the price
     * list writers together with the unit below.
     */
    public int selectedSetQty = -1;
    public String selectedSetQtyUom = "";
    /**
     * Document path returned by ImageViewer under request 4. processDoneClick hands it to
     * PromotionCalculator2.documentPath.
     */
    public String pdfPath = "";
    /**
     * Set once the ship-to screen returns OK or an invoice note exists. With ship-to on, the next
     * option only proceeds after this is set.
     */
    public boolean shipToSelected = false;
    /**
     * Gate of the next option. With ship-to on, it is reset to false on each tap of next and set
     * to true only once a ship-to address is chosen.
     */
    public boolean proceedAllowed = true;
    /**
     * Passed to the CLIENT_SAP document writer and reset to false right after use, so it applies
     * to one document only.
     */
    public boolean includeDetails = false;
    public ArrayList selectedItems = new ArrayList<>();
    /**
     * These action ids are passed to showAlertDialog and dispatched again in onDialogAction and
     * onDialogDismiss, so they must stay distinct. Id 0 matches none of them, so an alert shown with
     * 0 only closes.
     */
    public final int actionComplete = 1;
    /**
     * Yes leaves the screen, through setBackView normally or with a plain finish in visit mode.
     */
    public final int actionGoBack = 2;
    /**
     * Yes resets promotions and returns RESULT_CANCELED with the item code and next slab of
     * promoDetails.
     */
    public final int actionBackFromDetails = 3;
    /**
     * Yes of the VAT order confirmation, which continues in confirmContinue.
     */
    public final int actionConfirmOrder = 4;
    /**
     * OK of the credit limit alert. blockAboveCreditLimit decides whether the order is saved or
     * refused.
     */
    public final int actionCreditLimit = 5;
    /**
     * Comes from the VAT second-order prompt of onBackPressed. The positive button runs
     * proceedOrder; the negative one deletes the held order and leaves.
     */
    public final int actionDiscardOrder = 6;
    /**
     * Yes opens SpotDiscount again even though a discount was already applied.
     */
    public final int actionSpotDiscount = 7;
    /**
     * OK resets promotions and closes the screen with RESULT_CANCELED.
     */
    public final int actionPromoLess = 8;
    /**
     * Yes goes back so the order can be revised; no opens the variance remarks comment dialog.
     */
    public final int actionOverbooking = 9;
    /**
     * Both yes and no end in completeTransaction, after attachDocument is set to true or to false.
     */
    public final int actionAddDocument = 10;
    /**
     * Yes continues past the minimum quantity alert into the volume check, or into confirmContinue
     * when the volume check is off.
     */
    public final int actionMinQuantity = 11;
    /**
     * Handled exactly like actionMinQuantity.
     */
    public final int actionMinValue = 12;
    /**
     * Positive and negative answers of the print or email dialog, handled in onDialogAction and
     * onDialogDismiss.
     */
    public final int actionPrintOrEmail = 13;
    /**
     * Updates the payment type label from salesModeIndex when sales mode is enabled.
     */
    public final int actionPaymentType = 14;
    /**
     * Yes sets refreshOnReturn and leaves through setBackView.
     */
    public final int actionNoScratch = 15;
    /**
     * True when the screen is opened with isFromVisitSummary. The screen then only shows the saved
     * order: the footer is hidden, the toolbar has no options, and back and continue requests from
     * the base class are ignored.
     */
    public boolean fromVisitSummary = false;
    public boolean isBusy = false;
    /**
     * Date listener handed to the picker built in onCreateDialog.
     */
    public final DatePickerListener2 dateSetListener = new DatePickerListener2(this, 0);

    /**
     * Checks whether an item is already among the ordered lines by an exact, case-sensitive match
     * of itemCode, stopping at the first hit. The document builders use it so that only lines not
     * yet ordered are added. orderItems must be a list here, which initializeViews ensures.
     */
    public static boolean containsItemCode(String itemCode) {
        for (int index = 0; index < orderItems.size(); ++index)
            if (((OrderLine2) orderItems.get(index)).itemCode.equals(itemCode)) return true;
        return false;
    }

    /**
     * In visit mode nothing happens. Otherwise the screen is left through setBackView, without the
     * go-back alert of onBackPressed.
     */
    @Override
    public final void onBackRequested() {
        if (!fromVisitSummary)
            setBackView();
    }

    /**
     * In visit mode nothing happens. Otherwise the save flow starts at confirmContinue, which
     * skips the checks of proceedOrder.
     */
    @Override
    public final void onContinueRequested() {
        if (!fromVisitSummary)
            confirmContinue();
    }

    /**
     * Shows or hides the order header. isShown is also false when a parent view is hidden, and in
     * that case the header is made visible.
     */
    @Override
    public final void onToggleStatusbar() {
        try {
            View orderHeader = (LinearLayout) findViewById(R.id.linOrderHeader);
            if (orderHeader.isShown()) {
                orderHeader.setVisibility(View.GONE);
            } else {
                orderHeader.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            m0_2.C(this, "onToggleStatusbar", e);
        }
    }

    /**
     * Handles document attachment before the final prompt. Mode 1 asks, and both answers reach
     * completeTransaction through the actionAddDocument handlers. Every other mode goes straight
     * to completeTransaction: mode 2 first sets attachDocument, and any other mode leaves the flag
     * as it already is.
     */
    public final void confirmContinue() {
        try {
            // Ask for attaching a document with the order, if optional
            if (LocationSettings.attachDocumentMode == 1) {
                AppHelper.writeLog(4, "showContinueDialog: optional attach document to order ", this.getClass().getName());
                try {
                    String msgTitle = getString(R.string.Msg_Prompt);
                    String msgAddDocument = getString(R.string.Msg_AddDocumentBeforeUploadOrder);
                    String msgOk = getString(R.string.Msg_Yes);
                    String msgCnacel = getString(R.string.Msg_No);
                    this.showAlertDialog(msgTitle, msgAddDocument, this.actionAddDocument, false, false, msgOk, msgCnacel);

                } catch (Exception e) {
                    AppHelper.logError("showDialogForAddDocument", e, getClass().getSimpleName());
                }
            } else {
                AppHelper.writeLog(4, "showContinueDialog: mandaroty attach document to order ", this.getClass().getName());
                // mandatory: the document is attached without asking
                if (LocationSettings.attachDocumentMode == 2) {
                    OrderTransactionManager.attachDocument = true;
                }
                completeTransaction();
            }

        } catch (Exception e) {
            m0_2.C(this, "showContinueDialog", e);
        }
    }

    /**
     * Opens the print or email question for a draft or pre-order document (pendingAction 8) or
     * price list (9). The files are built only after the answer, from the pendingQueue copied
     * here: in onDialogAction for the positive button and in onDialogDismiss for the negative one.
     */
    public final void showDraftDocumentDialog(int pendingAction) {
        try {
            String completeMessage = "";
            String positiveText = "";
            String negativeText = "";

            // apply the pending promotions of types 5 and 6 once before sharing
            if (LocationSettings.promotionCheckMode == 0 && !promoCleanupDone) {
                for (DocumentState var : (ArrayList<DocumentState>) PromotionCalculator2.headerPromos)
                    if (var.promotionType == 6 || var.promotionType == 5) {
                        PromotionCalculator2.distributeHeaderPromo(transactionItems, var, 1, 1, false);
                    }
                // Set even when no type 5 or 6 promotion was found, so later share dialogs of this
                // screen skip the distribution.
                promoCleanupDone = true;
            }

            // The button texts are tied to shareMode. In mode 3 the positive button means print
            // and the negative means email, and onDialogAction and onDialogDismiss rely on that.
            switch (LocationSettings.shareDocumentMode) {
                case 1:
                    completeMessage = getString(R.string.Msg_DoyouwantPrint);
                    positiveText = getString(R.string.Msg_Yes);
                    negativeText = getString(R.string.Msg_No);
                    shareMode = 1;
                    break;
                case 2:
                    completeMessage = getString(R.string.Msg_DoyouwantEmail);
                    positiveText = getString(R.string.Msg_Yes);
                    negativeText = getString(R.string.Msg_No);
                    shareMode = 2;
                    break;
                default:
                    completeMessage = getString(R.string.Msg_DoyouwantPrintEmail);
                    positiveText = getString(R.string.TitleText_Print);
                    negativeText = getString(R.string.LblText_email);
                    shareMode = 3;
                    break;
            }
            // shallow copy of orderitems so that the original list is not modified
            pendingQueue = new ArrayList();
            pendingQueue.addAll(orderItems);
            // Remembers which option asked, because the answer arrives later in onDialogAction or
            // onDialogDismiss.
            this.pendingAction = pendingAction;
            this.showAlertDialog(getString(R.string.Msg_Prompt), completeMessage, this.actionPrintOrEmail, false, true, positiveText, negativeText);
        } catch (Exception e) {
            AppHelper.logError("showDraftDocumentCustomerDialog", e, "InvoiceSummaryV2");
        }
    }

    /**
     * Returns true when every space-separated word of searchText appears, ignoring case, in the
     * description, the secondary description or the code field. The code field is the short
     * description when searchByShortDescription is 1, and the item code otherwise. For "cola 500",
     * a line needs both "cola" and "500" somewhere in those fields. The split keeps empty words
     * from doubled spaces, and an empty word is contained in every string, so such a word never
     * rejects a line. Any exception, such as a null description, returns false.
     */
    public final boolean matchesWildcardFilter(OrderLine2 item) {
        boolean isItemMatchesFilter = false;
        try {
            String[] arrays;
            if (String.valueOf(this.searchText).contains(" ")) {
                arrays = String.valueOf(this.searchText).split(" ", -1);
            } else {
                arrays = new String[1];
                arrays[0] = String.valueOf(this.searchText);
            }
            // every word of the search text has to match the code or one of the descriptions
            for (String searchItem : arrays) {
                boolean isMatchedCode;
                if (LocationSettings.searchByShortDescription == 1) {
                    isMatchedCode = item.shortDescription.toUpperCase().contains(searchItem.toUpperCase());
                } else {
                    isMatchedCode = item.itemCode.toUpperCase().contains(searchItem.toUpperCase());
                }
                if (item.description.toUpperCase().contains(searchItem.toUpperCase()) || item.secondaryDescription.toUpperCase().contains(searchItem.toUpperCase()) || isMatchedCode) {
                    isItemMatchesFilter = true;
                } else {
                    isItemMatchesFilter = false;
                    break;
                }
            }
        } catch (Exception ex) {
            m0_2.C(this, "wildCardFilter", ex);
            isItemMatchesFilter = false;
        }
        return isItemMatchesFilter;
    }

    /**
     * An empty query shows all orderItems; otherwise the rows are rebuilt from the lines that pass
     * matchesWildcardFilter. The filter runs over orderItems, not over the rows on screen, so each
     * query starts from the full order. When orderItems is null, a non-empty query changes
     * nothing.
     */
    @Override
    public final void onSearchTextChanged(String query) {
        final String validQuery = query;
        AppHelper.writeLogWithLevel(4, "OnSearch:" + query, getClass().getSimpleName(), "NAV");
        searchText = validQuery;
        if (validQuery.equals("")) {
            loadOrderSummaryData(orderItems);
        } else {
            if (orderItems != null) {
                ArrayList filteredItems = new ArrayList();

                try {
                    for (int cntr = 0; cntr < orderItems.size(); cntr++) {
                        OrderLine2 orderLine = (OrderLine2) orderItems.get(cntr);
                        if (matchesWildcardFilter(orderLine)) filteredItems.add(orderLine);
                    }

                    loadOrderSummaryData(filteredItems);
                } catch (Exception ex) {
                    m0_2.C(this, "filterdData", ex);
                }
            }
        }
        AppUtils.onSearchCompleted(this, query);
    }

    @Override
    public final void onOptionSelected(int optionId) {
        // The next option. With ship-to on and no address chosen yet, it opens the ship-to screen
        // and stops, and the user taps next again after returning. After that, when a PO reference
        // is mandatory (mode 2) outside pre-order mode, a blank prefix only shows an alert with id
        // 0, which closes without any action.
        if (optionId == R.id.item_next) {
            if (LocationSettings.shipToEnabled == 1) {
                proceedAllowed = false;
                if (shipToSelected == true) {
                    proceedAllowed = true;
                } else {
                    openShipToAddress();
                }
            }

            if (proceedAllowed == true) {
                if (LocationSettings.poReferenceMode == 2 && !preOrderMode) {
                    if (OrderTransactionManager.presoldOrderPrefix.trim() == null || OrderTransactionManager.presoldOrderPrefix.trim().equals("")) {
                        // show mandatory alert
                        AppHelper.writeLogWithLevel(3, "Alert:POReference Mandatory", getClass().getSimpleName(), "NAV");
                        String completeMessage = poReferenceLabel + " " + getString(R.string.Msg_PoPrompt);
                        this.showAlertDialog(getString(R.string.Msg_Prompt), completeMessage, 0,
                                true, true, getString(R.string.Msg_Ok), "");
                    } else {
                        proceedOrder();
                    }
                } else {
                    proceedOrder();
                }
            }
        } else {
            // The remaining ids match the ids given to the menu entries in buildOptionsMenu and
            // onPrepareMenu.
            switch (optionId) {
                case 1:
                    AppHelper.writeLogWithLevel(4, "Order Comments", getClass().getSimpleName(), "NAV");
                    CommentDialogFragment.newInstance(AppHelper.printMode, "").show(getSupportFragmentManager(), "dialog");
                    break;
                case 2:
                    try {
                        AppHelper.writeLogWithLevel(4, "Order Priority", getClass().getSimpleName(), "NAV");
                        // The order matches selectedPriorityIndex: 0 High, 1 Medium, 2 Low.
                        CharSequence[] array_highest_order = {getString(R.string.LblText_High),
                                getString(R.string.LblText_Medium), getString(R.string.LblText_Low)};
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getResources().getString(R.string.TitleText_OdrPriority));
                        builder.setSingleChoiceItems(array_highest_order, selectedPriorityIndex, new DialogClickHandler(this, 0));
                        builder.create().show();
                    } catch (Exception ex) {
                        m0_2.C(OrderSummaryV2.this, "OrderPriorityListPopUp", ex);
                    }
                    break;
                case 3: {
                    refreshOnReturn = false;
                    Intent promoSummaryIntent = new Intent(this, PromotionSummary.class);
                    CommonMethods.startPendingIntent(this, promoSummaryIntent, 0);
                    break;
                }
                case 4:
                    try {
                        refreshOnReturn = false;
                        Intent optionItemIntent = new Intent(this, PremiumOrder.class);
                        // The clone is shallow: PremiumOrder gets its own list, but the OrderLine2
                        // objects are shared with orderItems.
                        PremiumOrder.mainOrderList = (ArrayList) orderItems.clone();
                        optionItemIntent.putExtra("TransactionType", AppHelper.printMode);
                        CommonMethods.startPendingIntent(OrderSummaryV2.this, optionItemIntent, 2);
                    } catch (Exception ex) {
                        m0_2.C(OrderSummaryV2.this, "Other Item Click : ", ex);
                    }
                    break;
                case 5: {
                    toggleTrancTypeClick(null);
                    break;
                }
                case 6: {
                    AppHelper.writeLogWithLevel(4, "POReference", getClass().getSimpleName(), "NAV");
                    PoReferenceDialog dlgPoReference = new PoReferenceDialog(this, AppHelper.printMode, poReferenceLabel);
                    dlgPoReference.show();
                    break;
                }
                case 7: {
                    showSalesModeDialog(false);
                    break;
                }
                case 8: {
                    // For the CLIENT_SAP client, option 8 first asks which code to use, and this
                    // branch does not open the document dialog.
                    if (LocationSettings.clientCode.equals(AppConstants.CLIENT_SAP)) {
                        CharSequence[] array_code_selection = {getString(R.string.LblText_SAPCode),
                                getString(R.string.LblText_BarCode)};
                        selectedCode = "";
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(OrderSummaryV2.this);
                            builder.setTitle(getString(R.string.LblText_SelectCode));
                            builder.setSingleChoiceItems(array_code_selection, -1, new DialogChoiceListener2(1, this, array_code_selection));
                            builder.setPositiveButton(getString(R.string.Msg_Ok), new ButtonClickListener2(1, this));
                            builder.create().show();
                        } catch (Exception ex) {
                            m0_2.C(this, "showCodeSelection", ex);
                        }
                        break;
                    }
                    showDraftDocumentDialog(8);
                    break;
                }
                case 9:
                    showDraftDocumentDialog(9);
                    break;
                case 10: {
                    // Option 10 opens SpotDiscount directly unless a discount is already applied,
                    // in which case it asks first. Request code 3 makes onActivityResult reload
                    // the view when SpotDiscount returns OK.
                    if (spotDiscountApplied) {
                        String promptTitle = getString(R.string.Msg_Prompt);
                        String completeMessage = getString(R.string.Msg_discount_applied);
                        String positiveText = getString(R.string.Msg_Yes);
                        String negativeText = getString(R.string.Msg_No);
                        showAlertDialog(promptTitle, completeMessage, this.actionSpotDiscount, false, false,
                                positiveText, negativeText);
                        return;
                    }
                    Intent SpotDiscountIntent = new Intent(OrderSummaryV2.this, SpotDiscount.class);
                    SpotDiscountIntent.putExtra("TransactionType", AppHelper.printMode);
                    startActivityForResult(SpotDiscountIntent, 3);
                    break;
                }
                case 11: {
                    Intent i = new Intent(OrderSummaryV2.this, ImageViewer.class);
                    // Request 4: on OK, onActivityResult stores the returned document path in
                    // pdfPath.
                    startActivityForResult(i, 4);
                    break;
                }
                case 12:
                    openShipToAddress();
                    break;
                case 13: {
                    Intent i = new Intent(OrderSummaryV2.this, SpecialRateComparison.class);
                    i.putExtra("TRANSACTIONTYPE", AppHelper.printMode);
                    startActivity(i);
                    break;
                }
            }
        }
    }

    /**
     * Builds the SubMenu with the same ids and rules as buildOptionsMenu: every entry is added
     * first, then entries are removed according to the settings. A change to one of the two must
     * also be made in the other, or the two menus and onOptionSelected will no longer agree.
     */
    @Override
    public final void onPrepareMenu(SubMenu menu) {
        try {
            menu.clear();
            String commentTitle = "";
            if (LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_SAP)
                    || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_1)
                    || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_2)
                    || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_3)
                    || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_4)
                    || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_5)
            ) {
                commentTitle = getString(R.string.TitleText_Order_Note);
            } else {
                commentTitle = getString(R.string.TitleText_Comment);
            }
            // Title row with id -1, which matches no case in onOptionSelected.
            menu.add(-1, -1, 0, Html.fromHtml("<b><style></style><font size=30 color='#EE0000'>" + "Options" + "</font></b>"));
            menu.add(1, 1, 0, commentTitle);
            menu.findItem(1).setIcon(R.drawable.header_menu_messages);
            menu.add(2, 2, 1, R.string.TitleText_OdrPriority);
            menu.findItem(2).setIcon(R.drawable.menu_header_delivery);
            menu.add(3, 3, 2, R.string.TitleText_OdrPromoSummary);
            menu.findItem(3).setIcon(R.drawable.menu_header_promo_summary);
            menu.add(4, 4, 3, R.string.MenuText_Other);
            menu.findItem(4).setIcon(R.drawable.menu_header_other_items);
            menu.add(5, 5, 4, R.string.LblText_Credit);
            menu.findItem(5).setIcon(R.drawable.menu_header_credits);
            if (LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_PO_NUMBER_1) || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_PO_NUMBER_2)) {
                poReferenceLabel = getString(R.string.TitleText_PO_Number);
            } else {
                poReferenceLabel = getString(R.string.TitleText_PO_Reference);
            }

            menu.add(6, 6, 5, poReferenceLabel);
            menu.findItem(6).setIcon(R.drawable.menu_header_po_ref);
            menu.add(7, 7, 6, R.string.TitleText_SalesMode);
            menu.findItem(7).setIcon(R.drawable.menu_header_sales_mode);

            String draftDocumentText;
            String priceListText;
            if (preOrderMode) {
                draftDocumentText = getString(R.string.LblText_PreOrderDocument);
                priceListText = getString(R.string.LblText_PreOrderPriceList);
            } else {
                draftDocumentText = getString(R.string.LblText_DraftOrderDocument);
                priceListText = getString(R.string.LblText_DraftOrderPriceList);
            }
            menu.add(8, 8, 7, draftDocumentText);
            menu.findItem(8).setIcon(R.drawable.menu_header_icon_share);
            menu.add(9, 9, 8, priceListText);
            menu.findItem(9).setIcon(R.drawable.menu_header_icon_share);
            menu.add(10, 10, 9, getString(R.string.LblText_Spot_discount));
            menu.findItem(10).setIcon(R.drawable.header_menu_promotion);
            if (LocationSettings.addDocumentEnabled == 1) {
                menu.add(11, 11, 10, getString(R.string.LblText_add_document));
                menu.findItem(11).setIcon(R.drawable.menu_header_add_notes);
            }
            if (LocationSettings.shipToEnabled == 1) {
                menu.add(12, 12, 11, getString(R.string.LblText_Shipto));
                menu.findItem(12).setIcon(R.drawable.menu_header_add_notes);
            }
            if (LocationSettings.specialRateComparisonEnabled != 0) {
                menu.add(13, 13, 12, getString(R.string.TitleText_SpecialRateComparison));
                menu.findItem(13).setIcon(R.drawable.header_menu_promotion);
            }
            // Share entries. In pre-order mode with either pre-order flag on, each flag keeps or
            // removes its own entry. Otherwise, including pre-order mode when both pre-order flags
            // are 0, the draft flags decide. With share mode 0, or with no flag on, both entries
            // are removed. For example, in pre-order mode a document flag of 1, a price list flag
            // of 0 and share mode 1 keep entry 8 and remove entry 9.
            if (preOrderMode && (RouteSettings.preOrderDocumentEnabled == 1 || RouteSettings.preOrderPriceListEnabled == 1) && (LocationSettings.shareDocumentMode != 0)) {
                if (RouteSettings.preOrderDocumentEnabled == 0)
                    menu.removeItem(8);
                if (RouteSettings.preOrderPriceListEnabled == 0)
                    menu.removeItem(9);
            } else if ((RouteSettings.draftDocumentEnabled == 1 || RouteSettings.draftPriceListEnabled == 1) && (LocationSettings.shareDocumentMode != 0)) {
                if (RouteSettings.draftDocumentEnabled == 0)
                    menu.removeItem(8);
                if (RouteSettings.draftPriceListEnabled == 0)
                    menu.removeItem(9);
            } else {
                menu.removeItem(8);
                menu.removeItem(9);
            }

            if (LocationSettings.otherItemsEnabled == 0)
                menu.removeItem(4);

            // By Java precedence this reads: (not extended client 1 and not extended client 2) or
            // sales mode 0 or sales mode disabled. So the Credit entry stays only for the two
            // extended-amount clients, when the customer's sales mode is not 0 and sales mode is
            // enabled.
            if (!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_EXTENDED_AMOUNT_1) && (!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_EXTENDED_AMOUNT_2)) || (CustomerData.salesMode == 0 || (LocationSettings.salesModeEnabled == 0)))
                menu.removeItem(5);

            // In pre-order mode, only entries 3 and 8 to 13 that survived the earlier rules are
            // left.
            if (preOrderMode) {
                menu.removeItem(1);
                menu.removeItem(2);
                menu.removeItem(4);
                menu.removeItem(5);
                menu.removeItem(6);
                menu.removeItem(7);
            }

            if (LocationSettings.poReferenceMode == 0) {
                menu.removeItem(6);
            }
            if (LocationSettings.spotDiscountMode == 0) {
                menu.removeItem(10);
            }

            if (LocationSettings.salesModeEnabled == 0) {
                menu.removeItem(7);
            }

        } catch (Exception ex) {
            m0_2.C(this, "onPrepareOptionsMenu", ex);
        }
    }

    /**
     * Saves or refuses the order after the credit test. Available credit is limit minus balance
     * due in credit limit mode 1, and adds the credit allowance otherwise. A limit of 1000,
     * balance 700 and allowance 200 give 300 or 500, so a net payable of 400 exceeds the limit
     * only in mode 1. The test applies only to customers with payment type 1. Pre-order mode saves
     * summaryItems whatever the result. A normal order with sales mode 0 waits for the credit
     * alert, and any other sales mode is saved despite the excess.
     */
    public final void finishOrder() {
        double AvailCreditLimit = 0.0;
        AvailCreditLimit = LocationSettings.creditLimitMode == 1 ? DivisionInfo.creditLimit - DivisionInfo.customerBalanceDue : DivisionInfo.creditLimit - DivisionInfo.customerBalanceDue + DivisionInfo.creditAllowance;

        if (netPayable > AvailCreditLimit && (CustomerData.paymentType == 1)) {
            if (CustomerData.salesMode == 0)
                OrderTransactionManager.creditLimitExceeded = 1;

            if (preOrderMode) {
                orderSaver.savePreOrder(OrderSummaryV2.summaryItems);
                OrderSummaryV2.this.setResult(RESULT_OK, new Intent());
                this.finish();
            } else {
                // With a fixed sales mode the alert decides. Saving or refusing happens in
                // onDialogAction under actionCreditLimit.
                if (CustomerData.salesMode == 0) {
                    final String title = getString(R.string.MenuBtnText_Order);
                    final String message = getString(R.string.Msg_CreditLimit_Exceeded);
                    final String positiveText = getString(R.string.Msg_Ok);
                    final String negativeText = "";
                    final int actionCreditControlStatus = actionCreditLimit;
                    this.showAlertDialog(title, message, actionCreditControlStatus, true, true, positiveText, negativeText);
                } else {
                    AppHelper.writeLogWithLevel(3, " Order Summary - Finish OK", getClass().getSimpleName(), "NAV");
                    TransactionBase.updateAchievements(prevTransactionKey, OrderSummaryV2.this, transactionItems);
                    OrderSummaryV2.this.setResult(RESULT_OK, new Intent());
                    finish();

                    if (LocationSettings.vatOrderMode == 1) {
                        AppUtils.removeLoadedActivity(this, "OrderSummary - onDestroy");
                    }
                }
            }
        } else {
            AppHelper.writeLogWithLevel(3, " Order Summary - Finish OK", getClass().getSimpleName(), "NAV");

            if (preOrderMode) {
                orderSaver.savePreOrder(OrderSummaryV2.summaryItems);
            } else {
                TransactionBase.updateAchievements(prevTransactionKey, OrderSummaryV2.this, transactionItems);
            }
            OrderSummaryV2.this.setResult(RESULT_OK, new Intent());
            finish();
            if (LocationSettings.vatOrderMode == 1) {
                AppUtils.removeLoadedActivity(this, "OrderSummary - onDestroy");
            }
        }
        AppUtils.onScreenClosed(this);
    }

    /**
     * Final step before finishOrder. It fixes the payment type, from salesModeIndex or from the
     * customer's own type when none is chosen, and passes pdfPath on. For a normal order of a
     * customer with serviced-by outlets, a single outlet is taken at once, while several outlets
     * open a popup whose listener receives this screen.
     */
    public final void processDoneClick() {
        try {
            AppHelper.writeLogWithLevel(4, "btnDone", getClass().getSimpleName(), "NAV");
            int selectedMode = salesModeIndex;
            OrderTransactionManager.paymentType = selectedMode == -1 ? CustomerData.paymentType : selectedMode;
            PromotionCalculator2.documentPath = pdfPath;
            if (DbCommon.getServicedByOutletCount(this) > 0 && !preOrderMode) {
                try {
                    loadServicedByOutlets();
                    // a single serviced-by outlet is taken without asking
                    if (DbCommon.getServicedByOutletCount(this) == 1) {
                        OrderTransactionManager.servicedByOutlet = servicedByOutletId = ((ListEntry) servicedOutlets.get(0)).id;
                        finishOrder();
                    } else {
                        showServicedOutletPopup();
                    }
                } catch (Exception ex) {
                    AppHelper.logError("assignServicedByOutlet", ex, getClass().getSimpleName());
                }
            } else {
                finishOrder();
            }
        } catch (Exception ex) {
            m0_2.C(this, "ProcessDoneClick", ex);
        }
    }

    /**
     * Non-cancelable choice of Cash or Credit that preselects salesModeIndex, which may be -1 for
     * none. isFromOrderProcess is true when called from proceedOrder and false from the menu
     * option, and it is passed to the OK listener.
     */
    public final void showSalesModeDialog(boolean isFromOrderProcess) {
        try {
            CharSequence[] array = (CharSequence[]) this.salesModeNames.toArray(new String[this.salesModeNames.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(OrderSummaryV2.this);
            builder.setTitle(getString(R.string.TitleText_SalesMode));
            builder.setCancelable(false);

            builder.setSingleChoiceItems(array, this.salesModeIndex, new OutletPopupClickListener(this, 1));
            builder.setPositiveButton(getString(R.string.Msg_Ok), new ReportDialogClickListener(0, this, isFromOrderProcess));
            builder.create().show();
        } catch (Exception e) {
            m0_2.C(this, "SalesModePopUp", e);
        }
    }

    /**
     * Request 5: onActivityResult sets shipToSelected when the screen returns OK or an invoice
     * note is present.
     */
    public final void openShipToAddress() {
        try {
            AppHelper.writeLogWithLevel(4, "Ship To", getClass().getSimpleName(), "NAV");
            Intent intent = new Intent(this, CustomerShipToAddress.class);
            intent.putExtra("CalledFrom", 1);
            startActivityForResult(intent, 5);
        } catch (Exception ex) {
            m0_2.C(this, "SelectShipToAddress", ex);
        }
    }

    /**
     * Runs the checks in order, and each check that shows an alert stops here and continues in
     * onDialogAction. When the customer has a sales mode and the feature is on, only the sales
     * mode dialog is shown. Otherwise the minimum quantity and value come first, then the volume
     * check, then the VAT confirmation, then confirmContinue. Going on from a minimum alert
     * through actionMinQuantity or actionMinValue skips the VAT confirmation.
     */
    public final void proceedOrder() {
        if (CustomerData.salesMode != 0 && LocationSettings.salesModeEnabled == 1) {
            showSalesModeDialog(true);
        } else if (isMinQuantityAndValueSatisfied()) {
            if (LocationSettings.volumeCheckEnabled == 1)
                setVolumeCalculation(CustomerData.customerId);
            else if (LocationSettings.vatOrderMode != 0) {
                // Uses the first-VAT-order message when exactly one VAT order exists and
                // firstVatOrder is set, the next-VAT-order message when there are more, and a
                // plain continue question otherwise.
                String completeMessage = OrderTakingV2.vatOrderCount == 1 && OrderTakingV2.firstVatOrder ? getString(R.string.Msg_ConfirmingVatFirstOrder) : OrderTakingV2.vatOrderCount > 1 ? getResources().getString(R.string.Msg_ConfirmingVatNextOrder) : getResources().getString(R.string.Msg_DoUWantToContinue);
                String promptTitle = getString(R.string.Msg_Prompt);
                String positiveText = getString(R.string.Msg_Yes);
                String negativeText = getString(R.string.Msg_No);
                this.showAlertDialog(promptTitle, completeMessage, this.actionConfirmOrder, false, false, positiveText, negativeText);
            } else
                confirmContinue();
        }
    }

    /*
        Displays warning message if ordervalue is less than displayed promotion offers
     */
    public final boolean checkOrderValueLessPromotion() {
        // Returns true when it has shown the alert. onCreate then skips the minimum SKU and
        // pending promotion alerts, and the alert's OK under actionPromoLess resets promotions and
        // closes the screen.
        boolean result = false;
        try {
            // check line promotions
            for (int cntr = 0; cntr < TransactionBase.filterIds.size(); ++cntr) {
                final OrderLine2 item = (OrderLine2) TransactionBase.filterIds.get(cntr);
                // With promotionCheckMode nonzero, a line is flagged when it is ordered, is not a
                // free good, and has a net amount of zero or less. With mode 0, only a negative
                // net amount flags it. A paid line of quantity 2 and net 0 is flagged only in the
                // nonzero mode.
                if ((LocationSettings.promotionCheckMode != 0 ? (item.quantity > 0 && item.isFreeGood == 0 && item.netAmount <= 0.0) : (item.netAmount < 0.0))) {
                    result = true;
                    break;
                }
            }

            boolean typeThreePromoOnly = false;
            if (!result) {
                Context context = OrderTransactionManager.currentContext;
                // check the order level value
                typeThreePromoOnly = PromotionCalculator2.payableTotal < 0.0 ? true : false;
                if (typeThreePromoOnly) {
                    result = true;
                }
            }

            if (result == true) {     // Build the custom message giving info on the order level promotions
                String completeMessage = getString(R.string.Msg_OrderValueLessPromotion) + "\n";

                // Lists the header promotions in the message. Types 1 to 3 show amount times
                // quantity, so 5 times 3 shows 15; types 4 and 7 are left out; every other type
                // shows its amount alone.
                for (DocumentState var : (ArrayList<DocumentState>) PromotionCalculator2.headerPromos) {
                    if (var.promotionType == 1 || var.promotionType == 2 || var.promotionType == 3) {
                        String displayValue = AppUtils.formatAmount(var.amount * var.quantity, StartupLoader.version);
                        completeMessage += var.code + " : " + var.description + " : " + displayValue + ".\n";
                    } else if (var.promotionType != 4 && var.promotionType != 7) {
                        String displayValue = AppUtils.formatAmount(var.amount, StartupLoader.version);
                        completeMessage += var.code + " : " + var.description + " : " + displayValue + ".\n";
                    }
                }
                completeMessage += getString(R.string.Msg2_OrderValueLessPromotionOrder);
                this.showAlertDialog(getString(R.string.MenuBtnText_Order), completeMessage,
                        actionPromoLess, true, false, getString(R.string.Msg_Ok), "");
            }
        } catch (Exception e) {
            m0_2.C(this, "checkOrderValueLessPromotion", e);
        }
        return result;
    }

    /**
     * Dispatches the positive answer of every alert by its action id; onDialogDismiss covers the
     * negative answers. Ids with no branch, such as 0, do nothing. The actionOverbooking branch
     * goes back through setBackView so the order can be revised.
     */
    @Override
    public final void onDialogAction(int actionId) {
        try {
            if (actionId == this.actionComplete) {
                try {
                    // The scratch card is offered once. The game starts when there is an amount
                    // and no result has come back yet, and this return leaves processDoneClick for
                    // a later yes. Once onActivityResult has set state 2, the same yes goes on to
                    // processDoneClick.
                    if (this.scratchCardAmount > 0.0 && this.scratchCardState != 2) {
                        this.scratchCardState = 1;
                        Intent intent = new Intent(this, ScratchCardGame.class);
                        intent.putExtra("Intent_TransactionType", AppHelper.printMode);
                        CommonMethods.startPendingIntent(this, intent, 1);
                        return;
                    }
                } catch (Exception ex) {
                    AppHelper.logError("startScratchCard", ex, this.getClass().getSimpleName());
                }
                processDoneClick();
            } else if (actionId == actionGoBack) {
                if (fromVisitSummary == false)
                    setBackView();
                else finish();
            } else if (actionId == actionBackFromDetails) {
                // Promotions are reset before leaving, as setBackView and the actionPromoLess
                // branch also do.
                PromotionCalculator p = new PromotionCalculator(OrderSummaryV2.this);
                p.reset();
                Intent result = new Intent();
                Bundle bundle = new Bundle();
                bundle.putDouble("PromoNextSlab", AppUtils.toDouble(promoDetails.promoNextSlab));
                result.putExtras(bundle);
                result.putExtra("ItemCode", promoDetails.itemCode);
                OrderSummaryV2.this.setResult(RESULT_CANCELED, result);
                this.finish();
            } else if (actionId == actionConfirmOrder)
                confirmContinue();
            else if (actionId == actionCreditLimit) {
                AppHelper.writeLogWithLevel(3, " Credit limit exceeded - Ok clicked Finish OK", getClass().getSimpleName(), "NAV");
                // With blockAboveCreditLimit 0, the order is saved despite the excess and
                // RESULT_OK is returned. Otherwise a message is shown and the screen closes with
                // RESULT_CANCELED, without saving.
                if (LocationSettings.blockAboveCreditLimit == 0) {
                    TransactionBase.updateAchievements(prevTransactionKey, OrderSummaryV2.this, transactionItems);
                    OrderSummaryV2.this.setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    MessageBuilder.create(this,
                            1,
                            3,
                            getResources().getString(R.string.Msg_OrderNotTakenAboveCreditLimit)
                    ).show();

                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
                if (LocationSettings.vatOrderMode == 1) {
                    AppUtils.removeLoadedActivity(this, "OrderSummary - onDestroy");
                }
            } else if (actionId == actionDiscardOrder)
                proceedOrder();
            else if (actionId == actionSpotDiscount) {
                AppHelper.writeLogWithLevel(3, " Go Back - Yes clicked", getClass().getSimpleName(), "NAV");
                Intent spotDisount = new Intent(this, SpotDiscount.class);
                spotDisount.putExtra("TransactionType", AppHelper.printMode);
                startActivityForResult(spotDisount, 3);

            } else if (actionId == actionPromoLess) {
                AppHelper.writeLogWithLevel(3, "Order value lesser than Promotion Amount - Ok clicked Finish-Cancelled", getClass().getSimpleName(), "NAV");
                PromotionCalculator p = new PromotionCalculator(OrderSummaryV2.this);
                p.reset();
                setResult(RESULT_CANCELED);
                finish();
            } else if (actionId == actionOverbooking)
                setBackView();
            else if (actionId == actionAddDocument) {
                AppHelper.writeLog(4, "showDialogForAddDocument: selectec 'yes' - add pdf document", this.getClass().getName());
                OrderTransactionManager.attachDocument = true;
                completeTransaction();
            } else if (actionId == actionMinQuantity) {
                if (LocationSettings.volumeCheckEnabled == 1)
                    setVolumeCalculation(CustomerData.customerId);
                else
                    confirmContinue();
            } else if (actionId == actionMinValue) {
                if (LocationSettings.volumeCheckEnabled == 1)
                    setVolumeCalculation(CustomerData.customerId);
                else
                    confirmContinue();
            } else if (actionId == actionPrintOrEmail) {
                // Pre-order documents. The document option is served for three clients and the
                // price list for one; other clients get a not-available message.
                if (preOrderMode) {
                    if (pendingAction == 8 && (RouteSettings.preOrderDocumentEnabled == 1)) {
                        if (LocationSettings.clientCode.equals(AppConstants.CLIENT_PRE_ORDER)
                                || LocationSettings.clientCode.equals(AppConstants.CLIENT_SAP)
                                || LocationSettings.clientCode.equals(AppConstants.CLIENT_PO_NUMBER_1)) {
                            // With includeUnorderedItems on, lines not yet ordered are added at
                            // price 0 with "0/0" as quantity text, provided their stock status is
                            // not -1 and they have stock or status 0 or 3. These are the shared
                            // OrderLine2 objects, so the zero price and the text stay on them.
                            if (LocationSettings.includeUnorderedItems == 1) {
                                for (int cntr_temp = 0; cntr_temp < transactionItems.size(); cntr_temp++) {
                                    OrderLine2 orderLine = (OrderLine2) transactionItems.get(cntr_temp);
                                    if (!(orderLine.stockStatus == -1) && !containsItemCode(orderLine.itemCode)) {
                                        if (orderLine.stockQuantity > 0 || orderLine.stockStatus == 0 || orderLine.stockStatus == 3) {
                                            orderLine.price = 0;
                                            orderLine.quantityText = "0/0";
                                            pendingQueue.add(orderLine);
                                        }
                                    }
                                }
                            }
                            // The writer depends on the client. For the two writers whose branch
                            // changes it, mode 3 is turned into print.
                            if (LocationSettings.clientCode.equals(AppConstants.CLIENT_PRE_ORDER)) {
                                PreOrderPdf preOrderPdf = new PreOrderPdf();
                                generatedFilePath = preOrderPdf.createPdf(this, pendingQueue);
                                if (shareMode == 3)
                                    shareMode = 1;
                            } else if (LocationSettings.clientCode.equals(AppConstants.CLIENT_SAP)) {
                                PreOrderPdfWriter preOrderPdfWriter = new PreOrderPdfWriter();
                                generatedFilePath = preOrderPdfWriter.generatePdf(this, pendingQueue, includeDetails);
                                if (shareMode == 3)
                                    shareMode = 1;
                                includeDetails = false;
                            } else if (LocationSettings.clientCode.equals(AppConstants.CLIENT_PO_NUMBER_1)) {
                                OrderDocumentPdf orderDocumentPdf = new OrderDocumentPdf();
                                generatedFilePath = orderDocumentPdf.createDocument(this, pendingQueue, null);
                            }
                            shareDocument(shareMode, pendingAction, generatedFilePath);
                        } else {
                            MessageBuilder.create(this,
                                    0,
                                    2,
                                    getString(R.string.Msg_EmailNotAvailable)
                            ).show();
                        }
                    } else if (pendingAction == 9 && (RouteSettings.preOrderPriceListEnabled == 1)) {
                        if (LocationSettings.clientCode.equals(AppConstants.CLIENT_PRE_ORDER)) {
                            PriceListPdfWriter priceListPdfWriter = new PriceListPdfWriter();
                            // The price list is written as a PDF and also exported. This matches
                            // the PDF and CSV attachments that shareDocument sends for
                            // pendingAction 9.
                            generatedFilePath = priceListPdfWriter.printPriceList(this, orderItems, selectedSetQty, selectedSetQtyUom);
                            PriceListExporter priceListExporter = new PriceListExporter();
                            priceListExporter.exportPriceList(this, orderItems, selectedSetQty, selectedSetQtyUom);
                            if (shareMode == 3)
                                shareMode = 1;
                            shareDocument(shareMode, pendingAction, generatedFilePath);
                        } else {
                            MessageBuilder.create(this,
                                    0,
                                    2,
                                    getString(R.string.Msg_EmailNotAvailable)
                            ).show();
                        }
                    }
                } else {
                    // Outside pre-order mode, draft documents are served only to clients whose
                    // code contains the print prefix. The alternative report client uses
                    // OrderReport and the rest use OrderReportBuilder6, both built from
                    // orderItems.
                    if (pendingAction == 8 && (RouteSettings.draftDocumentEnabled == 1)) {
                        if (LocationSettings.clientCode.contains(AppConstants.PRINT_CLIENT_PREFIX)) {
                            if (LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ALT_REPORT)) {
                                OrderReport report = new OrderReport();
                                generatedFilePath = report.generateReport(this, orderItems, AppHelper.printMode, InvoiceTransaction.reportKey);
                            } else {
                                OrderReportBuilder6 report = new OrderReportBuilder6();
                                generatedFilePath = report.buildReport(this, orderItems, AppHelper.printMode, InvoiceTransaction.reportKey);
                            }
                            String reportFileName = "DraftInvoice.txt";
                            AppUtils.writeToFile(generatedFilePath, reportFileName);

                            if (shareMode == 3)
                                shareMode = 1;
                            shareDocument(shareMode, pendingAction, generatedFilePath);
                        } else {
                            MessageBuilder.create(this,
                                    0,
                                    2,
                                    getString(R.string.Msg_PrintNotAvailable)
                            ).show();
                        }
                    }
                }
            } else if (actionId == actionPaymentType) {
                // Only the label changes here; processDoneClick later takes the payment type
                // itself from salesModeIndex.
                if (LocationSettings.salesModeEnabled == 1) {
                    final TextView paymentType = (TextView) findViewById(R.id.txtPaymentType);
                    if (salesModeIndex == 0) {
                        AppHelper.writeLogWithLevel(3, "Alert:Sales Mode changes from Credit to Cash", getClass().getSimpleName(), "TRACE");
                        paymentType.setText(getString(R.string.LblText_Cash));
                    } else if (salesModeIndex == 1) {
                        AppHelper.writeLogWithLevel(3, "Alert:Sales Mode changes from Cash to Credit", getClass().getSimpleName(), "TRACE");
                        paymentType.setText(getString(R.string.LblText_Credit));
                    }
                }
            } else if (actionId == actionNoScratch) {
                OrderSummaryV2.this.refreshOnReturn = true;
                setBackView();
            }


        } catch (Exception ex) {
            m0_2.C(this, "doOkClick", ex);
        }

    }

    /**
     * Last prompt of the save flow. Yes reaches onDialogAction under actionComplete; no just
     * closes the prompt, since onDialogDismiss has no branch for that id.
     */
    public final void completeTransaction() {
        try {
            this.showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoUWantToContinue),
                    this.actionComplete, false, false,
                    getResources().getString(R.string.Msg_Yes), getResources().getString(R.string.Msg_No));
        } catch (Exception ex) {
            m0_2.C(this, "completeTransaction", ex);
        }
    }

    /**
     * Fills llCustom with the norm rows: two cells per row divided by a 2-pixel grey line, with a
     * grey border after each row. An empty list hides llCustom.
     */
    public final void createCustomNormsViews(ArrayList items) {
        try {
            if (items.size() > 0) {
                LinearLayout llCustom = (LinearLayout) this.findViewById(R.id.llCustom);
                llCustom.removeAllViews();

                // two norms per row
                final int rowNumbers = items.size() / 2 + items.size() % 2;
                // Cell indexes per row: counterrows is 0 for the first row and grows by 2. Five
                // norms make three rows (5/2 + 5%2) holding 0-1, 2-3 and 4. The last row's second
                // cell stays empty, because the loop breaks when index 5 is past the end.
                int counterrows = 0;
                for (int currentrows = 1; currentrows <= rowNumbers; currentrows++) {
                    LinearLayout rowLayout = new LinearLayout(this);
                    LinearLayout.LayoutParams mainParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                    rowLayout.setLayoutParams(mainParam);
                    rowLayout.setWeightSum(2);
                    final LinearLayout linLayoutA = createSubHeaderLayout();
                    final LinearLayout linSpacer = new LinearLayout(this);
                    LinearLayout.LayoutParams linSpacerParams = new LinearLayout.LayoutParams(
                            2, LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    linSpacer.setLayoutParams(linSpacerParams);
                    linSpacer.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    final LinearLayout linBorder = new LinearLayout(this);
                    LinearLayout.LayoutParams linBorderParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 2, 0);
                    linBorder.setLayoutParams(linBorderParams);
                    linBorder.setBackgroundColor(Color.parseColor("#e5e5e5"));

                    final LinearLayout linLayoutB = createSubHeaderLayout();
                    if (currentrows == 1) {
                        counterrows = 0;
                    } else {
                        counterrows += 2;
                    }
                    for (int currentColumns = 1; currentColumns <= 2; currentColumns++) {
                        if (currentColumns == 1) {
                            bindCustomNormView(items, counterrows, new TextView(this, null, 0, R.style.linInfo_text), linLayoutA);
                        } else {
                            int nextIndex = counterrows + 1;
                            if (items.size() <= nextIndex) {
                                break;
                            }
                            bindCustomNormView(items, nextIndex, new TextView(this, null, 0, R.style.linInfo_text), linLayoutB);
                        }
                    }
                    rowLayout.addView(linLayoutA);
                    rowLayout.addView(linSpacer);
                    rowLayout.addView(linLayoutB);
                    llCustom.addView(rowLayout);
                    llCustom.addView(linBorder);
                }
            } else findViewById(R.id.llCustom).setVisibility(View.GONE);
        } catch (Exception ex) {
            m0_2.C(this, "customNormsViews", ex);
        }
    }

    /**
     * Dispatches the negative answer or dismissal of alerts by action id; ids without a branch do
     * nothing.
     */
    @Override
    public final void onDialogDismiss(int actionId) {
        try {
            if (actionId == actionDiscardOrder) {
                HeldOrderDb.deleteHeldOrder(AppHelper.printMode, this);
                OrderTakingV2.orderDiscarded = true;
                setBackView();
            } else if (actionId == actionOverbooking) {
                CommentDialogFragment.newInstance(AppHelper.printMode, "VarianceRemaks").show(getSupportFragmentManager(), "dialog");
            } else if (actionId == actionAddDocument) {
                AppHelper.writeLog(4, "showDialogForAddDocument: selectec 'no' - no document will be added.", this.getClass().getName());
                OrderTransactionManager.attachDocument = false;
                completeTransaction();
            } else if (actionId == actionPrintOrEmail) {
                // In mode 3 the negative button means email, so the document is built here and
                // shareDocument is given 2. Unlike the print branch, every unordered line whose
                // stock status is not -1 is added, without the stock test.
                if (shareMode == 3 && pendingAction == 8) {
                    if (LocationSettings.includeUnorderedItems == 1) {
                        for (int cntr_temp = 0; cntr_temp < transactionItems.size(); cntr_temp++) {
                            OrderLine2 orderLine = (OrderLine2) transactionItems.get(cntr_temp);
                            if (!(orderLine.stockStatus == -1) && !containsItemCode(orderLine.itemCode)) {
                                orderLine.price = 0;
                                orderLine.quantityText = "0/0";
                                pendingQueue.add(orderLine);
                            }
                        }
                    }

                    if (LocationSettings.clientCode.equals(AppConstants.CLIENT_PRE_ORDER)) {
                        PreOrderPdf preOrderPdf = new PreOrderPdf();
                        generatedFilePath = preOrderPdf.createPdf(this, pendingQueue);
                    } else if (LocationSettings.clientCode.equals(AppConstants.CLIENT_SAP)) {
                        PreOrderPdfWriter preOrderPdfWriter = new PreOrderPdfWriter();
                        generatedFilePath = preOrderPdfWriter.generatePdf(this, pendingQueue, includeDetails);
                        includeDetails = false;
                    }
                    shareDocument(2, pendingAction, generatedFilePath);
                } else if (shareMode == 3 && pendingAction == 9) {
                    if (LocationSettings.clientCode.equals(AppConstants.CLIENT_PRE_ORDER)) {
                        PriceListPdfWriter priceListPdfWriter = new PriceListPdfWriter();
                        generatedFilePath = priceListPdfWriter.printPriceList(this, orderItems, selectedSetQty, selectedSetQtyUom);
                        PriceListExporter priceListExporter = new PriceListExporter();
                        priceListExporter.exportPriceList(this, orderItems, selectedSetQty, selectedSetQtyUom);
                        shareDocument(2, pendingAction, generatedFilePath);
                    } else {
                        MessageBuilder.create(this,
                                0,
                                2,
                                getString(R.string.Msg_EmailNotAvailable)
                        ).show();
                    }
                }
            }
        } catch (Exception ex) {
            m0_2.C(this, "doCancel", ex);
        }
    }

    /**
     * Price of a line in the default unit. When unitPriceByUom is 1, the stored price is
     * multiplied by numerator over denominator of the matching unit, so a price of 2.5 with 12/1
     * gives 30. The matching unit is the item's unit whose code or display name equals defaultUom,
     * ignoring case. When none matches, the last unit in the line's own list is used, or the
     * line's own numerator and denominator if that list is empty. With the setting off, or on
     * error, the stored price is returned.
     */
    public final double getUnitPrice(OrderLine2 orderLine) {
        try {
            boolean isUOM_Found = false;
            String defaultUomCode = AppHelper.defaultUom.toUpperCase();
            ArrayList uomList = AppHelper.getAllBuomByItem(this, orderLine.itemCode);
            for (int cntr = 0; cntr < uomList.size(); cntr++) {
                UnitOfMeasure uomObject = (UnitOfMeasure) uomList.get(cntr);
                if (defaultUomCode.equals(uomObject.uomCode.toUpperCase()) || defaultUomCode.equals(uomObject.displayUom.toUpperCase())) {
                    if (LocationSettings.unitPriceByUom == 1) {
                        double stdUOM = ((UnitOfMeasure) uomList.get(cntr)).numerator / ((UnitOfMeasure) uomList.get(cntr)).denominator;
                        return orderLine.price * stdUOM;
                    }
                    isUOM_Found = true;
                }
            }
            if (!isUOM_Found) {
                // fall back to the last UOM of the item, or to the item's own conversion
                if (orderLine.uomList != null && orderLine.uomList.size() > 0) {
                    if (LocationSettings.unitPriceByUom == 1) {
                        double stdUOM = ((UnitOfMeasure) orderLine.uomList.get(orderLine.uomList.size() - 1)).numerator / ((UnitOfMeasure) orderLine.uomList.get(orderLine.uomList.size() - 1)).denominator;
                        return orderLine.price * stdUOM;
                    }
                } else {
                    if (LocationSettings.unitPriceByUom == 1) {
                        double stdUOM = orderLine.numerator / orderLine.denominator;
                        return orderLine.price * stdUOM;
                    }
                }
            }
        } catch (Exception ex) {
            m0_2.C(this, "getDefaultUOMUnitPrice", ex);
        }
        return orderLine.price;
    }

    /**
     * Same entries and removal rules as onPrepareMenu, returned as MenuItem2 entries for the
     * custom toolbar; the first entry, with id -1, is the title. onCreate passes this list to
     * setupCustomToolbar except in visit mode.
     */
    public final ArrayList buildOptionsMenu() {
        ArrayList result = new ArrayList();
        result.add(new MenuItem2(-1, 0, getResources().getString(R.string.MenuText_option)));
        String commentTitle = "";
        if (LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_SAP)
                || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_1)
                || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_2)
                || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_3)
                || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_4)
                || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_5)
        ) {
            commentTitle = getString(R.string.TitleText_Order_Note);
        } else {
            commentTitle = getString(R.string.TitleText_Comment);
        }
        result.add(new MenuItem2(1, R.drawable.header_menu_messages, commentTitle));
        result.add(new MenuItem2(2, R.drawable.menu_header_delivery, getResources().getString(R.string.TitleText_OdrPriority)));
        result.add(new MenuItem2(3, R.drawable.menu_header_promo_summary, getResources().getString(R.string.TitleText_OdrPromoSummary)));
        result.add(new MenuItem2(4, R.drawable.menu_header_other_items, getResources().getString(R.string.MenuText_Other)));
        result.add(new MenuItem2(5, R.drawable.menu_header_credits, getResources().getString(R.string.LblText_Credit)));
        if (LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_PO_NUMBER_1) || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_PO_NUMBER_2))
            poReferenceLabel = getString(R.string.TitleText_PO_Number);
        else
            poReferenceLabel = getString(R.string.TitleText_PO_Reference);
        result.add(new MenuItem2(6, R.drawable.menu_header_po_ref, poReferenceLabel));
        result.add(new MenuItem2(7, R.drawable.menu_header_sales_mode, getResources().getString(R.string.TitleText_SalesMode)));
        String draftDocumentText;
        String priceListText;
        if (preOrderMode) {
            draftDocumentText = getString(R.string.LblText_PreOrderDocument);
            priceListText = getString(R.string.LblText_PreOrderPriceList);
        } else {
            draftDocumentText = getString(R.string.LblText_DraftOrderDocument);
            priceListText = getString(R.string.LblText_DraftOrderPriceList);
        }

        result.add(new MenuItem2(8, R.drawable.menu_header_icon_share, draftDocumentText));
        result.add(new MenuItem2(9, R.drawable.menu_header_icon_share, priceListText));
        result.add(new MenuItem2(10, R.drawable.header_menu_promotion, getResources().getString(R.string.LblText_Spot_discount)));
        if (LocationSettings.addDocumentEnabled == 1) {
            result.add(new MenuItem2(11, R.drawable.menu_header_add_notes, getResources().getString(R.string.LblText_add_document)));
        }
        if (LocationSettings.shipToEnabled == 1) {
            result.add(new MenuItem2(12, R.drawable.menu_header_add_notes, getResources().getString(R.string.LblText_Shipto)));
        }
        if (LocationSettings.specialRateComparisonEnabled != 0) {
            result.add(new MenuItem2(13, R.drawable.header_menu_promotion, getResources().getString(R.string.TitleText_SpecialRateComparison)));
        }
        if (preOrderMode && (RouteSettings.preOrderDocumentEnabled == 1 || RouteSettings.preOrderPriceListEnabled == 1) && (LocationSettings.shareDocumentMode != 0)) {
            if (RouteSettings.preOrderDocumentEnabled == 0)
                CommonMethods.removeOptionMenuById(8, result);
            if (RouteSettings.preOrderPriceListEnabled == 0)
                CommonMethods.removeOptionMenuById(9, result);
        } else if ((RouteSettings.draftDocumentEnabled == 1 || RouteSettings.draftPriceListEnabled == 1) && (LocationSettings.shareDocumentMode != 0)) {
            if (RouteSettings.draftDocumentEnabled == 0)
                CommonMethods.removeOptionMenuById(8, result);
            if (RouteSettings.draftPriceListEnabled == 0)
                CommonMethods.removeOptionMenuById(9, result);
        } else {
            CommonMethods.removeOptionMenuById(8, result);
            CommonMethods.removeOptionMenuById(9, result);
        }

        if (LocationSettings.otherItemsEnabled == 0)
            CommonMethods.removeOptionMenuById(4, result);

        if (!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_EXTENDED_AMOUNT_1) && (!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_EXTENDED_AMOUNT_2)) || (CustomerData.salesMode == 0 || (LocationSettings.salesModeEnabled == 0)))
            CommonMethods.removeOptionMenuById(5, result);
        if (preOrderMode) {
            CommonMethods.removeOptionMenuById(1, result);
            CommonMethods.removeOptionMenuById(2, result);
            CommonMethods.removeOptionMenuById(4, result);
            CommonMethods.removeOptionMenuById(5, result);
            CommonMethods.removeOptionMenuById(6, result);
            CommonMethods.removeOptionMenuById(7, result);
        }

        if (LocationSettings.poReferenceMode == 0) {
            CommonMethods.removeOptionMenuById(6, result);
        }

        if (LocationSettings.spotDiscountMode == 0) {
            CommonMethods.removeOptionMenuById(10, result);
        }

        if (LocationSettings.salesModeEnabled == 0) {
            CommonMethods.removeOptionMenuById(7, result);
        }
        return result;
    }

    /**
     * Binds the views and loads per-customer state. transactionItems becomes an alias of
     * TransactionBase.filterIds and orderItems a new empty list, so this must run before any
     * loader. Which header views are used depends on the client code: the listed clients get the
     * reference input and may hide the tax, and the rest get the scheme value and payment type
     * views.
     */
    public final void initializeViews() {
        try {
            this.assortmentHelper = new NormRepository(this);
            this.orderSaver = new PreOrderStore();
            this.transactionItems = TransactionBase.filterIds;
            orderItems = new ArrayList();
            this.headerLayout = (LinearLayout) this.findViewById(R.id.llMainHeader);
            final LinearLayout deliveryDateTitle = (LinearLayout) this.findViewById(R.id.llDeliveryTitle);
            this.saveButton = (FrameLayout) this.findViewById(R.id.btnSave);
            this.summaryListView = (RecyclerView) this.findViewById(R.id.listView_OrderSummary);
            this.totalValueView = (TextView) this.findViewById(R.id.txtTotalVal);
            final TextView totalValueTitle = (TextView) this.findViewById(R.id.txtTotalValTitle);
            this.noOfLinesView = (TextView) this.findViewById(R.id.txtNoOfLinesTitle);
            this.totalQtyView = (TextView) this.findViewById(R.id.txtTotalQtyTitle);
            this.couponView = (TextView) this.findViewById(R.id.txtCouponTitle);
            if (LocationSettings.taxInclusive == 1)
                ((TextView) this.findViewById(R.id.txtTotalValTitle)).setText(this.getString(R.string.LblText_Net_invoice_Amt));
            else
                ((TextView) this.findViewById(R.id.txtTotalValTitle)).setText(this.getString(R.string.LblText_NetPayable_Title));
            if (!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_EXTENDED_AMOUNT_1)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_SAP)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_TAX_LAYOUT_1)
                    && !LocationSettings.clientCode.equalsIgnoreCase("UL_ID")
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_1)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_2)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_3)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_4)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_5)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_EXTENDED_AMOUNT_2)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_TAX_LAYOUT_2)
            ) {
                this.custBalanceView = (TextView) this.findViewById(R.id.txtCustBal);
                this.schemeValueView = (TextView) this.findViewById(R.id.txtSchVal);
                this.taxTitleView = (TextView) this.findViewById(R.id.txtTaxTitle);
                this.totalTaxView = (TextView) this.findViewById(R.id.txtTotalTax);
                this.volumeDiscountView = (TextView) this.findViewById(R.id.txtVolDiscount);
                this.amountWithVatView = (TextView) this.findViewById(R.id.tvAMtWithVat);
                this.deliveryDateInput = (EditText) this.findViewById(R.id.editTextDeliveryDate);
                this.payTypeView = (TextView) this.findViewById(R.id.txtPayType);
                if (LocationSettings.salesModeEnabled == 1) {
                    this.findViewById(R.id.linPaymentType).setVisibility(View.VISIBLE);
                    final TextView paymentType = ((TextView) this.findViewById(R.id.txtPaymentType));
                    if (CustomerData.paymentType == 0) {
                        paymentType.setText(getResources().getString(R.string.LblText_Cash));
                    } else if (CustomerData.paymentType == 1) {
                        paymentType.setText(getResources().getString(R.string.LblText_Credit));
                    }
                } else {
                    this.findViewById(R.id.linPaymentType).setVisibility(View.INVISIBLE);
                }
                if (CustomerData.chequeAllowed == 0 || CustomerData.paymentType == 0)
                    payTypeView.setText(getString(R.string.LblText_Cash));
                else
                    payTypeView.setText(getString(R.string.LblText_Cash) + " & " + getString(R.string.LblText_Cheque));
            } else {
                this.custBalanceView = (TextView) this.findViewById(R.id.txtCustBal);
                this.taxTitleView = (TextView) this.findViewById(R.id.txtTaxTitle);
                this.totalTaxView = (TextView) this.findViewById(R.id.txtTotalTax);
                this.volumeDiscountView = (TextView) this.findViewById(R.id.txtVolDiscount);
                this.amountWithVatView = (TextView) this.findViewById(R.id.tvAMtWithVat);
                this.deliveryDateInput = (EditText) this.findViewById(R.id.editTextDeliveryDate);
                this.referenceInput = (EditText) this.findViewById(R.id.EditText02);
                this.payTypeView = (TextView) this.findViewById(R.id.txtPayType);

                // For the listed clients, the total tax is hidden when tax is not included in
                // prices. It is made invisible rather than gone, so the view keeps its space.
                if (LocationSettings.taxIncludedInPrice == 0) {
                    if (LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_SAP)
                            || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_TAX_LAYOUT_1)
                            || LocationSettings.clientCode.equalsIgnoreCase("UL_ID")
                            || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_1)
                            || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_2)
                            || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_3)
                            || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_4)
                            || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_5)
                            || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_TAX_LAYOUT_2)) {
                        this.totalTaxView.setVisibility(View.INVISIBLE);
                    }
                }
            }
            if (!this.preOrderMode) {
                headerToolbar.setTitle(getString(R.string.TitleText_OrderSummary));
            } else {
                headerToolbar.setTitle(getString(R.string.TitleText_PreOrderSummary));
            }
            CustomerRepository customer12PreferDb = new CustomerRepository(OrderSummaryV2.this);
            // The previous transaction's priority is used when priorityMode is not -1 and such a
            // priority exists; otherwise the customer's order priority is used. Either value is
            // one-based and is made zero-based, so 2 gives index 1, Medium.
            int highestPriority = customer12PreferDb.getPreviousTransactionPriority();
            if (this.appContext.priorityMode != -1 && highestPriority != -1) {
                this.selectedPriorityIndex = highestPriority - 1;
            } else {
                this.selectedPriorityIndex = customer12PreferDb.getOrderPriority() - 1;
            }
            OrderTransactionManager.orderPriority = this.selectedPriorityIndex + 1;
            int previousKey = this.getIntent().getIntExtra("PrevTransactionKey", -1);
            this.prevTransactionKey = previousKey;
            this.salesModeNames = new ArrayList();
            this.salesModeNames.add(this.getString(R.string.LblText_Cash));
            this.salesModeNames.add(this.getString(R.string.LblText_Credit));
            // salesModeIndex is preset from the customer's payment type, 1 for Credit or 0 for
            // Cash. The exception is a customer with sales mode 1 while the feature is on: the
            // index then stays -1 and the user must choose.
            if (CustomerData.paymentType != 0) {
                if (CustomerData.salesMode != 1 || LocationSettings.salesModeEnabled != 1)
                    this.salesModeIndex = 1;
            } else {
                this.salesModeNames.remove(1);
                if (CustomerData.salesMode != 1 || LocationSettings.salesModeEnabled != 1)
                    this.salesModeIndex = 0;
            }
            this.customerTextView = (TextView) this.findViewById(R.id.tvCstText);
            this.customerLabel = new SpannableString(CustomerData.customerName + " (" + CustomerData.customerCode + ")");
            final AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
            // The span starts at name length + 1, the "(" after the space, so only the bracketed
            // code gets 16 dp and the value colour.
            this.customerLabel.setSpan(sizeSpan, CustomerData.customerName.length() + 1, this.customerLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            final int valueColor = this.getResources().getColor(R.color.xva_txt_color_filedValues);
            final ForegroundColorSpan valueColorSpan = new ForegroundColorSpan(valueColor);
            this.customerLabel.setSpan(valueColorSpan, CustomerData.customerName.length() + 1, this.customerLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.saveButton.setOnClickListener(new ActionClickListener5(0, this));

            this.noMatchView = (TextView) this.findViewById(R.id.tvNoMatchItem);
            this.appBar = (AppBarLayout) this.findViewById(R.id.appBarLayout);
            GestureDetector gActionScroll = new GestureDetector(this, new ScrollGestureListener(this, 1));
            summaryListView.setOnTouchListener(new ScrollLockTouchListener(gActionScroll, 0));
        } catch (Exception e) {
            m0_2.C(this, "initialize", e);
        }

    }

    /**
     * Checks the minimum quantity before the minimum value and shows at most one alert; a minimum
     * of zero skips its test. Ordering 7 against a minimum of 10 reports 3 missing, and a total of
     * "1,200.00" against a minimum value of 1500 reports 300. False means an alert is up, and its
     * yes continues under actionMinQuantity or actionMinValue. An exception, such as
     * formattedTotal not yet set, also returns false but shows no alert.
     */
    public final boolean isMinQuantityAndValueSatisfied() {
        try {
            double minOrderQuantity = CustomerSaleInfo.minimumOrderQuantity;
            if (minOrderQuantity > 0 && totalOrderedQty < minOrderQuantity) {
                String min_order_qty = this.getString(R.string.Msg_MinorderQunatity1) + " " + AppUtils.round(CustomerSaleInfo.minimumOrderQuantity - totalOrderedQty, StartupLoader.version) + " " + getString(R.string.Msg_MinorderQunatity2);
                this.showAlertDialog(getString(R.string.Msg_Prompt), min_order_qty, actionMinQuantity, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                return false;
            } else if (CustomerSaleInfo.minimumOrderValue > 0 && Double.parseDouble(this.formattedTotal.replace(",", "")) < CustomerSaleInfo.minimumOrderValue) {
                String min_order_value1 = getString(R.string.Msg_MinorderValue1) + " " + AppUtils.round(CustomerSaleInfo.minimumOrderValue - Double.parseDouble(this.formattedTotal.replace(",", "")), StartupLoader.version) + " " + getString(R.string.Msg_MinorderValue2);
                this.showAlertDialog(getString(R.string.Msg_Prompt), min_order_value1, actionMinValue, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                return false;
            }
            return true;
        } catch (Exception ex) {
            m0_2.C(this, "isMinQuantityAndValueSatisfied", ex);
            return false;
        }
    }

    /**
     * Loads the header for visit mode. Totals are reset and orderItems is cleared first, so
     * loadVisitOrderDetails must run after this. Quantity, line count, tax and net-off come from
     * the visit's invoice header. The total and balance come from the sum of positive balance due
     * over the customer's non-void type 1 transactions in this visit and route. The coupon amount
     * is stored into PromotionCalculator2.
     */
    public final void loadVisitHeaderData() {
        Cursor TableCursor = null;
        //populate order summary data
        try {
            this.grossAmount = 0.0;
            this.totalAmount = 0.0;     // clear before populating
            orderItems.clear();
            this.totalQuantity = 0.0;
            this.lineCount = 0;
            this.taxAmount = 0.0;
            this.netOffAmount = 0.0;
            this.totalBalanceAmount = 0.0;
            this.taxRatio = 0.0;
            this.taxPercentage = 0.0;
            new InvoiceTransaction(this);
            TableCursor = InvoiceTransaction.queryInvoiceHeaderFromVisit(1);
            if (TableCursor != null && TableCursor.moveToFirst()) {
                // DisplayQuantity is used instead of TotalQty whenever displayQuantityMode is
                // above zero, and the net-off includes tax when taxInclusive is 1.
                if (LocationSettings.displayQuantityMode > 0.0F)
                    this.totalQuantity = TableCursor.getDouble(TableCursor.getColumnIndexOrThrow("DisplayQuantity"));
                else
                    this.totalQuantity = TableCursor.getDouble(TableCursor.getColumnIndexOrThrow("TotalQty"));
                this.lineCount = TableCursor.getInt(TableCursor.getColumnIndexOrThrow("NoOfItems"));
                this.taxAmount = TableCursor.getDouble(TableCursor.getColumnIndexOrThrow("TaxAmount"));
                if (LocationSettings.taxInclusive == 1)
                    this.netOffAmount = TableCursor.getDouble(TableCursor.getColumnIndexOrThrow("NetOffAmountWithTax"));
                else
                    this.netOffAmount = TableCursor.getDouble(TableCursor.getColumnIndexOrThrow("NetOffAmount"));
            }

            String sql = "SELECT Count(*) AS NoOfLines, SUM(BalanceDueAmount) AS TotalAmount, SUM(CouponDiscountAmount) AS CouponDiscountAmount  FROM RtCstTrnHeader  WHERE  VoidIndicator = 0 AND  TransactionType =1 AND CustomerID = "
                    + CustomerData.customerId
                    + " AND VisitKey = " + CustomerVisitControl.visitKey
                    + " AND RouteKey = " + RouteControlRepository.routeKey
                    + " AND BalanceDueAmount > 0";
            Cursor c = appContext.database.rawQuery(sql);

            if (c != null && c.moveToFirst()) {
                this.totalBalanceAmount = c.getDouble(c.getColumnIndexOrThrow("TotalAmount"));
                this.totalAmount = c.getDouble(c.getColumnIndexOrThrow("TotalAmount"));
                PromotionCalculator2.couponAmount = c.getDouble(c.getColumnIndexOrThrow("CouponDiscountAmount"));
            }
            if (c != null)
                c.close();
            // Gross is the total less the header tax, so a total of 115 with tax 15 gives 100.
            this.grossAmount = this.totalAmount - this.taxAmount;

            if (LocationSettings.taxIncludedInPrice == 1) {
                this.totalBalanceAmount = FormHelpers.scaleAndOffset(this.grossAmount, TaxCalculator.taxPercentage, 100.0, this.grossAmount);
            }

            Context context = OrderTransactionManager.currentContext;
            switch (LocationSettings.roundingMode) {
                case 1:
                    formattedTotal = AppUtils.roundToText(PromotionCalculator2.payableTotal);
                    break;
                case 2:
                    formattedTotal = CommonMethods.getCentsRoundValue(PromotionCalculator2.payableTotal);
                    break;
                case 3:
                    formattedTotal = AppUtils.formatAmount(AppUtils.round(PromotionCalculator2.payableTotal, 0), StartupLoader.version);
                    break;
                case 4:
                    formattedTotal = AppUtils.formatAmount(AppUtils.roundUp(PromotionCalculator2.payableTotal), StartupLoader.version);
                    break;
                default:
                    formattedTotal = AppUtils.formatAmount(AppUtils.round(PromotionCalculator2.payableTotal, StartupLoader.version), StartupLoader.version);
                    break;
            }
            // formattedTotal ends up as totalAmount rounded and formatted, which updateHeaderData
            // shows with the currency symbol.
            formattedTotal = AppUtils.formatAmount(AppUtils.round(this.totalAmount, StartupLoader.version), StartupLoader.version);
            this.totalValueView.setText(appContext.currencySymbol + formattedTotal);
        } catch (Exception e) {
            AppHelper.logError("loadOrderVisitSummaryHeaderData", e, "OrderSummaryV2");
        } finally {
            if (TableCursor != null)
                TableCursor.close();
        }
    }

    /**
     * Request codes: 1 scratch card, 2 the code passed when PremiumOrder starts, 3 spot discount,
     * 4 ImageViewer, 5 ship-to. For 2 and 3, only RESULT_OK reloads the view.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            AppHelper.writeLogWithLevel(4, "OnActivityResult req:" + requestCode + ",res:" + resultCode, this.getClass().getSimpleName(), "NAV");
            if (requestCode == 1) {
                // Set before the result is checked, so a cancelled game is not offered again and
                // setBackView still refuses to leave.
                this.scratchCardState = 2;
                if (resultCode == RESULT_CANCELED) {
                    MessageBuilder.create(this,
                            1,
                            2,
                            "Scratch card not found"
                    ).show();
                } else {
                    if (resultCode == RESULT_OK) {
                        // Card status 5 shows the rows with the card value; any OK result then
                        // reloads the view.
                        if (ScratchCardGame.ScratchCardObj.cardStatus == 5) {
                            this.findViewById(R.id.linRow8).setVisibility(View.VISIBLE);
                            this.findViewById(R.id.tableRow8).setVisibility(View.VISIBLE);
                            TextView txtScratchCardValue = (TextView) this.findViewById(R.id.txtScratchCardValue);
                            txtScratchCardValue.setText(Html.fromHtml(this.getString(R.string.LblText_ScratchCardValue) + "<b>" + String.valueOf(ScratchCardGame.ScratchCardObj.cardValue) + "</b>"));
                        }
                        this.loadViewInThread();
                        MessageBuilder.create(this,
                                1,
                                4,
                                "Scratch Card updated successfully"
                        ).show();
                    }
                }
            } else if (requestCode == 2 || requestCode == 3) {
                if (resultCode == RESULT_OK) {
                    this.loadViewInThread();
                }
            } else if (requestCode == 4) {
                if (resultCode == RESULT_OK) {
                    pdfPath = data.getStringExtra("com.evdenor.xnapppresales.INTENT_DATA_PDF");
                }
            } else if (requestCode == 5) {
                // An existing invoice note counts as a chosen address even when the ship-to screen
                // was cancelled.
                if ((OrderTransactionManager.invoiceNote != null) || resultCode == RESULT_OK) {
                    shipToSelected = true;
                }
            }
        } catch (Exception ex) {
            m0_2.C(this, "onActivityResult", ex);
        }
    }

    /**
     * Handles back by priority. An open search view is collapsed and the query cleared. Visit mode
     * asks before leaving. With VAT orders and more than one of them, the user confirms or
     * discards the order. Otherwise a plain go-back question is shown. Each alert continues in
     * onDialogAction or onDialogDismiss.
     */
    @Override
    public final void onBackPressed() {
        try {
            if (headerToolbar.hasExpandedActionView()) {
                headerToolbar.collapseActionView();
                searchText = "";
            } else if (fromVisitSummary) {
                String completeMessage = getString(R.string.Msg_DoUWantGoBack);
                String promptTitle = getString(R.string.Msg_Prompt);
                String positiveText = getResources().getString(R.string.Msg_Yes);
                String negativeText = getResources().getString(R.string.Msg_No);
                showAlertDialog(promptTitle, completeMessage, actionGoBack, false, false,
                        positiveText, negativeText);
            } else if (LocationSettings.vatOrderMode != 0 && OrderTakingV2.vatOrderCount > 1) {
                String completeMessage = this.getString(R.string.Msg_ConfirmingVatSecondOrder);
                String promptTitle = this.getString(R.string.Lbl_Prompt);
                String positiveText = this.getString(R.string.Lbl_ConfirmOrder);
                String negativeText = this.getString(R.string.Lbl_DiscardOrder);

                showAlertDialog(promptTitle, completeMessage, this.actionDiscardOrder, false, false, positiveText, negativeText);
            } else {
                String completeMessage = this.getString(R.string.Msg_DoUWantGoBack);
                String promptTitle = this.getString(R.string.Msg_Prompt);
                String positiveText = this.getResources().getString(R.string.Msg_Yes);
                String negativeText = this.getResources().getString(R.string.Msg_No);
                this.showAlertDialog(promptTitle, completeMessage, this.actionGoBack, false, false,
                        positiveText, negativeText);
            }
        } catch (Exception ex) {
            m0_2.C(this, "onBackPressed", ex);
        }

    }

    /**
     * setLanguage runs first, before super.onCreate and setContentView. When markActivityLoaded
     * returns true, the new instance finishes at once. Visit mode reads the header, then the
     * lines, and shows them directly; otherwise loadViewInThread loads in the background.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        try {
            spotDiscountApplied = false;
            refreshOnReturn = true;
            // The PreOrder flag comes from the caller, and for pre-orders so do the set quantity
            // and unit; fromVisitSummary is read further down.
            preOrderMode = this.getIntent().getBooleanExtra("PreOrder", false);
            if (preOrderMode) {
                selectedSetQty = this.getIntent().getIntExtra("SELECTED_SET_QTY", -1);
                selectedSetQtyUom = this.getIntent().getStringExtra("SELECTED_SET_QTY_UOM");
            }

            AppHelper.writeLogWithLevel(4, "onCreate", getClass().getSimpleName(), "NAV");
            setContentView(R.layout.order_summary_v2);

            String title = "";
            if (!preOrderMode)
                title = getString(R.string.TitleText_OrderSummary);
            else
                title = getString(R.string.TitleText_PreOrderSummary);

            if (getIntent() != null) {
                fromVisitSummary = getIntent().getBooleanExtra("isFromVisitSummary", false);
            }
            // opened from the visit summary: read-only view without options
            if (fromVisitSummary == true)
                setupCustomToolbar(null, null, title);
            else {
                ArrayList extras = new ArrayList();
                extras.add(Integer.valueOf(102));
                extras.add(Integer.valueOf(103));

                setupCustomToolbar(extras, buildOptionsMenu(), title);
            }

            // The result is preset to RESULT_CANCELED, so leaving without finishOrder reports a
            // cancel.
            setResult(RESULT_CANCELED, new Intent());
            this.appContext = (VelmetixPreSalesMain) this.getApplicationContext();
            initializeViews();
            // The promotion check runs first. Only when it shows no alert are the minimum SKU and
            // pending promotion alerts shown.
            if (!fromVisitSummary && !checkOrderValueLessPromotion()) {
                if (!appContext.minSkuItems.isEmpty()) {
                    AppUtils.showMinSkuAlert(OrderSummaryV2.this, getString(R.string.LblText_MinSKU), appContext.minSkuItems);
                }
                if (appContext.pendingPromotions.isEmpty() && appContext.pendingPromotionGroups.isEmpty()) {

                } else {
                    AppUtils.showPromotionAlert(OrderSummaryV2.this, appContext.pendingPromotions, appContext.pendingPromotionGroups);
                }
            }
            AppHelper.writeLogWithLevel(4, "OnCreate:End", getClass().getSimpleName(), "NAV");
            if (fromVisitSummary) {
                this.loadVisitHeaderData();
                updateHeaderData();
                loadVisitOrderDetails();
                loadOrderSummaryData(OrderSummaryV2.orderItems);
            } else {
                loadViewInThread();
            }

            // With spotDiscountMode above 1, each ordered line keeps its current net and promotion
            // amounts in savedNetAmount and savedPromotionAmount.
            if (LocationSettings.spotDiscountMode > 1) {
                for (OrderLine2 item : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
                    if (item.quantity > 0) {
                        item.savedNetAmount = item.netAmount;
                        item.savedPromotionAmount = item.promotionAmount;
                    }
                }

            }
            TintUtils.applyTint(
                    DrawableHelper
                            .wrap(this.findViewById(R.id.llTotalValue).getBackground()).mutate()
                    , VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

            TintUtils.applyTint(
                    DrawableHelper
                            .wrap(saveButton.getBackground()).mutate()
                    , VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            if (fromVisitSummary) {
                this.findViewById(R.id.toolbar_footer).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            m0_2.C(this, "onCreate", e);
        }

    }

    /**
     * Builds the delivery date picker. The date is formatted as dd/MM/yyyy with an English locale
     * and then cut by position: characters 0-1 are the day, 3-4 the month, and 6 onward the year.
     * The month is lowered by one because DatePickerDialog counts months from 0. Returns null on
     * error.
     */
    @Override
    public final Dialog onCreateDialog(int id) {
        try {
            final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
            String df = AppUtils.formatDate(OrderTransactionManager.getDeliveryDate(), format);

            final int year = Integer.valueOf(df.substring(6));
            final int month = Integer.valueOf(df.substring(3, 5)) - 1;
            final int day = Integer.valueOf(df.substring(0, 2));
            return new DatePickerDialog(this, this.dateSetListener, year, month, day);
        } catch (Exception e) {
            m0_2.C(this, "onCreateDialog", e);
        }
        return null;
    }

    @Override
    public final void onDestroy() {
        // Resources are released here, and also in finishOrder and onDialogAction when vatOrderMode is
        // 1.
        AppUtils.removeLoadedActivity(this, "OrderSummary - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            if (activeDialogFragment != null) {
                activeDialogFragment.dismiss();
            }
        } catch (Exception exp) {
            m0_2.C(this, "onPause", exp);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /**
     * Rebuilds summaryItems, totalOrderedQty and volumeTotal from the given lines, and installs a
     * new layout manager and adapter on each call. The amount text depends on the client code: the
     * extended-amount clients show extendedAmount, the tax-layout group shows the net amount and
     * may add tax to the promotion, and the rest show the net amount. Some lines are changed in
     * place: a price text of "0" is replaced, and a zero promoQuantity is set to the quantity.
     */
    public final void loadOrderSummaryData(ArrayList itemsList) {
        try {
            summaryItems.clear();
            totalOrderedQty = 0;
            volumeTotal = 0.0;
            for (OrderLine2 tempDt : (ArrayList<OrderLine2>) itemsList) {
                double calculatedAmount = 0.0;
                SummaryItemDetails itemObj = new SummaryItemDetails();
                itemObj.itemCode = tempDt.itemCode;
                itemObj.description = tempDt.description;
                itemObj.itemNumber = tempDt.itemNumber;
                itemObj.quantity = (int) tempDt.quantity;
                itemObj.freeQuantity = tempDt.freeQuantity;
                itemObj.quantityText = tempDt.quantityText;
                itemObj.shortDescription = tempDt.shortDescription;
                itemObj.promotionAmount = tempDt.promotionAmount;
                itemObj.promoSlab = tempDt.promoSlab;
                itemObj.promoNextSlab = tempDt.promoNextSlab;
                itemObj.itemType = tempDt.itemType;
                itemObj.promoCode = tempDt.promoCode;
                itemObj.thumbnailUrl = tempDt.thumbnailUrl;
                itemObj.modifiedDateTime = tempDt.modifiedDateTime;
                itemObj.imageUrl = tempDt.imageUrl;
                if (tempDt.priceText != null && tempDt.priceText.equals("0")) {
                    tempDt.priceText = AppHelper.getPriceText(OrderSummaryV2.this, tempDt.itemCode, tempDt.freeQuantity);
                }
                itemObj.priceText = tempDt.priceText;
                itemObj.unitPrice = getUnitPrice(tempDt);
                itemObj.unitPriceText = String.valueOf(itemObj.unitPrice);
                itemObj.priceCode = tempDt.priceCode;
                // The shown price is the base price plus deposit, excise and surcharge.
                itemObj.formattedPrice = AppHelper.formatPrice(OrderSummaryV2.this, tempDt.itemCode,
                        tempDt.basePrice + AppUtils.toDouble(tempDt.depositAmount) + tempDt.exciseAmount + AppUtils.toDouble(tempDt.surchargeAmount), true, "");
                if (LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_EXTENDED_AMOUNT_1)
                        || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_EXTENDED_AMOUNT_2)
                ) {
                    itemObj.amountText = AppUtils.formatAmount(AppUtils.round(tempDt.extendedAmount, StartupLoader.version), StartupLoader.version);
                } else if (LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_SAP)
                        || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_TAX_LAYOUT_1)
                        || LocationSettings.clientCode.equalsIgnoreCase("UL_ID")
                        || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_1)
                        || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_2)
                        || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_3)
                        || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_4)
                        || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_5)
                        || LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_TAX_LAYOUT_2)
                ) {
                    if (LocationSettings.taxInclusive != 1) {
                        // The promotion value is the per-unit promotion amount times the promotion
                        // quantity when usePromotionQuantity is 1, and times the ordered quantity
                        // otherwise; 1.5 times 4 gives 6.
                        calculatedAmount = tempDt.promotionAmount * (LocationSettings.usePromotionQuantity == 1 ? tempDt.promoQuantity : tempDt.quantity);
                        if (calculatedAmount > 0) {
                            itemObj.amountText = AppUtils.formatAmount(AppUtils.round(tempDt.netAmount, StartupLoader.version), StartupLoader.version);
                            itemObj.promotionText = AppUtils.formatAmount(AppUtils.round(calculatedAmount, StartupLoader.version), StartupLoader.version);
                        } else {
                            itemObj.amountText = AppUtils.formatAmount(AppUtils.round(tempDt.netAmount, StartupLoader.version), StartupLoader.version);
                            itemObj.promotionText = AppUtils.formatDecimal(calculatedAmount);
                        }
                    } else {
                        // promotion amount shown with its tax
                        double taxAmt = 0.0;
                        double netAmt = 0.0;
                        if (LocationSettings.taxIncludedInPrice == 1) {
                            taxAmt = TaxCalculator.taxPercentage;
                            netAmt = tempDt.netAmount;
                            netAmt = FormHelpers.scaleAndOffset(netAmt, taxAmt, 100.0, netAmt);
                        } else {
                            if (tempDt.bonusPromotionId != null && tempDt.bonusPromotionId.length() > 0)
                                taxAmt = tempDt.bonusTaxRate;         // tax of bonus items
                            else
                                taxAmt = tempDt.taxRate;         // tax of normal items
                            netAmt = tempDt.netAmount;
                        }

                        // A zero promotion quantity is filled from the quantity before use, which
                        // changes the line itself.
                        if (tempDt.promoQuantity == 0)
                            tempDt.promoQuantity = tempDt.quantity;
                        calculatedAmount = tempDt.promotionAmount * (LocationSettings.usePromotionQuantity == 1 ? tempDt.promoQuantity : tempDt.quantity);
                        // Tax on the promotion at the chosen rate: 6 at 10 percent adds 0.6, shown
                        // as 6.6.
                        double calculatedTax = tempDt.promotionAmount * (LocationSettings.usePromotionQuantity == 1 ? tempDt.promoQuantity : tempDt.quantity) * taxAmt / 100;
                        calculatedAmount += calculatedTax;
                        if (calculatedAmount > 0) {
                            itemObj.amountText = AppUtils.formatAmount(AppUtils.round(netAmt, StartupLoader.version), StartupLoader.version);
                            itemObj.promotionText = AppUtils.formatAmount(AppUtils.round(calculatedAmount, StartupLoader.version), StartupLoader.version);
                        } else {
                            itemObj.amountText = AppUtils.formatAmount(AppUtils.round(netAmt, StartupLoader.version), StartupLoader.version);
                            itemObj.promotionText = AppUtils.formatDecimal(calculatedAmount);
                        }
                    }
                } else {
                    calculatedAmount = tempDt.promotionAmount * (LocationSettings.usePromotionQuantity == 1 ? tempDt.promoQuantity : tempDt.quantity);
                    if (calculatedAmount > 0) {
                        itemObj.amountText = AppUtils.formatAmount(AppUtils.round(tempDt.netAmount, StartupLoader.version), StartupLoader.version);
                        itemObj.promotionText = AppUtils.formatAmount(AppUtils.round(calculatedAmount, StartupLoader.version), StartupLoader.version);
                    } else {
                        itemObj.amountText = AppUtils.formatAmount(AppUtils.round(tempDt.netAmount, StartupLoader.version), StartupLoader.version);
                        itemObj.promotionText = AppUtils.formatDecimal(calculatedAmount);
                    }
                }
                // The line tax is the per-unit tax times the quantity.
                itemObj.taxTotal = AppUtils.round((double) (tempDt.taxAmount * tempDt.quantity), StartupLoader.version);
                itemObj.quantity = (int) tempDt.quantity;
                itemObj.freeGood = tempDt.isFreeGood;
                itemObj.isPromotionItem = tempDt.isPromotionItem;
                itemObj.taxAmount = tempDt.taxAmount;
                boolean matchFound = false;
                // free goods of the same item are shown as one line
                if (itemObj.freeGood == 1) {
                    // A free good of an item that already has a free row is added to that row's
                    // quantity and not listed again, so free lines of 2 and 3 give one row of 5.
                    // Only the first free line of the item adds to totalOrderedQty.
                    for (int cntr = 0; cntr < summaryItems.size(); cntr++) {
                        SummaryItemDetails temp = (SummaryItemDetails) summaryItems.get(cntr);
                        if (temp.itemCode.equals(tempDt.itemCode) && (temp.freeGood == 1)) {
                            temp.quantity = temp.quantity + (int) tempDt.quantity;
                            temp.quantityText = AppHelper.setUnitDisplay(temp.quantity, tempDt.itemType, OrderSummaryV2.this, temp.itemCode, "", true);
                            summaryItems.set(cntr, temp);
                            matchFound = true;
                            break;
                        }
                    }
                    if (!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_EXTENDED_AMOUNT_1)
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_SAP)
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_TAX_LAYOUT_1)
                            && !LocationSettings.clientCode.equalsIgnoreCase("UL_ID")
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_1)
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_2)
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_3)
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_4)
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_5)
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_EXTENDED_AMOUNT_2)
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_TAX_LAYOUT_2)
                    )
                        itemObj.amountText = AppUtils.formatAmount(AppUtils.round(tempDt.netAmount, StartupLoader.version), StartupLoader.version) + "(" + getString(R.string.LblText_OrdSummaryF) + ")";
                    else
                        itemObj.amountText = AppUtils.formatAmount(AppUtils.round(tempDt.extendedAmount, StartupLoader.version), StartupLoader.version) + "(" + getString(R.string.LblText_OrdSummaryF) + ")";
                    itemObj.quantityText = AppHelper.setUnitDisplay(itemObj.quantity, tempDt.itemType, OrderSummaryV2.this, itemObj.itemCode, "", true);
                }

                // Promotion items get a "(P)" suffix, which replaces any free goods text set
                // above.
                if (tempDt.isPromotionItem) {
                    if (!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_EXTENDED_AMOUNT_1)
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_SAP)
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_TAX_LAYOUT_1)
                            && !LocationSettings.clientCode.equalsIgnoreCase("UL_ID")
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_1)
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_2)
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_3)
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_4)
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_5)
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_EXTENDED_AMOUNT_2)
                            && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_TAX_LAYOUT_2)
                    )

                        itemObj.amountText = AppUtils.formatAmount(AppUtils.round(tempDt.netAmount, StartupLoader.version), StartupLoader.version) + "(P)";
                    else
                        itemObj.amountText = AppUtils.formatAmount(AppUtils.round(tempDt.extendedAmount, StartupLoader.version), StartupLoader.version) + "(P)";
                }
                itemObj.promotionLabel = tempDt.promotionLabel;
                itemObj.statusLabel = tempDt.statusLabel;
                itemObj.noteText = tempDt.noteText;
                itemObj.infoText = tempDt.infoText;
                itemObj.showInList = tempDt.showInList;
                if (!matchFound) {
                    totalOrderedQty = (int) (totalOrderedQty + itemObj.quantity);
                    summaryItems.add(itemObj);
                }

                if (LocationSettings.volumeCheckEnabled == 1)
                    volumeTotal += tempDt.unitVolume * tempDt.quantity;
            }
            // Sorted with the given comparator and then reversed, so the rows come out in the
            // opposite of the comparator's order.
            if (LocationSettings.sortSummary == 1) {
                Collections.sort(summaryItems, new androidx.coordinatorlayout.widget.h_2(28));
                Collections.reverse(summaryItems);
            }
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            summaryListView.setLayoutManager(layoutManager);
            // An empty result, such as a search with no match, hides the list and shows the
            // no-match text.
            if (!summaryItems.isEmpty()) {
                summaryListView.setVisibility(View.VISIBLE);
                noMatchView.setVisibility(View.GONE);
                RecyclerView recyclerViewForItems = summaryListView;
                MMTCollectionItemCallback summaryItemCallback = new MMTCollectionItemCallback(OrderSummaryV2.this);
                SummaryItemAdapter itemAdapter = new SummaryItemAdapter();
                itemAdapter.items = summaryItems;
                itemAdapter.layoutResId = R.layout.ordersummary_listview_readonly_v2;
                itemAdapter.clickHandler = summaryItemCallback;
                itemAdapter.app = (VelmetixPreSalesMain) getApplicationContext();
                recyclerViewForItems.setAdapter(itemAdapter);
            } else {
                summaryListView.setVisibility(View.GONE);
                noMatchView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            m0_2.C(this, "loadOrderSummaryData", e);
        }
    }

    /**
     * Resets the norm sums, shows a non-cancelable progress dialog and starts the load on a new
     * thread with UiActionRunnable2. The results arrive after this method returns.
     */
    public final void loadViewInThread() {
        try {
            this.loadedTotal = 0.0;
            this.achievedCount = 0;
            String progressText = this.getString(R.string.Msg_Loading);
            this.loadingDialog = ProgressDialog.show(this, "", progressText, true, false);
            new Thread(new UiActionRunnable2(this, 0)).start();
        } catch (Exception e) {
            m0_2.C(this, "loadViewInThread", e);
        }
    }

    /**
     * Reads the visit order lines into orderItems by appending, so loadVisitHeaderData must clear
     * the list first. For a language other than English, the primary and secondary description
     * columns are swapped. Free goods keep zero amounts, and a priceText of "0" makes
     * loadOrderSummaryData look the price text up.
     */
    public final void loadVisitOrderDetails() {
        Cursor c = null;
        try {
            String item_description = "ItemDescription";
            String item_desc_secondary_description = "ItemDescriptionA";
            if (AppHelper.language != null
                    && AppHelper.language.length() != 0
                    && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))
            ) {
                item_description = "ItemDescriptionA";
                item_desc_secondary_description = "ItemDescription";
            }

            new InvoiceTransaction(this);
            c = InvoiceTransaction.queryVisitSummaryDetails(1);
            if (c != null && c.moveToFirst()) {
                do {
                    final OrderLine2 tempDt = new OrderLine2();
                    tempDt.itemNumber = c.getString(c.getColumnIndexOrThrow("ItemNUmber"));
                    tempDt.itemCode = c.getString(c.getColumnIndexOrThrow("ItemCode"));
                    tempDt.quantity = c.getDouble(c.getColumnIndexOrThrow("ItemQuantity"));
                    tempDt.description = c.getString(c.getColumnIndexOrThrow(item_description));
                    tempDt.secondaryDescription = c.getString(c.getColumnIndexOrThrow(item_desc_secondary_description));
                    tempDt.imageUrl = c.getString(c.getColumnIndexOrThrow("ProductImageURL"));
                    tempDt.thumbnailUrl = c.getString(c.getColumnIndexOrThrow("Thumbnail_ProductImageURL"));
                    tempDt.modifiedDateTime = c.getString(c.getColumnIndexOrThrow("ModifiedDateTime"));
                    tempDt.shortDescription = c.getString(c.getColumnIndexOrThrow("ShortDescription"));
                    tempDt.netAmount = c.getDouble(c.getColumnIndexOrThrow("NetAmount"));
                    tempDt.itemType = c.getInt(c.getColumnIndexOrThrow("ItemTypeCode"));
                    tempDt.quantityText = AppHelper.setUnitDisplay(tempDt.quantity, tempDt.itemType, OrderSummaryV2.this, tempDt.itemCode, "", true);
                    tempDt.itemTypeLabel = AppHelper.getItemTypeLabel(OrderSummaryV2.this, tempDt.itemType, tempDt.itemCode);
                    tempDt.isFreeGood = c.getInt(c.getColumnIndexOrThrow("IsFreeGood"));
                    tempDt.numerator = c.getDouble(c.getColumnIndexOrThrow("Numerator"));
                    tempDt.denominator = c.getDouble(c.getColumnIndexOrThrow("Denominator"));
                    tempDt.freeQuantity = "0";
                    tempDt.priceText = "0";
                    tempDt.price = c.getDouble(c.getColumnIndexOrThrow("ItemPrice"));
                    if (tempDt.isFreeGood == 0) {
                        tempDt.taxAmount = c.getDouble(c.getColumnIndexOrThrow("TaxAmount"));
                        c.getDouble(c.getColumnIndexOrThrow("NetOffAmount"));
                        tempDt.extendedAmount = c.getDouble(c.getColumnIndexOrThrow("ExtendedAmount"));
                        tempDt.originalNetAmount = tempDt.netAmount = c.getDouble(c.getColumnIndexOrThrow("NetAmount"));
                        if (LocationSettings.taxInclusive == 1)
                            tempDt.promotionAmount = c.getDouble(c.getColumnIndexOrThrow("ItemTotalPromotionWithTax"));
                        else
                            tempDt.promotionAmount = c.getDouble(c.getColumnIndexOrThrow("ItemTotalPromotion"));
                    }
                    orderItems.add(tempDt);
                } while (c.moveToNext());
            }

        } catch (Exception ex) {
            AppHelper.logError("loadVisitSummaryOrderDetails", ex, OrderSummaryV2.this.getClass().getSimpleName());
        } finally {
            if (c != null)
                c.close();
        }
    }

    /**
     * Lists the outlet names for a non-cancelable choice, preselecting the outlet marked as
     * default and presetting servicedByOutletId to it. With several defaults the last one wins.
     * With none, nothing is preselected and servicedByOutletId keeps its earlier value.
     */
    public final void showServicedOutletPopup() {
        try {
            ArrayList servicedOutletNames = new ArrayList();
            int defaultOutlet = -1;
            int index = -1;
            for (ListEntry outlet : (ArrayList<ListEntry>) this.servicedOutlets) {
                index += 1;
                servicedOutletNames.add(outlet.name);
                if (outlet.isDefault == 1) {
                    this.servicedByOutletId = outlet.id;
                    defaultOutlet = index;
                }
            }

            CharSequence[] array = (CharSequence[]) servicedOutletNames.toArray(new String[servicedOutletNames.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(OrderSummaryV2.this);
            builder.setTitle(this.getResources().getString(R.string.TitleText_servicedOutlet));
            builder.setCancelable(false);

            builder.setSingleChoiceItems(array, defaultOutlet, new OutletPopupClickListener(this, 0));
            builder.create().show();
        } catch (Exception ex) {
            m0_2.C(this, "servicedOutletPopupDialog", ex);
        }
    }

    /**
     * Cancelling exit. Once a scratch card game has started, it only shows a message and stays on
     * the screen. Otherwise promotions are reset and the screen closes with RESULT_CANCELED.
     * spotDiscountApplied is cleared in both cases.
     */
    public final void setBackView() {
        try {
            spotDiscountApplied = false;
            if (this.scratchCardState != 0) {
                MessageBuilder.create(this,
                        1,
                        3,
                        getString(R.string.Msg_backAfterScratch)
                ).show();
                return;
            }
            PromotionCalculator p = new PromotionCalculator(OrderSummaryV2.this);
            p.reset();
            AppHelper.writeLogWithLevel(4, "setBackView: Finish - Cancelled", getClass().getSimpleName(), "NAV");
            this.setResult(RESULT_CANCELED);
            this.finish();
            AppUtils.onScreenClosed(this);
        } catch (Exception ex) {
            m0_2.C(this, "setBackView", ex);
        }

    }

    /**
     * Flips the button text between Credit and Cash; any text other than Credit becomes Credit.
     */
    public void toggleTrancTypeClick(View v) {
        try {
            final TextView tranBtn = (Button) findViewById(R.id.btnToggleTrancType);
            final String trnMode = getString(R.string.LblText_Credit);
            final String cahMode = getString(R.string.LblText_Cash);
            if (tranBtn.getText().equals(trnMode))
                tranBtn.setText(cahMode);
            else
                tranBtn.setText(trnMode);
        } catch (Exception ex) {
            m0_2.C(this, "toggleTrancTypeClick", ex);
        }
    }

    /**
     * Fills one norm cell. The count shown is the stored achieved quantity plus what the current
     * lines achieve. That part covers all assortment norms for the assortment row with norm code
     * 0, the child norms for a group, and the row's own norm otherwise. An achieved quantity of 3,
     * a loaded count of 2 and a requirement of 6 show "5(6)" in red and underlined, and the cell
     * opens details on click. A count of 6 or more shows in green.
     */
    public final void bindCustomNormView(ArrayList items, int i, TextView innertextview, LinearLayout linLayout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);

        innertextview.setLayoutParams(params);

        innertextview.setPadding(2, 0, 0, 0);
        innertextview.setTextColor(Color.BLACK);
        final String shortDescription = ((ItemDetail) items.get(i)).title;
        final int availableStock = ((ItemDetail) items.get(i)).achievedQty;
        final int assortmentStock = ((ItemDetail) items.get(i)).normCode;
        final String description = ((ItemDetail) items.get(i)).description;
        final String requiredStock = AppUtils.formatCount(((ItemDetail) items.get(i)).requiredQty, 0);

        // The required quantity is formatted as a count and parsed back; an empty text counts as
        // 0.
        final double fRequertStockcheck = Double.valueOf(requiredStock.length() <= 0 ? "0" : requiredStock);

        int loadedStock;
        if (assortmentStock == 0 && ((ItemDetail) items.get(i)).description.equalsIgnoreCase("ASSORTMENT")) {
            loadedStock = 0;
            final ArrayList<Integer> assortmentNorms = (ArrayList<Integer>) this.assortmentHelper.getAssortmentNormIds();
            for (Integer normIdentifier : assortmentNorms)
                loadedStock += TransactionBase.countAchievements(normIdentifier, this, transactionItems);
        } else if (((ItemDetail) items.get(i)).isGroup == 1) {
            loadedStock = 0;
            final ArrayList<Integer> assortmentNorms = (ArrayList<Integer>) this.assortmentHelper.getChildNormIds(((ItemDetail) items.get(i)).groupId);
            for (Integer normIdentifier : assortmentNorms)
                loadedStock += TransactionBase.countAchievements(normIdentifier, this, transactionItems);
        } else
            loadedStock = TransactionBase.countAchievements(assortmentStock, this, transactionItems);
        final int currentTotal = availableStock + loadedStock;

        this.loadedTotal += fRequertStockcheck;
        this.achievedCount += currentTotal;

        innertextview.setText(Html.fromHtml(shortDescription + "<b>" + currentTotal + "(" + AppUtils.formatCount(fRequertStockcheck, 0) + ")" + "</b>"));

        final double currentCount = currentTotal;
        if (currentCount >= fRequertStockcheck) {
            innertextview.setTextColor(Color.GREEN);
        } else if (currentCount < fRequertStockcheck) {
            innertextview.setTextColor(Color.RED);
            innertextview.setText(Html.fromHtml(shortDescription + "<u><b>" + currentTotal + "(" + AppUtils.formatCount(fRequertStockcheck, 0) + ")" + "</u>" + "</b>"));

            linLayout.setOnClickListener(new ClickHandler5(this, assortmentStock, description));
        } else {
            innertextview.setTextColor(Color.BLACK);
        }
        linLayout.addView(innertextview);
    }

    /**
     * Writes the header figures to the views and derives netPayable and the tax text. With
     * roundToFifty on, the total is rounded up to a multiple of 50: 1234 / 50 is 24.68, the
     * ceiling is 25, so the result is 1250. netOffAmount gets the volume discount added on each
     * call.
     */
    public final void updateHeaderData() {
        try {

            this.totalValueView.setText(appContext.currencySymbol + this.formattedTotal);
            this.noOfLinesView.setText(Integer.toString(this.lineCount));
            this.totalQtyView.setText(AppUtils.formatAmount(AppUtils.round(this.totalQuantity, StartupLoader.version), StartupLoader.version));
            this.custBalanceView.setText(" " + AppUtils.formatAmount(DivisionInfo.customerBalanceDue, StartupLoader.version));
            this.customerTextView.setText(this.customerLabel);

            // net payable rounded up to the next multiple of 50
            if (LocationSettings.roundToFifty > 0) {
                double preAmount = this.totalAmount / 50.0;
                double postAmount;
                try {
                    postAmount = Math.ceil(preAmount) * 50.0;
                } catch (Exception ex) {
                    AppHelper.logError("getNearest50RoundedValue", ex, AppUtils.activity.getClass().getSimpleName());
                    postAmount = 0.0;
                }
                this.netPayable = postAmount;
            } else
                this.netPayable = this.totalAmount;

            Context context = OrderTransactionManager.currentContext;
            this.netOffAmount = this.netOffAmount + PromotionCalculator2.volumeDiscount;
            final String displayLoyaltyPoints = AppUtils.formatAmount(appContext.loyaltyPoints, StartupLoader.version);
            final String displayDrivertopUp = AppUtils.formatAmount(appContext.driverTopUp, StartupLoader.version);
            final String displayONiMargin = AppUtils.formatAmount(appContext.oniMargin, StartupLoader.version);
            String displayTax = "";
            String taxDesc = "";
            if (LocationSettings.taxInclusive == 1)
                taxDesc = getString(R.string.LblText_VAT_Amt);
            else {
                taxDesc = getString(R.string.LblText_TotalTax);
                if (LocationSettings.salesTaxLabel == 1) {
                    taxDesc = getString(R.string.LblText_TotalSalesTax);
                }
            }
            // The tax text follows the first matching rule. For the VAT-reverse client in
            // calculation mode 4, tax is taken out of the payable total: 115 at ratio 15 gives 115
            // - 100/115 x 115 = 15. A promotion tax adjustment subtracts the tax discount. A
            // positive tax together with promotion tax adds the two and shows the promotion tax in
            // brackets. Promotion tax alone is shown with the rate in the label. Tax alone shows
            // "(0)", and no tax at all shows "0".
            if (LocationSettings.taxCalculationMode == 4 && LocationSettings.clientCode.equals(AppConstants.CLIENT_VAT_REVERSE)) {
                double orderValue = AppUtils.round(PromotionCalculator2.payableTotal, 2);
                double orderValueRounded = AppUtils.round(PromotionCalculator2.payableTotal, 2);
                this.taxAmount = orderValue - 100.0 / (this.taxRatio + 100.0) * orderValueRounded;
                displayTax = AppUtils.formatAmount(AppUtils.round(this.taxAmount, StartupLoader.version), StartupLoader.version);
            } else if (LocationSettings.promoTaxAdjustment > 0.0F) {
                this.taxAmount = AppUtils.round(this.taxAmount - PromotionCalculator2.taxDiscount, 2);
                displayTax = AppUtils.formatAmount(AppUtils.round(this.taxAmount, StartupLoader.version), StartupLoader.version);
            } else if ((this.taxAmount > 0) && (PromotionCalculator2.promoTax > 0)) {
                this.taxAmount = this.taxAmount + PromotionCalculator2.promoTax;
                displayTax = AppUtils.formatAmount(AppUtils.round(this.taxAmount, StartupLoader.version), StartupLoader.version) + "(" + AppUtils.formatAmount(AppUtils.round(PromotionCalculator2.promoTax, StartupLoader.version), StartupLoader.version) + ")";
            } else if (PromotionCalculator2.promoTax > 0) {
                displayTax = AppUtils.formatAmount(AppUtils.round(PromotionCalculator2.promoTax, StartupLoader.version), StartupLoader.version);
                if (LocationSettings.taxInclusive == 1)
                    taxDesc = getString(R.string.LblText_VAT_Amt) + "(" + AppUtils.formatDecimal(TaxCalculator.taxPercentage, 0) + "%)";
                else {
                    taxDesc = getString(R.string.LblText_TotalTax);
                    if (LocationSettings.salesTaxLabel == 1) {
                        taxDesc = getString(R.string.LblText_TotalSalesTax);
                    }
                    taxDesc = taxDesc + "(" + AppUtils.formatDecimal(TaxCalculator.taxPercentage, 0) + "%)";
                }
            } else if (this.taxAmount > 0) {
                displayTax = AppUtils.formatAmount(AppUtils.round(this.taxAmount, StartupLoader.version), StartupLoader.version) + "(" + "0" + ")";
            } else {
                displayTax = "0";
            }

            if (PromotionCalculator2.couponAmount > 0)
                couponView.setText(appContext.currencySymbol + AppUtils.formatAmount(AppUtils.round(PromotionCalculator2.couponAmount, StartupLoader.version), StartupLoader.version));
            else couponView.setText(appContext.currencySymbol + "0");

            // Same client split as in initializeViews. The listed clients also get loyalty points,
            // driver top-up and margin, while the others get the scheme value.
            if (!LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_EXTENDED_AMOUNT_1)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_SAP)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_TAX_LAYOUT_1)
                    && !LocationSettings.clientCode.equalsIgnoreCase("UL_ID")
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_1)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_2)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_3)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_4)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_ORDER_NOTE_5)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_EXTENDED_AMOUNT_2)
                    && !LocationSettings.clientCode.equalsIgnoreCase(AppConstants.CLIENT_TAX_LAYOUT_2)) {

                this.custBalanceView.setText(" " + AppUtils.formatAmount(DivisionInfo.customerBalanceDue, StartupLoader.version));
                this.customerTextView.setText(this.customerLabel);
                this.schemeValueView.setText(appContext.currencySymbol + AppUtils.formatAmount(AppUtils.round(this.netOffAmount, StartupLoader.version), StartupLoader.version));
                this.taxTitleView.setText(taxDesc);
                this.totalTaxView.setText(displayTax);
                // The last row shows the volume discount when that is enabled, otherwise the
                // amount with tax when taxInclusive is 1, and otherwise the gross amount.
                if (RouteSettings.showVolumeDiscount == 1) {
                    this.amountWithVatView.setText(this.getString(R.string.LblText_VolDisc));
                    this.volumeDiscountView.setText(appContext.currencySymbol + AppUtils.formatAmount(AppUtils.round(PromotionCalculator2.volumeDiscount, StartupLoader.version), StartupLoader.version));
                } else if (LocationSettings.taxInclusive == 1) {
                    this.amountWithVatView.setText(this.getString(R.string.LblText_AmtWithTax));
                    this.volumeDiscountView.setText(appContext.currencySymbol + AppUtils.formatAmount(AppUtils.round(this.totalBalanceAmount, StartupLoader.version), StartupLoader.version));
                } else {
                    this.amountWithVatView.setText(this.getString(R.string.LblText_GrossAmt));
                    this.volumeDiscountView.setText(appContext.currencySymbol + AppUtils.formatAmount(AppUtils.round(this.grossAmount, StartupLoader.version), StartupLoader.version));
                }
            } else {
                ((TextView) this.findViewById(R.id.txtLPTitle)).setText(Html.fromHtml(this.getString(R.string.LblText_LP) + "<b>"
                        + displayLoyaltyPoints + "</b>"));
                ((TextView) this.findViewById(R.id.txtDTTitle)).setText(Html.fromHtml(this.getString(R.string.LblText_DT) + "<b>"
                        + displayDrivertopUp + "</b>"));
                ((TextView) this.findViewById(R.id.txtONITitle)).setText(Html.fromHtml(this.getString(R.string.LblText_ONI) + "<b>"
                        + displayONiMargin + "</b>"));
                this.custBalanceView.setText(" " + AppUtils.formatAmount(DivisionInfo.customerBalanceDue, StartupLoader.version));
                this.customerTextView.setText(this.customerLabel);

                if (LocationSettings.vatOrderMode == 1)
                    this.totalTaxView.setText(Html.fromHtml(taxDesc + ":  (" + this.taxPercentage + "%) <b>" + displayTax + "</b>"));
                else
                    this.totalTaxView.setText(Html.fromHtml(taxDesc + ": <b>" + displayTax + "</b>"));
                if (RouteSettings.showVolumeDiscount == 1) {
                    this.amountWithVatView.setText(this.getString(R.string.LblText_VolDisc));
                    this.volumeDiscountView.setText(appContext.currencySymbol + AppUtils.formatAmount(AppUtils.round(PromotionCalculator2.volumeDiscount, StartupLoader.version), StartupLoader.version));

                } else if (LocationSettings.taxInclusive == 1) {
                    this.amountWithVatView.setText(this.getString(R.string.LblText_Amt_with_vat));
                    this.volumeDiscountView.setText(appContext.currencySymbol + AppUtils.formatAmount(AppUtils.round(this.totalBalanceAmount, StartupLoader.version), StartupLoader.version));

                } else {
                    this.amountWithVatView.setText(this.getString(R.string.LblText_GrossAmt));
                    this.volumeDiscountView.setText(appContext.currencySymbol + AppUtils.formatAmount(AppUtils.round(this.grossAmount, StartupLoader.version), StartupLoader.version));
                }
            }
        } catch (Exception ex) {
            m0_2.C(this, "loadHeaderData->runOnUiThread", ex);
        }
    }

    /**
     * Zero width with weight 1 lets the two cells of a row share its width equally beside the
     * 2-pixel spacer.
     */
    public final LinearLayout createSubHeaderLayout() {
        final LinearLayout result = new LinearLayout(this, null, 0, R.style.linSubHeader);
        result.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        result.setLayoutParams(linLayoutParam);
        result.setPadding(0, 1, 0, 1);
        result.setWeightSum(1);
        result.setMinimumHeight(68);
        return result;
    }

    /**
     * Refills servicedOutlets for the current customer with each outlet's id, name and default
     * flag. A failed query leaves the list empty.
     */
    public final void loadServicedByOutlets() {
        ArrayList servicedOutlets = this.servicedOutlets;
        servicedOutlets.clear();
        Cursor c;
        try {
            String sql = "SELECT CustomerID,ServicedByOutlet,SCustomerCode,SCustomerName,IsDefault FROM RtServicedByCustomermapping where CustomerID = "
                    + CustomerData.customerId;
            c = ((VelmetixPreSalesMain) this.getApplicationContext()).database.rawQuery(sql);
        } catch (Exception ex) {
            m0_2.C(OrderSummaryV2.this, "getServicedByCustomers", ex);
            c = null;
        }

        try {
            if (c != null && c.moveToFirst()) {
                do {
                    final ListEntry servicedByCustomer = new ListEntry();
                    c.getInt(c.getColumnIndex("CustomerID"));
                    servicedByCustomer.id = c.getInt(c.getColumnIndex("ServicedByOutlet"));
                    c.getString(c.getColumnIndex("SCustomerCode"));
                    servicedByCustomer.name = c.getString(c.getColumnIndex("SCustomerName"));
                    servicedByCustomer.isDefault = c.getInt(c.getColumnIndex("IsDefault"));
                    servicedOutlets.add(servicedByCustomer);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            m0_2.C(OrderSummaryV2.this, "setServicedByOutletDetails", ex);
        } finally {
            if (c != null)
                c.close();
        }
    }

    /**
     * The capacity check runs only when the volume check type is C, compared ignoring case; any
     * other type goes straight to confirmContinue. Free depot capacity is depotCapacity less
     * volumeTotal, so 500 with 520 booked gives -20, which is then combined with the truck
     * capacity and the overbooking percent. A negative result is stored as a positive overbooking
     * amount and shown in an alert; otherwise the flow continues to confirmContinue.
     */
    public final void setVolumeCalculation(int customerId) {
        try {
            AppHelper.writeLogWithLevel(3, "setVolumeCalculation:" + customerId, getClass().getSimpleName(), "NAV");
            if (CustomerSaleInfo.volumeCheckType.equalsIgnoreCase("C") == false) {
                confirmContinue();
                return;
            }
            // Depot Capacity
            double depotCapacity = OrderTransactionManager.depotCapacity;
            depotCapacity = depotCapacity - volumeTotal;

            // Truck Capacity
            String trucCapacity = DbCommon.getTruckCapacity(CustomerData.customerId, this);
            double fTruckCapacity = 0;
            // A missing truck capacity counts as 0.
            if (trucCapacity != null)
                fTruckCapacity = AppUtils.toDouble(trucCapacity);

            // Truck & Depot capacity
            int depotOvrBooking = LocationSettings.depotOverbookingPercent;
            double fTruckAndCapacity = FormHelpers.scaleAndOffset(depotOvrBooking, fTruckCapacity, 100.0, depotCapacity);
            // If Truck & Depot capacity exceeded
            if (fTruckAndCapacity < 0) {
                fTruckAndCapacity = Math.abs(fTruckAndCapacity);
                OrderTransactionManager.overbookingAmount = fTruckAndCapacity;
                AppHelper.writeLogWithLevel(3, "Alert:Capacity - Over booking by " + AppUtils.formatAmount(AppUtils.round(fTruckAndCapacity, StartupLoader.version), StartupLoader.version), getClass().getSimpleName(), "NAV");
                String promptTitle = getString(R.string.Msg_Prompt);
                String completeMessage = getString(R.string.MsgTxt_Overbooking) + " " + AppUtils.formatAmount(AppUtils.round(fTruckAndCapacity, StartupLoader.version), StartupLoader.version) + " " + getString(R.string.MsgTxt_Revise_Order);
                String positiveText = getString(R.string.Msg_Yes);
                String negativeText = getString(R.string.Msg_No);
                this.showAlertDialog(promptTitle, completeMessage, actionOverbooking, false, true, positiveText, negativeText);
                return;
            } else {
                confirmContinue();
            }

        } catch (Exception ex) {
            m0_2.C(this, "setVolumeCalculation", ex);
        }
    }

    /**
     * Sends a built document. Mode 1 prints, but only for clients whose code contains the print
     * prefix. Mode 2 picks the recipient: a setting of "0" or blank uses the route's report email,
     * or the default email when that is blank; "1" uses the customer's email; any other text is
     * used as the address when it matches the pattern. A null setting or an invalid address leaves
     * the recipient empty. Any other mode does nothing.
     */
    public final void shareDocument(int shareMode, int pendingAction, String generatedFilePath) {
        try {
            String emailToAddress = "";
            if (shareMode == 1) {       // Print
                if (LocationSettings.clientCode.contains(AppConstants.PRINT_CLIENT_PREFIX)) {
                    new DocumentPrinter(OrderSummaryV2.this).print(generatedFilePath, "", "");
                }
            } else if (shareMode == 2) {    // Email
                VelmetixBaseActivity activity = AppUtils.activity;
                if (LocationSettings.emailRecipientSetting != null) {
                    if (LocationSettings.emailRecipientSetting.equalsIgnoreCase("0") || LocationSettings.emailRecipientSetting.trim().equalsIgnoreCase("")) {
                        try {
                            if (RouteSettings.reportEmail != null && RouteSettings.reportEmail.trim().length() != 0) {
                                emailToAddress = RouteSettings.reportEmail;
                            } else {
                                emailToAddress = LocationSettings.defaultEmail;
                            }
                        } catch (Exception ex) {
                            AppHelper.logError("getReportEmailId", ex, AppUtils.activity.getClass().getName());
                        }
                    } else if (LocationSettings.emailRecipientSetting.equalsIgnoreCase("1")) {

                        emailToAddress = CustomerData.email;
                    } else if (LocationSettings.emailRecipientSetting.length() > 0) {
                        boolean valid = false;
                        String emailDecision = LocationSettings.emailRecipientSetting;
                        try {
                            // The pattern requires letters, digits, underscores or hyphens around
                            // a single @, and a final dot part of at least two letters.
                            Pattern EMAIL_ADDRESS_PATTERN = Pattern
                                    .compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
                            valid = EMAIL_ADDRESS_PATTERN.matcher(emailDecision).matches();
                        } catch (Exception ex) {
                            AppHelper.logError("emailValidator", ex, "CommonMethodsV2");
                        }
                        if (valid)
                            emailToAddress = LocationSettings.emailRecipientSetting;
                    }
                }
                // pendingAction 8 sends the document, with the route code in the file name for the
                // CLIENT_SAP client. Any other value sends the price list PDF and CSV.
                if (pendingAction == 8) {
                    String attachmentFileName;
                    if (LocationSettings.clientCode.equals(AppConstants.CLIENT_SAP)) {
                        attachmentFileName = "PreOrderDocument" + RouteSettings.routeCode + ".pdf";
                    } else {
                        attachmentFileName = "PreOrderDocument.pdf";
                    }
                    AppUtils.sendMail(6, emailToAddress, getString(R.string.LblText_PreOrderDocument), new String[]{attachmentFileName});
                } else {
                    AppUtils.sendMail(9, emailToAddress, getString(R.string.LblText_PreOrderPriceList), new String[]{"PriceListDocument.pdf", "PriceListDocument.csv"});
                }
            }
        } catch (Exception ex) {
            AppHelper.logError("shareDocument", ex, "InvoiceSummaryV2");
        }
    }

    /**
     * Id passed to showDialog for the delivery date picker; onCreateDialog builds the picker.
     */
    public final int dialogId = 1;

    /**
     * Running figures of the summary load: the base value of the type-0 lines, the rate applied
     * to them and the list price of the last type-0 line.
     */
    public double grossBase = 0.0;
    public double unitRate = 0.0;
    public double lastUnitPrice = 0.0;

    public boolean barcodeSelected;

    public int dateWarningCount;

    // Header norms: the target-perfect-store rows, and the lines of the first two highlighted categories.
    public ArrayList normsData;
    public ArrayList primaryLines;
    public ArrayList secondaryLines;

    /** Set when the customer's perfect-store target limits the items left to order. */
    public boolean hasLimit;
}
