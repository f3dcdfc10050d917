/*
 * Routes a broadcast to one of three handlers, chosen by the mode given at construction, and casts
 * the stored owner to the type that handler expects. Mode 0 handles print-result broadcasts for
 * the past-invoice print screen. It logs the status and document number, then shows a message or
 * updates the copy count. Mode 1 refreshes a network state tracker when connectivity changes. Any
 * other mode removes one filter from the warehouse stock screen and reapplies the rest. The mode
 * and owner must be paired correctly, because a mismatched owner fails its cast only when a
 * broadcast arrives.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.error.ViewUtils2;
import androidx.work.Logger;
import androidx.work.impl.constraints.trackers.NetworkStateTracker;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.PastInvoicePrintTransaction;
import com.evdenor.xnapppresales.forms.inventory.WarehouseStock;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;

public final class ActionReceiver2 extends BroadcastReceiver {
    /**
     * Selects the branch in onReceive: 0 for print results, 1 for connectivity, and any other
     * value for filter removal.
     */
    public final int mode;
    /**
     * The object the chosen branch casts and acts on; its type must match the mode.
     */
    public final Object owner;

    public ActionReceiver2(Object instance, int mode) {
        this.mode = mode;
        owner = instance;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object instance = owner;
        switch (mode){
            case 0:
                // The action is compared case-insensitively, so other actions received in this
                // mode are ignored.
                if (intent.getAction().equalsIgnoreCase("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT")) {
                    // A broadcast whose document number is empty is dropped without logging or any
                    // message.
                    if (!intent.getExtras().getString("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER").equalsIgnoreCase("")) {
                        int statusCode = intent.getExtras().getInt("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS");
                        String documentNumber = intent.getExtras().getString("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER");
                        // Every non-empty result is logged once here, so status codes outside 0 to
                        // 7 are recorded and otherwise ignored.
                        AppHelper.writeLogWithLevel(2, ViewUtils2.concatWithInt(statusCode, "PastInvoicePrintTransaction - printInfoReceiver ", documentNumber), ActionReceiver2.class.getSimpleName(), "NAV");
                        PastInvoicePrintTransaction passInstance = (PastInvoicePrintTransaction) instance;
                        // Status codes map to outcomes: 0, 1 and 3 to 7 each show their own
                        // message; 2 is the only code that changes data.
                        if (statusCode == 0) {
                            MessageBuilder.create(passInstance, 1, 2, passInstance.getString(R.string.Msg_ConnectionError)).show();
                            AppHelper.writeLogWithLevel(2, ViewUtils2.concatWithInt(statusCode, "PastInvoicePrintTransaction - printInfoReceiver CONNECTION_ERROR ", documentNumber), ActionReceiver2.class.getSimpleName(), "NAV");
                        } else if (statusCode == 1) {
                            MessageBuilder.create(passInstance, 1, 2, passInstance.getString(R.string.Msg_PrintError)).show();
                            AppHelper.writeLogWithLevel(2, ViewUtils2.concatWithInt(statusCode, "PPrintTransaction - printInfoReceiver RINT_ERROR ", documentNumber), ActionReceiver2.class.getSimpleName(), "NAV");
                        } else if (statusCode == 3) {
                            MessageBuilder.create(passInstance, 1, 2, passInstance.getString(R.string.Msg_Unabletoconnect)).show();
                            AppHelper.writeLogWithLevel(2, ViewUtils2.concatWithInt(statusCode, "PastInvoicePrintTransaction - printInfoReceiver UNABLE_TOCONNECT ", documentNumber), ActionReceiver2.class.getSimpleName(), "NAV");
                        } else if (statusCode == 2) {
                            AppHelper.writeLogWithLevel(2, ViewUtils2.concatWithInt(statusCode, "PastInvoicePrintTransaction - printInfoReceiver PRINT_SUCCESS ", documentNumber), ActionReceiver2.class.getSimpleName(), "NAV");
                            // Success shows no message and only records the printed copy for this
                            // document number.
                            passInstance.updateCopies(documentNumber);
                        } else if (statusCode == 4) {
                            MessageBuilder.create(passInstance, 1, 2, passInstance.getString(R.string.Msg_Bluetoothnotsuppored)).show();
                        } else if (statusCode == 5) {
                            MessageBuilder.create(passInstance, 1, 2, passInstance.getString(R.string.Msg_NopairedPrinter)).show();
                        } else if (statusCode == 6) {
                            // The configured printer address is placed in front of the message
                            // text, so the user sees which device is missing from the paired list.
                            MessageBuilder.create(passInstance, 1, 2, AppHelper.btPrinterAddress + passInstance.getString(R.string.Msg_Notpairedlist)).show();
                        } else if (statusCode == 7) {
                            // This is the only status that passes 3 instead of 2 as the third
                            // argument to MessageBuilder.create.
                            MessageBuilder.create(passInstance, 1, 3, passInstance.getString(R.string.Msg_SendMsgtoprinter)).show();
                        }
                    }
                }
                break;
            case 1:
                // Only this branch checks the intent and its action for null before comparing.
                if (intent != null && intent.getAction() != null
                        && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    Logger connectivityHelper = Logger.get();
                    // The broadcast is logged first. The handler's own state is then
                    // re-read and stored back through setState.
                    connectivityHelper.debug("NetworkStateTracker", "Network broadcast received");
                    // The owner must be a NetworkStateTracker, so this receiver has to be built
                    // with mode 1 for that tracker.
                    NetworkStateTracker receiptHandler = (NetworkStateTracker) instance;
                    receiptHandler.setState(receiptHandler.getInitialState());
                }
                break;
            default:
                // Every mode other than 0 and 1 lands here, and only the order-filter-changed
                // action is acted on.
                if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {
                    FilterResponse filter = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER");
                    WarehouseStock instance1 = (WarehouseStock) instance;
                    // The filter is removed from the screen's own filterResponses list first. The
                    // later steps then process, redraw and apply the list without it.
                    FiltersActivity.removeFilter(filter, instance1.filterResponses);
                    instance1.processFilterResponses();
                    CommonMethods.displaySelectedFilters(instance1, instance1.filterLayout, instance1.filterResponses, instance1.noFilterView);
                    instance1.applyFilters();
                }
                break;
        }
    }
}
