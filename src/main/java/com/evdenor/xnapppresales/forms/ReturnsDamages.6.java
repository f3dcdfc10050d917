package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.m0_2;
import androidx.appcompat.widget.Toolbar;

import com.evdenor.xnappsales.R;

import app.data.LocationSettings;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.CustomerData;
import app.data.StartupLoader;
import app.data.TaskRepository;

import app.print.StringHelper;

import app.ui2.DamageItemHandler;
import app.ui2.ReturnsListAdapter;

import app.model.OrderLine2;
import app.model.UnitOfMeasure;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.InvoiceReferenceDetails;

import java.util.ArrayList;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import app.util4.QuantityType;

/**
 * Returns and damages entry screen. The static lists, cursors and flags outlive any one instance,
 * so a new screen sees whatever the last one left in them.
 */
public class ReturnsDamages extends TransactionBase {
    public static Cursor returnsCursor;
    public static Cursor cachedCursorAlt;
    public static final ArrayList allItems = new ArrayList();
    public static boolean finishOnQuit = false;
    public static final ArrayList allItems2 = new ArrayList();
    public static boolean filterActive = false;
    public static boolean filterChanged = false;
    public static boolean damagesEdited = false;
    public static ListView filteredListView;
    public RelativeLayout.LayoutParams buttonLayoutParams;
    public int currentItemIndex;
    public LinearLayout headerLayout;
    public ArrayList invoiceItems;
    public Button addButton;
    public double discountRate = 0.0;
    public Button deleteButton;
    public LinearLayout summaryLayout;

    public final ArrayList pendingItems = new ArrayList();
    public ListView damagesListView;

    public OrderLine2 pendingItem;
    public String searchText2;
    public int savedBottomMargin;
    public String lastPrice = "0";
    public String priceText = "";
    public String amountText = "0";
    public String discountText = "0";
    public String pendingReference;
    public String pendingSearchKey = "";
    public int listMode = 0;
    public QuantityType inputMode = QuantityType.Qty;
    public int pendingIndex;
    public ReturnsListAdapter itemAdapter;
    public final int ACTION_ADD;
    public final int ACTION_EDIT;
    public final int ACTION_REMOVE;
    public final int ACTION_SAVE;
    public final int DIALOG_OK_CODE;
    public final int ACTION_CANCEL;
    public final int ACTION_REFRESH;

    /**
     * Rebuilds the visible list after a filter. With secondListMode on, items come from allItems2
     * matched by scan code; otherwise allItems may be narrowed to lines that have an original
     * quantity.
     */
    @Override
    public final void onFilterApplied() {
        ArrayList allItems2 = ReturnsDamages.allItems2;
        ArrayList pendingItems = this.pendingItems;
        ArrayList list = allItems;
        if (LocationSettings.secondListMode != 0) {
            // A pending search key replaces the stored priceText and stays in it for later calls.
            if (!pendingSearchKey.isEmpty()) {
                this.priceText = pendingSearchKey;
            }
            String priceText = this.priceText;
            try {
                // Scan codes match whole and ignoring case, so a partial code finds nothing. An
                // empty key clears the pending matches.
                if (!priceText.isEmpty()) {
                    pendingItems.clear();
                    for (int j = 0; j < allItems2.size(); j++) {
                        if (((OrderLine2) allItems2.get(j)).scanCode.toUpperCase().equalsIgnoreCase(priceText.toUpperCase())) {
                            pendingItems.add((OrderLine2) allItems2.get(j));
                        }
                    }
                } else {
                    pendingItems.clear();
                }
            } catch (Exception innerEx) {
                StringHelper.logReturnsDamagesError(this, "showSecondList", innerEx);
            }
            // The matches are shown only once per change, because filterChanged is cleared here.
            // Any other call hides both list views and falls back to the full allItems2 list.
            if (filterActive && filterChanged) {
                list.clear();
                list.addAll(pendingItems);
                onListFiltered(list);
                filterChanged = false;
            } else {
                filteredListView.setVisibility(View.GONE);
                damagesListView.setVisibility(View.GONE);
                onListFiltered(allItems2);
            }
        } else {
            ArrayList filtered = new ArrayList();
            // Only listMode 2 on route types 6, 12 or 0 filters. Lines whose original quantity is
            // zero or less are dropped.
            if (listMode == 2) {
                if (RouteControlRepository.routeType == 6 || RouteControlRepository.routeType == 12 || RouteControlRepository.routeType == 0) {
                    for (OrderLine2 item : (ArrayList<OrderLine2>) list) {
                        if (item.originalQuantity > 0) {
                            filtered.add(item);
                        }

                        // damagesEdited is only ever set here, never cleared. Once one type-0
                        // line's quantity differs from its original, it stays true for the rest of
                        // the screen.
                        if (item.lineType == 0 && item.quantity != item.originalQuantity) {
                            if (LocationSettings.quantityCheckMode == 0) {
                                damagesEdited = true;
                            }
                        }
                    }
                    list = filtered;
                }
            }
            findViewById(R.id.linTitle).setVisibility(View.GONE);
            onListFiltered(list);
        }
    }

