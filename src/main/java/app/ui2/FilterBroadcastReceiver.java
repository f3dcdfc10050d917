/*
 * Receives broadcasts for one screen and acts on that screen according to kind, which the
 * constructor fixes along with the screen itself. Kind 0 handles a shopping-cart update reply on a
 * PurchaseOrder. On success it opens the order summary; otherwise it shows an alert or a failure
 * message. Kind 1 handles the removal of one filter on CustomerSelectionExistingV2, and every
 * other kind does the same on TransactionBaseV2. Each drops the filter from the screen's
 * filterResponses, refreshes the list and redraws the selected-filter display. The activity is
 * cast to the type its kind expects, so the two constructor arguments must match.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.adapter.TransactionBaseV2;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionExistingV2;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.PurchaseOrder;
import com.evdenor.xnapppresales.forms.PurchaseOrderSummary;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;

import org.json.JSONObject;

public final class FilterBroadcastReceiver extends BroadcastReceiver {

    /**
     * Selects the branch taken in onReceive: 0, 1, or any other value.
     */
    public final int kind;
    public final VelmetixBaseActivity activity;

    public FilterBroadcastReceiver(int con, VelmetixBaseActivity activity) {
        this.kind = con;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                String logStr;
                try {
                    logStr = "broadcastReceiver:" + intent.getAction();
                    AppHelper.writeLogWithLevel(2, logStr, FilterBroadcastReceiver.class.getSimpleName(), "TRACE");
                    String actionName = intent.getAction();
                    // The action is logged before this check, so every broadcast reaching kind 0
                    // is traced. Only the cart-update action, matched ignoring case, goes further.
                    if (!actionName.equalsIgnoreCase("intentActionUpdateShoppingCart")) {
                        return;
                    }
                    String responseString = intent.getStringExtra("com.evdenor.xnappsalesng.INTENT_DATA_RESTSERVICE_RESPONSE");
                    // The cast happens inside the try, so a mismatched activity is only logged by
                    // the catch below.
                    PurchaseOrder purchaseOrder = (PurchaseOrder) this.activity;
                    // A special key code in place of a JSON reply goes to an alert with its error
                    // text, and nothing is parsed.
                    if (AppUtils.isSpecialKeyCode(responseString)) {
                        String errorMsg = AppUtils.getErrorMessage(responseString);
                        purchaseOrder.showAlertDialog(purchaseOrder.getString(R.string.Msg_Prompt), errorMsg, 0, true, true, purchaseOrder.getString(R.string.Msg_Ok), "");
                        return;
                    }

                    if (!responseString.isEmpty()) {
                        JSONObject responseJO = new JSONObject(responseString);
                        // Success needs status_id to be present and equal to 1. Any other reply,
                        // including one without status_id, shows the failure message with the raw
                        // reply appended.
                        if (responseJO.has("status_id") && responseJO.getInt("status_id") == 1) {
                            Intent snapshotIntent = new Intent(purchaseOrder, PurchaseOrderSummary.class);
                            // The summary is started for a result with request code 1, so its
                            // result returns to PurchaseOrder.
                            purchaseOrder.startActivityForResult(snapshotIntent, 1);
                        } else {
                            MessageBuilder.create((Context) purchaseOrder, 1, 1, purchaseOrder.getString(R.string.Msg_Cart_UpdateFailed) + responseString).show();
                        }
                        return;
                    } else {
                        MessageBuilder.create((Context) purchaseOrder, 1, 1, purchaseOrder.getString(R.string.Msg_Cart_UpdateFailedTry) + responseString).show();
                        return;
                    }
                } catch (Exception e) {
                    AppHelper.logException("broadcastReceiver", e, FilterBroadcastReceiver.class.getSimpleName());
                }
                return;
            case 1:
                if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {
                    FilterResponse filterResponse = (FilterResponse) intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER");
                    CustomerSelectionBase customerSelection = (CustomerSelectionExistingV2) this.activity;
                    // Order matters here. The filter is removed first, the remaining filters are
                    // regrouped, and only then is the static loadedExistingCustomers list
                    // refiltered, so the list reflects the reduced set.
                    FiltersActivity.removeFilter(filterResponse, customerSelection.filterResponses);
                    customerSelection.categorizeFilterResponses();
                    customerSelection.applyFilters(CustomerSelectionExistingV2.loadedExistingCustomers);
                    // Redraws the selected-filter display from the reduced filterResponses.
                    CommonMethods.displaySelectedFilters(customerSelection, customerSelection.extraInfoLayout, customerSelection.filterResponses, customerSelection.summaryText);
                }
                return;
            default:
                if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {
                    TransactionBaseV2 transaction = (TransactionBaseV2) this.activity;
                    // Cleared before onFilterApplied so the refiltered list does not restore the old
                    // scroll position.
                    transaction.keepScrollPosition = false;
                    // The filter to remove arrives as a FilterResponse parcelable in the intent
                    // extras. It is taken out of the transaction's own list before onFilterApplied
                    // reruns the filtering.
                    FiltersActivity.removeFilter((FilterResponse) intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER"),
                            transaction.filterResponses);
                    transaction.onFilterApplied();
                    CommonMethods.displaySelectedFilters(transaction, transaction.filterLayout, transaction.filterResponses, transaction.filterTitle);
                    // An open keypad is closed and the footer bar it covered is shown again.
                    if (transaction.keypadLayout.getVisibility() == View.VISIBLE) {
                        transaction.keypadLayout.setVisibility(View.GONE);
                        transaction.footerToolbar.setVisibility(View.VISIBLE);
                    }
                }
                return;
        }
    }

}
