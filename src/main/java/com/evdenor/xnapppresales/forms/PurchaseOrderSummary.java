/*
 * Shows an order summary, either for a past order read from the local order store or for the live
 * cart fetched from a web store service. onCreate calls initOrderSummary to bind views and read
 * the history extras, then chooses a branch from them. The history branch fills totals from an
 * InventoryEntry and loads its lines and promotions from OrderStore. The live branch calls
 * requestShoppingCart, which posts a request whose result is tagged with a broadcast action that
 * cartReceiver listens for while the screen is resumed. loadShoppingCartDetails fills the same
 * views and list from a cart response, and loadPromoDetails rebuilds the shared
 * PromotionCalculator2 promotion list.
 */
package com.evdenor.xnapppresales.forms;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AmountFormat;
import app.data.LocationSettings;
import app.data.OrderStore;
import app.data.PromotionCalculator2;

import app.model.OrderLine2;
import app.model2.CartItem;
import app.model2.DocumentState;
import app.model2.InventoryEntry;

import app.analytics.AnalyticsHelper;

import app.ui2.ActionClickListener5;
import app.ui2.ShoppingCartReceiver;

import app.ui5.PurchaseOrderSummaryAdapter;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;

import com.evdenor.xnappsales.R;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.common.VelmetixPreSalesMain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velmetix.tasks.RestServiceTask;

public class PurchaseOrderSummary extends TransactionBaseV2 {
    public static final int DEFAULT_STATE = 0;
    public VelmetixPreSalesMain appContext;
    public LinearLayout orderStatusLayout;
    public TextView totalValueText, discountText, taxText, couponText, quantityText, itemCountText;
    public OrderStore orderDbHelper;
    public RecyclerView itemsRecycler;
    public ArrayList cartItems;
    public FrameLayout nextButton;
    public String webStoreUrl;
    /**
     * Built once with a reference to this screen; onResume registers it and onPause unregisters
     * it, so broadcasts are only handled while the screen is in the foreground.
     */
    public final ShoppingCartReceiver cartReceiver = new ShoppingCartReceiver(0, PurchaseOrderSummary.this);
    public InventoryEntry orderHistory;
    public boolean fromHistory = false;
    public String shoppingCartProcessId = "";

    /**
     * Request code of a dialog whose action ends the screen with RESULT_OK instead of a plain
     * finish.
     */
    public final int closeRequestCode = 1;
    // Request code of the web store URL prompt, whose OK closes the screen without a result.
    public final int DIALOG_CANCEL_CODE = 0;