    /**
     * Dispatches the OK button of the prompts shown by this screen, keyed by the ACTION_* and
     * DIALOG_OK_CODE ids. Any exception is logged and swallowed, so the prompt just closes.
     */
    @Override
    public final void onPromptOk(int i) {
        try {
            if (i == ACTION_ADD) {
                // The returns cursor is dropped only when the prompt carried the success message.
                // The alternate cursor is always dropped.
                if (searchText2.equals(getString(R.string.Msg_ReturnsTakenSuccess))) {
                    returnsCursor = null;
                }
                cachedCursorAlt = null;
                new TaskRepository(this).refresh();
                int performSignatureValue = RouteSettings.signatureMode;
                // signatureMode 1 asks before capturing a signature, 2 captures with no prompt,
                // and any other value closes the screen.
                if (performSignatureValue != 1) {
                    if (performSignatureValue != 2) {
                        resetSubNormsFilter();
                        finish();
                    } else {
                        startCapturePOD();
                    }
                } else {
                    showConfirmDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_DoYouWantTakeSignature), ACTION_EDIT, false, false, getString(R.string.Msg_Yes), getString(R.string.Msg_No));
                }
            } else if (i == ACTION_EDIT) {
                startCapturePOD();
            } else if (i == ACTION_REMOVE) {
                AppHelper.writeLogWithLevel(3, "Quit - Yes clicked", this.getClass().getSimpleName(), "NAV");
                // With finishOnQuit set, allItems is kept on quit so its contents survive to the
                // next use.
                if (!finishOnQuit) {
                    allItems.clear();
                }
                returnsCursor = null;
                cachedCursorAlt = null;
                resetSubNormsFilter();
                finish();
            } else if (i == ACTION_SAVE) {
                // With passwordMode 2 the void waits for DynamicPassword. It runs from
                // onActivityResult on request 9 with RESULT_OK.
                if (RouteSettings.passwordMode == 2) {
                    Intent intent = new Intent(this, DynamicPassword.class);
                    intent.putExtra("PasswordType", 3);
                    startActivityForResult(intent, 9);
                } else {
                    voidTransaction();
                }
            } else if (i == DIALOG_OK_CODE) {
                // Resets the pending line to zero quantity and no invoice, then scrolls back to
                // it.
                pendingItem.quantity = 0.0d;
                pendingItem.quantityText = "0";
                pendingItem.invoiceNumber = "";
                restoreListPosition(pendingIndex);
            } else if (i == ACTION_CANCEL) {
                callZatcaApis();
            } else if (i == ACTION_REFRESH) {
                completeReturns();
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "doOkClick", e);
        }
    }

    /**
     * Only "No" on the signature prompt (ACTION_EDIT) does anything here: it closes the screen
     * without a signature.
     */
    @Override
    public final void onPromptCancel(int i) {
        try {
            if (i == ACTION_EDIT) {
                resetSubNormsFilter();
                finish();
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "doCancel", e);
        }
    }

    /**
     * The first chain handles the filter, scan and requests 2 and 5. The second chain handles
     * requests 3, 4, 9, 6 and 66. A result code of -1 is RESULT_OK.
     */
    @Override
    public final void onActivityResult(int i, int resultCode, Intent intent) {
        super.onActivityResult(i, resultCode, intent);
        try {
            if (i == filterRequestCode && resultCode == -1) {
                responseData = intent.getParcelableArrayListExtra("responseData");
                resetSubNormsFilter();
                applySelectedFilters();
                CommonMethods.displaySelectedFilters(this, filterLayout, responseData, filterLabel);
            } else if (i == scanRequestCode) {
                // A successful scan in second-list mode swaps in a fresh adapter over allItems2
                // before the scan result is filtered.
                if (resultCode == -1) {
                    if (LocationSettings.secondListMode != 0) {
                        filteredListView.setVisibility(View.GONE);
                        findViewById(R.id.linTitle).setVisibility(View.GONE);
                        damagesListView.setVisibility(View.VISIBLE);
                        itemAdapter = new ReturnsListAdapter(this, allItems2, new DamageItemHandler(this));
                        damagesListView.setAdapter(itemAdapter);
                    }
                    filterScannedResult(intent.getStringExtra("SCAN_RESULT"), true);
                } else if (resultCode == RESULT_CANCELED) {
                    // A failed scan restores the keypad or the button bar only when a line was
                    // selected. Routes 6 and 12 keep the keypad hidden unless keypadMode is set.
                    if (pendingScanPosition != -1) {
                        if (RouteControlRepository.routeType == 6 || (RouteControlRepository.routeType == 12 && LocationSettings.keypadMode == 0)) {
                            keypadLayout.setVisibility(View.GONE);
                            buttonLayoutParams.bottomMargin = savedBottomMargin;
                            bottomLayout.setVisibility(View.VISIBLE);
                        } else {
                            keypadLayout.setVisibility(View.VISIBLE);
                            buttonLayoutParams.bottomMargin = 0;
                            summaryLayout.setLayoutParams(buttonLayoutParams);
                            bottomLayout.setVisibility(View.GONE);
                        }

                    }
                    MessageBuilder.make(this, 0, 2, getString(R.string.Msg_SacnnedFailed)).show();
                }
            } else if (i == 2) {
                // On cancel, every line with a quantity is re-priced and revalidated in turn.
                if (resultCode == RESULT_CANCELED) {
                    for (int j = 0; j < allItems.size(); j++) {
                        OrderLine2 orderLine = (OrderLine2) allItems.get(j);
                        if (orderLine.quantity > 0.0d) {
                            // If parameter118 is set and the price type is neither 2 nor 3,
                            // lastPrice keeps the value from an earlier line.
                            if (CustomerData.parameter118Value != 0) {
                                if (orderLine.getPriceType().equals(String.valueOf(2))) {
                                    lastPrice = String.valueOf(orderLine.priceForType2);
                                } else if (orderLine.getPriceType().equals(String.valueOf(3))) {
                                    lastPrice = String.valueOf(orderLine.priceForType3);
                                }
                            } else {
                                lastPrice = String.valueOf(orderLine.uomPrice);
                            }
                            if (orderLine.multiUom == 1) {
                                String search2 = orderLine.selectedUom;
                                for (UnitOfMeasure uom : (ArrayList<UnitOfMeasure>) orderLine.uomList) {
                                    if (search2.equalsIgnoreCase(uom.description) || search2.equalsIgnoreCase(uom.code)) {
                                        double price = Double.valueOf(lastPrice);
                                        // Converts to the selected unit as price × denominator /
                                        // numerator. For example, with denominator 12, numerator 1
                                        // and price 2.5 this gives 30.
                                        double result = uom.denominator / uom.numerator * price;
                                        lastPrice = String.valueOf(result);
                                        if (orderLine.getPriceType().equals(String.valueOf(2))) {
                                            orderLine.priceForType2 = Double.valueOf(lastPrice);
                                        } else {
                                            orderLine.priceForType3 = Double.valueOf(lastPrice);
                                        }
                                    }
                                }
                            }
                            orderLine.basePrice = Double.valueOf(lastPrice);
                            validatePriceChange(orderLine, j, false);
                            allItems.set(j, orderLine);
                            itemAdapter.notifyDataSetChanged();
                        }
                    }
                    // Resets lastPrice so the next line edit does not start from the last
                    // re-priced value.
                    lastPrice = "0";
                }
                if (resultCode == -1) {

                    keypadLayout.setVisibility(View.GONE);
                    buttonLayoutParams.bottomMargin = savedBottomMargin;
                    bottomLayout.setVisibility(View.VISIBLE);
                    // On OK, finishOnQuit closes the screen. Otherwise completion runs only if
                    // returns were taken, going through the ZATCA APIs when parameter131 is 2.
                    if (finishOnQuit) {
                        resetSubNormsFilter();
                        finish();
                    } else if (hasReturnsTaken()) {
                        if (LocationSettings.parameter131Value == 2) {
                            callZatcaApis();
                        } else {
                            completeReturns();
                        }
                    }
                }
            } else if (i == 5) {
                OrderLine2 orderLine2 = (OrderLine2) allItems.get(currentItemIndex);
                if (resultCode == RESULT_CANCELED) {
                    // Cancelling the invoice picker unlinks the invoice only while the returned
                    // quantity is still below the line quantity.
                    if (!orderLine2.invoiceNumber.isEmpty() && orderLine2.returnedQuantity < orderLine2.quantity) {
                        orderLine2.invoiceNumber = "";
                    }
                } else {
                    InvoiceReferenceDetails invoiceDetails = (InvoiceReferenceDetails) intent.getParcelableExtra("INVOICE_REFERENCE_DATA");
                    // Switching from one invoice to another takes that invoice's quantity.
                    if (!orderLine2.invoiceNumber.equals(invoiceDetails.invoiceNumber) && !orderLine2.invoiceNumber.isEmpty()) {
                        orderLine2.invoiceNumber = invoiceDetails.invoiceNumber;
                        orderLine2.quantityText = invoiceDetails.quantityText;
                        orderLine2.quantity = invoiceDetails.invoicedQuantity;
                    } else {
                        orderLine2.invoiceNumber = invoiceDetails.invoiceNumber;
                        orderLine2.quantityText = orderLine2.quantity > 0.0 ? orderLine2.quantityText : invoiceDetails.quantityText;
                        orderLine2.quantity = orderLine2.quantity > 0.0 ? orderLine2.quantity : invoiceDetails.invoicedQuantity - invoiceDetails.returnedQuantity;
                    }
                    orderLine2.returnedQuantity = invoiceDetails.returnedQuantity;
                    // For the "others" choice, prices, tax, discount and scheme stay as they were.
                    // Any real invoice overwrites them with the invoiced values.
                    if (!invoiceDetails.invoiceNumber.equals(getString(R.string.Label_Return_Others))) {
                        orderLine2.sellingPrice = String.valueOf(AppUtils.roundDecimal(invoiceDetails.unitPrice, StartupLoader.precision));
                        orderLine2.priceForType2 = invoiceDetails.unitPrice;
                        orderLine2.priceForType3 = invoiceDetails.unitPrice;
                        orderLine2.invoiceId = invoiceDetails.invoiceId;
                        orderLine2.basePrice = invoiceDetails.unitPrice;
                        orderLine2.taxRate = invoiceDetails.taxRate;
                        // The invoice discount is stored as a positive amount whatever its sign.
                        orderLine2.discount = Math.abs(invoiceDetails.discount);
                        orderLine2.schemeCode = invoiceDetails.schemeCode;
                        orderLine2.lineType = invoiceDetails.lineType;
                    }
                    updateItemQuantities(orderLine2.quantity, orderLine2);
                    // The line is read from allItems at currentItemIndex but written into
                    // invoiceItems at pendingScanPosition. Both must point to the same item.
                    invoiceItems.set(pendingScanPosition, orderLine2);
                    updateMainReturnsDamagesDetails(orderLine2);
                    restoreListPosition(pendingScanPosition);
                    onGroupChanged(pendingScanPosition);
                    if (expandedGroupIndex != pendingScanPosition) {
                        expandedGroupIndex = pendingScanPosition;
                    }
                    damagesListView.setSelectionFromTop(pendingScanPosition, 0);
                    itemAdapter.notifyDataSetChanged();
                }
            }
            // Request 3 OK goes to promotion review when parameter108 is set, and to the return
            // summary otherwise. Result code 1 goes straight to the summary.
            if (i == 3 && resultCode == RESULT_OK) {
                if (CustomerData.parameter108Value != 0) {
                    Intent intent2 = new Intent(this, PromotionReview.class);
                    intent2.putExtra("TransactionType", AppHelper.printMode);
                    CommonMethods.startPendingIntent(this, intent2, 4);
                } else {
                    startReturnSummary();
                }
                return;
            } else if (i == 3 && resultCode == RESULT_CANCELED) {
                // On cancel, quantities are re-applied to every line that has one, so the derived
                // values are recalculated.
                for (int k = 0; k < allItems.size(); k++) {
                    OrderLine2 orderLine3 = (OrderLine2) allItems.get(k);
                    if (orderLine3.quantity > 0.0d) {
                        updateItemQuantities(orderLine3.quantity, orderLine3);
                        allItems.set(k, orderLine3);
                    }
                }
                return;
            } else if (i == 3 && resultCode == 1) {
                startReturnSummary();
                return;
            } else if (i == 4 && resultCode == -1) {
                startReturnSummary();
                return;
            } else if (i == 4 && resultCode == RESULT_CANCELED) {
                return;
            } else if (i == 9 && resultCode == RESULT_OK) {
                voidTransaction();
                return;
            } else if (i == 6) {
                resetSubNormsFilter();
                finish();
                return;
            } else if (i == 66 && resultCode == RESULT_OK && intent != null) {
                OrderLine2 orderLine4 = (OrderLine2) intent.getSerializableExtra("OrderDetails");
                int positionData = intent.getIntExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION", -1);
                invoiceItems.set(positionData, orderLine4);
                updateMainReturnsDamagesDetails(orderLine4);
                onGroupChanged(positionData);
                pendingScanPosition = -1;
                itemAdapter.notifyDataSetChanged();
                return;
            }

        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "onActivityResult", e);
        }

    }

    /**
     * Back first closes the open keypad, then the expanded search, and only then runs
     * onLoadComplete.
     */
    @Override
    public final void onBackPressed() {
        try {
            if (keypadLayout.getVisibility() == View.VISIBLE) {
                AppHelper.writeLogWithLevel(4, "onKeyDown - keyPadLayout hide", ReturnsDamages.this.getClass().getSimpleName(), "NAV");
                keypadLayout.setVisibility(View.GONE);
                buttonLayoutParams.bottomMargin = savedBottomMargin;
                bottomLayout.setVisibility(View.VISIBLE);
                // Recomputes the quantity text with the automatic UOM for the line the keypad was
                // editing.
                String autoUom = AppHelper.getAutoUom(ReturnsDamages.this, ((OrderLine2) invoiceItems.get(keypadGroupIndex)).itemCode, ((OrderLine2) invoiceItems.get(keypadGroupIndex)).quantity, true, ((OrderLine2) invoiceItems.get(keypadGroupIndex)).quantityText);
                ((OrderLine2) invoiceItems.get(keypadGroupIndex)).quantityText = autoUom;
                if (expandedGroupIndex != -1) {
                    expandedGroupIndex = -1;
                    keypadGroupIndex = 0;
                    pendingScanPosition = -1;
                }
                // All keypad field cursors go back to the first field, so the next line opens on
                // quantity.
                quantityCursor = 0;
                priceCursor = 0;
                discountCursor = 0;
                taxCursor = 0;

                // Sets FLAG_FULLSCREEN and clears FLAG_FORCE_NOT_FULLSCREEN, returning the window
                // to full screen once the keypad closes.
                getWindow().addFlags(1024);
                getWindow().clearFlags(2048);
                itemAdapter.notifyDataSetChanged();
            } else {
                Toolbar toolbar = findViewById(R.id.toolbar_header);
                // Collapsing the search action view also empties searchText.
                if (toolbar.hasExpandedActionView()) {
                    toolbar.collapseActionView();
                    searchText = "";
                } else {
                    onLoadComplete();
                }
            }
        } catch (Exception e) {
            StringHelper.logReturnsDamagesError(this, "onBackPressed", e);
        }
    }

    /**
     * Selects list group i and prepares the keypad, UOM button and price fields for that line.
     */
    @Override
    public final void onGroupChanged(int i) {
        // Saves the scroll position and top offset before the selection moves, so the list can be
        // restored later.
        selectedLevelId = damagesListView.getFirstVisiblePosition();
        View childAt = damagesListView.getChildAt(0);
        selectedGroupId = childAt == null ? 0 : childAt.getTop();
        // Moves the saved position up one after keypad navigation and down one after pending
        // input, staying inside the adapter's range. Both flags are consumed here.
        if (keypadNavigated && selectedLevelId != 0) {
            --selectedLevelId;
        }

        if (inputPending && selectedLevelId < itemAdapter.getCount() - 1) {
            ++selectedLevelId;
        }
        inputPending = false;
        keypadNavigated = false;
        damagesListView.setSelectionFromTop(i, 0);
        pendingScanPosition = i;
        keypadGroupIndex = i;
        // Positions past the end of invoiceItems only update the scroll state and indexes.
        if (i < invoiceItems.size()) {
            OrderLine2 orderLine = (OrderLine2) invoiceItems.get(i);
            setKeypadValue("0");
            inputMode = QuantityType.Qty;
            deleteButton.setText(this.getString(R.string.LblText_Qty));
            resetDisplayQty(orderLine);
            // Lines with no UOMs keep the keypad hidden and show the disabled-UOM message, but the
            // steps below still run.
            if (orderLine.uomList.size() == 0) {
                keypadLayout.setVisibility(View.GONE);
                buttonLayoutParams.bottomMargin = savedBottomMargin;
                bottomLayout.setVisibility(View.VISIBLE);
                MessageBuilder.make(this, 0, 1, this.getString(R.string.UOM_Disabled)).show();
            } else if ((RouteControlRepository.routeType == 6 || (orderLine.referenceList != null
                    && orderLine.referenceList.size() > 0) || RouteControlRepository.routeType == 12)
                    && LocationSettings.keypadMode == 0) {
                // keypad stays hidden for these routes unless enabled in settings
                keypadLayout.setVisibility(View.GONE);
                buttonLayoutParams.bottomMargin = savedBottomMargin;
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                keypadLayout.setVisibility(View.VISIBLE);
                buttonLayoutParams.bottomMargin = 0;
                summaryLayout.setLayoutParams(buttonLayoutParams);
                bottomLayout.setVisibility(View.GONE);
            }
            keypadLayout.bringToFront();
            ignoreInput = true;
            // Pass 1: selects the UOM whose description or code matches the app default UOM. If
            // none matches, the last UOM in the list is used.
            String defaultUom = AppHelper.defaultUom.toUpperCase();
            if (orderLine.uomList == null || orderLine.uomList.size() == 0) {
                orderLine.uomList = AppHelper.getAllBuomByItem(this, orderLine.itemCode);
            }
            ArrayList uomItems = orderLine.uomList;
            int k = 0;
            while (true) {
                UnitOfMeasure uom;
                if (k >= uomItems.size()) {
                    if (orderLine.uomList != null && orderLine.uomList.size() > 0) {
                        this.addButton.setText(((UnitOfMeasure) m0_2.l(1, orderLine.uomList)).description);
                        quantityCursor = orderLine.uomList.size() - 1;
                    } else {
                        this.addButton.setText(orderLine.uomName);
                    }
                    break;
                }

                uom = (UnitOfMeasure) uomItems.get(k);
                if (defaultUom.equalsIgnoreCase(uom.description) || defaultUom.equalsIgnoreCase(uom.code)) {
                    quantityCursor = k;
                    this.addButton.setText(((UnitOfMeasure) uomItems.get(k)).description);
                    break;
                }

                ++k;
            }

            // Pass 2 uses the same button and overrides pass 1. It applies the price conversion
            // for the chosen unit.
            Button button = this.addButton;
            if (orderLine.uomList == null || orderLine.uomList.size() == 0) {
                orderLine.uomList = AppHelper.getAllBuomByItem(this, orderLine.itemCode);
            }

            ArrayList list = orderLine.uomList;
            int j = 0;

            while (true) {
                if (j >= list.size()) {
                    if (orderLine.uomList != null && orderLine.uomList.size() > 0) {
                        for (int m = 0; m < list.size(); ++m) {
                            UnitOfMeasure unit = (UnitOfMeasure) list.get(m);
                            // If no unit matches the default, the one flagged "1" wins. If several
                            // are flagged, the last one wins.
                            if (unit.defaultFlag.equals("1")) {
                                button.setText(unit.description);
                                quantityCursor = m;
                                if (LocationSettings.uomPriceConversion == 1) {
                                    // uomPrice = basePrice × numerator / denominator. For example,
                                    // numerator 6, denominator 1 and basePrice 2 give 12; rate and
                                    // cost scale by the same factor.
                                    this.discountRate = ((UnitOfMeasure) orderLine.uomList.get(m)).numerator / ((UnitOfMeasure) orderLine.uomList.get(m)).denominator;
                                    String rateText = AppUtils.formatDouble(orderLine.baseRate * this.discountRate, StartupLoader.precision);
                                    orderLine.uomPrice = orderLine.basePrice * this.discountRate;
                                    double roundedPrice = AppUtils.roundDecimal(orderLine.uomPrice, StartupLoader.precision);
                                    orderLine.uomPriceText = AppUtils.formatDouble(roundedPrice, StartupLoader.precision);
                                    orderLine.rateText = rateText;
                                    orderLine.uomCost = orderLine.baseCost * this.discountRate;
                                }
                            }
                        }
                    } else {
                        if (LocationSettings.uomPriceConversion == 1) {
                            // With no UOM list, the line's own numerator and denominator give the
                            // factor, and the line's UOM name becomes the selected UOM.
                            this.discountRate = orderLine.uomNumerator / orderLine.uomDenominator;
                            String rateText = AppUtils.formatDouble(orderLine.baseRate * this.discountRate, StartupLoader.precision);
                            orderLine.uomPrice = orderLine.basePrice * this.discountRate;
                            double roundedPrice = AppUtils.roundDecimal(orderLine.uomPrice, StartupLoader.precision);
                            orderLine.uomPriceText = AppUtils.formatDouble(roundedPrice, StartupLoader.precision);
                            orderLine.rateText = rateText;
                            orderLine.uomCost = orderLine.baseCost * this.discountRate;
                        }

                        button.setText(orderLine.uomName);
                        orderLine.selectedUom = button.getText().toString();
                    }
                    break;
                }

                UnitOfMeasure uom = (UnitOfMeasure) list.get(j);
                // A match on either description or code, ignoring case, selects the unit and stops
                // the search.
                if (!defaultUom.equals(uom.description.toUpperCase()) && !defaultUom.equals(uom.code.toUpperCase())) {
                    ++j;
                    continue;
                }
                quantityCursor = j;
                if (LocationSettings.uomPriceConversion == 1) {
                    // scale the base prices to the selected unit of measure
                    this.discountRate = ((UnitOfMeasure) list.get(j)).numerator / ((UnitOfMeasure) list.get(j)).denominator;
                    String rateText = AppUtils.formatDouble(orderLine.baseRate * this.discountRate, StartupLoader.precision);
                    orderLine.uomPrice = orderLine.basePrice * this.discountRate;
                    double roundedPrice = AppUtils.roundDecimal(orderLine.uomPrice, StartupLoader.precision);
                    orderLine.uomPriceText = AppUtils.formatDouble(roundedPrice, StartupLoader.precision);
                    orderLine.rateText = rateText;
                    orderLine.uomCost = orderLine.baseCost * this.discountRate;
                }

                button.setText(((UnitOfMeasure) list.get(j)).description);
                break;
            }

            // discountInfo must split into at least an amount and a discount part.
            String[] parts = this.splitAmountAndDiscount(orderLine.discountInfo);
            this.amountText = parts[0];
            this.discountText = parts[1];
            // With parameter118 set, the starting price comes from the price for price type 2 or
            // 3. Otherwise it comes from the selling price text.
            if (CustomerData.parameter118Value != 0) {
                if (orderLine.getPriceType().equals(String.valueOf(2))) {
                    this.lastPrice = String.valueOf(orderLine.priceForType2);
                } else if (orderLine.getPriceType().equals(String.valueOf(3))) {
                    this.lastPrice = String.valueOf(orderLine.priceForType3);
                }
            } else {
                this.lastPrice = orderLine.sellingPrice;
            }

            setQtyDotsIndicator();
            // The UOM dot indicator is drawn only when there is more than one unit to cycle
            // through.
            if (orderLine.uomList != null && orderLine.uomList.size() > 1) {
                this.fillDotsIndicator(headerLayout, orderLine, this.addButton);
            }

            setUnitDotsIndicator();
            this.refreshItemList(invoiceItems);
        }
    }
}
