/*
 * Dispatches a debounced click to one of four actions chosen by mode, casting the stored activity
 * to the screen type that mode expects. Modes 0, 1 and 2 confirm leaving the batch-details screen,
 * return a direction result from the customer profile screen, or hand off to the returns screen.
 * Every other mode toggles select-all on the undelivered-orders screen. That toggle keeps the
 * visible-customer, all-customer, all-order, filtered-order and selected-order lists of that
 * screen in step, then updates the Next menu item and refreshes the adapter.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.listeners.TextEntry;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import com.evdenor.xnapppresales.forms.CustomerProfileOtherDetailsActivity;
import com.evdenor.xnapppresales.forms.ReturnsDamages;
import com.evdenor.xnapppresales.forms.ReturnsDamagesBatchDetails;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.invoice.UnDeliveredOrder;
import com.evdenor.xnapppresales.structures.UnDeliveredOrderData;
import com.evdenor.xnappsales.R;

/*
 * Click handler whose action depends on {@code mode} and the screen it was created for.
 */
public final class ModeClickAction extends DebouncedClickListener {
    /**
     * Chooses the branch in onItemClicked: 0, 1 and 2 each name a fixed screen, and any other
     * value means the undelivered-orders select-all toggle.
     */
    public final int mode;
    /**
     * Must be an instance of the class the current mode casts to; each cast sits outside any try,
     * so a mismatch throws ClassCastException from the click itself.
     */
    public final VelmetixBaseActivity activity;

