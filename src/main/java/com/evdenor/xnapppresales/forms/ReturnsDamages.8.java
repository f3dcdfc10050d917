package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import app.data.CustomerData;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.PromotionCalculator2;
import app.data.RouteControlRepository;
import app.data.RouteSettings;
import app.data.RouteTransactionWriter;
import app.data.TaxCalculator2;
import app.data2.InvoiceTransaction;
import app.model.OrderLine2;
import app.model2.DocumentState;
import app.analytics.AnalyticsHelper;
import app.print.DbCommon;
import app.print.ExceptionLogger;
import app.print.RtDocumentPrinter;
import app.report.InvoicePdfGenerator;
import app.ui2.FieldTextWatcher3;
import app.ui2.MessageHandler;
import app.ui2.ScreenTouchListener;
import app.ui2.TaskRunnable4;
import app.util4.AlertHelper;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;
import com.evdenor.xnappsales.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Screen for entering returns and damages. The item lists and damagesEdited are static, so their
 * contents are shared by all instances and outlive a recreated screen.
 */
public class ReturnsDamages extends TransactionBase {
    public static ArrayList itemList;
    public static final ArrayList allItems = new ArrayList<>();
    /**
     * Parsed with Byte.valueOf when opening the promotion screen, so it must stay a number in byte
     * range.
     */
    public static String defaultItemTransactionType = "-1";
    public static final ArrayList allItems2 = new ArrayList<>();
    public static boolean damagesEdited = false;
    public ArrayList invoiceItems;
    public int currentItemIndex;
    public VelmetixPreSalesMain mainActivity;
    public String eInvoiceResponse;
    /**
     * -1 means no line is selected; checkMandatory returns an empty string for it.
     */
    public int itemPosition = -1;
    public final ArrayList pendingItems = new ArrayList<>();
    public int columnCount = 3, pollCount = 1;
    public final MessageHandler clickHandler;

