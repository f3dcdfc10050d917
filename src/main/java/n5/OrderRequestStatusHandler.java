/*
 * Handles result messages for OrderRequestStatus. It first dismisses the loading dialog, then maps
 * the message code to an error text: code 31 gives the quota network error, every other code goes
 * through AppUtils.getSyncErrorMessage. A non-empty text is shown as an error; an empty text with
 * code 1 resets the promotion quota and shows the quota-updated message; any other code with empty
 * text shows nothing.
 */
package n5;

import android.os.Handler;
import android.os.Message;

import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.MessageBuilder;
import app.promo.quota.PromotionUtils;

import com.evdenor.xnapppresales.forms.orderrequest.OrderRequestStatus;
import com.evdenor.xnappsales.R;

public final class OrderRequestStatusHandler extends Handler {

    public final OrderRequestStatus activity;


    public OrderRequestStatusHandler(OrderRequestStatus aThis) {
        this.activity = aThis;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        AppHelper.writeLogWithLevel(5, "messageHandler :  " + msg.what, OrderRequestStatusHandler.class.getSimpleName(), "TRACE");
        OrderRequestStatus status = OrderRequestStatusHandler.this.activity;
        // The dialog is dismissed before the outcome is examined, so it closes on success and
        // failure alike.
        if (status.loadingDialog != null &&
                status.loadingDialog.isShowing())
            OrderRequestStatusHandler.this.activity.loadingDialog.dismiss();

        int what = msg.what;
        String errorMsg;
        if (what == 31)
            errorMsg = status.getResources().getString(R.string.Msg_Quota_Update_Network_Error);
        else
            errorMsg = AppUtils.getSyncErrorMessage(what);


        // An empty text means no error; a null text from getSyncErrorMessage would throw here.
        if (!errorMsg.isEmpty()) {
            MessageBuilder.create(status, 1, 2, errorMsg).show();
        } else if (errorMsg.isEmpty() && msg.what == 1) {

            // The quota is reset only on code 1, and the confirmation message is shown after the
            // reset call returns.
            PromotionUtils.resetPromotionQuota(status);
            AppHelper.writeLogWithLevel(5, "resetPromotionQuota :  " +
                    status.getString(R.string.LblText_Location_QuotaUpdated), OrderRequestStatusHandler.class.getSimpleName(), "TRACE");
            MessageBuilder.create(status, 1, 4, status.getString(R.string.LblText_Location_QuotaUpdated)).show();
        }
    }
}
