/*
 * One click listener serves several screens, with kind choosing the action and holder and data
 * cast to that action's adapter and row object. Kind 0 toggles an undelivered-order customer and
 * keeps the visible list, full list, order list, filtered list and selection in step. It then
 * shows the next button only while something is selected. Kinds 1, 3 and 4 split a row's
 * semicolon-separated image addresses and open them in an image dialog, and kind 2 hands the row
 * to the empties adapter's image listener. Kind 5 marks a notification read and opens the screen
 * for its type, and any other kind opens a refusal row's reason spinner.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evdenor.xnapppresales.forms.EmptiesReturnActivity;
import com.evdenor.xnapppresales.forms.Notifications;
import com.evdenor.xnapppresales.forms.StockTakeV2;
import com.evdenor.xnapppresales.forms.VelmetixSync;
import com.evdenor.xnapppresales.forms.inventory.InventoryCheck;
import com.evdenor.xnapppresales.forms.inventory.PurchaseInvoiceList;
import com.evdenor.xnapppresales.forms.invoice.UnDeliveredOrder;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnapppresales.structures.UnDeliveredOrderData;
import com.evdenor.xnappsales.R;

import app.ui2.EmptiesGroupListener;
import app.ui2.ImageClickHandler;
import app.ui2.ValueHolder2;
import app.ui3.ActivityHolder;
import app.ui3.InventoryCheckAdapter;
import app.ui4.EmptiesExpandableAdapter;
import app.ui4.ImageDialogFragment;
import app.ui4.ImagePopupData;
import app.ui5.EmptiesReturnAdapter2;
import app.ui5.NotificationAdapter;
import app.ui5.RefusalReasonAdapter;
import app.ui5.StockTakeAdapter;
import app.ui5.ClickableRow;
import app.model.OrderLine2;
import app.model2.NotificationItem;
import app.print.ReportRow;
import app.util4.MessageBuilder;
import app.util4.AppHelper;
import app.util4.CommonMethods;

/**
 * ClickHandler.java
 * Implementation for onclick listener- To handle the click action on UI elements
 */
public final class ClickHandler implements View.OnClickListener {

    /**
     * Chooses the action in onClick and fixes which types holder and data must be. A mismatch
     * throws ClassCastException, because the casts sit outside the try blocks.
     */
    public final int kind;

    public final Object holder;

    public final Object data;

    /**
     * Kind comes first, then the adapter and the row object.
     */
    public ClickHandler(int kind, Object holder, Object data){

        this.kind = kind;
        this.holder = holder;
        this.data = data;
    }

    /**
     * The action kind is taken from the last argument, y.
     */
    public ClickHandler(Object holder, Object data, int x, int y){

        this.kind = y;
        this.holder = holder;
        this.data = data;
    }

    /**
     * Fixes kind at 5, so every click on a notification row takes the mark-read and open path.
     */
    public ClickHandler(NotificationAdapter holder, int position, NotificationItem data){

        this.kind = 5;
        this.holder = holder;
        this.data = data;
    }

