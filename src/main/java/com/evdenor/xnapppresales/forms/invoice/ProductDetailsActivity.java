/*
 * Shows one order line in detail (name, code, image, per-unit quantities and prices, promotion,
 * stock and history rows, total amount) and lets the user change its quantity, weight or price
 * through a keypad inherited from TransactionBaseV2. The line arrives as the "OrderDetails" intent
 * extra and is held in orderDetails. Each keypad handler edits it in place, hands base and
 * inventory quantities to InvoiceSalesV2.recalculateOrderLine and copies it into the shared
 * TransactionBase.filterIds list through updateMainOrderDetails. Multi-unit quantities are strings
 * joined by LocationSettings.getPathSeparator(), one slot per entry of uomList, and each slot is
 * turned into base units by multiplying by the unit's numerator over its denominator.
 * refreshDetails rebuilds every visible row from the line after a change, so onCreate runs
 * setupKeypadButtons and initViews before it. On back the edited line is returned under the same
 * extra key.
 */
package com.evdenor.xnapppresales.forms.invoice;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import app.analytics.AnalyticsHelper;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.m_2;

import app.data.LocationSettings;
import app.data.RouteSettings;
import app.data.CustomerData;
import app.data.SalesRecord;
import app.data.StartupLoader;
import app.data.TaxCalculator;

import app.print.DrawableHelper;
import app.print.StringHelper;
import app.print.DbCommon;

import app.data2.InvoiceTransaction;

import app.model.OrderLine2;
import app.model.UnitOfMeasure;

import app.ui2.ActionClickListener2;
import app.ui2.ActionClickListener5;
import app.ui2.FormHelpers;
import app.ui2.ReportAdapter;

import app.model2.FormField;



import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import graphics.TintUtils;

import app.listeners.ClickDispatcher;

import app.util4.AppConstants;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import java.util.ArrayList;

/**
 * Most keypad state used here (pendingValue, quantityMode, isLocked, displayLocation,
 * shelfUnitIndex and the other unit indexes, the edited flags, dozenButton, maxLength) is
 * inherited from TransactionBaseV2. The handlers below read and write it directly, so the order in
 * which they run matters.
 */
public class ProductDetailsActivity extends TransactionBaseV2 {

    /**
     * The application object, cast in initViews. preOrderAllowed gates the pre-order checks and
     * rows, and currencySymbol prefixes every amount shown.
     */
    public VelmetixPreSalesMain appMain;
    /**
     * Raw list of FormField rows shown in otherDetailsList. refreshDetails clears it and refills
     * it on every call, so rows do not pile up across refreshes.
     */
    public ArrayList stockRows;

    /**
     * Read from the intent in initViews with a default of 0 and passed to applyPriceRules.
     * onBackConfirmed reads the extra again itself, with a default of -1, instead of using this
     * field.
     */
    public int groupPosition;
    /**
     * Compared against base quantities in setValue and the backspace handler. Several caps there
     * only act when stockQty is greater than 0, so at its default of 0 those caps are skipped.
     */
    public double stockQty;
    public RecyclerView otherDetailsList;
    public ImageButton multiplyButton;
    public TextView orderValueText;

    /**
     * qtyRow and mrpRow are emptied and refilled by refreshDetails with one cell per unit of
     * measure.
     */
    public LinearLayout mainLayout, mrpRow, qtyRow, keypadMainLayout;
    public ImageView invoiceImage;
    public ImageView statusImage;
    public TextView orderSoText;
    public LinearLayout promotionLayout;
    /**
     * The line under edit. Handlers mutate this object and then write it back into
     * TransactionBase.filterIds by matching lineKey.
     */
    public OrderLine2 orderDetails;


    /**
     * The keypad panel, hidden when the screen opens. While it is visible, a back press first runs
     * applyStockLimit, and refreshDetails underlines the price of the unit named on unitButton.
     */
    public LinearLayout keypadLayout3;

    public Button copyButton;
    public Button dotButton;
    /**
     * In routeMode 2 this button is shown instead of dotButton.
     */
    public Button dotInvButton;
    /**
     * Set to the inherited priceOrQtyButton. Its text (the Qty, Price or Weight label) is the
     * keypad mode that nearly every handler compares against.
     */
    public Button valueButton;
    /**
     * Either the large or the small unit button, chosen in initViews from invoiceType. Its text is
     * the code of the unit whose slot the keypad edits.
     */
    public Button unitButton = null;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.markActivityLoaded(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_product_details);

        setupCustomToolbar(null, null, getString(R.string.TitleText_Product_Details));

        // quantityMode starts true. The routeMode 2 plus and minus handlers step quantities only
        // while it is true.
        quantityMode = true;

        // Any failure while building the screen is only logged, so the screen stays as far as it
        // got.
        try {
            // The order matters: setupKeypadButtons provides priceOrQtyButton, which initViews
            // stores in valueButton, and refreshDetails reads the views and the line that
            // initViews sets.
            setupKeypadButtons(2);
            initViews();
            refreshDetails();
            Drawable dr1 = DrawableHelper.wrap(findViewById(R.id.tvOrder).getBackground());
            // mutate() gives this view its own drawable state, so tinting it does not change other
            // views that share the same drawable.
            dr1 = dr1.mutate();
            TintUtils.applyTint(dr1, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

            Drawable dr2 = DrawableHelper.wrap(findViewById(R.id.lstRowParameters1).getBackground());
            dr2 = dr2.mutate();
            TintUtils.applyTint(dr2, VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));

        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, this.getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Releases the registration made by markActivityLoaded in onCreate, so the screen can be
        // opened again.
        AppUtils.removeLoadedActivity(this, "ProductDetails - onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onBackConfirmed() {
        if (keypadLayout3.getVisibility() == View.VISIBLE) {
            keypadLayout3.setVisibility(View.GONE);
            applyStockLimit(orderDetails);
        }

        // The result carries the edited line and the caller's group position, which is -1 if the
        // caller sent none. The result code is RESULT_OK even when nothing changed.
        Intent intent = new Intent();
        intent.putExtra("OrderDetails", orderDetails);
        intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION", getIntent().getIntExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION", -1));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onBackPressed() {
        onBackConfirmed();
    }

