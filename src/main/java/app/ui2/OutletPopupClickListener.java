/*
 * Dialog button handler for the order summary screen, chosen by mode. Mode 0 confirms the outlet
 * that serviced the order, publishes its id and finishes the order; any other mode records the
 * chosen sales mode, asking for confirmation when an existing choice changes.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evdenor.xnapppresales.forms.OrderSummaryV2;
import com.evdenor.xnappsales.R;

import app.data.CustomerData;
import app.data.CustomerSaleInfo;
import app.data.LocationSettings;
import app.data.OrderTransactionManager;
import app.ui5.DebouncedDialogClickListener;
import app.util4.AppHelper;

public final class OutletPopupClickListener extends DebouncedDialogClickListener {
    public final OrderSummaryV2 orderSummary;
    public final int mode;

    public OutletPopupClickListener(OrderSummaryV2 orderSummary, int mode) {
        this.mode = mode;
        this.orderSummary = orderSummary;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                AppHelper.writeLogWithLevel(
                        3,
                        " servicedOutletPopupDialog - Ok clicked",
                        OutletPopupClickListener.class.getSimpleName(),
                        "NAV");
                // The positive button is disabled before finishOrder so it cannot
                // be pressed again meanwhile.
                AlertDialog servicedOutletDialog = (AlertDialog) dialog;
                servicedOutletDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                // which indexes servicedOutlets, but the entry's outlet id is stored, not the list
                // position.
                orderSummary.servicedByOutletId = ((ListEntry) orderSummary.servicedOutlets.get(which)).id;
                // Copied to OrderTransactionManager's static field so it is available outside this
                // screen.
                OrderTransactionManager.servicedByOutlet = orderSummary.servicedByOutletId;
                orderSummary.finishOrder();
                // The dialog is cancelled only after finishOrder returns.
                dialog.cancel();
                return;
            default:
                AlertDialog selectionDialog = (AlertDialog) dialog;
                // The positive button of the dialog is enabled on each selection.
                selectionDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                // With selection type 1, which is the chosen index. The first choice (index -1) is
                // stored silently; later it is replaced only when CustomerData.salesMode is
                // non-zero and the choice differs, e.g. index 0, which 1 and salesMode 1 sets
                // index 1. A confirmation then shows with actionPaymentType as its handler unless
                // bankCreditEnabled is 2.
                if (LocationSettings.outletSelectionType == 1) {
                    if (orderSummary.salesModeIndex != -1) {
                        if (CustomerData.salesMode != 0
                                && orderSummary.salesModeIndex != which) {
                            orderSummary.salesModeIndex = which;
                            if (CustomerSaleInfo.bankCreditEnabled != 2) {
                                try {
                                    orderSummary.showAlertDialog("",
                                            (orderSummary.getString(R.string.Msg_AlertSalesMode)),
                                            orderSummary.actionPaymentType,
                                            false,
                                            true,
                                            orderSummary.getString(R.string.Msg_Yes),
                                            orderSummary.getString(R.string.Msg_No));
                                } catch (Exception ex) {
                                    androidx.appcompat.app.m0_2.C(orderSummary, "SalesModeAlert", ex);
                                }
                            }
                        }
                    } else {
                        orderSummary.salesModeIndex = which;
                    }
                } else {
                    // Toggle between the two selections
                    if (orderSummary.salesModeIndex == 0) {
                        orderSummary.salesModeIndex = 1;
                    } else if (orderSummary.salesModeIndex == 1) {
                        orderSummary.salesModeIndex = 0;
                    }
                }
                // The dialog closes on every path of this mode.
                dialog.cancel();
                return;
        }
    }
}