    @Override
    public void onClick(View view)
    {
        switch (kind){

            case 0:

                // data is the tapped customer entry. Its label is matched both against customer
                // labels and against order ids below.
                TextEntry selected_customer = (TextEntry) data;
                UndeliveredOrderAdapter adapterHolder = (UndeliveredOrderAdapter) holder;
                UnDeliveredOrder activity = adapterHolder.order;

                try {
                    boolean bExists = false;
                    // currentOrder is reset on every toggle, in either direction.
                    activity.currentOrder = null;
                    // An unchecked entry is being selected here; the else branch handles
                    // unselecting a checked one.
                    if (!selected_customer.checked) {
                        // Finds the first visible entry with the same label and checks it. That
                        // same object is copied into the first matching slot of allCustomers, so
                        // both lists show the same state.
                        for (int i = 0; i < activity.visibleCustomers.size(); i++) {
                            TextEntry entry = (TextEntry) activity.visibleCustomers.get(i);
                            if (entry.label.equals(selected_customer.label)) {
                                entry.checked = true;
                                activity.visibleCustomers.set(i, entry);

                                for (int j = 0; j < activity.allCustomers.size(); j++) {
                                    entry = (TextEntry) activity.allCustomers.get(j);
                                    if (entry.label.equals(selected_customer.label)) {
                                        entry = (TextEntry) activity.visibleCustomers.get(i);
                                        activity.allCustomers.set(j, entry);
                                        break;
                                    }
                                }
                                break;
                            }
                        }

                        // Every order whose id equals the label is marked status 1 and put in
                        // selectedOrders. If an entry there already matches on order number,
                        // customer code and id, it is replaced instead of added, so repeated taps
                        // leave no duplicates.
                        for (int i = 0; i < activity.allOrders.size(); i++) {
                            UnDeliveredOrderData order = (UnDeliveredOrderData) activity.allOrders.get(i);

                            if (order.id.equals(selected_customer.label)) {
                                order.status = 1;
                                activity.allOrders.set(i, order);

                                bExists = false;
                                try {
                                    for (int k = 0; k < activity.selectedOrders.size(); k++) {
                                        UnDeliveredOrderData undeliveredOrder = (UnDeliveredOrderData) activity.selectedOrders.get(k);
                                        if (undeliveredOrder.orderNumber.equals(order.orderNumber)
                                                && undeliveredOrder.customerCode.equals(order.customerCode) && undeliveredOrder.id.equals(order.id)) {
                                            bExists = true;
                                            activity.selectedOrders.set(k, order);
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failure during the scan is only logged. bExists keeps
                                    // whatever the scan had reached, so the order may still be
                                    // added below.
                                    AppHelper.logException("Exception: ", e, this.getClass().getSimpleName());
                                }
                                if (!bExists) {
                                    activity.selectedOrders.add(order);
                                }


                                // filteredOrders may be null. Every entry matching on all three
                                // keys is replaced, not just the first one.
                                if (activity.filteredOrders != null) {
                                    for (int k = 0; k < activity.filteredOrders.size(); k++) {
                                        UnDeliveredOrderData undeliveredOrder = (UnDeliveredOrderData) activity.filteredOrders.get(k);
                                        if (undeliveredOrder.orderNumber.equals(order.orderNumber)
                                                && undeliveredOrder.customerCode.equals(order.customerCode) && undeliveredOrder.id.equals(order.id)) {
                                            activity.filteredOrders.set(k, order);
                                        }
                                    }
                                }

                            }

                        }

                    } else {
                        // Unselecting clears the check on the first visible match and turns
                        // select-all off. If select-all was on, its checkbox image is also reset,
                        // since the set is no longer complete.
                        for (int i = 0; i < activity.visibleCustomers.size(); i++) {
                            TextEntry entry = (TextEntry) activity.visibleCustomers.get(i);
                            if (entry.label.equals(selected_customer.label)) {
                                entry.checked = false;
                                activity.visibleCustomers.set(i, entry);
                                if (activity.selectAll) {
                                    activity.selectAllCheckBox.setBackgroundResource(R.drawable.lv_circle);
                                }
                                activity.selectAll = false;

                                for (int j = 0; j < activity.allCustomers.size(); j++) {
                                    entry = (TextEntry) activity.allCustomers.get(j);
                                    if (entry.label.equals(selected_customer.label)) {
                                        entry = (TextEntry) activity.visibleCustomers.get(i);
                                        activity.allCustomers.set(j, entry);
                                        break;
                                    }
                                }
                                break;

                            }
                        }

                        // Matching orders go back to status 0 and are refreshed in filteredOrders.
                        // The first selected entry with the same order number, customer code and
                        // id is then removed.
                        for (int i = 0; i < activity.allOrders.size(); i++) {
                            UnDeliveredOrderData order = (UnDeliveredOrderData) activity.allOrders.get(i);

                            if (order.id.equals(selected_customer.label)) {
                                order.status = 0;
                                activity.allOrders.set(i, order);

                                if (activity.filteredOrders != null) {
                                    for (int j = 0; j < activity.filteredOrders.size(); j++) {
                                        UnDeliveredOrderData unDeliveredOrder = (UnDeliveredOrderData) activity.filteredOrders.get(j);
                                        if (unDeliveredOrder.orderNumber.equals(order.orderNumber)
                                                && unDeliveredOrder.customerCode.equals(order.customerCode) && unDeliveredOrder.id.equals(order.id)) {
                                            activity.filteredOrders.set(j, order);
                                        }
                                    }
                                }

                                for (int k = 0; k < activity.selectedOrders.size(); k++) {
                                    UnDeliveredOrderData undeliveredOrder = (UnDeliveredOrderData) activity.selectedOrders.get(k);

                                    if (order.orderNumber.equals(undeliveredOrder.orderNumber) && order.customerCode.equals(undeliveredOrder.customerCode) && order.id.equals(undeliveredOrder.id)) {
                                        // Breaking right after the removal means no element is
                                        // skipped by the index shift.
                                        activity.selectedOrders.remove(k);
                                        break;
                                    }

                                }
                            }

                        }
                    }


                    // The next action is hidden while the selection is empty, so it can only be
                    // pressed with at least one order chosen.
                    if (activity.selectedOrders.size() == 0) {
                        
                        activity.footerToolbar.getMenu().findItem(R.id.item_next).setVisible(false);
                    } else {
                        activity.footerToolbar.getMenu().findItem(R.id.item_next).setVisible(true);
                    }

                    // Redraws the list so the changed check marks and statuses appear.
                    activity.adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    AppHelper.logException("chkboxImage.setOnClickListener - GroupView", ex, this.getClass().getSimpleName());
                }
                break;

            case 1:

                // holder is an InventoryCheckAdapter whose holderListener leads to the
                // InventoryCheck screen. data is a report row whose label carries the image
                // addresses.
                ActivityHolder activityHolder = ((InventoryCheckAdapter) holder).holderListener;
                ReportRow groupItem = (ReportRow) data;

                // show the item images, or a message when there are none
                try {
                    String imageUrls = groupItem.label;
                    InventoryCheck inventoryCheck = (InventoryCheck) activityHolder.activity;
                    if (imageUrls != null) {
                        // Outer spaces are trimmed and inner spaces become %20 after splitting on
                        // semicolons. Example: "a b.jpg;c.jpg" gives "a%20b.jpg" and "c.jpg".
                        String[] images = imageUrls.trim().split("\\s*;\\s*");
                        for (int i = 0; i < images.length; i++) {
                            images[i] = images[i].replace(" ", "%20");
                        }
                        // Splitting an empty or all-space label yields one empty string. In that
                        // case nothing is shown, not even the no-image message.
                        if (images != null && !images[0].equalsIgnoreCase("")) {
                            String itemName = groupItem.name;
                            FragmentManager manager = inventoryCheck.getSupportFragmentManager();
                            DialogFragment dialog = ImageDialogFragment.newInstance(images, itemName);
                            dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                            // The dialog is shown without a frame, under the fragment tag
                            // ImageViewDlg.
                            dialog.show(manager, "ImageViewDlg");
                        }
                    } else {
                        // Only a null label shows the no-image message.
                        MessageBuilder.create(inventoryCheck, 1, 1, inventoryCheck.getString(R.string.msg_image_popup)).show();
                    }
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, ActivityHolder.class.getSimpleName());
                }
                break;

            case 2:

                ((EmptiesExpandableAdapter) holder).listener.onImageClick((ImagePopupData) data);
                break;

            case 3:

                // Empties rows follow the same flow as kind 1, but the addresses are neither
                // trimmed nor space-encoded. Only the spaces around each semicolon are dropped by
                // the split.
                EmptiesGroupListener groupListener = ((EmptiesReturnAdapter2) holder).mGroupListener;
                EmptiesDetails emtDetail = (EmptiesDetails) data;

                // show the item images, or a message when there are none
                try {
                    String imageUrls = emtDetail.imageUrls;
                    // groupListener.target must be the EmptiesReturnActivity that hosts the
                    // dialog.
                    EmptiesReturnActivity emptiesReturn = (EmptiesReturnActivity) groupListener.target;
                    if (imageUrls != null) {
                        String[] images = imageUrls.split("\\s*;\\s*");
                        if (images != null && !images[0].equalsIgnoreCase("")) {
                            String itemName = emtDetail.itemName;
                            FragmentManager manager = emptiesReturn.getSupportFragmentManager();
                            DialogFragment dialog = ImageDialogFragment.newInstance(images, itemName);
                            dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                            dialog.show(manager, "ImageViewDlg");
                        }
                    } else {
                        MessageBuilder.create(emptiesReturn, 1, 1, emptiesReturn.getString(R.string.msg_image_popup)).show();
                    }
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, EmptiesGroupListener.class.getSimpleName());
                }
                break;

            case 4:

                // Stock take rows use the same untrimmed image flow. The screen comes from the
                // adapter's itemListener value and must be a StockTakeV2.
                ValueHolder2 group = ((StockTakeAdapter) holder).itemListener;
                OrderLine2 line = (OrderLine2) data;

                // show the item images, or a message when there are none
                try {
                    String imageUrls = line.imageUrls;
                    StockTakeV2 stockTake = (StockTakeV2) group.value;
                    if (imageUrls != null) {
                        String[] images = imageUrls.split("\\s*;\\s*");
                        if (images != null && !images[0].equalsIgnoreCase("")) {
                            String itemName = line.itemName;
                            FragmentManager manager = stockTake.getSupportFragmentManager();
                            DialogFragment dialog = ImageDialogFragment.newInstance(images, itemName);
                            dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                            dialog.show(manager, "ImageViewDlg");
                        }
                    } else {
                        MessageBuilder.create(stockTake, 1, 1, stockTake.getString(R.string.msg_image_popup)).show();
                    }
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, ValueHolder2.class.getSimpleName());
                }
                break;

            case 5:

                ImageClickHandler imageHolder = ((NotificationAdapter) holder).itemListener;
                NotificationItem notificationItem = (NotificationItem) data;
                Notifications notifications = (Notifications) imageHolder.activity;

                // an unread notification is marked as read and the list is reloaded
                if (notificationItem.status == 0) {
                    notifications.notificationRepository.updateNotificationStatus(notificationItem.id);
                    // The notification list is emptied and refilled by loadNotifications, and then
                    // the adapter is told its data changed.
                    notifications.notifications.clear();
                    notifications.loadNotifications();
                    notifications.notificationsAdapter.notifyDataSetChanged();
                }

                // Type 27 opens the purchase invoice list directly. Type 28 opens the sync screen
                // through a pending intent, with CallingClass set to Notifications. Other types
                // get only the read update above.
                if (notificationItem.type == 27) {
                    notifications.startActivity(new Intent(notifications, PurchaseInvoiceList.class));
                } else if (notificationItem.type == 28) {
                    Intent intent = new Intent(notifications, VelmetixSync.class);
                    intent.putExtra("CallingClass", "Notifications");
                    CommonMethods.startPendingIntent(notifications, intent, 0);
                }
                break;

            default:

                // Default kind: holder is a RefusalReasonAdapter and data is the tapped
                // ClickableRow.
                RefusalReasonAdapter refusalReasonAdapter = (RefusalReasonAdapter) holder;

                //validate if the reason list is loaded else display a error
                if(refusalReasonAdapter.reasonAdapter.getCount() > 1){

                    ClickableRow row = (ClickableRow) data;
                    // Opens the row's reason spinner.
                    row.spinnerReason.performClick();
                }
                else {
                    // Shown when the reason adapter holds one entry or none.
                    MessageBuilder.create(refusalReasonAdapter.activity, 0, 1, refusalReasonAdapter.activity.getString(R.string.Msg_Noreasonavailable)).show();
                }
        }
    }
}
