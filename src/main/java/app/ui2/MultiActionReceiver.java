/*
 * One broadcast receiver whose behaviour is fixed by the type passed at construction. Type 0 turns
 * a print-status code into a dialog on a PrintTransactionV2 screen. Type 1 removes the broadcast
 * filter from a CustomerSelectionBase screen and redraws its summary. Every other type does the
 * same for a TransactionBase screen and also closes its keypad. Each branch casts the stored
 * activity to its own class, so the receiver must be built with a type that matches the activity
 * it is given.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evdenor.xnapppresales.adapter.TransactionBase;
import com.evdenor.xnapppresales.forms.CustomerSelectionBase;
import com.evdenor.xnapppresales.forms.FiltersActivity;
import com.evdenor.xnapppresales.forms.PrintTransactionV2;
import com.evdenor.xnapppresales.structures.FilterResponse;
import com.evdenor.xnappsales.R;

import app.data.RouteSettings;
import app.util4.AppHelper;
import app.util4.CommonMethods;
import app.util4.MessageBuilder;

public final class MultiActionReceiver extends BroadcastReceiver {

    /**
     * 0 selects print results, 1 selects customer-selection filters, and any other value selects
     * transaction filters.
     */
    public final int type;
    /**
     * Must be an instance of the class that the branch chosen by type casts to; a mismatch throws
     * ClassCastException when a matching broadcast arrives.
     */
    public final FragmentActivity activity;

    public MultiActionReceiver(int type, FragmentActivity activity) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FragmentActivity activity = this.activity;
        switch (type) {
            case 0:
                // Only print-result broadcasts that carry a non-empty document number are handled;
                // the action is compared without regard to case here.
                if (intent.getAction().equalsIgnoreCase("com.evdenor.xnapppresales.INTENT_ACTION_PRINT_RESULT") && !intent.getExtras().getString("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER").equalsIgnoreCase("")) {
                    // Status 2 is the success path, and 0, 1, 3, 4, 5 and 6 each show an error
                    // message. Status 7 shows a message with a different level argument (1 instead
                    // of 2), and any other value shows nothing.
                    int printResult = intent.getExtras().getInt("com.evdenor.xnapppresales.INTENT_DATA_PRINT_STATUS");
                    String documentNumber = intent.getExtras().getString("com.evdenor.xnapppresales.INTENT_DATA_DOCUMENT_NUMBER");
                    PrintTransactionV2 activity1 = (PrintTransactionV2) activity;
                    if (printResult == 0) {
                        MessageBuilder.create(activity1, 1, 2, activity1.getString(R.string.Msg_ConnectionError)).show();
                    } else if (printResult == 1) {
                        MessageBuilder.create(activity1, 1, 2, activity1.getString(R.string.Msg_PrintError)).show();
                    } else if (printResult == 3) {
                        MessageBuilder.create(activity1, 1, 2, activity1.getString(R.string.Msg_Unabletoconnect)).show();
                    } else if (printResult == 2) {
                        AppHelper.writeLogWithLevel(2, "print success and update no.of.copies for printstatus: " + printResult, MultiActionReceiver.class.getSimpleName(), "NAV");
                        // The document number is handed to the activity's headerToolbar2 callback
                        // before any completion message is shown.
                        activity1.headerToolbar2.accept(documentNumber);
                        // With routePrinter set to 28 the success is only logged and passed on,
                        // with no completion dialog; every other printer setting shows one.
                        if (!(RouteSettings.routePrinter == 28)) {
                            MessageBuilder.create(activity1, 1, 4, activity1.getString(R.string.Msg_PrintCompleted)).show();
                        }

                    } else if (printResult == 4) {
                        MessageBuilder.create(activity1, 1, 2, activity1.getString(R.string.Msg_Bluetoothnotsuppored)).show();
                    } else if (printResult == 5) {
                        MessageBuilder.create(activity1, 1, 2, activity1.getString(R.string.Msg_NopairedPrinter)).show();
                    } else if (printResult == 6) {
                        // The configured Bluetooth printer address is put in front of the message
                        // text.
                        MessageBuilder.create(activity1, 1, 2, AppHelper.btPrinterAddress + activity1.getString(R.string.Msg_Notpairedlist)).show();
                    } else if (printResult == 7) {
                        MessageBuilder.create(activity1, 1, 1, activity1.getString(R.string.Msg_SendMsgtoprinter)).show();
                    }
                }
                break;
            case 1:
                // Unlike the print branch, this action check is case-sensitive.
                if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {
                    CustomerSelectionBase activity2 = (CustomerSelectionBase) activity;
                    FilterResponse newFilter = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER");
                    // The filter is removed from the activity's own list first, so that
                    // categorizeFilterResponses and the redraw both work on the reduced list.
                    FiltersActivity.removeFilter(newFilter, activity2.filterResponses);
                    activity2.categorizeFilterResponses();
                    CommonMethods.displaySelectedFilters(activity2, activity2.extraInfoLayout, activity2.filterResponses, activity2.summaryText);
                }
                break;
            default:
                if (intent.getAction().equals("com.evdenor.xnapppresales.INTENT_ACTION_ORDER_FILTER_CHANGED")) {
                    TransactionBase activity3 = (TransactionBase)activity;
                    FilterResponse newFilter = intent.getParcelableExtra("com.evdenor.xnapppresales.INTENT_DATA_REMOVE_FILTER");
                    FiltersActivity.removeFilter(newFilter, activity3.activeFilters);
                    // processFilterResponse runs on the reduced activeFilters before the filter
                    // strip is made visible and redrawn from that same list.
                    activity3.processFilterResponse();
                    activity3.filterLayout.setVisibility(View.VISIBLE);
                    CommonMethods.displaySelectedFilters(activity3, activity3.filterLayout, activity3.activeFilters, activity3.filterLabel);
                    // An open keypad is closed and the footer bar it covered is shown again.
                    if (activity3.keypadLayout.getVisibility() == View.VISIBLE) {
                        activity3.keypadLayout.setVisibility(View.GONE);
                        activity3.footerToolbar.setVisibility(View.VISIBLE);
                        // -1 marks that no group is expanded.
                        activity3.expandedGroupIndex = -1;
                    }
                }
        }
    }
}
