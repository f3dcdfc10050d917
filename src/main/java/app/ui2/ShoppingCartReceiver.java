/*
 * Receives broadcasts for two screens, chosen by mode. In mode 0 it handles REST responses for
 * processing or confirming a purchase-order cart. A response flagged by AppUtils.isSpecialKeyCode
 * is shown as an error and ends handling. Otherwise the JSON status_id decides whether the cart is
 * reloaded, an empty-cart or changed-cart notice is shown, the order is saved, or a failure
 * message with the raw response is shown. In any other mode it reacts to a removed filter by
 * updating the filter screen's selections, category sequences, current list page and adapter.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui4.FilterListFragment;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.database.DbCategoryBase;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.PurchaseOrderSummary;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ShoppingCartReceiver extends BroadcastReceiver {
    /**
     * 0 for the purchase-order summary; any other value for the filters screen.
     */
    private final int mode;
    private final VelmetixBaseActivity activity;

    public ShoppingCartReceiver(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        switch (mode) {
            case 0:
                try {
                    // Every received action is logged at level 2 before any check.
                    AppHelper.writeLogWithLevel(2, "broadcastReceiver:" + intent.getAction(), ShoppingCartReceiver.class.getSimpleName(), "TRACE");

                    // Action names are compared ignoring case. An action that is neither process
                    // nor confirm passes through with nothing done.
                    boolean isProcess = intent.getAction().equalsIgnoreCase("intentActionProcessShoppingCart");

                    PurchaseOrderSummary act = ((PurchaseOrderSummary) activity);

                    if (isProcess) {

                        // Both actions carry the raw response text under the same extra key.
                        String processString = intent.getStringExtra("com.evdenor.xnappsalesng.INTENT_DATA_RESTSERVICE_RESPONSE");

                        // To check process result if fails certain error can be displayed to User
                        if (AppUtils.isSpecialKeyCode(processString)) {
                            String errorMessage = AppUtils.getErrorMessage(processString);
                            act.showAlertDialog(act.getString(R.string.Msg_Prompt), errorMessage, 0, true, true, act.getString(R.string.Msg_Ok), "");
                            return;
                        }
                        // Text that is not valid JSON throws JSONException, which the outer catch
                        // only logs.
                        JSONObject processResponse = new JSONObject(processString);

                        // Check the process STATUS, Is it a Success
                        if (processResponse.has("status_id") && processResponse.getInt("status_id") == 1)
                            act.loadShoppingCartDetails(processString);
                            // check for an empty cart, if yes show message to user
                        else if (processResponse.optInt("status_id") == 72)
                            act.showAlertDialog(act.getString(R.string.Lbl_Prompt), act.getString(R.string.Msg_Cart_Empty), 72, true, false, act.getResources().getString(R.string.Msg_Ok), "");
                        else
                            MessageBuilder.create(act, 1, 1, act.getString(R.string.Msg_Cart_ProcessFailed) + processString).show();

                    } else if (intent.getAction().equalsIgnoreCase("intentActionConfirmShoppingCart")) {
                        String confirmString = intent.getStringExtra("com.evdenor.xnappsalesng.INTENT_DATA_RESTSERVICE_RESPONSE");

                        // To check Confirm result if fails certain error can be displayed to User
                        if (AppUtils.isSpecialKeyCode(confirmString)) {
                            String errorMessage = AppUtils.getErrorMessage(confirmString);
                            act.showAlertDialog(act.getString(R.string.Msg_Prompt), errorMessage, 0, true, true, act.getString(R.string.Msg_Ok), "");
                            return;
                        }
                        JSONObject confirmResponse = new JSONObject(confirmString);

                        // Check for Invalid responses if any Invalid status they show message to User
                        if (confirmResponse.has("status_id")) {
                            if (confirmResponse.getInt("status_id") == 72) {
                                MessageBuilder.create(act, 1, 1, act.getString(R.string.Msg_Cart_Empty)).show();
                            } else if (confirmResponse.getInt("status_id") == 71) {
                                act.loadShoppingCartDetails(confirmString);
                                act.showAlertDialog(act.getString(R.string.Lbl_Prompt), act.getString(R.string.Msg_Cart_Changed), 0, true, false, act.getResources().getString(R.string.Msg_Ok), "");
                            } else if (confirmResponse.getInt("status_id") == 1) {
                                // The order is saved before the confirmation alert is shown, with
                                // the activity's closeRequestCode as the alert's code.
                                PurchaseOrderSummary.saveOrderDetails(act, confirmResponse);
                                act.showAlertDialog(act.getString(R.string.Lbl_Prompt), act.getString(R.string.Msg_POConfirmed), act.closeRequestCode, true, false, act.getResources().getString(R.string.Msg_Ok), "");
                            } else
                                MessageBuilder.create(act, 1, 1, act.getString(R.string.Msg_Cart_ConfirmFaild) + confirmString).show();
                        }
                    }
                } catch (Exception ex) {
                    // Any exception in mode 0, such as a failed cast or a non-integer status, is
                    // logged and the broadcast is dropped.
                    AppHelper.logException("broadcastReceiver", ex, ShoppingCartReceiver.class.getSimpleName());
                }
                break;

            default:
                // Only the filter-changed action is handled, and here the match is case-sensitive,
                // unlike in mode 0.
                if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) { // If any filter is removed

                    FilterResponse removeResponse = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER"); // Get the updated filter
                    FiltersActivity prompt = ((FiltersActivity) activity);

                    FiltersActivity.removeFilter(removeResponse, prompt.selectedResponses); // Remove the filter from the filter responses

                    // Each category whose key equals the removed filter's id has its sequence
                    // lowered by one; for example, 2 becomes 1.
                    for (DbCategoryBase item : (ArrayList<DbCategoryBase>) prompt.categoryList) {
                        if (item.categoryKey == removeResponse.id)
                            item.sequence = item.sequence - 1; // Recalculate the sequences and set to filter values
                    }

                    // Display selected filters
                    CommonMethods.displaySelectedFilters(prompt, prompt.selectedFiltersLayout, prompt.selectedResponses, prompt.noFilterText);

                    // Pass the updated search text and reload filter lists
                    FilterListFragment fragment = (FilterListFragment) prompt.pagerAdapter.getItem(prompt.pendingIndex);
                    // The page at pendingIndex reloads with the current search text after the
                    // selections have been updated.
                    fragment.updateData(prompt.searchText);

                    // Notified last, so the adapter redraws from the responses and categories
                    // already updated above.
                    prompt.filterAdapter.notifyDataSetChanged();

                }
                break;
        }
    }
}