    public ModeClickAction(int mode, VelmetixBaseActivity activity) {
        super(0);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClicked(View view) {
        switch (this.mode) {
            case 0: {
                ReturnsDamagesBatchDetails rd = (ReturnsDamagesBatchDetails) this.activity;
                // The exit confirmation is shown only when both checks pass; otherwise this click
                // does nothing further.
                if (ReturnsDamagesBatchDetails.areAllFieldsFilled(rd) && ReturnsDamagesBatchDetails.validateUniqueBatchNumbers(rd)) {
                    AppHelper.writeLogWithLevel(4, "Alert:Go Back?", ModeClickAction.class.getSimpleName(), "NAV");
                    rd.showAlertDialog(rd.getString(R.string.LblText_Exit), rd.getString(R.string.Msg_SaveChangesConfirmation), rd.okRequestCode, false, false, rd.getResources().getString(R.string.Msg_Ok), rd.getResources().getString(R.string.Msg_Cancel));
                }
            }
            break;
            case 1: {
                // The calling screen receives RESULT_OK with the extra "action" set to
                // "direction", and the result is set before finish so it is delivered.
                Intent res = new Intent();
                res.putExtra("action", "direction");

                // This local shadows the field of the same name but is the same object, cast to
                // the profile screen type.
                CustomerProfileOtherDetailsActivity activity = (CustomerProfileOtherDetailsActivity) this.activity;
                activity.setResult(Activity.RESULT_OK, res);
                activity.finish();
            }
            break;
            case 2: {
                ((ReturnsDamages) this.activity).onDoneClicked();
            }
            break;
            default: {
                // Any mode other than 0, 1 or 2 lands here; selectAll holds the state before this
                // click, and each click flips it.
                UnDeliveredOrder order = ((UnDeliveredOrder) this.activity);

                order.currentOrder = null;

                // The drawable shows the state after the toggle: when selectAll was false the
                // circle is drawn selected, when true it is drawn plain, and this happens before
                // the lists change.
                if (!order.selectAll) {
                    order.selectAllCheckBox.setBackgroundResource(R.drawable.lv_circle_selected);
                } else {
                    order.selectAllCheckBox.setBackgroundResource(R.drawable.lv_circle);
                }
                try {
                    // Selecting: e.g. visible customers A and B, where A has two orders of which
                    // one is already in selectedOrders, ends with both A orders and all of B's
                    // orders flagged 1 and listed once each.
                    if (!order.selectAll) {
                        for (int i = 0; i < order.visibleCustomers.size(); i++) {
                            final TextEntry item = (TextEntry) order.visibleCustomers.get(i);
                            item.checked = true;
                            // The same object is written back, so the list entry now carries
                            // checked = true.
                            order.visibleCustomers.set(i, item);

                            TextEntry item1;

                            // Replaces the first allCustomers entry with the same label by the
                            // visible item object, so both lists share one entry and agree on
                            // checked; later entries with that label are left as they were.
                            for (int i1 = 0; i1 < order.allCustomers.size(); i1++) {
                                item1 = (TextEntry) order.allCustomers.get(i1);
                                if (item1.label.equals(item.label)) {
                                    order.allCustomers.set(i1, item);
                                    break;
                                }
                            }

                            UnDeliveredOrderData orderData;

                            // Every order whose customerId equals the customer label is flagged,
                            // not only the first, so this inner loop does not break.
                            for (int i1 = 0; i1 < order.allOrders.size(); i1++) {
                                orderData = (UnDeliveredOrderData) order.allOrders.get(i1);

                                // An order belongs to a customer when its customerId equals the
                                // customer label.
                                if (orderData.customerId.equals(item.label)) {

                                    orderData.selectedFlag = 1;
                                    order.allOrders.set(i1, orderData);

                                    // Orders are identified by order number, prefix and customerId
                                    // together, so one already in selectedOrders is not added
                                    // twice.
                                    Boolean isFound = false;
                                    // If this scan throws, the exception is logged and isFound
                                    // keeps the value it reached, so the order is still added
                                    // unless a match was found earlier in the scan.
                                    try {
                                        for (int i2 = 0; i2 < order.selectedOrders.size(); i2++) {
                                            final UnDeliveredOrderData data = (UnDeliveredOrderData) order.selectedOrders.get(i2);
                                            if (data.preSoldOrderNumber.equals(orderData.preSoldOrderNumber) && data.preSoldOrderPrefix.equals(orderData.preSoldOrderPrefix) && data.customerId.equals(orderData.customerId)) {
                                                isFound = true;
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        AppHelper.logException("Exception: ", e, order.getClass().getSimpleName());
                                    }
                                    if (!isFound) {
                                        order.selectedOrders.add(orderData);
                                    }

                                    // Only the first filtered order with the same number, prefix
                                    // and customerId is flagged; filteredOrders is read here
                                    // without a null check, so a null list ends the update through
                                    // the outer catch.
                                    for (int i2 = 0; i2 < order.filteredOrders.size(); i2++) {
                                        final UnDeliveredOrderData data = (UnDeliveredOrderData) order.filteredOrders.get(i2);

                                        if (orderData.preSoldOrderNumber.equals(data.preSoldOrderNumber) && orderData.preSoldOrderPrefix.equals(data.preSoldOrderPrefix) && orderData.customerId.equals(data.customerId)) {
                                            data.selectedFlag = 1;
                                            order.filteredOrders.set(i2, data);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // The flag flips only after all visible customers are processed; customers
                        // hidden from the visible list keep their earlier checked state and order
                        // flags.
                        order.selectAll = true;
                    } else {
                        // Deselecting mirrors the select branch for the visible customers: checked
                        // and selectedFlag go to false and 0, and their orders leave
                        // selectedOrders.
                        for (int i = 0; i < order.visibleCustomers.size(); i++) {
                            final TextEntry item = (TextEntry) order.visibleCustomers.get(i);
                            item.checked = false;
                            order.visibleCustomers.set(i, item);

                            TextEntry item1;

                            for (int i1 = 0; i1 < order.allCustomers.size(); i1++) {
                                item1 = (TextEntry) order.allCustomers.get(i1);
                                if (item1.label.equals(item.label)) {
                                    order.allCustomers.set(i1, item);
                                    break;
                                }
                            }

                            UnDeliveredOrderData orderData;

                            for (int i1 = 0; i1 < order.allOrders.size(); i1++) {
                                orderData = (UnDeliveredOrderData) order.allOrders.get(i1);

                                if (orderData.customerId.equals(item.label)) {

                                    orderData.selectedFlag = 0;
                                    order.allOrders.set(i1, orderData);

                                    // Here filteredOrders may be null, in which case the filtered
                                    // copies are simply not touched.
                                    if (order.filteredOrders != null) {
                                        for (int i2 = 0; i2 < order.filteredOrders.size(); i2++) {
                                            final UnDeliveredOrderData data = (UnDeliveredOrderData) order.filteredOrders.get(i2);

                                            if (orderData.preSoldOrderNumber.equals(data.preSoldOrderNumber) && orderData.preSoldOrderPrefix.equals(data.preSoldOrderPrefix) && orderData.customerId.equals(data.customerId)) {
                                                data.selectedFlag = 0;
                                                order.filteredOrders.set(i2, data);
                                                break;
                                            }
                                        }
                                    }

                                    // Removes only the first matching entry; because the select
                                    // branch never adds a duplicate, one removal clears the order
                                    // from the list.
                                    for (int i2 = 0; i2 < order.selectedOrders.size(); i2++) {
                                        final UnDeliveredOrderData data = (UnDeliveredOrderData) order.selectedOrders.get(i2);
                                        if (orderData.preSoldOrderNumber.equals(data.preSoldOrderNumber) && orderData.preSoldOrderPrefix.equals(data.preSoldOrderPrefix) && orderData.customerId.equals(data.customerId)) {
                                            order.selectedOrders.remove(i2);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        order.selectAll = false;
                    }

                    // Next is visible exactly while at least one order is selected, which can
                    // include orders of customers outside the visible list, since those are never
                    // removed by this toggle.
                    if (order.selectedOrders.size() == 0) {
                        order.headerToolbar.getMenu().findItem(R.id.item_next).setVisible(false);
                    } else {
                        order.headerToolbar.getMenu().findItem(R.id.item_next).setVisible(true);
                    }

                    // One refresh after all list changes, so the list shows the new checked states
                    // and flags together.
                    order.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Any exception inside the try skips the rest: selectAll is not flipped, Next
                    // is not updated and the adapter is not refreshed, although the checkbox
                    // drawable was already changed.
                    AppHelper.logException("selectAllCustomerPendingOrders", e, order.getClass().getSimpleName());
                }
            }
        }
    }
}