    /**
     * Reads the line and group position, binds the views into fields, and picks which keypad
     * variants are visible from weightMode, customerMode, routeMode and invoiceType. Button fields
     * such as copyButton and unitButton can be reassigned here to a smaller variant, so later
     * handlers act on whichever view was chosen.
     */
    public final void initViews() {
        try {
            buttonsInitialized = true;

            // The line comes in as the serializable "OrderDetails" extra, and onBackConfirmed
            // sends it back under the same key.
            orderDetails = (OrderLine2) getIntent().getSerializableExtra("OrderDetails");
            groupPosition = getIntent().getIntExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION", 0);

            // Created here because refreshDetails clears it and adds to it on every call.
            stockRows = new ArrayList<>();
            otherDetailsList = findViewById(R.id.rvOtherDetails);
            appMain = (VelmetixPreSalesMain) getApplicationContext();
            // The keypad starts in Qty mode, where the dot key is hidden. btnKeyPadQtyWeight sets
            // this to true for Weight and Price.
            useFloatingValues = false;

            final TextView itemDesc = findViewById(R.id.tvItemDesc);

            final TextView txtItemName = findViewById(R.id.tvItemCode);
            orderSoText = findViewById(R.id.tvOrderSO);
            orderValueText = findViewById(R.id.tvOrderValue);
            mainLayout = findViewById(R.id.linMainLayout);
            final LinearLayout mainLayoutOtherDetails = findViewById(R.id.linMainLayoutOtherDetails);
            invoiceImage = findViewById(R.id.imgInvoiceSales);
            statusImage = findViewById(R.id.imgSetStatusGreen);
            promotionLayout = findViewById(R.id.lstRowPromotionMain);

            keypadMainLayout = findViewById(R.id.linInvoiceKeyPadMain);
            keypadLayout3 = findViewById(R.id.linKeypad);
            // The keypad starts hidden. The click listeners set on the views below open it.
            keypadLayout3.setVisibility(View.GONE);
            copyButton = findViewById(R.id.btnKeyPadCopy);
            dotButton = findViewById(R.id.btnKeyPadDot);
            valueButton = priceOrQtyButton;
            unitButton = findViewById(R.id.btnKeyPadUnit);
            dozenButton = findViewById(R.id.btnKeyPadDozen);
            mrpRow = findViewById(R.id.mrpRow);
            qtyRow = findViewById(R.id.qtyRow);
            // unitDotsLayout holds the unit indicator dots. keypadLayout holds the
            // Qty/Price/Weight mode dots that setQtyDotContainer fills.
            unitDotsLayout = findViewById(R.id.dots_container);
            keypadLayout = findViewById(R.id.dots_containerQty);
            multiplyButton = findViewById(R.id.btnSaleKeyPadMultiply);
            dotInvButton = findViewById(R.id.btnKeyPadDotInv);

            // initKeypadButtons runs after the keypad views are bound, since it works on the
            // inherited keypad fields set up in onCreate.
            initKeypadButtons();

            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linKeypad1));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitLL));
            CommonMethods.applyPrimaryBackgroundColor(copyButton);
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOk));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadBackSpace));
            CommonMethods.applyPrimaryBackgroundColor(dotButton);
            CommonMethods.applyPrimaryBackgroundColor(dotInvButton);
            CommonMethods.applyPrimaryBackgroundColor(dozenButton);
            CommonMethods.applyPrimaryBackgroundColor(dotButton);

            // Compact layout: with weight mode on, or customerMode 1, 3, 4 or 5, the small copy
            // and OK buttons and the qty/weight toggle replace the large ones. copyButton is
            // switched to the small copy button, so later label changes (Copy or Clear) go to the
            // visible one.
            if (LocationSettings.weightMode == 1 || CustomerData.customerMode == 1 || CustomerData.customerMode == 3 || CustomerData.customerMode == 4 || CustomerData.customerMode == 5) {
                copyButton = findViewById(R.id.btnKeyPadCopySmall);
                findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                dotButton.setVisibility(View.VISIBLE);
                valueButton.setVisibility(View.VISIBLE);
                copyButton.setVisibility(View.VISIBLE);
                // routeMode 2 further hides the multiply and dot keys, shows dotInvButton and
                // swaps the large backspace for the small one. btnKeyPadQtyWeight hides the dot
                // and small OK again in this route mode.
                if (RouteSettings.routeMode == 2) {
                    multiplyButton.setVisibility(View.GONE);
                    dotInvButton.setVisibility(View.VISIBLE);
                    dotButton.setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadBackSpaceBig).setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadBackSpace).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.btnKeyPadCopySmallDivider).setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadCopyDivider).setVisibility(View.GONE);
                findViewById(R.id.btnKeyPadDotDivider).setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadQtyWeightDivider).setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadQtyWeightLL).setVisibility(View.VISIBLE);
                CommonMethods.applyPrimaryBackgroundColor(valueButton);
                CommonMethods.applyPrimaryBackgroundColor(copyButton);
                CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadUnitSmallLL));
                CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadQtyWeightLL));
                CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnKeyPadOkSmall));
                findViewById(R.id.btnKeyPadCopy).setVisibility(View.GONE);
                findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);

            }

            // For invoice types other than AppConstants.typeCodeA and "UL_ID", dozen handling is
            // turned off through a static flag on TransactionBaseV2 and the large unit button
            // stays in use. Because the flag is static, it affects every screen that reads it.
            // setValue turns it back on when the language is typeCodeA.
            if (!LocationSettings.invoiceType.equalsIgnoreCase(AppConstants.typeCodeA) && !LocationSettings.invoiceType.equalsIgnoreCase("UL_ID")) {
                TransactionBaseV2.isDozenDisabled = true;
                unitButton = findViewById(R.id.btnKeyPadUnit);
            } else {
                findViewById(R.id.btnKeyPadUnit).setVisibility(View.GONE);
                unitButton = findViewById(R.id.btnKeyPadUnitSmall);
                unitButton.setVisibility(View.VISIBLE);
                dozenButton.setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadUnitSmallLL).setVisibility(View.VISIBLE);
                findViewById(R.id.btnKeyPadUnitLL).setVisibility(View.GONE);
                unitDotsLayout = findViewById(R.id.dots_containerUnitSmall);
                unitDotsLayout.setVisibility(View.VISIBLE);
                // With unitDisplayMode 0 the dozen key is labelled with the Unit string, otherwise
                // with the Dozen string. setValue and the backspace handler read QtyDisplayB or
                // stockDisplay only when the label is the Dozen string and dozen handling is on.
                if (LocationSettings.unitDisplayMode == 0) {
                    dozenButton.setText(getResources().getString(R.string.LblText_Unit));
                } else {
                    dozenButton.setText(getResources().getString(R.string.LblText_Dozen));

                }
            }

            // The listener objects get this activity and a selector number. What they do on click
            // is defined in their own classes.
            mainLayout.setOnClickListener(new ActionClickListener5(3, this));

            promotionLayout.setOnClickListener(new ActionClickListener2(this, 3));

            otherDetailsList.addOnScrollListener(new m_2(this, 5));

        } catch (Exception ex) {
            AppHelper.logException("initialize", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadOk(View view) {
        try {
            super.btnKeyPadOk(view);
            OrderLine2 orderLine = orderDetails;
            if (isLocked) {
                if (orderLine.payableOverride > 0) {
                    orderLine.promoState = 1;
                } else if ((orderLine.promoState == 3 || orderLine.promoState == 0) && orderLine.payableOverride == 0) {
                    orderLine.promoState = 0;
                } else
                    orderLine.promoState = -1;
            } else {
                applyStockLimit(orderLine);
            }
            keypadLayout3.setVisibility(View.GONE);
        } catch (Exception ex) {
            AppHelper.logException("btnKeyPadOk", ex, getClass().getSimpleName());
        }
    }

    @Override
    public void btnKeyPadPlus(View view) {
        if (RouteSettings.routeMode != 2) {
            // Any pending slot text is pushed to the keypad before the sign. pendingValue is then
            // reset so the next sign does not push it again.
            if (!pendingValue.equalsIgnoreCase("0")) {
                setDisplayValue(pendingValue);
            }
            handleKeyInput("+");
            pendingValue = "0";
        } else {
            if (quantityMode && (valueButton.getText().toString().equals(getString(R.string.AdvList_Qty)))) {
                EditText edt = findViewById(R.id.edtKeypadValue);
                // The edit field is first loaded with the displayQty of the unit whose code
                // matches unitButton. refreshDetails fills displayQty from the line's displayQtys,
                // so the step starts from the stored slot rather than from the typed text.
                for (int i = 0; i < orderDetails.uomList.size(); i++) {
                    if (unitButton.getText().toString().equals(((UnitOfMeasure) orderDetails.uomList.get(i)).code)) {
                        edt.setText(((UnitOfMeasure) orderDetails.uomList.get(i)).displayQty);
                    }
                }
                // Parsed as a whole number and increased by one, for example "3" becomes "4". The
                // new text is then passed to setValue and also kept in pendingValue.
                edt.setText(String.valueOf(Integer.parseInt(edt.getText().toString()) + 1));
                setValue(pendingValue = String.valueOf(edt.getText()));
            }
        }
    }

    @Override
    public void btnKeyPadMinus(View view) {
        if (RouteSettings.routeMode != 2) {
            // As in the plus handler, a pending slot value is pushed to the keypad before the sign
            // is applied, and pendingValue is then reset to "0".
            if (!pendingValue.equalsIgnoreCase("0")) {
                setDisplayValue(pendingValue);
            }
            handleKeyInput("-");
            pendingValue = "0";
        } else {
            if (quantityMode && (valueButton.getText().toString().equals(getString(R.string.AdvList_Qty)))) {
                EditText edt = findViewById(R.id.edtKeypadValue);
                for (int i = 0; i < orderDetails.uomList.size(); i++) {
                    if (unitButton.getText().toString().equals(((UnitOfMeasure) orderDetails.uomList.get(i)).code)) {
                        edt.setText(((UnitOfMeasure) orderDetails.uomList.get(i)).displayQty);
                    }
                }
                // The quantity never goes below zero: "2" becomes "1", and "0" stays "0".
                if (Integer.parseInt(edt.getText().toString()) > 0) {
                    edt.setText(String.valueOf(Integer.parseInt(edt.getText().toString()) - 1));
                } else {
                    edt.setText("0");
                }

                setValue(pendingValue = String.valueOf(edt.getText()));
            }
        }
    }

    @Override
    public void btnKeyPadBackSpace(View view) {

        try {
            String originalText, trimmedText;
            // Resetting pendingValue and the calculator first means backspace works on the stored
            // text rather than on a half-typed sign expression.
            pendingValue = "0";
            resetCalculator();

            AppHelper.writeLogWithLevel(2, "btnKeyPadBackSpace", getClass().getSimpleName(), "NAV");
            // A locked line holds separate counts for four locations (Shelf, Back, Store, EndCap),
            // each a separator-joined per-unit string. Backspace edits only the active location's
            // slot for that location's unit index.
            if (isLocked) {
                TextView txtSalesInvoiceStkKeyPadUnit = (Button) findViewById(R.id.btnStkKeyPadUnit);
                // Frozen lines are not changed. The user sees the "can't be modified" message and
                // the method returns.
                if (orderDetails.getFreezeState() == 1) {
                    showFrozenMessage();
                    return;
                }
                OrderLine2 orderLine = orderDetails;
                // resetDisplayQty works on the same object, so the reassignment that follows keeps
                // orderDetails pointing at the same line.
                resetDisplayQty(orderLine);
                orderDetails = orderLine;
                String textQty;
                int index;
                // Picks the active location's display string and unit index. An unknown location
                // gives empty text and index 0, and nothing is stored for it in the switch further
                // down.
                switch (displayLocation) {
                    case Shelf:
                        textQty = orderDetails.getShelfDisplay();
                        index = shelfUnitIndex;
                        break;
                    case Back:
                        textQty = orderDetails.getBackDisplay();
                        index = backUnitIndex;
                        break;
                    case Store:
                        textQty = orderDetails.getStoreDisplay();
                        index = storeUnitIndex;
                        break;
                    case EndCap:
                        textQty = orderDetails.getEndCapDisplay();
                        index = endCapUnitIndex;
                        break;
                    default:
                        textQty = "";
                        index = 0;
                        break;
                }
                double baseQty = 0;
                if (textQty.contains(LocationSettings.getPathSeparator())) {
                    // Wrapping the separator in [ ] makes split treat it as a literal character,
                    // even if it is a regex symbol such as | or a dot.
                    String[] textQtySplit = textQty.split("[" + LocationSettings.getPathSeparator() + "]");
                    // If the unit index points past the last slot, no slot is edited. trimmedText is
                    // then rebuilt from the unchanged slots by the loop below.
                    if (index > textQtySplit.length - 1) {
                        trimmedText = "0";
                    } else {
                        originalText = textQtySplit[index];
                        // Only the chosen slot is trimmed, for example "1|12" at index 1 becomes
                        // "1|1". The slot is written back before the rebuild loop.
                        trimmedText = originalText.substring(0, originalText.length() - 1);
                        if (trimmedText.length() == 0) {
                            trimmedText = "0";
                        } else if (trimmedText.endsWith(".")) {
                            trimmedText = trimmedText.replace(".", " ").trim();
                        }
                        textQtySplit[index] = trimmedText;
                    }

                    ArrayList<UnitOfMeasure> uomList = orderDetails.getUomList();
                    // Rebuilds the joined text and sums base quantity slot by slot. For example,
                    // "1|6" with units 12/1 and 1/1 gives 1×12 + 6×1 = 18. uomList must hold at
                    // least as many units as there are slots, or get(i) throws and the exception
                    // is logged.
                    for (int i = 0; i < textQtySplit.length; i++) {
                        UnitOfMeasure uom = uomList.get(i);
                        baseQty = AppUtils.toDouble(textQtySplit[i]) * uom.getNumerator() / uom.getDenominator() + baseQty;
                        if (i == 0) {
                            trimmedText = textQtySplit[i];
                        } else {
                            trimmedText = trimmedText + LocationSettings.getPathSeparator() + textQtySplit[i];
                        }
                    }

                    // After the edit, the keypad display shows the slot for the unit named on the
                    // stock keypad's unit button.
                    textQtySplit = trimmedText.split("[" + LocationSettings.getPathSeparator() + "]");
                    uomList = orderDetails.getUomList();
                    for (int i = 0; i < textQtySplit.length; i++) {
                        if (uomList.get(i).getCode().equals(txtSalesInvoiceStkKeyPadUnit.getText().toString())) {
                            setDisplayValue(textQtySplit[i]);
                        }
                    }
                } else {
                    // A single-slot quantity is used as the base quantity as it is, without unit
                    // conversion.
                    trimmedText = textQty.substring(0, textQty.length() - 1);
                    if (trimmedText.length() == 0) {
                        trimmedText = "0";
                    } else if (trimmedText.endsWith(".")) {
                        trimmedText = trimmedText.replace(".", " ").trim();
                    }
                    baseQty = AppUtils.toDouble(trimmedText);
                }

                // Quantity, display text and value for the location are all set from the same
                // trimmed result.
                switch (displayLocation) {
                    case Shelf:
                        orderDetails.setShelfQty(baseQty);
                        orderDetails.setShelfDisplay(trimmedText);
                        orderDetails.setShelfValue(baseQty);
                        break;
                    case Back:
                        orderDetails.setBackQty(baseQty);
                        orderDetails.setBackDisplay(trimmedText);
                        orderDetails.setBackValue(baseQty);
                        break;
                    case Store:
                        orderDetails.setStoreQty(baseQty);
                        orderDetails.setStoreDisplay(trimmedText);
                        orderDetails.setStoreValue(baseQty);
                        break;
                    case EndCap:
                        orderDetails.setEndCapQty(baseQty);
                        orderDetails.setEndCapDisplay(trimmedText);
                        orderDetails.setEndCapValue(baseQty);
                        break;
                    default:
                        break;
                }
                // The line's total is the sum of the four location totals. Its sign is 1 when the
                // total is positive and -1 otherwise, so zero also gives -1.
                double orderQty = (0 + orderDetails.getShelfTotal() + orderDetails.getBackTotal() + orderDetails.getStoreTotal() + orderDetails.getEndCapTotal());
                orderDetails.setTotalQty(orderQty);

                if (orderQty > 0)
                    orderDetails.setSign(1);
                else
                    orderDetails.setSign(-1);

                String totalDisplay;
                // For multi-unit text the total display adds the four locations slot by slot. For
                // example, shelf "1|2", back "0|3", store "0|0" and end cap "1|0" give "2|5". If
                // the four strings split into different slot counts, the total display is left
                // empty.
                if (textQty.contains(LocationSettings.getPathSeparator())) {
                    String[] shelfQty = orderDetails.getShelfDisplay().split("[" + LocationSettings.getPathSeparator() + "]");
                    String[] backQty = orderDetails.getBackDisplay().split("[" + LocationSettings.getPathSeparator() + "]");
                    String[] storeQty = orderDetails.getStoreDisplay().split("[" + LocationSettings.getPathSeparator() + "]");
                    String[] endCapQty = orderDetails.getEndCapDisplay().split("[" + LocationSettings.getPathSeparator() + "]");
                    totalDisplay = "";
                    if (shelfQty != null && backQty != null && storeQty != null && endCapQty != null && (shelfQty.length == backQty.length) && (backQty.length == storeQty.length) && (storeQty.length == endCapQty.length)) {
                        for (int i = 0; i < shelfQty.length; i++) {
                            double resultF = AppUtils.toDouble(shelfQty[i]) + AppUtils.toDouble(backQty[i]) + AppUtils.toDouble(storeQty[i]) + AppUtils.toDouble(endCapQty[i]);
                            String total = String.valueOf(AppUtils.roundValue(resultF, StartupLoader.getVersion()));
                            // A sum such as 5.0 turns into "5.0" as a string. The ".0" is cut so
                            // the total shows "5".
                            if (total.endsWith(".0"))
                                total = total.substring(0, total.length() - 2);
                            if (i == 0)
                                totalDisplay = total;
                            else
                                totalDisplay = totalDisplay + LocationSettings.getPathSeparator() + total;
                        }
                    }

                } else {
                    totalDisplay = String.valueOf(orderQty);
                }
                orderDetails.setDisplayQtyTotal(totalDisplay);


                // When the line has stock details and a positive order total, the remaining
                // promotion quantity is worked out against every line that shares its promotion
                // key. Otherwise the line is just pushed back to the list.
                if (orderDetails.hasStockDetails()) {
                    if (orderDetails.getOrderTotal() > 0) {
                        double payablePending, totPayablePending;

                        // Promotion quantity already used by other lines of the same promotion
                        payablePending = orderDetails.getPromoAmount();
                        double totalUse;

                        // Only other items (a different item number) with the same promotion key
                        // count towards the used amount. When the secondary unit is not empty but
                        // differs from the secondary code A, each such line's promo amount is
                        // converted into the secondary unit by denominator over numerator. The
                        // continue then skips the plain addition below, so that amount is not
                        // counted twice.
                        for (OrderLine2 ordline : (ArrayList<OrderLine2>) TransactionBase.filterIds) {
                            if (!ordline.getItemNumber().equals(orderDetails.getItemNumber())) {
                                if (ordline.getPromoKey() != null && orderDetails.getPromoKey() != null && ordline.getPromoKey().equals(orderDetails.getPromoKey())) {
                                    if (!LocationSettings.getSecondaryUom().equals("")) {
                                        if (LocationSettings.getSecondaryCodeA().equals(LocationSettings.getSecondaryUom())) {
                                            totalUse = ordline.promoPendingAmount;
                                        } else {
                                            ArrayList<UnitOfMeasure> uomList = orderDetails.getUomList();
                                            for (int j = 0; j < uomList.size(); j++) {
                                                UnitOfMeasure uom1 = uomList.get(j);
                                                if (LocationSettings.getSecondaryUom().equals(uom1.getCode()))
                                                    payablePending = ordline.getPromoAmount() * uom1.getDenominator() / uom1.getNumerator() + payablePending;
                                            }
                                            continue;
                                        }
                                    } else {
                                        totalUse = ordline.getPromoAmount();
                                    }
                                    payablePending = payablePending + totalUse;
                                }
                            }
                        }

                        // Pending is the order total minus what is used, floored at zero. For
                        // example, a total of 10, this line's own 3 and another line's 4 leave 3,
                        // while a used amount of 12 leaves 0.
                        if (orderDetails.getPromoKey() != null) {
                            totPayablePending = orderDetails.getOrderTotal() - payablePending;
                            if (totPayablePending < 0)
                                totPayablePending = 0;
                            orderDetails.setPromoPending(totPayablePending);
                            orderDetails.setPromoPendingText(AppHelper.getAutoUom(this, orderDetails.getItemCode(), totPayablePending, true, ""));
                        }

                        // Every list entry with the same promotion key, this line's entry
                        // included, gets the same pending amount and text. The text is always
                        // formatted with this line's item code.
                        for (int k = 0; k < TransactionBase.filterIds.size(); k++) {
                            OrderLine2 fillLins = (OrderLine2) TransactionBase.filterIds.get(k);
                            if (fillLins.getPromoKey() != null && orderDetails.getPromoKey() != null) {
                                if (fillLins.getPromoKey().equals(orderDetails.getPromoKey())) {
                                    totPayablePending = orderDetails.getOrderTotal() - payablePending;
                                    if (totPayablePending < 0)
                                        totPayablePending = 0;
                                    fillLins.setPromoPending(totPayablePending);
                                    fillLins.setPromoPendingText(AppHelper.getAutoUom(this, orderDetails.getItemCode(), totPayablePending, true, ""));
                                    TransactionBase.filterIds.set(k, fillLins);
                                }
                            }
                        }
                    }
                } else
                    updateMainOrderDetails(orderDetails);
            } else if (LocationSettings.getDecimalMode() == 1 && orderDetails.getWeightFlag() != null && orderDetails.getWeightFlag().equals("1") && valueButton.getText().toString().equals(getString(R.string.LblText_Weight))) {
                String backQty = AppUtils.convertDoubleToStrTrimZero(orderDetails.getQuantity(), 2);
                if (backQty.endsWith(".0"))
                    backQty = backQty.substring(0, backQty.length() - 2);
                trimmedText = backQty.substring(0, backQty.length() - 1);
                if (trimmedText.length() == 0) {
                    trimmedText = "0";
                } else if (trimmedText.endsWith(".")) {
                    trimmedText = trimmedText.replace(".", " ").trim();
                }
                orderDetails.setQuantity(AppUtils.toDouble(trimmedText));
                setDisplayValue(trimmedText);
                replaceOnNextInput = false;
                // When the weight reaches zero, the quantity display is cleared, the line is
                // recalculated with quantity 0 and pushed back, and the copy key goes back to
                // Copy.
                if (orderDetails.getQuantity() == 0) {
                    orderDetails.setQtyDisplay(null);
                    OrderLine2 orderLine = orderDetails;
                    resetDisplayQty(orderLine);
                    orderDetails = orderLine;
                    InvoiceSalesV2.recalculateOrderLine(ProductDetailsActivity.this, 0, orderLine, 0);
                    orderDetails = orderLine;
                    updateMainOrderDetails(orderLine);
                    setDisplayValue("0");
                    copyButton.setText(getString(R.string.MenuBtnText_Copy));
                }
            } else if (valueButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                // Records, before this edit changes anything, whether the order quantity equalled
                // a positive stock figure. The stock block further down uses this flag to choose
                // which quantity and text to keep.
                int valFlag = (stockQty > 0 && stockQty == orderDetails.getOrderQty()) ? 1 : 0;

                OrderLine2 orderLine = orderDetails;
                resetDisplayQty(orderLine);
                orderDetails = orderLine;
                ArrayList<UnitOfMeasure> uomList = orderLine.getUomList();
                // Numerator and denominator of the unit named by LocationSettings.getUnitCode().
                // They stay 0 when no code is set or no unit matches, and the inventory quantity
                // below is then left at 0.
                double numerator = 0, denominator = 0;
                if (!LocationSettings.getUnitCode().equals("")) {
                    for (UnitOfMeasure uom : uomList) {
                        if (uom.getCode().equals(LocationSettings.getUnitCode())) {
                            numerator = uom.getNumerator();
                            denominator = uom.getDenominator();
                            break;
                        }
                    }
                }

                String textQty;
                double baseQty;
                double baseInvQty;
                // Single-slot quantity. For the typeCodeA and "UL_ID" languages the B display is
                // trimmed, otherwise the plain display is. The trimmed text is shown with up to
                // two decimals.
                if (!orderDetails.getQtyDisplay().contains(LocationSettings.getPathSeparator())) {
                    String qtyDisplay;
                    if (LocationSettings.getLanguage().equalsIgnoreCase(AppConstants.typeCodeA) || LocationSettings.getLanguage().equalsIgnoreCase("UL_ID")) {
                        qtyDisplay = String.valueOf(orderDetails.getQtyDisplayB());
                    } else {
                        qtyDisplay = String.valueOf(orderDetails.getQtyDisplay());
                    }

                    String trimmedQty = qtyDisplay.substring(0, qtyDisplay.length() - 1);
                    if (trimmedQty.length() == 0) {
                        textQty = "0";
                    } else if (trimmedQty.endsWith(".")) {
                        textQty = trimmedQty.replace(".", " ").trim();
                    } else {
                        textQty = trimmedQty;
                    }
                    baseQty = AppUtils.toDouble(textQty);
                    setDisplayValue(AppUtils.convertDoubleToStrTrimZero(baseQty, 2));
                    // A line with just one unit whose ratio is above 1 is scaled into base units,
                    // for example "2" with a 12/1 unit gives 24. The inventory quantity is the
                    // text as typed when that unit is the configured unit. Otherwise it is the
                    // text times the configured unit's denominator over its numerator, so "24"
                    // against a configured 12/1 unit gives 2.
                    if (uomList != null && uomList.size() == 1) {
                        UnitOfMeasure uom1 = uomList.get(0);
                        if (LocationSettings.getPackMode() != 1 && (uom1.getNumerator() / uom1.getDenominator()) > 1) {
                            baseQty = (AppUtils.toDouble(textQty) * uom1.getNumerator()) / uom1.getDenominator();
                        } else if (LocationSettings.getPackMode() == 1 && (uom1.getNumerator() / uom1.getDenominator()) > 1) {
                            baseQty = (AppUtils.toDouble(textQty) * uom1.getNumerator()) / uom1.getDenominator();
                        }
                        if ((!LocationSettings.getUnitCode().equals("") && numerator != 0) || (denominator != 0 && numerator != 0)) {
                            if (LocationSettings.getUnitCode().equals(uom1.getCode())) {
                                baseInvQty = AppUtils.toDouble(textQty);
                            } else {
                                baseInvQty = ((AppUtils.toDouble(textQty) * denominator) / numerator);
                            }
                        } else {
                            baseInvQty = 0;
                        }
                    } else {
                        baseInvQty = 0;
                    }
                } else {
                    // Multi-slot quantity. The Dozen label with dozen handling on selects the B
                    // display, otherwise the plain display is used. shelfUnitIndex, moved by the
                    // unit key, picks the slot to trim. An index past the last slot leaves every
                    // slot as it is.
                    String[] textQtySplit;
                    if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !TransactionBaseV2.isDozenDisabled) {
                        textQtySplit = orderDetails.getQtyDisplayB().split("[" + LocationSettings.getPathSeparator() + "]");
                    } else {
                        textQtySplit = orderDetails.getQtyDisplay().split("[" + LocationSettings.getPathSeparator() + "]");
                    }
                    if (shelfUnitIndex <= textQtySplit.length - 1) {
                        String slotText = textQtySplit[shelfUnitIndex];
                        textQty = slotText.substring(0, slotText.length() - 1);
                        if (textQty.length() == 0) {
                            textQty = "0";
                        } else if (textQty.endsWith(".")) {
                            textQty = textQty.replace(".", " ").trim();
                        }
                        textQtySplit[shelfUnitIndex] = textQty;
                    } else {
                        textQty = "0";
                    }

                    baseQty = 0;
                    baseInvQty = 0;
                    // Base quantity sums each slot times numerator over denominator. The
                    // configured unit's slot adds to the inventory quantity directly, and other
                    // slots are folded in through FormHelpers.scaleAndOffset with the configured
                    // unit's denominator and numerator.
                    for (int i = 0; i < textQtySplit.length; i++) {
                        UnitOfMeasure uom = uomList.get(i);
                        baseQty = AppUtils.toDouble(textQtySplit[i]) * uom.getNumerator() / uom.getDenominator() + baseQty;
                        if ((!LocationSettings.getUnitCode().equals("") && numerator != 0) || (denominator != 0 && numerator != 0)) {
                            if (LocationSettings.getUnitCode().equals(uom.getCode())) {
                                baseInvQty += AppUtils.toDouble(textQtySplit[i]);
                            } else {
                                baseInvQty = FormHelpers.scaleAndOffset(AppUtils.toDouble(textQtySplit[i]), denominator, numerator, baseInvQty);
                            }
                        }
                        if (i == 0) {
                            textQty = textQtySplit[i];
                        } else {
                            textQty = textQty + LocationSettings.getPathSeparator() + textQtySplit[i];
                        }
                    }

                    String[] unitQtys = textQty.split("[" + LocationSettings.getPathSeparator() + "]");
                    ArrayList<UnitOfMeasure> uomList1 = orderDetails.getUomList();
                    for (int i = 0; i < unitQtys.length; i++) {
                        if (uomList1.get(i).getCode().equals(unitButton.getText().toString())) {
                            setDisplayValue(textQtySplit[i]);
                        }
                    }
                }
                // Both the display and the text take the trimmed joined string before the line is
                // recalculated from the new base and inventory quantities.
                orderDetails.setQtyDisplay(textQty);
                orderDetails.setQtyText(textQty);
                orderLine = orderDetails;
                InvoiceSalesV2.recalculateOrderLine(ProductDetailsActivity.this, baseQty, orderLine, baseInvQty);
                orderDetails = orderLine;
                // With stock check mode 1 and positive stock on hand, the stock display is trimmed
                // the same way. A multi-unit stock string is rebuilt slot by slot and summed into
                // totalQtyD. A single value is trimmed as text, and totalQtyD is then 0.
                if (LocationSettings.getStockCheckMode() == 1 && orderDetails.getStockOnHandX() > 0) {
                    String stockTempD = String.valueOf(orderDetails.getStockOnHandX());
                    double totalQtyD;
                    if (orderDetails.getQtyDisplayC().contains(LocationSettings.getPathSeparator())) {
                        String[] textQtySplit;

                        if (dozenButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.LblText_Dozen)) && !TransactionBaseV2.isDozenDisabled) {
                            textQtySplit = orderDetails.stockDisplay.split("[" + LocationSettings.getPathSeparator() + "]");
                        } else {
                            textQtySplit = orderDetails.getQtyDisplayC().split("[" + LocationSettings.getPathSeparator() + "]");
                        }
                        if (shelfUnitIndex <= textQtySplit.length - 1) {
                            String slotText = textQtySplit[shelfUnitIndex];
                            stockTempD = slotText.substring(0, slotText.length() - 1);
                            if (stockTempD.length() == 0) {
                                stockTempD = "0";
                            } else if (stockTempD.endsWith(".")) {
                                stockTempD = stockTempD.replace(".", " ").trim();
                            }
                            textQtySplit[shelfUnitIndex] = stockTempD;
                        }
                        totalQtyD = 0;
                        for (int i = 0; i < textQtySplit.length; i++) {
                            UnitOfMeasure uom = uomList.get(i);
                            totalQtyD += AppUtils.toDouble(textQtySplit[i]) * uom.getNumerator() / uom.getDenominator();
                            if (i == 0) {
                                stockTempD = textQtySplit[i];
                            } else {
                                stockTempD = stockTempD + LocationSettings.getPathSeparator() + textQtySplit[i];
                            }
                        }
                        String[] unitQtys = stockTempD.split("[" + LocationSettings.getPathSeparator() + "]");
                        ArrayList<UnitOfMeasure> uomList1 = orderDetails.getUomList();
                        for (int i = 0; i < unitQtys.length; i++) {
                            if (uomList1.get(i).getCode().equals(unitButton.getText().toString())) {
                                setDisplayValue(textQtySplit[i]);
                            }
                        }
                    } else {
                        if (stockTempD.endsWith(".0"))
                            stockTempD = stockTempD.substring(0, stockTempD.length() - 2);

                        stockTempD = stockTempD.substring(0, stockTempD.length() - 1);
                        if (stockTempD.length() == 0) {
                            stockTempD = "0";
                        } else if (stockTempD.endsWith(".")) {
                            stockTempD = stockTempD.replace(".", " ").trim();
                        }
                        totalQtyD = 0;
                    }

                    // If the order did not equal stock before the edit and either has no positive
                    // quantity or the new stock total is nonzero, the order quantity and stock
                    // display take the trimmed stock figures and the discount note is cleared.
                    // Otherwise the order quantity stays and the stock display takes the quantity
                    // text.
                    if (valFlag == 0 && (!(orderDetails.getOrderQty() > 0) || totalQtyD != 0)) {
                        orderDetails.setOrderQty(totalQtyD);
                        orderDetails.setStockDisplayA(stockTempD);
                        orderDetails.setStockDisplay(stockTempD);
                        orderDetails.setDiscountNote(null);
                    } else {
                        orderDetails.setOrderQty(orderDetails.getOrderQty());
                        orderDetails.setStockDisplayA(textQty);
                        orderDetails.setStockDisplay(textQty);
                        // When the order exceeds stockQty, the discount note holds the negative
                        // difference in auto units. For example, stock 5 and order 7 give the
                        // auto-unit text for -2.
                        if (orderDetails.getOrderQty() > stockQty) {
                            String autoUoM = AppHelper.getAutoUom(this, orderDetails.getItemCode(), (stockQty - orderDetails.getOrderQty()), true, "");
                            orderDetails.setDiscountNote(autoUoM);
                        } else
                            orderDetails.setDiscountNote(null);
                    }
                }

                updateMainOrderDetails(orderDetails);
                // The copy key reads Clear while the line has a positive order quantity and Copy
                // otherwise. onBtnKeyPadCopy uses that label to decide what to do.
                if (orderDetails.getOrderQty() > 0) {
                    copyButton.setText(getString(R.string.MenuBtnText_Clear));
                } else {
                    statusText.equalsIgnoreCase(getString(R.string.LblText_InvoiceTaken));
                    copyButton.setText(getString(R.string.MenuBtnText_Copy));
                }
            } else {
                // Price entry. The D display is trimmed into the raw price and the second quantity
                // text, and the line is recalculated with its current order quantity and last
                // value.
                originalText = orderDetails.getQtyDisplayD();
                trimmedText = originalText.substring(0, originalText.length() - 1);
                if (trimmedText.length() == 0) {
                    trimmedText = "0";
                } else if (trimmedText.endsWith(".")) {
                    trimmedText = trimmedText.replace(".", " ").trim();
                }
                orderDetails.setRawPrice(AppUtils.toDouble(trimmedText));
                setDisplayValue(trimmedText);
                orderDetails.setQtyText2(trimmedText);
                double orderQty = orderDetails.getOrderQty();
                OrderLine2 orderLine = orderDetails;
                InvoiceSalesV2.recalculateOrderLine(ProductDetailsActivity.this, orderQty, orderLine, orderLine.getLastValue());
            }
            refreshDetails();

        } catch (Exception ex) {
            AppHelper.logException("btnKeyPadBackSpace", ex, getClass().getSimpleName());
        }
    }

    /**
     * Returns true when a pre-order would exceed the available quantity. With line sequence -1
     * this also needs the stock override flag to be 0. With line sequence 1 the override flag is
     * not checked. Any other sequence returns false. For example, available 3, requested 5,
     * sequence 1 and pre-order allowed gives true. An exception gives false.
     */
    public final boolean checkPreOrderQty(double salesAvailableQty, double tempQty) {
        try {
            int lineSequence = InvoiceTransaction.lineSequence;
            if (lineSequence == -1 && appMain.preOrderAllowed && salesAvailableQty < tempQty
                    && (LocationSettings.stockOverrideFlag == 0)
                    ) {
                return true;
            }
            return lineSequence == 1 && (appMain.preOrderAllowed && salesAvailableQty < tempQty);
        } catch (Exception ex) {
            AppHelper.logException("checkPreOrderQty", ex, getClass().getSimpleName());
            return false;
        }
    }

    /**
     * In Qty mode the copy key either copies the line's copyQty into its quantity or clears it,
     * chosen by whether the key reads Clear. In Price mode it restores the original price for the
     * unit on unitButton. The screen is refreshed afterwards in every case except the early return
     * in weight mode.
     */
    public void onBtnKeyPadCopy(View view) {
        try {
            AppHelper.writeLogWithLevel(2, "onBtnKeyPadCopy", getClass().getSimpleName(), "NAV");
            if (valueButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                OrderLine2 orderLine = orderDetails;
                resetDisplayQty(orderLine);
                orderDetails = orderLine;
                // qtyValue is set to copyQty, and the local copy is cut to a whole number, so 2.7
                // becomes 2 here while qtyValue keeps 2.7.
                int copyQty = (int) (orderLine.qtyValue = orderLine.copyQty);
                double invQty = 0.0;
                // Clearing builds one "0" per unit joined by the separator, for example "0|0|0"
                // for three units. It writes that to the display and text. With gap quantity
                // enabled it also zeroes the order quantity and stock displays and drops the gap
                // text.
                if (copyButton != null && copyButton.getText().toString().trim().equalsIgnoreCase(getString(R.string.MenuBtnText_Clear))) {
                    setDisplayValue("0");
                    ArrayList uomList = orderDetails.uomList;
                    String zeroQty = "0";
                    for (int i = 0; i < uomList.size(); i++) {
                        if (i > 0) {
                            zeroQty = zeroQty + LocationSettings.getPathSeparator() + "0";
                        }
                    }
                    OrderLine2 clearedLine = orderDetails;
                    clearedLine.displayQtys = zeroQty;
                    clearedLine.qtyText = zeroQty;
                    if (LocationSettings.gapQtyEnabled == 1) {
                        clearedLine.orderQty = 0.0;
                        clearedLine.stockDisplayA = zeroQty;
                        clearedLine.stockDisplay = zeroQty;
                        clearedLine.gapQtyText = null;
                    }
                    updateMainOrderDetails(clearedLine);
                    copyButton.setText(getString(R.string.MenuBtnText_Copy));
                    // A weight item being cleared in Weight mode also loses its weight. The
                    // quantity passed to the recalculation below is then 0.
                    if (LocationSettings.weightMode == 1 && orderDetails.weightFlag.equals("1")
                            && valueButton.getText().toString().equals(getString(R.string.LblText_Weight))) {
                        orderDetails.weightValue = 0.0;
                    }
                    invQty = 0.0;
                    copyQty = 0;
                } else if (copyButton != null) {
                    // In Weight mode on a weight item, copying does nothing and the method returns
                    // before any recalculation or refresh.
                    if (LocationSettings.weightMode == 1 && orderDetails.weightFlag.equals("1")
                            && valueButton.getText().toString().equals(getString(R.string.LblText_Weight))) {
                        return;
                    }
                    if (copyQty > 0) {
                        copyButton.setText(getString(R.string.MenuBtnText_Clear));
                    }
                    if (copyQty > 0) {
                        double stockOnHand = orderDetails.stockOnHand;
                        // With cashLimit 1 the copied amount is capped to stock on hand, cut to a
                        // whole number. For example, a copy of 10 with stock 6.5 gives 6.
                        if (copyQty > stockOnHand && RouteSettings.cashLimit == 1) {
                            copyQty = (int) stockOnHand;
                        }
                    }
                    // A multi-unit line lets TransactionBase.calculateUomQuantities split the copy. The
                    // quantities used for recalculation are then read back from the line.
                    if (orderDetails.displayQtys.contains(LocationSettings.getPathSeparator())) {
                        OrderLine2 copiedLine = orderDetails;
                        TransactionBase.calculateUomQuantities(copiedLine, copyQty, this);
                        orderDetails = copiedLine;
                        copyQty = (int) copiedLine.qtyValue;
                        invQty = copiedLine.baseInvQty;
                        setDisplayValue("0");
                    } else {
                        // A single-unit line takes the copied number as its display and text
                        // directly.
                        String copyText = String.valueOf(copyQty);
                        OrderLine2 copiedLine = orderDetails;
                        copiedLine.displayQtys = copyText;
                        copiedLine.qtyText = copyText;
                    }
                    // With gap quantity enabled, the order quantity follows the copied amount, so
                    // the gap check has a figure to compare.
                    if (LocationSettings.gapQtyEnabled == 1) {
                        orderDetails.orderQty = copyQty;
                    }
                }
                OrderLine2 line = orderDetails;
                // Both clearing and copying end here: the line is recalculated from the chosen
                // quantity and inventory quantity and pushed back into the list.
                InvoiceSalesV2.recalculateOrderLine(this, copyQty, line, invQty);
                orderDetails = line;
                updateMainOrderDetails(line);
            } else if (valueButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price))) {
                String selUnit = unitButton.getText().toString();
                resetOriginalPrice(orderDetails, selUnit);
            }
            refreshDetails();
        } catch (Exception ex) {
            AppHelper.logException("btnCopy - onClick", ex, getClass().getSimpleName());
        }
    }

    /**
     * Moves unitButton to the next unit of the line, wrapping from the last unit to the first. An
     * unlocked line also rescales the shown prices by conversionRatio. A locked line moves the
     * unit index of the active location instead. finishCalculation runs first, before any unit
     * changes.
     */
    public void onBtnKeyPadUnit(View v) {
        try {
            finishCalculation();
            if (!isLocked) {
                AppHelper.writeLogWithLevel(2, "onBtnKeyPadUnit", getClass().getSimpleName(), "NAV");
                ArrayList<UnitOfMeasure> uomList = orderDetails.uomList;
                // A line with fewer than two units has nothing to cycle, and the method returns
                // without refreshing.
                if (uomList.size() <= 1)
                    return;

                // conversionRatio starts at 0 on every press. When uomMode is not 1 it stays 0,
                // and the else branch below shows the unscaled base price.
                conversionRatio = 0.0;
                String selUnit = unitButton.getText().toString();
                // selUnit is read once before the loop, so with distinct unit codes only the entry
                // for the old unit matches, even though unitButton changes inside the loop.
                for (int pos = 0; pos < uomList.size(); pos++) {
                    UnitOfMeasure selectedUom = uomList.get(pos);
                    if (selUnit.equals(selectedUom.code)) {
                        String nextUnit;
                        if (pos == uomList.size() - 1) {
                            nextUnit = uomList.get(0).code;
                            // shelfUnitIndex doubles as the index of the unit slot the keypad edits.
                            // Wrapping to the first unit sets it back to 0.
                            shelfUnitIndex = 0;
                            if (LocationSettings.uomMode == 1) {
                                if (orderDetails.unitMode == 1) {
                                    if (selectedUom.baseFlag.equals("1") && orderDetails.selectedUnit.equalsIgnoreCase(selectedUom.code)) {
                                        // conversionRatio converts the shown price into the unit now
                                        // selected. For example, going from a base-entered price
                                        // to a case of 12/1 gives 12, so a retail price of 2.00
                                        // shows as 24.00. The branches depend on whether the price
                                        // was entered in a base unit.
                                        conversionRatio = uomList.get(0).numerator / uomList.get(0).denominator;
                                    } else if (uomList.get(0).baseFlag.equals("1") && orderDetails.selectedUnit.equalsIgnoreCase(uomList.get(0).code)) {
                                        // When wrapping to a first unit that is the base unit the
                                        // price was entered in, the ratio is inverted. For
                                        // example, a first unit of 12/1 gives 1/12.
                                        conversionRatio = uomList.get(0).denominator / uomList.get(0).numerator;
                                    } else {
                                        conversionRatio = selectedUom.denominator / selectedUom.numerator;
                                    }
                                } else {
                                    // unitMode other than 1 ignores where the price was entered,
                                    // and the ratio is the target unit's numerator over its
                                    // denominator.
                                    conversionRatio = uomList.get(0).numerator / uomList.get(0).denominator;
                                }
                            }
                        } else {
                            int next = pos + 1;
                            nextUnit = uomList.get(next).code;
                            shelfUnitIndex = next;
                            if (LocationSettings.uomMode == 1) {
                                // The branches are tried in order: the old unit is the base entry
                                // unit; the next unit is the base entry unit; the next unit is a
                                // base unit but not the entry unit; the entry unit is neither; or
                                // the fallback. In the fourth case an unoverridden price moves by
                                // the ratio of the two units, so going from 6/1 to 12/1 gives
                                // (1/6)/(1/12) = 2.
                                if (orderDetails.unitMode == 1) {
                                    if (selectedUom.baseFlag.equals("1") && orderDetails.selectedUnit.equals(selectedUom.code)) {
                                        conversionRatio = uomList.get(next).numerator / uomList.get(next).denominator;
                                    } else if (uomList.get(next).baseFlag.equals("1") && orderDetails.selectedUnit.equalsIgnoreCase(uomList.get(next).code)) {
                                        conversionRatio = uomList.get(next).denominator / uomList.get(next).numerator;
                                    } else if (uomList.get(next).baseFlag.equals("1") && !orderDetails.selectedUnit.equalsIgnoreCase(uomList.get(next).code)) {
                                        conversionRatio = selectedUom.denominator / selectedUom.numerator;
                                    } else if (!orderDetails.selectedUnit.equalsIgnoreCase(uomList.get(next).code)) {
                                        if (orderDetails.priceOverridden) {
                                            conversionRatio = uomList.get(next).numerator / uomList.get(next).denominator;
                                        } else {
                                            conversionRatio = selectedUom.denominator / selectedUom.numerator / (uomList.get(next).denominator / uomList.get(next).numerator);
                                        }
                                    } else {
                                        conversionRatio = selectedUom.denominator / selectedUom.numerator;
                                    }
                                } else {
                                    conversionRatio = uomList.get(next).numerator / uomList.get(next).denominator;
                                }
                            }
                        }
                        unitButton.setText(nextUnit);

                        // With uomMode 1 every shown price scales by the same ratio. basePrice
                        // feeds displayPrice and unitPriceText, lpatBase feeds lpatPrimary, and
                        // rspPrice feeds priceText, or mrpBase feeds mrpText when rateDisplayMode
                        // is 2. With a ratio of 12 and a base price of 2.00, the unit price shows
                        // 24.00.
                        if (LocationSettings.uomMode == 1) {
                            double displayPrice = orderDetails.rspPrice * conversionRatio;
                            String convPrice = AppUtils.formatDouble(displayPrice, StartupLoader.version);
                            orderDetails.displayPrice = String.valueOf(orderDetails.basePrice * conversionRatio);
                            orderDetails.unitPriceText = AppUtils.formatDouble(AppUtils.roundDecimal(AppUtils.toDouble(orderDetails.displayPrice), StartupLoader.version), StartupLoader.version);
                            if (LocationSettings.rateDisplayMode == 2) {
                                orderDetails.mrpText = AppUtils.formatDouble(orderDetails.mrpBase * conversionRatio, StartupLoader.version);
                            } else {
                                orderDetails.priceText = convPrice;
                            }
                            orderDetails.lpatPrimary = (orderDetails.lpatBase * conversionRatio);
                        } else {
                            orderDetails.unitPriceText = AppUtils.formatDouble(AppUtils.roundDecimal(orderDetails.basePrice, StartupLoader.version), StartupLoader.version);
                        }
                        // An empty pendingValue is normalised to "0", since the sign handlers
                        // compare it against "0".
                        if (pendingValue.equals("")) {
                            pendingValue = "0";
                        }
                        setDisplayValue("0");
                        // shelfEdited marks that the next value typed should go into the newly
                        // selected slot. setValue clears it after writing.
                        shelfEdited = true;
                    }
                }
                // pendingValue takes the new unit's slot text so a following sign key starts from
                // that slot's quantity.
                if (orderDetails.displayQtys.contains(LocationSettings.getPathSeparator())) {
                    String[] displayQtysList = orderDetails.displayQtys.split("[" + LocationSettings.getPathSeparator() + "]");
                    ArrayList<UnitOfMeasure> uomList1 = orderDetails.uomList;
                    for (int i = 0; i < displayQtysList.length; i++) {
                        if (uomList1.get(i).code.equals(unitButton.getText().toString())) {
                            pendingValue = displayQtysList[i];
                        }
                    }
                }

                // In Price mode a following sign key starts from the new unit's price text instead
                // of a quantity.
                if (valueButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price))) {
                    pendingValue = orderDetails.unitPriceText;
                }

                // The price rules run after the unit change, so a price typed for the old unit is
                // checked before the user carries on.
                applyPriceRules(orderDetails, groupPosition, false);
            } else {
                ArrayList<UnitOfMeasure> uomList = orderDetails.uomList;

                // A locked line may come without units. They are then loaded by item code before
                // cycling.
                if (uomList == null || uomList.size() == 0) {
                    orderDetails.uomList = AppHelper.getAllBuomByItem(this, orderDetails.itemCode);
                }
                uomList = orderDetails.uomList;

                if (uomList.size() <= 1)
                    return;

                // The unit code is read from the stock keypad's unit button inside the clicked
                // view. View.findViewById searches v and its children, v itself included.
                TextView btnUnitValue = (Button) v.findViewById(R.id.btnStkKeyPadUnit);
                String selUnit = btnUnitValue.getText().toString();
                for (int pos = 0; pos < uomList.size(); pos++) {
                    if (selUnit.equals(uomList.get(pos).code)) {
                        String nextUnit;
                        int index;
                        if (pos == uomList.size() - 1) {
                            nextUnit = uomList.get(0).code;
                            index = 0;
                        } else {
                            index = pos + 1;
                            nextUnit = uomList.get(index).code;
                        }
                        btnUnitValue.setText(nextUnit);
                        if (pendingValue.equals("")) {
                            pendingValue = "0";
                        }
                        setDisplayValue("0");

                        // Each location keeps its own unit index and edited flag, so switching
                        // location keeps each one's unit choice.
                        switch (displayLocation) {
                            case Shelf:
                                shelfUnitIndex = index;
                                shelfEdited = true;
                                break;
                            case Back:
                                backUnitIndex = index;
                                backEdited = true;
                                break;
                            case Store:
                                storeUnitIndex = index;
                                storeEdited = true;
                                break;
                            case EndCap:
                                endCapUnitIndex = index;
                                endCapEdited = true;
                                break;
                            default:
                                break;
                        }
                    }
                }
                // pendingValue takes the active location's slot for the newly shown unit.
                switch (displayLocation) {
                    case Shelf:
                        if (orderDetails.shelfQtyList.contains(LocationSettings.getPathSeparator())) {
                            String[] displayQtysList = orderDetails.shelfQtyList.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList<UnitOfMeasure> uomList1 = orderDetails.uomList;
                            for (int i = 0; i < displayQtysList.length; i++) {
                                if (uomList1.get(i).code.equals(btnUnitValue.getText().toString())) {
                                    pendingValue = displayQtysList[i];
                                }
                            }
                        }
                        break;

                    case Back:
                        if (orderDetails.backQtyList.contains(LocationSettings.getPathSeparator())) {
                            String[] displayQtysList = orderDetails.backQtyList.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList<UnitOfMeasure> uomList1 = orderDetails.uomList;
                            for (int i = 0; i < displayQtysList.length; i++) {
                                if (uomList1.get(i).code.equals(btnUnitValue.getText().toString())) {
                                    pendingValue = displayQtysList[i];
                                }
                            }
                        }
                        break;

                    case Store:
                        if (orderDetails.storeQtyList.contains(LocationSettings.getPathSeparator())) {
                            String[] displayQtysList = orderDetails.storeQtyList.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList<UnitOfMeasure> uomList1 = orderDetails.uomList;
                            for (int i = 0; i < displayQtysList.length; i++) {
                                if (uomList1.get(i).code.equals(btnUnitValue.getText().toString())) {
                                    pendingValue = displayQtysList[i];
                                }
                            }
                        }
                        break;

                    case EndCap:
                        if (orderDetails.endCapQtyList.contains(LocationSettings.getPathSeparator())) {
                            String[] displayQtysList = orderDetails.endCapQtyList.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList<UnitOfMeasure> uomList1 = orderDetails.uomList;
                            for (int i = 0; i < displayQtysList.length; i++) {
                                if (uomList1.get(i).code.equals(btnUnitValue.getText().toString())) {
                                    pendingValue = displayQtysList[i];
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
            // The unit dots are redrawn after every path that gets this far, locked or not.
            setDotsIndicatorUnitOnKeypad(unitDotsLayout, orderDetails, unitButton);

            refreshDetails();
        } catch (Exception ex) {
            AppHelper.logException("setUnit", ex, getClass().getSimpleName());
        }
    }

    /**
     * Cycles the keypad mode and shows the matching keys and entry length. A weight item with
     * weight mode on and customerMode 1, 3, 4 or 5 cycles Qty, Weight, Price. Other weight items
     * toggle between Qty and Weight. Other items toggle between Qty and Price, but stay in Qty
     * when customerMode is 0. Leaving Price runs applyPriceRules and then resetOriginalPrice for
     * the shown unit.
     */
    public void btnKeyPadQtyWeight(View view) {
        try {
            finishCalculation();
            if (LocationSettings.weightMode == 1 && (orderDetails.weightFlag.equals("1"))
                    && (CustomerData.customerMode == 1 || CustomerData.customerMode == 3 || CustomerData.customerMode == 4 || CustomerData.customerMode == 5)) {
                if (valueButton.getText().toString().equals(getString(R.string.AdvList_Qty))) {
                    valueButton.setText(getString(R.string.LblText_Weight));
                    // useFloatingValues is true in Weight and Price and false in Qty, matching
                    // whether the dot key is shown. maxLength is 5 for Qty and Weight and 10 for
                    // Price.
                    useFloatingValues = true;
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                    dotButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                    maxLength = 5;
                } else if (valueButton.getText().toString().equals(getString(R.string.LblText_Weight))) {
                    valueButton.setText(getResources().getString(R.string.AdvList_Price));
                    // Entering Price sets the copy key to Clear, so in that mode onBtnKeyPadCopy
                    // goes to the price-reset branch instead of copying a quantity.
                    copyButton.setText(getString(R.string.MenuBtnText_Clear));
                    useFloatingValues = true;
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                    dotButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                    maxLength = 10;
                } else if (valueButton.getText().toString().equals(getString(R.string.AdvList_Price))) {
                    applyPriceRules(orderDetails, groupPosition, false);
                    valueButton.setText(getResources().getString(R.string.AdvList_Qty));
                    useFloatingValues = false;
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                    dotButton.setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                    maxLength = 5;
                    resetOriginalPrice(orderDetails, unitButton.getText().toString());
                } else {
                    valueButton.setText(getString(R.string.AdvList_Qty));
                    useFloatingValues = false;
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                    dotButton.setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                    maxLength = 5;
                }
            } else if (LocationSettings.weightMode == 1 && (orderDetails.weightFlag.equals("1"))) {
                if (valueButton.getText().toString().equals(getString(R.string.AdvList_Qty))) {
                    valueButton.setText(getString(R.string.LblText_Weight));
                    useFloatingValues = true;
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                    dotButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                } else {
                    valueButton.setText(getString(R.string.AdvList_Qty));
                    useFloatingValues = false;
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                    dotButton.setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                }
            } else {
                if (valueButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                    if (CustomerData.customerMode == 0) {
                        return;
                    }
                    valueButton.setText(getResources().getString(R.string.AdvList_Price));
                    copyButton.setText(getString(R.string.MenuBtnText_Clear));
                    useFloatingValues = true;
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                    dotButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                    maxLength = 10;
                } else {
                    applyPriceRules(orderDetails, groupPosition, false);
                    valueButton.setText(getResources().getString(R.string.AdvList_Qty));
                    useFloatingValues = false;
                    findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                    dotButton.setVisibility(View.GONE);
                    findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                    maxLength = 5;
                    resetOriginalPrice(orderDetails, unitButton.getText().toString());
                }
            }
            // After the switch, the mode dots are redrawn and the display reset to 0. In routeMode
            // 2 the dot key and the small OK are hidden again and the large OK shown, whatever
            // mode was chosen.
            setQtyDotContainer(orderDetails);
            setDisplayValue("0");
            if (RouteSettings.routeMode == 2 && dotButton.getVisibility() == View.VISIBLE) {
                dotButton.setVisibility(View.GONE);
            }
            if (RouteSettings.routeMode == 2 && findViewById(R.id.btnKeyPadOkSmall).getVisibility() == View.VISIBLE) {
                findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            AppHelper.logException("onBtnKeyPadAvailable", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void setValue(String valueFromKeypad) {

        try {
            // isFilterReset is cleared on every call, including calls on locked lines that return
            // at once.
            TransactionBaseV2.isFilterReset = false;
            ArrayList<UnitOfMeasure> uomList = orderDetails.getUomList();

            if (isLocked)
                return;

            // "0." becomes a bare "." so the slot logic below can spot a dot typed on an empty
            // slot.
            String valEntered = valueFromKeypad.equals("0.") ? "." : valueFromKeypad;

            String qtyDisplay = orderDetails.getQtyDisplayB();
            String qtyText;
            double baseQty;
            double baseInvQty;

            // Weight entry stores the typed weight as the line's quantity. If the line already has
            // an order quantity and the weight is nonzero, that quantity is kept as the base
            // quantity and only checked.
            if (LocationSettings.getDecimalMode() == 1 && orderDetails.getWeightFlag() != null && orderDetails.getWeightFlag().equals("1") && valueButton.getText().toString().equals(getString(R.string.LblText_Weight))) {
                double weightValue = AppUtils.toDouble(valEntered);
                orderDetails.setQuantity(weightValue);
                setDisplayValue(valEntered);
                replaceOnNextInput = false;
                if (orderDetails.getOrderQty() != 0 && (weightValue != 0)) {
                    baseQty = orderDetails.getOrderQty();
                    qtyText = orderDetails.getQtyDisplay();
                    AppHelper.writeLogWithLevel(2, "SetValue 2  Stock Qty - " + stockQty + ", Item Number - " + orderDetails.getItemNumber(), getClass().getSimpleName(), "NAV");
                    // With the stock flag at 1, going over stockQty only warns, and processing
                    // continues.
                    if (RouteSettings.getStockFlag() == 1 && stockQty < baseQty) {
                        MessageBuilder mBuilder = MessageBuilder.create(ProductDetailsActivity.this, 0, 3, getString(R.string.Msg_ShouldNtBeGrtThan) + " " + stockQty);
                        mBuilder.show();
                    }
                    // A first-sequence pre-order that exceeds availability, with no stock
                    // override, is blocked. checkPreOrderQty then blocks the -1 and 1 sequence
                    // cases.
                    if (InvoiceTransaction.getLineSequence() == 0 && appMain.preOrderAllowed && orderDetails.getAvailableQty() < baseQty && LocationSettings.stockOverrideFlag == 0) {
                        MessageBuilder mBuilder = MessageBuilder.create(ProductDetailsActivity.this, 0, 1, getString(R.string.Msg_QtyCanNtBeModified));
                        mBuilder.show();
                        setDisplayValue("0");
                        return;
                    }
                    if (checkPreOrderQty(orderDetails.getAvailableQty(), baseQty)) {
                        MessageBuilder mBuilder = MessageBuilder.create(ProductDetailsActivity.this, 0, 3, getString(R.string.Msg_ShouldNtBeGrtThanPOQ) + " " + orderDetails.getAvailableQty());
                        mBuilder.show();
                        setDisplayValue("0");
                        return;
                    }
                } else {
                    // With no order quantity yet, or a zero weight, a positive weight sets
                    // quantity 1 and anything else 0. In a multi-unit display only the selected
                    // slot changes, for example "0|0" at index 1 becomes "0|1".
                    if (weightValue > 0) {
                        qtyText = "1";
                        baseQty = 1;
                    } else {
                        qtyText = "0";
                        baseQty = 0;
                    }
                    if (orderDetails.getQtyDisplay().contains(LocationSettings.getPathSeparator())) {
                        String[] displayQtyList = orderDetails.getQtyDisplay().split("[" + LocationSettings.getPathSeparator() + "]");
                        if (shelfUnitIndex <= displayQtyList.length - 1) {
                            displayQtyList[shelfUnitIndex] = qtyText;
                        }
                        qtyText = "";
                        for (int i = 0; i < displayQtyList.length; i++) {
                            if (i == 0) {
                                qtyText = displayQtyList[i];
                            } else
                                qtyText = qtyText + LocationSettings.getPathSeparator() + displayQtyList[i];
                        }
                    }
                    AppHelper.writeLogWithLevel(2, "SetValue 1  Stock Qty - " + stockQty + ", Item Number - " + orderDetails.getItemNumber(), getClass().getSimpleName(), "NAV");
                    if (RouteSettings.getStockFlag() == 1 && stockQty < baseQty) {
                        MessageBuilder mBuilder = MessageBuilder.create(ProductDetailsActivity.this, 0, 3, getString(R.string.Msg_ShouldNtBeGrtThan) + " " + stockQty);
                        mBuilder.show();
                    }
                    // Here a first-sequence pre-order is blocked without comparing availability,
                    // which is stricter than the branch above.
                    if (InvoiceTransaction.getLineSequence() == 0 && appMain.preOrderAllowed) {
                        MessageBuilder mBuilder = MessageBuilder.create(ProductDetailsActivity.this, 0, 3, getString(R.string.Msg_QtyCanNtBeModified));
                        mBuilder.show();
                        setDisplayValue("0");
                        return;
                    }
                    if (checkPreOrderQty(orderDetails.getAvailableQty(), baseQty)) {
                        MessageBuilder mBuilder = MessageBuilder.create(ProductDetailsActivity.this, 0, 3, getString(R.string.Msg_ShouldNtBeGrtThanPOQ) + " " + orderDetails.getAvailableQty());
                        mBuilder.show();
                        setDisplayValue("0");
                        return;
                    }
                    orderDetails.setQtyDisplay(qtyText);
                    orderDetails.setQtyText(qtyText);
                }
                qtyDisplay = qtyText;
                OrderLine2 orderLine = orderDetails;
                // The weight path recalculates with an inventory quantity of 0 and then continues
                // into the over-sell check and the later passes, so the line can be recalculated
                // more than once.
                InvoiceSalesV2.recalculateOrderLine(ProductDetailsActivity.this, baseQty, orderLine, 0.0);
                orderDetails = orderLine;
                updateMainOrderDetails(orderLine);
                baseInvQty = 0.0;

            } else if (!valueButton.getText().toString().equals(getResources().getString(R.string.AdvList_Qty))) {
                if (valueButton.getText().toString().equals(getResources().getString(R.string.AdvList_Price))) {
                    // Price entry stores the raw price, the unit it was typed in and price mode 1,
                    // then refreshes and returns. The price rules run later, on a unit or mode
                    // change.
                    orderDetails.setRawPrice(Double.valueOf(valueFromKeypad));
                    orderDetails.setQtyText2(valEntered);
                    orderDetails.selectedUnit = unitButton.getText().toString();
                    orderDetails.setPriceMode(1);
                    refreshDetails();
                    return;
                }
                // Any other non-Qty label keeps the typed text with a base quantity of 0, which
                // also skips the over-sell check.
                qtyText = valEntered;
                baseQty = 0;
                baseInvQty = 0;
            } else {
                // As in the backspace handler, these stay 0 unless a unit matches
                // LocationSettings.getUnitCode(), and the inventory quantity then stays 0.
                double numerator = 0, denominator = 0;
                if (!LocationSettings.getUnitCode().equals("")) {
                    for (UnitOfMeasure uom1 : orderDetails.getUomList()) {
                        if (uom1.getCode().equals(LocationSettings.getUnitCode())) {
                            numerator = uom1.getNumerator();
                            denominator = uom1.getDenominator();
                            break;
                        }
                    }
                }

                if (!orderDetails.getQtyDisplay().contains(LocationSettings.getPathSeparator())) {
                    // dozenCalculation turns the typed value into the stored quantity text. The
                    // display shows the typed value itself with up to two decimals.
                    qtyText = dozenCalculation(valEntered);
                    baseQty = AppUtils.toDouble(qtyText);
                    setDisplayValue(AppUtils.convertDoubleToStrTrimZero(AppUtils.toDouble(valEntered), 2));
                    if (uomList != null && uomList.size() == 1) {
                        UnitOfMeasure uom1 = uomList.get(0);
                        if (LocationSettings.getPackMode() != 1 && (uom1.getNumerator() / uom1.getDenominator()) > 1) {
                            baseQty = (AppUtils.toDouble(qtyText) * uom1.getNumerator()) / uom1.getDenominator();
                        } else if (LocationSettings.getPackMode() == 1 && (uom1.getNumerator() / uom1.getDenominator()) > 1) {
                            baseQty = (AppUtils.toDouble(qtyText) * uom1.getNumerator()) / uom1.getDenominator();
                        }
                        if ((!LocationSettings.getUnitCode().equals("") && numerator != 0) || (denominator != 0 && numerator != 0)) {
                            if (LocationSettings.getUnitCode().equals(uom1.getCode())) {
                                baseInvQty = AppUtils.toDouble(qtyText);
                            } else {
                                baseInvQty = AppUtils.toDouble(qtyText) * denominator / numerator;
                            }
                        } else {
                            baseInvQty = 0;
                        }
                    } else {
                        baseInvQty = 0;
                    }
                    // With stock check mode 1, a base quantity above a positive stockQty swaps the
                    // text for the stock figure in auto units. baseQty itself is not lowered here.
                    if (LocationSettings.getStockCheckMode() == 1) {
                        double stock = stockQty;
                        if (stock > 0 && stock < baseQty) {
                            valEntered = AppHelper.getAutoUom(this, orderDetails.getItemCode(), stockQty, true, "");
                            qtyText = valEntered;
                        }
                    }
                    replaceOnNextInput = false;
                    qtyDisplay = valEntered;
                } else {
                    String[] qtyTexts, qtyDisplays;
                    // When a positive stock equals the current order quantity, the slots start
                    // from the stock display strings. Otherwise they start from the plain display
                    // (shown) and the B display (stored text).
                    if (LocationSettings.getStockCheckMode() == 1 && stockQty > 0 && stockQty == orderDetails.getOrderQty()) {
                        qtyTexts = orderDetails.stockDisplay.split("[" + LocationSettings.getPathSeparator() + "]");
                        qtyDisplays = orderDetails.getQtyDisplayC().split("[" + LocationSettings.getPathSeparator() + "]");
                    } else {
                        qtyDisplays = orderDetails.getQtyDisplay().split("[" + LocationSettings.getPathSeparator() + "]");
                        qtyTexts = orderDetails.getQtyDisplayB().split("[" + LocationSettings.getPathSeparator() + "]");
                    }
                    if (shelfUnitIndex <= qtyDisplays.length - 1) {
                        // Only the slot for the selected unit (shelfUnitIndex) changes. A "." on an
                        // empty slot is kept as "0." in the display only, so its text, and the
                        // base quantity built from it, stay as they were.
                        if (AppUtils.toDouble(qtyDisplays[shelfUnitIndex]) == 0 && valEntered.equals("."))
                            qtyDisplays[shelfUnitIndex] = "0.";
                        else if (AppUtils.toDouble(qtyDisplays[shelfUnitIndex]) == 0) {
                            qtyDisplays[shelfUnitIndex] = valEntered;
                            qtyTexts[shelfUnitIndex] = dozenCalculation(valEntered);
                        } else {
                            if (shelfEdited) {
                                qtyDisplays[shelfUnitIndex] = valEntered;
                                qtyTexts[shelfUnitIndex] = dozenCalculation(valEntered);
                            } else {
                                qtyDisplays[shelfUnitIndex] = valEntered;
                                qtyTexts[shelfUnitIndex] = dozenCalculation(valEntered);
                            }
                        }
                        // Cleared after the slot is written, so the flag set by a unit change
                        // applies to one write only.
                        shelfEdited = false;
                    }
                    qtyText = "";
                    baseQty = 0;
                    baseInvQty = 0;
                    // Base quantity is built from the stored texts, not the shown displays. For
                    // example, texts "1|6" with units 12/1 and 1/1 give 18. uomList must hold at
                    // least as many units as there are slots.
                    for (int i = 0; i < qtyDisplays.length; i++) {
                        UnitOfMeasure uom = uomList.get(i);
                        AppUtils.toDouble(qtyDisplays[i]);
                        baseQty = AppUtils.toDouble(qtyTexts[i]) * uom.getNumerator() / uom.getDenominator() + baseQty;
                        if ((!LocationSettings.getUnitCode().equals("") && numerator != 0) || (denominator != 0 && numerator != 0)) {
                            if (LocationSettings.getUnitCode().equals(uom.getCode())) {
                                baseInvQty += AppUtils.toDouble(qtyTexts[i]);
                            } else {
                                baseInvQty = FormHelpers.scaleAndOffset(AppUtils.toDouble(qtyTexts[i]), denominator, numerator, baseInvQty);
                            }
                        }
                        if (i == 0) {
                            qtyDisplay = qtyDisplays[i];
                            qtyText = qtyTexts[i];
                        } else {
                            qtyDisplay = qtyDisplay + LocationSettings.getPathSeparator() + qtyDisplays[i];
                            qtyText = qtyText + LocationSettings.getPathSeparator() + qtyTexts[i];
                        }
                    }
                    AppHelper.writeLogWithLevel(2, "SetValue 3 Stock Qty - " + stockQty + ", Item Number - " + orderDetails.getItemNumber(), getClass().getSimpleName(), "NAV");
                    // When the summed quantity exceeds a positive stockQty, both the display and
                    // the text become the stock figure formatted in auto units by
                    // AppHelper.getAutoUom.
                    if (LocationSettings.getStockCheckMode() == 1) {
                        double stock = stockQty;
                        if (stock > 0 && stock < baseQty) {
                            String stockTemp = String.valueOf(stock);
                            if (stockTemp.endsWith(".0"))
                                stockTemp = stockTemp.substring(0, stockTemp.length() - 2);

                            String finalStockText = "";
                            for (int i = 0; i < qtyDisplays.length; i++) {
                                if (i == 0 && qtyDisplays.length == 1)
                                    finalStockText = stockTemp;
                                else if (i == 0)
                                    finalStockText = "0";
                                else if (i == qtyDisplays.length - 1)
                                    finalStockText = finalStockText + LocationSettings.getPathSeparator() + stockTemp;
                                else
                                    finalStockText = finalStockText + LocationSettings.getPathSeparator() + "0";
                            }
                            qtyDisplay = AppHelper.getAutoUom(this, orderDetails.getItemCode(), stockQty, true, "");
                            qtyText = qtyDisplay;
                        }
                    }
                }

                // Unlike the weight path, this pre-order block also needs a nonzero B order total
                // or a nonzero stock carry flag.
                if (InvoiceTransaction.getLineSequence() == 0
                        && appMain.preOrderAllowed && orderDetails.getAvailableQty() < baseQty
                        && (LocationSettings.stockOverrideFlag == 0)
                        && (orderDetails.getOrderTotalB() != 0 || LocationSettings.stockCarryFlag != 0)) {
                    MessageBuilder mBuilder = MessageBuilder.create(ProductDetailsActivity.this, 0, 1, getString(R.string.Msg_QtyCanNtBeModified));
                    mBuilder.show();
                    setDisplayValue("0");
                    return;
                }
                if (checkPreOrderQty(orderDetails.getAvailableQty(), baseQty)) {
                    MessageBuilder mBuilder = MessageBuilder.create(ProductDetailsActivity.this, 0, 3, getString(R.string.Msg_ShouldNtBeGrtThanPOQ) + " " + orderDetails.getAvailableQty());
                    mBuilder.show();
                    setDisplayValue("0");
                    return;
                }
            }

            // Over-sell check on nonzero quantities. The base quantity is converted into the
            // secondary unit by denominator times quantity over numerator, so 24 base against a
            // 12/1 unit gives 2. With tax mode 1, quantities of the same hierarchy are added. The
            // limit is the credit limit plus overSellPercent of it, so 100 at 10 percent allows up
            // to 110. Flag 1 only warns, and flag 2 blocks.
            if (RouteSettings.getOverSellFlag() != 0 && baseQty != 0) {
                double totalOSValue = baseQty;
                if (!LocationSettings.getSecondaryUom().equals("")) {
                    ArrayList<UnitOfMeasure> uomList1 = AppHelper.getAllBuomByItemStk(this, orderDetails.getItemCode(), "1, 2, 4");
                    for (int i = 0; i < uomList1.size(); i++) {
                        UnitOfMeasure uom1 = uomList1.get(i);
                        if (LocationSettings.getSecondaryUom().equals(uom1.getCode())) {
                            totalOSValue = uom1.getDenominator() * baseQty / uom1.getNumerator();
                            break;
                        }
                    }
                }

                double totQuantity = totalOSValue;
                if (LocationSettings.getTaxMode() == 1) {
                    totQuantity = totQuantity + getTotalQtyForSameHierarchy(orderDetails.getPromoKey(), orderDetails.getItemNumber());
                }

                double creditLimit = orderDetails.getCreditLimit();
                double multFactor = Double.valueOf(RouteSettings.overSellPercent) / 100;
                if (totQuantity > (orderDetails.getCreditLimit() + (multFactor * creditLimit))) {
                    if (RouteSettings.getOverSellFlag() == 1) {
                        MessageBuilder messageBuilderItem = MessageBuilder.create(ProductDetailsActivity.this, 1, 3, getString(R.string.Msg_InvoiceOverSellingWarningMessage));
                        messageBuilderItem.show();
                    } else if (RouteSettings.getOverSellFlag() == 2) {
                        MessageBuilder messageBuilderItem = MessageBuilder.create(ProductDetailsActivity.this, 1, 3, getString(R.string.Msg_InvoiceOverSellingBlockMessage));
                        messageBuilderItem.show();
                        setDisplayValue("0");
                        return;
                    }
                }
            }

            // The line is recalculated first and then given the new display and text, so the
            // recalculation cannot overwrite them before the push and refresh.
            OrderLine2 orderLine = orderDetails;
            InvoiceSalesV2.recalculateOrderLine(ProductDetailsActivity.this, baseQty, orderLine, baseInvQty);
            orderDetails = orderLine;
            orderLine.setQtyDisplay(qtyDisplay);
            orderDetails.setQtyText(qtyText);
            updateMainOrderDetails(orderDetails);
            refreshDetails();

            // Stock check mode 1 also stores the base quantity as the order quantity. When it
            // exceeds positive stock, the display is rebuilt in auto units from that same base
            // quantity, and the shown unit's slot goes to the keypad display. The stock display
            // fields are set, and the line is recalculated and pushed again.
            if (LocationSettings.getStockCheckMode() == 1) {
                orderDetails.setQtyText(qtyText);
                orderDetails.setQtyDisplay(qtyDisplay);
                orderDetails.setOrderQty(baseQty);
                double stock = stockQty;
                if (stock > 0 && stock < baseQty) {
                    qtyDisplay = AppHelper.getAutoUom(this, orderDetails.getItemCode(), baseQty, true, "");
                    String[] unitQtys = qtyDisplay.split("[" + LocationSettings.getPathSeparator() + "]");
                    ArrayList<UnitOfMeasure> uomList2 = orderDetails.getUomList();
                    for (int i = 0; i < unitQtys.length; i++) {
                        if (uomList2.get(i).getCode().equals(unitButton.getText().toString())) {
                            setDisplayValue(unitQtys[i]);
                        }
                    }
                    qtyText = qtyDisplay;
                }
                orderDetails.setStockDisplayA(qtyDisplay);
                orderDetails.setStockDisplay(qtyText);
                orderLine = orderDetails;
                InvoiceSalesV2.recalculateOrderLine(ProductDetailsActivity.this, baseQty, orderLine, baseInvQty);
                orderDetails = orderLine;
                updateMainOrderDetails(orderLine);
                if (orderDetails.getOrderQty() > 0) {
                    copyButton.setText(getString(R.string.MenuBtnText_Clear));
                } else {
                    copyButton.setText(getString(R.string.MenuBtnText_Copy));
                }
                refreshDetails();
            }

            AppHelper.writeLogWithLevel(2, "SetValue 6 Stock Qty - " + stockQty + ", Item Number - " + orderDetails.getItemNumber(), getClass().getSimpleName(), "NAV");
            // When there is no stock check and stock covers the quantity, or the stock flag is 0,
            // the line is stored and recalculated once more and the copy label is updated.
            if ((LocationSettings.getStockCheckMode() == 0 && stockQty >= baseQty) || RouteSettings.getStockFlag() == 0) {

                orderDetails.setQtyDisplay(qtyDisplay);
                orderDetails.setQtyText(qtyText);

                orderLine = orderDetails;
                InvoiceSalesV2.recalculateOrderLine(ProductDetailsActivity.this, baseQty, orderLine, baseInvQty);
                orderDetails = orderLine;
                updateMainOrderDetails(orderLine);
                AppHelper.writeLogWithLevel(2, "ItemNumber - " + orderDetails.getItemNumber() + ";ItemCode - " + orderDetails.getItemCode() + ";Stock Qty - " + orderDetails.stockOnHand + ";ItemQty - " + orderDetails.getOrderQty() + ";DisplayQty - " + orderDetails.getQtyDisplay(), getClass().getSimpleName(), "NAV");
                if (orderDetails.getOrderQty() > 0) {
                    copyButton.setText(getString(R.string.MenuBtnText_Clear));
                } else {
                    copyButton.setText(getString(R.string.MenuBtnText_Copy));
                }
            }

            // For the typeCodeA language, dozen handling is turned back on after each value, which
            // undoes the static flag that initViews set.
            if (LocationSettings.getLanguage().equalsIgnoreCase(AppConstants.typeCodeA))
                TransactionBaseV2.isDozenDisabled = false;

        } catch (Exception ex) {
            AppHelper.logException("setValue", ex, getClass().getSimpleName());
        }
    }

    /**
     * Checks a typed price for lines in unit mode 1 and either accepts it or restores the original
     * price. Lines in other unit modes are left unchanged. newPrice converts the price typed for
     * the selected unit into the base unit, so 24 typed for a 12/1 case gives 2. Every outcome
     * except an unmatched customer mode ends with a recalculation using the line's own quantity
     * and inventory quantity.
     */
    public final void applyPriceRules(OrderLine2 orderLine, int groupPos, boolean silent) {
        double priceLimit = AppUtils.roundDecimal(orderLine.priceChangeLimit, StartupLoader.version);
        if (orderLine.unitMode == 1) {
            String selectedUnit = orderLine.selectedUnit;
            String baseUnit = "";
            double newPrice = 0.0;
            for (UnitOfMeasure uom : (ArrayList<UnitOfMeasure>) orderLine.uomList) {
                // The unit with base flag "1" becomes the selected unit once a price is accepted,
                // because newPrice is expressed in that unit.
                if (uom.baseFlag.equals("1")) {
                    baseUnit = uom.code;
                }
                if (selectedUnit.equalsIgnoreCase(uom.code) || selectedUnit.equalsIgnoreCase(uom.altCode)) {
                    newPrice = orderLine.basePrice * (uom.denominator / uom.numerator);
                }
            }
            // A negative base price is never accepted: the original price is restored and the line
            // recalculated.
            if (orderLine.basePrice < 0.0) {
                resetOriginalPrice(orderLine, unitButton.getText().toString());
                InvoiceSalesV2.recalculateOrderLine(this, orderLine.qtyValue, orderLine, orderLine.baseInvQty);
                return;
            }
            int mode = CustomerData.customerMode;
            if (mode == 3 || mode == 5) {
                // Price may only be raised, and by no more than the allowed limit
                if (priceLimit > 0.0 && AppUtils.roundDecimal(orderLine.listPrice, StartupLoader.version) + priceLimit < AppUtils.roundDecimal(newPrice, StartupLoader.version)) {
                    MessageBuilder mBuilder = MessageBuilder.create(this, 0, 3, getResources().getString(R.string.Msg_PriceChange_LimitExceeded));
                    mBuilder.show();
                    resetOriginalPrice(orderLine, unitButton.getText().toString());
                    InvoiceSalesV2.recalculateOrderLine(this, orderLine.qtyValue, orderLine, orderLine.baseInvQty);
                    return;
                }
                if (AppUtils.roundDecimal(orderLine.listPrice, StartupLoader.version) > AppUtils.roundDecimal(newPrice, StartupLoader.version)) {
                    MessageBuilder mBuilder = MessageBuilder.create(this, 0, 3, getResources().getString(R.string.Msg_PriceCantLower));
                    mBuilder.show();
                    resetOriginalPrice(orderLine, unitButton.getText().toString());
                    InvoiceSalesV2.recalculateOrderLine(this, orderLine.qtyValue, orderLine, orderLine.baseInvQty);
                    return;
                }
                // An accepted price is saved as the base price, and priceOverridden is set.
                // onBtnKeyPadUnit reads that flag when it picks the conversion ratio.
                orderLine.selectedUnit = baseUnit;
                orderLine.basePrice = newPrice;
                orderLine.priceOverridden = true;
                InvoiceSalesV2.recalculateOrderLine(this, orderLine.qtyValue, orderLine, orderLine.baseInvQty);
                return;
            }
            if (mode == 1 || mode == 4) {
                // Price may move up or down within the allowed limit
                if (priceLimit > 0.0 && (!(AppUtils.roundDecimal(orderLine.listPrice, StartupLoader.version) + priceLimit >= AppUtils.roundDecimal(newPrice, StartupLoader.version))
                        || !(AppUtils.roundDecimal(orderLine.listPrice, StartupLoader.version) - priceLimit <= AppUtils.roundDecimal(newPrice, StartupLoader.version)))) {
                    MessageBuilder mBuilder = MessageBuilder.create(this, 0, 3, getResources().getString(R.string.Msg_PriceChange_LimitExceeded));
                    mBuilder.show();
                    resetOriginalPrice(orderLine, unitButton.getText().toString());
                    InvoiceSalesV2.recalculateOrderLine(this, orderLine.qtyValue, orderLine, orderLine.baseInvQty);
                } else {
                    orderLine.selectedUnit = baseUnit;
                    orderLine.basePrice = newPrice;
                    orderLine.priceOverridden = true;
                    InvoiceSalesV2.recalculateOrderLine(this, orderLine.qtyValue, orderLine, orderLine.baseInvQty);
                }
            }
        }
    }

    /**
     * Rebuilds every visible field from orderDetails: texts, image, one quantity cell and one
     * price cell per unit, the promotion row, the stock and history rows, the total, and the
     * status icon. Handlers call it after each change. It also writes to the line: it loads
     * missing units, sets each unit's displayQty, can fill LPAT figures through the tax code, and
     * sets moqText and payableOverride.
     */
    public final void refreshDetails() {
        final TextView txtItemName = findViewById(R.id.tvItemName);
        txtItemName.setText(orderDetails.itemName);

        final TextView txtItemCode = findViewById(R.id.tvItemCode);
        txtItemCode.setText(AppUtils.getTrimmedItemCode(orderDetails.itemCodeRaw, orderDetails.itemCode));

        String imagePath = orderDetails.imagePath;
        if (imagePath != null && !imagePath.isEmpty()) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.category_default);
            // The signature key is part of Glide's cache key, so a new imageSignatureKey loads the
            // image again instead of showing a cached copy.
            requestOptions.signature(new ObjectKey(orderDetails.imageSignatureKey));
            Glide.with(this).load(imagePath).apply(requestOptions).into(invoiceImage);
        } else {
            invoiceImage.setImageDrawable(getDrawable(R.drawable.category_default));
        }

        invoiceImage.setOnClickListener(new ClickDispatcher(this, 0));

        orderSoText.setText(orderDetails.soText);

        // The unit rows are emptied first, since this method runs again after every keypad action.
        qtyRow.removeAllViews();
        mrpRow.removeAllViews();
        if (orderDetails.uomList == null || orderDetails.uomList.size() == 0) {
            orderDetails.uomList = AppHelper.getAllBuomByItem(this, orderDetails.itemCode);
        }

        if (orderDetails.uomList.size() > 0) {
            String[] displays = null;
            // displayQtys is split into slots. Units with no matching slot get "0", so a list of
            // three units with "2|1" shows 2, 1 and 0.
            if (orderDetails.displayQtys != null) {
                displays = orderDetails.displayQtys.split("[" + LocationSettings.getPathSeparator() + "]");
            }
            for (int x = 0; x < orderDetails.uomList.size(); x++) {
                UnitOfMeasure uom = (UnitOfMeasure) orderDetails.uomList.get(x);
                if (displays != null && x < displays.length)
                    uom.displayQty = displays[x];
                else
                    uom.displayQty = "0";
                LinearLayout.LayoutParams llLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                LinearLayout linearLayout1 = new LinearLayout(this);
                llLayoutParams1.setMargins(15, 0, 0, 0);
                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout1.setGravity(Gravity.CENTER);
                linearLayout1.setLayoutParams(llLayoutParams1);

                TextView uomName = new TextView(this);
                TextView qty = new TextView(this);
                // A plain "0" is shown as it is. Other slots lose leading zeros, so "05" shows as
                // 5.
                qty.setText(uom.displayQty.equals("0") ? uom.displayQty : AppUtils.removeLeadingZeros(uom.displayQty));
                uomName.setText(uom.code);
                qty.setTextAppearance(this, R.style.xva_txt_fieldHeading);
                qty.setTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));

                uomName.setTextAppearance(this, R.style.xva_txt_fieldValuesSamll);
                uomName.setTextColor(getResources().getColor(R.color.xva_txt_color_fieldHeading));

                qty.setPadding(0, 0, 5, 0);
                uomName.setGravity(4);
                qty.setGravity(4);
                linearLayout1.addView(qty);
                linearLayout1.addView(uomName);

                qtyRow.addView(linearLayout1);

                LinearLayout.LayoutParams llLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                llLayoutParams2.setMargins(15, 0, 0, 0);
                LinearLayout linearLayout2 = new LinearLayout(this);
                linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                TextView mrpText = new TextView(this);
                // Each unit's price is its numerator over denominator times the base price, so
                // 12/1 at 2.00 shows 24.0.
                mrpText.setText(appMain.currencySymbol + AppUtils.roundDecimal(uom.numerator / uom.denominator * orderDetails.basePrice, StartupLoader.version));
                mrpText.setTextAppearance(this, R.style.xva_txt_fieldValuesSamll);
                // The price of the unit now on the keypad is underlined only while the keypad is
                // open.
                if (keypadLayout3.getVisibility() == View.VISIBLE && unitButton.getText().toString().equals(uom.code)) {
                    mrpText.setBackgroundResource(R.drawable.bottom_underline);
                    mrpText.setPadding(0, 0, 0, 5);
                } else {
                    mrpText.setBackgroundResource(0);
                }
                linearLayout2.setGravity(Gravity.CENTER);
                linearLayout2.setLayoutParams(llLayoutParams2);
                linearLayout2.addView(mrpText);
                mrpRow.addView(linearLayout2);

            }

        }

        // The promotion row shows when the line's promo flag is "1" and it is not hidden. Records
        // are matched where customerCode equals the item code. The text is the last match's
        // locationCode, and a count is shown when there is more than one match.
        if (orderDetails.promoFlag.equals("1") && orderDetails.promoHidden == 0) {
            promotionLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.lineSeparatorTotAmt).setVisibility(View.VISIBLE);
            int count = 0;
            for (int i = 0; i < TransactionBaseV2.promotionList.size(); i++) {
                SalesRecord sRec = (SalesRecord) TransactionBaseV2.promotionList.get(i);
                if (orderDetails.itemCode.equals(sRec.customerCode)) {
                    TextView promoText = findViewById(R.id.tvPromotionText);
                    promoText.setText(sRec.locationCode);
                    count++;
                }
            }
            if (count > 1) {
                ((TextView) findViewById(R.id.tvPromoCount)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tvPromoCount)).setText("+" + count + "more...");
            }
        } else {
            (findViewById(R.id.lineSeparatorTotAmt)).setVisibility(View.GONE);
            promotionLayout.setVisibility(View.GONE);
        }
        stockRows.clear();

        // With cashLimit 1 stock is shown from stockOnHand in auto units. Otherwise it is shown
        // from stockQtyUom through getDisplayUomWithQty.
        if (RouteSettings.cashLimit == 1) {
            addStockRow(getString(R.string.LblText_Stock), AppHelper.getAutoUom(this, orderDetails.itemCode, orderDetails.stockOnHand, true, ""));
        } else {
            addStockRow(getString(R.string.LblText_Stock), AppHelper.getDisplayUomWithQty(orderDetails.stockQtyUom, 0, this, orderDetails.itemCode, "", true));
        }
        double custStockTotal = 0.0;
        if (LocationSettings.customerStockEnabled != 0) {
            if (LocationSettings.custStockMode == 1) {
                // custStockMode picks which four customer stock fields are added up. The sum also
                // goes into payableOverride further down, and btnKeyPadOk reads it there.
                custStockTotal = orderDetails.custStockA + orderDetails.custStockB + orderDetails.custStockC + orderDetails.custStockD;
                addStockRow(getString(R.string.LblText_Cust_Stock), AppHelper.getAutoUom(this, orderDetails.itemCode, custStockTotal, true, ""));
            } else {
                custStockTotal = orderDetails.custStockE + orderDetails.custStockF + orderDetails.custStockG + orderDetails.custStockH;
                addStockRow(getString(R.string.LblText_Cust_Stock), AppHelper.getAutoUom(this, orderDetails.itemCode, custStockTotal, true, ""));
            }
            addStockRow(getString(R.string.LblText_Lsq), AppHelper.getAutoUom(this, orderDetails.itemCode, orderDetails.lsqQty, true, ""));
        }

        // csqFlag 1 shows the CSQ figure. Otherwise a lag row is built from the line's sales
        // history.
        if (RouteSettings.csqFlag == 1) {
            addStockRow(getString(R.string.LblText_CSQ), String.valueOf(orderDetails.csqQty));
        } else {
            String[] agingDetails = new String[2];
            try {
                Cursor cur = DbCommon.getSalesHistory(this, orderDetails.lineKey);
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        String transDate = cur.getString(cur.getColumnIndexOrThrow("SalesDate"));
                        // Lag is the absolute day difference for the first history row's
                        // SalesDate. With a null cursor or no rows it is 0. The loop also averages
                        // SalesQty over all rows, so 4, 6 and 8 give 6.0.
                        agingDetails[0] = String.valueOf(Math.abs(AppUtils.getDateDifference(transDate)));
                        String quantities = "0";
                        int counts = 0;
                        do {
                            quantities = String.valueOf(AppUtils.toDouble(quantities) + AppUtils.toDouble(cur.getString(cur.getColumnIndexOrThrow("SalesQty"))));
                            counts++;
                        } while (cur.moveToNext());
                        if (counts > 0)
                            agingDetails[1] = String.valueOf(AppUtils.toDouble(quantities) / counts);
                        else
                            agingDetails[1] = "0";
                    } else {
                        agingDetails[0] = "0";
                        agingDetails[1] = "0";
                    }
                    cur.close();
                } else {
                    agingDetails[0] = "0";
                    agingDetails[1] = "0";
                }
            } catch (Exception ex) {
                AppHelper.logException("getSalesAvgQtyAndSalesLag", ex, this.getClass().getSimpleName());
            }

            addStockRow("Lag (Days)", agingDetails[0]);
        }
        // The MOQ text is kept on the line as well as shown.
        if (LocationSettings.moqEnabled == 1) {
            orderDetails.moqText = AppHelper.getAutoUom(this, orderDetails.itemCode, orderDetails.maxOrderQty, true, "");
            addStockRow("MOQ", orderDetails.moqText);
        }
        if (LocationSettings.promoCouponMode == 1 || LocationSettings.lpatEnabled == 1) {
            if (LocationSettings.uomMode == 1) {
                // A zero LPAT is filled in first, by TaxCalculator when useTaxCalculator is 1 and
                // by TransactionBase.applyItemTaxes otherwise, so the row shows a computed figure.
                // uomMode 1 shows lpatPrimary, which the unit key scales, and other modes show
                // lpatBase.
                if (orderDetails.lpatPrimary == 0) {
                    if (LocationSettings.useTaxCalculator == 1) {
                        TaxCalculator taxCalculator = new TaxCalculator(ProductDetailsActivity.this);
                        taxCalculator.applyTax(orderDetails);
                    } else
                        TransactionBase.applyItemTaxes(ProductDetailsActivity.this, orderDetails);
                }
                addStockRow(getString(R.string.LblText_LPAT), AppUtils.formatDouble(AppUtils.roundDecimal(orderDetails.lpatPrimary, StartupLoader.version), StartupLoader.version));

            } else {
                if (orderDetails.lpatBase == 0) {
                    if (LocationSettings.useTaxCalculator == 1) {
                        TaxCalculator taxCalculator = new TaxCalculator(ProductDetailsActivity.this);
                        taxCalculator.applyTax(orderDetails);
                    } else
                        TransactionBase.applyItemTaxes(ProductDetailsActivity.this, orderDetails);
                }
                addStockRow(getString(R.string.LblText_LPAT), AppUtils.formatDouble(AppUtils.roundDecimal(orderDetails.lpatBase, StartupLoader.version), StartupLoader.version));

            }

            String totalAmountss = AppUtils.formatDouble(AppUtils.roundDecimal(orderDetails.totalPayable, StartupLoader.version), StartupLoader.version);
            // A total formatted as "0.0" is shown as "0". With promo coupons or LPAT enabled the
            // total is totalPayable, otherwise totalAmount.
            if (totalAmountss.equals("0.0")) {
                totalAmountss = "0";
            }

            orderValueText.setText(getString(R.string.LblText_TotalAmount) + " " +
                    appMain.currencySymbol + totalAmountss);
        } else {
            String totalAmounts = AppUtils.formatDouble(AppUtils.roundDecimal(orderDetails.totalAmount, StartupLoader.version),
                    StartupLoader.version);
            if (totalAmounts.equals("0.0")) {
                totalAmounts = "0";
            }

            orderValueText.setText(getString(R.string.LblText_TotalAmount) + " " + appMain.currencySymbol + totalAmounts);
        }

        // Set from the customer stock total on every refresh, or to 0 when customer stock is off.
        // btnKeyPadOk uses it to set promoState for locked lines.
        orderDetails.payableOverride = custStockTotal;

        if (appMain.preOrderAllowed || RouteSettings.preOrderFlag == 1) {
            addStockRow(getString(R.string.LblText_PreOrder), AppHelper.getAutoUom(this, orderDetails.itemCode, (orderDetails.preOrderQty), true, ""));
        }

        String rate = "";
        // The rate label is MRP for invoice types typeCodeB and typeCodeC and RSP otherwise. It
        // stays empty when rateDisplayMode is 0.
        if (LocationSettings.rateDisplayMode != 0)
            if (LocationSettings.invoiceType.equals(AppConstants.typeCodeB) || LocationSettings.invoiceType.equals(AppConstants.typeCodeC))
                rate = getString(R.string.LblText_MRP);
            else
                rate = getString(R.string.LblText_RSP);

        // With uomMode 1 the rate comes from the texts the unit key scales (mrpText or priceText).
        // Otherwise it comes from the unscaled mrpBase or rspPrice.
        if (LocationSettings.uomMode == 1 && LocationSettings.rateDisplayMode == 2) {
            addStockRow(rate, appMain.currencySymbol + orderDetails.mrpText);
        } else if (LocationSettings.uomMode == 1 && LocationSettings.rateDisplayMode == 1) {
            addStockRow(rate, appMain.currencySymbol + AppUtils.formatDouble(AppUtils.toDouble(orderDetails.priceText), StartupLoader.version));
        } else if (LocationSettings.uomMode != 1) {
            if (LocationSettings.rateDisplayMode == 2)
                addStockRow(rate, AppUtils.formatDouble(orderDetails.mrpBase, StartupLoader.version));
            else if (LocationSettings.rateDisplayMode == 1)
                addStockRow(rate, AppUtils.formatDouble(orderDetails.rspPrice, StartupLoader.version));
        }

        // The gap row shows the text set by applyStockLimit, or "0" when none is set. It is hidden
        // when pre-orders are allowed.
        if (LocationSettings.gapQtyEnabled == 1 && !appMain.preOrderAllowed) {
            String gapQty = "0";
            if (orderDetails.gapQtyText != null) {
                gapQty = orderDetails.gapQtyText;
            }
            addStockRow(getString(R.string.LblText_GapQty), gapQty);
        }
        if (LocationSettings.weightMode == 1) {
            String weight = String.valueOf(AppUtils.roundDecimal(orderDetails.weightValue, StartupLoader.version));
            // A weight such as 3.0 is shown as 3 once the trailing ".0" is cut.
            if (weight.endsWith(".0"))
                weight = StringHelper.substringTrimmed(weight, 2, 0);
            addStockRow(getString(R.string.LblText_Weight), weight);
        }

        // The status icon is green while qtyValue is positive and gray otherwise.
        if (orderDetails.qtyValue > 0) {
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_circle_green_check));
        } else {
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_circle_gray_check));
        }
        float height = getResources().getDimension(R.dimen.dimen_190);

        if (stockRows.size() > 0) {
            // More than five rows fix the list height to dimen_190 with a permanent scrollbar.
            // Five or fewer keep the layout's own height. A new adapter is set on each call.
            if (stockRows.size() > 5) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
                otherDetailsList.setLayoutParams(params);
                otherDetailsList.setScrollbarFadingEnabled(false);
            }

            otherDetailsList.setHasFixedSize(true);
            otherDetailsList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            ReportAdapter adapter = new ReportAdapter(stockRows, this);
            otherDetailsList.setAdapter(adapter);
        }
    }

    /**
     * Adds one label and value row to stockRows. refreshDetails sets the adapter after all rows
     * are added.
     */
    public final void addStockRow(String stockText, String s) {
        FormField field = new FormField();
        field.label = stockText;
        field.value = s;
        stockRows.add(field);
    }

    /**
     * Draws one dot per keypad mode available for the line and highlights the current one. Weight
     * items with weight mode on and a customerMode above 0 other than 2 get three dots (Qty,
     * Price, Weight). Those with either condition alone get two. Otherwise the dots are hidden and
     * the value button is centred.
     */
    public final void setQtyDotContainer(OrderLine2 orderDetails) {
        int noOfDots = 0;
        try {
            if (LocationSettings.weightMode == 1 && (CustomerData.customerMode > 0 && CustomerData.customerMode != 2) && (orderDetails.weightFlag.equals("1"))) {
                noOfDots = 3;
            } else if (CustomerData.customerMode > 0 && CustomerData.customerMode != 2 || (LocationSettings.weightMode == 1 && (orderDetails.weightFlag.equals("1")))) {
                noOfDots = 2;
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) valueButton.getLayoutParams();
                params.gravity = Gravity.CENTER;
                params.setMargins(0, 10, 0, 10);
                valueButton.setLayoutParams(params);
                keypadLayout.setVisibility(View.GONE);
                return;

            }
            // Old dots are removed first, since this runs on every mode change.
            keypadLayout.removeAllViews();
            for (int i = 0; i < noOfDots; i++) {
                View v = new View(this);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5), getResources().getDimensionPixelSize(R.dimen.dimen_L10_M5));
                params.setMargins(4, 0, 4, 0);
                v.setLayoutParams(params);
                v.setBackgroundResource(R.drawable.default_dot_keypad);

                // Highlight the dot that matches the current keypad mode
                if ((noOfDots == 3 && ((valueButton.getText().toString().equals(getString(R.string.AdvList_Qty)) && i == 0) || (valueButton.getText().toString().equals(getString(R.string.AdvList_Price)) && i == 1) || (valueButton.getText().toString().equals(getString(R.string.LblText_Weight)) && i == 2))) ||
                        (noOfDots == 2) && ((valueButton.getText().toString().equals(getString(R.string.AdvList_Qty)) && i == 0) || ((valueButton.getText().toString().equals(getString(R.string.AdvList_Price)) || valueButton.getText().toString().equals(getString(R.string.LblText_Weight))) && i == 1))) {
                    v.setBackgroundResource(R.drawable.selected_dot_keypad);
                    CommonMethods.applyPrimaryBackgroundColor(v);
                }

                keypadLayout.addView(v);
            }
        } catch (
                Exception ex) {
            AppHelper.logException("setQtyDotContainer", ex, this.getClass().getSimpleName());
        }
    }

    /**
     * Puts the edited line into TransactionBase.filterIds in place of the first entry with the
     * same lineKey. If no entry matches, the list is left as it is. Callers reassign orderDetails
     * before calling, so the object they pass in is the one that ends up in the list.
     */
    public final void updateMainOrderDetails(OrderLine2 order) {
        try {
            for (int x = 0; x < TransactionBase.filterIds.size(); x++) {
                OrderLine2 dl = (OrderLine2) TransactionBase.filterIds.get(x);
                if (dl.lineKey.equals(order.lineKey)) {
                    TransactionBase.filterIds.set(x, order);
                    break;
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("updateMainOrderDetails", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs a screen view on every resume, not only on the first open.
        AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
    }

    /**
     * Caps the line at stock on hand. If qtyValue exceeds stock, the excess is kept as gap text,
     * for example 8 against a stock of 5 gives 3. The line is recalculated with the stock figure
     * as its quantity and 0 inventory quantity. The message is the plain limit when gap quantity
     * is off, and otherwise says the excess is recorded as demand.
     */
    public final void applyStockLimit(OrderLine2 orderDetails) {
        double stockOnHand = orderDetails.stockOnHand;
        double qtyValue = orderDetails.qtyValue;
        if (stockOnHand < qtyValue) {
            String gapQty = orderDetails.gapQtyText = AppHelper.getAutoUom(this, orderDetails.itemCode, qtyValue - stockOnHand, true, "");
            InvoiceSalesV2.recalculateOrderLine(this, orderDetails.stockOnHand, orderDetails, 0.0);
            String getVisible;
            if (LocationSettings.gapQtyEnabled == 0) {
                getVisible = getString(R.string.Msg_ShouldNtBeGrtThan) + " " + AppHelper.getAutoUom(this, orderDetails.itemCode, stockOnHand, true, "");
            } else {
                getVisible = getString(R.string.LblText_Qty_Grt_Than_vanStk) + " " + gapQty + " " + getString(R.string.LblText_Captured_As_Demand_Qty);
            }
            MessageBuilder mBuilder = MessageBuilder.create(ProductDetailsActivity.this, 0, 3, getVisible);
            mBuilder.show();
        }
        // Whether or not it was capped, the quantity text and displayQtys are rebuilt in auto
        // units from qtyValue, which now holds the value after any recalculation. The old text is
        // passed to getAutoUom too.
        orderDetails.qtyText = orderDetails.displayQtys = AppHelper.getAutoUom(this, orderDetails.itemCode, orderDetails.qtyValue, true, orderDetails.qtyText);
        resetDisplayQty(orderDetails);
        // The parameter hides the field of the same name, so the line is stored explicitly before
        // the refresh reads it.
        this.orderDetails = orderDetails;
        refreshDetails();
    }

    /** Tells the user that a frozen line's quantity can't be changed. */
    public final void showFrozenMessage() {
        MessageBuilder.create(this, 0, 1, getString(R.string.Msg_QtyCanNtBeModified)).show();
    }

    // Keypad state set by ActivityActionClickListener and ActionClickListener5 when the keypad opens, and the unit value
    // (from uomValues) of the unit shown on it.
    public boolean keypadHidden = true;

    public boolean groupExpanded;

    public String selectedUomValue = "";
}
