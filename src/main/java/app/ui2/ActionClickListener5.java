/*
 * Handles one debounced click for one of four screens. The screen is picked by the actionType
 * fixed at construction, and the stored activity is cast to the screen class that type expects, so
 * a mismatched pair throws ClassCastException. Type 0 checks the ship-to and PO-reference rules
 * before an order summary may proceed. Type 1 switches a credit-details screen into edit mode, and
 * type 2 posts a shopping-cart confirmation to the web store. Any other value toggles the quantity
 * keypad of a product-details screen; when opening it, the keypad state is reset and rebuilt from
 * the current order line and the static settings classes.
 */
package app.ui2;

import android.view.View;

import app.analytics.AnalyticsHelper;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.data.RouteSettings;
import app.data.StartupLoader;
import app.data2.InvoiceTransaction;
import app.model.OrderLine2;
import app.model.UnitOfMeasure;
import app.print.DbCommon;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import velmetix.tasks.RestServiceTask;

import com.evdenor.xnapppresales.forms.CustomerProfileCreditDetails;
import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.PurchaseOrderSummary;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.forms.invoice.ProductDetailsActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairs an action code with the activity it acts on; both are final, so one listener instance
 * always performs the same action on the same screen.
 */
public final class ActionClickListener5 extends DebouncedClickListener {
    public final int actionType;
    public final VelmetixBaseActivity activity;

