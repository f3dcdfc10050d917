/*
 * Dispatches one debounced click to one of four screens chosen by mode. Mode 0 clears every stored
 * notification and reloads the list, mode 1 dismisses the customer balance dialog, and mode 2
 * uploads the current cart to the web store service. Any other value opens product details for the
 * selected invoice group. The target must be of the screen type its mode casts to, or the click
 * fails with ClassCastException. Only mode 2 reads shared static state: the
 * TransactionBase.filterIds line list and the LocationSettings codes.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import app.data.LocationSettings;
import app.model.OrderLine2;
import velmetix.tasks.RestServiceTask;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.forms.CustomerBalanceReportDialog;
import com.evdenor.xnapppresales.forms.Notifications;
import com.evdenor.xnapppresales.forms.PurchaseOrder;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSalesV2;
import com.evdenor.xnapppresales.forms.invoice.ProductDetailsActivity;
import com.evdenor.xnappsales.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionClickListener8 extends DebouncedClickListener {
    /**
     * Selects the branch in onItemClicked and is fixed at construction.
     */
    public final int mode;
    /**
     * Screen the chosen branch acts on; its runtime type must match the mode.
     */
    public final Object target;

    public ActionClickListener8(Object target, int mode) {
        super(0);
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onItemClicked(View v) {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                Notifications notifications = (Notifications) target;
                try {
                    // Nothing is deleted when the list is null or already empty, so a click on an
                    // empty screen neither touches the repository nor reloads.
                    if (notifications.notifications != null && notifications.notifications.size() > 0) {
                        notifications.notificationRepository.delete(-1);
                        notifications.notifications.clear();
                        notifications.loadNotifications();
                    }
                    return;
                } catch (Exception e) {
                    AppHelper.logException("onClick", e, ActionClickListener8.class.getSimpleName());
                    return;
                }
            case 1:
                ((CustomerBalanceReportDialog) target).dismiss();
                return;
            case 2:
                PurchaseOrder order = (PurchaseOrder) target;
                // Throws NullPointerException here, outside the try, when the target is null.
                order.getClass();
                try {
                    // Without a service URL the user is told, and no request is built.
                    if (order.webStoreServiceUrl == null || order.webStoreServiceUrl.isEmpty()) {
                        order.showAlertDialog(order.getString(R.string.Msg_Prompt), order.getString(R.string.Msg_WebStoreAPIURL_NotFound), 0, true, true, order.getString(R.string.Msg_Ok), "");
                        return;
                    }
                    // Request shape: an outer object whose data member holds the connection name,
                    // the location codes, the UTC request time and the item_list array.
                    JSONObject jSONObject = new JSONObject();
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("connection_name", AppUtils.getPreference(order, "WEBSTORESQLCONNECTION"));
                    jSONObject2.put("tenant_code", LocationSettings.mainDtTenantCode);
                    jSONObject2.put("location_code", LocationSettings.mainDtLocationCode);
                    jSONObject2.put("customer_code", LocationSettings.mainDtCustomerCode);
                    jSONObject2.put("principle_code", LocationSettings.mainDtPrincipleCode);
                    jSONObject2.put("request_time", AppUtils.formatUtcNow("yyyy-MM-dd HH:mm:ss"));
                    JSONArray jSONArray = new JSONArray();
                    ArrayList arrayList = new ArrayList();
                    // Walks the shared line list and sends only lines with positive quantity,
                    // taking only the first line seen for each item code. For lines A qty 2, A qty
                    // 3 and B qty 0, item_list holds a single A entry with quantity 2.
                    Iterator<OrderLine2> it = TransactionBase.filterIds.iterator();
                    while (it.hasNext()) {
                        OrderLine2 next = it.next();
                        if (next.itemQty > 0.0d && !arrayList.contains(next.itemCode)) {
                            JSONObject jSONObject3 = new JSONObject();
                            jSONObject3.put("item_code", next.itemCode);
                            jSONObject3.put("item_description", next.itemDescription);
                            jSONObject3.put("item_quantity", next.itemQty);
                            jSONObject3.put("item_display_qty", next.displayQty);
                            // Writes the recomputed display unit back onto the line itself, so
                            // building the upload also changes the shared list.
                            next.displayQtyUom = AppHelper.getDisplayQtyUom(order, 0, next.itemCode);
                            jSONObject3.put("item_display_qty_uom", next.displayQtyUom);
                            jSONObject3.put("net_amount", next.netAmount);
                            jSONObject3.put("tax_id", next.taxId);
                            jSONArray.put(jSONObject3);
                            arrayList.add(next.itemCode);
                        }
                    }
                    jSONObject2.put("item_list", jSONArray);
                    jSONObject.put("data", jSONObject2);
                    // The endpoint name is appended directly to the stored URL with no separator
                    // added, and the JSON is sent as text.
                    new RestServiceTask(order, order.getResources().getString(R.string.Msg_Uploading_cart)).execute(order.webStoreServiceUrl + "webstore_updateshoppingcart_v3", jSONObject.toString(), "intentActionUpdateShoppingCart");
                    return;
                } catch (JSONException e2) {
                    // Both JSON errors and any other failure are only logged; the user sees no
                    // message.
                    AppHelper.logException("updateWebStore JSONException ", e2, order.getClass().getSimpleName());
                    return;
                } catch (Exception e3) {
                    AppHelper.logException("startSummary", e3, order.getClass().getSimpleName());
                    return;
                }
            default:
                int i = InvoiceSalesV2.heldOrderCount;
                // Every mode other than 0, 1 and 2 lands here.
                TransactionBaseV2 activity = (InvoiceSalesV2) target;
                // Collapses the selected group, then hands its order item and index to the details
                // screen; the item must be Serializable for the cast to the extra.
                activity.expandableList.collapseGroup(activity.selectedGroupIndex);
                Intent intent = new Intent(activity, ProductDetailsActivity.class);
                intent.putExtra("OrderDetails", (Serializable) activity.orderItems.get(activity.selectedGroupIndex));
                intent.putExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION", activity.selectedGroupIndex);
                CommonMethods.startPendingIntent(activity, intent, 12);
                return;
        }
    }
}
