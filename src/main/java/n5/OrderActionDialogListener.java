/*
 * Reacts to a choice in an order action dialog on OrderRequestStatus by opening a confirmation
 * dialog through OrderRequestStatus.showConfirmDialog. Choice 0 opens the order-value
 * confirmation, with the document number as its message, action 0 and only the customer id; every
 * other choice opens the cancel confirmation with action 1, the customer id, transaction key and
 * request status. The source dialog is cancelled after either branch.
 */
package n5;

import android.content.DialogInterface;

import com.evdenor.xnapppresales.forms.orderrequest.OrderRequestStatus;
import com.evdenor.xnappsales.R;

public final class OrderActionDialogListener implements DialogInterface.OnClickListener {

    public final OrderRequestStatus activity;
    public final int customerId;
    public final String documentNo;
    public final int transactionKey;
    public final int requestStatus;

    public OrderActionDialogListener(OrderRequestStatus aThis, String documentNo, int customerId, int transactionKey, int requestStatus) {
        this.activity = aThis;
        this.documentNo = documentNo;
        this.customerId = customerId;
        this.transactionKey = transactionKey;
        this.requestStatus = requestStatus;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the list item index for item dialogs; button constants such as BUTTON_POSITIVE
        // (-1) are negative, so any button press falls into the cancel branch.
        if (which == 0) {
            OrderRequestStatus status = this.activity;
            OrderRequestStatus.showConfirmDialog(status,
                    status.getString(R.string.AdvList_OrderVal),
                    documentNo, 0, customerId,
                    0, 0);
        } else {
            OrderRequestStatus status = this.activity;
            OrderRequestStatus.showConfirmDialog(status,
                    status.getString(R.string.LblText_OrderStatusCancelConfOrder),
                    this.activity.getString(R.string.Msg_CancelOrdertMSG),
                    1, customerId,
                    transactionKey, requestStatus);
        }
        // Cancelled only after the confirmation is requested, so the order data held by this
        // listener is still in use when it is handed on.
        dialog.cancel();
    }
}
