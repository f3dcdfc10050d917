/*
 * Opens the order cancel confirmation on OrderRequestStatus whenever its dialog is clicked,
 * passing action 1 with the stored customer id, transaction key and request status, then cancels
 * the source dialog.
 */
package n5;

import android.content.DialogInterface;

import com.evdenor.xnapppresales.forms.orderrequest.OrderRequestStatus;
import com.evdenor.xnappsales.R;

public final class OrderCancelDialogListener implements DialogInterface.OnClickListener {

    public final OrderRequestStatus activity;
    public final int customerId;
    public final int transactionKey;
    public final int requestStatus;

    public OrderCancelDialogListener(OrderRequestStatus aThis, int customerId, int transactionKey, int requestStatus) {
        this.activity = aThis;
        this.customerId = customerId;
        this.transactionKey = transactionKey;
        this.requestStatus = requestStatus;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored, so every button or list item of the source dialog leads to the same
        // cancel confirmation.
        OrderRequestStatus status = OrderCancelDialogListener.this.activity;
        OrderRequestStatus.showConfirmDialog(status,
                status.getString(R.string.LblText_OrderStatusCancelConfOrder),
                this.activity.getString(R.string.Msg_CancelOrdertMSG),
                1, customerId,
                transactionKey, requestStatus);
        // The source dialog is closed only after the confirmation has been requested.
        dialog.cancel();
    }
}
