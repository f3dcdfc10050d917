/*
 * Handles taps for four screens, and kind18 picks the action. Kind 0 finishes the invoice summary
 * and returns the second header category's key as its result. Kind 1 toggles a customer in the
 * selection map and may ask for a dynamic password. Kind 2 passes a past-order row to its
 * adapter's image callback, and any other kind opens an image dialog for a load-request stock
 * item. The two Object fields carry the owner and the tapped data, and each branch casts them to
 * the types it expects, so each kind must be paired with matching objects.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.data.PromotionCalculator;
import app.data.RouteSettings;
import app.ui2.CustomerListAdapter3;
import app.ui2.PastSalesOrderAdapter;
import app.ui3.HierarchyCallback;
import app.ui3.LoadRequestExpandableAdapter;
import app.ui3.StockItem;
import app.ui4.ImageDialogFragment;
import app.ui5.DebouncedClickListener;
import app.util4.AppHelper;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionExistingV2;
import com.evdenor.xnapppresales.forms.DynamicPassword;
import com.evdenor.xnapppresales.forms.inventory.LoadRequest;
import com.evdenor.xnapppresales.forms.invoice.InvoiceSummaryV2;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ClickActionListener extends DebouncedClickListener {

    /**
     * Selects the branch in onItemClicked; 0, 1 and 2 are explicit, and every other value takes
     * the image-dialog branch.
     */
    public final int kind18;
    /**
     * Owner of the tap (a runnable or an adapter), while second holds the tapped data. Neither is
     * checked when stored, so a wrong pairing only fails on a click, and outside the default
     * branch the ClassCastException is not caught.
     */
    public final Object first;
    public final Object second;

    /**
     * This form takes kind last; the other constructor takes it first, and both store the same
     * three fields.
     */
    public ClickActionListener(Object first, Object second, int arg, int kind) {
        super(0);
        this.kind18 = kind;
        this.first = first;
        this.second = second;
    }

    public ClickActionListener(int kind, Object first, Object second) {
        super(0);
        this.kind18 = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onItemClicked(View v) {
        final Object snapshotSecond = this.second;
        final Object snapshotFirst = this.first;
        switch (kind18) {
            case 0: // InvoiceSummaryV2 – header category 2 tap
                // The owner is the UiUpdateRunnable that installed this listener on the header 2
                // view, and its target is the invoice summary activity.
                InvoiceSummaryV2 act = (InvoiceSummaryV2) ((UiUpdateRunnable) snapshotFirst).target;
                // Cancellation runs first; only then is the result set and the activity finished,
                // so the caller gets result code 3 after that cleanup.
                new PromotionCalculator(act).cancelPreviousPromotion();
                AppHelper.writeLogWithLevel(4, "TextHeaderValue2 Clicked Finish-Category2", ClickActionListener.class.getSimpleName(), "NAV");
                Intent resultIntent = new Intent();
                @SuppressWarnings("unchecked")
                ArrayList<DbCategoryBase> norms = (ArrayList<DbCategoryBase>) snapshotSecond;
                // Index 1 is the second header category, matching the header 2 view this listener
                // is attached to. UiUpdateRunnable attaches it only after checking that the list
                // has at least two entries.
                resultIntent.putExtra("normID", norms.get(1).categoryKey);
                // The calling activity receives result code 3 together with the normID extra.
                act.setResult(3, resultIntent);
                act.finish();
                return;

            case 1: // CustomerSelectionExistingV2 – customer tapped
                CustomerSelectionExistingV2 mainActivity = (CustomerSelectionExistingV2)((CustomerListAdapter3)snapshotFirst).activity;
                CustomerDetails customerDetails = (CustomerDetails)snapshotSecond;

                // Customers are keyed by their status value as a string, so a second tap on the
                // same customer removes it. Two customers with the same status map to the same
                // key.
                if (mainActivity.selectedCustomers.containsKey(String.valueOf(customerDetails.status))) {
                    mainActivity.selectedCustomers.remove(String.valueOf(customerDetails.status));
                } else {
                    mainActivity.selectedCustomers.put(String.valueOf(customerDetails.status), customerDetails);
                }

                // In dynamic password mode 2, every tap, whether it selects or deselects, also
                // opens the password screen with request code 1. The map has already been changed
                // by then.
                if (RouteSettings.dynamicPasswordMode == 2) {
                    Intent i = new Intent(mainActivity, DynamicPassword.class);
                    i.putExtra("PasswordType", 1);
                    mainActivity.startActivityForResult(i, 1);
                }
                // Refresh runs in both modes, so the rows redraw from the updated map.
                mainActivity.customerAdapter.notifyDataSetChanged();
                return;

            case 2: // PastSalesOrderAdapter – forwards the tapped order image
                PastSalesOrderAdapter pastSalesOrderAdapter = (PastSalesOrderAdapter)snapshotFirst;
                final HashMap<String, String> pastSalesOrder = (HashMap<String, String>)snapshotSecond;
                // Nothing else happens here; the row map is handed unchanged to the adapter's
                // callbacks object.
                pastSalesOrderAdapter.callbacks.onImageClick(pastSalesOrder);
                return;

            default:
                HierarchyCallback hierarchyCallback = ((LoadRequestExpandableAdapter)snapshotFirst).hierarchyListener;
                StockItem groupItem = (StockItem)snapshotSecond;
                LoadRequest activity;

                // Casts and the image split are inside the try, so a wrong owner type or a null
                // field is logged rather than thrown.
                try {
                    final String sImagePath = groupItem.imagePath;
                    activity = (LoadRequest) hierarchyCallback.activity;
                    if(sImagePath != null){
                        // Splits on semicolons and drops whitespace around them: "a.jpg ; b.jpg"
                        // gives ["a.jpg", "b.jpg"]. Trailing empty parts are dropped by split.
                        String[] arrImagePath = sImagePath.split("\\s*;\\s*");
                        // An empty first part, as from "" or ";b.jpg", shows nothing at all, not
                        // even the message below.
                        if(arrImagePath != null && !arrImagePath[0].equalsIgnoreCase("")) {
                            String sItemName = groupItem.itemName;
                            DialogFragment dialog = ImageDialogFragment.newInstance(arrImagePath, sItemName);
                            dialog.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentStyle);
                            dialog.show(activity.getSupportFragmentManager(), "ImageViewDlg");
                        }
                    }
                    else {
                        // Only a null path gets this message.
                        MessageBuilder.create(activity, 1, 1, activity.getString(R.string.msg_image_popup)).show();
                    }
                } catch (Exception e) {
                    AppHelper.logException("onImageClickClick", e, HierarchyCallback.class.getSimpleName());
                }
                return;

        }
    }
}
