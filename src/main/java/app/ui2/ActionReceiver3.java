/*
 * Broadcast receiver whose behavior is set by the mode given at construction. In mode 0 it serves
 * a PurchaseOrderPrev screen: it reads a warehouse stock REST response from the intent, stores
 * each returned stock row through OrderStore, opens PurchaseOrder for a result, and saves or
 * clears the last warehouse sync time preference. Error responses are shown in a dialog instead.
 * Any other mode serves a CustomerSelectionV2 screen, where it either removes a filter and redraws
 * the filter summary, or opens a customer profile. The activity is cast inside each branch, so the
 * mode and the activity type passed in must match.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.data.OrderStore;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionV2;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.PurchaseOrder;
import com.evdenor.xnapppresales.forms.PurchaseOrderPrev;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.structures.CustomerDetails;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionReceiver3 extends BroadcastReceiver {

    /**
     * 0 selects warehouse stock handling; every other value selects customer selection handling.
     */
    public final int mode;
    /**
     * Cast to PurchaseOrderPrev in mode 0 and to CustomerSelectionV2 otherwise; neither cast is
     * inside a try, so a mismatched pair throws out of onReceive.
     */
    public final VelmetixBaseActivity activity;

    public ActionReceiver3(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    public final void onReceive(Context context, Intent intent) {

        switch (mode) {
            case 0:
                String WarehouseStockApiRes;
                boolean hasErrorWithTransactionHandle;
                try {
                    AppHelper.writeLogWithLevel(2, "broadcastReceiver:" + intent.getAction(), ActionReceiver3.class.getSimpleName(), "TRACE");

                    // The action is matched ignoring case, and any other action is dropped. A null
                    // action throws here, and the catch below logs it and returns.
                    if (!intent.getAction().equalsIgnoreCase("intentActionWarehouseStockCheck")) {
                        return;
                    }

                    WarehouseStockApiRes = intent.getStringExtra("com.evdenor.xnappsalesng.INTENT_DATA_RESTSERVICE_RESPONSE");
                    // A true result skips JSON parsing altogether and routes the response to
                    // AppUtils.getErrorMessage and an alert dialog.
                    hasErrorWithTransactionHandle = AppUtils.isSpecialKeyCode(
                            WarehouseStockApiRes);
                } catch (Exception e) {
                    AppHelper.logException("broadcastReceiver", e, ActionReceiver3.class.getSimpleName());
                    return;
                }
                org.json.JSONObject finalResponse;
                // Stays null when the response has no warehouse_inventory_details, and that keeps
                // the success path from saving the sync time.
                JSONArray arrWarehouseStockDetails = null;
                PurchaseOrderPrev purchaseOrderPrev = (PurchaseOrderPrev) activity;
                try {
                    if (!hasErrorWithTransactionHandle) {
                        if (!WarehouseStockApiRes.isEmpty()) {
                            finalResponse = new org.json.JSONObject(WarehouseStockApiRes);
                            // Success needs status_id present and equal to 1. For example, status
                            // 1 with three detail rows inserts three rows, opens PurchaseOrder and
                            // saves the current time. Status 1 with an empty array still opens
                            // PurchaseOrder but leaves the preference as it was.
                            if (finalResponse.has("status_id") && finalResponse.getInt("status_id") == 1) {
                                if (finalResponse.has("warehouse_inventory_details")) {
                                    JSONObject oWarehouseStockDetails;
                                    // The value is read as text and parsed again, so it can arrive
                                    // either as a nested JSON array or as a string holding that
                                    // array's JSON.
                                    String strWarehouseStockDetails = finalResponse.getString("warehouse_inventory_details");
                                    arrWarehouseStockDetails = new JSONArray(strWarehouseStockDetails);
                                    for (int i = 0; i < arrWarehouseStockDetails.length(); i++) {
                                        oWarehouseStockDetails = arrWarehouseStockDetails.getJSONObject(i);
                                        // Rows are inserted one at a time. A malformed element
                                        // throws to the catch below, which leaves earlier rows
                                        // stored and PurchaseOrder unopened.
                                        OrderStore.insertWarehouseStock(oWarehouseStockDetails);
                                    }
                                }
                                Intent backIntent = new Intent(purchaseOrderPrev, PurchaseOrder.class);
                                // Request code 1 is what PurchaseOrderPrev receives back in its
                                // result callback.
                                purchaseOrderPrev.startActivityForResult(backIntent, 1);

                                if (arrWarehouseStockDetails != null && arrWarehouseStockDetails.length() > 0) {
                                    AppUtils.saveStringPref(context, "last_maindt_warehouse_sync_utc_time", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
                                }
                            } else {
                                // Status 23 opens PurchaseOrder and stamps the sync time, like a
                                // success without rows.
                                if (finalResponse.optInt("status_id") == 23) {
                                    Intent backIntent = new Intent(purchaseOrderPrev, PurchaseOrder.class);
                                    purchaseOrderPrev.startActivityForResult(backIntent, 1);
                                    AppUtils.saveStringPref(context, "last_maindt_warehouse_sync_utc_time", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));

                                } else {

                                    // The failure text appends status_reason when present and
                                    // otherwise the raw response. The sync time is then reset to
                                    // an empty string.
                                    MessageBuilder.create(purchaseOrderPrev, 1, 1, purchaseOrderPrev.getString(R.string.Msg_WarehouseStockcheckFailed) + (finalResponse.has("status_reason") ? finalResponse.getString("status_reason") : WarehouseStockApiRes)).show();
                                    AppUtils.saveStringPref(context, "last_maindt_warehouse_sync_utc_time", "");
                                }
                            }
                        } else {
                            // Here the response is empty, so the message shows only the base
                            // string. PurchaseOrder still opens and the sync time is left
                            // untouched.
                            MessageBuilder.create(purchaseOrderPrev, 1, 1, purchaseOrderPrev.getString(R.string.Msg_WarehouseStockcheckFailed) + WarehouseStockApiRes).show();
                            Intent backIntent = new Intent(purchaseOrderPrev, PurchaseOrder.class);
                            purchaseOrderPrev.startActivityForResult(backIntent, 1);

                        }

                    } else {
                        // This path opens no screen and changes no preference; the user only sees
                        // the extracted error text.
                        String errMsg = AppUtils.getErrorMessage(WarehouseStockApiRes);
                        purchaseOrderPrev.showAlertDialog(purchaseOrderPrev.getString(R.string.Msg_Prompt), errMsg, 0, true, true, purchaseOrderPrev.getString(R.string.Msg_Ok), "");
                    }

                    break;
                } catch (Exception e) {
                    AppHelper.logException("broadcastReceiver", e, ActionReceiver3.class.getSimpleName());
                }
                break;
            default:
                CustomerSelectionV2 customerSelectionV2 = (CustomerSelectionV2) activity;
                // Unlike mode 0, actions here are compared exactly and with case.
                if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED"))
                {
                    FilterResponse filterResponse = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER");
                    // The filter carried in the intent is removed from the screen's own list.
                    // Search text is cleared and the filters are regrouped before the summary is
                    // redrawn, so the displayed chips match the remaining filters.
                    FiltersActivity.removeFilter(filterResponse,customerSelectionV2.filterResponses);
                    customerSelectionV2.searchText ="";
                    customerSelectionV2.categorizeFilterResponses();
                    customerSelectionV2.findViewById(R.id.tvFilterTitleline).setVisibility(View.VISIBLE);
                    CommonMethods.displaySelectedFilters(customerSelectionV2, customerSelectionV2.extraInfoLayout, customerSelectionV2.filterResponses, customerSelectionV2.summaryText);
                }
                else if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_START_CUSTOMER_PROFILE")) {

                    // Falls back to the first loaded customer. An empty allCustomers list throws
                    // here, and nothing in this branch catches it.
                    if (customerSelectionV2.eodSyncDetails == null)
                        customerSelectionV2.eodSyncDetails = (CustomerDetails) CustomerSelectionBase.allCustomers.get(0);

                    // The group position defaults to 0 when the extra is missing.
                    customerSelectionV2.startCustomerProfileWithDetails(customerSelectionV2.eodSyncDetails, intent.getIntExtra("com.evdenor.xnapppresales.INTENT_DATA_GROUP_POSITION", 0));
                }
                break;
        }
    }
}