    public ActionClickListener5(int actionType, VelmetixBaseActivity activity) {
        super(0);
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void onItemClicked(View view) {
        VelmetixBaseActivity baseActivity = this.activity;
        // Each case reads the same activity field through a different cast, so the type value
        // chosen at construction decides which screen class the activity must be.
        switch (this.actionType) {
            case 0:
                AppHelper.writeLogWithLevel(4, "Next Button Clicked.", ActionClickListener5.class.getSimpleName(), "NAV");
                OrderSummaryV2 orderSummaryV2 = (OrderSummaryV2) baseActivity;

                // With this setting at 1, proceeding needs a chosen ship-to address, and without
                // one the picker opens. With any other value, proceedAllowed keeps whatever it held
                // before.
                if (LocationSettings.shipToAddressSetting == 1) {
                    // Cleared first so a true value left from an earlier click cannot let the
                    // order through when no ship-to address is selected now.
                    orderSummaryV2.proceedAllowed = false;
                    if (orderSummaryV2.shipToSelected) {
                        orderSummaryV2.proceedAllowed = true;
                    } else {
                        orderSummaryV2.openShipToAddress();
                    }
                }

                if (orderSummaryV2.proceedAllowed) {
                    // In PO reference mode 2, except for pre-orders, a blank order prefix shows an alert
                    // and blocks proceeding.
                    if (LocationSettings.poReferenceMode == 2 && !orderSummaryV2.preOrderMode) {
                        // The prefix is checked after trimming, so a whitespace-only prefix such
                        // as "  " trims to "" and counts as blank.
                        if (OrderTransactionManager.presoldOrderPrefix.trim() == null || OrderTransactionManager.presoldOrderPrefix.trim().equals("")) {
                            AppHelper.writeLogWithLevel(3, "Alert:POReference Mandatory", ActionClickListener5.class.getSimpleName(), "NAV");

                            // The alert text joins the screen's own PO reference label with the
                            // prompt message; the break that follows leaves the switch without
                            // calling proceedOrder.
                            orderSummaryV2.showAlertDialog(orderSummaryV2.getString(R.string.Msg_Prompt), orderSummaryV2.poReferenceLabel + " " + orderSummaryV2.getString(R.string.Msg_PoPrompt), 0, true, true, orderSummaryV2.getString(R.string.Msg_Ok), "");
                            break;
                        } else
                            orderSummaryV2.proceedOrder();
                    } else
                        orderSummaryV2.proceedOrder();
                }
                break;
            case 1:
                AnalyticsHelper.logEvent("customer_profile_edit_sales_mode");
                CustomerProfileCreditDetails details = (CustomerProfileCreditDetails) baseActivity;

                // Set outside the try, so the flag stays set even if one of the view updates below
                // throws.
                details.skipItemTouch = true;

                try {
                    details.findViewById(R.id.toolbar_footer).setVisibility(View.VISIBLE);

                    details.daysDisabledView.setVisibility(View.GONE);
                    details.creditLimitDisabledView.setVisibility(View.GONE);
                    details.creditLimitEdit.setVisibility(View.VISIBLE);
                    details.daysEdit.setVisibility(View.VISIBLE);

                    // The edit fields are filled from the stored credit limit and days strings, so
                    // editing starts from the values the read-only views showed.
                    details.creditLimitEdit.setText(details.creditLimitString);
                    details.daysEdit.setText(details.daysString);

                    details.salesModeEditIcon.setVisibility(View.GONE);
                    // Passing null to attachToRecyclerView detaches the ItemTouchHelper, which
                    // turns off its swipe and drag handling while the screen is in edit mode.
                    details.itemTouchHelper.attachToRecyclerView(null);
                } catch (Exception ex) {
                    // Any failure is only logged, so the views updated before the exception keep
                    // their new visibility.
                    AppHelper.logException("makeViewEnableOnEditClick", ex, details.getClass().getSimpleName());
                }
                return;
            case 2:
                PurchaseOrderSummary purchaseOrderSummary = (PurchaseOrderSummary) baseActivity;

                try {
                    // Without a web store URL no request is built and the alert in the else branch
                    // is shown instead.
                    if (purchaseOrderSummary.webStoreUrl != null && !purchaseOrderSummary.webStoreUrl.isEmpty()) {
                        // The request body has the shape {"data": {...}}, with the inner object
                        // holding the connection name from preferences, the four mainDt codes, the
                        // request time and the cart process id.
                        JSONObject requestData = new JSONObject();
                        JSONObject requestStructure = new JSONObject();

                        requestStructure.put("connection_name", AppUtils.getPreference(purchaseOrderSummary, "WEBSTORESQLCONNECTION"));
                        requestStructure.put("customer_code", LocationSettings.mainDtCustomerCode);
                        requestStructure.put("location_code", LocationSettings.mainDtLocationCode);
                        requestStructure.put("principle_code", LocationSettings.mainDtPrincipleCode);
                        requestStructure.put("tenant_code", LocationSettings.mainDtTenantCode);
                        // The time is taken in UTC and formatted as year-month-day
                        // hours:minutes:seconds in 24-hour form.
                        requestStructure.put("request_time", AppUtils.formatUtcNow("yyyy-MM-dd HH:mm:ss"));
                        requestStructure.put("shoppingcart_process_id", purchaseOrderSummary.shoppingCartProcessId);

                        requestData.put("data", requestStructure);
                        String requestStr = requestData.toString();

                        RestServiceTask restServiceTask = new RestServiceTask(purchaseOrderSummary, purchaseOrderSummary.getString(R.string.Msg_Confirm_cart));
                        // The endpoint name is appended to the stored URL with no separator, so
                        // the stored URL must already end with the path separator the endpoint
                        // expects.
                        String urlPath = purchaseOrderSummary.webStoreUrl + "webstore_confirmshoppingcart_V3";
                        // The task gets the activity and a cart-confirmation message when it is
                        // built, then the URL, the JSON text and the action name
                        // "intentActionConfirmShoppingCart" as its execute arguments.
                        restServiceTask.execute(urlPath, requestStr, "intentActionConfirmShoppingCart");

                        break;
                    } else {
                        purchaseOrderSummary.showAlertDialog(purchaseOrderSummary.getString(R.string.Msg_Prompt),
                                purchaseOrderSummary.getString(R.string.Msg_WebStoreAPIURL_NotFound), 0, true, true, purchaseOrderSummary.getString(R.string.Msg_Ok), "");
                        break;
                    }
                } catch (JSONException ex) {
                    // A JSONException can only come from the put calls, so when it is caught
                    // nothing has been sent.
                    AppHelper.logException("confirmOrderAPI", ex, purchaseOrderSummary.getClass().getSimpleName());
                    return;
                }
            default:
                ProductDetailsActivity productDetailsActivity = (ProductDetailsActivity) baseActivity;
                // Acts as a toggle: a keypad that is not visible is opened and initialised, and a
                // visible one is hidden by the else branch.
                if (productDetailsActivity.keypadLayout3.getVisibility() != View.VISIBLE) {
                    productDetailsActivity.keypadLayout3.setVisibility(View.VISIBLE);
                    productDetailsActivity.keypadMainLayout.setVisibility(View.VISIBLE);
                    productDetailsActivity.keypadHidden = false;
                    productDetailsActivity.initKeypadButtons();
                    productDetailsActivity.keypadLayout3.bringToFront();
                    try {
                        productDetailsActivity.accumulator = 0.0;
                        // The log text starts with the stock quantity before it is reset, grows
                        // with the line details and the value after reload, and is written a
                        // second time near the end so both entries show the before and after
                        // state.
                        String fStockAction = "ProcessGroupExpand - Before fStock Qty - " + productDetailsActivity.stockQty;

                        AppHelper.writeLogWithLevel(2, fStockAction, productDetailsActivity.getClass().getSimpleName(), "NAV");

                        productDetailsActivity.stockQty = 0.0; //reset stock qty
                        fStockAction = fStockAction + " ;ItemNumber - " + productDetailsActivity.orderDetails.itemNumber + ";ItemCode - " + productDetailsActivity.orderDetails.itemCode + ";Stock Qty - " + productDetailsActivity.orderDetails.stockQty + ";ItemQty - " + productDetailsActivity.orderDetails.itemQty + ";DisplayQty - " + productDetailsActivity.orderDetails.displayQty;
                        // Only with cashLimit set to 1 is the stock quantity reloaded from the
                        // order line; with any other value it stays at the 0 set just above.
                        if (RouteSettings.cashLimit == 1) {
                            productDetailsActivity.stockQty = productDetailsActivity.orderDetails.stockQty;
                            fStockAction = fStockAction + " ;After fStock Qty - " + productDetailsActivity.stockQty;
                        }

                        OrderLine2 orderDetails5 = productDetailsActivity.orderDetails;
                        productDetailsActivity.resetDisplayQty(orderDetails5);
                        productDetailsActivity.orderDetails = orderDetails5;
                        // With no units of measure the keypad is hidden and a UOM-disabled message
                        // is shown, but the rest of the setup still runs.
                        if (orderDetails5.uomList.size() == 0) {
                            productDetailsActivity.keypadLayout3.setVisibility(View.GONE);
                            MessageBuilder msgShow = MessageBuilder.create(productDetailsActivity, 0, 3, productDetailsActivity.getString(R.string.UOM_Disabled));
                            msgShow.show();
                        } else {
                            productDetailsActivity.keypadLayout3.setVisibility(View.VISIBLE);
                        }
                        // Runs after the UOM check, so a locked quantity on a line whose sequence
                        // is 0 hides the keypad even when units exist.
                        if (productDetailsActivity.appMain.qtyLocked && InvoiceTransaction.lineSequence == 0) {
                            productDetailsActivity.keypadLayout3.setVisibility(View.GONE);
                            MessageBuilder msgShow2 = MessageBuilder.create(productDetailsActivity, 0, 1, productDetailsActivity.getString(R.string.Msg_QtyCanNtBeModified));
                            msgShow2.show();
                        }
                        productDetailsActivity.keypadLayout3.bringToFront();
                        productDetailsActivity.groupExpanded = true;
                        // Uses the selected unit code unless it is empty, in which case the
                        // default unit is used in upper case; for example, an empty code with
                        // default "pcs" gives "PCS".
                        String uom = !productDetailsActivity.selectedUnitCode.equals("") ? productDetailsActivity.selectedUnitCode : AppHelper.defaultUom.toUpperCase();
                        productDetailsActivity.setDefaultUnitOnKeypad(productDetailsActivity.orderDetails, uom, productDetailsActivity.unitButton);
                        String currentValue = productDetailsActivity.currentValue;
                        // Only an empty or whitespace-only value is replaced by "0"; a null value
                        // stays null.
                        if (currentValue != null && currentValue.trim().equals("")) {
                            productDetailsActivity.currentValue = "0";
                        }
                        productDetailsActivity.setDisplayValue("0");
                        // A multi-unit display quantity is split on the path separator, which is
                        // wrapped in brackets as a one-character regex class. Part i is matched to
                        // uomList entry i, so with separator "/" and display "2/5", a unit button
                        // showing the code of uomList[1] gives selectedUomValue "5". The uomList
                        // needs at least as many entries as there are parts.
                        if (productDetailsActivity.orderDetails.displayQty.contains(LocationSettings.getPathSeparator())) {
                            String[] uomStrArray = productDetailsActivity.orderDetails.displayQty.split("[" + LocationSettings.getPathSeparator() + "]");
                            ArrayList<UnitOfMeasure> listUOM = productDetailsActivity.orderDetails.uomList;
                            for (int i = 0; i < uomStrArray.length; i++) {
                                if (listUOM.get(i).uomCode.equals(productDetailsActivity.unitButton.getText().toString()))
                                    productDetailsActivity.selectedUomValue = uomStrArray[i];
                            }
                        }
                        OrderLine2 orderDetails6 = productDetailsActivity.orderDetails;
                        double tmpDqty = orderDetails6.itemQty;
                        // The priceApplied flag makes the discounted price apply only once per
                        // line, so opening the keypad again does not discount an already
                        // discounted price.
                        if (!orderDetails6.priceApplied) {
                            orderDetails6.price = DbCommon.getDiscountedItemPrice(productDetailsActivity, orderDetails6.itemNumber, orderDetails6.price);
                            OrderLine2 orderDetails7 = productDetailsActivity.orderDetails;
                            // The price text is rounded and formatted with StartupLoader.version
                            // passed as the precision argument to both calls, then the line is
                            // recalculated from its item quantity and first-unit quantity.
                            orderDetails7.priceText = AppUtils.formatDouble(AppUtils.roundDecimal(orderDetails7.price, StartupLoader.version), StartupLoader.version);
                            productDetailsActivity.orderDetails.priceApplied = true;
                            OrderLine2 orderDetails8 = productDetailsActivity.orderDetails;
                            InvoiceSalesV2.recalculateOrderLine(productDetailsActivity, orderDetails8.itemQty, orderDetails8, orderDetails8.quantityUom1);
                        }
                        String weightItem = productDetailsActivity.orderDetails.weightItem;

                        // Weight entry is chosen only when weights are enabled (value 1) and the
                        // item is flagged "1"; it labels the value button Weight and turns on
                        // floating values.
                        if (LocationSettings.weightEnabled == 1 && weightItem != null && weightItem.equals("1")) {
                            productDetailsActivity.valueButton.setText(productDetailsActivity.getString(R.string.LblText_Weight));
                            productDetailsActivity.useFloatingValues = true;
                        } else {
                            productDetailsActivity.valueButton.setText(productDetailsActivity.getString(R.string.AdvList_Qty));
                            productDetailsActivity.useFloatingValues = false;
                        }
                        AppHelper.writeLogWithLevel(2, fStockAction, productDetailsActivity.getClass().getSimpleName(), "NAV");

                        // The layout is chosen by comparing the button text with the Qty label.
                        // Quantity entry shows the large OK button and hides the dot, while weight
                        // entry shows the dot and the small OK button so decimals can be typed.
                        if (productDetailsActivity.valueButton.getText().toString().equals(productDetailsActivity.getString(R.string.AdvList_Qty))) {
                            productDetailsActivity.findViewById(R.id.btnKeyPadOk).setVisibility(View.VISIBLE);
                            productDetailsActivity.dotButton.setVisibility(View.GONE);
                            productDetailsActivity.findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.GONE);
                        } else {
                            productDetailsActivity.findViewById(R.id.btnKeyPadOk).setVisibility(View.GONE);
                            productDetailsActivity.dotButton.setVisibility(View.VISIBLE);
                            productDetailsActivity.findViewById(R.id.btnKeyPadOkSmall).setVisibility(View.VISIBLE);
                        }
                        productDetailsActivity.setDotsIndicatorUnitOnKeypad(productDetailsActivity.unitDotsLayout, productDetailsActivity.orderDetails, productDetailsActivity.unitButton);
                        productDetailsActivity.setQtyDotContainer(productDetailsActivity.orderDetails);

                    } catch (Exception ex) {
                        // Failures are logged under "ProcessGroupExpand", and refreshDetails below
                        // still runs because it sits outside the try.
                        AppHelper.logException("ProcessGroupExpand", ex, productDetailsActivity.getClass().getSimpleName());
                    }
                    productDetailsActivity.refreshDetails();
                } else {
                    productDetailsActivity.keypadLayout3.setVisibility(View.GONE);
                }
        }
    }
}
