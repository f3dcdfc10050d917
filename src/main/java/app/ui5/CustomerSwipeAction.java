/*
 * Handles a debounced click on a swiped customer row. It acts only when the row's customer info is
 * visible and no unplanned-customer overlay is showing. In that case it logs an analytics event,
 * shows a blocking wait dialog on the customer selection screen, and starts a
 * CustomerItemClickTask on a new thread with the adapter's readOnly flag, the customer and its
 * position.
 */
package app.ui5;

import android.app.ProgressDialog;
import android.view.View;

import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnappsales.R;

import app.analytics.AnalyticsHelper;
import app.ui2.CollectWrapper;
import app.ui2.CustomerItemClickTask;
import app.ui4.UnplannedCustomerFragment;

/**
* This class represents the action required when swiping a customer view
*/
public final class CustomerSwipeAction extends DebouncedClickListener {
    public final CustomerViewHolder swipeHost;
    public final CollectWrapper presenter;
    public final  CustomerDetails customer;
    public final int position;

    public CustomerSwipeAction(CustomerViewHolder swipeHost, CollectWrapper presenter, CustomerDetails customer, int position) {
        super(1);
        this.swipeHost = swipeHost;
        this.presenter = presenter;
        this.customer = customer;
        this.position = position;
    }

    @Override
    public void onCustomViewClicked() {

        CustomerViewHolder customerViewHolder = swipeHost;
        // The overlay check passes when the overlay was never created or is not visible.
        if (customerViewHolder.customerInfo.getVisibility() == View.VISIBLE && (UnplannedCustomerFragment.overlayLayout == null || UnplannedCustomerFragment.overlayLayout.getVisibility() != View.VISIBLE)) {
            boolean selectActionEnabled = customerViewHolder.adapter.readOnly;

            CollectWrapper collectWrapper = presenter;
            AnalyticsHelper.logEvent("customer_selection_swipe");

            // The presenter's block must be the customer selection activity, otherwise this cast
            // throws.
            CustomerSelectionV2 customerSelectionV2 = (CustomerSelectionV2) collectWrapper.block;
            // The dialog is indeterminate and cannot be cancelled, and it is kept in the
            // activity's progressDialog field.
            customerSelectionV2.progressDialog = ProgressDialog.show(customerSelectionV2, "", customerSelectionV2.getString(R.string.Msg_Please_wait),
                    true, false);
            new Thread(new CustomerItemClickTask(collectWrapper, selectActionEnabled, customer, position)).start();

        }
    }
}
