/*
 * Dispatches a row tap from one of several list adapters to one of seven actions, chosen by the
 * mode fixed at construction. The actions toggle an undelivered order's selection, show a product
 * image dialog, forward a row map to an image listener, or open the promotion details screen.
 * owner is the adapter the row belongs to and payload is the row's data. Each branch casts both to
 * the types its mode expects and reaches the host activity through the adapter's fields. The image
 * branches split a semicolon-separated path string and either show ImageDialogFragment or, when
 * the string is null, a message. Most branches log and swallow exceptions through AppHelper.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.data.CustomerData;
import app.model.OrderLine2;
import app.model2.PrintSettings;
import app.ui2.ChequeListener;
import app.ui2.ExpandableGroupListener;
import app.ui2.KeypadHolder;
import app.ui2.MainHandlerHolder;
import app.ui2.WeekSummaryAdapter;
import app.ui3.ImageClickListener2;
import app.ui3.WarehouseStockAdapter;
import app.ui4.ImageDialogFragment;
import app.ui5.EmptiesReturnAdapter;
import app.ui5.PromoListAdapter;
import app.ui5.PurchaseOrderAdapter;
import app.ui5.RowAdapter2;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.EmptiesReturnSummaryActivity;
import com.evdenor.xnapppresales.forms.NonInvoiceEmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.PromotionDetailsMainV1;
import com.evdenor.xnapppresales.forms.PurchaseOrder;
import com.evdenor.xnapppresales.forms.invoice.UnDeliveredOrder;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnapppresales.structures.UnDeliveredOrderData;
import com.evdenor.xnappsales.R;

import java.util.HashMap;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick. Values 0 through 5 each expect a particular adapter and row
     * type; any other value falls to the default branch, which expects a PurchaseOrderAdapter and
     * an OrderLine2.
     */
    public final int mode;

    /**
     * The adapter the tapped row belongs to. Each branch casts it and follows its fields to the
     * host activity or listener, so an owner that does not match mode fails with
     * ClassCastException.
     */
    public final Object owner;
    /**
     * The row's data, cast per mode to UnDeliveredOrderData, OrderLine2, a String map,
     * PrintSettings or EmptiesDetails.
     */
    public final Object payload;

    public ActionClickListener(int mode, Object owner, Object payload) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Builds the same listener as the three-argument constructor, taking the arguments in a
     * different order.
     */
    public ActionClickListener(Object owner, Object payload, int id, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            // Toggles the tapped order between deliveryStatus 0 and 1 and keeps selectedOrders,
            // allOrders and filteredOrders in step. Orders are matched on order number, prefix and
            // customerId together, not by reference.
            case 0: {
                UnDeliveredOrderData data = (UnDeliveredOrderData) payload;
                UndeliveredOrderAdapter adapter = (UndeliveredOrderAdapter) owner;
                UnDeliveredOrder order = adapter.order;
                try {
                    // currentOrder is reset to null on every toggle, whichever way it goes;
                    // MultiClickListener's mode 0 is the path that sets it.
                    order.currentOrder = null;
                    UnDeliveredOrderData orderData = null;
                    int selected = (data.deliveryStatus);
                    if (selected == 0) {
                        Boolean exists = false;
                        // The flag is set before the lists are updated, so the object stored into
                        // every list already reads 1.
                        data.deliveryStatus = 1;
                        try {
                            for (int a = 0; a < order.selectedOrders.size(); a++) {
                                orderData = (UnDeliveredOrderData) order.selectedOrders.get(a);
                                if (orderData.preSoldOrderNumber.equals(data.preSoldOrderNumber) && orderData.preSoldOrderPrefix.equals(data.preSoldOrderPrefix) && orderData.customerId.equals(data.customerId)) {
                                    exists = true;
                                    // A matching entry is replaced by the tapped object rather
                                    // than duplicated. If this scan throws, the error is logged,
                                    // exists keeps its current value, and the order may still be
                                    // appended below.
                                    order.selectedOrders.set(a, data);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            AppHelper.logException("Exception: ", e, ActionClickListener.class.getSimpleName());
                        }
                        if (!exists) order.selectedOrders.add(data);
                        //To update check box in allorders
                        for (int a = 0; a < order.allOrders.size(); a++) {
                            UnDeliveredOrderData temp = (UnDeliveredOrderData) order.allOrders.get(a);
                            if (temp.preSoldOrderNumber.equals(data.preSoldOrderNumber) && temp.preSoldOrderPrefix.equals(data.preSoldOrderPrefix) && temp.customerId.equals(data.customerId)) {
                                // allOrders and filteredOrders receive the tapped object in place
                                // of their match, so the lists share one instance. A list with no
                                // match is left unchanged.
                                order.allOrders.set(a, data);
                                break;
                            }
                        }
                        //To update check box in filteredorders
                        if (order.filteredOrders != null) {
                            for (int a = 0; a < order.filteredOrders.size(); a++) {
                                UnDeliveredOrderData temp = (UnDeliveredOrderData) order.filteredOrders.get(a);
                                if (temp.preSoldOrderNumber.equals(data.preSoldOrderNumber) && temp.preSoldOrderPrefix.equals(data.preSoldOrderPrefix) && temp.customerId.equals(data.customerId)) {
                                    order.filteredOrders.set(a, data);
                                    break;
                                }
                            }
                        }
                    } else {
                        for (int a = 0; a < order.selectedOrders.size(); a++) {
                            UnDeliveredOrderData temp = (UnDeliveredOrderData) order.selectedOrders.get(a);
                            if (temp.preSoldOrderNumber.equals(data.preSoldOrderNumber) && temp.preSoldOrderPrefix.equals(data.preSoldOrderPrefix) && temp.customerId.equals(data.customerId)) {
                                // Only the first match is removed; deliveryStatus is reset to 0
                                // afterwards.
                                order.selectedOrders.remove(a);
                                break;
                            }
                        }
                        data.deliveryStatus = 0;
                        //To update check box in allorders
                        for (int a = 0; a < order.allOrders.size(); a++) {
                            UnDeliveredOrderData temp = (UnDeliveredOrderData) order.allOrders.get(a);
                            if (temp.preSoldOrderNumber.equals(data.preSoldOrderNumber) && temp.preSoldOrderPrefix.equals(data.preSoldOrderPrefix) && temp.customerId.equals(data.customerId)) {
                                order.allOrders.set(a, data);
                                break;
                            }
                        }
                        //To update check box in filteredorders
                        if (order.filteredOrders != null) {
                            // Any deselection clears the select-all state and restores its
                            // checkbox drawable, but only when filteredOrders is non-null.
                            if (order.selectAll) {
                                order.selectAllCheckBox.setBackgroundResource(R.drawable.lv_circle);
                            }
                            order.selectAll = false;
                            for (int a = 0; a < order.filteredOrders.size(); a++) {
                                UnDeliveredOrderData temp = (UnDeliveredOrderData) order.filteredOrders.get(a);
                                if (temp.preSoldOrderNumber.equals(data.preSoldOrderNumber) && temp.preSoldOrderPrefix.equals(data.preSoldOrderPrefix) && temp.customerId.equals(data.customerId)) {
                                    order.filteredOrders.set(a, data);
                                    break;
                                }
                            }
                        }
                    }
                    // The next menu item is visible exactly when at least one order remains
                    // selected; deselecting the only selected order hides it.
                    if (order.selectedOrders.size() == 0) {
                        order.headerToolbar.getMenu().findItem(R.id.item_next).setVisible(false);
                    } else {
                        order.headerToolbar.getMenu().findItem(R.id.item_next).setVisible(true);
                    }
                    // Redraws the list so the changed deliveryStatus appears in each affected
                    // checkbox.
                    order.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    AppHelper.logException("chkboxImage.setOnClickListener - childview", e, ActionClickListener.class.getSimpleName());
                }
                break;
            }
            case 1: {
                WeekSummaryAdapter adapter = (WeekSummaryAdapter) owner;
                ChequeListener handler = adapter.listener;
                OrderLine2 item = (OrderLine2) payload;

                try {
                    String paths = item.imagePaths;
                    // The activity is reached through the adapter's ChequeListener owner, so this
                    // branch needs an OrderTakingV2 host.
                    OrderTakingV2 activity = (OrderTakingV2) handler.owner;
                    try {
                        if (paths != null) {
                            // Splits on semicolons along with their surrounding whitespace, so
                            // "a.jpg ; b.jpg" gives ["a.jpg", "b.jpg"]. An empty string gives
                            // [""], which the next check treats as having no image, and nothing is
                            // shown.
                            String[] strArray = paths.split("\\s*;\\s*");
                            // A leading semicolon also yields an empty first element, e.g.
                            // ";a.jpg" gives ["", "a.jpg"], and then no dialog opens even though a
                            // path follows.
                            if (strArray != null && !strArray[0].equalsIgnoreCase("")) {
                                FragmentManager fm = activity.getSupportFragmentManager();
                                DialogFragment dialog = ImageDialogFragment.newInstance(strArray, item.imageTitle);
                                dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                                dialog.show(fm, "ImageViewDlg");
                            }
                        } else {
                            // Only a null path string shows the no-image message; an empty string
                            // shows neither dialog nor message.
                            MessageBuilder.create(activity, 1, 1, activity.getString(R.string.msg_image_popup)).show();
                        }
                    } catch (Exception e) {
                        AppHelper.logException("onImageClickClick", e, ChequeListener.class.getSimpleName());
                    }
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, ChequeListener.class.getSimpleName());
                }
                break;
            }
            case 2: {
                WarehouseStockAdapter adapter = (WarehouseStockAdapter) owner;
                ImageClickListener2 listener = adapter.listener;
                HashMap<String, String> item = (HashMap<String, String>) payload;
                // Delegates to the adapter's ImageClickListener2, passing the row map as it is.
                listener.showProductImage(item);
                break;
            }
            case 3: {
                PrintSettings data = (PrintSettings) payload;
                // The PrintSettings fields carry the promotion keys: depth is the plan number,
                // info the quota code, fieldCount the allow-quota value and height the promotion
                // type code.
                int planNumber = data.depth;
                String qtaCode = data.info;
                int AllowQuota = data.fieldCount;
                int promoTypCode = data.height;
                PromoListAdapter adapter = (PromoListAdapter) owner;
                Activity activity = adapter.activity;

                try {
                    //Navigate to Promotion details
                    Intent promodetailinvoice = new Intent(activity, PromotionDetailsMainV1.class);
                    promodetailinvoice.putExtra("PromoPlanNumber", planNumber);
                    promodetailinvoice.putExtra("QuotaCode", qtaCode);
                    promodetailinvoice.putExtra("AllowQuota", AllowQuota);
                    promodetailinvoice.putExtra("PromoTypeCode", promoTypCode);
                    // CustomerID is read from the static CustomerData.customerId, so the current
                    // customer must already be set when the row is tapped.
                    promodetailinvoice.putExtra("CallingClass", "CustPromoList");
                    promodetailinvoice.putExtra("CustomerID", CustomerData.customerId);

                    CommonMethods.startPendingIntent(activity, promodetailinvoice, 0);
                } catch (Exception e) {
                    AppHelper.logException("btnPromoDetails", e, PromoListAdapter.class.getSimpleName());
                }
                break;
            }
            case 4: {
                RowAdapter2 adapter = (RowAdapter2) owner;
                MainHandlerHolder holder = (MainHandlerHolder) adapter.pending;
                EmptiesDetails item = (EmptiesDetails) payload;

                try {
                    String paths = item.imagePaths;
                    // The host is reached through the adapter's pending field, a MainHandlerHolder
                    // whose looperHandler must be an EmptiesReturnSummaryActivity.
                    EmptiesReturnSummaryActivity activity = (EmptiesReturnSummaryActivity) holder.looperHandler;
                    try {
                        if (paths != null) {
                            String[] strArray = paths.split("\\s*;\\s*");
                            if (strArray != null && !strArray[0].equalsIgnoreCase("")) {
                                FragmentManager fm = activity.getSupportFragmentManager();
                                DialogFragment dialog = ImageDialogFragment.newInstance(strArray, item.imageTitle);
                                dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                                dialog.show(fm, "ImageViewDlg");
                            }
                        } else {
                            MessageBuilder.create(activity, 1, 1, activity.getString(R.string.msg_image_popup)).show();
                        }
                    } catch (Exception e) {
                        AppHelper.logException("onImageClickClick", e, MainHandlerHolder.class.getSimpleName());
                    }
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, MainHandlerHolder.class.getSimpleName());
                }
                break;
            }
            case 5: {
                EmptiesReturnAdapter adapter = (EmptiesReturnAdapter) owner;
                ExpandableGroupListener callback = adapter.callback;
                OrderLine2 item = (OrderLine2) payload;

                try {
                    String paths = item.imagePaths;
                    // The host comes from the adapter's ExpandableGroupListener and must be a
                    // NonInvoiceEmptiesReturnActivity.
                    NonInvoiceEmptiesReturnActivity activity = (NonInvoiceEmptiesReturnActivity) callback.activity;
                    try {
                        if (paths != null) {
                            String[] strArray = paths.split("\\s*;\\s*");
                            if (strArray != null && !strArray[0].equalsIgnoreCase("")) {
                                FragmentManager fm = activity.getSupportFragmentManager();
                                DialogFragment dialog = ImageDialogFragment.newInstance(strArray, item.imageTitle);
                                dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                                dialog.show(fm, "ImageViewDlg");
                            }
                        } else {
                            MessageBuilder.create(activity, 1, 1, activity.getString(R.string.msg_image_popup)).show();
                        }
                    } catch (Exception e) {
                        AppHelper.logException("onImageClickClick", e, ExpandableGroupListener.class.getSimpleName());
                    }
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, ExpandableGroupListener.class.getSimpleName());
                }
                break;
            }
            default: {
                // This branch has no try/catch, so a failed cast here throws out of onClick
                // instead of being logged.
                PurchaseOrderAdapter adapter = (PurchaseOrderAdapter) owner;
                KeypadHolder holder = adapter.container;
                OrderLine2 item = (OrderLine2) payload;


                String paths1 = item.imagePaths;

                // The activity comes from the keypad field of the adapter's KeypadHolder and must
                // be a PurchaseOrder.
                PurchaseOrder activity = (PurchaseOrder) holder.keypad;
                if (paths1 != null) {
                    // Whitespace around each semicolon is dropped before the remaining spaces are
                    // encoded as %20. "a.jpg ; b.jpg" becomes ["a.jpg", "b.jpg"]. Leading and
                    // trailing spaces of the whole string are trimmed first and never encoded.
                    String[] strArray = paths1.trim().replaceAll("\\s*;\\s*", ";").replaceAll(" ", "%20").split("\\s*;\\s*");
                    // A path string of only spaces trims to "" and splits to [""], so no dialog
                    // and no message appear.
                    if (strArray != null && !strArray[0].equalsIgnoreCase("")) {
                        FragmentManager fm = activity.getSupportFragmentManager();
                        DialogFragment dialog = ImageDialogFragment.newInstance(strArray, item.imageTitle);
                        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                        dialog.show(fm, "ImageViewDlg");
                    }
                } else {
                    MessageBuilder.create(activity, 1, 1, activity.getString(R.string.msg_image_popup)).show();
                }
                break;
            }
        }
    }
}
