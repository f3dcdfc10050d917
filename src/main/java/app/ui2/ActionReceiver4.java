/*
 * Receives broadcasts and handles them in one of three ways, chosen by the mode fixed at
 * construction; each way casts the held activity to a specific screen type. Mode 0 handles print
 * results: it reads a status code and a document number from the extras, logs the result and
 * either shows a message or, on success, updates the copy count for that document. Mode 1 and
 * every other mode react to the order-filter-changed action: they remove the filter carried in the
 * intent from the screen's own filter list and redraw the selected filters. The default mode also
 * reruns the order list filtering. The caller must pair each mode with the matching activity
 * class, because a mismatch makes the cast throw.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdenor.xnapppresales.forms.CustomerInformationv2;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.PrintTransaction;
import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnapppresales.forms.orderrequest.OrderRequestStatus;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;
import app.error.ViewUtils2;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

public final class ActionReceiver4 extends BroadcastReceiver {
    /**
     * 0 means print results on a PrintTransaction, 1 means filter removal on a
     * CustomerInformationv2, and any other value means filter removal on an OrderRequestStatus.
     */
    public final int mode;
    public final VelmetixBaseActivity activity;

    public ActionReceiver4(int mode, VelmetixBaseActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PrintTransaction transaction;
        VelmetixBaseActivity activity = this.activity;
        switch (mode) {
            case 0:
                // Only the print-result action with a non-blank document number goes on; the
                // action is compared without regard to case, and the intent is expected to carry
                // extras.
                if (!intent.getAction().equalsIgnoreCase("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT") || intent.getExtras().getString("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER").equalsIgnoreCase(""))
                    break;

                // Bundle.getInt returns 0 when the key is absent, so a result without a status is
                // handled as a connection error.
                int printStatus = intent.getExtras().getInt("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS");
                String documentNumber = intent.getExtras().getString("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER");
                AppHelper.writeLogWithLevel(2, ViewUtils2.concatWithInt(printStatus, "PrintTransaction - printInfoReceiver ", documentNumber), ActionReceiver4.class.getSimpleName(), "NAV");
                transaction = (PrintTransaction) activity;
                // Status codes map as 0 connection error, 1 print error, 2 success, 3 unable to
                // connect, 4 Bluetooth not supported, 5 no paired printer, 6 printer not in the
                // paired list, and 7 sending to the printer. Any other value does nothing, and
                // only codes 0 to 3 are logged.
                if (printStatus == 0) {
                    MessageBuilder.create(transaction, 1, 2, transaction.getString(R.string.Msg_ConnectionError)).show();
                    AppHelper.writeLogWithLevel(2, ViewUtils2.concatWithInt(printStatus, "PrintTransaction - printInfoReceiver CONNECTION_ERROR ", documentNumber), ActionReceiver4.class.getSimpleName(), "NAV");
                    break;
                } else if (printStatus == 1) {
                    MessageBuilder.create(transaction, 1, 2, transaction.getString(R.string.Msg_PrintError)).show();
                    AppHelper.writeLogWithLevel(2, ViewUtils2.concatWithInt(printStatus, "PPrintTransaction - printInfoReceiver PRINT_ERROR ", documentNumber), ActionReceiver4.class.getSimpleName(), "NAV");
                    break;
                } else if (printStatus == 3) {
                    MessageBuilder.create(transaction, 1, 2, transaction.getString(R.string.Msg_Unabletoconnect)).show();
                    AppHelper.writeLogWithLevel(2, ViewUtils2.concatWithInt(printStatus, "PrintTransaction - printInfoReceiver UNABLE_TOCONNECT ", documentNumber), ActionReceiver4.class.getSimpleName(), "NAV");
                    break;
                } else if (printStatus == 2) {
                    AppHelper.writeLogWithLevel(2, ViewUtils2.concatWithInt(printStatus, "PrintTransaction - printInfoReceiver PRINT_SUCCESS ", documentNumber), ActionReceiver4.class.getSimpleName(), "NAV");
                    // Only a successful print updates the copy count, keyed by the document number
                    // from the broadcast.
                    transaction.updateNoOfCopies(documentNumber);
                    break;
                } else if (printStatus == 4) {
                    MessageBuilder.create(transaction, 1, 2, transaction.getString(R.string.Msg_Bluetoothnotsuppored)).show();
                    break;
                } else if (printStatus == 5) {
                    MessageBuilder.create(transaction, 1, 2, transaction.getString(R.string.Msg_NopairedPrinter)).show();
                    break;
                } else if (printStatus == 6) {
                    // The configured printer address is placed before the message, so the user
                    // sees which printer was not found among the paired devices.
                    MessageBuilder.create(transaction, 1, 2, AppHelper.btPrinterAddress + transaction.getString(R.string.Msg_Notpairedlist)).show();
                    break;
                } else if (printStatus == 7) {
                    MessageBuilder.create(transaction, 1, 1, transaction.getString(R.string.Msg_SendMsgtoprinter)).show();
                    break;
                }
                break;
            case 1:
                if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {
                    // The filter is removed from the activity's list in place before it is
                    // recategorized and redrawn, so both later steps read the reduced list.
                    FilterResponse removeFilterResponse = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER");
                    CustomerInformationv2 information = (CustomerInformationv2) activity;
                    FiltersActivity.removeFilter(removeFilterResponse, information.filterResponses);
                    information.categorizeFilterResponses();
                    CommonMethods.displaySelectedFilters(information, information.filterLayout, information.filterResponses, information.summaryText);
                }
                break;
            default:
                if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {
                    OrderRequestStatus requestStatus = (OrderRequestStatus) activity;
                    // The screen's filterChanged flag is set to false before its filters are
                    // changed here.
                    requestStatus.filterChanged = false;
                    FilterResponse removeFilterResponse = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER");
                    FiltersActivity.removeFilter(removeFilterResponse, requestStatus.selectedFilters);
                    CommonMethods.displaySelectedFilters(requestStatus, requestStatus.filterLayout, requestStatus.selectedFilters, requestStatus.noFilterText);
                    // After the selected filters are redrawn, the full order list is filtered
                    // again with status 0, so the shown orders match the reduced filter set.
                    requestStatus.filterByStatus(0, requestStatus.allOrderItems);
                }
                break;
        }

    }
}
