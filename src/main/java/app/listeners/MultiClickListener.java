/*
 * Routes a row tap by the mode fixed at construction. Mode -1 hands the tap to onMMTClicked for
 * subclasses, and 0 opens the undelivered-reasons screen. Mode 1 cycles OrderTakingV2 through
 * removedItems and shows the result on a button. Modes 2, 4 and the default show an image dialog
 * for the row, and 3 and 5 forward the row to a listener held by the adapter. owner and payload
 * are cast to the types each mode expects, and the image branches split a semicolon-separated path
 * string. A null string shows a message instead of the dialog.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnapppresales.forms.OrderTakingV2;
import com.evdenor.xnapppresales.forms.inventory.VanSpoil;
import com.evdenor.xnapppresales.forms.invoice.UnDeliveredReasons;
import com.evdenor.xnapppresales.structures.EmptiesDetails;
import com.evdenor.xnapppresales.structures.SummaryItemDetails;
import com.evdenor.xnapppresales.structures.UnDeliveredOrderData;
import com.evdenor.xnappsales.R;

import app.ui2.MMTCollectionItemCallback;
import app.ui3.VanSpoilAdapter;
import app.ui3.VanSpoilItem;
import app.ui4.EmptiesExpandableAdapter;
import app.ui4.ImageClickHandler3;
import app.ui4.ImageDialogFragment;
import app.ui4.ImagePopupData;
import app.ui4.InvoiceReportFragment2;
import app.ui4.TranscoderRegistry;
import app.ui5.EmptiesReportAdapter;
import app.ui5.ExtendListAdapter;
import app.ui5.RowChangeListener;
import app.ui5.SummaryItemAdapter;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. -1 is the subclass hook, and any value outside -1 to 5 is the
     * order summary image branch.
     */
    public final int mode;

    public final Object owner;
    public final Object payload;

    public MultiClickListener(int mode, Object owner, Object payload) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Builds the same listener as the three-argument constructor, with the arguments in another
     * order.
     */
    public MultiClickListener(Object owner, Object payload, int id, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case -1:
                onMMTClicked(v);
                break;
            case 0: {
                UnDeliveredOrderData orders = (UnDeliveredOrderData) payload;
                UndeliveredOrderAdapter adapter = (UndeliveredOrderAdapter) owner;
                try {
                    // The reasons screen opens only while selectedOrders is empty; otherwise the
                    // tap is ignored.
                    if (adapter.order.selectedOrders.size() == 0) {
                        // The tapped order becomes currentOrder before the screen opens;
                        // ActionClickListener mode 0 clears it again on any toggle.
                        adapter.order.currentOrder = orders;
                        Intent reason = new Intent(adapter.order, UnDeliveredReasons.class);
                        // Customer id and name come from the label and value of the visible
                        // customer at selectedChild, not from the order itself; the request code
                        // passed below is 1.
                        reason.putExtra("CustomerId", ((TextEntry) adapter.order.visibleCustomers.get(adapter.order.selectedChild)).label);
                        reason.putExtra("CustomerName", ((TextEntry) adapter.order.visibleCustomers.get(adapter.order.selectedChild)).value);
                        reason.putExtra("Order_Prefx", orders.orderPrefix);
                        reason.putExtra("Order_No", orders.orderNo);
                        reason.putExtra("Reason_Type", orders.reasonType);
                        reason.putExtra("Reason_Code", orders.reasonCode);
                        CommonMethods.startPendingIntent(adapter.order, reason, 1);
                    }
                } catch (Exception e) {
                    AppHelper.logException("linMain.setOnClickListener - childview", e, MultiClickListener.class.getSimpleName());
                }
                break;
            }
            case 1: {
                OrderTakingV2 orderTakingV2 = (OrderTakingV2) owner;
                ArrayList<String> tmpRmvList = orderTakingV2.removedItems;
                int listSize = tmpRmvList.size();
                int a;
                // pick the next entry that differs from the current one; reaching the end restarts at index 1
                for (a = orderTakingV2.pageIndex; a < listSize; ++a) {
                    // Example: removedItems ["A","B","C"], pageIndex 2, deviceAddress "C". Index 2
                    // matches and is last, so a becomes 0 and the increment makes it 1. "B"
                    // differs, so it is taken and pageIndex becomes 2.
                    if (orderTakingV2.deviceAddress.equals(tmpRmvList.get(a))) {
                        if (a == listSize - 1) {
                            a = 0;
                        }
                    } else {
                        orderTakingV2.deviceAddress = tmpRmvList.get(a);
                        // pageIndex points just past the chosen entry, or back to 0 when that
                        // entry was the last.
                        orderTakingV2.pageIndex = (a == listSize - 1) ? (0) : (a + 1);
                        break;
                    }
                }
                ((Button) payload).setText(orderTakingV2.deviceAddress);
                break;
            }
            case 2: {
                VanSpoilAdapter adapter = (VanSpoilAdapter) owner;
                ImageClickHandler3 handler = adapter.callback;
                VanSpoilItem item = (VanSpoilItem) payload;

                try {
                    // For a VanSpoilItem the paths come from subtitle, and the dialog title comes
                    // from imageKey.
                    String paths = item.subtitle;
                    VanSpoil activity = (VanSpoil) handler.owner;
                    try {
                        if (paths != null) {
                            String[] strArray = paths.split("\\s*;\\s*");
                            if (strArray != null && !strArray[0].equalsIgnoreCase("")) {
                                FragmentManager fm = activity.getSupportFragmentManager();
                                DialogFragment dialog = ImageDialogFragment.newInstance(strArray, item.imageKey);
                                dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                                dialog.show(fm, "ImageViewDlg");
                            }
                        } else {
                            MessageBuilder.create(activity, 1, 1, activity.getString(R.string.msg_image_popup)).show();
                        }
                    } catch (Exception e) {
                        AppHelper.logException("onImageClickClick", e, VanSpoil.class.getSimpleName());
                    }
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, VanSpoil.class.getSimpleName());
                }
                break;
            }
            case 3: {
                EmptiesExpandableAdapter adapter = (EmptiesExpandableAdapter) owner;
                ImageClickHandler3 listener = adapter.listener;
                ImagePopupData b = (ImagePopupData) payload;
                // Passes the ImagePopupData straight to the adapter's ImageClickHandler3.
                listener.onImageClick(b);
                break;
            }
            case 4: {
                EmptiesReportAdapter adapter = (EmptiesReportAdapter) owner;
                TranscoderRegistry handler = adapter.requestOptions;
                EmptiesDetails item = (EmptiesDetails) payload;

                try {
                    String paths = item.imagePaths;
                    // The host here is a fragment, so the fragment manager and the message's
                    // context come from its activity.
                    InvoiceReportFragment2 activity = (InvoiceReportFragment2) handler.transcoders;
                    try {
                        if (paths != null) {
                            String[] strArray = paths.split("\\s*;\\s*");
                            if (strArray != null && !strArray[0].equalsIgnoreCase("")) {
                                FragmentManager fm = activity.getActivity().getSupportFragmentManager();
                                DialogFragment dialog = ImageDialogFragment.newInstance(strArray, item.imageTitle);
                                dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                                dialog.show(fm, "ImageViewDlg");
                            }
                        } else {
                            MessageBuilder.create(activity.getActivity(), 1, 1, activity.getString(R.string.msg_image_popup)).show();
                        }
                    } catch (Exception e) {
                        AppHelper.logException("onImageClickClick", e, TranscoderRegistry.class.getSimpleName());
                    }
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, TranscoderRegistry.class.getSimpleName());
                }
                break;
            }
            case 5: {
                RowChangeListener listener = ((ExtendListAdapter) owner).listener;
                HashMap<String, String> c = (HashMap<String, String>) payload;
                // Forwards the row map to the adapter's RowChangeListener.
                listener.onRowChanged(c);
                break;
            }
            default: {
                SummaryItemAdapter adapter = (SummaryItemAdapter) owner;
                MMTCollectionItemCallback handler = adapter.clickHandler;
                SummaryItemDetails item = (SummaryItemDetails) payload;

                try {
                    // Paths come from variant, and the dialog title comes from serialNo.
                    String paths = item.variant;
                    OrderSummaryV2 activity = (OrderSummaryV2) handler.activity;
                    try {
                        if (paths != null) {
                            String[] strArray = paths.split("\\s*;\\s*");
                            if (strArray != null && !strArray[0].equalsIgnoreCase("")) {
                                FragmentManager fm = activity.getSupportFragmentManager();
                                DialogFragment dialog = ImageDialogFragment.newInstance(strArray, item.serialNo);
                                dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ImageDialogFragmentStyle);
                                dialog.show(fm, "ImageViewDlg");
                            }
                        } else {
                            MessageBuilder.create(activity, 1, 1, activity.getString(R.string.msg_image_popup)).show();
                        }
                    } catch (Exception e) {
                        AppHelper.logException("onImageClickClick", e, MMTCollectionItemCallback.class.getSimpleName());
                    }
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, MMTCollectionItemCallback.class.getSimpleName());
                }
                break;
            }
        }
    }

    /** Mode -1: a subclass built with no arguments handles the click here. */
    public MultiClickListener() {
        this(-1, null, null);
    }

    /**
     * Empty here, so a mode -1 listener does nothing on a tap unless a subclass overrides this.
     */
    public void onMMTClicked(View view) {
    }
}