    /**
     * Stores a cart response in the local order store, but only when both "document_prefix" and
     * "xoSOHeader" are present; otherwise nothing is written. Each header row is inserted on its
     * own. The detail and promo arrays are written only after a header insert returns a row id
     * above zero. These arrays are not split per header, so each header whose insert succeeds
     * inserts every detail and promo row again. A JSONException is logged and ends the work
     * partway, leaving earlier rows written. Any other exception is rethrown unchecked to the
     * caller.
     */
    public static void saveOrderDetails(PurchaseOrderSummary activity, JSONObject shoppingcartData)
    {
        try {
            if (shoppingcartData.has("document_prefix") && shoppingcartData.has("xoSOHeader"))
            {
                String shoppingCartHeader=shoppingcartData.getString("xoSOHeader");
                JSONArray headerArray=new JSONArray(shoppingCartHeader);
                for (int i=0;i<headerArray.length();i++)
                {
                    JSONObject headerObj=headerArray.getJSONObject(i);
                    if (activity.orderDbHelper.insertOrderHeader(headerObj)>0L)
                    {
                        if (shoppingcartData.has("xoSODetail"))
                        {
                            String shoppingCartDetail=shoppingcartData.getString("xoSODetail");
                            JSONArray detailArray=new JSONArray(shoppingCartDetail);
                            activity.cartItems =new ArrayList();
                            for (int j=0;j<detailArray.length();j++)
                            {
                                JSONObject detailObj=detailArray.getJSONObject(j);
                                activity.orderDbHelper.insertOrderDetails(detailObj);
                            }
                        }

                        if (shoppingcartData.has("xoSOPromoDetail"))
                        {
                            String shoppingCartDetail=shoppingcartData.getString("xoSOPromoDetail");
                            JSONArray detailArray=new JSONArray(shoppingCartDetail);
                            activity.cartItems =new ArrayList();
                            for (int j=0;j<detailArray.length();j++)
                            {
                                JSONObject detailObj=detailArray.getJSONObject(j);
                                activity.orderDbHelper.insertPromoDetails(detailObj);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            AppHelper.logException("insertOrderDetailsToDB",e,activity.getClass().getSimpleName());
        } catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only the promotions toolbar item is handled. It opens PromotionSummary with a flag telling
     * that screen it was started from this summary.
     */
    @Override
    public final void onMenuIconSelected(int itemId) {
        if (itemId == R.id.item_promotions) {
            Intent intent = new Intent(PurchaseOrderSummary.this, PromotionSummary.class);
            intent.putExtra("callingFromPOSummary", true);
            CommonMethods.startPendingIntent(PurchaseOrderSummary.this, intent, 0);
        }
    }

    /**
     * A close-code action returns RESULT_OK so the caller can tell the order flow ended here. The
     * cancel code, which the missing web store URL alert uses, and code 72 both finish without
     * setting a result.
     */
    @Override
    public final void onDialogAction(int requestCode) {
        if (requestCode == closeRequestCode) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == DIALOG_CANCEL_CODE || requestCode==72)
            finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // The language is applied before super.onCreate so that strings and layouts inflated later
        // use it.
        AppUtils.setLanguage(this);
        super.onCreate(savedInstanceState);

        try {

            // When this call returns true, the screen finishes at once and builds no layout.
            if (AppUtils.markActivityLoaded(PurchaseOrderSummary.this)) {
                finish();
                return;
            }

            setContentView(R.layout.purchase_order_summary);
            ArrayList toolbarItems = new ArrayList<>();
            toolbarItems.add(R.id.item_promotions);

            // The title comes from the same "callingFromHistory" extra that initOrderSummary
            // reads, so title and content stay consistent.
            String title = getIntent().getBooleanExtra("callingFromHistory", false) ? getString(R.string.LblText_PODetails) : getString(R.string.TitleText_OrderSummary);
            setupCustomToolbar(toolbarItems, null, title);

            // Must run before the branch below, because it sets fromHistory, orderHistory and
            // every view the branch writes to.
            initOrderSummary();

            // A history request without "OrderHistoryData" leaves orderHistory null and falls
            // through to the live cart request.
            if (fromHistory && orderHistory != null) {

                orderStatusLayout.setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.tvDate)).setText(AppUtils.convertDateFormat(orderHistory.code,
                        "yyyy-MM-dd HH:mm:ss",
                        "dd-MMM-yyyy"));

                ((TextView) findViewById(R.id.tvStatus)).setText(orderHistory.type);

                // Lines and then their promotions come from the local store; loadPromotions is
                // handed the line list, so the lines must be loaded first.
                cartItems = orderDbHelper.loadOrderDetails(orderHistory);
                orderDbHelper.loadPromotions(orderHistory, cartItems);

                itemCountText.setText(String.valueOf(cartItems.size()));
                // History totals come from InventoryEntry fields: amount is the total, rate the
                // discount, limit the tax, balance the coupon and base the quantity. Each is
                // rounded and then formatted to AmountFormat.decimalPlaces and prefixed with the
                // currency symbol, except quantity, which has no symbol.
                totalValueText.setText(appContext.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(orderHistory.amount, AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));
                discountText.setText(appContext.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(orderHistory.rate, AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));
                taxText.setText(appContext.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(orderHistory.limit, AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));
                couponText.setText(appContext.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(orderHistory.balance, AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));
                quantityText.setText(AppUtils.formatDouble(AppUtils.roundDecimal(orderHistory.base, AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));

                refreshItemsAdapter();

                // A past order is read-only, so the footer actions are hidden.
                footerToolbar.setVisibility(View.GONE);

            } else {
                orderStatusLayout.setVisibility(View.GONE);
                // The totals and item list stay unfilled until the cart response is delivered
                // through loadShoppingCartDetails.
                requestShoppingCart();
            }

            // The next button is wired in both branches, even for history orders whose footer is
            // hidden.
            nextButton.setOnClickListener(new ActionClickListener5(2, PurchaseOrderSummary.this));
        } catch (Exception ex) {
            AppHelper.logException("onCreate", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onDestroy() {
        // Removes the entry that markActivityLoaded recorded in onCreate, so the screen can be
        // opened again later.
        AppUtils.removeLoadedActivity(PurchaseOrderSummary.this, "onDestroy");

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();

        try {
            // unregisterReceiver throws if the receiver is not registered, for example when
            // registration failed in onResume; that case is only logged.
            unregisterReceiver(cartReceiver);
        } catch (Exception ex) {
            AppHelper.logException("onPause", ex, getClass().getSimpleName());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        try {
            // Covers both the cart-processing action that requestShoppingCart tags its request
            // with and the cart confirmation action.
            IntentFilter filter = new IntentFilter();
            filter.addAction("intentActionProcessShoppingCart");
            filter.addAction("intentActionConfirmShoppingCart");
            AnalyticsHelper.logScreenView(this.getClass().getSimpleName(), this.getClass().getSimpleName());
            CommonMethods.registerReceiverCompat(PurchaseOrderSummary.this, cartReceiver, filter);
        } catch (Exception ex) {
            AppHelper.logException("onResume", ex, getClass().getSimpleName());
        }
    }

    /**
     * Fills the summary from a cart JSON response. The description key is "item_description" when
     * no language is set or the language is English, and "item_description_a" otherwise.
     * "shoppingcart_process_id" is read first and is required: if it is missing, the exception is
     * logged and no view changes. The header object is optional, and "item_count" comes from it
     * rather than from the detail rows. Any missing detail field aborts the remaining rows, and
     * the quantity total is never shown.
     */
    public final void loadShoppingCartDetails(String shoppingCartData) {
        try {
            JSONObject shoppingCartResponse = new JSONObject(shoppingCartData);
            String languagePreference = AppHelper.language;
            String description = languagePreference == null || languagePreference.length() == 0 || AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English)) ? "item_description" : "item_description_a";
            shoppingCartProcessId = shoppingCartResponse.getString("shoppingcart_process_id");

            if (shoppingCartResponse.has("shopping_cart_header")) {
                String cartHeaderData = shoppingCartResponse.getString("shopping_cart_header");
                JSONObject headerObj = new JSONObject(cartHeaderData);
                itemCountText.setText(String.valueOf(headerObj.getInt("item_count")));
                totalValueText.setText(appContext.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(headerObj.getDouble("total_value"), AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));
                discountText.setText(appContext.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(headerObj.getDouble("discount"), AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));
                taxText.setText(appContext.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(headerObj.getDouble("total_tax"), AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));
                couponText.setText(appContext.currencySymbol + AppUtils.formatDouble(AppUtils.roundDecimal(headerObj.getDouble("coupon_amount"), AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));
            }

            // Summed from the detail rows, not read from the header. For example, quantities 2.0
            // and 3.5 show as 5.5 padded to AmountFormat.decimalPlaces; with no detail array it
            // shows zero.
            double total_qty = 0.0;
            if (shoppingCartResponse.has("shopping_cart_detail")) {
                String cartDetailsData = shoppingCartResponse.getString("shopping_cart_detail");
                JSONArray detailsArray = new JSONArray(cartDetailsData);
                cartItems = new ArrayList();

                for (int i = 0; i < detailsArray.length(); i++) {
                    JSONObject itemObj = detailsArray.getJSONObject(i);
                    CartItem item = new CartItem();
                    item.description = itemObj.getString(description);
                    // A short description is kept only when present and not JSON null. It is
                    // passed through getTrimmedItemCode together with the item code; otherwise it
                    // stays null.
                    item.shortDescription = itemObj.has("short_description") && !itemObj.isNull("short_description")
                            ? AppUtils.getTrimmedItemCode(itemObj.getString("short_description"), itemObj.getString("ItemCode"))
                            : null;

                    item.itemCode = itemObj.getString("ItemCode");
                    item.price = AppUtils.formatDouble(AppUtils.roundDecimal(itemObj.getDouble("item_price"), AmountFormat.decimalPlaces), AmountFormat.decimalPlaces);
                    item.tax = AppUtils.formatDouble(AppUtils.roundDecimal(itemObj.getDouble("tax"), AmountFormat.decimalPlaces), AmountFormat.decimalPlaces);
                    item.totalValue = AppUtils.formatDouble(AppUtils.roundDecimal(itemObj.getDouble("total_value"), AmountFormat.decimalPlaces), AmountFormat.decimalPlaces);
                    item.thumbnailUrl = itemObj.getString("Thumbnail_ProductImageURL");
                    item.displayQuantity = itemObj.getString("display_quantity");
                    item.quantity = itemObj.getDouble("item_quantity");
                    // Only the value 1 marks a free-goods line; any other integer counts as a
                    // normal line.
                    item.isFreeGood = itemObj.getInt("IsFreeGood") == 1;
                    total_qty += item.quantity;
                    item.discount = AppUtils.formatDouble(AppUtils.roundDecimal(itemObj.getDouble("discount"), AmountFormat.decimalPlaces), AmountFormat.decimalPlaces);

                    cartItems.add(item);
                }
            }

            quantityText.setText(AppUtils.formatDouble(AppUtils.roundDecimal(total_qty, AmountFormat.decimalPlaces), AmountFormat.decimalPlaces));
            // Runs before promotions are parsed, so the list shows even if promotion parsing
            // fails.
            refreshItemsAdapter();

            // Promotions are rebuilt only when the key is present, not JSON null and not an empty
            // string. Otherwise the previous PromotionCalculator2.headerPromos contents are kept.
            if (shoppingCartResponse.has("shopping_cart_promotiondetail") &&
                    !shoppingCartResponse.isNull("shopping_cart_promotiondetail") &&
                    !shoppingCartResponse.getString("shopping_cart_promotiondetail").isEmpty()) {

                String promoDetail = shoppingCartResponse.getString("shopping_cart_promotiondetail");
                JSONArray promoDetailArray = new JSONArray(promoDetail);
                // The adapter set above still holds the earlier list, so this new empty list does
                // not change the rows on screen.
                cartItems = new ArrayList();
                PromotionCalculator2.headerPromos.clear();
                loadPromoDetails(promoDetailArray);
            }
        } catch (Exception ex) {
            AppHelper.logException("getShoppingCartDetails", ex, getClass().getSimpleName());
        }
    }

    /**
     * Reads the history extras only when "callingFromHistory" is present, so a fresh screen keeps
     * fromHistory false and orderHistory null. It binds all views, creates the order store and
     * reads the web store URL preference. An exception partway leaves later fields null, and
     * onCreate's own catch then absorbs the resulting failures.
     */
    public final void initOrderSummary() {
        try {
            if (getIntent().hasExtra("callingFromHistory")) {
                fromHistory = getIntent().getBooleanExtra("callingFromHistory", false);
                orderHistory = (InventoryEntry) getIntent().getSerializableExtra("OrderHistoryData");
            }
            footerToolbar = findViewById(R.id.toolbar_footer);
            orderDbHelper = new OrderStore(PurchaseOrderSummary.this);
            orderStatusLayout = findViewById(R.id.llOrderStatus);
            itemsRecycler = findViewById(R.id.rvPurchaseOrderSummary);
            itemCountText = findViewById(R.id.tvitemValue);
            quantityText = findViewById(R.id.tvQtyValue);
            totalValueText = findViewById(R.id.tvTotalDepositAmount);
            discountText = findViewById(R.id.tvTotalDiscountValue);
            taxText = findViewById(R.id.tvTotalTaxValue);
            couponText= findViewById(R.id.tvCouponValue);
            nextButton = findViewById(R.id.btnNext);
            appContext = ((VelmetixPreSalesMain) getApplicationContext());
            itemsRecycler.setLayoutManager(new LinearLayoutManager(this));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.btnNext));
            CommonMethods.applyPrimaryBackgroundColor(findViewById(R.id.linAmt));
            webStoreUrl = AppUtils.getPreference(PurchaseOrderSummary.this, "WEBSTORESERVICEURL");
        } catch (Exception ex) {
            AppHelper.logException("initOrderSummary", ex, getClass().getSimpleName());
        }
    }

    /**
     * Turns the response's promotion rows into DocumentState entries appended to
     * PromotionCalculator2.headerPromos. The caller clears that list first. The English or unset
     * language uses "promotion_description"; any other language uses "promotion_description_a".
     * couponAmount is reset to zero before the loop. Any missing field in a row ends the loop, and
     * earlier rows stay added.
     */
    public final void loadPromoDetails(JSONArray promoDetailArray) {
        try {
            ArrayList<OrderLine2> filteredLineArray = new ArrayList<>();
            DocumentState documentState;
            String promoDesLanguage = "promotion_description";
            String languagePreference = AppHelper.language;
            if (languagePreference != null
                    && languagePreference.length() != 0
                    && !AppHelper.language.equalsIgnoreCase(getString(R.string.LblText_English))) {
                promoDesLanguage = "promotion_description_a";
            }

            AppHelper.writeLogWithLevel(2, "loadPromoDetail :", getClass().getSimpleName(), "NAV");

            // Only order lines with a positive quantity are matched against promotions
            for (int b = 0; b < TransactionBase.filterIds.size(); b++) {
                OrderLine2 orderItem = (OrderLine2) TransactionBase.filterIds.get(b);
                if (orderItem.itemQty > 0.0) {
                    filteredLineArray.add(orderItem);
                }
            }

            PromotionCalculator2.couponAmount = 0.0;

            for (int a = 0; a < promoDetailArray.length(); a++) {
                documentState = new DocumentState();
                String promoTypeCode = promoDetailArray.getJSONObject(a).getString("promotion_type_code");
                // Rows whose type code is JSON null or the text "null" are skipped entirely. A
                // non-numeric code in a row that passes this check makes the later getInt throw
                // and ends the loop.
                if (promoTypeCode == null || promoTypeCode.equalsIgnoreCase("null")) {
                }else {
                    documentState.description = promoDetailArray.getJSONObject(a).getString("item_code");
                    documentState.itemNumber = promoDetailArray.getJSONObject(a).getInt("item_number");
                    documentState.printMode = AppHelper.printMode;

                    try {
                        for (int c = 0; c < filteredLineArray.size(); c++) {
                            // The first quantity-positive line whose item code matches, ignoring
                            // case, supplies the line index, reference, category and group. If no
                            // line matches, lineIndex ends at 0 and the other line fields stay at
                            // their defaults.
                            if (documentState.description.equalsIgnoreCase(filteredLineArray.get(c).itemCode)) {
                                documentState.lineIndex = filteredLineArray.get(c).lineIndex;
                                documentState.lineReference = filteredLineArray.get(c).lineReference;
                                documentState.lineCategory = filteredLineArray.get(c).lineCategory;
                                documentState.lineGroup = filteredLineArray.get(c).lineGroup;
                                break;
                            } else {
                                documentState.lineIndex = 0;
                            }
                        }
                    } catch (Exception e) {
                        AppHelper.logException("arrayList :: arrayList", e, getClass().getSimpleName());
                    }

                    documentState.promotionPlanNumber = promoDetailArray.getJSONObject(a).getInt("promotion_plan_number");
                    documentState.promotionTypeCode = promoDetailArray.getJSONObject(a).getInt("promotion_type_code");
                    // The same response amount seeds both the working and the base promotion
                    // amount.
                    documentState.promotionAmount = promoDetailArray.getJSONObject(a).getDouble("promotion_amount");
                    documentState.basePromotionAmount = promoDetailArray.getJSONObject(a).getDouble("promotion_amount");


                    documentState.promotionIndicator = promoDetailArray.getJSONObject(a).getString("promotion_indicator");
                    documentState.promoChgIndicator = promoDetailArray.getJSONObject(a).getInt("promo_chg_indicator");
                    documentState.itemCode = promoDetailArray.getJSONObject(a).getString("condition_type");
                    documentState.itemName = AppUtils.stripBannedWords(promoDetailArray.getJSONObject(a).getString("promotion_code"));
                    documentState.unitCode = AppUtils.stripBannedWords(promoDetailArray.getJSONObject(a).getString(promoDesLanguage));
                    documentState.actualPromotionAmount = promoDetailArray.getJSONObject(a).getDouble("actual_promotion_amount");
                    documentState.promotionQuotaCode = promoDetailArray.getJSONObject(a).getString("promotion_quota_code");
                    documentState.promotionImageUrl = promoDetailArray.getJSONObject(a).getString("promotion_image_url");
                    // Response dates such as "2024-01-31T23:59:59.000" become "2024-01-31
                    // 23:59:59".
                    documentState.promotionEndDate = AppUtils.convertDateFormat(promoDetailArray.getJSONObject(a).getString("promotion_enddate"), "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss");
                    documentState.extraData = null;

                    PromotionCalculator2.headerPromos.add(documentState);
                }
            }
        } catch (Exception ex) {
            AppHelper.logException("loadPromoDetail", ex, getClass().getSimpleName());
        }
    }

    /**
     * Builds {"data": {...}} from the web store connection preference, the main customer,
     * location, principle and tenant codes, and the current UTC time. It posts this to the
     * cart-processing endpoint through RestServiceTask, which shows a loading message. The result
     * is tagged with "intentActionProcessShoppingCart", the action onResume registers cartReceiver
     * for. Only JSONException is caught here.
     */
    public final void requestShoppingCart() {
        try {
            // With no URL configured, an alert with request code 0 is shown. Its action closes the
            // screen through onDialogAction.
            if (webStoreUrl==null || webStoreUrl.isEmpty()) {
                showAlertDialog(getString(R.string.Msg_Prompt), getString(R.string.Msg_WebStoreAPIURL_NotFound), 0, true, true, getString(R.string.Msg_Ok), "");
                return;
            }
            JSONObject shoppingCartRequest = new JSONObject();
            JSONObject requestData = new JSONObject();
            String purchaseDocPrefix =AppUtils.getPreference(PurchaseOrderSummary.this, "WEBSTORESQLCONNECTION");
            requestData.put("connection_name", purchaseDocPrefix);
            requestData.put("customer_code", LocationSettings.mainDtCustomerCode);
            requestData.put("location_code", LocationSettings.mainDtLocationCode);
            requestData.put("principle_code", LocationSettings.mainDtPrincipleCode);
            requestData.put("tenant_code", LocationSettings.mainDtTenantCode);
            requestData.put("request_time", AppUtils.formatUtcNow("yyyy-MM-dd HH:mm:ss"));
            shoppingCartRequest.put("data", requestData);

            String data = shoppingCartRequest.toString();
            String messageText = getString(R.string.Msg_Loadingcart);
            // The endpoint name is appended straight to the stored URL, so any separator must
            // already be part of the preference value.
            new RestServiceTask(PurchaseOrderSummary.this, messageText).execute(webStoreUrl
                    +"webstore_processshoppingcart_v3", data, "intentActionProcessShoppingCart");
        } catch (JSONException e) {
            AppHelper.logException("processShoppingCartAPI ", e, getClass().getSimpleName());
        }
    }

    /**
     * Builds a new adapter on each call and hands it the current cartItems reference, not a copy.
     * Later reassignment of cartItems does not reach an adapter that is already set.
     */
    public final void refreshItemsAdapter() {
        try {
            PurchaseOrderSummaryAdapter cartAdapter = new PurchaseOrderSummaryAdapter();
            cartAdapter.activity = PurchaseOrderSummary.this;
            cartAdapter.items = cartItems;
            itemsRecycler.setAdapter(cartAdapter);
        } catch (Exception ex) {
            AppHelper.logException("setAdapter", ex, getClass().getSimpleName());
        }
    }


}