    @Override
    public final void onDestroy() {
        AppUtils.removeLoadedActivity(this, "ReturnsDamages - onDestroy");
        mainActivity.sessionValid = false;
        // These lists are static and are emptied here only when the alternate item list setting is
        // on.
        if (LocationSettings.alternateItemListEnabled != 0) {
            allItems.clear();
            allItems2.clear();
            pendingItems.clear();
            itemList.clear();
        }
        super.onDestroy();
        if (LocationSettings.moduleTimeTrackingEnabled == 1) {
            // A row ID of 0 means no time row exists yet for this module, so one is inserted;
            // otherwise the existing row is updated.
            if (moduleTimeRowId == 0)
                DbCommon.insertModuleTimeSpent(this, "Returns", moduleStartTime);
            else
                DbCommon.updateModuleTimeSpent(this, "Returns", moduleTimeKey);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // 3 is KEYCODE_HOME. It finishes through onLoadComplete but still returns false below.
        if (keyCode == 3) {
            onLoadComplete();
        }

        // Volume up and down (24, 25) start a barcode scan and are consumed, so the volume does
        // not change.
        if (keyCode == 25 || keyCode == 24) {
            scanBarcode();
            return true;
        } else if (keyCode == 4)
            onBackPressed();
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the register in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(orderFilterReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsHelper.logScreenView(getClass().getSimpleName(), getClass().getSimpleName());
        // Cleared each time the screen returns; hasReturnsTaken sets it again from the current
        // quantities.
        damagesEdited = false;
        CommonMethods.registerReceiverCompat(this, orderFilterReceiver, new IntentFilter("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"));
    }

    @Override
    public void setUpSearchView(View customSearchView) {
        try {
            searchEditText = customSearchView.findViewById(R.id.xva_search_src_text);
            View viewSearchSeparator = customSearchView.findViewById(R.id.viewSearchSep);
            ImageView searchIcon = customSearchView.findViewById(R.id.searchIcon);
            searchIcon.setColorFilter(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null), PorterDuff.Mode.SRC_IN);
            ImageView searchClose = customSearchView.findViewById(R.id.search_close_btn);
            if (overlayView.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }
            viewSearchSeparator.setBackgroundColor(VelmetixBaseActivity.appResources.getColor(R.color.xva_App_Primary_Color, null));
            // getDimension returns pixels, while setTextSize(float) takes sp. Dividing by density
            // passes the dp value, so 32 px at density 2.0 gives 16.
            searchEditText.setTextSize(getResources().getDimension(R.dimen.ft_toolbar_search_text) / getResources().getDisplayMetrics().density);
            searchEditText.setHint(getResources().getString(R.string.LblText_Search));
            searchEditText.setHintTextColor(getResources().getColor(R.color.xva_txt_color_filedValues));
            searchEditText.requestFocus();
            searchEditText.setText("");
            AppUtils.showKeyboard(searchEditText);
            searchEditText.addTextChangedListener(new FieldTextWatcher3(1, this));
            searchEditText.setOnTouchListener(new ScreenTouchListener(this, 3));
        } catch (Exception e) {
            ExceptionLogger.logReturnsDamagesError(this, "setUpSearchView", e);
        }
    }

    public final void applyPromotion() {
        AppHelper.writeLog(4, "applyPromotion - CustPromotionList", getClass().getSimpleName());
        // Unedited returns on route types 6 and 12 skip the promotion screen and reuse the
        // promotions saved with the order.
        if ((RouteControlRepository.routeType == 6 || RouteControlRepository.routeType == 12) && !damagesEdited) {
            AppHelper.writeLogWithLevel(4, "DN not edited", getClass().getSimpleName(), "NAV");
            // Carry the saved promotions forward into the header promotions
            Cursor promoCursor1 = null;
            try {
                ArrayList<OrderLine2> invoiceItemList = new ArrayList<>();
                for (int i = 0; i < invoiceItems.size(); i++) {
                    OrderLine2 ilt = (OrderLine2) invoiceItems.get(i);
                    // Paid lines with a quantity get their loaded price, promotion and
                    // tax-inclusive price back. Free goods keep their values, and zero-quantity
                    // lines are left out of the match list.
                    if (ilt.isFreeGood == 0 && ilt.itemQuantity > 0) {
                        ilt.itemPrice = ilt.originalPrice;
                        ilt.itemTotalPromotion = ilt.originalPromotion;
                        ilt.priceWithTax = ilt.originalPriceWithTax;
                        if (LocationSettings.taxEnabled != 0) {
                            TaxCalculator2.getInstance(this).getTaxAmountForPrice(ilt, ilt.itemPrice, false);
                        }
                        invoiceItems.set(i, ilt);
                        invoiceItemList.add(ilt);
                    } else if (ilt.isFreeGood == 1 && ilt.itemQuantity > 0) {
                        invoiceItemList.add(ilt);
                    }
                }
                // Constructed for its effect only; the query below reads static InvoiceTransaction
                // fields.
                new InvoiceTransaction(this);
                promoCursor1 = InvoiceTransaction.queryPromoOrderDetails(InvoiceTransaction.orderNumber, InvoiceTransaction.orderPrefix);
                if (promoCursor1 != null && promoCursor1.moveToFirst()) {
                    do {
                        DocumentState promoDetails = new DocumentState();
                        promoDetails.itemTransactionType = promoCursor1.getInt(promoCursor1.getColumnIndex("ItemTransactionType"));
                        promoDetails.itemNumber = promoCursor1.getInt(promoCursor1.getColumnIndex("ItemNumber"));
                        promoDetails.itemCode = promoCursor1.getString(promoCursor1.getColumnIndex("ItemCode"));
                        promoDetails.itemTypeCode = promoCursor1.getInt(promoCursor1.getColumnIndex("ItemTypeCode"));
                        promoDetails.promotionTypeCode = promoCursor1.getInt(promoCursor1.getColumnIndex("PromotionTypeCode"));
                        promoDetails.promotionAmount = promoCursor1.getDouble(promoCursor1.getColumnIndex("PromotionAmount"));
                        promoDetails.originalPromotionAmount = promoCursor1.getDouble(promoCursor1.getColumnIndex("PromotionAmount"));
                        promoDetails.promotionQuantity = promoCursor1.getDouble(promoCursor1.getColumnIndex("PromotionQuantity"));
                        promoDetails.promotionPlanNumber = promoCursor1.getInt(promoCursor1.getColumnIndex("PromotionPlanNumber"));
                        promoDetails.promotionIndicator = promoCursor1.getString(promoCursor1.getColumnIndex("PromotionIndicator"));
                        promoDetails.promoChgIndicator = promoCursor1.getInt(promoCursor1.getColumnIndex("PromoChgIndicator"));
                        promoDetails.walletTransactionKey = promoCursor1.getString(promoCursor1.getColumnIndex("WalletTransactionKey"));
                        promoDetails.conditionType = promoCursor1.getString(promoCursor1.getColumnIndex("ConditionType"));
                        promoDetails.promotionCode = promoCursor1.getString(promoCursor1.getColumnIndex("PromotionCode"));
                        promoDetails.promotionDescription = promoCursor1.getString(promoCursor1.getColumnIndex("PromotionDescription"));
                        promoDetails.itemPromotionAmountWithTax = promoCursor1.getDouble(promoCursor1.getColumnIndex("ItemPromotionAmountWithTax"));
                        promoDetails.couponCode = promoCursor1.getString(promoCursor1.getColumnIndex("CouponCode"));
                        // Coupon promotions carry their whole amount as the coupon amount and show
                        // the coupon label before the code.
                        if (promoDetails.couponCode != null && !promoDetails.couponCode.isEmpty()) {
                            promoDetails.couponAmount = promoDetails.promotionAmount;
                            promoDetails.promotionCode = getString(R.string.LblTXT_CouponCode) + promoDetails.couponCode;
                        }
                        for (OrderLine2 i : invoiceItemList) {
                            // Item numbers are compared as text, ignoring case, and the first
                            // match supplies the tax details. A promotion with no matching line
                            // keeps its defaults.
                            if (i.itemNumber.equalsIgnoreCase(String.valueOf(promoDetails.itemNumber))) {
                                promoDetails.taxPercentage = i.taxPercentage;
                                promoDetails.taxGroupCode = i.taxGroupCode;
                                promoDetails.additionalTaxPercentage = i.additionalTaxPercentage;
                                break;
                            }
                        }
                        // Appends to the shared header promotion list; this method does not clear
                        // it first.
                        PromotionCalculator2.headerPromos.add(promoDetails);
                    } while (promoCursor1.moveToNext());
                }
            } catch (Exception e) {
                AppHelper.logException("insertPromoDetail", e, this.getClass().getSimpleName());
            } finally {
                if (promoCursor1 != null && !promoCursor1.isClosed()) {
                    promoCursor1.close();
                }
            }
            // Runs even when loading promotions failed, with whatever rows were added before the
            // error.
            startReturnSummary();
        } else {
            Intent intent = new Intent(this, CustPromotionListV1.class);
            if (RouteControlRepository.routeType == 4) {
                intent.putExtra("TransactionType", AppHelper.printMode);
            } else {
                intent.putExtra("TransactionType", 2);
            }
            //set ItemTransactionType value while entering DN.
            if (RouteSettings.routeMode == 1) {
                // Route mode 1 sends the parsed default as a Byte, while the other mode sends an
                // int position, so the receiving screen must read the matching type. A non-numeric
                // default throws here.
                intent.putExtra("ItemTransactionType", Byte.valueOf(defaultItemTransactionType));
            } else {
                intent.putExtra("ItemTransactionType", itemPosition);
            }
            startActivityForResult(intent, 3);
            AppHelper.writeLogWithLevel(4, "DN edited", getClass().getSimpleName(), "NAV");
        }
    }

    @Override
    public final void goBack() {
        onLoadComplete();
    }

    public final void onDoneClicked() {
        try {
            if (RouteSettings.routeTimeout == 1)
                RouteSettings.promotionOnReturns = 0;
            // With mode 2 a comment is required. It is read from the order remark on route type 4
            // and from cashRegisterCode otherwise.
            if (RouteSettings.returnsCommentMode == 2 && AppUtils.trimOrEmpty((RouteControlRepository.routeType == 4) ? OrderTransactionManager.orderRemark : InvoiceTransaction.cashRegisterCode).length() <= 0) {
                showMessageDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_EnterReturnsComment), 0, true, false, getString(R.string.Msg_Ok), "");
            } else {
                if (hasReturnsTaken()) {
                    if (RouteSettings.promotionOnReturns == 1) {
                        applyPromotion();
                    } else {
                        if (RouteSettings.routeTimeout == 1 && LocationSettings.returnDateType != 2) {
                            //Check return qty have reference invoice selected
                            boolean invoiceRef = false;
                            try {
                                for (int i = 0; i < allItems.size(); i++) {
                                    OrderLine2 item = (OrderLine2) allItems.get(i);
                                    if (item.itemQuantity > 0) {
                                        // invoiceRef holds the result for the last returned line
                                        // checked, since the loop stops at the first line without
                                        // a reference. Quantities 2 (ref "A"), 0 and 1 (no ref)
                                        // end with false. If no line has a quantity, it stays
                                        // false.
                                        invoiceRef = !item.referenceInvoice.isEmpty();
                                        if (!invoiceRef)
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                AppHelper.logException("checkInvoiceReferenceExist", e, getClass().getSimpleName());
                            }
                            if (invoiceRef)
                                startReturnSummary();
                            else
                                showMessageDialog(getString(R.string.Msg_Prompt), "Please select reference invoice for all return items", 0, true, false, getString(R.string.Msg_Ok), "");
                        } else
                            startReturnSummary();
                    }
                } else {
                    showMessageDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_ReturnsNotTaken), 0, true, false, getString(R.string.Msg_Ok), "");
                }
            }
        } catch (Exception exception) {
            ExceptionLogger.logReturnsDamagesError(this, "btnDone", exception);
        }
    }

    public void onBtnKeyPadOOS(View view) {
    }

    public final void callZatcaApis() {
        RouteTransactionWriter routeTransactionWriter;
        try {
            AppHelper.writeLog(4, "callZatcaAPIs ", getClass().getName());
            routeTransactionWriter = new RouteTransactionWriter(this);
            // When an e-invoice transaction ID is already stored, the writer fields stay unset and
            // the same background task still starts.
            if (AppUtils.getPreference(this, "EInvoiceTransactionID") != null && !AppUtils.getPreference(this, "EInvoiceTransactionID").isEmpty()) {
            } else {
                String prefix;
                int number;
                // A returnDocKey of 0, or route type 12, reuses the current order's number. The
                // other paths take one past the printer counter, so an invoiceNumber of 41 gives
                // 42.
                if (InvoiceTransaction.returnDocKey == 0) {
                    number = InvoiceTransaction.orderNumber;
                    prefix = InvoiceTransaction.orderPrefix;
                } else if (RouteControlRepository.routeType == 12) {
                    number = InvoiceTransaction.orderNumber;
                    prefix = InvoiceTransaction.orderPrefix;
                } else if (RouteControlRepository.routeType == 6) {
                    if (InvoiceTransaction.presoldFlag == 0) {
                        number = RtDocumentPrinter.deliveryNoteNumber + 1;
                        prefix = RtDocumentPrinter.deliveryNotePrefix;
                    } else {
                        if (CustomerData.getCustomerInvoiceEnabled(CustomerData.customerId, this) == 1) {
                            number = RtDocumentPrinter.deliveryNoteNumber + 1;
                            prefix = RtDocumentPrinter.deliveryNotePrefix;
                        } else {
                            number = RtDocumentPrinter.invoiceNumber + 1;
                            prefix = RtDocumentPrinter.invoicePrefix;
                        }
                    }
                } else {
                    number = RtDocumentPrinter.invoiceNumber + 1;
                    prefix = RtDocumentPrinter.invoicePrefix;
                }
                // The discount is stored as a magnitude, so a conditionDiscount of -12.5 gives
                // 12.5.
                routeTransactionWriter.netOffAmount = 0.0 + Math.abs(PromotionCalculator2.conditionDiscount);
                routeTransactionWriter.documentPrefix = prefix;
                routeTransactionWriter.documentNumber = number;
                routeTransactionWriter.creditLimitExceeded = InvoiceTransaction.creditLimitExceeded;
            }
            // Runs off the UI thread. Exceptions raised inside the task are not caught by this
            // method.
            Thread thread = new Thread(new TaskRunnable4(0, this, routeTransactionWriter));
            thread.start();
        } catch (final Exception exception) {
            ExceptionLogger.logReturnsDamagesError(this, "callZatcaAPIs", exception);
        }
    }

    public final String checkMandatory(int position) {
        String msg = "";

        // -1 means no line is selected. An empty result always means there is nothing to report.
        if (position == -1)
            return msg;

        try {
            OrderLine2 order = (OrderLine2) invoiceItems.get(position);

            if (RouteSettings.routeMode == 0 || RouteSettings.routeTimeout == 1) {
                if (RouteSettings.routeTimeout == 1) {
                    // With routeTimeout 1, a returned line needs both a reason and a reference
                    // invoice, and a missing reference is reported before a missing reason.
                    if (!order.reasonCode.equals("-1") && order.itemQuantity > 0 && !order.referenceInvoice.isEmpty()) {
                        return msg;
                    }
                    if (order.itemQuantity > 0 && order.referenceInvoice.isEmpty()) {
                        return getString(R.string.Msg_SelectInvoiceRef);
                    }
                } else if (!order.reasonCode.equals("-1") && order.itemQuantity > 0) {
                    return msg;
                }
                // "-1" is treated as no reason chosen. A reason without a quantity asks for a
                // quantity, and a line with neither returns the empty string.
                if (order.itemQuantity > 0 && order.reasonCode.equals("-1")) {
                    msg = getString(R.string.Msg_ReasonMandatory);
                } else if (!order.reasonCode.equals("-1") && order.itemQuantity == 0) {
                    msg = getString(R.string.Msg_QtyMandatory);
                }
            }

        } catch (final Exception e) {
            ExceptionLogger.logReturnsDamagesError(this, "checkMandatory", e);
        }
        return msg;
    }

    /**
     * True only when at least one line has a quantity above zero and no returned line fails the
     * reason or date rules.
     */
    public final boolean hasReturnsTaken() {
        boolean hasReturns = false;
        // Copies the active list, chosen by alternateItemListEnabled, so the scan works on a
        // snapshot.
        final ArrayList currentList = new ArrayList<>();

        try {
            if (LocationSettings.alternateItemListEnabled != 0)
                currentList.addAll(allItems2);
            else
                currentList.addAll(allItems);
            for (int i = 0; i < currentList.size(); i++) {
                OrderLine2 item = (OrderLine2) currentList.get(i);
                if (item.itemQuantity > 0) {
                    hasReturns = true;
                    // A returned line with reason "-1" fails unless returnDateType is 2. The first
                    // failing line stops the scan, so later lines are not checked for edits.
                    if (LocationSettings.returnDateType != 2 && item.reasonCode.equals("-1")) {
                        hasReturns = false;
                        break;
                    }
                    // A null, empty or "0" date counts as missing. The alert is shown from inside
                    // this boolean check.
                    if (RouteSettings.routeTimeout == 0 && LocationSettings.returnDateMandatory == 1 && (LocationSettings.returnDateType == 0 || LocationSettings.returnDateType == 1) && (item.returnDate == null || item.returnDate.length() == 0 || item.returnDate.equals("0"))) {
                        if (LocationSettings.returnDateType == 0)
                            AlertHelper.create(this, 1, 3, getResources().getString(R.string.Msg_Expiry_Mandatory)).show();
                        else
                            AlertHelper.create(this, 1, 3, getResources().getString(R.string.Msg_Mfg_Mandatory)).show();
                        hasReturns = false;
                        break;
                    }
                    // For routes 6, 12 and 0, a paid line whose quantity differs from its loaded
                    // quantity marks the returns as edited. The flag is cleared only in onResume,
                    // and applyPromotion reads it.
                    if (((RouteControlRepository.routeType == 6 || RouteControlRepository.routeType == 12) || RouteControlRepository.routeType == 0) && item.isFreeGood == 0 && item.itemQuantity != item.originalQuantity && LocationSettings.skipReturnsEditCheck == 0) {
                        damagesEdited = true;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logReturnsDamagesError(this, "checkReturnsDamagesTaken", e);
        }
        return hasReturns;
    }

    public final String createInvoicePdf() {
        String invoicePdf = "";
        AppHelper.writeLog(4, "Invoice Pdf creation started", getClass().getName());
        String xmlString = InvoiceTransaction.lastDeliveryXml;
        Map<String, String> invoiceStringMap = new HashMap<>();
        Map<String, String> invoiceItemsMap = new HashMap<>();
        List<Map<String, String>> headerItemsMapList = new ArrayList<>();
        double totPrice = 0;
        String[] headerColumns = {"LocationID", "RouteKey", "VisitKey", "TransactionType", "DocumentPrefix", "DocumentNumber", "DivisionID", "RouteNumber", "CustomerID", "FiscalDate", "DSDNumber", "PresoldOrderPrefix", "PresoldOrderNumber", "OrderDeliveryDate", "OrderDeliveryRoute", "NoSaleReasonCode", "TotalQuantity", "TotalDebitSales", "TotalCreditSales", "TotalOtherItems", "TotalDamagedReturns", "TotalTaxes", "BalanceDueAmount", "PaymentType", "CreditLimitExceeded", "PriceChanged", "VoidIndicator", "TransmitIndicator", "NetOffAmount", "Purpose", "LoyaltyPoints", "CostCenterID", "ProfitCenterID", "NetOffAmountWithTax", "Comments", "PONumber", "DTPromotionAmount", "HeaderLevelTax"};
        String[] itemColumns = {"LocationID", "RouteKey", "VisitKey", "TransactionKey", "TransactionType", "ItemNumber", "ItemCode", "ItemQuantity", "AlternativeQty", "UnitCost", "ItemPrice", "ItemDeposit", "ItemTotalPromotion", "ItemExciseTax", "PriceChgIndicator", "IsFreeGood", "ItemDescription", "NetAmount", "UnitsOfMeasure", "ItemWeight", "DisplayItemQuantity", "ExtendedAmount", "PromotionType", "PromotionPercent", "TaxPercentage", "ConversionFactor", "EANNumber", "SequenceNumber", "ItemTransactionType", "HeaderPromotionComponent", "ItemTaxAmount1", "TaxID", "ItemDescriptionA", "MRP", "TaxGroupCode", "ItemTypeCode"};
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            // A null lastDeliveryXml fails here and, like any parse error, yields the empty
            // string.
            xpp.setInput(new StringReader(xmlString));
            String tagName = "";
            String currTag = "";
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    // tagName remembers the section opened last, so leaf tags are filed under the
                    // header or detail block until the next section tag.
                    case XmlPullParser.START_TAG:
                        currTag = xpp.getName().trim();
                        if (currTag.equals("RtCstTrnHeader"))
                            tagName = "RtCstTrnHeader";
                        else if (currTag.equals("RtCstTrnDetail"))
                            tagName = "RtCstTrnDetail";
                        break;
                    case XmlPullParser.END_TAG:
                        currTag = xpp.getName().trim();
                        if (currTag.equals("RtCstTrnDetail")) {
                            // Each closing detail tag stores the collected fields as one line and
                            // starts a fresh map. Header fields all go into a single map.
                            headerItemsMapList.add(invoiceItemsMap);
                            invoiceItemsMap = new HashMap<>();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Whitespace between tags arrives as TEXT events and is skipped here.
                        // Names outside the column lists are dropped.
                        if (xpp.getText() != null && xpp.getText().trim().length() > 0) {
                            switch (tagName) {
                                case "RtCstTrnHeader":
                                    for (int i = 0; i < headerColumns.length; i++) {
                                        if (currTag.equals(headerColumns[i])) {
                                            invoiceStringMap.put(headerColumns[i], xpp.getText().trim());
                                            break;
                                        }
                                    }
                                    break;
                                case "RtCstTrnDetail":
                                    for (int i = 0; i < itemColumns.length; i++) {
                                        if (currTag.equals(itemColumns[i])) {
                                            invoiceItemsMap.put(itemColumns[i], xpp.getText().trim());
                                            break;
                                        }
                                    }
                                    break;
                            }
                        }
                }
                eventType = xpp.next();
            }
            List<OrderLine2> listItemDetails = new ArrayList<>();
            for (Map<String, String> item : headerItemsMapList) {
                OrderLine2 order = new OrderLine2();
                order.isFreeGood = AppUtils.toInt(item.get("IsFreeGood"));
                order.itemNumber = item.get("ItemNumber");
                order.itemCode = item.get("ItemCode");
                order.itemDeposit = AppUtils.toDouble(item.get("ItemDeposit"));
                order.itemDescription = item.get("ItemDescription");
                order.itemDescriptionAlt = item.get("ItemDescriptionA");
                order.itemPrice = AppUtils.toDouble(item.get("ItemPrice"));
                order.itemQuantity = AppUtils.toDouble(item.get("ItemQuantity"));
                order.itemTotalPromotion = AppUtils.toDouble(item.get("ItemTotalPromotion"));
                order.netAmount = AppUtils.toDouble(item.get("NetAmount"));
                order.transactionType = item.get("TransactionType");
                order.unitsOfMeasure = item.get("UnitsOfMeasure");
                order.displayItemQuantity = item.get("DisplayItemQuantity");
                order.alternativeQty = AppUtils.toDouble(item.get("AlternativeQty"));
                order.taxPercentage = AppUtils.toDouble(item.get("TaxPercentage"));
                order.eanNumber = item.get("EANNumber");
                // Integer.valueOf and Double.valueOf throw on a missing or non-numeric value. The
                // catch below then returns the empty string and no PDF is made.
                order.taxId = Integer.valueOf(item.get("TaxID"));
                order.taxGroupCode = item.get("TaxGroupCode");
                order.headerPromotionComponent = AppUtils.toDouble(item.get("HeaderPromotionComponent"));
                order.itemTaxAmount1 = AppUtils.toDouble(item.get("ItemTaxAmount1"));
                order.itemExciseTax = AppUtils.toDouble(item.get("ItemExciseTax"));
                AppUtils.toDouble(item.get("TotalDebitSales"));
                AppUtils.toDouble(item.get("NetOffAmountWithTax"));
                order.promotionPercent = Double.valueOf(item.get("PromotionPercent"));
                order.promotionType = Integer.valueOf(item.get("PromotionType"));
                order.sequenceNumber = Integer.valueOf(item.get("SequenceNumber"));
                order.itemTypeCode = Integer.valueOf(item.get("ItemTypeCode"));
                // Lines with excise add (excise minus first tax amount) per unit, and other lines
                // add the excise as is. For example, excise 5, tax 1.5 and quantity 4 add 14. The
                // sum is passed to the PDF generator.
                totPrice = totPrice + (order.itemExciseTax > 0 ? order.itemExciseTax - order.itemTaxAmount1 : order.itemExciseTax) * order.itemQuantity;
                listItemDetails.add(order);
            }
            InvoicePdfGenerator generator = new InvoicePdfGenerator(totPrice);
            invoicePdf = generator.createInvoicePdf(this, listItemDetails, invoiceStringMap, -1);
        } catch (final Exception e) {
            ExceptionLogger.logReturnsDamagesError(this, "createOrderReportForPDF", e);
        }
        return invoicePdf;
    }

    public final void advancePoll() {
        // pollCount is not advanced here. With columnCount 3, counts 1 to 3 send 100; a count of 4
        // resets the count to 1, clears the QR count and sends 200.
        if (pollCount <= columnCount) {
            clickHandler.sendEmptyMessage(100);
        } else {
            pollCount = 1;
            InvoiceTransaction.qrTransactionCount = 0;
            clickHandler.sendEmptyMessage(200);
        }
    }

}
